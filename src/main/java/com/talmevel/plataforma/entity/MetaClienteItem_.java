/*
 * Static JPA metamodel for MetaClienteItem, used in criteria queries. Each String constant names
 * an attribute, and each volatile field is the matching typed attribute, set by the JPA provider
 * at startup and null until then. Inherited audit attributes come from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.MetaType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

@StaticMetamodel(MetaClienteItem.class)
public abstract class MetaClienteItem_ extends Auditoria_ {

	public static final String TIPO = "tipo";

	public static final String META_CLIENTE = "metaCliente";

	/**
	 * MES01 to MES12 match the month fields; month m maps to "mes" plus m padded to two digits, so
	 * 9 gives mes09.
	 */
	public static final String MES09 = "mes09";

	public static final String MES08 = "mes08";

	public static final String MES07 = "mes07";

	public static final String MES06 = "mes06";

	public static final String MES05 = "mes05";

	public static final String MES04 = "mes04";

	public static final String MES03 = "mes03";

	public static final String CLIENTE = "cliente";

	public static final String MES02 = "mes02";

	public static final String MES01 = "mes01";

	public static final String MES12 = "mes12";

	public static final String DELETED = "deleted";

	public static final String MES11 = "mes11";

	public static final String MES10 = "mes10";

	public static final String ID = "id";

	/**
	 * Typed attributes give compile-checked paths, e.g. root.get(MetaClienteItem_.mes01) is a
	 * Path<BigDecimal> and root.get(MetaClienteItem_.tipo) is a Path<MetaType>.
	 */
	public static volatile SingularAttribute<MetaClienteItem, MetaType> tipo;
	/**
	 * Singular attributes for the two many-to-one links, usable in joins to MetaCliente and
	 * Cliente.
	 */
	public static volatile SingularAttribute<MetaClienteItem, MetaCliente> metaCliente;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes09;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes08;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes07;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes06;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes05;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes04;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes03;
	public static volatile SingularAttribute<MetaClienteItem, Cliente> cliente;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes02;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes01;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes12;
	public static volatile SingularAttribute<MetaClienteItem, Boolean> deleted;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes11;
	public static volatile SingularAttribute<MetaClienteItem, BigDecimal> mes10;
	public static volatile SingularAttribute<MetaClienteItem, Integer> id;
	/**
	 * Entity-level metamodel type for MetaClienteItem.
	 */
	public static volatile EntityType<MetaClienteItem> class_;

}
