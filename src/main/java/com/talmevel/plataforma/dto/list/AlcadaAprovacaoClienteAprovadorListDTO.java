package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Flat row for listing client approval steps, built by
 * AlcadaAprovacaoRepositoryImpl.listarClienteParaAprovador in this component order. dataCadastro
 * is the request's.
 */
public record AlcadaAprovacaoClienteAprovadorListDTO(
    int id,
    int idSolicitacao,
    LocalDateTime dataCadastro,
    AlcadaAprovacaoStatusType nomeStatus,
    SolicitacaoStatusType nomeSolicitacaoStatus,
    AprovadorSolicitacaoType nomeSolicitacaoTipo,
    int idCliente,
    String nomeFantasiaCliente,
    String cnpjCliente,
    Boolean bloqueadoCliente
) implements Serializable {}
