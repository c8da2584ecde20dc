package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.PreNotaDanfeOrigemType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.UUID;

/**
 * Flat row for listing pre-note approval steps, built by
 * AlcadaAprovacaoRepositoryImpl.listarPreNotaParaAprovador in this component order. dataCadastro
 * is the request's; idDanfeCliente is null when the pre-note has no client DANFE.
 */
public record AlcadaAprovacaoPreNotaAprovadorListDto(
    int id,
    AlcadaAprovacaoStatusType nomeStatus,
    LocalDateTime dataCadastro,
    int idSolicitacao,
    AprovadorSolicitacaoType nomeSolicitacaoTipo,
    SolicitacaoStatusType nomeSolicitacaoStatus,
    int idPreNota,
    PreNotaModeloType modelo,
    PreNotaStatusType status,
    PreNotaDanfeOrigemType danfeOrigem,
    String numeroNfFornecedor,
    String numeroChaveNfFornecedor,
    LocalDate dataEmissao,
    BigDecimal pesoLiquido,
    BigDecimal pesoBruto,
    BigDecimal precoTotal,
    BigDecimal valorBruto,
    String descricaoReprovacao,
    String idCC,
    Boolean solicitarCC,
    String nomeFantasiaCliente,
    String razaoSocialCliente,
    String cnpjCliente,
    String nomeTransportadora,
    UUID idDanfeCliente
) implements Serializable {}
