/*
 * Embeddable bank details stored as columns of the owning entity's table: a type, agency and
 * account with single-character check digits, a PIX key with an acceptance flag, and a lazy link
 * to BancoBrasil. Three constructors build it from raw values, from another instance, or from a
 * DadosBancariosModelDto. toModelDTO converts it back to that DTO. isEmpty lets callers tell
 * whether any identifying detail is filled in.
 */
package com.talmevel.plataforma.entity.embed;

import com.talmevel.plataforma.constants.entity.embed.DadosBancariosConst;
import com.talmevel.plataforma.dto.model.DadosBancariosModelDto;
import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.entity.type.DadosBancarioType;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Transient;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Bank details embedded in the owning table (client or pre-note).
 */
@Embeddable
@Getter
@Setter
@NoArgsConstructor
@ToString
public class DadosBancarios implements Serializable {

    private static final long serialVersionUID = 2610872243398917120L;

    @Enumerated(EnumType.STRING)
    @Column(name = "DADOS_BANCARIOS_TIPO", length = DadosBancariosConst.TIPO_LENGTH)
    private DadosBancarioType tipo;

    @Column(name = "AGENCIA", length = DadosBancariosConst.AGENCIA_LENGTH)
    private String agencia;

    /**
     * A single Character maps to a one-character column. Null means no check digit.
     */
    @Column(name = "AGENCIA_DV", length = 1)
    private Character agenciaDV;

    @Column(name = "CONTA", length = DadosBancariosConst.CONTA_LENGTH)
    private String conta;

    @Column(name = "CONTA_DV", length = 1)
    private Character contaDV;

    @Column(name = "PIX_CHAVE", length = DadosBancariosConst.PIX_CHAVE_LENGTH)
    private String pixChave;

    /**
     * Three states. isPixAceite reads null as false.
     */
    @Column(name = "PIX_ACEITE")
    private Boolean pixAceite;

    /**
     * Lazily loaded and left out of toString, so printing the embeddable does not trigger a
     * BancoBrasil load.
     */
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_BANCO_BRASIL")
    private BancoBrasil bancoBrasil;

    /**
     * Leaves tipo null and stores the values exactly as given, without the ModelUtil.validarString
     * pass that the DTO constructor applies.
     */
    public DadosBancarios(final String agencia, final Character agenciaDV, final String conta, final Character contaDV,
                          final String pixChave, final Boolean pixAceite, final BancoBrasil bancoBrasil) {
        this.agencia = agencia;
        this.agenciaDV = agenciaDV;
        this.conta = conta;
        this.contaDV = contaDV;
        this.pixChave = pixChave;
        this.pixAceite = pixAceite;
        this.bancoBrasil = bancoBrasil;
    }

    public DadosBancarios(final DadosBancarios copy) {
        // A null source yields an instance with every field null.
        if (copy == null) return;
        this.tipo = copy.tipo;
        this.agencia = copy.agencia;
        this.agenciaDV = copy.agenciaDV;
        this.conta = copy.conta;
        this.contaDV = copy.contaDV;
        this.pixChave = copy.pixChave;
        this.pixAceite = copy.pixAceite;
        // Shallow copy: the new instance references the same BancoBrasil object as the source.
        this.bancoBrasil = copy.bancoBrasil;
    }

    public DadosBancarios(final DadosBancariosModelDto dto) {
        // A null DTO yields an instance with every field null.
        if (dto == null) return;
        this.tipo = dto.tipo();
        // The three string fields pass through ModelUtil.validarString. The check digits, tipo and
        // pixAceite are copied unchanged.
        this.agencia = ModelUtil.validarString(dto.agencia());
        this.agenciaDV = dto.agenciaDV();
        this.conta = ModelUtil.validarString(dto.conta());
        this.contaDV = dto.contaDV();
        this.pixChave = ModelUtil.validarString(dto.pixChave());
        this.pixAceite = dto.pixAceite();
        // Creates a new BancoBrasil from the nested DTO rather than loading one, and stays null
        // when the DTO has none.
        this.bancoBrasil = dto.bancoBrasil() == null ? null : new BancoBrasil(dto.bancoBrasil());
    }

    @JsonIgnore
    @Transient
    public boolean isPixAceite() {
        return Boolean.TRUE.equals(this.pixAceite);
    }

    /**
     * Inverts the PIX acceptance; a null value becomes true.
     */
    public void pixAceiteAlterar() {
        // Worked cases: null gives true, true gives false, and false gives true.
        this.pixAceite = !this.isPixAceite();
    }

    /**
     * No bank, agency, account or PIX key filled in.
     */
    @JsonIgnore
    @Transient
    public boolean isEmpty() {
        // Only these four fields count. tipo, the check digits and pixAceite are ignored, and
        // StringUtils.isBlank treats whitespace-only strings as empty.
        return this.bancoBrasil == null && StringUtils.isBlank(this.agencia) && StringUtils.isBlank(this.conta)
                && StringUtils.isBlank(this.pixChave);
    }

    public DadosBancariosModelDto toModelDTO() {
        return new DadosBancariosModelDto(this);
    }
}
