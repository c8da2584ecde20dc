package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel for DicionarioMedidas, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(DicionarioMedidas.class)
public abstract class DicionarioMedidas_ extends Auditoria_ {

	/**
	 * The provider fills these at startup. The flag here is named deletado, not deleted, so
	 * criteria code must use DELETADO.
	 */
	public static volatile SingularAttribute<DicionarioMedidas, Integer> id;
	public static volatile SingularAttribute<DicionarioMedidas, String> nome;
	public static volatile SingularAttribute<DicionarioMedidas, Integer> fatorConversao;
	public static volatile SingularAttribute<DicionarioMedidas, Boolean> deletado;
	public static volatile EntityType<DicionarioMedidas> class_;

	/**
	 * These strings must equal DicionarioMedidas's field names.
	 */
	public static final String ID = "id";
	public static final String NOME = "nome";
	public static final String FATOR_CONVERSAO = "fatorConversao";
	public static final String DELETADO = "deletado";
}
