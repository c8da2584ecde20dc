/*
 * Runs the scheduled jobs by building each schedule class on the context's services and calling
 * its job method directly. Three tests seed rows and check one state change each: a pending user
 * is marked synced with the ERP, orders in PROCESSANDO for three hours return to SINCRONISMO while
 * one-hour-old ones stay, and a PROCESSANDO pre-invoice returns to SINCRONISMO. The last test runs
 * thirty other jobs in a fixed order. It collects each failure under the job's label, so one
 * broken job does not hide the others.
 */
package com.talmevel.plataforma.schedule;

import static org.assertj.core.api.Assertions.assertThat;

import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.service.ClienteTituloReceberService;
import com.talmevel.plataforma.service.ComissaoRepresentanteService;
import com.talmevel.plataforma.service.EnderecoService;
import com.talmevel.plataforma.service.MetaRealizadaDiariaRepresentanteService;
import com.talmevel.plataforma.service.MetaRepresentanteService;
import com.talmevel.plataforma.service.OrcamentoService;
import com.talmevel.plataforma.service.PedidoService;
import com.talmevel.plataforma.service.PreNotaService;
import com.talmevel.plataforma.service.ProdutoService;
import com.talmevel.plataforma.service.RepresentanteService;
import com.talmevel.plataforma.service.SintegraService;
import com.talmevel.plataforma.service.SolicitacaoService;
import com.talmevel.plataforma.service.UsuarioService;
import com.talmevel.plataforma.service.movidesk.PessoaMovideskService;
import com.talmevel.plataforma.service.totvs.ClienteProtheusService;
import com.talmevel.plataforma.service.totvs.MetaRepresentanteProtheusService;
import com.talmevel.plataforma.service.totvs.PreReservaProtheusService;
import com.talmevel.plataforma.service.totvs.ReservaProtheusService;
import com.talmevel.plataforma.service.totvs.TabelaPrecoItemProtheusService;
import com.talmevel.plataforma.service.totvs.TabelaPrecoProtheusService;
import com.talmevel.plataforma.service.totvs.UsuarioProtheusService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Rows;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The schedules' jobs, each run the way its schedule runs it (the schedule beans exist only under
 * the profile "schedules-on", so they are built here on the context's services).
 */
class SchedulesTest extends ApiTest {

	/**
	 * These services are what the schedule constructors below take. If a schedule gains a
	 * dependency, it must be injected here too.
	 */
	@Autowired private UsuarioRepository usuarios;
	@Autowired private UsuarioService usuarioService;
	@Autowired private UsuarioProtheusService usuarioProtheusService;
	@Autowired private AuthService authService;
	@Autowired private ClienteProtheusService clienteProtheusService;
	@Autowired private PessoaMovideskService pessoaMovideskService;
	@Autowired private ClienteTituloReceberService clienteTituloReceberService;
	@Autowired private ComissaoRepresentanteService comissaoRepresentanteService;
	@Autowired private EnderecoService enderecoService;
	@Autowired private MetaRealizadaDiariaRepresentanteService metaRealizadaDiariaService;
	@Autowired private MetaRepresentanteService metaRepresentanteService;
	@Autowired private MetaRepresentanteProtheusService metaRepresentanteProtheusService;
	@Autowired private OrcamentoService orcamentoService;
	@Autowired private PedidoService pedidoService;
	@Autowired private PreNotaService preNotaService;
	@Autowired private ProdutoService produtoService;
	@Autowired private RepresentanteService representanteService;
	@Autowired private ReservaProtheusService reservaProtheusService;
	@Autowired private PreReservaProtheusService preReservaProtheusService;
	@Autowired private SolicitacaoService solicitacaoService;
	@Autowired private TabelaPrecoProtheusService tabelaPrecoProtheusService;
	@Autowired private TabelaPrecoItemProtheusService tabelaPrecoItemProtheusService;
	@Autowired private SintegraService sintegraService;
	@Autowired private JdbcTemplate jdbc;

	@Test
	void protheusUserJobPostsAPendingUserAndStoresItsErpId() {
		// The Usuario save below is audited, so the schedule user is made current first.
		ScheduleUser.criarUsuarioScheduleTeste();
		final Usuario u = new Usuario();
		u.setNome("Usuario Sync Protheus");
		u.setEmail("sched-sync@acme.example");
		u.setSenha("x");
		u.setTravado(false);
		u.setBloqueado(false);
		// SyncTotvs starts false, so the true read back after the job can only come from the job
		// itself.
		u.setSyncTotvs(false);
		u.setIdKeycloak(UUID.randomUUID().toString());
		u.setSyncKeycloak(true);
		// saveAndFlush writes the row before the job runs, so the job can find this pending user.
		usuarios.saveAndFlush(u);

		new UsuarioSchedule(usuarioProtheusService, usuarioService).syncProtheusUsuario();

		// The user is re-read by id after the job to see what the job stored, not the in-memory
		// object.
		final Usuario sincronizado = usuarios.findById(u.getId()).orElseThrow();
		assertThat(sincronizado.getSyncTotvs()).isTrue();
		assertThat(sincronizado.isCadastradoProtheus()).isTrue();
	}

	@Test
	void orderTimeOutJobReturnsOnlyOrdersProcessingForOverTwoHoursToSync() {
		// repCliente is {representative, client}. The representative value is its user's id.
		final int[] repCliente = Rows.representanteComCliente(jdbc, "sched-timeout@acme.example");
		// The three-hour-old and one-hour-old edits straddle the two-hour limit the test name
		// states. Exactly one of the two orders must move.
		final int antigo = Rows.insert(jdbc, "PEDIDO", "ID_REPRESENTANTE", repCliente[0], "ID_CLIENTE", repCliente[1],
				"FASE_CADASTRO", "PROCESSANDO", "DATA_ULTIMA_ALTERACAO", LocalDateTime.now().minusHours(3));
		final int recente = Rows.insert(jdbc, "PEDIDO", "ID_REPRESENTANTE", repCliente[0], "ID_CLIENTE", repCliente[1],
				"FASE_CADASTRO", "PROCESSANDO", "DATA_ULTIMA_ALTERACAO", LocalDateTime.now().minusHours(1));

		// The order job under test is PedidoSchedule's cadastrarVinculacoesFamiliaVsGrupo. The two
		// assertions below fix its effect on each order.
		new PedidoSchedule(pedidoService).cadastrarVinculacoesFamiliaVsGrupo();

		assertThat(jdbc.queryForObject("SELECT FASE_CADASTRO FROM PEDIDO WHERE ID = ?", String.class, antigo)).isEqualTo("SINCRONISMO");
		assertThat(jdbc.queryForObject("SELECT FASE_CADASTRO FROM PEDIDO WHERE ID = ?", String.class, recente)).isEqualTo("PROCESSANDO");
	}

	@Test
	void preInvoiceJobReturnsProcessingPreInvoicesToSync() {
		final int cliente = Rows.representanteComCliente(jdbc, "sched-prenota@acme.example")[1];
		// Only client and status are given. Rows fills the other NOT NULL columns, and no age is
		// set, so any PROCESSANDO pre-invoice is expected to move.
		final int preNota = Rows.insert(jdbc, "PRE_NOTA", "ID_CLIENTE", cliente, "STATUS", "PROCESSANDO");

		new PreNotaSchedule(preNotaService).retornarProcessandoParaSincronismo();

		assertThat(jdbc.queryForObject("SELECT STATUS FROM PRE_NOTA WHERE ID = ?", String.class, preNota)).isEqualTo("SINCRONISMO");
	}

	/**
	 * The other jobs (those that send mail are in MailTest) on the data at hand: each runs to its end
	 * (a schedule rethrows what fails).
	 */
	@Test
	void everyOtherJobRunsWithoutError() {
		// A schedule that runs several jobs is built once and shared by its entries below.
		final UsuarioSchedule usuario = new UsuarioSchedule(usuarioProtheusService, usuarioService);
		final ClienteSchedule cliente = new ClienteSchedule(clienteProtheusService, pessoaMovideskService);
		final ClienteTituloReceberSchedule titulo = new ClienteTituloReceberSchedule(clienteTituloReceberService);
		final MetaRepresentanteSchedule meta = new MetaRepresentanteSchedule(metaRepresentanteService, metaRepresentanteProtheusService);
		final OrcamentoSchedule orcamento = new OrcamentoSchedule(orcamentoService);
		final PedidoSchedule pedido = new PedidoSchedule(pedidoService);
		final PreNotaSchedule preNota = new PreNotaSchedule(preNotaService);
		final ReservaSchedule reserva = new ReservaSchedule(reservaProtheusService, preReservaProtheusService);
		final SolicitacaoSchedule solicitacao = new SolicitacaoSchedule(solicitacaoService);

		// LinkedHashMap keeps insertion order, so jobs run, and failures are reported, in the
		// listed order. A repeated label would replace the earlier job.
		final Map<String, Runnable> jobs = new LinkedHashMap<>();
		jobs.put("auth update", new AuthSchedule(authService)::updateUsers);
		jobs.put("cliente protheus", cliente::syncProtheusCliente);
		jobs.put("cliente movidesk", cliente::syncMovideskCliente);
		jobs.put("titulo boleto", titulo::syncVerificarStatusBoleto);
		// Some entries call a service directly instead of a schedule class: commissions, CEP, and
		// daily goals.
		jobs.put("comissao hoje", comissaoRepresentanteService::calcularComissaoHoje);
		jobs.put("comissao ano", comissaoRepresentanteService::calcularComissaoAno);
		jobs.put("cep diario", enderecoService::atualizarEnderecosPorWSDiario);
		jobs.put("cep mensal", enderecoService::atualizarEnderecosPorWSMensal);
		jobs.put("meta diaria", metaRealizadaDiariaService::calcularRealizado);
		jobs.put("meta diaria ano", metaRealizadaDiariaService::calcularRealizadoAno);
		jobs.put("meta ano", meta::criarRealizadoDoAno);
		jobs.put("meta protheus", meta::syncProtheus);
		jobs.put("orcamento aprovados", orcamento::gerarPedidosDeAprovados);
		jobs.put("orcamento margem", orcamento::calcularMargem);
		jobs.put("pedido margem", pedido::calcularMargem);
		jobs.put("pre-nota recalcular", preNota::recalcular);
		jobs.put("pre-nota coleta", preNota::workflowSolicitarColeta);
		jobs.put("pre-nota carta correcao", preNota::cartaCorrecao);
		jobs.put("pre-nota danfe", preNota::consultarDanfe);
		jobs.put("familia vs grupo", new ProdutoSchedule(produtoService)::cadastrarVinculacoesFamiliaVsGrupo);
		jobs.put("representante boas-vindas", new RepresentanteSchedule(representanteService)::enviarEmailBoasVindasRepresentante);
		jobs.put("reservas", reserva::syncReservas);
		jobs.put("pre-reservas", reserva::syncPreReservas);
		jobs.put("solicitacao pre-reservas", solicitacao::aprovarPreReservas);
		jobs.put("solicitacao reprovacao", solicitacao::enviarEmailsReprovacao);
		jobs.put("solicitacao verificacao", solicitacao::verificarSolicitacoesParaAprovacao);
		jobs.put("tabela preco", new TabelaPrecoSchedule(tabelaPrecoProtheusService, tabelaPrecoItemProtheusService)::syncProtheusTabelaPreco);
		jobs.put("usuarios de clientes", usuario::syncUsuariosClientes);
		jobs.put("boas-vindas cliente", usuario::enviarEmailBoasVindasCliente);
		jobs.put("sintegra alerta", new WorkflowSchedule(sintegraService)::alertaSintegraConsultas);

		// the Movidesk job waits 5 s per pending client and the CEP jobs 1.2 s per pending address: the rows
		// other tests left are taken as synced
		jdbc.update("UPDATE CLIENTE SET SYNC_MOVIDESK = ? WHERE SYNC_MOVIDESK IS NULL OR SYNC_MOVIDESK = ?", true, false);
		// Every ENDERECO row, not just this test's, gets SYNC_CEP false. COALESCE keeps
		// coordinates an address already has and sets missing ones to 0.0.
		jdbc.update("UPDATE ENDERECO SET SYNC_CEP = ?, LATITUDE = COALESCE(LATITUDE, ?), LONGITUDE = COALESCE(LONGITUDE, ?)", false, 0.0, 0.0);
		// Each entry is "label: exception", so the failed assertion names every job that threw.
		final List<String> falhas = new ArrayList<>();
		jobs.forEach((nome, job) -> {
			// The schedule user is set again before every job rather than once, so each job starts
			// with it in place.
			ScheduleUser.criarUsuarioScheduleTeste();
			try {
				job.run();
			} catch (Exception e) {
				falhas.add(nome + ": " + e);
			}
		});
		// An empty list means all thirty jobs returned normally.
		assertThat(falhas).isEmpty();
	}
}
