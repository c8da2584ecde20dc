/*
 * Exports the estoque online product list as an XLSX resource through the shared abstract
 * exporter. exportListaEstoqueOnline checks the optional filter, loads rows for the given page
 * request and passes them to export, which calls back into getHeaders and addItens. Each row has
 * five text columns followed by preco, multiplo and saldo.
 */
package com.talmevel.plataforma.service.excel;

import com.talmevel.plataforma.constants.excel.HeadersRelatoriosExcelConst;
import com.talmevel.plataforma.dto.report.ProdutoEstoqueOnlineReportDto;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.service.ProdutoService;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.util.List;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
@NullMarked
public class ListaEstoqueOnlineExcelService extends AbstractExcelReportService<ProdutoEstoqueOnlineReportDto> {

    private final ProdutoService produtoService;
    private final ProdutoRepository produtoRepository;

    public ListaEstoqueOnlineExcelService(ProdutoService produtoService,
                                          ProdutoRepository produtoRepository) {
        this.produtoService = produtoService;
        this.produtoRepository = produtoRepository;
    }

    /**
     * The pageable goes to estoqueOnlineExport, so only the rows it returns reach the sheet; the
     * file name is fixed and carries no date.
     */
    public Resource exportListaEstoqueOnline(@Nullable ProdutoFilter filtro, Pageable pageable) {
        produtoRepository.validateHaveEstoqueOnlineReportExcel(filtro);
        List<ProdutoEstoqueOnlineReportDto> dtoList = produtoService.estoqueOnlineExport(filtro, pageable);
        return export(dtoList, "Lista_Estoque_Online", "Avant_Lista_Estoque_Online");
    }

    @Override
    protected String[] getHeaders() {
        // A shared constant array; its length sets the table width, so it must match the eight
        // cells written per row.
        return HeadersRelatoriosExcelConst.HEADER_LISTA_ESTOQUE_ONLINE;
    }

    @Override
    protected void addItens(List<ProdutoEstoqueOnlineReportDto> dtoList, XSSFSheet sheet) {
        // export sets styleManager before calling addItens; this block only builds one from the
        // sheet's workbook when the field is still null.
        if (styleManager == null) {
            styleManager = new XSSFStyleManager(sheet.getWorkbook());
        }

        dtoList.forEach(item -> {
            XSSFRow row = sheet.createRow(sheet.getLastRowNum() + 1);
            int cIndex = 0;

            XSSFCell codigo = row.createCell(cIndex++, CellType.STRING);
            codigo.setCellStyle(styleManager.getStringCenteredStyle());
            codigo.setCellValue(item.codigo_SB1010());

            XSSFCell grupo = row.createCell(cIndex++, CellType.STRING);
            grupo.setCellStyle(styleManager.getStringCenteredStyle());
            grupo.setCellValue(item.nomeGrupo());

            XSSFCell familia = row.createCell(cIndex++, CellType.STRING);
            familia.setCellStyle(styleManager.getStringCenteredStyle());
            familia.setCellValue(item.nomeFamilia());

            XSSFCell descricao = row.createCell(cIndex++, CellType.STRING);
            descricao.setCellStyle(styleManager.getStringCenteredStyle());
            descricao.setCellValue(item.descricao());

            XSSFCell status = row.createCell(cIndex++, CellType.STRING);
            status.setCellStyle(styleManager.getStringCenteredStyle());
            // status is written as the string returned by its name() call.
            status.setCellValue(item.status().name());

            XSSFCell preco = row.createCell(cIndex++, CellType.NUMERIC);
            preco.setCellStyle(styleManager.getCurrencyRightStyle());
            preco.setCellValue(item.preco().doubleValue());

            // multiplo is converted with intValue before it is stored, so the cell holds a whole
            // number in the centered number style rather than currency.
            XSSFCell multiplo = row.createCell(cIndex++, CellType.NUMERIC);
            multiplo.setCellStyle(styleManager.getNumberCenteredStyle());
            multiplo.setCellValue(item.multiplo().intValue());

            // The last column, index 7, is written without incrementing cIndex; saldo keeps its
            // fractional part through doubleValue.
            XSSFCell saldo = row.createCell(cIndex, CellType.NUMERIC);
            saldo.setCellStyle(styleManager.getNumberCenteredStyle());
            saldo.setCellValue(item.saldo().doubleValue());
        });
    }
}
