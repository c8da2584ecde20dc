/*
 * Exercises the account endpoints with admin and non-admin subjects taken from AuthService groups,
 * and with local users from Dados as account owners. Each test opens accounts through abrirConta,
 * which also checks that a new account starts with a balance of 0. The tests then act through the
 * HTTP helpers of ApiTest, setting the sujeito field to pick the acting subject where it matters.
 */
package com.talmevel.plataforma.logistics;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.dto.form.ContaFormDto;
import com.talmevel.plataforma.dto.form.ContaTransacaoFormDto;
import com.talmevel.plataforma.dto.form.ContaTransacaoTransferenciaFormDto;
import com.talmevel.plataforma.entity.type.ContaType;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.support.ApiTest;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Accounts: an administrator opens two, credits one by hand and moves part of it to the other; the balances,
 * the transfer pair and the refusals (same account, more than the balance, no administrator) follow.
 */
class ContaControllerTest extends ApiTest {

	@Autowired
	private UsuarioRepository usuarioRepository;

	@Autowired
	private AuthService authService;

	/**
	 * Uses as owner the user that Dados.usuario returns when given only the repository.
	 */
	private int abrirConta(final String admin) throws Exception {
		return abrirConta(admin, Dados.usuario(usuarioRepository).getId());
	}

	private int abrirConta(final String admin, final int usuarioId) throws Exception {
		final String body = post("/contas", new ContaFormDto(admin, ContaType.LOGISTICA, usuarioId, null))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.saldo").value(0)).andReturn().getResponse().getContentAsString();
		return json.readTree(body).get("id").asInt();
	}

	@Test
	void contaCreditoTransferenciaESaldos() throws Exception {
		// The first member of the Administrador group; next throws NoSuchElementException if the
		// group is empty.
		final String admin = authService.listIdUsersOfGroup("Administrador").iterator().next();
		final int de = abrirConta(admin);
		final int para = abrirConta(admin);

		sujeito = admin;
		// A manual credit of 100.00 with code 100, booked as ENTRADA; after the transfer below, de
		// holds 70.00 and para holds 30.00.
		post("/contas/transacoes/manual/{id}", new ContaTransacaoFormDto(de, "100", new BigDecimal("100.00"), "carga"), admin)
				.andExpect(status().isCreated()).andExpect(jsonPath("$.tipo").value("ENTRADA"));
		// Moves 30.00 from de to para. In the checks below, de lists two transactions, the credit
		// and this move, and only the move answers codigo=999, with a value of -30.00.
		post("/contas/transacoes/transferencia", new ContaTransacaoTransferenciaFormDto(de, para, new BigDecimal("30.00"), "teste"))
				.andExpect(status().isCreated());

		get("/contas/{id}", de).andExpect(status().isOk()).andExpect(jsonPath("$.saldo").value(70.0));
		get("/contas/{id}", para).andExpect(status().isOk()).andExpect(jsonPath("$.tipo").value("LOGISTICA")).andExpect(jsonPath("$.saldo").value(30.0));
		get("/contas/transacoes?conta.id={id}", de).andExpect(status().isOk()).andExpect(jsonPath("$.content", hasSize(2)));
		get("/contas/transacoes?conta.id={id}&codigo=999", de).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].valor").value(-30.0));

		// A transfer whose source equals its target is refused with 409.
		post("/contas/transacoes/transferencia", new ContaTransacaoTransferenciaFormDto(de, de, BigDecimal.TEN, null)).andExpect(status().isConflict());
		// 30.01 is one cent over para's 30.00, so the move is refused with 409, and the balance
		// read after it is still 30.0.
		post("/contas/transacoes/transferencia", new ContaTransacaoTransferenciaFormDto(para, de, new BigDecimal("30.01"), null)).andExpect(status().isConflict());
		get("/contas/{id}", para).andExpect(jsonPath("$.saldo").value(30.0));
	}

	@Test
	void semGrupoAdministradorNaoAbreContaNemLancaManual() throws Exception {
		// A Plataforma member outside Administrador; orElseThrow fails the test if the groups
		// yield none.
		final String leitor = authService.listIdUsersOfGroup("Plataforma").stream()
				.filter(id -> authService.hasNotGroup(id, "Administrador")).findFirst().orElseThrow();
		final String admin = authService.listIdUsersOfGroup("Administrador").iterator().next();
		final int conta = abrirConta(admin);
		// From here on the requests act as leitor.
		sujeito = leitor;
		final int usuarioId = Dados.usuario(usuarioRepository).getId();
		post("/contas", new ContaFormDto(leitor, ContaType.LOGISTICA, usuarioId, null)).andExpect(status().is4xxClientError());
		// A manual entry on account 1 with leitor's own subject in the path is refused.
		post("/contas/transacoes/manual/{id}", new ContaTransacaoFormDto(1, "100", BigDecimal.ONE, null), leitor).andExpect(status().is4xxClientError());
		// Putting the admin's subject in the path while acting as leitor is also refused, this
		// time on an account that exists.
		post("/contas/transacoes/manual/{id}", new ContaTransacaoFormDto(conta, "100", BigDecimal.ONE, null), admin).andExpect(status().is4xxClientError());
	}

	@Test
	void donoVeSuaContaEOutroNao() throws Exception {
		final String admin = authService.listIdUsersOfGroup("Administrador").iterator().next();
		// The owner is a non-admin Plataforma member and the other user is a Totvs member;
		// Dados.usuario maps each to a local user.
		final int dono = Dados.usuario(usuarioRepository, authService.listIdUsersOfGroup("Plataforma").stream()
				.filter(id -> authService.hasNotGroup(id, "Administrador")).findFirst().orElseThrow()).getId();
		final int outro = Dados.usuario(usuarioRepository, authService.listIdUsersOfGroup("Totvs").iterator().next()).getId();
		// The same admin opens one account for each user, so the two accounts differ only in
		// owner.
		final int conta = abrirConta(admin, dono);
		final int contaOutro = abrirConta(admin, outro);

		get("/contas/acesso-permitido/{u}/{c}", dono, conta).andExpect(status().isOk()).andExpect(jsonPath("$").value(true));
		get("/contas/acesso-permitido/{u}/{c}", outro, conta).andExpect(status().isOk()).andExpect(jsonPath("$").value(false));
		get("/contas?usuario.id={u}&size=100", dono).andExpect(status().isOk())
				.andExpect(jsonPath("$.content[*].id", hasItem(conta))).andExpect(jsonPath("$.content[*].id", not(hasItem(contaOutro))));
	}
}
