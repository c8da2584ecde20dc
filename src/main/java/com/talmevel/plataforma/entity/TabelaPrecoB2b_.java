/*
 * JPA static metamodel for TabelaPrecoB2b, adding typed attribute handles for Criteria queries and
 * string constants with the same attribute names on top of the inherited Auditoria_ members. The
 * persistence provider fills the static fields when the persistence unit starts, and the constants
 * are fixed at compile time.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Metamodel da classe TabelaPrecoB2b.
 */
@StaticMetamodel(TabelaPrecoB2b.class)
@SuppressWarnings("unchecked")
public abstract class TabelaPrecoB2b_ extends Auditoria_ {

	/**
	 * Like every attribute field here, it is null until the provider initialises the metamodel, so
	 * Criteria code that reads it earlier gets null.
	 */
	public static volatile SetAttribute<TabelaPrecoB2b, TabelaPrecoItemB2b> itens;
	public static volatile SingularAttribute<TabelaPrecoB2b, LocalDate> dataAprovacao;
	public static volatile SingularAttribute<TabelaPrecoB2b, ClienteType> clienteTipo;
	public static volatile SingularAttribute<TabelaPrecoB2b, BigDecimal> margemUltrapassadaTotal;
	/**
	 * Association attributes allow typed joins, such as root.join(TabelaPrecoB2b_.regional).
	 */
	public static volatile SingularAttribute<TabelaPrecoB2b, Regional> regional;
	public static volatile SingularAttribute<TabelaPrecoB2b, Boolean> clienteContribuinte;
	/**
	 * Set attributes describe the four collection fields and allow typed joins over them.
	 */
	public static volatile SetAttribute<TabelaPrecoB2b, Orcamento> orcamentos;
	public static volatile SingularAttribute<TabelaPrecoB2b, BigDecimal> clienteAjusteMargem;
	public static volatile SingularAttribute<TabelaPrecoB2b, BigDecimal> margemUltrapassadaTotalAprovado;
	public static volatile SingularAttribute<TabelaPrecoB2b, String> descricao;
	public static volatile SetAttribute<TabelaPrecoB2b, Solicitacao> solicitacaos;
	public static volatile SingularAttribute<TabelaPrecoB2b, Uf> uf;
	public static volatile SingularAttribute<TabelaPrecoB2b, Boolean> deleted;
	public static volatile SingularAttribute<TabelaPrecoB2b, AjusteMargemType> clienteTipoAjusteMargem;
	public static volatile SingularAttribute<TabelaPrecoB2b, Representante> representante;
	public static volatile SingularAttribute<TabelaPrecoB2b, Boolean> clienteOptanteSimplesNacional;
	public static volatile SingularAttribute<TabelaPrecoB2b, Integer> id;
	public static volatile SetAttribute<TabelaPrecoB2b, Cliente> clientes;
	/**
	 * Entity type of TabelaPrecoB2b itself.
	 */
	public static volatile EntityType<TabelaPrecoB2b> class_;
	public static volatile SingularAttribute<TabelaPrecoB2b, TabelaPrecoB2bStatusType> status;

	/**
	 * Each string must equal the entity field name, or lookups such as root.get(ITENS) fail at
	 * runtime.
	 */
	public static final String ITENS = "itens";
	public static final String DATA_APROVACAO = "dataAprovacao";
	public static final String CLIENTE_TIPO = "clienteTipo";
	public static final String MARGEM_ULTRAPASSADA_TOTAL = "margemUltrapassadaTotal";
	public static final String REGIONAL = "regional";
	public static final String CLIENTE_CONTRIBUINTE = "clienteContribuinte";
	public static final String ORCAMENTOS = "orcamentos";
	public static final String CLIENTE_AJUSTE_MARGEM = "clienteAjusteMargem";
	public static final String MARGEM_ULTRAPASSADA_TOTAL_APROVADO = "margemUltrapassadaTotalAprovado";
	public static final String DESCRICAO = "descricao";
	/**
	 * Spelled exactly like the entity field solicitacaos.
	 */
	public static final String SOLICITACAOS = "solicitacaos";
	public static final String UF = "uf";
	public static final String DELETED = "deleted";
	public static final String CLIENTE_TIPO_AJUSTE_MARGEM = "clienteTipoAjusteMargem";
	public static final String REPRESENTANTE = "representante";
	public static final String CLIENTE_OPTANTE_SIMPLES_NACIONAL = "clienteOptanteSimplesNacional";
	/**
	 * Name of the identifier attribute, usable for lookups or sorting by id.
	 */
	public static final String ID = "id";
	public static final String CLIENTES = "clientes";
	public static final String STATUS = "status";
}
