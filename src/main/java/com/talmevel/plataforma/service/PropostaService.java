/*
 * Manages sales proposals (Proposta) and their items: creating a proposal, possibly creating a
 * prospect lead first, then adding, repricing and soft-deleting items, importing items from an
 * Excel workbook, listing proposals scoped by the caller's role, and converting a proposal into an
 * Orcamento. Every item edit follows the same chain: check that the proposal can be edited,
 * recompute the item, save it, then rebuild the proposal totals from the sum of its items. Pricing
 * takes one of two paths: a lead linked to a Cliente is priced through ClienteRepository (list
 * price, state discount, tax with Suframa handling), and any other lead through LeadRepository.
 * Every lookup goes through Filter objects built from ids or from other filters, and the service
 * keeps no mutable state of its own, so all shared state lives in the repositories.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.entity.proposta.PropostaFormDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaListDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaLiteDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaPageDto;
import com.talmevel.plataforma.dto.form.PropostaItemFormDto;
import com.talmevel.plataforma.dto.list.PropostaItemFormListDto;
import com.talmevel.plataforma.dto.sum.PropostaitemSumDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.entity.PropostaItem;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.LeadType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.NonPositiveValueException;
import com.talmevel.plataforma.exception.item.ItemJaExisteException;
import com.talmevel.plataforma.exception.lead.LeadExistsException;
import com.talmevel.plataforma.exception.produto.ProdutoPrecoPromocionalZeroException;
import com.talmevel.plataforma.exception.proposta.PropostaItemMultiploException;
import com.talmevel.plataforma.exception.proposta.PropostaItemNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.PropostaItemFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
import com.talmevel.plataforma.repository.lead.LeadRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.proposta.PropostaRepository;
import com.talmevel.plataforma.repository.propostaitem.PropostaItemRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.excel.ExcelUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jetbrains.annotations.NotNull;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stateless Spring service; every field is a final injected dependency, and each public method
 * reads and writes only through the repositories.
 */
@Service
public class PropostaService {

    private final PropostaRepository propostaRepository;
    private final PropostaItemRepository propostaItemRepository;
    private final RepresentanteRepository representanteRepository;
    private final LeadRepository leadRepository;
    private final ClienteRepository clienteRepository;
    private final RegionalRepository regionalRepository;
    private final CondicaoPagamentoRepository condicaoPagamentoRepository;
    private final AuthService authService;
    private final ProdutoRepository produtoRepository;
    private final ParametroRepository parametroRepository;
    private final UfRepository ufRepository;
    private final ImpostosAvantRepository impostosAvantRepository;
    private final OrcamentoRepository orcamentoRepository;
    private final OrcamentoItemRepository orcamentoItemRepository;
    private final TransportadoraRepository transportadoraRepository;

    public PropostaService(final PropostaRepository propostaRepository,
                           final PropostaItemRepository propostaItemRepository,
                           final RepresentanteRepository representanteRepository,
                           final LeadRepository leadRepository,
                           final ClienteRepository clienteRepository,
                           final RegionalRepository regionalRepository,
                           final CondicaoPagamentoRepository condicaoPagamentoRepository,
                           final AuthService authService,
                           final ProdutoRepository produtoRepository,
                           final ParametroRepository parametroRepository,
                           final UfRepository ufRepository, final ImpostosAvantRepository impostosAvantRepository,
                           final OrcamentoRepository orcamentoRepository,
                           final OrcamentoItemRepository orcamentoItemRepository,
                           final TransportadoraRepository transportadoraRepository) {
        this.propostaRepository = propostaRepository;
        this.propostaItemRepository = propostaItemRepository;
        this.representanteRepository = representanteRepository;
        this.leadRepository = leadRepository;
        this.clienteRepository = clienteRepository;
        this.regionalRepository = regionalRepository;
        this.condicaoPagamentoRepository = condicaoPagamentoRepository;
        this.authService = authService;
        this.produtoRepository = produtoRepository;
        this.parametroRepository = parametroRepository;
        this.ufRepository = ufRepository;
        this.impostosAvantRepository = impostosAvantRepository;
        this.orcamentoRepository = orcamentoRepository;
        this.orcamentoItemRepository = orcamentoItemRepository;
        this.transportadoraRepository = transportadoraRepository;
    }

    /**
     * Imports items into an existing proposal from an .xlsx stream. The workbook must pass
     * ExcelUtil.validateSerialSheet, have a "Proposta" sheet whose cell D1 holds this proposal's
     * id, and have an "Itens" sheet. Each row of "Itens" after the header adds one new item.
     * Column B holds the product code, column E the quantity and column G the discount percentage.
     * A product already in the proposal makes addItem throw, which stops the import at that row.
     */
    public void importExcel(final int propostaId, InputStream inputStream) throws IOException {

        XSSFWorkbook workbook = new XSSFWorkbook(inputStream);

        // Runs before any other sheet is read, so a workbook that fails this check is rejected
        // before anything is written.
        ExcelUtil.validateSerialSheet(workbook);

        XSSFSheet propostaSheet = workbook.getSheet("Proposta");

        if (propostaSheet == null) {
            throw new IllegalArgumentException("Sem proposta para importar!");
        }

        XSSFRow propostaRow = propostaSheet.getRow(0);

        if (propostaRow == null) {
            throw new IllegalArgumentException("Sem proposta para importar!");
        }

        XSSFCell cellD1 = propostaRow.getCell(3);

        if (cellD1 == null) {
            throw new IllegalArgumentException("Sem proposta para importar!");
        }

        // The cell must be numeric, because Apache POI throws when getNumericCellValue is called
        // on a text cell. The cast truncates the value, so 12.0 becomes 12.
        int excelPropostaId = (int) cellD1.getNumericCellValue();

        if (excelPropostaId != propostaId) {
            throw new IllegalArgumentException("Excel diferente da proposta!");
        }

        XSSFSheet itensSheet = workbook.getSheet("Itens");

        if (itensSheet == null) {
            throw new IllegalArgumentException("Sem itens para importar!");
        }

        // Iterates only the physically present rows, so fully empty rows are skipped by POI
        // itself.
        for (Row row : itensSheet) {

            // Row 0 is the header row.
            if (row.getRowNum() < 1) {
                continue;
            }

            if (row.getCell(1) == null) {
                continue;
            }

            // The code cell must be text, because getStringCellValue throws on a numeric cell in
            // POI.
            String produtoCodigo = row.getCell(1).getStringCellValue();

            if (produtoCodigo == null || produtoCodigo.isBlank()) {
                continue;
            }

            // A missing quantity cell yields 0, which skips the quantity update below. The
            // discount step then fills a zero quantity with the product's multiple.
            int produtoQuantidade = row.getCell(4) == null ? 0 : (int) row.getCell(4).getNumericCellValue();

            // Column G must be present on every row that has a product code. An empty numeric cell
            // reads as 0, which sets a zero percentage.
            BigDecimal produtoDesconto = BigDecimal.valueOf(row.getCell(6).getNumericCellValue());

            ProdutoFilter produtoFilter = new ProdutoFilter();
            produtoFilter.setCodigo_SB1010Equals(produtoCodigo);

            // Looks up the product's id by its exact code, taken from the SB1010 code column.
            Integer produtoId = produtoRepository.findOneId(produtoFilter);

            // Creates the item with default and product values and renumbers the proposal's items,
            // returning the new item's id.
            int itemId = this.addItem(propostaId, produtoId);

            // Quantity is applied before the discount, so the discount recalculation prices the
            // final quantity. A quantity that is not a multiple of the product's multiple throws
            // PropostaItemMultiploException.
            if (produtoQuantidade > 0) {
                this.atualizarItemQuantidade(itemId, produtoQuantidade);
            }

            // Runs on every imported row, even with a 0 percentage, because this call also
            // performs the full price, commission and tax calculation and the totals update for
            // the new item.
            this.atualizarItemAcreDescPorcentagem(itemId, produtoDesconto);
        }

        // Counted only after every row has been processed without an exception.
        this.importCount(new PropostaFilter(propostaId));

    }

    /**
     * Increments the proposal's Excel import counter through addExcelImports and saves it. The
     * proposal must exist, otherwise validateExists throws.
     */
    private void importCount(PropostaFilter propostaFilter) {
        Objects.requireNonNull(propostaFilter);

        propostaRepository.validateExists(propostaFilter);
        Proposta proposta = propostaRepository.findOneOrElseThrow(propostaFilter);

        proposta.addExcelImports();
        propostaRepository.saveAndFlush(proposta);
    }

    /**
     * Delegates to the private addProposta overload chosen by the type of formDto.leadId(). A lead
     * name creates or reuses a lead, while a lead id must refer to an existing lead.
     */
    public int addProposta(@NotNull PropostaFormDto formDto) {
        return this.addProposta(formDto.representanteId(), formDto.leadId());
    }

    /**
     * Returns an empty page unless the filter carries representative criteria. Administrators have
     * the user-id criterion removed, so they see every proposal that matches. Managers get the ids
     * of the regionals they manage added to the filter, and their user id is dropped. Anyone else
     * stays restricted by their own user id. The caller's filter object is modified in place.
     */
    public PagedModel<PropostaPageDto> findAllPagedDto(PropostaFilter filter, Pageable pageable) {
        if (filter == null || filter.getRepresentante() == null || filter.getRepresentante().isAllFieldsNull()) {
            return new PagedModel<>(Page.empty(pageable));
        }

        if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
            filter.getRepresentante().limparIdUsuario();
        } else if (representanteRepository.isGerente(filter.getRepresentante())) {
            // Regional ids are loaded while the representative criteria still include the user id,
            // which is cleared only afterwards.
            List<Integer> ids = regionalRepository.loadIdsListByGerente(filter.getRepresentante());

            filter.carregarRegional();
            filter.getRegional().addIds(ids);
            filter.getRepresentante().limparIdUsuario();
        }

        return new PagedModel<>(propostaRepository.findAllPageDto(filter, pageable));
    }

    /**
     * Applies the same role scoping as findAllPagedDto, but returns list rows (PropostaListDto)
     * instead of page rows.
     */
    public PagedModel<PropostaListDto> findAllDto(PropostaFilter filter, Pageable pageable) {

        if (filter == null || filter.getRepresentante() == null || filter.getRepresentante().isAllFieldsNull()) {
            return new PagedModel<>(Page.empty(pageable));
        }

        if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
            filter.getRepresentante().limparIdUsuario();
        } else if (representanteRepository.isGerente(filter.getRepresentante())) {
            List<Integer> ids = regionalRepository.loadIdsListByGerente(filter.getRepresentante());

            filter.carregarRegional();
            filter.getRegional().addIds(ids);
            filter.getRepresentante().limparIdUsuario();
        }

        return new PagedModel<>(propostaRepository.findAllDto(filter, pageable));
    }

    /**
     * Item listing requires proposal criteria. Without them, an empty page is returned instead of
     * querying every item.
     */
    public PagedModel<PropostaItemFormListDto> findAllFormDto(PropostaItemFilter filter, Pageable pageable) {
        if (filter == null || filter.getProposta() == null || filter.getProposta().isAllFieldsNull()) {
            return new PagedModel<>(Page.empty(pageable));
        }

        return new PagedModel<>(propostaItemRepository.findAllFormDto(filter, pageable));
    }

    /**
     * Loads one proposal in lite form. Unlike the list methods, a filter without representative
     * criteria is not rejected and is queried as given; the filter itself must not be null. For
     * administrators the user-id criterion is removed, and for managers it is passed through
     * idUsuarioToOr instead of being removed.
     */
    public PropostaLiteDto findOneLite(PropostaFilter filter) {

        if (filter.getRepresentante() != null && //
            filter.getRepresentante().isNotAllFieldsNull()) {

            if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {

                filter.getRepresentante().limparIdUsuario();
            } else if (representanteRepository.isGerente(filter.getRepresentante())) {

                filter.getRepresentante().idUsuarioToOr();
            }
        }

        return propostaRepository.findOneLite(filter);
    }

    @Transactional
    public int toOrcamento(final int propostaId) {

        PropostaFilter propostaFilter = new PropostaFilter(propostaId);
        LeadFilter leadFilter = new LeadFilter(propostaFilter);
        leadRepository.validateTipoCliente(leadFilter); // throw exception -> não é tipo cliente
        PropostaItemFilter propostaItemFilter = new PropostaItemFilter(propostaFilter);
        propostaItemRepository.validateExists(propostaItemFilter); // throw exception -> não tem item
        ClienteFilter clienteFilter = new ClienteFilter(leadFilter);
        clienteRepository.validateExists(clienteFilter); // throw exception -> não é tipo cliente
        TransportadoraFilter transportadoraFilter = new TransportadoraFilter(clienteFilter);
        transportadoraRepository.validateExists(transportadoraFilter); // throw exception -> não tem transportadora
        Cliente cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
        Transportadora transportadora = transportadoraRepository.findOneOrElseThrow(transportadoraFilter);
        Proposta proposta = propostaRepository.findOneOrElseThrow(propostaFilter);

        RepresentanteFilter representanteFilter = new RepresentanteFilter(propostaFilter);
        representanteRepository.validateExists(representanteFilter); // throw exception -> não tem representante

        RegionalFilter regionalFilter = new RegionalFilter(representanteFilter);
        regionalRepository.validateExists(regionalFilter); // throw exception -> não tem regional

        // Checks whether the representative's regional is marked to sell under the client's
        // regional.
        regionalFilter.setVendaParaRegionalCliente(true);

        if (regionalRepository.exists(regionalFilter)) {
            // When it is, the filter is replaced by one scoped to the client, so the Orcamento
            // takes the client's regional.
            regionalFilter = new RegionalFilter(clienteFilter);
        } else {
            // When it is not, the flag is cleared again so the lookup below finds the
            // representative's own regional.
            regionalFilter.limparVendaParaRegionalCliente();
        }

        Regional regional = regionalRepository.findOneOrElseThrow(regionalFilter);

        Orcamento orcamento = proposta.toOrcamento(cliente, regional, transportadora);

        // The header is saved and flushed first so that it has a generated id before the items
        // reference it.
        Orcamento entityOrcamento = orcamentoRepository.saveAndFlush(orcamento);

        // Only items matched by the proposal filter are copied, each converted with a link to the
        // saved Orcamento.
        List<PropostaItem> propostaItems = propostaItemRepository.findAll(propostaItemFilter);
        List<OrcamentoItem> orcamentoItems = propostaItems.stream() //
            .map(i -> i.toOrcamentoItem(entityOrcamento)) //
            .toList();

        orcamentoItemRepository.saveAllAndFlush(orcamentoItems);

        return entityOrcamento.getId();
    }

    /**
     * Toggles the promotional flag of an item only when its product is promotional; for any other
     * product the flag is forced to false. The item is then repriced with a 0% surcharge/discount,
     * which discards any manual percentage. For a promotional item, the pricing step sets its own
     * percentage from the list and promotional prices.
     */
    public void inverterPromocional(final int propostaItemId) {

        PropostaItemFilter propostaItemFilter = new PropostaItemFilter(propostaItemId);

        propostaRepository.validateCanEdit(propostaItemFilter);
        propostaItemRepository.validateExists(propostaItemFilter);
        ProdutoFilter produtoFilter = new ProdutoFilter(propostaItemFilter);
        produtoRepository.validateExists(produtoFilter);

        Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);
        PropostaItem item = propostaItemRepository.findOneOrElseThrow(propostaItemFilter);

        if (produto.isPromocional()) {
            item.inverterPromocional();
        } else {
            item.setPromocional(false);
        }

        propostaItemRepository.saveAndFlush(item);
        atualizarItemAcreDescPorcentagem(propostaItemId, BigDecimal.ZERO);
    }

    /**
     * A null note is stored as an empty string, and surrounding whitespace is trimmed.
     */
    public void atualizarAnotacoes(final int propostaId, final String anotacoes) {
        PropostaFilter propostaFilter = new PropostaFilter(propostaId);
        propostaRepository.validateCanEdit(propostaFilter);

        Proposta proposta = propostaRepository.findOneOrElseThrow(propostaFilter);

        proposta.setAnotacoes(StringUtils.trimToEmpty(anotacoes));
        propostaRepository.saveAndFlush(proposta);
    }

    /**
     * Altera a quantidade do item
     *
     * @param propostaItemId
     * @param qnt            maior que 0
     */
    public void atualizarItemQuantidade(//
        final int propostaItemId, //
        final int qnt //
    ) {
        // Every item update keeps this order: editability check, item recalculation, and then
        // proposal totals, which depend on the saved item values.
        this.verificarPodeEditarPeloItem(propostaItemId);
        this.calcularValoresAlterarQuantidade(propostaItemId, qnt);
        this.recalcularTotaisPeloItem(propostaItemId);
    }

    /**
     * Altera o acrescimo/desconto no item
     */
    public void atualizarItemAcreDescPorcentagem(//
        final int propostaItemId, //
        final BigDecimal acreDescPorcentagem //
    ) {

        this.verificarPodeEditarPeloItem(propostaItemId);
        this.calcularValoresAlterarPorcentagemAcreDesc(propostaItemId, acreDescPorcentagem);
        this.recalcularTotaisPeloItem(propostaItemId);
    }

    public void atualizarItemDescAntPorcentagem(//
        final int itemId, //
        final BigDecimal descPorcentagem //
    ) {
        // The 0 to 100 range for the percentage is documented but not checked here or in the
        // calculation below.
        this.verificarPodeEditarPeloItem(itemId);

        this.calcularValoresAlterarDescPagAntePorcento(itemId, descPorcentagem);
        this.recalcularTotaisPeloItem(itemId);
    }

    public void atualizarItemPrecoVenda(//
        final int itemId, //
        final BigDecimal precoVenda //
    ) {
        this.verificarPodeEditarPeloItem(itemId);

        // The price given here may be replaced by the price computed in
        // validarCalculoPrecoPromocional; see the rules there.
        this.calcularValoresAlterarPrecoVenda(itemId, precoVenda);
        this.recalcularTotaisPeloItem(itemId);
    }

    /**
     * Soft-deletes an item by setting its deleted flag instead of removing the row. The remaining
     * items are then renumbered and the proposal totals recalculated. The item must exist and its
     * proposal must be editable.
     */
    public void deletarItem(final int itemId) {
        PropostaItemFilter filter = new PropostaItemFilter(itemId);
        propostaItemRepository.validateExists(filter);
        this.verificarPodeEditarPeloItem(itemId);

        // The proposal id is resolved through the item before it is flagged, and is used
        // afterwards for renumbering and totals.
        Integer propostaId = propostaRepository.findOneId(new PropostaFilter(filter));

        PropostaItem item = propostaItemRepository.findOneOrElseThrow(filter);

        item.setDeleted(true);

        propostaItemRepository.saveAndFlush(item);

        ajustarOrdenacoes(propostaId);
        recalcularTotais(propostaId);
    }

    /**
     * Resolves the item's proposal and leaves the decision to validateCanEdit.
     */
    private void verificarPodeEditarPeloItem(final int propostaItemId) {
        PropostaItemFilter f = new PropostaItemFilter(propostaItemId);

        propostaRepository.validateCanEdit(f);
    }

    /**
     * Maps an item id to its proposal id and rebuilds that proposal's totals.
     */
    private void recalcularTotaisPeloItem(final int propostaItemId) {
        this.recalcularTotais(propostaRepository.findOneId(new PropostaFilter(new PropostaItemFilter(propostaItemId))));
    }

    /**
     * Rebuilds the proposal totals from the sum of its items. When no items match, an empty
     * PropostaitemSumDto is merged instead of running the sum query.
     */
    private void recalcularTotais(final int propostaId) {
        PropostaFilter propostaFilter = new PropostaFilter(propostaId);
        propostaRepository.validateExists(propostaFilter);

        Proposta proposta = propostaRepository.findOneOrElseThrow(propostaFilter);

        PropostaItemFilter propostaItemFilter = new PropostaItemFilter(propostaFilter);

        if (propostaItemRepository.notExists(propostaItemFilter)) {

            proposta.mergeSum(new PropostaitemSumDto());
        } else {
            PropostaitemSumDto sum = propostaItemRepository.sum(propostaItemFilter);

            proposta.mergeSum(sum);
        }

        propostaRepository.saveAndFlush(proposta);
    }

    /**
     * The quantity must be positive and a whole multiple of the product's multiple. With a
     * multiple of 6, a quantity of 12 passes, while 10 throws PropostaItemMultiploException. A
     * multiple of 0 also throws, which keeps the modulo below from dividing by zero.
     */
    private void calcularValoresAlterarQuantidade(final int itemId, final int qnt) {
        if (qnt <= 0) {
            throw new NonPositiveValueException();
        }

        PropostaItemFilter itemFilter = new PropostaItemFilter(itemId);

        if (propostaItemRepository.notExists(itemFilter)) {

            throw new PropostaItemNotFoundException();
        }

        int multiplo = produtoRepository.multiplo(new ProdutoFilter(itemFilter));

        if (multiplo == 0 || qnt % multiplo != 0) {

            throw new PropostaItemMultiploException();
        }

        PropostaItem item = propostaItemRepository.findOneOrElseThrow(itemFilter);
        item.setQuantidade(qnt);

        this.calcularValoresDoItem(item, itemFilter);
    }

    /**
     * @param itemId
     * @param descPorcentagem 0 <= descPorcentagem <= 100
     */
    private void calcularValoresAlterarDescPagAntePorcento(final int itemId, final BigDecimal descPorcentagem) {
        PropostaItemFilter itemFilter = new PropostaItemFilter(itemId);
        propostaItemRepository.validateExists(itemFilter);

        PropostaItem item = propostaItemRepository.findOneOrElseThrow(itemFilter);

        // An item with no quantity yet gets the product's multiple as its quantity, for example 6,
        // before it is priced.
        if (item.isQuantidadeZerada()) {
            int multiplo = produtoRepository.multiplo(new ProdutoFilter(itemFilter));
            item.setQuantidade(multiplo);
        }

        item.setDescontoPagamentoAntecipadoPorcento(descPorcentagem);

        this.calcularValoresDoItem(item, itemFilter);
    }

    private void calcularValoresAlterarPorcentagemAcreDesc(final int propostaItemId, final BigDecimal acreDescPorcentagem) {

        PropostaItemFilter propostaItemFilter = new PropostaItemFilter(propostaItemId);
        propostaItemRepository.validateExists(propostaItemFilter);

        PropostaItem propostaItem = propostaItemRepository.findOneOrElseThrow(propostaItemFilter);

        // The percentage is stored before the quantity default and the recalculation, so
        // validarCalculoPrecoPromocional reads the new value.
        propostaItem.setAcrescimoDescontoPorcento(acreDescPorcentagem);

        if (propostaItem.isQuantidadeZerada()) {
            // Builds a fresh item filter from the loaded item's id, which resolves to the same
            // item as propostaItemFilter.
            int multiplo = produtoRepository.multiplo(new ProdutoFilter(new PropostaItemFilter(propostaItem.getId())));
            propostaItem.setQuantidade(multiplo);
        }

        this.calcularValoresDoItem(propostaItem, propostaItemFilter);
    }

    private void calcularValoresAlterarPrecoVenda(final int itemId, final BigDecimal precoVenda) {

        // Zero and negative prices are rejected before any lookup.
        if (CalculadoraBD.isMenorOuIgualZero(precoVenda)) {

            throw new NonPositiveValueException();
        }

        PropostaItemFilter itemFilter = new PropostaItemFilter(itemId);
        propostaItemRepository.validateExists(itemFilter);

        PropostaItem item = propostaItemRepository.findOneOrElseThrow(itemFilter);

        item.setPrecoVenda(precoVenda);

        this.calcularValoresDoItem(item, itemFilter);
    }

    /**
     * Loads the item's product, its proposal and the proposal's lead, then delegates to the
     * lead-based calculation.
     */
    private void calcularValoresDoItem(PropostaItem propostaItem, PropostaItemFilter propostaItemFilter) {

        PropostaFilter propostaFilter = new PropostaFilter(propostaItemFilter);

        Produto produto = produtoRepository.findOneOrElseThrow(new ProdutoFilter(propostaItemFilter));
        Proposta proposta = propostaRepository.findOneOrElseThrow(propostaFilter);
        Lead lead = leadRepository.findOneOrElseThrow(new LeadFilter(propostaFilter));

        this.calcularValoresDoItem(propostaItem, produto, proposta, lead);
    }

    /**
     * A lead linked to a Cliente is priced entirely by the client overload. Otherwise, list price
     * and state discount come from LeadRepository. The rounded list price is stored on the item,
     * while the unrounded value feeds the promotional and price rules. The same state discount
     * serves both as the minimum for those rules and as the commission base.
     */
    private void calcularValoresDoItem(PropostaItem item, Produto produto, Proposta proposta, Lead lead) {

        if (leadRepository.haveCliente(lead.getId())) {
            Cliente cliente = clienteRepository.findOneOrElseThrow(new ClienteFilter(lead.toFilter()));

            this.calcularValoresDoItem(item, produto, proposta, cliente);
            return;
        }

        BigDecimal precoLista = leadRepository.getPrecoLista(produto.getId(), lead.getId());
        BigDecimal descontoEstado = leadRepository.getDescontoEstado(lead.getId());

        item.setPrecoLista(CalculadoraBD.arredondar(precoLista));

        this.validarCalculoPrecoPromocional(item, produto.isPromocional(), produto.getPrecoPromocional(), //
            precoLista, descontoEstado, proposta.getId());

        this.validarComissao(item, proposta.getId(), descontoEstado);

        this.validarImpostoDoItem(item, produto, lead);

        item.calcularValoresTotais();

        propostaItemRepository.saveAndFlush(item);
    }

    /**
     * In the client path, the price rules receive the state discount with margin
     * (descontoEstadoComMargem), while the commission receives the plain state discount. The steps
     * run in this order: list price, price rules, commission, tax, and then totals.
     */
    private void calcularValoresDoItem(PropostaItem item, Produto produto, Proposta proposta, Cliente cliente) {

        BigDecimal precoLista = clienteRepository.getPrecoLista(produto.getId(), cliente.getId());
        item.setPrecoLista(CalculadoraBD.arredondar(precoLista));

        this.validarCalculoPrecoPromocional(item, produto.isPromocional(), produto.getPrecoPromocional(), precoLista, //
            clienteRepository.descontoEstadoComMargem(cliente.getId()), proposta.getId());

        BigDecimal descontoEstado = clienteRepository.descontoEstado(cliente.getId());
        this.validarComissao(item, proposta.getId(), descontoEstado);

        this.validarImpostoDoItem(item, produto, cliente);

        item.calcularValoresTotais(); // sempre o último

        propostaItemRepository.saveAndFlush(item);
    }

    /**
     * Representatives flagged with a fixed commission get calcularComissaoFixa with their own
     * percentage. A null flag counts as false here, through Boolean.TRUE.equals. Everyone else is
     * commissioned on the state discount plus the MARGEM_ADICIONAL parameter; for example, 5 plus
     * 2 passes 7 to calcularComissao.
     */
    private void validarComissao(PropostaItem item, final int propostaId, final BigDecimal descontoEstado) {
        PropostaFilter propostaFilter = new PropostaFilter(propostaId);

        Representante representante = representanteRepository.loadByProposta(propostaFilter);

        if (representante != null && Boolean.TRUE.equals(representante.getComissaoFixa())) {

            item.calcularComissaoFixa(representante.getComissaoFixaPorcentagem());

            return;
        }

        BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");

        BigDecimal calc = CalculadoraBD.somar(descontoEstado, adicional);
        item.calcularComissao(calc);
    }

    /**
     * Builds the item's tax from the client's main UF and the product, using the client's
     * impostoAvant flag. When the client has no Suframa and the tax table returns no IPI rate, the
     * product's own IPI rate is used. The IPI value is the rate applied to the item's current
     * total value, and then the total tax is computed.
     */
    private void validarImpostoDoItem(PropostaItem item, Produto produto, Cliente cliente) {

        Uf uf = ufRepository.loadByClientePrincipal(new ClienteFilter(cliente.getId()));
        UfFilter ufFilter = new UfFilter(uf.getId());
        ProdutoFilter produtoFilter = new ProdutoFilter(produto.getId());

        Imposto imposto = impostosAvantRepository.getImposto(cliente.isImpostoAvantSN(), ufFilter, produtoFilter);

        // caso o cliente tenha suframa, o imposto de IPI deve ser ignorado (somente aqui)
        if (StringUtils.isNotBlank(cliente.getSuframa())) {

            imposto.setAliquotaIPI(BigDecimal.ZERO);
        } else if (imposto.getAliquotaIPI() == null) {

            imposto.setAliquotaIPI(produto.getAliquotaIPI());
        }

        imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));

        imposto.calcularTotalImposto();

        item.setImposto(imposto);
    }

    /**
     * Taxes for a lead without a client are looked up with impostoAvant false for the lead's UF.
     * The product's IPI rate always overrides the rate from the table, and there is no Suframa
     * exemption on this path.
     */
    private void validarImpostoDoItem(PropostaItem item, Produto produto, Lead lead) {
        Uf uf = ufRepository.loadByLead(new LeadFilter(lead.getId()));
        UfFilter ufFilter = new UfFilter(uf.getId());
        ProdutoFilter produtoFilter = new ProdutoFilter(produto.getId());

        Imposto imposto = impostosAvantRepository.getImposto(false, ufFilter, produtoFilter);

        imposto.setAliquotaIPI(produto.getAliquotaIPI());
        imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));

        imposto.calcularTotalImposto();

        item.setImposto(imposto);
    }

    /**
     * Settles the item's sale price. Non-promotional products force the item's promotional flag
     * off. A null or zero sale price is seeded with the list price, so the comparisons below
     * always have a base. Promotional items take the promotional price. Normal items compute a
     * candidate price, which replaces the current one only when one of the three rules below
     * holds; otherwise the current price, such as one set by hand, is kept.
     */
    private void validarCalculoPrecoPromocional(//
        PropostaItem item, //
        final boolean isProdutoPromocional, //
        final BigDecimal precoPromocional, //
        final BigDecimal precoLista, //
        final BigDecimal descEstMin, //
        final int propostaId //
    ) {

        PropostaFilter propostaFilter = new PropostaFilter(propostaId);

        if (!isProdutoPromocional) {

            item.setPromocional(false);
        }

        if (item.getPrecoVenda() == null || CalculadoraBD.isIgualAZero(item.getPrecoVenda())) { // a lógica para definir o preço de acordo do promocional leva em consideração o preço de venda, ele necessariamente não pode ser zero, ou null

            item.setPrecoVenda(precoLista);
        }

        if (item.getPromocional()) { // produto promocional

            if (CalculadoraBD.isIgualAZero(precoPromocional)) {

                throw new ProdutoPrecoPromocionalZeroException();
            }

            // Worked example: a list price of 250 and a promotional price of 230 give 230 as 92%
            // of 250, 100 - 92 = 8, and a percentage of -8.
            BigDecimal acrDesPorcento = CalculadoraConst.HUNDRED.subtract(//
                                            CalculadoraBD.regraDeTres(precoLista, precoPromocional, CalculadoraConst.HUNDRED)) // ex.: 8% de desconto
                                          .negate(); // (se 8% de desconto então -8% de acrescimo-desconto)

            // The surcharge/discount amount is that percentage applied to the list price, so a
            // discount yields a negative amount.
            BigDecimal acrDes = CalculadoraBD.valorPorcentagem(precoLista, acrDesPorcento);

            item.setAcrescimoDescontoPorcento(acrDesPorcento);
            item.setAcrescimoDesconto(acrDes);
            item.setPrecoVenda(precoPromocional);
            // Promotional items carry no prepayment discount amount; only the amount is zeroed,
            // not the stored percentage.
            item.setDescontoPagamentoAntecipado(BigDecimal.ZERO);

        } else { // produto normal

            // Os descontos só podem ser aplicados nos produtos de preço normal
            BigDecimal valorDesconto = CalculadoraBD.valorPorcentagem(precoLista, item.getDescontoPagamentoAntecipadoPorcento());
            item.setDescontoPagamentoAntecipado(valorDesconto);

            // The prepayment discount is a percentage of the list price and is subtracted from it.
            BigDecimal precoVenda = CalculadoraBD.subtrair(precoLista, valorDesconto); // preço sem desconto adicional do estado, apenas o desconto de pagamento

            // Acrescimos/descontos deve ser aplicado no valor de preço de venda (já com desconto de pagamento incluso)
            BigDecimal acresDesc = CalculadoraBD.valorPorcentagem(precoVenda, item.getAcrescimoDescontoPorcento());
            item.setAcrescimoDesconto(acresDesc);

            precoVenda = CalculadoraBD.somar(precoVenda, acresDesc);

            // First rule: the candidate is taken when isBaseMaiorValor holds for the current price
            // against the candidate.
            if (CalculadoraBD.isBaseMaiorValor(item.getPrecoVenda(), precoVenda)) {

                item.setPrecoVenda(precoVenda);
                return;
            }

            // Second rule: the candidate is taken when isBaseMaiorValor holds for the item's
            // percentage against the negated minimum state discount.
            if (CalculadoraBD.isBaseMaiorValor(item.getAcrescimoDescontoPorcento(), descEstMin.negate())) {

                item.setPrecoVenda(precoVenda);
                return;
            }

            // verifica o desconto da condição de pagamento
            CondicaoPagamento condPag = condicaoPagamentoRepository.loadByProposta(propostaFilter);

            if (condPag != null && //
                CalculadoraBD.isBaseMenorValor(item.getDescontoPagamentoAntecipadoPorcento(), condPag.getDesconto())) {

                item.setPrecoVenda(precoVenda);
            }
        }
    }

    /**
     * Links an existing payment condition to an existing proposal. Each existence check throws on
     * failure. No item is recalculated here.
     */
    public void atualizarCondicaoPagamento(final int propostaId, final int condPagId) {
        PropostaFilter propostaFilter = new PropostaFilter(propostaId);
        propostaRepository.validateExists(propostaFilter);
        CondicaoPagamentoFilter condicaoPagamentoFilter = new CondicaoPagamentoFilter(Integer.valueOf(condPagId));
        condicaoPagamentoRepository.validateExists(condicaoPagamentoFilter);

        Proposta proposta = propostaRepository.findOneOrElseThrow(propostaFilter);
        CondicaoPagamento condPag = condicaoPagamentoRepository.findOneOrElseThrow(condicaoPagamentoFilter);

        proposta.setCondicaoPagamento(condPag);

        propostaRepository.saveAndFlush(proposta);
    }

    /**
     * Returns true when no proposal with this id matches the editable statuses, which includes an
     * id that does not exist.
     */
    public boolean bloqueadaParaEdicao(final int propostaId) {
        PropostaFilter propostaFilter = new PropostaFilter(propostaId);
        propostaFilter.addStatusEdicao();
        return propostaRepository.notExists(propostaFilter);
    }

    /**
     * Public entry point for adding one product to a proposal; see the private addItem.
     */
    public int addItem(@NotNull PropostaItemFormDto dto) {
        return this.addItem(dto.propostaId(), dto.produtoId());
    }

    /**
     * Resolves a lead by name: when none matches, a prospect lead owned by the representative is
     * created; otherwise the existing lead's id is reused. A null id at this point throws
     * LeadExistsException.
     */
    private int addProposta(final int representanteId, final String leadNome) {
        LeadFilter leadFilter = new LeadFilter(leadNome);

        Integer leadId = leadRepository.notExists(leadFilter) ? this.addLead(representanteId, leadNome) : leadRepository.findOneId(leadFilter);

        if (leadId == null) {

            throw new LeadExistsException();
        }

        return this.addProposta(representanteId, leadId);
    }

    /**
     * Creates a proposal for an existing lead and returns its id. For a manager, the
     * representative and the regional come from the lead's representative, unless the lead has a
     * client, in which case the regional comes from the client. For anyone else, the caller is the
     * representative and the regional is that of the lead's representative. A lead with a client
     * uses the client's payment condition; otherwise the condition found by the "149" filter is
     * used.
     */
    private int addProposta(final int representanteId, final int leadId) {
        RepresentanteFilter representanteFilter = new RepresentanteFilter(representanteId);
        LeadFilter leadFilter = new LeadFilter(Integer.valueOf(leadId));
        ClienteFilter clienteFilter = new ClienteFilter(leadFilter);

        if (representanteRepository.notExists(representanteFilter)) {

            throw new RepresentanteNotFoundException();
        }

        leadRepository.validateExists(leadFilter); // throw exception -> não existe o lead informado

        boolean isGerente = representanteRepository.isGerente(representanteFilter);
        boolean haveCliente = clienteRepository.exists(clienteFilter);

        Representante representante = isGerente ? representanteRepository.findOneOrElseThrow(new RepresentanteFilter(leadFilter)) : //
            representanteRepository.findOneOrElseThrow(representanteFilter);

        Regional regional = (isGerente && haveCliente) ? regionalRepository.findOneOrElseThrow(new RegionalFilter(clienteFilter)) : //
            regionalRepository.findOneOrElseThrow(new RegionalFilter(new RepresentanteFilter(leadFilter)));

        CondicaoPagamento condicaoPagamento = haveCliente ? condicaoPagamentoRepository.findOneOrElseThrow(new CondicaoPagamentoFilter(clienteFilter)) : //
            condicaoPagamentoRepository.findOneOrElseThrow(new CondicaoPagamentoFilter("149"));
        Lead lead = leadRepository.findOneOrElseThrow(leadFilter);

        Proposta proposta = new Proposta(representante, lead, condicaoPagamento, regional);
        Proposta entity = propostaRepository.saveAndFlush(proposta);

        return entity.getId();
    }

    /**
     * Creates a lead of type PROSPECT owned by the given representative, using the default person
     * type, and returns its generated id.
     */
    private int addLead(final int representanteId, final String nome) {
        RepresentanteFilter representanteFilter = new RepresentanteFilter(representanteId);
        representanteRepository.validateExists(representanteFilter);

        Representante representante = representanteRepository.findOneOrElseThrow(representanteFilter);

        Lead lead = new Lead(representante);

        lead.setNome(nome);
        lead.setTipo(LeadType.PROSPECT);
        lead.setPessoa(PessoaType.getDefault());

        Lead entity = leadRepository.saveAndFlush(lead);

        return entity.getId();
    }

    /**
     * Adds one product as a new item: the proposal and the product must exist, and the product
     * must not already be in the proposal. defaultValues runs before applyProdutoValues. No price
     * calculation or totals update happens here; these run on the item's first edit. The items are
     * renumbered after the save, so the new item receives its position.
     */
    private int addItem(final int propostaId, final int produtoId) {
        PropostaFilter propostaFilter = new PropostaFilter(propostaId);

        propostaRepository.validateExists(propostaFilter); // throw exception -> proposta inválida

        ProdutoFilter produtoFilter = new ProdutoFilter(Integer.valueOf(produtoId));

        produtoRepository.validateExists(produtoFilter); // throw exception -> produto inválido

        this.validateProdutoExistsProposta(propostaId, produtoId); // throw exception -> produto já existe na proposta

        Proposta proposta = propostaRepository.findOneOrElseThrow(propostaFilter);
        Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);

        PropostaItem propostaItem = new PropostaItem(proposta, produto);

        propostaItem.defaultValues();

        propostaItem.applyProdutoValues();

        PropostaItem entity = propostaItemRepository.saveAndFlush(propostaItem);

        this.ajustarOrdenacoes(propostaId);

        return entity.getId();
    }

    /**
     * Duplicates are detected per proposal and product pair, and the exception carries the
     * product's description so the message can name it.
     */
    private void validateProdutoExistsProposta(final int propostaId, final int produtoId) {
        PropostaItemFilter propostaItemFilter = new PropostaItemFilter();

        propostaItemFilter.carregarProposta(propostaId);
        propostaItemFilter.carregarProduto(produtoId);

        if (propostaItemRepository.exists(propostaItemFilter)) {

            String descricao = produtoRepository.filtrarDescricao(propostaItemFilter.getProduto());

            throw new ItemJaExisteException(descricao);
        }
    }

    /**
     * Runs after every add and delete, calling adjustSequencial before adjustItens.
     */
    private void ajustarOrdenacoes(final int propostaId) {
        propostaItemRepository.adjustSequencial(propostaId);
        propostaItemRepository.adjustItens(propostaId);
    }

}
