/*
 * Application service for vouchers. It creates sale and logistics vouchers, edits them while their
 * status allows, sends them for approval, and splits approved vouchers into child vouchers. It
 * also deletes vouchers, returning the value to the regional's trade account, and serves paged
 * listings scoped by the caller's groups. Most operations build a VoucherFilter for the id, then
 * narrow it one criterion at a time and ask the repository after each step whether a match
 * remains, so each failed condition raises its own exception before the entity is loaded and
 * written. Division follows a fixed order: enableDivisao, then addVoucherDivisao plus
 * ajustarValorDivisao or removeVoucherDivisao on children, then finalizarDivisao; disableDivisao
 * undoes the first step only while no child exists.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.form.VoucherLogisticaFormDto;
import com.talmevel.plataforma.dto.form.VoucherVendaFormDto;
import com.talmevel.plataforma.dto.list.VoucherClienteListDto;
import com.talmevel.plataforma.dto.list.VoucherDivisaoFilhoListDto;
import com.talmevel.plataforma.dto.list.VoucherDivisaoPaiListDto;
import com.talmevel.plataforma.dto.list.VoucherGerencialListDto;
import com.talmevel.plataforma.dto.list.VoucherListDto;
import com.talmevel.plataforma.dto.list.VoucherLosgisticaListDto;
import com.talmevel.plataforma.dto.list.VoucherMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.VoucherOrcamentoListDto;
import com.talmevel.plataforma.dto.lite.VoucherLiteDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.entity.ContaTransacao;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ContaTransacaoType;
import com.talmevel.plataforma.entity.type.ContaType;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.VoucherOrigemType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.exception.NonPositiveValueException;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.conta.ContaNotFoundException;
import com.talmevel.plataforma.exception.evidencia.EvidenciaNotHaveArquivoException;
import com.talmevel.plataforma.exception.produto.ProdutoNotFoundException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.exception.usuario.UsuarioNotFoundException;
import com.talmevel.plataforma.exception.usuario.UsuarioSemPermissaoException;
import com.talmevel.plataforma.exception.voucher.VoucherHaveFilhoException;
import com.talmevel.plataforma.exception.voucher.VoucherMotivoException;
import com.talmevel.plataforma.exception.voucher.VoucherNotFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherNotHaveEvidenciasException;
import com.talmevel.plataforma.exception.voucher.VoucherNotHaveFilhoException;
import com.talmevel.plataforma.exception.voucher.VoucherPaiNotHaveSaldoDivisaoException;
import com.talmevel.plataforma.exception.voucher.VoucherSaldoDivisaoInsuficienteException;
import com.talmevel.plataforma.exception.voucher.VoucherStatusException;
import com.talmevel.plataforma.exception.voucher.VoucherTipoException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.EvidenciaFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.repository.conta.ContaRepository;
import com.talmevel.plataforma.repository.contatransacao.ContaTransacaoRepository;
import com.talmevel.plataforma.repository.evidencia.EvidenciaRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.prenota.PreNotaRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.CalculadoraBD;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VoucherService {
	/**
	 * Main voucher repository; the VoucherFilter built by each method is the single query
	 * criterion passed to it.
	 */
	private final VoucherRepository repository;
	private final ClienteRepository clienteRepository;
	private final ClienteGrupoRepository clienteGrupoRepository;
	private final OrcamentoRepository orcamentoRepository;
	private final PreNotaRepository preNotaRepository;
	private final RegionalRepository regionalRepository;
	private final RepresentanteRepository representanteRepository;
	private final SolicitacaoService solicitacaoService;
	/**
	 * Answers group-membership questions (Administrador, SAC, Diretoria) that decide deletion
	 * rights and how far listing filters are widened.
	 */
	private final AuthService authService;
	private final ContaTransacaoRepository contaTransacaoRepository;
	private final ContaRepository contaRepository;
	private final UsuarioRepository usuarioRepository;
	private final ArquivoRepository arquivoRepository;
	private final EvidenciaRepository evidenciaRepository;
	private final ProdutoRepository produtoRepository;

	/**
	 * Constructor injection; every collaborator is final and assigned once here.
	 */
	@Autowired
	public VoucherService(
		VoucherRepository repository,
		ClienteRepository clienteRepository,
		ClienteGrupoRepository clienteGrupoRepository,
		OrcamentoRepository orcamentoRepository,
		PreNotaRepository preNotaRepository,
		RegionalRepository regionalRepository,
		RepresentanteRepository representanteRepository,
		SolicitacaoService solicitacaoService,
		AuthService authService,
		ContaTransacaoRepository contaTransacaoRepository,
		ContaRepository contaRepository,
		UsuarioRepository usuarioRepository,
		ArquivoRepository arquivoRepository,
		EvidenciaRepository evidenciaRepository,
		ProdutoRepository produtoRepository
	) {
		this.repository = repository;
		this.clienteRepository = clienteRepository;
		this.clienteGrupoRepository = clienteGrupoRepository;
		this.orcamentoRepository = orcamentoRepository;
		this.preNotaRepository = preNotaRepository;
		this.regionalRepository = regionalRepository;
		this.representanteRepository = representanteRepository;
		this.solicitacaoService = solicitacaoService;
		this.authService = authService;
		this.contaTransacaoRepository = contaTransacaoRepository;
		this.contaRepository = contaRepository;
		this.usuarioRepository = usuarioRepository;
		this.arquivoRepository = arquivoRepository;
		this.evidenciaRepository = evidenciaRepository;
		this.produtoRepository = produtoRepository;
	}

	/**
	 * Runs in one transaction, so the account entry, the new account balance and the voucher's
	 * soft delete commit together or roll back together if any later step throws.
	 */
	@Transactional
	public void deletar(final int id, final String idKeycloak) {
		// Users in the SAC group may not delete vouchers at all.
		if(authService.hasGroup(idKeycloak, "SAC")) {
			throw new UsuarioSemPermissaoException();
		}

		VoucherFilter filter = new VoucherFilter(id);
		// An id with no voucher returns silently instead of throwing, so repeating a delete
		// request does nothing.
		if(repository.notExists(filter)) return;

		// The same filter is narrowed step by step: first to VENDA or LOGISTICA types, then to
		// deletable statuses. A voucher that exists but fails a step yields VoucherTipoException
		// or VoucherStatusException, telling the caller which rule blocked it.
		filter.addTipos(VoucherType.VENDA, VoucherType.LOGISTICA);
		if(repository.notExists(filter))
			throw new VoucherTipoException();

		filter.setStatus(VoucherStatusType.getStatusDelecao());
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		// The status criterion is removed before loading, so the load matches by id and type only.
		filter.limparStatus();
		Voucher voucher = repository.findOneOrElseThrow(filter);
		// Only vouchers marked as having generated a transaction need their amount put back;
		// others are just flagged deleted.
		if(voucher.isGerouTransacao()) {
			// Devolve o valor do voucher à conta de verba trade da regional
			Regional regional = voucher.getRegional();
			if(regional == null) throw new RegionalNotFoundException();

			// The account is looked up by the voucher's regional and restricted to VERBA_TRADE; a
			// regional without such an account aborts the delete with ContaNotFoundException.
			ContaFilter contaFilter = new ContaFilter(new RegionalFilter(regional.getId()));
			contaFilter.addTipos(ContaType.VERBA_TRADE);
			if(contaRepository.notExists(contaFilter))
				throw new ContaNotFoundException();

			Conta conta = contaRepository.findOneOrElseThrow(contaFilter);
			ContaTransacao transacao = new ContaTransacao(conta, voucher, ContaTransacaoType.ENTRADA);
			// The sequence number is assigned from nextSeq before the transaction is stored.
			transacao.setSequencial(contaTransacaoRepository.nextSeq());
			contaTransacaoRepository.cadastrarTransacao(transacao);

			// The account balance is recomputed from the stored transactions after the new ENTRADA
			// row is written, rather than adjusted in memory, so it reflects every recorded
			// movement.
			BigDecimal saldo = contaTransacaoRepository.saldoConta(conta.getId());
			conta.setSaldo(saldo);
			contaRepository.saveAndFlush(conta);

			// The status is set to ESTORNADO only when money was moved back; in both branches the
			// row is kept and only flagged deleted.
			voucher.setStatus(VoucherStatusType.ESTORNADO);
		}
		voucher.setDeletado(true);
		repository.update(voucher);
	}

	/**
	 * Requires both a cliente and an orcamento criterion. If either is null or has all fields
	 * null, it returns an empty page for the requested pageable without querying.
	 */
	public PagedModel<VoucherListDto> selectList(VoucherFilter filter, Pageable pageable) {
		if(filter.getCliente() == null || filter.getCliente().isAllFieldsNull() ||
				filter.getOrcamento() == null || filter.getOrcamento().isAllFieldsNull()
				)
			return new PagedModel<>(Page.empty(pageable));

		// The representante id must be read from the orcamento criterion before limparOrcamento
		// clears it; the listing then filters by representante instead of by orcamento.
		Integer idRepresentante = representanteRepository.loadIdByOrcamento(filter.getOrcamento());
		filter.limparOrcamento();
		filter.carregarRepresentante(idRepresentante);
		return new PagedModel<>(repository.pageList(filter, pageable));
	}

	/**
	 * A null filter is replaced by an empty one, and the LOGISTICA type is always added, so this
	 * listing only returns logistics vouchers.
	 */
	public PagedModel<VoucherLosgisticaListDto> pageLogistica(VoucherFilter filter, Pageable pageable) {
		if(filter == null)
			filter = new VoucherFilter();

		filter.addTipos(VoucherType.LOGISTICA);
		return new PagedModel<>(repository.pageLogisticaList(filter, pageable));
	}

	/**
	 * Scopes the list by the requesting user held in the representante criterion; without that
	 * criterion an empty page is returned.
	 */
	public PagedModel<VoucherListDto> pageList(VoucherFilter filter, Pageable pageable) {
		if(filter == null
				|| filter.getRepresentante() == null
				|| filter.getRepresentante().isAllFieldsNull()
		) return new PagedModel<>(Page.empty(pageable));

		// Administrador, SAC and Diretoria drop the user restriction and see all vouchers matching
		// the other criteria.
		if(authService.hasAnyGroups(
				filter.getRepresentante().getIdUsuario(),
				"Administrador", "SAC", "Diretoria"))
			filter.getRepresentante().limparIdUsuario();

		else if(representanteRepository.isGerente(filter.getRepresentante())) {
			// A manager is widened from their own vouchers to the regionals they manage: the
			// regional ids are added to the filter and the user id restriction is cleared. Any
			// other user keeps the user id criterion and sees only their own vouchers.
			List<Integer> regionalIds = regionalRepository.loadIdsListByGerente(filter.getRepresentante());
			filter.carregarRegional();
			filter.getRegional().addIds(regionalIds);
			filter.getRepresentante().limparIdUsuario();
		}
		return new PagedModel<>(repository.pageList(filter, pageable));
	}

	/**
	 * Same scoping as pageList, but only Administrador and Diretoria get the unrestricted view;
	 * SAC users fall through to the manager check or the own-vouchers filter.
	 */
	public PagedModel<VoucherGerencialListDto> pageGerencial(VoucherFilter filter, Pageable pageable) {
		if(filter == null
				|| filter.getRepresentante() == null
				|| filter.getRepresentante().isAllFieldsNull()
		) return new PagedModel<>(Page.empty(pageable));

		if(authService.hasAnyGroups(
				filter.getRepresentante().getIdUsuario(),
				"Administrador", "Diretoria")) {

			filter.getRepresentante().limparIdUsuario();
			return new PagedModel<>(repository.pageGerencial(filter, pageable));
		}

		if(representanteRepository.isGerente(filter.getRepresentante())) {
			List<Integer> regionalIds = regionalRepository.loadIdsListByGerente(filter.getRepresentante());
			filter.carregarRegional();
			filter.getRegional().addIds(regionalIds);
			filter.getRepresentante().limparIdUsuario();
		}
		return new PagedModel<>(repository.pageGerencial(filter, pageable));
	}

	/**
	 * Lists vouchers that can act as division parents, with access scoped by the representante
	 * criterion.
	 */
	public PagedModel<VoucherDivisaoPaiListDto> pageDivisaoPaiList(VoucherFilter filter, Pageable pageable) {
		if(filter == null
				|| filter.getRepresentante() == null
				|| filter.getRepresentante().isAllFieldsNull()
		) return new PagedModel<>(Page.empty(pageable));

		// Types and statuses are forced before the role branch, so every caller, admins included,
		// sees only division-eligible types in parent statuses.
		filter.setTipos(VoucherType.getTypeDivisao());
		filter.setStatus(VoucherStatusType.getStatusDivisaoPai());
		// Here Administrador and SAC are unrestricted, while Diretoria is scoped like any other
		// user.
		if(authService.hasAnyGroups(
				filter.getRepresentante().getIdUsuario(),
				"Administrador", "SAC")) {

			filter.getRepresentante().limparIdUsuario();
			return new PagedModel<>(repository.pageDivisaoPaiList(filter, pageable));
		}

		if(representanteRepository.isGerente(filter.getRepresentante())) {
			List<Integer> regionalIds = regionalRepository.loadIdsListByGerente(filter.getRepresentante());
			filter.carregarRegional();
			filter.getRegional().addIds(regionalIds);
			filter.getRepresentante().limparIdUsuario();
		}

		return new PagedModel<>(repository.pageDivisaoPaiList(filter, pageable));
	}

	/**
	 * Children are listed only for a given parent; no parent criterion means an empty page, not
	 * every child voucher.
	 */
	public PagedModel<VoucherDivisaoFilhoListDto> pageDivisaoFilhoList(VoucherFilter filter, Pageable pageable) {
		if(filter == null
				|| filter.getVoucherPai() == null
				|| filter.getVoucherPai().isAllFieldsNull()
		) return new PagedModel<>(Page.empty(pageable));

		return new PagedModel<>(repository.pageDivisaoFilhoList(filter, pageable));
	}

	/**
	 * Passes the filter straight to the repository with no null check or role scoping.
	 */
	public PagedModel<VoucherOrcamentoListDto> pageOrcamentoList(VoucherFilter filter, Pageable pageable) {
		return new PagedModel<>(repository.pageOrcamentoList(filter, pageable));
	}

	/**
	 * The client user id is required; an Administrador has it cleared and so sees the vouchers of
	 * all clients. The status list is forced for every caller.
	 */
	public PagedModel<VoucherClienteListDto> pageClienteList(VoucherFilter filter, Pageable pageable) {
		if(filter == null
				|| filter.getCliente() == null
				|| filter.getCliente().getUsuario() == null
				|| filter.getCliente().getUsuario().getId() == null)
			return new PagedModel<>(Page.empty(pageable));

		if(authService.hasGroup(filter.getCliente().getUsuario().getId(), "Administrador"))
			filter.getCliente().getUsuario().limparId();

		filter.setStatus(VoucherStatusType.getStatusListCliente());
		return new PagedModel<>(repository.pageClienteList(filter, pageable));
	}

	/**
	 * A null filter gives an empty page; otherwise the filter is used as given.
	 */
	public PagedModel<VoucherMigracaoRepresentanteListDto> listarMigracaoRepresentante(VoucherFilter filter, Pageable pageable) {
		return filter == null ? new PagedModel<>(Page.empty(pageable)): new PagedModel<>(repository.listarMigracaoRepresentante(filter, pageable));
	}
	
	/**
	 * Convenience overload that wraps the id in a filter and delegates to the filter-based lite.
	 */
	public VoucherLiteDto lite(final int id) {
		return lite(new VoucherFilter(id));
	}

	public VoucherLiteDto lite(VoucherFilter filter) {
		return repository.lite(filter);
	}

	/**
	 * The new value must be greater than zero and the voucher must be in an edition status; update
	 * receives the filter used for the checks.
	 */
	public void alterarValor(final int id, final BigDecimal valor) {
		if(CalculadoraBD.isMenorOuIgualZero(valor))
			throw new NonPositiveValueException();

		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		filter.setStatus(VoucherStatusType.getStatusEdicao());
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setValor(valor);
		repository.update(filter, voucher);
	}

	/**
	 * A single existence check covers both ids, so the caller cannot tell from the exception which
	 * of the two was missing.
	 */
	public void alterarRepresentante(final int id, final int idRepresentante) {
		VoucherFilter filter = new VoucherFilter(id);
		RepresentanteFilter representanteFilter = new RepresentanteFilter(idRepresentante);

		if(repository.notExists(filter) || representanteRepository.notExists(representanteFilter))
			throw new ModelNotFoundException("Voucher ou Representante", Genero.M);

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setRepresentante(representanteRepository.findOneOrElseThrow(representanteFilter));
		repository.saveAndFlush(voucher);
	}
  
	/**
	 * Enum valueOf throws IllegalArgumentException for a name that is not a MotivoType constant
	 * and NullPointerException for null. The null guard in the other overload therefore only
	 * applies to direct callers.
	 */
	public void alterarMotivo(final int id, final String motivo) {
		alterarMotivo(id, MotivoType.valueOf(motivo));
	}

	public void alterarMotivo(final int id, final MotivoType motivo){
		if(motivo == null) throw new IllegalArgumentException("Sem motivo para executar a operação");

		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		// Like alterarValor, the motive can only change while the voucher is in an edition status.
		filter.setStatus(VoucherStatusType.getStatusEdicao());
		if(repository.notExists(filter)){
			throw new VoucherStatusException();
		}

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setMotivo(motivo);
		repository.update(filter, voucher);
	}

	/**
	 * Opens a voucher for division. It must have a division type and be APROVADO; it moves to
	 * EM_DIVISAO and atribuirSaldoDivisao sets the balance that children will draw from.
	 */
	public void enableDivisao(final int id) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		filter.setTipos(VoucherType.getTypeDivisao());
		if(repository.notExists(filter))
			throw new VoucherTipoException();

		filter.addStatus(VoucherStatusType.APROVADO);
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setStatus(VoucherStatusType.EM_DIVISAO);
		voucher.atribuirSaldoDivisao();
		repository.update(filter, voucher);
	}

	/**
	 * Reverses enableDivisao: EM_DIVISAO goes back to APROVADO and the division balance is zeroed.
	 */
	public void disableDivisao(final int id) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		filter.setTipos(VoucherType.getTypeDivisao());
		if(repository.notExists(filter))
			throw new VoucherTipoException();

		filter.addStatus(VoucherStatusType.EM_DIVISAO);
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		// Children are found by a filter whose voucherPai criterion holds the parent id. If any
		// exists, the parent cannot be closed, because their amounts would lose their source.
		VoucherFilter filterFilho = new VoucherFilter();
		filterFilho.setVoucherPai(new VoucherFilter(id));
		if(repository.exists(filterFilho))
			throw new VoucherHaveFilhoException();

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setStatus(VoucherStatusType.APROVADO);
		voucher.zerarSaldoDivisao();
		repository.update(filter, voucher);
	}

	/**
	 * Creates one child under a parent that is EM_DIVISAO with a division balance greater than
	 * zero. The child insert and the parent's balance change share one transaction.
	 */
	@Transactional
	public Voucher addVoucherDivisao(final int id) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		filter.addStatus(VoucherStatusType.EM_DIVISAO);
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		filter.setSaldoDivisaoGT(BigDecimal.ZERO);
		if(repository.notExists(filter))
			throw new VoucherSaldoDivisaoInsuficienteException();

		Voucher voucherPai = repository.findOneOrElseThrow(filter);
		// Cliente, regional, representante, pre-nota and user are loaded through the parent's
		// filter and handed to the child's constructor.
		Cliente cliente = clienteRepository.loadByVoucher(filter);
		Regional regional = regionalRepository.loadByVoucher(filter);
		Representante representante = representanteRepository.loadByVoucher(filter);
		PreNota preNota = preNotaRepository.loadByVoucher(filter);
		Usuario usuario = usuarioRepository.loadByVoucher(filter);

		// O voucher filho herda os dados do pai
		Voucher voucher = new Voucher(cliente, regional, representante, preNota, usuario, voucherPai);
		// A unique code is generated before the first save, and mergePai runs before the status
		// and origin are set, so those two values are the child's own.
		repository.gerarCodigoUnico(voucher);
		voucher.mergePai();
		// New children start in AJUSTE_DIVISAO, the only status that removeVoucherDivisao and
		// ajustarValorDivisao accept.
		voucher.setStatus(VoucherStatusType.AJUSTE_DIVISAO);
		voucher.setOrigem(VoucherOrigemType.VOUCHER);
		Voucher entity = repository.saveAndFlush(voucher);

		// The parent's division balance is zeroed after the child is stored. A further
		// addVoucherDivisao fails the greater-than-zero check until that balance changes again.
		voucherPai.zerarSaldoDivisao();
		repository.saveAndFlush(voucherPai);
		return entity;
	}

	/**
	 * Removes a child still in AJUSTE_DIVISAO. The parent is recalculated first, then the child is
	 * flagged deleted, all in one transaction.
	 */
	@Transactional
	public void removeVoucherDivisao(final int id) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		filter.addStatus(VoucherStatusType.AJUSTE_DIVISAO);
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		Voucher voucherPai = repository.filtrarPai(filter);
		// The used amount is computed from the child's id and the parent's id while the child is
		// still undeleted, and the parent's division balance is adjusted with it.
		BigDecimal saldoUtilizadoDivisao = repository.saldoUtilizadoDivisao(id, voucherPai.getId());
		voucherPai.ajustarSaldoDivisao(saldoUtilizadoDivisao);
		repository.saveAndFlush(voucherPai);

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setDeletado(true);
		repository.saveAndFlush(voucher);
	}

	/**
	 * Sets a child's value and updates the parent's division balance in one transaction. The value
	 * must be positive and the child must be in AJUSTE_DIVISAO.
	 */
	@Transactional
	public void ajustarValorDivisao(final int id, final BigDecimal valor) {
		if(CalculadoraBD.isMenorOuIgualZero(valor))
			throw new NonPositiveValueException();

		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		filter.addStatus(VoucherStatusType.AJUSTE_DIVISAO);
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		Voucher voucherPai = repository.filtrarPai(filter);
		BigDecimal saldoUtilizadoDivisao = repository.saldoUtilizadoDivisao(id, voucherPai.getId());
		// The new child value is combined with what saldoUtilizadoDivisao reports for this child
		// and parent. For example, a new value of 300 with 500 reported gives 800. That 800 is
		// checked against the parent's valor and, if accepted, passed to ajustarSaldoDivisao.
		BigDecimal valorComSaldo = CalculadoraBD.somarBruto(valor, saldoUtilizadoDivisao);
		if(CalculadoraBD.isBaseMenorValor(voucherPai.getValor(), valorComSaldo))
			throw new VoucherPaiNotHaveSaldoDivisaoException();

		voucherPai.ajustarSaldoDivisao(valorComSaldo);
		repository.saveAndFlush(voucherPai);

		// The child is written after the parent, so a failed balance check leaves both untouched.
		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setValor(valor);
		repository.saveAndFlush(voucher);
	}

	/**
	 * Closes a division. The parent must be EM_DIVISAO with a division balance of exactly zero and
	 * at least one child; every child becomes APROVADO and the parent becomes DIVIDIDO.
	 */
	@Transactional
	public void finalizarDivisao(final int id) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		filter.addStatus(VoucherStatusType.EM_DIVISAO);
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		// setSaldoDivisao with zero, unlike setSaldoDivisaoGT in addVoucherDivisao, so a parent
		// with any balance left cannot be finalized.
		filter.setSaldoDivisao(BigDecimal.ZERO);
		if(repository.notExists(filter))
			throw new VoucherSaldoDivisaoInsuficienteException();


		VoucherFilter filterFilho = new VoucherFilter();
		filterFilho.setVoucherPai(new VoucherFilter(id));
		if(repository.notExists(filterFilho))
			throw new VoucherNotHaveFilhoException();

		// Each child is loaded and saved on its own; because the method is transactional, a
		// failure on any child rolls back the children already approved and leaves the parent
		// unchanged.
		Set<Integer> filhoIds = repository.findAllIdsSet(filterFilho);
		for(Integer filhoId : filhoIds) {
			Voucher filho = repository.findOneOrElseThrow(new VoucherFilter(filhoId));
			filho.setStatus(VoucherStatusType.APROVADO);
			repository.saveAndFlush(filho);
		}

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setStatus(VoucherStatusType.DIVIDIDO);
		repository.saveAndFlush(voucher);
	}

	/**
	 * Blank or null text is stored as null, so whitespace-only observations are not kept. No
	 * status check applies.
	 */
	public void alterarObservacao(final int id, final String obs) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setObservacao(obs == null || obs.isBlank() ? null : obs);
		repository.saveAndFlush(voucher);
	}

	/**
	 * The product is checked before the voucher, so a missing product yields
	 * ProdutoNotFoundException even when the voucher id is also unknown.
	 */
	public void alterarProduto(final int id, final int produtoId) {
		ProdutoFilter produtoFilter = new ProdutoFilter(produtoId);
		if(produtoRepository.notExists(produtoFilter))
			throw new ProdutoNotFoundException();

		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);
		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setProduto(produto);
		repository.saveAndFlush(voucher);
	}

	public void limparProduto(final int id) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		Voucher voucher = repository.findOneOrElseThrow(filter);
		// Saves only when a product is set, so clearing an empty product writes nothing.
		if(voucher.haveProduto()) {
			voucher.setProduto(null);
			repository.saveAndFlush(voucher);
		}
	}

	/**
	 * Submits a sale voucher for approval. It must be in an edition status and have a motive; the
	 * status becomes ANALISE and an approval request of type VOUCHER is generated afterwards.
	 */
	public void enviarVendaParaAnalise(final int id) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		filter.setStatus(VoucherStatusType.getStatusEdicao());
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		Voucher voucher = repository.findOneOrElseThrow(filter);
		if(voucher.isMotivoNulo())
			throw new VoucherMotivoException();

		voucher.setStatus(VoucherStatusType.ANALISE);
		repository.update(filter, voucher);
		// The request is generated after the status update, using the voucher id.
		solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.VOUCHER);
	}

	/**
	 * A logistics voucher also needs evidence before analysis: at least one evidencia linked to
	 * the voucher, and at least one whose arquivo is not null.
	 */
	public void enviarLogisticaParaAnalise(final int id) {
		VoucherFilter filter = new VoucherFilter(id);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		filter.setStatus(VoucherStatusType.getStatusEdicao());
		if(repository.notExists(filter))
			throw new VoucherStatusException();

		EvidenciaFilter evidenciaFilter = new EvidenciaFilter(filter);
		if(evidenciaRepository.notExists(evidenciaFilter))
			throw new VoucherNotHaveEvidenciasException();

		// The same evidence filter is narrowed with a non-null file criterion, so "no evidence"
		// and "evidence without file" raise different exceptions.
		evidenciaFilter.carregarArquivo();
		evidenciaFilter.getArquivo().setNull(false);
		if(evidenciaRepository.notExists(evidenciaFilter))
			throw new EvidenciaNotHaveArquivoException();

		Voucher voucher = repository.findOneOrElseThrow(filter);
		voucher.setStatus(VoucherStatusType.ANALISE);
		repository.update(filter, voucher);
		// Approval requests for logistics use the VOUCHER_LOGISTICA type instead of VOUCHER.
		solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.VOUCHER_LOGISTICA);
	}

	/**
	 * Builds a logistics voucher in EDICAO. The representante and regional are both derived from
	 * the client filter, while the user comes from the form.
	 */
	public Voucher criarLogistica(@NotNull VoucherLogisticaFormDto formDto) {
		if(CalculadoraBD.isMenorOuIgualZero(formDto.valor()))
			throw new NonPositiveValueException();

		ClienteFilter clienteFilter = formDto.toClienteFilter();
		if(clienteRepository.notExists(clienteFilter))
			throw new ClienteNotFoundException();

		RepresentanteFilter representanteFilter = new RepresentanteFilter(clienteFilter);
		if(representanteRepository.notExists(representanteFilter))
			throw new RepresentanteNotFoundException();

		RegionalFilter regionalFilter = new RegionalFilter(clienteFilter);
		if(regionalRepository.notExists(regionalFilter))
			throw new RegionalNotFoundException();

		UsuarioFilter usuarioFilter = formDto.toUsuarioFilter();
		if(usuarioRepository.notExists(usuarioFilter))
			throw new UsuarioNotFoundException();

		Cliente cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
		Representante representante = representanteRepository.findOneOrElseThrow(representanteFilter);
		Regional regional = regionalRepository.findOneOrElseThrow(regionalFilter);
		Usuario usuario = usuarioRepository.findOneOrElseThrow(usuarioFilter);

		Voucher voucher = new Voucher(cliente, regional, representante, usuario);
		// A unique code is generated before the first save, as in every voucher creation here.
		repository.gerarCodigoUnico(voucher);
		voucher.setValor(formDto.valor());
		voucher.setTipo(VoucherType.LOGISTICA);
		voucher.setStatus(VoucherStatusType.EDICAO);
		return repository.saveAndFlush(voucher);
	}

	/**
	 * Builds a sale voucher in EDICAO. The value must be positive, the client and regional must
	 * exist, and the representante id from the form must match an existing representante, even
	 * when that id belongs to a manager.
	 */
	public Voucher criarVenda(@NotNull VoucherVendaFormDto formDto) {
		if(CalculadoraBD.isMenorOuIgualZero(formDto.valor()))
			throw new NonPositiveValueException();

		ClienteFilter clienteFilter = formDto.toClienteFilter();
		if(clienteRepository.notExists(clienteFilter))
			throw new ClienteNotFoundException();

		RepresentanteFilter representanteFilter = formDto.toRepresentanteFilter();
		if(representanteRepository.notExists(representanteFilter))
			throw new RepresentanteNotFoundException();

		RegionalFilter regionalFilter = new RegionalFilter(clienteFilter);
		if(regionalRepository.notExists(regionalFilter))
			throw new RegionalNotFoundException();

		Cliente cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
		Regional regional = regionalRepository.findOneOrElseThrow(regionalFilter);
		// Gerente cria o voucher em nome do representante do cliente
		Representante representante = representanteRepository.isGerente(formDto.idRepresentante()) ?
				representanteRepository.loadByCliente(clienteFilter): representanteRepository.findOneOrElseThrow(representanteFilter);

		Voucher voucher = new Voucher(cliente, regional, representante);
		// Voucher code is generated before the amount and type are set, then the whole voucher is
		// saved in one flush.
		repository.gerarCodigoUnico(voucher);
		voucher.setValor(formDto.valor());
		voucher.setTipo(VoucherType.VENDA);
		voucher.setStatus(VoucherStatusType.EDICAO);
		return repository.saveAndFlush(voucher);
	}

	/**
	 * Moves every voucher the filter matches for the origin representante to the destination.
	 * Equal ids are rejected, at least one voucher must exist, and the destination must exist.
	 */
	public void migrarRepresentante(int idRepOrigem, int idRepDest) {
		if(idRepOrigem == idRepDest)
			throw new IllegalArgumentException("A migração de representantes é apenas para representantes de origem e destino diferentes!");

		VoucherFilter filter = new VoucherFilter();
		filter.carregarRepresentante(idRepOrigem);
		if(repository.notExists(filter))
			throw new VoucherNotFoundException();

		RepresentanteFilter repDestFilter = new RepresentanteFilter(idRepDest);
		if(representanteRepository.notExists(repDestFilter))
			throw new RepresentanteNotFoundException();

		Representante representante = representanteRepository.findOneOrElseThrow(repDestFilter);
		Set<Voucher> vouchers = repository.findAllSet(filter);
		// The destination entity is loaded once and shared by all vouchers, which are then saved
		// in a single batch.
		vouchers.forEach(voucher -> voucher.setRepresentante(representante));
		repository.saveAllAndFlush(vouchers);
	}
}
