package com.talmevel.plataforma.service;
import com.talmevel.plataforma.dto.entity.orcamentoitem.OrcamentoItensEstoqueInsuficienteDTO;
import com.talmevel.plataforma.dto.model.PedidoItemModelDto;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.exception.cliente.ClienteBloqueadoParaCondPagPrazoException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoInvalidaException;
import com.talmevel.plataforma.exception.item.ItemProdutoDiferenteReservaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoSemTransportadoraException;
import com.talmevel.plataforma.exception.pedido.PedidoItemNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoSemValorMinimoException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaClientesDiferentesException;
import com.talmevel.plataforma.exception.reserva.ReservaJaUsadaException;
import com.talmevel.plataforma.exception.reserva.ReservaNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaRepresentantesDiferentesException;
import com.talmevel.plataforma.exception.reserva.ReservaStatusException;
import com.talmevel.plataforma.exception.voucher.VoucherNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class PedidoService {
	private final PedidoRepository pedidoRepository;
	private final PedidoItemRepository itemRepository;
	private final RegionalRepository regionalRepository;
	private final ClienteRepository clienteRepository;
	private final RepresentanteRepository representanteRepository;
	private final OrcamentoItemRepository orcamentoItemRepository;
	private final ReservaRepository reservaRepository;
	private final ProdutoRepository produtoRepository;
	private final CondicaoPagamentoRepository condPagRepository;
	private final OrcamentoRepository orcamentoRepository;
	private final TransportadoraRepository transportadoraRepository;
	private final VoucherRepository voucherRepository;

	private void validarParaFinalizado(final int id) {
		var filter = new OrcamentoFilter(id);
		filter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
		// Only a budget currently in the VOUCHER phase moves to FINALIZADO; any other phase is
		// left unchanged.
		if (orcamentoRepository.notExists(filter)) {
			return;
		}
		var orcamento = orcamentoRepository.findOneOrElseThrow(filter);
		orcamento.setFaseCadastro(OrcamentoFaseCadastroType.FINALIZADO);
		orcamentoRepository.update(orcamento);
	}

	public Orcamento desmarcarGeracaoDeItensOrcamento(final int id) {
		var orcamento = orcamentoRepository.findOneOrElseThrow(new OrcamentoFilter(id));
		// Items are loaded before clearing so the flag reset applies to the persisted list.
		orcamento.setItens(orcamentoItemRepository.carregarItens(orcamento));
		orcamento.limparGeracaoItensComQuantidadeIntegrada();
		// Nothing to persist when the budget has no items.
		if (EmptyUtil.isEmpty(orcamento.getItens())) {
			return orcamento;
		}
		for (var i : orcamento.getItens()) {
			// Each item is updated with "reserva" passed along, as in the other item updates that
			// keep the reservation out of the change.
			orcamentoItemRepository.update(i, "reserva");
		}
		return orcamento;
	}

	private void ajustarParaIntegracaoParcialOrcamento(final int id) {
		var itensEstoqueInsuficiente = listarItensComEstoqueInsuficienteOrcamento(id);
		if (EmptyUtil.isEmpty(itensEstoqueInsuficiente)) {
			return;
		}
		for (var i : itensEstoqueInsuficiente) {
			// Each listed id must still exist; orElseThrow aborts the adjustment otherwise.
			var item = orcamentoItemRepository.findById(i.id()).orElseThrow();
			item.setPedidoParcial(i.pedidoParcialPermitido());
			orcamentoItemRepository.update(item.toFilter(), item);
		}
	}

	private List<OrcamentoItensEstoqueInsuficienteDTO> listarItensComEstoqueInsuficienteOrcamento(final int idOrcamento) {
		var filtro = new OrcamentoItemFilter();
		filtro.carregarOrcamento(idOrcamento);
		filtro.carregarProduto();
		filtro.carregarReserva();
		filtro.setGerarPedido(true); //apenas os itens que serão gerados
		//Não adicionar filtro de 'gerarFilho' para evitar empty
		if (orcamentoItemRepository.notExists(filtro)) {
			// Returns an immutable empty list when no item is marked to generate an order.
			return Collections.emptyList();
		}
		var itens = orcamentoItemRepository.findAll(filtro);
		List<OrcamentoItensEstoqueInsuficienteDTO> itensSemEstoque = new ArrayList<>(itens.size());
		for (var i : itens) {
			var estoque = 0;
			var ajusteMultiplo = false;
			//integração de reserva será referente a uma situação local e não a toda regional
			var reserva = i.getReserva();
			if (reserva != null) {
				// With a reservation the available amount is the reservation's original quantity,
				// not product stock, and the multiple adjustment is skipped.
				estoque = reserva.getQuantidadeOriginal();
			} else {
				// Without a reservation the product's internal stock is used, truncated to int.
				estoque = (int) produtoRepository.estoqueInterno(i.getProduto().getId());
				var filtroRepresentante = new RepresentanteFilter();
				filtroRepresentante.carregarOrcamento(idOrcamento);
				var regional = regionalRepository.loadByRepresentante(filtroRepresentante);
				// The quantity is rounded to the multiple only when the regional forbids sales
				// outside the multiple and the order exceeds stock.
				if (regional.isNotVendaPermitidaForaMultiplo() && i.getQuantidade() > estoque) {
					var qntOriginal = i.getQuantidade();
					i.ajustarQuantidadeVendaDentroMultiplo(estoque);
					if (!i.getQuantidade().equals(qntOriginal)) {
						ajusteMultiplo = true;
					}
				}
			}

			// An item is reported when stock is short, or when rounding to the sales multiple
			// changed its quantity even if the new quantity fits.
			if (i.getQuantidade() > estoque || ajusteMultiplo) {
				i.setQuantidadeEstoque(estoque);
				var itemSemEstoque = new OrcamentoItensEstoqueInsuficienteDTO(i);
				// Relies on the DTO's equality so the same item is listed once.
				if (!itensSemEstoque.contains(itemSemEstoque)) {
					itensSemEstoque.add(itemSemEstoque);
				}
			}
		}
		return itensSemEstoque;
	}

	private void validarValorMinimoOrcamento(final int id) {
		validarValorMinimoOrcamento(new OrcamentoFilter(id));
	}

	private void validarValorMinimoOrcamento(OrcamentoFilter filtro) {
		// A null filter or a missing budget skips the check instead of failing.
		if (filtro == null || orcamentoRepository.notExists(filtro)) {
			return;
		}
		filtro.carregarCliente();
		var orcamento = orcamentoRepository.findOneOrElseThrow(filtro);
		var cliente = orcamento.getCliente();
		if (FreteType.FOB.equals(orcamento.getTipoFrete())) {
			// FOB orders are held to the fixed minimum from Constante and never to the client's
			// own minimum.
			if (CalculadoraBD.isBaseMaiorValor(Constante.VALOR_MINIMO_VENDA, orcamento.getValorTotal())) {
				throw new PedidoSemValorMinimoException(Constante.VALOR_MINIMO_VENDA.toString());
			}
			return;
		}
		if (CalculadoraBD.isBaseMaiorValor(cliente.getValorMinimoVenda(), orcamento.getValorTotal())) {
			// A zero client minimum raises the exception without a value, so no zero amount is
			// shown in the message.
			throw CalculadoraBD.isIgualAZero(cliente.getValorMinimoVenda()) ? new PedidoSemValorMinimoException()
					: new PedidoSemValorMinimoException(cliente.getValorMinimoVenda().toString());
		}
	}

	private void validarCondPagamentoPrazo(final int orcamentoId) {
		var orcamentoFilter = new OrcamentoFilter(orcamentoId);
		if (orcamentoRepository.notExists(orcamentoFilter)) {
			throw new OrcamentoNotFoundException();// Não deveria acontecer....
		}
		// Clients not matching payment condition code "149" have no restriction and pass.
		var clienteFilter = new ClienteFilter(orcamentoFilter, new CondicaoPagamentoFilter("149"));
		if (clienteRepository.notExists(clienteFilter)) {
			return;// sem bloqueio
		}
		var condPagFilter = new CondicaoPagamentoFilter(orcamentoFilter);
		condPagFilter.carregarListagemNovo();
		// A matching client is blocked unless the budget's payment condition appears in the new
		// listing.
		if (condPagRepository.notExists(condPagFilter)) {
			throw new ClienteBloqueadoParaCondPagPrazoException();
		}
	}

	private void validarSemRegionalOrcamento(final int id) {
		if (regionalRepository.notExists(new RegionalFilter(new OrcamentoFilter(id)))) {
			throw new RegionalNotFoundException();
		}
	}

	private void validarSemTransportadoraOrcamento(final int id) {
		if (transportadoraRepository.notExists(new TransportadoraFilter(new OrcamentoFilter(id)))) {
			throw new OrcamentoSemTransportadoraException();
		}
	}

	private void validarTitulosEmAbertoOrcamento(final int id) {
		var filter = new OrcamentoFilter(id);
		var cliFilter = new ClienteFilter(filter);
		var cliId = clienteRepository.findOneId(cliFilter);

		// With open titles the budget must use payment condition code "149"; any other condition
		// is rejected.
		if (isTitulosEmAbertoCliente(cliId)) {
			var condPagFilter = new CondicaoPagamentoFilter(filter);
			condPagFilter.setCodigo_SE4010("149");
			if (condPagRepository.notExists(condPagFilter)) {
				throw new CondicaoPagamentoInvalidaException("Cliente com título(s) em aberto!");
			}
		}
	}

	private void validarClienteBloqueadoOrcamento(final int id) {
		clienteRepository.validateBloqueado(new OrcamentoFilter(id));
	}

	private void validarVoucherOrcamento(final int id) {
		var orcamentoFilter = new OrcamentoFilter(id);
		orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
		// Budgets outside the VOUCHER phase need no voucher; those inside it must have one.
		if (orcamentoRepository.notExists(orcamentoFilter)) {
			return;
		}
		var filter = new VoucherFilter();
		filter.setOrcamento(orcamentoFilter);
		if (voucherRepository.notExists(filter)) {
			throw new VoucherNotFoundException();
		}
	}

	public PedidoItem calcularImpostoItem(final int id) {
		var filtro = new PedidoItemFilter(id);
		filtro.carregarPedido();
		var item = itemRepository.findOneOrElseThrow(filtro);
		item.calcularValorTotal();
		var pedido = item.getPedido();
		// The totals are recalculated after the item's own total, and the item is reloaded so the
		// returned copy holds the persisted values.
		recalcularTotais(pedido.getId());
		return itemRepository.findById(id).orElseThrow();// resetar os totais do pedido
	}

	/**
	 * Certifique se os dados do DTO estão consistentes antes de alterar o item. Modifique apenas os totais, impostos,
	 * bonificações, descontos e anterior. Não modifique os números absolutos porque serão sobreescritos. Se desejar fazer
	 * ajustar nos números absolutos, utilize um DTO apenas com os relevantes, algoritmo deve ser adaptado.
	 */
	public PedidoItem atualizarItemComRecalculoHead(final PedidoItemModelDto dto) {
		return atualizarItemComRecalculoHead(new PedidoItemFilter(dto.id()), dto.toEntity());
	}

	/**
	 * Certifique se os dados do ITEM estão consistentes antes de alterar o item. Modifique apenas os totais, impostos,
	 * bonificações, descontos e anterior. Não modifique os números absolutos porque serão sobreescritos. Se desejar fazer
	 * ajustar nos números absolutos, defina a sobreescrita no método adaptado.
	 */
	public PedidoItem atualizarItemComRecalculoHead(final int id, PedidoItem item) {
		return atualizarItemComRecalculoHead(new PedidoItemFilter(id), item);
	}

	/**
	 * Certifique se os dados do ITEM estão consistentes antes de alterar o item. Modifique apenas os totais, impostos,
	 * bonificações, descontos e anterior. Não modifique os números absolutos porque serão sobreescritos. Se desejar fazer
	 * ajustar nos números absolutos, defina a sobreescrita no método adaptado.
	 */
	public PedidoItem atualizarItemComRecalculoHead(PedidoItemFilter filtro, PedidoItem item) {
		// The voucher lock is checked by item id before anything is written, so a locked item is
		// never changed.
		verificarVoucherTravaPorItem(filtro.getId());
		var entity = atualizarItemSemValidacaoEstoque(filtro, item);
		// Header totals are rebuilt from the saved item, and cubage is validated only after the
		// totals are current.
		recalcularTotais(entity.getPedido().getId());
		validarCubagemItem(entity.getId());
		return entity;
	}

	public void alterarReservaItem(final int itemId, final String reservaCodigo) {
		// Blank or null codes are rejected before trimming; the trimmed code is what gets
		// searched.
		if (StringUtils.isBlank(reservaCodigo)) {
			throw new ReservaNotFoundException();
		}
		var reservaFilter = new ReservaFilter(reservaCodigo.trim());
		// Exact code matching, so a partial code cannot select a different reservation.
		reservaFilter.setPrecisaoCodigo(true);
		//verificar se existe
		if (reservaRepository.notExists(reservaFilter)) {
			throw new ReservaNotFoundException(reservaCodigo);
		}
		//verificar status
		reservaFilter.addStatus(ReservaStatusType.PRONTO_PARA_USO);
		if (reservaRepository.notExists(reservaFilter)) {
			throw new ReservaStatusException();
		}
		//verificar status usada (sem trâmite)
		reservaFilter.limparStatus();
		reservaFilter.setUsada(false);
		if (reservaRepository.notExists(reservaFilter)) {
			throw new ReservaJaUsadaException(reservaCodigo);
		}
		// Clears the used criterion again so the filter matches the reservation in either state;
		// it is reused below to look up product, representative, client and the reservation itself
		// after it is marked used.
		reservaFilter.setUsada(null);
		//verificar item existe
		var itemFilter = new PedidoItemFilter(itemId);
		if (itemRepository.notExists(itemFilter)) {
			throw new PedidoItemNotFoundException();
		}
		//verificar produto
		var reservaProdutoId = produtoRepository.findOneId(new ProdutoFilter(reservaFilter));
		var itemProdutoId = produtoRepository.findOneId(new ProdutoFilter(itemFilter));
		// Both ids come from single-id lookups; the reservation and the item must point to the
		// same product.
		if (!reservaProdutoId.equals(itemProdutoId)) {
			throw new ItemProdutoDiferenteReservaException();
		}
		//verificar representante
		var reservaRepresentanteId = representanteRepository.findOneId(new RepresentanteFilter(reservaFilter));
		var itemRepresentanteId = representanteRepository.findOneId(new RepresentanteFilter(new PedidoFilter(itemFilter)));
		if (!reservaRepresentanteId.equals(itemRepresentanteId)) {
			throw new ReservaRepresentantesDiferentesException();
		}
		//verificar cliente
		var reservaClienteId = clienteRepository.findOneId(new ClienteFilter(reservaFilter));
		var itemClienteId = clienteRepository.findOneId(new ClienteFilter(new PedidoFilter(itemFilter)));
		if (!reservaClienteId.equals(itemClienteId)) {
			throw new ReservaClientesDiferentesException();
		}
		//Remover reserva anterior Obs.: encaminhar apenas o id 
		limparReservaItem(itemId); //throws
		//marcar usada (reservar)
		var reserva = reservaRepository.findOneOrElseThrow(reservaFilter);
		reserva.marcarUsada();
		// The reservation is flushed as used before the item is touched, so a failure in any later
		// step propagates and rolls back the used flag along with the item change.
		reservaRepository.saveAndFlush(reserva);
		//atualizar pedido atirando a reserva novamente, lembrando que agora já está USADA, se der erro vai lançar tudo para cima e desfazer a usada
		var item = itemRepository.findOneOrElseThrow(itemFilter);
		item.setReserva(reservaRepository.findOneOrElseNull(reservaFilter));
		// When quantities already agree only the reservation link is saved; otherwise the quantity
		// follows the reservation, surcharge or discount is recomputed and the order totals are
		// rebuilt from this item.
		if (item.isEqualQuantidadeReserva()) {
			itemRepository.saveAndFlush(item);
		} else {
			item.ajustarQuantidadeComReserva();
			calcularAcrescimoOuDesconto(item);
			itemRepository.saveAndFlush(item);
			recalcularTotaisPeloItem(item.getId());
		}
	}

	/**
	 * Altere o valor do item verificando regras de negócio
	 * 
	 * @param dto PedidoItemModelDto
	 * @return PedidoItem modelo salvo
	 */
	public PedidoItem atualizarItemComValidacoes(final PedidoItemModelDto dto) {
		// A null input is logged and null is returned instead of throwing.
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		var entity = dto.toEntity();
		return atualizarItemComValidacoes(entity.toFilter(), entity);
	}

	public PedidoItem atualizarComValidacoes(final Integer id, PedidoItem item) {
		if (item == null || id == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarItemComValidacoes(new PedidoItemFilter(id), item);
	}

	public PedidoItem atualizarItemComValidacoes(PedidoItemFilter filtroItem, PedidoItem item, String... ignoreProp) {
		if (item == null || filtroItem == null) {
			LogUtil.reportNull();
			return null;
		}
		//pedido NÃO FILHO não utilização sincronização TOTVS
		item.setSyncTotvs(false);
		carregarVinculosItem(item);
		//Calcular o valor do acréscimo ou desconto
		calcularAcrescimoOuDesconto(item);
		//BLoquear restrição de margem e índice por regional
		validarBloqueioMargem(item);
		//avaliar necessidade de validar a alteração com o estoque, apenas validar se houve alteração
		var entity = itemRepository.findOneOrElseThrow(filtroItem);
		// Stock balance is checked only when the sold quantity changed or was never set, so
		// editing other fields does not fail on stock.
		if (entity.getQuantidadeVendida() == null || !entity.getQuantidadeVendida().equals(item.getQuantidadeVendida())) {
			validarQuantidadeVendidaComSaldoEstoque(item.getId());
		}
		//modificar o item
		entity = atualizarItem(filtroItem, item, ArrayUtils.add(ignoreProp, "reserva"));
		//Calcular a margem do pedido
		var pedido = pedidoRepository.load(entity.getPedido());
		if (pedido != null) {
			pedido.setCalcularMargem(true);
			atualizarHead(pedido.getId(), pedido); /// fará o recalculo
		}
		validarCubagemItem(entity.getId());
		return entity;
	}

	public PedidoItem atualizarItemSemValidacaoEstoque(final PedidoItem item, String... ignoreProp) {
		return atualizarItemSemValidacaoEstoque(new PedidoItemFilter(item.getId()), item, ignoreProp);
	}

	public PedidoItem atualizarItemSemValidacaoEstoque(final Integer id, PedidoItem item, String... ignoreProp) {
		if (item == null || id == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarItemSemValidacaoEstoque(new PedidoItemFilter(id), item, ignoreProp);
	}

	/**
	 * Altere o valor do item
	 * 
	 * @param item PedidoItem modelo
	 * @return PedidoItem modelo salvo
	 */
	public PedidoItem atualizarItemSemValidacaoEstoque(PedidoItemFilter filtro, PedidoItem item, String... ignoreProp) {
		if (item == null || filtro == null) {
			LogUtil.reportNull();
			return null;
		}
		carregarVinculosItem(item);
		calcularAcrescimoOuDesconto(item);
		validarBloqueioMargem(item);
		item.setSyncTotvs(false);
		//A reserva do item não pode ser alterada/alterada por este processo
		return atualizarItem(item, ArrayUtils.add(ignoreProp, "reserva"));
	}

	public PedidoItem atualizarItem(final int id, PedidoItem item, String... ignoreProp) {
		if (item == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarItem(new PedidoItemFilter(id), item, ignoreProp);
	}

	public PedidoItem atualizarItem(PedidoItem item, String... ignoreProp) {
		if (item == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarItem(item.toFilter(), item, ignoreProp);
	}

	public PedidoItem atualizarItem(PedidoItemFilter filtro, PedidoItem item, String... ignoreProp) {
		if (filtro == null || item == null) {
			LogUtil.reportNull();
			return null;
		}
		var entity = itemRepository.findOneOrElseThrow(filtro);
		// necessário para não sobreescrever nulo caso não carregue para item
		carregarVinculosItem(item);
		// "id" is always ignored so the copy never changes the primary key of the loaded entity.
		BeanUtils.copyProperties(item, entity, ArrayUtils.add(ignoreProp, "id"));
		return itemRepository.save(entity);
	}

	/**
	 * Cria um item de marketing no pedido, recalcula o cabeçalho e reajusta as ordenações dos itens.
	 */
	public PedidoItem criarItemMarketing(final int idPedido, final int idProdudo) {
		var item = new PedidoItem(idPedido, idProdudo);
		item.transformarMarketing();
		// The header is recalculated while the item is created; the item ordering is adjusted
		// afterwards so it includes the new item.
		var entity = criarItemComRecalculoHead(item);
		ajustarOrdenacoes(idPedido);
		return entity;
	}

	/**
	 * Altera a quantidade vendida do item e o salva. Retorna null se o item não existir.
	 */
	public PedidoItem alterarQuantidadeItem(final int id, final int quantidade) {
		var filtro = new PedidoItemFilter(id);
		// A missing item returns null rather than throwing.
		if (itemRepository.notExists(filtro)) {
			return null;
		}
		var item = itemRepository.findOneOrElseNull(filtro);
		item.setQuantidadeVendida(quantidade);
		return salvarOuAtualizarItem(item);
	}

}
