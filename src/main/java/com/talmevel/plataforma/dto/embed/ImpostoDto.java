/*
 * Carries the tax figures of an embedded Imposto as twenty-six BigDecimal components: twelve
 * rates, twelve matching amounts, a Suframa total and an overall tax total. One constructor copies
 * them out of an Imposto, sending each through CalculadoraBD.validar, and toEntity hands the
 * record back to an Imposto constructor, so the two types convert in both directions.
 */
package com.talmevel.plataforma.dto.embed;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so payloads may carry
 * extra tax fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ImpostoDto(
        BigDecimal aliquotaST,
        BigDecimal aliquotaIPI,
        BigDecimal aliquotaICC,
        BigDecimal aliquotaDifal,
        BigDecimal aliquotaICMS,
        BigDecimal aliquotaPIS,
        BigDecimal aliquotaCOFINS,
        BigDecimal aliquotaZFC,
        BigDecimal aliquotaZFP,
        BigDecimal aliquotaComplementarFECP,
        BigDecimal aliquotaFECPdoST,
        BigDecimal aliquotaProprioFECP,
        BigDecimal valorST,
        BigDecimal valorIPI,
        BigDecimal valorICC,
        BigDecimal valorDifal,
        BigDecimal valorICMS,
        BigDecimal valorPIS,
        BigDecimal valorCOFINS,
        BigDecimal valorZFC,
        BigDecimal valorZFP,
        BigDecimal valorComplementarFECP,
        BigDecimal valorFECPdoST,
        BigDecimal valorProprioFECP,
        BigDecimal valorTotalSuframa,
        BigDecimal valorTotalImposto
) implements Serializable {

    /**
     * Entity-to-DTO direction; the argument must not be null, since every getter is called on it
     * directly.
     */
    public ImpostoDto(@NotNull final Imposto embed) {
        // Arguments are positional and all share the BigDecimal type, so this order must mirror
        // the component list exactly; swapping two lines still compiles but would move, say, the
        // ICMS rate into the PIS slot.
        this(
                CalculadoraBD.validar(embed.getAliquotaST()),
                CalculadoraBD.validar(embed.getAliquotaIPI()),
                CalculadoraBD.validar(embed.getAliquotaICC()),
                CalculadoraBD.validar(embed.getAliquotaDifal()),
                CalculadoraBD.validar(embed.getAliquotaICMS()),
                CalculadoraBD.validar(embed.getAliquotaPIS()),
                CalculadoraBD.validar(embed.getAliquotaCOFINS()),
                CalculadoraBD.validar(embed.getAliquotaZFC()),
                CalculadoraBD.validar(embed.getAliquotaZFP()),
                CalculadoraBD.validar(embed.getAliquotaComplementarFECP()),
                CalculadoraBD.validar(embed.getAliquotaFECPdoST()),
                CalculadoraBD.validar(embed.getAliquotaProprioFECP()),
                CalculadoraBD.validar(embed.getValorST()),
                CalculadoraBD.validar(embed.getValorIPI()),
                CalculadoraBD.validar(embed.getValorICC()),
                CalculadoraBD.validar(embed.getValorDifal()),
                CalculadoraBD.validar(embed.getValorICMS()),
                CalculadoraBD.validar(embed.getValorPIS()),
                CalculadoraBD.validar(embed.getValorCOFINS()),
                CalculadoraBD.validar(embed.getValorZFC()),
                CalculadoraBD.validar(embed.getValorZFP()),
                CalculadoraBD.validar(embed.getValorComplementarFECP()),
                CalculadoraBD.validar(embed.getValorFECPdoST()),
                CalculadoraBD.validar(embed.getValorProprioFECP()),
                CalculadoraBD.validar(embed.getValorTotalSuframa()),
                CalculadoraBD.validar(embed.getValorTotalImposto())
        );
    }

    /**
     * The contract marks each call as returning a fresh Imposto, so callers get a new entity
     * rather than a shared one.
     */
    @Contract(" -> new")
    public @NotNull Imposto toEntity() {
        // The field-by-field mapping back to the entity lives in the Imposto constructor overload
        // that takes an ImpostoDto.
        return new Imposto(this);
    }
}
