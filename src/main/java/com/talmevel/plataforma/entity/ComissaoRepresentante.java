/*
 * Maps a JPA entity, audited by Envers, that stores a commission amount for a date and links it to
 * a Representante through the ID_REPRESENTANTE foreign key. The representative is loaded lazily
 * and left out of toString, so logging an instance never forces that load. When an instance is
 * serialised, Jackson skips the representative's comissoes property so the output does not loop
 * back here. Rows carry a nullable deletado flag rather than being removed.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.usuario.Representante;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;

/**
 * Commission summed for a representative on one day.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "COMISSAO_REPRESENTANTE")
public class ComissaoRepresentante extends Auditoria implements Serializable {

    private static final long serialVersionUID = 4471933530872516371L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    @NotNull
    @Column(name = "DIA", nullable = false)
    private LocalDate dia;

    /**
     * Two decimal places; null is allowed.
     */
    @Column(name = "COMISSAO", precision = 18, scale = 2)
    private BigDecimal comissao;

    @Column(name = "DELETADO")
    private Boolean deletado;

    @ToString.Exclude
    @JsonIgnoreProperties("comissoes")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
    private Representante representante;
}
