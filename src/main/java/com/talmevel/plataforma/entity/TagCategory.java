/*
 * Audited JPA entity for a named tag category under an optional TagContext. It inherits its audit
 * columns from Auditoria and has system-generated and soft-delete flags. Its tags set is the
 * inverse side of Tag.category and is not tracked by Envers. Paired @JsonIgnoreProperties
 * annotations here and in Tag and TagContext cut the JSON cycles between the three entities.
 * toFilter produces a TagCategoryFilter.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.filter.TagCategoryFilter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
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
 * Group of tags inside a context.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "TAG_CATEGORY")
public class TagCategory extends Auditoria implements Serializable {

    private static final long serialVersionUID = 6870914150934766829L;

    /**
     * The database assigns the id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    @NotBlank
    @Column(name = "NAME", nullable = false, length = 60)
    private String name;

    @Column(name = "SYSTEM_GENERATED")
    private Boolean systemGenerated = Boolean.FALSE;

    @Column(name = "DELETED")
    private Boolean deleted = Boolean.FALSE;

    /**
     * Ignoring "categories" on the nested context keeps JSON output from looping back to this
     * category.
     */
    @ToString.Exclude
    @JsonIgnoreProperties("categories")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TAG_CONTEXT")
    private TagContext context;

    /**
     * Inverse side owned by Tag.category. To link a tag, set the category on that Tag.
     */
    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("category")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "category")
    private Set<Tag> tags;

    public TagCategoryFilter toFilter() {
        // Wraps this entity in a new TagCategoryFilter.
        return new TagCategoryFilter(this);
    }
}
