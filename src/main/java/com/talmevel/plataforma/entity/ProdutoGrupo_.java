/*
 * Static JPA metamodel for ProdutoGrupo, giving Criteria queries typed access to its columns and
 * to its produtos and familias collections. The constants hold attribute names for name-based use.
 * An underscore inside an attribute name is doubled in its constant, so codigo_SBM010 gets the
 * constant CODIGO__SBM010. The volatile fields stay null until the persistence provider fills them
 * when it starts.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoGrupo.class)
public abstract class ProdutoGrupo_ extends Auditoria_ {

	public static final String DELETAR = "deletar";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String PRODUTOS = "produtos";
	public static final String BLOQUEADO = "bloqueado";
	public static final String FAMILIAS = "familias";
	public static final String ID__SBM010 = "id_SBM010";
	public static final String ID = "id";
	public static final String CODIGO__SBM010 = "codigo_SBM010";
	public static final String DESCRICAO = "descricao";
	public static volatile SingularAttribute<ProdutoGrupo, Boolean> deletar;
	public static volatile SingularAttribute<ProdutoGrupo, Boolean> syncTotvs;
	/**
	 * Both SetAttribute fields are collection paths, so a Criteria join on produtos or familias
	 * reaches the products or families that point to the group.
	 */
	public static volatile SetAttribute<ProdutoGrupo, Produto> produtos;
	public static volatile SingularAttribute<ProdutoGrupo, Boolean> bloqueado;
	public static volatile SetAttribute<ProdutoGrupo, ProdutoFamilia> familias;
	public static volatile SingularAttribute<ProdutoGrupo, Integer> id_SBM010;
	public static volatile SingularAttribute<ProdutoGrupo, Integer> id;
	public static volatile EntityType<ProdutoGrupo> class_;
	public static volatile SingularAttribute<ProdutoGrupo, String> codigo_SBM010;
	public static volatile SingularAttribute<ProdutoGrupo, String> descricao;

}
