/*
 * Represents a PreNota header as an immutable, serializable record and converts between it and the
 * entity. The entity constructor cleans character and text fields through ModelUtil and copies
 * amounts, dates and flags as they are. It turns cliente, transportadora and the two
 * ArquivoModelDto attachments into model DTOs when present. toEntity passes the record to a
 * PreNota constructor.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.util.ModelUtil;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public record PreNotaModelDTO(
	Integer id,
	PreNotaModeloType modelo,
	PreNotaStatusType status,
	Character tipo,
	String numeroNfFornecedor,
	String numeroChaveNfFornecedor,
	String serie,
	LocalDate dataEmissao,
	String especie,
	String especieVolume,
	FreteType tipoFrete,
	Integer quantidade,
	String marca,
	String numeracao,
	BigDecimal pesoLiquido,
	BigDecimal pesoBruto,
	BigDecimal precoTotal,
	BigDecimal icms,
	BigDecimal icmsBase,
	BigDecimal ipi,
	BigDecimal difal,
	BigDecimal pis,
	BigDecimal cofins,
	BigDecimal suframa,
	BigDecimal st,
	BigDecimal desconto,
	BigDecimal seguro,
	BigDecimal frete,
	BigDecimal outrasDespesas,
	BigDecimal valorBruto,
	BigDecimal valorTotalProdutos,
	String infComple,
	String descricaoDivergenciasNota,
	String descricaoNotasComplementares,
	String descricaoReprovacao,
	Boolean xmlClienteValido,
	Boolean deletado,
	Integer idSF1010,
	ClienteModelDto cliente,
	TransportadoraModelDto transportadora,
	ArquivoModelDto xmlCliente,
	ArquivoModelDto danfeCliente
) implements Serializable {
	
	
	public PreNotaModelDTO(@NotNull PreNota model){
		this(
			model.getId(),
			model.getModelo(),
			model.getStatus(),
			ModelUtil.validarChar(model.getTipo()),
			ModelUtil.validarString(model.getNumeroNfFornecedor()),
			ModelUtil.validarString(model.getNumeroChaveNfFornecedor()),
			ModelUtil.validarString(model.getSerie()),
			model.getDataEmissao(),
			ModelUtil.validarString(model.getEspecie()),
			ModelUtil.validarString(model.getEspecieVolume()),
			model.getTipoFrete(),
			model.getQuantidade(),
			ModelUtil.validarString(model.getMarca()),
			ModelUtil.validarString(model.getNumeracao()),
			model.getPesoLiquido(),
			model.getPesoBruto(),
			model.getPrecoTotal(),
			model.getIcms(),
			model.getIcmsBase(),
			model.getIpi(),
			model.getDifal(),
			model.getPis(),
			model.getCofins(),
			model.getSuframa(),
			model.getSt(),
			model.getDesconto(),
			model.getSeguro(),
			model.getFrete(),
			model.getOutrasDespesas(),
			model.getValorBruto(),
			model.getValorTotalProdutos(),
			ModelUtil.validarString(model.getInfComple()),
			ModelUtil.validarString(model.getDescricaoDivergenciasNota()),
			ModelUtil.validarString(model.getDescricaoNotasComplementares()),
			ModelUtil.validarString(model.getDescricaoReprovacao()),
			model.isXmlClienteValido(),
			model.getDeletado(),
			model.getIdSF1010(),
			model.getCliente()==null?null:model.getCliente().toModelDTO(),
			model.getTransportadora()==null?null:model.getTransportadora().toModelDTO(),
			model.getXmlCliente()==null?null:model.getXmlCliente().toModelDTO(),
			model.getDanfeCliente()==null?null:model.getDanfeCliente().toModelDTO()
		);
	}
	
	/**
	 * Returns a new PreNota on every call, built by PreNota(PreNotaModelDTO) from the whole
	 * record.
	 */
	public PreNota toEntity() {
		
		return new PreNota(this);
	}
}
