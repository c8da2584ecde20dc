/*
 * Declares the filter-driven query contract for entity repositories: implementers supply findOne,
 * both findAll forms and count with a distinct flag, and the defaults build existence checks,
 * nullable or throwing single lookups and set conversions on top of them. Existence always reduces
 * to count(filter, filter.isDistinct()) > 0. The id and first-row lookups throw
 * UnsupportedOperationException unless an implementation overrides them.
 */
package com.talmevel.plataforma.repository;

import com.talmevel.plataforma.filter.EntityFilter;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.LogUtil;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.core.ResolvableType;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

@NullMarked
public interface RepositoryCustom<E, K, F extends EntityFilter<K>> {

    String FALLBACK_NAME = "Desconhecido";

    /**
     * Throws EntityNotFoundException when the filter has no field set, without querying, or when
     * the count is zero; the message names the entity resolved from this repository's type
     * arguments.
     */
    default void validateExists(@NonNull final F filter) {
        Objects.requireNonNull(filter);

        if (filter.isAllFieldsNull() || notExists(filter)) {
            String entityName = getEntityName(getClass());
            throw new EntityNotFoundException(String.format("Registro de %s não encontrado para realizar a operação!", entityName));
        }
    }

    default Set<K> findAllIdsSet(F filtro) {
        return CollectionUtil.listToSet(findAllIds(filtro));
    }

    default List<K> findAllIds(F filtro) {
        throw new UnsupportedOperationException();
    }

    default K findOneId(F filtro) {
        throw new UnsupportedOperationException();
    }

    default K findFirstId(F filtro) {
        throw new UnsupportedOperationException();
    }

    default E findFirst(F filtro) {
        throw new UnsupportedOperationException();
    }

    default E loadByFilter(EntityFilter<?> filter) {
        throw new UnsupportedOperationException();
    }

    /**
     * The count runs before fetchAll is set, and the flag stays true on the caller's filter
     * afterwards.
     */
    default @Nullable E findOneFetchAll(F filter) {
        if (notExists(filter)) return null;

        filter.setFetchAll(true);
        return findOneOrElseNull(filter);
    }

    /**
     * Any exception from findOne is logged at debug level and turned into null, so a failed query
     * and an absent row look the same to the caller; a null or all-null filter returns null
     * without querying.
     */
    default @Nullable E findOneOrElseNull(@Nullable F filter) {
        try {
            return filter == null || filter.isAllFieldsNull() ? null : findOne(filter).orElse(null);
        } catch (final Exception e) {
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * An empty filter and an empty result both end in NoSuchElementException.
     */
    default E findOneOrElseThrow(F filter) {
        if (filter == null || filter.isAllFieldsNull()) {
            throw new NoSuchElementException();
        } else {
            return findOne(filter).orElseThrow();
        }
    }

    Optional<E> findOne(F filter);

    default Set<E> findAllSet(F filter) {
        return CollectionUtil.listToSet(findAll(filter));
    }

    Page<E> findAll(F filter, Pageable pageable);

    List<E> findAll(F filter);

    default boolean notExists(F filtro) {
        return !exists(filtro);
    }

    default boolean exists(F filtro) {
        return count(filtro) > 0;
    }

    default long count(F filtro) {
        return count(filtro, filtro.isDistinct());
    }

    long count(F filtro, boolean distinct);


    /**
     * Resolves the first type argument E of RepositoryCustom as implemented by the given class; if
     * it cannot be resolved, FALLBACK_NAME is returned, and if resolution throws, FALLBACK_NAME is
     * returned after the error is logged.
     */
    private static String getEntityName(final Class<?> repositoryClass) {
        try {
            Class<?> entityClass = ResolvableType
                    .forClass(repositoryClass)
                    .as(RepositoryCustom.class)
                    .getGeneric(0)
                    .resolve();
            return entityClass == null ? FALLBACK_NAME : entityClass.getSimpleName();
        } catch (Exception e) {
            String message = String.format("Não foi possível resolver o nome da entidade para o repositório: %s", repositoryClass.getName());
            LogUtil.consoleError(message, e);
            return FALLBACK_NAME;
        }
    }
}
