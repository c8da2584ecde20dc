package com.talmevel.plataforma.support;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Rows written straight to H2 for the data a test needs: the columns given (a later pair overrides an earlier
 * one), and a filler (a fresh number where it may have to be unique) in every other NOT NULL column without
 * default.
 */
public final class Rows {

	private static final AtomicInteger SEQ = new AtomicInteger(700_000);

	/**
	 * The parenthesis stays open: each caller appends its OR clauses, or nothing, and closes it.
	 * Identity columns are never filled.
	 */
	private static final String COLUMNS = "SELECT COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH M, DTD_IDENTIFIER "
			+ "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? AND IS_IDENTITY = 'NO' AND (IS_NULLABLE = 'NO' AND COLUMN_DEFAULT IS NULL";

	private Rows() {}

	/** A fresh number for the codes of the rows a test writes. */
	public static int next() {
		return SEQ.incrementAndGet();
	}

	/** Inserts the (column, value) pairs; returns the given ID, else the generated key (0 if none). */
	public static int insert(final JdbcTemplate jdbc, final String table, final Object... pairs) {
		return insert(jdbc, false, table, pairs);
	}

	/**
	 * As insert, with a filler also in the nullable flags (false) and unique columns (H2 in MSSQLServer mode
	 * lets a unique column hold one NULL only).
	 */
	public static int insertFilled(final JdbcTemplate jdbc, final String table, final Object... pairs) {
		return insert(jdbc, true, table, pairs);
	}

	private static int insert(final JdbcTemplate jdbc, final boolean all, final String table, final Object... pairs) {
		final Map<String, Object> values = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			// Upper-casing matches INFORMATION_SCHEMA names and lets a later pair override an
			// earlier one whatever its case. An odd count of arguments fails here.
			values.put(((String) pairs[i]).toUpperCase(), pairs[i + 1]);
		}
		// Filling everything binds the table twice: for the outer WHERE and for the
		// UNIQUE-constraint subquery.
		for (final Map<String, Object> c : all ? jdbc.queryForList(COLUMNS + " OR DATA_TYPE = 'BOOLEAN' OR COLUMN_NAME IN ("
				+ "SELECT K.COLUMN_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K "
				+ "ON K.CONSTRAINT_NAME = T.CONSTRAINT_NAME WHERE T.TABLE_NAME = ? AND T.CONSTRAINT_TYPE = 'UNIQUE'))", table, table)
				: jdbc.queryForList(COLUMNS + ")", table)) {
			// A column given by the caller is never overwritten, even when its value is null.
			if (!values.containsKey(((String) c.get("COLUMN_NAME")).toUpperCase())) {
				values.put(((String) c.get("COLUMN_NAME")).toUpperCase(), filler(jdbc, table, c));
			}
		}
		final GeneratedKeyHolder keys = new GeneratedKeyHolder();
		jdbc.update(con -> {
			final PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " (" + String.join(", ", values.keySet())
					+ ") VALUES (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")", Statement.RETURN_GENERATED_KEYS);
			int i = 1;
			for (final Object v : values.values()) {
				// Enum constants are bound by their name.
				ps.setObject(i++, v instanceof Enum<?> e ? e.name() : v);
			}
			return ps;
		}, keys);
		// An ID given as a number wins over the generated key. A byte[] ID, as in imagem, falls
		// through.
		if (values.get("ID") instanceof Number n) {
			return n.intValue();
		}
		// Takes the first value of the first key row. Gives 0 when there is none or it is not a
		// number.
		return !keys.getKeyList().isEmpty() && keys.getKeyList().get(0).values().stream().findFirst().orElse(null) instanceof Number n
				? n.intValue() : 0;
	}

	private static Object filler(final JdbcTemplate jdbc, final String table, final Map<String, Object> column) {
		return switch ((String) column.get("DATA_TYPE")) {
			case "BOOLEAN" -> false;
			// The enum's first value by ordinal.
			case "ENUM" -> jdbc.queryForObject("SELECT VALUE_NAME FROM INFORMATION_SCHEMA.ENUM_VALUES WHERE OBJECT_NAME = ? "
					+ "AND ENUM_IDENTIFIER = ? ORDER BY VALUE_ORDINAL FETCH FIRST 1 ROWS ONLY", String.class, table, column.get("DTD_IDENTIFIER"));
			case "CHARACTER" -> " ";
			// The rightmost max characters of a fresh number: with max 3 and next() 700123 the
			// value is "123".
			case "CHARACTER VARYING", "CHARACTER LARGE OBJECT" -> column.get("M") instanceof Number max
					? StringUtils.right(Integer.toString(next()), max.intValue()) : Integer.toString(next());
			case "DATE" -> LocalDate.now();
			case "TIMESTAMP", "TIMESTAMP WITH TIME ZONE" -> LocalDateTime.now();
			case "TIME" -> LocalTime.now();
			case "INTEGER", "BIGINT" -> next();
			// Other types, such as decimals, get 0.
			default -> 0;
		};
	}

	/** A platform user (a name, an e-mail of its own, new in the mail stand-in too, and a sign-in id unless given); returns its id. */
	public static int usuario(final JdbcTemplate jdbc, final Object... pairs) {
		final int n = next();
		// Defaults come first so the caller's pairs override them. "k" + n keeps the sign-in id
		// unique in the run.
		return insert(jdbc, "USUARIO", concat(new Object[] {"NOME", "Rep", "EMAIL", "rep-" + UUID.randomUUID() + "@acme.example", "ID_KEYCLOAK", "k" + n}, pairs));
	}

	/** An external representative of the user, with the columns given; returns the user's id (its key). */
	public static int representante(final JdbcTemplate jdbc, final int usuario, final Object... pairs) {
		insert(jdbc, "REPRESENTANTE", concat(new Object[] {"ID_USUARIO", usuario, "TIPO", "EXTERNO", "NOME", "Rep " + usuario}, pairs));
		return usuario;
	}

	/** A regional of its own (sigla given or a fresh one); returns its id. */
	public static int regional(final JdbcTemplate jdbc, final Object... pairs) {
		return insert(jdbc, "REGIONAL", concat(new Object[] {"SIGLA", "R" + next(), "DESCRICAO", "Regional"}, pairs));
	}

	/** A picture (a small PNG) in ARQUIVO; returns its id. */
	public static byte[] imagem(final JdbcTemplate jdbc) {
		// 16 bytes from a fresh number and the nanosecond clock, so ids don't repeat across runs.
		final byte[] id = java.nio.ByteBuffer.allocate(16).putLong(next()).putLong(System.nanoTime()).array();
		try {
			final java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
			// insert's return is unused here, since a byte[] ID is not a number.
			insert(jdbc, "ARQUIVO", "ID", id, "DATA", png.toByteArray());
		} catch (final java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return id;
	}

	/** A representative with its user (the given e-mail, already synced to sign-in) and a client of it in a regional of its own;
	 * returns {representative, client}. */
	public static int[] representanteComCliente(final JdbcTemplate jdbc, final String email) {
		final int representante = representante(jdbc, usuario(jdbc, "NOME", "Rep " + email, "EMAIL", email, "ID_KEYCLOAK",
				UUID.randomUUID().toString(), "SYNC_KEYCLOAK", true), "NOME", "Rep " + email);
		return new int[] {representante, insert(jdbc, "CLIENTE", "RAZAO_SOCIAL", "Cliente " + email,
				"ID_REPRESENTANTE", representante, "ID_REGIONAL", regional(jdbc))};
	}

	private static Object[] concat(final Object[] a, final Object[] b) {
		// b follows a, so in insert its pairs override a's.
		final Object[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
