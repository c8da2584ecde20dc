/*
 * Static JPA metamodel for ProdutoEstoque, filled by the JPA provider at startup for type-safe
 * criteria queries. The String constants name each attribute, and audit attributes come from
 * Auditoria_.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoEstoque.class)
public abstract class ProdutoEstoque_ extends Auditoria_ {

  /**
   * The double underscore only reflects the underscore in the field name. The value must stay
   * "id_SB2010" to match the field.
   */
  public static final String ID__SB2010 = "id_SB2010";
  public static final String FILIAL = "filial";
  public static final String PRODUTO = "produto";
  public static final String ID = "id";
  public static final String SALDO = "saldo";
  public static final String ARMAZEM = "armazem";

  public static volatile SingularAttribute<ProdutoEstoque, Integer> id_SB2010;
  public static volatile SingularAttribute<ProdutoEstoque, String> filial;
  public static volatile SingularAttribute<ProdutoEstoque, Produto> produto;
  public static volatile SingularAttribute<ProdutoEstoque, Integer> id;
  public static volatile SingularAttribute<ProdutoEstoque, Double> saldo;
  public static volatile EntityType<ProdutoEstoque> class_;
  public static volatile SingularAttribute<ProdutoEstoque, String> armazem;
}
