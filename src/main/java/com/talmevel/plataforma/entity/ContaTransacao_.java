/*
 * Typed Criteria handles and matching name constants for each ContaTransacao attribute, including
 * the UUID id, autorizacao and the required conta link. The volatile handles are set by the
 * provider, while the literal constants can be used at any time.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ContaTransacaoType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Static metamodel for ContaTransacao, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(ContaTransacao.class)
public abstract class ContaTransacao_ extends Auditoria_ {

	public static volatile SingularAttribute<ContaTransacao, UUID> id;
	public static volatile SingularAttribute<ContaTransacao, UUID> autorizacao;
	public static volatile SingularAttribute<ContaTransacao, Long> sequencial;
	public static volatile SingularAttribute<ContaTransacao, ContaTransacaoType> tipo;
	public static volatile SingularAttribute<ContaTransacao, String> codigo;
	public static volatile SingularAttribute<ContaTransacao, String> descricao;
	public static volatile SingularAttribute<ContaTransacao, String> observacao;
	public static volatile SingularAttribute<ContaTransacao, BigDecimal> valor;
	/**
	 * Join handle toward Conta; paths through it filter entries by account.
	 */
	public static volatile SingularAttribute<ContaTransacao, Conta> conta;
	public static volatile EntityType<ContaTransacao> class_;

	/**
	 * Each literal must equal its field name in ContaTransacao, or string-based queries fail when
	 * they run.
	 */
	public static final String ID = "id";
	public static final String AUTORIZACAO = "autorizacao";
	public static final String SEQUENCIAL = "sequencial";
	public static final String TIPO = "tipo";
	public static final String CODIGO = "codigo";
	public static final String DESCRICAO = "descricao";
	public static final String OBSERVACAO = "observacao";
	public static final String VALOR = "valor";
	public static final String CONTA = "conta";
}
