package com.talmevel.plataforma.fiscal;

import com.talmevel.plataforma.support.Rows;

import org.springframework.jdbc.core.JdbcTemplate;

/** Rows for the fiscal tests, written straight to H2 (Rows.insert). */
final class FiscalData {

	private final JdbcTemplate jdbc;

	FiscalData(final JdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	/**
	 * Every CNPJ, product code and note number in these tests is built from this value, so rows
	 * made by separate calls do not share them.
	 */
	static int next() {
		return Rows.next();
	}

	/** A pre-note of a new client of its own, with one item of a new product; returns the note's id. */
	int preNota() {
		// One n names the client, the product and the supplier note number. For example, n = 7
		// gives CNPJ 00000000000007, product FISC-7 and note 0007.
		final int n = next();
		final int cli = insert("CLIENTE", "CNPJ", String.format("%014d", n), "RAZAO_SOCIAL", "CLIENTE " + n, "NOME_FANTASIA", "FISCAL " + n);
		final int produto = insert("PRODUTO", "CODIGO_SB1010", "FISC-" + n, "DESCRICAO", "COLCHAO " + n, "CODIGO_NCM", "94042100");
		final int id = insert("PRE_NOTA", "ID_CLIENTE", cli, "MODELO", "TROCA", "STATUS", "NOVO", "DELETADO", false, "NUMERO_NF_FORNECEDOR", "000" + n);
		insert("PRE_NOTA_ITEM", "ID_PRE_NOTA", id, "ID_PRODUTO", produto, "ITEM", 1, "CFOP", "5202", "QUANTIDADE", 2, "DELETADO", false);
		return id;
	}

	/**
	 * The pairs alternate column name and value. The id returned is the one Rows.insert gives for
	 * the new row.
	 */
	int insert(final String table, final Object... pairs) {
		return Rows.insert(jdbc, table, pairs);
	}
}
