/*
 * Maps one row of PARAMETRO as an audited JPA entity holding a named setting with a text value, a
 * description and a ParametroType tag. It has no behaviour of its own. Readers find a parameter by
 * its unique name and convert the text value themselves.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ParametroType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;

/**
 * System parameter stored by name (see ParametroConst); the value is kept as text.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "PARAMETRO")
public class Parametro extends Auditoria implements Serializable {

    private static final long serialVersionUID = 1290348857134675260L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * The name must be non-blank when validated and is declared unique and not null, so a lookup
     * by name matches at most one row.
     */
    @NotBlank
    @Column(name = "NOME", nullable = false, unique = true, length = 60)
    private String nome;

    /**
     * The value is unbounded text here, and a null value is allowed.
     */
    @Column(name = "VALOR")
    private String valor;

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * The type is stored by enum constant name, so renaming a constant breaks rows already saved.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", length = 20)
    private ParametroType tipo;
}
