/*
 * Holds a customer record as an audited JPA entity, and builds and updates it from several outside
 * sources. Constructors and merge methods fill it from a Protheus record, a Serpro CNPJ lookup, a
 * Sintegra individual-taxpayer lookup or the application's own model DTO, and the to* methods turn
 * it back into those DTOs. Mutators move the record through registration phases by setting
 * faseCadastro, bloqueado, the per-source sync flags and their retry counters. isProntoSincronismo
 * and the other predicates then read that shared state. Boolean columns are nullable, so every is*
 * predicate treats null as false.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.ClienteConst;
import com.talmevel.plataforma.dto.external.SintegraFisicaDto;
import com.talmevel.plataforma.dto.model.ClienteModelDto;
import com.talmevel.plataforma.dto.movidesk.PessoaMovideskDTO;
import com.talmevel.plataforma.dto.serpro.CnpjEmpresaSerproDto;
import com.talmevel.plataforma.dto.serpro.CodigoDescricaoSerproDto;
import com.talmevel.plataforma.dto.serpro.EnderecoSerproDto;
import com.talmevel.plataforma.dto.serpro.InformacoesAdicionais;
import com.talmevel.plataforma.dto.serpro.SituacaoCadastralSerproDto;
import com.talmevel.plataforma.dto.serpro.SocioSerproDto;
import com.talmevel.plataforma.dto.serpro.TelefoneSerproDto;
import com.talmevel.plataforma.dto.totvs.ClienteProtheusDTO;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.entity.type.ClienteBloqueioFiscalType;
import com.talmevel.plataforma.entity.type.ClienteFaseCadastroType;
import com.talmevel.plataforma.entity.type.ClientePorteType;
import com.talmevel.plataforma.entity.type.ClienteSituacaoCadastralType;
import com.talmevel.plataforma.entity.type.ClienteTipoPessoaType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ParseUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.talmevel.plataforma.util.interfaces.NullCheck;
import com.talmevel.plataforma.xml.cep.CepWS;
import com.talmevel.plataforma.xml.cep.RetornoCepWS;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.br.CNPJ;
import org.hibernate.validator.constraints.br.CPF;

/**
 * Maps to table CLIENTE with Envers auditing. Lombok writes the accessors, the no-arg constructor
 * and toString; toString leaves out every field marked ToString.Exclude, so printing an instance
 * does not touch those lazy associations. For boxed Boolean fields Lombok names the getter getX,
 * not isX, so the hand-written isX predicates below do not clash with the generated accessors.
 * Unknown JSON properties are ignored when deserializing.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "CLIENTE")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cliente extends Auditoria implements Serializable, NullCheck {

    private static final long serialVersionUID = 9045093329617615705L;

    /**
     * Database-generated identity that is never updated after insert. It stays null until the row
     * is persisted. Several methods treat a null id on a related entity as "not saved yet" and
     * decide from that whether to replace or ignore it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * Store code that goes with codigo_SA1010; isCadastradoProtheus counts the record as
     * registered in Protheus when both are non-blank. mergeSerproDTO fills it with "01" only when
     * blank, while defaultValuesPessoaFisica always overwrites it with "01".
     */
    @Column(name = "LOJA", nullable = true)
    private String loja;

    /**
     * Registration phase. Constructors and mutators below set it to IMPORTADO_PROTHEUS,
     * RECEITA_FEDERAL, SINCRONISMO or NAO_VALIDADO depending on where the data came from and what
     * still has to be sent.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "FASE_CADASTRO", nullable = true)
    private ClienteFaseCadastroType faseCadastro;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", nullable = true)
    private ClienteType tipo;

    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS_SOLICITACAO", nullable = true)
    private SolicitacaoStatusType statusSolicitacao;

    /**
     * Customer code in Protheus; together with loja or id_SA1010 it marks the record as already
     * present there (see isCadastradoProtheus).
     */
    @Column(name = "CODIGO_SA1010", nullable = true)
    private String codigo_SA1010;

    @Size(max = 30)
    @Column(name = "NOME_FANTASIA", nullable = true)
    private String nomeFantasia;

    @Size(max = 60)
    @Column(name = "RAZAO_SOCIAL", nullable = true)
    private String razaoSocial;

    /**
     * The only enum column required by both Bean Validation and the schema. It decides whether cpf
     * or cnpj holds the tax document, which rules isProntoSincronismo applies, and whether the
     * individual-person helpers run.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "PESSOA", nullable = false)
    private PessoaType pessoa;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_PESSOA", nullable = true)
    private ClienteTipoPessoaType tipoPessoa;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_FRETE", nullable = true)
    private FreteType tipoFrete;

    /**
     * Digits only, with no punctuation: the column holds 14 characters and mergeSerproDTO strips
     * punctuation before storing. The CNPJ and CPF annotations check the verifier digits when the
     * entity is validated.
     */
    @CNPJ
    @Column(name = "CNPJ", nullable = true, length = 14)
    private String cnpj;

    @CPF
    @Column(name = "CPF", nullable = true, length = 11)
    private String cpf;

    @Column(name = "INSCRICAO_ESTADUAL", nullable = true)
    private String inscricaoEstadual;

    @Column(name = "CNAE", nullable = true)
    private String cnae;

    @Column(name = "SUFRAMA", nullable = true)
    private String suframa;

    @Size(max = 150)
    @Column(name = "TIPO_INCENTIVO", nullable = true)
    private String tipoIncentivo;

    /**
     * Filled from Protheus codes, from Serpro codes or from the Sintegra text (REGULAR gives
     * ATIVA, anything else INAPTA).
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "SITUACAO_CADASTRAL", nullable = true)
    private ClienteSituacaoCadastralType situacaoCadastral;

    @Column(name = "SITUACAO_CADASTRAL_DATA", nullable = true)
    private LocalDate situacaoCadastralData;

    @Size(max = 100)
    @Column(name = "SITUACAO_CADASTRAL_MOTIVO", nullable = true)
    private String situacaoCadastralMotivo;

    @Size(max = 30)
    @Column(name = "SITUACAO_CADASTRAL_PESSOA_FISICA", nullable = true)
    private String situacaoCadastralPessoaFisica;

    @Enumerated(EnumType.STRING)
    @Column(name = "PORTE", nullable = true)
    private ClientePorteType porte;

    @Enumerated(EnumType.STRING)
    @Column(name = "BLOQUEIO_FISCAL", nullable = true)
    private ClienteBloqueioFiscalType bloqueioFiscal;

    /**
     * Stored as the enum name in a three-character column. configurarNovoTipoAjusteMargem sets it
     * only when it is still null, and verificarValorAjusteMargem derives ajusteMargem from it.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_AJUSTE_MARGEM", length = 3)
    private AjusteMargemType tipoAjusteMargem;

    @Size(max = 510)
    @Column(name = "OBSERVACAO", length = 510, nullable = true)
    private String observacao;

    @Size(max = 6)
    @Column(name = "NATUREZA_JURIDICA_CODIGO", nullable = true)
    private String naturezaJuridicaCodigo;

    @Size(max = 100)
    @Column(name = "NATUREZA_JURIDICA_DESCRICAO", nullable = true)
    private String naturezaJuridicaDescricao;

    /**
     * Money and percentage columns use precision 18 and scale 2, so values with more than two
     * decimal places are rounded or rejected by the database according to its rules.
     */
    @Column(name = "DESCONTO_FINANCEIRO_PORCENTAGEM", scale = 2, precision = 18)
    private BigDecimal descontoFinanceiroPorcentagem;

    @Column(name = "CAPITAL_SOCIAL", scale = 2, precision = 18)
    private BigDecimal capitalSocial;

    @Column(name = "ALIQUOTA_COMISSAO", scale = 2, precision = 18)
    private BigDecimal aliquotaComissao;

    @Column(name = "ACRESCIMO_CONTRATUAL_PORCENTAGEM", nullable = true, scale = 2, precision = 18)
    private BigDecimal acrescimoContratualPorcentagem;

    @Column(name = "AJUSTE_MARGEM", nullable = true, scale = 2, precision = 18)
    private BigDecimal ajusteMargem;

    @Column(name = "VALOR_MINIMO_FRETE", nullable = true, scale = 2, precision = 18)
    private BigDecimal valorMinimoFrete;

    @Column(name = "VALOR_MINIMO_VENDA", nullable = true, scale = 2, precision = 18)
    private BigDecimal valorMinimoVenda;

    /**
     * Whole-number discount. valoresCadastroPreSincronismo resets it to
     * ClienteConst.DESCONTO_DEFAULT.
     */
    @Column(name = "DESCONTO_WEB", nullable = true)
    private Integer descontoWeb;

    @Column(name = "REGIME_ESPECIAL", nullable = true)
    private Boolean regimeEspecial;

    @Column(name = "CONTRIBUINTE", nullable = true)
    private Boolean contribuinte;

    @Column(name = "OPTANTE_SIMPLES_NACIONAL", nullable = true)
    private Boolean optanteSimplesNacional;

    @Column(name = "DATA_ABERTURA", nullable = true)
    private LocalDate dataAbertura;

    @JsonFormat(pattern = "ddMMyyyy")
    @Column(name = "DATA_NASCIMENTO_FISICA", nullable = true)
    private LocalDate dataNascimentoFisica;

    @Column(name = "DATA_INSCRICAO_FISICA", nullable = true)
    private LocalDate dataInscricaoFisica;

    /**
     * Required at both the validation and the schema level. Every Serpro merge and
     * valoresCadastroPreSincronismo set it to true, so new customers stay blocked until released.
     */
    @NotNull
    @Column(name = "BLOQUEADO", nullable = false)
    private Boolean bloqueado;

    /**
     * Protheus record identifier. When present, isCadastradoProtheus returns true even if
     * codigo_SA1010 or loja is blank.
     */
    @Column(name = "ID_SA1010", nullable = true)
    private Integer id_SA1010;

    /**
     * Each sync flag records whether one outside lookup has succeeded. The matching tentativas
     * counter counts attempts and is read by isProntoSincronismo, which treats three or more
     * attempts as a failed source.
     */
    @Column(name = "SYNC_DOCUMENTO_RECEITA_FEDERAL", nullable = true)
    private Boolean syncDocumentoReceitaFederal;

    @Column(name = "SYNC_SIMPLES_NACIONAL", nullable = true)
    private Boolean syncSimplesNacional;

    @Column(name = "TENTATIVAS_SIMPLES_NACIONAL", nullable = true)
    private Integer tentativasSimplesNacional;

    @Column(name = "SYNC_INSCRICAO_ESTADUAL", nullable = true)
    private Boolean syncInscricaoEstadual;

    @Column(name = "TENTATIVAS_INSCRICAO_ESTADUAL", nullable = true)
    private Integer tentativasInscricaoEstadual;

    @Column(name = "SYNC_SUFRAMA", nullable = true)
    private Boolean syncSuframa;

    @Column(name = "TENTATIVAS_SUFRAMA", nullable = true)
    private Integer tentativasSuframa;

    @Column(name = "PRAZO_MEDIO", nullable = true)
    private Integer prazoMedio;

    @Column(name = "DATA_VERIFICACAO_TITULOS_VENCIDOS", nullable = true)
    private LocalDate dataVerificacaoTitulosVencidos;

    @Column(name = "TITULOS_VENCIDOS_EXISTENTES", nullable = true)
    private Boolean titulosVencidosExistentes;

    /**
     * Set to true when the data came from or was confirmed by Protheus. Set to false by
     * alterarSincronismoSeCadastradoProtheus and ajustarValoresSolicitacaoEdicao to mark the
     * record for resending.
     */
    @Column(name = "SYNC_TOTVS", nullable = true)
    private Boolean syncTotvs;

    /**
     * Incremented only by adicionarTentativasTotvs; nothing in this class reads it back.
     */
    @Column(name = "TENTATIVAS_TOTVS", nullable = true)
    private Integer tentativasTotvs;

    @Column(name = "SYNC_MOVIDESK", nullable = true)
    private Boolean syncMovidesk;

    @Column(name = "ID_PESSOA_MOVIDESK", nullable = true)
    private String idPessoaMovidesk;

    @Column(name = "DELETAR", nullable = true)
    private Boolean deletar;

    @Column(name = "CIF_FRETE_FREE", nullable = true)
    private Boolean cifFreteFree;

    @Column(name = "ATENDIMENTO_360", nullable = true)
    private Boolean atendimento360;

    @Column(name = "AGENDAMENTO_ENTREGA", nullable = true)
    private Boolean agendamentoEntrega;

    /**
     * Delivery window and weekdays are kept as the free strings received, after
     * ModelUtil.validarString; no format is enforced here.
     */
    @Column(name = "HORA_INICIAL_ENTREGA", nullable = true)
    private String horaInicialEntrega;

    @Column(name = "HORA_FINAL_ENTREGA", nullable = true)
    private String horaFinalEntrega;

    @Column(name = "DIAS_DA_SEMANA_ENTREGA", nullable = true)
    private String diasDaSemanaEntrega;

    @Column(name = "PALETIZADO", nullable = true)
    private Boolean paletizado;

    @Column(name = "CAIXA_FECHADA", nullable = true)
    private Boolean caixaFechada;

    @Column(name = "VENDA_ORDEM", nullable = true)
    private Boolean vendaOrdem;

    @Column(name = "PRODUTO_ONE", nullable = true)
    private Boolean produtoOne;

    @Column(name = "EDICAO_SOLICITADA", nullable = true)
    private Boolean edicaoSolicitada;

    @Column(name = "DEVOLUCAO_ESPECIAL", nullable = true)
    private Boolean devolucaoEspecial;

    @Column(name = "DESCRICAO_AJUSTE_EDICAO", nullable = true)
    private String descricaoAjusteEdicao;

    @Column(name = "IGNORA_MINIMO_TROCA", nullable = true)
    private Boolean ignoraMinimoTroca;

    @Column(name = "VENDA_PESSOA_FISICA", nullable = true)
    private Boolean vendaPessoaFisica;

    @Column(name = "TEM_DICIONARIO_MEDIDAS", nullable = true)
    private Boolean temDicionarioMedidas;

    @Column(name = "GERENCIAL", nullable = true)
    private Boolean gerencial;

    @Column(name = "SHOWROOM", nullable = true)
    private Boolean showroom;

    @Column(name = "NOTA_TROCA", nullable = true)
    private Boolean notaTroca;

    @Column(name = "MAGEM_LIBERADA", nullable = true)
    private Boolean margemLiberada;

    @Column(name = "TROCA_POR_TITULO_FINANCEIRO", nullable = true)
    private Boolean trocaPorTituloFinanceiro;

    @Column(name = "TITULO_EM_ABERTO", nullable = true)
    private Boolean tituloEmAberto;

    @Column(name = "LAUDO_VALOR_TOTAL", nullable = true)
    private Boolean laudoValorTotal;

    /**
     * The initializer also runs for the no-arg constructor that JPA uses, so a new instance starts
     * with false rather than null, which matches the non-nullable column. aprovarTabelaB2b and
     * removerTabelaPrecoB2b are the only methods here that change it.
     */
    @Column(name = "TABELA_PRECO_B2B_APROVADA", nullable = false)
    private Boolean tabelaPrecoB2bAprovada = false;

    /**
     * Non-nullable with a default of false. The Protheus constructor recalculates it from cpf and
     * dataNascimentoFisica.
     */
    @Column(name = "IGNORA_DATA_NASCIMENTO_FISICA", nullable = false)
    private Boolean ignoraDataNascimentoFisica = false;

    /**
     * Lazy owning user. When serialized, its clientes and representante properties are skipped so
     * the JSON does not loop back into customers.
     */
    @ToString.Exclude
    @JsonIgnoreProperties({"clientes", "representante"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_USUARIO")
    private Usuario usuario;

    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TABELA_PRECO_TOTVS_EDI")
    private TabelaPrecoTotvsEdi tabelaPrecoTotvsEdi;

    /**
     * Up to five sales representatives, held in independent slots and each loaded lazily.
     * allowSetters means the listed properties are left out of JSON output but still accepted on
     * input. migrarCarteira and ignorePropNullRefs compare these slots by getIdUsuario, not getId.
     */
    @ToString.Exclude
    @JsonIgnoreProperties(
            value = {
                    "clientes",
                    "usuario",
                    "gerenteNacional",
                    "gerenteRegional",
                    "representantesNacional",
                    "representantesRegional",
                    "paiPreposto",
                    "prepostos" },
            allowSetters = true
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE")
    private Representante representante;

    @ToString.Exclude
    @JsonIgnoreProperties(
            value = {
                    "clientes",
                    "usuario",
                    "gerenteNacional",
                    "gerenteRegional",
                    "representantesNacional",
                    "representantesRegional",
                    "paiPreposto",
                    "prepostos" },
            allowSetters = true
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE_2")
    private Representante representante2;

    @ToString.Exclude
    @JsonIgnoreProperties(
            value = {
                    "clientes",
                    "usuario",
                    "gerenteNacional",
                    "gerenteRegional",
                    "representantesNacional",
                    "representantesRegional",
                    "paiPreposto",
                    "prepostos" },
            allowSetters = true
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE_3")
    private Representante representante3;

    @ToString.Exclude
    @JsonIgnoreProperties(
            value = {
                    "clientes",
                    "usuario",
                    "gerenteNacional",
                    "gerenteRegional",
                    "representantesNacional",
                    "representantesRegional",
                    "paiPreposto",
                    "prepostos" },
            allowSetters = true
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE_4")
    private Representante representante4;

    @ToString.Exclude
    @JsonIgnoreProperties(
            value = {
                    "clientes",
                    "usuario",
                    "gerenteNacional",
                    "gerenteRegional",
                    "representantesNacional",
                    "representantesRegional",
                    "paiPreposto",
                    "prepostos" },
            allowSetters = true
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE_5")
    private Representante representante5;

    /**
     * Customer group and tax group. Both are lazy and have their back-collections hidden from
     * JSON.
     */
    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientes", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CLIENTE_GRUPO")
    private ClienteGrupo grupo;

    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientes", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CLIENTE_GRUPO_TRIBUTARIO")
    private ClienteGrupoTributario grupoTributario;

    @ToString.Exclude
    @JsonIgnoreProperties(value = { "clientes", "clientesTroca" }, allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TRANSPORTADORA")
    private Transportadora transportadora;

    /**
     * Alternative carrier used for returns. getTransportadoraParaPreNota prefers it over
     * transportadora when it has an id. The empty cascade list means no operation is propagated to
     * it.
     */
    @ToString.Exclude
    @JsonIgnoreProperties(value = { "clientes", "clientesTroca" }, allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY, optional = true, cascade = {})
    @JoinColumn(name = "ID_TRANSPORTADORA_TROCA")
    private Transportadora transportadoraTroca;

    @ToString.Exclude
    @JsonIgnoreProperties(
            value = {
                    "clientes",
                    "clientesEspecial",
                    "clientesUltimaVenda" },
            allowSetters = true
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONDICAO_PAGAMENTO")
    private CondicaoPagamento condicaoPagamento;

    @ToString.Exclude
    @JsonIgnoreProperties(
            value = {
                    "clientes",
                    "clientesEspecial",
                    "clientesUltimaVenda" },
            allowSetters = true
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONDICAO_PAGAMENTO_ESPECIAL")
    private CondicaoPagamento condicaoPagamentoEspecial;

    @ToString.Exclude
    @JsonIgnoreProperties(
            value = {
                    "clientes",
                    "clientesEspecial",
                    "clientesUltimaVenda" },
            allowSetters = true
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONDICAO_PAGAMENTO_ULTIMA_VENDA")
    private CondicaoPagamento condicaoPagamentoUltimaVenda;

    /**
     * Four contact roles, each a separate lazy Contato. The Protheus, Serpro and individual-person
     * paths create new instances for them; the model DTO path converts whatever the DTO carries.
     */
    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientesPrincipal", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONTATO_PRINCIPAL")
    private Contato contatoPrincipal;

    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientesTroca", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONTATO_TROCA")
    private Contato contatoTroca;

    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientesComplementar", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONTATO_COMPLEMENTAR")
    private Contato contatoComplementar;

    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientesFinanceiro", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONTATO_FINANCEIRO")
    private Contato contatoFinanceiro;

    /**
     * Back reference: Jackson leaves this property out of serialized output.
     */
    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONTATO_COMERCIAL")
    private Contato contatoComercial;

    /**
     * Four address roles. The Protheus constructor may make enderecoTroca point at the same
     * instance as enderecoEntrega or enderecoPrincipal, so an edit through one field shows through
     * the other.
     */
    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientesPrincipal", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ENDERECO_PRINCIPAL")
    private Endereco enderecoPrincipal;

    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientesCobranca", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ENDERECO_COBRANCA")
    private Endereco enderecoCobranca;

    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientesTroca", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ENDERECO_TROCA")
    private Endereco enderecoTroca;

    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientesEntrega", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ENDERECO_ENTREGA")
    private Endereco enderecoEntrega;

    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientes", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SEGMENTO")
    private ClienteSegmento segmento;

    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REGIONAL")
    private Regional regional;

    /**
     * Bank data stored as embedded columns of CLIENTE, not as a separate table.
     */
    @JsonProperty("dadosBancarios")
    @Embedded
    private DadosBancarios dadosBancarios;

    /**
     * CascadeType.REMOVE: removing this customer through JPA also removes the referenced Arquivo
     * image.
     */
    @ToString.Exclude
    @JsonIgnoreProperties(value = "clientes", allowSetters = true)
    @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "ID_IMAGEM")
    private Arquivo imagem;

    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TABELA_PRECO_B2B")
    private TabelaPrecoB2b tabelaPrecoB2B;

    /**
     * Inverse one-to-many collections, mapped by the cliente field of each child. They are not
     * audited and do not affect the foreign key from this side; the children own the relationship.
     */
    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<Pedido> pedidos;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<Orcamento> orcamentos;

    /**
     * Managed reference: Jackson serializes the reservations and expects the back reference on
     * Reserva.cliente.
     */
    @ToString.Exclude
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "cliente")
    private Set<Reserva> reservas;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<PreReserva> preReservas;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<ClienteLigSocio> sociosLig;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<ClienteTituloReceber> titulosReceber;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<NotaFiscalSaida> notas;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<PreNota> preNotas;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<ProdutoCliente> produtoClientes;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<ClienteProduto> produtos;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<ClienteSellOut> clienteSellOuts;

    @ToString.Exclude
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "cliente")
    private Set<Solicitacao> solicitacoes;

    /**
     * Partners kept only in memory. It is not persisted or audited and is filled by
     * addSocioMemory, for example from the Serpro partner list.
     */
    @NotAudited
    @Transient
    private List<ClienteSocio> sociosMemory;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<ProdutoFamiliaCliente> produtoFamiliaClientes;

    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties(value = "cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<Voucher> vouchers;

    @ToString.Exclude
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "cliente")
    private Set<Lead> leads;

    /**
     * Named managed reference "cliente"; the matching back reference on MetaClienteItem must carry
     * the same name for Jackson to pair them.
     */
    @ToString.Exclude
    @NotAudited
    @JsonManagedReference("cliente")
    @OneToMany(mappedBy = "cliente")
    private Set<MetaClienteItem> metaClienteItems;

    /**
     * Builds a reference carrying only the id, with every other field at its default.
     */
    public Cliente(Integer id) {
        this.id = id;
    }

    /**
     * Builds an instance holding only the CNPJ after ModelUtil.validarString; every other field
     * keeps its default.
     */
    public Cliente(final String cnpj) {
        this.cnpj = ModelUtil.validarString(cnpj);
    }

    /**
     * Identifies the customer by Protheus code and store, which is enough for isCadastradoProtheus
     * to return true when both are non-blank.
     */
    public Cliente(final String codigo_SA1010, final String loja) {
        this.codigo_SA1010 = ModelUtil.validarString(codigo_SA1010);
        this.loja = ModelUtil.validarString(loja);
    }

    /**
     * Maps one Protheus record field by field; a null dto leaves the no-arg defaults in place.
     * Strings pass through TotvsProtheusUtil.ajustarString, flags through toBoolean, and names and
     * notes are cut to the ClienteConst sizes. Related entities are built as new, unsaved objects
     * that carry only Protheus codes, not loaded from the database.
     */
    public Cliente(final ClienteProtheusDTO dto) {
        if (dto == null) return;
        // Keeps the platform id only when it is at least 1. For example, idPlataforma 0 or null
        // gives id null, so the record is handled as new.
        this.id = dto.getIdPlataforma() != null && dto.getIdPlataforma() >= 1 ? dto.getIdPlataforma() : null;
        this.id_SA1010 = dto.getId();
        this.loja = TotvsProtheusUtil.ajustarString(dto.getLoja());
        this.faseCadastro = ClienteFaseCadastroType.IMPORTADO_PROTHEUS;
        this.tipo = ClienteType.findByValorProtheus(dto.getTipo());
        this.codigo_SA1010 = TotvsProtheusUtil.ajustarString(dto.getCodigo());
        // Trade name and legal name are cut to ClienteConst.NOME_FANTASIA_SIZE and
        // NOME_RAZAO_SOCIAL_SIZE after trimming.
        this.nomeFantasia = ModelUtil.ajustarTamanhoString(TotvsProtheusUtil.ajustarString(dto.getNome()), ClienteConst.NOME_FANTASIA_SIZE);
        this.razaoSocial = ModelUtil.ajustarTamanhoString(TotvsProtheusUtil.ajustarString(dto.getRazaoSocial()), ClienteConst.NOME_RAZAO_SOCIAL_SIZE);
        this.prazoMedio = ParseUtil.stringToInt(dto.getPrazoMedio());
        this.tipoPessoa = ClienteTipoPessoaType.findByValorProtheus(dto.getTipoPessoa());
        this.tipoFrete = FreteType.findByValorProtheus(dto.getTipoFrete());
        this.pessoa = PessoaType.findByValorProtheus(dto.getPessoa());
        if (PessoaType.FISICA.equals(this.pessoa)) {
            this.cpf = TotvsProtheusUtil.ajustarString(dto.getCadastroGeralContribuintes());
            this.dataNascimentoFisica = TotvsProtheusUtil.ajustarLocalData(dto.getDataAbertura());
        } else {
            this.cnpj = TotvsProtheusUtil.ajustarString(dto.getCadastroGeralContribuintes());
        }
        this.inscricaoEstadual = TotvsProtheusUtil.ajustarString(dto.getInscricaoEstadual());
        this.cnae = TotvsProtheusUtil.ajustarString(dto.getCnae());
        this.suframa = TotvsProtheusUtil.ajustarString(dto.getSuframa());
        this.tipoIncentivo = TotvsProtheusUtil.ajustarString(dto.getTipoIncentivo());
        this.situacaoCadastral = ClienteSituacaoCadastralType.findByValorProtheus(dto.getSituacaoCadastral());
        this.situacaoCadastralData = TotvsProtheusUtil.ajustarLocalData(dto.getSituacaoCadastralData());
        this.porte = ClientePorteType.findByValorProtheus(dto.getPorte());
        this.regional = new Regional(TotvsProtheusUtil.ajustarString(dto.getRegional()));
        this.bloqueioFiscal = ClienteBloqueioFiscalType.findByValorProtheus(dto.getBloqueioFiscal());
        this.observacao = ModelUtil.ajustarTamanhoString(TotvsProtheusUtil.ajustarString(dto.getObservacao()), ClienteConst.OBSERVACAO_SIZE);
        this.naturezaJuridicaCodigo = TotvsProtheusUtil.ajustarString(dto.getNaturezaJuridica());
        this.naturezaJuridicaDescricao = TotvsProtheusUtil.ajustarString(dto.getNaturezaJuridicaDescricao());
        this.capitalSocial = CalculadoraBD.setValor(dto.getCapitalSocial());
        this.aliquotaComissao = CalculadoraBD.setValor(dto.getAliquotaComissao());
        this.acrescimoContratualPorcentagem = CalculadoraBD.setValor(dto.getAcrescimoContratualPorcentagem());
        this.descontoWeb = ParseUtil.stringToInteger(dto.getDescontoWeb());
        this.regimeEspecial = TotvsProtheusUtil.toBoolean(dto.getRegimeEspecial());
        this.contribuinte = TotvsProtheusUtil.toBoolean(dto.getContribuinte());
        this.optanteSimplesNacional = TotvsProtheusUtil.toBoolean(dto.getOptanteSimplesNacional());
        this.dataAbertura = TotvsProtheusUtil.ajustarLocalData(dto.getDataAbertura());
        // valor "4" no bloqueio do Protheus indica edição solicitada
        this.edicaoSolicitada = "4".equalsIgnoreCase(dto.getMsblql());
        // A value of "4" both flags an edit request and blocks the customer, whatever toBoolean
        // would return for it. Other values block only when TotvsProtheusUtil.toBoolean reads them
        // as true.
        this.bloqueado = Boolean.TRUE.equals(this.edicaoSolicitada) || TotvsProtheusUtil.toBoolean(dto.getMsblql());
        this.descricaoAjusteEdicao = TotvsProtheusUtil.ajustarString(dto.getDescricaoAjusteEdicao());
        this.devolucaoEspecial = TotvsProtheusUtil.toBooleanCuston(dto.getDevolucaoEspecial());
        this.valorMinimoFrete = TotvsProtheusUtil.ajustarDecimal(dto.getValorMinimoFrete());
        this.valorMinimoVenda = TotvsProtheusUtil.ajustarDecimal(dto.getValorMinimoVenda());
        this.descontoFinanceiroPorcentagem = TotvsProtheusUtil.ajustarDecimal(dto.getDescontoFinanceiroPorcentagem());
        // Marked synced because the data has just come from Protheus.
        this.syncTotvs = true;
        this.cifFreteFree = TotvsProtheusUtil.toBoolean(dto.getCifFreteFree());
        this.atendimento360 = TotvsProtheusUtil.toBoolean(dto.getAtendimento360());
        this.horaInicialEntrega = ModelUtil.validarString(dto.getHoraInicial());
        this.horaFinalEntrega = ModelUtil.validarString(dto.getHoraFinal());
        this.diasDaSemanaEntrega = ModelUtil.validarString(dto.getDiasDaSemana());
        this.paletizado = TotvsProtheusUtil.toBoolean(dto.getPaletizado());
        this.caixaFechada = TotvsProtheusUtil.toBoolean(dto.getCaixaFechada());
        this.vendaOrdem = TotvsProtheusUtil.toBoolean(dto.getVendaOrdem());
        this.ignoraMinimoTroca = TotvsProtheusUtil.toBoolean(dto.getIgnoraMinimoTroca());
        this.produtoOne = TotvsProtheusUtil.toBoolean(dto.getProdutoOne());
        this.agendamentoEntrega = TotvsProtheusUtil.toBoolean(dto.getAgendamento());
        this.vendaPessoaFisica = TotvsProtheusUtil.toBoolean(dto.getVendaPessoaFisica());
        this.idPessoaMovidesk = TotvsProtheusUtil.ajustarString(dto.getIdPessoaMovidesk());
        // Each of these is a new object holding only the code, or code and recno, taken from the
        // DTO.
        this.usuario = new Usuario(dto.getUsuarioCodigo(), dto.getUsuarioRecno());
        this.segmento = new ClienteSegmento(dto.getSegmentoCodigo());
        this.tabelaPrecoTotvsEdi = new TabelaPrecoTotvsEdi(dto.getTabelaPrecoCodigo());
        this.representante = new Representante(dto.getRepresentanteCodigo());
        this.representante2 = new Representante(dto.getRepresentante2Codigo());
        this.representante3 = new Representante(dto.getRepresentante3Codigo());
        this.representante4 = new Representante(dto.getRepresentante4Codigo());
        this.representante5 = new Representante(dto.getRepresentante5Codigo());
        this.grupo = new ClienteGrupo(dto.getGrupoClienteCodigo());
        // The tax group is identified by both code and type.
        this.grupoTributario = new ClienteGrupoTributario(dto.getGrupoTributarioCodigo(), dto.getGrupoTributarioTipo());
        this.transportadora = new Transportadora(dto.getTransportadoraCodigo());
        this.transportadoraTroca = new Transportadora(dto.getTransportadoraTrocaCodigo());
        this.condicaoPagamento = new CondicaoPagamento(dto.getCondicaoPagamentoCodigo());
        this.condicaoPagamentoEspecial = new CondicaoPagamento(dto.getCondicaoPagamentoEspecialCodigo());
        // Contacts are built with the ten-argument constructor. Only the principal contact gets
        // DDD, telephone, mobile, email and name; the complementary and returns contacts get only
        // an email.
        this.contatoPrincipal = new Contato(
                ContatoType.PRINCIPAL,
                ContatoOrigemType.CLIENTE,
                null,
                dto.getContatoPrincipalDdd(),
                dto.getContatoPrincipalTelefone(),
                dto.getContatoPrincipalCelular(),
                dto.getContatoPrincipalEmail(),
                dto.getContatoPrincipalNome(),
                null,
                false
        );
        this.contatoComplementar = new Contato(
                ContatoType.COMPLEMENTAR,
                ContatoOrigemType.CLIENTE,
                null,
                null,
                null,
                null,
                dto.getContatoComplementarEmail(),
                null,
                null,
                false
        );
        this.contatoTroca = new Contato(
                ContatoType.TROCA,
                ContatoOrigemType.CLIENTE,
                null,
                null,
                null,
                null,
                dto.getContatoTrocaEmail(),
                null,
                null,
                false
        );
        // The financial contact takes its phone from the financial fields but its name from the
        // principal contact's name field.
        this.contatoFinanceiro = new Contato(
                ContatoType.FINANCEIRO,
                ContatoOrigemType.CLIENTE,
                null,
                null,
                dto.getContatoFinanceiroTelefone(),
                null,
                dto.getContatoFinanceiroEmail(),
                dto.getContatoPrincipalNome(),
                null,
                false
        );
        // Runs only on the financial contact, which is the one given a telephone without a
        // separate DDD argument.
        this.contatoFinanceiro.ajusteDDDeTelefone();
        this.enderecoPrincipal = new Endereco(
                EnderecoType.PRINCIPAL,
                EnderecoOrigemType.CLIENTE,
                dto.getEnderecoPrincipalLogradouro(),
                dto.getEnderecoPrincipalBairro(),
                dto.getEnderecoPrincipalCep(),
                dto.getEnderecoPrincipalComplemento(),
                dto.getEnderecoPrincipalNomeMunicipio(),
                null
        );
        // The billing street goes through redutorLogradouroCobranca. This address and the delivery
        // address also take a state abbreviation, which the principal address is built without.
        this.enderecoCobranca = new Endereco(
                EnderecoType.COBRANCA,
                EnderecoOrigemType.CLIENTE,
                TotvsProtheusUtil.redutorLogradouroCobranca(dto.getEnderecoCobrancaLogradouro()),
                dto.getEnderecoCobrancaBairro(),
                dto.getEnderecoCobrancaCep(),
                null,
                dto.getEnderecoCobrancaNomeMunicipio(),
                dto.getEnderecoCobrancaSiglaEstado()
        );
        this.enderecoEntrega = new Endereco(
                EnderecoType.ENTREGA,
                EnderecoOrigemType.CLIENTE,
                dto.getEnderecoEntregaLogradouro(),
                dto.getEnderecoEntregaBairro(),
                dto.getEnderecoEntregaCep(),
                null,
                dto.getEnderecoEntregaNomeMunicipio(),
                dto.getEnderecoEntregaSiglaEstado()
        );
        // No separate returns address is built. The field points at the delivery instance when a
        // delivery city name is present, otherwise at the principal instance, so both fields
        // reference the same object.
        if (StringUtils.isNotBlank(dto.getEnderecoEntregaNomeMunicipio())) {
            this.enderecoTroca = this.enderecoEntrega;
        } else {
            this.enderecoTroca = this.enderecoPrincipal;
        }
        // The image is converted only when present, and tagged with ArquivoOrigemType.CLIENTE.
        this.imagem = dto.getImagem() == null ? null : dto.getImagem().toEntity(ArquivoOrigemType.CLIENTE);
        BancoBrasil banco = new BancoBrasil(dto.getNumeroCodigoBanco(), dto.getNomeReduzidoBanco());
        // Bank, agency, account, Pix key and Pix acceptance are grouped into the embedded
        // DadosBancarios.
        this.dadosBancarios = new DadosBancarios(
                dto.getAgencia(),
                dto.getAgenciaDv(),
                dto.getConta(),
                dto.getContaDV(),
                dto.getPixChave(),
                TotvsProtheusUtil.toBoolean(dto.getPixAceite()),
                banco
        );
        // True only for an individual whose birth date is missing. For example, cpf set and a date
        // that ajustarLocalData turns into null gives true, while a company with blank cpf always
        // gives false.
        this.ignoraDataNascimentoFisica = StringUtils.isNotBlank(this.cpf) && this.dataNascimentoFisica == null;
    }

    /**
     * Delegates to mergeSerproDTO. With a null dto the instance keeps only the field initializers.
     */
    public Cliente(final CnpjEmpresaSerproDto dto) {
        mergeSerproDTO(dto);
    }

    /**
     * Copies the application's model DTO. Strings pass through ModelUtil.validarString and nested
     * DTOs are converted with their own toEntity, toModel or toEmbed, with null kept as null. A
     * null dto leaves the defaults in place.
     */
    public Cliente(final ClienteModelDto dto) {
        if (dto == null) return;
        this.id = dto.id();
        this.id_SA1010 = dto.id_SA1010();
        this.codigo_SA1010 = ModelUtil.validarString(dto.codigo_SA1010());
        this.loja = ModelUtil.validarString(dto.loja());
        this.faseCadastro = dto.faseCadastro();
        this.tipo = dto.tipo();
        this.nomeFantasia = ModelUtil.validarString(dto.nomeFantasia());
        this.razaoSocial = ModelUtil.validarString(dto.razaoSocial());
        this.pessoa = dto.pessoa();
        this.tipoPessoa = dto.tipoPessoa();
        this.tipoFrete = dto.tipoFrete();
        this.cnpj = ModelUtil.validarString(dto.cnpj());
        this.cpf = ModelUtil.validarString(dto.cpf());
        this.inscricaoEstadual = ModelUtil.validarString(dto.inscricaoEstadual());
        this.cnae = ModelUtil.validarString(dto.cnae());
        this.suframa = ModelUtil.validarString(dto.suframa());
        this.tipoIncentivo = ModelUtil.validarString(dto.tipoIncentivo());
        this.situacaoCadastral = dto.situacaoCadastral();
        this.situacaoCadastralData = dto.situacaoCadastralData();
        this.situacaoCadastralMotivo = ModelUtil.validarString(dto.situacaoCadastralMotivo());
        this.situacaoCadastralPessoaFisica = ModelUtil.validarString(dto.situacaoCadastralPessoaFisica());
        this.porte = dto.porte();
        this.bloqueioFiscal = dto.bloqueioFiscal();
        this.tipoAjusteMargem = dto.tipoAjusteMargem();
        this.observacao = ModelUtil.validarString(dto.observacao());
        this.naturezaJuridicaCodigo = ModelUtil.validarString(dto.naturezaJuridicaCodigo());
        this.naturezaJuridicaDescricao = ModelUtil.validarString(dto.naturezaJuridicaDescricao());
        // capitalSocial goes through CalculadoraBD.setValor, while the commission, contractual
        // increase and margin percentages go through CalculadoraBD.validar.
        this.capitalSocial = CalculadoraBD.setValor(dto.capitalSocial());
        this.aliquotaComissao = CalculadoraBD.validar(dto.aliquotaComissao());
        this.acrescimoContratualPorcentagem = CalculadoraBD.validar(dto.acrescimoContratualPorcentagem());
        this.ajusteMargem = CalculadoraBD.validar(dto.ajusteMargem());
        this.descontoWeb = dto.descontoWeb();
        this.regimeEspecial = dto.regimeEspecial();
        this.contribuinte = dto.contribuinte();
        this.optanteSimplesNacional = dto.optanteSimplesNacional();
        this.dataAbertura = dto.dataAbertura();
        this.dataNascimentoFisica = dto.dataNascimentoFisica();
        this.dataInscricaoFisica = dto.dataInscricaoFisica();
        this.bloqueado = dto.bloqueado();
        this.syncDocumentoReceitaFederal = dto.syncDocumentoReceitaFederal();
        this.syncSimplesNacional = dto.syncSimplesNacional();
        this.tentativasSimplesNacional = dto.tentativasSimplesNacional();
        this.syncInscricaoEstadual = dto.syncInscricaoEstadual();
        this.tentativasInscricaoEstadual = dto.tentativasInscricaoEstadual();
        this.syncSuframa = dto.syncSuframa();
        this.tentativasSuframa = dto.tentativasSuframa();
        this.prazoMedio = dto.prazoMedio();
        this.dataVerificacaoTitulosVencidos = dto.dataVerificacaoTitulosVencidos();
        this.titulosVencidosExistentes = dto.titulosVencidosExistentes();
        this.syncTotvs = dto.syncTotvs();
        this.syncMovidesk = dto.syncMovidesk();
        this.idPessoaMovidesk = ModelUtil.validarString(dto.idPessoaMovidesk());
        this.deletar = dto.deletar();
        this.cifFreteFree = dto.cifFreteFree();
        this.atendimento360 = dto.atendimento360();
        this.agendamentoEntrega = dto.agendamentoEntrega();
        this.horaInicialEntrega = ModelUtil.validarString(dto.horaInicialEntrega());
        this.horaFinalEntrega = ModelUtil.validarString(dto.horaFinalEntrega());
        this.diasDaSemanaEntrega = ModelUtil.validarString(dto.diasDaSemanaEntrega());
        this.descricaoAjusteEdicao = ModelUtil.validarString(dto.descricaoAjusteEdicao());
        this.paletizado = dto.paletizado();
        this.caixaFechada = dto.caixaFechada();
        this.vendaOrdem = dto.vendaOrdem();
        this.ignoraMinimoTroca = dto.ignoraMinimoTroca();
        this.produtoOne = dto.produtoOne();
        this.edicaoSolicitada = dto.edicaoSolicitada();
        this.devolucaoEspecial = dto.devolucaoEspecial();
        this.vendaPessoaFisica = dto.vendaPessoaFisica();
        this.temDicionarioMedidas = dto.temDicionarioMedidas();
        this.dadosBancarios = dto.dadosBancarios() == null ? null : dto.dadosBancarios().toEmbed();
        this.usuario = dto.usuario() == null ? null : dto.usuario().toModel();
        this.tabelaPrecoTotvsEdi = dto.tabelaPreco() == null ? null : dto.tabelaPreco().toEntity();
        this.representante = dto.representante() == null ? null : dto.representante().toEntity();
        this.representante2 = dto.representante2() == null ? null : dto.representante2().toEntity();
        this.representante3 = dto.representante3() == null ? null : dto.representante3().toEntity();
        this.representante4 = dto.representante4() == null ? null : dto.representante4().toEntity();
        this.representante5 = dto.representante5() == null ? null : dto.representante5().toEntity();
        this.grupo = dto.grupo() == null ? null : dto.grupo().toEntity();
        this.grupoTributario = dto.grupoTributario() == null ? null : dto.grupoTributario().toEntity();
        this.transportadora = dto.transportadora() == null ? null : dto.transportadora().toEntity();
        this.transportadoraTroca = dto.transportadoraTroca() == null ? null : dto.transportadoraTroca().toEntity();
        this.condicaoPagamento = dto.condicaoPagamento() == null ? null : dto.condicaoPagamento().toEntity();
        this.condicaoPagamentoEspecial = dto.condicaoPagamentoEspecial() == null ? null : dto.condicaoPagamentoEspecial().toEntity();
        this.condicaoPagamentoUltimaVenda = dto.condicaoPagamentoUltimaVenda() == null ? null : dto.condicaoPagamentoUltimaVenda().toEntity();
        this.contatoPrincipal = dto.contatoPrincipal() == null ? null : dto.contatoPrincipal().toEntity();
        this.contatoTroca = dto.contatoTroca() == null ? null : dto.contatoTroca().toEntity();
        this.contatoComplementar = dto.contatoComplementar() == null ? null : dto.contatoComplementar().toEntity();
        this.contatoFinanceiro = dto.contatoFinanceiro() == null ? null : dto.contatoFinanceiro().toEntity();
        this.enderecoPrincipal = dto.enderecoPrincipal() == null ? null : dto.enderecoPrincipal().toEntity();
        this.enderecoCobranca = dto.enderecoCobranca() == null ? null : dto.enderecoCobranca().toEntity();
        this.enderecoTroca = dto.enderecoTroca() == null ? null : dto.enderecoTroca().toEntity();
        this.enderecoEntrega = dto.enderecoEntrega() == null ? null : dto.enderecoEntrega().toEntity();
        this.segmento = dto.segmento() == null ? null : dto.segmento().toEntity();
        this.regional = dto.regional() == null ? null : dto.regional().toEntity();
        this.imagem = dto.imagem() == null ? null : dto.imagem().toEntity();
    }

    /**
     * Creates the list on first use, and also replaces it when it exists but is empty; null
     * partners are ignored. The initial capacity of 1 only sizes the first backing array.
     */
    public void addSocioMemory(final ClienteSocio socio) {
        if (socio == null) return;
        if (EmptyUtil.isEmpty(this.sociosMemory)) this.sociosMemory = new ArrayList<>(1);
        this.sociosMemory.add(socio);
    }

    /**
     * No-op for a null partner or an empty or missing list. List.remove takes out the first
     * element equal to the argument.
     */
    public void removeSocioMemory(final ClienteSocio socio) {
        if (socio == null || EmptyUtil.isEmpty(this.sociosMemory)) return;
        this.sociosMemory.remove(socio);
    }

    /**
     * True when the first slot is empty or its representative has no user id. Not exposed in JSON
     * and not persisted.
     */
    @JsonIgnore
    @Transient
    public boolean isRepresentanteNull() {
        return (this.representante == null || this.representante.getIdUsuario() == null);
    }

    public void aprovarTabelaB2b() {
        this.tabelaPrecoB2bAprovada = true;
    }

    /**
     * Wraps the destination id in a new Representante reference and delegates.
     */
    public void migrarCarteira(final int idRepOrigem, final int idRepDest) {
        this.migrarCarteira(idRepOrigem, new Representante(Integer.valueOf(idRepDest)));
    }

    /**
     * Checks all five slots independently, so a representative found in several slots is replaced
     * in each. getIdUsuario() == idRepOrigem unboxes the Integer and compares values. The resync
     * call is repeated for each replaced slot and gives the same result each time.
     */
    public void migrarCarteira(final int idRepOrigem, final Representante repDest) {
        if (this.representante != null && this.representante.getIdUsuario() != null && this.representante.getIdUsuario() == idRepOrigem) {
            this.representante = repDest;
            this.alterarSincronismoSeCadastradoProtheus();
        }
        if (this.representante2 != null && this.representante2.getIdUsuario() != null && this.representante2.getIdUsuario() == idRepOrigem) {
            this.representante2 = repDest;
            this.alterarSincronismoSeCadastradoProtheus();
        }
        if (this.representante3 != null && this.representante3.getIdUsuario() != null && this.representante3.getIdUsuario() == idRepOrigem) {
            this.representante3 = repDest;
            this.alterarSincronismoSeCadastradoProtheus();
        }
        if (this.representante4 != null && this.representante4.getIdUsuario() != null && this.representante4.getIdUsuario() == idRepOrigem) {
            this.representante4 = repDest;
            this.alterarSincronismoSeCadastradoProtheus();
        }
        if (this.representante5 != null && this.representante5.getIdUsuario() != null && this.representante5.getIdUsuario() == idRepOrigem) {
            this.representante5 = repDest;
            this.alterarSincronismoSeCadastradoProtheus();
        }
    }

    /**
     * Only customers already known to Protheus are marked for resending. New customers keep their
     * current phase and syncTotvs value.
     */
    public void alterarSincronismoSeCadastradoProtheus() {
        if (this.isCadastradoProtheus()) {
            this.syncTotvs = false;
            this.faseCadastro = ClienteFaseCadastroType.SINCRONISMO;
        }
    }

    /**
     * Setting the four lookup flags to true makes isProntoSincronismo return true on its company
     * path without new lookups. The customer is blocked and queued for Protheus with syncTotvs
     * false and phase SINCRONISMO.
     */
    public void ajustarValoresSolicitacaoEdicao() {
        this.edicaoSolicitada = true;
        this.bloqueado = true;
        this.syncDocumentoReceitaFederal = true;
        this.syncInscricaoEstadual = true;
        this.syncSimplesNacional = true;
        this.syncSuframa = true;
        this.syncTotvs = false;
        this.faseCadastro = ClienteFaseCadastroType.SINCRONISMO;
    }

    /**
     * Keeps an existing phase and falls back to NAO_VALIDADO only when none is set.
     */
    public void ajustarValoresAposAtualizacaoProtheus() {
        if (this.faseCadastro == null) this.faseCadastro = ClienteFaseCadastroType.NAO_VALIDADO;
        this.syncTotvs = true;
    }

    /**
     * Sets the margin type first, when it is missing, and then marks the record as imported and
     * synced.
     */
    public void ajustarValoresNovoClienteProtheus() {
        this.configurarNovoTipoAjusteMargem();
        this.faseCadastro = ClienteFaseCadastroType.IMPORTADO_PROTHEUS;
        this.syncTotvs = true;
    }

    /**
     * Same margin default as the Protheus path, but the phase starts at RECEITA_FEDERAL and
     * syncTotvs is left as it is.
     */
    public void ajustarValoresNovoCliente() {
        this.configurarNovoTipoAjusteMargem();
        this.faseCadastro = ClienteFaseCadastroType.RECEITA_FEDERAL;
    }

    /**
     * Counts one attempt against each of the three Sintegra-related sources: state registration,
     * Simples Nacional and SUFRAMA.
     */
    public void adicionarTentativaSintegra() {
        this.adicionarTentativaInscricaoEstadual();
        this.adicionarTentativaSimplesNacional();
        this.adicionarTentativaSuframa();
    }

    /**
     * A null counter counts as zero, so the first call stores 1. The same pattern is used for the
     * other counters below.
     */
    public void adicionarTentativaInscricaoEstadual() {
        if (this.tentativasInscricaoEstadual == null) this.tentativasInscricaoEstadual = 0;
        this.tentativasInscricaoEstadual++;
    }

    public void adicionarTentativaSimplesNacional() {
        if (this.tentativasSimplesNacional == null) this.tentativasSimplesNacional = 0;
        this.tentativasSimplesNacional++;
    }

    public void adicionarTentativaSuframa() {
        if (this.tentativasSuframa == null) this.tentativasSuframa = 0;
        this.tentativasSuframa++;
    }

    public void adicionarTentativasTotvs() {
        if (this.tentativasTotvs == null) this.tentativasTotvs = 0;
        this.tentativasTotvs++;
    }

    /**
     * Clears the B2B price table and its approval together, so an approval never stays behind
     * without a table.
     */
    public void removerTabelaPrecoB2b() {
        this.tabelaPrecoB2B = null;
        this.tabelaPrecoB2bAprovada = false;
    }

    /**
     * Copies the trade name into the legal name only when the trade name is not blank.
     */
    public void razaoSocialRecebeNomeFantasia() {
        if (StringUtils.isBlank(this.nomeFantasia)) return;
        this.razaoSocial = ModelUtil.validarString(this.nomeFantasia);
    }

    /**
     * Applies a Serpro company lookup onto this instance and returns early on null. Scalar company
     * data is always overwritten. Addresses and contacts are replaced only when missing or not yet
     * persisted (null id), so saved ones are kept. It ends by blocking the customer and marking
     * the Receita Federal document as synced.
     */
    public void mergeSerproDTO(final CnpjEmpresaSerproDto dto) {
        if (dto == null) return;
        if (StringUtils.isBlank(this.loja)) this.loja = "01";
        // A blank legal name becomes an empty string. The trade name falls back to that legal
        // name, so both can end up empty.
        this.razaoSocial = StringUtils.isBlank(dto.nomeEmpresarial()) ? StringUtils.EMPTY : dto.nomeEmpresarial().trim();
        this.nomeFantasia = StringUtils.isNotBlank(dto.nomeFantasia()) ? dto.nomeFantasia().trim() : this.razaoSocial;
        // Truncation runs only for non-blank values, so empty strings are stored as they are.
        if (StringUtils.isNotBlank(this.nomeFantasia)) this.nomeFantasia = ModelUtil.ajustarTamanhoString(this.nomeFantasia, ClienteConst.NOME_FANTASIA_SIZE);
        if (StringUtils.isNotBlank(this.razaoSocial)) this.razaoSocial = ModelUtil.ajustarTamanhoString(this.razaoSocial, ClienteConst.NOME_RAZAO_SOCIAL_SIZE);
        this.pessoa = PessoaType.JURIDICA;
        // Stores the CNPJ without punctuation, matching the 14-character column.
        this.cnpj = ReceitaFederalUtil.removerPontuacao(dto.ni());
        // Capital is read through setValorMovePointLeft, which moves the decimal point of the
        // value received from Serpro.
        this.capitalSocial = CalculadoraBD.setValorMovePointLeft(dto.capitalSocial());
        this.dataAbertura = DataUtil.converterDateSerpro(dto.dataAbertura());
        this.porte = ClientePorteType.findByValorExternal(dto.porte());
        CodigoDescricaoSerproDto cnaePrincipal = dto.cnaePrincipal();
        // The main CNAE is stored without punctuation. A blank code becomes an empty string, and
        // an absent CNAE object leaves the current value untouched.
        if (cnaePrincipal != null) this.cnae = StringUtils.isBlank(cnaePrincipal.codigo())
                ? StringUtils.EMPTY
                : ReceitaFederalUtil.removerPontuacao(cnaePrincipal.codigo());
        SituacaoCadastralSerproDto sitCad = dto.situacaoCadastral();
        if (sitCad != null) {
            // Status code, date and trimmed reason are taken together, and only when Serpro sends
            // a status block.
            this.situacaoCadastral = ClienteSituacaoCadastralType.findByValorExternal(sitCad.codigo());
            this.situacaoCadastralData = DataUtil.converterDateSerpro(sitCad.data());
            this.situacaoCadastralMotivo = StringUtils.isBlank(sitCad.motivo()) ? StringUtils.EMPTY : sitCad.motivo().trim();
        }
        CodigoDescricaoSerproDto natJur = dto.naturezaJuridica();
        if (natJur != null) {
            this.naturezaJuridicaCodigo = StringUtils.isBlank(natJur.codigo()) ? StringUtils.EMPTY : natJur.codigo().trim();
            this.naturezaJuridicaDescricao = StringUtils.isBlank(natJur.descricao()) ? StringUtils.EMPTY : natJur.descricao().trim();
        }
        EnderecoSerproDto end = dto.endereco();
        if (end != null) {
            // Each address role is rebuilt from the same Serpro address only when it is absent or
            // unsaved. The delivery address is never touched here.
            if (this.enderecoPrincipal == null || this.enderecoPrincipal.getId() == null) {
                this.enderecoPrincipal = new Endereco(EnderecoType.PRINCIPAL, EnderecoOrigemType.CLIENTE);
                this.enderecoPrincipal.mergeSerproDTO(end);
            }
            if (this.enderecoCobranca == null || this.enderecoCobranca.getId() == null) {
                this.enderecoCobranca = new Endereco(EnderecoType.COBRANCA, EnderecoOrigemType.CLIENTE);
                this.enderecoCobranca.mergeSerproDTO(end);
            }
            if (this.enderecoTroca == null || this.enderecoTroca.getId() == null) {
                this.enderecoTroca = new Endereco(EnderecoType.TROCA, EnderecoOrigemType.CLIENTE);
                this.enderecoTroca.mergeSerproDTO(end);
            }
        }
        // New contacts take the legal name as their name. Only the principal contact also takes
        // the Serpro email.
        if (this.contatoPrincipal == null || this.contatoPrincipal.getId() == null) {
            this.contatoPrincipal = new Contato(ContatoType.PRINCIPAL, ContatoOrigemType.CLIENTE, null,
                    null, null, null, dto.correioEletronico(), this.razaoSocial, null, false);
        }
        if (this.contatoTroca == null || this.contatoTroca.getId() == null) {
            this.contatoTroca = new Contato(ContatoType.TROCA, ContatoOrigemType.CLIENTE, null,
                    null, null, null, null, this.razaoSocial, null, false);
        }
        if (this.contatoFinanceiro == null || this.contatoFinanceiro.getId() == null) {
            this.contatoFinanceiro = new Contato(ContatoType.FINANCEIRO, ContatoOrigemType.CLIENTE, null,
                    null, null, null, null, this.razaoSocial, null, false);
        }
        if (this.contatoComplementar == null || this.contatoComplementar.getId() == null) {
            this.contatoComplementar = new Contato(ContatoType.COMPLEMENTAR, ContatoOrigemType.CLIENTE,
                    null, null, null, null, null, this.razaoSocial, null, false);
        }
        // Only the first Serpro phone is used. It is merged into the principal, returns and
        // complementary contacts, but not into the financial contact.
        if (EmptyUtil.isNotEmpty(dto.telefones())) {
            TelefoneSerproDto tel = dto.telefones().get(0);
            if (this.contatoPrincipal == null) this.contatoPrincipal = new Contato(tel);
            else this.contatoPrincipal.mergeTelefoneSerpro(tel);
            if (this.contatoTroca == null) this.contatoTroca = new Contato(tel);
            else this.contatoTroca.mergeTelefoneSerpro(tel);
            if (this.contatoComplementar == null) this.contatoComplementar = new Contato(tel);
            else this.contatoComplementar.mergeTelefoneSerpro(tel);
        }
        InformacoesAdicionais infAdc = dto.informacoesAdicionais();
        // The text is upper-cased and "S" is tested before "N", so a value containing both counts
        // as opted in. A value with neither letter leaves both fields unchanged.
        if (infAdc != null && StringUtils.isNotBlank(infAdc.getOptanteSimples())) {
            String simples = infAdc.getOptanteSimples().toUpperCase();
            if (simples.contains("S")) {
                this.optanteSimplesNacional = true;
                this.syncSimplesNacional = true;
            } else if (simples.contains("N")) {
                this.optanteSimplesNacional = false;
                this.syncSimplesNacional = true;
            }
        }
        List<SocioSerproDto> sociosDTO = dto.socios();
        // Each Serpro partner is converted and kept in sociosMemory; none is persisted here.
        if (EmptyUtil.isNotEmpty(sociosDTO))
            for (SocioSerproDto s : sociosDTO) this.addSocioMemory(s.toEntity());
        // Runs even when Serpro sent no address, phone or partners.
        this.bloqueado = true;
        this.syncDocumentoReceitaFederal = true;
    }

    /**
     * Applies an individual-person Sintegra lookup. The individual defaults are applied first,
     * even when the dto is null or has no status, and in those cases nothing else changes.
     */
    public void mergeSintegraFisicaDTO(final SintegraFisicaDto dto) {
        this.defaultValuesPessoaFisica();
        if (dto == null || StringUtils.isBlank(dto.situacaoCadastral())) return;
        String nomeFantasiaInterno = "";
        if (StringUtils.isNotBlank(dto.nome())) {
            // The trade name is the first word of the name. For example, "MARIA SILVA" gives
            // "MARIA", and a name with no space is used whole.
            if (dto.nome().contains(" ")) nomeFantasiaInterno = dto.nome().substring(0, dto.nome().indexOf(" "));
            else nomeFantasiaInterno = dto.nome();
        } else {
            // With no name, the trade name becomes the CPF, or the literal "NAO IDENTIFICADO" when
            // the CPF is blank as well.
            nomeFantasiaInterno = StringUtils.isBlank(dto.cpf()) ? "NAO IDENTIFICADO" : dto.cpf();
        }
        this.nomeFantasia = ModelUtil.ajustarTamanhoString(nomeFantasiaInterno, ClienteConst.NOME_FANTASIA_SIZE);
        // Legal name is the full name cut to the legal-name size, or the trade name when the name
        // is blank.
        this.razaoSocial = StringUtils.isBlank(dto.nome()) ? this.nomeFantasia : ModelUtil.ajustarTamanhoString(dto.nome(), ClienteConst.NOME_RAZAO_SOCIAL_SIZE);
        this.dataInscricaoFisica = DataUtil.converterLocalDateBrasil(dto.dataInscricao());
        this.situacaoCadastralPessoaFisica = dto.situacaoCadastral().trim();
        // Only the exact trimmed text "REGULAR" maps to ATIVA; any other status, including
        // lowercase "regular", gives INAPTA.
        if ("REGULAR".equals(this.situacaoCadastralPessoaFisica)) this.situacaoCadastral = ClienteSituacaoCadastralType.ATIVA;
        else this.situacaoCadastral = ClienteSituacaoCadastralType.INAPTA;
        this.syncDocumentoReceitaFederal = true;
    }

    /**
     * Overwrites store and size unconditionally, even if they were set before.
     */
    public void defaultValuesPessoaFisica() {
        this.loja = "01";
        this.porte = ClientePorteType.DEMAIS;
    }

    /**
     * Prepares a new customer before it is sent to Protheus. validarTipoIE runs first because it
     * sets tipo and contribuinte from the state registration. After that the discount, commission,
     * freight, fiscal block, phase and flags are overwritten with fixed defaults, and the customer
     * is blocked.
     */
    public void valoresCadastroPreSincronismo() {
        this.validarTipoIE();
        this.configurarNovoTipoAjusteMargem();
        this.tipoPessoa = PessoaType.FISICA.equals(this.pessoa)
                ? ClienteTipoPessoaType.PESSOA_FISICA
                : ClienteTipoPessoaType.COMERCIO_INDUSTRIA;
        this.descontoWeb = ClienteConst.DESCONTO_DEFAULT;
        // The default commission is converted to Integer and then to BigDecimal through
        // CalculadoraBD.setValor.
        this.aliquotaComissao = CalculadoraBD.setValor(Integer.valueOf(ClienteConst.ALIQUOTA_COMISSAO_DEFAULT));
        this.tipoFrete = FreteType.CIF;
        this.bloqueioFiscal = ClienteBloqueioFiscalType.SEM_BLOQUEIO;
        this.faseCadastro = ClienteFaseCadastroType.SINCRONISMO;
        this.regimeEspecial = false;
        this.bloqueado = true;
    }

    /**
     * Null counts as false, so the first toggle of an unset flag gives true. The other invert
     * methods behave the same way.
     */
    public void inverterBloqueado() {
        this.bloqueado = !Boolean.TRUE.equals(this.bloqueado);
    }

    public void inverterShowroom() {
        this.showroom = !Boolean.TRUE.equals(this.showroom);
    }

    public void inverterNotaTroca() {
        this.notaTroca = !Boolean.TRUE.equals(this.notaTroca);
    }

    public void inverterLaudoValorTotal() {
        this.laudoValorTotal = !Boolean.TRUE.equals(this.laudoValorTotal);
    }

    public void inverterMargemLiberada() {
        this.margemLiberada = !Boolean.TRUE.equals(this.margemLiberada);
    }

    /**
     * Leaves an existing margin type and value alone. Only when the type is missing does it choose
     * NEW and copy that type's value into ajusteMargem.
     */
    public void configurarNovoTipoAjusteMargem() {
        if (this.tipoAjusteMargem != null) return;
        this.tipoAjusteMargem = AjusteMargemType.NEW;
        this.verificarValorAjusteMargem();
    }

    /**
     * Copies the numeric value attached to the current margin type into ajusteMargem; does nothing
     * when no type is set.
     */
    public void verificarValorAjusteMargem() {
        if (this.tipoAjusteMargem == null) return;
        this.ajusteMargem = CalculadoraBD.setValor(this.tipoAjusteMargem.getValor());
    }

    /**
     * A non-blank registration that is not contained in the text "ISENTO" makes the customer a
     * contributing reseller. A blank registration, or "ISENTO" itself, makes it a non-contributing
     * final consumer.
     */
    public void validarTipoIE() {
        if (StringUtils.isNotBlank(this.inscricaoEstadual) && !"ISENTO".contains(this.inscricaoEstadual)) {
            this.tipo = ClienteType.REVENDEDOR;
            this.contribuinte = true;
        } else {
            this.tipo = ClienteType.CONSUMIDOR_FINAL;
            this.contribuinte = false;
        }
    }

    /**
     * Individuals with no trade name take their CPF as the trade name; companies are left
     * unchanged.
     */
    public void configurarPessoaFisica() {
        if (PessoaType.FISICA.equals(this.pessoa) && StringUtils.isBlank(this.nomeFantasia)) this.nomeFantasia = this.cpf;
    }

    /**
     * Reads the CEP from the principal address, when there is one, and delegates. A blank or
     * missing CEP stops the process in the overload.
     */
    public void carregarCepPessoaFisica() {
        String cep = this.enderecoPrincipal != null && !StringUtils.isBlank(this.enderecoPrincipal.getCep())
                ? this.enderecoPrincipal.getCep()
                : null;
        this.carregarCepPessoaFisica(cep);
    }

    /**
     * Creates only the missing address roles, each seeded with the given CEP, and links this
     * customer into every role, including ones that already existed. Existing addresses keep their
     * own CEP.
     */
    public void carregarCepPessoaFisica(final String cep) {
        if (StringUtils.isBlank(cep)) return;
        if (this.enderecoCobranca == null)
            this.enderecoCobranca = new Endereco(EnderecoType.COBRANCA, EnderecoOrigemType.CLIENTE_FISICA, cep);
        this.enderecoCobranca.addClienteCobranca(this);
        if (this.enderecoEntrega == null)
            this.enderecoEntrega = new Endereco(EnderecoType.ENTREGA, EnderecoOrigemType.CLIENTE_FISICA, cep);
        this.enderecoEntrega.addClienteEntrega(this);
        if (this.enderecoPrincipal == null)
            this.enderecoPrincipal = new Endereco(EnderecoType.PRINCIPAL, EnderecoOrigemType.CLIENTE_FISICA, cep);
        this.enderecoPrincipal.addClientePrincipal(this);
        if (this.enderecoTroca == null)
            this.enderecoTroca = new Endereco(EnderecoType.TROCA, EnderecoOrigemType.CLIENTE_FISICA, cep);
        this.enderecoTroca.addClienteTroca(this);
    }

    /**
     * Replaces all four contacts with new instances, whether or not they were saved. Only the
     * principal email is carried over, and it is read before the principal contact is replaced.
     */
    public void carregarContatosPessoaFisica() {
        String email = this.contatoPrincipal != null && !StringUtils.isBlank(this.contatoPrincipal.getEmail())
                ? this.contatoPrincipal.getEmail()
                : null;
        this.contatoComplementar = new Contato(ContatoType.COMPLEMENTAR, ContatoOrigemType.CLIENTE_FISICA, email);
        this.contatoFinanceiro = new Contato(ContatoType.FINANCEIRO, ContatoOrigemType.CLIENTE_FISICA, email);
        this.contatoPrincipal = new Contato(ContatoType.PRINCIPAL, ContatoOrigemType.CLIENTE_FISICA, email);
        this.contatoTroca = new Contato(ContatoType.TROCA, ContatoOrigemType.CLIENTE_FISICA, email);
    }

    public void inserirSegmentoECommercePessoaFisica() {
        // Applies only to an individual with no segment. The new segment is a reference holding
        // only an id.
        if (this.isPessoaFisica() && this.segmento == null) {
            this.segmento = new ClienteSegmento();
            // segmento padrão de e-commerce para pessoa física
            this.segmento.setId(1002);
        }
    }

    /**
     * A blank district is ignored. Otherwise the validated value is written to every address role
     * present; roles that share an instance are simply written twice.
     */
    public void inserirBairroTodosEnderecos(String bairro) {
        if (StringUtils.isBlank(bairro)) return;
        bairro = ModelUtil.validarString(bairro);
        if (this.enderecoCobranca != null) this.enderecoCobranca.setBairro(bairro);
        if (this.enderecoEntrega != null) this.enderecoEntrega.setBairro(bairro);
        if (this.enderecoPrincipal != null) this.enderecoPrincipal.setBairro(bairro);
        if (this.enderecoTroca != null) this.enderecoTroca.setBairro(bairro);
    }

    /**
     * Same rule as the district: blank input changes nothing.
     */
    public void inserirLogradouroTodosEnderecos(String logradouro) {
        if (StringUtils.isBlank(logradouro)) return;
        logradouro = ModelUtil.validarString(logradouro);
        if (this.enderecoCobranca != null) this.enderecoCobranca.setLogradouro(logradouro);
        if (this.enderecoEntrega != null) this.enderecoEntrega.setLogradouro(logradouro);
        if (this.enderecoPrincipal != null) this.enderecoPrincipal.setLogradouro(logradouro);
        if (this.enderecoTroca != null) this.enderecoTroca.setLogradouro(logradouro);
    }

    /**
     * Unlike district and street, blank input is not ignored: it becomes null and clears the
     * number on every address present.
     */
    public void inserirNumeroTodosEnderecos(String numero) {
        numero = StringUtils.isBlank(numero) ? null : ModelUtil.validarString(numero);
        if (this.enderecoCobranca != null) this.enderecoCobranca.setNumero(numero);
        if (this.enderecoEntrega != null) this.enderecoEntrega.setNumero(numero);
        if (this.enderecoPrincipal != null) this.enderecoPrincipal.setNumero(numero);
        if (this.enderecoTroca != null) this.enderecoTroca.setNumero(numero);
    }

    public void inverterGerencial() {
        this.gerencial = !Boolean.TRUE.equals(this.gerencial);
    }

    public void limparStatusSolicitacao() {
        this.statusSolicitacao = null;
    }

    public boolean isNotGerencial() {
        return !this.isGerencial();
    }

    public boolean isGerencial() {
        return Boolean.TRUE.equals(this.gerencial);
    }

    @JsonIgnore
    @Transient
    public boolean isStatusSolicitacaoAnalise() {
        return this.statusSolicitacao != null && this.statusSolicitacao.isAnalise();
    }

    @JsonIgnore
    @Transient
    public boolean isNotMargemLiberada() {
        return !this.isMargemLiberada();
    }

    public boolean isMargemLiberada() {
        return Boolean.TRUE.equals(this.margemLiberada);
    }

    /**
     * Allows a CPF lookup for an individual with no legal name yet while the state-registration
     * counter is null or at most 3. For example, a counter of 3 still allows a fourth attempt and
     * 4 blocks it.
     */
    @JsonIgnore
    @Transient
    public boolean canBuscarSintegraCPF() {
        return (this.tentativasInscricaoEstadual == null || this.tentativasInscricaoEstadual <= 3) && StringUtils.isBlank(this.razaoSocial) && this.isPessoaFisica();
    }

    public boolean haveNotDicionarioMedidas() {
        return !this.haveDicionarioMedidas();
    }

    public boolean haveDicionarioMedidas() {
        return Boolean.TRUE.equals(this.temDicionarioMedidas);
    }

    /**
     * True only when both regionals exist and their ids match; Objects.equals also treats two null
     * ids as a match.
     */
    @JsonIgnore
    @Transient
    public boolean isRegionalIgualRepresentante() {
        return this.regional != null && this.representante != null && this.representante.getRegionalRepresentante() != null
                && Objects.equals(this.regional.getId(), this.representante.getRegionalRepresentante().getId());
    }

    @JsonIgnore
    @Transient
    public boolean isVip() {
        return this.tipoAjusteMargem != null && this.tipoAjusteMargem.isVip();
    }

    /**
     * Part of NullCheck: a null id or one at or below zero counts as not positive.
     */
    @Override
    @JsonIgnore
    @Transient
    public boolean isIdPositive() {
        return this.id != null && this.id > 0;
    }

    @Transient
    public boolean haveNotUsuario() {
        return !this.haveUsuario();
    }

    @Transient
    public boolean haveUsuario() {
        // A user reference counts only when it has a positive id, so a user built from Protheus
        // codes without an id does not.
        return this.usuario != null && this.usuario.isIdPositive();
    }

    @Transient
    public boolean isNotAgendamentoInvalido() {
        return !this.isAgendamentoInvalido();
    }

    @Transient
    public boolean isAgendamentoInvalido() {
        // Only companies can be invalid here: an explicit false is accepted, while null is not.
        // Individuals are never invalid.
        return PessoaType.JURIDICA.equals(this.pessoa) && this.agendamentoEntrega == null;
    }

    @Transient
    public boolean isBlankCamposIntegracaoObrigatorios() {
        return !this.isNotBlankCamposIntegracaoObrigatorios();
    }

    /**
     * With no pessoa the check passes. Otherwise it needs the document matching pessoa, a segment
     * with an id, a principal email and a financial telephone. Objects.toString turns null into an
     * empty string, so isAnyBlank treats missing values as blank.
     */
    @Transient
    public boolean isNotBlankCamposIntegracaoObrigatorios() {
        if (this.pessoa == null) return true;
        boolean isPessoaOK = PessoaType.FISICA.equals(this.pessoa) ? StringUtils.isNotBlank(this.cpf) : StringUtils.isNotBlank(this.cnpj);
        return isPessoaOK
               && this.segmento != null
               && this.contatoPrincipal != null
               && this.contatoFinanceiro != null
               && this.segmento.getId() != null
               && !StringUtils.isAnyBlank(
                Objects.toString(this.contatoPrincipal.getEmail(), StringUtils.EMPTY),
                Objects.toString(this.contatoFinanceiro.getTelefone(), StringUtils.EMPTY),
                Objects.toString(this.contatoFinanceiro.getTelefone(), StringUtils.EMPTY)
        );
    }

    /**
     * Individuals are ready once the Receita Federal document is synced. Companies are ready when
     * already in Protheus or when all four lookups are synced. Otherwise each of state
     * registration, Simples Nacional and SUFRAMA must be either synced or failed, with three or
     * more attempts counting as failed. The Receita document flag is not checked again on this
     * path.
     */
    @Transient
    public boolean isProntoSincronismo() {
        if (PessoaType.FISICA.equals(this.pessoa)) return this.isSyncDocumentoReceitaFederal();
        if (!this.isCadastradoProtheus() && (!this.isSyncDocumentoReceitaFederal() || !this.isSyncInscricaoEstadual() || !this.isSyncSimplesNacional() || !this.isSyncSuframa())) {
            boolean isIEFalhado = false;
            boolean isSNFalhado = false;
            boolean isSUFFalhado = false;
            if (this.tentativasInscricaoEstadual != null && this.tentativasInscricaoEstadual >= 3) isIEFalhado = true;
            if (this.tentativasSimplesNacional != null && this.tentativasSimplesNacional >= 3) isSNFalhado = true;
            if (this.tentativasSuframa != null && this.tentativasSuframa >= 3) isSUFFalhado = true;
            // For example, counters of 3, 3 and 5 give true right away, even though no lookup
            // succeeded.
            if (isIEFalhado && isSNFalhado && isSUFFalhado) return true;
            // For example, a state registration failed, Simples synced and SUFRAMA failed returns
            // true here. Failed state registration, synced Simples and SUFRAMA with one attempt
            // falls through every branch and ends false.
            if (isIEFalhado) {
                if (this.isSyncSimplesNacional()) {
                    if (this.isSyncSuframa()) return true;
                    else if (isSUFFalhado) return true;
                }
                if (this.isSyncSuframa() && isSNFalhado) return true;
            }
            if (isSNFalhado && this.isSyncInscricaoEstadual()) {
                if (this.isSyncSuframa()) return true;
                else if (isSUFFalhado) return true;
            }
            // Reached with SUFRAMA failed and Simples synced; the result then depends only on the
            // state registration being synced.
            if (isSUFFalhado && this.isSyncSimplesNacional()) return this.isSyncInscricaoEstadual();
            return false;
        }
        return true;
    }

    @Transient
    public boolean isNotVendaPermitida() {
        // Sales are refused only to individuals without the individual-sales flag; companies
        // always pass.
        return PessoaType.FISICA.equals(this.pessoa) && this.isNotVendaPessoaFisica();
    }

    @Transient
    public boolean isNotVendaPessoaFisica() {
        return !this.isVendaPessoaFisica();
    }

    public boolean isVendaPessoaFisica() {
        return Boolean.TRUE.equals(this.vendaPessoaFisica);
    }

    @Transient
    public boolean isPessoaFisica() {
        return PessoaType.FISICA.equals(this.pessoa);
    }

    @Transient
    public boolean isNotDevolucaoEspecial() {
        return !this.isDevolucaoEspecial();
    }

    public boolean isDevolucaoEspecial() {
        return Boolean.TRUE.equals(this.devolucaoEspecial);
    }

    @Transient
    public boolean isNotImpostoAvantSN() {
        return !this.isImpostoAvantSN();
    }

    @Transient
    public boolean isImpostoAvantSN() {
        // True when the customer opted for Simples Nacional and also has a SUFRAMA registration.
        return this.isOptanteSimplesNacional() && StringUtils.isNotBlank(this.suframa);
    }

    @Transient
    public boolean isNotOptanteSimplesNacional() {
        return !this.isOptanteSimplesNacional();
    }

    public boolean isOptanteSimplesNacional() {
        return Boolean.TRUE.equals(this.optanteSimplesNacional);
    }

    @Transient
    public boolean isNotIgnoraMinimoTroca() {
        return !this.isIgnoraMinimoTroca();
    }

    public boolean isIgnoraMinimoTroca() {
        return Boolean.TRUE.equals(this.ignoraMinimoTroca);
    }

    @Transient
    public boolean isNotCadastradoProtheus() {
        return !this.isCadastradoProtheus();
    }

    @Transient
    public boolean isCadastradoProtheus() {
        // For example, codigo_SA1010 "000123" with a blank store and no id_SA1010 gives false; any
        // id_SA1010 gives true.
        return this.id_SA1010 != null || StringUtils.isNoneBlank(this.codigo_SA1010, this.loja);
    }

    @Transient
    public boolean isEdicaoSolicitada() {
        return Boolean.TRUE.equals(this.edicaoSolicitada);
    }

    @Transient
    public boolean isNotContribuinte() {
        return !this.isContribuinte();
    }

    public boolean isContribuinte() {
        return Boolean.TRUE.equals(this.contribuinte);
    }

    @Transient
    public boolean isNotSyncSimplesNacional() {
        return !this.isSyncSimplesNacional();
    }

    public boolean isSyncSimplesNacional() {
        return Boolean.TRUE.equals(this.syncSimplesNacional);
    }

    @Transient
    public boolean isNotSyncInscricaoEstadual() {
        return !this.isSyncInscricaoEstadual();
    }

    public boolean isSyncInscricaoEstadual() {
        return Boolean.TRUE.equals(this.syncInscricaoEstadual);
    }

    @Transient
    public boolean isNotSyncSuframa() {
        return !this.isSyncSuframa();
    }

    public boolean isSyncSuframa() {
        return Boolean.TRUE.equals(this.syncSuframa);
    }

    @Transient
    public boolean isNotSyncDocumentoReceitaFederal() {
        return !this.isSyncDocumentoReceitaFederal();
    }

    public boolean isSyncDocumentoReceitaFederal() {
        return Boolean.TRUE.equals(this.syncDocumentoReceitaFederal);
    }

    @Transient
    public boolean isNotCifFreteFree() {
        return !this.isCifFreteFree();
    }

    public boolean isCifFreteFree() {
        return Boolean.TRUE.equals(this.cifFreteFree);
    }

    @JsonIgnore
    @Transient
    public BigDecimal getValorMinimoTroca() {
        Uf uf = this.getUfEndPri();
        return uf == null ? BigDecimal.ZERO : CalculadoraBD.validar(uf.getValorMinimoTroca());
    }

    @JsonIgnore
    @Transient
    public String getConPriEmail() {
        return this.contatoPrincipal == null ? null : this.contatoPrincipal.getEmail();
    }

    @JsonIgnore
    @Transient
    public String getUfSiglaEndPriId() {
        Uf uf = this.getUfEndPri();
        return uf == null ? null : uf.getSigla();
    }

    @JsonIgnore
    @Transient
    public Integer getUfEndPriId() {
        Uf uf = this.getUfEndPri();
        return uf == null ? null : uf.getId();
    }

    @JsonIgnore
    @Transient
    public Uf getUfEndPri() {
        if (this.enderecoPrincipal == null) return null;
        Municipio mun = this.enderecoPrincipal.getMunicipio();
        if (mun == null) return null;
        Microrregiao mic = mun.getMicrorregiao();
        if (mic == null) return null;
        Mesorregiao mes = mic.getMesorregiao();
        return mes == null ? null : mes.getUf();
    }

    @JsonIgnore
    @Transient
    public Transportadora getTransportadoraParaPreNota() {
        return this.transportadoraTroca != null && this.transportadoraTroca.getId() != null
                ? this.transportadoraTroca
                : this.transportadora;
    }

    /**
     * Two customers are equal only if the inherited comparison also agrees and their ids match.
     * Two unsaved instances with null ids can therefore be equal when the inherited part matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cliente cliente)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(id, cliente.id);
    }

    /**
     * Combines the inherited hash with the id hash using the usual factor of 31, and uses 0 for a
     * null id, in line with equals.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * Each conversion delegates to the target DTO's constructor that takes a Cliente.
     */
    public ClienteProtheusDTO toProtheusDTO() {
        return new ClienteProtheusDTO(this);
    }

    public PessoaMovideskDTO toMovideskDTO() {
        return new PessoaMovideskDTO(this);
    }

    public ClienteModelDto toModelDTO() {
        return new ClienteModelDto(this);
    }

    public ClienteFilter toFilter() {
        return new ClienteFilter(this);
    }

    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        List<String> ignoreProp = new LinkedList<>();

        ignoreProp.add("id");

        if (usuario == null || usuario.getId() == null)
            ignoreProp.add("usuario");

        if (tabelaPrecoTotvsEdi == null || tabelaPrecoTotvsEdi.getId() == null)
            ignoreProp.add("tabelaPrecoTotvsEdi");

        if (representante == null || representante.getIdUsuario() == null)
            ignoreProp.add("representante");

        if (representante2 == null || representante2.getIdUsuario() == null)
            ignoreProp.add("representante2");

        if (representante3 == null || representante3.getIdUsuario() == null)
            ignoreProp.add("representante3");

        if (representante4 == null || representante4.getIdUsuario() == null)
            ignoreProp.add("representante4");

        if (representante5 == null || representante5.getIdUsuario() == null)
            ignoreProp.add("representante5");

        if (grupo == null || grupo.getId() == null)
            ignoreProp.add("grupo");

        if (grupoTributario == null || grupoTributario.getId() == null)
            ignoreProp.add("grupoTributario");

        if (transportadora == null || transportadora.getId() == null)
            ignoreProp.add("transportadora");

        if (transportadoraTroca == null || transportadoraTroca.getId() == null)
            ignoreProp.add("transportadoraTroca");

        if (condicaoPagamento == null || condicaoPagamento.getId() == null)
            ignoreProp.add("condicaoPagamento");

        if (condicaoPagamentoEspecial == null || condicaoPagamentoEspecial.getId() == null)
            ignoreProp.add("condicaoPagamentoEspecial");

        if (condicaoPagamentoUltimaVenda == null || condicaoPagamentoUltimaVenda.getId() == null)
            ignoreProp.add("condicaoPagamentoUltimaVenda");

        if (contatoComplementar == null || contatoComplementar.getId() == null)
            ignoreProp.add("contatoComplementar");

        if (contatoFinanceiro == null || contatoFinanceiro.getId() == null)
            ignoreProp.add("contatoFinanceiro");

        if (contatoPrincipal == null || contatoPrincipal.getId() == null)
            ignoreProp.add("contatoPrincipal");

        if (contatoTroca == null || contatoTroca.getId() == null)
            ignoreProp.add("contatoTroca");

        if (enderecoCobranca == null || enderecoCobranca.getId() == null)
            ignoreProp.add("enderecoCobranca");

        if (enderecoEntrega == null || enderecoEntrega.getId() == null)
            ignoreProp.add("enderecoEntrega");

        if (enderecoPrincipal == null || enderecoPrincipal.getId() == null)
            ignoreProp.add("enderecoPrincipal");

        if (enderecoTroca == null || enderecoTroca.getId() == null)
            ignoreProp.add("enderecoTroca");

        if (segmento == null || segmento.getId() == null)
            ignoreProp.add("segmento");

        if (regional == null || regional.getId() == null)
            ignoreProp.add("regional");

        if (imagem == null || imagem.getId() == null)
            ignoreProp.add("imagem");

        return ignoreProp.toArray(String[]::new);
    }

    /**
     * Passes the CEP web-service result to each address role present. It returns at once when the
     * service answer or its result part is null.
     */
    public void validarWSCep(CepWS cepWS) {
        if (cepWS == null || cepWS.getRetorno() == null) return;
        RetornoCepWS retornoCepWS = cepWS.getRetorno();
        if (enderecoCobranca != null) enderecoCobranca.validarWSCep(retornoCepWS);
        if (enderecoEntrega != null) enderecoEntrega.validarWSCep(retornoCepWS);
        if (enderecoPrincipal != null) enderecoPrincipal.validarWSCep(retornoCepWS);
        if (enderecoTroca != null) enderecoTroca.validarWSCep(retornoCepWS);
    }

}
