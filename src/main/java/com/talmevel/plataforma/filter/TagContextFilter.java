/*
 * Holds optional criteria for querying tag contexts: an exact name, a substring, name inclusion
 * and exclusion sets, a category filter and a deleted-row flag. An entity yields either its id
 * alone or its name, and the deletion flag is copied in both cases. Both the varargs setters and
 * the JsonUtil string setters replace the name sets wholesale. The category field is a
 * TagCategoryFilter, whose own context field is of this type.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.TagContext;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Set;

public final class TagContextFilter implements EntityFilter<Integer> {
    
    private Integer id;
    private String name;
    private String nameContains;
    private Set<String> nameIn;
    private Set<String> nameNotIn;
    private TagCategoryFilter categories;
    private boolean ignoreDeleted = true;

    public TagContextFilter() {
    }

    public TagContextFilter(Integer id) {
        this.id = id;
    }

    public TagContextFilter(final String name) {
        this.name = name;
    }

    /**
     * A null entity leaves the defaults in place, including ignoreDeleted true.
     */
    public TagContextFilter(final TagContext entity) {
        if (entity == null) {
            return;
        }
        // Copied before the id check, so a deleted entity gives false here whichever branch
        // follows.
        this.ignoreDeleted = !entity.getDeleted();
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }
        // Only the name is taken from the entity; no category criterion comes from it.
        this.name = entity.getName();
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

    public TagCategoryFilter getCategories() {
        return categories;
    }

    public void setCategories(TagCategoryFilter categories) {
        this.categories = categories;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDelete) {
        this.ignoreDeleted = ignoreDelete;
    }
    
    public void setNameInStringify(final String stringify) {
        this.nameIn = JsonUtil.stringifyToSet(stringify, String.class);
    }
    
    /**
     * Parses the string through JsonUtil into a String set and replaces nameNotIn wholesale.
     */
    public void setNameNotInStringify(final String stringify) {
        this.nameNotIn = JsonUtil.stringifyToSet(stringify, String.class);
    }
    
    public void addNameIn(final String... values) {
        this.nameIn = CollectionUtil.arrayToSet(values);
    }
    
    /**
     * Overwrites rather than appends: addNameNotIn("x") after addNameNotIn("y") leaves only what
     * CollectionUtil.arrayToSet builds from "x".
     */
    public void addNameNotIn(final String... values) {
        this.nameNotIn = CollectionUtil.arrayToSet(values);
    }

    @Override
    public String toString() {
        // Prints the categories filter through its toString, so the output nests that filter's
        // text.
        return "TagContextFilter{id=" + id + ", name=\'" + name + "\', nameContains=\'" + nameContains + "\', nameIn=" + nameIn + ", nameNotIn=" + nameNotIn + ", categories=" + categories + ", ignoreDelete=" + ignoreDeleted + '}';
    }
    
}
