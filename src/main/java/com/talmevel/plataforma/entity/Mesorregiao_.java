/*
 * Static JPA metamodel for Mesorregiao, used to build typed criteria queries. The String constants
 * hold attribute names, and the JPA provider fills the volatile fields when the persistence unit
 * starts; they stay null before that.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Mesorregiao.class)
public abstract class Mesorregiao_ extends Auditoria_ {

	public static final String DELETAR = "deletar";

	public static final String UF = "uf";

	/**
	 * The double underscore stands for the underscore inside the attribute name id_IBGE.
	 */
	public static final String ID__IBGE = "id_IBGE";

	public static final String SYNC_IBGE = "syncIbge";

	public static final String SYNC_TOTVS = "syncTotvs";

	public static final String MICRORREGIAOS = "microrregiaos";

	public static final String NOME = "nome";

	public static final String ID = "id";

	public static final String FRETES = "fretes";

	public static volatile SingularAttribute<Mesorregiao, Boolean> deletar;
	public static volatile SingularAttribute<Mesorregiao, Uf> uf;
	public static volatile SingularAttribute<Mesorregiao, Integer> id_IBGE;
	public static volatile SingularAttribute<Mesorregiao, Boolean> syncIbge;
	public static volatile SingularAttribute<Mesorregiao, Boolean> syncTotvs;
	/**
	 * Set attributes for the two one-to-many collections, usable in joins.
	 */
	public static volatile SetAttribute<Mesorregiao, Microrregiao> microrregiaos;
	public static volatile SingularAttribute<Mesorregiao, String> nome;
	public static volatile SingularAttribute<Mesorregiao, Integer> id;
	public static volatile EntityType<Mesorregiao> class_;
	public static volatile SetAttribute<Mesorregiao, Frete> fretes;

}
