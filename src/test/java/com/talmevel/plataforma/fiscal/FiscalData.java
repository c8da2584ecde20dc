package com.talmevel.plataforma.fiscal;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Rows for the fiscal tests, written straight to H2: the columns given, and a filler (unique where it must be) for
 * every other NOT NULL column without default.
 */
final class FiscalData {

	private static final AtomicInteger SEQ = new AtomicInteger(810_000);

	private final JdbcTemplate jdbc;

	FiscalData(final JdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	static int next() {
		return SEQ.incrementAndGet();
	}

	/** A pre-note of a new client of its own, with one item of a new product; returns the note's id. */
	int preNota() {
		final int n = next();
		final int cli = insert("CLIENTE", "CNPJ", String.format("%014d", n), "RAZAO_SOCIAL", "CLIENTE " + n, "NOME_FANTASIA", "FISCAL " + n);
		final int produto = insert("PRODUTO", "CODIGO_SB1010", "FISC-" + n, "DESCRICAO", "COLCHAO " + n, "CODIGO_NCM", "94042100");
		final int id = insert("PRE_NOTA", "ID_CLIENTE", cli, "MODELO", "TROCA", "STATUS", "NOVO", "DELETADO", false, "NUMERO_NF_FORNECEDOR", "000" + n);
		insert("PRE_NOTA_ITEM", "ID_PRE_NOTA", id, "ID_PRODUTO", produto, "ITEM", 1, "CFOP", "5202", "QUANTIDADE", 2, "DELETADO", false);
		return id;
	}

	/** Inserts a row into the table from column/value pairs; returns the generated id, or the given ID. */
	int insert(final String table, final Object... pairs) {
		final Map<String, Object> values = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(((String) pairs[i]).toUpperCase(), pairs[i + 1]);
		}
		for (final Map<String, Object> c : jdbc.queryForList("SELECT COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, DTD_IDENTIFIER "
				+ "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? AND IS_NULLABLE = 'NO' AND COLUMN_DEFAULT IS NULL AND IS_IDENTITY = 'NO'", table)) {
			values.putIfAbsent(((String) c.get("COLUMN_NAME")).toUpperCase(), filler(table, c));
		}
		final String sql = "INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
				+ String.join(", ", values.keySet().stream().map(k -> "?").toList()) + ")";
		final GeneratedKeyHolder keys = new GeneratedKeyHolder();
		jdbc.update(con -> {
			final PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			int i = 1;
			for (final Object v : values.values()) {
				ps.setObject(i++, v instanceof Enum<?> e ? e.name() : v);
			}
			return ps;
		}, keys);
		if (values.get("ID") instanceof Number n) {
			return n.intValue();
		}
		final List<Map<String, Object>> k = keys.getKeyList();
		return k.isEmpty() || k.get(0).isEmpty() ? 0 : ((Number) k.get(0).values().iterator().next()).intValue();
	}

	private Object filler(final String table, final Map<String, Object> column) {
		final int n = next();
		return switch ((String) column.get("DATA_TYPE")) {
			case "BOOLEAN" -> false;
			case "ENUM" -> jdbc.queryForObject("SELECT VALUE_NAME FROM INFORMATION_SCHEMA.ENUM_VALUES WHERE OBJECT_NAME = ? "
					+ "AND ENUM_IDENTIFIER = ? ORDER BY VALUE_ORDINAL FETCH FIRST 1 ROWS ONLY", String.class, table, column.get("DTD_IDENTIFIER"));
			case "CHARACTER VARYING", "CHARACTER", "CHARACTER LARGE OBJECT" -> {
				final String s = Integer.toString(n);
				final Number max = (Number) column.get("CHARACTER_MAXIMUM_LENGTH");
				yield max != null && max.intValue() < s.length() ? s.substring(s.length() - max.intValue()) : s;
			}
			case "DATE" -> java.time.LocalDate.now();
			case "TIMESTAMP", "TIMESTAMP WITH TIME ZONE" -> java.time.LocalDateTime.now();
			case "TIME" -> java.time.LocalTime.now();
			case "TINYINT", "SMALLINT" -> 0;
			case "INTEGER", "BIGINT" -> n;
			default -> 0;
		};
	}
}
