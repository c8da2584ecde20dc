package com.talmevel.plataforma.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Classe utilitária para operações com coleções.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * Remove duplicatas de uma lista.
     * @param list - A lista de onde as duplicatas serão removidas.
     * @return Uma nova lista sem duplicatas.
     */
    @Contract("_ -> new")
    public static <T> @NotNull List<T> removeDuplicates(List<T> list) {
        // LinkedHashSet keeps the first occurrence of each element in its original order. A null
        // or empty list yields a new empty list.
        return EmptyUtil.isEmpty(list) ? new ArrayList<>() : new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * Converte uma lista em um conjunto.
     * @param list - A lista a ser convertida em um conjunto.
     * @return Um conjunto contendo os mesmos elementos da lista.
     */
    public static <T> @NotNull Set<T> listToSet(List<T> list) {
        // Insertion order is kept. Null or empty input yields an empty mutable set.
        return EmptyUtil.isEmpty(list) ? LinkedHashSet.newLinkedHashSet(0) : new LinkedHashSet<>(list);
    }

    /**
     * Converte um conjunto em uma lista.
     * @param set - O conjunto a ser convertido em uma lista.
     * @return Uma lista contendo os mesmos elementos do conjunto.
     */
    public static <T> @NotNull List<T> setToList(Set<T> set) {
        return EmptyUtil.isEmpty(set) ? new ArrayList<>() : new ArrayList<>(set);
    }

    /**
     * Converte um array de elementos para um conjunto.
     * @param array os elementos a serem adicionados ao conjunto
     * @return um conjunto contendo os elementos do array
     */
    @SafeVarargs
    public static <T> @NotNull Set<T> arrayToSet(T... array) {
        if (EmptyUtil.isEmpty(array)) {
            return LinkedHashSet.newLinkedHashSet(0);
        }

        // The set is presized to the array length, and duplicates collapse with the first
        // occurrence kept.
        Set<T> set = LinkedHashSet.newLinkedHashSet(array.length);
        Collections.addAll(set, array);
        return set;
    }

    /**
     * Converte um array de elementos para uma lista.
     * @param array os elementos a serem convertidos
     * @return uma lista contendo os elementos do array
     */
    @SafeVarargs
    public static <T> @NotNull List<T> arrayToList(T... array) {
        if (EmptyUtil.isEmpty(array)) {
            return new ArrayList<>();
        }

        // A new mutable ArrayList is returned instead of Arrays.asList, so the caller can add or
        // remove elements.
        List<T> list = new ArrayList<>(array.length);
        Collections.addAll(list, array);
        return list;
    }

}
