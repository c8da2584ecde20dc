/*
 * Transfers a contact as an immutable record and skips unknown JSON properties. The Contato-taking
 * constructor copies each field by getter in declaration order, and toEntity goes back through a
 * Contato constructor that takes this record. No relations are nested, so only a null entity can
 * fail, with a NullPointerException on the first getter call.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ContatoModelDto(
        Integer id,
        ContatoType tipo,
        ContatoOrigemType origem,
        String ddi,
        String ddd,
        String telefone,
        String celular,
        String email,
        String nome,
        String descricao,
        Boolean bloqueado,
        Boolean syncEmail,
        Boolean deleted
) implements Serializable {

    public ContatoModelDto(@NotNull final Contato entity) {
        this(
                entity.getId(),
                entity.getTipo(),
                entity.getOrigem(),
                entity.getDdi(),
                entity.getDdd(),
                entity.getTelefone(),
                entity.getCelular(),
                entity.getEmail(),
                entity.getNome(),
                entity.getDescricao(),
                entity.getBloqueado(),
                entity.getSyncEmail(),
                entity.getDeleted()
        );
    }

    /**
     * Returns a new Contato on every call; the record itself is not modified.
     */
    @Contract(" -> new")
    public @NotNull Contato toEntity() {
        return new Contato(this);
    }

}
