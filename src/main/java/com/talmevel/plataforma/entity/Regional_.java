/*
 * JPA static metamodel for the Regional entity, used to build type-checked Criteria queries and
 * string-based attribute paths. Each attribute appears twice: as a String constant holding its
 * name and as a static attribute field typed by owner and value. The persistence provider fills
 * the attribute fields when the persistence unit starts, so they are null before then. Extending
 * Auditoria_ gives queries access to the audit attributes inherited from Auditoria without
 * redeclaring them here.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * The annotation ties this class to Regional, so the provider knows which entity's attributes to
 * inject into the static fields below.
 */
@StaticMetamodel(Regional.class)
public abstract class Regional_ extends Auditoria_ {

	/**
	 * Each constant's value must match the Java field name in Regional exactly, because
	 * string-based calls such as root.get(name) resolve by that name at runtime and fail only when
	 * the query is built.
	 */
	public static final String EXIBIR_TODOS_CLIENTES = "exibirTodosClientes";
	public static final String APROVADORES = "aprovadores";
	public static final String SIGLA = "sigla";
	public static final String SEM_META_VENDA_REPRESENTANTE = "semMetaVendaRepresentante";
	public static final String PRE_RESERVAS = "preReservas";
	public static final String PROPOSTAS = "propostas";
	public static final String NOTAS = "notas";
	public static final String PEDIDOS = "pedidos";
	public static final String REPRESENTANTES = "representantes";
	public static final String VENDA_PARA_REGIONAL_CLIENTE = "vendaParaRegionalCliente";
	public static final String ID = "id";
	public static final String CONTAS = "contas";
	public static final String CLIENTES = "clientes";
	public static final String GERENTE = "gerente";
	public static final String METAS = "metas";
	public static final String MISTURAR_PRODUTOS_PRO_EPADRAO = "misturarProdutosProEPadrao";
	public static final String ORCAMENTOS = "orcamentos";
	public static final String RESERVAS = "reservas";
	public static final String DESATIVADA = "desativada";
	public static final String VOUCHERS = "vouchers";
	public static final String DESCRICAO = "descricao";
	public static final String GERENTE_LISTAR_TODOS_REPRESENTANTES = "gerenteListarTodosRepresentantes";
	public static final String DELETED = "deleted";
	public static final String VENDA_FORA_MULTIPLO = "vendaForaMultiplo";
	public static final String TABELAS_PRECO_B2B = "tabelasPrecoB2b";
	public static final String SOLICITACOES = "solicitacoes";

	/**
	 * The fields are static and volatile because the provider assigns them once at startup, and
	 * every query thread must then see the assigned values.
	 */
	public static volatile SingularAttribute<Regional, Boolean> exibirTodosClientes;
	/**
	 * SetAttribute fields mark collections mapped as Set, which Criteria code joins through rather
	 * than reading as one value.
	 */
	public static volatile SetAttribute<Regional, Aprovador> aprovadores;
	public static volatile SingularAttribute<Regional, String> sigla;
	public static volatile SingularAttribute<Regional, Boolean> semMetaVendaRepresentante;
	public static volatile SetAttribute<Regional, PreReserva> preReservas;
	public static volatile SetAttribute<Regional, Proposta> propostas;
	public static volatile SetAttribute<Regional, NotaFiscalSaida> notas;
	public static volatile SetAttribute<Regional, Pedido> pedidos;
	public static volatile SetAttribute<Regional, Representante> representantes;
	public static volatile SingularAttribute<Regional, Boolean> vendaParaRegionalCliente;
	public static volatile SingularAttribute<Regional, Integer> id;
	public static volatile SetAttribute<Regional, Conta> contas;
	public static volatile SetAttribute<Regional, Cliente> clientes;
	/**
	 * Holds the EntityType for Regional itself, giving runtime access to all of its attributes and
	 * its identifier.
	 */
	public static volatile EntityType<Regional> class_;
	/**
	 * gerente is a single Representante, while representantes further down is a Set of
	 * Representante, so the two are separate associations to the same type.
	 */
	public static volatile SingularAttribute<Regional, Representante> gerente;
	public static volatile SetAttribute<Regional, MetaRepresentante> metas;
	public static volatile SingularAttribute<Regional, Boolean> misturarProdutosProEPadrao;
	public static volatile SetAttribute<Regional, Orcamento> orcamentos;
	public static volatile SetAttribute<Regional, Reserva> reservas;
	public static volatile SingularAttribute<Regional, Boolean> desativada;
	public static volatile SetAttribute<Regional, Voucher> vouchers;
	public static volatile SingularAttribute<Regional, String> descricao;
	public static volatile SingularAttribute<Regional, Boolean> gerenteListarTodosRepresentantes;
	public static volatile SingularAttribute<Regional, Boolean> deleted;
	public static volatile SingularAttribute<Regional, Boolean> vendaForaMultiplo;
	public static volatile SetAttribute<Regional, TabelaPrecoB2b> tabelasPrecoB2b;
	public static volatile SetAttribute<Regional, Solicitacao> solicitacoes;
}
