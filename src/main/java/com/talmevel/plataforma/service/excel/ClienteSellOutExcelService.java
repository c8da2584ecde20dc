/*
 * Exports the client sell-out report as an XLSX resource through the shared abstract exporter.
 * exportRelatorioClienteSellOut checks the optional filter, loads the report rows from the service
 * and hands them to export, which calls back into getHeaders and addItens to build the sheet. Each
 * row has two text columns followed by six pairs of currency columns, venda then sellOut for
 * months 1 to 6.
 */
package com.talmevel.plataforma.service.excel;

import com.talmevel.plataforma.constants.excel.HeadersRelatoriosExcelConst;
import com.talmevel.plataforma.dto.report.ClienteSellOutReportDto;
import com.talmevel.plataforma.filter.ClienteSellOutFilter;
import com.talmevel.plataforma.repository.clientesellout.ClienteSellOutRepository;
import com.talmevel.plataforma.service.ClienteSellOutService;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.util.List;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
@NullMarked
public class ClienteSellOutExcelService
        extends AbstractExcelReportService<ClienteSellOutReportDto> {

    private final ClienteSellOutService clienteSellOutService;
    private final ClienteSellOutRepository clienteSellOutRepository;

    public ClienteSellOutExcelService(ClienteSellOutService clienteSellOutService,
                                      ClienteSellOutRepository clienteSellOutRepository) {
        this.clienteSellOutService = clienteSellOutService;
        this.clienteSellOutRepository = clienteSellOutRepository;
    }

    /**
     * A null filter is passed unchanged to both the check and the query; the check runs first, so
     * any exception it raises stops the export before data is loaded.
     */
    public Resource exportRelatorioClienteSellOut(@Nullable ClienteSellOutFilter filtro) {
        clienteSellOutRepository.validateHaveSellOutReportExcel(filtro);
        List<ClienteSellOutReportDto> dtoList =
                clienteSellOutService.reportConsulta(filtro);

        // The sheet name is fixed; the file name ends with the current date string, computed once
        // here when export is called.
        return export(
                dtoList,
                "Sell_Out_Cliente",
                "Avant_Cliente_Gerencial_" + DataUtil.getCurrentDateBrasilFormatString()
        );
    }

    @Override
    protected String[] getHeaders() {
        // Its length sets the table width in the base class, so it must match the fourteen cells
        // written per row: two text cells plus twelve numeric cells.
        return HeadersRelatoriosExcelConst.getHeaderClienteSellOut();
    }

    @Override
    protected void addItens(List<ClienteSellOutReportDto> dtoList, XSSFSheet sheet) {
        // export sets styleManager before it calls addItens; this fallback builds one for the
        // sheet's own workbook only when the field is still null.
        if (styleManager == null) {
            styleManager = new XSSFStyleManager(sheet.getWorkbook());
        }

        // Rows follow the header in list order, each placed after the sheet's current last row.
        dtoList.forEach(item -> {
            XSSFRow row = sheet.createRow(sheet.getLastRowNum() + 1);
            // cIndex restarts for each item, so every row spans columns 0 to 13.
            int cIndex = 0;

            // nomeCliente and cnpjCliente are the only text columns, and both are centered.
            XSSFCell nomeCliente = row.createCell(cIndex++, CellType.STRING);
            nomeCliente.setCellStyle(styleManager.getStringCenteredStyle());
            nomeCliente.setCellValue(item.nomeCliente());

            XSSFCell cnpjCliente = row.createCell(cIndex++, CellType.STRING);
            cnpjCliente.setCellStyle(styleManager.getStringCenteredStyle());
            cnpjCliente.setCellValue(item.cnpjCliente());

            // Amounts are converted with doubleValue and share the right-aligned currency style;
            // venda and sellOut alternate, so each month's pair sits side by side.
            XSSFCell vendasMesAnterior1 = row.createCell(cIndex++, CellType.NUMERIC);
            vendasMesAnterior1.setCellStyle(styleManager.getCurrencyRightStyle());
            vendasMesAnterior1.setCellValue(item.venda1().doubleValue());

            XSSFCell sellOutMesAnterior1 = row.createCell(cIndex++, CellType.NUMERIC);
            sellOutMesAnterior1.setCellStyle(styleManager.getCurrencyRightStyle());
            sellOutMesAnterior1.setCellValue(item.sellOut1().doubleValue());

            XSSFCell vendasMesAnterior2 = row.createCell(cIndex++, CellType.NUMERIC);
            vendasMesAnterior2.setCellStyle(styleManager.getCurrencyRightStyle());
            vendasMesAnterior2.setCellValue(item.venda2().doubleValue());

            XSSFCell sellOutMesAnterior2 = row.createCell(cIndex++, CellType.NUMERIC);
            sellOutMesAnterior2.setCellStyle(styleManager.getCurrencyRightStyle());
            sellOutMesAnterior2.setCellValue(item.sellOut2().doubleValue());

            XSSFCell vendasMesAnterior3 = row.createCell(cIndex++, CellType.NUMERIC);
            vendasMesAnterior3.setCellStyle(styleManager.getCurrencyRightStyle());
            vendasMesAnterior3.setCellValue(item.venda3().doubleValue());

            XSSFCell sellOutMesAnterior3 = row.createCell(cIndex++, CellType.NUMERIC);
            sellOutMesAnterior3.setCellStyle(styleManager.getCurrencyRightStyle());
            sellOutMesAnterior3.setCellValue(item.sellOut3().doubleValue());

            XSSFCell vendasMesAnterior4 = row.createCell(cIndex++, CellType.NUMERIC);
            vendasMesAnterior4.setCellStyle(styleManager.getCurrencyRightStyle());
            vendasMesAnterior4.setCellValue(item.venda4().doubleValue());

            XSSFCell sellOutMesAnterior4 = row.createCell(cIndex++, CellType.NUMERIC);
            sellOutMesAnterior4.setCellStyle(styleManager.getCurrencyRightStyle());
            sellOutMesAnterior4.setCellValue(item.sellOut4().doubleValue());

            XSSFCell vendasMesAnterior5 = row.createCell(cIndex++, CellType.NUMERIC);
            vendasMesAnterior5.setCellStyle(styleManager.getCurrencyRightStyle());
            vendasMesAnterior5.setCellValue(item.venda5().doubleValue());

            XSSFCell sellOutMesAnterior5 = row.createCell(cIndex++, CellType.NUMERIC);
            sellOutMesAnterior5.setCellStyle(styleManager.getCurrencyRightStyle());
            sellOutMesAnterior5.setCellValue(item.sellOut5().doubleValue());

            XSSFCell vendasMesAnterior6 = row.createCell(cIndex++, CellType.NUMERIC);
            vendasMesAnterior6.setCellStyle(styleManager.getCurrencyRightStyle());
            vendasMesAnterior6.setCellValue(item.venda6().doubleValue());

            // The final column, index 13, uses cIndex without incrementing it.
            XSSFCell sellOutMesAnterior6 = row.createCell(cIndex, CellType.NUMERIC);
            sellOutMesAnterior6.setCellStyle(styleManager.getCurrencyRightStyle());
            sellOutMesAnterior6.setCellValue(item.sellOut6().doubleValue());
        });
    }
}
