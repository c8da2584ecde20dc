package com.talmevel.plataforma.util;

import java.lang.reflect.InvocationTargetException;

public final class EnumUtil {
	
	private EnumUtil () {
	}
	
	@SuppressWarnings("java:S3011")
	public static <E extends Enum<E>> E findByValorProtheus (Class<E> enumType, String valor) {
		// Null type, null value or blank value return null without reflection.
		if (enumType == null || valor == null || valor.isBlank())
			return null;
		
		try {
			// Obter todos os valores do enum
			E[] enumConstants = enumType.getEnumConstants();
			for (E e : enumConstants) {
				// O enum deve expor um método `getValorProtheus()` que retorna String
				String enumValorProtheus = (String)enumType.getMethod("getValorProtheus").invoke(e);
				// Comparison is exact and case-sensitive; the first matching constant in
				// declaration order wins.
				if (enumValorProtheus != null && enumValorProtheus.equals(valor))
					return e;
			}
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}
}
