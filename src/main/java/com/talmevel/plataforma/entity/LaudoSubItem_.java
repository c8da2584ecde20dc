/*
 * Holds the JPA static metamodel for LaudoSubItem, which the provider fills at startup. The name
 * constants mirror the typed fields. Auditoria_ supplies the inherited audit attributes, so
 * criteria queries can filter on the lot, deletion flag or parent item.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.LaudoValores;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LaudoSubItem.class)
public abstract class LaudoSubItem_ extends Auditoria_ {

	public static final String OUTRA_MARCA = "outraMarca";
	public static final String ITEM = "item";
	public static final String LOTE = "lote";
	public static final String DEFEITOS = "defeitos";
	public static final String VALORES = "valores";
	public static final String DELETADO = "deletado";
	public static final String ID = "id";


	public static volatile SingularAttribute<LaudoSubItem, Boolean> outraMarca;
	public static volatile SingularAttribute<LaudoSubItem, LaudoItem> item;
	public static volatile SingularAttribute<LaudoSubItem, String> lote;
	/**
	 * A SetAttribute, so criteria code joins from a sub-item to its LaudoSubItemDefeito rows,
	 * whose subItem attribute points back here.
	 */
	public static volatile SetAttribute<LaudoSubItem, LaudoSubItemDefeito> defeitos;
	/**
	 * Points to the embedded LaudoValores value, whose own attributes are reached through this
	 * path.
	 */
	public static volatile SingularAttribute<LaudoSubItem, LaudoValores> valores;
	public static volatile SingularAttribute<LaudoSubItem, Boolean> deletado;
	/**
	 * Integer id, matching the idLaudoSubItem part of the LaudoSubItemDefeito key.
	 */
	public static volatile SingularAttribute<LaudoSubItem, Integer> id;
	public static volatile EntityType<LaudoSubItem> class_;

}
