/*
 * JPA static metamodel for the OrcamentoItem entity, used to build type-checked Criteria API
 * queries over its attributes. The persistence provider fills each volatile static attribute field
 * when the persistence unit starts, so those fields are null in code that runs earlier, such as
 * static initializers or plain unit tests. The String constants spell the same attribute names and
 * are usable at any time, for string-based paths like root.get(OrcamentoItem_.PRECO_VENDA).
 * Attributes declared on a superclass are reached through Auditoria_, which this class extends.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.DescontoType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * The provider binds each static field to the OrcamentoItem attribute whose name matches it, so a
 * field here must keep exactly the attribute's name and Java type, or it cannot be bound.
 */
@StaticMetamodel(OrcamentoItem.class)
public abstract class OrcamentoItem_ extends Auditoria_ {

	/**
	 * BigDecimal-typed handle: root.get(valorTotalVoucher) yields Path<BigDecimal>, so it can go
	 * straight into cb.sum, cb.gt or cb.le without casts.
	 */
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorTotalVoucher;
	public static volatile SingularAttribute<OrcamentoItem, Integer> sequencial;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> precoVenda;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoPagamentoAntecipadoPorcento;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoMaximoPorcento;
	/**
	 * For Boolean attributes, cb.isTrue(root.get(pedidoParcial)) matches only TRUE; under SQL
	 * three-valued logic a NULL column matches neither isTrue nor isFalse, so a query that must
	 * catch that case needs an explicit isNull test.
	 */
	public static volatile SingularAttribute<OrcamentoItem, Boolean> pedidoParcial;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> margemUltrapassadaTotal;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> comissao2;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> comissaoPorcento;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoFretePorcento;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorTotal;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoPagamentoAntecipado;
	/**
	 * Identifier attribute typed Integer, so cb.equal(root.get(id), 42) compares it with a boxed
	 * int.
	 */
	public static volatile SingularAttribute<OrcamentoItem, Integer> id;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> acrescimoPorcento;
	public static volatile SingularAttribute<OrcamentoItem, Integer> quantidade;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorTotalFatura;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorTotalOriginal;
	public static volatile SingularAttribute<OrcamentoItem, String> numeroPedidoCompra;
	public static volatile SingularAttribute<OrcamentoItem, String> itemPedidoCompra;
	public static volatile SingularAttribute<OrcamentoItem, Integer> item;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> acrescimo;
	/**
	 * Collection attribute mapped as a Set: root.join(pedidoItens) returns a SetJoin, and each
	 * matched PedidoItem adds a result row, so an item with three of them appears three times
	 * unless the query uses distinct.
	 */
	public static volatile SetAttribute<OrcamentoItem, PedidoItem> pedidoItens;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> margemGross;
	public static volatile SingularAttribute<OrcamentoItem, Boolean> deletado;
	/**
	 * Singular association to another entity: navigating it with
	 * root.get(tabelaPrecoItemB2b).get(...) is an inner join, so items whose reference is null
	 * drop out; root.join(tabelaPrecoItemB2b, JoinType.LEFT) keeps them.
	 */
	public static volatile SingularAttribute<OrcamentoItem, TabelaPrecoItemB2b> tabelaPrecoItemB2b;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> precoVendaOriginal;
	public static volatile SetAttribute<OrcamentoItem, Tag> tags;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> precoLista;
	public static volatile SingularAttribute<OrcamentoItem, Boolean> cubagemInvalida;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoClassePorcento;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorDespesa;
	public static volatile SingularAttribute<OrcamentoItem, PropostaItem> propostaItem;
	public static volatile SingularAttribute<OrcamentoItem, Boolean> gerarPedido;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoTotal;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> cubagem;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> margem;
	/**
	 * Path from an item to its Orcamento; Orcamento_.itens gives the opposite direction in
	 * queries, and like the other entity references here, get on it drops items whose reference is
	 * null.
	 */
	public static volatile SingularAttribute<OrcamentoItem, Orcamento> orcamento;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> acrescimoDesconto;
	public static volatile SetAttribute<OrcamentoItem, PreReserva> preReservas;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> margemUltrapassada;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> alicotaDespesa;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoMaximo;
	public static volatile SingularAttribute<OrcamentoItem, Integer> quantidadePedido;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> comissaoPorcento2;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorFrete;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoClasse;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorTotalFaturaOriginal;
	/**
	 * Enum-typed: predicates compare against DescontoType constants, as in
	 * cb.equal(root.get(tipoDesconto), constant), not against strings or ordinals, whatever column
	 * mapping the entity uses.
	 */
	public static volatile SingularAttribute<OrcamentoItem, DescontoType> tipoDesconto;
	public static volatile SingularAttribute<OrcamentoItem, Reserva> reserva;
	/**
	 * EntityType handle for OrcamentoItem itself; it can be passed to CriteriaQuery.from(...) and
	 * is what root.getModel() returns for a root over this entity.
	 */
	public static volatile EntityType<OrcamentoItem> class_;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorMaximoVoucher;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> precoVendaUltimoPraticado;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoTotalPorcento;
	/**
	 * LocalDate is Comparable, so cb.greaterThanOrEqualTo and cb.between accept this path with
	 * LocalDate bounds.
	 */
	public static volatile SingularAttribute<OrcamentoItem, LocalDate> dataEmissaoNotaUltimoPraticado;
	/**
	 * Imposto-typed attribute; its inner fields are reached by calling get again on the returned
	 * path with the inner attribute name.
	 */
	public static volatile SingularAttribute<OrcamentoItem, Imposto> imposto;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorRateioVoucher;
	public static volatile SingularAttribute<OrcamentoItem, Boolean> estoqueEmpenhado;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> valorLimiteMargem;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> coeficiente;
	public static volatile SingularAttribute<OrcamentoItem, Boolean> bloqueioMargem;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> acrescimoDescontoPorcento;
	public static volatile SingularAttribute<OrcamentoItem, Boolean> promocional;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> comissao;
	public static volatile SingularAttribute<OrcamentoItem, Produto> produto;
	public static volatile SingularAttribute<OrcamentoItem, Integer> quantidadeEstoque;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> descontoFrete;
	public static volatile SingularAttribute<OrcamentoItem, BigDecimal> alicotaFrete;

	/**
	 * Each constant equals the name of the field of the same spelling above and is a compile-time
	 * constant, usable before startup and inside annotations; root.get(PRECO_VENDA) is not
	 * type-checked, though, so a wrongly inferred path type surfaces only at runtime.
	 */
	public static final String VALOR_TOTAL_VOUCHER = "valorTotalVoucher";
	public static final String SEQUENCIAL = "sequencial";
	public static final String PRECO_VENDA = "precoVenda";
	public static final String DESCONTO_PAGAMENTO_ANTECIPADO_PORCENTO = "descontoPagamentoAntecipadoPorcento";
	public static final String DESCONTO_MAXIMO_PORCENTO = "descontoMaximoPorcento";
	public static final String PEDIDO_PARCIAL = "pedidoParcial";
	public static final String MARGEM_ULTRAPASSADA_TOTAL = "margemUltrapassadaTotal";
	public static final String COMISSAO2 = "comissao2";
	public static final String COMISSAO_PORCENTO = "comissaoPorcento";
	public static final String DESCONTO_FRETE_PORCENTO = "descontoFretePorcento";
	public static final String VALOR_TOTAL = "valorTotal";
	public static final String DESCONTO_PAGAMENTO_ANTECIPADO = "descontoPagamentoAntecipado";
	public static final String ID = "id";
	public static final String ACRESCIMO_PORCENTO = "acrescimoPorcento";
	public static final String QUANTIDADE = "quantidade";
	public static final String VALOR_TOTAL_FATURA = "valorTotalFatura";
	public static final String VALOR_TOTAL_ORIGINAL = "valorTotalOriginal";
	public static final String NUMERO_PEDIDO_COMPRA = "numeroPedidoCompra";
	public static final String ITEM_PEDIDO_COMPRA = "itemPedidoCompra";
	public static final String ITEM = "item";
	public static final String ACRESCIMO = "acrescimo";
	/**
	 * Names of collection attributes such as this one are also accepted by root.join(String),
	 * which returns a Join whose element type the compiler does not check.
	 */
	public static final String PEDIDO_ITENS = "pedidoItens";
	public static final String MARGEM_GROSS = "margemGross";
	public static final String DELETADO = "deletado";
	public static final String TABELA_PRECO_ITEM_B2B = "tabelaPrecoItemB2b";
	public static final String PRECO_VENDA_ORIGINAL = "precoVendaOriginal";
	public static final String TAGS = "tags";
	public static final String PRECO_LISTA = "precoLista";
	public static final String CUBAGEM_INVALIDA = "cubagemInvalida";
	public static final String DESCONTO_CLASSE_PORCENTO = "descontoClassePorcento";
	public static final String VALOR_DESPESA = "valorDespesa";
	public static final String PROPOSTA_ITEM = "propostaItem";
	public static final String GERAR_PEDIDO = "gerarPedido";
	public static final String DESCONTO_TOTAL = "descontoTotal";
	public static final String CUBAGEM = "cubagem";
	public static final String MARGEM = "margem";
	public static final String ORCAMENTO = "orcamento";
	public static final String ACRESCIMO_DESCONTO = "acrescimoDesconto";
	public static final String PRE_RESERVAS = "preReservas";
	public static final String MARGEM_ULTRAPASSADA = "margemUltrapassada";
	public static final String ALICOTA_DESPESA = "alicotaDespesa";
	public static final String DESCONTO_MAXIMO = "descontoMaximo";
	public static final String QUANTIDADE_PEDIDO = "quantidadePedido";
	public static final String COMISSAO_PORCENTO2 = "comissaoPorcento2";
	public static final String VALOR_FRETE = "valorFrete";
	public static final String DESCONTO_CLASSE = "descontoClasse";
	public static final String VALOR_TOTAL_FATURA_ORIGINAL = "valorTotalFaturaOriginal";
	public static final String TIPO_DESCONTO = "tipoDesconto";
	public static final String RESERVA = "reserva";
	public static final String VALOR_MAXIMO_VOUCHER = "valorMaximoVoucher";
	public static final String PRECO_VENDA_ULTIMO_PRATICADO = "precoVendaUltimoPraticado";
	public static final String DESCONTO_TOTAL_PORCENTO = "descontoTotalPorcento";
	public static final String DATA_EMISSAO_NOTA_ULTIMO_PRATICADO = "dataEmissaoNotaUltimoPraticado";
	public static final String IMPOSTO = "imposto";
	public static final String VALOR_RATEIO_VOUCHER = "valorRateioVoucher";
	public static final String ESTOQUE_EMPENHADO = "estoqueEmpenhado";
	public static final String VALOR_LIMITE_MARGEM = "valorLimiteMargem";
	public static final String COEFICIENTE = "coeficiente";
	public static final String BLOQUEIO_MARGEM = "bloqueioMargem";
	public static final String ACRESCIMO_DESCONTO_PORCENTO = "acrescimoDescontoPorcento";
	public static final String PROMOCIONAL = "promocional";
	public static final String COMISSAO = "comissao";
	public static final String PRODUTO = "produto";
	public static final String QUANTIDADE_ESTOQUE = "quantidadeEstoque";
	public static final String DESCONTO_FRETE = "descontoFrete";
	public static final String ALICOTA_FRETE = "alicotaFrete";

}
