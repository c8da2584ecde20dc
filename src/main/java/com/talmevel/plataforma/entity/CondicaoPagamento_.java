/*
 * Gives type-safe Criteria queries handles on every mapped CondicaoPagamento attribute. Each
 * handle is paired with a String constant holding the same attribute name, for APIs that take
 * names. SingularAttribute covers the column fields, SetAttribute covers the six inverse
 * collections, and class_ is the entity type itself. The constants are literals compiled into
 * callers, so they are usable before the provider fills the handles; the volatile handles are not.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.CondicaoPagamentoAcrescimoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoDiasDaCondicaoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoIpiType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoSolidarioType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * Static metamodel for CondicaoPagamento, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(CondicaoPagamento.class)
public abstract class CondicaoPagamento_ extends Auditoria_ {

	/**
	 * Handle on the generated key; a path built from it compares against id, not against the ERP
	 * id held in id_SE4010.
	 */
	public static volatile SingularAttribute<CondicaoPagamento, Integer> id;
	/**
	 * The underscore is part of the name: the constant CODIGO_SE4010 below holds codigo_SE4010
	 * exactly as the field is spelled.
	 */
	public static volatile SingularAttribute<CondicaoPagamento, String> codigo_SE4010;
	public static volatile SingularAttribute<CondicaoPagamento, Character> tipo;
	public static volatile SingularAttribute<CondicaoPagamento, String> condicao;
	public static volatile SingularAttribute<CondicaoPagamento, String> descricao;
	public static volatile SingularAttribute<CondicaoPagamento, Integer> parcelas;
	public static volatile SingularAttribute<CondicaoPagamento, CondicaoPagamentoIpiType> ipi;
	public static volatile SingularAttribute<CondicaoPagamento, CondicaoPagamentoDiasDaCondicaoType> diasDaCondicao;
	public static volatile SingularAttribute<CondicaoPagamento, CondicaoPagamentoAcrescimoType> acrescimo;
	public static volatile SingularAttribute<CondicaoPagamento, CondicaoPagamentoSolidarioType> solidario;
	public static volatile SingularAttribute<CondicaoPagamento, Integer> prazoMedio;
	public static volatile SingularAttribute<CondicaoPagamento, BigDecimal> desconto;
	public static volatile SingularAttribute<CondicaoPagamento, Boolean> adiantamento;
	public static volatile SingularAttribute<CondicaoPagamento, Boolean> bloqueadoWeb;
	public static volatile SingularAttribute<CondicaoPagamento, Boolean> bloqueado;
	public static volatile SingularAttribute<CondicaoPagamento, Boolean> garantiaBanco;
	/**
	 * Handle on the unique ERP record id; an equality filter on it can match at most one row.
	 */
	public static volatile SingularAttribute<CondicaoPagamento, Integer> id_SE4010;
	public static volatile SingularAttribute<CondicaoPagamento, Boolean> syncTotvs;
	public static volatile SingularAttribute<CondicaoPagamento, Boolean> deleted;
	/**
	 * Set handles used for joins. A join through clientes follows Cliente.condicaoPagamento, and
	 * the next two follow the special and last-sale fields of Cliente.
	 */
	public static volatile SetAttribute<CondicaoPagamento, Cliente> clientes;
	public static volatile SetAttribute<CondicaoPagamento, Cliente> clientesEspecial;
	public static volatile SetAttribute<CondicaoPagamento, Cliente> clientesUltimaVenda;
	public static volatile SetAttribute<CondicaoPagamento, Orcamento> orcamentos;
	public static volatile SetAttribute<CondicaoPagamento, Pedido> pedidos;
	public static volatile SetAttribute<CondicaoPagamento, Proposta> propostas;
	/**
	 * Metamodel view of the whole entity, for example for reading its attribute set at run time.
	 */
	public static volatile EntityType<CondicaoPagamento> class_;

	/**
	 * Each constant must equal the entity field name it stands for; a mismatch is caught only when
	 * a query using it runs.
	 */
	public static final String ID = "id";
	public static final String CODIGO_SE4010 = "codigo_SE4010";
	public static final String TIPO = "tipo";
	public static final String CONDICAO = "condicao";
	public static final String DESCRICAO = "descricao";
	public static final String PARCELAS = "parcelas";
	public static final String IPI = "ipi";
	public static final String DIAS_DA_CONDICAO = "diasDaCondicao";
	public static final String ACRESCIMO = "acrescimo";
	public static final String SOLIDARIO = "solidario";
	public static final String PRAZO_MEDIO = "prazoMedio";
	public static final String DESCONTO = "desconto";
	public static final String ADIANTAMENTO = "adiantamento";
	public static final String BLOQUEADO_WEB = "bloqueadoWeb";
	public static final String BLOQUEADO = "bloqueado";
	public static final String GARANTIA_BANCO = "garantiaBanco";
	public static final String ID_SE4010 = "id_SE4010";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String DELETED = "deleted";
	public static final String CLIENTES = "clientes";
	public static final String CLIENTES_ESPECIAL = "clientesEspecial";
	public static final String CLIENTES_ULTIMA_VENDA = "clientesUltimaVenda";
	public static final String ORCAMENTOS = "orcamentos";
	public static final String PEDIDOS = "pedidos";
	public static final String PROPOSTAS = "propostas";
}
