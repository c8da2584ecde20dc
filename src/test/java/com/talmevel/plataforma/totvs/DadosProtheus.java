package com.talmevel.plataforma.totvs;

import com.talmevel.plataforma.support.Rows;

import org.springframework.jdbc.core.JdbcTemplate;

/** Rows the ERP's records refer to and that the program keeps itself (representatives, clients; the states are seeded by data-h2.sql), written through support.Rows. */
final class DadosProtheus {

	private DadosProtheus() {}

	/**
	 * Pairs alternate column name and value; callers use the returned int as the new row's id.
	 */
	static int insert(final JdbcTemplate jdbc, final String table, final Object... pairs) {
		return Rows.insert(jdbc, table, pairs);
	}

	/** A representative with its ERP code and record number; returns its user's id. */
	static int representante(final JdbcTemplate jdbc, final String codigo, final int id_SA3010) {
		return Rows.representante(jdbc, Rows.usuario(jdbc, "NOME", "Rep " + codigo, "EMAIL", codigo.toLowerCase() + "@totvs.example", "ID_KEYCLOAK", "k" + codigo),
				"NOME", "Rep " + codigo, "CODIGO_SA3010", codigo, "ID_SA3010", id_SA3010);
	}

	/** A client (code cli, store 01) of the representative, in a regional of its own (sigla reg). */
	static int cliente(final JdbcTemplate jdbc, final int representante, final String cli, final String reg) {
		// Every call creates a new regional, so each client's sigla should differ.
		final int regional = Rows.regional(jdbc, "SIGLA", reg, "DESCRICAO", "Regional " + reg);
		return insert(jdbc, "CLIENTE", "RAZAO_SOCIAL", "Cliente " + cli, "CODIGO_SA1010", cli, "LOJA", "01", "PESSOA", "JURIDICA",
				"ID_REPRESENTANTE", representante, "ID_REGIONAL", regional);
	}
}
