/*
 * Maps one approval step of a Solicitacao to the Aprovador responsible for it, with the step's
 * level, status and soft-delete flag. Envers audits it, and Hibernate's dynamic insert and update
 * leave null columns out of inserts and send only changed columns in updates. Status follows from
 * the level: atribuirNivelDoAprovador copies the approver's level, ajustarStatusPorNivel sets the
 * starting status from it, and later ajustarStatusNaAprovacao or reprovar move it on as levels are
 * decided. Both parents are back references, so JSON serialization and toString skip them.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.AlcadaAprovacaoModelDto;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;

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
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;

@Getter
@Setter
@NoArgsConstructor
@ToString
@Audited
@DynamicInsert
@DynamicUpdate
@Entity
@Table(name = "ALCADA_APROVACAO")
public class AlcadaAprovacao extends Auditoria implements Serializable {

    private static final long serialVersionUID = 4770949448330567692L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Starts at 1, the base level that isNivelBase tests for; the no-arg and two-reference
     * constructors keep this default.
     */
    @Column(name = "NIVEL", nullable = false)
    private Short nivel = 1;

    /**
     * Stored as the enum constant's name, so every status name must fit in the 14-character
     * column.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS", nullable = false, length = 14)
    private AlcadaAprovacaoStatusType status = AlcadaAprovacaoStatusType.getDefault();

    /**
     * Soft-delete flag; the DTO constructor fills it from the DTO's deletar value.
     */
    @Column(name = "DELETED", nullable = false)
    private Boolean deleted = false;

    /**
     * Required and lazily loaded; left out of toString so printing the step does not reach into
     * the lazy parent, and the back side of Aprovador.aprovacoes for JSON.
     */
    @NotNull
    @JsonBackReference
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ID_APROVADOR", nullable = false)
    private Aprovador aprovador;

    @NotNull
    @JsonBackReference
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ID_SOLICITACAO", nullable = false)
    private Solicitacao solicitacao;

    public AlcadaAprovacao(Aprovador aprovador, Solicitacao solicitacao) {
        this.aprovador = aprovador;
        this.solicitacao = solicitacao;
    }

    public AlcadaAprovacao(Short nivel, AlcadaAprovacaoStatusType status, Aprovador aprovador, Solicitacao solicitacao) {
        this.nivel = nivel;
        this.status = status;
        this.aprovador = aprovador;
        this.solicitacao = solicitacao;
    }

    /**
     * A null DTO keeps every default; otherwise every field is overwritten, nivel and status
     * included, even when the DTO holds null for them.
     */
    public AlcadaAprovacao(final AlcadaAprovacaoModelDto dto) {
        if (dto == null) {
            return;
        }
        // A null, zero or negative id becomes null, so the entity counts as new and the database
        // generates the identity; id 0 gives null, id 7 stays 7.
        this.id = dto.id() == null || dto.id() < 1 ? null : dto.id();
        this.nivel = dto.nivel();
        this.status = dto.status();
        this.deleted = dto.deletar();
        this.aprovador = dto.aprovador() == null ? null : dto.aprovador().toEntity();
        this.solicitacao = dto.solicitacao() == null ? null : dto.solicitacao().toEntity();
    }

    // Property names to skip when copying: always the id, plus references without a valid id.
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        var ignoreProp = new LinkedList<String>();
        ignoreProp.add("id");
        // Example: an aprovador with id 5 and a null solicitacao give [id, solicitacao].
        if (aprovador == null || aprovador.getId() == null || aprovador.getId() == 0) {
            ignoreProp.add("aprovador");
        }
        if (solicitacao == null || solicitacao.getId() == null || solicitacao.getId() == 0) {
            ignoreProp.add("solicitacao");
        }
        return ignoreProp.toArray(String[]::new);
    }

    /**
     * Applies the approval of level aprovacaoNivel: the same level becomes APROVADO, the next
     * level up becomes ANALISE, and any other level is left alone; with aprovacaoNivel 2, level 2
     * becomes APROVADO, level 3 ANALISE, and levels 1 and 4 keep their status.
     */
    public void ajustarStatusNaAprovacao(final int aprovacaoNivel) {
        if (nivel == null) {
            return;
        }
        if (nivel.shortValue() == aprovacaoNivel) {
            this.status = AlcadaAprovacaoStatusType.APROVADO;
        } else if (nivel.shortValue() == aprovacaoNivel + 1) {
            this.status = AlcadaAprovacaoStatusType.ANALISE;
        }
    }

    public void reprovar() {
        this.status = AlcadaAprovacaoStatusType.REPROVADO;
    }

    /**
     * Call this before ajustarStatusPorNivel when the step's level should follow the approver,
     * since that method reads nivel.
     */
    public void atribuirNivelDoAprovador() {
        if (aprovador == null) {
            return;
        }
        this.nivel = aprovador.getNivel();
    }

    public void ajustarStatusPorNivel() {
        if (nivel == null) {
            return;
        }
        // Level 1 starts under analysis and any higher level waits; level 3 gives AGUARDANDO.
        this.status = isNivelBase() ?
                AlcadaAprovacaoStatusType.ANALISE :
                AlcadaAprovacaoStatusType.AGUARDANDO;
    }

    /**
     * Unboxes nivel, so it throws NullPointerException when nivel is null; ajustarStatusPorNivel
     * checks for null before calling it.
     */
    public boolean isNivelBase() {
        return nivel.shortValue() == 1;
    }

    public final AlcadaAprovacaoModelDto toModelDTO() {
        return new AlcadaAprovacaoModelDto(this);
    }

    public final AlcadaAprovacaoFilter toFilter() {
        return new AlcadaAprovacaoFilter(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the superclass comparison passes and the ids match; hashCode mixes the
        // same two parts so the two methods stay consistent.
        if (!(o instanceof AlcadaAprovacao that)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }
}
