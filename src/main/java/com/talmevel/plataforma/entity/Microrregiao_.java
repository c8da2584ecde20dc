/*
 * Static JPA metamodel for Microrregiao, holding name constants and typed attribute handles for
 * the entity's own fields; the JPA provider assigns the handles when the persistence unit starts.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Every static handle stays null until the provider has populated this class.
 */
@StaticMetamodel(value = com.talmevel.plataforma.entity.Microrregiao.class)
public abstract class Microrregiao_ extends com.talmevel.plataforma.entity.Auditoria_ {

	public static final String DELETAR = "deletar";
	public static final String MUNICIPIOS = "municipios";
	/**
	 * The attribute name id_IBGE appears as ID__IBGE, its underscore doubled in the constant.
	 */
	public static final String ID__IBGE = "id_IBGE";
	public static final String SYNC_IBGE = "syncIbge";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String MESORREGIAO = "mesorregiao";
	public static final String NOME = "nome";
	public static final String ID = "id";
	public static final String FRETES = "fretes";

	public static volatile SingularAttribute<Microrregiao, Boolean> deletar;
	/**
	 * municipios and fretes are set attributes, so queries reach them with a join and get one row
	 * per element.
	 */
	public static volatile SetAttribute<Microrregiao, Municipio> municipios;
	public static volatile SingularAttribute<Microrregiao, Integer> id_IBGE;
	public static volatile SingularAttribute<Microrregiao, Boolean> syncIbge;
	public static volatile SingularAttribute<Microrregiao, Boolean> syncTotvs;
	public static volatile SingularAttribute<Microrregiao, Mesorregiao> mesorregiao;
	public static volatile SingularAttribute<Microrregiao, String> nome;
	public static volatile SingularAttribute<Microrregiao, Integer> id;
	public static volatile EntityType<Microrregiao> class_;
	public static volatile SetAttribute<Microrregiao, Frete> fretes;

}
