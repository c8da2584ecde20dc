/*
 * Follows one filter from its creation for a component to a user's copy of it, checking the value
 * the valor endpoint returns after each switch. The steps share the filter id, the user id and the
 * component name. They must run in this order, because each patch or post changes the state the
 * next get reads.
 */
package com.talmevel.plataforma.logistics;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.dto.model.FiltroModelDto;
import com.talmevel.plataforma.entity.type.FiltroRestricaoType;
import com.talmevel.plataforma.entity.type.FiltroType;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.support.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Screen filters: a filter of a component is copied to a user with its default value; the user's value then
 * follows the switches (default value, auto-save, auto-fill), and a deleted filter leaves the searches.
 */
class FiltroControllerTest extends ApiTest {

	/**
	 * Used only to save the user who receives the copied filter.
	 */
	@Autowired
	private UsuarioRepository usuarioRepository;

	@Test
	void filtroDoUsuarioSegueAsChaves() throws Exception {
		final int codigo = Dados.codigo();
		// A component name unique to this run keeps the counts of one filter below from seeing
		// other tests' filters.
		final String componente = "comp" + codigo;
		final int usuario = Dados.usuario(usuarioRepository).getId();
		// The last argument and "abc" make the user's copy start out using the default value, so
		// the first valor call returns "abc".
		final String body = post("/filtros", new FiltroModelDto(null, "filtro" + codigo, "teste", FiltroType.TEXTO, "abc",
				FiltroRestricaoType.CONTAINS, componente, "mod", "campo", true)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		final int filtro = json.readTree(body).get("id").asInt();
		// The template's placeholders take the user id first, then the component name.
		final String valor = "/filtros/usuarios/valor?idUsuario={u}&componente={c}&modulo=mod&campo=campo";

		// The component name goes as a plain-text body; the call copies that component's filters
		// to the user, which the list right after shows as one filter.
		call(MockMvcRequestBuilders.post("/filtros/usuarios/criar-com-componente/{u}", usuario).contentType(MediaType.TEXT_PLAIN).content(componente))
				.andExpect(status().isNoContent());
		get("/filtros/usuarios/listar-filtros?idUsuario={u}", usuario).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].nomeFiltro").value("filtro" + codigo))
				.andExpect(jsonPath("$.content[0].usarValorDefault").value(true));
		get(valor, usuario, componente).andExpect(status().isOk()).andExpect(content().string("abc"));

		// Turning the default off with an empty body is what lets the auto-saved "xyz" be returned
		// next instead of "abc".
		patch("/filtros/usuarios/alterar-valor-default/{f}/{u}", null, filtro, usuario).andExpect(status().isNoContent());
		patch("/filtros/usuarios/auto-save/{u}/{c}/mod/campo", "xyz", usuario, componente).andExpect(status().isNoContent());
		get(valor, usuario, componente).andExpect(content().string("xyz"));
		// With auto-fill turned off, valor returns an empty string even though "xyz" is still the
		// saved value.
		patch("/filtros/usuarios/alterar-preenchimento-auto/{f}/{u}", null, filtro, usuario).andExpect(status().isNoContent());
		get(valor, usuario, componente).andExpect(content().string(""));

		// A full record posted in one call sets the value to "qq", the restriction to STARTS_WITH,
		// auto-fill on and the default off, so valor returns "qq" again.
		post("/filtros/usuarios", Map.of("filtro", Map.of("id", filtro), "usuario", Map.of("id", usuario), "valor", "qq",
				"resticao", "STARTS_WITH", "preenchimentoAuto", true, "usarValorDefault", false)).andExpect(status().isNoContent());
		get("/filtros/usuarios/listar-filtros?idUsuario={u}", usuario).andExpect(jsonPath("$.content[0].resticao").value("STARTS_WITH"));
		get(valor, usuario, componente).andExpect(content().string("qq"));

		get("/filtros/listar-cadastro?componente={c}", componente).andExpect(status().isOk()).andExpect(jsonPath("$.content", hasSize(1)));
		// Once deleted, the filter no longer appears in the component's search.
		delete("/filtros/{id}", filtro).andExpect(status().isNoContent());
		get("/filtros?componente={c}", componente).andExpect(status().isOk()).andExpect(jsonPath("$.content", hasSize(0)));
	}
}
