/*
 * Lists the states a receivable's bank slip can be in, each with a short display name and a longer
 * description for the customer. The enum holds only data and defines no code conversion, so
 * valueOf with the constant name is its only lookup.
 */
package com.talmevel.plataforma.entity.type;

import lombok.Getter;

public enum ClienteTituloReceberStatusBoletoType {
	INDISPONIVEL("Indisponível", "Boleto indisponível para download"),
	DISPONIVEL("Disponível", "Boleto disponível para download"),
	AGUARDE("Aguarde", "Boleto em processo de cadastro interno"),
	FORMULARIO("Formulário", "Boleto disponível via formulário"),
	FORMULARIO_ENVIADO("Formulário Enviado", "Formulário enviado pelo cliente"),
	ENVIADO_EMAIL("Enviado Email", "Boleto enviado por email para o cliente"),
	ANTECIPADO("Antecipado", "Boleto indisponpivel para download devido a condiçãod e pagamento antecipado"),
	CARTAO("Cartão", "Boleto indisponpivel para download devido a condiçãod e pagamento cartão de crédito ou débito");

	private final String nome;

	/**
	 * Lombok generates getDescricao for this field, while getNome below is written by hand.
	 */
	@Getter
	private final String descricao;

	ClienteTituloReceberStatusBoletoType(final String nome, final String descricao) {
		this.nome = nome;
		this.descricao = descricao;
	}

	public final String getNome() {
		return nome;
	}
}
