/*
 * Audited JPA entity mapping DICIONARIO_MEDIDAS: a unit name and an integer conversion factor,
 * both required by bean validation and by the column constraints, plus a soft-delete flag.
 * Deleting an entry only flips deletado. isNotDeletado reports the opposite for callers that
 * filter out deleted entries.
 */
package com.talmevel.plataforma.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;

/**
 * Unit of measure found in client invoice XMLs (stored upper-cased) with the factor that turns
 * its quantity into units.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "DICIONARIO_MEDIDAS")
public class DicionarioMedidas extends Auditoria implements Serializable {

    private static final long serialVersionUID = 8315226154097061862L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    @NotBlank
    @Column(name = "NOME", nullable = false, length = 60)
    private String nome;

    @NotNull
    @Column(name = "FATOR_CONVERSAO", nullable = false)
    private Integer fatorConversao;

    /**
     * Unlike the required columns, this one allows null. New instances start as FALSE, and
     * isNotDeletado treats null as not deleted.
     */
    @Column(name = "DELETADO")
    private Boolean deletado = Boolean.FALSE;

    /**
     * Leaves id null for the identity generator, and keeps deletado at its FALSE initializer.
     */
    public DicionarioMedidas(final String nome, final Integer fatorConversao) {
        this.nome = nome;
        this.fatorConversao = fatorConversao;
    }

    /**
     * Soft delete.
     */
    public void deletar() {
        this.deletado = Boolean.TRUE;
    }

    /**
     * Transient and JsonIgnore keep this derived value out of both the mapping and the JSON.
     * Boolean.TRUE.equals makes null count as live: deletado null gives true, FALSE gives true,
     * and TRUE gives false.
     */
    @JsonIgnore
    @Transient
    public boolean isNotDeletado() {
        return !Boolean.TRUE.equals(this.deletado);
    }
}
