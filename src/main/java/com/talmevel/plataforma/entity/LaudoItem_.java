/*
 * JPA static metamodel for LaudoItem. The provider fills the volatile attribute fields at startup
 * so criteria queries can refer to attributes by type. Audit attributes come from Auditoria_. The
 * string constants repeat the attribute names for string-based paths.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.LaudoValores;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LaudoItem.class)
public abstract class LaudoItem_ extends com.talmevel.plataforma.entity.Auditoria_ {

	public static volatile SingularAttribute<LaudoItem, Integer> item;
	public static volatile SingularAttribute<LaudoItem, Laudo> laudo;
	public static volatile SingularAttribute<LaudoItem, LaudoValores> valores;
	public static volatile SingularAttribute<LaudoItem, Boolean> deletado;
	public static volatile SingularAttribute<LaudoItem, PreNotaItem> preNotaItem;
	/**
	 * SetAttribute rather than SingularAttribute, because subItens is a collection; criteria code
	 * joins through it.
	 */
	public static volatile SetAttribute<LaudoItem, LaudoSubItem> subItens;
	public static volatile SingularAttribute<LaudoItem, Integer> id;
	public static volatile EntityType<LaudoItem> class_;

	/**
	 * Each constant must equal the matching field name in LaudoItem; renaming a field there
	 * requires changing its constant here.
	 */
	public static final String ITEM = "item";
	public static final String LAUDO = "laudo";
	public static final String VALORES = "valores";
	public static final String DELETADO = "deletado";
	public static final String PRE_NOTA_ITEM = "preNotaItem";
	public static final String SUB_ITENS = "subItens";
	public static final String ID = "id";

}
