/*
 * Turns a price-list filter into a downloadable spreadsheet of product prices, tax rates and
 * packaging measures. exportListaPrecoProduto rejects a missing filter, prepares it, has one
 * repository validate it, then loads the report rows through the other and hands them to the
 * inherited export with two fixed names. The two overridden superclass hooks supply the header
 * array and fill one sheet row per item, taking cell styles from the inherited styleManager. The
 * cell order in addItens has to stay aligned by position with HEADER_LISTA_PRECO_PRODUTO, since
 * nothing else ties a value to its heading.
 */
package com.talmevel.plataforma.service.excel;

import com.talmevel.plataforma.constants.excel.HeadersRelatoriosExcelConst;
import com.talmevel.plataforma.dto.report.ImpostosPrecoListaReportDto;
import com.talmevel.plataforma.exception.excel.ExcelVazioException;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.util.List;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
@NullMarked
public class ListaPrecoProdutoExcelService extends AbstractExcelReportService<ImpostosPrecoListaReportDto> {

    /**
     * Both repository fields have the same type: this one is used only to validate the filter,
     * while repositoryImposto runs the export query.
     */
    private final ImpostosAvantRepository impostosAvantRepository;
    private final ImpostosAvantRepository repositoryImposto;

    /**
     * Spring supplies both arguments through this constructor, as it is the only one the service
     * declares.
     */
    public ListaPrecoProdutoExcelService(
            final ImpostosAvantRepository impostosAvantRepository,
            ImpostosAvantRepository repositoryImposto) {
        this.impostosAvantRepository = impostosAvantRepository;
        this.repositoryImposto = repositoryImposto;
    }

    /**
     * A null filter fails at once with ExcelVazioException, so no validation or query ever runs
     * without criteria.
     */
    public Resource exportListaPrecoProduto(@Nullable ImpostosAvantFilter filtro) {
        if (filtro == null) throw new ExcelVazioException();

        // The filter is prepared for export before anything reads it, so the validation and the
        // query below both see the same adjusted criteria.
        filtro.carregarExport();
        // Validation runs before the data query, so any rejection it raises ends the request
        // before rows are loaded.
        impostosAvantRepository.validateHaveListaPrecoReportExcel(filtro);

        List<ImpostosPrecoListaReportDto> dtoList = repositoryImposto.precoListaExport(filtro);

        // The inherited export builds the returned resource from these rows and the two fixed
        // names given here.
        return export(dtoList, "Lista_Preco_Produto", "Avant_Lista_Preco_Produto");
    }

    @Override
    protected String[] getHeaders() {
        // The constant is returned as is; its length and order define the columns that addItens
        // fills, one cell per heading.
        return HeadersRelatoriosExcelConst.HEADER_LISTA_PRECO_PRODUTO;
    }

    @Override
    protected void addItens(List<ImpostosPrecoListaReportDto> dtoItens, XSSFSheet sheet) {
        // Styles are built from the sheet's own workbook when none exist yet, so every style
        // applied below belongs to the workbook being written.
        if (styleManager == null) {
            styleManager = new XSSFStyleManager(sheet.getWorkbook());
        }
        // An empty list adds no rows and leaves the sheet with only what it already held.
        dtoItens.forEach(
                item -> {
                    // Each item is appended below the sheet's current last row, so rows follow
                    // list order and land beneath whatever the sheet already holds, such as a
                    // header row.
                    final var row = sheet.createRow(sheet.getLastRowNum() + 1);
                    // Positions come from this counter, incremented after each cell: the first
                    // cell lands in column 0, the fourth (price) in column 3, and the thirty-sixth
                    // and last (image link) in column 35, which reads the counter without
                    // incrementing it because no column follows. Inserting or removing a cell
                    // shifts every later column, so the header constant must change in step.
                    int cIndex = 0;
                    // Tipo Cliente
                    var tipoCliente = row.createCell(cIndex++, CellType.STRING);
                    tipoCliente.setCellStyle(styleManager.getStringCenteredStyle());
                    // The column shows the type's display name from getNome(), not the enum
                    // constant's name.
                    tipoCliente.setCellValue(item.tipo().getNome());
                    // Codigo Produto
                    var codigoProduto = row.createCell(cIndex++, CellType.STRING);
                    codigoProduto.setCellStyle(styleManager.getStringCenteredStyle());
                    codigoProduto.setCellValue(item.codigoProduto());
                    // Codigo Comercial (descricao do produto)
                    var codigoComercialAvant = row.createCell(cIndex++, CellType.STRING);
                    codigoComercialAvant.setCellStyle(styleManager.getStringCenteredStyle());
                    codigoComercialAvant.setCellValue(item.descricaoProduto());
                    // Preco
                    var preco = row.createCell(cIndex++, CellType.NUMERIC);
                    // Price is the only currency cell, aligned right; decimal measures use the
                    // decimal style, and whole-number quantities use the number style.
                    preco.setCellStyle(styleManager.getCurrencyRightStyle());
                    // The class is @NullMarked, so the item's numeric accessors are treated as
                    // non-null and converted with doubleValue() without further checks.
                    preco.setCellValue(item.precoVenda().doubleValue());
                    // Aliq IPI
                    var aliqIpi = row.createCell(cIndex++, CellType.NUMERIC);
                    aliqIpi.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    aliqIpi.setCellValue(item.ipi().doubleValue());
                    // NCM
                    var codigoNcm = row.createCell(cIndex++, CellType.STRING);
                    codigoNcm.setCellStyle(styleManager.getStringCenteredStyle());
                    // NCM and EAN are written as text cells, so leading zeros in the codes are
                    // kept instead of being lost to numeric conversion.
                    codigoNcm.setCellValue(item.codigoNCM());
                    // EAN
                    var codigoBarras = row.createCell(cIndex++, CellType.STRING);
                    codigoBarras.setCellStyle(styleManager.getStringCenteredStyle());
                    codigoBarras.setCellValue(item.codigoBarras());
                    // ALIQ ICMS ORIGEM
                    var aliqIcmsOrigem = row.createCell(cIndex++, CellType.NUMERIC);
                    aliqIcmsOrigem.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    aliqIcmsOrigem.setCellValue(item.aliquotaICMSOrigem().doubleValue());
                    // ALIQ ICMS ST ESTIMADA
                    var stEstimada = row.createCell(cIndex++, CellType.NUMERIC);
                    stEstimada.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    // The estimated ST rate column is filled from the item's destination ICMS
                    // rate.
                    stEstimada.setCellValue(item.aliquotaICMSDestino().doubleValue());
                    // QTD FATURAMENTO MULTIPLO
                    var multiploFaturamento = row.createCell(cIndex++, CellType.NUMERIC);
                    multiploFaturamento.setCellStyle(styleManager.getNumberCenteredStyle());
                    // intValue() drops any fractional part, so a multiple of 12.7 would be written
                    // as 12; the box quantities and the stock figure below are truncated the same
                    // way.
                    multiploFaturamento.setCellValue(item.multiplo().intValue());
                    // COMPRIMENTO EMB INDIVIDUAL
                    var combEmbIndividual = row.createCell(cIndex++, CellType.NUMERIC);
                    combEmbIndividual.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    combEmbIndividual.setCellValue(item.compEmbIndividual().doubleValue());
                    // LARG EMB INDIVIDUAL
                    var largEmbIndividual = row.createCell(cIndex++, CellType.NUMERIC);
                    largEmbIndividual.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    largEmbIndividual.setCellValue(item.largEmbIndividual().doubleValue());
                    // ALT EMB INDIVIDUAL
                    var altEmbIndividual = row.createCell(cIndex++, CellType.NUMERIC);
                    altEmbIndividual.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    altEmbIndividual.setCellValue(item.altEmbIndividual().doubleValue());
                    // CBM EMB INDIVIDUAL
                    var cbmEmbIndividual = row.createCell(cIndex++, CellType.NUMERIC);
                    cbmEmbIndividual.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    cbmEmbIndividual.setCellValue(item.cbmEmbIndividual().doubleValue());
                    // PESO BRUTO EMB INDIVIDUAL
                    var pesoBrutoEmbIndividual = row.createCell(cIndex++, CellType.NUMERIC);
                    pesoBrutoEmbIndividual.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    pesoBrutoEmbIndividual.setCellValue(item.pesoBrutoEmbIndividual().doubleValue());
                    // Peso liquído EMB Individual
                    var pesoLiquidoEmbIndividual = row.createCell(cIndex++, CellType.NUMERIC);
                    pesoLiquidoEmbIndividual.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    pesoLiquidoEmbIndividual.setCellValue(item.pesoLiqEmbIndividual().doubleValue());
                    // COD BARRAS CX INTERNA
                    var codBarrasCxInterna = row.createCell(cIndex++, CellType.NUMERIC);
                    codBarrasCxInterna.setCellStyle(styleManager.getStringCenteredStyle());
                    codBarrasCxInterna.setCellValue(item.codBarraCxInterna());
                    // COMPRIMENTO CX INTERNA
                    var compCxInterna = row.createCell(cIndex++, CellType.NUMERIC);
                    compCxInterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    compCxInterna.setCellValue(item.compCxInterna().doubleValue());
                    // LARG CX INTERNA
                    var largCxInterna = row.createCell(cIndex++, CellType.NUMERIC);
                    largCxInterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    largCxInterna.setCellValue(item.largCxInterna().doubleValue());
                    // ALT CX INTERNA
                    var altCxInterna = row.createCell(cIndex++, CellType.NUMERIC);
                    altCxInterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    altCxInterna.setCellValue(item.altCxInterna().doubleValue());
                    // QTD IND CX INTERNA
                    var qtdCxInterna = row.createCell(cIndex++, CellType.NUMERIC);
                    qtdCxInterna.setCellStyle(styleManager.getNumberCenteredStyle());
                    qtdCxInterna.setCellValue(item.qtdCxInterna().intValue());
                    // CBM CX INTERNA
                    var cbmCxInterna = row.createCell(cIndex++, CellType.NUMERIC);
                    cbmCxInterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    cbmCxInterna.setCellValue(item.cbmCxInterna().doubleValue());
                    // PESO BRUTO CX INTERNA
                    var pesoBrutoCxInterna = row.createCell(cIndex++, CellType.NUMERIC);
                    pesoBrutoCxInterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    pesoBrutoCxInterna.setCellValue(item.pesoBrutoCxInterna().doubleValue());
                    // PESO LIQUIDO CX INTERNA
                    var pesoLiquidoCxInterna = row.createCell(cIndex++, CellType.NUMERIC);
                    pesoLiquidoCxInterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    pesoLiquidoCxInterna.setCellValue(item.pesoLiquidoCxInterna().doubleValue());
                    // COD BARRAS CX EXTERNA
                    var codBarrasCxExterna = row.createCell(cIndex++, CellType.STRING);
                    codBarrasCxExterna.setCellStyle(styleManager.getStringCenteredStyle());
                    codBarrasCxExterna.setCellValue(item.codBarrasCxExterna());
                    // COMPRIMENTO CX EXTERNA
                    var compCxExterna = row.createCell(cIndex++, CellType.NUMERIC);
                    compCxExterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    compCxExterna.setCellValue(item.compCxExterna().doubleValue());
                    // LARG CX EXTERNA
                    var largCxExterna = row.createCell(cIndex++, CellType.NUMERIC);
                    largCxExterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    largCxExterna.setCellValue(item.largCxExterna().doubleValue());
                    // ALT CX EXTERNA
                    var altCxExterna = row.createCell(cIndex++, CellType.NUMERIC);
                    altCxExterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    altCxExterna.setCellValue(item.altCxExterna().doubleValue());
                    // QTD IND CX EXTERNA
                    var quantidadeCxExterna = row.createCell(cIndex++, CellType.NUMERIC);
                    quantidadeCxExterna.setCellStyle(styleManager.getNumberCenteredStyle());
                    quantidadeCxExterna.setCellValue(item.qtdCxExterna().intValue());
                    // CBM CX EXTERNA
                    var cbmCxExterna = row.createCell(cIndex++, CellType.NUMERIC);
                    cbmCxExterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    cbmCxExterna.setCellValue(item.cbmCxExterna().doubleValue());
                    // PESO BRUTO CX EXTERNA
                    var pesoBrutoCxExterna = row.createCell(cIndex++, CellType.NUMERIC);
                    pesoBrutoCxExterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    pesoBrutoCxExterna.setCellValue(item.pesoBrutoCxExterna().doubleValue());
                    // PESO LIQUIDOCX EXTERNA
                    var pesoLiquidoCxExterna = row.createCell(cIndex++, CellType.NUMERIC);
                    pesoLiquidoCxExterna.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    pesoLiquidoCxExterna.setCellValue(item.pesoLiqCxExterna().doubleValue());
                    // ESTOQUE
                    var estoque = row.createCell(cIndex++, CellType.STRING);
                    estoque.setCellStyle(styleManager.getNumberCenteredStyle());
                    estoque.setCellValue(item.saldo().intValue());
                    // MVA
                    var mva = row.createCell(cIndex++, CellType.NUMERIC);
                    mva.setCellStyle(styleManager.getDecimalUnlockCenteredStyle());
                    mva.setCellValue(item.mva().doubleValue());
                    // CEST
                    var cest = row.createCell(cIndex++, CellType.STRING);
                    cest.setCellStyle(styleManager.getStringCenteredStyle());
                    cest.setCellValue(item.cest());
                    // Link para Imagem
                    var linkParaImagem = row.createCell(cIndex, CellType.STRING);
                    linkParaImagem.setCellStyle(styleManager.getStringCenteredStyle());
                    // The link is stored as plain cell text; no hyperlink object is attached to
                    // the cell.
                    linkParaImagem.setCellValue(item.linkParaImagem());
                });
    }
}
