package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.ProdutoFamiliaListDto;
import com.talmevel.plataforma.dto.lite.ProdutoFamiliaLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;
import com.talmevel.plataforma.repository.produtofamilia.ProdutoFamiliaRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

/**
 * Keeps local product families in line with Protheus records keyed by id_ZZF010, creating,
 * updating, looking up and removing them.
 */
@Service
public class ProdutoFamiliaService {

    private final ProdutoFamiliaRepository repository;

    @Autowired
    public ProdutoFamiliaService(ProdutoFamiliaRepository repository) {
        this.repository = repository;
    }


    /**
     * Filtrar conforme o filtro para flexibilizar a consulta e paginável para flexibilizar o resultado mantendo a
     * mesma estrutura do retorno.
     *
     * @param filtro Filtro para filtrar registros.
     * @return página com os registros filtrados.
     */
    public PagedModel<ProdutoFamilia> filtrar(final ProdutoFamiliaFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    /**
     * Filtrar conforme o filtro para flexibilizar a consulta e paginável para flexibilizar o resultado
     * mantendo a mesma estrutura do retorno.
     *
     * @param filtro   Filtro para filtrar registros.
     * @param pageable Página para a consulta.
     * @return página com os registros filtrados.
     */
    public PagedModel<ProdutoFamiliaListDto> pesquisar(final ProdutoFamiliaFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.pesquisar(filtro, pageable));
    }

    public List<ProdutoFamilia> filtrarSimples(final ProdutoFamiliaFilter filtro) {
        return repository.findAll(filtro);
    }

    public List<ItemDto> listarItens(ProdutoFamiliaFilter filtro) {
        if (filtro == null) {
            filtro = new ProdutoFamiliaFilter();
        }
        // Callers can never list blocked families here: the flag is forced to false, even on a
        // filter they passed in, which is mutated.
        filtro.setBloqueado(false);
        return repository.listarItens(filtro);
    }

    public ProdutoFamiliaLiteDto filtrarUnicoLite(final int id) {
        return filtrarUnicoLite(new ProdutoFamiliaFilter(id));
    }

    public ProdutoFamiliaLiteDto filtrarUnicoLite(final ProdutoFamiliaFilter filtro) {
        return repository.filtrarUnicoLite(filtro);
    }

    /**
     * Caso o registro não exista no sistema ele será criado, caso contrário alterara as informações dos
     * dados existentes.
     *
     * @param produtoFamilia produto familia para salvar.
     * @return produto familia salvo.
     */
    public ProdutoFamilia salvar(final ProdutoFamilia produtoFamilia) {
        if (produtoFamilia == null) {
            LogUtil.reportNull();
            return null;
        }

        final var filtro = new ProdutoFamiliaFilter();
        // Existence is decided by id_ZZF010 alone, not by the local id, so a record with a new
        // local id but a known id_ZZF010 updates the stored row.
        filtro.setId_ZZF010(produtoFamilia.getId_ZZF010());
        if (repository.exists(filtro)) {
            return atualizarProtheus(produtoFamilia.getId_ZZF010(), produtoFamilia);
        } else {
            return repository.save(produtoFamilia);
        }
    }

    /**
     * Atualiza os dados do produto familia existente pelo id_ZZF010.
     *
     * @param id_ZZF010 id_ZZF010 do produto familia existente.
     * @param produtoFamilia   novo produto familia com os dados fornecidos pelo Protheus.
     * @return produto familia atualizado.
     */
    public ProdutoFamilia atualizarProtheus(Integer id_ZZF010, ProdutoFamilia produtoFamilia) {
        if (produtoFamilia == null) {
            LogUtil.reportNull();
            return null;
        }
        if (id_ZZF010 == null) {
            LogUtil.reportNull();
            return null;
        }

        // Throws NoSuchElementException if no row has this id_ZZF010; the null guards above only
        // cover null arguments.
        final var familiaBanco = buscarPorId_ZZF010(id_ZZF010);

        // Every readable property except id is copied, null values included, so fields absent from
        // the incoming object overwrite stored ones with null.
        BeanUtils.copyProperties(produtoFamilia, familiaBanco, "id");
        return repository.save(familiaBanco);
    }

    /**
     * Remover o produto familia existente pelo Protheus.
     *
     * @param id_ZZF010 id interno do Protheus do produto familia para localizar o registro.
     */
    public void removerPorId_ZZF010(final int id_ZZF010) {
        // Fails with NoSuchElementException when the id_ZZF010 is unknown, so nothing is deleted
        // in that case.
        final var familia = buscarPorId_ZZF010(id_ZZF010);

        repository.deleteById(familia.getId());
    }

    /**
     * Carregar o produto familia localizado pelo Protheus ou limpar do referencia do objeto de acordo com a consulta.
     *
     * @param familia produto familia para localizo registro no banco.
     * @return produto familia encontrado.
     */
    public ProdutoFamilia carregarOuLimpar(ProdutoFamilia familia) {
        if (familia != null) {
            try {
                // Lookup order is local id, then id_ZZF010, then a non-blank codigo_ZZF010; only
                // the first key present is tried, even if it finds nothing.
                if (familia.getId() != null) {
                    return buscarPorId(familia.getId());
                } else if (familia.getId_ZZF010() != null) {
                    return buscarPorId_ZZF010(familia.getId_ZZF010());
                } else if (StringUtils.isNotBlank(familia.getCodigo_ZZF010())) {
                    return buscarPorCodigo_ZZF010(familia.getCodigo_ZZF010());
                }
            } catch (Exception e) {
                LogUtil.consoleError(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Recuperar o produto familia pelo código interno do Protheus.
     *
     * @param codigo_ZZF010 código interno do Protheus do produto familia alvo da consulta.
     * @return produto familia alvo informado via parâmetro.
     */
    public ProdutoFamilia buscarPorCodigo_ZZF010(final String codigo_ZZF010) {
        if (StringUtils.isBlank(codigo_ZZF010)) {
            LogUtil.reportNull();
            return null;
        }

        // Blank codes return null after logging, while a non-blank code with no match throws
        // instead.
        return repository.findByCodigoZZF010(codigo_ZZF010).orElseThrow();
    }

    /**
     * Recuperar o produto familia pelo ID interno do Protheus.
     *
     * @param id_ZZF010 ID interno do Protheus do produto familia alvo da consulta.
     * @return produto familia alvo informado via parâmetro.
     */
    public ProdutoFamilia buscarPorId_ZZF010(final Integer id_ZZF010) {
        if (id_ZZF010 == null) {
            LogUtil.reportNull();
            return null;
        }

        // Null returns null after logging; an unknown id throws NoSuchElementException.
        return repository.findByIdZZF010(id_ZZF010).orElseThrow();
    }

    /**
     * Recuperar o produto familia pelo ID interno do banco.
     *
     * @param id ID interno do banco do produto familia alvo da consulta.
     * @return produto familia alvo informado via parâmetro.
     */
    public ProdutoFamilia buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }

        // Same contract as the other lookups: null input gives null, an unknown id throws.
        return repository.findById(id).orElseThrow();
    }

    /**
     * Filtrar o repositório se o produto familia ainda não foi criado.
     *
     * @param filter {@link ProdutoFamiliaFilter} com dados de para filtro no repositório.
     * @return {@code true} produto familia não encontrado.
     */
    public boolean isNotRegistered(final ProdutoFamiliaFilter filter) {
        return repository.notExists(filter);
    }

    /**
     * Filtrar o repositório se o produto familia já foi criado.
     *
     * @param filter {@link ProdutoFamiliaFilter} com dados de para filtro no repositório.
     * @return {@code true} produto familia encontrado.
     */
    public boolean isRegistered(final ProdutoFamiliaFilter filter) {
        return repository.exists(filter);
    }

}
