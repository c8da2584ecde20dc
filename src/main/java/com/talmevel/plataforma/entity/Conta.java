/*
 * Maps a budget account linked through two nullable foreign keys to a user and to a regional, and
 * keeps its balance in a stored saldo column. Transactions point to the account and are reached
 * through the inverse transacoes set, which is not audited. zerarSaldo resets the balance and
 * saldoInsuficiente tests it against an amount, both only in memory; nothing here saves the
 * change.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.ContaConst;
import com.talmevel.plataforma.entity.type.ContaType;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Budget account of a user or a regional; the balance is the sum of its transactions.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "CONTA")
public class Conta extends Auditoria implements Serializable {

    private static final long serialVersionUID = -1180412873160928517L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * The initializer runs for every constructor, so each new account starts with the default type
     * and passes the NotNull check.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", nullable = false, length = ContaConst.TIPO_LENGTH)
    private ContaType tipo = ContaType.getDefault();

    @Column(name = "SALDO", precision = 18, scale = 2)
    private BigDecimal saldo;

    /**
     * Back reference: it is left out of JSON output, and it is set from the Usuario side's managed
     * reference when JSON is read.
     */
    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_USUARIO")
    private Usuario usuario;

    /**
     * Regional.contas and Usuario.contas both hold the managed side; Jackson allows one default
     * back reference per class, so this side is only ignored.
     */
    @ToString.Exclude
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REGIONAL")
    private Regional regional;

    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("conta")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "conta")
    private Set<ContaTransacao> transacoes;

    /**
     * Reference holding only the id.
     */
    public Conta(final Integer id) {
        // Besides the id, tipo still gets its default from the field initializer.
        this.id = id;
    }

    public Conta(final Usuario usuario) {
        this.usuario = usuario;
    }

    public Conta(final Regional regional) {
        this.regional = regional;
    }

    public void zerarSaldo() {
        this.saldo = CalculadoraBD.setValor(BigDecimal.ZERO);
    }

    /**
     * True when the balance does not cover the given amount; a null balance counts as zero.
     */
    @Transient
    public boolean saldoInsuficiente(final BigDecimal valor) {
        // The comparison uses compareTo, so scale does not matter, and the amount's sign is
        // dropped. A balance of 100.00 against -100 gives 100 vs 100, which is sufficient. Against
        // -150 it gives 100 < 150, which is insufficient.
        final BigDecimal atual = this.saldo == null ? BigDecimal.ZERO : this.saldo;
        final BigDecimal necessario = valor == null ? BigDecimal.ZERO : valor.abs();
        return atual.compareTo(necessario) < 0;
    }
}
