package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Flat row for the general listing of approval steps, whose request may concern an order, a
 * reservation or a pre-reservation. idPlataforma and codigo come from whichever of the three the
 * request has, in that order; the client and representative from the same one.
 */
public record AlcadaAprovacaoAprovadorListDTO(
    int id,
    int idSolicitacao,
    LocalDateTime dataCadastro,
    AlcadaAprovacaoStatusType nomeStatus,
    SolicitacaoStatusType nomeSolicitacaoStatus,
    AprovadorSolicitacaoType nomeSolicitacaoTipo,
    Integer idPlataforma,
    String codigo,
    String nomeFantasiaCliente,
    String nomeRepresentante
) implements Serializable {

    /**
     * Built by AlcadaAprovacaoRepositoryImpl.listarParaAprovador, which passes the joined order,
     * reservation and pre-reservation entities, each null when the request has none.
     */
    public AlcadaAprovacaoAprovadorListDTO(
        Integer id,
        Integer idSolicitacao,
        LocalDateTime dataCadastro,
        AlcadaAprovacaoStatusType nomeStatus,
        SolicitacaoStatusType nomeSolicitacaoStatus,
        AprovadorSolicitacaoType nomeSolicitacaoTipo,
        Pedido pedido,
        Reserva reserva,
        PreReserva preReserva
    ) {
        // id and idSolicitacao are unboxed into int components, so a null in either throws
        // NullPointerException. Each derived field takes the first non-null of order, reservation
        // and pre-reservation. A request joined to several of them therefore always reports the
        // order's id, code, client and representative.
        this(
            id,
            idSolicitacao,
            dataCadastro,
            nomeStatus,
            nomeSolicitacaoStatus,
            nomeSolicitacaoTipo,
            pedido != null ? pedido.getId() : reserva != null ? reserva.getId() : preReserva != null ? preReserva.getId() : null,
            pedido != null ? pedido.getNumero_SC5010() : reserva != null ? reserva.getCodigo_SC0010() : preReserva != null ? preReserva.getCodigo_ZZR010() : null,
            nomeFantasia(pedido != null ? pedido.getCliente() : reserva != null ? reserva.getCliente() : preReserva != null ? preReserva.getCliente() : null),
            nome(pedido != null ? pedido.getRepresentante() : reserva != null ? reserva.getRepresentante() : preReserva != null ? preReserva.getRepresentante() : null)
        );
    }

    /**
     * The client comes only from the chosen entity. A null client there is not replaced by the
     * next entity's client; the name is null.
     */
    private static String nomeFantasia(final Cliente cliente) {
        return cliente == null ? null : cliente.getNomeFantasia();
    }

    /**
     * Same rule as the client. With none of the three entities, both names are null.
     */
    private static String nome(final Representante representante) {
        return representante == null ? null : representante.getNome();
    }
}
