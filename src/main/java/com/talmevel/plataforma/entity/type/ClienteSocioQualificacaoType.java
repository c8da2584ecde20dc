/*
 * Maps each partner qualification to a display name and a two-digit text code held in valorSerpro,
 * and turns such a code back into a constant. findByValorSerpro walks values() in declaration
 * order and asks each constant's isValorSerpro whether the input matches. The matching rule
 * therefore lives in one place, and the lookup returns the first constant that matches, or null if
 * none does.
 */
package com.talmevel.plataforma.entity.type;

import org.jetbrains.annotations.Nullable;

public enum ClienteSocioQualificacaoType {
	ADMINISTRADOR("Administrador", "05"),
	CONSELHEIRO_ADMINITRACAO("Conselheiro de Administração", "08"),
	DIRETOR("Diretor", "10"),
	PRESIDENTE("Presidente", "16"),
	PROCURADOR("Procurador", "17"),
	SECRETARIO("Secretário", "18"),
	SOCIEDADE_CONSORCIADA("Sociedade Consorciada", "20"),
	SOCIEDADE_FILIADA("Sociedade Filiada", "21"),
	SOCIO("Sócio", "22"),
	SOCIO_CAPITALISTA("Sócio Capitalista", "23"),
	SOCIO_COMANDITADO("Sócio Comanditado", "24"),
	SOCIO_COMANDITARIO("Sócio Comanditário", "25"),
	SOCIO_INDUSTRIA("Sócio de Indústria", "26"),
	SOCIO_GERENTE("Sócio-Gerente", "28"),
	SOCIO_INCAPAZ("Sócio Incapaz ou Relat.Incapaz (exceto menor)", "29"),
	SOCIO_MENOR("Sócio Menor ( Assistido / Representado )", "30"),
	SOCIO_OSTENSIVO("Sócio Ostensivo", "31"),
	TESOUREIRO("Tesoureiro", "33"),
	SOCIO_PESSOA_JURIDICA_DOMICILIADO_EXTERIOR("Sócio Pessoa Jurídica Domiciliado no Exterior", "37"),
	SOCIO_PESSOA_FISICA_RESIDENTE_DOMICILIADO_EXTERIOR("Sócio Pessoa Física Residente ou Domiciliado no Exterior", "38"),
	SOCIO_PESSOA_FISICA_RESIDENTE_BRASIL("Sócio Pessoa Física Residente no Brasil", "47"),
	SOCIO_PESSOA_JURIDICA_DOMICILIADO_BRASIL("Sócio Pessoa Jurídica Domiciliado no Brasil", "48"),
	SOCIO_ADMINISTRADOR("Sócio-Administrador", "49"),
	SOCIO_COM_CAPITAL("Sócio com Capital", "52"),
	SOCIO_SEM_CAPITAL("Sócio sem Capital", "53"),
	FUNDADOR("Fundador", "54"),
	SOCIO_COMANDITADO_RESIDENTE_EXTERIOR("Sócio Comanditado Residente no Exterior", "55"),
	SOCIO_COMANDITARIO_PESSOA_FISICA_RESIDENTE_EXTERIOR("Sócio Comanditário Pessoa Física Residente no Exterior", "56"),
	SOCIO_COMANDITARIO_PESSOA_JURIDICA_DOMICILIADO_EXTERIOR("Sócio Comanditário Pessoa Jurídica Domiciliado no Exterior", "57"),
	SOCIO_COMANDITARIO_INCAPAZ("Sócio Comanditário Incapaz", "58"),
	PRODUTOR_RURAL("Produtor Rural", "59"),
	COTAS_TESOURARIA("Cotas em Tesouraria", "63"),
	TITULAR_PESSOA_FISICA_RESIDENTE_DOMICILIADO_BRASIL("Titular Pessoa Física Residente ou Domiciliado no Brasil", "65"),
	TITULAR_PESSOA_FISICA_RESIDENTE_DOMICILIADO_EXTERIOR("Titular Pessoa Física Residente ou Domiciliado no Exterior", "66"),
	TITULAR_PESSOA_FISICA_INCAPAZ_OU_RELATIVAMENTE_INCAPAZ("Titular Pessoa Física Incapaz ou Relativamente Incapaz (exceto menor)", "67"),
	TITULAR_PESSOA_FISICA_MENOR("Titular Pessoa Física Menor (Assistido/Representado)", "68"),
	ADMINISTRADOR_RESIDENTE_DOMICILIADO_EXTERIOR("Administrador Residente ou Domiciliado no Exterior", "70"),
	CONSELHEIRO_ADMINISTRACAO_RESIDENTE_DOMICILIADO_EXTERIOR("Conselheiro de Administração Residente ou Domiciliado no Exterior", "71"),
	DIRETOR_RESIDENTE_DOMICILIADO_EXTERIOR("Diretor Residente ou Domiciliado no Exterior", "72"),
	PRESIDENTE_RESIDENTE_DOMICILIADO_EXTERIOR("Presidente Residente ou Domiciliado no Exterior", "73"),
	SOCIO_ADMINISTRADOR_RESIDENTE_DOMICILIADO_EXTERIOR("Sócio-Administrador Residente ou Domiciliado no Exterior", "74"),
	FUNDADOR_RESIDENTE_DOMICILIADO_EXTERIOR("Fundador Residente ou Domiciliado no Exterior", "75"),
	PROTETOR("Protetor", "76"),
	VICE_PRESIDENTE("Vice-Presidente", "77"),
	TITULAR_PESSOA_JURIDICA_DOMICILIADA_BRASIL("Titular Pessoa Jurídica Domiciliada no Brasil", "78"),
	TITULAR_PESSOA_JURIDICA_DOMICILIADA_EXTERIOR("Titular Pessoa Jurídica Domiciliada no Exterior", "79"),
	/**
	 * Code "00" is kept last, but every code in this enum is distinct, so its place in the order
	 * does not change what findByValorSerpro returns.
	 */
	SEM_QUALIFICACAO("Sem Qualificação", "00");

	private final String nome;
	/**
	 * Compared as text, so leading zeros matter: "5" does not match ADMINISTRADOR's "05".
	 */
	private final String valorSerpro;

	ClienteSocioQualificacaoType(final String nome, final String valorSerpro) {
		this.nome = nome;
		this.valorSerpro = valorSerpro;
	}

	/**
	 * Scans all constants in order. Null, empty, blank or unknown input matches nothing and yields
	 * null, so callers must handle null. Example: " 17 " is trimmed to "17" and returns
	 * PROCURADOR.
	 */
	public static @Nullable ClienteSocioQualificacaoType findByValorSerpro(final String valor) {
		for (final var e : values()) if (e.isValorSerpro(valor)) return e;
		return null;
	}

	public String getNome() {
		return nome;
	}

	public String getValorSerpro() {
		return valorSerpro;
	}

	/**
	 * Null and blank are rejected before trim, so null input returns false instead of throwing.
	 * Only the input is trimmed, not the stored code. Ignoring case has no effect here, because
	 * every code is made of digits.
	 */
	public boolean isValorSerpro(final String valor) {
		return valor != null && !valor.isBlank() && valor.trim().equalsIgnoreCase(valorSerpro);
	}
}
