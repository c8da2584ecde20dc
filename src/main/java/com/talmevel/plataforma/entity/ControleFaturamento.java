/*
 * JPA entity, audited by Hibernate Envers, mapping one row of CONTROLE_FATURAMENTO. Each row holds
 * a generated key, a budget-kind enum and a processing-status enum stored as text, a soft-delete
 * flag, and a lazy link to a NotaFiscalSaida. Lombok generates the accessors, the no-argument
 * constructor and toString, and the audit columns come from Auditoria.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ControleFaturamentoProcessamentoStatus;
import com.talmevel.plataforma.entity.type.VerbaFaturamentoTipo;
import com.fasterxml.jackson.annotation.JsonBackReference;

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

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;

/**
 * Billing control record of an outgoing invoice: which budget kind it counts against and whether
 * it has been processed.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "CONTROLE_FATURAMENTO")
public class ControleFaturamento extends Auditoria implements Serializable {

    private static final long serialVersionUID = -792133425409858126L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * Stored by constant name in a 20-character column. A new instance starts at the enum's
     * getDefault value instead of null, which keeps the non-null column satisfied.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "VERBA_FATURAMENTO_TIPO", nullable = false, length = 20)
    private VerbaFaturamentoTipo verbaFaturamentoTipo = VerbaFaturamentoTipo.getDefault();

    /**
     * Same pattern as the budget kind: the status is text up to 20 characters and starts from
     * getDefault, so an unset status is never null.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "PROCESSAMENTO_STATUS", nullable = false, length = 20)
    private ControleFaturamentoProcessamentoStatus processamentoStatus = ControleFaturamentoProcessamentoStatus.getDefault();

    /**
     * Starts as FALSE, so a new record meets the NOT NULL column without the caller setting it.
     */
    @Column(name = "DELETED", nullable = false)
    private Boolean deleted = Boolean.FALSE;

    /**
     * Excluded from toString so that printing the record does not touch the lazy proxy.
     * JsonBackReference leaves the field out of JSON output.
     */
    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_NOTA_FISCAL_SAIDA")
    private NotaFiscalSaida notaFiscalSaida;
}
