package com.talmevel.plataforma.constants.excel;

import com.talmevel.plataforma.constants.SystemControlConst;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Nomes dos headers dos relatorios dos EXCEL.
 */
public final class HeadersRelatoriosExcelConst {

    /**
     * Excel Lista Estoque Online.
     */
    public static final String[] HEADER_LISTA_ESTOQUE_ONLINE = {"CÓDIGO", "GRUPO", "FAMILIA", "DESCRIÇÃO", "STATUS",
            "PREÇO", "MÚLTIPLO", "SALDO"};

    /**
     * Excel Produtos Não Vendidos.
     */
    public static final String[] HEADER_PRODUTOS_NAO_VENDIDOS = {"COD. PRODUTO", "DESCRIÇÃO PRODUTO", "PREÇO LISTA",
            "GRUPO"};

    /**
     * Excel Lista de Preço do Produto.
     */
    public static final String[] HEADER_LISTA_PRECO_PRODUTO = {"TIPO CLIENTE", "CÓDIGO", "COD. COMERCIAL AVANT",
            "PREÇO", "ALI. IPI", "COD. NCM", "COD. BARRAS", "ALI. ICMS ORIGEM", "ST ESTIMADA", "MÚLTIPLO DE FATURAMENTO",
            "COMP. EMB. INDIVIDUAL (m)", "LARG. EMB. INDIVIDUAL (m)", "ALT. EMB. INDIVIDUAL (m)",
            "CBM EMB. INDIVIDUAL (m³)", "PESO BRUTO EMB. INDIV. (kg)", "PESO LÍQ. EMB. INDIV. (kg)",
            "COD. BARRAS CX. INTERNA", "COMP. CX. INTERNA (m)", "LARG. CX. INTERNA (m)", "ALT. CX. INTERNA (m)",
            "QTD. CX. INTERNA", "CBM. CX. INTERNA (m³)", "PESO BRUTO CX. INTERNA (kg)", "PESO LÍQ. CX. INTERNA (kg)",
            "COD. BARRAS CX. EXTERNA", "COMP. CX. EXTERNA (m)", "LARG. CX. EXTERNA (m)", "ALT. CX. EXTERNA (m)",
            "QTD. CX. EXTERNA", "CBM. CX. EXTERNA (m³)", "PESO BRUTO CX. EXTERNA (kg)", "PESO LÍQ. CX. EXTERNA (kg)",
            "ESTOQUE", "MVA", "CEST", "LINK PARA IMAGEM"};

    /**
     * Excel Ultimo Preço Praticado.
     */
    public static final String[] HEADER_ULTIMO_PRECO_PRATICADO = {"CNPJ", "RAZÃO SOCIAL", "GRUPO", "FAMÍLIA",
            "CÓDIGO", "DESCRIÇÃO", "PREÇO LISTA", "PREÇO FOCO", "ÚLTIMO PREÇO", "QNT.", "DATA VENDA"};

    /**
     * Excel Cliente SELL OUT.
     */
    private static final List<String> HEADER_CLIENTE_SELL_OUT = List.of("NOME", "CNPJ");

    /**
     * Excel Vendas dos Ultimos 12 Meses.
     */
    private static final List<String> HEADER_VENDAS_ULTIMOS_DOZE_MESES = List.of("REPRESENTANTE", "NOME", "LOJA", "CNPJ",
            "MUNICÍPIO", "UF", "REGIONAL", "BLOQUEADO?", "MÊS ATUAL");

    /**
     * Only static headers and builders; the private constructor keeps the class from being
     * instantiated.
     */
    private HeadersRelatoriosExcelConst() {
        super();
    }

    /**
     * Metodo para pegar os headers de vendas dos ultimos 12 meses.
     *
     * @return - headers do excel vendas dos ultimos 12 meses
     */
    public static String[] getHeaderVendasUltimosDozeMeses() {
        // The fixed list is immutable, so it is copied into an ArrayList before the month columns
        // are appended.
        List<String> header = new ArrayList<>(HEADER_VENDAS_ULTIMOS_DOZE_MESES);
        // The months are taken from the system clock on every call, so the headers change when the
        // month turns.
        YearMonth currentMonth = YearMonth.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMMM/yyyy", SystemControlConst.LOCALE_BRAZIL);

        // Starts at 1, so the current month is skipped and only the twelve full months before it
        // are listed. In March 2024 the columns run from FEVEREIRO/2024 back to MARÇO/2023, after
        // the fixed MÊS ATUAL column.
        for (int i = 1; i <= 12; i++) {
            YearMonth month = currentMonth.minusMonths(i);
            // The Brazilian locale gives Portuguese month names, and uppercasing makes them match
            // the fixed headers.
            header.add(month.format(formatter).toUpperCase());
        }
        return header.toArray(String[]::new);
    }

    /**
     * Metodo para pegar os headers de vendas Sell Out do cliente dos ultimos 6 meses.
     *
     * @return - headers do excel Cliente Sell Out
     */
    public static String[] getHeaderClienteSellOut() {
        // Copied into a mutable list because List.of cannot be appended to.
        List<String> header = new ArrayList<>(HEADER_CLIENTE_SELL_OUT);
        YearMonth currentMonth = YearMonth.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMMM/yyyy", SystemControlConst.LOCALE_BRAZIL);

        // Six earlier months, each adding a pair of columns: sales then sell out. The result is 2
        // + 12 = 14 headers, for example "VENDAS MAIO/2024" followed by "SELL OUT MAIO/2024".
        for (int i = 1; i <= 6; i++) {
            YearMonth month = currentMonth.minusMonths(i);
            header.add("VENDAS ".concat(month.format(formatter).toUpperCase()));
            header.add("SELL OUT ".concat(month.format(formatter).toUpperCase()));
        }
        return header.toArray(String[]::new);
    }

}
