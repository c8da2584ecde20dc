/*
 * Static JPA metamodel for the Evidencia entity: the name constants and the provider-filled
 * attribute handles serve Criteria queries, and audit attributes are inherited from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.EvidenciaType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Evidencia.class)
public abstract class Evidencia_ extends com.talmevel.plataforma.entity.Auditoria_ {

  public static final String TIPO = "tipo";
  public static final String NUMERO = "numero";
  public static final String VOUCHER = "voucher";
  public static final String DELETADO = "deletado";
  public static final String ARQUIVO = "arquivo";
  public static final String ID = "id";
  public static final String DESCRICAO = "descricao";

  public static volatile SingularAttribute<Evidencia, EvidenciaType> tipo;
  public static volatile SingularAttribute<Evidencia, Integer> numero;
  /**
   * voucher and arquivo are single-valued associations, so query paths can join through them to
   * reach Voucher and Arquivo attributes.
   */
  public static volatile SingularAttribute<Evidencia, Voucher> voucher;
  public static volatile SingularAttribute<Evidencia, Boolean> deletado;
  public static volatile SingularAttribute<Evidencia, Arquivo> arquivo;
  public static volatile SingularAttribute<Evidencia, Integer> id;
  /**
   * Handle for the Evidencia entity type, filled when the persistence unit starts, like the
   * attributes.
   */
  public static volatile EntityType<Evidencia> class_;
  public static volatile SingularAttribute<Evidencia, String> descricao;
}
