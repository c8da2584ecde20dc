/*
 * Manages B2B price tables and their items on behalf of the web layer. It covers creating a table,
 * either tied to one client or from a chosen UF and regional, and editing table fields and item
 * prices. It also fills, recalculates and soft-deletes items, sends a table for analysis, and
 * serves paged listings. Most mutators follow the same sequence: build a filter from the id, run a
 * repository check such as validateNovo or validateEdit, load the entity with findOneOrElseThrow,
 * change it, then persist with saveAndFlush. Status moves to EDICAO on creation with a client or
 * through updateTabelaStatusEdicao, and to ANALISE through enviarParaAnalise.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.TabelaPrecoItemB2bAprovadorDto;
import com.talmevel.plataforma.dto.lite.TabelaPrecoB2bLiteDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.dto.tabelaprecob2b.TabelaPrecoB2bFormDto;
import com.talmevel.plataforma.entity.dto.tabelaprecob2b.TabelaPrecoB2bListDto;
import com.talmevel.plataforma.entity.dto.tabelaprecoitemb2b.TabelaPrecoItemB2bEditListDto;
import com.talmevel.plataforma.entity.projection.tabelaprecob2b.TabelaPrecoB2bLiteProjection;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.tabelaprecob2b.TabelaPrecoB2bHaveClienteException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bRepository;
import com.talmevel.plataforma.repository.tabelaprecoitemb2b.TabelaPrecoItemB2bRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.math.BigDecimal;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

@Service
public class TabelaPrecoB2bService {

    private final TabelaPrecoB2bRepository tabelaPrecoB2bRepository;
    /**
     * Holds the same repository type as tabelaPrecoItemB2bRepository; the paged item listings use
     * this field, and the mutators use the other.
     */
    private final TabelaPrecoItemB2bRepository itemB2bRepository;
    private final RepresentanteRepository representanteRepository;
    private final ClienteRepository clienteRepository;
    private final ProdutoRepository produtoRepository;
    private final TabelaPrecoItemB2bRepository tabelaPrecoItemB2bRepository;
    private final UfRepository ufRepository;
    private final ParametroRepository parametroRepository;
    private final RegionalRepository regionalRepository;
    private final SolicitacaoService solicitacaoService;
    private final AuthService authService;

    /**
     * Spring injects every collaborator through this constructor, and each is kept in a final
     * field.
     */
    @Autowired
    public TabelaPrecoB2bService(
        TabelaPrecoB2bRepository tabelaPrecoB2bRepository,
        TabelaPrecoItemB2bRepository itemB2bRepository,
        RepresentanteRepository representanteRepository,
        ClienteRepository clienteRepository,
        ProdutoRepository produtoRepository,
        TabelaPrecoItemB2bRepository tabelaPrecoItemB2bRepository,
        UfRepository ufRepository,
        ParametroRepository parametroRepository,
        RegionalRepository regionalRepository,
        SolicitacaoService solicitacaoService,
        AuthService authService)
    {
        this.tabelaPrecoB2bRepository = tabelaPrecoB2bRepository;
        this.itemB2bRepository = itemB2bRepository;
        this.representanteRepository = representanteRepository;
        this.clienteRepository = clienteRepository;
        this.produtoRepository = produtoRepository;
        this.tabelaPrecoItemB2bRepository = tabelaPrecoItemB2bRepository;
        this.ufRepository = ufRepository;
        this.parametroRepository = parametroRepository;
        this.regionalRepository = regionalRepository;
        this.solicitacaoService = solicitacaoService;
        this.authService = authService;
    }

    /**
     * Returns normally if the table with tabelaId belongs to representanteId. Otherwise it still
     * returns for users in any of the four listed groups, or for a manager, and throws
     * AccessDeniedException for everyone else. The ownership query runs first, so the group and
     * manager lookups happen only for tables the user does not own.
     */
    public void validateTabelaPertenceRepresentante(int tabelaId, int representanteId)
    {
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(new RepresentanteFilter(representanteId));
        tabelaPrecoB2bFilter.setId(tabelaId);

        if (tabelaPrecoB2bRepository.notExists(tabelaPrecoB2bFilter))
        {
            if (authService.hasAnyGroups(representanteId, "Administrador", "AdministradorComercial", "Diretoria", "SAC")) {
                return;
            }
            if (representanteRepository.isGerente(representanteId)) {
                return;
            }

            throw new AccessDeniedException("Acesso Negado!\nNão é possível visualizar esse recurso!\n");
        }
    }

    public void updateTabelaDescricao(final int tabelaId, final String value)
    {
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(tabelaId);
        tabelaPrecoB2bRepository.validateNovoAndEdit(tabelaPrecoB2bFilter);

        final TabelaPrecoB2b tabelaPrecoB2b = tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2bFilter);
        // The incoming text goes through ModelUtil.ajustarTamanhoString with a limit of 30 before
        // it is stored.
        tabelaPrecoB2b.setDescricao(ModelUtil.ajustarTamanhoString(value, 30));

        tabelaPrecoB2bRepository.saveAndFlush(tabelaPrecoB2b);
    }

    public void updateTabelaClienteTipo(final int tabelaId, final String value)
    {
        // Enum.valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null. Both happen before any repository access.
        final ClienteType clienteTipo = ClienteType.valueOf(value);

        // Allowed only on a table that passes validateNovo and has no linked client; see
        // getTabelaIfNovoForCliente.
        final TabelaPrecoB2b tabelaPrecoB2b = getTabelaIfNovoForCliente(tabelaId);
        tabelaPrecoB2b.setClienteTipo(clienteTipo);

        tabelaPrecoB2bRepository.saveAndFlush(tabelaPrecoB2b);
    }

    /**
     * Stores both the chosen margin type and the numeric margin that type carries. This keeps the
     * two fields consistent, because neither can be set on its own here.
     */
    public void updateTabelaClienteAjusteMargem(final int tabelaId, final String value)
    {
        final AjusteMargemType clienteAjusteMargem = AjusteMargemType.valueOf(value);

        clienteRepository.exists(new ClienteFilter(new TabelaPrecoB2bFilter(tabelaId)));

        final TabelaPrecoB2b tabelaPrecoB2b = getTabelaIfNovoForCliente(tabelaId);
        tabelaPrecoB2b.setClienteTipoAjusteMargem(clienteAjusteMargem);
        tabelaPrecoB2b.setClienteAjusteMargem(clienteAjusteMargem.getValorMargem());

        tabelaPrecoB2bRepository.saveAndFlush(tabelaPrecoB2b);
    }

    /**
     * Flips the contribuinte flag rather than setting it, so two calls in a row leave the table as
     * it started. Like the other client-data setters, it requires a new table with no client.
     */
    public void updateInvertTabelaClienteContribuinte(final int tabelaId)
    {
        final TabelaPrecoB2b tabelaPrecoB2b = getTabelaIfNovoForCliente(tabelaId);
        tabelaPrecoB2b.invertClienteContribuinte();

        tabelaPrecoB2bRepository.saveAndFlush(tabelaPrecoB2b);
    }

    /**
     * Also a toggle, under the same new-table, no-client rule as the contribuinte flag.
     */
    public void updateInvertTabelaClienteOptanteSimplesNacional(final int tabelaId)
    {
        final TabelaPrecoB2b tabelaPrecoB2b = getTabelaIfNovoForCliente(tabelaId);
        tabelaPrecoB2b.invertClienteOptanteSimplesNacional();

        tabelaPrecoB2bRepository.saveAndFlush(tabelaPrecoB2b);
    }

    /**
     * Moves the table to EDICAO once validateCanUpdateStatusEdicao accepts the current table.
     */
    public void updateTabelaStatusEdicao(final int tabelaId)
    {
        final TabelaPrecoB2bFilter filter = new TabelaPrecoB2bFilter(tabelaId);

        tabelaPrecoB2bRepository.validateCanUpdateStatusEdicao(filter);

        final TabelaPrecoB2b tabelaPreco = tabelaPrecoB2bRepository.findOneOrElseThrow(filter);

        tabelaPreco.setStatus(TabelaPrecoB2bStatusType.EDICAO);
        tabelaPrecoB2bRepository.saveAndFlush(tabelaPreco);
    }

    /**
     * Unlike the client-data setters, this checks only validateNovo on the table, not the absence
     * of a client. The UF is checked and loaded before the table is fetched.
     */
    public void updateTabelaUf(final int tabelaId, final int ufId)
    {
        final TabelaPrecoB2bFilter filter = new TabelaPrecoB2bFilter(tabelaId);
        tabelaPrecoB2bRepository.validateNovo(filter);

        final UfFilter ufFilter = new UfFilter(ufId);
        ufRepository.validateExists(ufFilter);
        final Uf uf = ufRepository.findOneOrElseThrow(ufFilter);

        final TabelaPrecoB2b tabelaPreco = tabelaPrecoB2bRepository.findOneOrElseThrow(filter);

        tabelaPreco.setUf(uf);
        tabelaPrecoB2bRepository.saveAndFlush(tabelaPreco);
    }

    /**
     * Same sequence as updateTabelaUf, but resolves and assigns a Regional.
     */
    public void updateTabelaRegional(final int tabelaId, final int regionalId)
    {
        final TabelaPrecoB2bFilter filter = new TabelaPrecoB2bFilter(tabelaId);
        tabelaPrecoB2bRepository.validateNovo(filter);

        final RegionalFilter regionalFilter = new RegionalFilter(regionalId);
        regionalRepository.validateExists(regionalFilter);
        final Regional regional = regionalRepository.findOneOrElseThrow(regionalFilter);

        final TabelaPrecoB2b tabelaPreco = tabelaPrecoB2bRepository.findOneOrElseThrow(filter);

        tabelaPreco.setRegional(regional);
        tabelaPrecoB2bRepository.saveAndFlush(tabelaPreco);
    }

    /**
     * Submits an editable table for approval. The table must have at least one client and one
     * item, otherwise IllegalArgumentException is thrown. The exceeded-margin total over all items
     * is computed in the repository and copied onto the table with status ANALISE. Only after that
     * save does solicitacaoService create the approval request of type TABELA_PRECO_B2B.
     */
    public void enviarParaAnalise(final int tabelaId)
    {
        final TabelaPrecoB2bFilter filter = new TabelaPrecoB2bFilter(tabelaId);
        tabelaPrecoB2bRepository.validateEdit(filter);

        if (clienteRepository.notExists(new ClienteFilter(filter))) {
            throw new IllegalArgumentException("Não existe cliente para a tabela de preços!");
        }

        if (tabelaPrecoItemB2bRepository.notExists(new TabelaPrecoItemB2bFilter(filter))) {
            throw new IllegalArgumentException("Não existe itens para a tabela de preços!");
        }

        final BigDecimal sum = tabelaPrecoItemB2bRepository.getSumMargemUltrapassadaTotal(tabelaId);

        final TabelaPrecoB2b tabelaPreco = tabelaPrecoB2bRepository.findOneOrElseThrow(filter);
        tabelaPreco.setStatus(TabelaPrecoB2bStatusType.ANALISE);
        tabelaPreco.setMargemUltrapassadaTotal(sum);

        tabelaPrecoB2bRepository.saveAndFlush(tabelaPreco);

        solicitacaoService.gerarComTipo(tabelaId, AprovadorSolicitacaoType.TABELA_PRECO_B2B);
    }

    /**
     * Reruns the creation calculation on every item returned by findAllForRecalculo and throws
     * when that list is empty. The state discount and the VOUCHER_MAXIMO_ITEM parameter are read
     * once, before the loop, and shared by all items. saveAllAndFlush runs only after the loop has
     * handled every item.
     */
    public void recalcularTabela(final int tabelaId)
    {
        final List<TabelaPrecoItemB2b> itens = tabelaPrecoItemB2bRepository.findAllForRecalculo(tabelaId);

        if (itens.isEmpty()) {
            throw new IllegalArgumentException("Sem itens para recalcular!");
        }

        final BigDecimal descontoEstadoMinimo = tabelaPrecoB2bRepository.descontoEstadoComMargem(new TabelaPrecoB2bFilter(tabelaId));
        final BigDecimal voucherMaximoItemPorcentagem = parametroRepository.valorToBigDecimal("VOUCHER_MAXIMO_ITEM");

        // One filter instance is reused for the whole loop. Its id is replaced at the start of
        // each pass.
        final TabelaPrecoItemB2bFilter filter = new TabelaPrecoItemB2bFilter();
        itens.forEach(item ->
        {
            filter.setId(item.getId());

            // The product is reloaded through a ProdutoFilter built from the item filter and
            // attached to the item before calcularValoresCriacao runs.
            final Produto produto = produtoRepository.findOneOrElseThrow(new ProdutoFilter(filter));
            item.setProduto(produto);
            item.calcularValoresCriacao(descontoEstadoMinimo, voucherMaximoItemPorcentagem);
        });

        tabelaPrecoItemB2bRepository.saveAllAndFlush(itens);
    }

    /**
     * Sets an item's sale price directly and derives the other figures from it. Zero or negative
     * input, such as 0 or -1.50, is rejected before any lookup. getItemForEdit checks that the
     * owning table is editable, and validatePrecoMinimo checks the new value against the item's
     * minimum.
     */
    public void updateItemPrecoVenda(final int itemId, final BigDecimal value)
    {
        if (CalculadoraBD.isMenorOuIgualZero(value)) {
            throw new IllegalArgumentException("Valor menor ou igual ou zero!");
        }

        final TabelaPrecoItemB2b item = getItemForEdit(itemId);
        tabelaPrecoItemB2bRepository.validatePrecoMinimo(itemId, value);

        final BigDecimal descontoEstadoMinimo = tabelaPrecoB2bRepository.descontoEstadoComMargem(new TabelaPrecoB2bFilter(new TabelaPrecoItemB2bFilter(itemId)));

        // After the new price is set, the dependent values are computed in a fixed order:
        // percentage, discount, margin using the table's state discount, then exceeded margin.
        item.setPrecoVenda(value);

        item.calcularPrecoVendaPorcentagem();
        item.calcularDesconto();
        item.calcularValorMargem(descontoEstadoMinimo);
        item.calcularMargemUltrapassada();

        // Flags the item as changed by a manual edit. recalcularTabela does not set this flag.
        item.setChanged(true);

        tabelaPrecoItemB2bRepository.saveAndFlush(item);
    }

    /**
     * The inverse of updateItemPrecoVenda. The percentage passes through CalculadoraBD.validar,
     * and the sale price is derived from it. The minimum-price check therefore runs on that
     * computed price, not on the raw input. If the check fails, the in-memory changes are never
     * saved.
     */
    public void updateItemPorcentagemDesconto(final int itemId, final BigDecimal value)
    {
        final TabelaPrecoItemB2b item = getItemForEdit(itemId);

        item.setPrecoVendaPorcentagem(CalculadoraBD.validar(value));
        item.calcularPrecoVenda();

        tabelaPrecoItemB2bRepository.validatePrecoMinimo(itemId, item.getPrecoVenda());

        item.calcularDesconto();

        final BigDecimal descontoEstadoMinimo = tabelaPrecoB2bRepository.descontoEstadoComMargem(new TabelaPrecoB2bFilter(new TabelaPrecoItemB2bFilter(itemId)));
        item.calcularValorMargem(descontoEstadoMinimo);
        item.calcularMargemUltrapassada();

        item.setChanged(true);

        tabelaPrecoItemB2bRepository.saveAndFlush(item);
    }

    /**
     * Soft delete: the item is only flagged, not removed. The owning table id is looked up through
     * the item before the flag is set and saved. adjustNumber then runs for that table once the
     * flagged item has been flushed.
     */
    public void deleteItem(final int itemId)
    {
        final TabelaPrecoItemB2b item = getItemForEdit(itemId);
        final Integer tabelaId = tabelaPrecoB2bRepository.findOneId(new TabelaPrecoB2bFilter(new TabelaPrecoItemB2bFilter(itemId)));

        item.setDeleted(true);
        tabelaPrecoItemB2bRepository.saveAndFlush(item);

        tabelaPrecoItemB2bRepository.adjustNumber(tabelaId);
    }


    /**
     * When the filter's representante user belongs to the Administrador group, the user id is
     * cleared from the representante filter before the query. A null filter or a filter without a
     * representante skips the group lookup.
     */
    public PagedModel<TabelaPrecoB2bListDto> findAllListDto(final TabelaPrecoB2bFilter filter, Pageable pageable)
    {
        if (filter != null && filter.getRepresentante() != null && authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
            filter.getRepresentante().limparIdUsuario();
        }

        return new PagedModel<>(tabelaPrecoB2bRepository.findAllListDto(filter, pageable));
    }

    /**
     * Thin wrapper that puts the repository page into a PagedModel. findAllAprovadorDto below does
     * the same with the approver projection.
     */
    public PagedModel<TabelaPrecoItemB2bEditListDto> findAllEditListDto(final TabelaPrecoItemB2bFilter filter, Pageable pageable) {
        return new PagedModel<>(itemB2bRepository.findAllEditListDto(filter, pageable));
    }

    public PagedModel<TabelaPrecoItemB2bAprovadorDto> findAllAprovadorDto(final TabelaPrecoItemB2bFilter filter, Pageable pageable) {
        return new PagedModel<>(itemB2bRepository.findAllAprovadorDto(filter, pageable));
    }

    /**
     * Loads the table by id into TabelaPrecoB2bLiteProjection through
     * findByIdAndDeletedFalseOrElseThrow.
     */
    public TabelaPrecoB2bLiteProjection findById(final int id) {
        return tabelaPrecoB2bRepository.findByIdAndDeletedFalseOrElseThrow(id, TabelaPrecoB2bLiteProjection.class);
    }

    public TabelaPrecoB2bLiteDto findLite(final TabelaPrecoB2bFilter filter) {
        return tabelaPrecoB2bRepository.findOneLiteDto(filter);
    }

    /**
     * Picks the creation path from the form. With a client, UF and regional come from that client.
     * Without one, the form's ufId and regionalId are used. Either way the new table id is
     * returned.
     */
    public Integer saveTabelaPrecoB2b(@NotNull final TabelaPrecoB2bFormDto dto) {
        return dto.haveCliente()
            ? saveTabelaPrecoB2b(
                dto.representanteIdUsuario(),
                dto.clienteId()
            )
            : saveTabelaPrecoB2b(
                dto.representanteIdUsuario(),
                dto.ufId(),
                dto.regionalId()
            )
        ;
    }

    /**
     * Creates a table bound to one client. The representante, the client and
     * validateHaveTabelaPrecoB2b are checked before anything else. The client's regional and UF
     * are then resolved through filters built from the client filter, and all four are checked
     * before any is loaded.
     */
    private Integer saveTabelaPrecoB2b(final int representanteId, final int clienteId)
    {
        final RepresentanteFilter representanteFilter = new RepresentanteFilter(representanteId);
        representanteRepository.validateExists(representanteFilter);

        final ClienteFilter clienteFilter = new ClienteFilter(clienteId);
        clienteRepository.validateExists(clienteFilter);
        clienteRepository.validateHaveTabelaPrecoB2b(clienteFilter);

        final RegionalFilter regionalFilter = new RegionalFilter(clienteFilter);
        regionalRepository.validateExists(regionalFilter);

        final UfFilter ufFilter = new UfFilter();
        ufFilter.addCliente(clienteFilter);
        ufRepository.validateExists(ufFilter);

        final Representante representante = representanteRepository.findOneOrElseThrow(representanteFilter);
        final Uf uf = ufRepository.findOneOrElseThrow(ufFilter);
        final Regional regional = regionalRepository.findOneOrElseThrow(regionalFilter);
        final Cliente cliente = clienteRepository.findOneOrElseThrow(clienteFilter);

        // The client is added and its data copied onto the table with loadClienteData. Status
        // starts at EDICAO on this path.
        final TabelaPrecoB2b tabelaPrecoB2b = new TabelaPrecoB2b(representante, uf, regional);
        tabelaPrecoB2b.addCliente(cliente);
        tabelaPrecoB2b.loadClienteData();
        tabelaPrecoB2b.setStatus(TabelaPrecoB2bStatusType.EDICAO);

        // The table is saved first so it has an id. The client is then pointed at the saved
        // instance returned here and marked as not approved.
        final TabelaPrecoB2b entity = tabelaPrecoB2bRepository.saveAndFlush(tabelaPrecoB2b);

        cliente.setTabelaPrecoB2B(entity);
        cliente.setTabelaPrecoB2bAprovada(false);

        clienteRepository.saveAndFlush(cliente);

        return entity.getId();
    }

    /**
     * Creates a table without a client from explicit UF and regional ids, each checked for
     * existence before loading. No status is set here, unlike the client path.
     */
    private Integer saveTabelaPrecoB2b(final int representanteId, final int ufId, final int regionalId)
    {
        final RepresentanteFilter representanteFilter = new RepresentanteFilter(representanteId);
        representanteRepository.validateExists(representanteFilter);

        final UfFilter ufFilter = new UfFilter(ufId);
        ufRepository.validateExists(ufFilter);

        final RegionalFilter regionalFilter = new RegionalFilter(regionalId);
        regionalRepository.validateExists(regionalFilter);

        final Representante representante = representanteRepository.findOneOrElseThrow(representanteFilter);
        final Uf uf = ufRepository.findOneOrElseThrow(ufFilter);
        final Regional regional = regionalRepository.findOneOrElseThrow(regionalFilter);

        final TabelaPrecoB2b tabelaPrecoB2b = new TabelaPrecoB2b(representante, uf, regional);

        final TabelaPrecoB2b entity = tabelaPrecoB2bRepository.saveAndFlush(tabelaPrecoB2b);

        return entity.getId();
    }

    /**
     * Adds one item per product that matches the sales-restriction filter and is not already on
     * the table. For example, if the table holds products 1 and 2 and the filter matches 1 to 4,
     * only items for 3 and 4 are created. The call throws if no product is left to add.
     * adjustNumber runs after the new items are flushed.
     */
    public void saveItensFromProdutosOrcamento(final int tabelaPrecoB2bId)
    {
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(tabelaPrecoB2bId);

        tabelaPrecoB2bRepository.validateEdit(tabelaPrecoB2bFilter);

        final ProdutoFilter produtoFilter = new ProdutoFilter();
        produtoFilter.carregarRestricoesVenda();

        final TabelaPrecoItemB2bFilter tabelaPrecoItemB2bFilter = new TabelaPrecoItemB2bFilter(tabelaPrecoB2bFilter);

        // The exclusion set is filled only when the table already has items. On an empty table
        // every matching product is taken.
        if (tabelaPrecoItemB2bRepository.exists(tabelaPrecoItemB2bFilter)) {
            final List<Integer> produtoIds = tabelaPrecoItemB2bRepository.findAllProdutoIds(tabelaPrecoItemB2bFilter);
            produtoFilter.setIdsNotIn(CollectionUtil.listToSet(produtoIds));
        }

        final List<Produto> produtos = produtoRepository.findAll(produtoFilter);

        if (produtos.isEmpty()) {
            throw new IllegalArgumentException("Não há produtos para serem salvos na tabela de preços!");
        }

        // The state discount and the voucher parameter are read once and passed to every new
        // item's constructor.
        final BigDecimal descontoEstadoMinimo = tabelaPrecoB2bRepository.descontoEstadoComMargem(tabelaPrecoB2bFilter);
        final BigDecimal voucherMaximoItemPorcentagem = parametroRepository.valorToBigDecimal("VOUCHER_MAXIMO_ITEM");

        final TabelaPrecoB2b tabelaPrecoB2b = tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2bFilter);
        final List<TabelaPrecoItemB2b> itens = produtos.stream()
                                                       .map(produto -> new TabelaPrecoItemB2b(tabelaPrecoB2b, produto, descontoEstadoMinimo, voucherMaximoItemPorcentagem))
                                                       .toList();

        tabelaPrecoItemB2bRepository.saveAllAndFlush(itens);
        tabelaPrecoItemB2bRepository.adjustNumber(tabelaPrecoB2bId);
    }

    /**
     * Guard shared by the item edit and delete methods. The owning table is found through the item
     * id and must pass validateEdit. The item itself must also exist before it is loaded.
     */
    private TabelaPrecoItemB2b getItemForEdit(final int itemId)
    {
        final TabelaPrecoItemB2bFilter filter = new TabelaPrecoItemB2bFilter(itemId);
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(filter);

        tabelaPrecoB2bRepository.validateEdit(tabelaPrecoB2bFilter);
        tabelaPrecoItemB2bRepository.validateExists(filter);

        return tabelaPrecoItemB2bRepository.findOneOrElseThrow(filter);
    }

    /**
     * Loads a table only after validateNovo accepts it.
     */
    private TabelaPrecoB2b getTabelaForNovo(final int tabelaId)
    {
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(tabelaId);

        tabelaPrecoB2bRepository.validateNovo(tabelaPrecoB2bFilter);

        return tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2bFilter);
    }

    /**
     * Loads a table after a plain existence check, without any status rule.
     */
    private TabelaPrecoB2b getTabela(final int tabelaId)
    {
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(tabelaId);

        tabelaPrecoB2bRepository.validateExists(tabelaPrecoB2bFilter);

        return tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2bFilter);
    }

    /**
     * Used by the client-data setters. The table must pass validateNovo, and it must have no
     * linked client, otherwise TabelaPrecoB2bHaveClienteException is thrown. So these fields can
     * be edited only on tables created without a client.
     */
    private TabelaPrecoB2b getTabelaIfNovoForCliente(final int tabelaId)
    {
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(tabelaId);

        tabelaPrecoB2bRepository.validateNovo(tabelaPrecoB2bFilter);

        final ClienteFilter clienteFilter = new ClienteFilter(tabelaPrecoB2bFilter);

        if (clienteRepository.exists(clienteFilter)) {
            throw new TabelaPrecoB2bHaveClienteException();
        }

        return tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2bFilter);
    }
}
