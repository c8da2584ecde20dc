/*
 * Static JPA metamodel for ProdutoFamiliaCliente, used to build typed Criteria paths such as a
 * join to cliente or a predicate on deletado. The String constants hold attribute names for code
 * that refers to attributes by name. The volatile attribute fields stay null until the persistence
 * provider fills them at startup. Audit attributes are inherited from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.key.ProdutoFamiliaClienteKey;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoFamiliaCliente.class)
public abstract class ProdutoFamiliaCliente_ extends Auditoria_ {

	public static final String CLIENTE = "cliente";
	public static final String BLOQUEADO = "bloqueado";
	public static final String DELETADO = "deletado";
	public static final String PRODUTO_FAMILIA = "produtoFamilia";
	public static final String ID = "id";
	public static volatile SingularAttribute<ProdutoFamiliaCliente, Cliente> cliente;
	public static volatile SingularAttribute<ProdutoFamiliaCliente, Boolean> bloqueado;
	public static volatile SingularAttribute<ProdutoFamiliaCliente, Boolean> deletado;
	public static volatile SingularAttribute<ProdutoFamiliaCliente, ProdutoFamilia> produtoFamilia;
	/**
	 * The id attribute is the whole embedded ProdutoFamiliaClienteKey, not one of its parts.
	 */
	public static volatile SingularAttribute<ProdutoFamiliaCliente, ProdutoFamiliaClienteKey> id;
	public static volatile EntityType<ProdutoFamiliaCliente> class_;

}
