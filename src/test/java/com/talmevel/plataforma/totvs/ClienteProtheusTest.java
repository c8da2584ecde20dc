/*
 * Drives the ERP-facing client endpoints and the client sync service. The first test posts the
 * same ERP-layout client twice, registering it and then changing it. It reads the client back in
 * that layout and deletes it by ERP record number, which leaves the row flagged DELETAR. The
 * second test seeds a carrier-less client in SINCRONISMO and runs syncProtheus once. The third
 * posts three clients, only one with a financial e-mail, and checks that e-mail stays with its own
 * client.
 */
package com.talmevel.plataforma.totvs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.service.totvs.ClienteProtheusService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Cadastros;
import com.talmevel.plataforma.support.Rows;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** A client the ERP registers or changes: it lands in the program with its representative, regional and city, reads back in the ERP's layout and leaves. */
class ClienteProtheusTest extends ApiTest {

	@Autowired JdbcTemplate jdbc;
	@Autowired ClienteProtheusService clienteProtheus;

	@Test
	void clienteEntraAtualizaLeNoLayoutDoErpESai() throws Exception {
		// The client's A1_VEND below, TRC1, is the code given to the representative created here.
		// The read-back expects that code again.
		DadosProtheus.representante(jdbc, "TRC1", 95001);
		// Map.of accepts at most ten pairs, so the remaining fields go into this mutable HashMap
		// through put and putAll.
		Map<String, Object> cliente = new HashMap<>(Map.of("R_E_C_N_O_", 95002, "A1_COD", "TCC1", "A1_LOJA", "01", "A1_NOME", "CLIENTE TC LTDA",
				"A1_NREDUZ", "CLIENTE TC", "A1_PESSOA", "J", "A1_CGC", "11222333000181", "A1_VEND", "TRC1", "A1_REGIAO", "SPC", "A1_EST", "SP"));
		cliente.put("A1_MSBLQL", "2");
		cliente.putAll(Map.of("A1_END", "PRACA DA SE, 100", "A1_MUN", "SAO PAULO", "A1_COD_MUN", "50308", "A1_X_MALT", "troca@acme.example"));
		post("/totvs/clientes", cliente).andExpect(status().isOk()).andExpect(jsonPath("$.A1_COD").value("TCC1"));
		// Only the short name changes and R_E_C_N_O_ stays 95002, so the second post must update
		// the client. queryForObject below would throw if two rows had ID_SA1010 95002.
		cliente.put("A1_NREDUZ", "CLIENTE TC NOVO");
		post("/totvs/clientes", cliente).andExpect(status().isOk()).andExpect(jsonPath("$.A1_NREDUZ").value("CLIENTE TC NOVO"));

		// The ERP's R_E_C_N_O_ is stored as ID_SA1010, and the GET uses the program's own ID found
		// from it.
		final int id = jdbc.queryForObject("SELECT ID FROM CLIENTE WHERE ID_SA1010 = 95002", Integer.class);
		get("/totvs/clientes/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.R_E_C_N_O_").value(95002))
				.andExpect(jsonPath("$.A1_VEND").value("TRC1")).andExpect(jsonPath("$.A1_REGIAO").value("SPC"))
				.andExpect(jsonPath("$.A1_COD_MUN").value("50308")).andExpect(jsonPath("$.A1_X_MALT").value("troca@acme.example"));
		// The delete takes the ERP record number, not the program id. The row stays, with DELETAR
		// set to true.
		delete("/totvs/clientes/{id}", 95002).andExpect(status().isNoContent());
		assertThat(jdbc.queryForObject("SELECT DELETAR FROM CLIENTE WHERE ID_SA1010 = 95002", Boolean.class)).isTrue();
	}

	/** The job of ClienteSchedule sends a client ready for the ERP; the ERP's answer carries no carrier (A1_TRANSP), as the client had none. */
	@Test
	void clienteSemTransportadoraSobeUmaVezParaOErp() {
		// The schedule user is made current before syncProtheus, as it would be when the schedule
		// runs the job.
		ScheduleUser.criarUsuarioScheduleTeste();
		final int regional = Rows.regional(jdbc);
		// Cadastros.cnpj(96, Rows.next()) gives a CNPJ with valid check digits, fresh on each run.
		// ID_TRANSPORTADORA is never set, so the client has no carrier.
		final int cliente = DadosProtheus.insert(jdbc, "CLIENTE", "PESSOA", "JURIDICA", "CNPJ", Cadastros.cnpj(96, Rows.next()),
				"RAZAO_SOCIAL", "CLIENTE TC2 LTDA", "NOME_FANTASIA", "CLIENTE TC2", "ID_REGIONAL", regional,
				"ID_REPRESENTANTE", Rows.representante(jdbc, Rows.usuario(jdbc), "ID_REGIONAL_REPRESENTANTE", regional),
				"ID_CONTATO_PRINCIPAL", DadosProtheus.insert(jdbc, "CONTATO", "EMAIL", "compras@acme.example"),
				"ID_CONTATO_FINANCEIRO", DadosProtheus.insert(jdbc, "CONTATO", "EMAIL", "financeiro@acme.example"),
				"FASE_CADASTRO", "SINCRONISMO", "SYNC_TOTVS", false, "SYNC_DOCUMENTO_RECEITA_FEDERAL", true,
				"SYNC_INSCRICAO_ESTADUAL", true, "SYNC_SIMPLES_NACIONAL", true, "SYNC_SUFRAMA", true);
		// A single run must send the client and record the ERP's answer.
		clienteProtheus.syncProtheus();
		// saved with its ERP record and out of SINCRONISMO, so the next run does not send it again
		assertThat(jdbc.queryForMap("SELECT FASE_CADASTRO, ID_SA1010, ID_TRANSPORTADORA FROM CLIENTE WHERE ID = ?", cliente))
				.containsEntry("FASE_CADASTRO", "FINALIZADO").containsEntry("ID_TRANSPORTADORA", null).extractingByKey("ID_SA1010").isNotNull();
	}

	@Test
	void contatoDeClienteNovoNuncaEhODeOutroCliente() throws Exception {
		// Fixed record numbers 95003 to 95005. Each gets its own valid CNPJ from
		// Cadastros.cnpj(61, recno).
		for (final int recno : new int[] {95003, 95004, 95005}) {
			final Map<String, Object> cliente = new HashMap<>(Map.of("R_E_C_N_O_", recno, "A1_COD", "TC" + recno, "A1_LOJA", "01",
					"A1_NOME", "CLIENTE " + recno + " LTDA", "A1_PESSOA", "J", "A1_CGC", Cadastros.cnpj(61, recno), "A1_MSBLQL", "2"));
			// only the first carries a financial e-mail; the others come with blank contacts
			if (recno == 95003) cliente.put("A1_X_MAILC", "fin95003@acme.example");
			post("/totvs/clientes", cliente).andExpect(status().isOk());
		}
		// Only 95003 is read back. Its financial e-mail must still be its own after the two later
		// clients arrive with blank contacts.
		final int id = jdbc.queryForObject("SELECT ID FROM CLIENTE WHERE ID_SA1010 = 95003", Integer.class);
		get("/totvs/clientes/{id}", id).andExpect(jsonPath("$.A1_X_MAILC").value("fin95003@acme.example"));
	}
}
