/*
 * Static JPA metamodel for ProdutoFamiliaRepresentante, used by Criteria queries to reach its
 * attributes with checked types. The constants spell out the attribute names for name-based
 * lookups. The volatile attribute fields are filled by the persistence provider at startup and are
 * null before then. The inherited audit attributes come from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.key.ProdutoFamiliaRepresentanteKey;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoFamiliaRepresentante.class)
public abstract class ProdutoFamiliaRepresentante_ extends Auditoria_ {

	public static final String REPRESENTANTE = "representante";
	public static final String BLOQUEADO = "bloqueado";
	public static final String DELETADO = "deletado";
	public static final String PRODUTO_FAMILIA = "produtoFamilia";
	public static final String ID = "id";
	/**
	 * The representante attribute is the association itself, so a Criteria join on it leads to
	 * Representante rows.
	 */
	public static volatile SingularAttribute<ProdutoFamiliaRepresentante, Representante> representante;
	public static volatile SingularAttribute<ProdutoFamiliaRepresentante, Boolean> bloqueado;
	public static volatile SingularAttribute<ProdutoFamiliaRepresentante, Boolean> deletado;
	public static volatile SingularAttribute<ProdutoFamiliaRepresentante, ProdutoFamilia> produtoFamilia;
	/**
	 * The id attribute refers to the whole embedded ProdutoFamiliaRepresentanteKey.
	 */
	public static volatile SingularAttribute<ProdutoFamiliaRepresentante, ProdutoFamiliaRepresentanteKey> id;
	public static volatile EntityType<ProdutoFamiliaRepresentante> class_;

}
