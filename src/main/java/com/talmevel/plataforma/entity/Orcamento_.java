/*
 * JPA static metamodel for the Orcamento entity, giving Criteria API queries typed handles to its
 * attributes, its associations and its item, order and voucher collections. The provider assigns
 * the volatile static fields when the persistence unit starts; before that they are null, while
 * the String constants with the same attribute names can be used at any time. Attributes inherited
 * from a superclass come through Auditoria_, and item-level fields are reached by joining itens
 * and then using OrcamentoItem_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.OrcamentoType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * Each field must carry exactly the name and Java type of an Orcamento attribute, since the
 * provider binds fields to attributes by name.
 */
@StaticMetamodel(Orcamento.class)
public abstract class Orcamento_ extends Auditoria_ {

	public static volatile SingularAttribute<Orcamento, BigDecimal> valorTotalVoucher;
	public static volatile SingularAttribute<Orcamento, OrcamentoType> tipo;
	public static volatile SingularAttribute<Orcamento, String> observacao;
	public static volatile SingularAttribute<Orcamento, Boolean> exportarObservacao;
	public static volatile SingularAttribute<Orcamento, BigDecimal> margemUltrapassadaTotal;
	public static volatile SingularAttribute<Orcamento, Regional> regional;
	public static volatile SingularAttribute<Orcamento, BigDecimal> margemGrossGerarPedido;
	public static volatile SingularAttribute<Orcamento, CondicaoPagamento> condicaoPagamento;
	public static volatile SetAttribute<Orcamento, Pedido> pedidos;
	/**
	 * A second Representante association beside representante; a query touching both needs two
	 * separate joins, each with its own alias, because one join follows only one of them.
	 */
	public static volatile SingularAttribute<Orcamento, Representante> representante2;
	public static volatile SingularAttribute<Orcamento, BigDecimal> valorFrete;
	public static volatile SingularAttribute<Orcamento, BigDecimal> valorTotal;
	public static volatile SingularAttribute<Orcamento, Integer> id;
	public static volatile SingularAttribute<Orcamento, BigDecimal> valorTotalFaturaOriginal;
	/**
	 * EntityType handle for Orcamento, usable with CriteriaQuery.from(...) in place of the class
	 * literal.
	 */
	public static volatile EntityType<Orcamento> class_;
	public static volatile SingularAttribute<Orcamento, BigDecimal> valorMaximoVoucher;
	public static volatile SingularAttribute<Orcamento, String> descricaoDivisao;
	public static volatile SingularAttribute<Orcamento, BigDecimal> valorTotalFatura;
	public static volatile SingularAttribute<Orcamento, BigDecimal> valorTotalOriginal;
	/**
	 * Set of OrcamentoItem: joining it yields one row per item, so selecting Orcamento through
	 * this join needs distinct, while cb.sum over item values grouped by the Orcamento id gives
	 * per-Orcamento totals.
	 */
	public static volatile SetAttribute<Orcamento, OrcamentoItem> itens;
	/**
	 * Enum-typed, like tipo, tipoFrete and faseCadastro; predicates compare it with constants of
	 * its enum.
	 */
	public static volatile SingularAttribute<Orcamento, FilialType> filial;
	public static volatile SingularAttribute<Orcamento, BigDecimal> margemGerarPedido;
	public static volatile SingularAttribute<Orcamento, String> emailCartaoCredito;
	public static volatile SingularAttribute<Orcamento, String> mensagemNota;
	public static volatile SingularAttribute<Orcamento, Proposta> proposta;
	public static volatile SingularAttribute<Orcamento, TabelaPrecoB2b> tabelaPrecoB2b;
	public static volatile SingularAttribute<Orcamento, Imposto> imposto;
	public static volatile SingularAttribute<Orcamento, FreteType> tipoFrete;
	public static volatile SingularAttribute<Orcamento, Boolean> calcularMargem;
	public static volatile SingularAttribute<Orcamento, BigDecimal> margemGross;
	public static volatile SingularAttribute<Orcamento, Boolean> deletado;
	public static volatile SingularAttribute<Orcamento, Boolean> integrarPedidoAutomatico;
	/**
	 * Joining this together with itens in one query multiplies rows: 4 items and 2 vouchers give 8
	 * rows for that Orcamento, so a sum over item values comes out doubled.
	 */
	public static volatile SetAttribute<Orcamento, Voucher> vouchers;
	public static volatile SingularAttribute<Orcamento, Transportadora> transportadora;
	public static volatile SingularAttribute<Orcamento, OrcamentoFaseCadastroType> faseCadastro;
	public static volatile SingularAttribute<Orcamento, Cliente> cliente;
	public static volatile SingularAttribute<Orcamento, Representante> representante;
	public static volatile SetAttribute<Orcamento, Solicitacao> solicitacoes;
	public static volatile SingularAttribute<Orcamento, BigDecimal> comissaoRepresentante;
	public static volatile SingularAttribute<Orcamento, BigDecimal> comissaoRepresentante2;
	public static volatile SingularAttribute<Orcamento, BigDecimal> cubagem;
	public static volatile SingularAttribute<Orcamento, BigDecimal> margem;
	/**
	 * Reference from one Orcamento to another; navigating it with get is an inner join, so rows
	 * whose origin is null are excluded unless a LEFT join is used.
	 */
	public static volatile SingularAttribute<Orcamento, Orcamento> orcamentoOrigem;

	/**
	 * Compile-time constants equal to the field names above, for string-based paths such as
	 * root.get(VALOR_TOTAL), which the compiler does not type-check.
	 */
	public static final String VALOR_TOTAL_VOUCHER = "valorTotalVoucher";
	public static final String TIPO = "tipo";
	public static final String OBSERVACAO = "observacao";
	public static final String EXPORTAR_OBSERVACAO = "exportarObservacao";
	public static final String MARGEM_ULTRAPASSADA_TOTAL = "margemUltrapassadaTotal";
	public static final String REGIONAL = "regional";
	public static final String MARGEM_GROSS_GERAR_PEDIDO = "margemGrossGerarPedido";
	public static final String CONDICAO_PAGAMENTO = "condicaoPagamento";
	public static final String PEDIDOS = "pedidos";
	public static final String REPRESENTANTE2 = "representante2";
	public static final String VALOR_FRETE = "valorFrete";
	public static final String VALOR_TOTAL = "valorTotal";
	public static final String ID = "id";
	public static final String VALOR_TOTAL_FATURA_ORIGINAL = "valorTotalFaturaOriginal";
	public static final String VALOR_MAXIMO_VOUCHER = "valorMaximoVoucher";
	public static final String DESCRICAO_DIVISAO = "descricaoDivisao";
	public static final String VALOR_TOTAL_FATURA = "valorTotalFatura";
	public static final String VALOR_TOTAL_ORIGINAL = "valorTotalOriginal";
	public static final String ITENS = "itens";
	public static final String FILIAL = "filial";
	public static final String MARGEM_GERAR_PEDIDO = "margemGerarPedido";
	public static final String EMAIL_CARTAO_CREDITO = "emailCartaoCredito";
	public static final String MENSAGEM_NOTA = "mensagemNota";
	public static final String PROPOSTA = "proposta";
	public static final String TABELA_PRECO_B2B = "tabelaPrecoB2b";
	public static final String IMPOSTO = "imposto";
	public static final String TIPO_FRETE = "tipoFrete";
	public static final String CALCULAR_MARGEM = "calcularMargem";
	public static final String MARGEM_GROSS = "margemGross";
	public static final String DELETADO = "deletado";
	public static final String INTEGRAR_PEDIDO_AUTOMATICO = "integrarPedidoAutomatico";
	public static final String VOUCHERS = "vouchers";
	public static final String TRANSPORTADORA = "transportadora";
	public static final String FASE_CADASTRO = "faseCadastro";
	public static final String CLIENTE = "cliente";
	public static final String REPRESENTANTE = "representante";
	public static final String SOLICITACOES = "solicitacoes";
	public static final String COMISSAO_REPRESENTANTE = "comissaoRepresentante";
	public static final String COMISSAO_REPRESENTANTE2 = "comissaoRepresentante2";
	public static final String CUBAGEM = "cubagem";
	public static final String MARGEM = "margem";
	public static final String ORCAMENTO_ORIGEM = "orcamentoOrigem";
}
