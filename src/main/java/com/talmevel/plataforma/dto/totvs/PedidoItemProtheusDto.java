/*
 * Carries one sales-order item between the platform's PedidoItem entity and the JSON exchanged
 * with Protheus, with each component bound to a Protheus column key through @JsonProperty. The
 * entity constructor flattens an item and its order, product, reserve and tax into strings, with
 * fallbacks for missing pieces. The two-id constructor builds a bare reference, and toEntity hands
 * the record to the PedidoItem constructor. Nested tax data travels as an ImpostoProtheusDto under
 * the IMPOSTO key.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.dto.embed.ImpostoProtheusDto;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.OperacaoWebType;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unmatched keys in incoming JSON are ignored, so a Protheus response with extra columns still
 * deserializes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PedidoItemProtheusDto(
        @JsonProperty("R_E_C_N_O_") Integer id,
        @JsonProperty("C6_XITMPLT") Integer idPlataforma,
        @JsonProperty("C6_NUM") String numeroPedido,
        @JsonProperty("C6_FILIAL") String filial,
        @JsonProperty("C6_ITEM") String item,
        @JsonProperty("C6_LOCAL") String armazem,
        @JsonProperty("C6_ENDPAD") String enderecoPadraoArmazem,
        @JsonProperty("C6_LOTECTL") String lote,
        @JsonProperty("C6_PRODUTO") String codigoProduto,
        @JsonProperty("C6_QTDVEN") String qntVendida,
        @JsonProperty("C6_QTDLIB") String qntLiberada,
        @JsonProperty("C6_PRCVEN") String precoVenda,
        @JsonProperty("C6_X_VLORI") String precoOriginalProduto,
        @JsonProperty("C6_X_PLIST") String precoListaProduto,
        @JsonProperty("C6_PRUNIT") String precoUnitarioTabela,
        @JsonProperty("C6_TPOPERW") String tipoOperacaoExtenso,
        @JsonProperty("C6_OPER") String tipoOperacao,
        @JsonProperty("C6_PEDCLI") String numeroPedidoCliente,
        @JsonProperty("C6_ITEMPC") String itemPedidoCliente,
        @JsonProperty("C6_X_RAMO") String descontoClasse,
        @JsonProperty("C6_X_GERE") String descontoFrete,
        @JsonProperty("C6_X_ESPEC") String descontoPagamentoAntecipado,
        @JsonProperty("C6_RESERVA") String numeroReserva,
        @JsonProperty("C6_COMIS1") String percentualComissao1,
        @JsonProperty("C6_COMIS2") String percentualComissao2,
        @JsonProperty("C6_COMIS3") String percentualComissao3,
        @JsonProperty("C6_COMIS4") String percentualComissao4,
        @JsonProperty("C6_COMIS5") String percentualComissao5,
        @JsonProperty("C6_XALDES") String alicotaDespesa,
        @JsonProperty("C6_XVLDES") String valorDespesa,
        @JsonProperty("C6_XALFRT") String alicotaFrete,
        @JsonProperty("C6_XVLFRT") String valorFrete,
        @JsonProperty("C6_XMARGEM") String margem,
        @JsonProperty("IMPOSTO") ImpostoProtheusDto imposto
) {
    // Builds a record where only the Protheus record number and the platform id carry data; every
    // other component is null.
    public PedidoItemProtheusDto(@JsonProperty("R_E_C_N_O_") Integer id, @JsonProperty("C6_XITMPLT") Integer idPlataforma) {
        this(id, idPlataforma, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    // A null item is accepted because each argument guards on it. With a null item, most
    // components come out null, but item, qntVendida, qntLiberada and numeroReserva become empty
    // strings. In that case tipoOperacaoExtenso and tipoOperacao take the OperacaoWebType.VENDAS
    // values. The same fallbacks apply field by field: an item with no tipoOperacaoWeb still sends
    // VENDAS. For filial, an order with no filial falls back to FilialType.SANTA_CATARINA, while a
    // missing order gives null.
    public PedidoItemProtheusDto(final PedidoItem item) {
        // The entity's getId_SC6010 fills id, and its getId fills idPlataforma. The item's
        // precoVenda fills both C6_PRCVEN and C6_PRUNIT, C6_X_PLIST comes from the product's
        // precoVenda, and C6_X_VLORI is always null. Only the first two commission percentages
        // come from the item; C6_COMIS3 through C6_COMIS5 are always null. Quantities and the item
        // number use plain toString rather than a TotvsProtheusUtil helper, unlike the prices and
        // percentages. The imposto component is built from item.getImposto() whenever item is
        // non-null, even if that value is null.
        this(
                item != null ? item.getId_SC6010() : null,
                item != null ? item.getId() : null,
                (item != null && item.getPedido() != null) ? item.getPedido().getNumero_SC5010() : null,
                (item != null && item.getPedido() != null) ? (item.getPedido().getFilial() == null ? FilialType.SANTA_CATARINA.getValorProtheus() : item.getPedido().getFilial().getValorProtheus()) : null,
                (item != null && item.getItem() != null) ? item.getItem().toString() : "",
                item != null ? item.getArmazem() : null,
                item != null ? TotvsProtheusUtil.ajustarString(item.getEnderecoPadraoArmazem()) : null,
                item != null ? TotvsProtheusUtil.ajustarString(item.getLoteProduto()) : null,
                (item != null && item.getProduto() != null) ? TotvsProtheusUtil.ajustarString(item.getProduto().getCodigo_SB1010()) : null,
                (item != null && item.getQuantidadeVendida() != null) ? item.getQuantidadeVendida().toString() : "",
                (item != null && item.getQuantidadeLiberada() != null) ? item.getQuantidadeLiberada().toString() : "",
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getPrecoVenda()) : null,
                null,
                (item != null && item.getProduto() != null) ? TotvsProtheusUtil.ajustarDecimal(item.getProduto().getPrecoVenda()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getPrecoVenda()) : null,
                (item != null && item.getTipoOperacaoWeb() != null) ? item.getTipoOperacaoWeb().getValorProtheusExtenso() : OperacaoWebType.VENDAS.getValorProtheusExtenso(),
                (item != null && item.getTipoOperacaoWeb() != null) ? item.getTipoOperacaoWeb().getValorProtheus() : OperacaoWebType.VENDAS.getValorProtheus(),
                item != null ? TotvsProtheusUtil.ajustarString(item.getNumeroPedidoCompra()) : null,
                item != null ? TotvsProtheusUtil.ajustarString(item.getItemPedidoCompra()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getDescontoClassePorcento()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getDescontoFretePorcento()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getDescontoPagamentoAntecipadoPorcento()) : null,
                (item != null && item.getReserva() != null) ? TotvsProtheusUtil.ajustarString(item.getReserva().getCodigo_SC0010()) : "",
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getComissaoPorcento()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getComissaoPorcento2()) : null,
                null,
                null,
                null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getAlicotaDespesa()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getValorDespesa()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getAlicotaFrete()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getValorFrete()) : null,
                item != null ? TotvsProtheusUtil.ajustarDecimal(item.getMargem()) : null,
                item != null ? new ImpostoProtheusDto(item.getImposto()) : null
        );
    }

    // Returns a new PedidoItem built by the entity's own constructor from this record, so every
    // call allocates a fresh entity.
    @Contract(" -> new")
    public @NotNull PedidoItem toEntity() {
        return new PedidoItem(this);
    }
}
