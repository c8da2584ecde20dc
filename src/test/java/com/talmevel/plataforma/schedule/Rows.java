package com.talmevel.plataforma.schedule;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Rows written straight to H2 for the data a job reads: the columns not given that must not be
 * null get a filler (a fresh number where they may have to be unique).
 */
public final class Rows {

	private Rows() {}

	/** Inserts the (column, value) pairs and returns the generated id. */
	public static int insert(final JdbcTemplate jdbc, final String table, final Object... pairs) {
		final Map<String, Object> values = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], pairs[i + 1]);
		}
		for (final var c : jdbc.queryForList("SELECT COLUMN_NAME, DATA_TYPE, DTD_IDENTIFIER, CHARACTER_MAXIMUM_LENGTH M "
				+ "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? AND IS_NULLABLE = 'NO' AND COLUMN_DEFAULT IS NULL "
				+ "AND IS_IDENTITY = 'NO'", table)) {
			values.putIfAbsent(((String) c.get("COLUMN_NAME")).toUpperCase(), switch ((String) c.get("DATA_TYPE")) {
				case "BOOLEAN" -> false;
				case "ENUM" -> jdbc.queryForObject("SELECT VALUE_NAME FROM INFORMATION_SCHEMA.ENUM_VALUES WHERE OBJECT_NAME = ? "
						+ "AND ENUM_IDENTIFIER = ? ORDER BY VALUE_ORDINAL FETCH FIRST 1 ROWS ONLY", String.class, table, c.get("DTD_IDENTIFIER"));
				case "CHARACTER VARYING" -> StringUtils.right(Long.toString(System.nanoTime()), ((Number) c.get("M")).intValue());
				case "CHARACTER" -> " ";
				case "DATE" -> LocalDate.now();
				case "TIMESTAMP" -> LocalDateTime.now();
				default -> (int) (System.nanoTime() % 1_000_000);
			});
		}
		final var keys = new GeneratedKeyHolder();
		jdbc.update(con -> {
			final PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " (" + String.join(", ", values.keySet())
					+ ") VALUES (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")", Statement.RETURN_GENERATED_KEYS);
			int i = 1;
			for (final Object v : values.values()) {
				ps.setObject(i++, v);
			}
			return ps;
		}, keys);
		return keys.getKey().intValue();
	}

	/** A representative with its user (the given e-mail) and a client of it; returns {representative, client}. */
	public static int[] representanteComCliente(final JdbcTemplate jdbc, final String email) {
		final int usuario = insert(jdbc, "USUARIO", "NOME", "Rep " + email, "EMAIL", email, "ID_KEYCLOAK", UUID.randomUUID().toString(), "SYNC_KEYCLOAK", true);
		final int representante = insert(jdbc, "REPRESENTANTE", "ID_USUARIO", usuario, "TIPO", "EXTERNO", "NOME", "Rep " + email);
		final int regional = insert(jdbc, "REGIONAL", "SIGLA", StringUtils.right(Long.toString(System.nanoTime()), 5), "DESCRICAO", "Regional");
		return new int[] {representante, insert(jdbc, "CLIENTE", "RAZAO_SOCIAL", "Cliente " + email,
				"ID_REPRESENTANTE", representante, "ID_REGIONAL", regional)};
	}
}
