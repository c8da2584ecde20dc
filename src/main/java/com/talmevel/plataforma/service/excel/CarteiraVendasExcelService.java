/*
 * Builds the sales portfolio spreadsheet for one representative as an in-memory XLSX resource,
 * without the shared abstract exporter. export checks the representative and its portfolio data,
 * sets document metadata, then criarCarteiraVendas loads the monthly rows and writes headers, data
 * rows and a named table, and applies fixed column widths. The style manager is created for each
 * call and passed down as a parameter, so no state is kept between calls. Each row holds eight
 * text columns followed by thirteen currency columns, which match the twenty-one widths set in
 * ajustarLarguraColuna.
 */
package com.talmevel.plataforma.service.excel;

import com.talmevel.plataforma.constants.excel.HeadersRelatoriosExcelConst;
import com.talmevel.plataforma.dto.report.VendasMesesReportDto;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.report.ReportRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.excel.ExcelUtil;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jspecify.annotations.NullMarked;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * Classe de negócio para montar o relatório de vendas da plataforma no formato excel
 * para os representantes e usuário utilizarem na negociação de vendas
 */
@Service
@NullMarked
public class CarteiraVendasExcelService {

    private final ReportRepository reportRepository;
    private final RepresentanteRepository representanteRepository;

    public CarteiraVendasExcelService(ReportRepository reportRepository, RepresentanteRepository representanteRepository) {
        this.reportRepository = reportRepository;
        this.representanteRepository = representanteRepository;
    }

    /**
     * Both repository checks run before any workbook is created, so any exception they raise stops
     * the export before sheet work begins; unlike the abstract exporter, an IOException from
     * writing goes straight to the caller.
     */
    public Resource export(int representanteId) throws IOException {
        representanteRepository.validateExists(new RepresentanteFilter(representanteId));
        reportRepository.validateHaveCarteiraVendas(representanteId);

        // try-with-resources closes the workbook after its bytes have been copied into the
        // returned resource.
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            ajustarPropriedades(workbook);
            // Metadata is set first; the sheet is then created and filled in one call, with a new
            // style manager bound to this workbook.
            criarCarteiraVendas(new XSSFStyleManager(workbook), workbook.createSheet("Carteira Vendas"), representanteId);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            workbook.write(outputStream);
            return new ByteArrayResource(outputStream.toByteArray()) {
                @Override
                public String getFilename() {
                    // This expression runs each time getFilename is called, so the date string
                    // reflects the call time, not the moment export ran.
                    return "Avant-Carteira-Vendas-" + DataUtil.getCurrentDateBrasilFormatString();
                }
            };
        }
    }


    /**
     * Método responsável por criar a planilha de carteira de vendas
     *
     * @param styleManager    gerenciador de estilo com formato de células
     * @param sheet           planilha
     * @param representanteId identificador do representante
     */
    private void criarCarteiraVendas(XSSFStyleManager styleManager, XSSFSheet sheet, int representanteId) {

        // The header array sets the table width below, so its length must match the twenty-one
        // cells addItens writes per row.
        String[] headers = HeadersRelatoriosExcelConst.getHeaderVendasUltimosDozeMeses();
        List<VendasMesesReportDto> dtoItens = reportRepository.vendasMesesRepresentante(representanteId);

        // Headers are written before the data because addItens puts each row after the sheet's
        // current last row.
        ExcelUtil.createHeadersCells(styleManager, sheet, headers);
        addItens(styleManager, sheet, dtoItens);
        // The table spans dtoItens.size() data rows and headers.length columns, and its name is
        // fixed instead of coming from the DTO class; widths are set afterwards by index.
        ExcelUtil.addTableDefault(sheet, dtoItens.size(), headers.length, "Carteira_Vendas_Table");
        ajustarLarguraColuna(sheet);
    }

    /**
     * Widths are in units of 1/256 of a character, so 10000 is about 39 characters and 1500 about
     * 6; the order follows addItens: nomeRepresentante, nomeCliente, lojaCliente, cnpjCliente,
     * nomeMunicipio, uf, regional, bloqueado, then the result columns.
     */
    private void ajustarLarguraColuna(XSSFSheet sheet) {
        // Each cIndex++ moves one column to the right, so adding or removing a column means adding
        // or removing a line at the matching position.
        int cIndex = 0;
        sheet.setColumnWidth(cIndex++, 10000);
        sheet.setColumnWidth(cIndex++, 10000);
        sheet.setColumnWidth(cIndex++, 1500);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 7000);
        sheet.setColumnWidth(cIndex++, 1500);
        sheet.setColumnWidth(cIndex++, 3000);
        sheet.setColumnWidth(cIndex++, 4000);
        // Indexes 8 to 20, resultadoAtual and resultado1 through resultado12, all get width 5000.
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
        sheet.setColumnWidth(cIndex++, 5000);
    }

    /**
     * Método responsável por acessar as propriedades da planilha e inserir as informações da empresa
     *
     * @param workbook planilha que será feita as alterações.
     */
    private void ajustarPropriedades(XSSFWorkbook workbook) {
        // Core properties are document metadata such as title, author and keywords; they do not
        // change any cell content.
        POIXMLProperties.CoreProperties coreProp = workbook.getProperties().getCoreProperties();
        coreProp.setTitle("Avant Carteira Vendas");
        coreProp.setCreator("Plataforma Avant");
        coreProp.setDescription("Exportado pela plataforma de vendas da Avant");
        coreProp.setSubjectProperty("Essa planilha é para ser utilizada na negociação de vendas");
        coreProp.setKeywords("Vendas, Excel, Avant, Carteira");
        coreProp.setCategory("Comercial, Avant, CRM");
    }

    /**
     * Método responsável por exportar a lista de itens para a planilha
     *
     * @param styleManager gerenciador de estilo com formato de células
     * @param sheet        planilha
     * @param dtoList      lista de vendas por mês para exportação
     */
    private void addItens(XSSFStyleManager styleManager, XSSFSheet sheet, List<VendasMesesReportDto> dtoList) {

        // Rows are appended in list order, one per DTO, each on the row after the current last
        // row.
        dtoList.forEach(item -> {
            XSSFRow row = sheet.createRow(sheet.getLastRowNum() + 1);
            // cIndex restarts at zero for each item, so every row fills columns 0 to 20.
            int cIndex = 0;

            // All eight text columns share the centered string style from this workbook's style
            // manager.
            XSSFCell nomeRepresentante = row.createCell(cIndex++, CellType.STRING);
            nomeRepresentante.setCellStyle(styleManager.getStringCenteredStyle());
            nomeRepresentante.setCellValue(item.nomeRepresentante());

            XSSFCell nomeCliente = row.createCell(cIndex++, CellType.STRING);
            nomeCliente.setCellStyle(styleManager.getStringCenteredStyle());
            nomeCliente.setCellValue(item.nomeCliente());

            XSSFCell lojaCliente = row.createCell(cIndex++, CellType.STRING);
            lojaCliente.setCellStyle(styleManager.getStringCenteredStyle());
            lojaCliente.setCellValue(item.lojaCliente());

            XSSFCell cnpjCliente = row.createCell(cIndex++, CellType.STRING);
            cnpjCliente.setCellStyle(styleManager.getStringCenteredStyle());
            cnpjCliente.setCellValue(item.cnpjCliente());

            XSSFCell nomeMunicipio = row.createCell(cIndex++, CellType.STRING);
            nomeMunicipio.setCellStyle(styleManager.getStringCenteredStyle());
            nomeMunicipio.setCellValue(item.nomeMunicipio());

            XSSFCell uf = row.createCell(cIndex++, CellType.STRING);
            uf.setCellStyle(styleManager.getStringCenteredStyle());
            uf.setCellValue(item.uf());

            XSSFCell regional = row.createCell(cIndex++, CellType.STRING);
            regional.setCellStyle(styleManager.getStringCenteredStyle());
            regional.setCellValue(item.regional());

            XSSFCell bloqueado = row.createCell(cIndex++, CellType.STRING);
            bloqueado.setCellStyle(styleManager.getStringCenteredStyle());
            bloqueado.setCellValue(item.bloqueado());

            // From resultadoAtual onward, values use the right-aligned currency style and are
            // converted with doubleValue, because numeric cells store doubles.
            XSSFCell resultadoAtual = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoAtual.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoAtual.setCellValue(item.resultadoAtual().doubleValue());

            XSSFCell resultadoMes1 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes1.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes1.setCellValue(item.resultado1().doubleValue());

            XSSFCell resultadoMes2 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes2.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes2.setCellValue(item.resultado2().doubleValue());

            XSSFCell resultadoMes3 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes3.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes3.setCellValue(item.resultado3().doubleValue());

            XSSFCell resultadoMes4 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes4.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes4.setCellValue(item.resultado4().doubleValue());

            XSSFCell resultadoMes5 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes5.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes5.setCellValue(item.resultado5().doubleValue());

            XSSFCell resultadoMes6 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes6.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes6.setCellValue(item.resultado6().doubleValue());

            XSSFCell resultadoMes7 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes7.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes7.setCellValue(item.resultado7().doubleValue());

            XSSFCell resultadoMes8 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes8.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes8.setCellValue(item.resultado8().doubleValue());

            XSSFCell resultadoMes9 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes9.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes9.setCellValue(item.resultado9().doubleValue());

            XSSFCell resultadoMes10 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes10.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes10.setCellValue(item.resultado10().doubleValue());

            XSSFCell resultadoMes11 = row.createCell(cIndex++, CellType.NUMERIC);
            resultadoMes11.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes11.setCellValue(item.resultado11().doubleValue());

            // The last column, index 20, uses cIndex without incrementing it because no cell
            // follows.
            XSSFCell resultadoMes12 = row.createCell(cIndex, CellType.NUMERIC);
            resultadoMes12.setCellStyle(styleManager.getCurrencyRightStyle());
            resultadoMes12.setCellValue(item.resultado12().doubleValue());

        });
    }
}
