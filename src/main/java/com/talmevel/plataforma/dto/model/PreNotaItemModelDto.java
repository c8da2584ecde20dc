/*
 * Carries one PreNotaItem as an immutable, serializable record: quantities, weights, prices and
 * per-tax values, rates and bases. It also links to its preNota, produto, the itemOriginal it
 * refers to and a produtoCliente. The entity constructor copies every scalar unchanged and
 * converts each present link to its model DTO. toEntity rebuilds a PreNotaItem from the whole
 * record.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.PreNotaItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON fields are ignored during deserialization. Most amounts come in pairs, such as
 * icmsValor and icmsValorEscala4. The two members of a pair are independent components: nothing in
 * this record derives one from the other or keeps them consistent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PreNotaItemModelDto(
	Integer id,
	Integer item,
	Integer quantidade,
	BigDecimal pesoLiquido,
	BigDecimal pesoBruto,
	BigDecimal precoVenda,
	BigDecimal precoTotal,
	BigDecimal precoTotalEscala4,
	BigDecimal icmsValor,
	BigDecimal icmsValorEscala4,
	BigDecimal icmsAliquota,
	BigDecimal icmsBase,
	BigDecimal icmsBaseEscala4,
	BigDecimal difalAliquota,
	BigDecimal difalValor,
	BigDecimal difalValorEscala4,
	BigDecimal pisValor,
	BigDecimal pisValorEscala4,
	BigDecimal pisAliquota,
	BigDecimal pisBase,
	BigDecimal cofinsValor,
	BigDecimal cofinsValorEscala4,
	BigDecimal cofinsAliquota,
	BigDecimal cofinsBase,
	BigDecimal ipiValor,
	BigDecimal ipiValorEscala4,
	BigDecimal ipiAliquota,
	BigDecimal ipiBase,
	BigDecimal stValor,
	BigDecimal stBase,
	BigDecimal suframaValor,
	BigDecimal suframaValorEscala4,
	BigDecimal seguroValor,
	BigDecimal seguroValorEscala4,
	BigDecimal descontoValor,
	BigDecimal descontoValorEscala4,
	BigDecimal outrasDespesasValor,
	BigDecimal outrasDespesasValorEscala4,
	BigDecimal valorBruto,
	BigDecimal valorBrutoEscala4,
	BigDecimal valorTotalProduto,
	BigDecimal valorTotalProdutoEscala4,
	BigDecimal valorFrete,
	BigDecimal valorFreteEscala4,
	BigDecimal proprioFecpAliquota,
	BigDecimal proprioFecpValor,
	String cfop,
	String unidadeMedida,
	String descricaoDivergenciasNota,
	Boolean itemXmlClienteValido,
	Boolean estoqueEmpenhado,
	Boolean deletado,
	Integer idSD1010,
	PreNotaModelDTO preNota,
	ProdutoModelDto produto,
	NotaFiscalSaidaItemModelDto itemOriginal,
	ProdutoClienteModelDto produtoCliente
) implements Serializable {
	
	
	// Needs a non-null entity. Unlike PedidoModelDTO, no normalization happens: null BigDecimals,
	// null Booleans and strings reach the record exactly as the entity holds them. Each of the
	// four links is null-checked before toModelDTO, so an item without itemOriginal or
	// produtoCliente still converts.
	public PreNotaItemModelDto(@NotNull PreNotaItem entity){
		this(
			entity.getId(),
			entity.getItem(),
			entity.getQuantidade(),
			entity.getPesoLiquido(),
			entity.getPesoBruto(),
			entity.getPrecoVenda(),
			entity.getPrecoTotal(),
			entity.getPrecoTotalEscala4(),
			entity.getIcmsValor(),
			entity.getIcmsValorEscala4(),
			entity.getIcmsAliquota(),
			entity.getIcmsBase(),
			entity.getIcmsBaseEscala4(),
			entity.getDifalAliquota(),
			entity.getDifalValor(),
			entity.getDifalValorEscala4(),
			entity.getPisValor(),
			entity.getPisValorEscala4(),
			entity.getPisAliquota(),
			entity.getPisBase(),
			entity.getCofinsValor(),
			entity.getCofinsValorEscala4(),
			entity.getCofinsAliquota(),
			entity.getCofinsBase(),
			entity.getIpiValor(),
			entity.getIpiValorEscala4(),
			entity.getIpiAliquota(),
			entity.getIpiBase(),
			entity.getStValor(),
			entity.getStBase(),
			entity.getSuframaValor(),
			entity.getSuframaValorEscala4(),
			entity.getSeguroValor(),
			entity.getSeguroValorEscala4(),
			entity.getDescontoValor(),
			entity.getDescontoValorEscala4(),
			entity.getOutrasDespesasValor(),
			entity.getOutrasDespesasValorEscala4(),
			entity.getValorBruto(),
			entity.getValorBrutoEscala4(),
			entity.getValorTotalProduto(),
			entity.getValorTotalProdutoEscala4(),
			entity.getValorFrete(),
			entity.getValorFreteEscala4(),
			entity.getProprioFecpAliquota(),
			entity.getProprioFecpValor(),
			entity.getCfop(),
			entity.getUnidadeMedida(),
			entity.getDescricaoDivergenciasNota(),
			entity.getItemXmlClienteValido(),
			entity.getEstoqueEmpenhado(),
			entity.getDeletado(),
			entity.getIdSD1010(),
			entity.getPreNota()==null?null:entity.getPreNota().toModelDTO(),
			entity.getProduto()==null?null:entity.getProduto().toModelDTO(),
			entity.getItemOriginal()==null?null:entity.getItemOriginal().toModelDTO(),
			entity.getProdutoCliente()==null?null:entity.getProdutoCliente().toModelDTO()
		);
	}

	
	// Each call returns a new PreNotaItem built by PreNotaItem(PreNotaItemModelDto), with the
	// nested DTOs handed over inside this record.
	@Contract(" -> new")
	public @NotNull PreNotaItem toEntity(){
		
		return new PreNotaItem(this);
	}
}
