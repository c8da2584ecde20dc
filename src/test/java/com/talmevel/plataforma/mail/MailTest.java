/*
 * Covers the system's outgoing mails; each is read back from Inbox by recipient and subject and
 * checked for the values that went into it. Jobs are built by hand around their services and run
 * directly, some of them twice, to show that the flag they clear stops a second mail. The other
 * tests call AmazonSESMailer methods with in-memory objects. Rows come from repositories, from
 * Rows.insert or from plain SQL.
 */
package com.talmevel.plataforma.mail;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.talmevel.plataforma.component.EnvironmentComponent;
import com.talmevel.plataforma.dto.mail.ItemPedOrcListaMailDTO;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.EnvVarNotFoundException;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.schedule.ClienteTituloReceberSchedule;
import com.talmevel.plataforma.schedule.NotaFiscalSaidaSchedule;
import com.talmevel.plataforma.schedule.PedidoSchedule;
import com.talmevel.plataforma.schedule.PreNotaSchedule;
import com.talmevel.plataforma.schedule.UsuarioSchedule;
import com.talmevel.plataforma.service.ClienteTituloReceberService;
import com.talmevel.plataforma.service.NotaFiscalSaidaService;
import com.talmevel.plataforma.service.PedidoService;
import com.talmevel.plataforma.service.PreNotaService;
import com.talmevel.plataforma.service.UsuarioService;
import com.talmevel.plataforma.service.totvs.UsuarioProtheusService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Inbox;
import com.talmevel.plataforma.support.Rows;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.thymeleaf.TemplateEngine;

/**
 * The mails, rendered from their templates and received by GreenMail: through the program's job
 * where a short path exists, else through AmazonSESMailer.
 */
class MailTest extends ApiTest {

	@Autowired
	private AmazonSESMailer mailer;
	@Autowired
	private UsuarioRepository usuarios;
	@Autowired
	private UsuarioService usuarioService;
	@Autowired
	private UsuarioProtheusService usuarioProtheusService;
	@Autowired
	private PedidoService pedidoService;
	@Autowired
	private PreNotaService preNotaService;
	@Autowired
	private ClienteTituloReceberService clienteTituloReceberService;
	@Autowired
	private NotaFiscalSaidaService notaFiscalSaidaService;
	@Autowired
	private JdbcTemplate jdbc;
	@Autowired
	private TemplateEngine templateEngine;

	/**
	 * Runs before every test, ahead of the job and mailer calls that the tests make directly.
	 */
	@BeforeEach
	void auditor() {
		ScheduleUser.criarUsuarioScheduleTeste();
	}

	/**
	 * Builds an unsaved, unlocked user whose email is an Inbox address and whose external id is a
	 * random UUID, so it differs on every call.
	 */
	private Usuario usuario(final String nome) {
		final Usuario u = new Usuario();
		u.setNome(nome);
		u.setEmail(Inbox.address("mail"));
		u.setSenha("x");
		u.setTravado(false);
		u.setBloqueado(false);
		u.setIdKeycloak(UUID.randomUUID().toString());
		u.setSyncKeycloak(true);
		return u;
	}

	@Test
	void exchangePortalLaunchJobMailsTheUserAndClearsItsFlag() throws Exception {
		final Usuario u = usuario("Usuario Trocas");
		// The outbox flag the job looks for; after the run it must read false again.
		u.setEmailCaixaDeSaidaLancamentoTrocas(true);
		usuarios.saveAndFlush(u);

		new UsuarioSchedule(usuarioProtheusService, usuarioService).enviarEmailLancamentoTrocas();

		final Inbox.Mail mail = Inbox.of(u.getEmail(), "Lançamento Trocas").getFirst();
		// The body carries both the name and the id that saveAndFlush assigned.
		assertThat(mail.body()).contains("Usuario Trocas", String.valueOf(u.getId()));
		assertThat(usuarios.findById(u.getId()).orElseThrow().getEmailCaixaDeSaidaLancamentoTrocas()).isFalse();
	}

	@Test
	void rejectionMailsOfRequestAndOfPreInvoiceThroughItsJob() throws Exception {
		final String rep = Inbox.address("rep");
		final ItemPedOrcListaMailDTO item = new ItemPedOrcListaMailDTO();
		item.setCodigo("PRD-77");
		item.setDescricao("Parafuso sextavado");
		item.setQuantidade(3);
		// The body must echo the rep, the request number, the client name, the carrier and the
		// item's code and description, plus the first of the three amounts.
		mailer.enviarSolicitacaoReprovada("Rep Um", "Pre Reserva", "4711", "Cliente X", "Cliente X Ltda",
				"11222333000181", "Transp Y", "30 DIAS", "SUL", true, "1.000,00", "100,00", "900,00",
				List.of(item), Set.of(rep), Set.of());
		assertThat(Inbox.of(rep, "Solicitação Reprovada").getFirst().body())
				.contains("Rep Um", "4711", "Cliente X Ltda", "Transp Y", "PRD-77", "Parafuso sextavado", "1.000,00");

		final String email = Inbox.address("cliente");
		// Rows.representanteComCliente returns the representative id at index 0 and the client id
		// at index 1; only the client is used here.
		final int cliente = Rows.representanteComCliente(jdbc, Inbox.address("rep"))[1];
		// A new CONTATO row holding this test's address becomes the client's main contact, and the
		// rejection mail is then expected at that address.
		jdbc.update("UPDATE CLIENTE SET ID_CONTATO_PRINCIPAL = ? WHERE ID = ?", Rows.insert(jdbc, "CONTATO", "EMAIL", email), cliente);
		// The pre-note carries the rejection text and the outbox flag, and the expected subject
		// starts with its id.
		final int preNota = Rows.insert(jdbc, "PRE_NOTA", "ID_CLIENTE", cliente, "MODELO", "DEVOLUCAO",
				"DESCRICAO_REPROVACAO", "Nota sem pedido", "EMAIL_CAIXA_SAIDA_DESCRICAO_REPROVACAO", true);
		new PreNotaSchedule(preNotaService).workflowReprovacao();
		assertThat(Inbox.of(email, preNota + " - Devolução Reprovada").getFirst().body()).contains("Nota sem pedido");
		// The job must have cleared the flag after sending.
		assertThat(jdbc.queryForObject("SELECT EMAIL_CAIXA_SAIDA_DESCRICAO_REPROVACAO FROM PRE_NOTA WHERE ID = ?",
				Boolean.class, preNota)).isFalse();
	}

	@Test
	void trackingJobsMailTheClientOfDispatchAndDeliveryOnce() throws Exception {
		final String email = Inbox.address("rastreio");
		final int[] repCliente = Rows.representanteComCliente(jdbc, Inbox.address("rep"));
		jdbc.update("UPDATE CLIENTE SET ID_CONTATO_PRINCIPAL = ? WHERE ID = ?", Rows.insert(jdbc, "CONTATO", "EMAIL", email),
				repCliente[1]);
		// An order with a total of 1234.56, which the mails must show as 1.234,56.
		final int pedido = Rows.insert(jdbc, "PEDIDO", "ID_REPRESENTANTE", repCliente[0], "ID_CLIENTE", repCliente[1],
				"VALOR_TOTAL_FATURA", new BigDecimal("1234.56"));
		// The note carries both tracking flags. Its UF hangs off a REGIAO row inserted on the
		// spot, and its regional is read from the client.
		final int nota = Rows.insert(jdbc, "NOTA_FISCAL_SAIDA", "ID_PEDIDO", pedido, "ID_CLIENTE", repCliente[1],
				"ID_REPRESENTANTE", repCliente[0],
				"ID_REGIONAL", jdbc.queryForObject("SELECT ID_REGIONAL FROM CLIENTE WHERE ID = ?", Integer.class, repCliente[1]),
				"ID_UF", Rows.insert(jdbc, "UF", "ID_REGIAO", Rows.insert(jdbc, "REGIAO")), "DATA_PREVISAO_ENTREGA",
				LocalDate.of(2026, 12, 20), "ENVIAR_EMAIL_RASTREAMENTO_EXPEDICAO", true, "ENVIAR_EMAIL_RASTREAMENTO_ENTREGA", true);

		final NotaFiscalSaidaSchedule schedule = new NotaFiscalSaidaSchedule(notaFiscalSaidaService);
		// The delivery job runs once and the dispatch job twice. singleElement below shows that
		// the second dispatch run sends nothing, and the final query shows both flags back to
		// false.
		schedule.enviarWorkflowRastreamentoEntrega();
		schedule.enviarWorkflowRastreamentoExpedicao();
		schedule.enviarWorkflowRastreamentoExpedicao();

		assertThat(Inbox.of(email, "Seu Pedido: " + pedido + " - em Separação")).singleElement()
				.satisfies(m -> assertThat(m.body()).contains("Cliente rep", "20-12-2026", "1.234,56"));
		assertThat(Inbox.of(email, "Seu Pedido: " + pedido + " - Entregue").getFirst().body()).contains("1.234,56");
		assertThat(jdbc.queryForMap("SELECT ENVIAR_EMAIL_RASTREAMENTO_EXPEDICAO E, ENVIAR_EMAIL_RASTREAMENTO_ENTREGA R "
				+ "FROM NOTA_FISCAL_SAIDA WHERE ID = ?", nota)).containsValues(false, false);
	}

	@Test
	void priceTableMailsOfApprovalConfirmationAndRejection() throws Exception {
		// The representative and the table are built in memory and never saved.
		final Representante rep = new Representante();
		rep.setNome("Rep Tabela");
		rep.setUsuario(usuario("Rep Tabela"));
		final TabelaPrecoTotvsEdi tabela = new TabelaPrecoTotvsEdi();
		tabela.setRepresentante(rep);
		// The hash of the user's email goes into the description, and each expected subject then
		// begins with that description.
		tabela.setDescricao("Tabela Verao " + rep.getUsuario().getEmail().hashCode());

		mailer.enviarTabelaPrecoAprovada(tabela);
		mailer.enviarTabelaPrecoConfirmada(tabela);
		mailer.enviarTabelaPrecoReprovada(tabela);

		// Each of the three mails is expected under the description plus its ending, with the name
		// and description in the body and a fixed address in copy.
		for (String fim : List.of("Aprovada", "Confirmada", "Reprovada")) {
			final Inbox.Mail mail = Inbox.of(rep.getUsuario().getEmail(), tabela.getDescricao() + " " + fim).getFirst();
			assertThat(mail.body()).contains("Rep Tabela", tabela.getDescricao());
			assertThat(mail.cc()).contains("tabela.preco@acme.example");
		}
	}

	@Test
	void fiscalJobsMailTheRepresentativeOfPendingAndDeletedOrders() throws Exception {
		final String rep = Inbox.address("fiscal");
		final int[] repCliente = Rows.representanteComCliente(jdbc, rep);
		final int representante = repCliente[0];
		final int cliente = repCliente[1];
		// A live order with a pending fiscal message, plus a deleted one with its own message,
		// both flagged for the fiscal outbox.
		final int pendente = Rows.insert(jdbc, "PEDIDO", "ID_CLIENTE", cliente, "ID_REPRESENTANTE", representante,
				"EMAIL_FISCAL_CAIXA_SAIDA", true, "MENSAGEM_FISCAL", "Falta CFOP");
		final int deletado = Rows.insert(jdbc, "PEDIDO", "ID_CLIENTE", cliente, "ID_REPRESENTANTE", representante,
				"EMAIL_FISCAL_CAIXA_SAIDA", true, "MENSAGEM_FISCAL", "Pedido duplicado", "DELETADO", true);

		final PedidoSchedule schedule = new PedidoSchedule(pedidoService);
		// The pending job's mail names the live order's id, and the delete job's mail names the
		// deleted order's id; afterwards both orders have the flag cleared.
		schedule.enviarEmailsDePendenciaFiscal();
		schedule.enviarEmailsDeDeletarPedidoFiscal();

		final Inbox.Mail pendencia = Inbox.of(rep, "Pendência Fiscal Pedido: " + pendente).getFirst();
		assertThat(pendencia.body()).contains("Falta CFOP");
		assertThat(pendencia.cc()).contains("fiscal@acme.example");
		assertThat(Inbox.of(rep, "Deletado Pedido: " + deletado).getFirst().body()).contains("Pedido duplicado");
		assertThat(jdbc.queryForList("SELECT EMAIL_FISCAL_CAIXA_SAIDA FROM PEDIDO WHERE ID IN (?, ?)", Boolean.class,
				pendente, deletado)).containsOnly(false);
	}

	@Test
	void boletoFormJobMailsTheBillingInboxOnce() throws Exception {
		final String marca = Inbox.address("nf");
		final int cliente = Rows.representanteComCliente(jdbc, Inbox.address("rep"))[1];
		// The contact address doubles as the marker in the subject of the mail sent to the fixed
		// billing inbox, and the CNPJ is set so the body can be checked for it.
		jdbc.update("UPDATE CLIENTE SET ID_CONTATO_PRINCIPAL = ?, CNPJ = '11222333000181' WHERE ID = ?",
				Rows.insert(jdbc, "CONTATO", "EMAIL", marca), cliente);
		// The value 500 and the balance 250 must appear in the body as 500,00 and 250,00, with the
		// due date in dd-MM-yyyy form; the bank's short name is checked too.
		final int titulo = Rows.insert(jdbc, "CLIENTE_TITULO_RECEBER", "ID_CLIENTE", cliente, "NUMERO", "NF31",
				"PARCELA", "2", "VALOR", new BigDecimal("500"), "SALDO", new BigDecimal("250"),
				"DATA_VENCIMENTO_REAL", LocalDate.of(2027, 1, 10), "STATUS_BOLETO", "FORMULARIO_ENVIADO",
				"ENVIAR_FORMULARIO", true, "ID_BANCO", Rows.insert(jdbc, "BANCO", "NOME_REDUZIDO", "Banco Z"));

		final ClienteTituloReceberSchedule schedule = new ClienteTituloReceberSchedule(clienteTituloReceberService);
		// Run twice; singleElement below shows that once the first run clears ENVIAR_FORMULARIO,
		// the second run sends no further mail.
		schedule.syncEnviarEmailsFormulario();
		schedule.syncEnviarEmailsFormulario();

		assertThat(Inbox.of("boletos@acme.example", marca)).singleElement()
				.satisfies(m -> assertThat(m.body()).contains("NF31", "10-01-2027", "500,00", "250,00", "Banco Z", "11222333000181"));
		assertThat(jdbc.queryForObject("SELECT ENVIAR_FORMULARIO FROM CLIENTE_TITULO_RECEBER WHERE ID = ?", Boolean.class,
				titulo)).isFalse();
	}

	@Test
	void operationalMailsToFixedInboxesAndCarriers() throws Exception {
		final String marca = Inbox.address("nf");
		// The card-link mail goes to a fixed inbox and is found there by the marker address.
		mailer.enviarEmailCartaoLink(6601, marca, "11222333000181", "Cliente Cartao");
		assertThat(Inbox.of("cartaolink@acme.example", marca).getFirst().body()).contains("6601", "Cliente Cartao");

		mailer.enviarClienteReajuste("99888777000166", marca);
		assertThat(Inbox.of(marca, "Cliente Precisa Reajuste").getFirst().body()).contains("99888777000166");

		// Varies with each run, so anyMatch can pick out this run's Sintegra alert among any
		// others in the same inbox.
		final int saldo = 1000 + (int) (System.nanoTime() % 1000);
		mailer.enviarAlertaConsultaSintegra(saldo);
		assertThat(Inbox.of("compras@acme.example", "Sintegra").stream().map(Inbox.Mail::body))
				.anyMatch(b -> b.contains(String.valueOf(saldo)));

		// A temp file with known text is passed as the attachment.
		final File anexo = File.createTempFile("coleta", ".txt");
		Files.writeString(anexo.toPath(), "anexo da coleta");
		final String transportadora = Inbox.address("transp");
		mailer.enviarEmailSolicitarColeta(transportadora, "NF-88", "Transp Coleta", "Razao Coleta", anexo);
		final Inbox.Mail coleta = Inbox.of(transportadora, "Coleta Reversa NF-88").getFirst();
		assertThat(coleta.body()).contains("Transp Coleta", "Razao Coleta");
		assertThat(coleta.cc()).contains("coleta.joinville@acme.example");
	}

	@Test
	void aMailThatCannotBeSentFailsToItsCaller() {
		// A mailer whose environment reports no email host; sending must then fail with
		// EnvVarNotFoundException rather than pass quietly.
		final AmazonSESMailer semHost = new AmazonSESMailer(templateEngine, new EnvironmentComponent() {
			@Override
			public String getEmailHost() {
				return null;
			}
		});
		assertThatThrownBy(() -> semHost.enviarClienteReajuste("99888777000166", Inbox.address("reajuste")))
				.isInstanceOf(EnvVarNotFoundException.class);
	}
}
