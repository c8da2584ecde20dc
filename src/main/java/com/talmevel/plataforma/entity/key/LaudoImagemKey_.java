/*
 * Static JPA metamodel for LaudoImagemKey. The provider fills the volatile fields, including the
 * UUID-typed idArquivo attribute, for type-safe criteria queries.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.UUID;

@StaticMetamodel(LaudoImagemKey.class)
public abstract class LaudoImagemKey_ {

	public static volatile SingularAttribute<LaudoImagemKey, UUID> idArquivo;
	public static volatile EmbeddableType<LaudoImagemKey> class_;
	public static volatile SingularAttribute<LaudoImagemKey, Integer> idLaudo;

	/**
	 * The constants mirror the Java field names for string-based paths.
	 */
	public static final String ID_ARQUIVO = "idArquivo";
	public static final String ID_LAUDO = "idLaudo";

}
