/*
 * Describes the persistent attributes of the PreNotaItem entity for type-checked JPA Criteria
 * queries, plus a String constant per attribute for code that refers to attributes by name. The
 * JPA provider assigns the static attribute fields when the persistence unit starts, so they stay
 * null until then and must not be read during class initialisation. Attributes declared in
 * Auditoria_ are inherited rather than repeated. Scalar attributes are used as
 * root.get(PreNotaItem_.x). Association-typed attributes such as preNota, produto and laudoItem
 * are passed to root.join to reach the related entity's own attributes.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * The annotation ties this class to PreNotaItem, and the provider uses it to know which entity's
 * attributes to inject. The class is abstract because it only holds static members.
 */
@StaticMetamodel(PreNotaItem.class)
public abstract class PreNotaItem_ extends Auditoria_ {

	/**
	 * Each attribute field is volatile and non-final because the provider writes it after the
	 * class has loaded. Volatile makes that write visible to every thread that later builds a
	 * query.
	 */
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> pisAliquota;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> proprioFecpValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> precoVenda;
	/**
	 * Several monetary attributes come in pairs with an Escala4 twin of the same BigDecimal type,
	 * for example valorBruto and valorBrutoEscala4, or pisValor and pisValorEscala4. Others have
	 * no twin, such as stValor, proprioFecpValor and pisBase. A query must pick the member of the
	 * pair it means, because the two are separate columns.
	 */
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> valorBruto;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> precoTotal;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> cofinsValor;
	/**
	 * laudoItem, itemOriginal, produtoCliente, preNota and produto are typed with entity classes,
	 * not basic values. Reaching a field inside them takes a join or a chained get, for example
	 * root.join(PreNotaItem_.produto).
	 */
	public static volatile SingularAttribute<PreNotaItem, LaudoItem> laudoItem;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> descontoValorEscala4;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> suframaValorEscala4;
	/**
	 * Because the attribute is typed Integer, cb.equal(root.get(PreNotaItem_.id), 5) type-checks,
	 * and a comparison written against another attribute type fails at compile time rather than at
	 * run time.
	 */
	public static volatile SingularAttribute<PreNotaItem, Integer> id;
	public static volatile SingularAttribute<PreNotaItem, Integer> quantidade;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> proprioFecpAliquota;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> precoTotalEscala4;
	public static volatile SingularAttribute<PreNotaItem, Integer> item;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> descontoValor;
	public static volatile SingularAttribute<PreNotaItem, NotaFiscalSaidaItem> itemOriginal;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> pisValorEscala4;
	/**
	 * deletado, itemXmlClienteValido and estoqueEmpenhado use the Boolean wrapper. A row whose
	 * column is null matches neither cb.isTrue nor cb.isFalse under SQL three-valued logic, so
	 * such rows must be handled with an explicit isNull check.
	 */
	public static volatile SingularAttribute<PreNotaItem, Boolean> deletado;
	public static volatile SingularAttribute<PreNotaItem, String> cfop;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> stValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> icmsValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> cofinsAliquota;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> ipiAliquota;
	public static volatile SingularAttribute<PreNotaItem, ProdutoCliente> produtoCliente;
	public static volatile SingularAttribute<PreNotaItem, String> unidadeMedida;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> pesoBruto;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> pesoLiquido;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> icmsAliquota;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> ipiValorEscala4;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> valorFreteEscala4;
	public static volatile SingularAttribute<PreNotaItem, Boolean> itemXmlClienteValido;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> cofinsValorEscala4;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> seguroValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> icmsBaseEscala4;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> cofinsBase;
	/**
	 * preNota is typed PreNota, and PreNota_.itens is a set of PreNotaItem. A query can therefore
	 * start from either entity and navigate to the other.
	 */
	public static volatile SingularAttribute<PreNotaItem, PreNota> preNota;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> seguroValorEscala4;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> pisBase;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> pisValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> difalValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> valorFrete;
	public static volatile SingularAttribute<PreNotaItem, String> descricaoDivergenciasNota;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> valorBrutoEscala4;
	/**
	 * class_ is the provider's EntityType for PreNotaItem, useful for inspecting the entity's
	 * attributes at run time. Like the other fields, it is null until the metamodel is
	 * initialised.
	 */
	public static volatile EntityType<PreNotaItem> class_;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> difalAliquota;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> difalValorEscala4;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> suframaValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> icmsValorEscala4;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> ipiBase;
	public static volatile SingularAttribute<PreNotaItem, Boolean> estoqueEmpenhado;
	public static volatile SingularAttribute<PreNotaItem, Integer> idSD1010;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> icmsBase;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> ipiValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> valorTotalProduto;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> stBase;
	public static volatile SingularAttribute<PreNotaItem, Produto> produto;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> valorTotalProdutoEscala4;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> outrasDespesasValor;
	public static volatile SingularAttribute<PreNotaItem, BigDecimal> outrasDespesasValorEscala4;

	/**
	 * Each constant must spell exactly the name of its matching attribute field.
	 * root.get(PRECO_TOTAL) resolves the attribute by that text at query time, so a rename that
	 * updates only the field makes Path.get throw IllegalArgumentException instead of failing to
	 * compile. As compile-time constants, these values can also appear in annotation arguments and
	 * switch labels.
	 */
	public static final String PIS_ALIQUOTA = "pisAliquota";
	public static final String PROPRIO_FECP_VALOR = "proprioFecpValor";
	public static final String PRECO_VENDA = "precoVenda";
	public static final String VALOR_BRUTO = "valorBruto";
	public static final String PRECO_TOTAL = "precoTotal";
	public static final String COFINS_VALOR = "cofinsValor";
	public static final String LAUDO_ITEM = "laudoItem";
	public static final String DESCONTO_VALOR_ESCALA4 = "descontoValorEscala4";
	public static final String SUFRAMA_VALOR_ESCALA4 = "suframaValorEscala4";
	public static final String ID = "id";
	public static final String QUANTIDADE = "quantidade";
	public static final String PROPRIO_FECP_ALIQUOTA = "proprioFecpAliquota";
	public static final String PRECO_TOTAL_ESCALA4 = "precoTotalEscala4";
	public static final String ITEM = "item";
	public static final String DESCONTO_VALOR = "descontoValor";
	public static final String ITEM_ORIGINAL = "itemOriginal";
	public static final String PIS_VALOR_ESCALA4 = "pisValorEscala4";
	public static final String DELETADO = "deletado";
	public static final String CFOP = "cfop";
	public static final String ST_VALOR = "stValor";
	public static final String ICMS_VALOR = "icmsValor";
	public static final String COFINS_ALIQUOTA = "cofinsAliquota";
	public static final String IPI_ALIQUOTA = "ipiAliquota";
	public static final String PRODUTO_CLIENTE = "produtoCliente";
	public static final String UNIDADE_MEDIDA = "unidadeMedida";
	public static final String PESO_BRUTO = "pesoBruto";
	public static final String PESO_LIQUIDO = "pesoLiquido";
	public static final String ICMS_ALIQUOTA = "icmsAliquota";
	public static final String IPI_VALOR_ESCALA4 = "ipiValorEscala4";
	public static final String VALOR_FRETE_ESCALA4 = "valorFreteEscala4";
	public static final String ITEM_XML_CLIENTE_VALIDO = "itemXmlClienteValido";
	public static final String COFINS_VALOR_ESCALA4 = "cofinsValorEscala4";
	public static final String SEGURO_VALOR = "seguroValor";
	public static final String ICMS_BASE_ESCALA4 = "icmsBaseEscala4";
	public static final String COFINS_BASE = "cofinsBase";
	public static final String PRE_NOTA = "preNota";
	public static final String SEGURO_VALOR_ESCALA4 = "seguroValorEscala4";
	public static final String PIS_BASE = "pisBase";
	public static final String PIS_VALOR = "pisValor";
	public static final String DIFAL_VALOR = "difalValor";
	public static final String VALOR_FRETE = "valorFrete";
	public static final String DESCRICAO_DIVERGENCIAS_NOTA = "descricaoDivergenciasNota";
	public static final String VALOR_BRUTO_ESCALA4 = "valorBrutoEscala4";
	public static final String DIFAL_ALIQUOTA = "difalAliquota";
	public static final String DIFAL_VALOR_ESCALA4 = "difalValorEscala4";
	public static final String SUFRAMA_VALOR = "suframaValor";
	public static final String ICMS_VALOR_ESCALA4 = "icmsValorEscala4";
	public static final String IPI_BASE = "ipiBase";
	public static final String ESTOQUE_EMPENHADO = "estoqueEmpenhado";
	public static final String ID_SD1010 = "idSD1010";
	public static final String ICMS_BASE = "icmsBase";
	public static final String IPI_VALOR = "ipiValor";
	public static final String VALOR_TOTAL_PRODUTO = "valorTotalProduto";
	public static final String ST_BASE = "stBase";
	public static final String PRODUTO = "produto";
	public static final String VALOR_TOTAL_PRODUTO_ESCALA4 = "valorTotalProdutoEscala4";
	public static final String OUTRAS_DESPESAS_VALOR = "outrasDespesasValor";
	public static final String OUTRAS_DESPESAS_VALOR_ESCALA4 = "outrasDespesasValorEscala4";
}
