/*
 * Builds a downloadable spreadsheet template for one proposal, with four sheets: a header
 * (Proposta), an editable line-item grid (Itens), a product catalogue (Produtos) and a hidden
 * state-discount sheet (UF). exportTemplateProposta is the only entry point and drives a fixed
 * build order. Produtos and UF are filled from the repositories first, because the Itens formulas
 * and validations read their names, row counts and cell values. The existing proposal items are
 * then written into the Itens input cells. The Proposta header sums the Itens totals column, then
 * the sheets are reordered and the proposal's export counter is persisted. The style manager lives
 * in an instance field that is rebuilt for each workbook, which is why the entry point is
 * synchronized.
 */
package com.talmevel.plataforma.service.excel;

import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.entity.PropostaItem;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.uf.UfNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.PropostaItemFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.repository.endereco.EnderecoRepository;
import com.talmevel.plataforma.repository.lead.LeadRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.proposta.PropostaRepository;
import com.talmevel.plataforma.repository.propostaitem.PropostaItemRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.excel.ExcelUtil;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFTable;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTTableStyleInfo;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * Spring creates one shared instance of this service, so every request uses the same object and
 * the same styleManager field.
 */
@Service
public class PropostaExcelService {

    private final ProdutoRepository produtoRepository;
    private final PropostaRepository propostaRepository;
    private final LeadRepository leadRepository;
    private final ClienteRepository clienteRepository;
    private final UfRepository ufRepository;
    private final RepresentanteRepository representanteRepository;
    private final EnderecoRepository enderecoRepository;
    private final ContatoRepository contatoRepository;
    private final PropostaItemRepository propostaItemRepository;

    /**
     * Holds the styles for the workbook currently being built; the styles belong to that workbook,
     * so the field is replaced at the start of each export and must not be reused across
     * workbooks.
     */
    private XSSFStyleManager styleManager;

    public PropostaExcelService(final ProdutoRepository produtoRepository,
                                final PropostaRepository propostaRepository,
                                final LeadRepository leadRepository,
                                final ClienteRepository clienteRepository,
                                final UfRepository ufRepository,
                                final RepresentanteRepository representanteRepository,
                                final EnderecoRepository enderecoRepository,
                                final ContatoRepository contatoRepository,
                                final PropostaItemRepository propostaItemRepository) {
        this.produtoRepository = produtoRepository;
        this.propostaRepository = propostaRepository;
        this.leadRepository = leadRepository;
        this.clienteRepository = clienteRepository;
        this.ufRepository = ufRepository;
        this.representanteRepository = representanteRepository;
        this.enderecoRepository = enderecoRepository;
        this.contatoRepository = contatoRepository;
        this.propostaItemRepository = propostaItemRepository;
    }

    /**
     * Returns the finished .xlsx as bytes in memory. The method is synchronized because concurrent
     * exports on the shared instance would overwrite each other's styleManager while their sheets
     * are still being styled.
     */
    public synchronized Resource exportTemplateProposta(final int propostaId) throws IOException {
        final PropostaFilter propostaFilter = new PropostaFilter(propostaId);
        // The proposal and its lead are checked before any workbook work, so an unknown id stops
        // the export before anything is built or counted.
        this.propostaRepository.validateExists(propostaFilter);

        final LeadFilter leadFilter = new LeadFilter(propostaFilter);
        this.leadRepository.validateExists(leadFilter);

        // try-with-resources closes the workbook once its bytes have been copied into the output
        // stream below.
        try (final XSSFWorkbook workbook = new XSSFWorkbook()) {
            this.ajustarPropriedades(workbook);

            // Must be assigned before any sheet is created, since every helper below reads this
            // field for its cell styles.
            this.styleManager = new XSSFStyleManager(workbook);

            // Client leads get a catalogue limited by their client id; any other lead, or a client
            // whose id lookup yields null, gets the full commercial catalogue.
            final boolean isTipoCliente = this.leadRepository.isTipoCliente(leadFilter);
            if (isTipoCliente) {
                final Integer clienteId = this.clienteRepository.findOneId(new ClienteFilter(leadFilter));
                this.createSheetProduto(workbook, clienteId);
            } else {
                this.createSheetProduto(workbook, null);
            }

            // UF has to exist before Itens, because criarPropostaItemValidations reads the numeric
            // discount in UF!B2 and uses it in the error message.
            this.criarSheetUf(workbook, propostaId, isTipoCliente);
            // The sheets are looked up by name here, so these names must match the ones used in
            // createSheetProduto and criarSheetUf.
            this.criarSheetItens(workbook.getSheet("Produtos"), workbook.getSheet("UF"));
            // Runs after criarSheetItens because it writes only into rows and cells that the
            // formula loop has already created.
            this.addItens(workbook.getSheet("Itens"), propostaId);

            // Built after Itens is complete, since the header's total formula uses the last row
            // number of the Itens sheet.
            this.criarProposta(workbook, propostaId, isTipoCliente);

            ExcelUtil.createSerialSheet(this.styleManager);

            // Sheets were created in dependency order (Produtos, UF, Itens, Proposta), so they are
            // moved here into the order the user should see.
            this.ajustarOrdem(workbook);
            // The export counter is saved before the workbook bytes are written to the stream.
            this.exportCount(propostaFilter);

            // The workbook is written fully into memory, and the returned resource wraps that byte
            // array.
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            workbook.write(outputStream);

            return new ByteArrayResource(outputStream.toByteArray());
        }
    }

    /**
     * setSheetOrder works by sheet name, so each sheet must already exist or the call fails; a
     * sheet placed at an index shifts the others along.
     */
    private void ajustarOrdem(final XSSFWorkbook workbook) {
        workbook.setSheetOrder("Proposta", 0);
        workbook.setSheetOrder("Itens", 1);
        workbook.setSheetOrder("Produtos", 2);
        workbook.setSheetOrder("UF", 3);

        // Both the active and the selected tab are set to index 0, so the file opens on Proposta
        // even though it was created last.
        workbook.setActiveSheet(0);
        workbook.setSelectedTab(0);
    }

    /**
     * Fills only the file's document metadata (title, author, description, subject, keywords,
     * category); cell contents are not affected.
     */
    private void ajustarPropriedades(final XSSFWorkbook workbook) {
        final POIXMLProperties.CoreProperties coreProp = workbook.getProperties().getCoreProperties();

        coreProp.setTitle("Proposta Norvale");
        coreProp.setCreator("Plataforma Norvale");
        coreProp.setDescription("Exportado pela plataforma de vendas da Norvale");
        coreProp.setSubjectProperty("Esse template é para ser utilizado na importação de propostas");
        coreProp.setKeywords("Template, Vendas, Excel, Norvale");
        coreProp.setCategory("Comercial, Norvale, CRM");
    }

    /**
     * The logo is placed before the header, because adicionarLogo creates row 0 and sets its
     * height, and the header then reuses that row.
     */
    private void criarProposta(final XSSFWorkbook workbook, final int propostaId, final boolean isTipoCliente) throws IOException {
        final XSSFSheet propostaSheet = workbook.createSheet("Proposta");

        this.adicionarLogo(propostaSheet);
        this.adicionarHeaderProposta(propostaSheet, propostaId);
    }

    /**
     * Writes a five-row header in columns B to D. The representative and lead are required and
     * throw when they are absent. Address and contact may be null, and each has its own
     * placeholder text.
     */
    private void adicionarHeaderProposta(final XSSFSheet propostaSheet, final int propostaId) {
        final Representante representante = this.representanteRepository.findOneOrElseThrow(new RepresentanteFilter(new PropostaFilter(propostaId)));
        final Lead lead = this.leadRepository.findOneOrElseThrow(new LeadFilter(new PropostaFilter(propostaId)));
        final Endereco endereco = this.enderecoRepository.findOneOrElseNull(new EnderecoFilter(new LeadFilter(new PropostaFilter(propostaId))));
        final Contato contato = this.contatoRepository.findOneOrElseNull(new ContatoFilter(new LeadFilter(new PropostaFilter(propostaId))));

        // The Itens sheet must already exist; its name and last row number feed the total formula
        // in C3.
        final XSSFWorkbook workbook = propostaSheet.getWorkbook();
        final XSSFSheet itensSheet = workbook.getSheet("Itens");

        // Row 0 normally already exists from adicionarLogo, so reusing it keeps the 40-point
        // height set there. createRow would replace the row instead.
        XSSFRow row = propostaSheet.getRow(0);
        if (row == null) {
            row = propostaSheet.createRow(0);
        }

        XSSFCell cellB1 = row.getCell(1);
        if (cellB1 == null) {
            cellB1 = row.createCell(1);
        }
        cellB1.setCellValue("FORMULÁRIO DE PROPOSTA");
        cellB1.setCellStyle(this.styleManager.getStringTitleStyle());

        XSSFCell cellC1 = row.getCell(2);
        if (cellC1 == null) {
            cellC1 = row.createCell(2);
        }
        cellC1.setCellValue("Número:");
        cellC1.setCellStyle(this.styleManager.getStringRightStyle());

        XSSFCell cellD1 = row.getCell(3);
        if (cellD1 == null) {
            cellD1 = row.createCell(3);
        }
        cellD1.setCellValue(propostaId);
        cellD1.setCellStyle(this.styleManager.getNumberCenteredStyle());


        XSSFRow row2 = propostaSheet.getRow(1);
        if (row2 == null) {
            row2 = propostaSheet.createRow(1);
        }

        XSSFCell cellB2 = row2.getCell(1);
        if (cellB2 == null) {
            cellB2 = row2.createCell(1);
        }
        cellB2.setCellValue(representante.getNome());
        cellB2.setCellStyle(this.styleManager.getStringCenteredStyle());

        XSSFCell cellC2 = row2.getCell(2);
        if (cellC2 == null) {
            cellC2 = row2.createCell(2);
        }
        cellC2.setCellValue("TOTAL DA PROPOSTA");
        cellC2.setCellStyle(this.styleManager.getStringCenteredStyle());

        // Each label in column C is merged with D for rows 2 to 5, so the text spans both columns;
        // D1 alone holds the proposal number.
        propostaSheet.addMergedRegion(new CellRangeAddress(1, 1, 2, 3));

        XSSFRow row3 = propostaSheet.getRow(2);
        if (row3 == null) {
            row3 = propostaSheet.createRow(2);
        }

        XSSFCell cellB3 = row3.getCell(1);
        if (cellB3 == null) {
            cellB3 = row3.createCell(1);
        }
        cellB3.setCellValue(lead.getNome());
        cellB3.setCellStyle(this.styleManager.getStringCenteredStyle());

        XSSFCell cellC3 = row3.getCell(2);
        if (cellC3 == null) {
            cellC3 = row3.createCell(2, CellType.FORMULA);
        }
        // Itens has rows 0 to 100, with the totals row at index 100, so getLastRowNum gives 100
        // and the formula becomes SUM(Itens!$L$2:$L$100). That covers the 99 item rows (Excel rows
        // 2 to 100) and leaves out the totals row.
        cellC3.setCellFormula("SUM("+ itensSheet.getSheetName() + "!$L$2:$L$" + itensSheet.getLastRowNum() + ")");
        cellC3.setCellStyle(this.styleManager.getMilharCenteredBoldStyle());

        propostaSheet.addMergedRegion(new CellRangeAddress(2, 2, 2, 3));

        XSSFRow row4 = propostaSheet.getRow(3);
        if (row4 == null) {
            row4 = propostaSheet.createRow(3);
        }

        XSSFCell cellB4 = row4.getCell(1);
        if (cellB4 == null) {
            cellB4 = row4.createCell(1);
        }
        cellB4.setCellValue(lead.getCpfOuCnpjComMascara());
        cellB4.setCellStyle(this.styleManager.getStringCenteredStyle());

        XSSFCell cellC4 = row4.getCell(2);
        if (cellC4 == null) {
            cellC4 = row4.createCell(2);
        }
        // A missing contact gives "TEL: Sem Telefone"; otherwise the stored phone is appended
        // after the prefix.
        String telefone = contato == null ? "Sem Telefone" : contato.getTelefone();
        cellC4.setCellValue("TEL: " + telefone);
        cellC4.setCellStyle(this.styleManager.getStringCenteredStyle());

        propostaSheet.addMergedRegion(new CellRangeAddress(3, 3, 2, 3));

        XSSFRow row5 = propostaSheet.getRow(4);
        if (row5 == null) {
            row5 = propostaSheet.createRow(4);
        }

        XSSFCell cellB5 = row5.getCell(1);
        if (cellB5 == null) {
            cellB5 = row5.createCell(1);
        }
        String logradouroCompleto = endereco == null ? "Sem Endereço" : endereco.getLogradouroCompleto();
        cellB5.setCellValue(logradouroCompleto);
        cellB5.setCellStyle(this.styleManager.getStringCenteredStyle());

        XSSFCell cellC5 = row5.getCell(2);
        if (cellC5 == null) {
            cellC5 = row5.createCell(2);
        }
        // A null contact and a blank or whitespace-only email both give "Sem E-mail"; only a
        // non-blank address gets the "E-mail: " prefix.
        String email = contato == null || StringUtils.isBlank(contato.getEmail()) ? "Sem E-mail" : "E-mail: " + contato.getEmail();
        cellC5.setCellValue(email);
        cellC5.setCellStyle(this.styleManager.getStringCenteredStyle());

        propostaSheet.addMergedRegion(new CellRangeAddress(4, 4, 2, 3));

        // Column widths are in 1/256ths of a character, so 15,000 is roughly 58 characters for the
        // name and address column B.
        propostaSheet.setColumnWidth(1, 15_000);
        propostaSheet.setColumnWidth(2, 5_000);

    }

    /**
     * Loads the logo from the classpath and anchors it on cell A1, that is from row 0 and column 0
     * up to the start of row 1 and column 1.
     */
    private void adicionarLogo(final XSSFSheet propostaSheet) throws IOException {
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("static/images/excel/logo.png")) {

            // getResourceAsStream returns null when the resource is not on the classpath, and this
            // is turned into an IOException that aborts the export.
            if (inputStream == null) {
                throw new IOException("Logo não encontrado!");
            }

            final XSSFWorkbook workbook = propostaSheet.getWorkbook();
            final int picture = workbook.addPicture(inputStream, Workbook.PICTURE_TYPE_PNG);

            // Rows and columns are zero-based, so this anchor covers exactly cell A1.
            final XSSFClientAnchor anchor = new XSSFClientAnchor();
            anchor.setRow1(0);
            anchor.setCol1(0);
            anchor.setRow2(1);
            anchor.setCol2(1);

            final XSSFDrawing drawing = propostaSheet.createDrawingPatriarch();

            if (drawing == null) {
                throw new IllegalArgumentException("Não foi possível criar um drawing!");
            }

            final XSSFPicture pict = drawing.createPicture(anchor, picture);
            // Resizing by the factors 1.0 and 1.0 recomputes the picture's size from the image's
            // own dimensions, relative to its top-left anchor.
            pict.resize(1.0, 1.0);

            XSSFRow row = propostaSheet.getRow(0);
            if (row == null) {
                row = propostaSheet.createRow(0);
            }
            // Makes row 1 taller and column A wider so the logo has room; the header later reuses
            // this same row.
            row.setHeightInPoints(40);
            propostaSheet.setColumnWidth(0, 7_000);
        }
    }

    /**
     * Writes one data row, under the header, with the state code, the negated state discount and
     * the minimum sale value. The source depends on the lead type: client leads use the main
     * client's UF and a discount "com margem", other leads use their own UF and discount.
     */
    private void criarSheetUf(final XSSFWorkbook workbook, final int propostaId, final boolean isTipoCliente) {
        final XSSFSheet sheet = Objects.requireNonNull(workbook).createSheet("UF");

        final Uf uf;
        final BigDecimal descontoEstado;

        if (isTipoCliente) {
            final ClienteFilter clienteFilter = new ClienteFilter(new LeadFilter(new PropostaFilter((propostaId))));

            uf = this.ufRepository.loadByClientePrincipal(clienteFilter);
            descontoEstado = this.clienteRepository.descontoEstadoComMargem(clienteFilter);
        } else {
            final LeadFilter leadFilter = new LeadFilter(new PropostaFilter(propostaId));
            uf = this.ufRepository.loadByLead(leadFilter);
            descontoEstado = this.leadRepository.getDescontoEstado(leadFilter);
        }

        // The check runs only after both the UF and the discount have been loaded; without a UF no
        // sheet data is written and the export fails.
        if (uf == null) {
            throw new UfNotFoundException();
        }

        // The header row takes row 0, so the data row is created at index 1 (Excel row 2). Itens
        // refers to UF!$B$2 in absolute terms, so the discount must stay in that cell.
        ExcelUtil.createHeadersCells(this.styleManager, sheet, new String[]{"Sigla", "Desconto Estado %", "Valor Mínimo de Venda"});

        final XSSFRow row = sheet.createRow(1);
        XSSFCell cell = row.createCell(0);
        cell.setCellValue(uf.getSigla());
        cell.setCellStyle(this.styleManager.getStringStyle());

        cell = row.createCell(1);
        // The discount is stored negated so it fits the sign used in Itens, where negative
        // percentages are discounts. For example, a state discount of 7.5 is stored as -7.5, and
        // the Itens validation then allows any value from -7.5 up.
        cell.setCellValue(descontoEstado.negate().doubleValue());
        cell.setCellStyle(this.styleManager.getDecimalStyle());

        cell = row.createCell(2);
        cell.setCellValue(uf.getValorMinimoVenda().doubleValue());
        cell.setCellStyle(this.styleManager.getMilharStyle());

        // The sheet is protected with a fixed password written inline in the code.
        sheet.protectSheet(".dAv1=4eK-^rmHTMidBe^ExRh*r^WR");

        // The sheet is hidden from the tab bar but still exists, so Itens formulas and validations
        // can go on referring to it.
        workbook.setSheetHidden(workbook.getSheetIndex(sheet), true);
    }

    /**
     * Lists the products the lead may buy, one per row from row 1, in the column order Código,
     * Descrição, Múltiplo, Preço, IPI. The VLOOKUP column indexes in
     * criarPropostaItemFuncoesCalculos depend on that order.
     */
    private void createSheetProduto(final XSSFWorkbook workbook, final Integer clienteId) {
        final XSSFSheet sheet = Objects.requireNonNull(workbook).createSheet("Produtos");

        ExcelUtil.createHeadersCells(this.styleManager, sheet, new String[]{"Código", "Descrição", "Múltiplo", "Preço", "IPI Alíquota"});

        List<Produto> produtos;

        // A null clienteId means no client restriction: every commercial product is listed.
        // Otherwise the filter is narrowed to that client's products.
        if (clienteId == null) {
            produtos = this.findAllProdutosComerciais(null);
        } else {
            produtos = this.findAllProdutosComerciais(new ProdutoFilter(new ClienteProdutoFilter(new ClienteFilter(clienteId))));
        }

        // Row 0 holds the headers, so the products start at index 1 (Excel row 2), which is where
        // the ranges $A$2 used by Itens begin.
        int rownum = 1;

        for (final Produto produto : produtos) {
            final XSSFRow row = sheet.createRow(rownum++);

            int cellnum = 0;

            XSSFCell cell = row.createCell(cellnum++);
            cell.setCellValue(produto.getCodigo_SB1010());
            cell.setCellStyle(this.styleManager.getStringStyle());

            cell = row.createCell(cellnum++);
            cell.setCellValue(produto.getDescricao());
            cell.setCellStyle(this.styleManager.getStringStyle());

            cell = row.createCell(cellnum++);
            cell.setCellValue(produto.getMultiplo());
            cell.setCellStyle(this.styleManager.getNumberStyle());

            cell = row.createCell(cellnum++);
            cell.setCellValue(produto.getPrecoVenda().doubleValue());
            cell.setCellStyle(this.styleManager.getMilharStyle());

            cell = row.createCell(cellnum);
            cell.setCellValue(produto.getAliquotaIPI().doubleValue());
            cell.setCellStyle(this.styleManager.getDecimalStyle());
        }

        // The table covers the header row plus every product row, columns A to E; getLastRowNum
        // equals the number of products, because the header is at index 0.
        this.criarProdutoItemTable(sheet, 0, sheet.getLastRowNum());
        this.ajustarProdutoLarguraColuna(sheet);
        // The catalogue is protected so the lookup source cannot be edited in the spreadsheet.
        sheet.protectSheet("c_AZl-ovl_avuT$=h30Ey!2L3esDakED");
    }

    /**
     * A null filter is replaced by an unrestricted ProdutoFilter, so both call paths go through
     * the same sales-restriction step.
     */
    private List<Produto> findAllProdutosComerciais(ProdutoFilter filter) {
        if (filter == null) {
            filter = new ProdutoFilter();
        }

        // carregarRestricoesVenda is applied to the filter before the query, whether the filter is
        // the default one or the client one.
        filter.carregarRestricoesVenda();

        return this.produtoRepository.findAll(filter);
    }

    /**
     * Builds the empty item grid: headers, validations on the three input columns, per-row
     * formulas, a table and a totals row. Both source sheets must already be filled, because their
     * row counts and the UF discount value are read at this point.
     */
    private void criarSheetItens(final XSSFSheet produtoSheet, final XSSFSheet ufSheet) {
        Objects.requireNonNull(produtoSheet);
        Objects.requireNonNull(ufSheet);

        final XSSFSheet itensSheet = produtoSheet.getWorkbook().createSheet("Itens");

        final String[] headers = new String[]{"Seq.", "Código Produto", "Descrição Produto", "Múltiplo", "Quantidade",
                "Valor Unitário", "Desconto / Acréscimo %", "Valor", "Valor Total", "IPI %",
                "IPI Valor", "Valor Total Fatura"};

        ExcelUtil.createHeadersCells(this.styleManager, itensSheet, headers);

        int rownum = 1;
        // With rownum 1, maxRowSize is 100. The formula loop fills indexes 1 to 99 (99 item rows),
        // and index 100 becomes the totals row.
        int maxRowSize = rownum + 99;

        // Validations are added first and do not depend on the rows existing; the formula step
        // then creates the rows and cells.
        this.criarPropostaItemValidations(itensSheet, produtoSheet, ufSheet, rownum, maxRowSize);
        this.criarPropostaItemFuncoesCalculos(itensSheet, produtoSheet, rownum, maxRowSize);
        this.criarPropostaItemTable(itensSheet, 0, maxRowSize);

        this.ajustarPropostaItemLarguraColuna(itensSheet);
        // The Itens sheet is protected as well; the code, quantity and discount cells are the only
        // ones given the Unlock styles.
        itensSheet.protectSheet("QI/<S*9z[6I@SLqq[V<`l8/CM0D?>)");
    }

    /**
     * Writes the proposal's existing items into the input cells (code, quantity, discount) of the
     * template rows, one item per row from row 1. The formula cells then work out the rest when
     * the file is opened.
     */
    private void addItens(final XSSFSheet itensSheet, final int propostaId) {
        Objects.requireNonNull(itensSheet);

        final PropostaItemFilter itensFilter = new PropostaItemFilter(new PropostaFilter(propostaId));

        // With no items the grid stays empty, and the repository is not asked for the list.
        if (this.propostaItemRepository.notExists(itensFilter)) {
            return;
        }

        final List<PropostaItem> itens = this.propostaItemRepository.findAll(itensFilter);
        int count = 1;

        for (final PropostaItem i : itens) {

            // Only 99 item rows exist (indexes 1 to 99), so any items after the 99th are not
            // written.
            if (count > 99) {
                return;
            }

            // The row was created by criarPropostaItemFuncoesCalculos, and so were its cells 0 to
            // 11; that is why getCell below returns an existing cell without a null check.
            final XSSFRow row = itensSheet.getRow(count++);
            if (row == null) {
                return;
            }

            // The product is looked up one item at a time, by the item's id, to get its code,
            // which drives every VLOOKUP in the row.
            final Produto produto = this.produtoRepository.findOneOrElseThrow(new ProdutoFilter(new PropostaItemFilter(i.getId())));

            XSSFCell cellCodigo = row.getCell(1);
            cellCodigo.setCellValue(produto.getCodigo_SB1010());

            XSSFCell cellQuantidade = row.getCell(4);
            // intValue drops any fractional part, so a stored quantity of 12.7 is written as 12.
            cellQuantidade.setCellValue(i.getQuantidade().intValue());

            XSSFCell cellDesconto = row.getCell(6);
            // The stored percentage is written unchanged and uses the same sign as the sheet:
            // negative values are discounts, positive values are surcharges.
            cellDesconto.setCellValue(i.getAcrescimoDescontoPorcento().doubleValue());
        }
    }

    /**
     * Columns 3 (Múltiplo) and 9 (IPI %) keep the default width.
     */
    private void ajustarPropostaItemLarguraColuna(final XSSFSheet itensSheet) {
        itensSheet.setColumnWidth(0, 1_200);
        itensSheet.setColumnWidth(1, 5_000);
        itensSheet.setColumnWidth(2, 15_000);
        itensSheet.setColumnWidth(4, 3_000);
        itensSheet.setColumnWidth(5, 5_000);
        itensSheet.setColumnWidth(6, 7_000);
        itensSheet.setColumnWidth(7, 5_000);
        itensSheet.setColumnWidth(8, 5_000);
        itensSheet.setColumnWidth(10, 3_000);
        itensSheet.setColumnWidth(11, 5_000);
    }

    /**
     * Column 2 (Múltiplo) keeps the default width.
     */
    private void ajustarProdutoLarguraColuna(final XSSFSheet produtoSheet) {
        produtoSheet.setColumnWidth(0, 5_000);
        produtoSheet.setColumnWidth(1, 15_000);
        produtoSheet.setColumnWidth(3, 5_000);
        produtoSheet.setColumnWidth(4, 5_000);
    }

    /**
     * Código = Deve ser válido em relação aos dados da planilha
     * Quantidade = Deve ser múltiplo do produto e não menor que o múltiplo
     * Desconto = Não pode ser menor que o valor da aba UF (desconto estado)
     */
    private void criarPropostaItemValidations(final XSSFSheet itensSheet, final XSSFSheet produtoSheet, final XSSFSheet ufSheet, final int rownum, final int maxRowSize) {
        // getLastRowNum is zero-based and the first product is at Excel row 2, so adding 1 gives
        // the last Excel row. For example, 50 products give $A$2:$A$51.
        final String codigosRange = produtoSheet.getSheetName() + "!$A$2:$A$" + (produtoSheet.getLastRowNum() + 1);

        final XSSFDataValidationHelper validationHelper = new XSSFDataValidationHelper(produtoSheet);
        final DataValidationConstraint constraint = validationHelper.createFormulaListConstraint(codigosRange);
        final CellRangeAddressList addressList = new CellRangeAddressList(rownum, maxRowSize, 1, 1);
        final DataValidation codigoValidationData = validationHelper.createValidation(constraint, addressList);
        codigoValidationData.createErrorBox("Erro", "Este valor não corresponde a algum código de produto permitido!");
        codigoValidationData.setShowErrorBox(true);
        itensSheet.addValidationData(codigoValidationData);

        // Converts the zero-based start row to the one-based Excel row. The custom formulas are
        // written for the first cell of each range and shift relatively down to row 101.
        final int rowFormula = rownum + 1;

        // The quantity must be a positive multiple of the product's multiple. For a multiple of 6,
        // 12 passes, 9 fails the MOD test, and 0 fails because 0 >= 6 is false.
        final DataValidationConstraint quantidadeValidation = validationHelper.createCustomConstraint("AND(MOD(E" + rowFormula + ", D" + rowFormula + ")=0, E" + rowFormula + ">=D" + rowFormula + ")");
        final CellRangeAddressList quantidadeAddressList = new CellRangeAddressList(rownum, maxRowSize, 4, 4);
        final DataValidation quantidadeValidationData = validationHelper.createValidation(quantidadeValidation, quantidadeAddressList);
        quantidadeValidationData.createErrorBox("Erro", "A quantidade deve ser divisível pelo múltiplo");
        quantidadeValidationData.setShowErrorBox(true);
        itensSheet.addValidationData(quantidadeValidationData);

        // Reads the numeric value that criarSheetUf wrote at index 1, column 1 (UF!B2), so the
        // value can appear in the error text; the constraint itself refers to the cell.
        final XSSFCell descontoMaximoCell = ufSheet.getRow(1).getCell(1);
        final double descontoMaximoValor = descontoMaximoCell.getNumericCellValue();
        final String descontoMaximoFormula = ufSheet.getSheetName() + "!$B$2";

        // The discount column must be greater than or equal to the negated state discount in
        // UF!$B$2. For example, with -7.5 stored there, -5 and +3 pass and -10 is rejected.
        final DataValidationConstraint descontoValidation = validationHelper.createCustomConstraint("G" + rowFormula + " >= " + descontoMaximoFormula);
        final CellRangeAddressList descontoAddressList = new CellRangeAddressList(rownum, maxRowSize, 6, 6);
        final DataValidation descontoValidationData = validationHelper.createValidation(descontoValidation, descontoAddressList);
        descontoValidationData.createErrorBox("Erro", "O desconto não pode ser maior que: " + descontoMaximoValor);
        descontoValidationData.setShowErrorBox(true);
        itensSheet.addValidationData(descontoValidationData);
    }

    /**
     * Creates every cell of rows rownum to maxRowSize - 1 with its style, writes the lookup and
     * price formulas, and adds a totals row at maxRowSize. Each formula row returns "" or 0 while
     * column B is blank, so unused rows add nothing to the totals.
     */
    private void criarPropostaItemFuncoesCalculos(final XSSFSheet itensSheet, final XSSFSheet produtoSheet, final int rownum, final int maxRowSize) {
        // The number of the last Excel row of the catalogue; it closes every VLOOKUP range below.
        final int lastRowNum = produtoSheet.getLastRowNum() + 1;

        for (int i = rownum; i < maxRowSize; i++) {
            XSSFRow row = itensSheet.getRow(i);
            if (row == null) {
                row = itensSheet.createRow(i);
            }

            // Adicionar fórmulas nas colunas calculadas
            XSSFCell cellSequencial = row.createCell(0, CellType.FORMULA);
            // Excel row 2 gives 2 - 1 = 1, so the sequence starts at 1 whatever the row index.
            cellSequencial.setCellFormula("ROW()-" + rownum);
            cellSequencial.setCellStyle(this.styleManager.getNumberCenteredStyle());

            // Código Produto (preenchido manualmente)
            XSSFCell cellCodigo = row.createCell(1);
            // Only the Unlock styles are used on the code, quantity and discount columns, which
            // are the only inputs in the row.
            cellCodigo.setCellStyle(this.styleManager.getStringUnlockStyle());

            // Descrição Produto
            XSSFCell cellDescricao = row.createCell(2, CellType.FORMULA);
            // Every formula uses i + 1 because POI rows are zero-based and Excel references are
            // one-based. The exact-match lookup takes column 2 of the catalogue.
            cellDescricao.setCellFormula("IF(OR(ISBLANK(B" + (i + 1) + "), B" + (i + 1) + "=\"\"), \"\", VLOOKUP(B" + (i + 1) + ", " + produtoSheet.getSheetName() + "!$A$2:$D$" + lastRowNum + ", 2, FALSE))");
            cellDescricao.setCellStyle(this.styleManager.getStringStyle());

            // Multiplo
            final XSSFCell cellMultiplo = row.createCell(3, CellType.FORMULA);
            // Column 3 of A:C is Múltiplo; a blank code gives 0, which the quantity validation
            // then compares against.
            cellMultiplo.setCellFormula("IF(OR(ISBLANK(B" + (i + 1) + "), B" + (i + 1) + "=\"\"), 0, VLOOKUP(B" + (i + 1) + ", " + produtoSheet.getSheetName() + "!$A$2:$C$" + lastRowNum + ", 3, FALSE))");
            cellMultiplo.setCellStyle(this.styleManager.getNumberStyle());

            // Quantidade (preenchido manualmente)
            XSSFCell cellQuantidade = row.createCell(4);
            cellQuantidade.setCellStyle(this.styleManager.getNumberUnlockStyle());

            // Valor Unitário
            XSSFCell cellValorUnitario = row.createCell(5, CellType.FORMULA);
            // Column 4 of A:D is Preço, the unit price before any discount or surcharge.
            cellValorUnitario.setCellFormula("IF(OR(ISBLANK(B" + (i + 1) + "), B" + (i + 1) + "=\"\"), 0, VLOOKUP(B" + (i + 1) + ", " + produtoSheet.getSheetName() + "!$A$2:$D$" + lastRowNum + ", 4, FALSE))");
            cellValorUnitario.setCellStyle(this.styleManager.getMilharStyle());

            // Desconto / Acréscimo
            XSSFCell cellDesconto = row.createCell(6);
            cellDesconto.setCellStyle(this.styleManager.getFourDecimalUnlockStyle());

            // Valor
            XSSFCell cellValor = row.createCell(7, CellType.FORMULA);
            // Works out as F + F*G/100. For example, F=100 with G=-5 gives 95, and G=10 gives 110.
            cellValor.setCellFormula("IF(OR(ISBLANK(B" + (i + 1) + "), B" + (i + 1) + "=\"\"), 0, F" + (i + 1) + " - (F" + (i + 1) + " * (G" + (i + 1) + " * -1) / 100))");
            cellValor.setCellStyle(this.styleManager.getMilharStyle());

            // Valor Total
            XSSFCell cellValorTotal = row.createCell(8, CellType.FORMULA);
            // The unit value is rounded to cents before it is multiplied. For example, H=95 and
            // E=12 give 1140.
            cellValorTotal.setCellFormula("IF(OR(ISBLANK(B" + (i + 1) + "), B" + (i + 1) + "=\"\"), 0, ROUND(H" + (i + 1) + ", 2) * E" + (i + 1) + ")");
            cellValorTotal.setCellStyle(this.styleManager.getMilharStyle());

            // IPI %
            XSSFCell cellAliquotaIPI = row.createCell(9, CellType.FORMULA);
            cellAliquotaIPI.setCellFormula("IF(OR(ISBLANK(B" + (i + 1) + "), B" + (i + 1) + "=\"\"), 0, VLOOKUP(B" + (i + 1) + ", " + produtoSheet.getSheetName() + "!$A$2:$E$" + lastRowNum + ", 5, FALSE))");
            cellAliquotaIPI.setCellStyle(this.styleManager.getDecimalStyle());

            // IPI Valor
            XSSFCell cellValorIPI = row.createCell(10, CellType.FORMULA);
            // The line total is rounded and then multiplied by the IPI rate. For example, I=1140
            // and J=10 give 114.
            cellValorIPI.setCellFormula("IF(OR(ISBLANK(B" + (i + 1) + "), B" + (i + 1) + "=\"\"), 0, ROUND(I" + (i + 1) + ", 2) * (J" + (i + 1) + ") / 100)");
            cellValorIPI.setCellStyle(this.styleManager.getMilharStyle());

            // Valor Total Fatura
            XSSFCell cellValorTotalFatura = row.createCell(11, CellType.FORMULA);
            // The invoice total is the rounded line total plus the rounded IPI. For example, 1140
            // + 114 = 1254. Column L is the one summed by the totals row and by the Proposta
            // header.
            cellValorTotalFatura.setCellFormula("IF(OR(ISBLANK(B" + (i + 1) + "), B" + (i + 1) + "=\"\"), 0, ROUND(I" + (i + 1) + ", 2) + ROUND(K" + (i + 1) + ", 2))");
            cellValorTotalFatura.setCellStyle(this.styleManager.getMilharStyle());
        }

        // Linha de soma total
        XSSFRow totaisRow = itensSheet.getRow(maxRowSize);
        if (totaisRow == null) {
            totaisRow = itensSheet.createRow(maxRowSize);
        }

        XSSFCell totaisLabel = totaisRow.createCell(10);
        totaisLabel.setCellValue("Total: ");
        totaisLabel.setCellStyle(this.styleManager.getStringRightStyle());

        XSSFCell sumValorTotalCell = totaisRow.createCell(11, CellType.FORMULA);
        // With rownum 1 and maxRowSize 100 this gives SUM(L2:L100), which is every item row and
        // leaves out the totals row itself at Excel row 101.
        sumValorTotalCell.setCellFormula("SUM(L" + (rownum + 1) + ":L" + maxRowSize + ")");
        sumValorTotalCell.setCellStyle(this.styleManager.getMilharStyle());
    }

    /**
     * The table spans from the header row through lastRow across columns A to L (0 to 11); the
     * caller passes maxRowSize, so the table also covers the totals row.
     */
    private void criarPropostaItemTable(final XSSFSheet itensSheet, final int firstRow, final int lastRow) {
        final XSSFTable table = itensSheet.createTable(itensSheet.getWorkbook().getCreationHelper().createAreaReference(new CellReference(firstRow, 0), new CellReference(lastRow, 11)));
        table.setName("PropostaItensTable");
        // Table names must be unique within a workbook, so the Produtos table uses different
        // names.
        table.setDisplayName("ItensTable");

        final CTTableStyleInfo tableStyle = table.getCTTable().addNewTableStyleInfo();
        tableStyle.setName("TableStyleMedium16");
        tableStyle.setShowColumnStripes(false);
        tableStyle.setShowRowStripes(true);
    }

    /**
     * Covers the catalogue's five columns, A to E, from the header row to the last product row.
     */
    private void criarProdutoItemTable(final XSSFSheet produtoSheet, final int firstRow, final int lastRow) {
        final XSSFTable table = produtoSheet.createTable(produtoSheet.getWorkbook().getCreationHelper().createAreaReference(new CellReference(firstRow, 0), new CellReference(lastRow, 4)));
        table.setName("ProdutosItensTable");
        table.setDisplayName("ProdutosTable");

        final CTTableStyleInfo tableStyle = table.getCTTable().addNewTableStyleInfo();
        tableStyle.setName("TableStyleMedium16");
        tableStyle.setShowColumnStripes(false);
        tableStyle.setShowRowStripes(true);
    }

    /**
     * The proposal is checked again, loaded, and has its Excel export counter increased by
     * addExcelExports. saveAndFlush writes the change to the database immediately, before the
     * workbook bytes are produced.
     */
    private void exportCount(final PropostaFilter propostaFilter) {
        Objects.requireNonNull(propostaFilter);
        this.propostaRepository.validateExists(propostaFilter);

        final Proposta proposta = this.propostaRepository.findOneOrElseThrow(propostaFilter);
        proposta.addExcelExports();
        this.propostaRepository.saveAndFlush(proposta);
    }
}
