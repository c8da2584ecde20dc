package com.talmevel.plataforma.orders;

import com.talmevel.plataforma.support.ApiTest;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Data the order tests build on, written straight to H2: a representative, a client with its regional and products with
 * stock. Columns not given that must not be null get a filler (a fresh number where they must be unique).
 */
abstract class OrdersTest extends ApiTest {

	private static final AtomicInteger SEQ = new AtomicInteger(800_000);

	@Autowired
	JdbcTemplate jdbc;

	static int seq() {
		return SEQ.incrementAndGet();
	}

	int insert(final String table, final Object... pairs) {
		final Map<String, Object> values = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(((String) pairs[i]).toUpperCase(), pairs[i + 1]);
		}
		for (final var c : jdbc.queryForList("SELECT COLUMN_NAME, DATA_TYPE, DTD_IDENTIFIER, CHARACTER_MAXIMUM_LENGTH M FROM INFORMATION_SCHEMA.COLUMNS "
				+ "WHERE TABLE_NAME = ? AND IS_NULLABLE = 'NO' AND COLUMN_DEFAULT IS NULL AND IS_IDENTITY = 'NO'", table)) {
			values.putIfAbsent(((String) c.get("COLUMN_NAME")).toUpperCase(), switch ((String) c.get("DATA_TYPE")) {
				case "BOOLEAN" -> false;
				case "ENUM" -> jdbc.queryForObject("SELECT VALUE_NAME FROM INFORMATION_SCHEMA.ENUM_VALUES WHERE OBJECT_NAME = ? "
						+ "AND ENUM_IDENTIFIER = ? ORDER BY VALUE_ORDINAL FETCH FIRST 1 ROWS ONLY", String.class, table, c.get("DTD_IDENTIFIER"));
				case "CHARACTER VARYING" -> Integer.toString(seq()).substring(6 - Math.min(6, ((Number) c.get("M")).intValue()));
				case "CHARACTER" -> " ";
				case "DATE" -> java.time.LocalDate.now();
				case "TIMESTAMP" -> java.time.LocalDateTime.now();
				case "INTEGER", "BIGINT" -> seq();
				default -> 0;
			});
		}
		final String sql = "INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
				+ String.join(", ", values.keySet().stream().map(k -> "?").toList()) + ")";
		final var keys = new GeneratedKeyHolder();
		jdbc.update(con -> {
			final PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			int i = 1;
			for (final Object v : values.values()) {
				ps.setObject(i++, v);
			}
			return ps;
		}, keys);
		if (values.get("ID") != null) {
			return values.get("ID") instanceof Number n ? n.intValue() : 0;
		}
		return keys.getKey().intValue();
	}

	/** A representative (its user's id) with its regional. */
	int representante() {
		final int usuario = insert("USUARIO", "NOME", "Rep", "EMAIL", "rep" + seq() + "@teste.com", "ID_KEYCLOAK", "k" + seq());
		insert("REPRESENTANTE", "ID_USUARIO", usuario, "TIPO", "EXTERNO", "NOME", "Rep " + usuario,
				"ID_REGIONAL_REPRESENTANTE", insert("REGIONAL", "SIGLA", "R" + seq(), "DESCRICAO", "Regional"));
		return usuario;
	}

	private static Integer municipio;

	/** A client of the representative, in a regional of its own, with its main address in a state of the tests. */
	int cliente(final int representante) {
		if (municipio == null) {
			final int uf = insert("UF", "SIGLA", "ZB", "NOME", "Estado B", "DESCONTO_ESTADO", 10, "ID_REGIAO", insert("REGIAO", "NOME", "Regiao"));
			final int meso = insert("MESORREGIAO", "NOME", "Meso", "ID_UF", uf);
			municipio = insert("MUNICIPIO", "NOME", "Cidade", "ID_MICRORREGIAO", insert("MICRORREGIAO", "NOME", "Micro", "ID_MESORREGIAO", meso));
		}
		final int regional = insert("REGIONAL", "SIGLA", "T" + seq(), "DESCRICAO", "Regional");
		return insert("CLIENTE", "RAZAO_SOCIAL", "Cliente", "CODIGO_SA1010", "C" + seq(), "LOJA", "01", "PESSOA", "JURIDICA", "NOME_FANTASIA", "Cliente", "TIPO", "REVENDEDOR",
				"CONTRIBUINTE", true, "OPTANTE_SIMPLES_NACIONAL", false, "TIPO_AJUSTE_MARGEM", "VIP", "AJUSTE_MARGEM", 0,
				"ID_REPRESENTANTE", representante, "ID_REGIONAL", regional,
				"ID_ENDERECO_PRINCIPAL", insert("ENDERECO", "TIPO", "PRINCIPAL", "ID_MUNICIPIO", municipio));
	}

	/** A product with the given stock. */
	int produto(final double estoque) {
		final int produto = insert("PRODUTO", "CODIGO_SB1010", "P" + seq(), "DESCRICAO", "Produto", "PRECO_VENDA", 100,
				"STATUS", "EM_LINHA", "CANAL_VENDAS", "ALL");
		insert("PRODUTO_ESTOQUE", "FILIAL", "010101", "ARMAZEM", "01", "SALDO", estoque, "ID_PRODUTO", produto);
		return produto;
	}

	/** A parameter the jobs read, unless a test already set it. */
	void parametro(final String nome, final String valor) {
		if (jdbc.queryForObject("SELECT COUNT(*) FROM PARAMETRO WHERE NOME = ?", Integer.class, nome) == 0) {
			insert("PARAMETRO", "NOME", nome, "VALOR", valor);
		}
	}

	static Map<String, Object> id(final String name, final Object value) {
		return Map.of(name, value);
	}
}
