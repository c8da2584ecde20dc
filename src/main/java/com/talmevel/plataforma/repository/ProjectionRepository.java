/*
 * Adds null-id handling on top of an Optional-returning projection lookup that implementers
 * supply.
 */
package com.talmevel.plataforma.repository;

import java.util.List;
import java.util.Optional;

public interface ProjectionRepository<K> {

    /**
     * A null id returns null without running the query.
     */
    default <T> T findByIdAndDeletedFalseOrElseNull(K id, Class<T> projection) {
        return id == null ? null : this.findByIdAndDeletedFalse(id, projection).orElse(null);
    }

    /**
     * A null id throws NullPointerException, and an empty result makes orElseThrow throw
     * NoSuchElementException.
     */
    default <T> T findByIdAndDeletedFalseOrElseThrow(K id, Class<T> projection) {
        if (id == null) throw new NullPointerException("id is null");
        return this.findByIdAndDeletedFalse(id, projection).orElseThrow();
    }

    <T> Optional<T> findByIdAndDeletedFalse(K id, Class<T> projection);

    <T> List<T> findAllByDeletedFalse(Class<T> constructorExpression);

}
