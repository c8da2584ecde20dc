/*
 * Mirrors the same tax figures as text under short uppercase JSON keys, for JSON that uses those
 * key names. Values go from an Imposto to strings through CalculadoraBD.getValorTexto, and toEmbed
 * passes the record to an Imposto constructor for the reverse trip. It has twenty-five components:
 * the same rates, amounts and Suframa total as ImpostoDto, but no overall tax total.
 */
package com.talmevel.plataforma.dto.embed;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;

/**
 * Extra keys in incoming JSON are ignored; keys that are absent leave their component null, since
 * every component is a String.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ImpostoProtheusDto(
        @JsonProperty("ALST") String aliquotaST,
        @JsonProperty("ALIPI") String aliquotaIPI,
        @JsonProperty("ALICC") String aliquotaICC,
        @JsonProperty("ALDIF") String aliquotaDifal,
        @JsonProperty("ALICM") String aliquotaICMS,
        @JsonProperty("ALPS2") String aliquotaPIS,
        @JsonProperty("ALCF2") String aliquotaCOFINS,
        @JsonProperty("ALZFC") String aliquotaZFC,
        @JsonProperty("ALZFP") String aliquotaZFP,
        @JsonProperty("ALFCM") String aliquotaComplementarFECP,
        @JsonProperty("ALFST") String aliquotaFECPdoST,
        @JsonProperty("ALFCP") String aliquotaProprioFECP,
        @JsonProperty("VLST") String valorST,
        @JsonProperty("VLIPI") String valorIPI,
        @JsonProperty("VLICC") String valorICC,
        @JsonProperty("VLDIF") String valorDifal,
        @JsonProperty("VLICM") String valorICMS,
        @JsonProperty("VLPS2") String valorPIS,
        @JsonProperty("VLCF2") String valorCOFINS,
        @JsonProperty("VLZFC") String valorZFC,
        @JsonProperty("VLZFP") String valorZFP,
        @JsonProperty("VLFCM") String valorComplementarFECP,
        @JsonProperty("VLFST") String valorFECPdoST,
        @JsonProperty("VLFCP") String valorProprioFECP,
        @JsonProperty("DESCZF") String valorTotalSuframa
) {
    /**
     * Model-to-JSON direction; every rate and amount becomes text via CalculadoraBD.getValorTexto,
     * and the model must not be null.
     */
    public ImpostoProtheusDto(@NotNull final Imposto model) {
        // Positional arguments of a single type again: the order must match the component list,
        // and valorTotalImposto is not passed because no component exists for it.
        this(
                CalculadoraBD.getValorTexto(model.getAliquotaST()),
                CalculadoraBD.getValorTexto(model.getAliquotaIPI()),
                CalculadoraBD.getValorTexto(model.getAliquotaICC()),
                CalculadoraBD.getValorTexto(model.getAliquotaDifal()),
                CalculadoraBD.getValorTexto(model.getAliquotaICMS()),
                CalculadoraBD.getValorTexto(model.getAliquotaPIS()),
                CalculadoraBD.getValorTexto(model.getAliquotaCOFINS()),
                CalculadoraBD.getValorTexto(model.getAliquotaZFC()),
                CalculadoraBD.getValorTexto(model.getAliquotaZFP()),
                CalculadoraBD.getValorTexto(model.getAliquotaComplementarFECP()),
                CalculadoraBD.getValorTexto(model.getAliquotaFECPdoST()),
                CalculadoraBD.getValorTexto(model.getAliquotaProprioFECP()),
                CalculadoraBD.getValorTexto(model.getValorST()),
                CalculadoraBD.getValorTexto(model.getValorIPI()),
                CalculadoraBD.getValorTexto(model.getValorICC()),
                CalculadoraBD.getValorTexto(model.getValorDifal()),
                CalculadoraBD.getValorTexto(model.getValorICMS()),
                CalculadoraBD.getValorTexto(model.getValorPIS()),
                CalculadoraBD.getValorTexto(model.getValorCOFINS()),
                CalculadoraBD.getValorTexto(model.getValorZFC()),
                CalculadoraBD.getValorTexto(model.getValorZFP()),
                CalculadoraBD.getValorTexto(model.getValorComplementarFECP()),
                CalculadoraBD.getValorTexto(model.getValorFECPdoST()),
                CalculadoraBD.getValorTexto(model.getValorProprioFECP()),
                CalculadoraBD.getValorTexto(model.getValorTotalSuframa())
        );
    }

    /**
     * Reverse conversion; turning the strings back into numbers is left to the Imposto constructor
     * that takes this record, so null or malformed text reaches that code unchanged.
     */
    public Imposto toEmbed() {
        return new Imposto(this);
    }

}
