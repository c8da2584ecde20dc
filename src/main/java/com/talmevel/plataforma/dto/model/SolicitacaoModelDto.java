/*
 * Maps a Solicitacao entity to a record holding its type, status, value, quantity and email flags.
 * It also holds whichever of pedido, reserva, preReserva, orcamento and regional are set, each
 * converted by its own toModelDTO. toEntity builds a new Solicitacao from the record.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record SolicitacaoModelDto(
        Integer id,
        AprovadorSolicitacaoType tipo,
        SolicitacaoStatusType status,
        BigDecimal valor,
        Integer quantidade,
        String observacao,
        Boolean deletado,
        Boolean emailCaixaDeSaida,
        Boolean emailEnviado,
        PedidoModelDTO pedido,
        ReservaModelDto reserva,
        PreReservaModelDTO preReserva,
        OrcamentoModelDTO orcamento,
        RegionalModelDto regional
) implements Serializable {

    public SolicitacaoModelDto(@NotNull final Solicitacao entity) {
        // Null relations stay null instead of being converted, and getDeleted fills deletado.
        // Because reserva can carry its own preReserva, a request linked to both can include the
        // same pre-reservation twice.
        this(
                entity.getId(),
                entity.getTipo(),
                entity.getStatus(),
                entity.getValor(),
                entity.getQuantidade(),
                entity.getObservacao(),
                entity.getDeleted(),
                entity.getEmailCaixaDeSaida(),
                entity.getEmailEnviado(),
                entity.getPedido() == null ? null : entity.getPedido().toModelDTO(),
                entity.getReserva() == null ? null : entity.getReserva().toModelDTO(),
                entity.getPreReserva() == null ? null : entity.getPreReserva().toModelDTO(),
                entity.getOrcamento() == null ? null : entity.getOrcamento().toModelDTO(),
                entity.getRegional() == null ? null : entity.getRegional().toModelDTO()

        );
    }

    @Contract(" -> new")
    public @NotNull Solicitacao toEntity() {
        // Each call hands this record to a new Solicitacao.
        return new Solicitacao(this);
    }
}
