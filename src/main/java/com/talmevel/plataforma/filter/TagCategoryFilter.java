/*
 * Holds optional criteria for querying tag categories: an exact name, a substring, name inclusion
 * and exclusion sets, a context filter, a tag filter, and whether deleted rows are skipped. Name
 * sets can be given as varargs or as a string parsed through JsonUtil, and both forms replace the
 * whole set. The entity constructor copies the deletion flag first, then takes either the id alone
 * or the name and context. toString is written by hand and embeds the nested context and tag
 * filters.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.TagCategory;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Set;

public final class TagCategoryFilter implements EntityFilter<Integer> {
    
    private Integer id;
    private String name;
    private String nameContains;
    private Set<String> nameIn;
    private Set<String> nameNotIn;
    private TagContextFilter context;
    private TagFilter tags;
    /**
     * Starts true, so a new filter skips deleted rows unless told otherwise.
     */
    private boolean ignoreDeleted = true;

    public TagCategoryFilter() {
    }

    public TagCategoryFilter(Integer id) {
        this.id = id;
    }

    public TagCategoryFilter(String name) {
        this.name = name;
    }

    public TagCategoryFilter(final TagCategory entity) {
        if (entity == null) {
            return;
        }
        // Set before the id check so it holds for both branches. For example, a deleted entity
        // yields ignoreDeleted false.
        this.ignoreDeleted = !entity.getDeleted();
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }
        // Reached only when the entity has no id. The context is converted through its own
        // toFilter(), or left null.
        this.name = entity.getName();
        this.context = entity.getContext() == null ? null : entity.getContext().toFilter();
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

    public TagContextFilter getContext() {
        return context;
    }

    public void setContext(TagContextFilter context) {
        this.context = context;
    }

    public TagFilter getTags() {
        return tags;
    }

    public void setTags(TagFilter tags) {
        this.tags = tags;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDelete) {
        this.ignoreDeleted = ignoreDelete;
    }
    
    /**
     * Replaces nameIn with the set that JsonUtil.stringifyToSet builds from the string, discarding
     * any earlier values.
     */
    public void setNameInStringify(final String stringify) {
        this.nameIn = JsonUtil.stringifyToSet(stringify, String.class);
    }
    
    public void setNameNotInStringify(final String stringify) {
        this.nameNotIn = JsonUtil.stringifyToSet(stringify, String.class);
    }
    
    /**
     * Assigns a new set built from the values rather than adding to the current one.
     * addNameIn("a") followed by addNameIn("b") leaves only the set built from "b".
     */
    public void addNameIn(final String... values) {
        this.nameIn = CollectionUtil.arrayToSet(values);
    }
    
    public void addNameNotIn(final String... values) {
        this.nameNotIn = CollectionUtil.arrayToSet(values);
    }

    @Override
    public String toString() {
        // Nested context and tag filters print through their own toString, so their text appears
        // inline.
        return "TagCategoryFilter{id=" + id + ", name=\'" + name + "\', nameContains=\'" + nameContains + "\', nameIn=" + nameIn + ", nameNotIn=" + nameNotIn + ", context=" + context + ", tags=" + tags + ", ignoreDelete=" + ignoreDeleted + '}';
    }

}
