package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;
import com.talmevel.plataforma.repository.produtogrupo.ProdutoGrupoRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

/**
 * Keeps local product groups in line with Protheus records keyed by id_SBM010, mirroring
 * ProdutoFamiliaService.
 */
@Service
public class ProdutoGrupoService {

    private final ProdutoGrupoRepository repository;

    @Autowired
    public ProdutoGrupoService(ProdutoGrupoRepository repository) {
        this.repository = repository;
    }

    /**
     * Filtrar conforme o filtro para flexibilizar a consulta e paginável para flexibilizar o resultado mantendo a
     * mesma estrutura do retorno.
     *
     * @param filtro Filtro para filtrar registros.
     * @return página com os registros filtrados.
     */
    public PagedModel<ProdutoGrupo> filtrar(final ProdutoGrupoFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    public List<ProdutoGrupo> filtrarSimples(final ProdutoGrupoFilter filtro) {
        return repository.findAll(filtro);
    }

    public List<ItemDto> listarItens(ProdutoGrupoFilter filtro) {
        if (filtro == null) {
            filtro = new ProdutoGrupoFilter();
        }
        // Blocked groups are always excluded; a filter passed in is mutated to set this flag.
        filtro.setBloqueado(false);
        return repository.listarItens(filtro);
    }

    /**
     * Caso o registro não exista no sistema ele será criado, caso contrário alterara as informações dos
     * dados existentes.
     *
     * @param produtoGrupo produto grupo para salvar.
     * @return produto grupo salvo.
     */
    public ProdutoGrupo salvar(final ProdutoGrupo produtoGrupo) {
        if (produtoGrupo == null) {
            LogUtil.reportNull();
            return null;
        }

        final var filtro = new ProdutoGrupoFilter();
        // Create-or-update is decided only by id_SBM010, so the incoming local id does not choose
        // the row.
        filtro.setId_SBM010(produtoGrupo.getId_SBM010());
        if (repository.exists(filtro)) {
            return atualizarProtheus(produtoGrupo.getId_SBM010(), produtoGrupo);
        } else {
            return repository.save(produtoGrupo);
        }
    }

    /**
     * Atualiza os dados do produto grupo existente pelo id_SBM010.
     *
     * @param id_SBM010 id_SBM010 do produto grupo existente.
     * @param produtoGrupo   novo produto grupo com os dados forçados pelo Protheus.
     * @return produto grupo atualizado.
     */
    public ProdutoGrupo atualizarProtheus(Integer id_SBM010, ProdutoGrupo produtoGrupo) {
        if (produtoGrupo == null) {
            LogUtil.reportNull();
            return null;
        }
        if (id_SBM010 == null) {
            LogUtil.reportNull();
            return null;
        }

        final var familiaBanco = buscarPorId_SBM010(id_SBM010);

        // Copies everything but id, nulls included, onto the stored group, so the incoming object
        // must carry every field to keep.
        BeanUtils.copyProperties(produtoGrupo, familiaBanco, "id");
        return repository.save(familiaBanco);
    }

    /**
     * Remover o produto grupo existente pelo Protheus.
     *
     * @param id_SBM010 id interno do Protheus do produto grupo para localizar o registro.
     */
    public void removerPorId_SBM010(final Integer id_SBM010) {
        // A null id_SBM010 makes the lookup return null, and the following getId call then throws
        // NullPointerException; an unknown id throws NoSuchElementException.
        final var grupo = buscarPorId_SBM010(id_SBM010);

        repository.deleteById(grupo.getId());
    }

    /**
     * Carregar o produto grupo localizado pelo Protheus ou limpar do referencia do objeto de acordo com a consulta.
     *
     * @param grupo produto grupo para localizar registro no banco.
     * @return produto grupo encontrado.
     */
    public ProdutoGrupo carregarOuLimpar(ProdutoGrupo grupo) {
        if (grupo != null) {
            try {
                // Only the first key present is tried: local id, then id_SBM010, then a non-blank
                // codigo_SBM010.
                if (grupo.getId() != null) {
                    return buscarPorId(grupo.getId());
                } else if (grupo.getId_SBM010() != null) {
                    return buscarPorId_SBM010(grupo.getId_SBM010());
                } else if (StringUtils.isNotBlank(grupo.getCodigo_SBM010())) {
                    return buscarPorCodigo_SBM010(grupo.getCodigo_SBM010());
                }
            } catch (Exception e) {
                LogUtil.consoleDebug(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Recuperar o produto grupo pelo código interno do Protheus.
     *
     * @param codigo_SBM010 código interno do Protheus do produto grupo alvo da consulta.
     * @return produto grupo alvo informado via parâmetro.
     */
    public ProdutoGrupo buscarPorCodigo_SBM010(final String codigo_SBM010) {
        if (StringUtils.isBlank(codigo_SBM010)) {
            LogUtil.reportNull();
            return null;
        }

        // Blank codes give null; a non-blank code with no match throws NoSuchElementException.
        return repository.findByCodigoSBM010(codigo_SBM010).orElseThrow();
    }

    /**
     * Recuperar o produto grupo pelo ID interno do Protheus.
     *
     * @param id_SBM010 ID interno do Protheus do produto grupo alvo da consulta.
     * @return produto grupo alvo informado via parâmetro.
     */
    public ProdutoGrupo buscarPorId_SBM010(final Integer id_SBM010) {
        if (id_SBM010 == null) {
            LogUtil.reportNull();
            return null;
        }

        // Null input gives null after logging; an unknown id throws.
        return repository.findById_SBM010(id_SBM010).orElseThrow();
    }

    /**
     * Recuperar o produto grupo pelo ID interno do banco.
     *
     * @param id ID interno do banco do produto grupo alvo da consulta.
     * @return produto grupo alvo informado via parâmetro.
     */
    public ProdutoGrupo buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findById(id).orElseThrow();
    }

    /**
     * Filtrar o repositório se o produto grupo ainda não foi criado.
     *
     * @param filtro {@link ProdutoGrupoFilter} com dados de para filtro no repositório.
     * @return {@code true} produto grupo não encontrado.
     */
    public boolean isNotRegistered(final ProdutoGrupoFilter filtro) {
        return repository.notExists(filtro);
    }

    /**
     * Filtrar o repositório se o produto grupo já foi criado.
     *
     * @param filtro {@link ProdutoGrupoFilter} com dados de para filtro no repositório.
     * @return {@code true} produto grupo encontrado.
     */
    public boolean isRegistered(final ProdutoGrupoFilter filtro) {
        return repository.exists(filtro);
    }

}
