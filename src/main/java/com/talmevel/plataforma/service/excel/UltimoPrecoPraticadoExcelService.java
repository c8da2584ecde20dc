/*
 * Builds an Excel report of the last price each product was sold at for one client's CNPJ.
 * exportUltimoPrecoPraticado resolves the client's CNPJ and runs two repository checks. It then
 * loads the report rows and hands them to the inherited export. getHeaders supplies the column
 * titles for that export, and addItens fills one row per item. addItens shares the inherited
 * styleManager field and creates it on first use.
 */
package com.talmevel.plataforma.service.excel;

import com.talmevel.plataforma.constants.excel.HeadersRelatoriosExcelConst;
import com.talmevel.plataforma.dto.report.ProdutoUltimoPrecoReportDto;
import com.talmevel.plataforma.exception.excel.CnpjNaoEncontradoException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.jspecify.annotations.NullMarked;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
@NullMarked
public class UltimoPrecoPraticadoExcelService
        extends AbstractExcelReportService<ProdutoUltimoPrecoReportDto> {

    ClienteProdutoRepository clienteProdutoRepository;

    ClienteRepository clienteRepository;

    public UltimoPrecoPraticadoExcelService(
            ClienteProdutoRepository clienteProdutoRepository, ClienteRepository clienteRepository) {
        this.clienteProdutoRepository = clienteProdutoRepository;
        this.clienteRepository = clienteRepository;
    }

    /**
     * isCnpjRaiz is passed unchanged to both repository calls, so the sales check and the export
     * query always see the same flag.
     */
    public Resource exportUltimoPrecoPraticado(int idCliente, boolean isCnpjRaiz) {
        ClienteFilter clienteFilter =
                new ClienteFilter(
                        idCliente);

        clienteRepository.validateExists(clienteFilter);

        // The CNPJ is read only after the existence check. When EmptyUtil reports it empty,
        // CnpjNaoEncontradoException is thrown, so the later queries never receive an empty key.
        String cnpj = clienteRepository.getCnpj(clienteFilter);
        if (EmptyUtil.isEmpty(cnpj)) {
            throw new CnpjNaoEncontradoException();
        }

        clienteProdutoRepository.validateClienteHaveVendas(cnpj, isCnpjRaiz);

        List<ProdutoUltimoPrecoReportDto> dtoList =
                clienteProdutoRepository.ultimoPrecoExport(cnpj, isCnpjRaiz);

        // The rows and two fixed labels go to the inherited export, and its Resource is returned
        // as-is.
        return export(dtoList, "Último_Preço_Praticado", "Avant_Ultimo_Preco_Praticado");
    }

    @Override
    protected String[] getHeaders() {
        // The header array holds the column titles while addItens writes 11 cells per row in a
        // fixed order, so both must change together to keep each title over its value.
        return HeadersRelatoriosExcelConst.HEADER_ULTIMO_PRECO_PRATICADO;
    }

    @Override
    protected void addItens(List<ProdutoUltimoPrecoReportDto> dtoItens, XSSFSheet sheet) {
        // The style manager is built lazily from the sheet's own workbook, because POI cell styles
        // belong to a workbook. Once set, it is reused on later calls instead of being rebuilt.
        if (styleManager == null) {
            styleManager = new XSSFStyleManager(sheet.getWorkbook());
        }

        dtoItens.forEach(
                item -> {
                    // Each item goes to the row after the current last one, so rows land below
                    // anything the sheet already holds, in list order.
                    XSSFRow row = sheet.createRow(sheet.getLastRowNum() + 1);
                    // cIndex is post-incremented, so the CNPJ lands in column 0 and the sale date
                    // in column 10. Inserting a cell shifts every later column by one.
                    int cIndex = 0;

                    XSSFCell cnpj = row.createCell(cIndex++, CellType.STRING);
                    cnpj.setCellStyle(styleManager.getStringCenteredStyle());
                    cnpj.setCellValue(item.cnpj());

                    XSSFCell razaoSocial = row.createCell(cIndex++, CellType.STRING);
                    razaoSocial.setCellStyle(styleManager.getStringCenteredStyle());
                    razaoSocial.setCellValue(item.razaoSocial());

                    XSSFCell produtoGrupoDescricao = row.createCell(cIndex++, CellType.STRING);
                    produtoGrupoDescricao.setCellStyle(styleManager.getStringCenteredStyle());
                    produtoGrupoDescricao.setCellValue(item.produtoGrupoDescricao());

                    XSSFCell familia = row.createCell(cIndex++, CellType.STRING);
                    familia.setCellStyle(styleManager.getStringCenteredStyle());
                    familia.setCellValue(item.familia());

                    XSSFCell codigoProduto = row.createCell(cIndex++, CellType.STRING);
                    codigoProduto.setCellStyle(styleManager.getStringCenteredStyle());
                    codigoProduto.setCellValue(item.codigo());

                    XSSFCell descricaoProduto = row.createCell(cIndex++, CellType.STRING);
                    descricaoProduto.setCellStyle(styleManager.getStringCenteredStyle());
                    descricaoProduto.setCellValue(item.descricao());

                    // Prices are converted with doubleValue because POI numeric cells store
                    // doubles. A null price would throw here and stop the whole sheet.
                    XSSFCell precoLista = row.createCell(cIndex++, CellType.NUMERIC);
                    precoLista.setCellStyle(styleManager.getCurrencyRightStyle());
                    precoLista.setCellValue(item.precoLista().doubleValue());

                    XSSFCell precoDescontoMax = row.createCell(cIndex++, CellType.NUMERIC);
                    precoDescontoMax.setCellStyle(styleManager.getCurrencyRightStyle());
                    precoDescontoMax.setCellValue(item.precoDescontoMax().doubleValue());

                    XSSFCell precoVendaUltimoPraticado = row.createCell(cIndex++, CellType.NUMERIC);
                    precoVendaUltimoPraticado.setCellStyle(styleManager.getCurrencyRightStyle());
                    precoVendaUltimoPraticado
                            .setCellValue(item.precoVendaUltimoPraticado().doubleValue());

                    // Quantity uses a numeric centered style rather than the currency style the
                    // three prices share.
                    XSSFCell quantidade = row.createCell(cIndex++, CellType.NUMERIC);
                    quantidade.setCellStyle(styleManager.getNumberCenteredStyle());
                    quantidade.setCellValue(item.quantidade());

                    // The date is written as text already formatted as two-digit day, two-digit
                    // month and four-digit year separated by slashes, not as a numeric Excel date.
                    // A null date would throw.
                    XSSFCell dataUltimaVenda = row.createCell(cIndex++, CellType.STRING);
                    dataUltimaVenda.setCellStyle(styleManager.getDateCenteredStyle());
                    dataUltimaVenda.setCellValue(
                            item
                                    .dataUltimaVenda()
                                    .format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                });
    }
}
