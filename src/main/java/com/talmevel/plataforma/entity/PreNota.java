/*
 * JPA entity mapped to PRE_NOTA and audited by Envers, holding one fiscal note's header data, tax
 * and freight totals, CC event data and the counters and flags that drive XML, DANFE and CC
 * lookups. A note is built empty, from an outgoing invoice whose non-zero-balance items become
 * PreNotaItem rows, from a parsed NF-e, or from a PreNotaModelDTO. Header totals are always
 * derived from items by zerarTotais, then somarItemAoTotal per item, then arredondarValoresTotais,
 * and that order must hold. An attached XML file flows through carregarDadosXML, which reads
 * volumes, checks the XML totals against the stored ones within a margin while writing divergence
 * text, and merges the newest CC event. Most boolean queries read nullable Boolean fields through
 * TRUE.equals, so null counts as false.
 */
package com.talmevel.plataforma.entity;

import static com.talmevel.plataforma.entity.type.PreNotaModeloType.TROCA;
import static com.talmevel.plataforma.entity.type.PreNotaStatusType.ANALISE_FISCAL;
import static com.talmevel.plataforma.entity.type.PreNotaStatusType.EDICAO;
import static com.talmevel.plataforma.entity.type.PreNotaStatusType.ERRO_NOTA_ANEXO;
import static com.talmevel.plataforma.entity.type.PreNotaStatusType.ERRO_NOTA_IMPORTADA;
import static com.talmevel.plataforma.entity.type.PreNotaStatusType.INTEGRADO_PROTHEUS;
import static com.talmevel.plataforma.entity.type.PreNotaStatusType.NOVO;
import static com.talmevel.plataforma.util.CalculadoraBD.isBaseIgualValor;
import static com.talmevel.plataforma.util.CalculadoraBD.isBaseMaiorOuIgualValor;
import static com.talmevel.plataforma.util.CalculadoraBD.isBaseMenorOuIgualValor;
import static com.talmevel.plataforma.util.EmptyUtil.isEmpty;
import static com.talmevel.plataforma.util.EmptyUtil.isNotEmpty;
import static jakarta.persistence.FetchType.LAZY;
import static java.lang.Boolean.TRUE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.talmevel.plataforma.dto.model.PreNotaModelDTO;
import com.talmevel.plataforma.dto.totvs.PreNotaProtheusDTO;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PreNotaDanfeOrigemType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.NFeUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.talmevel.plataforma.xml.nfe.NFeEnvelopeXML;
import com.talmevel.plataforma.xml.nfe.schema.NFeProcEventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.InfNFeSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.DetSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.EmitSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.TranspSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.total.IcmsTotSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.transp.VolSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.evento.InfEventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.evento.detEvento.DetEventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.retevento.InfRetEventoSchema;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "PRE_NOTA")
public class PreNota extends Auditoria implements Serializable {
	private static final long serialVersionUID = -2939620996204720182L;
	
	/**
	 * Generated by the database on insert, so it stays null until the row is saved; equals and
	 * hashCode depend on it, and ignorePropNullRefs always lists it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	/**
	 * Read by isGarantia, isTroca, isDevolucaoEspecial and isDevEsp, all of which return false
	 * while it is null.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "MODELO", nullable = false)
	private PreNotaModeloType modelo;

	/**
	 * Drives the permission checks: each havePermission method asks a capability on this enum and
	 * returns false when status is null.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS", nullable = false)
	private PreNotaStatusType status;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "DANFE_ORIGEM", nullable = true)
	private PreNotaDanfeOrigemType danfeOrigem;
	
	/**
	 * Set to 'D' by carregarNovo for every newly started note; the DTO constructor passes it
	 * through ModelUtil.validarChar.
	 */
	@Column(name = "TIPO", nullable = true)
	private Character tipo;

	@Column(name = "NUMERO_NF_FORNECEDOR", nullable = true)
	private String numeroNfFornecedor;

	/**
	 * Compared trimmed and case-insensitively by validarTentativa; a different incoming key resets
	 * the DANFE and CC counters.
	 */
	@Column(name = "NUMERO_CHAVE_NF_FORNECEDOR", nullable = true)
	private String numeroChaveNfFornecedor;
	
	@Column(name = "SERIE", nullable = true)
	private String serie;

	@Column(name = "DATA_EMISSAO", nullable = true)
	private LocalDate dataEmissao;
	
	@Column(name = "DATA_ENTRADA", nullable = true)
	private LocalDate dataEntrada;

	@Column(name = "ESPECIE", nullable = true)
	private String especie;

	@Column(name = "ESPECIE_VOLUME", nullable = true)
	private String especieVolume;

	/**
	 * FOB by default from carregarNovo, CIF when built from an outgoing invoice, and mapped from
	 * modFrete by FreteType.findByValorXml in mergeXML.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO_FRETE", nullable = true)
	private FreteType tipoFrete;
	
	/**
	 * Volume count: vincularVolumeXML takes it from the first volume only, while mergeXML adds up
	 * every volume.
	 */
	@Column(name = "QUANTIDADE", nullable = true)
	private Integer quantidade;

	@Column(name = "MARCA", nullable = true)
	private String marca;

	@Column(name = "NUMERACAO", nullable = true)
	private String numeracao;
	
	/**
	 * Weights keep three decimals, matching arredondarValoresTotais, which rounds them with scale
	 * 3 while money totals use the single-argument rounding.
	 */
	@Column(name = "PESO_LIQUIDO", nullable = true, scale = 3, precision = 19)
	private BigDecimal pesoLiquido;
	
	@Column(name = "PESO_BRUTO", nullable = true, scale = 3, precision = 19)
	private BigDecimal pesoBruto;

	@Column(name = "PRECO_TOTAL", nullable = true, scale = 2, precision = 18)
	private BigDecimal precoTotal;
	
	@Column(name = "ICMS", nullable = true, scale = 2, precision = 18)
	private BigDecimal icms;
	
	@Column(name = "ICMS_BASE", nullable = true, scale = 2, precision = 18)
	private BigDecimal icmsBase;

	@Column(name = "IPI", nullable = true, scale = 2, precision = 18)
	private BigDecimal ipi;

	@Column(name = "DIFAL", nullable = true, scale = 2, precision = 18)
	private BigDecimal difal;

	@Column(name = "PIS", nullable = true, scale = 2, precision = 18)
	private BigDecimal pis;

	@Column(name = "COFINS", nullable = true, scale = 2, precision = 18)
	private BigDecimal cofins;

	@Column(name = "SUFRAMA", nullable = true, scale = 2, precision = 18)
	private BigDecimal suframa;
	
	/**
	 * Held at zero whenever totals are rebuilt from items, because somarItemAoTotal and
	 * arredondarValoresTotais both reset it; only mergeXML and the DTO constructor set another
	 * value.
	 */
	@Column(name = "ST", nullable = true, scale = 2, precision = 18)
	private BigDecimal st;

	@Column(name = "DESCONTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal desconto;

	@Column(name = "SEGURO", nullable = true, scale = 2, precision = 18)
	private BigDecimal seguro;

	@Column(name = "FRETE", nullable = true, scale = 2, precision = 18)
	private BigDecimal frete;

	@Column(name = "OUTRAS_DESPESAS", nullable = true, scale = 2, precision = 18)
	private BigDecimal outrasDespesas;
	
	/**
	 * Compared with the XML vNF in validarCabecalhoXML and with the client's minimum in
	 * isMenorValorMinimo.
	 */
	@Column(name = "VALOR_BRUTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorBruto;
	
	/**
	 * Filled only by the item-based total calculation, not by mergeXML or the DTO constructor, and
	 * compared with the XML vProd in validarCabecalhoXML.
	 */
	@Column(name = "VALOR_TOTAL_PRODUTOS", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorTotalProdutos;

	@Column(name = "INF_COMPLE", nullable = true, length = 5000)
	private String infComple;

	/**
	 * Cleared by mergeProtheusDTO once the status becomes INTEGRADO_PROTHEUS, otherwise replaced
	 * with the adjusted error text from the DTO.
	 */
	@NotAudited
	@Lob
	@Column(name = "DESCRICAO_ERRO_TOTVS", nullable = true, length = -1)
	private String descricaoErroTotvs;
	
	/**
	 * Accumulates divergence messages separated by " \n\n "; addDescricaoDivergenciasNota skips a
	 * message already contained, and subDescricaoDivergenciasNota removes one and resets the field
	 * to null when it turns blank.
	 */
	@NotAudited
	@Lob
	@Column(name = "DESCRICAO_DIVERGENCIAS_NOTA", nullable = true, length = -1)
	private String descricaoDivergenciasNota;
	
	@Lob
	@Column(name = "DESCRICAO_NOTAS_COMPLEMENTARES", nullable = true, length = -1)
	private String descricaoNotasComplementares;

	@Lob
	@Column(name = "DESCRICAO_REPROVACAO", nullable = true, length = -1)
	private String descricaoReprovacao;
	
	@Lob
	@Column(name = "DESCRICAO_CC", nullable = true, length = -1)
	private String descricaoCC;
	
	/**
	 * These CC fields are copied as strings by mergeCC from the chosen event's infEvento and
	 * detEvento; versaoCC always receives the same value as versaoEventoCC.
	 */
	@Column(name = "ORGAO_CC", nullable = true)
	private String orgaoCC;
	
	@Column(name = "DATA_CC", nullable = true)
	private String dataCC;
	
	@Column(name = "VERSAO_CC", nullable = true)
	private String versaoCC;
	
	@Column(name = "AMBIENTE_CC", nullable = true)
	private String ambienteCC;
	
	/**
	 * A non-blank value here is what haveCC tests, and mergeCC sets buscarCC to false as soon as
	 * it is filled.
	 */
	@Column(name = "ID_CC", nullable = true)
	private String idCC;
	
	@Column(name = "SEQ_EVENTO_CC", nullable = true)
	private String seqEventoCC;
	
	@Column(name = "VERSAO_EVENTO_CC", nullable = true)
	private String versaoEventoCC;
	
	@Column(name = "VERSAO_CCI", nullable = true)
	private String versaoCCI;
	
	@Column(name = "DESCRICAO_EVENTO_CCI", nullable = true)
	private String descricaoEventoCCI;
	
	/**
	 * Filled by mergeCC from infRetEvento; unlike the protocol and timestamp, the message is
	 * stored without ModelUtil.validarStringBranco.
	 */
	@Column(name = "MENSAGEM_AUTORIZACAO_AS", nullable = true)
	private String mensagemAutorizacaoAS;
	
	@Column(name = "PROTOCOLO_AS", nullable = true)
	private String protocoloAS;
	
	@Column(name = "DATA_HORA_AUTORIZACAO_AS", nullable = true)
	private String dataHoraAutorizacaoAS;
	
	@Column(name = "EMAIL_CAIXA_SAIDA_DESCRICAO_REPROVACAO", nullable = true)
	private Boolean emailCaixaSaidaDescricaoReprovacao;
	
	@Column(name = "EMAIL_CAIXA_SAIDA_SOLICITAR_COLETA", nullable = true)
	private Boolean emailCaixaSaidaSolicitarColeta;

	/**
	 * Result of the last XML check, overwritten by vincularVolumeXML and validarCabecalhoXML;
	 * isXmlClienteValido treats null as false.
	 */
	@Column(name = "XML_CLIENTE_VALIDO", nullable = true)
	private Boolean xmlClienteValido;
	
	@Column(name = "SOLICITAR_CC", nullable = true)
	private Boolean solicitarCC;
	
	/**
	 * When TRUE a CC event is still being looked for: carregarDadosXML and habilitarBuscarCC set
	 * it, and mergeCC clears it once an event id is stored.
	 */
	@Column(name = "BUSCAR_CC", nullable = true)
	private Boolean buscarCC;
	
	/**
	 * Number of CC events found in the last parsed XML; mergeEventosCartaCorrecao merges again
	 * only when this count changes.
	 */
	@Column(name = "QUANTIDADE_CC", nullable = true)
	private Integer quantidadeCC;
	
	/**
	 * Attempt counter, increased on each mergeEventosCartaCorrecao call that finds XML bytes and
	 * reset by habilitarBuscarCC and validarTentativa.
	 */
	@Column(name = "QUANTIDADE_BUSCAR_CC", nullable = true)
	private Integer quantidadeBuscarCC;
	
	@Column(name = "BUSCAR_DANFE", nullable = true)
	private Boolean buscarDanfe;
	
	/**
	 * Raised by adicionarTentativaBuscarDanfe, which starts from null as zero, and reset by
	 * validarTentativa.
	 */
	@Column(name = "QUANTIDADE_TENTATIVAS_BUSCAR_DANFE", nullable = true)
	private Integer quantidadeTentativasBuscarDanfe;

	@Column(name = "LAUDO_PRIORITARIO", nullable = true)
	private Boolean laudoPrioritario;
	
	@Column(name = "DATA_ENVIO_EMAIL_SOLICITAR_COLETA", nullable = true)
	private LocalDate dataEnvioEmailSolicitarColeta;
	
	/**
	 * The first-time fields are written once and then kept; the last-time fields move on every
	 * call of marcarVisualizacaoTransportadora or marcarDownloadTransportadora.
	 */
	@Column(name = "DATA_PRIMEIRA_VISUALIZACAO_TRANSPORTADORA", nullable = true)
	private LocalDateTime dataPrimeiraVisualizacaoTransportadora;
	
	@Column(name = "DATA_ULTIMA_VISUALIZACAO_TRANSPORTADORA", nullable = true)
	private LocalDateTime dataUltimaVisualizacaoTransportadora;
	
	@Column(name = "DATA_PRIMEIRO_DOWNLOAD_NOTA_TRANSPORTADORA", nullable = true)
	private LocalDateTime dataPrimeiroDownloadNotaTransportadora;
	
	@Column(name = "DATA_ULTIMO_DOWNLOAD_NOTA_TRANSPORTADORA", nullable = true)
	private LocalDateTime dataUltimoDownloadNotaTransportadora;

	/**
	 * Read through isRomaneioEntregue; inverterRomaneioEntregue turns null into true and
	 * removerRomaneio forces false.
	 */
	@Column(name = "ROMANEIO_ENTREGUE", nullable = true)
	private Boolean romaneioEntregue;
	
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;
	
	/**
	 * Taken from PreNotaProtheusDTO.getId only when that value is non-null and non-zero.
	 */
	@Column(name = "ID_SF1010", nullable = true)
	private Integer idSF1010;
	
	@JsonProperty("dadosBancarios")
	@Embedded
	private DadosBancarios dadosBancarios;
	
	/**
	 * Required and lazily loaded; the JSON setting drops the client's preNotas when writing but
	 * still accepts it when reading, which stops serialization from looping between the two
	 * entities.
	 */
	@NotNull
	@JsonIgnoreProperties(value = "preNotas", allowSetters = true)
	@ManyToOne(fetch = LAZY)
	@JoinColumn(name = "ID_CLIENTE", nullable = false)
	private Cliente cliente;
	
	@JsonIgnoreProperties(value = "preNotas", allowSetters = true)
	@ManyToOne(fetch = LAZY)
	@JoinColumn(name = "ID_TRANSPORTADORA", nullable = true)
	private Transportadora transportadora;
	
	/**
	 * Both file links hide Arquivo's xmlPreNotas and danfePreNotas in JSON output; the bytes of
	 * xmlCliente are what carregarDadosXML and mergeEventosCartaCorrecao parse.
	 */
	@JsonIgnoreProperties(value = { "xmlPreNotas", "danfePreNotas" }, allowSetters = true)
	@ManyToOne(fetch = LAZY)
	@JoinColumn(name = "ID_XML_CLIENTE", nullable = true)
	private Arquivo xmlCliente;
	
	@JsonIgnoreProperties(value = { "danfePreNotas", "xmlPreNotas" }, allowSetters = true)
	@ManyToOne(fetch = LAZY)
	@JoinColumn(name = "ID_DANFE_CLIENTE", nullable = true)
	private Arquivo danfeCliente;
	
	@JsonIgnoreProperties(value = "preNotas", allowSetters = true)
	@ManyToOne(fetch = LAZY)
	@JoinColumn(name = "ID_ROMANEIO_GARANTIA", nullable = true)
	private RomaneioGarantia romaneio;
	
	@JsonIgnoreProperties(value = "preNota", allowSetters = true)
	@OneToOne(mappedBy = "preNota")
	private Laudo laudo;
	
	/**
	 * The three collections are owned by the other side through mappedBy preNota, so each
	 * element's own preNota link decides the foreign key; calcularTotaisSobreItens and mergeXML
	 * set it on items for that reason.
	 */
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "preNota")
	private Set<Solicitacao> solicitacoes;
	
	@NotAudited
	@JsonIgnoreProperties(value="preNota", allowSetters = true)
	@OneToMany(mappedBy = "preNota")
	private Set<PreNotaItem> itens;
	
	@NotAudited
	@JsonIgnoreProperties("preNota")
	@OneToMany(mappedBy = "preNota")
	private Set<Voucher> vouchers;

	public PreNota() {
		super();
	}
	
	public PreNota(Integer id) {
		super();
		this.id = id;
	}

	/**
	 * Starts an unsaved note of the given model with the carregarNovo defaults: status NOVO, FOB
	 * freight, especie CAIXA and tipo 'D'.
	 */
	public PreNota(final PreNotaModeloType modelo)  {
		this.modelo = modelo;
		
		this.carregarNovo();
	}
	
	/**
	 * A null invoice leaves every field null, status included. The invoice's client must be
	 * non-null, because its isDevolucaoEspecial answer picks DEV_ESP or TROCA.
	 */
	public PreNota(final NotaFiscalSaida nota) {
		super();
		
		if (nota == null)
			return;
		
		// carregarNovo runs first so that the CIF set next replaces its FOB default.
		this.carregarNovo();
		this.tipoFrete = FreteType.CIF;
		this.cliente = nota.getCliente();
		this.modelo = this.cliente.isDevolucaoEspecial() ? PreNotaModeloType.DEV_ESP : PreNotaModeloType.TROCA;
		this.transportadora = cliente.getTransportadora();
		
		Set<NotaFiscalSaidaItem> itensOrig = nota.getItens();
		// Without source items the note keeps the NOVO status and null totals, and itens stays
		// null.
		if (isEmpty(itensOrig))
			return;
		
		// Only items whose balance is not zero become PreNotaItem rows, gathered into a new
		// HashSet by the parallel stream.
		this.itens = itensOrig.parallelStream()
				.filter(NotaFiscalSaidaItem::isNotSaldoZero)
				.map(PreNotaItem::new)
				.collect(Collectors.toCollection(HashSet::new));
		
		// A size gap means items were filtered out: 5 source items with 2 at zero balance keep 3
		// and give true, so calcularTotaisSobreItens renumbers the kept items 1 to 3.
		final boolean haveItensSaldoZero = this.itens.size() != itensOrig.size(); 
		
		this.calcularTotaisSobreItens(haveItensSaldoZero);
	}
	
	/**
	 * Builds a TROCA note from a parsed NF-e; with no client set yet, haveSameClienteXML accepts
	 * any emitter, so mergeXML copies the whole XML.
	 */
	public PreNota(final InfNFeSchema xml)  {
		super();

		if (xml == null)
			return;
		
		this.modelo = TROCA;
		this.carregarNovo();
		this.mergeXML(xml);
	}
	
	/**
	 * Strings and the tipo character pass through ModelUtil validation, and nested DTOs are
	 * converted with toEntity only when present. Values this constructor does not read, such as
	 * icmsBase, valorTotalProdutos, dataEntrada, the CC data and the counters, stay null.
	 */
	public PreNota(final PreNotaModelDTO dto) {
		super();
		
		if (dto == null)
			return;
		
		this.id = dto.id();
		this.modelo = dto.modelo();
		this.status = dto.status();
		this.tipo = ModelUtil.validarChar(dto.tipo());
		this.numeroNfFornecedor = ModelUtil.validarString(dto.numeroNfFornecedor());
		this.numeroChaveNfFornecedor = ModelUtil.validarString(dto.numeroChaveNfFornecedor());
		this.serie = ModelUtil.validarString(dto.serie());
		this.dataEmissao = dto.dataEmissao();
		this.especie = ModelUtil.validarString(dto.especie());
		this.especieVolume = ModelUtil.validarString(dto.especieVolume());
		this.tipoFrete = dto.tipoFrete();
		this.quantidade = dto.quantidade();
		this.marca = ModelUtil.validarString(dto.marca());
		this.numeracao = ModelUtil.validarString(dto.numeracao());
		this.pesoLiquido = dto.pesoLiquido();
		this.pesoBruto = dto.pesoBruto();
		this.precoTotal = dto.precoTotal();
		this.icms = dto.icms();
		this.ipi = dto.ipi();
		this.difal = dto.difal();
		this.pis = dto.pis();
		this.cofins = dto.cofins();
		this.suframa = dto.suframa();
		this.st = dto.st();
		this.desconto = dto.desconto();
		this.seguro = dto.seguro();
		this.frete = dto.frete();
		this.outrasDespesas = dto.outrasDespesas();
		this.valorBruto = dto.valorBruto();
		this.infComple = ModelUtil.validarString(dto.infComple());
		this.descricaoDivergenciasNota = ModelUtil.validarString(dto.descricaoDivergenciasNota());
		this.descricaoNotasComplementares = ModelUtil.validarString(dto.descricaoNotasComplementares());
		this.descricaoReprovacao = ModelUtil.validarString(dto.descricaoReprovacao());
		this.xmlClienteValido = dto.xmlClienteValido();
		this.deletado = dto.deletado();
		this.cliente = dto.cliente() == null ? null : dto.cliente().toEntity();
		this.transportadora = dto.transportadora() == null ? null : dto.transportadora().toEntity();
		this.xmlCliente = dto.xmlCliente() == null ? null : dto.xmlCliente().toEntity();
		this.danfeCliente = dto.danfeCliente() == null ? null : dto.danfeCliente().toEntity();
	}
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}

	public PreNotaModeloType getModelo() {
		return modelo;
	}

	public void setModelo(PreNotaModeloType modelo) {
		this.modelo = modelo;
	}

	public PreNotaStatusType getStatus() {
		return status;
	}

	public void setStatus(PreNotaStatusType status) {
		this.status = status;
	}

	public PreNotaDanfeOrigemType getDanfeOrigem() {
		return danfeOrigem;
	}

	public void setDanfeOrigem(PreNotaDanfeOrigemType danfeOrigem) {
		this.danfeOrigem = danfeOrigem;
	}

	public Character getTipo() {
		return tipo;
	}

	public void setTipo(Character tipo) {
		this.tipo = tipo;
	}

	public String getNumeroNfFornecedor() {
		return numeroNfFornecedor;
	}

	public void setNumeroNfFornecedor(String numeroNfFornecedor) {
		this.numeroNfFornecedor = numeroNfFornecedor;
	}

	public String getNumeroChaveNfFornecedor() {
		return numeroChaveNfFornecedor;
	}

	public void setNumeroChaveNfFornecedor(String numeroChaveNfFornecedor) {
		this.numeroChaveNfFornecedor = numeroChaveNfFornecedor;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataEntrada() {
		return dataEntrada;
	}

	public void setDataEntrada(LocalDate dataEntrada) {
		this.dataEntrada = dataEntrada;
	}

	public String getEspecie() {
		return especie;
	}

	public void setEspecie(String especie) {
		this.especie = especie;
	}

	public String getEspecieVolume() {
		return especieVolume;
	}

	public void setEspecieVolume(String especieVolume) {
		this.especieVolume = especieVolume;
	}

	public FreteType getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(FreteType tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getNumeracao() {
		return numeracao;
	}

	public void setNumeracao(String numeracao) {
		this.numeracao = numeracao;
	}

	public BigDecimal getPesoLiquido() {
		return pesoLiquido;
	}

	public void setPesoLiquido(BigDecimal pesoLiquido) {
		this.pesoLiquido = pesoLiquido;
	}

	public BigDecimal getPesoBruto() {
		return pesoBruto;
	}

	public void setPesoBruto(BigDecimal pesoBruto) {
		this.pesoBruto = pesoBruto;
	}

	public BigDecimal getPrecoTotal() {
		return precoTotal;
	}

	public void setPrecoTotal(BigDecimal precoTotal) {
		this.precoTotal = precoTotal;
	}

	public BigDecimal getIcms() {
		return icms;
	}

	public void setIcms(BigDecimal icms) {
		this.icms = icms;
	}

	public BigDecimal getIcmsBase() {
		return icmsBase;
	}

	public void setIcmsBase(BigDecimal icmsBase) {
		this.icmsBase = icmsBase;
	}

	public BigDecimal getIpi() {
		return ipi;
	}

	public void setIpi(BigDecimal ipi) {
		this.ipi = ipi;
	}

	public BigDecimal getDifal() {
		return difal;
	}

	public void setDifal(BigDecimal difal) {
		this.difal = difal;
	}

	public BigDecimal getPis() {
		return pis;
	}

	public void setPis(BigDecimal pis) {
		this.pis = pis;
	}

	public BigDecimal getCofins() {
		return cofins;
	}

	public void setCofins(BigDecimal cofins) {
		this.cofins = cofins;
	}

	public BigDecimal getSuframa() {
		return suframa;
	}

	public void setSuframa(BigDecimal suframa) {
		this.suframa = suframa;
	}

	public BigDecimal getSt() {
		return st;
	}

	public void setSt(BigDecimal st) {
		this.st = st;
	}

	public BigDecimal getDesconto() {
		return desconto;
	}

	public void setDesconto(BigDecimal desconto) {
		this.desconto = desconto;
	}

	public BigDecimal getSeguro() {
		return seguro;
	}

	public void setSeguro(BigDecimal seguro) {
		this.seguro = seguro;
	}

	public BigDecimal getFrete() {
		return frete;
	}

	public void setFrete(BigDecimal frete) {
		this.frete = frete;
	}

	public BigDecimal getOutrasDespesas() {
		return outrasDespesas;
	}

	public void setOutrasDespesas(BigDecimal outrasDespesas) {
		this.outrasDespesas = outrasDespesas;
	}

	public BigDecimal getValorBruto() {
		return valorBruto;
	}

	public void setValorBruto(BigDecimal valorBruto) {
		this.valorBruto = valorBruto;
	}

	public BigDecimal getValorTotalProdutos() {
		return valorTotalProdutos;
	}

	public void setValorTotalProdutos(BigDecimal valorTotalProdutos) {
		this.valorTotalProdutos = valorTotalProdutos;
	}

	public String getInfComple() {
		return infComple;
	}

	public void setInfComple(String infComple) {
		this.infComple = infComple;
	}

	public String getDescricaoErroTotvs() {
		return descricaoErroTotvs;
	}

	public void setDescricaoErroTotvs(String descricaoErroTotvs) {
		this.descricaoErroTotvs = descricaoErroTotvs;
	}
	
	public String getDescricaoDivergenciasNota() {
		return descricaoDivergenciasNota;
	}

	public void setDescricaoDivergenciasNota(String descricaoDivergenciasNota) {
		this.descricaoDivergenciasNota = descricaoDivergenciasNota;
	}

	public String getDescricaoNotasComplementares() {
		return descricaoNotasComplementares;
	}

	public void setDescricaoNotasComplementares(String descricaoNotasComplementares) {
		this.descricaoNotasComplementares = descricaoNotasComplementares;
	}
	
	public String getDescricaoReprovacao() {
		return descricaoReprovacao;
	}

	public void setDescricaoReprovacao(String descricaoReprovacao) {
		this.descricaoReprovacao = descricaoReprovacao;
	}

	public String getDescricaoCC() {
		return descricaoCC;
	}

	public void setDescricaoCC(String descricaoCC) {
		this.descricaoCC = descricaoCC;
	}

	public String getOrgaoCC() {
		return orgaoCC;
	}

	public void setOrgaoCC(String orgaoCC) {
		this.orgaoCC = orgaoCC;
	}

	public String getDataCC() {
		return dataCC;
	}

	public void setDataCC(String dataCC) {
		this.dataCC = dataCC;
	}

	public String getVersaoCC() {
		return versaoCC;
	}

	public void setVersaoCC(String versaoCC) {
		this.versaoCC = versaoCC;
	}

	public String getAmbienteCC() {
		return ambienteCC;
	}

	public void setAmbienteCC(String ambienteCC) {
		this.ambienteCC = ambienteCC;
	}

	public String getIdCC() {
		return idCC;
	}

	public void setIdCC(String idCC) {
		this.idCC = idCC;
	}

	public String getSeqEventoCC() {
		return seqEventoCC;
	}

	public void setSeqEventoCC(String seqEventoCC) {
		this.seqEventoCC = seqEventoCC;
	}

	public String getVersaoEventoCC() {
		return versaoEventoCC;
	}

	public void setVersaoEventoCC(String versaoEventoCC) {
		this.versaoEventoCC = versaoEventoCC;
	}

	public String getVersaoCCI() {
		return versaoCCI;
	}

	public void setVersaoCCI(String versaoCCI) {
		this.versaoCCI = versaoCCI;
	}

	public String getDescricaoEventoCCI() {
		return descricaoEventoCCI;
	}

	public void setDescricaoEventoCCI(String descricaoEventoCCI) {
		this.descricaoEventoCCI = descricaoEventoCCI;
	}

	public String getMensagemAutorizacaoAS() {
		return mensagemAutorizacaoAS;
	}

	public void setMensagemAutorizacaoAS(String mensagemAutorizacaoAS) {
		this.mensagemAutorizacaoAS = mensagemAutorizacaoAS;
	}

	public String getProtocoloAS() {
		return protocoloAS;
	}

	public void setProtocoloAS(String protocoloAS) {
		this.protocoloAS = protocoloAS;
	}

	public String getDataHoraAutorizacaoAS() {
		return dataHoraAutorizacaoAS;
	}

	public void setDataHoraAutorizacaoAS(String dataHoraAutorizacaoAS) {
		this.dataHoraAutorizacaoAS = dataHoraAutorizacaoAS;
	}

	public Boolean getEmailCaixaSaidaDescricaoReprovacao() {
		return emailCaixaSaidaDescricaoReprovacao;
	}

	public void setEmailCaixaSaidaDescricaoReprovacao(Boolean emailCaixaSaidaDescricaoReprovacao) {
		this.emailCaixaSaidaDescricaoReprovacao = emailCaixaSaidaDescricaoReprovacao;
	}

	public Boolean getEmailCaixaSaidaSolicitarColeta() {
		return emailCaixaSaidaSolicitarColeta;
	}

	public void setEmailCaixaSaidaSolicitarColeta(Boolean emailCaixaSaidaSolicitarColeta) {
		this.emailCaixaSaidaSolicitarColeta = emailCaixaSaidaSolicitarColeta;
	}

	public Boolean getXmlClienteValido() {
		return xmlClienteValido;
	}

	public Boolean getSolicitarCC() {
		return solicitarCC;
	}

	public void setSolicitarCC(Boolean solicitarCC) {
		this.solicitarCC = solicitarCC;
	}

	public Boolean getBuscarCC() {
		return buscarCC;
	}

	public void setBuscarCC(Boolean buscarCC) {
		this.buscarCC = buscarCC;
	}

	public Integer getQuantidadeCC() {
		return quantidadeCC;
	}

	public void setQuantidadeCC(Integer quantidadeCC) {
		this.quantidadeCC = quantidadeCC;
	}
	
	public Integer getQuantidadeBuscarCC() {
		return quantidadeBuscarCC;
	}

	public void setQuantidadeBuscarCC(Integer quantidadeBuscarCC) {
		this.quantidadeBuscarCC = quantidadeBuscarCC;
	}

	public Boolean getBuscarDanfe() {
		return buscarDanfe;
	}

	public void setBuscarDanfe(Boolean buscarDanfe) {
		this.buscarDanfe = buscarDanfe;
	}

	public Integer getQuantidadeTentativasBuscarDanfe() {
		return quantidadeTentativasBuscarDanfe;
	}

	public void setQuantidadeTentativasBuscarDanfe(Integer quantidadeTentativasBuscarDanfe) {
		this.quantidadeTentativasBuscarDanfe = quantidadeTentativasBuscarDanfe;
	}

	public Boolean getLaudoPrioritario() {
		return laudoPrioritario;
	}

	public void setLaudoPrioritario(Boolean laudoPrioritario) {
		this.laudoPrioritario = laudoPrioritario;
	}

	public LocalDate getDataEnvioEmailSolicitarColeta() {
		return dataEnvioEmailSolicitarColeta;
	}

	public void setDataEnvioEmailSolicitarColeta(LocalDate dataEnvioEmailSolicitarColeta) {
		this.dataEnvioEmailSolicitarColeta = dataEnvioEmailSolicitarColeta;
	}

	public LocalDateTime getDataPrimeiraVisualizacaoTransportadora() {
		return dataPrimeiraVisualizacaoTransportadora;
	}

	public void setDataPrimeiraVisualizacaoTransportadora(LocalDateTime dataPrimeiraVisualizacaoTransportadora) {
		this.dataPrimeiraVisualizacaoTransportadora = dataPrimeiraVisualizacaoTransportadora;
	}

	public LocalDateTime getDataUltimaVisualizacaoTransportadora() {
		return dataUltimaVisualizacaoTransportadora;
	}

	public void setDataUltimaVisualizacaoTransportadora(LocalDateTime dataUltimaVisualizacaoTransportadora) {
		this.dataUltimaVisualizacaoTransportadora = dataUltimaVisualizacaoTransportadora;
	}

	public LocalDateTime getDataPrimeiroDownloadNotaTransportadora() {
		return dataPrimeiroDownloadNotaTransportadora;
	}

	public void setDataPrimeiroDownloadNotaTransportadora(LocalDateTime dataPrimeiroDownloadNotaTransportadora) {
		this.dataPrimeiroDownloadNotaTransportadora = dataPrimeiroDownloadNotaTransportadora;
	}

	public LocalDateTime getDataUltimoDownloadNotaTransportadora() {
		return dataUltimoDownloadNotaTransportadora;
	}

	public void setDataUltimoDownloadNotaTransportadora(LocalDateTime dataUltimoDownloadNotaTransportadora) {
		this.dataUltimoDownloadNotaTransportadora = dataUltimoDownloadNotaTransportadora;
	}

	public Boolean getRomaneioEntregue() {
		return romaneioEntregue;
	}

	/**
	 * Unlinks the romaneio and marks it undelivered in one step, so isRomaneioEntregue is false
	 * afterwards.
	 */
	public void removerRomaneio() {
		this.romaneio = null;
		this.romaneioEntregue = false;
	}

	public Boolean getDeletado() {
		return deletado;
	}
	
	public Integer getIdSF1010() {
		return idSF1010;
	}

	public void setIdSF1010(Integer idSF1010) {
		this.idSF1010 = idSF1010;
	}

	public DadosBancarios getDadosBancarios() {
		return dadosBancarios;
	}
	
	public void setDadosBancarios(DadosBancarios dadosBancarios) {
		this.dadosBancarios = dadosBancarios;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Transportadora getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(Transportadora transportadora) {
		this.transportadora = transportadora;
	}

	public Arquivo getXmlCliente() {
		return xmlCliente;
	}

	public void setXmlCliente(Arquivo xmlCliente) {
		this.xmlCliente = xmlCliente;
	}

	public RomaneioGarantia getRomaneio() {
		return romaneio;
	}

	public void setRomaneio(RomaneioGarantia romaneio) {
		this.romaneio = romaneio;
	}

	public Laudo getLaudo() {
		return laudo;
	}
	
	public void setLaudo(Laudo laudo) {
		this.laudo = laudo;
	}

	public Arquivo getDanfeCliente() {
		return danfeCliente;
	}

	public void setDanfeCliente(Arquivo danfeCliente) {
		this.danfeCliente = danfeCliente;
	}

	public Set<Solicitacao> getSolicitacoes() {
		return solicitacoes;
	}

	public void setSolicitacoes(Set<Solicitacao> solicitacoes) {
		this.solicitacoes = solicitacoes;
	}

	public Set<PreNotaItem> getItens() {
		return itens;
	}

	public void setItens(Set<PreNotaItem> itens) {
		this.itens = itens;
	}

	public Set<Voucher> getVouchers() {
		return vouchers;
	}

	public void setVouchers(Set<Voucher> vouchers) {
		this.vouchers = vouchers;
	}

	/**
	 * Links by id alone through a new RomaneioGarantia reference; no other romaneio data is set.
	 */
	public void addRomaneio(final Integer id) {
		this.romaneio = new RomaneioGarantia(id);
	}

	public void inverterRomaneioEntregue() {
		// Null and false both become true; true becomes false.
		this.romaneioEntregue = !TRUE.equals(this.romaneioEntregue);
	}
	
	public void marcarVisualizacaoTransportadora() {
		this.marcarVisualizacaoTransportadora(LocalDateTime.now());
	}
	
	/**
	 * The first-visualization time is written only while still null, so repeated calls keep the
	 * earliest moment and move only the last one.
	 */
	public void marcarVisualizacaoTransportadora(final LocalDateTime now) {
		if (this.dataPrimeiraVisualizacaoTransportadora == null) {
			this.dataPrimeiraVisualizacaoTransportadora = now;
		}
		
		this.dataUltimaVisualizacaoTransportadora = now;
	}
	
	public void marcarDownloadTransportadora() {
		this.marcarDownloadTransportadora(LocalDateTime.now());
	}
	
	/**
	 * Same rule as the visualization marker: the first download time is kept once set, and the
	 * last one follows every call.
	 */
	public void marcarDownloadTransportadora(final LocalDateTime now) {
		if (this.dataPrimeiroDownloadNotaTransportadora == null) {
			this.dataPrimeiroDownloadNotaTransportadora = now;
		}
		
		this.dataUltimoDownloadNotaTransportadora = now;
	}

	/**
	 * Picks ERRO_NOTA_ANEXO when the note may still take an attachment (no XML yet, or a status
	 * that allows it) and ERRO_NOTA_IMPORTADA otherwise.
	 */
	public void adicionarStatusErroAnexo() {
		this.status = this.havePermissaoAnexarNota() ? ERRO_NOTA_ANEXO : ERRO_NOTA_IMPORTADA;
	}
	
	/**
	 * Resets the DANFE and CC counters only when a different key arrives; with either key blank,
	 * or both equal after trimming and ignoring case, nothing changes. The stored key itself is
	 * not replaced here.
	 */
	public void validarTentativa(final String chvNfe) {
		if (StringUtils.isAnyBlank(this.numeroChaveNfFornecedor, chvNfe))
			return ;
		
		if (this.numeroChaveNfFornecedor.trim().equalsIgnoreCase(chvNfe.trim()))
			return ;
		
		this.quantidadeTentativasBuscarDanfe = 0;
		this.quantidadeCC = 0;
		this.quantidadeBuscarCC = 0;
	}
	
	public void adicionarTentativaBuscarDanfe() {
		// A null counter is treated as zero, so the first call yields 1.
		if (this.quantidadeTentativasBuscarDanfe == null)
			this.quantidadeTentativasBuscarDanfe = 0;
		
		this.quantidadeTentativasBuscarDanfe += 1;
	}
	
	/**
	 * True only once the counter has reached Integer.MAX_VALUE; a null counter counts as not
	 * reached.
	 */
	public boolean isTentativasBuscaDanfeMaiorOuIgualMax() {
		return this.quantidadeTentativasBuscarDanfe != null && this.quantidadeTentativasBuscarDanfe >= Integer.MAX_VALUE;
	}

	public void adicionarTentativasBuscarCC() {
		// Same null-as-zero start as the DANFE counter.
		if (this.quantidadeBuscarCC == null)
			this.quantidadeBuscarCC = 0;
		
		this.quantidadeBuscarCC += 1;
	}

	/**
	 * Reopens the CC search unless the status is null or forbids it: the attempt counter restarts
	 * at zero, solicitarCC is cleared and buscarCC is set.
	 */
	public void habilitarBuscarCC() {
		if (this.status == null || this.status.canNotBuscarCC())
			return ;
		
		this.quantidadeBuscarCC = 0;
		this.solicitarCC = false;
		this.buscarCC = true;
	}
	
	/**
	 * Clears the outbox flag for the collection request and stamps today's date on the note.
	 */
	public void marcarEmailSolicitarColetaEnviado() {
		this.emailCaixaSaidaSolicitarColeta = false;
		this.dataEnvioEmailSolicitarColeta = LocalDate.now();
	}
	
	public void limparDescricaoDivergencias() {
		this.descricaoDivergenciasNota = null;
	}
	
	/**
	 * Appends a message unless it is already contained. With "A" stored, adding "B" gives "A \n\n
	 * B", and adding "A" again changes nothing. When nothing is stored and desc is blank, the
	 * field becomes an empty string rather than null.
	 */
	public void addDescricaoDivergenciasNota(final String desc) {
		final StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(this.descricaoDivergenciasNota)) {
			if (this.descricaoDivergenciasNota.contains(desc)) {
				return;
			}
			
			sb.append(this.descricaoDivergenciasNota);
			if (StringUtils.isNotBlank(desc)) {
				sb.append(" \n\n ").append(desc);
			}
		} else if (StringUtils.isNotBlank(desc)){
			sb.append(desc);
		}
		
		this.descricaoDivergenciasNota = sb.toString();
	}
	
	/**
	 * Removes every occurrence of desc but not its separator: "A \n\n B" minus "B" leaves "A \n\n
	 * ". A blank remainder is stored as null.
	 */
	public void subDescricaoDivergenciasNota(final String desc) {
		if (StringUtils.isNotBlank(this.descricaoDivergenciasNota) && StringUtils.isNotBlank(desc)) {
			this.descricaoDivergenciasNota = this.descricaoDivergenciasNota.replace(desc, "");
		}
		
		if (StringUtils.isBlank(this.descricaoDivergenciasNota)) {
			this.descricaoDivergenciasNota = null;
		}
	}
	
	@JsonIgnore
	@Transient
	public boolean isNotRomaneioEntregue() {
		return !this.isRomaneioEntregue();
	}
	
	/**
	 * Null embedded data counts as empty; otherwise DadosBancarios.isEmpty decides.
	 */
	public boolean isEmptyDadosBancarios() {
		return this.dadosBancarios == null || this.dadosBancarios.isEmpty();
	}

	/**
	 * A null argument keeps the current XML link, so this can re-read a file that is already
	 * attached.
	 */
	public void carregarDadosXML(final Arquivo xmlCliente) throws JsonProcessingException {
		if (xmlCliente != null) {
			this.xmlCliente = xmlCliente;
		}
		
		this.carregarDadosXML();
	}
	
	/**
	 * Parses the attached XML in a fixed order: volumes, header total checks, CC events, then key,
	 * number, series and emission date. Nothing changes when no XML is attached or the envelope
	 * cannot be built.
	 */
	public void carregarDadosXML() throws JsonProcessingException {
		if (this.xmlCliente == null)
			return;

		var xml = new String(xmlCliente.getData(), UTF_8);
		var envelope = NFeUtil.toEnvelope(xml);
		if (envelope == null)
			return;

		var infProtSchema = envelope.getInfProtSchema();
		var ideSchema = envelope.getIdeSchema();
		var infNFe = envelope.getNfeInfXml();
		var total = infNFe.getTotal();
		
		// Runs before validarCabecalhoXML, which sets xmlClienteValido again from the totals
		// whenever they exist.
		this.vincularVolumeXML(infNFe);
		
		if (total != null) {
			validarCabecalhoXML(total.getIcmsTot(), infNFe.getEmit());
		}
		
		// Set before the merge so that mergeCC can switch it off once an event id has been stored.
		this.buscarCC = Boolean.TRUE;
		this.mergeEventosCartaCorrecao();
		
		this.numeroChaveNfFornecedor = ModelUtil.validarString(infProtSchema.chNFe());
		this.numeroNfFornecedor = TotvsProtheusUtil.ajustarNumeroNF(ideSchema.getnNF());
		this.serie = ideSchema.getSerie() == null ? null : ideSchema.getSerie().toString();
		// dhEmi must be a full ISO date-time with offset, or LocalDate.parse throws
		// DateTimeParseException after the earlier fields have already been changed.
		this.dataEmissao = LocalDate.parse(ideSchema.getDhEmi(), DateTimeFormatter.ISO_ZONED_DATE_TIME);
	}
	
	/**
	 * Rebuilds the divergence text from scratch and runs every check, setting xmlClienteValido to
	 * false on each failure, so the text lists all mismatches. A missing totals block or emitter
	 * marks the XML invalid with no message.
	 */
	public void validarCabecalhoXML(final IcmsTotSchema icmsTot, final EmitSchema emit) {
		this.descricaoDivergenciasNota = null;
		
		if (icmsTot == null || emit == null) {
			this.xmlClienteValido = false;
			return;
		}
		
		xmlClienteValido = true;
		
		// Compares the client CNPJ with the emitter's after both lose punctuation; a null client
		// always counts as a mismatch, and the message shows the client CNPJ only when a client
		// exists.
		if (this.isCnpjXmlInvalido(emit)) {
			xmlClienteValido = false;
			
			final StringBuilder sb = new StringBuilder();
			sb.append("CNPJ Diferente da Nota Anexada.");
			if (cliente != null ) {
				sb.append("\nCNPJ Espelho: ").append(ReceitaFederalUtil.removerPontuacao(cliente.getCnpj()));
			}
			sb.append("\nCNPJ Nota: ").append(ReceitaFederalUtil.removerPontuacao(emit.getCnpj()));
			
			this.addDescricaoDivergenciasNota(sb.toString());
		}

		// Exact equality passes at once; otherwise the XML value is checked against this total
		// plus and minus Constante.VALOR_MARGEM_TOTAL_NOTA, and falling outside records a
		// divergence. The same pattern repeats for ICMS, products, freight, discount and the note
		// total.
		if (!isBaseIgualValor(this.icmsBase, icmsTot.getvBC())) {
			var icmsBasePositivo = CalculadoraBD.somar(this.icmsBase, Constante.VALOR_MARGEM_TOTAL_NOTA);
			var icmsBaseNegativo = CalculadoraBD.subtrair(this.icmsBase, Constante.VALOR_MARGEM_TOTAL_NOTA);
			if (!isBaseMaiorOuIgualValor(icmsBasePositivo, icmsTot.getvBC()) || !isBaseMenorOuIgualValor(icmsBaseNegativo, icmsTot.getvBC())) {
				xmlClienteValido = false;
				this.addDescricaoDivergenciasNota("Valor da Base de Cálculo do ICMS Diferente da Nota Anexada");
			}
		}

		if (!isBaseIgualValor(this.icms, icmsTot.getvICMS())) {
			var icmsPositivo = CalculadoraBD.somar(this.icms, Constante.VALOR_MARGEM_TOTAL_NOTA);
			var icmsNegativo = CalculadoraBD.subtrair(this.icms, Constante.VALOR_MARGEM_TOTAL_NOTA);
			if (!isBaseMaiorOuIgualValor(icmsPositivo, icmsTot.getvICMS()) || !isBaseMenorOuIgualValor(icmsNegativo, icmsTot.getvICMS())) {
				xmlClienteValido = false;
				this.addDescricaoDivergenciasNota("Valor do ICMS Diferente da Nota Anexada");
			}
		}

		// Any non-zero ST base in the XML is a divergence whatever the stored values; doubleValue
		// compares numbers, so 0 and 0.00 both count as zero despite their different BigDecimal
		// scales.
		if (icmsTot.getvBCST() != null && icmsTot.getvBCST().doubleValue() != 0d) {
			xmlClienteValido = false;
			this.addDescricaoDivergenciasNota("Valor da Base de Cálculo do ICMS ST Diferente de Zero");
		}

		if (icmsTot.getvST() != null && icmsTot.getvST().doubleValue() != 0d) {
			xmlClienteValido = false;
			this.addDescricaoDivergenciasNota("Valor Total do ICMS ST Diferente de Zero");
		}

		if (!isBaseIgualValor(this.valorTotalProdutos, icmsTot.getvProd())) {
			var valorTotalPositivo = CalculadoraBD.somar(this.valorTotalProdutos, Constante.VALOR_MARGEM_TOTAL_NOTA);
			var valorToralNegativo = CalculadoraBD.subtrair(this.valorTotalProdutos, Constante.VALOR_MARGEM_TOTAL_NOTA);
			if (!isBaseMaiorOuIgualValor(valorTotalPositivo, icmsTot.getvProd()) || !isBaseMenorOuIgualValor(valorToralNegativo, icmsTot.getvProd())) {
				xmlClienteValido = false;
				this.addDescricaoDivergenciasNota("Valor Total dos Produtos Diferente da Nota Anexada");
			}
		}

		if (!isBaseIgualValor(this.frete, icmsTot.getvFrete())) {
			var fretePositivo = CalculadoraBD.somar(this.frete, Constante.VALOR_MARGEM_TOTAL_NOTA);
			var freteNegativo = CalculadoraBD.subtrair(this.frete, Constante.VALOR_MARGEM_TOTAL_NOTA);
			if (!isBaseMaiorOuIgualValor(fretePositivo, icmsTot.getvFrete()) || !isBaseMenorOuIgualValor(freteNegativo, icmsTot.getvFrete())) {
				xmlClienteValido = false;
				this.addDescricaoDivergenciasNota("Valor Total do Frete Diferente da Nota Anexada");
			}
		}

		// Non-zero insurance in the XML is also a divergence on its own.
		if (icmsTot.getvSeq() != null && icmsTot.getvSeq().doubleValue() != 0d) {
			xmlClienteValido = false;
			this.addDescricaoDivergenciasNota("Valor Total do Seguro Diferente de Zero");
		}

		// The XML discount total is compared with the stored suframa total, not with desconto.
		if (!isBaseIgualValor(this.suframa, icmsTot.getvDesc())) {
			var suframaPositiva = CalculadoraBD.somar(this.suframa, Constante.VALOR_MARGEM_TOTAL_NOTA);
			var suframaNegativa = CalculadoraBD.subtrair(this.suframa, Constante.VALOR_MARGEM_TOTAL_NOTA);
			if (!isBaseMaiorOuIgualValor(suframaPositiva, icmsTot.getvDesc()) || !isBaseMenorOuIgualValor(suframaNegativa, icmsTot.getvDesc())) {
				xmlClienteValido = false;
				this.addDescricaoDivergenciasNota("Valor Total do Desconto Diferente da Nota Anexada");
			}
		}

		if (!isBaseIgualValor(this.valorBruto, icmsTot.getvNF())) {
			var margenPositiva = CalculadoraBD.somar(this.valorBruto, Constante.VALOR_MARGEM_TOTAL_NOTA);
			var margenNegativa = CalculadoraBD.subtrair(this.valorBruto, Constante.VALOR_MARGEM_TOTAL_NOTA);
			if (!isBaseMaiorOuIgualValor(margenPositiva, icmsTot.getvNF()) || !isBaseMenorOuIgualValor(margenNegativa, icmsTot.getvNF())) {
				xmlClienteValido = false;
				this.addDescricaoDivergenciasNota("Valor Total da NF-e Diferente da Nota Anexada");
			}
		}
	}
	
	/**
	 * Lists property names to ignore: id always, cliente and transportadora when missing or with a
	 * null or zero id, and each file when missing or with a null id. A client with id 7, no
	 * carrier and an XML file with null id give [id, transportadora, xmlCliente, danfeCliente].
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		
		ignoreProp.add("id");
		if (this.cliente == null || this.cliente.getId() == null || this.cliente.getId() == 0) {
			ignoreProp.add("cliente");
		}
		if (this.transportadora == null || this.transportadora.getId() == null || this.transportadora.getId() == 0) {
			ignoreProp.add("transportadora");
		}
		if (this.xmlCliente == null || this.xmlCliente.getId() == null) {
			ignoreProp.add("xmlCliente");
		}
		if (this.danfeCliente == null || this.danfeCliente.getId() == null) {
			ignoreProp.add("danfeCliente");
		}
		
		return ignoreProp.toArray(String[]::new);
	}
	
	@Transient
	public boolean isMenorValorMinimoTroca() {
		// True only for a warranty-model note whose client does not waive the minimum and whose
		// gross value is below that minimum.
		return this.isGarantia() && this.isNotIgnoraValorMinimo() && this.isMenorValorMinimo();
	}
	
	@Transient
	public boolean isNotIgnoraValorMinimo() {
		return this.cliente != null && this.cliente.isNotIgnoraMinimoTroca();
	}
	
	@Transient
	public boolean isIgnoraValorMinimo() {
		return this.cliente != null && this.cliente.isIgnoraMinimoTroca();
	}
	
	@Transient
	public boolean isMenorValorMinimo() {
		// Compares valorBruto with getValorMinimoTroca, which is zero when there is no client.
		return CalculadoraBD.isBaseMenorValor(this.valorBruto, this.getValorMinimoTroca());
	}
	
	@Transient
	public BigDecimal getValorMinimoTroca() {
		return this.cliente == null ?
				BigDecimal.ZERO :
				this.cliente.getValorMinimoTroca();
	}
	
	@Transient
	public boolean haveNotSameClienteXML(final EmitSchema xmlEmit) {
		return !this.haveSameClienteXML(xmlEmit);
	}
	
	/**
	 * With no client any emitter matches; otherwise the stored client CNPJ, used as is, must equal
	 * the emitter CNPJ with punctuation removed, so a client CNPJ stored with punctuation never
	 * matches. A null emitter fails.
	 */
	@Transient
	public boolean haveSameClienteXML(final EmitSchema xmlEmit) {
		return this.cliente == null
				|| xmlEmit != null
				&& StringUtils.isNotBlank(this.cliente.getCnpj())
				&& this.cliente.getCnpj().equals(ReceitaFederalUtil.removerPontuacao(xmlEmit.getCnpj()));
	}
	
	@Transient
	public boolean haveNotPermissaoEnviarParaAnalise() {
		return !this.havePermissaoEnviarParaAnalise();
	}
	
	@Transient
	public boolean havePermissaoEnviarParaAnalise() {
		return this.status != null && this.status.canEnviarParaAnalise();
	}
	
	@Transient
	public boolean haveNotPermissaoAnexarNota() {
		return !this.havePermissaoAnexarNota();
	}
	
	@Transient
	public boolean havePermissaoAnexarNota() {
		// Without an attached XML, attaching is always allowed; with one, the status must be
		// non-null and allow it.
		return this.xmlCliente == null || this.status != null && this.status.canAnexarNota();
	}
	
	@Transient
	public boolean haveNotPermissaoImportarNota() {
		return !this.havePermissaoImportarNota();
	}
	
	@Transient
	public boolean havePermissaoImportarNota() {
		// Same shape as havePermissaoAnexarNota, but asks the status about importing.
		return this.xmlCliente == null || this.status != null && this.status.canImportarNota();
	}
	
	@Transient
	public boolean haveNotPermissaoDeletar() {
		return !this.havePermissaoDeletar();
	}
	
	@Transient
	public boolean havePermissaoDeletar() {
		return this.status != null && this.status.canDeletar();
	}
	
	@Transient
	public boolean haveNotPermissaoEditarItens() {
		return !this.havePermissaoEditarItens();
	}
	
	@Transient
	public boolean havePermissaoEditarItens() {
		return this.status != null && this.status.canEditarItens();
	}
	
	@Transient
	public boolean haveNotPermissaoAlterarModelo() {
		return !this.havePermissaoAlterarModelo();
	}
	
	@Transient
	public boolean havePermissaoAlterarModelo() {
		// Uses the same status capability as item editing, canEditarItens.
		return this.status != null && this.status.canEditarItens();
	}
	
	@Transient
	public boolean isNotGarantia() {
		return !this.isGarantia();
	}
	
	@Transient
	public boolean isGarantia() {
		return this.modelo != null && this.modelo.isGarantia();
	}
	
	@Transient
	public boolean isNotDevolucaoEspecial() {
		return !this.isDevolucaoEspecial();
	}
	
	@Transient
	public boolean isDevolucaoEspecial() {
		return this.modelo != null && this.modelo.isDevolucaoEspecial();
	}
	
	@Transient
	public boolean isNotTroca() {
		return !this.isTroca();
	}
	
	@Transient
	public boolean isTroca() {
		return this.modelo != null && this.modelo.isTroca();
	}
	
	@Transient
	public boolean isDevEsp() {
		return this.modelo != null && this.modelo.isDevEsp();
	}
	
	@Transient
	public boolean isNotXmlClienteValido() {
		return !this.isXmlClienteValido();
	}
	
	public boolean isXmlClienteValido() {
		return TRUE.equals(this.xmlClienteValido);
	}
	
	public void setXmlClienteValido(Boolean xmlClienteValido) {
		this.xmlClienteValido = xmlClienteValido;
	}
	
	@Transient
	public boolean isNotClienteDevEsp() {
		return !this.isClienteDevEsp();
	}
	
	@Transient
	public boolean isClienteDevEsp() {
		// Needs a client with a positive id, then asks the client itself, not the note's model.
		return this.haveCliente() && this.cliente.isDevolucaoEspecial();
	}
	
	@Transient
	public boolean isNotSoliciarCC() {
		return !this.isSoliciarCC();
	}
	
	public boolean isSoliciarCC() {
		return TRUE.equals(this.solicitarCC);
	}

	@Transient
	public boolean haveNotCliente() {
		return !this.haveCliente();
	}
	
	@Transient
	public boolean haveCliente() {
		// A client with no id, or with an id of zero or below, counts as missing.
		return this.cliente != null && this.cliente.getId() != null && this.cliente.getId() > 0;
	}
	
	@Transient
	public boolean haveNotBuscarCC() {
		return !this.haveBuscarCC();
	}
	
	@Transient
	public boolean haveBuscarCC() {
		return TRUE.equals(this.buscarCC);
	}
	
	@Transient
	public boolean haveNotCC() {
		return !this.haveCC();
	}
	
	@Transient
	public boolean haveCC() {
		return StringUtils.isNotBlank(this.idCC);
	}
	
	@Transient
	public boolean isNotDeletado() {
		return !this.isDeletado();
	}
	
	@Transient
	public boolean isRomaneioEntregue() {
		return TRUE.equals(this.romaneioEntregue);
	}
	
	public void setRomaneioEntregue(Boolean romaneioEntregue) {
		this.romaneioEntregue = romaneioEntregue;
	}
	
	public boolean isDeletado() {
		return TRUE.equals(this.deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}

	@JsonIgnore
	@Transient
	public String getXmlClienteAsString() {
		// Returns null when there is no file or no bytes; otherwise decodes the bytes as UTF-8.
		if (this.xmlCliente == null || this.xmlCliente.getData() == null)
			return null;
		
		return new String(this.xmlCliente.getData(), UTF_8);
	}

	/**
	 * Adds incoming items and skips any that isItemOriginalIgual matches in the current set. An
	 * empty current set takes every incoming item, and a null one is first replaced by a HashSet
	 * sized to the input.
	 */
	public void adicionarRemovendoDuplicidadesNota(Set<PreNotaItem> itensNota) {
		if (isEmpty(itensNota))
			return;
		
		if (isEmpty(this.itens)) {
			if (this.itens == null)
				this.itens = HashSet.newHashSet(itensNota.size());
			
			this.itens.addAll(itensNota);
			return;
		}
		
		for (PreNotaItem i : itensNota) {
			// The set grows inside the loop, so a second equal item in the same input is skipped
			// too; each check scans the current set in parallel.
			if (this.itens.parallelStream().noneMatch(i::isItemOriginalIgual))
				this.itens.add(i);
		}
	}
		
	/**
	 * Rebuilds totals from items without touching status or numbering, and adds suframa into
	 * desconto before rounding: items with discount 10.00 and suframa 5.00 end with desconto
	 * 15.00. itens must be non-null here, unlike in the overload below.
	 */
	public void calcularTotaisSobreItens() {
		this.zerarTotais();
		
		for (PreNotaItem i : this.itens) {
			i.setPreNota(this);
			this.somarItemAoTotal(i);
		}

		this.somarSuframaAoDesconto();
		this.arredondarValoresTotais();
	}
	
	/**
	 * No items gives NOVO with zeroed totals; otherwise the status is EDICAO. When the flag is
	 * true, items are renumbered 1 to n in HashSet iteration order. Unlike the no-argument
	 * version, suframa is not added to desconto.
	 */
	public void calcularTotaisSobreItens(final boolean haveItensSaldoZero) {
		this.zerarTotais();
		
		if (isEmpty(this.itens)) {
			this.status = NOVO;
			return;
		}
		
		this.status = EDICAO;
		int count = 0;
		for (PreNotaItem i : this.itens) {
			if (haveItensSaldoZero) {
				count ++;
				i.setItem(count);
			}
				
			i.setPreNota(this);
			this.somarItemAoTotal(i);
		}
		
		this.arredondarValoresTotais();
	}
	
	/**
	 * Stores a new DadosBancarios built from the argument rather than the argument itself.
	 */
	public void dadosBancariosCopy(final DadosBancarios copy) {
		this.dadosBancarios = new DadosBancarios(copy);
	}

	/**
	 * Adds the invoice's non-zero-balance items to the current ones without duplicates, recomputes
	 * totals and status, then assigns a CFOP to each item. A null invoice or one without items
	 * leaves the note unchanged.
	 */
	public void mergeNota(final NotaFiscalSaida nota) {
		if (nota == null)
			return;
		
		final Set<NotaFiscalSaidaItem> itensOrig = nota.getItens();
		if (isEmpty(itensOrig))
			return;
		
		this.carregarItens();
		
		HashSet<PreNotaItem> itensNota = itensOrig.parallelStream()
				.filter(NotaFiscalSaidaItem::isNotSaldoZero) 
				.map(PreNotaItem::new)
				.collect(Collectors.toCollection(HashSet::new));
		
		this.adicionarRemovendoDuplicidadesNota(itensNota);
		
		// Compares the merged size with the source size, so existing items also make this true: 2
		// existing plus 3 new against 3 source items gives 5 versus 3 and renumbers all five.
		boolean haveItensSaldoZero = this.itens.size() != itensOrig.size();
		this.calcularTotaisSobreItens(haveItensSaldoZero);
		
		this.itens.parallelStream()
			.forEach(PreNotaItem::atribuirCFOP);
	}
	
	/**
	 * Applies an integration result; each value replaces the current one only when the DTO carries
	 * a usable value.
	 */
	public void mergeProtheusDTO(final PreNotaProtheusDTO dto) {
		if (dto == null)
			return;
		
		// Null or zero keeps the stored Protheus id, and the platform id must be at least 1 to
		// replace this id.
		this.idSF1010 = dto.getId() != null && dto.getId() != 0 ? dto.getId() : this.idSF1010;
		this.id = dto.getIdPlataforma() != null && dto.getIdPlataforma() >= 1 ? dto.getIdPlataforma() : this.id;
		this.status = isBlank(dto.getStatus()) ? this.status : PreNotaStatusType.findByValorProtheus(dto.getStatus());
		// The error text is cleared once the status is INTEGRADO_PROTHEUS and refreshed from the
		// DTO otherwise, even when the DTO status was blank.
		this.descricaoErroTotvs = INTEGRADO_PROTHEUS.equals(this.status) ? 
				null : 
				TotvsProtheusUtil.ajustarString(dto.getDescricaoErroTotvs());
		
		// The entry date gets today only on the first integration and is kept afterwards.
		if (INTEGRADO_PROTHEUS.equals(this.status) && this.dataEntrada == null) {
			this.dataEntrada = LocalDate.now();
		}
	}
	
	/**
	 * Reads only the first volume's quantity; a missing info, transport or volume block sets
	 * quantity 0 and marks the XML invalid, while a null qVol keeps it valid with quantity 0.
	 */
	public void vincularVolumeXML(final InfNFeSchema inf) {
		if (inf == null) {
			this.xmlClienteValido = false;
			this.quantidade = 0;
			return ;
		}
		
		final TranspSchema transp = inf.getTransp();
		if (transp == null) {
			this.xmlClienteValido = false;
			this.quantidade = 0;
			return;
		}
		
		final VolSchema vol = transp.getFirstVol();
		if (vol == null) {
			this.xmlClienteValido = false;
			this.quantidade = 0;
			return;
		}
		
		this.xmlClienteValido = true;
		this.quantidade = vol.getqVol() == null ? 0 : vol.getqVol().intValue();
	}
	
	public void mergeEventosCartaCorrecao() {
		if (this.xmlCliente == null || this.xmlCliente.getData() == null)
			return ;
		
		// Counts an attempt before parsing, so every call with XML bytes increases
		// quantidadeBuscarCC even when no event turns up.
		this.adicionarTentativasBuscarCC();
		
		final NFeEnvelopeXML envelope = NFeUtil.toEnvelope(this.xmlCliente.getData());
		// A missing envelope or event list ends the merge with the attempt already counted.
		final List<NFeProcEventoSchema> eventos = envelope == null ? null : envelope.getEventos();
		if (isEmpty(eventos))
			return;
		
		final ArrayList<NFeProcEventoSchema> ccs = eventos
				.parallelStream()
				.filter(NFeProcEventoSchema::isEventoCartaCorrecao)
				.collect(Collectors.toCollection(ArrayList::new));
		
		if (isEmpty(ccs))
			return;
		
		if (this.quantidadeCC == null)
			this.quantidadeCC = 0;
		
		// The same count as last time means no new event, so the stored CC data stays.
		if (this.quantidadeCC == ccs.size())
			return;
		
		this.quantidadeCC = ccs.size();
		
		// Sorts by the schema's natural ordering and merges the last element: with 3 events, index
		// 2 after sorting is merged.
		if (this.quantidadeCC > 1)
			ccs.sort(null);
		
		this.mergeCC(ccs.get(this.quantidadeCC - 1));
	}
	
	/**
	 * Copies an NF-e into this note when the emitter matches the client, or when there is no
	 * client; items are replaced, not merged.
	 */
	public void mergeXML(final InfNFeSchema xml) {
		if (xml == null || this.haveNotSameClienteXML(xml.getEmit()))
			return;
		
		// The key is the XML Id with its letters removed by ReceitaFederalUtil.removerLetras.
		this.numeroChaveNfFornecedor = ReceitaFederalUtil.removerLetras(xml.getId());
		
		var ide = xml.getIde();
		if (ide != null) {
			this.numeroNfFornecedor = TotvsProtheusUtil.ajustarNumeroNF(ide.getnNF());
			this.serie = ide.getSerie() == null ? null : ide.getSerie().toString();
			// Only the first ten characters of dhEmi, the date part, are parsed; a shorter string
			// throws StringIndexOutOfBoundsException.
			this.dataEmissao = isBlank(ide.getDhEmi()) ? null : LocalDate.parse(ide.getDhEmi().substring(0, 10));
		}
		
		var total = xml.getTotal().getIcmsTot();
		if (total != null) {
			this.precoTotal = CalculadoraBD.setValorBruto(total.getvProd());
			this.valorBruto = CalculadoraBD.setValorBruto(total.getvNF());
			this.icms = CalculadoraBD.setValorBruto(total.getvICMS());
			this.ipi = CalculadoraBD.setValorBruto(total.getvIPI());
			this.st = CalculadoraBD.setValorBruto(total.getvST());
			this.desconto = CalculadoraBD.setValorBruto(total.getvDesc());
			this.seguro = CalculadoraBD.setValorBruto(total.getvSeq());
			this.frete = CalculadoraBD.setValorBruto(total.getvFrete());
			this.outrasDespesas = CalculadoraBD.setValorBruto(total.getvOutro());
			
			// Fallback chain for other expenses: vOutro, then vIPIDevol if that is zero, then
			// vIPI; vOutro 0, vIPIDevol 0 and vIPI 12.50 yield 12.50.
			if (CalculadoraBD.isIgualAZero(this.outrasDespesas)) {
				this.outrasDespesas = CalculadoraBD.setValorBruto(total.getvIPIDevol());
			}
			
			if (CalculadoraBD.isIgualAZero(this.outrasDespesas)) {
				this.outrasDespesas = CalculadoraBD.setValorBruto(total.getvIPI());
			}
		}
		
		var infAdic = xml.getInfAdic();
		if (infAdic != null) {
			this.infComple = isBlank(infAdic.getInfCpl()) ? null : infAdic.getInfCpl();
		}
		
		var t = xml.getTransp();
		if (t != null) {
			this.tipoFrete = t.getModFrete() == null ? null : FreteType.findByValorXml(t.getModFrete());
			
			var transp = t.getTransporta();
			var vols = t.getVols();
			
			// Quantities and both weights add up across all volumes, while especieVolume and marca
			// take the first non-blank value only when the note has none yet.
			if (isNotEmpty(vols)) {
				this.pesoBruto = BigDecimal.ZERO.setScale(3);
				this.pesoLiquido = BigDecimal.ZERO.setScale(3);
				this.quantidade = 0;
				for (VolSchema v : vols) {
					if (isBlank(this.especieVolume)  && isNotBlank(v.getEsp())) {
						this.especieVolume = ModelUtil.validarString(v.getEsp());
					}
					if (isBlank(this.marca) && isNotBlank(v.getMarca())) {
						this.marca = ModelUtil.validarString(v.getMarca());
					}
					if (v.getqVol() != null) {
						this.quantidade = this.quantidade + v.getqVol().intValue();
					}
					
					this.pesoBruto = CalculadoraBD.somarBruto(this.pesoBruto, CalculadoraBD.setValorBruto(v.getPesoB()));
					this.pesoLiquido = CalculadoraBD.somarBruto(this.pesoLiquido, CalculadoraBD.setValorBruto(v.getPesoL()));
				}	
			}
			
			// Replaces the carrier with a new, unsaved Transportadora that holds only the CNPJ
			// without punctuation.
			if (transp != null) {
				this.transportadora = new Transportadora();
				this.transportadora.setCnpj(ReceitaFederalUtil.removerPontuacao(transp.getCnpj()));
			}
		}
		
		// Each XML detail becomes an item linked back to this note; its client product receives
		// this.cliente, which is null when called from the XML constructor.
		var dets = xml.getDets();
		if (isNotEmpty(dets)) {
			this.itens = HashSet.newHashSet(dets.size());
			for (DetSchema d : dets) {
				var i = d.toPreNotaItem();
				
				var pc = i.getProdutoCliente();
				if (pc != null) {
					pc.setCliente(this.cliente);
				}
				
				i.setPreNota(this);
				this.itens.add(i);
			}
		}
	}
	
	/**
	 * Mixes the superclass hash with id, so the value changes once the identity is generated.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	/**
	 * Equal only for the same class, equal superclass state and equal id; two unsaved notes with
	 * null ids therefore compare by the superclass alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		PreNota other = (PreNota) obj;
		return Objects.equals(id, other.id);
	}

	/**
	 * Includes the scalar fields, cliente, transportadora and the inherited audit fields; items,
	 * files and CC data are left out.
	 */
	@Override
	public String toString() {
		return "PreNota [id=" + id + ", modelo=" + modelo + ", status=" + status + ", tipo=" + tipo
				+ ", numeroNfFornecedor=" + numeroNfFornecedor + ", numeroChaveNfFornecedor=" + numeroChaveNfFornecedor
				+ ", serie=" + serie + ", dataEmissao=" + dataEmissao + ", especie=" + especie + ", especieVolume="
				+ especieVolume + ", tipoFrete=" + tipoFrete + ", quantidade=" + quantidade + ", marca=" + marca
				+ ", numeracao=" + numeracao + ", pesoLiquido=" + pesoLiquido + ", pesoBruto=" + pesoBruto
				+ ", precoTotal=" + precoTotal + ", icms=" + icms + ", ipi=" + ipi + ", difal=" + difal + ", pis=" + pis
				+ ", cofins=" + cofins + ", suframa=" + suframa + ", st=" + st + ", desconto=" + desconto + ", seguro="
				+ seguro + ", frete=" + frete + ", outrasDespesas=" + outrasDespesas + ", valorBruto=" + valorBruto
				+ ", infComple=" + infComple + ", descricaoErroTotvs=" + descricaoErroTotvs + ", deletado=" + deletado
				+ ", idSF1010=" + idSF1010 + ", cliente=" + cliente + ", transportadora=" + transportadora
				+ ", cadastradoPor=" + cadastradoPor + ", ultimaModificacaoPor=" + ultimaModificacaoPor
				+ ", dataUltimaAlteracao=" + dataUltimaAlteracao + "]";
	}

	public PreNotaFilter toFilter() {
		return new PreNotaFilter(this);
	}
	
	public PreNotaProtheusDTO toProtheusDTO() {
		return new PreNotaProtheusDTO(this);
	}
	
	public PreNotaModelDTO toModelDTO() {
		return new PreNotaModelDTO(this);
	}
	
	/**
	 * Sums each item's other-expense value after CalculadoraBD.validar; null or empty items give
	 * zero, and the three-argument reduce lets the parallel stream combine partial sums.
	 */
	public BigDecimal getSomaItensOutrasDispesas() {
		return EmptyUtil.isEmpty(this.itens) ? BigDecimal.ZERO : 
				this.itens.parallelStream()
						.map(PreNotaItem::getOutrasDespesasValor)
						.map(CalculadoraBD::validar)
						.reduce(BigDecimal.ZERO, BigDecimal::add, BigDecimal::add);
	}
	
	/**
	 * An existing but empty set is also replaced by a new one.
	 */
	private void carregarItens() {
		if (isEmpty(this.itens)) {
			this.itens = HashSet.newHashSet(1);
		}
	}
	
	/**
	 * Copies the chosen event's identification, correction text and authorization return into the
	 * CC fields, then stops further searching once idCC is present.
	 */
	private void mergeCC(NFeProcEventoSchema cc) {
		if (cc == null)
			return ;
		
		final InfEventoSchema inf = cc.getInfEvento();
		if (inf != null) {
			this.orgaoCC = ModelUtil.validarStringBranco(inf.getcOrgao());
			this.ambienteCC = ModelUtil.validarStringBranco(inf.getTpAmb());
			this.idCC = ModelUtil.validarStringBranco(inf.getId());
			this.dataCC = ModelUtil.validarStringBranco(inf.getDhEvento());
			this.seqEventoCC = ModelUtil.validarStringBranco(inf.getnSeqEvento());
			this.versaoEventoCC = ModelUtil.validarStringBranco(inf.getVerEvento());
			this.versaoCC = this.versaoEventoCC;
			
			final DetEventoSchema det = inf.getDetEvento();
			if (det != null) {
				this.versaoCCI = ModelUtil.validarStringBranco(det.getVersao());
				this.descricaoEventoCCI = ModelUtil.validarStringBranco(det.getDescEvento());
				this.descricaoCC = ModelUtil.validarStringBranco(det.getxCorrecao());
			}
		}
		
		final InfRetEventoSchema infRet = cc.getInfRetEvento();
		if (infRet != null) {
			this.mensagemAutorizacaoAS = infRet.getMensagemAutorizacao();
			this.protocoloAS = ModelUtil.validarStringBranco(infRet.getnProt());
			this.dataHoraAutorizacaoAS = ModelUtil.validarStringBranco(infRet.getDhRegEvento());
		}
		
		this.buscarCC = this.haveNotCC();
		
		// A note rejected by fiscal or logistics goes back to ANALISE_FISCAL when a correction is
		// merged; any other status stays as it is.
		if (this.status != null) {
			PreNotaStatusType type;
			switch (this.status) {
				case REPROVADO_FISCAL:
				case REPROVADO_LOGISTICA:
					type = ANALISE_FISCAL;
					break;
				default:
					this.status = type = this.status;
			}
				
			this.status = type; 
		}
	}
	

	/**
	 * Every total, both weights and valorTotalProdutos restart at zero so that somarItemAoTotal
	 * can add into them.
	 */
	private void zerarTotais() {
		this.precoTotal = BigDecimal.ZERO;
		this.icms = BigDecimal.ZERO;
		this.icmsBase = BigDecimal.ZERO;
		this.ipi = BigDecimal.ZERO;
		this.difal = BigDecimal.ZERO;
		this.pis = BigDecimal.ZERO;
		this.cofins = BigDecimal.ZERO;
		this.suframa = BigDecimal.ZERO;
		this.seguro = BigDecimal.ZERO;
		this.desconto = BigDecimal.ZERO;
		this.outrasDespesas = BigDecimal.ZERO;
		this.st = BigDecimal.ZERO;
		this.pesoLiquido = BigDecimal.ZERO;
		this.pesoBruto = BigDecimal.ZERO;
		this.frete = BigDecimal.ZERO;
		this.valorBruto = BigDecimal.ZERO;
		this.valorTotalProdutos = BigDecimal.ZERO;
	}
	
	/**
	 * Adds one item's values into each total with CalculadoraBD.somarBruto; st is reset on every
	 * call, even for a null item, so it never accumulates.
	 */
	private void somarItemAoTotal(final PreNotaItem i) {
		this.st = BigDecimal.ZERO;
		
		if (i == null)
			return;
		
		this.precoTotal = CalculadoraBD.somarBruto(this.precoTotal, i.getPrecoTotal());
		this.icms = CalculadoraBD.somarBruto(this.icms, i.getIcmsValor());
		this.icmsBase = CalculadoraBD.somarBruto(this.icmsBase, i.getIcmsBase());
		this.ipi = CalculadoraBD.somarBruto(this.ipi, i.getIpiValor());
		this.difal = CalculadoraBD.somarBruto(this.difal, i.getDifalValor());
		this.pis = CalculadoraBD.somarBruto(this.pis, i.getPisValor());
		this.cofins = CalculadoraBD.somarBruto(this.cofins, i.getCofinsValor());
		this.suframa = CalculadoraBD.somarBruto(this.suframa, i.getSuframaValor());
		this.seguro = CalculadoraBD.somarBruto(this.seguro, i.getSeguroValor());
		this.desconto = CalculadoraBD.somarBruto(this.desconto, i.getDescontoValor());
		this.outrasDespesas = CalculadoraBD.somarBruto(this.outrasDespesas, i.getOutrasDespesasValor());
		this.pesoLiquido = CalculadoraBD.somarBruto(this.pesoLiquido, i.getPesoLiquido());
		this.pesoBruto = CalculadoraBD.somarBruto(this.pesoBruto, i.getPesoBruto());
		this.frete = CalculadoraBD.somarBruto(this.frete, i.getValorFrete());
		this.valorBruto = CalculadoraBD.somarBruto(this.valorBruto, i.getValorBruto());
		this.valorTotalProdutos = CalculadoraBD.somarBruto(this.valorTotalProdutos, i.getValorTotalProduto());
	}

	/**
	 * Weights are rounded to 3 decimals and money values through the single-argument form; st is
	 * set to zero once more.
	 */
	private void arredondarValoresTotais() {
		this.st = BigDecimal.ZERO;
		this.precoTotal = CalculadoraBD.arredondarSeNecessario(this.precoTotal);
		this.difal = CalculadoraBD.arredondarSeNecessario(this.difal);
		this.pis = CalculadoraBD.arredondarSeNecessario(this.pis);
		this.cofins = CalculadoraBD.arredondarSeNecessario(this.cofins);
		this.suframa = CalculadoraBD.arredondarSeNecessario(this.suframa);
		this.seguro = CalculadoraBD.arredondarSeNecessario(this.seguro);
		this.desconto = CalculadoraBD.arredondarSeNecessario(this.desconto);
		this.outrasDespesas = CalculadoraBD.arredondarSeNecessario(this.outrasDespesas);
		this.icms = CalculadoraBD.arredondarSeNecessario(this.icms);
		this.icmsBase = CalculadoraBD.arredondarSeNecessario(this.icmsBase);
		this.ipi = CalculadoraBD.arredondarSeNecessario(this.ipi);
		this.pesoLiquido = CalculadoraBD.arredondarSeNecessario(this.pesoLiquido, 3);
		this.pesoBruto = CalculadoraBD.arredondarSeNecessario(this.pesoBruto, 3);
		this.frete = CalculadoraBD.arredondarSeNecessario(this.frete);
		this.valorBruto = CalculadoraBD.arredondarSeNecessario(this.valorBruto);
		this.valorTotalProdutos = CalculadoraBD.arredondarSeNecessario(this.valorTotalProdutos);
	}
	

	/**
	 * Called only by the no-argument total calculation.
	 */
	private void somarSuframaAoDesconto() {
		this.desconto = CalculadoraBD.somarBruto(this.desconto, this.suframa);
	}
	
	/**
	 * Defaults shared by the constructors that start a new note.
	 */
	private void carregarNovo() {
		this.status = NOVO;
		this.tipoFrete = FreteType.FOB;
		this.especie = "CAIXA";
		this.tipo = 'D';
	}
	
	/**
	 * A null client or emitter counts as invalid; otherwise both CNPJs lose punctuation and must
	 * be non-blank and equal, ignoring case.
	 */
	private boolean isCnpjXmlInvalido(final EmitSchema emit) {
		if (this.cliente == null || emit == null)
			return true;
		
		final String cnpjPreNota = ReceitaFederalUtil.removerPontuacao(this.cliente.getCnpj());
		final String cnpjXml = ReceitaFederalUtil.removerPontuacao(emit.getCnpj());
		
		return StringUtils.isAnyBlank(cnpjPreNota, cnpjXml)
				|| !cnpjPreNota.equalsIgnoreCase(cnpjXml);
	}
}
