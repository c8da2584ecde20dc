/*
 * Holds optional criteria for querying tags: name matches, a description substring, accepted
 * severities, an icon and a system-generated flag. It also nests category and user filters and
 * carries a deleted-row flag. Building from an entity turns its exact values into criteria, and
 * some of them are widened: the description goes into the contains field and the single severity
 * becomes a set. Each set criterion can be supplied as varargs or as a string parsed through
 * JsonUtil, and every such setter replaces the set outright. A filter built from an entity that
 * has an id carries only that id and the deletion flag.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Tag;
import com.talmevel.plataforma.entity.type.PrimeNgSeverityType;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Set;

public final class TagFilter implements EntityFilter<Integer> {
    
    private Integer id;
    private String name;
    private String nameContains;
    private Set<String> nameIn;
    private Set<String> nameNotIn;
    private String descriptionContains;
    private Set<PrimeNgSeverityType> severityIn;
    private String icon;
    /**
     * Boxed, so besides true and false it can stay null.
     */
    private Boolean systemGenerated;
    private TagCategoryFilter category;
    /**
     * The entity constructor never fills this; callers set it explicitly.
     */
    private UsuarioFilter usuario;
    private boolean ignoreDeleted = true;

    public TagFilter() {
    }

    public TagFilter(Integer id) {
        this.id = id;
    }

    public TagFilter(String name) {
        this.name = name;
    }

    public TagFilter(final Tag entity) {
        if (entity == null) {
            return;
        }
        // Copied first so both branches keep the entity's deletion state. For example, deleted
        // true gives ignoreDeleted false.
        this.ignoreDeleted = !entity.getDeleted();
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }
        this.name = entity.getName();
        // The entity's full description is stored in the contains field rather than in an
        // exact-match one.
        this.descriptionContains = entity.getDescription();
        // The single severity is passed as one varargs element, so severityIn becomes a set built
        // from that one value.
        this.addSeverityIn(entity.getSeverity());
        this.icon = entity.getIcon();
        this.systemGenerated = entity.getSystemGenerated();
        // The category is converted through its own toFilter(), and a null category leaves this
        // field null.
        this.category = entity.getCategory() == null ? null : entity.getCategory().toFilter();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameContains() {
        return nameContains;
    }

    public void setNameContains(String nameContains) {
        this.nameContains = nameContains;
    }

    public Set<String> getNameIn() {
        return nameIn;
    }

    public void setNameIn(Set<String> nameIn) {
        this.nameIn = nameIn;
    }

    public Set<String> getNameNotIn() {
        return nameNotIn;
    }

    public void setNameNotIn(Set<String> nameNotIn) {
        this.nameNotIn = nameNotIn;
    }

    public String getDescriptionContains() {
        return descriptionContains;
    }

    public void setDescriptionContains(String descriptionContains) {
        this.descriptionContains = descriptionContains;
    }

    public Set<PrimeNgSeverityType> getSeverityIn() {
        return severityIn;
    }

    public void setSeverityIn(Set<PrimeNgSeverityType> severity) {
        this.severityIn = severity;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getSystemGenerated() {
        return systemGenerated;
    }

    public void setSystemGenerated(Boolean systemGenerated) {
        this.systemGenerated = systemGenerated;
    }

    public TagCategoryFilter getCategory() {
        return category;
    }

    public void setCategory(TagCategoryFilter category) {
        this.category = category;
    }

    public UsuarioFilter getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioFilter usuario) {
        this.usuario = usuario;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDelete) {
        this.ignoreDeleted = ignoreDelete;
    }
    
//    TAGS IN
    public void setNameInStringify(final String stringify) {
        // Parses the string through JsonUtil into a String set and replaces nameIn.
        this.nameIn = JsonUtil.stringifyToSet(stringify, String.class);
    }
    
    /**
     * Replaces nameIn with a set of the given values, so earlier names are dropped, not merged.
     */
    public void addNameIn(final String... values) {
        this.nameIn = CollectionUtil.arrayToSet(values);
    }
    
//    TAGS NOT IN
    public void setNameNotInStringify(final String stringify) {
        // Parses the string the same way as for nameIn, but stores the result in nameNotIn.
        this.nameNotIn = JsonUtil.stringifyToSet(stringify, String.class);
    }
    
    public void addNameNotIn(final String... values) {
        this.nameNotIn = CollectionUtil.arrayToSet(values);
    }
    
//    SEVERIDADE IN
    public void setSeverityInStringify(final String stringify) {
        // JsonUtil is given the PrimeNgSeverityType class instead of String, so the result is a
        // set of enum values.
        this.severityIn = JsonUtil.stringifyToSet(stringify, PrimeNgSeverityType.class);
    }
    
    /**
     * The entity constructor calls this with one value. Each call replaces the whole severity set.
     */
    public void addSeverityIn(final PrimeNgSeverityType... severity) {
        this.severityIn = CollectionUtil.arrayToSet(severity);
    }

    @Override
    public String toString() {
        // Nested category and usuario filters print through their own toString. String fields are
        // quoted, while sets and booleans are not.
        return "TagFilter{id=" + id + ", name=\'" + name + "\', nameContains=\'" + nameContains + "\', nameIn=" + nameIn + ", nameNotIn=" + nameNotIn + ", descriptionContains=\'" + descriptionContains + "\', severityIn=" + severityIn + ", icon=\'" + icon + "\', systemGenerated=" + systemGenerated + ", category=" + category + ", usuario=" + usuario + ", ignoreDelete=" + ignoreDeleted + '}';
    }
    
}
