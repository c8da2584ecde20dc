/*
 * JPA static metamodel for the Reserva entity, exposing each persistent attribute both as a name
 * constant and as a typed attribute for Criteria queries. The attribute fields are assigned by the
 * persistence provider at startup and stay null until then. Several attributes point back to
 * Reserva itself through parent and child pairs, so a query can join a reservation to related
 * reservations. The audit attributes come from the inherited Auditoria_ metamodel.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.QueueOrigin;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

/**
 * Binds this metamodel to Reserva, so the provider injects Reserva's attributes into the matching
 * static fields.
 */
@StaticMetamodel(Reserva.class)
public abstract class Reserva_ extends Auditoria_ {

	/**
	 * The string values must stay identical to the field names in Reserva, since lookups by name
	 * are checked only when a query runs.
	 */
	public static final String QUANTIDADE_SALDO = "quantidadeSaldo";
	public static final String OBSERVACAO = "observacao";
	public static final String REGIONAL = "regional";
	public static final String PED_ITEMS = "pedItems";
	/**
	 * The constant name has a double underscore where the attribute name id_SC0010 has one, so
	 * code should rely on the string value, not on the constant's spelling.
	 */
	public static final String ID__SC0010 = "id_SC0010";
	public static final String RESERVA_PAI_JUNCAO = "reservaPaiJuncao";
	public static final String DATA_VALIDADE = "dataValidade";
	public static final String ID = "id";
	public static final String PRE_RESERVA = "preReserva";
	public static final String QUEUE_ORIGIN = "queueOrigin";
	public static final String USADA_TOTVS = "usadaTotvs";
	public static final String FILIAL = "filial";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String USADA = "usada";
	public static final String ESTOQUE_EMPENHADO = "estoqueEmpenhado";
	public static final String QUANTIDADE_SALDO_DIVISAO = "quantidadeSaldoDivisao";
	public static final String ORCAMENTO_ITEMS = "orcamentoItems";
	public static final String RESERVAS_FILHAS_DIVISAO = "reservasFilhasDivisao";
	public static final String RESERVA_PAI_DIVISAO = "reservaPaiDivisao";
	public static final String QUANTIDADE_ORIGINAL = "quantidadeOriginal";
	public static final String STATUS_APROVACAO = "statusAprovacao";
	public static final String CLIENTE = "cliente";
	public static final String QUANTIDADE_JUNCAO = "quantidadeJuncao";
	public static final String DELETED = "deleted";
	public static final String PRODUTO = "produto";
	public static final String REPRESENTANTE = "representante";
	public static final String QUEUES = "queues";
	public static final String SOLICITACOES = "solicitacoes";
	public static final String USUARIO = "usuario";
	public static final String QUANTIDADE_ELIMINADA = "quantidadeEliminada";
	public static final String RESERVAS_FILHAS_JUNCAO = "reservasFilhasJuncao";
	public static final String CODIGO__SC0010 = "codigo_SC0010";
	public static final String STATUS = "status";

	/**
	 * Quantity counters such as this one are typed Integer, so Criteria arithmetic and comparisons
	 * on them work on Integer expressions.
	 */
	public static volatile SingularAttribute<Reserva, Integer> quantidadeSaldo;
	public static volatile SingularAttribute<Reserva, String> observacao;
	public static volatile SingularAttribute<Reserva, Regional> regional;
	public static volatile SetAttribute<Reserva, PedidoItem> pedItems;
	public static volatile SingularAttribute<Reserva, Integer> id_SC0010;
	/**
	 * reservaPaiJuncao and reservasFilhasJuncao both have Reserva as their value type, so a
	 * Criteria join over them joins the Reserva table to itself and needs separate aliases.
	 */
	public static volatile SingularAttribute<Reserva, Reserva> reservaPaiJuncao;
	public static volatile SingularAttribute<Reserva, LocalDate> dataValidade;
	public static volatile SingularAttribute<Reserva, Integer> id;
	public static volatile SingularAttribute<Reserva, PreReserva> preReserva;
	/**
	 * Gives the EntityType for Reserva, from which every attribute and the identifier can be read
	 * at runtime.
	 */
	public static volatile EntityType<Reserva> class_;
	public static volatile SingularAttribute<Reserva, QueueOrigin> queueOrigin;
	public static volatile SingularAttribute<Reserva, Boolean> usadaTotvs;
	public static volatile SingularAttribute<Reserva, FilialType> filial;
	public static volatile SingularAttribute<Reserva, Boolean> syncTotvs;
	public static volatile SingularAttribute<Reserva, Boolean> usada;
	public static volatile SingularAttribute<Reserva, Boolean> estoqueEmpenhado;
	public static volatile SingularAttribute<Reserva, Integer> quantidadeSaldoDivisao;
	public static volatile SetAttribute<Reserva, OrcamentoItem> orcamentoItems;
	public static volatile SetAttribute<Reserva, Reserva> reservasFilhasDivisao;
	/**
	 * Same single-parent and child-Set pattern as the juncao pair, kept as separate attributes so
	 * each relation is joined on its own.
	 */
	public static volatile SingularAttribute<Reserva, Reserva> reservaPaiDivisao;
	public static volatile SingularAttribute<Reserva, Integer> quantidadeOriginal;
	public static volatile SingularAttribute<Reserva, StatusAprovacaoType> statusAprovacao;
	public static volatile SingularAttribute<Reserva, Cliente> cliente;
	public static volatile SingularAttribute<Reserva, Integer> quantidadeJuncao;
	public static volatile SingularAttribute<Reserva, Boolean> deleted;
	public static volatile SingularAttribute<Reserva, Produto> produto;
	public static volatile SingularAttribute<Reserva, Representante> representante;
	/**
	 * queues and solicitacoes are Sets, so filtering on their members requires a join, and one
	 * reservation can appear once per matching element unless the query uses distinct.
	 */
	public static volatile SetAttribute<Reserva, Queue> queues;
	public static volatile SetAttribute<Reserva, Solicitacao> solicitacoes;
	public static volatile SingularAttribute<Reserva, Usuario> usuario;
	public static volatile SingularAttribute<Reserva, Integer> quantidadeEliminada;
	public static volatile SetAttribute<Reserva, Reserva> reservasFilhasJuncao;
	public static volatile SingularAttribute<Reserva, String> codigo_SC0010;
	public static volatile SingularAttribute<Reserva, ReservaStatusType> status;
}
