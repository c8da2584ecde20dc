/*
 * Typed metamodel for the Produto entity, used to build JPA Criteria queries and specifications
 * that refer to Produto attributes without raw strings. The JPA provider fills each static
 * volatile attribute field when the persistence unit starts, so the fields are null until then and
 * cannot be read by code that runs earlier. Single-valued columns and many-to-one links are
 * SingularAttribute, collection associations are SetAttribute, and attributes inherited from the
 * audit superclass come through Auditoria_. The String constants repeat each attribute name for
 * APIs that take an attribute name as text.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.CanalVendasType;
import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

@StaticMetamodel(Produto.class)
public abstract class Produto_ extends Auditoria_ {

	/**
	 * Both price attributes are BigDecimal, so a criteria comparison against them, for example
	 * cb.greaterThan(root.get(Produto_.precoVenda), valor), needs a BigDecimal operand rather than
	 * a double.
	 */
	public static volatile SingularAttribute<Produto, BigDecimal> precoPromocional;
	public static volatile SingularAttribute<Produto, BigDecimal> precoVenda;
	public static volatile SingularAttribute<Produto, Boolean> tipoPro;
	public static volatile SingularAttribute<Produto, BigDecimal> cbmUn;
	public static volatile SingularAttribute<Produto, Boolean> bloqueado;
	/**
	 * grupo and familia point to other entities, so filtering on their columns goes through
	 * root.join(Produto_.grupo) or a chained root.get(Produto_.grupo).get(...), and either way the
	 * query gains a join.
	 */
	public static volatile SingularAttribute<Produto, ProdutoGrupo> grupo;
	public static volatile SingularAttribute<Produto, BigDecimal> pesoBrutoCxInt;
	public static volatile SingularAttribute<Produto, Integer> qntItensCxExt;
	public static volatile SingularAttribute<Produto, Boolean> descontoAdicionalMargem;
	public static volatile SingularAttribute<Produto, String> descricaoNCM;
	public static volatile SingularAttribute<Produto, BigDecimal> altCxExt;
	public static volatile SingularAttribute<Produto, BigDecimal> cubagemAltura;
	/**
	 * Each SetAttribute describes a collection association; root.join(Produto_.notaItens) produces
	 * one result row per item, so a query that joins any of these sets can return the same Produto
	 * several times unless it asks for distinct.
	 */
	public static volatile SetAttribute<Produto, NotaFiscalSaidaItem> notaItens;
	public static volatile SingularAttribute<Produto, BigDecimal> largCxInt;
	public static volatile SingularAttribute<Produto, BigDecimal> cubagemCxExt;
	public static volatile SetAttribute<Produto, OrcamentoItem> orcamentoItens;
	public static volatile SingularAttribute<Produto, String> codBarrasCxInt;
	public static volatile SingularAttribute<Produto, CanalVendasType> canalVendasType;
	public static volatile SetAttribute<Produto, PreNotaItem> preNotaItems;
	/**
	 * Attribute names with an underscore, such as codigoConsolidador_SB1010, must match the entity
	 * field name exactly, because the provider matches each static field to an entity attribute by
	 * name.
	 */
	public static volatile SingularAttribute<Produto, String> codigoConsolidador_SB1010;
	public static volatile SingularAttribute<Produto, String> descricaoEng;
	public static volatile SingularAttribute<Produto, Boolean> multiploLiberado;
	public static volatile SingularAttribute<Produto, Integer> id;
	public static volatile SetAttribute<Produto, ClienteProduto> clientes;
	public static volatile SingularAttribute<Produto, String> codigoBarras;
	public static volatile SingularAttribute<Produto, Integer> id_SB1010;
	/**
	 * cubagemComprimeto is spelled exactly as the matching attribute of Produto, and the constant
	 * CUBAGEM_COMPRIMETO carries the same text, so a rename has to change the entity, this field
	 * and the constant together.
	 */
	public static volatile SingularAttribute<Produto, BigDecimal> cubagemComprimeto;
	public static volatile SingularAttribute<Produto, Boolean> syncTotvs;
	public static volatile SetAttribute<Produto, Reserva> reservas;
	public static volatile SingularAttribute<Produto, BigDecimal> pesoLiqCxInt;
	public static volatile SingularAttribute<Produto, Arquivo> imagem;
	public static volatile SetAttribute<Produto, PedidoItem> pedidoItens;
	public static volatile SingularAttribute<Produto, BigDecimal> altUn;
	public static volatile SingularAttribute<Produto, BigDecimal> custoMedio;
	public static volatile SingularAttribute<Produto, String> codigo_SB1010;
	public static volatile SingularAttribute<Produto, String> descricao;
	public static volatile SetAttribute<Produto, Tag> tags;
	public static volatile SingularAttribute<Produto, BigDecimal> compUn;
	public static volatile SingularAttribute<Produto, String> unidadeMedida;
	public static volatile SetAttribute<Produto, Solicitacao> solicitacoes;
	/**
	 * emFila and reserva are typed Double, unlike the BigDecimal quantities around them, so
	 * expressions built from them are Expression<Double> and compare against Double values.
	 */
	public static volatile SingularAttribute<Produto, Double> emFila;
	public static volatile SingularAttribute<Produto, BigDecimal> compCxExt;
	public static volatile SetAttribute<Produto, ProdutoCliente> produtoClientes;
	public static volatile SingularAttribute<Produto, ProdutoStatusType> status;
	public static volatile SingularAttribute<Produto, BigDecimal> largCxExt;
	/**
	 * curva holds a single Character, so an equality predicate on it takes a char value such as
	 * 'A', boxed to Character.
	 */
	public static volatile SingularAttribute<Produto, Character> curva;
	public static volatile SetAttribute<Produto, PreReserva> preReservas;
	public static volatile SingularAttribute<Produto, BigDecimal> cubagemCxInt;
	public static volatile SingularAttribute<Produto, String> codBarrasCxExt;
	public static volatile SetAttribute<Produto, TabelaPrecoItemTotvsEdi> tabelaPrecoItens;
	public static volatile SingularAttribute<Produto, BigDecimal> compCxInt;
	public static volatile SetAttribute<Produto, PropostaItem> propostaItems;
	public static volatile SingularAttribute<Produto, BigDecimal> cubagemLargura;
	public static volatile SingularAttribute<Produto, Boolean> tipoOne;
	public static volatile SingularAttribute<Produto, String> linkParaImagem;
	public static volatile SetAttribute<Produto, TabelaPrecoItemB2b> tabelaPrecoItensB2b;
	public static volatile SingularAttribute<Produto, BigDecimal> pesoBrutoCx;
	public static volatile SingularAttribute<Produto, Integer> qntItensCxInt;
	public static volatile SingularAttribute<Produto, Double> reserva;
	/**
	 * class_ is the EntityType of Produto itself, the handle for APIs that take a managed type
	 * instead of one attribute, as in criteriaQuery.from(Produto_.class_).
	 */
	public static volatile EntityType<Produto> class_;
	public static volatile SingularAttribute<Produto, BigDecimal> altCxInt;
	public static volatile SingularAttribute<Produto, Integer> multiplo;
	public static volatile SingularAttribute<Produto, SolicitacaoStatusType> statusSolicitacao;
	public static volatile SingularAttribute<Produto, BigDecimal> aliquotaIPI;
	public static volatile SingularAttribute<Produto, BigDecimal> pesoLiqCx;
	public static volatile SingularAttribute<Produto, String> codigoNCM;
	public static volatile SingularAttribute<Produto, Boolean> bloqueioMargem;
	public static volatile SetAttribute<Produto, Voucher> vouchers;
	public static volatile SingularAttribute<Produto, String> cest;
	public static volatile SingularAttribute<Produto, Boolean> promocional;
	/**
	 * This field only names the attribute and adds no filter by itself; a criteria predicate such
	 * as cb.isFalse(root.get(Produto_.deleted)) is how a query refers to it.
	 */
	public static volatile SingularAttribute<Produto, Boolean> deleted;
	public static volatile SingularAttribute<Produto, BigDecimal> largUn;
	public static volatile SingularAttribute<Produto, BigDecimal> pesoLiqCxExt;
	public static volatile SingularAttribute<Produto, BigDecimal> pesoBrutoCxExt;
	public static volatile SetAttribute<Produto, ImpostosAvant> impostos;
	public static volatile SetAttribute<Produto, ProdutoEstoque> estoques;
	public static volatile SingularAttribute<Produto, ProdutoFamilia> familia;
	public static volatile SingularAttribute<Produto, Boolean> geraPCP;

	/**
	 * Each constant holds the attribute name unchanged. Its identifier is that name upper-cased,
	 * with an underscore at each word boundary and any existing underscore doubled. So
	 * codigo_SB1010 becomes CODIGO__SB1010 and codigoConsolidador_SB1010 becomes
	 * CODIGO_CONSOLIDADOR__SB1010.
	 */
	public static final String PRECO_PROMOCIONAL = "precoPromocional";
	public static final String PRECO_VENDA = "precoVenda";
	public static final String TIPO_PRO = "tipoPro";
	public static final String CBM_UN = "cbmUn";
	public static final String BLOQUEADO = "bloqueado";
	public static final String GRUPO = "grupo";
	public static final String PESO_BRUTO_CX_INT = "pesoBrutoCxInt";
	public static final String QNT_ITENS_CX_EXT = "qntItensCxExt";
	public static final String DESCONTO_ADICIONAL_MARGEM = "descontoAdicionalMargem";
	public static final String DESCRICAO_NCM = "descricaoNCM";
	public static final String ALT_CX_EXT = "altCxExt";
	public static final String CUBAGEM_ALTURA = "cubagemAltura";
	public static final String NOTA_ITENS = "notaItens";
	public static final String LARG_CX_INT = "largCxInt";
	public static final String CUBAGEM_CX_EXT = "cubagemCxExt";
	public static final String ORCAMENTO_ITENS = "orcamentoItens";
	public static final String COD_BARRAS_CX_INT = "codBarrasCxInt";
	public static final String CANAL_VENDAS_TYPE = "canalVendasType";
	public static final String PRE_NOTA_ITEMS = "preNotaItems";
	/**
	 * Because these constants are plain strings, passing one to root.get(String) gives up the type
	 * check that the matching attribute field provides, and a name that matches no attribute fails
	 * only when the query is built.
	 */
	public static final String CODIGO_CONSOLIDADOR__SB1010 = "codigoConsolidador_SB1010";
	public static final String DESCRICAO_ENG = "descricaoEng";
	public static final String MULTIPLO_LIBERADO = "multiploLiberado";
	public static final String ID = "id";
	public static final String CLIENTES = "clientes";
	public static final String CODIGO_BARRAS = "codigoBarras";
	public static final String ID__SB1010 = "id_SB1010";
	public static final String CUBAGEM_COMPRIMETO = "cubagemComprimeto";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String RESERVAS = "reservas";
	public static final String PESO_LIQ_CX_INT = "pesoLiqCxInt";
	public static final String IMAGEM = "imagem";
	public static final String PEDIDO_ITENS = "pedidoItens";
	public static final String ALT_UN = "altUn";
	public static final String CUSTO_MEDIO = "custoMedio";
	public static final String CODIGO__SB1010 = "codigo_SB1010";
	public static final String DESCRICAO = "descricao";
	public static final String TAGS = "tags";
	public static final String COMP_UN = "compUn";
	public static final String UNIDADE_MEDIDA = "unidadeMedida";
	public static final String SOLICITACOES = "solicitacoes";
	public static final String EM_FILA = "emFila";
	public static final String COMP_CX_EXT = "compCxExt";
	public static final String PRODUTO_CLIENTES = "produtoClientes";
	public static final String STATUS = "status";
	public static final String LARG_CX_EXT = "largCxExt";
	public static final String CURVA = "curva";
	public static final String PRE_RESERVAS = "preReservas";
	public static final String CUBAGEM_CX_INT = "cubagemCxInt";
	public static final String COD_BARRAS_CX_EXT = "codBarrasCxExt";
	public static final String TABELA_PRECO_ITENS = "tabelaPrecoItens";
	public static final String COMP_CX_INT = "compCxInt";
	public static final String PROPOSTA_ITEMS = "propostaItems";
	public static final String CUBAGEM_LARGURA = "cubagemLargura";
	public static final String TIPO_ONE = "tipoOne";
	public static final String LINK_PARA_IMAGEM = "linkParaImagem";
	public static final String TABELA_PRECO_ITENS_B2B = "tabelaPrecoItensB2b";
	public static final String PESO_BRUTO_CX = "pesoBrutoCx";
	public static final String QNT_ITENS_CX_INT = "qntItensCxInt";
	/**
	 * RESERVA names the single Double attribute reserva, while RESERVAS names the reservas
	 * collection; the two differ by one letter and resolve to different kinds of path.
	 */
	public static final String RESERVA = "reserva";
	public static final String ALT_CX_INT = "altCxInt";
	public static final String MULTIPLO = "multiplo";
	public static final String STATUS_SOLICITACAO = "statusSolicitacao";
	public static final String ALIQUOTA_IPI = "aliquotaIPI";
	public static final String PESO_LIQ_CX = "pesoLiqCx";
	public static final String CODIGO_NCM = "codigoNCM";
	public static final String BLOQUEIO_MARGEM = "bloqueioMargem";
	public static final String VOUCHERS = "vouchers";
	public static final String CEST = "cest";
	public static final String PROMOCIONAL = "promocional";
	public static final String DELETED = "deleted";
	public static final String LARG_UN = "largUn";
	public static final String PESO_LIQ_CX_EXT = "pesoLiqCxExt";
	public static final String PESO_BRUTO_CX_EXT = "pesoBrutoCxExt";
	public static final String IMPOSTOS = "impostos";
	public static final String ESTOQUES = "estoques";
	public static final String FAMILIA = "familia";
	public static final String GERA_PCP = "geraPCP";

}
