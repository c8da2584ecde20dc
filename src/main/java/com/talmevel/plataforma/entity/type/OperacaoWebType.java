/*
 * Catalogues fiscal operation types, each with a Portuguese display name, a short ERP code and,
 * for some, a longer text code; an operation can be resolved from either code. Both finders scan
 * values() in declaration order and return the first constant whose match method accepts the
 * input, or null. Constants appear in string order of their short codes, so "09" precedes "1" and
 * "19" precedes "2". Display names repeat across constants, while the short codes are all
 * distinct.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

public enum OperacaoWebType {
    /**
     * Codes are compared as whole strings, so "01" and "1" are separate operations and a leading
     * zero is never stripped.
     */
    ENTRADA_IMPORTACAO_SEM_PIS("Entrada de Importação sem PIS", "01"),
    CONSIGNACAO("Consignação", "01A"),
    ENTRADA_TROCA_EM_GARANTIA("Entrada Troca em Garantia", "02"),
    TROCA_A("Troca", "02A"),
    DEVOLUCAO_DE_CONSIGNACAO("Devolução de Consignação", "03"),
    COMPRA_IMPORTACAO("Compra de Importação", "04"),
    COMPRA_MERCADORIA_NACIONAL("Compra de Mercadoria Nacional", "05"),
    ENTRADA_MERCADORIA_RECUPERADA("Entrada de Mercadoria Recuperada", "06"),
    ENTRADA_CONSIGNACAO("Entrada Consignação", "07"),
    RETORNO_DE_TROCA("Retorno de Troca", "08"),
    ENTRADA_ACERTO("Entrada de Acerto", "09"),
    USO_RESERVADO_DISTRIBUTION("*Uso Reservado Distribution*", "1"),
    ENTRADA_AVULSA_OUTRO_DP("Entrada Avulsa de Outro DP", "10"),
    ENTRADA_AVARIA_FILIAL("Entrada de Avaria Filial", "11"),
    ENTRADA_DEVOLUCAO_DE_VENDAS("Entrada de Devolução de Vendas", "12"),
    ENTRADA_TROCA_GARANTIA("Entrada Troca Garantia", "13"),
    ENTRADA_TRANSFERENCIA_DE_MERCADORIA("Entrada Transferência de Mercadoria", "14"),
    ENTRADA_DEVOLUCAO_DE_VENDAS_SUB("Entrada Devolução de Vendas Sub", "15"),
    ENTRADA_PRODUTO_INDUSTRIALIZADO("Entrada de Produto Industrializado", "16"),
    ENTRADA_MATERIAL_DE_CONSUMO("Entrada de Material de Consumo", "17"),
    COMPRA_NACIONAL_SEM_IMPOSTO("Compra Nacional Sem Imposto", "18"),
    ENTRADA_MATERIAL_USO_E_CONSUMO("Compra Material de Uso e Consumo", "19"),
    FATURADA("Faturada", "2"),
    RETORNO_DE_TESTE("Retorno de Teste", "20"),
    OUTRAS_ENTRADAS("Outras Entradas", "21"),
    AQUISICAO_DE_FRETE("Aquisição de Frete", "22"),
    AQUISICAO_DE_FRETE_COM_ICMS("Aquisição de Frete Com ICMS", "23"),
    NOTA_ASSINADA("Nota Assinada", "3"),
    CORTESIA("Cortesia", "4"),
    SIMPLES_REMESSA("Simples Remessa", "5"),
    VENDA_POR_CONTA_E_ORDEM("Venda por Conta e Ordem", "50"),
    /**
     * The third argument sets valorProtheusExtenso; constants built with two arguments leave it
     * null.
     */
    VENDAS("Vendas", "51", "VENDAS"),
    SIMPLES_REMESSA_DE_MATERIAL("Simples Remessa de Material", "52"),
    SIMPLES_REMESSA_DE_MATERIAL_A("Simples Remessa de Material", "52A"),
    VENDA_PARA_CONSUMIDOR_FINAL("Venda Para Consumidor Final", "53"),
    VENDA_PARA_CONSUMIDOR_FINAL_A("Venda Para Consumidor Final", "53A"),
    BONIFICACAO("Bonificação", "54", "BONIFICACAO"),
    TRANSFERENCIA_DE_IMPOSTO_VENDA("Transferência de Imposto - Venda", "55"),
    CONSIGNACAO_MERCANTIL("Consignação Mercantil", "56"),
    SAIDA_AMOSTRA("Saída de Amostra", "57"),
    VENDA_EXPORTACAO_INDIRETA("Venda Exportação Indireta", "58"),
    SAIDA_ACERTO("Saída de Acerto", "59"),
    TROCA("Troca", "6"),
    VENDA_CONSIGNADA("Venda Consignada", "60"),
    REMESSA_CONSGNACAO("Remessa de Consgnação", "61"),
    SAIDA_BRINDE_BONIFICACAO("Saída de Brinde de Bonificação", "62"),
    TRANSFERENCIA("Transferência", "63", "TRANSFERENCIA"),
    SAIDA_BRINDES("Saída de Brindes", "64"),
    SAIDA_TROCA("Saída de Troca", "65"),
    VENDA_EXPORTACAO_DIRETA("Venda de Exportação Direta", "66"),
    SAIDA_ESTORNO_ENTRADA("Saída de Estorno de Entrada", "67"),
    VENDA_EXPORTACAO_PRODUTO_NACIONAL("Venda de Exportação de Produto Nacional", "68"),
    VENDA_CONSIG_PRODUTO_IND("Venda Consig. Produto IND", "69"),
    GRATIS("Grátis", "7"),
    VENDA_MATERIAL_USO_CONSUMO("Venda de Material de Uso Consumo", "70"),
    BONIFICACAO_USO_CONSUMO("Bonificação Uso Consumo", "71"),
    VENDA_DE_SUCATA("Venda de Sucata", "72", "VENDA DE SUCATA"),
    VENDA_ORDEM("Venda de Ordem", "73", "VENDA ORDEM"),
    REMESSA_ORDEM_POR_CONTA_DE_TERCEIROS("Remessa Ordem Por Conta de Terceiros", "74", "REMESSA ORDEM"),
    OUTRAS_SAIDAS("Outras Saidas", "75", "OUTRAS SAIDAS"),
    REMESSA_TESTE("Remessa Teste", "76"),
    REMESSA_DOACAO("Remessa Doação", "77", "REMESSA DOACAO"),
    REMESSA_MERCADO("Remessa Mercado", "78"),
    EMPRESTIMOS("Empréstimos", "8"),
    TRANSFERENCIA_DE_IMPOSTO_VENDA_A("Transferência de Imposto - Venda", "89"),
    CONSIGNACAO_A("Consignação", "9"),
    CONSIGNACAO_MERCANTIL_A("Consignação Mercantil", "90"),
    /**
     * Text codes hold at most fifteen characters. "VENDA PARA ENTREGA FUTURA" finds nothing, and
     * only "VENDA PARA ENTR", in any case, resolves here.
     */
    VENDA_PARA_ENTREGA_FUTURA("Venda para Entrega Futura", "91", "VENDA PARA ENTR"),
    VENDA_DE_ENCOMENDA_PARA_ENTREGA_FUTURA("Venda de Encomenda para Entrega Futura", "92"),
    BAIXA_DE_ESTOQUE_DECORRENTE_DE_PERDA_ROUBO_OU_DETERIOR("Baixa de Estoque Decorrente de Perda, Roubo ou Deterior", "93"),
    REMESSA_PARA_CONSERTO("Remessa Para Conserto", "A", "REMESSA PARA CO"),
    COMODATO("Comodato", "B"),
    RETORNO_DE_EMPRESTIMO("Retorno de Emprestimo", "C"),
    CONSUMO_INTERNO("Consumo Interno", "D"),
    DEVOLUCAO_COMPRA_MATERIAL_CONSUMO_A("Devolução de Compra de Material de Consumo", "DC", "DEVOLUCAO COMPR"),
    TRANSFERENCIA_DE_PRODUTOS("Transferência de Produtos", "F"),
    DEVOLUCAO_DE_CONSIGNACAO_A("Devolução de Consignação", "G"),
    ACERTOS("Acertos", "H"),
    REMEMESSA_PARA_VENDA_FORA_ESTABELECIMENTO("Remessa para Venda Fora do Estabelecimento", "L"),
    VENDA_EFETUADA_FORA_DO_ESTABELECIMENTO("Venda Efetuada Fora do Estabelecimento", "M"),
    OUTROS("Outros", "O", "OUTROS"),
    PARA_IDENTIFICACAO_AS_QUEBRAS("Para Identificação as Quebras", "Q"),
    REMESSA_GRATIS("Remessa Grátis", "R"),
    ICMS_NORMAL("ICMS Normal", "T1", "ICMS Normal"),
    ISENTO("Isento", "T2"),
    SUBSTITUICAO_TRIBUTARIA("Substituição Tributária", "T3"),
    ISS("ISS", "T4"),
    GNRE_CLIENTES_SUBSTITUICAO_TRIBUTARIA("Guia Nacional de Recolhimento de Tributos Estaduais (GNRE) Clientes - Substituição Tributaria", "T5"),
    ICMS_NORMAL_SEM_CRED_PIS_COFINS("ICMS Normal sem crédito PIS CONFINS", "T7"),
    PARA_IDENIFICACAO_DE_VENDAS_FUTURAS("Para Identificação de Vendas Futuras", "U"),
    PARA_IDENIFICACAO_DE_ENTREGAS_FUTURAS("Para Identificação de Entregas Futuras", "V"),
    REMESSA_PROMOCIONAL("Remessa Promocional", "W");

    /**
     * Display label only; several constants share it, for example CONSIGNACAO and CONSIGNACAO_A
     * are both "Consignação".
     */
    private final String nome;
    /**
     * Short ERP code; every value is distinct and upper-case, so case-insensitive lookup still
     * yields at most one match.
     */
    private final String valorProtheus;
    private final String valorProtheusExtenso;

    /**
     * Leaves valorProtheusExtenso null, which isValorProtheusExtenso treats as no match.
     */
    OperacaoWebType(final String nome, final String valorProtheus) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
        this.valorProtheusExtenso = null;
    }

    OperacaoWebType(final String nome, final String valorProtheus, final String valorProtheusExtenso) {
        this.nome = nome;
        this.valorProtheus = valorProtheus;
        this.valorProtheusExtenso = valorProtheusExtenso;
    }

    @Nullable
    public static OperacaoWebType findByValorProtheus(final String valor) {
        // Scans every constant on each call. The first match wins, but distinct codes make order
        // irrelevant.
        for (final OperacaoWebType e : OperacaoWebType.values()) {
            if (e.isValorProtheus(valor)) {
                return e;
            }
        }
        return null;
    }

    @Nullable
    public static OperacaoWebType findByValorProtheusExtenso(final String valor) {
        for (final OperacaoWebType e : OperacaoWebType.values()) {
            if (e.isValorProtheusExtenso(valor)) {
                return e;
            }
        }
        return null;
    }

    public String getNome() {
        return nome;
    }

    public String getValorProtheus() {
        return valorProtheus;
    }

    /**
     * Null for every constant built with the two-argument constructor, so callers must check
     * before using it.
     */
    public String getValorProtheusExtenso() {
        return valorProtheusExtenso;
    }

    public boolean isRemessaDoacao() {
        // Identity comparison works because each enum constant is a single instance.
        return this == REMESSA_DOACAO;
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so constants without a text code never
     * match. Inner spaces are kept, so "VENDA  ORDEM" with two spaces fails, while "icms normal"
     * matches ICMS_NORMAL.
     */
    public boolean isValorProtheusExtenso(final String valor) {
        return valor != null && !valor.isBlank() && valor.trim().equalsIgnoreCase(valorProtheusExtenso);
    }

    /**
     * Same rule as the text-code check: null and blank input are rejected, outer whitespace is
     * trimmed and case is ignored.
     */
    public boolean isValorProtheus(final String valor) {
        return valor != null && !valor.isBlank() && valor.trim().equalsIgnoreCase(valorProtheus);
    }
}
