package com.talmevel.plataforma.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Utilitário para validação de valores vazios, inexistentes ou nulos
 *
 */
@SuppressWarnings({"LombokGetterMayBeUsed", "LombokSetterMayBeUsed"})
public final class EmptyUtil {
	
	private EmptyUtil() {}
	
	// True only when at least one collection is given and none of them is null or empty; a null or
	// zero-length varargs array gives false.
	@Contract(pure = true)
	public static boolean isAllCollectionsPresent (final Collection<?>... collections) {
		if (EmptyUtil.isEmpty(collections))
			return false;
		
		return Arrays.stream(collections).noneMatch(EmptyUtil::isEmpty);
	}
	
	/**
	 * Indica se o array de objetos não está vazio
	 *
	 * @param objects O array de objetos que será validado
	 *
	 * @return true caso nenhum objeto seja vazio. Retorna false se qualquer valor for vazio, nulo ou inexistente.
	 */
	@Contract(pure = true)
	public static boolean isAllNotEmpty (final Object @NotNull ... objects) {
		// Uses the Object overload of isEmpty, so blank strings, whitespace characters and numeric
		// zero all count as empty here.
		for (Object object : objects) {
			if (isEmpty(object))
				return false;
		}
		return true;
	}
	
	@Contract(pure = true)
	public static <T> List<T> removeNullValues (final List<T> col) {
		// A null or empty list is returned as the same instance; otherwise the result is a new
		// ArrayList, so callers must not rely on getting a copy every time.
		return EmptyUtil.isEmpty(col) ? col : col.stream()
				.filter(Objects :: nonNull)
				.collect(Collectors.toCollection(ArrayList :: new));
	}
	
	@Contract(pure = true)
	public static <T> Set<T> removeNullValues (final Set<T> col) {
		// Same rule as the List overload: null or empty comes back unchanged, anything else
		// becomes a new HashSet that does not keep the original ordering.
		return EmptyUtil.isEmpty(col) ? col : col.stream()
				.filter(Objects :: nonNull)
				.collect(Collectors.toCollection(HashSet :: new));
	}
	
	@SafeVarargs
	@Contract(pure = true)
	public static <T> boolean isAnyEmpty (final T @NotNull ... objects) {
		for (T object : objects) {
			if (EmptyUtil.isEmpty(object))
				return true;
		}
		return false;
	}
	
	// Dispatches to the typed overloads so that "empty" means null, zero size, blank text, a
	// whitespace character or numeric zero. Booleans, records and any other type are empty only
	// when null.
	@Contract(pure = true)
	@SuppressWarnings("java:S1192")
	public static boolean isEmpty (final Object object) {
		return switch (object) {
			case null -> true;
			case Collection<?> objects -> isEmpty(objects);
			case Map<?, ?> map -> isEmpty(map);
			// Object[] must be matched before the default branch, since arrays of references would
			// otherwise fall through to false; primitive arrays other than byte[] still do.
			case Object[] objects -> isEmpty(objects);
			case byte[] bytes -> isEmpty(bytes);
			case Character c -> isEmpty(c);
			case String s -> isEmpty(s);
			case Number n -> isEmpty(n);
			default -> false;
		};
	}
	
	public static boolean isEmpty (final Boolean bool) {
		return bool == null;
	}
	
	public static boolean isEmpty (final Record record) {
		return record == null;
	}
	
	@Contract(value = "null -> false", pure = true)
	public static boolean isNotEmpty (final Number number) {
		return !isEmpty(number);
	}
	
	/**
	 * verifica se o número está nulo ou zerado
	 *
	 * @param number
	 *
	 * @return true: está nulo / zerado ; false: não está nulo
	 */
	@Contract(value = "null -> true", pure = true)
	public static boolean isEmpty (final Number number) {
		if (number == null)
			return true;
		
		// Only the listed number types can be zero; any other Number subclass is never empty.
		// Float and Double use ==, so -0.0 counts as zero and NaN does not.
		return switch (number) {
			case Byte b -> b == 0;
			case Short s -> s == 0;
			case Integer i -> i == 0;
			case Long l -> l == 0;
			case Float f -> f == 0;
			case Double d -> d == 0;
			case BigInteger bi -> bi.signum() == 0;
            // compareTo ignores scale, so 0.00 counts as zero while equals(BigDecimal.ZERO) would
            // not.
            case BigDecimal bd -> bd.compareTo(BigDecimal.ZERO) == 0;
			default -> false;
		};
	}
	
	/**
	 * verifica se a coleção não está vazia
	 *
	 * @param collection
	 *
	 * @return true: não está vazio ; false: está vazio
	 */
	@Contract(pure = true)
	public static boolean isNotEmpty (final Collection<?> collection) {
		return !isEmpty(collection);
	}
	
	/**
	 * verifica se a coleção está vazia
	 *
	 * @param collection
	 *
	 * @return true: está vazio ; false: não está vazio
	 */
	@Contract(pure = true)
	public static boolean isEmpty (final Collection<?> collection) {
		// Any exception thrown by the collection's isEmpty is logged and treated as empty, so
		// failures in lazy or proxied collections read as "no data".
		try {
			return (collection == null || collection.isEmpty());
		} catch (Exception e) {
			LogUtil.consoleInfo(e);
			return true;
		}
	}
	
	/**
	 * verifica se o Map não está vazio
	 *
	 * @param map
	 *
	 * @return true: não está vazio ; false: está vazio
	 */
	@Contract(value = "null -> false", pure = true)
	public static boolean isNotEmpty (final Map<?, ?> map) {
		return !isEmpty(map);
	}
	
	/**
	 * verifica se o Map está vazio
	 * Map é considerado vazio quando for nulo ou estiver zerado (sem entries)
	 *
	 * @param map o objeto Map
	 *
	 * @return true: está vazio ; false: não está vazio
	 */
	@Contract(value = "null -> true", pure = true)
	public static boolean isEmpty (final Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
	
	/**
	 * @param array
	 *
	 * @return true: não está vazio ; false: está vazio
	 */
	@SafeVarargs
	@Contract(value = "null -> false", pure = true)
	public static <T> boolean isNotEmpty (final T... array) {
		return !isEmpty(array);
	}
	
	@SafeVarargs
	@SuppressWarnings("java:S1612")
	@Contract(value = "null -> true", pure = true)
	public static <T> boolean isEmpty (final T... array) {
		return array == null || array.length == 0;
	}
	
	/**
	 * verifica se a array não está nula
	 *
	 * @param bytes
	 *
	 * @return true: não está vazio ; false: está vazio
	 */
	@Contract(value = "null -> false", pure = true)
	public static boolean isNotEmpty (final byte[] bytes) {
		return !isEmpty(bytes);
	}
	
	/**
	 * verifica se a array está vazia
	 *
	 * @param array
	 *
	 * @return true: está vazio ; false: não está vazio
	 */
	@Contract(value = "null -> true", pure = true)
	public static boolean isEmpty (final byte[] array) {
		return array == null || array.length == 0;
	}
	
	@Contract(value = "null -> false", pure = true)
	public static boolean isNotEmpty (final Character c) {
		return !isEmpty(c);
	}
	
	@Contract(value = "null -> true", pure = true)
	public static boolean isEmpty (final Character c) {
		// A whitespace character counts as empty, matching the blank rule used for strings.
		return c == null || Character.isWhitespace(c);
	}
	
	/**
	 * verifica se a string não está vazia
	 *
	 * @param str
	 *
	 * @return true: não está vazia ; false : está vazia
	 */
	@Contract(value = "null -> false", pure = true)
	public static boolean isNotEmpty (final String str) {
		return !isEmpty(str);
	}
	
	/**
	 * Verifica se a string está vazia
	 *
	 * @param str
	 *
	 * @return true: está vazia ; false : não está vazia
	 */
	@Contract(value = "null -> true", pure = true)
	public static boolean isEmpty (final String str) {
		// isBlank treats whitespace-only text as empty, so "   " is empty just like "".
		return (str == null || str.isBlank());
	}
	
	/**
	 * Verifica se a coleção contém somente valores nulos
	 *
	 * @param collection: coleção a ser verificada
	 *
	 * @return True se todos os valores forem nulos. False se a coleção estiver vazia ou se nem todos os valores forem nulos.
	 */
	@Contract(pure = true)
	public static boolean containsOnlyNulls (final Collection<?> collection) {
		// An empty or null collection gives false, so an empty collection is never reported as
		// "all nulls".
		if (EmptyUtil.isEmpty(collection))
			return false;
		
		return collection.stream().allMatch(Objects :: isNull);
	}
	
	/**
	 * Verifica se a coleção contém pelo menos um valor nulo
	 *
	 * @param collection: coleção a ser verificada
	 *
	 * @return True se algum valor for nulo. False se a coleção estiver vazia ou se nenhum valor for nulo.
	 */
	@Contract(pure = true)
	public static boolean containsNull (final Collection<?> collection) {
		if (EmptyUtil.isEmpty(collection))
			return false;
		
		return collection.stream().anyMatch(Objects :: isNull);
	}
	
	/**
	 * Retorna uma coleção vazia se a coleção passada como parâmetro for nula. Caso contrário, retorna a coleção informada.
	 *
	 * @param collection a coleção a ser verificada
	 *
	 * @return a coleção original se não for nula, ou uma lista vazia se a original for nula.
	 */
	@Contract(pure = true)
	public static <T> Collection<T> emptyIfNull (final Collection<T> collection) {
		// When null, the result is an immutable empty list, so writes to the result fail.
		return collection == null ? Collections.emptyList() : collection;
	}
	
	/**
	 * Retorna um mapa vazio se o mapa passado como parâmetro for nulo. Caso contrário, retorna o mapa informado.
	 *
	 * @param map o mapa a ser verificado
	 *
	 * @return o mapa original se não for nulo, ou um mapa vazio se o original for nulo.
	 */
	@Contract(pure = true)
	public static <K, V> Map<K, V> emptyIfNull (final Map<K, V> map) {
		// When null, the result is an immutable empty map, so a caller that tries to add entries
		// will fail.
		return map == null ? Collections.emptyMap() : map;
	}
}
