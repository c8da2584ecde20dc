package com.talmevel.plataforma.sales;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Rows for the sales tests, written straight to H2: the columns given, false in the other flags, and a filler
 * (unique where it must be) in every other NOT NULL column without default.
 */
final class SalesData {

	private static final AtomicInteger SEQ = new AtomicInteger(700_000);

	private final JdbcTemplate jdbc;

	SalesData(final JdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	static int next() {
		return SEQ.incrementAndGet();
	}

	/** A client (company, with a main address in a new state) of a new representative, both in a new regional, with a
	 * carrier and a payment condition:
	 * {client, representative, regional, carrier, payment condition}. */
	int[] cliente() {
		final int regional = insert("REGIONAL");
		final int usuario = insert("USUARIO", "ID_KEYCLOAK", usuarioKeycloak());
		insert("REPRESENTANTE", "ID_USUARIO", usuario, "ID_REGIONAL_REPRESENTANTE", regional);
		final int transportadora = insert("TRANSPORTADORA");
		final int condicao = insert("CONDICAO_PAGAMENTO", "CODIGO_SE4010", String.format("S%02d", next() % 100), "DESCRICAO", "30 DIAS", "PRAZO_MEDIO", 30);
		final int uf = insert("UF", "ID_REGIAO", insert("REGIAO"));
		final int microrregiao = insert("MICRORREGIAO", "ID_MESORREGIAO", insert("MESORREGIAO", "ID_UF", uf));
		final int endereco = insert("ENDERECO", "ID_MUNICIPIO", insert("MUNICIPIO", "ID_MICRORREGIAO", microrregiao));
		final int cliente = insert("CLIENTE", "PESSOA", "JURIDICA", "ID_ENDERECO_PRINCIPAL", endereco,
				"NOME_FANTASIA", "CLIENTE SALESA", "RAZAO_SOCIAL", "CLIENTE SALESA LTDA", "CNPJ", "12345678000199",
				"ID_CONDICAO_PAGAMENTO_ULTIMA_VENDA", condicao,
				"ID_REPRESENTANTE", usuario, "ID_REGIONAL", regional,
				"ID_TRANSPORTADORA", transportadora, "ID_CONDICAO_PAGAMENTO", condicao);
		return new int[] {cliente, usuario, regional, transportadora, condicao};
	}

	/** A new user of the sign-in stand-in; returns its id. */
	static String usuarioKeycloak() {
		final String url = "http://localhost:9090/keycloak";
		try {
			final HttpClient http = HttpClient.newHttpClient();
			final String token = http.send(HttpRequest.newBuilder(URI.create(url + "/realms/avant/protocol/openid-connect/token"))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString("grant_type=client_credentials&client_id=plataforma-api&client_secret=plataforma-secret"))
					.build(), HttpResponse.BodyHandlers.ofString()).body().replaceAll("(?s).*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
			final String location = http.send(HttpRequest.newBuilder(URI.create(url + "/admin/realms/avant/users"))
					.header("Authorization", "Bearer " + token).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"salesa-" + java.util.UUID.randomUUID() + "\",\"enabled\":true}"))
					.build(), HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").orElseThrow();
			return location.substring(location.lastIndexOf('/') + 1);
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A product sold in units at the price, with a picture. */
	int produto(final String preco) {
		final byte[] imagem = java.nio.ByteBuffer.allocate(16).putLong(next()).putLong(System.nanoTime()).array();
		try {
			final java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
			insert("ARQUIVO", "ID", imagem, "DATA", png.toByteArray());
		} catch (final java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return insert("PRODUTO", "PRECO_VENDA", new java.math.BigDecimal(preco), "MULTIPLO_WEB", 1, "DESCRICAO", "PRODUTO SALESA",
				"ID_IMAGEM", imagem);
	}

	/** Inserts a row into the table from column/value pairs; returns the generated id, or the given ID. */
	int insert(final String table, final Object... pairs) {
		final Map<String, Object> values = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(((String) pairs[i]).toUpperCase(), pairs[i + 1]);
		}
		final List<Map<String, Object>> columns = jdbc.queryForList(
				"SELECT COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, DTD_IDENTIFIER FROM INFORMATION_SCHEMA.COLUMNS "
						+ "WHERE TABLE_NAME = ? AND IS_IDENTITY = 'NO' AND (IS_NULLABLE = 'NO' AND COLUMN_DEFAULT IS NULL OR DATA_TYPE = 'BOOLEAN' OR COLUMN_NAME IN ("
						+ "SELECT K.COLUMN_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K "
						+ "ON K.CONSTRAINT_NAME = T.CONSTRAINT_NAME WHERE T.TABLE_NAME = ? AND T.CONSTRAINT_TYPE = 'UNIQUE'))",
				table, table);
		for (final Map<String, Object> c : columns) {
			final String name = (String) c.get("COLUMN_NAME");
			if (!values.containsKey(name.toUpperCase())) {
				values.put(name.toUpperCase(), filler(table, c));
			}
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
		return keys.getKeys() != null && !keys.getKeys().isEmpty() && keys.getKeys().values().iterator().next() instanceof Number n
				? n.intValue() : 0;
	}

	private Object filler(final String table, final Map<String, Object> column) {
		final String type = (String) column.get("DATA_TYPE");
		final int n = next();
		return switch (type) {
			case "BOOLEAN" -> false;
			case "ENUM" -> jdbc.queryForObject("SELECT VALUE_NAME FROM INFORMATION_SCHEMA.ENUM_VALUES WHERE OBJECT_NAME = ? "
					+ "AND ENUM_IDENTIFIER = ? ORDER BY VALUE_ORDINAL FETCH FIRST 1 ROWS ONLY", String.class, table,
					column.get("DTD_IDENTIFIER"));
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
