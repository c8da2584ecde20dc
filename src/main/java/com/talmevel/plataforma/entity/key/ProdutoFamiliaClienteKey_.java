/*
 * Static JPA metamodel for ProdutoFamiliaClienteKey. The persistence provider fills the volatile
 * attribute fields at startup so criteria queries can reference the key's fields type-safely.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoFamiliaClienteKey.class)
public abstract class ProdutoFamiliaClienteKey_ {

	public static volatile SingularAttribute<ProdutoFamiliaClienteKey, Integer> idProdutoFamilia;
	public static volatile SingularAttribute<ProdutoFamiliaClienteKey, Integer> idCliente;
	public static volatile EmbeddableType<ProdutoFamiliaClienteKey> class_;

	/**
	 * The constants hold field names for string-based attribute lookups.
	 */
	public static final String ID_PRODUTO_FAMILIA = "idProdutoFamilia";
	public static final String ID_CLIENTE = "idCliente";

}
