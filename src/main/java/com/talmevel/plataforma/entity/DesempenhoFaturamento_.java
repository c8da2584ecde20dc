package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.VerbaFaturamentoTipo;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel for DesempenhoFaturamento, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(DesempenhoFaturamento.class)
public abstract class DesempenhoFaturamento_ extends Auditoria_ {

	/**
	 * The provider sets these at startup by matching names to DesempenhoFaturamento's attributes.
	 * A field with no same-named attribute stays null.
	 */
	public static volatile SingularAttribute<DesempenhoFaturamento, Integer> id;
	public static volatile SingularAttribute<DesempenhoFaturamento, Short> ano;
	public static volatile SingularAttribute<DesempenhoFaturamento, Short> mes;
	public static volatile SingularAttribute<DesempenhoFaturamento, VerbaFaturamentoTipo> verbaFaturamentoTipo;
	public static volatile SingularAttribute<DesempenhoFaturamento, Boolean> deleted;
	public static volatile EntityType<DesempenhoFaturamento> class_;

	/**
	 * These strings must equal the entity's field names. They work before the metamodel fields are
	 * filled.
	 */
	public static final String ID = "id";
	public static final String ANO = "ano";
	public static final String MES = "mes";
	public static final String VERBA_FATURAMENTO_TIPO = "verbaFaturamentoTipo";
	public static final String DELETED = "deleted";
}
