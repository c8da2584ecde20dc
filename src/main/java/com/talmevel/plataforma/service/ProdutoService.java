/*
 * Manages products (Produto) through ProdutoRepository: paged listings that prepare a
 * ProdutoFilter before querying, lookups by id, id_SB1010 or codigo_SB1010, updates, soft removal,
 * and flag changes for promotional pricing and the additional margin discount. Most write paths
 * first resolve the product through a ProdutoFilter, so a missing id fails before anything is
 * changed. Update and save paths pass through carregarVinculos, which replaces the grupo, familia
 * and imagem references with values from their own repositories before the product is stored. The
 * margin-discount change can instead create a PRODUTO_MARGEM request through SolicitacaoService.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.ProdutoDeFamiliaListDto;
import com.talmevel.plataforma.dto.list.ProdutoSelectListDto;
import com.talmevel.plataforma.dto.lite.ProdutoLiteDto;
import com.talmevel.plataforma.dto.model.ProdutoConfigDto;
import com.talmevel.plataforma.dto.model.ProdutoEstoqueOnlineDTO;
import com.talmevel.plataforma.dto.report.ProdutoEstoqueOnlineReportDto;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.exception.produto.ProdutoNotFoundException;
import com.talmevel.plataforma.filter.ProdutoEstoqueFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.filter.type.ProdutoFiltroType;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.produtofamilia.ProdutoFamiliaRepository;
import com.talmevel.plataforma.repository.produtogrupo.ProdutoGrupoRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import lombok.val;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds only the five collaborators injected in the constructor; no other state is kept between
 * calls.
 */
@Service
public class ProdutoService {

    private final ProdutoRepository repository;
    private final ArquivoRepository arquivoRepository;
    private final ProdutoGrupoRepository grupoRepository;
    private final ProdutoFamiliaRepository familiaRepository;
    /**
     * Used only by inverterDescontoAdicionalMargem.
     */
    private final SolicitacaoService solicitacaoService;

    @Autowired
    public ProdutoService(
            final ProdutoRepository repository,
            final ArquivoRepository arquivoRepository,
            final ProdutoGrupoRepository grupoRepository,
            final ProdutoFamiliaRepository familiaRepository,
            final SolicitacaoService solicitacaoService
    ) {
        this.repository = repository;
        this.arquivoRepository = arquivoRepository;
        this.grupoRepository = grupoRepository;
        this.familiaRepository = familiaRepository;
        this.solicitacaoService = solicitacaoService;
    }

    /**
     * Runs in one transaction, so the entity update and the request created by gerarComTipo commit
     * together, and a runtime exception from either rolls both back.
     */
    @Transactional
    public void inverterDescontoAdicionalMargem(final int id) {
        val filter = new ProdutoFilter(id);

        // The existence check turns a missing id into ProdutoNotFoundException before the load
        // below is attempted.
        if (repository.notExists(filter)) {
            throw new ProdutoNotFoundException();
        }

        val entity = repository.findOneOrElseThrow(filter);

        // A product whose request is still under analysis cannot be changed again until that
        // analysis ends.
        if (entity.isStatusSolicitacaoAnalise()) {
            throw new IllegalArgumentException("Favor aguardar a análise");
        }

        // The request status is reset before either branch, so both saves below persist the
        // default status.
        entity.statusSolicitacaoDefaultValue();

        // When isNotDescontoAdicionalMargem holds, the flag is left as it is and a PRODUTO_MARGEM
        // request is generated after the save; otherwise the flag is inverted directly and no
        // request is created.
        if (entity.isNotDescontoAdicionalMargem()) {
            repository.update(filter, entity);

            solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.PRODUTO_MARGEM);
        } else {
            entity.inverterDescontoAdicionalMargem();

            repository.update(filter, entity);
        }
    }

    /**
     * Marks the product promotional with the given price and saves it with saveAndFlush, so the
     * change is written to the database at once.
     */
    public void adicionarPrecoPromocional(final int id, final BigDecimal preco) {

        // The price check runs before any repository call, so an invalid price fails without a
        // database read.
        if (CalculadoraBD.isBaseMenorOuIgualValor(preco, BigDecimal.ZERO)) {
            throw new IllegalArgumentException("Preço promocional não pode ser menor ou igual a zero!");
        }

        val filter = new ProdutoFilter(id);

        if (repository.notExists(filter)) {
            throw new ProdutoNotFoundException();
        }

        val produto = repository.findOneOrElseThrow(filter);

        produto.setPromocional(true);
        produto.setPrecoPromocional(preco);

        repository.saveAndFlush(produto);
    }

    public ProdutoLiteDto carregarLiteByVoucher(final int id) {
        return repository.loadLiteByVoucher(new VoucherFilter(id));
    }

    public PagedModel<Produto> filtrar(ProdutoFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    /**
     * Replaces a null filter with a default one, then applies listagemNormal to it; a filter
     * passed in is changed in place, so a caller reusing it will keep that setting.
     * filtrarComEstoqueOne and filtrarComEstoquePro differ only in the listing mode they apply.
     */
    public PagedModel<ProdutoSelectListDto> filtrarComEstoque(ProdutoFilter filter, final Pageable pageable) {
        if (filter == null) {
            filter = new ProdutoFilter();
        }

        filter.listagemNormal();

        return new PagedModel<>(repository.pageSelect(filter, pageable));
    }

    public PagedModel<ProdutoSelectListDto> filtrarComEstoqueOne(ProdutoFilter filtro, final Pageable pageable) {
        if (filtro == null) {
            filtro = new ProdutoFilter();
        }

        filtro.listagemOne();

        return new PagedModel<>(repository.pageSelect(filtro, pageable));
    }

    public PagedModel<ProdutoSelectListDto> filtrarComEstoquePro(ProdutoFilter filtro, final Pageable pageable) {
        if (filtro == null) {
            filtro = new ProdutoFilter();
        }

        filtro.listagemPro();

        return new PagedModel<>(repository.pageSelect(filtro, pageable));
    }

    /**
     * estoqueOnline and estoqueOnlineExport prepare the filter the same way (sale restrictions
     * loaded, pedidoAmostra set to true), so a change to one should be mirrored in the other to
     * keep the export matching the paged view.
     */
    public PagedModel<ProdutoEstoqueOnlineDTO> estoqueOnline(ProdutoFilter filtro, final Pageable pageable) {
        if (filtro == null) {
            filtro = new ProdutoFilter();
        }

        filtro.carregarRestricoesVenda();

        filtro.setPedidoAmostra(true);

        return new PagedModel<>(repository.estoqueOnline(filtro, pageable));
    }

    public PagedModel<ProdutoDeFamiliaListDto> produtoDeFamilia(final ProdutoFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.produtoDeFamilia(filtro, pageable));
    }

    public PagedModel<ProdutoConfigDto> config(final ProdutoFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.config(filtro, pageable));
    }

    /**
     * Returns a plain list instead of a PagedModel; the pageable is still passed on to the
     * repository.
     */
    public List<ProdutoEstoqueOnlineReportDto> estoqueOnlineExport(
            ProdutoFilter filtro,
            final Pageable pageable
    ) {
        if (filtro == null) {
            filtro = new ProdutoFilter();
        }

        filtro.carregarRestricoesVenda();

        filtro.setPedidoAmostra(true);

        return repository.estoqueOnlineExport(filtro, pageable);
    }

    /**
     * A blank query is logged and returns an empty list without a query. Otherwise the same text
     * is set as both codigo_SB1010 and descricao under the AUTO_COMPLETE type, so typing "123"
     * searches both fields for it.
     */
    public List<Produto> buscarAutoComplete(final String query) {
        if (StringUtils.isBlank(query)) {
            LogUtil.reportNull();

            return Collections.emptyList();
        }

        val filtro = new ProdutoFilter();

        filtro.setTipo(ProdutoFiltroType.AUTO_COMPLETE);
        filtro.setCodigo_SB1010(query);
        filtro.setDescricao(query);

        return repository.findAll(filtro);
    }

    /**
     * Calls inverterPromocional and then zerarPromocional on the loaded product, and writes both
     * changes in one saveAndFlush.
     */
    public void inverterPromocional(final int id) {
        val filter = new ProdutoFilter(id);

        if (repository.notExists(filter)) {
            throw new ProdutoNotFoundException();
        }

        val produto = repository.findOneOrElseThrow(filter);

        produto.inverterPromocional();

        produto.zerarPromocional();

        repository.saveAndFlush(produto);
    }

    /**
     * True only when a product with this id matches with multiploLiberado set on the filter; an
     * unknown id gives false rather than an exception.
     */
    public boolean isForaMultiploBonificacaoAmostra(final int id) {
        val filtro = new ProdutoFilter(id);

        filtro.setMultiploLiberado(true);

        return isRegistered(filtro);
    }

    /**
     * A null entity returns null; otherwise the entity's own toFilter() selects the stored row to
     * update.
     */
    public Produto atualizar(Produto entity, final String... ignoreProp) {
        return entity == null ? null : atualizar(entity.toFilter(), entity, ignoreProp);
    }

    public Produto atualizar(final int id, final Produto produto, final String... ignoreProp) {
        return atualizar(new ProdutoFilter(id), produto, ignoreProp);
    }

    /**
     * Resolves the references first, then loads the stored row, copies the properties of produto
     * onto it except id and the names in ignoreProp, and saves the stored row. ArrayUtils.add
     * returns a new array, so ignoreProp {"preco"} becomes {"preco", "id"}, and a null ignoreProp
     * becomes {"id"}. BeanUtils also copies null values, so an unset field clears the stored one
     * unless it is ignored. An absent row makes orElseThrow throw after carregarVinculos has
     * already run.
     */
    public Produto atualizar(final ProdutoFilter filtro, final Produto produto, final String... ignoreProp) {
        if (produto == null) {
            LogUtil.reportNull();

            return null;
        }

        carregarVinculos(produto);

        val itemBanco = repository.findOne(filtro).orElseThrow();

        BeanUtils.copyProperties(produto, itemBanco, ArrayUtils.add(ignoreProp, "id"));

        return repository.save(itemBanco);
    }

    /**
     * Resolves the references, then leaves the choice between insert and update to
     * repository.saveOrUpdate with the given ignored properties; a null product returns null.
     */
    public Produto salvarOuAtualizar(final Produto produto, final String... ignoreProp) {
        if (produto == null) {
            LogUtil.reportNull();

            return null;
        }

        carregarVinculos(produto);

        return repository.saveOrUpdate(produto, ignoreProp);
    }

    /**
     * Soft removal: the product stays stored with deleted set to true. An unknown id_SB1010 makes
     * the lookup throw, and nothing is changed.
     */
    public void removerPorId_SB1010(final int id_SB1010) {
        val produto = buscarPorId_SB1010(id_SB1010);

        produto.setDeleted(true);

        repository.update(produto);
    }

    /**
     * Looks the product up by the first key present, in this order: id, a nonzero id_SB1010, a
     * non-blank codigo_SB1010, then the filter from toFilter(). Any exception from the lookup,
     * including a missing row, is logged at debug level and becomes null, as does a null argument.
     * For example, a product with no id, id_SB1010 0 and codigo "X" is loaded by codigo.
     */
    public Produto carregarOuLimpar(final Produto produto) {
        if (produto != null) {
            try {
                if (produto.getId() != null) {
                    return buscarPorId(produto.getId());
                } else if (produto.getId_SB1010() != 0) {
                    return buscarPorId_SB1010(produto.getId_SB1010());
                } else if (StringUtils.isNotBlank(produto.getCodigo_SB1010())) {
                    return buscarPorCodigo_SB1010(produto.getCodigo_SB1010());
                } else {
                    return repository.findOne(produto.toFilter()).orElseThrow();
                }
            } catch (final Exception e) {
                LogUtil.consoleDebug(e);

                return null;
            }
        }

        return null;
    }

    /**
     * A blank code is only logged; the lookup still runs and throws when no product has that code.
     */
    public Produto buscarPorCodigo_SB1010(final String codigo_SB1010) {
        if (StringUtils.isBlank(codigo_SB1010)) {
            LogUtil.reportNull();
        }

        return repository.findByCodigoSB1010(codigo_SB1010).orElseThrow();
    }

    /**
     * A null id is logged but still passed to the repository; when there is no match, orElseThrow
     * throws.
     */
    public Produto buscarPorId_SB1010(final Integer id_SB1010) {
        if (id_SB1010 == null) {
            LogUtil.reportNull();
        }

        return repository.findByIdSB1010(id_SB1010).orElseThrow();
    }

    /**
     * Unlike the two lookups above, a null id returns null without a query.
     */
    public Produto buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();

            return null;
        }

        return repository.findById(id).orElseThrow();
    }

    public void importarFamiliaVsGrupo() {
        repository.execImportFamiliaVsGrupo();
    }

    public double estoqueInterno(final int idProduto) {
        return repository.estoqueInterno(idProduto);
    }

    /**
     * A null filter returns null; otherwise loadImagem is applied to the caller's filter before
     * the single-row lookup, which throws when nothing matches.
     */
    public Produto carregarImagem(final ProdutoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();

            return null;
        }

        filtro.loadImagem();

        return buscarUnico(filtro);
    }

    public boolean isNotRegistered(final ProdutoFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final ProdutoFilter filtro) {
        return repository.exists(filtro);
    }

    /**
     * A null product returns null; otherwise a filter built from the product is used.
     */
    public Produto buscarUnicoComEstoque(final Produto produto) {
        if (produto == null) {
            return null;
        }

        return buscarUnicoComEstoque(new ProdutoFilter(produto));
    }

    /**
     * Sets an empty ProdutoEstoqueFilter on the given filter, replacing any estoque filter it
     * carried, then loads the match and throws when none is found.
     */
    public Produto buscarUnicoComEstoque(final ProdutoFilter filtro) {
        if (filtro == null) {
            return null;
        }

        filtro.setEstoque(new ProdutoEstoqueFilter());

        return repository.findOne(filtro).orElseThrow();
    }

    /**
     * Lists the four repositories; solicitacaoService is not included.
     */
    @Override
    public String toString() {
        return "ProdutoService{" +
                "arquivoRepository=" + arquivoRepository +
                ", familiaRepository=" + familiaRepository +
                ", grupoRepository=" + grupoRepository +
                ", repository=" + repository +
                '}';
    }

    private Produto buscarUnico(final ProdutoFilter filtro) {
        return repository.findOne(filtro).orElseThrow();
    }

    /**
     * Replaces grupo and familia with what their repositories load for the current references, and
     * imagem with the result of saveOrUpdateOrLoad, so the product carries these before it is
     * stored.
     */
    private void carregarVinculos(final Produto produto) {
        produto.setGrupo(grupoRepository.load(produto.getGrupo()));
        produto.setFamilia(familiaRepository.load(produto.getFamilia()));
        produto.setImagem(arquivoRepository.saveOrUpdateOrLoad(produto.getImagem()));
    }

}
