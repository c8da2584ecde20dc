/*
 * Holds bank details that map to the embedded DadosBancarios value rather than a standalone
 * entity, so the record has no id and converts back through toEmbed instead of toEntity. The
 * constructor copies agency, account, check digits and PIX data directly. It converts the
 * bancoBrasil relation through toModelDTO and leaves it null when absent.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.DadosBancarioType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record DadosBancariosModelDto(
        DadosBancarioType tipo,
        String agencia,
        Character agenciaDV,
        String conta,
        Character contaDV,
        String pixChave,
        Boolean pixAceite,
        BancoBrasilModelDTO bancoBrasil
) implements Serializable {

    public DadosBancariosModelDto(@NotNull final DadosBancarios entity) {
        this(
                entity.getTipo(),
                entity.getAgencia(),
                entity.getAgenciaDV(),
                entity.getConta(),
                entity.getContaDV(),
                entity.getPixChave(),
                entity.getPixAceite(),
                entity.getBancoBrasil() == null ? null : entity.getBancoBrasil().toModelDTO()
        );
    }

    @Contract(" -> new")
    public @NotNull DadosBancarios toEmbed() {
        return new DadosBancarios(this);
    }
}
