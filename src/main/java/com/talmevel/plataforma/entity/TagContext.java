/*
 * Audited JPA entity at the top of the tag hierarchy: a named context with a soft-delete flag and
 * audit columns inherited from Auditoria. Its categories set is the inverse side of
 * TagCategory.context, is lazily loaded and is not tracked by Envers. toFilter produces a
 * TagContextFilter.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.filter.TagContextFilter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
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
 * Where a set of tag categories applies (e.g. leads or products).
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "TAG_CONTEXT")
public class TagContext extends Auditoria implements Serializable {

    private static final long serialVersionUID = -2204925734617720418L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    @NotBlank
    @Column(name = "NAME", nullable = false, length = 60)
    private String name;

    @Column(name = "DELETED")
    private Boolean deleted = Boolean.FALSE;

    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("context")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "context")
    private Set<TagCategory> categories;

    public TagContextFilter toFilter() {
        // Builds a new TagContextFilter from this entity.
        return new TagContextFilter(this);
    }
}
