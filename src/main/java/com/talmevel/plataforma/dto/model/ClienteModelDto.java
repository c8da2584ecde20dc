/*
 * Carries a customer between the Cliente entity and JSON or Java serialization as an immutable
 * record. The entity constructor copies every scalar straight from its getter and turns each
 * related entity into its own model DTO through toModelDTO, leaving a missing relation as null.
 * toEntity goes the other way by handing the whole record to a Cliente constructor. The one
 * formatting rule here is the ddMMyyyy pattern on dataNascimentoFisica, declared on both the
 * component and its explicit accessor; the other dates carry no format annotation in this record.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.dto.lite.EnderecoModelLiteDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteBloqueioFiscalType;
import com.talmevel.plataforma.entity.type.ClienteFaseCadastroType;
import com.talmevel.plataforma.entity.type.ClientePorteType;
import com.talmevel.plataforma.entity.type.ClienteSituacaoCadastralType;
import com.talmevel.plataforma.entity.type.ClienteTipoPessoaType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON properties are skipped rather than failing deserialization, so a payload can carry
 * extra fields. Component order is the contract for the canonical constructor. The entity
 * constructor passes its arguments by position, so adding, removing or reordering a component
 * means changing that argument list in step. Neighbouring components of the same type, such as the
 * Boolean flags, the BigDecimal amounts or the five RepresentanteModelDto slots, would silently
 * swap values instead of failing to compile. Java serialization of an instance also needs each
 * non-null nested DTO to be Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteModelDto (
    Integer id,
    String loja,
    ClienteFaseCadastroType faseCadastro,
    ClienteType tipo,
    SolicitacaoStatusType statusSolicitacao,
    String codigo_SA1010,
    String nomeFantasia,
    String razaoSocial,
    PessoaType pessoa,
    ClienteTipoPessoaType tipoPessoa,
    FreteType tipoFrete,
    String cnpj,
    String cpf,
    String inscricaoEstadual,
    String cnae,
    String suframa,
    String tipoIncentivo,
    ClienteSituacaoCadastralType situacaoCadastral,
    java.time.LocalDate situacaoCadastralData,
    String situacaoCadastralMotivo,
    String situacaoCadastralPessoaFisica,
    ClientePorteType porte,
    ClienteBloqueioFiscalType bloqueioFiscal,
    AjusteMargemType tipoAjusteMargem,
    String observacao,
    String naturezaJuridicaCodigo,
    String naturezaJuridicaDescricao,
    BigDecimal descontoFinanceiroPorcentagem,
    BigDecimal capitalSocial,
    BigDecimal aliquotaComissao,
    BigDecimal acrescimoContratualPorcentagem,
    BigDecimal ajusteMargem,
    BigDecimal valorMinimoFrete,
    BigDecimal valorMinimoVenda,
    Integer descontoWeb,
    Boolean regimeEspecial,
    Boolean contribuinte,
    Boolean optanteSimplesNacional,
    java.time.LocalDate dataAbertura,
    @JsonFormat(pattern = "ddMMyyyy") java.time.LocalDate dataNascimentoFisica,
    java.time.LocalDate dataInscricaoFisica,
    Boolean bloqueado,
    Integer id_SA1010,

    Boolean syncDocumentoReceitaFederal,
    Boolean syncSimplesNacional,
    Integer tentativasSimplesNacional,
    Boolean syncInscricaoEstadual,
    Integer tentativasInscricaoEstadual,
    Boolean syncSuframa,
    Integer tentativasSuframa,
    Integer prazoMedio,
    java.time.LocalDate dataVerificacaoTitulosVencidos,
    Boolean titulosVencidosExistentes,
    Boolean syncTotvs,
    Integer tentativasTotvs,
    Boolean syncMovidesk,
    String idPessoaMovidesk,
    Boolean deletar,
    Boolean cifFreteFree,
    Boolean atendimento360,
    Boolean agendamentoEntrega,
    String horaInicialEntrega,
    String horaFinalEntrega,
    String diasDaSemanaEntrega,
    Boolean paletizado,
    Boolean caixaFechada,
    Boolean vendaOrdem,
    Boolean produtoOne,
    Boolean edicaoSolicitada,
    Boolean devolucaoEspecial,
    String descricaoAjusteEdicao,
    Boolean ignoraMinimoTroca,
    Boolean vendaPessoaFisica,
    Boolean temDicionarioMedidas,
    Boolean gerencial,
    Boolean showroom,
    Boolean notaTroca,
    Boolean margemLiberada,
    Boolean trocaPorTituloFinanceiro,
    Boolean tituloEmAberto,
    BigDecimal valorMinimoTroca,
    String conPriEmail,
    String ufSiglaEndPriId,
    Integer ufEndPriId,
    UsuarioModelDTO usuario,
    TabelaPrecoModelDTO tabelaPreco,
    RepresentanteModelDto representante,
    RepresentanteModelDto representante2,
    RepresentanteModelDto representante3,
    RepresentanteModelDto representante4,
    RepresentanteModelDto representante5,
    DadosBancariosModelDto dadosBancarios,
    ClienteGrupoModelDto grupo,
    ClienteGrupoTributarioModelDTO grupoTributario,
    TransportadoraModelDto transportadora,
    TransportadoraModelDto transportadoraTroca,
    CondicaoPagamentoModelDto condicaoPagamento,
    CondicaoPagamentoModelDto condicaoPagamentoEspecial,
    CondicaoPagamentoModelDto condicaoPagamentoUltimaVenda,
    ContatoModelDto contatoPrincipal,
    ContatoModelDto contatoTroca,
    ContatoModelDto contatoComplementar,
    ContatoModelDto contatoFinanceiro,
    EnderecoModelLiteDto enderecoPrincipal,
    EnderecoModelLiteDto enderecoCobranca,
    EnderecoModelLiteDto enderecoTroca,
    EnderecoModelLiteDto enderecoEntrega,
    ClienteSegmentoModelDto segmento,
    RegionalModelDto regional,
    ArquivoModelDto imagem
) implements Serializable {

    // Builds the DTO from a loaded entity. The JetBrains NotNull is only an annotation, so a null
    // entity fails with NullPointerException on the first getter call. Each relation getter is
    // called twice, once for the null test and once for the conversion.
    public ClienteModelDto(@NotNull final Cliente entity){
        // Arguments follow the component order exactly. Most names match their getter, but the
        // tabelaPreco component is filled from getTabelaPrecoTotvsEdi, so a search by name will
        // miss it. Each ternary keeps a missing relation, for example an entity with no
        // representante2, as a null component instead of throwing. Code that reads this DTO must
        // therefore expect null for every nested object.
        this(
            entity.getId(),
            entity.getLoja(),
            entity.getFaseCadastro(),
            entity.getTipo(),
            entity.getStatusSolicitacao(),
            entity.getCodigo_SA1010(),
            entity.getNomeFantasia(),
            entity.getRazaoSocial(),
            entity.getPessoa(),
            entity.getTipoPessoa(),
            entity.getTipoFrete(),
            entity.getCnpj(),
            entity.getCpf(),
            entity.getInscricaoEstadual(),
            entity.getCnae(),
            entity.getSuframa(),
            entity.getTipoIncentivo(),
            entity.getSituacaoCadastral(),
            entity.getSituacaoCadastralData(),
            entity.getSituacaoCadastralMotivo(),
            entity.getSituacaoCadastralPessoaFisica(),
            entity.getPorte(),
            entity.getBloqueioFiscal(),
            entity.getTipoAjusteMargem(),
            entity.getObservacao(),
            entity.getNaturezaJuridicaCodigo(),
            entity.getNaturezaJuridicaDescricao(),
            entity.getDescontoFinanceiroPorcentagem(),
            entity.getCapitalSocial(),
            entity.getAliquotaComissao(),
            entity.getAcrescimoContratualPorcentagem(),
            entity.getAjusteMargem(),
            entity.getValorMinimoFrete(),
            entity.getValorMinimoVenda(),
            entity.getDescontoWeb(),
            entity.getRegimeEspecial(),
            entity.getContribuinte(),
            entity.getOptanteSimplesNacional(),
            entity.getDataAbertura(),
            entity.getDataNascimentoFisica(),
            entity.getDataInscricaoFisica(),
            entity.getBloqueado(),
            entity.getId_SA1010(),

            entity.getSyncDocumentoReceitaFederal(),
            entity.getSyncSimplesNacional(),
            entity.getTentativasSimplesNacional(),
            entity.getSyncInscricaoEstadual(),
            entity.getTentativasInscricaoEstadual(),
            entity.getSyncSuframa(),
            entity.getTentativasSuframa(),
            entity.getPrazoMedio(),
            entity.getDataVerificacaoTitulosVencidos(),
            entity.getTitulosVencidosExistentes(),
            entity.getSyncTotvs(),
            entity.getTentativasTotvs(),
            entity.getSyncMovidesk(),
            entity.getIdPessoaMovidesk(),
            entity.getDeletar(),
            entity.getCifFreteFree(),
            entity.getAtendimento360(),
            entity.getAgendamentoEntrega(),
            entity.getHoraInicialEntrega(),
            entity.getHoraFinalEntrega(),
            entity.getDiasDaSemanaEntrega(),
            entity.getPaletizado(),
            entity.getCaixaFechada(),
            entity.getVendaOrdem(),
            entity.getProdutoOne(),
            entity.getEdicaoSolicitada(),
            entity.getDevolucaoEspecial(),
            entity.getDescricaoAjusteEdicao(),
            entity.getIgnoraMinimoTroca(),
            entity.getVendaPessoaFisica(),
            entity.getTemDicionarioMedidas(),
            entity.getGerencial(),
            entity.getShowroom(),
            entity.getNotaTroca(),
            entity.getMargemLiberada(),
            entity.getTrocaPorTituloFinanceiro(),
            entity.getTituloEmAberto(),
            entity.getValorMinimoTroca(),
            entity.getConPriEmail(),
            entity.getUfSiglaEndPriId(),
            entity.getUfEndPriId(),
            entity.getUsuario() == null ? null : entity.getUsuario().toModelDTO(),
            entity.getTabelaPrecoTotvsEdi() == null ? null : entity.getTabelaPrecoTotvsEdi().toModelDTO(),
            entity.getRepresentante() == null ? null : entity.getRepresentante().toModelDTO(),
            entity.getRepresentante2() == null ? null : entity.getRepresentante2().toModelDTO(),
            entity.getRepresentante3() == null ? null : entity.getRepresentante3().toModelDTO(),
            entity.getRepresentante4() == null ? null : entity.getRepresentante4().toModelDTO(),
            entity.getRepresentante5() == null ? null : entity.getRepresentante5().toModelDTO(),
            entity.getDadosBancarios() == null ? null : entity.getDadosBancarios().toModelDTO(),
            entity.getGrupo() == null ? null : entity.getGrupo().toModelDTO(),
            entity.getGrupoTributario() == null ? null : entity.getGrupoTributario().toModelDTO(),
            entity.getTransportadora() == null ? null : entity.getTransportadora().toModelDTO(),
            entity.getTransportadoraTroca() == null ? null : entity.getTransportadoraTroca().toModelDTO(),
            entity.getCondicaoPagamento() == null ? null : entity.getCondicaoPagamento().toModelDTO(),
            entity.getCondicaoPagamentoEspecial() == null ? null : entity.getCondicaoPagamentoEspecial().toModelDTO(),
            entity.getCondicaoPagamentoUltimaVenda() == null ? null : entity.getCondicaoPagamentoUltimaVenda().toModelDTO(),
            entity.getContatoPrincipal() == null ? null : entity.getContatoPrincipal().toModelDTO(),
            entity.getContatoTroca() == null ? null : entity.getContatoTroca().toModelDTO(),
            entity.getContatoComplementar() == null ? null : entity.getContatoComplementar().toModelDTO(),
            entity.getContatoFinanceiro() == null ? null : entity.getContatoFinanceiro().toModelDTO(),
            entity.getEnderecoPrincipal() == null ? null : entity.getEnderecoPrincipal().toModelDTO(),
            entity.getEnderecoCobranca() == null ? null : entity.getEnderecoCobranca().toModelDTO(),
            entity.getEnderecoTroca() == null ? null : entity.getEnderecoTroca().toModelDTO(),
            entity.getEnderecoEntrega() == null ? null : entity.getEnderecoEntrega().toModelDTO(),
            entity.getSegmento() == null ? null : entity.getSegmento().toModelDTO(),
            entity.getRegional() == null ? null : entity.getRegional().toModelDTO(),
            entity.getImagem() == null ? null : entity.getImagem().toModelDTO()
        );
    }

    // An explicit accessor replaces the one the record would generate, and annotations on a record
    // component are not carried onto an accessor written by hand. The JsonFormat is therefore
    // repeated here to keep this date serialized in the ddMMyyyy form; without it, output would
    // fall back to the default LocalDate form. Example: 1990-12-25 is written as 25121990. The
    // annotation on the component still reaches the constructor parameter, so incoming JSON must
    // use the same eight-digit form.
    @JsonFormat(pattern = "ddMMyyyy")
    public LocalDate dataNascimentoFisica() {
        // Returns the stored value unchanged; the annotation above affects only how it is
        // serialized.
        return this.dataNascimentoFisica;
    }

    // Each call returns a new Cliente and leaves this record untouched. All mapping from the
    // record back to entity fields is done by the Cliente constructor that takes it.
    @Contract(" -> new")
    public @NotNull Cliente toEntity(){
        return new Cliente(this);
    }

}
