/*
 * Converts a carrier between the Transportadora entity and a JSON-friendly record, nesting an
 * address and a contact. Building from the entity copies scalar fields one by one and turns each
 * nested object into its own model DTO. toEntity reverses the trip by handing the record to a
 * Transportadora constructor.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.dto.lite.EnderecoModelLiteDto;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.type.TransportadoraType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record TransportadoraModelDto(
        Integer id,
        String nome,
        String nomeReduzido,
        String codigo_SA4010,
        String cnpj,
        String inscricaoEstadual,
        String doca,
        TransportadoraType tipo,
        String emailTroca,
        Boolean bloqueado,
        Integer id_SA4010,
        Boolean syncTotvs,
        Boolean deletar,

        EnderecoModelLiteDto endereco,
        ContatoModelDto contato
) implements Serializable {

    /**
     * Arguments follow the record header order, so adding a component means updating this call in
     * the same position. The address and contact are null-guarded separately, so either one can be
     * missing while the other is still converted.
     */
    public TransportadoraModelDto(@NotNull final Transportadora entity) {
        this(
                entity.getId(),
                entity.getNome(),
                entity.getNomeReduzido(),
                entity.getCodigo_SA4010(),
                entity.getCnpj(),
                entity.getInscricaoEstadual(),
                entity.getDoca(),
                entity.getTipo(),
                entity.getEmailTroca(),
                entity.getBloqueado(),
                entity.getId_SA4010(),
                entity.getSyncTotvs(),
                entity.getDeletar(),
                entity.getEndereco() == null ? null : entity.getEndereco().toModelDTO(),
                entity.getContato() == null ? null : entity.getContato().toModelDTO()
        );
    }

    /**
     * Creates a fresh Transportadora each time and passes the nested address and contact records
     * along inside this record.
     */
    @Contract(" -> new")
    public @NotNull Transportadora toEntity() {
        return new Transportadora(this);
    }

}
