package com.talmevel.plataforma.util.security;

import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.util.LogUtil;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that build and check the SHA-256 hashes used for account activation and password
 * unlock. Both hashes come from the user's id and senha, so the two values fall out of step as
 * soon as senha changes.
 */
public final class CriptografiaHash {

	private CriptografiaHash() {
		super();
	}

	/**
	 * Compara a criptografia enviada com a criada para ativacao de conta
	 * 
	 * @param usuario
	 * @param criptografia
	 * @return true se correta
	 */
	public static boolean isCriptografiaAtivacaoCorreta(final Usuario usuario, final String criptografia) {
		return isTextoIgualSHA256(segredoDaAtivacao(usuario), criptografia);
	}

	/** Criptografia enviada diferente da criada para destravamento de senha */
	public static boolean isCriptografiaDestravacaoIncorreta(final Usuario usuario, final String criptografia) {
		return !isCriptografiaDestravacaoCorreta(usuario, criptografia);
	}

	/** Compara a criptografia enviada com a criada para destravamento de senha */
	public static boolean isCriptografiaDestravacaoCorreta(final Usuario usuario, final String criptografia) {
		return isTextoIgualSHA256(segredoDaDestravacao(usuario), criptografia);
	}

	/** Criptografa o segredo da ativacao da conta em um texto */
	public static String criptografiaAtivacao(final Usuario usuario) {
		return textoParaSHA256(segredoDaAtivacao(usuario));
	}

	/** Criptografa o segredo do destravamento da senha em um texto */
	public static String criptografiaDestravacao(final Usuario usuario) {
		return textoParaSHA256(segredoDaDestravacao(usuario));
	}

	/**
	 * Compara texto com seu respectivo hash (calculado em SHA256);
	 * 
	 * @param texto     Texto que foi convertido em hash
	 * @param textoSHA256 hash do {@code texto}
	 * @return true se o {@code texto} convertido em SHA256 possui o mesmo valor do
	 *         {@code textoSHA256}
	 */
	private static boolean isTextoIgualSHA256(final String texto, final String textoSHA256) {
		// A blank value on either side gives false before hashing. A null user therefore never
		// matches, even when the sent value is also blank.
		if (StringUtils.isAnyBlank(texto, textoSHA256)) {
			LogUtil.consoleDebug("Texto ou SHA512 'nulo ou vazio', [TEXTO]: " + texto + " [SHA512]: " + textoSHA256);
			return false;
		}
		// sha256Hex yields 64 lowercase hex characters and equals is case-sensitive, so a sent
		// value in uppercase never matches.
		return textoSHA256.equals(textoParaSHA256(texto));
	}

	/**
	 * Converte um texto em SHA256
	 * 
	 * @param texto
	 * @return SHA256 do texto
	 */
	private static String textoParaSHA256(final String texto) {
		// Returns null for a blank text, so criptografiaAtivacao and criptografiaDestravacao
		// return null when usuario is null.
		if (StringUtils.isBlank(texto)) {
			LogUtil.reportNull();
			return null;
		}
		return DigestUtils.sha256Hex(texto);
	}

	/**
	 * The separator "-" keeps this secret distinct from the activation one. For id 7 and senha "x"
	 * the two are "7-x" and "7*x", which hash differently.
	 */
	private static String segredoDaDestravacao(final Usuario usuario) {
		if (usuario == null) {
			LogUtil.reportNull();
			return null;
		}
		return usuario.getId() + "-" + usuario.getSenha();
	}

	/**
	 * Uses "*" instead of "-", so an activation hash is never accepted as an unlock hash.
	 */
	private static String segredoDaAtivacao(final Usuario usuario) {
		if (usuario == null) {
			LogUtil.reportNull();
			return null;
		}
		return usuario.getId() + "*" + usuario.getSenha();
	}

}
