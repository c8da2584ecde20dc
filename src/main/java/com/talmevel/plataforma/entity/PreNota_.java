/*
 * Describes the persistent attributes of the PreNota entity for type-checked JPA Criteria queries,
 * alongside String constants that name the same attributes for code that resolves attributes by
 * text. The provider fills the static attribute fields when the persistence unit starts; before
 * that, each one is null. Besides basic values, the entity exposes single-valued references such
 * as cliente, transportadora, laudo and romaneio. It also has three set-valued collections, itens,
 * solicitacoes and vouchers, declared as SetAttribute. Attributes from Auditoria_ are inherited
 * and not listed here.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PreNotaDanfeOrigemType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * The annotation binds this holder to PreNota. The class is abstract and has only static members,
 * so it is never instantiated.
 */
@StaticMetamodel(PreNota.class)
public abstract class PreNota_ extends Auditoria_ {

	/**
	 * Totals such as seguro, desconto, frete, pis and icms are BigDecimal. Therefore
	 * cb.sum(root.get(PreNota_.seguro)) yields an Expression<BigDecimal>, with no cast from a raw
	 * path needed.
	 */
	public static volatile SingularAttribute<PreNota, BigDecimal> seguro;
	public static volatile SingularAttribute<PreNota, String> versaoEventoCC;
	/**
	 * tipo is typed Character. A literal compared against it through cb.equal should be a
	 * Character value so the parameter type matches the attribute.
	 */
	public static volatile SingularAttribute<PreNota, Character> tipo;
	public static volatile SingularAttribute<PreNota, Boolean> laudoPrioritario;
	public static volatile SingularAttribute<PreNota, BigDecimal> desconto;
	public static volatile SingularAttribute<PreNota, BigDecimal> outrasDespesas;
	public static volatile SingularAttribute<PreNota, BigDecimal> valorBruto;
	public static volatile SingularAttribute<PreNota, String> idCC;
	/**
	 * romaneio is typed RomaneioGarantia. Filtering on that entity's own fields needs
	 * root.join(PreNota_.romaneio) or a chained get.
	 */
	public static volatile SingularAttribute<PreNota, RomaneioGarantia> romaneio;
	public static volatile SingularAttribute<PreNota, Boolean> emailCaixaSaidaDescricaoReprovacao;
	public static volatile SingularAttribute<PreNota, BigDecimal> precoTotal;
	public static volatile SingularAttribute<PreNota, BigDecimal> cofins;
	public static volatile SingularAttribute<PreNota, String> marca;
	public static volatile SingularAttribute<PreNota, String> descricaoErroTotvs;
	public static volatile SingularAttribute<PreNota, String> numeroChaveNfFornecedor;
	public static volatile SingularAttribute<PreNota, String> versaoCC;
	public static volatile SingularAttribute<PreNota, LocalDate> dataEntrada;
	public static volatile SingularAttribute<PreNota, BigDecimal> frete;
	public static volatile SingularAttribute<PreNota, String> descricaoEventoCCI;
	public static volatile SingularAttribute<PreNota, Integer> id;
	public static volatile SingularAttribute<PreNota, BigDecimal> pis;
	public static volatile SingularAttribute<PreNota, String> descricaoCC;
	public static volatile SingularAttribute<PreNota, Integer> quantidade;
	public static volatile SingularAttribute<PreNota, BigDecimal> suframa;
	/**
	 * itens is a SetAttribute, so joining it produces one result row per item. For example, a
	 * PreNota with 3 items appears 3 times unless the query uses distinct. With the default inner
	 * join, a PreNota with no items is dropped; a LEFT join keeps it.
	 */
	public static volatile SetAttribute<PreNota, PreNotaItem> itens;
	public static volatile SingularAttribute<PreNota, BigDecimal> ipi;
	public static volatile SingularAttribute<PreNota, LocalDateTime> dataUltimoDownloadNotaTransportadora;
	public static volatile SingularAttribute<PreNota, String> numeracao;
	public static volatile SingularAttribute<PreNota, Boolean> deletado;
	/**
	 * dadosBancarios is typed DadosBancarios. Its inner fields are reached by chaining get on this
	 * path.
	 */
	public static volatile SingularAttribute<PreNota, DadosBancarios> dadosBancarios;
	public static volatile SingularAttribute<PreNota, Integer> quantidadeBuscarCC;
	/**
	 * modelo, danfeOrigem, status and tipoFrete are typed with their own Type classes. Predicates
	 * must compare them with values of those classes, not with raw strings or numbers.
	 */
	public static volatile SingularAttribute<PreNota, PreNotaModeloType> modelo;
	public static volatile SingularAttribute<PreNota, LocalDateTime> dataPrimeiroDownloadNotaTransportadora;
	public static volatile SingularAttribute<PreNota, String> descricaoNotasComplementares;
	public static volatile SingularAttribute<PreNota, Transportadora> transportadora;
	public static volatile SingularAttribute<PreNota, Cliente> cliente;
	public static volatile SingularAttribute<PreNota, Boolean> solicitarCC;
	public static volatile SingularAttribute<PreNota, Laudo> laudo;
	public static volatile SingularAttribute<PreNota, String> numeroNfFornecedor;
	/**
	 * solicitacoes follows the same rules as itens: joining it multiplies rows per element, and an
	 * inner join drops a PreNota whose set is empty.
	 */
	public static volatile SetAttribute<PreNota, Solicitacao> solicitacoes;
	public static volatile SingularAttribute<PreNota, BigDecimal> pesoBruto;
	public static volatile SingularAttribute<PreNota, String> infComple;
	/**
	 * dataCC and dataHoraAutorizacaoAS are String attributes, unlike dataEntrada and dataEmissao
	 * (LocalDate) and the LocalDateTime fields. cb.greaterThan on these two compares text
	 * character by character, not as points in time.
	 */
	public static volatile SingularAttribute<PreNota, String> dataCC;
	public static volatile SingularAttribute<PreNota, PreNotaDanfeOrigemType> danfeOrigem;
	public static volatile SingularAttribute<PreNota, Boolean> buscarDanfe;
	/**
	 * status is the attribute to use with cb.equal or an in predicate when selecting notes by
	 * state. Its values must be PreNotaStatusType.
	 */
	public static volatile SingularAttribute<PreNota, PreNotaStatusType> status;
	public static volatile SingularAttribute<PreNota, BigDecimal> pesoLiquido;
	public static volatile SingularAttribute<PreNota, LocalDateTime> dataUltimaVisualizacaoTransportadora;
	public static volatile SingularAttribute<PreNota, String> protocoloAS;
	public static volatile SingularAttribute<PreNota, String> mensagemAutorizacaoAS;
	public static volatile SingularAttribute<PreNota, String> dataHoraAutorizacaoAS;
	public static volatile SingularAttribute<PreNota, LocalDateTime> dataPrimeiraVisualizacaoTransportadora;
	public static volatile SingularAttribute<PreNota, Boolean> xmlClienteValido;
	public static volatile SingularAttribute<PreNota, String> orgaoCC;
	public static volatile SingularAttribute<PreNota, String> especieVolume;
	public static volatile SingularAttribute<PreNota, LocalDate> dataEmissao;
	public static volatile SingularAttribute<PreNota, String> especie;
	public static volatile SingularAttribute<PreNota, Integer> quantidadeTentativasBuscarDanfe;
	public static volatile SingularAttribute<PreNota, String> descricaoDivergenciasNota;
	public static volatile SingularAttribute<PreNota, String> descricaoReprovacao;
	public static volatile SingularAttribute<PreNota, String> ambienteCC;
	/**
	 * class_ is the provider's EntityType for PreNota. It gives run-time access to the same
	 * attribute set declared here.
	 */
	public static volatile EntityType<PreNota> class_;
	public static volatile SingularAttribute<PreNota, BigDecimal> difal;
	public static volatile SingularAttribute<PreNota, BigDecimal> st;
	public static volatile SingularAttribute<PreNota, Boolean> emailCaixaSaidaSolicitarColeta;
	public static volatile SingularAttribute<PreNota, String> versaoCCI;
	public static volatile SingularAttribute<PreNota, FreteType> tipoFrete;
	public static volatile SingularAttribute<PreNota, Integer> quantidadeCC;
	public static volatile SingularAttribute<PreNota, BigDecimal> icmsBase;
	public static volatile SingularAttribute<PreNota, Boolean> romaneioEntregue;
	/**
	 * vouchers is the third set-valued attribute. Joining it together with itens in one query
	 * yields the product of both sizes per PreNota; for instance, 3 items and 2 vouchers give 6
	 * rows.
	 */
	public static volatile SetAttribute<PreNota, Voucher> vouchers;
	public static volatile SingularAttribute<PreNota, String> seqEventoCC;
	public static volatile SingularAttribute<PreNota, BigDecimal> valorTotalProdutos;
	/**
	 * xmlCliente and danfeCliente are both typed Arquivo. Filtering on both in one query needs two
	 * separate joins, each with its own alias, so that one join's conditions do not restrict the
	 * other.
	 */
	public static volatile SingularAttribute<PreNota, Arquivo> xmlCliente;
	public static volatile SingularAttribute<PreNota, BigDecimal> icms;
	public static volatile SingularAttribute<PreNota, Integer> idSF1010;
	public static volatile SingularAttribute<PreNota, Arquivo> danfeCliente;
	public static volatile SingularAttribute<PreNota, String> serie;
	public static volatile SingularAttribute<PreNota, LocalDate> dataEnvioEmailSolicitarColeta;
	public static volatile SingularAttribute<PreNota, Boolean> buscarCC;

	/**
	 * Each constant must equal the name of its attribute field exactly. Path.get with a misspelled
	 * or stale name throws IllegalArgumentException when the query is built. These strings are
	 * compile-time constants, so they can also be used in annotations and switch labels.
	 */
	public static final String SEGURO = "seguro";
	public static final String VERSAO_EVENTO_CC = "versaoEventoCC";
	public static final String TIPO = "tipo";
	public static final String LAUDO_PRIORITARIO = "laudoPrioritario";
	public static final String DESCONTO = "desconto";
	public static final String OUTRAS_DESPESAS = "outrasDespesas";
	public static final String VALOR_BRUTO = "valorBruto";
	public static final String ID_CC = "idCC";
	public static final String ROMANEIO = "romaneio";
	public static final String EMAIL_CAIXA_SAIDA_DESCRICAO_REPROVACAO = "emailCaixaSaidaDescricaoReprovacao";
	public static final String PRECO_TOTAL = "precoTotal";
	public static final String COFINS = "cofins";
	public static final String MARCA = "marca";
	public static final String DESCRICAO_ERRO_TOTVS = "descricaoErroTotvs";
	public static final String NUMERO_CHAVE_NF_FORNECEDOR = "numeroChaveNfFornecedor";
	public static final String VERSAO_CC = "versaoCC";
	public static final String DATA_ENTRADA = "dataEntrada";
	public static final String FRETE = "frete";
	public static final String DESCRICAO_EVENTO_CCI = "descricaoEventoCCI";
	public static final String ID = "id";
	public static final String PIS = "pis";
	public static final String DESCRICAO_CC = "descricaoCC";
	public static final String QUANTIDADE = "quantidade";
	public static final String SUFRAMA = "suframa";
	public static final String ITENS = "itens";
	public static final String IPI = "ipi";
	public static final String DATA_ULTIMO_DOWNLOAD_NOTA_TRANSPORTADORA = "dataUltimoDownloadNotaTransportadora";
	public static final String NUMERACAO = "numeracao";
	public static final String DELETADO = "deletado";
	public static final String DADOS_BANCARIOS = "dadosBancarios";
	public static final String QUANTIDADE_BUSCAR_CC = "quantidadeBuscarCC";
	public static final String MODELO = "modelo";
	public static final String DATA_PRIMEIRO_DOWNLOAD_NOTA_TRANSPORTADORA = "dataPrimeiroDownloadNotaTransportadora";
	public static final String DESCRICAO_NOTAS_COMPLEMENTARES = "descricaoNotasComplementares";
	public static final String TRANSPORTADORA = "transportadora";
	public static final String CLIENTE = "cliente";
	public static final String SOLICITAR_CC = "solicitarCC";
	public static final String LAUDO = "laudo";
	public static final String NUMERO_NF_FORNECEDOR = "numeroNfFornecedor";
	public static final String SOLICITACOES = "solicitacoes";
	public static final String PESO_BRUTO = "pesoBruto";
	public static final String INF_COMPLE = "infComple";
	public static final String DATA_CC = "dataCC";
	public static final String DANFE_ORIGEM = "danfeOrigem";
	public static final String BUSCAR_DANFE = "buscarDanfe";
	public static final String STATUS = "status";
	public static final String PESO_LIQUIDO = "pesoLiquido";
	public static final String DATA_ULTIMA_VISUALIZACAO_TRANSPORTADORA = "dataUltimaVisualizacaoTransportadora";
	public static final String PROTOCOLO_AS = "protocoloAS";
	public static final String MENSAGEM_AUTORIZACAO_AS = "mensagemAutorizacaoAS";
	public static final String DATA_HORA_AUTORIZACAO_AS = "dataHoraAutorizacaoAS";
	public static final String DATA_PRIMEIRA_VISUALIZACAO_TRANSPORTADORA = "dataPrimeiraVisualizacaoTransportadora";
	public static final String XML_CLIENTE_VALIDO = "xmlClienteValido";
	public static final String ORGAO_CC = "orgaoCC";
	public static final String ESPECIE_VOLUME = "especieVolume";
	public static final String DATA_EMISSAO = "dataEmissao";
	public static final String ESPECIE = "especie";
	public static final String QUANTIDADE_TENTATIVAS_BUSCAR_DANFE = "quantidadeTentativasBuscarDanfe";
	public static final String DESCRICAO_DIVERGENCIAS_NOTA = "descricaoDivergenciasNota";
	public static final String DESCRICAO_REPROVACAO = "descricaoReprovacao";
	public static final String AMBIENTE_CC = "ambienteCC";
	public static final String DIFAL = "difal";
	public static final String ST = "st";
	public static final String EMAIL_CAIXA_SAIDA_SOLICITAR_COLETA = "emailCaixaSaidaSolicitarColeta";
	public static final String VERSAO_CCI = "versaoCCI";
	public static final String TIPO_FRETE = "tipoFrete";
	public static final String QUANTIDADE_CC = "quantidadeCC";
	public static final String ICMS_BASE = "icmsBase";
	public static final String ROMANEIO_ENTREGUE = "romaneioEntregue";
	public static final String VOUCHERS = "vouchers";
	public static final String SEQ_EVENTO_CC = "seqEventoCC";
	public static final String VALOR_TOTAL_PRODUTOS = "valorTotalProdutos";
	public static final String XML_CLIENTE = "xmlCliente";
	public static final String ICMS = "icms";
	public static final String ID_SF1010 = "idSF1010";
	public static final String DANFE_CLIENTE = "danfeCliente";
	public static final String SERIE = "serie";
	public static final String DATA_ENVIO_EMAIL_SOLICITAR_COLETA = "dataEnvioEmailSolicitarColeta";
	/**
	 * BUSCAR_CC names buscarCC, which is distinct from SOLICITAR_CC, QUANTIDADE_BUSCAR_CC and
	 * QUANTIDADE_CC. Each of those constants names a different attribute.
	 */
	public static final String BUSCAR_CC = "buscarCC";
}
