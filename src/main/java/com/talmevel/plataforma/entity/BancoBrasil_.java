/*
 * Static JPA metamodel for BancoBrasil. The persistence provider fills the volatile attribute
 * fields when the persistence unit starts, giving type-checked paths for Criteria queries. The
 * string constants supply the same attribute names for lookups by name.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

@StaticMetamodel(BancoBrasil.class)
public abstract class BancoBrasil_ extends Auditoria_ {

	public static final String NOME_REDUZIDO = "nomeReduzido";
	public static final String NOME_EXTENSO = "nomeExtenso";
	public static final String DATA_INICIO_OPERACAO = "dataInicioOperacao";
	public static final String DELETADO = "deletado";
	public static final String ID = "id";
	public static final String NUMERO_CODIGO = "numeroCodigo";


	/**
	 * These fields stay null until the provider has initialized the metamodel. Audit attributes
	 * are inherited from Auditoria_.
	 */
	public static volatile SingularAttribute<BancoBrasil, String> nomeReduzido;
	public static volatile SingularAttribute<BancoBrasil, String> nomeExtenso;
	public static volatile SingularAttribute<BancoBrasil, LocalDate> dataInicioOperacao;
	public static volatile SingularAttribute<BancoBrasil, Boolean> deletado;
	public static volatile SingularAttribute<BancoBrasil, Integer> id;
	public static volatile SingularAttribute<BancoBrasil, String> numeroCodigo;

	public static volatile EntityType<BancoBrasil> class_;

}
