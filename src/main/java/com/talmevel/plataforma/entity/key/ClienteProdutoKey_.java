/*
 * Static JPA metamodel for ClienteProdutoKey, used for type-safe criteria paths. The persistence
 * provider assigns the volatile attribute fields at startup.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ClienteProdutoKey.class)
public abstract class ClienteProdutoKey_ {

	public static volatile SingularAttribute<ClienteProdutoKey, Integer> produtoId;
	public static volatile SingularAttribute<ClienteProdutoKey, Integer> clienteId;
	public static volatile EmbeddableType<ClienteProdutoKey> class_;

	/**
	 * The constants repeat the Java field names for string-based attribute lookups.
	 */
	public static final String PRODUTO_ID = "produtoId";
	public static final String CLIENTE_ID = "clienteId";
	
}
