package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ControleFaturamentoProcessamentoStatus;
import com.talmevel.plataforma.entity.type.VerbaFaturamentoTipo;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel for ControleFaturamento, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(ControleFaturamento.class)
public abstract class ControleFaturamento_ extends Auditoria_ {

	/**
	 * The provider fills these by name from ControleFaturamento's attributes. They are null until
	 * the persistence unit is up.
	 */
	public static volatile SingularAttribute<ControleFaturamento, Integer> id;
	public static volatile SingularAttribute<ControleFaturamento, VerbaFaturamentoTipo> verbaFaturamentoTipo;
	public static volatile SingularAttribute<ControleFaturamento, ControleFaturamentoProcessamentoStatus> processamentoStatus;
	public static volatile SingularAttribute<ControleFaturamento, Boolean> deleted;
	/**
	 * This is a many-to-one, so criteria joins through it reach the invoice.
	 */
	public static volatile SingularAttribute<ControleFaturamento, NotaFiscalSaida> notaFiscalSaida;
	public static volatile EntityType<ControleFaturamento> class_;

	/**
	 * These strings must match the entity's field names. They need no started persistence unit.
	 */
	public static final String ID = "id";
	public static final String VERBA_FATURAMENTO_TIPO = "verbaFaturamentoTipo";
	public static final String PROCESSAMENTO_STATUS = "processamentoStatus";
	public static final String DELETED = "deleted";
	public static final String NOTA_FISCAL_SAIDA = "notaFiscalSaida";
}
