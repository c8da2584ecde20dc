/*
 * Converts a MetaRepresentante entity into an immutable record for JSON and Java serialization,
 * and back again. The entity constructor copies every getter into the canonical constructor and
 * turns the two associations into their own model DTOs. toEntity passes the whole record to the
 * MetaRepresentante constructor. Each month position holds one mes value and one realizado value.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.entity.type.MetaType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON properties are skipped instead of failing deserialization. Java serialization also
 * needs the nested representante and regional DTO types to be serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record MetaRepresentanteModelDto(int id, LocalDate ano, MetaType tipo,
                                        BigDecimal mes01, BigDecimal mes02, BigDecimal mes03,
                                        BigDecimal mes04, BigDecimal mes05, BigDecimal mes06,
                                        BigDecimal mes07, BigDecimal mes08, BigDecimal mes09,
                                        BigDecimal mes10, BigDecimal mes11, BigDecimal mes12,
                                        BigDecimal realizado01, BigDecimal realizado02, BigDecimal realizado03,
                                        BigDecimal realizado04, BigDecimal realizado05, BigDecimal realizado06,
                                        BigDecimal realizado07, BigDecimal realizado08, BigDecimal realizado09,
                                        BigDecimal realizado10, BigDecimal realizado11, BigDecimal realizado12,
                                        RepresentanteModelDto representante, RegionalModelDto regional) implements Serializable {

    /**
     * The entity must have a non-null id, because intValue is called on it and the id component is
     * a primitive int.
     */
    public MetaRepresentanteModelDto(@NotNull final MetaRepresentante meta) {

        // Arguments bind to components by position only, so the 24 BigDecimal values must stay in
        // component order, since swapping two still compiles. A null association becomes a null
        // component and toModelDTO is not called.
        this(meta.getId().intValue(), meta.getAno(), meta.getTipo(),
                meta.getMes01(), meta.getMes02(), meta.getMes03(),
                meta.getMes04(), meta.getMes05(), meta.getMes06(),
                meta.getMes07(), meta.getMes08(), meta.getMes09(),
                meta.getMes10(), meta.getMes11(), meta.getMes12(),
                meta.getRealizado01(), meta.getRealizado02(), meta.getRealizado03(),
                meta.getRealizado04(), meta.getRealizado05(), meta.getRealizado06(),
                meta.getRealizado07(), meta.getRealizado08(), meta.getRealizado09(),
                meta.getRealizado10(), meta.getRealizado11(), meta.getRealizado12(),
                meta.getRepresentante() == null ? null : meta.getRepresentante().toModelDTO(),
                meta.getRegional() == null ? null : meta.getRegional().toModelDTO()
        );
    }

    /**
     * Each call returns a new entity built by the entity's DTO constructor.
     */
    public @Contract(" -> new") @NotNull MetaRepresentante toEntity() { return new MetaRepresentante(this); }
}
