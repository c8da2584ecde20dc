/*
 * JPA static metamodel for Parametro: volatile attribute handles the provider fills at startup,
 * plus matching name constants for string-based Criteria paths.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ParametroType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Parametro.class)
public abstract class Parametro_ extends Auditoria_ {

	public static volatile SingularAttribute<Parametro, ParametroType> tipo;
	public static volatile SingularAttribute<Parametro, String> valor;
	public static volatile SingularAttribute<Parametro, String> nome;
	public static volatile SingularAttribute<Parametro, Integer> id;
	public static volatile EntityType<Parametro> class_;
	public static volatile SingularAttribute<Parametro, String> descricao;

	/**
	 * These constants equal the field names above and, unlike those fields, are set before the
	 * persistence unit starts.
	 */
	public static final String TIPO = "tipo";
	public static final String VALOR = "valor";
	public static final String NOME = "nome";
	public static final String ID = "id";
	public static final String DESCRICAO = "descricao";

}
