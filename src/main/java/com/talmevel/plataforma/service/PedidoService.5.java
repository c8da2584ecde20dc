package com.talmevel.plataforma.service;
import com.talmevel.plataforma.dto.model.PedidoItemModelDto;
import com.talmevel.plataforma.dto.model.PedidoModelDTO;
import com.talmevel.plataforma.dto.sum.PedidoItemHeadSumDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.ProcessoAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.ProdutoInsercaoInvalidaException;
import com.talmevel.plataforma.exception.pedido.PedidoBonificacaoSemMotivoException;
import com.talmevel.plataforma.exception.pedido.PedidoItemSemSaldoEstoqueException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class PedidoService {

	private final PedidoRepository pedidoRepository;
	private final PedidoItemRepository itemRepository;
	private final RegionalRepository regionalRepository;
	private final ClienteRepository clienteRepository;
	private final ReservaRepository reservaRepository;
	private final AuthService authService;

	public PedidoItem criarItemComReserva(final int idReserva, final int idPedido) {
		var reserva = reservaRepository.findOneFetchAll(new ReservaFilter(idReserva));
		var pedido = pedidoRepository.findById(idPedido).orElseThrow();

		var produto = reserva.getProduto();
		if (produto == null) {
			return null;
		}

		if (produto.isTipoOne()) {
			if (isNotHabilitadoProdutoOne(pedido.getId())) {
				throw new ProdutoInsercaoInvalidaException("ONE");
			}
		} else if (produto.isTipoPro()) {
			if (isNotHabilitadoProdutoPro(pedido.getId())) {
				throw new ProdutoInsercaoInvalidaException("PRO");
			}
		} else if (isNotHabilitadoProdutoPadrao(pedido.getId())) {
			throw new ProdutoInsercaoInvalidaException();
		}

		PedidoItem item = new PedidoItem(reserva);
		item.setPedido(pedido);

		item.ajustarOperacaoWeb();

		this.calcularAcrescimoOuDesconto(item);

		var filtro = new PedidoItemFilter(item);
		// When an item for this pedido and product already exists, the existing row's reservation
		// is cleared and the new one attached instead of duplicating the item.
		if (itemRepository.exists(filtro)) {
			limparReservaItem(itemRepository.findOneId(filtro));
			item.setReserva(reserva);
		} else {

			// Freight discount is copied from the client only for new items; existing items keep
			// the discount they already had.
			var cliente = pedido.getCliente();
			if (cliente != null) {
				var dscFretePorcento = clienteRepository.descontoFrete(cliente.getId());
				item.setDescontoFretePorcento(dscFretePorcento);
			}
		}

		// The item is flushed before the reservation is marked used, so a failing item save leaves
		// the reservation unused.
		item = itemRepository.saveAndFlush(item);
		reserva.marcarUsada();
		reservaRepository.saveAndFlush(reserva);

		// A pedido without an id has no stored totals to sum, so recalculation is skipped.
		if (pedido.getId() != null) {
			this.recalcularTotais(pedido.getId());
		}

		return item;
	}

	public PedidoItem criarItemComRecalculoHead(final PedidoItemModelDto dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		return criarItemComRecalculoHead(dto.toEntity());
	}

	/**
	 * The checks run in this order: related entities are loaded before promotional, head and bonus
	 * checks read them, and the regional may be changed before the item is saved.
	 */
	public PedidoItem criarItemComRecalculoHead(PedidoItem item) {
		verificarVoucherTravaPorItem(item);
		carregarVinculosItem(item);
		verificarPromocionalCriacao(item);
		validarItemInHead(item);
		verificarBonificacaoMotivo(item);
		verificarRegionalHead(item);

		calcularAcrescimoOuDesconto(item);

		PedidoItem entity = salvarOuAtualizarItem(item);

		// Saving one item can shift the ordering of its siblings, so all of them are saved back
		// before the head totals are recalculated.
		var itens = ajustarOrdenacoes(entity.getPedido().getId());

		itemRepository.saveAllAndFlush(itens);
		recalcularTotais(entity.getPedido().getId());

		return entity;
	}

	private void verificarPromocionalCriacao(PedidoItem item) {
		if (item == null || item.getProduto() == null) {
			return;
		}
		item.setPromocional(item.getProduto().isPromocional());
	}

	private void verificarBonificacaoMotivo(PedidoItem item) {
		var pedido = item.getPedido();
		if (pedido == null) {
			return;
		}

		// A bonus order cannot receive items until the order has a reason set.
		if (PedidoModeloType.BONIFICACAO.equals(pedido.getModelo())) {
			if (pedido.getMotivo() == null) {
				throw new PedidoBonificacaoSemMotivoException();
			}
		}

	}

	private void verificarRegionalHead(PedidoItem item) {

		Produto produto = item.getProduto();
		Pedido pedido = item.getPedido();

		if (produto == null || pedido == null) {
			return;
		}

		// Deleted items are dropped first so the emptiness check below looks only at live items.
		pedido.limparItensDeletados();

		Regional regionalPed = pedido.getRegional();

		if (produto.isTipoPro()) {
			// FORCA A REGIONAL PRO QUANDO O PEDIDO NAO POSSUI ITENS OU A REGIONAL ATUAL NAO E PRO
			if (EmptyUtil.isEmpty(pedido.getItens())) {
				// A PRO product forces the PRO regional when the order is still empty, so the head
				// regional follows the first item added.
				pedido.setRegional(regionalRepository.findBySigla("PRO"));
				atualizarHead(pedido);
			} else if (regionalPed != null && StringUtils.isNotBlank(regionalPed.getSigla())
					&& !"PRO".equalsIgnoreCase(regionalPed.getSigla())) {
				pedido.setRegional(regionalRepository.findBySigla("PRO"));
				atualizarHead(pedido);
			}
		} else {
			Cliente cliente = pedido.getCliente();
			if (cliente == null || regionalPed == null) {
				return;
			}

			Regional regionalCli = cliente.getRegional();
			if (regionalCli == null) {
				return;
			}

			Representante representante = pedido.getRepresentante();
			if (representante == null) {
				return;
			}

			var regionalRep = representante.getRegionalRepresentante();
			if (regionalRep == null) {
				return;
			}

			// A non-PRO item moves a PRO order back to the client's regional, but only when the
			// representative's regional forbids mixing PRO and standard products and corporate
			// sale is not optional.
			if (representante.isNotVendaCorporativaOpcional() && regionalRep.canNotMisturarProdutosProEPadrao()
					&& regionalPed.isEqualSigla("PRO")) {
				pedido.setRegional(regionalCli);
				atualizarHead(pedido);
			}
		}

	}

	public void validarQuantidadeVendidaComSaldoEstoque(final int idItem) {
		if (isNotQuantidadeVendidaItemTemSaldoNoEstoque(idItem)) {
			throw new PedidoItemSemSaldoEstoqueException("O item está sem saldo no estoque!");
		}
	}

	public Pedido calcularImposto(final int id) {
		var pedido = carregarItens(id);

		var imposto = new Imposto();

		for (PedidoItem item : pedido.getItens()) {
			if (item.getImposto() != null) {
				imposto.somar(item.getImposto());
			}
		}
		pedido.setImposto(imposto);
		pedido.fazerCalculoMargem();
		return pedido;
	}

	public Pedido carregarItens(final Pedido pedido) {
		if (pedido == null || pedido.getId() == null) {
			return null;
		}
		return carregarItens(pedido.getId());
	}

	public Pedido carregarItens(final int id) {
		var filtro = new PedidoFilter(id);
		filtro.carregarItem();
		return pedidoRepository.findOneOrElseThrow(filtro);
	}

	public boolean isVendaCorporativaDesabilitada(final int idHead) {
		return itemRepository.isRegisteredHead(idHead);
	}

	/**
	 * Gives roughly ten seconds per item, with a floor of one item; 12 items give 120 seconds and
	 * an empty order gives 10.
	 */
	public long estimarRecalculoTotalSegundos(final int id) {
		var filtroItem = new PedidoItemFilter();
		filtroItem.carregarPedido(id);

		var qntItens = itemRepository.count(filtroItem);

		if (qntItens <= 0) {
			qntItens = 1;
		}

		return qntItens * 10;
	}

	/**
	 * Unlike recalcularTotais, this rebuilds totals item by item in memory, saves each item, and
	 * sums the taxes already held on the items.
	 */
	public Pedido recalcularTotaisComImpostoPronto(final int id) {
		somarCubagem(id);

		var pedido = pedidoRepository.filtrarUnicoFetchAll(id);

		pedido.limparItensDeletados();

		Imposto imposto = new Imposto();
		BigDecimal valorTotal = BigDecimal.ZERO;
		BigDecimal comissaoTotal = BigDecimal.ZERO;

		for (PedidoItem item : pedido.getItens()) {

			item.calcularValorTotal();

			Imposto impostoItem = item.getImposto();

			item.setImposto(impostoItem);

			imposto.somar(impostoItem);

			item.calcularValoresTotais();

			item.calcularComissaoValor();

			item = atualizarItemSemValidacaoEstoque(item);

			valorTotal = CalculadoraBD.somar(valorTotal, item.getValorTotal());
			comissaoTotal = CalculadoraBD.somar(comissaoTotal, item.getComissao());
		}
		pedido.setImposto(imposto);

		// Freight is reset to zero here, so the invoice total is the item total plus taxes; 1000
		// in items and 180 in taxes give 1180.
		pedido.setValorFrete(BigDecimal.ZERO);
		pedido.setValorTotal(valorTotal);
		pedido.setValorTotalFatura(CalculadoraBD.somar(valorTotal, imposto.getValorTotalImposto()));

		pedido.setComissaoRepresentante(comissaoTotal);
		pedido.fazerCalculoMargem();

		return atualizarHead(id, pedido);
	}

	public Pedido recalcularTotais(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		this.recalcularTotais(dto.id());
		return pedidoRepository.filtrarUnicoFetchAll(dto.id());
	}

	public Pedido loadFetchAll(final int id) {
		return pedidoRepository.filtrarUnicoFetchAll(id);
	}

	public void recalcularTotaisPeloItem(final int itemId) {
		var idPedido = pedidoRepository.findOneId(new PedidoFilter(new PedidoItemFilter(itemId)));
		this.recalcularTotais(idPedido);
	}

	public void recalcularTotais(final int idPedido) {
		this.recalcularTotais(new PedidoFilter(idPedido));
	}

	/**
	 * Totals come from a database aggregate over the items; with no items an empty sum is merged
	 * so the head totals are reset instead of kept.
	 */
	private void recalcularTotais(final PedidoFilter filter) {

		if (filter == null || pedidoRepository.notExists(filter)) {
			throw new PedidoNotFoundException();
		}

		var pedido = pedidoRepository.findOneOrElseThrow(filter);
		var itemFilter = new PedidoItemFilter(filter);

		if (itemRepository.notExists(itemFilter)) {
			var sum = new PedidoItemHeadSumDto();
			pedido.mergeSum(sum);
		} else {
			var sum = itemRepository.headSum(itemFilter);
			pedido.mergeSum(sum);
		}

		pedido.fazerCalculoMargem();

		pedidoRepository.saveAndFlush(pedido);
	}

	public Pedido salvarOuAtualizar(Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		PedidoFilter filtro = new PedidoFilter(pedido);

		// An existing pedido is updated in place through atualizarHead, which keeps its stored id,
		// orcamento and regional.
		return pedidoRepository.exists(filtro) ? atualizarHead(filtro, pedido) : salvar(pedido);
	}

	public PedidoItem salvarItemComVinculos(PedidoItem item) {
		if (item == null) {
			LogUtil.reportNull();
			return null;
		}
		carregarVinculosItem(item);

		return itemRepository.save(item);
	}

	public PedidoItem salvarOuAtualizarItem(final PedidoItemModelDto dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		return salvarOuAtualizarItem(dto.toEntity());
	}

	public PedidoItem salvarOuAtualizarItem(PedidoItem item, String... ignoreProp) {
		if (item == null) {
			LogUtil.reportNull();
			return null;
		}

		// Any change marks the item as not yet synchronized, so it is sent again on the next sync.
		item.setSyncTotvs(false);

		carregarVinculosItem(item);

		calcularAcrescimoOuDesconto(item);

		var filtro = new PedidoItemFilter(item);
		if (itemRepository.exists(filtro)) {
			item = atualizarItemSemValidacaoEstoque(filtro, item, ignoreProp);
		} else {
			if (item.getPedido() != null && item.getPedido().getCliente() != null) {
				var cliente = item.getPedido().getCliente();
				var dscFretePorcento = clienteRepository.descontoFrete(cliente.getId());
				item.setDescontoFretePorcento(dscFretePorcento);
			}
			item = itemRepository.save(item);
		}

		// Assumes the item has a pedido; an item without one fails here after it has been saved.
		recalcularTotais(item.getPedido().getId());

		return item;
	}

	public Pedido salvarAmostra(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		return salvarAmostra(dto.toEntity());
	}

	public Pedido salvarAmostra(Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		var cliente = clienteRepository.load(pedido.getCliente());
		var regionalFilter = new RegionalFilter(cliente.toFilter());
		regionalRepository.validateExists(regionalFilter);
		var regional = regionalRepository.findOneOrElseThrow(regionalFilter);

		// Throws when the pedido has no representative, so a sample order without one is rejected
		// before anything is saved.
		pedido.getRepresentante().getIdUsuario();

		pedido.setCliente(cliente);
		pedido.setRegional(regional);
		pedido.transformarAmostra();

		pedido.fazerCalculoMargem();

		validarOrigemAmostra(pedido);
		validarRepresentante(pedido);

		return salvar(pedido);
	}

	public void validarOrigemAmostra(Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return;
		}

		// Approval routing applies only to clients in the B2C regional; others keep their current
		// approval process.
		RegionalFilter regionalFilter = new RegionalFilter(new ClienteFilter(pedido.toFilter()));
		regionalFilter.addInSiglas("B2C");
		if (regionalRepository.notExists(regionalFilter)) {
			return;
		}

		// Without a representative the group lookup uses user id 0.
		var idUsuario = pedido.getRepresentante() == null ? 0 : pedido.getRepresentante().getIdUsuario();
		// A user in both groups is routed to the marketplace approval, since that group is checked
		// first.
		if (authService.hasAnyGroups(idUsuario, "GarantiaMarketPlace", "GarantiaDistribuidora")) {
			var userGroups = authService.getUserGroups(idUsuario);
			if (userGroups.stream().anyMatch(group -> group.equalsIgnoreCase("GarantiaMarketPlace"))) {
				pedido.setProcessoAprovacao(ProcessoAprovacaoType.GARANTIA_MARKET_PLACE);
			} else {
				pedido.setProcessoAprovacao(ProcessoAprovacaoType.GARANTIA_DISTRIBUIDORA);
			}
		}
	}

	public Pedido salvar(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		return salvar(dto.toEntity());
	}

	public Pedido salvar(Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		pedido.setSyncTotvs(false);
		carregarVinculosHead(pedido);

		return pedidoRepository.saveAndFlush(pedido);
	}

	public Pedido salvarOuAtualizarProtheus(Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		pedido.sincronizarProtheus();
		PedidoFilter filtro = pedido.toFilter();

		if (pedidoRepository.exists(filtro)) {

			// Adiciona os itens do orçamento
			filtro.carregarOrcamento();
			filtro
					.getOrcamento()
					.carregarItem();

			Orcamento orcamento = pedidoRepository
					.findOneOrElseThrow(filtro)
					.getOrcamento();

			carregarVinculosHead(pedido);
			pedido.limparItensDeletados();

			// Existing pedidos have the stored budget's items added to the incoming items before
			// the Protheus update.
			pedido.setItens(adicionarOrcamentoItens(pedido.getItens(), orcamento.getId()));
			return atualizarProtheus(filtro, pedido);
		}

		carregarVinculosHead(pedido);
		return salvarProtheus(pedido);
	}

	public void atualizarCalcular(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return;
		}
		var entity = dto.toEntity();
		// Clearing the recalculated flag makes the next calculation pass treat this order as
		// stale.
		entity.setRecalculado(false); // para forçar o recalculo
		atualizarHead(entity.toFilter(), entity);
	}

	public Pedido atualizar(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarHead(new PedidoFilter(dto.id()), dto.toEntity());
	}

	public Pedido atualizarHead(final Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarHead(new PedidoFilter(pedido.getId()), pedido);
	}

	public Pedido atualizarHead(final int id, Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarHead(new PedidoFilter(id), pedido);
	}

	public Pedido atualizarHead(final PedidoFilter filtro, Pedido pedido) {

		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		pedido.setSyncTotvs(false);
		carregarVinculosHead(pedido);
		ajustarOrdenacao(pedido);
		var pedidoBanco = pedidoRepository.findOneOrElseThrow(filtro);
		// Only "id", "orcamento" and "regional" keep their stored values; every other property of
		// the incoming pedido, nulls included, overwrites the loaded row.
		BeanUtils.copyProperties(pedido, pedidoBanco, "id", "orcamento", "regional");
		return pedidoRepository.saveAndFlush(pedidoBanco);
	}

	public Pedido salvarProtheus(Pedido pedido) {
		// Salva o pedido sem itens e depois cada item vinculado a ele
		Set<PedidoItem> itens = HashSet.newHashSet(1);
		PedidoModeloType modelo = null;

		pedido.limparItensDeletados();

		if (EmptyUtil.isNotEmpty(pedido.getItens())) {
			// O modelo do pedido vem da operação do primeiro item
			for (PedidoItem item : pedido.getItens()) {
				if (modelo == null) {
					if (item.getTipoOperacaoWeb() == null) {
						modelo = PedidoModeloType.OUTROS;
					} else {
						modelo = switch (item.getTipoOperacaoWeb()) {
						case VENDAS -> PedidoModeloType.VENDA;
						case BONIFICACAO -> PedidoModeloType.BONIFICACAO;
						case TROCA -> PedidoModeloType.TROCA;
						default -> PedidoModeloType.OUTROS;
						};
					}
				}
				item.setPedido(null);
				itens.add(item);
			}
		}

		pedido.setModelo(modelo);
		pedido.setItens(null);
		pedido = pedidoRepository.save(pedido);

		for (PedidoItem item : itens) {
			item.setPedido(pedido);
			item = itemRepository.save(item);
		}

		pedido.setItens(itens);

		return pedido;
	}

	public Pedido atualizarProtheusIntegracao(final PedidoFilter filtro, Pedido pedido) {

		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		pedido.limparItensDeletados();

		if (EmptyUtil.isEmpty(pedido.getItens())) {
			return pedido;
		}

		// Only incoming items whose id matches a stored item are merged; unmatched incoming items
		// are ignored, and stored items with no match are left unchanged.
		Set<PedidoItem> itensEntity = itemRepository.carregarItens(filtro.getId());

		List<PedidoItem> itensSave = new LinkedList<>();

		for (PedidoItem i : pedido.getItens()) {
			PedidoItem ei = itensEntity
					.parallelStream()
					.filter(i::isIgualId)
					.findAny()
					.orElse(null);

			if (ei != null) {
				ei.mergeIntegracao(i);
				itensSave.add(ei);
				// Removing the matched entity stops a second incoming item with the same id from
				// merging into it again.
				itensEntity.remove(ei);
			}
		}

		for (PedidoItem i : itensSave) {
			atualizarItem(i.toFilter(), i);
		}

		pedido.sincronizarProtheus();
		carregarVinculosHead(pedido);
		filtro.setFetchAll(true);

		var entity = pedidoRepository.findOneOrElseNull(filtro);

		// If the filter finds no stored order, the incoming pedido is returned without releasing
		// the commitment queue or updating the head.
		if (entity == null) {
			return pedido;
		}

		liberarEmpenhoFila(entity.getId());

		return atualizarHead(entity.toFilter(), entity);
	}

}
