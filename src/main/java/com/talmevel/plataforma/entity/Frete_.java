/*
 * Static JPA metamodel for Frete, filled in by the persistence provider at startup so criteria
 * queries can refer to its columns and associations by typed attribute. The superclass Auditoria_
 * supplies the audit attributes.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

@StaticMetamodel(Frete.class)
public abstract class Frete_ extends com.talmevel.plataforma.entity.Auditoria_ {

	/**
	 * The four region associations are single-valued attributes, so criteria code joins or
	 * compares them directly as Uf, Mesorregiao, Microrregiao or Municipio.
	 */
	public static volatile SingularAttribute<Frete, Microrregiao> microrregiao;
	public static volatile SingularAttribute<Frete, Uf> uf;
	public static volatile SingularAttribute<Frete, Municipio> municipio;
	public static volatile SingularAttribute<Frete, BigDecimal> porcentagem;
	public static volatile SingularAttribute<Frete, Mesorregiao> mesorregiao;
	public static volatile SingularAttribute<Frete, Integer> id;
	public static volatile SingularAttribute<Frete, BigDecimal> media;
	public static volatile EntityType<Frete> class_;
	public static volatile SingularAttribute<Frete, Integer> id_C09010;
	public static volatile SingularAttribute<Frete, String> descricao;
	public static volatile SingularAttribute<Frete, String> codigo_C09010;

	public static final String MICRORREGIAO = "microrregiao";
	public static final String UF = "uf";
	public static final String MUNICIPIO = "municipio";
	public static final String PORCENTAGEM = "porcentagem";
	public static final String MESORREGIAO = "mesorregiao";
	public static final String ID = "id";
	public static final String MEDIA = "media";
	/**
	 * Underscores inside an attribute name are doubled in the constant name, so id_C09010 becomes
	 * ID__C09010.
	 */
	public static final String ID__C09010 = "id_C09010";
	public static final String DESCRICAO = "descricao";
	public static final String CODIGO__C09010 = "codigo_C09010";

}
