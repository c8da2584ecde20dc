/*
 * Builds a two-block spreadsheet of products that selected clients have not bought within a
 * look-back window. The synchronized export method creates a fresh workbook and style manager,
 * validates the client ids, loads the clients and the unsold products, then writes a client
 * header, table and rows followed by a product header, table and rows on one sheet. The private
 * helpers share the sheet and the styleManager field and depend on call order, since each places
 * itself from the sheet's current last row. The finished workbook is serialised into an in-memory
 * resource with a fixed file name.
 */
package com.talmevel.plataforma.service.excel;

import com.talmevel.plataforma.constants.excel.HeadersRelatoriosExcelConst;
import com.talmevel.plataforma.dto.report.ClienteNaoVendidoReportDto;
import com.talmevel.plataforma.dto.report.ProdutoNaoVendidoReportDto;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.util.excel.ExcelUtil;
import com.talmevel.plataforma.util.excel.XSSFStyleManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
@NullMarked
public class ProdutosNaoVendidosExcelService {

    private final ProdutoRepository produtoRepository;
    private final ClienteRepository clienteRepository;
    /**
     * Replaced on every export call, so exports on one instance of this service run one at a
     * time.
     */
    private @Nullable XSSFStyleManager styleManager;

    public ProdutosNaoVendidosExcelService(
            final ProdutoRepository produtoRepository,
            final ClienteRepository clienteRepository) {
        this.produtoRepository = produtoRepository;
        this.clienteRepository = clienteRepository;
    }

    /**
     * An IOException while writing surfaces as a RuntimeException that keeps the original as its
     * cause.
     */
    public synchronized Resource exportRelatorioProdutosNaoVendidosCliente(int diasRetroativos, Set<Integer> idsClientes) {
        // The workbook is closed when the block ends, after its bytes have been copied into the
        // output stream.
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            styleManager = new XSSFStyleManager(workbook);
            XSSFSheet sheet = workbook.createSheet("Produtos_Não_Vendidos");

            // 0 dias retroativos significa o padrão de um ano
            final var dias = diasRetroativos == 0 ? 365 : diasRetroativos;
            final var clienteFilter = new ClienteFilter();
            clienteFilter.setIds(idsClientes);

            // The existence check runs before both queries, so the id set is checked before any
            // client or product data is loaded.
            clienteRepository.validateExists(clienteFilter);

            final var dtoClientes = clienteRepository.findCpfOrCnpjById(clienteFilter);
            // The cutoff date is taken from the server's current date in its default time zone.
            final var dtoProdutos = produtoRepository.naoVendidosCliente(LocalDate.now().minusDays(dias), idsClientes);

            // Each table is registered after its header and before its rows, because both table
            // helpers read the sheet's row position at that moment.
            addHeaderCliente(sheet);
            createTableClienteCustom(sheet, dtoClientes);
            addClientes(sheet, dtoClientes);

            addHeaderProduto(sheet);
            // This must run before addProdutos: at this point the last row is the product header,
            // which the table takes as its starting row.
            createTableProdutoCustom(sheet, dtoProdutos);
            addProdutos(sheet, dtoProdutos);

            // Both header sets are passed because the client and product blocks share columns from
            // index 0 onward.
            ExcelUtil.ajusteSizeColumns(sheet, getHeadersCliente());
            ExcelUtil.ajusteSizeColumns(sheet, getHeadersProduto());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            workbook.write(outputStream);

            // The anonymous subclass exists only to give the resource a fixed file name, which
            // carries no extension.
            return new ByteArrayResource(outputStream.toByteArray()) {
                @Override
                public String getFilename() {
                    return "Avant_Produtos_Nao_Vendidos";
                }
            };
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private void addHeaderCliente(final XSSFSheet sheet) {
        ExcelUtil.createHeadersCells(styleManager, sheet, getHeadersCliente());
    }

    private void addHeaderProduto(final XSSFSheet sheet) {
        // The product header goes two rows below the last client row, leaving one blank row
        // between the blocks: if the last client row is 3, the header lands on row 5.
        ExcelUtil.createHeadersCells(styleManager, sheet, sheet.getLastRowNum() + 2,
                getHeadersProduto());
    }

    private String[] getHeadersCliente() {
        return new String[]{"CPF / CNPJ", "NOME CLIENTE / RAZÃO SOCIAL"};
    }

    private String[] getHeadersProduto() {
        return HeadersRelatoriosExcelConst.HEADER_PRODUTOS_NAO_VENDIDOS;
    }

    private void createTableClienteCustom(XSSFSheet sheet, final List<ClienteNaoVendidoReportDto> dtoClientes) {
        if (dtoClientes.isEmpty()) return;
        // Nothing is registered for an empty list; otherwise the table gets the client count, the
        // two header columns and the sheet's first row, the client header, as its start.
        ExcelUtil.addTableDefault(sheet, dtoClientes.size(), getHeadersCliente().length, "Table_Clientes", sheet.getFirstRowNum(), 0);
    }

    private void createTableProdutoCustom(XSSFSheet sheet, final List<ProdutoNaoVendidoReportDto> dtoProdutos) {
        if (dtoProdutos.isEmpty()) return;
        ExcelUtil.addTableDefault(sheet, dtoProdutos.size(), getHeadersProduto().length, "Table_Produtos",
                sheet.getLastRowNum(), 0);
    }

    private void addClientes(final XSSFSheet sheet, final List<ClienteNaoVendidoReportDto> dtoClientes) {
        // Within the export method the field is already set, so this branch only runs when the
        // helper is reached without that setup.
        if (styleManager == null) {
            styleManager = new XSSFStyleManager(sheet.getWorkbook());
        }

        dtoClientes.forEach(item -> {
            final var row = sheet.createRow(sheet.getLastRowNum() + 1);
            int cIndex = 0;

            var documentoCliente = row.createCell(cIndex++, CellType.STRING);
            documentoCliente.setCellStyle(styleManager.getStringCenteredStyle());
            // Legal entities (JURIDICA) show their CNPJ; every other person type shows the CPF.
            documentoCliente.setCellValue(item.tipoPessoa() == PessoaType.JURIDICA ? item.cnpj() : item.cpf());
            var razaoSocial = row.createCell(cIndex, CellType.STRING);
            razaoSocial.setCellStyle(styleManager.getStringCenteredStyle());
            razaoSocial.setCellValue(item.razaoSocial());
        });
    }

    private void addProdutos(XSSFSheet sheet, List<ProdutoNaoVendidoReportDto> dtoProdutos) {
        if (styleManager == null) {
            styleManager = new XSSFStyleManager(sheet.getWorkbook());
        }

        dtoProdutos.forEach(item -> {
            final var row = sheet.createRow(sheet.getLastRowNum() + 1);
            int cIndex = 0;

            var codigo = row.createCell(cIndex++, CellType.STRING);
            codigo.setCellStyle(styleManager.getStringCenteredStyle());
            codigo.setCellValue(item.codigo());

            var descricao = row.createCell(cIndex++, CellType.STRING);
            descricao.setCellStyle(styleManager.getStringCenteredStyle());
            descricao.setCellValue(item.descricao());

            var precoLista = row.createCell(cIndex++, CellType.NUMERIC);
            precoLista.setCellStyle(styleManager.getCurrencyRightStyle());
            precoLista.setCellValue(item.precoLista().doubleValue());

            var grupo = row.createCell(cIndex, CellType.STRING);
            grupo.setCellStyle(styleManager.getStringCenteredStyle());
            grupo.setCellValue(item.produtoGrupoDescricao());
        });
    }
}
