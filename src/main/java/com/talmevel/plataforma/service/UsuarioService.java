/*
 * Manages platform user records: scheduled jobs create users for unblocked clients that lack one
 * and send queued welcome and exchange-launch emails, while request methods filter, load, update
 * and change passwords. Most reads and writes go through UsuarioRepository with a UsuarioFilter
 * built from an id or from the entity's own toFilter(); ClienteService supplies client records and
 * contact e-mail lists, AuthService supplies access-management groups and password resets, and the
 * two mailers send mail. Updates share one chain: the atualizarSyncTotvs overloads clear the sync
 * flag and then delegate to atualizar, which copies the input onto the stored record. Recovery is
 * split across calls: resetSenha sets travado, the forgot-password methods mail a link built from
 * the user id and a secret, and isDesbloqueioValido checks that secret before clearing travado.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.UsuarioLogisticaListDto;
import com.talmevel.plataforma.dto.lite.UsuarioLiteDto;
import com.talmevel.plataforma.dto.model.UsuarioModelDTO;
import com.talmevel.plataforma.dto.model.UsuarioThemeDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.exception.br.gov.CNPJInvalidException;
import com.talmevel.plataforma.exception.usuario.UsuarioNaoLocalizadoException;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.filter.type.UsuarioFiltroType;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.thread.AsyncMailerThread;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.EmailUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.util.security.CriptografiaHash;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class UsuarioService {

	/**
	 * All collaborators are constructor-injected and final, so the service keeps no mutable state
	 * of its own between calls.
	 */
	private final UsuarioRepository repository;
	private final ClienteService clienteService;
	private final AuthService authService;
	private final AsyncMailerThread asyncMailer;
	private final AmazonSESMailer mailer;

	@Autowired
	public UsuarioService(UsuarioRepository repository,
			ClienteService clienteService,
			AuthService authService,
			AsyncMailerThread asyncMailer,
			AmazonSESMailer mailer) {
		this.repository = repository;
		this.clienteService = clienteService;
		this.authService = authService;
		this.asyncMailer = asyncMailer;
		this.mailer = mailer;
	}

	/**
	 * Scheduled job that creates a user for each unblocked client the client filter reports as
	 * having none; exceptions are caught per client so one bad client does not stop the rest.
	 */
	public void criarUsuariosDeClientesSchedule() {
		ClienteFilter clienteFiltro = new ClienteFilter();

		// somente clientes não bloqueados na rotina
		clienteFiltro.setBloqueado(false);
		clienteFiltro.setSemUsuario(true);

		// Returns before listing anything when no client matches the filter.
		if (clienteService.isNotRegistered(clienteFiltro)) {
			return;
		}

		Set<Cliente> clientes = clienteService.listarSimples(clienteFiltro);
		for (Cliente c : clientes) {
			try {
				UsuarioFilter filtro = new UsuarioFilter();
				filtro.setClientes(c.toFilter());
				// Checks again per client with a user filter built from the client, so a client
				// that already matches a user is skipped.
				if (isNotRegistered(filtro)) {
					criarUsuarioCliente(c.getId().intValue());
				}
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}
	}

	/**
	 * Scheduled job that sends the queued client welcome email to every unblocked user flagged for
	 * it, one user at a time.
	 */
	public void enviarEmailBoasVindasCliente() {
		UsuarioFilter filtro = new UsuarioFilter();
		filtro.setEmailCaixaDeSaidaBoasVindasCliente(true);
		filtro.setBloqueado(false);

		if (isNotRegistered(filtro)) {
			return;
		}

		ClienteFilter filtroCliente = new ClienteFilter();

		Set<Usuario> usuarios = buscar(filtro);
		for (Usuario u : usuarios) {
			try {
				// Users without an id or id_SZR010 are skipped and never updated, so they keep
				// their flag and are picked up again on the next run.
				if (u.getId() == null || u.getId_SZR010() == null) {
					continue;
				}
				// The same client filter object is reused, and its user criterion is replaced on
				// each iteration.
				filtroCliente.setUsuario(new UsuarioFilter(u.getId()));
				mailer.enviarBemVindoCliente(u, clienteService.getListaEmailsDeContato(filtroCliente));
				// The user is marked as sent only after the mail call returns; if sending throws,
				// the catch skips this and the user stays queued.
				u.ajustarValoresEmailBoasVindasClienteEnviadoComSucesso();
				// Saving through atualizarSyncTotvs also sets syncTotvs to false on the stored
				// record.
				atualizarSyncTotvs(u);
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}
	}

	/**
	 * Envia Email para os clientes e representantes referente ao lancamento do
	 * Portal de trocas
	 */
	public void enviarEmailLancamentoTrocas() {
		// Same queue pattern as the welcome job: select unblocked users whose exchange-launch flag
		// is set, send, then clear the flag.
		UsuarioFilter filtro = new UsuarioFilter();
		filtro.setEmailCaixaDeSaidaLancamentoTrocas(true);
		filtro.setBloqueado(false);
		if (isNotRegistered(filtro)) {
			return;
		}

		ClienteFilter filtroCliente = new ClienteFilter();
		Set<Usuario> usuarios = buscar(filtro);
		for (Usuario u : usuarios) {
			try {
				if (u.getId() == null) {
					continue;
				}
								
				filtroCliente.setUsuario(u.toFilter());
				String emailsCliente = clienteService.getListaEmailsDeContato(filtroCliente);
				// Sends to the client's contact list when one exists, and otherwise falls back to
				// the user's own e-mail address.
				if (StringUtils.isNotBlank(emailsCliente)) {
					mailer.enviarLancamentoTrocas(u, emailsCliente);
				}		
				else {
					mailer.enviarLancamentoTrocas(u, u.getEmail());
				}

				// Clearing the flag removes the user from the queue; when sending throws, the flag
				// stays set and the user is retried.
				u.setEmailCaixaDeSaidaLancamentoTrocas(false);
				atualizarSyncTotvs(u);
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}
	}

	public void saveOrUpdate(final UsuarioModelDTO dto) {
		// A null DTO is forwarded to the repository as null instead of being rejected here.
		this.repository.saveOrUpdate(dto == null ? null : dto.toModel());
	}

	public void savePassword(final int id, final String password) {
		// A blank password, or one containing the literal checked here, returns silently and
		// leaves the stored password unchanged.
		if (StringUtils.isBlank(password) || password.contains("avan48")) {
			return;
		}
		UsuarioFilter filtro = new UsuarioFilter(id);
		// An unknown id also returns without error, unlike resetSenha, which throws.
		if (repository.notExists(filtro)) {
			return;
		}
		Usuario entity = this.repository.findOneOrElseThrow(filtro);

		entity.setPassword(password);

		this.repository.saveAndFlush(entity);
	}

	public PagedModel<Usuario> filtrar(UsuarioFilter filtro, Pageable pageable) {
		return new PagedModel<>(this.repository.findAll(filtro, pageable));
	}

	public PagedModel<UsuarioLogisticaListDto> filtrarLogistica(UsuarioFilter filtro, Pageable pageable) {
		if (filtro == null) {
			filtro = new UsuarioFilter();
		}
		// Restricts the search to users whose access-management ids belong to the "Logistica"
		// group, replacing any idsKeycloak the caller set.
		Set<String> ids = authService.listIdUsersOfGroup("Logistica");
		filtro.setIdsKeycloak(ids);
		return new PagedModel<>(this.repository.filtrarLogistica(filtro, pageable));
	}

	public PagedModel<UsuarioLiteDto> filtrarLite(UsuarioFilter filtro, Pageable pageable) {
		// A null filter becomes an empty one so that the exclusion below still applies.
		if (filtro == null) {
			filtro = new UsuarioFilter();
		}
		// exclui o usuario de id 1 da listagem
		filtro.addIdNotIn(1);
		return new PagedModel<>(this.repository.filtrarLite(filtro, pageable));
	}

	public List<Usuario> buscarAutoComplete(final String query) {
		// A blank query is only reported; the auto-complete search still runs with it.
		if (StringUtils.isBlank(query)) {
			LogUtil.reportNull();
		}
		UsuarioFilter filtro = new UsuarioFilter();
		filtro.setTipo(UsuarioFiltroType.AUTO_COMPLETE);
		filtro.setNome(query);
		return this.repository.findAll(filtro);
	}

	public UsuarioLiteDto loadLiteByAprovador(final int id) {
		return this.repository.loadLiteByAprovador(new AprovadorFilter(id));
	}

	public UsuarioLiteDto filtrarUnicoLiteDto(final int id) {
		return this.repository.filtrarUnicoLiteDto(new UsuarioFilter(id));
	}

	/**
	 * Upsert by the entity's own filter: an existing record gets the input copied onto it, and a
	 * new one is inserted. Both paths leave syncTotvs false.
	 */
	public Usuario salvarOuAtualizar(Usuario usuario) {
		if (usuario == null) {
			return null;
		}
		if (isRegistered(usuario)) {
			return atualizarSyncTotvs(usuario);
		}
		usuario.setSyncTotvs(false);
		return salvar(usuario);
	}

	public Usuario salvar(Usuario usuario) {
		if (usuario == null) {
			return null;
		}
		return repository.save(usuario);
	}
	
	/*
	 * @see Usuario::setEmailBoasVindas
	 */
	public Usuario salvarEnviarEmailBoasVindasRepresentante(final UsuarioModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		return salvarEnviarEmailBoasVindasRepresentante(dto.toModel());
	}
	
	/*
	 * @see Usuario::setEmailBoasVindas
	 */
	public Usuario salvarEnviarEmailBoasVindasRepresentante(Usuario usuario) {
		if (usuario == null) {
			LogUtil.reportNull();
			return null;
		}

		// The sync flag is cleared before branching, so both the update path and the insert path
		// store false.
		usuario.setSyncTotvs(false);
		UsuarioFilter filtro = usuario.toFilter();
		// When the user already exists it is updated and no welcome email is sent; if the input
		// has no id, the id is taken from the record the filter finds.
		if (repository.exists(filtro)) {
			Integer id = usuario.getId();
			if (id == null) {
				id = repository.findOne(filtro).orElseThrow().getId();
			}
			return atualizarSyncTotvs(id, usuario);
		}
		
		// Only newly inserted users get emailBoasVindas set and the representative welcome email
		// sent.
		usuario.setEmailBoasVindas(true);
		Usuario usuarioBanco = repository.save(usuario);
		// The email step reloads the user by id together with its representative before mailing.
		enviarEmailBoasVindasRepresentante(usuario.getId().intValue());
		return usuarioBanco;
	}

	/**
	 * @see #atualizar(Usuario, String...)
	 */
	public Usuario atualizarSyncTotvs(final UsuarioModelDTO dto) {
		if (dto == null) {
			return null;
		}
		return atualizarSyncTotvs(dto.toModel());
	}

	/**
	 * @see #atualizar(Usuario, String...)
	 */
	public Usuario atualizarSyncTotvs(Usuario usuario, String... ignoreProp) {
		if (usuario == null) {
			return null;
		}
		// Locates the stored record with the filter derived from the input entity itself.
		return atualizarSyncTotvs(usuario.toFilter(), usuario, ignoreProp);
	}

	/**
	 * @see #atualizar(UsuarioFilter, Usuario, String...)
	 */
	public Usuario atualizarSyncTotvs(Integer id, Usuario usuario, String... ignoreProp) {
		if (usuario == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarSyncTotvs(new UsuarioFilter(id), usuario, ignoreProp);
	}

	/**
	 * @see #atualizar(UsuarioFilter, Usuario, String...)
	 */
	public Usuario atualizarSyncTotvs(UsuarioFilter filtro, Usuario usuario, String... ignoreProp) {
		if (filtro == null || usuario == null) {
			LogUtil.reportNull();
			return null;
		}
		// Every atualizarSyncTotvs overload ends here. Because the flag is set on the input before
		// the copy, false is carried onto the stored record unless the caller names that property
		// in ignoreProp.
		usuario.setSyncTotvs(false);
		return atualizar(filtro, usuario, ignoreProp);
	}

	/**
	 * @see #atualizar(UsuarioFilter, Usuario, String...)
	 */
	public Usuario atualizar(Usuario usuario, String... ignoreProp) {
		if (usuario == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizar(usuario.toFilter(), usuario, ignoreProp);
	}

	/**
	 * <pre>
	 * 1 - Procura um registro salvo do usuario com base no filtro, se nao
	 * encontrar exibe um erro.
	 * 2 - Com o registro em maos, copia o valores de entrada {@code usuario} para
	 * nosso registro {@code usuarioSalvo}, exceto id e senha.
	 * 3 - Salva e devolve o usuario atualizado.
	 * </pre>
	 * 
	 * @return usuario salvo
	 */
	public Usuario atualizar(UsuarioFilter filtro, Usuario usuario, String... ignoreProp) {
		if (filtro == null || usuario == null) {
			LogUtil.reportNull();
			return null;
		}
		// A missing record makes orElseThrow throw, so callers get an exception instead of null.
		Usuario usuarioSalvo = this.repository.findOne(filtro).orElseThrow();
		// Copies every property from the input onto the stored record except "id", "senha", "password"
		// and any names in ignoreProp. Null values in the input overwrite stored values too, so the caller
		// must pass a complete object or list the fields to keep.
		BeanUtils.copyProperties(usuario, usuarioSalvo, ArrayUtils.addAll(ignoreProp, "id", "senha", "password"));

		return repository.save(usuarioSalvo);
	}

	public void atualizarLayout(int id, String layout) {
		// A blank layout is only reported and is still stored; buscarPorId throws when the id does
		// not exist.
		if (StringUtils.isBlank(layout)) {
			LogUtil.reportNull();
		}
		Usuario usuarioSalvo = this.buscarPorId(id);
		usuarioSalvo.setLayout(layout);

		// saveAndFlush writes the change to the database immediately instead of waiting for the
		// end of the transaction.
		this.repository.saveAndFlush(usuarioSalvo);
	}
	
	public void atualizarLayoutMode(int id, String mode) {
		// Same pattern as atualizarLayout: a blank mode is reported but still saved.
		if (StringUtils.isBlank(mode)) {
			LogUtil.reportNull();
		}
		Usuario usuario = this.buscarPorId(id);
		usuario.setLayoutMode(mode);

		this.repository.saveAndFlush(usuario);
	}

	public void atualizarLayoutDark(int id, boolean dark) {
		Usuario usuario = this.buscarPorId(id);
		usuario.setLayoutDark(dark);

		this.repository.saveAndFlush(usuario);
	}

	public void atualizarLayoutRTL(int id, boolean rtl) {

		Usuario usuario = this.buscarPorId(id);
		usuario.setLayoutRTL(rtl);

		this.repository.saveAndFlush(usuario);
	}
	
	public void atualizarTheme(int id, String theme) {

		// A blank theme is reported but not rejected before saving.
		if (StringUtils.isBlank(theme)) {
			LogUtil.reportNull();
		}
		Usuario usuario = this.buscarPorId(id);
		usuario.setTheme(theme);

		this.repository.saveAndFlush(usuario);
	}
	
	public UsuarioThemeDto getTheme(int id) {
		return this.repository.getTheme(id);
	}

	/**
	 * <pre>
	 * 1 - Altera a Senha tambem no Keycloack
	 * 2 - Bloqueia o usuario ao resetar a senha
	 * 3 - Envia email para o proprio usuario avisando alteracao de senha
	 * 4 - Bloqueia usuario para que so desbloqueia-lo apenas pelo link que
	 * 		será enviado no email de alteracao de senha
	 * </pre>
	 */
	public void resetSenha(final int id, final String password) {
		// All four guards throw before AuthService or the database is touched, so a rejected
		// request changes nothing in either store.
		if (StringUtils.isBlank(password)) {
			throw new IllegalArgumentException("Senha n\u00e3o pode estar em branco");
		}

		Usuario usuario = repository.findOneOrElseThrow(new UsuarioFilter(id));

		if (usuario.isBloqueado()) {
			throw new IllegalArgumentException("Usu\u00e1rio bloqueado, favor entrar em contato com a Exemplo.");
		}
		if (usuario.isTravado()) {
			throw new IllegalArgumentException(
					"A valida\u00e7\u00e3o do e-mail expirou! Por favor confirmar um novo e-mail de redefinir senha!");
		}

		if (usuario.isNotCadastradoKeycloak()) {
			throw new IllegalArgumentException("N\u00e3o cadastrado no sistema de gerenciamento de acesso!");
		}

		// For users in the "Cliente" group, the reset notice goes to the client's contact list; if
		// that lookup fails, the user's own e-mail is kept.
		if (authService.hasGroup(usuario.getIdKeycloak(), "Cliente")) {
			ClienteFilter filtroCliente = new ClienteFilter();
			filtroCliente.setUsuario(new UsuarioFilter(id));
			try {
				usuario.setEmail(clienteService.getListaEmailsDeContato(filtroCliente));
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}

		// The password is changed in access management first, then the mail is queued and the lock
		// saved; a failure in the later steps does not undo the password change.
		authService.resetPassword(usuario.getIdKeycloak(), password);
		asyncMailer.enviarEmailResetSenha(usuario.getEmail(), usuario.getId());
		// travado stays true until isDesbloqueioValido accepts the secret and clears it.
		usuario.setTravado(true);

		repository.save(usuario);
	}

	/**
	 * @param segredo Criptografia
	 * @return verdadeiro para desbloqueado usuario, falso para Usuario invalido
	 */
	public Boolean isDesbloqueioValido(final Integer id, final String segredo) {
		// A null id or blank secret is only reported, not rejected.
		if (id == null || StringUtils.isBlank(segredo)) {
			LogUtil.reportNull();
		}

		Usuario usuario = buscarPorId(id);
		// A secret that does not match returns FALSE without touching the stored record.
		if (CriptografiaHash.isCriptografiaDestravacaoIncorreta(usuario, segredo)) {
			LogUtil.consoleWarn("Valor da Criptografia Desigual");
			return Boolean.FALSE;
		}

		// An already unlocked user returns TRUE with no write, so opening the link again still
		// succeeds. A null travado is not FALSE, so it goes on to be unlocked and saved.
		if (Boolean.FALSE.equals(usuario.getTravado())) {
			LogUtil.consoleDebug("Destravamento Ignorado");
			return Boolean.TRUE;
		}

		usuario.setTravado(false);

		repository.save(usuario);
		return Boolean.TRUE;
	}

	public String enviarEmailEsqueciSenhaCNPJ(final String cnpj) {

		// The format check runs before the lookup; both failures throw CNPJInvalidException, but
		// only the first carries the CNPJ value.
		if (ReceitaFederalUtil.isNotValidCNPJ(cnpj)) {
			throw new CNPJInvalidException(cnpj);
		}

		ClienteFilter filtroCliente = new ClienteFilter();
		
		filtroCliente.setCnpj(cnpj);

		if (clienteService.isNotRegistered(filtroCliente)) {
			throw new CNPJInvalidException();
		}

		// carregarUsuario is set on the filter before buscarUnico, which then loads the single
		// matching client.
		filtroCliente.carregarUsuario();
		Cliente cliente = clienteService.buscarUnico(filtroCliente);

		if (cliente.haveNotUsuario()) {
			throw new UsuarioNaoLocalizadoException();
		}

		Usuario usuario = cliente.getUsuario();
		// The client's contact list replaces the user's e-mail in memory for this send only;
		// nothing is saved here.
		usuario.setEmail(clienteService.getListaEmailsDeContato(cliente.toFilter()));

		return enviarEmailEsqueciSenha(usuario);
	}

	public String enviarEmailEsqueciSenhaLogin(final int id) throws UsuarioNaoLocalizadoException {

		Usuario usuario;
		try {
			// Any failure to load the id, including a missing record, is turned into
			// UsuarioNaoLocalizadoException carrying that id.
			usuario = buscarPorId(id);
		} catch (Exception e) {
			throw new UsuarioNaoLocalizadoException(id);
		}

		// Client-group users get the reset link at their client's contact addresses; if that
		// lookup fails, the user's own e-mail is kept.
		if (authService.hasGroup(Integer.valueOf(id), "Cliente")) {
			ClienteFilter filtroCliente = new ClienteFilter();
			filtroCliente.setUsuario(new UsuarioFilter(id));
			try {
				usuario.setEmail(clienteService.getListaEmailsDeContato(filtroCliente));
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}

		return enviarEmailEsqueciSenha(usuario);
	}

	private String enviarEmailEsqueciSenha(Usuario usuario) {
		// A null user or id returns an empty message and sends nothing.
		if (usuario == null || usuario.getId() == null) {
			LogUtil.reportNull();
			return "";
		}
		// The secret is derived from the user by CriptografiaHash; isDesbloqueioValido later
		// checks it with isCriptografiaDestravacaoIncorreta.
		String segredoCriptografado = CriptografiaHash.criptografiaDestravacao(usuario);

		// link de validacao: <host>/validate-user/<id>/<segredo>
		StringBuilder sb = new StringBuilder();
		// For user id 42 the link ends in /validate-user/42/ followed by the secret, under the
		// fixed host.
		sb.append("https://plataforma.example").append("/validate-user/").append(usuario.getId()).append("/")
				.append(segredoCriptografado);

		asyncMailer.enviarEsqueciSenha(usuario, sb.toString());

		// The builder is cleared and reused for the reply, so the caller only sees the masked
		// addresses and never the link.
		sb.setLength(0);
		sb.append("Um email foi enviado com o passo a passo para o(s) seguinte(s) endere\u00e7os: ")
				.append(EmailUtil.getEmailsExhibitionMask(usuario.getEmail()));

		return sb.toString();
	}
	
	public void enviarEmailBoasVindasRepresentante(final int id) {
		enviarEmailBoasVindasRepresentante(new UsuarioFilter(id));
	}
	
	/**
	 * Carrega o {@code Usuario} do filtro junto com o representante e envia o
	 * email de boas-vindas ao representante.
	 * 
	 * @param filtro do usuario; nulo nao faz nada
	 */
	public void enviarEmailBoasVindasRepresentante(final UsuarioFilter filtro) {
		if (filtro == null) {
			return;
		}
		// This mutates the caller's filter; a missing user makes orElseThrow throw before any mail
		// is queued.
		filtro.carregarRepresentante();
		Usuario usuario = repository.findOne(filtro).orElseThrow();

		asyncMailer.enviarEmailBoasVindasRepresentante(usuario);
	}

	/**
	 * Resolves an entity to its stored record, returning null when nothing is found.
	 */
	public Usuario carregarOuLimpar(Usuario entity) {
		if (entity == null) {
			return null;
		}
		try {
			// Key precedence is id, then id_SZR010, then codigo_SZR010, then the entity filter.
			// The first key present decides the lookup, so a set but unknown id returns null
			// without trying the other keys.
			if (entity.getId() != null) {
				return buscarPorId(entity.getId());
			}
			if (entity.getId_SZR010() != null) {
				return buscarPorId_SZR010(entity.getId_SZR010());
			}
			if (StringUtils.isNotBlank(entity.getCodigo_SZR010())) {
				return buscarPorCodigo_SZR010(entity.getCodigo_SZR010());
			}
			return repository.findOne(entity.toFilter()).orElseThrow();
		} catch (Exception e) {
			LogUtil.consoleDebug(e);
		}
		return null;
	}

	public Set<Usuario> buscar(final UsuarioFilter filtro) {
		// A null filter is reported but still passed to the repository.
		if (filtro == null) {
			LogUtil.reportNull();
		}
		// Copying into a HashSet drops entries that Usuario.equals treats as duplicates, and the
		// result has no defined order.
		return new HashSet<>(repository.findAll(filtro));
	}

	public Usuario buscarPorCodigo_SZR010(final String codigo_SZR010) {
		if (StringUtils.isBlank(codigo_SZR010)) {
			LogUtil.reportNull();
		}
		return repository.findByCodigo(codigo_SZR010).orElseThrow();
	}

	public Usuario buscarPorId_SZR010(Integer id_SZR010) {
		// A null id_SZR010 is reported but not rejected before the lookup.
		if (id_SZR010 == null) {
			LogUtil.reportNull();
		}
		return repository.findById_SZR010(id_SZR010).orElseThrow();
	}

	public Usuario buscarPorId(final Integer id) {
		// A null id returns null, while an unknown id throws from orElseThrow.
		if (id == null) {
			LogUtil.reportNull();
			return null;
		}
		return repository.findById(id).orElseThrow();
	}

	public UsuarioLiteDto loadByConta(final int id) {
		return repository.loadByConta(new ContaFilter(id));
	}

	public boolean isNotRegistered(final Usuario usuario) {
		return isNotRegistered(usuario.toFilter());
	}

	public boolean isNotRegistered(final UsuarioFilter filtro) {
		return repository.notExists(filtro);
	}

	public boolean isRegistered(final Usuario usuario) {
		return isRegistered(usuario.toFilter());
	}

	public boolean isRegistered(final UsuarioFilter filtro) {
		return repository.exists(filtro);
	}

	/**
	 * @implNote Vai procurar por um id valido e retornar o Usuario, se achar
	 * @throws ModelNotFoundException se nao achar
	 */
	private Usuario carregarPermissoes(final int id) {
		UsuarioFilter filtro = new UsuarioFilter(id);
		// Checking existence first makes a missing user throw ModelNotFoundException with
		// "Usuario" and Genero.M instead of the repository's own error.
		if (repository.notExists(filtro)) {
			throw new ModelNotFoundException("Usuario", Genero.M);
		}
		return repository.findOneOrElseThrow(filtro);
	}
	
	/**
	 * Criar um usuario dado o id do cliente
	 * 
	 * @see #criarUsuarioCliente(Cliente)
	 */
	public void criarUsuarioCliente(final int idCliente) {
		// Loads the client with carregarFetch by id before creating or reusing its user.
		criarUsuarioCliente(clienteService.carregarFetch(idCliente));
	}

	/**
	 * Reaproveita o usuario ja vinculado ao cliente ou cria um novo, salva e o
	 * vincula ao cliente.
	 * 
	 * @param c o cliente
	 */
	public void criarUsuarioCliente(final Cliente c) {

		if (c == null) {
			return;
		}
		
		ClienteFilter filtroCliente = c.toFilter();
		
		// Reuses the user the repository finds for this client and otherwise builds a new one from
		// the client; in both cases it is saved before linking.
		Usuario u = this.repository.loadByCliente(filtroCliente);
	
		Usuario entity = salvar(u != null ? u : new Usuario(c));
		c.setUsuario(entity);

		// The client is saved through atualizarComSync so that the new user link is persisted.
		clienteService.atualizarComSync(c);
	}

}
