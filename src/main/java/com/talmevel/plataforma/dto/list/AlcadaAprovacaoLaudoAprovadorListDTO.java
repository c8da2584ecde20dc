package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Flat row for listing technical report (laudo) approval steps, built by
 * AlcadaAprovacaoRepositoryImpl.listarLaudoParaAprovador in this component order. dataCadastro
 * is the request's.
 */
public record AlcadaAprovacaoLaudoAprovadorListDTO(
    int id,
    int idSolicitacao,
    LocalDateTime dataCadastro,
    AlcadaAprovacaoStatusType nomeStatus,
    SolicitacaoStatusType nomeSolicitacaoStatus,
    AprovadorSolicitacaoType nomeSolicitacaoTipo,
    int idLaudo,
    int idPreNota,
    Integer quantidadeTotal,
    Integer quantidadeAprovada,
    BigDecimal valorTotal,
    BigDecimal valorAprovado,
    BigDecimal valorPago,
    String observacao,
    PreNotaModeloType modeloPreNota,
    String numeroNfFornecedor,
    Boolean trocaPorTituloFinanceiroCliente,
    String nomeFantasiaCliente,
    String cnpjCliente,
    Boolean laudoValorTotalCliente
) implements Serializable {}
