/*
 * Holds the JPA static metamodel for Laudo, giving criteria queries typed paths to the report's
 * status, totals, dates and related collections. The String constants name the same attributes for
 * string-based lookups and sorting. Monetary figures are typed BigDecimal and counts Integer, so
 * typed comparisons on them need values of those types.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.LaudoStatusType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

@StaticMetamodel(Laudo.class)
public abstract class Laudo_ extends Auditoria_ {

	public static final String OBSERVACAO = "observacao";
	public static final String ITENS = "itens";
	public static final String VALOR_APROVADO = "valorAprovado";
	public static final String PRE_NOTA = "preNota";
	public static final String VALOR_PAGO = "valorPago";
	public static final String DELETADO = "deletado";
	public static final String QUANTIDADE_REPROVADA = "quantidadeReprovada";
	public static final String VALOR_REPROVADO = "valorReprovado";
	public static final String DESCRICAO_ERRO_TOTVS = "descricaoErroTotvs";
	public static final String IMAGENS = "imagens";
	public static final String QUANTIDADE_APROVADA = "quantidadeAprovada";
	public static final String VALOR_TOTAL = "valorTotal";
	public static final String DATA_VENCIMENTO = "dataVencimento";
	public static final String SOLICITACOES = "solicitacoes";
	public static final String ID = "id";
	public static final String QUANTIDADE_TOTAL = "quantidadeTotal";
	public static final String STATUS = "status";


	public static volatile SingularAttribute<Laudo, String> observacao;
	/**
	 * Set of report items, the first step in a join chain down to sub-items and their defects.
	 */
	public static volatile SetAttribute<Laudo, LaudoItem> itens;
	/**
	 * Monetary attributes are BigDecimal, so criteria sums and comparisons on them use BigDecimal
	 * operands.
	 */
	public static volatile SingularAttribute<Laudo, BigDecimal> valorAprovado;
	public static volatile SingularAttribute<Laudo, PreNota> preNota;
	public static volatile SingularAttribute<Laudo, BigDecimal> valorPago;
	public static volatile SingularAttribute<Laudo, Boolean> deletado;
	/**
	 * Integer counts are kept beside the monetary totals as separate attributes, so neither kind
	 * is derived by this metamodel.
	 */
	public static volatile SingularAttribute<Laudo, Integer> quantidadeReprovada;
	public static volatile SingularAttribute<Laudo, BigDecimal> valorReprovado;
	public static volatile SingularAttribute<Laudo, String> descricaoErroTotvs;
	/**
	 * Collection attributes such as images and requests need explicit joins in criteria queries.
	 */
	public static volatile SetAttribute<Laudo, LaudoImagem> imagens;
	public static volatile SingularAttribute<Laudo, Integer> quantidadeAprovada;
	public static volatile SingularAttribute<Laudo, BigDecimal> valorTotal;
	/**
	 * Typed as LocalDate, so date-range predicates compare against LocalDate values.
	 */
	public static volatile SingularAttribute<Laudo, LocalDate> dataVencimento;
	public static volatile SetAttribute<Laudo, Solicitacao> solicitacoes;
	public static volatile SingularAttribute<Laudo, Integer> id;
	public static volatile SingularAttribute<Laudo, Integer> quantidadeTotal;
	public static volatile EntityType<Laudo> class_;
	/**
	 * Typed with LaudoStatusType, so status predicates compare enum constants rather than strings.
	 */
	public static volatile SingularAttribute<Laudo, LaudoStatusType> status;

}
