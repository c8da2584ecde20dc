/*
 * Maps one customer record between the platform's Cliente entity and a flat JSON shape keyed by
 * upper-case column-style names, in both directions. Jackson fills the fields straight from JSON
 * through the no-argument constructor, and toEntity hands the whole DTO to the Cliente constructor
 * that takes it. The entity constructor walks Cliente and each related object (bank data,
 * carriers, tax group, representatives, user, group, price table, payment terms, segment, three
 * addresses, four contacts, partners, image). It flattens each one into text, character or integer
 * fields. Partners travel twice: as a typed list in socios and as one JSON string in
 * sociosStringify, which the constructor builds after the list is complete.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.entity.ClienteLigSocio;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import static com.talmevel.plataforma.util.ModelUtil.ajustarTamanhoString;
import static com.talmevel.plataforma.util.ModelUtil.ajustarValorComZerosEsquerda;
import static com.talmevel.plataforma.util.ModelUtil.validarCharBranco;
import static com.talmevel.plataforma.util.ModelUtil.validarStringBranco;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarData;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarDecimal;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarString;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarStringBranco;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.toBooleanCustonString;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.toBooleanString;

/**
 * Unknown JSON keys are skipped on read instead of making Jackson throw, so extra columns in
 * incoming payloads do not break deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClienteProtheusDTO implements Serializable {

    /**
     * Pins the Java serialization version; if it is changed, streams written under the old value
     * fail to deserialize with InvalidClassException. Serializing an instance also requires each
     * non-null nested DTO and list element to be Serializable itself.
     */
    private static final long serialVersionUID = 1945046528610921623L;

    /**
     * Record number under the key R_E_C_N_O_, taken from the entity's getId_SA1010. Together with
     * idPlataforma it is the only input to equals and hashCode.
     */
    @JsonProperty(value = "R_E_C_N_O_")
    private Integer id;
    /**
     * Platform-side primary key, copied from Cliente.getId. It can be null while id is set, or the
     * reverse, and equality still compares both.
     */
    @JsonProperty(value = "ID")
    private Integer idPlataforma;
    @JsonProperty(value = "A1_LOJA")
    private String loja;
    /**
     * Single character; the entity constructor writes a blank ' ' when the entity has no tipo, so
     * null here means the DTO came from JSON or the no-argument constructor.
     */
    @JsonProperty(value = "A1_TIPO")
    private Character tipo;
    @JsonProperty(value = "A1_COD")
    private String codigo;
    @JsonProperty(value = "A1_NREDUZ")
    private String nome;
    @JsonProperty(value = "A1_NOME")
    private String razaoSocial;
    /**
     * Holds the getValorProtheus text of the entity's person type, or "" when there is none. The
     * constructor reads it back right away to choose between CPF and CNPJ.
     */
    @JsonProperty(value = "A1_PESSOA")
    private String pessoa;
    @JsonProperty(value = "A1_XPMEDIO")
    private String prazoMedio;
    /**
     * Either the CPF or the CNPJ of the entity, chosen by pessoa. Unlike most text fields it is
     * copied without any adjust helper.
     */
    @JsonProperty(value = "A1_CGC")
    private String cadastroGeralContribuintes;
    @JsonProperty(value = "A1_INSCR")
    private String inscricaoEstadual;
    @JsonProperty(value = "A1_CNAE")
    private String cnae;
    @JsonProperty(value = "A1_SUFRAMA")
    private String suframa;
    @JsonProperty(value = "A1_DESCWEB")
    private String descontoWeb;
    @JsonProperty(value = "A1_SATIV2")
    private String segmentoCodigo;
    @JsonProperty(value = "A1_REGIAO")
    private String regional;
    @JsonProperty(value = "A1_XREGESP")
    private String regimeEspecial;
    @JsonProperty(value = "A1_X_BLFIS")
    private String bloqueioFiscal;
    @JsonProperty(value = "A1_TPFRET")
    private String tipoFrete;
    @JsonProperty(value = "A1_TPESSOA")
    private String tipoPessoa;
    @JsonProperty(value = "A1_PRF_OBS")
    private String observacao;
    /**
     * Takes three kinds of value from the constructor: "4" when an edit has been requested,
     * otherwise whatever toBooleanString returns for the entity's bloqueado flag.
     */
    @JsonProperty(value = "A1_MSBLQL")
    private String msblql;
    @JsonProperty(value = "A1_XAGENTR")
    private String agendamento;
    @JsonProperty(value = "A1_XHORINE")
    private String horaInicial;
    @JsonProperty(value = "A1_XHORFNE")
    private String horaFinal;
    @JsonProperty(value = "A1_XDIASEM")
    private String diasDaSemana;
    @JsonProperty(value = "A1_XUSAPAL")
    private String paletizado;
    @JsonProperty(value = "A1_XCAXFEC")
    private String caixaFechada;
    @JsonProperty(value = "A1_XVNDORD")
    private String vendaOrdem;
    @JsonProperty(value = "A1_X_VLVEN")
    private String valorMinimoFrete;
    @JsonProperty(value = "A1_X_VENMI")
    private String valorMinimoVenda;
    @JsonProperty(value = "A1_TRANSP")
    private String transportadoraCodigo;
    @JsonProperty(value = "Z1_TRADT")
    private String transportadoraTrocaCodigo;
    @JsonProperty(value = "A1_GRPTRIB")
    private String grupoTributarioCodigo;
    /**
     * Filled only when the entity has a tax group. It is a blank ' ' when that group has no tipo,
     * and stays null when there is no group at all.
     */
    @JsonProperty(value = "ZZG_TPCLI")
    private Character grupoTributarioTipo;
    @JsonProperty(value = "A1_VEND")
    private String representanteCodigo;
    @JsonProperty(value = "AI0_XVEND2")
    private String representante2Codigo;
    @JsonProperty(value = "AI0_XVEND3")
    private String representante3Codigo;
    @JsonProperty(value = "AI0_XVEND4")
    private String representante4Codigo;
    @JsonProperty(value = "AI0_XVEND5")
    private String representante5Codigo;
    @JsonProperty(value = "ZR_COD")
    private String usuarioCodigo;
    /**
     * Integer record number of the linked user, set next to usuarioCodigo from the same Usuario
     * object.
     */
    @JsonProperty(value = "ZR_R_E_C_N_O_")
    private Integer usuarioRecno;
    @JsonProperty(value = "A1_GRPVEN")
    private String grupoClienteCodigo;
    @JsonProperty(value = "A1_TABELA")
    private String tabelaPrecoCodigo;
    @JsonProperty(value = "A1_COND")
    private String condicaoPagamentoCodigo;
    @JsonProperty(value = "A1_X_CDESP")
    private String condicaoPagamentoEspecialCodigo;
    @JsonProperty(value = "A1_END")
    private String enderecoPrincipalLogradouro;
    @JsonProperty(value = "A1_EST")
    private String enderecoPrincipalSiglaEstado;
    @JsonProperty(value = "A1_MUN")
    private String enderecoPrincipalNomeMunicipio;
    /**
     * The municipality id with its first two characters removed, so it is shorter than the full id
     * by two. It is set only when the principal address has a municipality with a non-null id.
     */
    @JsonProperty(value = "A1_COD_MUN")
    private String enderecoPrincipalCodigoMunicipio;
    @JsonProperty(value = "A1_BAIRRO")
    private String enderecoPrincipalBairro;
    @JsonProperty(value = "A1_CEP")
    private String enderecoPrincipalCep;
    @JsonProperty(value = "A1_COMPLEM")
    private String enderecoPrincipalComplemento;
    /**
     * A derived key: the CEP with punctuation removed, followed by the address number run through
     * letter removal, sizing to 6 and left zero-padding to 6. Only the entity constructor computes
     * it; setting the CEP later does not refresh it.
     */
    @JsonProperty(value = "A1_XCHVGRP")
    private String enderecoPrincipalCepNumero;
    @JsonProperty(value = "A1_ENDCOB")
    private String enderecoCobrancaLogradouro;
    @JsonProperty(value = "A1_ESTC")
    private String enderecoCobrancaSiglaEstado;
    @JsonProperty(value = "A1_MUNC")
    private String enderecoCobrancaNomeMunicipio;
    @JsonProperty(value = "A1_BAIRROC")
    private String enderecoCobrancaBairro;
    @JsonProperty(value = "A1_CEPC")
    private String enderecoCobrancaCep;
    @JsonProperty(value = "A1_ENDENT")
    private String enderecoEntregaLogradouro;
    @JsonProperty(value = "A1_BAIRROE")
    private String enderecoEntregaBairro;
    @JsonProperty(value = "A1_CEPE")
    private String enderecoEntregaCep;
    @JsonProperty(value = "A1_ESTE")
    private String enderecoEntregaSiglaEstado;
    @JsonProperty(value = "A1_MUNE")
    private String enderecoEntregaNomeMunicipio;
    @JsonProperty(value = "A1_CONTATO")
    private String contatoPrincipalNome;
    @JsonProperty(value = "A1_DDD")
    private String contatoPrincipalDdd;
    @JsonProperty(value = "A1_TEL")
    private String contatoPrincipalTelefone;
    @JsonProperty(value = "A1_CEL")
    private String contatoPrincipalCelular;
    @JsonProperty(value = "A1_EMAIL")
    private String contatoPrincipalEmail;
    @JsonProperty(value = "A1_X_MAIL2")
    private String contatoComplementarEmail;
    @JsonProperty(value = "A1_X_MALT")
    private String contatoTrocaEmail;
    @JsonProperty(value = "A1_X_MAILC")
    private String contatoFinanceiroEmail;
    @JsonProperty(value = "A1_TELEX")
    private String contatoFinanceiroTelefone;
    @JsonProperty(value = "A1_SIMPLES")
    private String optanteSimplesNacional;
    @JsonProperty(value = "A1_XNATJUR")
    private String naturezaJuridica;
    @JsonProperty(value = "A1_XDSCNJU")
    private String naturezaJuridicaDescricao;
    @JsonProperty(value = "A1_XSITCAD")
    private String situacaoCadastral;
    @JsonProperty(value = "A1_XDTSICA")
    private String situacaoCadastralData;
    @JsonProperty(value = "A1_XPORTE")
    private String porte;
    @JsonProperty(value = "A1_X_CAPIT")
    private String capitalSocial;
    @JsonProperty(value = "A1_CALCSUF")
    private String tipoIncentivo;
    @JsonProperty(value = "A1_COMIS")
    private String aliquotaComissao;
    @JsonProperty(value = "A1_CONSF")
    private String acrescimoContratualPorcentagem;
    @JsonProperty(value = "A1_CONTRIB")
    private String contribuinte;
    @JsonProperty(value = "A1_DTNASC")
    private String dataAbertura;
    @JsonProperty(value = "AI0_XCIFAB")
    private String cifFreteFree;
    @JsonProperty(value = "AI0_XAT360")
    private String atendimento360;
    @JsonProperty(value = "AI0_XCLION")
    private String produtoOne;
    @JsonProperty(value = "A1_XCONTRA")
    private String descontoFinanceiroPorcentagem;
    @JsonProperty(value = "A1_XOBSALT")
    private String descricaoAjusteEdicao;
    /**
     * Built with toBooleanCustonString, unlike the other flag fields that use toBooleanString, so
     * its set of possible values can differ from theirs.
     */
    @JsonProperty(value = "A1_XDEVESP")
    private String devolucaoEspecial;
    @JsonProperty(value = "A1_XBANCO")
    private String numeroCodigoBanco;
    @JsonProperty(value = "A1_XNOMEBC")
    private String nomeReduzidoBanco;
    @JsonProperty(value = "A1_XAGENCI")
    private String agencia;
    @JsonProperty(value = "A1_XDVAGE")
    private Character agenciaDv;
    @JsonProperty(value = "A1_XNUMCON")
    private String conta;
    @JsonProperty(value = "A1_XDVCTA")
    private Character contaDV;
    @JsonProperty(value = "A1_XCHVPIX")
    private String pixChave;
    @JsonProperty(value = "A1_XACEPIX")
    private String pixAceite;
    @JsonProperty(value = "A1_XIVTROC")
    private String ignoraMinimoTroca;
    @JsonProperty(value = "A1_XMOVDES")
    private String idPessoaMovidesk;
    @JsonProperty(value = "A1_XVNDFIS")
    private String vendaPessoaFisica;
    /**
     * Nested object under its own key. The entity constructor never fills it, or condicaoPagamento
     * and usuario below; only JSON input or the setters do. The constructor sends the related
     * codes in the flat *Codigo fields instead.
     */
    @JsonProperty(value = "SA4010")
    private TransportadoraProtheusDTO transportadora;
    @JsonProperty(value = "SE4010")
    private CondicaoPagamentoProtheusDto condicaoPagamento;
    @JsonProperty(value = "SZR010")
    private UsuarioProtheusDTO usuario;
    /**
     * The only nested DTO the entity constructor fills, through the image entity's own
     * toProtheusDTO; it stays null when the entity has no image.
     */
    @JsonProperty(value = "A1_BITMAP")
    private ArquivoProtheusDto imagem;
    /**
     * The partner list rendered as one string by JsonUtil.collectionToStringify and sent under a
     * single key. It is set only at the end of the entity constructor, so later calls to addSocio
     * or setSocios leave it stale until setSociosStringify is called.
     */
    @JsonProperty(value = "Z04010")
    private String sociosStringify;
    /**
     * Typed working list of partners, created lazily by addSocio. It starts null, and it stays
     * null when the entity has no partner links or every link has a null partner.
     */
    @JsonIgnoreProperties
    private List<ClienteSocioProtheusDTO> socios;

    /**
     * Needed by Jackson, which creates the instance this way and then fills annotated fields;
     * every field starts null.
     */
    public ClienteProtheusDTO() {
    }

    /**
     * Copies a Cliente and its related objects into the flat fields. The steps run in order
     * because enderecoPrincipalCepNumero reads enderecoPrincipalCep and sociosStringify reads
     * socios after they are set. A related object that is null leaves its fields null, while a
     * missing enum or number on the entity itself usually becomes "" or ' '.
     */
    public ClienteProtheusDTO(final Cliente entity) {
        // A null entity yields the same all-null state as the no-argument constructor rather than
        // an exception.
        if (entity == null) return;
        this.id = entity.getId_SA1010();
        this.idPlataforma = entity.getId();
        this.loja = ajustarString(entity.getLoja());
        // Enum-valued fields follow one pattern: a null enum gives a blank (here the character '
        // '), otherwise the enum's getValorProtheus value is sent.
        this.tipo = entity.getTipo() == null ? ' ' : entity.getTipo().getValorProtheus();
        this.codigo = ajustarStringBranco(entity.getCodigo_SA1010());
        this.nome = ajustarStringBranco(entity.getNomeFantasia());
        this.razaoSocial = ajustarStringBranco(entity.getRazaoSocial());
        // These numeric fields (prazoMedio, descontoWeb, capitalSocial, aliquotaComissao,
        // acrescimoContratualPorcentagem) are rendered with plain toString. Other amounts go
        // through ajustarDecimal, so changing one formatting path does not change the other.
        this.prazoMedio = entity.getPrazoMedio() == null ? "" : entity.getPrazoMedio().toString();
        // pessoa must be set before the branch below, which reads this.pessoa and not the entity.
        this.pessoa = entity.getPessoa() == null ? "" : entity.getPessoa().getValorProtheus();
        // Only an exact match with the physical-person value selects the CPF. Any other value,
        // including "" when the entity has no person type, falls to the CNPJ branch.
        if (PessoaType.FISICA.getValorProtheus().equals(this.pessoa)) {
            this.cadastroGeralContribuintes = entity.getCpf();
        } else {
            this.cadastroGeralContribuintes = entity.getCnpj();
        }
        this.inscricaoEstadual = ajustarStringBranco(entity.getInscricaoEstadual());
        // CNAE is the one code field passed through ReceitaFederalUtil.removerPontuacao instead of
        // the blank-adjust helper.
        this.cnae = ReceitaFederalUtil.removerPontuacao(entity.getCnae());
        this.suframa = ajustarStringBranco(entity.getSuframa());
        this.descontoWeb = entity.getDescontoWeb() == null ? "" : entity.getDescontoWeb().toString();
        this.regional = entity.getRegional() == null ? "" : entity.getRegional().getSigla();
        // Boolean flags are turned into the external text form by toBooleanString; the same helper
        // is used for every flag except devolucaoEspecial and the msblql special case.
        this.regimeEspecial = toBooleanString(entity.getRegimeEspecial());
        this.bloqueioFiscal = entity.getBloqueioFiscal() == null ? "" : entity.getBloqueioFiscal().getValorProtheus();
        this.observacao = ajustarStringBranco(entity.getObservacao());
        this.optanteSimplesNacional = toBooleanString(entity.getOptanteSimplesNacional());
        this.naturezaJuridica = ajustarStringBranco(entity.getNaturezaJuridicaCodigo());
        this.naturezaJuridicaDescricao = ajustarStringBranco(entity.getNaturezaJuridicaDescricao());
        this.situacaoCadastral = entity.getSituacaoCadastral() == null ? "" : entity.getSituacaoCadastral().getValorProtheus();
        // Dates (this one and dataAbertura) are formatted by ajustarData, so the date layout for
        // both is defined in one place.
        this.situacaoCadastralData = ajustarData(entity.getSituacaoCadastralData());
        this.porte = entity.getPorte() == null ? "" : entity.getPorte().getValorProtheus();
        this.capitalSocial = entity.getCapitalSocial() == null ? "" : entity.getCapitalSocial().toString();
        this.dataAbertura = ajustarData(entity.getDataAbertura());
        this.tipoIncentivo = ajustarStringBranco(entity.getTipoIncentivo());
        this.contribuinte = toBooleanString(entity.getContribuinte());
        this.tipoFrete = entity.getTipoFrete() == null ? "" : entity.getTipoFrete().getValorProtheus();
        this.tipoPessoa = entity.getTipoPessoa() == null ? "" : entity.getTipoPessoa().getValorProtheus();
        this.aliquotaComissao = entity.getAliquotaComissao() == null ? "" : entity.getAliquotaComissao().toString();
        this.acrescimoContratualPorcentagem = entity.getAcrescimoContratualPorcentagem() == null ? "" : entity.getAcrescimoContratualPorcentagem().toString();
        this.descricaoAjusteEdicao = ajustarStringBranco(entity.getDescricaoAjusteEdicao());
        // Boolean.TRUE.equals treats a null edicaoSolicitada as false. For example,
        // edicaoSolicitada true with bloqueado true gives "4", edicaoSolicitada null with
        // bloqueado true gives toBooleanString(true), and both null gives toBooleanString(null).
        this.msblql = Boolean.TRUE.equals(entity.getEdicaoSolicitada()) ? "4" : toBooleanString(entity.getBloqueado());
        this.devolucaoEspecial = toBooleanCustonString(entity.getDevolucaoEspecial());
        this.cifFreteFree = toBooleanString(entity.getCifFreteFree());
        this.atendimento360 = toBooleanString(entity.getAtendimento360());
        this.produtoOne = toBooleanString(entity.getProdutoOne());
        this.agendamento = toBooleanString(entity.getAgendamentoEntrega());
        this.horaInicial = ajustarString(entity.getHoraInicialEntrega());
        this.horaFinal = ajustarString(entity.getHoraFinalEntrega());
        this.diasDaSemana = ajustarString(entity.getDiasDaSemanaEntrega());
        this.paletizado = toBooleanString(entity.getPaletizado());
        this.caixaFechada = toBooleanString(entity.getCaixaFechada());
        this.vendaOrdem = toBooleanString(entity.getVendaOrdem());
        // The three amounts here go through ajustarDecimal, unlike the toString-based numbers
        // above.
        this.descontoFinanceiroPorcentagem = ajustarDecimal(entity.getDescontoFinanceiroPorcentagem());
        this.valorMinimoFrete = ajustarDecimal(entity.getValorMinimoFrete());
        this.valorMinimoVenda = ajustarDecimal(entity.getValorMinimoVenda());
        this.ignoraMinimoTroca = toBooleanString(entity.getIgnoraMinimoTroca());
        this.idPessoaMovidesk = ajustarStringBranco(entity.getIdPessoaMovidesk());
        this.vendaPessoaFisica = toBooleanString(entity.getVendaPessoaFisica());
        // All bank fields depend on DadosBancarios being present; without it agencia, conta, both
        // check digits and the pix fields stay null.
        DadosBancarios dadosBanc = entity.getDadosBancarios();
        if (dadosBanc != null) {
            // The bank number and short name need a nested BancoBrasil as well, so a record can
            // carry agency and account with a null bank code.
            BancoBrasil bancoBra = dadosBanc.getBancoBrasil();
            if (bancoBra != null) {
                this.numeroCodigoBanco = ajustarStringBranco(bancoBra.getNumeroCodigo());
                this.nomeReduzidoBanco = ajustarStringBranco(bancoBra.getNomeReduzido());
            }
            this.agencia = ajustarStringBranco(dadosBanc.getAgencia());
            // Check digits are single characters normalised by validarCharBranco from ModelUtil,
            // not by the string helpers used around them.
            this.agenciaDv = validarCharBranco(dadosBanc.getAgenciaDV());
            this.conta = ajustarStringBranco(dadosBanc.getConta());
            this.contaDV = validarCharBranco(dadosBanc.getContaDV());
            // The pix key uses validarStringBranco from ModelUtil, while agencia and conta use
            // ajustarStringBranco, so a blank key and a blank agency can come out differently.
            this.pixChave = validarStringBranco(dadosBanc.getPixChave());
            this.pixAceite = toBooleanString(dadosBanc.getPixAceite());
        }
        // Each related entity below contributes only its code. When the relation is null the code
        // field is not assigned and stays null, which is distinct from the "" produced for a
        // missing enum.
        Transportadora transp = entity.getTransportadora();
        if (transp != null) {
            this.transportadoraCodigo = ajustarStringBranco(transp.getCodigo_SA4010());
        }
        Transportadora transpTroca = entity.getTransportadoraTroca();
        if (transpTroca != null) {
            this.transportadoraTrocaCodigo = ajustarStringBranco(transpTroca.getCodigo_SA4010());
        }
        // Both tax group fields come from one ClienteGrupoTributario; its tipo gets the same
        // null-to-' ' rule as the customer's own tipo.
        ClienteGrupoTributario gTrib = entity.getGrupoTributario();
        if (gTrib != null) {
            this.grupoTributarioCodigo = ajustarStringBranco(gTrib.getCodigo_ZZG010());
            this.grupoTributarioTipo = gTrib.getTipo() == null ? ' ' : gTrib.getTipo().getValorProtheus();
        }
        // The five representative slots are mapped independently, so slot 3 can be filled while
        // slot 2 is null; each takes its Representante's getCodigo_SA3010.
        Representante rep = entity.getRepresentante();
        if (rep != null) {
            this.representanteCodigo = ajustarStringBranco(rep.getCodigo_SA3010());
        }
        Representante rep2 = entity.getRepresentante2();
        if (rep2 != null) {
            this.representante2Codigo = ajustarStringBranco(rep2.getCodigo_SA3010());
        }
        Representante rep3 = entity.getRepresentante3();
        if (rep3 != null) {
            this.representante3Codigo = ajustarStringBranco(rep3.getCodigo_SA3010());
        }
        Representante rep4 = entity.getRepresentante4();
        if (rep4 != null) {
            this.representante4Codigo = ajustarStringBranco(rep4.getCodigo_SA3010());
        }
        Representante rep5 = entity.getRepresentante5();
        if (rep5 != null) {
            this.representante5Codigo = ajustarStringBranco(rep5.getCodigo_SA3010());
        }
        // The user gives two values, the text code and the integer record number, both set only
        // when the Usuario is present.
        Usuario usu = entity.getUsuario();
        if (usu != null) {
            this.usuarioCodigo = ajustarStringBranco(usu.getCodigo_SZR010());
            this.usuarioRecno = usu.getId_SZR010();
        }
        // Group, price table, both payment terms and segment each give one code from their own
        // getCodigo_* accessor; the two payment-term fields read different relations of the
        // entity.
        ClienteGrupo grp = entity.getGrupo();
        if (grp != null) {
            this.grupoClienteCodigo = ajustarStringBranco(grp.getCodigo_ACY010());
        }
        TabelaPrecoTotvsEdi tPreco = entity.getTabelaPrecoTotvsEdi();
        if (tPreco != null) {
            this.tabelaPrecoCodigo = ajustarStringBranco(tPreco.getCodigo_DA0010());
        }
        CondicaoPagamento condPag = entity.getCondicaoPagamento();
        if (condPag != null) {
            this.condicaoPagamentoCodigo = ajustarStringBranco(condPag.getCodigo_SE4010());
        }
        CondicaoPagamento condPagEsp = entity.getCondicaoPagamentoEspecial();
        if (condPagEsp != null) {
            this.condicaoPagamentoEspecialCodigo = ajustarStringBranco(condPagEsp.getCodigo_SE4010());
        }
        ClienteSegmento seg = entity.getSegmento();
        if (seg != null) {
            this.segmentoCodigo = ajustarStringBranco(seg.getCodigo_ZSG010());
        }
        // The principal address alone carries complemento, the municipality code and the derived
        // CEP-plus-number key; the billing and delivery blocks below do not.
        Endereco endPrin = entity.getEnderecoPrincipal();
        if (endPrin != null) {
            this.enderecoPrincipalBairro = ajustarStringBranco(endPrin.getBairro());
            this.enderecoPrincipalLogradouro = ajustarStringBranco(endPrin.getLogradouroComNumero());
            this.enderecoPrincipalCep = ajustarStringBranco(endPrin.getCep());
            this.enderecoPrincipalComplemento = ajustarStringBranco(endPrin.getComplemento());
            // The municipality fields are written only when the id is also non-null, because
            // substring is called on it; a municipality with a null id leaves name, code and state
            // all null.
            if (endPrin.getMunicipio() != null && endPrin.getMunicipio().getId_IBGE() != null) {
                Municipio municipio = endPrin.getMunicipio();
                if (municipio != null) {
                    this.enderecoPrincipalNomeMunicipio = ajustarStringBranco(municipio.getNomeSistema());
                    // Drops the first two characters of the id's decimal text; for an id of
                    // 1234567 the code is "34567". An id with fewer than two digits makes
                    // substring throw StringIndexOutOfBoundsException.
                    this.enderecoPrincipalCodigoMunicipio = municipio.getId_IBGE().toString().substring(2);
                    this.enderecoPrincipalSiglaEstado = ajustarStringBranco(municipio.getSiglaUf());
                }
            }
            // Runs whenever a principal address exists, even when the municipality block above was
            // skipped. The number passes through letter removal, then sizing to 6, then left
            // zero-padding to 6, in that order.
            final String numeroSemPontuacao = ReceitaFederalUtil.removerLetras(endPrin.getNumero());
            final String numeroSizeCorreto = ajustarTamanhoString(numeroSemPontuacao, 6);
            final String numero6char = ajustarValorComZerosEsquerda(numeroSizeCorreto, 6);
            // Reads this.enderecoPrincipalCep, already passed through ajustarStringBranco above,
            // so moving the CEP assignment after this line would feed a null CEP into
            // removerPontuacao.
            this.enderecoPrincipalCepNumero = ReceitaFederalUtil.removerPontuacao(this.enderecoPrincipalCep) + numero6char;
        }
        // The billing address sends neighbourhood, street with number, CEP, city name and state,
        // but no complemento and no municipality code; a null municipality leaves the last two
        // null.
        Endereco endCob = entity.getEnderecoCobranca();
        if (endCob != null) {
            this.enderecoCobrancaBairro = ajustarStringBranco(endCob.getBairro());
            this.enderecoCobrancaLogradouro = ajustarStringBranco(endCob.getLogradouroComNumero());
            this.enderecoCobrancaCep = ajustarStringBranco(endCob.getCep());
            // The inner null check repeats this one, so name and state are set together whenever a
            // municipality exists, with no id requirement.
            if (endCob.getMunicipio() != null) {
                Municipio municipio = endCob.getMunicipio();
                if (municipio != null) {
                    this.enderecoCobrancaNomeMunicipio = ajustarStringBranco(municipio.getNomeSistema());
                    this.enderecoCobrancaSiglaEstado = ajustarStringBranco(municipio.getSiglaUf());
                }
            }
        }
        // The delivery address follows the billing block field for field, with the entrega-named
        // fields as its targets.
        Endereco endEntrega = entity.getEnderecoEntrega();
        if (endEntrega != null) {
            this.enderecoEntregaBairro = ajustarStringBranco(endEntrega.getBairro());
            this.enderecoEntregaLogradouro = ajustarStringBranco(endEntrega.getLogradouroComNumero());
            this.enderecoEntregaCep = ajustarStringBranco(endEntrega.getCep());
            if (endEntrega.getMunicipio() != null) {
                Municipio municipio = endEntrega.getMunicipio();
                if (municipio != null) {
                    this.enderecoEntregaNomeMunicipio = ajustarStringBranco(municipio.getNomeSistema());
                    this.enderecoEntregaSiglaEstado = ajustarStringBranco(municipio.getSiglaUf());
                }
            }
        }
        // The principal contact is the only one whose name, area code, phone and mobile are sent;
        // each is passed through ajustarStringBranco independently.
        Contato conPrin = entity.getContatoPrincipal();
        if (conPrin != null) {
            this.contatoPrincipalCelular = ajustarStringBranco(conPrin.getCelular());
            this.contatoPrincipalDdd = ajustarStringBranco(conPrin.getDdd());
            this.contatoPrincipalEmail = ajustarStringBranco(conPrin.getEmail());
            this.contatoPrincipalNome = ajustarStringBranco(conPrin.getNome());
            this.contatoPrincipalTelefone = ajustarStringBranco(conPrin.getTelefone());
        }
        // The complementary and exchange contacts send just an e-mail, and the financial contact
        // sends an e-mail and a phone.
        Contato conComp = entity.getContatoComplementar();
        if (conComp != null) {
            this.contatoComplementarEmail = ajustarStringBranco(conComp.getEmail());
        }
        Contato conTroc = entity.getContatoTroca();
        if (conTroc != null) {
            this.contatoTrocaEmail = ajustarStringBranco(conTroc.getEmail());
        }
        Contato conFin = entity.getContatoFinanceiro();
        if (conFin != null) {
            this.contatoFinanceiroEmail = ajustarStringBranco(conFin.getEmail());
            this.contatoFinanceiroTelefone = ajustarStringBranco(conFin.getTelefone());
        }
        // An empty or null set skips the whole block, so neither socios nor sociosStringify is
        // touched and both stay null.
        Set<ClienteLigSocio> sociosLig = entity.getSociosLig();
        if (EmptyUtil.isNotEmpty(sociosLig)) {
            // Partners are appended in the set's iteration order, which then fixes their order in
            // both socios and sociosStringify.
            for (ClienteLigSocio l : sociosLig) {
                ClienteSocio socio = l.getSocio();
                // A link without a partner is skipped silently; only the partner entity's own
                // toProtheusDTO builds the element.
                if (socio != null) {
                    ClienteSocioProtheusDTO dto = socio.toProtheusDTO();
                    // The link's qualification name overrides whatever qualification the partner
                    // DTO carried; a link with no qualification gives "" rather than null.
                    String qualificacao = l.getQualificacao() == null ? "" : ajustarStringBranco(l.getQualificacao().getNome());
                    dto.setQualificacao(qualificacao);
                    // Goes through addSocio so the list is created on the first real partner; a
                    // set holding only null partners leaves socios null.
                    addSocio(dto);
                }
            }
            // Serialised once, after the loop, from the list as it stands; later list changes are
            // not reflected.
            this.sociosStringify = JsonUtil.collectionToStringify(socios);
        }
        // Mapped last and independently of the partner block, so a customer without partners still
        // carries its image.
        this.imagem = entity.getImagem() == null ? null : entity.getImagem().toProtheusDTO();
    }

    /**
     * Appends one partner DTO to socios, creating the list when needed. A null argument is
     * ignored, and sociosStringify is not refreshed here.
     */
    public void addSocio(final ClienteSocioProtheusDTO socio) {
        if (socio == null) return;
        // isEmpty covers both null and an empty list. An empty list set through setSocios is
        // therefore replaced by a new one, and the caller's list object no longer sees additions.
        if (EmptyUtil.isEmpty(this.socios)) {
            this.socios = new ArrayList<>(1);
        }
        // Starting capacity is 1, but ArrayList grows as needed, so any number of partners can be
        // added.
        this.socios.add(socio);
    }

    /**
     * The accessors below read and write single fields with no checks or conversion. Values set
     * through them bypass every normalisation the entity constructor applies, so callers must
     * supply text already in the external format.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdPlataforma() {
        return idPlataforma;
    }

    public void setIdPlataforma(Integer idPlataforma) {
        this.idPlataforma = idPlataforma;
    }

    public String getLoja() {
        return loja;
    }

    public void setLoja(String loja) {
        this.loja = loja;
    }

    public Character getTipo() {
        return tipo;
    }

    public void setTipo(Character tipo) {
        this.tipo = tipo;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getPessoa() {
        return pessoa;
    }

    public void setPessoa(String pessoa) {
        this.pessoa = pessoa;
    }

    public String getPrazoMedio() {
        return prazoMedio;
    }

    public void setPrazoMedio(String prazoMedio) {
        this.prazoMedio = prazoMedio;
    }

    /**
     * Returns whichever document the constructor chose, CPF or CNPJ, with no marker of which;
     * pessoa tells them apart.
     */
    public String getCadastroGeralContribuintes() {
        return cadastroGeralContribuintes;
    }

    public void setCadastroGeralContribuintes(String cadastroGeralContribuintes) {
        this.cadastroGeralContribuintes = cadastroGeralContribuintes;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getCnae() {
        return cnae;
    }

    public void setCnae(String cnae) {
        this.cnae = cnae;
    }

    public String getSuframa() {
        return suframa;
    }

    public void setSuframa(String suframa) {
        this.suframa = suframa;
    }

    public String getDescontoWeb() {
        return descontoWeb;
    }

    public void setDescontoWeb(String descontoWeb) {
        this.descontoWeb = descontoWeb;
    }

    public String getSegmentoCodigo() {
        return segmentoCodigo;
    }

    public void setSegmentoCodigo(String segmentoCodigo) {
        this.segmentoCodigo = segmentoCodigo;
    }

    public String getRegional() {
        return regional;
    }

    public void setRegional(String regional) {
        this.regional = regional;
    }

    public String getRegimeEspecial() {
        return regimeEspecial;
    }

    public void setRegimeEspecial(String regimeEspecial) {
        this.regimeEspecial = regimeEspecial;
    }

    public String getBloqueioFiscal() {
        return bloqueioFiscal;
    }

    public void setBloqueioFiscal(String bloqueioFiscal) {
        this.bloqueioFiscal = bloqueioFiscal;
    }

    public String getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(String tipoFrete) {
        this.tipoFrete = tipoFrete;
    }

    public String getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(String tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * When filled from an entity this is "4" or the toBooleanString result; from JSON it is
     * whatever the payload held.
     */
    public String getMsblql() {
        return msblql;
    }

    public void setMsblql(String msblql) {
        this.msblql = msblql;
    }

    public String getAgendamento() {
        return agendamento;
    }

    public void setAgendamento(String agendamento) {
        this.agendamento = agendamento;
    }

    public String getHoraInicial() {
        return horaInicial;
    }

    public void setHoraInicial(String horaInicial) {
        this.horaInicial = horaInicial;
    }

    public String getHoraFinal() {
        return horaFinal;
    }

    public void setHoraFinal(String horaFinal) {
        this.horaFinal = horaFinal;
    }

    public String getDiasDaSemana() {
        return diasDaSemana;
    }

    public void setDiasDaSemana(String diasDaSemana) {
        this.diasDaSemana = diasDaSemana;
    }

    public String getPaletizado() {
        return paletizado;
    }

    public void setPaletizado(String paletizado) {
        this.paletizado = paletizado;
    }

    public String getCaixaFechada() {
        return caixaFechada;
    }

    public void setCaixaFechada(String caixaFechada) {
        this.caixaFechada = caixaFechada;
    }

    public String getVendaOrdem() {
        return vendaOrdem;
    }

    public void setVendaOrdem(String vendaOrdem) {
        this.vendaOrdem = vendaOrdem;
    }

    public String getValorMinimoFrete() {
        return valorMinimoFrete;
    }

    public void setValorMinimoFrete(String valorMinimoFrete) {
        this.valorMinimoFrete = valorMinimoFrete;
    }

    public String getValorMinimoVenda() {
        return valorMinimoVenda;
    }

    public void setValorMinimoVenda(String valorMinimoVenda) {
        this.valorMinimoVenda = valorMinimoVenda;
    }

    public String getTransportadoraCodigo() {
        return transportadoraCodigo;
    }

    public void setTransportadoraCodigo(String transportadoraCodigo) {
        this.transportadoraCodigo = transportadoraCodigo;
    }

    public String getTransportadoraTrocaCodigo() {
        return transportadoraTrocaCodigo;
    }

    public void setTransportadoraTrocaCodigo(String transportadoraTrocaCodigo) {
        this.transportadoraTrocaCodigo = transportadoraTrocaCodigo;
    }

    public String getGrupoTributarioCodigo() {
        return grupoTributarioCodigo;
    }

    public void setGrupoTributarioCodigo(String grupoTributarioCodigo) {
        this.grupoTributarioCodigo = grupoTributarioCodigo;
    }

    /**
     * A blank ' ' from the constructor means a tax group with no tipo, while null means no tax
     * group at all.
     */
    public Character getGrupoTributarioTipo() {
        return grupoTributarioTipo;
    }

    public void setGrupoTributarioTipo(Character grupoTributarioTipo) {
        this.grupoTributarioTipo = grupoTributarioTipo;
    }

    public String getRepresentanteCodigo() {
        return representanteCodigo;
    }

    public void setRepresentanteCodigo(String representanteCodigo) {
        this.representanteCodigo = representanteCodigo;
    }

    public String getRepresentante2Codigo() {
        return representante2Codigo;
    }

    public void setRepresentante2Codigo(String representante2Codigo) {
        this.representante2Codigo = representante2Codigo;
    }

    public String getRepresentante3Codigo() {
        return representante3Codigo;
    }

    public void setRepresentante3Codigo(String representante3Codigo) {
        this.representante3Codigo = representante3Codigo;
    }

    public String getRepresentante4Codigo() {
        return representante4Codigo;
    }

    public void setRepresentante4Codigo(String representante4Codigo) {
        this.representante4Codigo = representante4Codigo;
    }

    public String getRepresentante5Codigo() {
        return representante5Codigo;
    }

    public void setRepresentante5Codigo(String representante5Codigo) {
        this.representante5Codigo = representante5Codigo;
    }

    public String getUsuarioCodigo() {
        return usuarioCodigo;
    }

    public void setUsuarioCodigo(String usuarioCodigo) {
        this.usuarioCodigo = usuarioCodigo;
    }

    public Integer getUsuarioRecno() {
        return usuarioRecno;
    }

    public void setUsuarioRecno(Integer usuarioRecno) {
        this.usuarioRecno = usuarioRecno;
    }

    public String getGrupoClienteCodigo() {
        return grupoClienteCodigo;
    }

    public void setGrupoClienteCodigo(String grupoClienteCodigo) {
        this.grupoClienteCodigo = grupoClienteCodigo;
    }

    public String getTabelaPrecoCodigo() {
        return tabelaPrecoCodigo;
    }

    public void setTabelaPrecoCodigo(String tabelaPrecoCodigo) {
        this.tabelaPrecoCodigo = tabelaPrecoCodigo;
    }

    public String getCondicaoPagamentoCodigo() {
        return condicaoPagamentoCodigo;
    }

    public void setCondicaoPagamentoCodigo(String condicaoPagamentoCodigo) {
        this.condicaoPagamentoCodigo = condicaoPagamentoCodigo;
    }

    public String getCondicaoPagamentoEspecialCodigo() {
        return condicaoPagamentoEspecialCodigo;
    }

    public void setCondicaoPagamentoEspecialCodigo(String condicaoPagamentoEspecialCodigo) {
        this.condicaoPagamentoEspecialCodigo = condicaoPagamentoEspecialCodigo;
    }

    public String getEnderecoPrincipalLogradouro() {
        return enderecoPrincipalLogradouro;
    }

    public void setEnderecoPrincipalLogradouro(String enderecoPrincipalLogradouro) {
        this.enderecoPrincipalLogradouro = enderecoPrincipalLogradouro;
    }

    public String getEnderecoPrincipalSiglaEstado() {
        return enderecoPrincipalSiglaEstado;
    }

    public void setEnderecoPrincipalSiglaEstado(String enderecoPrincipalSiglaEstado) {
        this.enderecoPrincipalSiglaEstado = enderecoPrincipalSiglaEstado;
    }

    public String getEnderecoPrincipalNomeMunicipio() {
        return enderecoPrincipalNomeMunicipio;
    }

    public void setEnderecoPrincipalNomeMunicipio(String enderecoPrincipalNomeMunicipio) {
        this.enderecoPrincipalNomeMunicipio = enderecoPrincipalNomeMunicipio;
    }

    /**
     * Holds the shortened municipality id text, two characters shorter than the full id, as built
     * in the constructor.
     */
    public String getEnderecoPrincipalCodigoMunicipio() {
        return enderecoPrincipalCodigoMunicipio;
    }

    public void setEnderecoPrincipalCodigoMunicipio(String enderecoPrincipalCodigoMunicipio) {
        this.enderecoPrincipalCodigoMunicipio = enderecoPrincipalCodigoMunicipio;
    }

    public String getEnderecoPrincipalBairro() {
        return enderecoPrincipalBairro;
    }

    public void setEnderecoPrincipalBairro(String enderecoPrincipalBairro) {
        this.enderecoPrincipalBairro = enderecoPrincipalBairro;
    }

    public String getEnderecoPrincipalCep() {
        return enderecoPrincipalCep;
    }

    /**
     * Replacing the CEP here leaves enderecoPrincipalCepNumero holding the value derived from the
     * old CEP.
     */
    public void setEnderecoPrincipalCep(String enderecoPrincipalCep) {
        this.enderecoPrincipalCep = enderecoPrincipalCep;
    }

    public String getEnderecoPrincipalComplemento() {
        return enderecoPrincipalComplemento;
    }

    public void setEnderecoPrincipalComplemento(String enderecoPrincipalComplemento) {
        this.enderecoPrincipalComplemento = enderecoPrincipalComplemento;
    }

    /**
     * Read-only in effect for entity data: only the constructor derives it, and the setter below
     * stores any text as given.
     */
    public String getEnderecoPrincipalCepNumero() {
        return enderecoPrincipalCepNumero;
    }

    public void setEnderecoPrincipalCepNumero(String enderecoPrincipalCepNumero) {
        this.enderecoPrincipalCepNumero = enderecoPrincipalCepNumero;
    }

    public String getEnderecoCobrancaLogradouro() {
        return enderecoCobrancaLogradouro;
    }

    public void setEnderecoCobrancaLogradouro(String enderecoCobrancaLogradouro) {
        this.enderecoCobrancaLogradouro = enderecoCobrancaLogradouro;
    }

    public String getEnderecoCobrancaSiglaEstado() {
        return enderecoCobrancaSiglaEstado;
    }

    public void setEnderecoCobrancaSiglaEstado(String enderecoCobrancaSiglaEstado) {
        this.enderecoCobrancaSiglaEstado = enderecoCobrancaSiglaEstado;
    }

    public String getEnderecoCobrancaNomeMunicipio() {
        return enderecoCobrancaNomeMunicipio;
    }

    public void setEnderecoCobrancaNomeMunicipio(String enderecoCobrancaNomeMunicipio) {
        this.enderecoCobrancaNomeMunicipio = enderecoCobrancaNomeMunicipio;
    }

    public String getEnderecoCobrancaBairro() {
        return enderecoCobrancaBairro;
    }

    public void setEnderecoCobrancaBairro(String enderecoCobrancaBairro) {
        this.enderecoCobrancaBairro = enderecoCobrancaBairro;
    }

    public String getEnderecoCobrancaCep() {
        return enderecoCobrancaCep;
    }

    public void setEnderecoCobrancaCep(String enderecoCobrancaCep) {
        this.enderecoCobrancaCep = enderecoCobrancaCep;
    }

    public String getEnderecoEntregaLogradouro() {
        return enderecoEntregaLogradouro;
    }

    public void setEnderecoEntregaLogradouro(String enderecoEntregaLogradouro) {
        this.enderecoEntregaLogradouro = enderecoEntregaLogradouro;
    }

    public String getEnderecoEntregaBairro() {
        return enderecoEntregaBairro;
    }

    public void setEnderecoEntregaBairro(String enderecoEntregaBairro) {
        this.enderecoEntregaBairro = enderecoEntregaBairro;
    }

    public String getEnderecoEntregaCep() {
        return enderecoEntregaCep;
    }

    public void setEnderecoEntregaCep(String enderecoEntregaCep) {
        this.enderecoEntregaCep = enderecoEntregaCep;
    }

    public String getEnderecoEntregaSiglaEstado() {
        return enderecoEntregaSiglaEstado;
    }

    public void setEnderecoEntregaSiglaEstado(String enderecoEntregaSiglaEstado) {
        this.enderecoEntregaSiglaEstado = enderecoEntregaSiglaEstado;
    }

    public String getEnderecoEntregaNomeMunicipio() {
        return enderecoEntregaNomeMunicipio;
    }

    public void setEnderecoEntregaNomeMunicipio(String enderecoEntregaNomeMunicipio) {
        this.enderecoEntregaNomeMunicipio = enderecoEntregaNomeMunicipio;
    }

    public String getContatoPrincipalNome() {
        return contatoPrincipalNome;
    }

    public void setContatoPrincipalNome(String contatoPrincipalNome) {
        this.contatoPrincipalNome = contatoPrincipalNome;
    }

    public String getContatoPrincipalDdd() {
        return contatoPrincipalDdd;
    }

    public void setContatoPrincipalDdd(String contatoPrincipalDdd) {
        this.contatoPrincipalDdd = contatoPrincipalDdd;
    }

    public String getContatoPrincipalTelefone() {
        return contatoPrincipalTelefone;
    }

    public void setContatoPrincipalTelefone(String contatoPrincipalTelefone) {
        this.contatoPrincipalTelefone = contatoPrincipalTelefone;
    }

    public String getContatoPrincipalCelular() {
        return contatoPrincipalCelular;
    }

    public void setContatoPrincipalCelular(String contatoPrincipalCelular) {
        this.contatoPrincipalCelular = contatoPrincipalCelular;
    }

    public String getContatoPrincipalEmail() {
        return contatoPrincipalEmail;
    }

    public void setContatoPrincipalEmail(String contatoPrincipalEmail) {
        this.contatoPrincipalEmail = contatoPrincipalEmail;
    }

    public String getContatoComplementarEmail() {
        return contatoComplementarEmail;
    }

    public void setContatoComplementarEmail(String contatoComplementarEmail) {
        this.contatoComplementarEmail = contatoComplementarEmail;
    }

    public String getContatoTrocaEmail() {
        return contatoTrocaEmail;
    }

    public void setContatoTrocaEmail(String contatoTrocaEmail) {
        this.contatoTrocaEmail = contatoTrocaEmail;
    }

    public String getContatoFinanceiroEmail() {
        return contatoFinanceiroEmail;
    }

    public void setContatoFinanceiroEmail(String contatoFinanceiroEmail) {
        this.contatoFinanceiroEmail = contatoFinanceiroEmail;
    }

    public String getContatoFinanceiroTelefone() {
        return contatoFinanceiroTelefone;
    }

    public void setContatoFinanceiroTelefone(String contatoFinanceiroTelefone) {
        this.contatoFinanceiroTelefone = contatoFinanceiroTelefone;
    }

    public String getOptanteSimplesNacional() {
        return optanteSimplesNacional;
    }

    public void setOptanteSimplesNacional(String optanteSimplesNacional) {
        this.optanteSimplesNacional = optanteSimplesNacional;
    }

    public String getNaturezaJuridica() {
        return naturezaJuridica;
    }

    public void setNaturezaJuridica(String naturezaJuridica) {
        this.naturezaJuridica = naturezaJuridica;
    }

    public String getNaturezaJuridicaDescricao() {
        return naturezaJuridicaDescricao;
    }

    public void setNaturezaJuridicaDescricao(String naturezaJuridicaDescricao) {
        this.naturezaJuridicaDescricao = naturezaJuridicaDescricao;
    }

    public String getSituacaoCadastral() {
        return situacaoCadastral;
    }

    public void setSituacaoCadastral(String situacaoCadastral) {
        this.situacaoCadastral = situacaoCadastral;
    }

    public String getSituacaoCadastralData() {
        return situacaoCadastralData;
    }

    public void setSituacaoCadastralData(String situacaoCadastralData) {
        this.situacaoCadastralData = situacaoCadastralData;
    }

    public String getPorte() {
        return porte;
    }

    public void setPorte(String porte) {
        this.porte = porte;
    }

    public String getCapitalSocial() {
        return capitalSocial;
    }

    public void setCapitalSocial(String capitalSocial) {
        this.capitalSocial = capitalSocial;
    }

    public String getTipoIncentivo() {
        return tipoIncentivo;
    }

    public void setTipoIncentivo(String tipoIncentivo) {
        this.tipoIncentivo = tipoIncentivo;
    }

    public String getAliquotaComissao() {
        return aliquotaComissao;
    }

    public void setAliquotaComissao(String aliquotaComissao) {
        this.aliquotaComissao = aliquotaComissao;
    }

    public String getAcrescimoContratualPorcentagem() {
        return acrescimoContratualPorcentagem;
    }

    public void setAcrescimoContratualPorcentagem(String acrescimoContratualPorcentagem) {
        this.acrescimoContratualPorcentagem = acrescimoContratualPorcentagem;
    }

    public String getContribuinte() {
        return contribuinte;
    }

    public void setContribuinte(String contribuinte) {
        this.contribuinte = contribuinte;
    }

    public String getDataAbertura() {
        return dataAbertura;
    }

    public void setDataAbertura(String dataAbertura) {
        this.dataAbertura = dataAbertura;
    }

    public String getCifFreteFree() {
        return cifFreteFree;
    }

    public void setCifFreteFree(String cifFreteFree) {
        this.cifFreteFree = cifFreteFree;
    }

    public String getAtendimento360() {
        return atendimento360;
    }

    public void setAtendimento360(String atendimento360) {
        this.atendimento360 = atendimento360;
    }

    public String getProdutoOne() {
        return produtoOne;
    }

    public void setProdutoOne(String produtoOne) {
        this.produtoOne = produtoOne;
    }

    public String getDescontoFinanceiroPorcentagem() {
        return descontoFinanceiroPorcentagem;
    }

    public void setDescontoFinanceiroPorcentagem(String descontoFinanceiroPorcentagem) {
        this.descontoFinanceiroPorcentagem = descontoFinanceiroPorcentagem;
    }

    public String getDescricaoAjusteEdicao() {
        return descricaoAjusteEdicao;
    }

    public void setDescricaoAjusteEdicao(String descricaoAjusteEdicao) {
        this.descricaoAjusteEdicao = descricaoAjusteEdicao;
    }

    public String getDevolucaoEspecial() {
        return devolucaoEspecial;
    }

    public void setDevolucaoEspecial(String devolucaoEspecial) {
        this.devolucaoEspecial = devolucaoEspecial;
    }

    public String getNumeroCodigoBanco() {
        return numeroCodigoBanco;
    }

    public void setNumeroCodigoBanco(String numeroCodigoBanco) {
        this.numeroCodigoBanco = numeroCodigoBanco;
    }

    public String getNomeReduzidoBanco() {
        return nomeReduzidoBanco;
    }

    public void setNomeReduzidoBanco(String nomeReduzidoBanco) {
        this.nomeReduzidoBanco = nomeReduzidoBanco;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    /**
     * The check digits are Character, so a blank is ' ' and absence is null; the two mean
     * different things.
     */
    public Character getAgenciaDv() {
        return agenciaDv;
    }

    public void setAgenciaDv(Character agenciaDv) {
        this.agenciaDv = agenciaDv;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public Character getContaDV() {
        return contaDV;
    }

    public void setContaDV(Character contaDV) {
        this.contaDV = contaDV;
    }

    public String getPixChave() {
        return pixChave;
    }

    public void setPixChave(String pixChave) {
        this.pixChave = pixChave;
    }

    public String getPixAceite() {
        return pixAceite;
    }

    public void setPixAceite(String pixAceite) {
        this.pixAceite = pixAceite;
    }

    public String getIgnoraMinimoTroca() {
        return ignoraMinimoTroca;
    }

    public void setIgnoraMinimoTroca(String ignoraMinimoTroca) {
        this.ignoraMinimoTroca = ignoraMinimoTroca;
    }

    public String getIdPessoaMovidesk() {
        return idPessoaMovidesk;
    }

    public void setIdPessoaMovidesk(String idPessoaMovidesk) {
        this.idPessoaMovidesk = idPessoaMovidesk;
    }

    public String getVendaPessoaFisica() {
        return vendaPessoaFisica;
    }

    public void setVendaPessoaFisica(String vendaPessoaFisica) {
        this.vendaPessoaFisica = vendaPessoaFisica;
    }

    /**
     * Null for every DTO built from an entity; only JSON input or setUsuario fills it.
     */
    public UsuarioProtheusDTO getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioProtheusDTO usuario) {
        this.usuario = usuario;
    }

    public TransportadoraProtheusDTO getTransportadora() {
        return transportadora;
    }

    public void setTransportadora(TransportadoraProtheusDTO transportadora) {
        this.transportadora = transportadora;
    }

    public CondicaoPagamentoProtheusDto getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(CondicaoPagamentoProtheusDto condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public ArquivoProtheusDto getImagem() {
        return imagem;
    }

    public void setImagem(ArquivoProtheusDto imagem) {
        this.imagem = imagem;
    }

    /**
     * Typed as Object although the field and setter use String, so callers needing String methods
     * must cast the result.
     */
    public Object getSociosStringify() {
        return sociosStringify;
    }

    /**
     * Stores the text as given without parsing it into socios, so the two partner fields can
     * disagree after this call.
     */
    public void setSociosStringify(String sociosStringify) {
        this.sociosStringify = sociosStringify;
    }

    /**
     * Returns the list itself, not a copy; changes made through it affect this DTO and are not
     * mirrored into sociosStringify.
     */
    public List<ClienteSocioProtheusDTO> getSocios() {
        return socios;
    }

    /**
     * Keeps the caller's list reference; a later addSocio appends to it unless it is empty, in
     * which case addSocio swaps in a new list.
     */
    public void setSocios(List<ClienteSocioProtheusDTO> socios) {
        this.socios = socios;
    }

    /**
     * Identity is the pair (id, idPlataforma) only. Two DTOs with the same pair are equal whatever
     * their other fields, and two DTOs with both ids null are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses a pattern-matching instanceof, which needs Java 16 or later; the class is final, so
        // no subclass can break symmetry.
        if (!(o instanceof ClienteProtheusDTO that)) return false;
        // Objects.equals treats two nulls as equal, so an unsaved DTO matches any other unsaved
        // one.
        return Objects.equals(id, that.id) && Objects.equals(idPlataforma, that.idPlataforma);
    }

    /**
     * Hashes the same two ids equals compares, keeping the equals/hashCode contract. Changing
     * either id with a setter while the DTO sits in a hash set or map makes it unreachable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, idPlataforma);
    }

    /**
     * Built by hand, so each new field has to be added here explicitly. grupoTributarioCodigo,
     * grupoTributarioTipo, descontoFinanceiroPorcentagem and enderecoPrincipalCepNumero are not
     * printed. The partner text appears under the label "sociosStringfly", and nested DTOs print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "ClienteProtheusDTO{" +
                "id=" + id +
                ", idPlataforma=" + idPlataforma +
                ", loja='" + loja + '\'' +
                ", tipo='" + tipo + '\'' +
                ", codigo='" + codigo + '\'' +
                ", nome='" + nome + '\'' +
                ", razaoSocial='" + razaoSocial + '\'' +
                ", pessoa='" + pessoa + '\'' +
                ", prazoMedio='" + prazoMedio + '\'' +
                ", cadastroGeralContribuintes='" + cadastroGeralContribuintes + '\'' +
                ", inscricaoEstadual='" + inscricaoEstadual + '\'' +
                ", cnae='" + cnae + '\'' +
                ", suframa='" + suframa + '\'' +
                ", descontoWeb='" + descontoWeb + '\'' +
                ", segmentoCodigo='" + segmentoCodigo + '\'' +
                ", regional='" + regional + '\'' +
                ", regimeEspecial='" + regimeEspecial + '\'' +
                ", bloqueioFiscal='" + bloqueioFiscal + '\'' +
                ", tipoFrete='" + tipoFrete + '\'' +
                ", tipoPessoa='" + tipoPessoa + '\'' +
                ", observacao='" + observacao + '\'' +
                ", msblql='" + msblql + '\'' +
                ", agendamento='" + agendamento + '\'' +
                ", horaInicial='" + horaInicial + '\'' +
                ", horaFinal='" + horaFinal + '\'' +
                ", diasDaSemana='" + diasDaSemana + '\'' +
                ", paletizado='" + paletizado + '\'' +
                ", caixaFechada='" + caixaFechada + '\'' +
                ", vendaOrdem='" + vendaOrdem + '\'' +
                ", valorMinimoFrete='" + valorMinimoFrete + '\'' +
                ", valorMinimoVenda='" + valorMinimoVenda + '\'' +
                ", transportadoraCodigo='" + transportadoraCodigo + '\'' +
                ", transportadoraTrocaCodigo='" + transportadoraTrocaCodigo + '\'' +
                ", representanteCodigo='" + representanteCodigo + '\'' +
                ", representante2Codigo='" + representante2Codigo + '\'' +
                ", representante3Codigo='" + representante3Codigo + '\'' +
                ", representante4Codigo='" + representante4Codigo + '\'' +
                ", representante5Codigo='" + representante5Codigo + '\'' +
                ", usuarioCodigo='" + usuarioCodigo + '\'' +
                ", usuarioRecno=" + usuarioRecno +
                ", grupoClienteCodigo='" + grupoClienteCodigo + '\'' +
                ", tabelaPrecoCodigo='" + tabelaPrecoCodigo + '\'' +
                ", condicaoPagamentoCodigo='" + condicaoPagamentoCodigo + '\'' +
                ", condicaoPagamentoEspecialCodigo='" + condicaoPagamentoEspecialCodigo + '\'' +
                ", enderecoPrincipalLogradouro='" + enderecoPrincipalLogradouro + '\'' +
                ", enderecoPrincipalSiglaEstado='" + enderecoPrincipalSiglaEstado + '\'' +
                ", enderecoPrincipalNomeMunicipio='" + enderecoPrincipalNomeMunicipio + '\'' +
                ", enderecoPrincipalCodigoMunicipio='" + enderecoPrincipalCodigoMunicipio + '\'' +
                ", enderecoPrincipalBairro='" + enderecoPrincipalBairro + '\'' +
                ", enderecoPrincipalCep='" + enderecoPrincipalCep + '\'' +
                ", enderecoPrincipalComplemento='" + enderecoPrincipalComplemento + '\'' +
                ", enderecoCobrancaLogradouro='" + enderecoCobrancaLogradouro + '\'' +
                ", enderecoCobrancaSiglaEstado='" + enderecoCobrancaSiglaEstado + '\'' +
                ", enderecoCobrancaNomeMunicipio='" + enderecoCobrancaNomeMunicipio + '\'' +
                ", enderecoCobrancaBairro='" + enderecoCobrancaBairro + '\'' +
                ", enderecoCobrancaCep='" + enderecoCobrancaCep + '\'' +
                ", enderecoEntregaLogradouro='" + enderecoEntregaLogradouro + '\'' +
                ", enderecoEntregaBairro='" + enderecoEntregaBairro + '\'' +
                ", enderecoEntregaCep='" + enderecoEntregaCep + '\'' +
                ", enderecoEntregaSiglaEstado='" + enderecoEntregaSiglaEstado + '\'' +
                ", enderecoEntregaNomeMunicipio='" + enderecoEntregaNomeMunicipio + '\'' +
                ", contatoPrincipalNome='" + contatoPrincipalNome + '\'' +
                ", contatoPrincipalDdd='" + contatoPrincipalDdd + '\'' +
                ", contatoPrincipalTelefone='" + contatoPrincipalTelefone + '\'' +
                ", contatoPrincipalCelular='" + contatoPrincipalCelular + '\'' +
                ", contatoPrincipalEmail='" + contatoPrincipalEmail + '\'' +
                ", contatoComplementarEmail='" + contatoComplementarEmail + '\'' +
                ", contatoTrocaEmail='" + contatoTrocaEmail + '\'' +
                ", contatoFinanceiroEmail='" + contatoFinanceiroEmail + '\'' +
                ", contatoFinanceiroTelefone='" + contatoFinanceiroTelefone + '\'' +
                ", optanteSimplesNacional='" + optanteSimplesNacional + '\'' +
                ", naturezaJuridica='" + naturezaJuridica + '\'' +
                ", naturezaJuridicaDescricao='" + naturezaJuridicaDescricao + '\'' +
                ", situacaoCadastral='" + situacaoCadastral + '\'' +
                ", situacaoCadastralData='" + situacaoCadastralData + '\'' +
                ", porte='" + porte + '\'' +
                ", capitalSocial='" + capitalSocial + '\'' +
                ", tipoIncentivo='" + tipoIncentivo + '\'' +
                ", aliquotaComissao='" + aliquotaComissao + '\'' +
                ", acrescimoContratualPorcentagem='" + acrescimoContratualPorcentagem + '\'' +
                ", contribuinte='" + contribuinte + '\'' +
                ", dataAbertura='" + dataAbertura + '\'' +
                ", cifFreteFree='" + cifFreteFree + '\'' +
                ", atendimento360='" + atendimento360 + '\'' +
                ", produtoOne='" + produtoOne + '\'' +
                ", descricaoAjusteEdicao='" + descricaoAjusteEdicao + '\'' +
                ", devolucaoEspecial='" + devolucaoEspecial + '\'' +
                ", numeroCodigoBanco='" + numeroCodigoBanco + '\'' +
                ", nomeReduzidoBanco='" + nomeReduzidoBanco + '\'' +
                ", agencia='" + agencia + '\'' +
                ", agenciaDv=" + agenciaDv +
                ", conta='" + conta + '\'' +
                ", contaDV=" + contaDV +
                ", pixChave='" + pixChave + '\'' +
                ", pixAceite='" + pixAceite + '\'' +
                ", ignoraMinimoTroca='" + ignoraMinimoTroca + '\'' +
                ", idPessoaMovidesk='" + idPessoaMovidesk + '\'' +
                ", vendaPessoaFisica='" + vendaPessoaFisica + '\'' +
                ", transportadora=" + transportadora +
                ", condicaoPagamento=" + condicaoPagamento +
                ", usuario=" + usuario +
                ", imagem=" + imagem +
                ", sociosStringfly=" + sociosStringify +
                ", socios=" + socios +
                '}';
    }

    /**
     * The reverse mapping is done entirely by the Cliente constructor that takes this DTO; this
     * method only delegates, and each call returns a new entity.
     */
    public Cliente toEntity() {
        return new Cliente(this);
    }

}
