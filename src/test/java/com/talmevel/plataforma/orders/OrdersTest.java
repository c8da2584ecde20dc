package com.talmevel.plataforma.orders;

import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Rows;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Data the order tests build on, written straight to H2: a representative, a client with its regional and products with
 * stock (Rows).
 */
abstract class OrdersTest extends ApiTest {

	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Feeds the numeric part of the client and product codes.
	 */
	static int seq() {
		return Rows.next();
	}

	/**
	 * The pairs alternate column name and value; the result is the new row's id.
	 */
	int insert(final String table, final Object... pairs) {
		return Rows.insert(jdbc, table, pairs);
	}

	/** A representative (its user's id) with its regional. */
	int representante() {
		return Rows.representante(jdbc, Rows.usuario(jdbc), "ID_REGIONAL_REPRESENTANTE", Rows.regional(jdbc));
	}

	/**
	 * Static, so the state-to-municipality chain is inserted once and shared by every client of
	 * every test class. Those rows must stay in H2 across tests.
	 */
	private static Integer municipio;

	/** A client of the representative, in a regional of its own, with its main address in a state of the tests. */
	int cliente(final int representante) {
		if (municipio == null) {
			final int uf = insert("UF", "SIGLA", "ZB", "NOME", "Estado B", "DESCONTO_ESTADO", 10, "ID_REGIAO", insert("REGIAO", "NOME", "Regiao"));
			final int meso = insert("MESORREGIAO", "NOME", "Meso", "ID_UF", uf);
			municipio = insert("MUNICIPIO", "NOME", "Cidade", "ID_MICRORREGIAO", insert("MICRORREGIAO", "NOME", "Micro", "ID_MESORREGIAO", meso));
		}
		final int regional = Rows.regional(jdbc);
		return insert("CLIENTE", "RAZAO_SOCIAL", "Cliente", "CODIGO_SA1010", "C" + seq(), "LOJA", "01", "PESSOA", "JURIDICA", "NOME_FANTASIA", "Cliente", "TIPO", "REVENDEDOR",
				"CONTRIBUINTE", true, "OPTANTE_SIMPLES_NACIONAL", false, "TIPO_AJUSTE_MARGEM", "VIP", "AJUSTE_MARGEM", 0,
				"ID_REPRESENTANTE", representante, "ID_REGIONAL", regional,
				"ID_ENDERECO_PRINCIPAL", insert("ENDERECO", "TIPO", "PRINCIPAL", "ID_MUNICIPIO", municipio));
	}

	/** A product with the given stock. */
	int produto(final double estoque) {
		// PRECO_VENDA 100 matches the unit price the order tests post. The stock sits in filial
		// 010101, warehouse 01 only.
		final int produto = insert("PRODUTO", "CODIGO_SB1010", "P" + seq(), "DESCRICAO", "Produto", "PRECO_VENDA", 100,
				"STATUS", "EM_LINHA", "CANAL_VENDAS", "ALL");
		insert("PRODUTO_ESTOQUE", "FILIAL", "010101", "ARMAZEM", "01", "SALDO", estoque, "ID_PRODUTO", produto);
		return produto;
	}

	/** A parameter the jobs read, unless a test already set it. */
	void parametro(final String nome, final String valor) {
		// Inserts only when the name is missing, so a value set earlier is kept.
		if (jdbc.queryForObject("SELECT COUNT(*) FROM PARAMETRO WHERE NOME = ?", Integer.class, nome) == 0) {
			insert("PARAMETRO", "NOME", nome, "VALOR", valor);
		}
	}

	/**
	 * Wraps an id as a reference body, e.g. id("id", 5) gives {"id": 5}.
	 */
	static Map<String, Object> id(final String name, final Object value) {
		return Map.of(name, value);
	}
}
