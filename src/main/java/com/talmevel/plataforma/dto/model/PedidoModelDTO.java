/*
 * Holds an order header as an immutable, serializable record, with its linked data as model DTOs:
 * cliente, two representantes, orcamento, transportadora, condicaoPagamento, regional, imposto,
 * and a pedidoVenda of this same type. Both the entity constructor and record deserialization go
 * through the explicit canonical constructor. That constructor runs selected text fields through
 * ModelUtil.validarString and the monetary, margin and commission values through
 * CalculadoraBD.validar before storing them. The getXxxEntity accessors and toEntity turn the DTOs
 * back into entities on demand, building new objects on each call, and they are kept out of JSON
 * output.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.dto.embed.ImpostoDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.PedidoType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;

/**
 * id is a primitive int, unlike the Integer ids of the item DTOs, so an instance of this record
 * always holds a numeric id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PedidoModelDTO(
	int id,
	PedidoModelDTO pedidoVenda,
	FilialType filial,
	PedidoModeloType modelo,
	PedidoFaseCadastroType faseCadastro,
	StatusAprovacaoType statusAprovacaoBonificacao,
	StatusAprovacaoType statusAprovacaoMarketing,
	StatusAprovacaoType statusAprovacaoMargem,
	PedidoType tipo,
	FreteType tipoFrete,
	MotivoType motivo,
	String numero_SC5010,
	String mensagemNota,
	String codigoPedidoCompraCliente,
	String emailCartaoCredito,
	BigDecimal valorImpostos,
	BigDecimal valorDespesa,
	BigDecimal valorFrete,
	BigDecimal valorTotal,
	BigDecimal valorTotalFatura,
	LocalDateTime dataEmissao,
	LocalDateTime dataIntegracao,
	LocalDate dataEmissaoNota,
	BigDecimal margem,
	BigDecimal margemGross,
	BigDecimal comissaoRepresentante,
	BigDecimal comissaoRepresentante2,
	Boolean bloqueioMargem,
	Boolean bloqueioFinanceiro,
	Boolean recalculado,
	Integer tentativasIntegracao,
	Integer id_SC5010,
	Boolean syncTotvs,
	Boolean deletado,
	String numeroNotaFiscal,
	Boolean emailFiscalCaixaDeSaida,
	String mensagemFiscal,
	ClienteModelDto cliente,
	RepresentanteModelDto representante,
	RepresentanteModelDto representante2,
	OrcamentoModelDTO orcamento,
	TransportadoraModelDto transportadora,
	CondicaoPagamentoModelDto condicaoPagamento,
	RegionalModelDto regional,
	ImpostoDto imposto
) implements Serializable {


	/**
	 * The entity's id must be non-null, because intValue is called on it and a null would throw
	 * NullPointerException. Nested objects come from the entity's own getXxxModelDTO helpers
	 * instead of null checks here, so any null handling for them lives in Pedido. Every value then
	 * passes through the canonical constructor below, so entity-derived records get the same
	 * normalization as records built directly.
	 */
	public PedidoModelDTO(@NotNull Pedido entity){
		this(
			entity.getId().intValue(),
			entity.getPedidoVendaModelDTO(),
			entity.getFilial(),
			entity.getModelo(),
			entity.getFaseCadastro(),
			entity.getStatusAprovacaoBonificacao(),
			entity.getStatusAprovacaoMarketing(),
			entity.getStatusAprovacaoMargem(),
			entity.getTipo(),
			entity.getTipoFrete(),
			entity.getMotivo(),
			entity.getNumero_SC5010(),
			entity.getMensagemNota(),
			entity.getCodigoPedidoCompraCliente(),
			entity.getEmailCartaoCredito(),
			entity.getValorImpostos(),
			entity.getValorDespesa(),
			entity.getValorFrete(),
			entity.getValorTotal(),
			entity.getValorTotalFatura(),
			entity.getDataEmissao(),
			entity.getDataIntegracao(),
			entity.getDataEmissaoNota(),
			entity.getMargem(),
			entity.getMargemGross(),
			entity.getComissaoRepresentante(),
			entity.getComissaoRepresentante2(),
			entity.getBloqueioMargem(),
			entity.getBloqueioFinanceiro(),
			entity.getRecalculado(),
			entity.getTentativasIntegracao(),
			entity.getId_SC5010(),
			entity.getSyncTotvs(),
			entity.getDeletado(),
			entity.getNumeroNotaFiscal(),
			entity.getEmailFiscalCaixaDeSaida(),
			entity.getMensagemFiscal(),
			entity.getClienteModelDTO(),
			entity.getRepresentanteModelDTO(),
			entity.getRepresentanteModelDTO2(),
			entity.getOrcamentoModelDTO(),
			entity.getTransportadoraModelDTO(),
			entity.getCondicaoPagamentoModelDTO(),
			entity.getRegionalModelDTO(),
			entity.getImpostoModelDTO()
		);
	}
	
	
	/**
	 * A record may declare its canonical constructor explicitly to transform values, but it must
	 * assign every component exactly once, which the assignments below do in declaration order.
	 * Adding a component means adding a parameter and an assignment here, plus an argument in the
	 * same position in the entity constructor.
	 */
	public PedidoModelDTO(
		int id,
		PedidoModelDTO pedidoVenda,
		FilialType filial,
		PedidoModeloType modelo,
		PedidoFaseCadastroType faseCadastro,
		StatusAprovacaoType statusAprovacaoBonificacao,
		StatusAprovacaoType statusAprovacaoMarketing,
		StatusAprovacaoType statusAprovacaoMargem,
		PedidoType tipo,
		FreteType tipoFrete,
		MotivoType motivo,
		String numero_SC5010,
		String mensagemNota,
		String codigoPedidoCompraCliente,
		String emailCartaoCredito,
		BigDecimal valorImpostos,
		BigDecimal valorDespesa,
		BigDecimal valorFrete,
		BigDecimal valorTotal,
		BigDecimal valorTotalFatura,
		LocalDateTime dataEmissao,
		LocalDateTime dataIntegracao,
		LocalDate dataEmissaoNota,
		BigDecimal margem,
		BigDecimal margemGross,
		BigDecimal comissaoRepresentante,
		BigDecimal comissaoRepresentante2,
		Boolean bloqueioMargem,
		Boolean bloqueioFinanceiro,
		Boolean recalculado,
		Integer tentativasIntegracao,
		Integer id_SC5010,
		Boolean syncTotvs,
		Boolean deletado,
		String numeroNotaFiscal,
		Boolean emailFiscalCaixaDeSaida,
		String mensagemFiscal,
		ClienteModelDto cliente,
		RepresentanteModelDto representante,
		RepresentanteModelDto representante2,
		OrcamentoModelDTO orcamento,
		TransportadoraModelDto transportadora,
		CondicaoPagamentoModelDto condicaoPagamento,
		RegionalModelDto regional,
		ImpostoDto imposto
	){
		this.id = id;
		this.pedidoVenda = pedidoVenda;
		this.filial = filial;
		this.modelo = modelo;
		this.faseCadastro = faseCadastro;
		this.statusAprovacaoBonificacao = statusAprovacaoBonificacao;
		this.statusAprovacaoMarketing = statusAprovacaoMarketing;
		this.statusAprovacaoMargem = statusAprovacaoMargem;
		this.tipo = tipo;
		this.tipoFrete = tipoFrete;
		this.motivo = motivo;
		this.numero_SC5010 = numero_SC5010;
		// Free-text fields are normalized through ModelUtil.validarString. numero_SC5010 above is
		// stored without it, so it keeps whatever the caller passed.
		this.mensagemNota = ModelUtil.validarString(mensagemNota);
		this.codigoPedidoCompraCliente = ModelUtil.validarString(codigoPedidoCompraCliente);
		this.emailCartaoCredito = ModelUtil.validarString(emailCartaoCredito);
		// Monetary totals pass through CalculadoraBD.validar, so the stored value is that helper's
		// result and not necessarily the argument itself. The dates, flags and counters below are
		// stored untouched.
		this.valorImpostos = CalculadoraBD.validar(valorImpostos);
		this.valorDespesa = CalculadoraBD.validar(valorDespesa);
		this.valorFrete = CalculadoraBD.validar(valorFrete);
		this.valorTotal = CalculadoraBD.validar(valorTotal);
		this.valorTotalFatura = CalculadoraBD.validar(valorTotalFatura);
		this.dataEmissao = dataEmissao;
		this.dataIntegracao = dataIntegracao;
		this.dataEmissaoNota = dataEmissaoNota;
		// Margins and both commission values get the same CalculadoraBD.validar treatment as the
		// totals.
		this.margem = CalculadoraBD.validar(margem);
		this.margemGross = CalculadoraBD.validar(margemGross);
		this.comissaoRepresentante = CalculadoraBD.validar(comissaoRepresentante);
		this.comissaoRepresentante2 = CalculadoraBD.validar(comissaoRepresentante2);
		this.bloqueioMargem = bloqueioMargem;
		this.bloqueioFinanceiro = bloqueioFinanceiro;
		this.recalculado = recalculado;
		this.tentativasIntegracao = tentativasIntegracao;
		this.id_SC5010 = id_SC5010;
		this.syncTotvs = syncTotvs;
		this.deletado = deletado;
		// numeroNotaFiscal and mensagemFiscal are normalized like the other text fields, while the
		// flag emailFiscalCaixaDeSaida between them is stored as given.
		this.numeroNotaFiscal = ModelUtil.validarString(numeroNotaFiscal);
		this.emailFiscalCaixaDeSaida = emailFiscalCaixaDeSaida;
		this.mensagemFiscal = ModelUtil.validarString(mensagemFiscal);
		// Nested DTOs are stored by reference, with no conversion or check.
		this.cliente = cliente;
		this.representante = representante;
		this.representante2 = representante2;
		this.orcamento = orcamento;
		this.transportadora = transportadora;
		this.condicaoPagamento = condicaoPagamento;
		this.regional = regional;
		this.imposto = imposto;
	}
	
	
	@JsonIgnore
	public Pedido getPedidoVendaEntity() {
		
		return this.pedidoVenda==null?null:this.pedidoVenda.toEntity();
	}
	
	@JsonIgnore
	public Cliente getClienteEntity() {
		
		return this.cliente==null?null:this.cliente.toEntity();
	}
	
	/**
	 * representante and representante2 are converted independently, so the two calls always yield
	 * two separate Representante objects, even when both DTOs hold the same data.
	 */
	@JsonIgnore
	public Representante getRepresentanteEntity() {
		
		return this.representante==null?null:this.representante.toEntity();
	}
	
	@JsonIgnore
	public Representante getRepresentante2Entity() {
		
		return this.representante2==null?null:this.representante2.toEntity();
	}
	
	@JsonIgnore
	public Orcamento getOrcamentoEntity() {
		
		return this.orcamento==null?null:this.orcamento.toEntity();
	}
	
	@JsonIgnore
	public Transportadora getTransportadoraEntity() {
		
		return this.transportadora==null?null:this.transportadora.toEntity();
	}
	
	@JsonIgnore
	public CondicaoPagamento getCondicaoPagamentoEntity() {
		
		return this.condicaoPagamento==null?null:this.condicaoPagamento.toEntity();
	}
	
	@JsonIgnore
	public Regional getRegionalEntity() {
		
		return this.regional==null?null:this.regional.toEntity();
	}
	
	/**
	 * imposto converts to Imposto from the entity.embed package instead of to a top-level entity
	 * class.
	 */
	@JsonIgnore
	public Imposto getImpostoEntity() {
		
		return this.imposto==null?null:this.imposto.toEntity();
	}
	
	public Pedido toEntity() {
		
		return new Pedido(this);
	}
}
