/*
 * Holds the JPA static metamodel for Solicitacao, which gives type-checked handles for building
 * criteria queries on its attributes. The String constants carry each attribute name for
 * string-based paths. The volatile static attribute fields start null and are filled in by the
 * persistence provider when it processes the annotation, so they can be read only after the
 * persistence unit has started. It extends Auditoria_ the same way the entity extends Auditoria,
 * so inherited attributes are reachable through the parent metamodel.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * The annotation binds this metamodel to Solicitacao, which lets the provider find it and populate
 * the fields.
 */
@StaticMetamodel(Solicitacao.class)
public abstract class Solicitacao_ extends Auditoria_ { 
	
	/**
	 * Each value must match the entity field name exactly, for example "tabelaPrecoB2b" and
	 * "deleted" rather than the column names; renaming a field in Solicitacao requires changing
	 * the matching constant.
	 */
	public static final String ORCAMENTO = "orcamento";
	public static final String TIPO = "tipo";
	public static final String OBSERVACAO = "observacao";
	public static final String REGIONAL = "regional";
	public static final String VOUCHER = "voucher";
	public static final String TABELA_PRECO_B2B = "tabelaPrecoB2b";
	/**
	 * aprovacaos is the only collection attribute, so it is a SetAttribute, while every other
	 * handle is a SingularAttribute.
	 */
	public static final String APROVACAOS = "aprovacaos";
	public static final String PRE_NOTA = "preNota";
	public static final String VALOR = "valor";
	public static final String CLIENTE = "cliente";
	public static final String EMAIL_CAIXA_DE_SAIDA = "emailCaixaDeSaida";
	public static final String DELETED = "deleted";
	public static final String LAUDO = "laudo";
	public static final String PRODUTO = "produto";
	public static final String PEDIDO = "pedido";
	public static final String EMAIL_ENVIADO = "emailEnviado";
	public static final String ID = "id";
	public static final String PRE_RESERVA = "preReserva";
	public static final String RESERVA = "reserva";
	public static final String QUANTIDADE = "quantidade";
	public static final String STATUS = "status";

	
	/**
	 * @see #orcamento
	 **/
	public static volatile SingularAttribute<Solicitacao, Orcamento> orcamento;
	
	/**
	 * @see #tipo
	 **/
	public static volatile SingularAttribute<Solicitacao, AprovadorSolicitacaoType> tipo;
	
	/**
	 * @see #observacao
	 **/
	public static volatile SingularAttribute<Solicitacao, String> observacao;
	
	/**
	 * @see #regional
	 **/
	public static volatile SingularAttribute<Solicitacao, Regional> regional;
	
	/**
	 * @see #voucher
	 **/
	public static volatile SingularAttribute<Solicitacao, Voucher> voucher;
	
	/**
	 * @see #tabelaPrecoB2b
	 **/
	public static volatile SingularAttribute<Solicitacao, TabelaPrecoB2b> tabelaPrecoB2b;
	
	/**
	 * @see #aprovacaos
	 **/
	public static volatile SetAttribute<Solicitacao, AlcadaAprovacao> aprovacaos;
	
	/**
	 * @see #preNota
	 **/
	public static volatile SingularAttribute<Solicitacao, PreNota> preNota;
	
	/**
	 * @see #valor
	 **/
	public static volatile SingularAttribute<Solicitacao, BigDecimal> valor;
	
	/**
	 * @see #cliente
	 **/
	public static volatile SingularAttribute<Solicitacao, Cliente> cliente;
	
	/**
	 * @see #emailCaixaDeSaida
	 **/
	public static volatile SingularAttribute<Solicitacao, Boolean> emailCaixaDeSaida;
	
	/**
	 * @see #deleted
	 **/
	public static volatile SingularAttribute<Solicitacao, Boolean> deleted;
	
	/**
	 * @see #laudo
	 **/
	public static volatile SingularAttribute<Solicitacao, Laudo> laudo;
	
	/**
	 * @see #produto
	 **/
	public static volatile SingularAttribute<Solicitacao, Produto> produto;
	
	/**
	 * @see #pedido
	 **/
	public static volatile SingularAttribute<Solicitacao, Pedido> pedido;
	
	/**
	 * @see #emailEnviado
	 **/
	public static volatile SingularAttribute<Solicitacao, Boolean> emailEnviado;
	
	/**
	 * @see #id
	 **/
	public static volatile SingularAttribute<Solicitacao, Integer> id;
	
	/**
	 * @see #preReserva
	 **/
	public static volatile SingularAttribute<Solicitacao, PreReserva> preReserva;
	
	/**
	 * @see #reserva
	 **/
	public static volatile SingularAttribute<Solicitacao, Reserva> reserva;
	
	/**
	 * class_ holds the EntityType of Solicitacao itself, and it is populated by the provider like
	 * the attribute handles.
	 */
	public static volatile EntityType<Solicitacao> class_;
	
	/**
	 * @see #quantidade
	 **/
	public static volatile SingularAttribute<Solicitacao, Integer> quantidade;
	
	/**
	 * @see #status
	 **/
	public static volatile SingularAttribute<Solicitacao, SolicitacaoStatusType> status;
	
}
