/*
 * Carries one order as a JSON record whose property names are column-style keys, and converts it
 * to and from the `Pedido` entity. Jackson fills the components through the canonical constructor.
 * The `Pedido` constructor instead builds every component from the entity, normalizing values
 * through `TotvsProtheusUtil` and nesting an `ImpostoProtheusDto` for taxes and one
 * `PedidoItemProtheusDto` per item. `toEntity` hands the whole record to a `Pedido` constructor.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.dto.embed.ImpostoProtheusDto;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PedidoType;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * With `ignoreUnknown`, incoming keys that match no component are dropped instead of failing
 * deserialization, and keys that are absent leave their component null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PedidoProtheusDto(
	@JsonProperty ("R_E_C_N_O_") Integer id,
	@JsonProperty ("C5_XPEDPLT") Integer idPlataforma,
	@JsonProperty ("C5_XPTPVID") Integer idPlataformaPedidoVenda,
	@JsonProperty ("C5_CLIENTE") String codigoCliente,
	@JsonProperty ("C5_LOJACLI") String lojaCliente,
	@JsonProperty ("C5_FILIAL") String filial,
	@JsonProperty ("C5_EMISSAO") String dataEmissao,
	@JsonProperty ("C5_X_DTINT") String dataIntegracaoWeb,
	@JsonProperty ("C5_TIPO") String tipo,
	@JsonProperty ("C5_NUM") String numero,
	@JsonProperty ("C5_PEDWEB") String numeroLegado,
	@JsonProperty ("C5_TRANSP") String codigoTransportadora,
	@JsonProperty ("C5_CONDPAG") String codigoCondicaoPagamento,
	@JsonProperty ("C5_TPFRETE") String tipoFrete,
	@JsonProperty ("C5_MENNOTA") String mensagemNotaFiscal,
	@JsonProperty ("C5_PEDCLI") String numeroPedidoCliente,
	@JsonProperty ("C5_X_STAJF") String statusAjusteFiscal,
	@JsonProperty ("C5_VEND1") String codigoVendedor1,
	@JsonProperty ("C5_COMIS1") String comissaoVendedor1,
	@JsonProperty ("C5_VEND2") String codigoVendedor2,
	@JsonProperty ("C5_COMIS2") String comissaoVendedor2,
	@JsonProperty ("C5_XVLDES") String valorDespesa,
	@JsonProperty ("C5_XVLFRT") String valorFrete,
	@JsonProperty ("C5_XTOTPED") String valorTotal,
	@JsonProperty ("C5_XMARGEM") String margem,
	@JsonProperty ("C5_XMARGLO") String margemGross,
	@JsonProperty ("C5_X_BLMAR") String bloqueioMargem,
	@JsonProperty ("C5_X_BLFIN") String bloqueioFinanceiro,
	@JsonProperty ("C5_REGIAO") String siglaRegional,
	@JsonProperty ("C5_NOTA") String numeroNotaFiscal,
	@JsonProperty ("STATUS") String status,
	@JsonProperty ("IMPOSTO_CABECALHO") ImpostoProtheusDto imposto,
	@JsonProperty ("C5_ITENS") List<PedidoItemProtheusDto> itens
) {
	// The entity must be non-null because it is dereferenced at once. When filial, tipo or
	// tipoFrete is null, the constructor falls back to the `SANTA_CATARINA`, `NORMAL` and
	// `SEM_FRETE` values. A missing cliente, transportadora, condicao de pagamento, representante
	// or regional becomes "". `numeroLegado`, both commission fields and `status` are always null,
	// and `statusAjusteFiscal` is always "".
	public PedidoProtheusDto(@NotNull final Pedido pedido) {
		// Arguments are matched to components by position only, and most components are `String`,
		// so swapping two of them still compiles. Only the `getSigla()` value of regional is
		// trimmed directly rather than passed through `ajustarString`. An `ImpostoProtheusDto` is
		// always built, even when the entity's imposto is null. For items, a null or empty list
		// becomes an empty immutable list, null elements are skipped, and the result of `toList()`
		// is unmodifiable.
		this(
			pedido.getId_SC5010(),
			pedido.getId(),
			pedido.getPedidoVenda() != null ? pedido.getPedidoVenda().getId() : null,
			pedido.getCliente() != null ? TotvsProtheusUtil.ajustarString(pedido.getCliente().getCodigo_SA1010()) : "",
			pedido.getCliente() != null ? TotvsProtheusUtil.ajustarString(pedido.getCliente().getLoja()) : "",
			pedido.getFilial() == null ? FilialType.SANTA_CATARINA.getValorProtheus() : pedido.getFilial().getValorProtheus(),
			TotvsProtheusUtil.ajustarData(pedido.getDataEmissao()),
			TotvsProtheusUtil.ajustarData(pedido.getDataIntegracao()),
			pedido.getTipo() == null ? PedidoType.NORMAL.getValorProtheus() : pedido.getTipo().getValorProtheus(),
			TotvsProtheusUtil.ajustarString(pedido.getNumero_SC5010()),
			null,
			pedido.getTransportadora() == null ? "" : TotvsProtheusUtil.ajustarString(pedido.getTransportadora().getCodigo_SA4010()),
			pedido.getCondicaoPagamento() == null ? "" : TotvsProtheusUtil.ajustarString(pedido.getCondicaoPagamento().getCodigo_SE4010()),
			pedido.getTipoFrete() == null ? FreteType.SEM_FRETE.getValorProtheus() : pedido.getTipoFrete().getValorProtheus(),
			TotvsProtheusUtil.ajustarString(pedido.getMensagemNota()),
			TotvsProtheusUtil.ajustarString(pedido.getCodigoPedidoCompraCliente()),
			"",
			pedido.getRepresentante() == null ? "" : TotvsProtheusUtil.ajustarString(pedido.getRepresentante().getCodigo_SA3010()),
			null,
			pedido.getRepresentante2() == null ? "" : TotvsProtheusUtil.ajustarString(pedido.getRepresentante2().getCodigo_SA3010()),
			null,
			TotvsProtheusUtil.ajustarDecimal(pedido.getValorDespesa()),
			TotvsProtheusUtil.ajustarDecimal(pedido.getValorFrete()),
			TotvsProtheusUtil.ajustarDecimal(pedido.getValorTotalFatura()),
			TotvsProtheusUtil.ajustarDecimal(pedido.getMargem()),
			TotvsProtheusUtil.ajustarDecimal(pedido.getMargemGross()),
			TotvsProtheusUtil.toBooleanCustonString(pedido.getBloqueioMargem()),
			TotvsProtheusUtil.toBooleanCustonString(pedido.getBloqueioFinanceiro()),
			pedido.getRegional() == null ? "" : pedido.getRegional().getSigla().trim(),
			TotvsProtheusUtil.ajustarString(pedido.getNumeroNotaFiscal()),
			null,
			new ImpostoProtheusDto(pedido.getImposto()),
			EmptyUtil.isEmpty(pedido.getItens()) ? List.of() : pedido.getItens().stream().filter(Objects::nonNull).map(PedidoItemProtheusDto::new).toList()
		);
	}

	// Each call builds a new `Pedido` from this record's current components, so the reverse
	// mapping lives in that `Pedido` constructor.
	public Pedido toEntity() {
		return new Pedido(this);
	}
}
