/*
 * Posts ERP stock reservations (C0_ fields) and pre-reservations (ZZR_ fields) to /totvs/reservas
 * and /totvs/pre-reservas and checks what the endpoints return and store. Each test seeds its own
 * representative, client, regional and product under codes numbered by test (TRRn, TCRn, TRn,
 * TPRn) and record numbers 940n1 to 940n3. Posting the same R_E_C_N_O_ again updates the existing
 * row, and DELETE takes the record number. One test edits a reservation by SQL and then calls
 * ReservaProtheusService.syncProtheus directly.
 */
package com.talmevel.plataforma.totvs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.service.totvs.ReservaProtheusService;
import com.talmevel.plataforma.support.ApiTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Stock reservations the ERP makes or changes for a representative's client: they land in the program and can be cancelled. */
class ReservaProtheusTest extends ApiTest {

	/**
	 * Seeds rows and reads back reservation state.
	 */
	@Autowired JdbcTemplate jdbc;
	/**
	 * Lets a test run the sync to the ERP without its schedule.
	 */
	@Autowired ReservaProtheusService reservas;

	@Test
	void reservaEntraAtualizaSaldoEECancelada() throws Exception {
		DadosProtheus.cliente(jdbc, DadosProtheus.representante(jdbc, "TRR1", 94001), "TCR1", "TR1");
		final int produto = DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPR1", "DESCRICAO", "Produto R", "ID_SB1010", 94002);
		// Ten pairs fill Map.of, so the regional is added on the HashMap copy below.
		Map<String, Object> reserva = new HashMap<>(Map.of("R_E_C_N_O_", 94003, "C0_NUM", "T94003", "C0_QTDORIG", 5, "C0_QUANT", 5,
				"C0_QTDELIM", 0, "C0_VALIDA", "20271231", "C0_PRODUTO", "TPR1", "C0_XCODREP", "TRR1", "C0_XCLIENT", "TCR1", "C0_XLOJA", "01"));
		reserva.put("C0_REGIAO", "TR1");
		// Reservations answer 200 rather than 201, echoing the ERP field names.
		post("/totvs/reservas", reserva).andExpect(status().isOk()).andExpect(jsonPath("$.C0_NUM").value("T94003"))
				.andExpect(jsonPath("$.C0_QUANT").value(5));
		// The same record number with quantity 3 instead of 5.
		reserva.put("C0_QUANT", 3);
		post("/totvs/reservas", reserva).andExpect(status().isOk()).andExpect(jsonPath("$.C0_QUANT").value(3));
		// Two posts with record number 94003 leave exactly one row for the product.
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM RESERVA WHERE ID_SC0010 = 94003 AND ID_PRODUTO = ?", Integer.class, produto)).isOne();

		delete("/totvs/reservas/{id}", 94003).andExpect(status().isNoContent());
		// The deleted reservation stays as a row with STATUS CANCELADO.
		assertThat(jdbc.queryForObject("SELECT STATUS FROM RESERVA WHERE ID_SC0010 = 94003", String.class)).isEqualTo("CANCELADO");
	}

	@Test
	void preReservaEntraAtualizaESai() throws Exception {
		DadosProtheus.cliente(jdbc, DadosProtheus.representante(jdbc, "TRR2", 94011), "TCR2", "TR2");
		DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPR2", "DESCRICAO", "Produto PR", "ID_SB1010", 94012);
		Map<String, Object> pre = new HashMap<>(Map.of("R_E_C_N_O_", 94013, "ZZR_NUM", "T94013", "ZZR_QTDORI", 8, "ZZR_QUANT", 8,
				"ZZR_PRODUT", "TPR2", "ZZR_XCODRP", "TRR2", "ZZR_XCLIEN", "TCR2", "ZZR_XLOJA", "01", "ZZR_REGIAO", "TR2", "ZZR_PRVRSV", "20270301"));
		// ZZR_STATUS is added after the ten pairs of Map.of.
		pre.put("ZZR_STATUS", "A");
		post("/totvs/pre-reservas", pre).andExpect(status().isOk()).andExpect(jsonPath("$.ZZR_NUM").value("T94013"));
		pre.put("ZZR_QUANT", 6);
		// The second post with record 94013 returns the new quantity 6.
		post("/totvs/pre-reservas", pre).andExpect(status().isOk()).andExpect(jsonPath("$.ZZR_QUANT").value(6));
		delete("/totvs/pre-reservas/{id}", 94013).andExpect(status().isNoContent());
	}

	@Test
	void reservaJaNoErpReenviadaGuardaOSaldoConsumido() throws Exception {
		DadosProtheus.cliente(jdbc, DadosProtheus.representante(jdbc, "TRR3", 94021), "TCR3", "TR3");
		DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPR3", "DESCRICAO", "Produto R3", "ID_SB1010", 94022);
		Map<String, Object> reserva = new HashMap<>(Map.of("R_E_C_N_O_", 94023, "C0_NUM", "T94023", "C0_QTDORIG", 5, "C0_QUANT", 5,
				"C0_QTDELIM", 0, "C0_VALIDA", "20271231", "C0_PRODUTO", "TPR3", "C0_XCODREP", "TRR3", "C0_XCLIENT", "TCR3", "C0_XLOJA", "01"));
		reserva.put("C0_REGIAO", "TR3");
		post("/totvs/reservas", reserva).andExpect(status().isOk());
		// 2 of the 5 used, and queued to go to the ERP again
		final int id = jdbc.queryForObject("SELECT ID FROM RESERVA WHERE ID_SC0010 = 94023", Integer.class);
		// Simulates 2 of the 5 units consumed and queues the reservation to go back to the ERP.
		jdbc.update("UPDATE RESERVA SET QUANTIDADE_SALDO = 3, STATUS_APROVACAO = 'SINCRONISMO' WHERE ID = ?", id);
		// Runs the sync the scheduler would run.
		reservas.syncProtheus();
		// The balance is still 3 after the sync, not the 5 first posted.
		assertThat(jdbc.queryForObject("SELECT QUANTIDADE_SALDO FROM RESERVA WHERE ID = ?", Integer.class, id)).isEqualTo(3);
	}

	@Test
	void preReservaRemovidaPeloErpNaoVoltaAoErp() throws Exception {
		DadosProtheus.cliente(jdbc, DadosProtheus.representante(jdbc, "TRR4", 94031), "TCR4", "TR4");
		DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPR4", "DESCRICAO", "Produto PR3", "ID_SB1010", 94032);
		Map<String, Object> pre = new HashMap<>(Map.of("R_E_C_N_O_", 94033, "ZZR_NUM", "T94033", "ZZR_QTDORI", 2, "ZZR_QUANT", 2,
				"ZZR_PRODUT", "TPR4", "ZZR_XCODRP", "TRR4", "ZZR_XCLIEN", "TCR4", "ZZR_XLOJA", "01", "ZZR_REGIAO", "TR4", "ZZR_PRVRSV", "20270301"));
		pre.put("ZZR_STATUS", "A");
		post("/totvs/pre-reservas", pre).andExpect(status().isOk());
		delete("/totvs/pre-reservas/{id}", 94033).andExpect(status().isNoContent());
		// After a delete issued by the ERP, the row remains and SYNC_TOTVS reads true.
		assertThat(jdbc.queryForObject("SELECT SYNC_TOTVS FROM PRE_RESERVA WHERE ID_ZZR010 = 94033", Boolean.class)).isTrue();
	}
}
