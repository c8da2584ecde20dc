/*
 * Carries one order item's data as an immutable, serializable record and converts between it and
 * the PedidoItem entity. The entity constructor copies every scalar field as it is. It turns each
 * of the five linked objects (imposto, pedido, produto, reserva, orcamentoItem) into its own model
 * DTO through toModelDTO, and leaves null where the entity has none. toEntity goes the other way
 * by handing the whole record to a PedidoItem constructor. Because links are held as DTOs,
 * converting an item also triggers conversion of its pedido and produto.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.dto.embed.ImpostoDto;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.type.DescontoType;
import com.talmevel.plataforma.entity.type.OperacaoWebType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON properties are skipped instead of failing deserialization. The component order
 * below is the order the canonical constructor takes, so the entity constructor must match it
 * argument for argument.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PedidoItemModelDto(
	Integer id,
	String descricao,
	DescontoType tipoDesconto,
	Integer sequencial,
	Integer item,
	Integer quantidadeVendida,
	Integer quantidadeLiberada,
	String numeroReserva,
	String armazem,
	String enderecoPadraoArmazem,
	String codigoPedidoCompraCliente,
	String loteProduto,
	String codigoExecucaoWMS,
	String codigoEnderecoWMS,
	String numeroPedidoCompra,
	String itemPedidoCompra,
	OperacaoWebType tipoOperacaoWeb,
	BigDecimal acrescimoDesconto,
	BigDecimal acrescimoDescontoPorcento,
	BigDecimal acrescimo,
	BigDecimal acrescimoPorcento,
	BigDecimal descontoClasse,
	BigDecimal descontoClassePorcento,
	BigDecimal descontoFrete,
	BigDecimal descontoTotal,
	BigDecimal descontoTotalPorcento,
	BigDecimal descontoFretePorcento,
	BigDecimal descontoPagamentoAntecipado,
	BigDecimal descontoPagamentoAntecipadoPorcento,
	BigDecimal comissaoPorcento,
	BigDecimal comissao,
	BigDecimal comissaoPorcento2,
	BigDecimal comissao2,
	BigDecimal valorTotal,
	BigDecimal valorTotalFatura,
	BigDecimal precoLista,
	BigDecimal precoVenda,
	BigDecimal alicotaDespesa,
	BigDecimal valorDespesa,
	BigDecimal alicotaFrete,
	BigDecimal valorFrete,
	BigDecimal valorLimiteMargem,
	BigDecimal margem,
	BigDecimal margemGross,
	BigDecimal cubagem,
	Boolean cubagemInvalida,
	Integer id_SC6010,
	Boolean syncTotvs,
	Boolean deletado,
	Boolean bloqueioMargem,
	Boolean estoqueEmpenhado,
	Boolean promocional,
	ImpostoDto imposto,
	PedidoModelDTO pedido,
	ProdutoModelDto produto,
	ReservaModelDto reserva,
	OrcamentoItemModelDto orcamentoItem
) implements Serializable {
	
	
	// Requires a non-null entity. Each nested reference is null-checked before toModelDTO is
	// called, so a missing pedido or produto gives a null component, not an exception. Scalars,
	// including null BigDecimals and Booleans, are copied unchanged, with no defaulting here.
	public PedidoItemModelDto(@NotNull PedidoItem entity){
		this(
			entity.getId(),
			entity.getDescricao(),
			entity.getTipoDesconto(),
			entity.getSequencial(),
			entity.getItem(),
			entity.getQuantidadeVendida(),
			entity.getQuantidadeLiberada(),
			entity.getNumeroReserva(),
			entity.getArmazem(),
			entity.getEnderecoPadraoArmazem(),
			entity.getCodigoPedidoCompraCliente(),
			entity.getLoteProduto(),
			entity.getCodigoExecucaoWMS(),
			entity.getCodigoEnderecoWMS(),
			entity.getNumeroPedidoCompra(),
			entity.getItemPedidoCompra(),
			entity.getTipoOperacaoWeb(),
			entity.getAcrescimoDesconto(),
			entity.getAcrescimoDescontoPorcento(),
			entity.getAcrescimo(),
			entity.getAcrescimoPorcento(),
			entity.getDescontoClasse(),
			entity.getDescontoClassePorcento(),
			entity.getDescontoFrete(),
			entity.getDescontoTotal(),
			entity.getDescontoTotalPorcento(),
			entity.getDescontoFretePorcento(),
			entity.getDescontoPagamentoAntecipado(),
			entity.getDescontoPagamentoAntecipadoPorcento(),
			entity.getComissaoPorcento(),
			entity.getComissao(),
			entity.getComissaoPorcento2(),
			entity.getComissao2(),
			entity.getValorTotal(),
			entity.getValorTotalFatura(),
			entity.getPrecoLista(),
			entity.getPrecoVenda(),
			entity.getAlicotaDespesa(),
			entity.getValorDespesa(),
			entity.getAlicotaFrete(),
			entity.getValorFrete(),
			entity.getValorLimiteMargem(),
			entity.getMargem(),
			entity.getMargemGross(),
			entity.getCubagem(),
			entity.getCubagemInvalida(),
			entity.getId_SC6010(),
			entity.getSyncTotvs(),
			entity.getDeletado(),
			entity.getBloqueioMargem(),
			entity.getEstoqueEmpenhado(),
			entity.getPromocional(),
			entity.getImposto()==null?null:entity.getImposto().toModelDTO(),
			entity.getPedido()==null?null:entity.getPedido().toModelDTO(),
			entity.getProduto()==null?null:entity.getProduto().toModelDTO(),
			entity.getReserva()==null?null:entity.getReserva().toModelDTO(),
			entity.getOrcamentoItem()==null?null:entity.getOrcamentoItem().toModelDTO()
		);
	}

	
	// Builds a fresh PedidoItem on every call. How the components, including the nested DTOs, map
	// back onto the entity is decided by the PedidoItem(PedidoItemModelDto) constructor.
	@Contract(" -> new")
	public @NotNull PedidoItem toEntity(){
		
		return new PedidoItem(this);
	}
}
