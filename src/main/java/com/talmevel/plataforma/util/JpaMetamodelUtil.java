package com.talmevel.plataforma.util;

import jakarta.persistence.metamodel.StaticMetamodel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Classe utilitária para extrair nomes de atributos das entidades do
 * Metamodel Canônico JPA como <code>String</code>.
 *
 * <p>
 * Essa classe é útil para garantir a digitação correta e a consistência ao usar
 * a API de Critérios do JPA.
 */
public final class JpaMetamodelUtil {
	
	/**
	 * Obtém os nomes dos atributos de uma classe de modelo JPA anotada com {@link StaticMetamodel}.
	 *
	 * <p>
	 * Esse método faz a introspecção nos campos da classe de metamodelo fornecida e extrai os nomes dos atributos com base nos
	 * campos <code>static final String</code>. É útil para auxiliar na construção de consultas type-safe
	 * utilizando a API de Critérios do JPA.
	 *
	 * @param metamodelClass a classe de modelo anotada com {@link StaticMetamodel}
	 *
	 * @return um <code>Set</code> de nomes dos atributos como <code>String</code>
	 *
	 */
	public static Set<String> getEntityAttributeNames (@NotNull final Class<?> metamodelClass) {
		// Only classes carrying @StaticMetamodel are accepted; any other class raises
		// IllegalArgumentException with its name.
		if (!metamodelClass.isAnnotationPresent(StaticMetamodel.class)) {
			throw new IllegalArgumentException("""
					The provided class %s is not a JPA Metamodel class!
					Missing @StaticMetamodel annotation.""".formatted(metamodelClass.getName()));
		}
		
		// Only static final String fields are read, and unreadable ones are dropped; the result is
		// unmodifiable and unordered, and duplicate values collapse.
		return Arrays.stream(metamodelClass.getDeclaredFields())
				.filter(JpaMetamodelUtil :: isStaticFinalString)
				.map(JpaMetamodelUtil :: getAttributeName)
				.filter(Objects :: nonNull)
				.collect(Collectors.toUnmodifiableSet());
	}
	
	/**
	 * Obtém o valor do atributo como String de um campo estático.
	 *
	 * @param field campo estático que representa um atributo
	 *
	 * @return o nome do atributo ou null se ocorrer erro
	 */
	@Contract(pure = true)
	private static @Nullable String getAttributeName (@NotNull final Field field) {
		try {
			// A null receiver is valid because the field is static.
			return (String)field.get(null);
		} catch (IllegalAccessException e) {
			// Inaccessible fields yield null, which the caller filters out.
			return null;
		}
	}
	
	/**
	 * Verifica se o campo é do tipo String e tem os modificadores static e final.
	 *
	 * @param field campo a ser verificado
	 *
	 * @return true se for um atributo estático válido
	 */
	private static boolean isStaticFinalString (@NotNull final Field field) {
		return field.getType().equals(String.class)
				&& Modifier.isStatic(field.getModifiers())
				&& Modifier.isFinal(field.getModifiers());
	}
	
	private JpaMetamodelUtil () {
	}
	
}
