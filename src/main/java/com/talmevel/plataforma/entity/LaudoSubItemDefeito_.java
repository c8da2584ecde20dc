/*
 * Holds the JPA static metamodel for LaudoSubItemDefeito, which the provider fills when the
 * persistence unit starts. The String constants name the same attributes for string-based paths.
 * The typed attributes give checked criteria paths, and audit attributes are inherited from
 * Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LaudoSubItemDefeito.class)
public abstract class LaudoSubItemDefeito_ extends Auditoria_ {

	public static final String DEFEITO = "defeito";
	public static final String SUB_ITEM = "subItem";
	public static final String DELETADO = "deletado";
	public static final String ID = "id";
	public static final String QUANTIDADE = "quantidade";


	/**
	 * Typed association to LaudoDefeito, usable for joins in criteria queries.
	 */
	public static volatile SingularAttribute<LaudoSubItemDefeito, LaudoDefeito> defeito;
	public static volatile SingularAttribute<LaudoSubItemDefeito, LaudoSubItem> subItem;
	public static volatile SingularAttribute<LaudoSubItemDefeito, Boolean> deletado;
	/**
	 * The key is one embedded attribute, and its sub-item and defect parts are reached through it.
	 */
	public static volatile SingularAttribute<LaudoSubItemDefeito, LaudoSubItemDefeitoKey> id;
	public static volatile EntityType<LaudoSubItemDefeito> class_;
	public static volatile SingularAttribute<LaudoSubItemDefeito, Integer> quantidade;

}
