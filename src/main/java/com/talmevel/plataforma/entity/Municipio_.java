/*
 * Static JPA metamodel for Municipio, pairing each of its own attributes with a name constant and
 * a typed handle; the JPA provider assigns the handles when the persistence unit starts, and they
 * are null before that.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Only mapped attributes appear; the uf, siglaUf and nomeUf accessors have no entries, so queries
 * reach the state through microrregiao and its own metamodel.
 */
@StaticMetamodel(value = com.talmevel.plataforma.entity.Municipio.class)
public abstract class Municipio_ extends com.talmevel.plataforma.entity.Auditoria_ {

	public static final String MICRORREGIAO = "microrregiao";
	public static final String DELETAR = "deletar";
	public static final String ID__IBGE = "id_IBGE";
	public static final String ENDERECOS = "enderecos";
	public static final String SYNC_IBGE = "syncIbge";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String NOME = "nome";
	public static final String NOME_SISTEMA = "nomeSistema";
	public static final String ID = "id";
	public static final String FRETES = "fretes";

	/**
	 * enderecos and fretes are set attributes reached by join, one row per element.
	 */
	public static volatile SingularAttribute<Municipio, Microrregiao> microrregiao;
	public static volatile SingularAttribute<Municipio, Boolean> deletar;
	public static volatile SingularAttribute<Municipio, Integer> id_IBGE;
	public static volatile SetAttribute<Municipio, Endereco> enderecos;
	public static volatile SingularAttribute<Municipio, Boolean> syncIbge;
	public static volatile SingularAttribute<Municipio, Boolean> syncTotvs;
	public static volatile SingularAttribute<Municipio, String> nome;
	public static volatile SingularAttribute<Municipio, String> nomeSistema;
	public static volatile SingularAttribute<Municipio, Integer> id;
	public static volatile EntityType<Municipio> class_;
	public static volatile SetAttribute<Municipio, Frete> fretes;

}
