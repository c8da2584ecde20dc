/*
 * Represents a user acting as an approver, with an approval level, an approver type, an optional
 * regional and a soft-delete flag; Envers audits it, with dynamic insert and update. It can be
 * built from a model DTO or a form DTO. The form path sets no references, and addUsuario and
 * addRegional attach them afterwards by id. The aprovacoes collection is the inverse side, owned
 * by AlcadaAprovacao.aprovador, and is not audited.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.form.AprovadorFormDto;
import com.talmevel.plataforma.dto.model.AprovadorModelDto;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Getter
@Setter
@NoArgsConstructor
@ToString
@Audited
@DynamicInsert
@DynamicUpdate
@Entity
@Table(name = "APROVADOR")
public class Aprovador extends Auditoria implements Serializable {

    private static final long serialVersionUID = -3955779959440968838L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Starts at 1; AlcadaAprovacao.atribuirNivelDoAprovador copies this value into each approval
     * step.
     */
    @Column(name = "NIVEL", nullable = false)
    private Short nivel = 1;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", nullable = false)
    private AprovadorSolicitacaoType tipo = AprovadorSolicitacaoType.getDefault();

    @Column(name = "DELETED", nullable = false)
    private Boolean deleted = false;

    @JsonBackReference
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ID_USUARIO", nullable = false)
    private Usuario usuario;

    /**
     * Optional link; when it is null or has no valid id, ignorePropNullRefs lists regional.
     */
    @JsonBackReference
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REGIONAL")
    private Regional regional;

    /**
     * The foreign key lives on AlcadaAprovacao, so adding to this set alone writes nothing, and
     * Envers revisions do not record it.
     */
    @NotAudited
    @JsonManagedReference
    @ToString.Exclude
    @OneToMany(mappedBy = "aprovador")
    private Set<AlcadaAprovacao> aprovacoes;

    public Aprovador(Short nivel, AprovadorSolicitacaoType tipo) {
        this.nivel = nivel;
        this.tipo = tipo;
    }

    public Aprovador(final AprovadorModelDto dto) {
        if (dto == null) {
            return;
        }
        // The id is copied as given, so 0 stays 0; AlcadaAprovacao's DTO constructor instead turns
        // ids below 1 into null.
        this.id = dto.id();
        this.nivel = dto.nivel();
        this.tipo = dto.tipo();
        this.usuario = dto.usuario() == null ? null : dto.usuario().toModel();
        this.regional = dto.regional() == null ? null : dto.regional().toEntity();
    }

    public Aprovador(AprovadorFormDto formDto) {
        this.id = formDto.id();
        this.nivel = formDto.nivel();
        this.tipo = formDto.tipo();
    }

    @Transient
    public boolean isNotDeletado() {
        return !isDeletado();
    }

    /**
     * Replaces the user with a new Usuario built from the id, with no lookup.
     */
    public void addUsuario(final int idUsuario) {
        this.usuario = new Usuario(idUsuario);
    }

    public void addRegional(final int idRegional) {
        this.regional = new Regional(idRegional);
    }

    public boolean isDeletado() {
        // A null flag counts as not deleted.
        return Boolean.TRUE.equals(deleted);
    }

    public boolean isAprovadorOrcamento() {
        // Returns false when tipo is null; otherwise the type decides.
        return tipo != null && tipo.isAprovadorOrcamento();
    }

    // Property names to skip when copying: always the id, plus references without a valid id.
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        var ignoreProp = new LinkedList<String>();
        ignoreProp.add("id");
        // Example: a usuario with id 3 and no regional give [id, regional].
        if (usuario == null || usuario.getId() == null || usuario.getId() == 0) {
            ignoreProp.add("usuario");
        }
        if (regional == null || regional.getId() == null || regional.getId() == 0) {
            ignoreProp.add("regional");
        }
        return ignoreProp.toArray(String[]::new);
    }

    public final AprovadorModelDto toModelDTO() {
        return new AprovadorModelDto(this);
    }

    public final AprovadorFilter toFilter() {
        return new AprovadorFilter(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the superclass comparison passes and the ids match; hashCode mixes the
        // same two parts, so the two methods stay consistent.
        if (!(o instanceof Aprovador aprovador)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        return Objects.equals(id, aprovador.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }
}
