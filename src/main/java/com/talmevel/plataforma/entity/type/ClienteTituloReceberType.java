/*
 * Maps receivable document types to a display name and a short code in valorProtheus, and resolves
 * a code back to its constant through a map built once when the enum loads. findByValorProtheus
 * trims the input with StringUtils.trimToEmpty and then does an exact, case-sensitive map lookup.
 * It returns null for null, blank, unknown or differently cased codes. Codes are one to three
 * characters long and may hold symbols such as "-" and "$", which must be passed exactly.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public enum ClienteTituloReceberType {
	DECIMO_TERCEIRO_SALARIO_1_PARCELA("13º Salário - 1º Parcela", "131"),
	DECIMO_TERCEIRO_SALARIO_2_PARCELA("13º Salário - 2º Parcela", "132"),
	/**
	 * Codes ending in "-" are keys of their own: "IS-" resolves to ISS_ABATIMENTO, while "ISS"
	 * resolves to TITULO_DE_ISS.
	 */
	ABATIMENTO("Abatimento", "AB-"),
	ADIANTAMENTO_DE_FRETE("Adiamento de Frete", "ADF"),
	ADIANTAMENTO_DE_SALARIO("Adiamento de Salário", "ADI"),
	APLICACAO_FINANCEIRA("Aplicação Financeira", "AF"),
	BOLETO("Boleto", "BOL"),
	CARTAO_DE_CREDITO("Cartão de Crédito", "CC"),
	CARTAO_DE_DEBITO_AUTOMATICO("Cartão de Débito Automatico", "CD"),
	CDCI("CDCI", "CDC"),
	COFINS_ABATIMENTO("Cofins Abatimento", "CF-"),
	CHEQUE("Cheque", "CH"),
	CARNET("Carnet", "CN"),
	CONVENIO("CONVENIO", "CO"),
	COFINS("COFINS", "COF"),
	CONTRIBUICAO_PREVIDENCIARIA_SOBRE_RECEITA_BRUTA("Contribuição Previdenciaria Sobre Receita Bruta", "CPR"),
	CREDITO("Crédito", "CR"),
	CSLL_ABATIMENTO("CSLL Abatimento", "CS-"),
	CSLL("CSLL", "CSL"),
	CSSL("CSSL", "CSS"),
	DIFERENCA_DE_IMPOSTO("Diferença de Imposto", "DDI"),
	DINHEIRO("Dinheiro", "DH"),
	DIFERENCA_DOS_IMPOSTOS_COMPENSADOS("Diferença dos Impostos Compensados", "DIC"),
	DUPLICATA("Duplicata", "DP"),
	EFETIVO_DINHEIRO("Efetivo (Dinheiro)", "EF"),
	A_FATURAR("A Faturar", "FA"),
	FECHAMENTO_DE_CAMBIO("Fechamento de Cambio", "FC"),
	FERIAS("Férias", "FER"),
	FINANCIADO("Financiado", "FI"),
	FOLHA_DE_PAGAMENTO("Folha de Pagamento", "FOL"),
	FATURA("Fatura", "FT"),
	FATURA_DE_BANCO("Fatura de Banco", "FTB"),
	FATURA_DE_CLIENTE("Fatura de Cliente", "FTC"),
	FATURA_DE_FORNECEDOR("Fatura de Fornecedor", "FTF"),
	FUNRURAL_ABATIMENTO("Funrural Abatimento", "FU-"),
	FUNRURAL("Funrural", "FUN"),
	ISS_BITRIBUTADO("ISS Bitributado", "I2-"),
	IMA_ABATIMENTO("IMA Abatimento", "IM-"),
	IMA_IMPOSTO("IMA Imposto", "IMA"),
	INSS_ABATIMENTO("INSS Abatimento", "IN-"),
	INSS("INSS", "INS"),
	INVOICE("Invoice", "INV"),
	IRRF_ABATIMENTO("IRRF Abatimento", "IR-"),
	IRRF("IRRF", "IRF"),
	ISS_ABATIMENTO("ISS Abatimento", "IS-"),
	TITULO_DE_ISS("Título de ISS", "ISS"),
	JUROS_POSTERGADOS("Juros Postergados", "JP"),
	NOTA_CREDITO_CLIENTE("Nota de Crédito Cliente", "NCC"),
	NOTA_DE_CREDITO_EXTERNA("Nota de Crédito Externa", "NCE"),
	NOTA_DE_CREDITO_FORNECEDOR("Nota de Crédito Fornecedor", "NCF"),
	NOTA_DE_CREDITO_INTERNA("Nota de Crédito Interna", "NCI"),
	NOTA_DE_CREDITO_DE_FORNECEDORES("Nota de Crédito de Fornecedores", "NCP"),
	NOTA_DE_DEBITO_DE_CLIENTE("Nota de Débito de Cliente", "NDC"),
	NOTA_DE_DEBITO_EXTERNA("Nota de Débito Externa", "NDE"),
	NOTA_DE_DEBITO_DE_FORNECEDOR("Nota de Débito de Fornecedor", "NDF"),
	NOTA_DE_DEBITO_INTERNA("Nota de Débito Interna", "NDI"),
	NOTA_DE_DEBITO_DE_PROVEDORES("Nota de Débito de Provedores", "NDP"),
	NOTA_FISCAL("Nota Fiscal", "NF"),
	NOTA_PROMISSORIA("Nota Promissoria", "NP"),
	ORDEM_DE_PAGAMENTO("Ordem de Pagamento", "OP"),
	PAGAMENTO_ANTECIPADO("Pagamento Antecipado", "PA"),
	/**
	 * This "PF" lives only in this enum's map and is unrelated to the "PF" of
	 * ClienteTipoPessoaType, because each enum keeps its own lookup.
	 */
	FINANCIAMENTO("Financiamento", "PF"),
	PIS_ABATIMENTO("PIS Abatimento", "PI-"),
	PIS("PIS", "PIS"),
	TITULO_PROVISORIO("Título Provisório", "PR"),
	TITULO_PROVISORIO_EMBARQUE("Título Provisório Embarque", "PRE"),
	DINHEIRO_REAL("Dinheiro (Real)", "R$"),
	RECEBIMENTO_ANTECIPADO("Recebimento Antecipado", "RA"),
	RECIBO("Recibo", "RC"),
	RESCISAO("Rescisão", "RES"),
	RPA("RPA", "RPA"),
	SENAR("SENAR", "SEN"),
	SEST("SEST", "SES"),
	SUBSTITUICAO_TRIBUTARIA("Substituição Tributária", "ST"),
	DEPOSITO("Deposito", "TF"),
	TITULO_DE_TAXAS("Títulos de Taxas", "TX"),
	IR_ADIANTAMENTO("IR Adiamento", "TXA"),
	VALES("VALES", "VA"),
	VALE("VALE", "VL"),
	VEICULO_USADO("Veículo Usado", "VU"),
	/**
	 * The single-letter code "N" only matches the exact input "N", because the map lookup needs an
	 * exact key, so codes that start with N, such as "NF" or "NCC", never reach it.
	 */
	NEGOCIACAO_ACORDO("Titulo de Negociação do Acordo", "N"),
	PREMIO_360("Premio 360", "VB3"),
	AVARIA_TRANSPORTADORA("Avaria Transportadora", "AVT");

	/**
	 * Built from values() after all constants exist, keyed by the raw code with no trimming or
	 * case change. Collectors.toMap throws IllegalStateException on a repeated key, so a new
	 * constant that reuses a code makes the enum fail to initialize; every code must be unique.
	 */
	private static final Map<String, ClienteTituloReceberType> LOOKUP = Stream.of(values())
	  .collect(Collectors.toMap(ClienteTituloReceberType::getValorProtheus, Function.identity()));

	private final String nome;
	/**
	 * Must be stored already trimmed, because lookups compare map keys against the trimmed input;
	 * a code with a trailing space could never be found.
	 */
	private final String valorProtheus;

	ClienteTituloReceberType(final String nome, final String valorProtheus) {
		this.nome = nome;
		this.valorProtheus = valorProtheus;
	}

	/**
	 * Example: " NF " becomes "NF" and returns NOTA_FISCAL, while "nf" returns null. Null becomes
	 * "", and since no code is empty, it also returns null. Trimming keeps inner characters, so
	 * "R$" must be passed with its dollar sign.
	 */
	@Contract(pure = true)
	public static @Nullable ClienteTituloReceberType findByValorProtheus(final String valor) {
		return LOOKUP.get(StringUtils.trimToEmpty(valor));
	}

	public String getNome() {
		return nome;
	}

	public String getValorProtheus() {
		return valorProtheus;
	}
}
