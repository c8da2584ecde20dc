/*
 * Static JPA metamodel for ClienteGrupoTributario, extending Auditoria_ so the audit attributes
 * come along. The persistence provider fills the volatile attribute fields when the persistence
 * unit starts, and Criteria queries use them as type-safe paths. The String constants carry the
 * same attribute names for places that need plain names.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ClienteType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

@StaticMetamodel(ClienteGrupoTributario.class)
public abstract class ClienteGrupoTributario_ extends Auditoria_ {
	
	/**
	 * These fields are null until the provider populates them, so Criteria code must run after the
	 * EntityManagerFactory is built.
	 */
	public static volatile SingularAttribute<ClienteGrupoTributario, Integer> id;
	public static volatile SingularAttribute<ClienteGrupoTributario, String> codigo_ZZG010;
	public static volatile SingularAttribute<ClienteGrupoTributario, ClienteType> tipo;
	public static volatile SingularAttribute<ClienteGrupoTributario, String> descricao;
	public static volatile SingularAttribute<ClienteGrupoTributario, String> observacao;
	public static volatile SingularAttribute<ClienteGrupoTributario, Integer> id_ZZG010;
	public static volatile SingularAttribute<ClienteGrupoTributario, BigDecimal> aliquotaIcms;
	public static volatile SingularAttribute<ClienteGrupoTributario, BigDecimal> aliquotaIcmsDentroEstado;
	public static volatile SingularAttribute<ClienteGrupoTributario, Boolean> suframa;
    public static volatile SingularAttribute<ClienteGrupoTributario, Boolean> suframaDescontoPisCofins;
	public static volatile SingularAttribute<ClienteGrupoTributario, Boolean> valorIpiBaseIcms;
	public static volatile SingularAttribute<ClienteGrupoTributario, Boolean> syncTotvs;
	public static volatile SingularAttribute<ClienteGrupoTributario, Boolean> deletar;
	/**
	 * A set attribute, so Criteria queries can join from a group to its clients.
	 */
	public static volatile SetAttribute<ClienteGrupoTributario, Cliente> clientes;
	public static volatile EntityType<ClienteGrupoTributario> class_;
	
	public static final String ID = "id";
	/**
	 * The doubled underscore in the constant name stands for the single underscore in the field
	 * name; the value must match the entity field exactly, or name-based lookups fail.
	 */
	public static final String CODIGO__ZZG010 = "codigo_ZZG010";
	public static final String TIPO = "tipo";
	public static final String DESCRICAO = "descricao";
	public static final String OBSERVACAO = "observacao";
	public static final String ID__ZZG010 = "id_ZZG010";
	public static final String ALIQUOTA_ICMS = "aliquotaIcms";
	public static final String ALIQUOTA_ICMS_DENTRO_ESTADO = "aliquotaIcmsDentroEstado";
	public static final String SUFRAMA = "suframa";
    public static final String SUFRAMA_DESCONTO_PIS_COFINS = "suframaDescontoPisCofins";
	public static final String VALOR_IPI_BASE_ICMS = "valorIpiBaseIcms";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String DELETAR = "deletar";
	public static final String CLIENTES = "clientes";
}
