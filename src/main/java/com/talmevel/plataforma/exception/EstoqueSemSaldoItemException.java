/*
 * Unchecked IllegalArgumentException for products without stock balance. It has a fixed message,
 * one for a single product name, or a line-per-product list built by getMensagem.
 */
package com.talmevel.plataforma.exception;

import com.talmevel.plataforma.util.EmptyUtil;

import java.util.List;

public final class EstoqueSemSaldoItemException extends IllegalArgumentException {

	private static final long serialVersionUID = -3581799559892966515L;

	public EstoqueSemSaldoItemException() {
		super("Esse produto está sem saldo de estoque.");
	}

	public EstoqueSemSaldoItemException(final String nomeProduto) {
		super(String.format("%s está sem saldo de estoque.", nomeProduto));
	}

	public EstoqueSemSaldoItemException(final List<String> produtosDescricoes) {
		super(getMensagem(produtosDescricoes));
	}

	// <---------------------------------------- PRIVATE METHODS
	// ---------------------------------------->

	private static String getMensagem(final List<String> produtosDescricoes) {
		// When EmptyUtil reports the list as empty, the result is the same text as the no-argument
		// constructor's message.
		if (EmptyUtil.isEmpty(produtosDescricoes)) {
			return "Esse produto está sem saldo de estoque.";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Produto(s) sem saldo de estoque: ");
		// Each description goes on its own line. For example, ["Cadeira","Mesa"] gives the header,
		// then Cadeira and Mesa on separate lines.
		for (String produto : produtosDescricoes) {
			sb.append("\n").append(produto);
		}
		return sb.toString();
	}

}
