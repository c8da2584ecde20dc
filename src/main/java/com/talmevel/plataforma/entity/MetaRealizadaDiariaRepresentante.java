/*
 * Maps one row of META_REALIZADA_DIARIA_REPRESENTANTE: a dated decimal amount with a soft-delete
 * flag, linked many-to-one to a MetaRepresentante, which lists these rows in its itens collection.
 * The no-arg constructor runs defaultValues, so a new instance never starts with nulls in the
 * three non-nullable scalar columns. Equality combines the inherited Auditoria comparison with id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.TimeConst;
import com.talmevel.plataforma.filter.MetaRealizadaDiariaRepresentanteFilter;
import com.fasterxml.jackson.annotation.JsonBackReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;

/**
 * DynamicInsert and DynamicUpdate make Hibernate write only non-null columns on insert and only
 * changed columns on update. Audited has Envers record a revision for each change.
 */
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "META_REALIZADA_DIARIA_REPRESENTANTE")
public class MetaRealizadaDiariaRepresentante extends Auditoria implements Serializable {
    private static final long serialVersionUID = 5751404773412641380L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "DIA", nullable = false)
    private LocalDate dia;

    /**
     * Precision 18 with scale 2 allows up to 16 digits before the decimal point and two after it.
     */
    @Column(name = "REALIZADO", nullable = false, scale = 2, precision = 18)
    private BigDecimal realizado;

    @Column(name = "DELETED", nullable = false)
    private Boolean deleted;

    /**
     * Owning side of MetaRepresentante.itens: this foreign key is what links the rows, so meta
     * must be set before the row is saved. JsonBackReference leaves meta out of JSON, which avoids
     * a cycle with the parent's itens.
     */
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_META_REPRESENTANTE", nullable = false)
    private MetaRepresentante meta;

    public MetaRealizadaDiariaRepresentante() {
        defaultValues();
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public LocalDate getDia() {
        return dia;
    }

    public void setDia(final LocalDate dia) {
        this.dia = dia;
    }

    public BigDecimal getRealizado() {
        return realizado;
    }

    public void setRealizado(final BigDecimal realizado) {
        this.realizado = realizado;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(final Boolean deleted) {
        this.deleted = deleted;
    }

    public MetaRepresentante getMeta() {
        return meta;
    }

    public void setMeta(final MetaRepresentante meta) {
        this.meta = meta;
    }

    /**
     * Fills only fields that are still null, so calling it again after setters keeps their values.
     * For example, a row built with realizado 12.50 keeps that amount while a null deleted becomes
     * false.
     */
    public void defaultValues() {
        if (dia == null) {
            dia = TimeConst.DEFAULT_LOCAL_DATE;
        }
        if (realizado == null) {
            realizado = BigDecimal.ZERO;
        }
        if (deleted == null) {
            deleted = false;
        }
    }

    public MetaRealizadaDiariaRepresentanteFilter toFilter() {
        return new MetaRealizadaDiariaRepresentanteFilter(this);
    }

    @Override
    public boolean equals(Object object) {
        // Equal only when the inherited fields compare equal and the ids match. Two unsaved rows
        // both have a null id, so they compare by the inherited part alone.
        if (object instanceof MetaRealizadaDiariaRepresentante that) {
            if (!super.equals(object)) return false;
            return Objects.equals(id, that.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }

    @Override
    public String toString() {
        return "MetaRealizadaDiariaRepresentante{" +
                "id=" + id +
                ", dia=" + dia +
                ", realizado=" + realizado +
                ", deleted=" + deleted +
                ", meta=" + meta +
                "} " + super.toString();
    }
}
