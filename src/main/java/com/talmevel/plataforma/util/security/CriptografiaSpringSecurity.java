package com.talmevel.plataforma.util.security;

import com.talmevel.plataforma.util.LogUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public final class CriptografiaSpringSecurity {

	private CriptografiaSpringSecurity() {
		super();
	}

	/**
	 * Converte um texto no seu respectivo BCrypt
	 * 
	 * @param texto para Hash
	 * @return bcrypt
	 */
	public static String textoParaBCrypt(final String texto) {
		// Blank input gives an empty string rather than null or a hash.
		if (StringUtils.isBlank(texto)) {
			LogUtil.reportNull();
			return StringUtils.EMPTY;
		}
		// BCrypt adds a fresh salt on each call, so the same text gives a different result every
		// time. Compare with isTextoIgualBCrypt, not equals.
		return new BCryptPasswordEncoder().encode(texto);
	}

	/**
	 * Verifica da dupla informada sao referentes entre si.<br>
	 * 
	 * @param texto      valor especificado
	 * @param textoBCrypt o bcrypt gerado pelo {@code texto}
	 * @return true se {@code texto} e {@code textoBCrypt} sao referentes
	 */
	public static boolean isTextoIgualBCrypt(final String texto, final String textoBCrypt) {
		// Either side blank gives false without calling the encoder.
		if (StringUtils.isAnyBlank(texto, textoBCrypt)) {
			LogUtil.consoleDebug("Valor incorreto para comparar");
			return false;
		}
		return new BCryptPasswordEncoder().matches(texto, textoBCrypt);
	}
}
