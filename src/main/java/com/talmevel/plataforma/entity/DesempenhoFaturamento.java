/*
 * Audited JPA entity for DESEMPENHO_FATURAMENTO rows, keyed by a generated id. Each row holds a
 * year, a month, a budget-kind enum stored as text and a soft-delete flag. Lombok supplies the
 * accessors and toString, and Auditoria supplies the audit columns.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.VerbaFaturamentoTipo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;

/**
 * Billing performance of one month of a year for a budget kind.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "DESEMPENHO_FATURAMENTO")
public class DesempenhoFaturamento extends Auditoria implements Serializable {

    private static final long serialVersionUID = 2519804446167150893L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * ano and mes have no initializer, so a new instance leaves both null. Both must be set before
     * persisting, because their columns are declared non-null.
     */
    @Column(name = "ANO", nullable = false)
    private Short ano;

    @Column(name = "MES", nullable = false)
    private Short mes;

    /**
     * Defaults to getDefault, so a row whose kind was never set still meets the non-null column.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "VERBA_FATURAMENTO_TIPO", nullable = false, length = 20)
    private VerbaFaturamentoTipo verbaFaturamentoTipo = VerbaFaturamentoTipo.getDefault();

    @Column(name = "DELETED", nullable = false)
    private Boolean deleted = Boolean.FALSE;
}
