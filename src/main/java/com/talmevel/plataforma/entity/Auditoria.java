/*
 * Supplies the creation and last-change user and time columns to the entities that extend it.
 * Spring Data's AuditingEntityListener fills them on persist and update; this needs JPA auditing
 * enabled and, for the user fields, an AuditorAware bean. All four columns are non-null, so an
 * insert fails if the listener does not run. Envers records the last-change pair in revisions but
 * not the creation pair.
 */
package com.talmevel.plataforma.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.MappedSuperclass;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Getter
@Setter
@NoArgsConstructor
@ToString
@MappedSuperclass
@EntityListeners(AuditingEntityListener.class)
@Audited
public abstract class Auditoria {
    @NotAudited
    @Size(max = 60)
    @CreatedBy
    @JsonIgnore
    @Column(name = "CADASTRADO_POR", nullable = false, updatable = false, length = 60)
    protected String cadastradoPor;

    @Size(max = 60)
    @LastModifiedBy
    @Column(name = "ULTIMA_MODIFICACAO_POR", nullable = false, length = 60)
    protected String ultimaModificacaoPor;

    @LastModifiedDate
    @Column(name = "DATA_ULTIMA_ALTERACAO", nullable = false)
    protected LocalDateTime dataUltimaAlteracao;

    @NotAudited
    @CreatedDate
    @Column(name = "DATA_CADASTRO", nullable = false, updatable = false)
    private LocalDateTime dataCadastro;

    @Override
    public boolean equals(Object o) {
        // Compares only the four audit values, so any two Auditoria subclasses with matching
        // values pass; Arquivo adds its own class and id checks on top.
        if (o instanceof Auditoria auditoria) {
            return Objects.equals(this.cadastradoPor, auditoria.getCadastradoPor()) && Objects.equals(this.ultimaModificacaoPor, auditoria.getUltimaModificacaoPor()) && Objects.equals(this.dataUltimaAlteracao, auditoria.getDataUltimaAlteracao()) && Objects.equals(this.dataCadastro, auditoria.getDataCadastro());
        }
        return false;
    }

    /**
     * Returns the same value for every instance, which stays consistent with equals and does not
     * shift when the listener rewrites the audit fields.
     */
    @Override
    public int hashCode() {
        return Auditoria.class.hashCode();
    }
}
