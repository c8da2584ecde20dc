/*
 * Static JPA metamodel for ClienteLigSocioKey, used for type-safe criteria paths. The persistence
 * provider assigns the volatile attribute fields at startup.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ClienteLigSocioKey.class)
public abstract class ClienteLigSocioKey_ {

	public static volatile SingularAttribute<ClienteLigSocioKey, Integer> idCliente;
	public static volatile SingularAttribute<ClienteLigSocioKey, Integer> idSocio;
	public static volatile EmbeddableType<ClienteLigSocioKey> class_;

	/**
	 * These constants must match the key's Java field names, not its column names.
	 */
	public static final String ID_CLIENTE = "idCliente";
	public static final String ID_SOCIO = "idSocio";

}
