/*
 * Calls the home, echo and cache endpoints. It then saves one division reservation on the queue
 * table and checks that the next-divisao call returns its data and marks it sent. The row is
 * written straight through QueueRepository and read back after the HTTP call to see the status and
 * try count it was left with.
 */
package com.talmevel.plataforma.logistics;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.Queue;
import com.talmevel.plataforma.entity.type.QueueProcessType;
import com.talmevel.plataforma.entity.type.QueueStatusType;
import com.talmevel.plataforma.repository.queue.QueueRepository;
import com.talmevel.plataforma.support.ApiTest;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The home page and its echo, the caches list and clearing, and the reservation queues handed out one by one.
 */
class SistemaControllerTest extends ApiTest {

	@Autowired
	private QueueRepository queueRepository;

	@Test
	void inicioECaches() throws Exception {
		get("/").andExpect(status().isOk()).andExpect(content().string(containsString("API Plataforma")));
		// The home path echoes the posted JSON back, so $.a returns 1.
		post("/", Map.of("a", 1)).andExpect(status().isOk()).andExpect(jsonPath("$.a").value(1));
		get("/caches").andExpect(status().isOk()).andExpect(content().string(containsString("cache-files")));
		get("/caches/clear").andExpect(status().isOk()).andExpect(content().string(containsString("Todos os caches foram limpos.")));
	}

	@Test
	void filaDeDivisaoEntregaOMaisAntigoUmaVez() throws Exception {
		final Queue queue = new Queue();
		queue.setProcess(QueueProcessType.RESERVA_DIVISAO);
		queue.setDataFormat("json");
		// The payload is stored as UTF-8 bytes of JSON; the endpoint answers with it parsed, which
		// is why $.reserva reads 42.
		queue.setData("{\"reserva\":42}".getBytes(StandardCharsets.UTF_8));
		// A creation time far in the past; the test relies on this row being the one handed out
		// first among any pending division rows.
		queue.setCreatedAt(LocalDateTime.of(2000, 1, 1, 0, 0));
		final Queue salva = queueRepository.saveAndFlush(queue);

		get("/queues/reservas/next-divisao").andExpect(status().isOk()).andExpect(jsonPath("$.reserva").value(42));
		final Queue enviada = queueRepository.findById(salva.getId()).orElseThrow();
		// After one hand-out the row is SENT with a try count of 1. The next-juncao call then only
		// has to answer with some 2xx status.
		assertEquals(QueueStatusType.SENT, enviada.getStatus());
		assertEquals(1, enviada.getTries());
		get("/queues/reservas/next-juncao").andExpect(status().is2xxSuccessful());
	}
}
