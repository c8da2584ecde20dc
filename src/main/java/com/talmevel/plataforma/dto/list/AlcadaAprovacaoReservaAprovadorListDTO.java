/*
 * Immutable, serializable row record that puts one approval entry, its request status and type,
 * item fields, client and representative data into one list row. It matches the pre-reserve
 * variant component for component except for the last one, regionalReserva.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Component order sets the canonical constructor's parameter order, so positional callers must
 * follow it. idPlataforma and quantidadeOriginal are Integer and may be null; id and idSolicitacao
 * are int and cannot be null.
 */
public record AlcadaAprovacaoReservaAprovadorListDTO(
    int id,
    int idSolicitacao,
    LocalDateTime dataCadastro,
    AlcadaAprovacaoStatusType nomeStatus,
    SolicitacaoStatusType nomeSolicitacaoStatus,
    AprovadorSolicitacaoType nomeSolicitacaoTipo,
    Integer idPlataforma,
    String codigo,
    Integer quantidadeOriginal,
    String descricao,
    String nomeFantasiaCliente,
    ClienteType tipoCliente,
    AjusteMargemType tipoAjusteMargem,
    String nomeRepresentante,
    String regionalReserva
) implements Serializable {}
