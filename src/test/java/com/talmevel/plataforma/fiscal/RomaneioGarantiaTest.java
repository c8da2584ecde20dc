package com.talmevel.plataforma.fiscal;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * A warranty packing list walked by the admin of the sign-in stand-in: made, a pre-note picked into it, sent, checked,
 * refused as delivered while a note is not, then delivered; a reader cannot delete one by putting admin's id in the path.
 */
class RomaneioGarantiaTest extends ApiTest {

	@Autowired
	JdbcTemplate jdbc;

	/** Signs in as user (password the same) and gives its sign-in id (subject), which the calls below then act as. */
	String login(final String user) throws Exception {
		final String body = mvc.perform(MockMvcRequestBuilders.post("/tokens/login/{user}", user).contentType(MediaType.TEXT_PLAIN).content(user))
				.andReturn().getResponse().getContentAsString();
		final String token = json.readTree(body).get("access_token").asText();
		sujeito = json.readTree(Base64.getUrlDecoder().decode(token.split("\\.")[1])).get("sub").asText();
		return sujeito;
	}

	/** The sign-in id (subject) of admin, in the group Administrador of the stand-in. */
	String admin() throws Exception {
		return login("admin");
	}

	@Test
	void romaneioDoTransporteAEntrega() throws Exception {
		final String admin = admin();
		final int preNota = new FiscalData(jdbc).preNota();
		final String body = call(MockMvcRequestBuilders.post("/romaneios-garantia").contentType(MediaType.APPLICATION_JSON).content(admin))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.status").value("EDICAO")).andReturn().getResponse().getContentAsString();
		final int id = json.readTree(body).get("id").asInt();

		patch("/romaneios-garantia/pick-list-add/{id}", "[{\"id\":" + preNota + "}]", id).andExpect(status().isNoContent());
		get("/romaneios-garantia/pre-nota-romaneio-list?romaneio.id={id}", id).andExpect(status().isOk())
				.andExpect(jsonPath("$.page.totalElements").value(1)).andExpect(jsonPath("$.content[0].id").value(preNota));

		patch("/romaneios-garantia/on-transporte/{k}", "" + id, admin).andExpect(status().isNoContent());
		patch("/romaneios-garantia/on-conferencia/{k}", "" + id, admin).andExpect(status().isNoContent());
		patch("/romaneios-garantia/on-entregue/{k}", "" + id, admin).andExpect(status().isConflict())
				.andExpect(jsonPath("$[0].mensagemUsuario").value("Existe 1 item não entregue"));
		patch("/romaneios-garantia/inverter-entregue-pre-nota/{k}", "" + preNota, admin).andExpect(status().isNoContent());
		patch("/romaneios-garantia/on-entregue/{k}", "" + id, admin).andExpect(status().isNoContent());

		get("/romaneios-garantia/list?id={id}", id).andExpect(jsonPath("$.content[0].status").value("ENTREGUE"))
				.andExpect(jsonPath("$.content[0].dataEntrega").isNotEmpty());
	}

	@Test
	void romaneioEmEdicaoEhApagado() throws Exception {
		final String admin = admin();
		final String body = call(MockMvcRequestBuilders.post("/romaneios-garantia").contentType(MediaType.APPLICATION_JSON).content(admin))
				.andReturn().getResponse().getContentAsString();
		final int id = json.readTree(body).get("id").asInt();
		login("leitor");
		delete("/romaneios-garantia/{id}/{k}", id, admin).andExpect(status().isForbidden());
		admin();
		delete("/romaneios-garantia/{id}/{k}", id, admin).andExpect(status().isNoContent());
		get("/romaneios-garantia/list?id={id}", id).andExpect(jsonPath("$.page.totalElements").value(0));
	}
}
