/*
 * Carries a sales representative's yearly target between the MetaRepresentante entity and a JSON
 * payload whose keys are the column names in the annotations. Jackson fills the record from those
 * keys when deserializing. The secondary constructor builds it from an entity instead and swaps a
 * missing regional, year, type or representative for an empty string, zero or a space. This way no
 * nested getter is called on a null reference.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.MetaRepresentante;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON keys are skipped rather than failing deserialization. The twelve monthly BigDecimal
 * values are copied as they are from the entity, so any of them may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record MetaRepresentanteProtheusDto(
                @JsonProperty("R_E_C_N_O_") Integer id,
                @JsonProperty("ID") Integer idPlataforma,
                @JsonProperty("ZW_CODPREV") String codigo,
                @JsonProperty("ZW_ANO") int ano,
                @JsonProperty("ZW_TIPO") Character tipo,
                @JsonProperty("ZW_MES01") BigDecimal mes01,
                @JsonProperty("ZW_MES02") BigDecimal mes02,
                @JsonProperty("ZW_MES03") BigDecimal mes03,
                @JsonProperty("ZW_MES04") BigDecimal mes04,
                @JsonProperty("ZW_MES05") BigDecimal mes05,
                @JsonProperty("ZW_MES06") BigDecimal mes06,
                @JsonProperty("ZW_MES07") BigDecimal mes07,
                @JsonProperty("ZW_MES08") BigDecimal mes08,
                @JsonProperty("ZW_MES09") BigDecimal mes09,
                @JsonProperty("ZW_MES10") BigDecimal mes10,
                @JsonProperty("ZW_MES11") BigDecimal mes11,
                @JsonProperty("ZW_MES12") BigDecimal mes12,
                @JsonProperty("ZW_CODREG") String codigoRegional,
                @JsonProperty("ZW_CODPROD") String codigoRepresentante,
                @JsonProperty("ZW_DESPREV") String nomeRepresentante
) implements Serializable {

        /**
         * The meta argument must not be null. Its regional, year, type and representative may each
         * be null, and each null becomes a default here rather than an exception.
         */
        public MetaRepresentanteProtheusDto(@NotNull MetaRepresentante meta) {
                // Components are positional, so the argument order must match the record header.
                // The code joins the regional sigla with the year, so sigla "SC" and year 2024
                // give "SC2024". It is built only when both are present and is otherwise empty.
                // The year falls back to 0 and the type to a blank character. Regional and
                // representative texts are trimmed, and a null becomes an empty string.
                this(
                                meta.getId_SZW010(),
                                meta.getId(),

                                meta.getRegional() != null && meta.getAno() != null ?
                                                StringUtils.trimToEmpty(meta.getRegional().getSigla() + meta.getAno().getYear()) : "",
                                meta.getAno() == null ? 0 : meta.getAno().getYear(),
                                meta.getTipo() == null ? ' ' : meta.getTipo().getValorProtheus(),
                                meta.getMes01(),
                                meta.getMes02(),
                                meta.getMes03(),
                                meta.getMes04(),
                                meta.getMes05(),
                                meta.getMes06(),
                                meta.getMes07(),
                                meta.getMes08(),
                                meta.getMes09(),
                                meta.getMes10(),
                                meta.getMes11(),
                                meta.getMes12(),

                                meta.getRegional() == null ? "" : StringUtils.trimToEmpty(meta.getRegional().getSigla()),
                                meta.getRepresentante() == null ? "" : StringUtils.trimToEmpty(meta.getRepresentante().getCodigo_SA3010()),
                                meta.getRepresentante() == null ? "" : StringUtils.trimToEmpty(meta.getRepresentante().getNome())
                );
        }
}
