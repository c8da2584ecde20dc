/*
 * Static JPA metamodel for PropostaItem. At startup the persistence provider assigns each volatile
 * static field the attribute object for the entity field of the same name, so Criteria queries can
 * refer to attributes with type checking. The String constants give the same names to string-based
 * APIs. Extending Auditoria_ makes the inherited audit attributes reachable through this class.
 * Each persistent field of PropostaItem has one attribute and one constant here, so renaming a
 * field in the entity means renaming both.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.DescontoType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * Ties this class to PropostaItem; it is abstract and never instantiated, and only its static
 * members are read.
 */
@StaticMetamodel(PropostaItem.class)
public abstract class PropostaItem_ extends com.talmevel.plataforma.entity.Auditoria_ {

	/**
	 * These fields are null until the provider initializes the metamodel, so code that reads them
	 * earlier sees null; volatile makes the assigned values visible across threads.
	 */
	public static volatile SingularAttribute<PropostaItem, Integer> sequencial;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> precoVenda;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> acrescimoDesconto;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> descontoPagamentoAntecipadoPorcento;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> descontoMaximoPorcento;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> descontoMaximo;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> comissaoPorcento;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> valorTotal;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> descontoPagamentoAntecipado;
	public static volatile SingularAttribute<PropostaItem, Integer> id;
	public static volatile SingularAttribute<PropostaItem, DescontoType> tipoDesconto;
	/**
	 * Holds the EntityType of PropostaItem itself, usable as the root type in Criteria queries.
	 */
	public static volatile EntityType<PropostaItem> class_;
	public static volatile SingularAttribute<PropostaItem, Integer> quantidade;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> valorTotalFatura;
	public static volatile SingularAttribute<PropostaItem, Integer> item;
	/**
	 * imposto is a singular attribute of the embedded Imposto type; its own fields are reached by
	 * navigating a path from it.
	 */
	public static volatile SingularAttribute<PropostaItem, Imposto> imposto;
	public static volatile SingularAttribute<PropostaItem, Proposta> proposta;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> margemGross;
	/**
	 * The two collections use SetAttribute because the entity declares them as Set; joins over
	 * them start from these attributes.
	 */
	public static volatile SetAttribute<PropostaItem, OrcamentoItem> orcamentoItems;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> acrescimoDescontoPorcento;
	public static volatile SetAttribute<PropostaItem, Tag> tags;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> precoLista;
	public static volatile SingularAttribute<PropostaItem, Boolean> promocional;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> comissao;
	public static volatile SingularAttribute<PropostaItem, Boolean> deleted;
	public static volatile SingularAttribute<PropostaItem, Produto> produto;
	public static volatile SingularAttribute<PropostaItem, BigDecimal> margem;

	/**
	 * Each constant is the Java field name, not the column name; for example, VALOR_TOTAL_FATURA
	 * holds "valorTotalFatura".
	 */
	public static final String SEQUENCIAL = "sequencial";
	public static final String PRECO_VENDA = "precoVenda";
	public static final String ACRESCIMO_DESCONTO = "acrescimoDesconto";
	public static final String DESCONTO_PAGAMENTO_ANTECIPADO_PORCENTO = "descontoPagamentoAntecipadoPorcento";
	public static final String DESCONTO_MAXIMO_PORCENTO = "descontoMaximoPorcento";
	public static final String DESCONTO_MAXIMO = "descontoMaximo";
	public static final String COMISSAO_PORCENTO = "comissaoPorcento";
	public static final String VALOR_TOTAL = "valorTotal";
	public static final String DESCONTO_PAGAMENTO_ANTECIPADO = "descontoPagamentoAntecipado";
	public static final String ID = "id";
	public static final String TIPO_DESCONTO = "tipoDesconto";
	public static final String QUANTIDADE = "quantidade";
	public static final String VALOR_TOTAL_FATURA = "valorTotalFatura";
	public static final String ITEM = "item";
	public static final String IMPOSTO = "imposto";
	public static final String PROPOSTA = "proposta";
	public static final String MARGEM_GROSS = "margemGross";
	public static final String ORCAMENTO_ITEMS = "orcamentoItems";
	public static final String ACRESCIMO_DESCONTO_PORCENTO = "acrescimoDescontoPorcento";
	public static final String TAGS = "tags";
	public static final String PRECO_LISTA = "precoLista";
	public static final String PROMOCIONAL = "promocional";
	public static final String COMISSAO = "comissao";
	public static final String DELETED = "deleted";
	public static final String PRODUTO = "produto";
	public static final String MARGEM = "margem";

}
