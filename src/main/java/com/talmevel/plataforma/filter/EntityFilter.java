package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.util.interfaces.NullCheck;

import java.util.List;

import org.jspecify.annotations.NullMarked;

@NullMarked
public interface EntityFilter<K> extends NullCheck {

    //-- Sorting
    /**
     * Retorna a lista de ordenação do filtro.
     *
     * @return lista de SortMeta; lança UnsupportedOperationException se não suportado
     */
    default List<SortMeta> getSorts() {
        // Filters that do not override the sorting methods throw, so callers must know the filter
        // supports sorting.
        throw new UnsupportedOperationException("Sorting not supported.");
    }

    /**
     * Define a lista de ordenação do filtro.
     *
     * @param sort lista de SortMeta
     */
    default void setSorts(List<SortMeta> sort) {
        throw new UnsupportedOperationException("Sorting not supported.");
    }

    /**
     * Adiciona uma ordenação ascendente para o campo informado.
     *
     * @param field campo a ser ordenado
     * @return a instância atual do filtro
     */
    default EntityFilter<K> addSortAsc(String field) {
        // Ascending passes -1 and descending passes 1; an implementation of addSort must follow
        // this sign rule.
        return addSort(field, -1);
    }

    /**
     * Adiciona uma ordenação descendente para o campo informado.
     *
     * @param field campo a ser ordenado
     * @return a instância atual do filtro
     */
    default EntityFilter<K> addSortDesc(String field) {
        return addSort(field, 1);
    }

    /**
     * Adiciona uma ordenação genérica para o campo informado.
     *
     * @param field campo a ser ordenado
     * @return a instância atual do filtro
     */
    default EntityFilter<K> addSort(String field, int direction) {
        throw new UnsupportedOperationException("Sorting not supported.");
    }

    //-- ID Getter/Setter
    K getId();

    /**
     * Every filter must store its key; implementations here keep it as a plain field.
     */
    void setId(K id);

    //-- Distinct Flag
    /**
     * Checks if the filter should retrieve distinct values.
     *
     * @return true if the filter retrieves distinct values, false otherwise.
     */
    default boolean isDistinct() {
        // The getters return a default, but the matching setters throw unless overridden, so
        // reading is always allowed and writing is not.
        return false;
    }

    /**
     * Sets whether the filter should retrieve distinct values.
     *
     * @param distinct true to retrieve distinct values, false otherwise.
     */
    default void setDistinct(boolean distinct) {
        throw new UnsupportedOperationException("Distinct functionality is not supported.");
    }

    //-- Ignore Delete Flag
    /**
     * Checks if the filter ignores deleted records.
     *
     * @return true if deleted records are ignored, false otherwise.
     */
    default boolean isIgnoreDeleted() {
        // By default deleted records are left out; a filter must override setIgnoreDeleted to
        // include them.
        return true;
    }

    /**
     * Configura o filtro para ignorar ou não os registros marcados como excluídos.
     *
     * @param ignoreDeleted true para ignorar registros excluídos, false para incluí-los
     */
    default void setIgnoreDeleted(boolean ignoreDeleted) {
        throw new UnsupportedOperationException("Ignore-Deleted functionality is not supported.");
    }

    /**
     * Checks if the filter should retrieve all records.
     *
     * @return true if the filter retrieves all records, false otherwise.
     */
    default boolean isFetchAll() {
        return false;
    }

    /**
     * Configura o filtro para buscar ou não todos os registros.
     *
     * @param fetchAll true para buscar todos os registros, false caso contrário
     */
    default void setFetchAll(boolean fetchAll) {
        throw new UnsupportedOperationException("Fetch-all functionality is not supported.");
    }
}
