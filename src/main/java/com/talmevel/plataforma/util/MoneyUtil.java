package com.talmevel.plataforma.util;

import com.talmevel.plataforma.constants.SystemControlConst;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Para valores monetários.
 */
public final class MoneyUtil {

	private MoneyUtil() {
	}
	
	/** Transforma em string com pontuações para o real. */
	public static String toReais(BigDecimal valor) {
		// The currency format depends on the locale constant, for example 1234.5 becomes "R$
		// 1.234,50" in the Brazilian locale; a null value makes format throw.
		NumberFormat formatador = NumberFormat.getCurrencyInstance(SystemControlConst.LOCALE_BRAZIL);
		return formatador.format(valor);
	}
}
