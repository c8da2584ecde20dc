/*
 * Static JPA metamodel for ProdutoFamilia, giving typed paths to its plain attributes and to its
 * collections. The collections are the products, the groups, and the two sets of link entities for
 * clients and representatives. The String constants name the attributes for code that refers to
 * them by name. An underscore inside an attribute name is doubled in its constant, so id_ZZF010
 * gets the constant ID__ZZF010. The volatile fields remain null until the persistence provider
 * fills them at startup.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoFamilia.class)
public abstract class ProdutoFamilia_ extends Auditoria_ {

	public static final String REPRESENTANTES = "representantes";
	public static final String DELETAR = "deletar";
	public static final String CODIGO__ZZF010 = "codigo_ZZF010";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String PRODUTOS = "produtos";
	public static final String BLOQUEADO = "bloqueado";
	public static final String GRUPOS = "grupos";
	public static final String ID = "id";
	public static final String CLIENTES = "clientes";
	public static final String ID__ZZF010 = "id_ZZF010";
	public static final String DESCRICAO = "descricao";
	/**
	 * Each SetAttribute here is a collection path: a Criteria join on representantes or clientes
	 * reaches the link rows and, through them, the representatives or clients.
	 */
	public static volatile SetAttribute<ProdutoFamilia, ProdutoFamiliaRepresentante> representantes;
	public static volatile SingularAttribute<ProdutoFamilia, Boolean> deletar;
	public static volatile SingularAttribute<ProdutoFamilia, String> codigo_ZZF010;
	public static volatile SingularAttribute<ProdutoFamilia, Boolean> syncTotvs;
	public static volatile SetAttribute<ProdutoFamilia, Produto> produtos;
	public static volatile SingularAttribute<ProdutoFamilia, Boolean> bloqueado;
	public static volatile SetAttribute<ProdutoFamilia, ProdutoGrupo> grupos;
	/**
	 * The ProdutoFamilia id is a single Integer, while the link entities use composite keys.
	 */
	public static volatile SingularAttribute<ProdutoFamilia, Integer> id;
	public static volatile SetAttribute<ProdutoFamilia, ProdutoFamiliaCliente> clientes;
	public static volatile EntityType<ProdutoFamilia> class_;
	public static volatile SingularAttribute<ProdutoFamilia, Integer> id_ZZF010;
	public static volatile SingularAttribute<ProdutoFamilia, String> descricao;

}
