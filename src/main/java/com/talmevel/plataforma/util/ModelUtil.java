package com.talmevel.plataforma.util;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Classe de uso comum.
 */
public final class ModelUtil {

	private ModelUtil() {
	}

	/**
	 * Atualiza os campos do objeto (exceto o ID) com os valores do mapa.
	 */
	public static <T> T patch(final T entity, final Map<String, Object> fields) {
		// A null entity or an empty map returns the entity unchanged.
		if (entity == null || EmptyUtil.isEmpty(fields)) {
			return entity;
		}
		fields.forEach((key, value) -> {
			// The "ID" key is skipped in any letter case, so a patch cannot change the identifier;
			// keys with no matching field are ignored.
			if (!"ID".equalsIgnoreCase(key)) {
				Field f = ReflectionUtils.findField(entity.getClass(), key);
				if (f != null) {
					// Converte o valor para o tipo do campo antes de atribuir.
					value = converterTipo(f.getType(), value);
					ReflectionUtils.makeAccessible(f);
					ReflectionUtils.setField(f, entity, value);
					// Accessibility is turned off again after the write, even if the field was
					// accessible before.
					f.setAccessible(false);
				}
			}
		});
		return entity;
	}

	/** Retorna o charater caso não nulo e não for em branco. */
	public static Character validarChar(final Character chr) {
		return chr != null && !Character.isWhitespace(chr) ? chr : null;
	}

	/** Retorna o charater caso não nulo e não for em branco ou o caractere branco. */
	public static Character validarCharBranco(final Character chr) {
		return chr != null && !Character.isWhitespace(chr) ? chr : ' ';
	}

	/** Retorna o charater transformado em String caso não nulo ou em branco. */
	public static String charParaString(final Character chr) {
		return chr != null && !Character.isWhitespace(chr) ? String.valueOf(chr) : "";
	}
	
	/** Recebe qualquer valor tratando-o para sempre retornar uma string aplicando o LeftPad encima. */
	public static String ajustarValorComZerosEsquerda(final Object obj, final int qntZeros) {
		final String str = Objects.toString(obj, null);
		// Null or blank input becomes "" and is padded to all zeros, for example (null, 3) gives
		// "000". leftPad never truncates, so longer values keep their length.
		return StringUtils.leftPad(validarStringBranco(str), qntZeros, "0");
	}

	/** Ajusta uma string que possa ser um número e o retorna com zeros a esquerda (valor zero por padrão). */
	public static String ajustarValorComZerosEsquerda(final String valor, final int qntZeros) {
		return StringUtils.leftPad(validarStringBranco(valor), qntZeros, "0");
	}

	/** Retorna uma string não nula ou vazia. */
	public static String validarStringBranco(final String str) {
		return str == null || str.isBlank() ? "" : str.trim();
	}

	/** Retorna a string em maiúscula, ou nulo se for nula ou em branco. */
	public static String validarStringUpperCase(final String str) {
		return str == null || str.isBlank() ? null : str.trim().toUpperCase();
	}

	/** Retorna uma string que não é nula ou vazia. */
	public static String validarString(final String str) {
		return str == null || str.isBlank() ? null : str.trim();
	}

	/** Retorna um inteiro não nulo com valor padrão zero. */
	public static int validarIntZero(final Integer val) {
		return val == null ? 0 : val;
	}

	/** Retorna um double não nulo com valor padrão zero. */
	public static double validarDoubleZero(final Double val) {
		return val == null ? 0 : val;
	}

	/** Valida o tamanho de uma string mantendo em um único espaço. */
	public static String ajustarTamanhoString(final String str, final int tamanho) {
		if (StringUtils.isBlank(str)) {
			return "";
		}
		// Runs of spaces collapse to one before trimming and cutting, so "a   b" with size 3 gives
		// "a b".
		final String aux = str.replaceAll(" +", " ").trim();
		return aux.length() > tamanho ? aux.substring(0, tamanho) : aux;
	}
	
	private static Object converterTipo(Class<?> type, Object value) {
		// Only Double and BigDecimal targets are converted; any other mismatch is passed on and
		// setField then fails with a type error. A primitive double field is not matched by
		// Double.class.
		if (value == null || type.isAssignableFrom(value.getClass())) {
			return value;
		}
		if (Double.class.isAssignableFrom(type)) {
			return Double.parseDouble(value.toString());
		}
		if (BigDecimal.class.isAssignableFrom(type)) {
			return CalculadoraBD.setValorBruto(value.toString());
		}
		return value;
	}
}
