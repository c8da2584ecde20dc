/*
 * Static JPA metamodel for ProdutoFamiliaRepresentanteKey. The persistence provider assigns the
 * volatile attribute fields at startup for type-safe criteria queries on the key's two ids.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoFamiliaRepresentanteKey.class)
public abstract class ProdutoFamiliaRepresentanteKey_ {

	public static volatile SingularAttribute<ProdutoFamiliaRepresentanteKey, Integer> idProdutoFamilia;
	public static volatile EmbeddableType<ProdutoFamiliaRepresentanteKey> class_;
	public static volatile SingularAttribute<ProdutoFamiliaRepresentanteKey, Integer> idRepresentante;

	/**
	 * The constants give the same field names as plain strings for string-based criteria paths.
	 */
	public static final String ID_PRODUTO_FAMILIA = "idProdutoFamilia";
	public static final String ID_REPRESENTANTE = "idRepresentante";

}
