/*
 * Maps one row of EVIDENCIA as an audited JPA entity with a type, a number, a description and a
 * soft-delete flag. It links lazily to a file and a voucher. The voucher constructor starts a new
 * evidence with the flag set to false. isNotDeletado checks the flag and isNumeroDiferente
 * compares the stored number with a given one. ignorePropNullRefs gives the property names that a
 * copy onto an existing row should leave untouched.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.EvidenciaConst;
import com.talmevel.plataforma.entity.type.EvidenciaType;
import com.talmevel.plataforma.filter.EvidenciaFilter;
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
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;

/**
 * Numbered evidence (a description and a stored file) attached to a voucher.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "EVIDENCIA")
public class Evidencia extends Auditoria implements Serializable {

    private static final long serialVersionUID = 7064258361640531279L;

    /**
     * The identity column assigns the id, so it stays null until the row is inserted, and it is
     * never updated afterwards.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * The type is stored by enum constant name, so renaming a constant leaves rows already saved
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", length = EvidenciaConst.TIPO_LENGTH)
    private EvidenciaType tipo;

    @Column(name = "NUMERO")
    private Integer numero;

    @Size(max = EvidenciaConst.DESCRICAO_LENGTH)
    @Column(name = "DESCRICAO", length = EvidenciaConst.DESCRICAO_LENGTH)
    private String descricao;

    /**
     * A null value counts as not deleted in isNotDeletado.
     */
    @Column(name = "DELETADO")
    private Boolean deletado;

    /**
     * Excluding this link from toString means printing an evidence does not touch the lazy proxy.
     * The JSON setting stops serialization from walking back through the file's evidencias.
     */
    @ToString.Exclude
    @JsonIgnoreProperties("evidencias")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ARQUIVO")
    private Arquivo arquivo;

    @ToString.Exclude
    @JsonIgnoreProperties("evidencias")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_VOUCHER")
    private Voucher voucher;

    public Evidencia(final Voucher voucher) {
        this.voucher = voucher;
        this.deletado = Boolean.FALSE;
    }

    @JsonIgnore
    @Transient
    public boolean isNotDeletado() {
        // Only an explicit TRUE counts as deleted: null gives true, FALSE gives true and TRUE
        // gives false.
        return !Boolean.TRUE.equals(this.deletado);
    }

    @Transient
    public boolean isNumeroDiferente(final int numero) {
        // The int is boxed before comparing, so a null stored number always counts as different.
        // For example, numero null and argument 3 gives true.
        return !Objects.equals(this.numero, numero);
    }

    /**
     * Properties to skip when copying onto a managed evidence: the id, and each link that is not
     * a stored one.
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        // The list is seeded through a copy because List.of alone would be immutable and could not
        // take the later additions.
        final List<String> ignoreProp = new ArrayList<>(List.of("id"));
        if (this.arquivo == null || this.arquivo.getId() == null) ignoreProp.add("arquivo");
        // A voucher id of 0 also counts as unsaved here, while the file is skipped only for a null
        // id. For example, a file with id 5 and a voucher with id 0 give ["id", "voucher"].
        if (this.voucher == null || this.voucher.getId() == null || this.voucher.getId() == 0) ignoreProp.add("voucher");
        return ignoreProp.toArray(String[]::new);
    }

    public EvidenciaFilter toFilter() {
        return new EvidenciaFilter(this);
    }
}
