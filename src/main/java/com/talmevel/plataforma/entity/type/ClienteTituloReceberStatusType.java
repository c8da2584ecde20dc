/*
 * Lists the states of a receivable with display names, and tells from the state whether the slip
 * is unavailable.
 */
package com.talmevel.plataforma.entity.type;

import lombok.Getter;

public enum ClienteTituloReceberStatusType {
	LIQUIDADO("Liquidado"),
	ABERTO("Aberto"),
	PARCIAL("Parcial"),
	VENCIDO("Vencido");

	@Getter
	private final String nome;

	ClienteTituloReceberStatusType(final String nome) {
		this.nome = nome;
	}

	/**
	 * True only for LIQUIDADO and PARCIAL; ABERTO and VENCIDO give false.
	 */
	public boolean isBoletoIndiponivel() {
		return this.equals(LIQUIDADO) || this.equals(PARCIAL);
	}

	/**
	 * String concatenation and logging show this wrapper text instead of the constant name, while
	 * name() and valueOf still use the constant name.
	 */
	@Override
	public String toString() {
		return "ClienteTituloReceberStatusType{nome='" + nome + "'}";
	}
}
