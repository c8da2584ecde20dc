/*
 * Holds an immutable, serializable PreNota snapshot. It covers the supplier invoice number, key,
 * series and issue date; volume data and weights; per-tax, freight and total values; and free-text
 * descriptions for errors, divergences and rejection. It also holds the CC and AS fields as
 * Strings, retry flags and counters for fetching CC and danfe, and the carrier view and download
 * timestamps. Jackson fills it through the canonical constructor and ignores unknown properties.
 * id is the only primitive, so absent JSON leaves it at 0 and every other component null.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Dates come in three forms. dataEmissao and dataEnvioEmailSolicitarColeta are LocalDate, and the
 * carrier first and last view and download fields are LocalDateTime; Jackson needs its Java time
 * module registered to bind both. dataCC and dataHoraAutorizacaoAS are plain Strings, carried
 * verbatim and never parsed or validated here. Each fetch flag has a counter (buscarCC with
 * quantidadeBuscarCC, buscarDanfe with quantidadeTentativasBuscarDanfe), but the record keeps them
 * independent and enforces no limit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PreNotaLiteDto(int id,
                             PreNotaModeloType modelo,
                             PreNotaStatusType status,
                             Character tipo,
                             String numeroNfFornecedor,
                             String numeroChaveNfFornecedor,
                             String serie,
                             LocalDate dataEmissao,
                             String especie,
                             String especieVolume,
                             FreteType tipoFrete,
                             Integer quantidade,
                             String marca,
                             String numeracao,
                             BigDecimal pesoLiquido,
                             BigDecimal pesoBruto,
                             BigDecimal precoTotal,
                             BigDecimal icms,
                             BigDecimal icmsBase,
                             BigDecimal ipi,
                             BigDecimal difal,
                             BigDecimal pis,
                             BigDecimal cofins,
                             BigDecimal suframa,
                             BigDecimal st,
                             BigDecimal desconto,
                             BigDecimal seguro,
                             BigDecimal frete,
                             BigDecimal outrasDespesas,
                             BigDecimal valorBruto,
                             BigDecimal valorTotalProdutos,
                             String infComple,
                             String descricaoErroTotvs,
                             String descricaoDivergenciasNota,
                             String descricaoNotasComplementares,
                             String descricaoReprovacao,
                             String descricaoCC,
                             String orgaoCC,
                             String dataCC,
                             String versaoCC,
                             String ambienteCC,
                             String idCC,
                             String seqEventoCC,
                             String versaoEventoCC,
                             String versaoCCI,
                             String descricaoEventoCCI,
                             String mensagemAutorizacaoAS,
                             String protocoloAS,
                             String dataHoraAutorizacaoAS,
                             Boolean emailCaixaSaidaDescricaoReprovacao,
                             Boolean emailCaixaSaidaSolicitarColeta,
                             Boolean xmlClienteValido,
                             Boolean solicitarCC,
                             Boolean buscarCC,
                             Integer quantidadeCC,
                             Integer quantidadeBuscarCC,
                             Boolean buscarDanfe,
                             Integer quantidadeTentativasBuscarDanfe,
                             Boolean laudoPrioritario,
                             LocalDate dataEnvioEmailSolicitarColeta,
                             LocalDateTime dataPrimeiraVisualizacaoTransportadora,
                             LocalDateTime dataUltimaVisualizacaoTransportadora,
                             LocalDateTime dataPrimeiroDownloadNotaTransportadora,
                             LocalDateTime dataUltimoDownloadNotaTransportadora,
                             Boolean deletado,
                             Integer idSF1010) implements Serializable { }
