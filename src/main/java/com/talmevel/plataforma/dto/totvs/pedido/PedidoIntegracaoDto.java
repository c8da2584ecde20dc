/*
 * Holds one order header as a Jackson-mapped record whose components bind to upper-case,
 * column-style JSON keys, so the same type serves for reading and writing that JSON. A second
 * constructor takes enums for branch, order type and freight type and turns each into its string
 * code through getValorProtheus(). It also strips accents from the invoice message and the
 * customer order number, then hands everything to the canonical constructor. Line items travel
 * inside the header as one String component rather than a nested list.
 */
package com.talmevel.plataforma.dto.totvs.pedido;

import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PedidoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * ignoreUnknown lets deserialization accept payloads with keys beyond the 28 mapped here instead
 * of failing on them; every component type (Integer, String, BigDecimal) is itself Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PedidoIntegracaoDto(

    @JsonProperty("R_E_C_N_O_")
    Integer id_SC5010,

    @JsonProperty("C5_XPEDPLT")
    Integer id,

    @JsonProperty("C5_XPTPVID")
    Integer idPlataformaPedidoVenda,

    @JsonProperty("C5_CLIENTE")
    String codigoCliente,

    @JsonProperty("C5_LOJACLI")
    String lojaCliente,

    @JsonProperty("C5_FILIAL")
    String filial,

    @JsonProperty("C5_EMISSAO")
    String dataEmissao,

    @JsonProperty("C5_X_DTINT")
    String dataIntegracaoWeb,

    @JsonProperty("C5_TIPO")
    String tipo,

    @JsonProperty("C5_NUM")
    String numero,

    @JsonProperty("C5_TRANSP")
    String codigoTransportadora,

    @JsonProperty("C5_CONDPAG")
    String codigoCondicaoPagamento,

    @JsonProperty("C5_TPFRETE")
    String tipoFrete,

    @JsonProperty("C5_MENNOTA")
    String mensagemNotaFiscal,

    @JsonProperty("C5_PEDCLI")
    String numeroPedidoCliente,

    @JsonProperty("C5_VEND1")
    String codigoVendedor1,

    @JsonProperty("C5_VEND2")
    String codigoVendedor2,

    @JsonProperty("C5_XVLDES")
    BigDecimal valorDespesa,

    @JsonProperty("C5_XVLFRT")
    BigDecimal valorFrete,

    @JsonProperty("C5_XTOTPED")
    BigDecimal valorTotal,

    @JsonProperty("C5_XVLVOUC")
    BigDecimal valorTotalVoucherVenda,

    @JsonProperty("C5_XMARGEM")
    BigDecimal margem,

    @JsonProperty("C5_XMARGLO")
    BigDecimal margemGross,

    @JsonProperty("C5_X_BLMAR")
    String bloqueioMargem,

    @JsonProperty("C5_X_BLFIN")
    String bloqueioFinanceiro,

    @JsonProperty("C5_REGIAO")
    String siglaRegional,

    @JsonProperty("C5_NOTA")
    String numeroNotaFiscal,

    @JsonProperty("C5_ITENS")
    String itensStringify
) implements Serializable {

    // This overload can coexist with the canonical constructor only because three parameters are
    // enums where the canonical one has Strings. filial, tipo and tipoFrete must be non-null,
    // since getValorProtheus() is called on each directly and a null throws NullPointerException.
    // The two date strings are passed through unchanged.
    public PedidoIntegracaoDto (
        final Integer id_SC5010,
        final Integer id,
        final Integer idPlataformaPedidoVenda,
        final String codigoCliente,
        final String lojaCliente,
        final FilialType filial,
        final String dataEmissao,
        final String dataIntegracaoWeb,
        final PedidoType tipo,
        final String numero,
        final String codigoTransportadora,
        final String codigoCondicaoPagamento,
        final FreteType tipoFrete,
        final String mensagemNotaFiscal,
        final String numeroPedidoCliente,
        final String codigoVendedor1,
        final String codigoVendedor2,
        final BigDecimal valorDespesa,
        final BigDecimal valorFrete,
        final BigDecimal valorTotal,
        final BigDecimal valorTotalVoucherVenda,
        final BigDecimal margem,
        final BigDecimal margemGross,
        final String bloqueioMargem,
        final String bloqueioFinanceiro,
        final String siglaRegional,
        final String numeroNotaFiscal,
        final String itensStringify
    ) {
        // Arguments must follow the record's component order exactly. Many neighbours share a
        // type, so a swap would compile and silently move values between keys. Only the two
        // free-text fields are accent-stripped: "Entrega até sábado" becomes "Entrega ate sabado",
        // and stripAccents returns null for null, so those fields may stay absent.
        this(
            id_SC5010,
            id,
            idPlataformaPedidoVenda,
            codigoCliente,
            lojaCliente,
            filial.getValorProtheus(),
            dataEmissao,
            dataIntegracaoWeb,
            tipo.getValorProtheus(),
            numero,
            codigoTransportadora,
            codigoCondicaoPagamento,
            tipoFrete.getValorProtheus(),
            StringUtils.stripAccents(mensagemNotaFiscal),
            StringUtils.stripAccents(numeroPedidoCliente),
            codigoVendedor1,
            codigoVendedor2,
            valorDespesa,
            valorFrete,
            valorTotal,
            valorTotalVoucherVenda,
            margem,
            margemGross,
            bloqueioMargem,
            bloqueioFinanceiro,
            siglaRegional,
            numeroNotaFiscal,
            itensStringify
        );
    }

}
