package com.talmevel.plataforma.util;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe utilitária para carregar recursos do classpath da aplicação.
 *
 */
public final class LoaderUtil {
	
	private LoaderUtil () {
	}
	
	/**
	 * Retorna um {@link InputStream} para o recurso relativo ao caminho fornecido dentro da aplicação.
	 *
	 * <p>O recurso deve estar localizado no diretório de recursos
	 * da aplicação (ex: {@code src/main/resources}).</p>
	 *
	 * @param filePath caminho relativo do recurso (ex: "documentos/modelo.pdf")
	 *
	 * @return {@link InputStream} do arquivo fornecido
	 *
	 */
	public static InputStream getResourceAsStream (final String filePath) {
		// Blank paths give an empty stream; a missing resource gives null from the class loader,
		// so callers must check for null.
		return StringUtils.isBlank(filePath) ? InputStream.nullInputStream() : Thread.currentThread().getContextClassLoader().getResourceAsStream(filePath);
	}
}
