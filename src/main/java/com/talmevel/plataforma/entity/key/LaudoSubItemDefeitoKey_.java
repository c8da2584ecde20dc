/*
 * Static JPA metamodel for LaudoSubItemDefeitoKey. The persistence provider populates the volatile
 * attribute fields at startup for type-safe criteria queries.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LaudoSubItemDefeitoKey.class)
public abstract class LaudoSubItemDefeitoKey_ {

	public static volatile SingularAttribute<LaudoSubItemDefeitoKey, Integer> idLaudoDefeito;
	public static volatile EmbeddableType<LaudoSubItemDefeitoKey> class_;
	public static volatile SingularAttribute<LaudoSubItemDefeitoKey, Integer> idLaudoSubItem;

	/**
	 * The constants repeat the Java field names so queries can refer to attributes by string.
	 */
	public static final String ID_LAUDO_DEFEITO = "idLaudoDefeito";
	public static final String ID_LAUDO_SUB_ITEM = "idLaudoSubItem";

}
