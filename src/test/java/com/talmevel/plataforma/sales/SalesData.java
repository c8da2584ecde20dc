package com.talmevel.plataforma.sales;

import com.talmevel.plataforma.support.Rows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.springframework.jdbc.core.JdbcTemplate;

/** Rows for the sales tests, written straight to H2 (Rows.insertFilled). */
final class SalesData {

	private final JdbcTemplate jdbc;

	SalesData(final JdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	static int next() {
		return Rows.next();
	}

	/** A client (company, with a main address in a new state) of a new representative, both in a new regional, with a
	 * carrier and a payment condition:
	 * {client, representative, regional, carrier, payment condition}. */
	int[] cliente() {
		final int regional = insert("REGIONAL");
		final int usuario = insert("USUARIO", "ID_KEYCLOAK", usuarioKeycloak());
		insert("REPRESENTANTE", "ID_USUARIO", usuario, "ID_REGIONAL_REPRESENTANTE", regional);
		final int transportadora = insert("TRANSPORTADORA");
		final int condicao = insert("CONDICAO_PAGAMENTO", "CODIGO_SE4010", String.format("S%02d", next() % 100), "DESCRICAO", "30 DIAS", "PRAZO_MEDIO", 30, "SYNC_TOTVS", true);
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
		return insert("PRODUTO", "PRECO_VENDA", new java.math.BigDecimal(preco), "MULTIPLO_WEB", 1, "DESCRICAO", "PRODUTO SALESA",
				"ID_IMAGEM", Rows.imagem(jdbc));
	}

	int insert(final String table, final Object... pairs) {
		return Rows.insertFilled(jdbc, table, pairs);
	}
}
