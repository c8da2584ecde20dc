/*
 * Static JPA metamodel for ProdutoCliente, used by type-safe criteria queries. The String
 * constants give attribute names for string-based lookups. The JPA provider fills the volatile
 * attribute fields at startup, so they stay null until then. Attributes inherited from Auditoria
 * come from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoCliente.class)
public abstract class ProdutoCliente_ extends Auditoria_ {

	/**
	 * These names must match the field names in ProdutoCliente exactly, or string-based queries
	 * fail at runtime.
	 */
	public static final String CLIENTE = "cliente";
	public static final String CODIGO = "codigo";
	public static final String EAN = "ean";
	public static final String PRODUTO = "produto";
	public static final String PRE_NOTA_ITEMS = "preNotaItems";
	public static final String DELETADO = "deletado";
	public static final String ID = "id";
	public static final String DESCRICAO = "descricao";

	/**
	 * Never assign these in code; the provider sets them.
	 */
	public static volatile SingularAttribute<ProdutoCliente, Cliente> cliente;
	public static volatile SingularAttribute<ProdutoCliente, String> codigo;
	public static volatile SingularAttribute<ProdutoCliente, String> ean;
	public static volatile SingularAttribute<ProdutoCliente, Produto> produto;
	public static volatile SetAttribute<ProdutoCliente, PreNotaItem> preNotaItems;
	public static volatile SingularAttribute<ProdutoCliente, Boolean> deletado;
	public static volatile SingularAttribute<ProdutoCliente, Integer> id;
	public static volatile EntityType<ProdutoCliente> class_;
	public static volatile SingularAttribute<ProdutoCliente, String> descricao;
}
