/*
 * Checked exception for failures when calling an external HTTP service, so callers must catch or
 * declare it. Besides the composed message, it keeps the caller's message and the status code for
 * handlers to read back through the getters.
 */
package com.talmevel.plataforma.exception;

public final class HttpRestErrorException extends Exception {

	private static final long serialVersionUID = -7268317117881731746L;

	/**
	 * The status code is stored as text, for example 404 becomes "404". It stays null unless the
	 * two-argument constructor is used.
	 */
	private final String statusCode;
	/**
	 * Holds the caller's raw message without the prefix added to getMessage(). It is null for the
	 * no-argument constructor.
	 */
	private final String customMessage;

	public HttpRestErrorException() {
		super("Erro na conexão com o serviço externo, por favor tente novamente mais tarde.");
		this.customMessage = null;
		this.statusCode = null;
	}

	public HttpRestErrorException(final String customMessage) {
		super("Erro do serviço externo -> Mensagem: " + customMessage);
		this.customMessage = customMessage;
		this.statusCode = null;
	}

	public HttpRestErrorException(final String customMessage, final int statusCode) {
		super("Erro do serviço externo -> Código: " + statusCode + ", Mensagem: " + customMessage);
		this.customMessage = customMessage;
		this.statusCode = String.valueOf(statusCode);
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getCustomMessage() {
		return customMessage;
	}

}
