/*
 * Static JPA metamodel for FiltroUsuarioKey, used for type-safe criteria paths. The persistence
 * provider assigns the volatile attribute fields at startup.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FiltroUsuarioKey.class)
public abstract class FiltroUsuarioKey_ {

	public static volatile SingularAttribute<FiltroUsuarioKey, Integer> idUsuario;
	public static volatile SingularAttribute<FiltroUsuarioKey, Integer> idFiltro;
	public static volatile EmbeddableType<FiltroUsuarioKey> class_;

	/**
	 * The constants hold the Java field names, not the column names.
	 */
	public static final String ID_USUARIO = "idUsuario";
	public static final String ID_FILTRO = "idFiltro";

}
