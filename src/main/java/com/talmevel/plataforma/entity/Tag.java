/*
 * Audited JPA entity for a named tag with an optional icon and PrimeNgSeverityType, linked to an
 * optional TagCategory and an optional owning Usuario. It inherits its audit columns from
 * Auditoria. The four sets to Lead, Produto, OrcamentoItem and PropostaItem are inverse sides of
 * many-to-many joins owned by those entities' tags fields. They are kept out of Envers history and
 * out of JSON. toFilter turns the entity into a TagFilter.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.PrimeNgSeverityType;
import com.talmevel.plataforma.filter.TagFilter;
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
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Label shown as a PrimeNG tag on leads, products and quote items; a user may own private tags.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "TAG")
public class Tag extends Auditoria implements Serializable {

    private static final long serialVersionUID = -4550180424727404196L;

    /**
     * IDENTITY means the database assigns the id on insert, so it stays null until the entity is
     * flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    @NotBlank
    @Column(name = "NAME", nullable = false, length = 60)
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    @Column(name = "ICON", length = 60)
    private String icon;

    /**
     * Stored as the constant's name, at most 20 characters.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "SEVERITY", length = 20)
    private PrimeNgSeverityType severity;

    @Column(name = "SYSTEM_GENERATED")
    private Boolean systemGenerated = Boolean.FALSE;

    @Column(name = "DELETED")
    private Boolean deleted = Boolean.FALSE;

    @ToString.Exclude
    @JsonIgnoreProperties("tags")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TAG_CATEGORY")
    private TagCategory category;

    /**
     * Left out of JSON output. A null value means the tag has no owning user.
     */
    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_USUARIO")
    private Usuario usuario;

    /**
     * mappedBy makes Lead.tags the owning side of the join. Adding a Lead here alone writes no
     * join row. The next three sets follow the same rule for their own entities.
     */
    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "tags")
    private Set<Lead> leads;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "tags")
    private Set<Produto> produtos;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "tags")
    private Set<OrcamentoItem> orcamentoItems;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "tags")
    private Set<PropostaItem> propostaItems;

    public TagFilter toFilter() {
        // Builds a new TagFilter from this entity's current state.
        return new TagFilter(this);
    }
}
