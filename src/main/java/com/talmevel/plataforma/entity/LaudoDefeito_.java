/*
 * Describes the persisted attributes of LaudoDefeito for type-checked JPA Criteria queries, with
 * name constants for string-based paths. The JPA provider fills each static field at startup, and
 * the audit attributes are inherited from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.LaudoDefeitoStatusType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LaudoDefeito.class)
public abstract class LaudoDefeito_ extends Auditoria_ {

	/**
	 * These constants must match the entity field names exactly, because string paths resolve by
	 * this text.
	 */
	public static final String REPROVAR_QUANTIDADE = "reprovarQuantidade";
	public static final String DELETADO = "deletado";
	public static final String SUB_ITENS = "subItens";
	public static final String NOME = "nome";
	public static final String ID = "id";
	public static final String STATUS = "status";
	public static final String DESCRICAO = "descricao";

	
	/**
	 * @see com.talmevel.plataforma.entity.LaudoDefeito#reprovarQuantidade
	 **/
	public static volatile SingularAttribute<LaudoDefeito, Boolean> reprovarQuantidade;
	
	/**
	 * @see com.talmevel.plataforma.entity.LaudoDefeito#deletado
	 **/
	public static volatile SingularAttribute<LaudoDefeito, Boolean> deletado;
	
	/**
	 * @see com.talmevel.plataforma.entity.LaudoDefeito#subItens
	 **/
	public static volatile SetAttribute<LaudoDefeito, LaudoSubItemDefeito> subItens;
	
	/**
	 * @see com.talmevel.plataforma.entity.LaudoDefeito#nome
	 **/
	public static volatile SingularAttribute<LaudoDefeito, String> nome;
	
	/**
	 * @see com.talmevel.plataforma.entity.LaudoDefeito#id
	 **/
	public static volatile SingularAttribute<LaudoDefeito, Integer> id;
	
	/**
	 * class_ holds the EntityType of LaudoDefeito, filled by the provider along with the attribute
	 * fields; subItens is a SetAttribute because the mapped field is a Set.
	 */
	public static volatile EntityType<LaudoDefeito> class_;
	
	/**
	 * @see com.talmevel.plataforma.entity.LaudoDefeito#status
	 **/
	public static volatile SingularAttribute<LaudoDefeito, LaudoDefeitoStatusType> status;
	
	/**
	 * @see com.talmevel.plataforma.entity.LaudoDefeito#descricao
	 **/
	public static volatile SingularAttribute<LaudoDefeito, String> descricao;

}
