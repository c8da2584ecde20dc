/*
 * Lists the persisted attributes of the Pedido entity so queries can refer to them by checked type
 * or by exact name. Each attribute has a String constant with its name and a static metamodel
 * field that the persistence provider sets at startup. Single-valued attributes use
 * SingularAttribute, while the five collections (notas, itens, bonificacoes, marketings and
 * solicitacoes) use SetAttribute and are reached through joins. Attributes of Auditoria_ are
 * inherited, and PedidoItem_.pedido leads back to this entity from the item side.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.PedidoStatusRastreamentoType;
import com.talmevel.plataforma.entity.type.PedidoType;
import com.talmevel.plataforma.entity.type.ProcessoAprovacaoType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Binds these fields to Pedido, with the provider matching field names to the entity's attributes.
 * Renaming an attribute in Pedido means renaming both its constant and its field here, and code
 * still using the old string fails when the query is built.
 */
@StaticMetamodel(Pedido.class)
public abstract class Pedido_ extends com.talmevel.plataforma.entity.Auditoria_ {

    public static final String TIPO = "tipo";
    /**
     * NUMERO__SC5010 and ID__SC5010 double the underscore only in the constant name; their values
     * keep the single underscore of numero_SC5010 and id_SC5010.
     */
    public static final String NUMERO__SC5010 = "numero_SC5010";
    public static final String DATA_INTEGRACAO = "dataIntegracao";
    public static final String NOTAS = "notas";
    public static final String CONDICAO_PAGAMENTO = "condicaoPagamento";
    public static final String ID__SC5010 = "id_SC5010";
    public static final String DATA_EMISSAO_NOTA = "dataEmissaoNota";
    /**
     * representante and representante2 are two separate attributes of the same Representante type,
     * each with its own commission attribute (comissaoRepresentante and comissaoRepresentante2).
     * Matching a representative in either slot needs a predicate over both paths.
     */
    public static final String REPRESENTANTE2 = "representante2";
    public static final String NUMERO_NOTA_FISCAL = "numeroNotaFiscal";
    public static final String MENSAGEM_FISCAL = "mensagemFiscal";
    public static final String VALOR_TOTAL = "valorTotal";
    public static final String ID = "id";
    public static final String VALOR_TOTAL_FATURA = "valorTotalFatura";
    public static final String ITENS = "itens";
    public static final String FILIAL = "filial";
    public static final String VALOR_IMPOSTOS = "valorImpostos";
    public static final String EMAIL_CARTAO_CREDITO = "emailCartaoCredito";
    public static final String MENSAGEM_NOTA = "mensagemNota";
    public static final String BONIFICACOES = "bonificacoes";
    public static final String SYNC_TOTVS = "syncTotvs";
    public static final String MARGEM_GROSS = "margemGross";
    public static final String DELETADO = "deletado";
    public static final String MARKETINGS = "marketings";
    public static final String MODELO = "modelo";
    public static final String STATUS_RASTREAMENTO = "statusRastreamento";
    public static final String TRANSPORTADORA = "transportadora";
    public static final String CLIENTE = "cliente";
    public static final String STATUS_APROVACAO_BONIFICACAO = "statusAprovacaoBonificacao";
    public static final String VALOR_DESPESA = "valorDespesa";
    public static final String CODIGO_PEDIDO_COMPRA_CLIENTE = "codigoPedidoCompraCliente";
    public static final String SOLICITACOES = "solicitacoes";
    public static final String CUBAGEM = "cubagem";
    public static final String MARGEM = "margem";
    public static final String VOUCHER_TRAVA = "voucherTrava";
    public static final String ORCAMENTO = "orcamento";
    public static final String MOTIVO = "motivo";
    public static final String REGIONAL = "regional";
    public static final String STATUS_APROVACAO_MARKETING = "statusAprovacaoMarketing";
    public static final String TENTATIVAS_INTEGRACAO = "tentativasIntegracao";
    public static final String DATA_EMISSAO = "dataEmissao";
    public static final String STATUS_APROVACAO_MARGEM = "statusAprovacaoMargem";
    public static final String VALOR_FRETE = "valorFrete";
    public static final String PROCESSO_APROVACAO = "processoAprovacao";
    public static final String VALOR_TOTAL_VOUCHER_VENDA = "valorTotalVoucherVenda";
    public static final String BLOQUEIO_FINANCEIRO = "bloqueioFinanceiro";
    public static final String RECALCULADO = "recalculado";
    public static final String IMPOSTO = "imposto";
    public static final String TIPO_FRETE = "tipoFrete";
    public static final String CALCULAR_MARGEM = "calcularMargem";
    public static final String BLOQUEIO_MARGEM = "bloqueioMargem";
    public static final String FASE_CADASTRO = "faseCadastro";
    public static final String PEDIDO_VENDA = "pedidoVenda";
    public static final String REPRESENTANTE = "representante";
    public static final String EMAIL_FISCAL_CAIXA_DE_SAIDA = "emailFiscalCaixaDeSaida";
    public static final String COMISSAO_REPRESENTANTE = "comissaoRepresentante";
    public static final String COMISSAO_REPRESENTANTE2 = "comissaoRepresentante2";

    
    /**
     * As with the item metamodel, these fields stay null until the EntityManagerFactory has been
     * built, and volatile publishes the values set at bootstrap to every thread.
     */
    public static volatile SingularAttribute<Pedido, PedidoType> tipo;
    public static volatile SingularAttribute<Pedido, String> numero_SC5010;
    /**
     * The dates differ in type: dataIntegracao and dataEmissao are LocalDateTime, while
     * dataEmissaoNota is LocalDate. A one-day range on dataEmissao needs bounds such as
     * day.atStartOfDay() and day.plusDays(1).atStartOfDay(), while dataEmissaoNota compares with
     * the LocalDate directly.
     */
    public static volatile SingularAttribute<Pedido, LocalDateTime> dataIntegracao;
    public static volatile SetAttribute<Pedido, NotaFiscalSaida> notas;
    public static volatile SingularAttribute<Pedido, CondicaoPagamento> condicaoPagamento;
    public static volatile SingularAttribute<Pedido, Integer> id_SC5010;
    public static volatile SingularAttribute<Pedido, LocalDate> dataEmissaoNota;
    public static volatile SingularAttribute<Pedido, Representante> representante2;
    public static volatile SingularAttribute<Pedido, String> numeroNotaFiscal;
    public static volatile SingularAttribute<Pedido, String> mensagemFiscal;
    public static volatile SingularAttribute<Pedido, BigDecimal> valorTotal;
    public static volatile SingularAttribute<Pedido, Integer> id;
    public static volatile SingularAttribute<Pedido, BigDecimal> valorTotalFatura;
    /**
     * itens is a Set of PedidoItem, and root.join(Pedido_.itens) yields a Join<Pedido, PedidoItem>
     * that repeats the order once per item. An order with three items gives three joined rows, so
     * a query returning orders through this join needs distinct to avoid duplicates.
     */
    public static volatile SetAttribute<Pedido, PedidoItem> itens;
    public static volatile SingularAttribute<Pedido, FilialType> filial;
    public static volatile SingularAttribute<Pedido, BigDecimal> valorImpostos;
    public static volatile SingularAttribute<Pedido, String> emailCartaoCredito;
    public static volatile SingularAttribute<Pedido, String> mensagemNota;
    /**
     * bonificacoes and marketings are sets of Pedido, and pedidoVenda is a single Pedido, so these
     * attributes join the entity to itself. Keep the resulting Join separate from the root when
     * writing predicates, since both expose the same Pedido attributes.
     */
    public static volatile SetAttribute<Pedido, Pedido> bonificacoes;
    public static volatile SingularAttribute<Pedido, Boolean> syncTotvs;
    public static volatile SingularAttribute<Pedido, BigDecimal> margemGross;
    public static volatile SingularAttribute<Pedido, Boolean> deletado;
    public static volatile SetAttribute<Pedido, Pedido> marketings;
    public static volatile SingularAttribute<Pedido, PedidoModeloType> modelo;
    public static volatile SingularAttribute<Pedido, PedidoStatusRastreamentoType> statusRastreamento;
    public static volatile SingularAttribute<Pedido, Transportadora> transportadora;
    public static volatile SingularAttribute<Pedido, Cliente> cliente;
    /**
     * statusAprovacaoBonificacao, statusAprovacaoMarketing and statusAprovacaoMargem share
     * StatusAprovacaoType. The compiler therefore accepts a value meant for one on any of the
     * others, so choosing the right attribute is up to the caller.
     */
    public static volatile SingularAttribute<Pedido, StatusAprovacaoType> statusAprovacaoBonificacao;
    public static volatile SingularAttribute<Pedido, BigDecimal> valorDespesa;
    public static volatile SingularAttribute<Pedido, String> codigoPedidoCompraCliente;
    public static volatile SetAttribute<Pedido, Solicitacao> solicitacoes;
    public static volatile SingularAttribute<Pedido, BigDecimal> cubagem;
    public static volatile SingularAttribute<Pedido, BigDecimal> margem;
    public static volatile SingularAttribute<Pedido, Boolean> voucherTrava;
    public static volatile SingularAttribute<Pedido, Orcamento> orcamento;
    public static volatile SingularAttribute<Pedido, MotivoType> motivo;
    public static volatile SingularAttribute<Pedido, Regional> regional;
    public static volatile SingularAttribute<Pedido, StatusAprovacaoType> statusAprovacaoMarketing;
    /**
     * tentativasIntegracao is Integer, so a filter such as
     * cb.lessThan(root.get(Pedido_.tentativasIntegracao), 3) type-checks. Rows where the value is
     * null are not matched by that comparison.
     */
    public static volatile SingularAttribute<Pedido, Integer> tentativasIntegracao;
    public static volatile SingularAttribute<Pedido, LocalDateTime> dataEmissao;
    public static volatile SingularAttribute<Pedido, StatusAprovacaoType> statusAprovacaoMargem;
    public static volatile SingularAttribute<Pedido, BigDecimal> valorFrete;
    public static volatile SingularAttribute<Pedido, ProcessoAprovacaoType> processoAprovacao;
    /**
     * class_ is the EntityType for Pedido and gives runtime lookup of any attribute, inherited
     * ones included, by the name constants above.
     */
    public static volatile EntityType<Pedido> class_;
    public static volatile SingularAttribute<Pedido, BigDecimal> valorTotalVoucherVenda;
    public static volatile SingularAttribute<Pedido, Boolean> bloqueioFinanceiro;
    public static volatile SingularAttribute<Pedido, Boolean> recalculado;
    /**
     * imposto is single-valued, so its contents are reached with chained get calls rather than a
     * join.
     */
    public static volatile SingularAttribute<Pedido, Imposto> imposto;
    public static volatile SingularAttribute<Pedido, FreteType> tipoFrete;
    public static volatile SingularAttribute<Pedido, Boolean> calcularMargem;
    public static volatile SingularAttribute<Pedido, Boolean> bloqueioMargem;
    public static volatile SingularAttribute<Pedido, PedidoFaseCadastroType> faseCadastro;
    public static volatile SingularAttribute<Pedido, Pedido> pedidoVenda;
    public static volatile SingularAttribute<Pedido, Representante> representante;
    public static volatile SingularAttribute<Pedido, Boolean> emailFiscalCaixaDeSaida;
    public static volatile SingularAttribute<Pedido, BigDecimal> comissaoRepresentante;
    public static volatile SingularAttribute<Pedido, BigDecimal> comissaoRepresentante2;


}
