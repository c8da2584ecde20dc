/*
 * Static JPA metamodel for MetaRepresentante, with one name constant and one typed attribute
 * handle per mapped attribute of the entity; the attributes it adds to those of Auditoria_ are
 * twelve mes and twelve realizado BigDecimal columns, the ano date, type, regional, representante,
 * two flags and the itens collection. Criteria queries use the handles for type-checked paths and
 * the constants where an API takes attribute names as strings.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.MetaType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * The annotation binds this class to MetaRepresentante, so the JPA provider assigns every volatile
 * static field below when the persistence unit starts; until then they are null, and a criteria
 * query built earlier fails on them.
 */
@StaticMetamodel(value = com.talmevel.plataforma.entity.MetaRepresentante.class)
public abstract class MetaRepresentante_ extends com.talmevel.plataforma.entity.Auditoria_ {

	/**
	 * Each constant equals the Java attribute name in MetaRepresentante, not the column name, so
	 * renaming a field in the entity means changing its constant here as well.
	 */
	public static final String TIPO = "tipo";
	public static final String REGIONAL = "regional";
	public static final String MES09 = "mes09";
	public static final String MES08 = "mes08";
	public static final String MES07 = "mes07";
	public static final String MES06 = "mes06";
	public static final String MES05 = "mes05";
	public static final String MES12 = "mes12";
	public static final String MES11 = "mes11";
	public static final String MES10 = "mes10";
	/**
	 * An underscore inside an attribute name appears doubled in the constant name, so id_SZW010
	 * becomes ID__SZW010.
	 */
	public static final String ID__SZW010 = "id_SZW010";
	public static final String ID = "id";
	public static final String REALIZADO02 = "realizado02";
	public static final String REALIZADO01 = "realizado01";
	public static final String REALIZADO04 = "realizado04";
	public static final String REALIZADO03 = "realizado03";
	public static final String REALIZADO06 = "realizado06";
	public static final String ITENS = "itens";
	public static final String ANO = "ano";
	public static final String REALIZADO05 = "realizado05";
	public static final String REALIZADO08 = "realizado08";
	public static final String REALIZADO07 = "realizado07";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String REALIZADO09 = "realizado09";
	public static final String MES04 = "mes04";
	public static final String MES03 = "mes03";
	public static final String MES02 = "mes02";
	public static final String MES01 = "mes01";
	public static final String DELETED = "deleted";
	public static final String REPRESENTANTE = "representante";
	public static final String REALIZADO11 = "realizado11";
	public static final String REALIZADO10 = "realizado10";
	public static final String REALIZADO12 = "realizado12";

	/**
	 * Volatile makes the values written by the provider at startup visible to every thread that
	 * builds queries.
	 */
	public static volatile SingularAttribute<MetaRepresentante, MetaType> tipo;
	public static volatile SingularAttribute<MetaRepresentante, Regional> regional;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes09;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes08;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes07;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes06;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes05;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes12;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes11;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes10;
	/**
	 * id_SZW010 and id are separate Integer attributes, and either one can be used as a query
	 * path.
	 */
	public static volatile SingularAttribute<MetaRepresentante, Integer> id_SZW010;
	public static volatile SingularAttribute<MetaRepresentante, Integer> id;
	/**
	 * class_ is the entity type itself, for metadata lookups rather than paths.
	 */
	public static volatile EntityType<MetaRepresentante> class_;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado02;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado01;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado04;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado03;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado06;
	/**
	 * itens is collection-valued, so it is reached with a join or fetch rather than get, and an
	 * inner join returns one row per element, repeating the parent for each item unless the query
	 * is made distinct.
	 */
	public static volatile SetAttribute<MetaRepresentante, MetaRealizadaDiariaRepresentante> itens;
	/**
	 * ano is typed LocalDate, so predicates on it compare against date values, not bare integers.
	 */
	public static volatile SingularAttribute<MetaRepresentante, LocalDate> ano;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado05;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado08;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado07;
	public static volatile SingularAttribute<MetaRepresentante, Boolean> syncTotvs;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado09;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes04;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes03;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes02;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> mes01;
	/**
	 * deleted is a Boolean wrapper; if its column admits null, a SQL equality test against false
	 * does not match rows where it is null.
	 */
	public static volatile SingularAttribute<MetaRepresentante, Boolean> deleted;
	public static volatile SingularAttribute<MetaRepresentante, Representante> representante;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado11;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado10;
	public static volatile SingularAttribute<MetaRepresentante, BigDecimal> realizado12;

}
