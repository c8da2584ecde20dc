/*
 * Holds a flat, immutable snapshot of a client: registration phase, tax identifiers, registration
 * status, commercial terms, delivery preferences, and the sync flags and retry counters for each
 * integration. Jackson builds it through the canonical constructor. Every component is a reference
 * type, so any component missing from the JSON arrives as null, and unknown properties are ignored
 * rather than rejected. The jakarta.validation constraints apply only when a validator is run on
 * the instance, for example through @Valid on a controller parameter; constructing or
 * deserializing the record checks nothing.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteBloqueioFiscalType;
import com.talmevel.plataforma.entity.type.ClienteFaseCadastroType;
import com.talmevel.plataforma.entity.type.ClientePorteType;
import com.talmevel.plataforma.entity.type.ClienteSituacaoCadastralType;
import com.talmevel.plataforma.entity.type.ClienteTipoPessoaType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteLiteDto(Integer id,
                             String loja,
                             ClienteFaseCadastroType faseCadastro,
                             ClienteType tipo,
                             String codigo_SA1010,
                             @Size(max = 30) String nomeFantasia,
                             @Size(max = 60) String razaoSocial,
                             @NotNull PessoaType pessoa,
                             ClienteTipoPessoaType tipoPessoa,
                             FreteType tipoFrete,
                             String cnpj,
                             String cpf,
                             String inscricaoEstadual,
                             String cnae,
                             String suframa,
                             @Size(max = 150) String tipoIncentivo,
                             ClienteSituacaoCadastralType situacaoCadastral,
                             LocalDate situacaoCadastralData,
                             @Size(max = 100) String situacaoCadastralMotivo,
                             @Size(max = 30) String situacaoCadastralPessoaFisica,
                             ClientePorteType porte,
                             ClienteBloqueioFiscalType bloqueioFiscal,
                             AjusteMargemType tipoAjusteMargem,
                             @Size(max = 510) String observacao,
                             @Size(max = 6) String naturezaJuridicaCodigo,
                             @Size(max = 100) String naturezaJuridicaDescricao,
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
                             LocalDate dataAbertura,
                             LocalDate dataNascimentoFisica,
                             LocalDate dataInscricaoFisica,
                             @NotNull Boolean bloqueado,
                             Integer id_SA1010,
                             Boolean syncDocumentoReceitaFederal,
                             Boolean syncSimplesNacional,
                             Integer tentativasSimplesNacional,
                             Boolean syncInscricaoEstadual,
                             Integer tentativasInscricaoEstadual,
                             Boolean syncSuframa,
                             Integer tentativasSuframa,
                             Integer prazoMedio,
                             LocalDate dataVerificacaoTitulosVencidos,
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
                             Boolean margemLiberada) implements Serializable {

}
