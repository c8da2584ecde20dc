package com.talmevel.plataforma.exception;

import com.talmevel.plataforma.filter.EntityFilter;

/**
 * Exceção lançada quando um tipo de filtro não é suportado.
 */
public final class FiltroNaoSuportadoException extends UnsupportedOperationException {

	/**
	 * Base text; the other constructors only add lines after it.
	 */
	private static final String DEFAULT_MESSAGE = "Tipo de filtro não suportado!";

	/**
	 * Construtor padrão com mensagem fixa.
	 */
	public FiltroNaoSuportadoException() {
		super(DEFAULT_MESSAGE);
	}

	/**
	 * Construtor com nome da entidade raiz.
	 * 
	 * @param classRootName Nome da classe da entidade raiz
	 */
	public FiltroNaoSuportadoException(String classRootName) {
		super(gerarMensagem(classRootName, null));
	}

	/**
	 * Construtor com o filtro que não foi suportado.
	 * 
	 * @param filter Filtro não suportado
	 */
	public FiltroNaoSuportadoException(EntityFilter<?> filter) {
		super(gerarMensagem(null, filter));
	}

	/**
	 * Construtor com informações completas.
	 * 
	 * @param classRootName Nome da classe da entidade raiz
	 * @param filter        Filtro não suportado
	 */
	public FiltroNaoSuportadoException(String classRootName, EntityFilter<?> filter) {
		super(gerarMensagem(classRootName, filter));
	}

	// <---------------------------------------- PRIVATE METHODS
	// ---------------------------------------->

	/**
	 * Gera a mensagem de erro baseada nos parâmetros fornecidos.
	 */
	private static String gerarMensagem(String classRootName, EntityFilter<?> filter) {
		// A blank root name counts as missing, the same as null.
		boolean isRootEmpty = classRootName == null || classRootName.isBlank();
		boolean isFilterNull = filter == null;

		// With neither detail present, the bare default message is returned with no extra lines.
		if (isRootEmpty && isFilterNull) {
			return DEFAULT_MESSAGE;
		}

		// With at least one detail, both lines are always added, and a missing one is shown as NÃO
		// INFORMADA or NULO; the filter is identified by its class name.
		return DEFAULT_MESSAGE + "\nEntidade: " + (isRootEmpty ? "NÃO INFORMADA" : classRootName) + "\nFiltro: "
				+ (isFilterNull ? "NULO" : filter.getClass().getName());
	}

}
