package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Flat row for listing quote approval steps, built by
 * AlcadaAprovacaoRepositoryImpl.listarOrcamentoParaAprovador in this component order. Regional
 * and payment fields may be null; the other texts and amounts arrive as "" or zero.
 */
public record AlcadaAprovacaoOrcamentoAprovadorListDTO(
    int id,
    int idSolicitacao,
    LocalDateTime dataCadastro,
    AlcadaAprovacaoStatusType nomeStatus,
    SolicitacaoStatusType nomeSolicitacaoStatus,
    int idOrcamento,
    BigDecimal valorTotalFatura,
    BigDecimal valorTotalVoucher,
    String nomeFantasiaCliente,
    BigDecimal descontoFinanceiroPorcentagemCliente,
    ClienteType tipoCliente,
    AjusteMargemType tipoAjusteMargem,
    Boolean margemLiberada,
    String nomeRepresentante,
    String siglaRegional,
    String descricaoCondicaoPagamento,
    Boolean garantiaBancoCondicaoPagamento,
    BigDecimal margemGerarPedido,
    BigDecimal margemGrossGerarPedido,
    String nomeSegmento,
    String nomeCanal,
    BigDecimal margemUltrapassadaTotal
) implements Serializable {}
