/*
 * Maps one row of PRODUTO_RESERVA as an audited JPA entity with two quantities, reserved and
 * queued, and no behaviour of its own.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
 * Quantities of a product held in reservations and waiting in the queue.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "PRODUTO_RESERVA")
public class ProdutoReserva extends Auditoria implements Serializable {

    private static final long serialVersionUID = -4169623190455733036L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * The boxed Double allows null, which stays distinct from 0, and fractional quantities.
     * Readers must handle null before doing arithmetic.
     */
    @Column(name = "RESERVA")
    private Double reserva;

    /**
     * The queued quantity follows the same rule as the reserve: it may be null or fractional.
     */
    @Column(name = "EM_FILA")
    private Double emFila;
}
