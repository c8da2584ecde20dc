/*
 * Static JPA metamodel for Regiao, filled by the provider at bootstrap. Extending Auditoria_ makes
 * the inherited audit attributes reachable through Regiao_ as well.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Regiao.class)
public abstract class Regiao_ extends Auditoria_ {
	
	public static volatile SingularAttribute<Regiao, Boolean> deletar;
	public static volatile SingularAttribute<Regiao, String> sigla;
	/**
	 * ufs is a SetAttribute rather than a SingularAttribute because it maps the one-to-many
	 * Set<Uf>, which Criteria joins use.
	 */
	public static volatile SetAttribute<Regiao, Uf> ufs;
	public static volatile SingularAttribute<Regiao, Integer> id_IBGE;
	public static volatile SingularAttribute<Regiao, Boolean> syncIbge;
	public static volatile SingularAttribute<Regiao, Boolean> syncTotvs;
	public static volatile SingularAttribute<Regiao, String> nome;
	public static volatile SingularAttribute<Regiao, Integer> id;
	public static volatile EntityType<Regiao> class_;
	
	public static final String DELETAR = "deletar";
	public static final String SIGLA = "sigla";
	public static final String UFS = "ufs";
	/**
	 * The constant doubles the underscore already in the field name id_IBGE, but its value must
	 * stay exactly that field name.
	 */
	public static final String ID__IBGE = "id_IBGE";
	public static final String SYNC_IBGE = "syncIbge";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String NOME = "nome";
	public static final String ID = "id";
}
