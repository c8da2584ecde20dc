/*
 * Holds one order line item as a Jackson-mapped record bound to column-style JSON keys, in the
 * same way as the header DTO in this package. Its extra constructor takes a branch enum and a web
 * operation enum and fills several components by derivation rather than one-to-one copying. The
 * table unit price is taken from the sale price, and the operation enum fills both a long-form and
 * a short code component. One value fills commission percentages 3 to 5, and accents are stripped
 * from the customer order number and item.
 */
package com.talmevel.plataforma.dto.totvs.pedido;

import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.OperacaoWebType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * The quantity components are primitive int, so under Jackson's default settings a null or missing
 * quantity key becomes 0 instead of null, unlike the boxed and BigDecimal components.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PedidoItemIntegracaoDto (

    @JsonProperty("R_E_C_N_O_")
    Integer id_SC6010,

    @JsonProperty("C6_XITMPLT")
    Integer id,

    @JsonProperty("C6_NUM")
    String numeroPedido,

    @JsonProperty("C6_FILIAL")
    String filial,

    @JsonProperty("C6_LOCAL")
    String armazem,

    @JsonProperty("C6_ENDPAD")
    String enderecoPadraoArmazem,

    @JsonProperty("C6_LOTECTL")
    String lote,

    @JsonProperty("C6_PRODUTO")
    String codigoProduto,

    @JsonProperty("C6_QTDVEN")
    int qntVendida,

    @JsonProperty("C6_QTDLIB")
    int qntLiberada,

    @JsonProperty("C6_PRCVEN")
    BigDecimal precoVenda,

    @JsonProperty("C6_X_PLIST")
    BigDecimal precoListaProduto,

    @JsonProperty("C6_PRUNIT")
    BigDecimal precoUnitarioTabela,

    @JsonProperty("C6_TPOPERW")
    String tipoOperacaoExtenso,

    @JsonProperty("C6_OPER")
    String tipoOperacao,

    @JsonProperty("C6_PEDCLI")
    String numeroPedidoCliente,

    @JsonProperty("C6_ITEMPC")
    String itemPedidoCliente,

    @JsonProperty("C6_X_RAMO")
    BigDecimal descontoClasse,

    @JsonProperty("C6_X_GERE")
    BigDecimal descontoFrete,

    @JsonProperty("C6_X_ESPEC")
    BigDecimal descontoPagamentoAntecipado,

    @JsonProperty("C6_RESERVA")
    String numeroReserva,

    @JsonProperty("C6_COMIS1")
    BigDecimal percentualComissao1,

    @JsonProperty("C6_COMIS2")
    BigDecimal percentualComissao2,

    @JsonProperty("C6_COMIS3")
    BigDecimal percentualComissao3,

    @JsonProperty("C6_COMIS4")
    BigDecimal percentualComissao4,

    @JsonProperty("C6_COMIS5")
    BigDecimal percentualComissao5,

    @JsonProperty("C6_XALDES")
    BigDecimal alicotaDespesa,

    @JsonProperty("C6_XVLDES")
    BigDecimal valorDespesa,

    @JsonProperty("C6_XALFRT")
    BigDecimal alicotaFrete,

    @JsonProperty("C6_XVLFRT")
    BigDecimal valorFrete,

    @JsonProperty("C6_XMARGEM")
    BigDecimal margem

) implements Serializable {

    // It takes 27 parameters against the record's 31 components, so it never clashes with the
    // canonical constructor, and it has no parameter for the table unit price. filial and
    // tipoOperacao must be non-null because methods are called on them directly. The parameter
    // zero is neither checked nor defaulted: whatever is passed, null included, is written into
    // percentualComissao3, percentualComissao4 and percentualComissao5 alike.
    public PedidoItemIntegracaoDto (
        final Integer id_SC6010,
        final Integer id,
        final String numeroPedido,
        final FilialType filial,
        final String armazem,
        final String enderecoPadraoArmazem,
        final String lote,
        final String codigoProduto,
        final int qntVendida,
        final int qntLiberada,
        final BigDecimal precoVenda,
        final BigDecimal precoListaProduto,
        final OperacaoWebType tipoOperacao,
        final String numeroPedidoCliente,
        final String itemPedidoCliente,
        final BigDecimal descontoClasse,
        final BigDecimal descontoFrete,
        final BigDecimal descontoPagamentoAntecipado,
        final String numeroReserva,
        final BigDecimal percentualComissao1,
        final BigDecimal percentualComissao2,
        final BigDecimal zero,
        final BigDecimal alicotaDespesa,
        final BigDecimal valorDespesa,
        final BigDecimal alicotaFrete,
        final BigDecimal valorFrete,
        final BigDecimal margem
    ) {
        // A sale price of 12.50 therefore appears as 12.50 under both the sale-price and
        // table-price keys. The single operation enum yields two components in a fixed order, long
        // form first for tipoOperacaoExtenso and short code second for tipoOperacao. Moving any
        // argument would silently shift values between same-typed BigDecimal or String components,
        // because the compiler cannot catch such a swap.
        this(
            id_SC6010,
            id,
            numeroPedido,
            filial.getValorProtheus(),
            armazem,
            enderecoPadraoArmazem,
            lote,
            codigoProduto,
            qntVendida,
            qntLiberada,
            precoVenda,
            precoListaProduto,
            precoVenda, // preço unitário de tabela recebe o preço de venda
            tipoOperacao.getValorProtheusExtenso(),
            tipoOperacao.getValorProtheus(),
            StringUtils.stripAccents(numeroPedidoCliente),
            StringUtils.stripAccents(itemPedidoCliente),
            descontoClasse,
            descontoFrete,
            descontoPagamentoAntecipado,
            numeroReserva,
            percentualComissao1,
            percentualComissao2,
            zero,
            zero,
            zero,
            alicotaDespesa,
            valorDespesa,
            alicotaFrete,
            valorFrete,
            margem
        );
    }

}
