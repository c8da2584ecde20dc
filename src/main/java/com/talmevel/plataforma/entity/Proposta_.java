/*
 * Static JPA metamodel for Proposta, filled the same way as PropostaItem_. The provider assigns
 * each volatile attribute at startup, and each String constant names the matching entity field for
 * string-based queries. Attribute types mirror the entity's fields, such as LocalDateTime for
 * excelImportAt and excelExportAt, and BigDecimal for valorTotal, valorTotalFatura, margem,
 * margemGross and comissaoRepresentante. Extending Auditoria_ also exposes the inherited audit
 * attributes.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.PropostaStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@StaticMetamodel(Proposta.class)
public abstract class Proposta_ extends com.talmevel.plataforma.entity.Auditoria_ {

	public static volatile SingularAttribute<Proposta, LocalDateTime> excelImportAt;
	public static volatile SingularAttribute<Proposta, Integer> excelImports;
	/**
	 * itens is a set of PropostaItem entities; joining on it from a Proposta root reaches the item
	 * attributes listed in PropostaItem_, such as valorTotal.
	 */
	public static volatile SetAttribute<Proposta, PropostaItem> itens;
	public static volatile SingularAttribute<Proposta, Regional> regional;
	public static volatile SingularAttribute<Proposta, Imposto> imposto;
	/**
	 * orcamentos is likewise a SetAttribute, over Orcamento.
	 */
	public static volatile SetAttribute<Proposta, Orcamento> orcamentos;
	public static volatile SingularAttribute<Proposta, BigDecimal> margemGross;
	public static volatile SingularAttribute<Proposta, Integer> excelExports;
	public static volatile SingularAttribute<Proposta, CondicaoPagamento> condicaoPagamento;
	public static volatile SingularAttribute<Proposta, Lead> lead;
	public static volatile SingularAttribute<Proposta, Transportadora> transportadora;
	public static volatile SingularAttribute<Proposta, LocalDateTime> excelExportAt;
	public static volatile SingularAttribute<Proposta, String> anotacoes;
	public static volatile SingularAttribute<Proposta, Boolean> deleted;
	public static volatile SingularAttribute<Proposta, Representante> representante;
	public static volatile SingularAttribute<Proposta, BigDecimal> valorTotal;
	public static volatile SingularAttribute<Proposta, BigDecimal> comissaoRepresentante;
	public static volatile SingularAttribute<Proposta, Integer> id;
	/**
	 * Holds the EntityType of Proposta, usable as the root type in Criteria queries.
	 */
	public static volatile EntityType<Proposta> class_;
	public static volatile SingularAttribute<Proposta, BigDecimal> margem;
	public static volatile SingularAttribute<Proposta, PropostaStatusType> status;
	public static volatile SingularAttribute<Proposta, BigDecimal> valorTotalFatura;

	/**
	 * The constant values are field names, so they must stay in step with Proposta's fields and
	 * with the attributes above.
	 */
	public static final String EXCEL_IMPORT_AT = "excelImportAt";
	public static final String EXCEL_IMPORTS = "excelImports";
	public static final String ITENS = "itens";
	public static final String REGIONAL = "regional";
	public static final String IMPOSTO = "imposto";
	public static final String ORCAMENTOS = "orcamentos";
	public static final String MARGEM_GROSS = "margemGross";
	public static final String EXCEL_EXPORTS = "excelExports";
	public static final String CONDICAO_PAGAMENTO = "condicaoPagamento";
	public static final String LEAD = "lead";
	public static final String TRANSPORTADORA = "transportadora";
	public static final String EXCEL_EXPORT_AT = "excelExportAt";
	public static final String ANOTACOES = "anotacoes";
	public static final String DELETED = "deleted";
	public static final String REPRESENTANTE = "representante";
	public static final String VALOR_TOTAL = "valorTotal";
	public static final String COMISSAO_REPRESENTANTE = "comissaoRepresentante";
	public static final String ID = "id";
	public static final String MARGEM = "margem";
	public static final String STATUS = "status";
	public static final String VALOR_TOTAL_FATURA = "valorTotalFatura";

}
