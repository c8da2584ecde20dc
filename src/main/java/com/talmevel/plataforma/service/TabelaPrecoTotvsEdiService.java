/*
 * Manages price-table headers (TabelaPrecoTotvsEdi): lookups by local id, Protheus id_DA0010 or
 * codigo_DA0010, upserts from local edits and from Protheus, status changes that trigger e-mails,
 * and permission checks that count rows by status. Local writes set syncTotvs to false and
 * Protheus writes set it to true. Each salvar and atualizar path first resolves the representative
 * through RepresentanteService. Updates copy the incoming header over the stored one while keeping
 * the stored id, and Protheus updates keep the stored status too. Local removal is a soft delete
 * and Protheus removal a physical delete.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.model.TabelaPrecoModelDTO;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiStatusType;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.repository.tabelaprecototvsedi.TabelaPrecoTotvsEdiRepository;
import com.talmevel.plataforma.service.thread.AsyncMailerThread;
import com.talmevel.plataforma.util.LogUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class TabelaPrecoTotvsEdiService {

    private final TabelaPrecoTotvsEdiRepository tabelaPrecoTotvsEdiRepository;

    private final RepresentanteService representanteService;

    private final AsyncMailerThread mailer;

    @Autowired
    public TabelaPrecoTotvsEdiService(TabelaPrecoTotvsEdiRepository tabelaPrecoTotvsEdiRepository,
                                      RepresentanteService representanteService,
                                      AsyncMailerThread mailer) {
        this.tabelaPrecoTotvsEdiRepository = tabelaPrecoTotvsEdiRepository;
        this.representanteService = representanteService;
        this.mailer = mailer;
    }

    public TabelaPrecoTotvsEdi buscarPorId(final Integer id) {
        // A null id returns null after reporting; an id with no row throws NoSuchElementException.
        if(id == null) {
            LogUtil.reportNull();
            return null;
        }
        return tabelaPrecoTotvsEdiRepository.findById(id).orElseThrow();
    }

    public PagedModel<TabelaPrecoTotvsEdi> filtrar(TabelaPrecoTotvsEdiFilter filter, Pageable pageable) {
        return new PagedModel<>(tabelaPrecoTotvsEdiRepository.findAll(filter, pageable));
    }

    public TabelaPrecoTotvsEdi atualizarStatus(final int id, final String status) {
        // The status text must be the exact name of a TabelaPrecoTotvsEdiStatusType constant:
        // Enum.valueOf throws IllegalArgumentException for any other text and NullPointerException
        // for null.
        return atualizarStatus(id, TabelaPrecoTotvsEdiStatusType.valueOf(status));
    }

    public TabelaPrecoTotvsEdi atualizarStatus(final int id, final TabelaPrecoTotvsEdiStatusType status) {
        if (status == null) {
            LogUtil.reportNull();
            return null;
        }
        // An unknown id throws NoSuchElementException here. The header must also have a
        // representative with a user; otherwise null is returned and nothing is changed or saved.
        final TabelaPrecoTotvsEdi tabela = tabelaPrecoTotvsEdiRepository.findById(id).orElseThrow();
        if(tabela == null || tabela.getRepresentante() == null || tabela.getRepresentante().getUsuario() == null) {
            LogUtil.reportNull();
            return null;
        }
        tabela.setStatus(status);
        tabela.setSyncTotvs(false);
        // The mailer is called before save, so the mail is requested even if the save then fails.
        // Only APROVADO, CONCLUIDO and REPROVADO send one, and any other status just logs.
        switch (status) {
            case APROVADO  -> mailer.enviarTabelaPrecoAprovada(tabela);
            case CONCLUIDO -> mailer.enviarTabelaPrecoConfirmada(tabela);
            case REPROVADO -> mailer.enviarTabelaPrecoReprovada(tabela);
            default -> LogUtil.consoleInfo("Nenhum email enviado!");
        }
        return tabelaPrecoTotvsEdiRepository.save(tabela);
    }

    public Boolean isConfirmarNegado(final TabelaPrecoTotvsEdiFilter tabelaPrecoTotvsEdiFilter) {
        return !isConfirmarPermitido(tabelaPrecoTotvsEdiFilter);
    }

    /**
     * Adds EDICAO and REPROVADO to the caller's filter, which mutates that filter, and counts the
     * rows matching it; any count above zero allows confirmation. A null filter or id returns
     * null.
     */
    public Boolean isConfirmarPermitido(final TabelaPrecoTotvsEdiFilter tabelaPrecoTotvsEdiFilter) {
        if (tabelaPrecoTotvsEdiFilter == null || tabelaPrecoTotvsEdiFilter.getId() == null) {
            LogUtil.reportNull();
            return null;
        }
        tabelaPrecoTotvsEdiFilter.addStatusTypes(TabelaPrecoTotvsEdiStatusType.EDICAO);
        tabelaPrecoTotvsEdiFilter.addStatusTypes(TabelaPrecoTotvsEdiStatusType.REPROVADO);
        Long contagem = tabelaPrecoTotvsEdiRepository.filtrarCont(tabelaPrecoTotvsEdiFilter);
        return contagem > 0L;
    }

    /**
     * Uses the same count with CONCLUIDO added to the caller's filter, so validation is allowed
     * when at least one row matches.
     */
    public Boolean isValidarPermitido(final TabelaPrecoTotvsEdiFilter tabelaPrecoTotvsEdiFilter) {
        if (tabelaPrecoTotvsEdiFilter == null || tabelaPrecoTotvsEdiFilter.getId() == null) {
            LogUtil.reportNull();
            return null;
        }
        tabelaPrecoTotvsEdiFilter.addStatusTypes(TabelaPrecoTotvsEdiStatusType.CONCLUIDO);
        Long contagem = tabelaPrecoTotvsEdiRepository.filtrarCont(tabelaPrecoTotvsEdiFilter);
        return contagem > 0L;
    }

    /**
     * Local upsert keyed by entity.toFilter(). When a match exists, the entity's own id is used,
     * or else the id of the row findOne returns, and atualizar overwrites that row; otherwise the
     * entity is inserted with save. For example, an incoming header with a null id that matches
     * stored row 12 updates row 12.
     */
    public TabelaPrecoTotvsEdi salvar(TabelaPrecoTotvsEdi entity) {
        if (entity == null) {
            LogUtil.reportNull();
            return null;
        }
        entity.setSyncTotvs(false);
        carregarRepresentante(entity);
        TabelaPrecoTotvsEdiFilter filter = entity.toFilter();
        if (tabelaPrecoTotvsEdiRepository.exists(filter)) {
            Integer id = entity.getId();
            if(id == null) {
                id = tabelaPrecoTotvsEdiRepository.findOne(filter).orElseThrow().getId();
            }
            entity = atualizar(id, entity);
        } else {
            entity = tabelaPrecoTotvsEdiRepository.save(entity);
        }
        return entity;
    }

    /**
     * Protheus upsert with the same shape as salvar, but the stored row is addressed by id_DA0010
     * and updated through atualizarProtheus, which keeps the local status.
     */
    public TabelaPrecoTotvsEdi salvarProtheus(TabelaPrecoTotvsEdi entity) {
        if (entity == null) {
            LogUtil.reportNull();
            return null;
        }
        entity.setSyncTotvs(true);
        carregarRepresentante(entity);
        TabelaPrecoTotvsEdiFilter filter = entity.toFilter();
        if (tabelaPrecoTotvsEdiRepository.exists(filter)) {
            Integer id_DA0010 = entity.getId_DA0010();
            if(id_DA0010 == null) {
                id_DA0010 = tabelaPrecoTotvsEdiRepository.findOne(filter).orElseThrow().getId_DA0010();
            }
            entity = atualizarProtheus(id_DA0010, entity);
        } else {
            entity = tabelaPrecoTotvsEdiRepository.save(entity);
        }
        return entity;
    }

    public TabelaPrecoTotvsEdi atualizar(final Integer id, final TabelaPrecoModelDTO newTabelaPreco) {
        if(newTabelaPreco == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(id, newTabelaPreco.toEntity());
    }

    /**
     * Relies on the id inside the DTO; atualizar(entity) returns null when it is missing.
     */
    public TabelaPrecoTotvsEdi atualizar(final TabelaPrecoModelDTO newTabelaPreco) {
        if(newTabelaPreco == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(newTabelaPreco.toEntity());
    }

    public TabelaPrecoTotvsEdi atualizar(final TabelaPrecoTotvsEdi newTabelaPreco) {
        if(newTabelaPreco == null || newTabelaPreco.getId() == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(newTabelaPreco.getId(), newTabelaPreco);
    }

    /**
     * A null header or id reports and returns null. The representative is resolved before the
     * copy, and since only id is skipped, nulls in the incoming header overwrite the stored
     * values.
     */
    public TabelaPrecoTotvsEdi atualizar(final Integer id, final TabelaPrecoTotvsEdi newTabelaPreco) {
        if(newTabelaPreco == null) {
            LogUtil.reportNull();
            return null;
        }
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }
        newTabelaPreco.setSyncTotvs(false);
        carregarRepresentante(newTabelaPreco);
        TabelaPrecoTotvsEdi tabelaPrecoBanco = buscarPorId(id);
        BeanUtils.copyProperties(newTabelaPreco, tabelaPrecoBanco, "id");
        return tabelaPrecoTotvsEdiRepository.save(tabelaPrecoBanco);
    }

    public TabelaPrecoTotvsEdi atualizarProtheus(Integer id_DA0010, TabelaPrecoTotvsEdi newTabelaPreco) {
        if (newTabelaPreco == null) {
            LogUtil.reportNull();
            return null;
        }
        if (id_DA0010 == null) {
            LogUtil.reportNull();
            return null;
        }
        newTabelaPreco.setSyncTotvs(true);
        carregarRepresentante(newTabelaPreco);
        TabelaPrecoTotvsEdi tabelaPrecoBanco = buscarPorId_DA0010(id_DA0010);
        // O status gravado localmente é preservado
        BeanUtils.copyProperties(newTabelaPreco, tabelaPrecoBanco, "id", "status");
        return tabelaPrecoTotvsEdiRepository.save(tabelaPrecoBanco);
    }

    /**
     * Soft delete through atualizar, which also resets syncTotvs to false and resolves the
     * representative again before copying the header onto the row fetched by id.
     */
    public void remover(final Integer id) {
        final TabelaPrecoTotvsEdi tabelaPreco = buscarPorId(id);
        tabelaPreco.setDeleted(true);
        atualizar(id, tabelaPreco);
    }

    /**
     * Physical delete by the local id of the row found through id_DA0010.
     */
    public void removerProtheus(final int id_DA0010) {
        final TabelaPrecoTotvsEdi tabelaPreco = buscarPorId_DA0010(id_DA0010);
        tabelaPrecoTotvsEdiRepository.deleteById(tabelaPreco.getId());
    }

    /**
     * Resolves a header by the first key it carries: id, then id_DA0010, then a non-blank
     * codigo_DA0010, then its toFilter() match. A null entity, or any exception thrown on the way,
     * ends in null, and exceptions are only logged at debug level. This includes
     * NoSuchElementException when nothing matches: with id null and id_DA0010 7 and no row for 7,
     * the result is null.
     */
    public TabelaPrecoTotvsEdi carregarOuLimpar(TabelaPrecoTotvsEdi entity) {
        try {
            if (entity != null) {
                if (entity.getId() != null) {
                    return buscarPorId(entity.getId());
                }
                if (entity.getId_DA0010() != null) {
                    return buscarPorId_DA0010(entity.getId_DA0010());
                }
                if (StringUtils.isNotBlank(entity.getCodigo_DA0010())) {
                    return buscarPorCodigo_DA0010(entity.getCodigo_DA0010());
                }
                return tabelaPrecoTotvsEdiRepository.findOne(entity.toFilter()).orElseThrow();
            }

        } catch (Exception e) {
            LogUtil.consoleDebug(e);
            }
        return null;
    }

    public TabelaPrecoTotvsEdi buscarPorCodigo_DA0010(String codigo_DA0010) {
        // A blank code, null included, returns null; a code with no row throws
        // NoSuchElementException.
        if(StringUtils.isBlank(codigo_DA0010)) {
            LogUtil.reportNull();
            return null;
        }
        return tabelaPrecoTotvsEdiRepository.findByCodigoDA0010(codigo_DA0010).orElseThrow();
    }

    public TabelaPrecoTotvsEdi buscarPorId_DA0010(final Integer id_DA0010) {
        if(id_DA0010 == null) {
            LogUtil.reportNull();
            return null;
        }
        return tabelaPrecoTotvsEdiRepository.findByIdDA0010(id_DA0010).orElseThrow();
    }

    public boolean isRegistered(final TabelaPrecoTotvsEdiFilter filter) {
        return tabelaPrecoTotvsEdiRepository.exists(filter);
    }

    /**
     * Resolution order is idUsuario, then id_SA3010, then codigo_SA3010. With none of them set,
     * the incoming representative is kept unchanged.
     */
    private void carregarRepresentante(TabelaPrecoTotvsEdi entity) {
        // A null representative stays null; otherwise the representative found by the lookup
        // replaces the incoming one.
        if (entity.getRepresentante() != null) {
            if (entity.getRepresentante().getIdUsuario() != null) {
                entity.setRepresentante(representanteService.buscarPorId(entity.getRepresentante().getIdUsuario()));
            } else if (entity.getRepresentante().getId_SA3010() != null) {
                entity.setRepresentante(representanteService.buscarPorId_SA3010(entity.getRepresentante().getId_SA3010()));
            } else if (StringUtils.isNotBlank(entity.getRepresentante().getCodigo_SA3010())) {
                entity.setRepresentante(representanteService.buscarPorCodigo_SA3010(entity.getRepresentante().getCodigo_SA3010()));
            }
        }
    }

}
