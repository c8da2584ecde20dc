/*
 * Static JPA metamodel for PreReserva: the persistence provider fills the volatile attribute
 * fields when the persistence unit starts, so Criteria queries can name PreReserva attributes with
 * their types checked. The string constants hold the same attribute names for string-based paths.
 * Extending Auditoria_ makes the inherited audit attributes available through this class too.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.PreReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

@StaticMetamodel(PreReserva.class)
public abstract class PreReserva_ extends Auditoria_ {

  /**
   * Each attribute field is null until the provider initializes the metamodel, so it must not be
   * read from static initializers that run earlier.
   */
  public static volatile SingularAttribute<PreReserva, Integer> quantidadeSaldo;
  public static volatile SingularAttribute<PreReserva, String> observacao;
  public static volatile SingularAttribute<PreReserva, FilialType> filial;
  public static volatile SingularAttribute<PreReserva, Integer> id_ZZR010;
  public static volatile SingularAttribute<PreReserva, Regional> regional;
  public static volatile SingularAttribute<PreReserva, Boolean> syncTotvs;
  /**
   * The collection attributes reservas and solicitacoes use SetAttribute because PreReserva
   * declares them as Set.
   */
  public static volatile SetAttribute<PreReserva, Reserva> reservas;
  public static volatile SingularAttribute<PreReserva, Boolean> deletado;
  public static volatile SingularAttribute<PreReserva, OrcamentoItem> orcamentoItem;
  public static volatile SingularAttribute<PreReserva, Integer> quantidadeOriginal;
  public static volatile SingularAttribute<PreReserva, StatusAprovacaoType> statusAprovacao;
  public static volatile SingularAttribute<PreReserva, LocalDate> dataPrevisaoReserva;
  public static volatile SingularAttribute<PreReserva, Cliente> cliente;
  public static volatile SingularAttribute<PreReserva, String> codigo_ZZR010;
  public static volatile SingularAttribute<PreReserva, Character> prioridade;
  public static volatile SingularAttribute<PreReserva, Produto> produto;
  public static volatile SingularAttribute<PreReserva, Representante> representante;
  public static volatile SetAttribute<PreReserva, Solicitacao> solicitacoes;
  public static volatile SingularAttribute<PreReserva, Integer> id;
  /**
   * Entity type handle for PreReserva itself, filled by the provider like the attributes.
   */
  public static volatile EntityType<PreReserva> class_;
  public static volatile SingularAttribute<PreReserva, PreReservaStatusType> status;

  /**
   * Each constant must equal the Java field name in PreReserva exactly; renaming a field requires
   * changing both the attribute and its constant.
   */
  public static final String QUANTIDADE_SALDO = "quantidadeSaldo";
  public static final String OBSERVACAO = "observacao";
  public static final String FILIAL = "filial";
  /**
   * The underscore inside the field name appears doubled in the constant name, while the string
   * value keeps the single underscore.
   */
  public static final String ID__ZZR010 = "id_ZZR010";
  public static final String REGIONAL = "regional";
  public static final String SYNC_TOTVS = "syncTotvs";
  public static final String RESERVAS = "reservas";
  public static final String DELETADO = "deletado";
  public static final String ORCAMENTO_ITEM = "orcamentoItem";
  public static final String QUANTIDADE_ORIGINAL = "quantidadeOriginal";
  public static final String STATUS_APROVACAO = "statusAprovacao";
  public static final String DATA_PREVISAO_RESERVA = "dataPrevisaoReserva";
  public static final String CLIENTE = "cliente";
  public static final String CODIGO__ZZR010 = "codigo_ZZR010";
  public static final String PRIORIDADE = "prioridade";
  public static final String PRODUTO = "produto";
  public static final String REPRESENTANTE = "representante";
  public static final String SOLICITACOES = "solicitacoes";
  public static final String ID = "id";
  public static final String STATUS = "status";

}
