/*
 * Manages clients' receivable titles: two sync jobs recompute boleto status and send form emails,
 * a role-scoped paged boleto search, an overdue-titles check that also updates the client's
 * open-title flag, and save, update and lookup helpers. Every write goes through atualizar, which
 * loads the stored row by the title's filter, resolves the linked entities with carregarVinculos,
 * copies properties onto the stored row and saves it. Single lookups throw when nothing matches.
 * Deletion is logical: it sets a deleted flag and updates.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.ClienteTituloReceberBoletoListDto;
import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusBoletoType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusType;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.repository.banco.BancoRepository;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.repository.clientetituloreceber.ClienteTituloReceberRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import jakarta.mail.MessagingException;

import java.io.UnsupportedEncodingException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ClienteTituloReceberService {

	private final ClienteTituloReceberRepository repository;
	private final ClienteRepository clienteRepository;
	private final BancoRepository bancoRepository;
	private final RepresentanteRepository representanteRepository;
	private final CondicaoPagamentoRepository condPagRepository;
	private final AuthService authService;
	private final AmazonSESMailer mailer;
	private final ClienteGrupoRepository clienteGrupoRepository;

	@Autowired
	public ClienteTituloReceberService(ClienteTituloReceberRepository repository,
			ClienteRepository clienteRepository, BancoRepository bancoRepository,
			RepresentanteRepository representanteRepository, CondicaoPagamentoRepository condPagRepository,
			AuthService authService, AmazonSESMailer mailer,
			ClienteGrupoRepository clienteGrupoRepository) {

		this.repository = repository;
		this.clienteRepository = clienteRepository;
		this.bancoRepository = bancoRepository;
		this.representanteRepository = representanteRepository;
		this.condPagRepository = condPagRepository;
		this.authService = authService;
		this.mailer = mailer;
		this.clienteGrupoRepository = clienteGrupoRepository;
	}

	/**
	 * Selects titles changed within the last month and emitted within the last six months, on top
	 * of the defaults that padraoVerificarStatusBoleto sets. It computes each new status in
	 * parallel and saves only the titles whose status changed. The link properties are passed as
	 * ignored, so the saved row keeps its stored cliente, banco, representante and
	 * condicaoPagamento.
	 */
	public void syncVerificarStatusBoleto() {
		ClienteTituloReceberFilter filtro = new ClienteTituloReceberFilter();
		filtro.padraoVerificarStatusBoleto();
		filtro.setDataUltimaAlteracaoMaiorIgual(LocalDateTime.now().minusMonths(1));
		filtro.setDataEmissaoMaiorIgual(DataUtil.removeMeses(6));
		// Returns early when no row matches, so no list is loaded and no per-title queries run.
		if (isNotRegistered(filtro)) {
			return;
		}

		List<ClienteTituloReceber> titulos = filtrarSimples(filtro);

		// Each element runs its own filtrarUnico query inside the parallel stream. A null result
		// means the title had no id or its status was unchanged, and the filter drops it.
		ArrayList<ClienteTituloReceber> titulosAtualizar =
				titulos.parallelStream()
				.map(this::ajustarStatusBoletoParaUpdate)
				.filter(Objects::nonNull)
				.collect(Collectors.toCollection(ArrayList::new));

		for (ClienteTituloReceber t : titulosAtualizar) {
			// The try/catch is per title, so one failing update is logged and the loop moves on to
			// the rest.
			try {
				atualizar(t, "banco", "condicaoPagamento", "representante", "cliente");
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}
	}

	/**
	 * Emails every title in FORMULARIO_ENVIADO whose enviarFormulario flag is still true.
	 * enviarEmailsFormulario clears that flag after sending, so a title that was handled is not
	 * picked up again on the next run.
	 */
	public void syncEnviarEmailsFormulario() {
		ClienteTituloReceberFilter filtro = new ClienteTituloReceberFilter();
		filtro.addStatusBoletoIguais(ClienteTituloReceberStatusBoletoType.FORMULARIO_ENVIADO);
		filtro.setEnviarFormulario(true);
		if (isNotRegistered(filtro)) {
			return;
		}

		List<ClienteTituloReceber> titulos = filtrarSimples(filtro);

		for (ClienteTituloReceber t : titulos) {
			try {
				enviarEmailsFormulario(t);
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}
	}

	public void deletar(final int id) {
		deletar(new ClienteTituloReceberFilter(id));
	}

	/**
	 * Does nothing for a null filter or when no row matches. Otherwise the row is kept and only
	 * marked as deleted.
	 */
	public void deletar(final ClienteTituloReceberFilter filtro) {
		if (filtro == null || repository.notExists(filtro)) {
			return;
		}
		ClienteTituloReceber titulo = filtrarUnico(filtro);
		titulo.setDeletado(true);
		atualizar(titulo);
	}

	public PagedModel<ClienteTituloReceber> filtrar(ClienteTituloReceberFilter filtro, Pageable pageable) {
		return new PagedModel<>(repository.findAll(filtro, pageable));
	}

	/**
	 * Without a user id the result is an empty page. Group checks run in order and the first match
	 * wins. The admin-like groups see every boleto. GerenteComercial sees titles whose client's
	 * regional has the user as manager. Representante sees titles whose client has the user as
	 * representative. Cliente sees titles whose client is linked to the user. Any other user gets
	 * an empty page.
	 */
	public PagedModel<ClienteTituloReceberBoletoListDto> filtrarBoleto(ClienteTituloReceberFilter filtro, Pageable pageable) {
		if (filtro == null || filtro.getIdUsuario() == null) {
			return new PagedModel<>(Page.empty(pageable));
		}

		filtro.padraoTiposIguais();

		if (authService.hasAnyGroups(filtro.getIdUsuario(),
				"Administrador", "SAC", "AdministradorComercial", "Fiscal", "Financeiro")) {
			return new PagedModel<>(repository.filtrarBoleto(filtro, pageable));
		}

		else if (authService.hasGroup(filtro.getIdUsuario(), "GerenteComercial")) {
			Integer idUsuario = filtro.getIdUsuario();
			// parâmetro cliente
			ClienteFilter cli = filtro.getCliente();
			// Missing nested filters are created so the user restriction can be attached even when
			// the caller sent no client criteria.
			if (cli == null) {
				cli = new ClienteFilter();
			}
			// parâmetro cliente > regional
			RegionalFilter reg = cli.getRegional();
			if (reg == null) {
				reg = new RegionalFilter();
			}
			// parâmetro cliente > regional > gerente
			RepresentanteFilter ger = reg.getGerente();
			if (ger == null) {
				ger = new RepresentanteFilter();
			}
			// montar parâmetro corretamente
			ger.setIdUsuario(idUsuario);
			reg.setGerente(ger);
			cli.setRegional(reg);
			filtro.setCliente(cli);
			return new PagedModel<>(repository.filtrarBoleto(filtro, pageable));
		}

		else if (authService.hasGroup(filtro.getIdUsuario(), "Representante")) {
			Integer idUsuario = filtro.getIdUsuario();
			// parâmetro cliente
			ClienteFilter cli = filtro.getCliente();
			if (cli == null) {
				cli = new ClienteFilter();
			}
			// parâmetro cliente > representante
			RepresentanteFilter rep = cli.getRepresentante();
			if (rep == null) {
				rep = new RepresentanteFilter();
			}
			// montar parâmetro corretamente
			rep.setIdUsuario(idUsuario);
			cli.setRepresentante(rep);
			filtro.setCliente(cli);
			return new PagedModel<>(repository.filtrarBoleto(filtro, pageable));
		}

		else if (authService.hasGroup(filtro.getIdUsuario(), "Cliente")) {
			Integer idUsuario = filtro.getIdUsuario();
			// parâmetro cliente
			ClienteFilter cli = filtro.getCliente();
			if (cli == null) {
				cli = new ClienteFilter();
			}
			// parâmetro cliente > usuario
			UsuarioFilter usu = cli.getUsuario();
			if (usu == null) {
				// The user id is either set on a new filter or written over the caller's id, the
				// same replacement as in the other roles.
				usu = new UsuarioFilter(idUsuario);
			} else {
				usu.setId(idUsuario);
			}
			// montar parâmetro corretamente
			cli.setUsuario(usu);
			filtro.setCliente(cli);
			return new PagedModel<>(repository.filtrarBoleto(filtro, pageable));
		}

		return new PagedModel<>(Page.empty(pageable));
	}

	public List<ClienteTituloReceber> filtrarSimples(ClienteTituloReceberFilter filtro) {
		return repository.findAll(filtro);
	}

	/**
	 * Returns an empty string when the client, or its group, has no overdue open titles. Otherwise
	 * it returns a warning text that lists each title. The client's tituloEmAberto flag is also
	 * synced. The exists check uses the opposite flag value, so a write happens only when the flag
	 * differs. Example: with no open titles and the client stored with true, the filter matches,
	 * so the flag is set to false and the client is updated. If the client is already stored with
	 * false, nothing is written.
	 */
	public String exibirValidarTitulosEmAberto(final int idCliente) {
		Set<ClienteTituloReceber> titulos = titulosEmAberto(idCliente);

		ClienteFilter filter = new ClienteFilter(idCliente);

		if (EmptyUtil.isEmpty(titulos)) {
			filter.setTituloEmAberto(true);
			if (clienteRepository.exists(filter)) {
				Cliente cliente = clienteRepository.findOneOrElseThrow(filter);
				cliente.setTituloEmAberto(false);
				clienteRepository.update(cliente);
			}

			return "";

		} else {
			filter.setTituloEmAberto(false);
			if (clienteRepository.exists(filter)) {
				Cliente cliente = clienteRepository.findOneOrElseThrow(filter);
				cliente.setTituloEmAberto(true);
				clienteRepository.update(cliente);
			}

			StringBuilder sb = new StringBuilder();
			// The count covers every title in the set, which can include titles of other clients
			// in the same group.
			sb.append("ATENÇÃO!\nExistem ").append(titulos.size())
			.append(" título(s) vencido(s) do cliente.")
			.append("\n Para habilitar mais condições de pagamento, solicite a regularização de TODOS os títulos:");

			for (ClienteTituloReceber t : titulos) {
				sb.append("\n").append("Título: ").append(t.getNumero());
				// Parcela, valor and due date are each appended only when present, so a line can
				// hold just the title number.
				if (StringUtils.isNotBlank(t.getParcela())) {
					sb.append(" -- Parcela: ").append(t.getParcela());
				}
				if (t.getValor() != null) {
					sb.append(" -- Valor: R$ ").append(CalculadoraBD.getValorTextoDecimalBR(t.getValor()));
				}
				if (t.getDataVencimentoReal() != null) {
					sb.append(" -- Data Vencimento: ").append(t.getDataVencimentoReal().toString());
				}
			}
			
			return sb.toString();
		}
	}

	/**
	 * Marks the title as having a form requested, sets its status and increments the request
	 * counter. This makes the title eligible for syncEnviarEmailsFormulario. An unknown id throws
	 * from filtrarUnico.
	 */
	public ClienteTituloReceber enviarFormulario(final int id) {
		ClienteTituloReceber titulo = filtrarUnico(id);

		titulo.setEnviarFormulario(true);
		titulo.setBoletoStatus(ClienteTituloReceberStatusBoletoType.FORMULARIO_ENVIADO);
		titulo.addQuantidadeFormularioSolicitados();

		return atualizar(titulo);
	}

	/**
	 * Records that the boleto was sent by email. On the next status sync
	 * ajustarStatusBoletoParaUpdate also derives ENVIADO_EMAIL from this flag, provided the title
	 * is unpaid and its bank generates forms.
	 */
	public ClienteTituloReceber enviadoBoletoEmail(final int id) {
		ClienteTituloReceber titulo = filtrarUnico(id);

		titulo.setBoletoEnviado(true);
		titulo.setBoletoStatus(ClienteTituloReceberStatusBoletoType.ENVIADO_EMAIL);

		return atualizar(titulo);
	}

	/**
	 * The title's own filter decides between update and insert. The insert path resolves the links
	 * and then saves the passed object itself rather than a loaded copy.
	 */
	public ClienteTituloReceber salvarOuAtualizar(ClienteTituloReceber titulo, String... ignoreProp) {
		if (titulo == null) {
			LogUtil.reportNull();
			return null;
		}
		ClienteTituloReceberFilter filtro = titulo.toFilter();
		if (isRegistered(filtro)) {
			return atualizar(filtro, titulo, ignoreProp);
		} else {
			carregarVinculos(titulo);
			return repository.save(titulo);
		}
	}

	public ClienteTituloReceber atualizar(final ClienteTituloReceber titulo, String... ignoreProp) {
		if (titulo == null) {
			LogUtil.reportNull();
			return null;
		}

		return atualizar(titulo.toFilter(), titulo, ignoreProp);
	}

	/**
	 * The stored entity is what gets saved. "id" is always appended to the ignored names, so the
	 * stored id is never overwritten. A missing row throws from filtrarUnico before anything is
	 * copied.
	 */
	public ClienteTituloReceber atualizar(final ClienteTituloReceberFilter filtro, ClienteTituloReceber titulo,
			String... ignoreProp) {
		ClienteTituloReceber tituloSalvo = filtrarUnico(filtro);

		carregarVinculos(titulo);

		// Spring's BeanUtils.copyProperties also copies null values. Any field left null on titulo
		// clears the stored value unless its name is in ignoreProp.
		BeanUtils.copyProperties(
				titulo,
				tituloSalvo,
				ArrayUtils.add(ignoreProp, "id"));
		return repository.save(tituloSalvo);
	}

	public ClienteTituloReceber carregarFetch(final int id) {
		return carregarFetch(new ClienteTituloReceberFilter(id));
	}

	public ClienteTituloReceber carregarFetch(final ClienteTituloReceber titulo) {
		return carregarFetch(titulo.toFilter());
	}

	public ClienteTituloReceber carregarFetch(final ClienteTituloReceberFilter filtro) {
		// Loads the title with its associations fetched, which enviarEmailsFormulario needs to
		// read the client and bank.
		return repository.findOneFetchAll(filtro);
	}

	public ClienteTituloReceber filtrarUnico(final int id) {
		return filtrarUnico(new ClienteTituloReceberFilter(id));
	}

	public ClienteTituloReceber filtrarUnico(final ClienteTituloReceberFilter filtro) {
		// Throws NoSuchElementException when no row matches the filter.
		return repository.findOne(filtro).orElseThrow();
	}

	public boolean isNotRegistered(final ClienteTituloReceber titulo) {
		return repository.notExists(titulo.toFilter());
	}

	public boolean isNotRegistered(final ClienteTituloReceberFilter filtro) {
		return repository.notExists(filtro);
	}

	public boolean isRegistered(final ClienteTituloReceber titulo) {
		return repository.exists(titulo.toFilter());
	}

	public boolean isRegistered(final ClienteTituloReceberFilter filtro) {
		return repository.exists(filtro);
	}

	// INTERNAL
	private ClienteTituloReceber ajustarStatusBoletoParaUpdate(final ClienteTituloReceber t) {
		// Reloads the title with its bank and payment condition, then derives the boleto status.
		// Default is INDISPONIVEL. For a title not LIQUIDADO, gerarBoleto gives DISPONIVEL.
		// Condition codes "149" and "623" set ANTECIPADO or CARTAO and skip the bank checks. With
		// no bank the status is AGUARDE. With a form-generating bank the status becomes
		// FORMULARIO, which is then overridden by sent-email or requested-form states. Example: an
		// unpaid title with another condition code, a form-generating bank, boletoEnviado false
		// and 2 forms requested ends as FORMULARIO_ENVIADO.
		if (t == null || t.getId() == null) {
			LogUtil.reportNull();
			return null;
		} else {
			ClienteTituloReceberFilter filtro = new ClienteTituloReceberFilter(t.getId());
			filtro.carregarBanco();
			filtro.carregarCondicaoPagamento();
			ClienteTituloReceber titulo = filtrarUnico(filtro);

			ClienteTituloReceberStatusBoletoType statusBoleto = ClienteTituloReceberStatusBoletoType.INDISPONIVEL;

			if (!ClienteTituloReceberStatusType.LIQUIDADO.equals(titulo.getStatus())) {

				if (titulo.isGerarBoleto()) {
					statusBoleto = ClienteTituloReceberStatusBoletoType.DISPONIVEL;
				}

				boolean isValidarBanco = true;
				CondicaoPagamento condPag = titulo.getCondicaoPagamento();

				if (condPag != null) {
					// Any other code keeps the status set so far, and the bank checks still run.
					switch (condPag.getCodigo_SE4010()) {
					case "149":
						statusBoleto = ClienteTituloReceberStatusBoletoType.ANTECIPADO;
						isValidarBanco = false;
						break;
					case "623":
						statusBoleto = ClienteTituloReceberStatusBoletoType.CARTAO;
						isValidarBanco = false;
						break;
					}
				}

				if (isValidarBanco) {

					Banco banco = titulo.getBanco();

					if (banco == null) {
						statusBoleto = ClienteTituloReceberStatusBoletoType.AGUARDE;
					} else {
						if (Boolean.TRUE.equals(banco.getGeraFormulario())) {
							if (titulo.isNotDataVencidoEmCartorio()) {
								statusBoleto = ClienteTituloReceberStatusBoletoType.FORMULARIO;
							}
							// These checks run after the FORMULARIO check and override it even
							// when the title is past the notary date. ENVIADO_EMAIL takes priority
							// over FORMULARIO_ENVIADO.
							if (Boolean.TRUE.equals(titulo.getBoletoEnviado())) {
								statusBoleto = ClienteTituloReceberStatusBoletoType.ENVIADO_EMAIL;

							} else if (titulo.isQuantidadeFormulariosSolicitadosMaiorQueZero()) {
								statusBoleto = ClienteTituloReceberStatusBoletoType.FORMULARIO_ENVIADO;
							}
						}
					}
				}
			}

			// Null tells the caller the status is unchanged, so no update is issued.
			if (statusBoleto.equals(titulo.getBoletoStatus())) {
				return null;
			}

			titulo.setBoletoStatus(statusBoleto);

			return titulo;
		}
	}

	// INTERNAL
	private ClienteTituloReceber enviarEmailsFormulario(final ClienteTituloReceber t)
			throws UnsupportedEncodingException, MessagingException {

		// Reloads the title with its associations and emails the client's primary contact. The
		// email carries the title number, parcela, due date, value, balance, CNPJ, company name
		// and the bank's short name. A title without an id, client or bank is skipped and returns
		// null.
		if (t == null || t.getId() == null) {
			LogUtil.reportNull();
			return null;
		}

		ClienteTituloReceber titulo = carregarFetch(t);
		Cliente cliente = titulo.getCliente();
		Banco banco = titulo.getBanco();

		if (cliente == null || cliente.getId() == null ||
				banco == null || banco.getId() == null) {

			LogUtil.reportNull(); 
			return null;
		}

		mailer.enviarEmailFormularioTitulo(
				cliente.getConPriEmail(), 
				titulo.getNumero(),
				titulo.getParcela(), 
				DataUtil.getDateBrasilFormatString(titulo.getDataVencimentoReal()),
				CalculadoraBD.getValorTextoDecimalBR(titulo.getValor()),
				CalculadoraBD.getValorTextoDecimalBR(titulo.getSaldo()), 
				cliente.getCnpj(),
				cliente.getRazaoSocial(), 
				banco.getNomeReduzido());
		
		// The flag is cleared only after the mailer returns. A send that throws leaves the title
		// selected for the next sync run.
		titulo.setEnviarFormulario(false);
		
		return atualizar(titulo);
	}

	/**
	 * Collects open titles: default types, a remaining balance, and a real due date on or before
	 * three business days ago. If the client belongs to a group that has member clients, titles of
	 * all group members count. Otherwise only this client's titles count.
	 */
	private Set<ClienteTituloReceber> titulosEmAberto(final int idCliente) {

		ClienteTituloReceberFilter filtro = new ClienteTituloReceberFilter();
		filtro.padraoTiposIguais();
		filtro.setComSaldo(true);
		filtro.setDataVencimentoRealMenorIgual(DataUtil.removeDiasUteis(3));

		Integer idGrupo = clienteGrupoRepository
				.findOneId(new ClienteGrupoFilter(new ClienteFilter(idCliente)));

		if (idGrupo == null) {
			filtro.addIdCliente(idCliente);

		} else {
			ClienteFilter filtroCliente = new ClienteFilter(new ClienteGrupoFilter(idGrupo));

			if (clienteRepository.exists(filtroCliente)) {
				filtro.setIdsClientes(clienteRepository.findAllIdsSet(filtroCliente));

			} else {
				filtro.addIdCliente(idCliente);
			}
		}
		return repository.findAllSet(filtro);
	}

	/**
	 * Replaces each linked object with the result of its repository's load. Both the insert and
	 * update paths call this before the title's values reach the saved row.
	 */
	private void carregarVinculos(ClienteTituloReceber titulo) {
		titulo.setCliente(clienteRepository.load(titulo.getCliente()));
		titulo.setBanco(bancoRepository.load(titulo.getBanco()));
		titulo.setRepresentante(representanteRepository.load(titulo.getRepresentante()));
		titulo.setCondicaoPagamento(condPagRepository.load(titulo.getCondicaoPagamento()));
	}
}
