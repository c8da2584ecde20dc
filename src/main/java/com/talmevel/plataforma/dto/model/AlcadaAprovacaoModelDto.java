package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Approval step of a request, with its approver and request; unknown JSON properties are
 * ignored. deletar carries the soft-delete flag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record AlcadaAprovacaoModelDto(
        Integer id,
        Short nivel,
        AlcadaAprovacaoStatusType status,
        Boolean deletar,
        AprovadorModelDto aprovador,
        SolicitacaoModelDto solicitacao
) implements Serializable {

    /**
     * Approver and request are converted only when present and otherwise stay null. The entity
     * must not be null.
     */
    public AlcadaAprovacaoModelDto(@NotNull final AlcadaAprovacao entity) {
        // The entity's getDeleted feeds the deletar component, so the names differ on each side.
        // The aprovador and solicitacao getters are each read twice, once for the null test and
        // once for the conversion.
        this(
                entity.getId(),
                entity.getNivel(),
                entity.getStatus(),
                entity.getDeleted(),
                entity.getAprovador() == null ? null : entity.getAprovador().toModelDTO(),
                entity.getSolicitacao() == null ? null : entity.getSolicitacao().toModelDTO()
        );
    }

    /**
     * Always returns a new entity instance built from this record.
     */
    @Contract(" -> new")
    public @NotNull AlcadaAprovacao toEntity() {
        // All field mapping back to the entity happens in the AlcadaAprovacao constructor that
        // takes this record.
        return new AlcadaAprovacao(this);
    }

}
