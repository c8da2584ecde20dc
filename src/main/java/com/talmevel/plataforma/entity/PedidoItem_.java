/*
 * Describes the persisted attributes of PedidoItem so Criteria queries and other code can refer to
 * them either by checked type or by exact name. Each attribute appears twice: as a String constant
 * holding its attribute name, and as a static typed metamodel field that the persistence provider
 * assigns when the persistence unit starts. The class extends Auditoria_, so attributes declared
 * there are reachable through this type too. It is abstract and holds only static members, so
 * callers use it only through its static fields.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.DescontoType;
import com.talmevel.plataforma.entity.type.OperacaoWebType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * The annotation ties this class to the PedidoItem entity, and the provider matches each field
 * name here against that entity's attributes. Renaming an attribute in PedidoItem therefore has to
 * be mirrored in both its constant and its typed field.
 */
@StaticMetamodel(PedidoItem.class)
public abstract class PedidoItem_ extends com.talmevel.plataforma.entity.Auditoria_ {

    /**
     * Each constant's value is exactly the attribute name, for APIs that take a String, such as
     * Path.get(String). Unlike the typed fields below, these are compile-time constants, usable in
     * annotations and available before the persistence unit starts. A String path is not
     * type-checked, so a misspelt or outdated value fails only when the query is built.
     */
    public static final String SEQUENCIAL = "sequencial";
    public static final String PRECO_VENDA = "precoVenda";
    public static final String DESCONTO_PAGAMENTO_ANTECIPADO_PORCENTO = "descontoPagamentoAntecipadoPorcento";
    public static final String QUANTIDADE_LIBERADA = "quantidadeLiberada";
    public static final String QUANTIDADE_VENDIDA = "quantidadeVendida";
    /**
     * comissao2, and comissaoPorcento2 further down, are separate attributes alongside comissao
     * and comissaoPorcento; the trailing digit is part of each name.
     */
    public static final String COMISSAO2 = "comissao2";
    public static final String ARMAZEM = "armazem";
    public static final String COMISSAO_PORCENTO = "comissaoPorcento";
    public static final String DESCONTO_FRETE_PORCENTO = "descontoFretePorcento";
    public static final String VALOR_TOTAL = "valorTotal";
    public static final String DESCONTO_PAGAMENTO_ANTECIPADO = "descontoPagamentoAntecipado";
    public static final String PEDIDO = "pedido";
    public static final String ID = "id";
    public static final String ACRESCIMO_PORCENTO = "acrescimoPorcento";
    public static final String VALOR_TOTAL_FATURA = "valorTotalFatura";
    public static final String NUMERO_PEDIDO_COMPRA = "numeroPedidoCompra";
    public static final String ITEM_PEDIDO_COMPRA = "itemPedidoCompra";
    public static final String ITEM = "item";
    public static final String ACRESCIMO = "acrescimo";
    public static final String SYNC_TOTVS = "syncTotvs";
    public static final String MARGEM_GROSS = "margemGross";
    public static final String DELETADO = "deletado";
    public static final String DESCRICAO = "descricao";
    /**
     * The constant name doubles the underscore, but its value keeps the single underscore of the
     * attribute id_SC6010. String lookups must use this value, not a name rebuilt from the
     * constant.
     */
    public static final String ID__SC6010 = "id_SC6010";
    public static final String PRECO_LISTA = "precoLista";
    public static final String CUBAGEM_INVALIDA = "cubagemInvalida";
    public static final String DESCONTO_CLASSE_PORCENTO = "descontoClassePorcento";
    public static final String VALOR_DESPESA = "valorDespesa";
    public static final String CODIGO_PEDIDO_COMPRA_CLIENTE = "codigoPedidoCompraCliente";
    public static final String DESCONTO_TOTAL = "descontoTotal";
    public static final String CUBAGEM = "cubagem";
    public static final String MARGEM = "margem";
    public static final String ACRESCIMO_DESCONTO = "acrescimoDesconto";
    public static final String CODIGO_EXECUCAO_WMS = "codigoExecucaoWMS";
    public static final String ALICOTA_DESPESA = "alicotaDespesa";
    public static final String COMISSAO_PORCENTO2 = "comissaoPorcento2";
    public static final String VALOR_FRETE = "valorFrete";
    public static final String LOTE_PRODUTO = "loteProduto";
    public static final String DESCONTO_CLASSE = "descontoClasse";
    public static final String TIPO_DESCONTO = "tipoDesconto";
    public static final String CODIGO_ENDERECO_WMS = "codigoEnderecoWMS";
    public static final String RESERVA = "reserva";
    public static final String DESCONTO_TOTAL_PORCENTO = "descontoTotalPorcento";
    public static final String IMPOSTO = "imposto";
    public static final String ESTOQUE_EMPENHADO = "estoqueEmpenhado";
    public static final String VALOR_LIMITE_MARGEM = "valorLimiteMargem";
    public static final String ORCAMENTO_ITEM = "orcamentoItem";
    public static final String BLOQUEIO_MARGEM = "bloqueioMargem";
    public static final String TIPO_OPERACAO_WEB = "tipoOperacaoWeb";
    public static final String ACRESCIMO_DESCONTO_PORCENTO = "acrescimoDescontoPorcento";
    public static final String PROMOCIONAL = "promocional";
    public static final String NUMERO_RESERVA = "numeroReserva";
    public static final String COMISSAO = "comissao";
    public static final String PRODUTO = "produto";
    public static final String ENDERECO_PADRAO_ARMAZEM = "enderecoPadraoArmazem";
    public static final String DESCONTO_FRETE = "descontoFrete";
    public static final String ALICOTA_FRETE = "alicotaFrete";

    
    /**
     * The typed fields stay null until the provider assigns them during startup, so using them
     * before the EntityManagerFactory is built passes null into the Criteria API. volatile makes
     * the values set on the bootstrap thread visible to every other thread.
     */
    public static volatile SingularAttribute<PedidoItem, Integer> sequencial;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> precoVenda;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> descontoPagamentoAntecipadoPorcento;
    /**
     * Quantities are Integer, while prices, discounts, percentages and totals are BigDecimal. For
     * example, root.get(PedidoItem_.quantidadeVendida) yields Path<Integer>, so cb.gt on it takes
     * any Number. A BigDecimal attribute compared with cb.greaterThan needs a BigDecimal argument
     * such as BigDecimal.ZERO.
     */
    public static volatile SingularAttribute<PedidoItem, Integer> quantidadeLiberada;
    public static volatile SingularAttribute<PedidoItem, Integer> quantidadeVendida;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> comissao2;
    public static volatile SingularAttribute<PedidoItem, String> armazem;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> comissaoPorcento;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> descontoFretePorcento;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> valorTotal;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> descontoPagamentoAntecipado;
    /**
     * pedido, reserva, orcamentoItem and produto are typed by other entities, so a join or a
     * chained get on them navigates into those entities. For example,
     * root.get(PedidoItem_.pedido).get(Pedido_.id) reads the id of the item's order.
     */
    public static volatile SingularAttribute<PedidoItem, Pedido> pedido;
    public static volatile SingularAttribute<PedidoItem, Integer> id;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> acrescimoPorcento;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> valorTotalFatura;
    public static volatile SingularAttribute<PedidoItem, String> numeroPedidoCompra;
    public static volatile SingularAttribute<PedidoItem, String> itemPedidoCompra;
    public static volatile SingularAttribute<PedidoItem, Integer> item;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> acrescimo;
    /**
     * Boolean attributes such as syncTotvs, deletado and cubagemInvalida give Path<Boolean>, which
     * can be passed straight to cb.isTrue or cb.isFalse as a predicate.
     */
    public static volatile SingularAttribute<PedidoItem, Boolean> syncTotvs;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> margemGross;
    public static volatile SingularAttribute<PedidoItem, Boolean> deletado;
    public static volatile SingularAttribute<PedidoItem, String> descricao;
    public static volatile SingularAttribute<PedidoItem, Integer> id_SC6010;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> precoLista;
    public static volatile SingularAttribute<PedidoItem, Boolean> cubagemInvalida;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> descontoClassePorcento;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> valorDespesa;
    public static volatile SingularAttribute<PedidoItem, String> codigoPedidoCompraCliente;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> descontoTotal;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> cubagem;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> margem;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> acrescimoDesconto;
    public static volatile SingularAttribute<PedidoItem, String> codigoExecucaoWMS;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> alicotaDespesa;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> comissaoPorcento2;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> valorFrete;
    public static volatile SingularAttribute<PedidoItem, String> loteProduto;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> descontoClasse;
    /**
     * tipoDesconto and tipoOperacaoWeb carry the enum types DescontoType and OperacaoWebType, so
     * equality tests on them take enum constants.
     */
    public static volatile SingularAttribute<PedidoItem, DescontoType> tipoDesconto;
    public static volatile SingularAttribute<PedidoItem, String> codigoEnderecoWMS;
    public static volatile SingularAttribute<PedidoItem, Reserva> reserva;
    /**
     * class_ is the EntityType for PedidoItem itself and is assigned along with the other fields.
     * It gives runtime access to every attribute, inherited ones included, for example through
     * getAttribute with one of the name constants above.
     */
    public static volatile EntityType<PedidoItem> class_;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> descontoTotalPorcento;
    /**
     * imposto holds a single Imposto value rather than a collection, so its parts are reached with
     * further get calls on root.get(PedidoItem_.imposto) instead of a join over a set.
     */
    public static volatile SingularAttribute<PedidoItem, Imposto> imposto;
    public static volatile SingularAttribute<PedidoItem, Boolean> estoqueEmpenhado;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> valorLimiteMargem;
    public static volatile SingularAttribute<PedidoItem, OrcamentoItem> orcamentoItem;
    public static volatile SingularAttribute<PedidoItem, Boolean> bloqueioMargem;
    public static volatile SingularAttribute<PedidoItem, OperacaoWebType> tipoOperacaoWeb;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> acrescimoDescontoPorcento;
    public static volatile SingularAttribute<PedidoItem, Boolean> promocional;
    public static volatile SingularAttribute<PedidoItem, String> numeroReserva;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> comissao;
    public static volatile SingularAttribute<PedidoItem, Produto> produto;
    public static volatile SingularAttribute<PedidoItem, String> enderecoPadraoArmazem;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> descontoFrete;
    public static volatile SingularAttribute<PedidoItem, BigDecimal> alicotaFrete;

}
