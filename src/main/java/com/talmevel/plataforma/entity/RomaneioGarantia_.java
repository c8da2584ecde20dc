/*
 * JPA static metamodel for RomaneioGarantia, giving each persistent attribute as a name constant
 * and as a typed attribute for Criteria queries. The provider assigns the attribute fields at
 * startup, and the audit attributes come from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

/**
 * Links this metamodel to RomaneioGarantia so the provider fills these static fields with that
 * entity's attributes.
 */
@StaticMetamodel(RomaneioGarantia.class)
public abstract class RomaneioGarantia_ extends Auditoria_ {

	public static final String PRE_NOTAS = "preNotas";
	public static final String OBSERVACAO_LOGISTICA = "observacaoLogistica";
	public static final String DATA_ENTREGA = "dataEntrega";
	public static final String DELETADO = "deletado";
	public static final String DATA_TRANSPORTE = "dataTransporte";
	public static final String ID = "id";
	public static final String OBSERVACAO_GARANTIA = "observacaoGarantia";
	public static final String STATUS = "status";

	/**
	 * preNotas is a SetAttribute, so Criteria code must join to filter by PreNota data, following
	 * the mappedBy association held by PreNota.
	 */
	public static volatile SetAttribute<RomaneioGarantia, PreNota> preNotas;
	public static volatile SingularAttribute<RomaneioGarantia, String> observacaoLogistica;
	public static volatile SingularAttribute<RomaneioGarantia, LocalDateTime> dataEntrega;
	public static volatile SingularAttribute<RomaneioGarantia, Boolean> deletado;
	public static volatile SingularAttribute<RomaneioGarantia, LocalDateTime> dataTransporte;
	public static volatile SingularAttribute<RomaneioGarantia, Integer> id;
	public static volatile SingularAttribute<RomaneioGarantia, String> observacaoGarantia;
	public static volatile EntityType<RomaneioGarantia> class_;
	public static volatile SingularAttribute<RomaneioGarantia, RomaneioGarantiaStatusType> status;
}
