/*
 * Maps a Reserva entity to a record and back through toEntity. It copies the reservation
 * quantities, validity date and status flags and converts each related product, client,
 * representative, user, pre-reservation and regional to its model DTO. The nested preReserva has
 * its own produto, cliente, representante and regional components, so the same data can appear at
 * two levels of the result.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReservaModelDto(
        Integer id,
        String codigo_SC0010,
        FilialType filial,
        StatusAprovacaoType statusAprovacao,
        Integer quantidadeOriginal,
        Integer quantidadeSaldo,
        Integer quantidadeEliminada,
        LocalDate dataValidade,
        String observacao,
        Integer id_SC0010,
        Boolean syncTotvs,
        Boolean deletado,
        Boolean usada,
        Boolean usadaTotvs,
        Boolean estoqueEmpenhado,
        ProdutoModelDto produto,
        ClienteModelDto cliente,
        RepresentanteModelDto representante,
        UsuarioModelDTO usuario,
        PreReservaModelDTO preReserva,
        RegionalModelDto regional
) implements Serializable {

    public ReservaModelDto(@NotNull final Reserva entity) {
        // The entity's getDeleted value fills the deletado component, so the names differ across
        // the mapping. Arguments are matched by position, and quantidadeOriginal, quantidadeSaldo
        // and quantidadeEliminada share a type, so swapping any two of them would still compile.
        this(
                entity.getId(),
                entity.getCodigo_SC0010(),
                entity.getFilial(),
                entity.getStatusAprovacao(),
                entity.getQuantidadeOriginal(),
                entity.getQuantidadeSaldo(),
                entity.getQuantidadeEliminada(),
                entity.getDataValidade(),
                entity.getObservacao(),
                entity.getId_SC0010(),
                entity.getSyncTotvs(),
                entity.getDeleted(),
                entity.getUsada(),
                entity.getUsadaTotvs(),
                entity.getEstoqueEmpenhado(),
                entity.getProduto() == null ? null : entity.getProduto().toModelDTO(),
                entity.getCliente() == null ? null : entity.getCliente().toModelDTO(),
                entity.getRepresentante() == null ? null : entity.getRepresentante().toModelDTO(),
                entity.getUsuario() == null ? null : entity.getUsuario().toModelDTO(),
                entity.getPreReserva() == null ? null : entity.getPreReserva().toModelDTO(),
                entity.getRegional() == null ? null : entity.getRegional().toModelDTO()
        );
    }

    @Contract(" -> new")
    public @NotNull Reserva toEntity() {
        // Each call hands this record to a new Reserva.
        return new Reserva(this);
    }
}
