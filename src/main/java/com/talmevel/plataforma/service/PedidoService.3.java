package com.talmevel.plataforma.service;
import com.talmevel.plataforma.dto.list.PedidoFiscalListDTO;
import com.talmevel.plataforma.dto.list.PedidoRepresentanteListDTO;
import com.talmevel.plataforma.dto.sum.OrcamentoItemHeadSumDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoInvalidaException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoAbaixoParcelaMinimaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoItemSemSaldoEstoqueException;
import com.talmevel.plataforma.exception.pedido.PedidoSemValorMinimoException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.EntityFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class PedidoService {

	private final PedidoRepository pedidoRepository;
	private final PedidoItemRepository itemRepository;
	private final ClienteRepository clienteRepository;
	private final RepresentanteRepository representanteRepository;
	private final OrcamentoItemRepository orcamentoItemRepository;
	private final ProdutoRepository produtoRepository;
	private final CondicaoPagamentoRepository condPagRepository;
	private final OrcamentoRepository orcamentoRepository;
	private final ClienteProdutoRepository clienteProdutoRepository;
	private final ParametroRepository parametroRepository;
	private final AuthService authService;
	private final VoucherRepository voucherRepository;

	public void validarClienteBloqueado(final int id) {
		clienteRepository.validateBloqueado(new PedidoFilter(Integer.valueOf(id)));
	}

	public void validarTitulosEmAberto(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		filtro.setCliente(new ClienteFilter());
		filtro.setCondicaoPagamento(new CondicaoPagamentoFilter());
		Pedido pedido = pedidoRepository.findOne(filtro).orElseThrow();
		Cliente cliente = pedido.getCliente();
		if (isTitulosEmAbertoCliente(cliente.getId())) {
			CondicaoPagamento condPag = pedido.getCondicaoPagamento();
			// Condições '149' e '628' são aceitas mesmo com títulos em aberto
			if ("149".equals(condPag.getCodigo_SE4010()) || "628".equals(condPag.getCodigo_SE4010())) {
				return;
			}
			throw new CondicaoPagamentoInvalidaException("Cliente com título(s) em aberto!");
		}
	}

	private void validarValorMinimo(final int id) {
		validarValorMinimo(new PedidoFilter(Integer.valueOf(id)));
	}

	/**
	 * Sample orders (AMOSTRA) and ids with no order are exempt. The same filter is reused, so the
	 * model criterion must be cleared before the full load, or only samples would match.
	 */
	private void validarValorMinimo(PedidoFilter filtro) {
		if (filtro == null || pedidoRepository.notExists(filtro)) {
			return;
		}
		filtro.setModelo(PedidoModeloType.AMOSTRA);
		if (pedidoRepository.exists(filtro)) {
			return;
		}
		filtro.limparModelo();
		filtro.carregarCliente();
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		Cliente cliente = pedido.getCliente();
		Orcamento orcamento = orcamentoRepository.loadByPedido(filtro);
		// The minimum applies only when the order has a budget that is not in the voucher
		// registration phase. FOB orders are held to the fixed Constante.VALOR_MINIMO_VENDA. Other
		// sale orders are held to the client's own minimum.
		if (orcamento != null && orcamento.isNotFaseCadastroVoucher()) {
			if (FreteType.FOB.equals(pedido.getTipoFrete())) {
				if (CalculadoraBD.isBaseMaiorValor(Constante.VALOR_MINIMO_VENDA, pedido.getValorTotal())) {
					throw new PedidoSemValorMinimoException(Constante.VALOR_MINIMO_VENDA.toString());
				}
			} else if (pedido.isVenda()
					&& CalculadoraBD.isBaseMaiorValor(cliente.getValorMinimoVenda(), pedido.getValorTotal())) {
				// A zero client minimum produces the exception without a value, so the message
				// does not quote a zero amount.
				throw CalculadoraBD.isIgualAZero(cliente.getValorMinimoVenda()) ?
						new PedidoSemValorMinimoException() :
						new PedidoSemValorMinimoException(cliente.getValorMinimoVenda().toString());
			}
		}
	}

	public void validarValorFrete(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		filtro.carregarCliente();
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		FreteType tipoFrete = pedido.getTipoFrete();
		if (PedidoModeloType.AMOSTRA.equals(pedido.getModelo()) || FreteType.FOB.equals(tipoFrete)) {
			return;
		}
		Cliente cliente = pedido.getCliente();
		// A missing client or one with free CIF freight leaves the order untouched: no freight
		// change and no head update.
		if (cliente == null || cliente.isCifFreteFree()) {
			return;
		}
		// Below the client's freight minimum, the order becomes FOB. A carrier is copied from the
		// client only when the order has none and the client has one; in every other case the
		// carrier is cleared, even one already set on the order.
		if (CalculadoraBD.isBaseMaiorValor(cliente.getValorMinimoFrete(), pedido.getValorTotal())) {
			pedido.setTipoFrete(FreteType.FOB);
			if (pedido.getTransportadora() == null && cliente.getTransportadora() != null) {
				pedido.setTransportadora(cliente.getTransportadora());
			} else {
				pedido.setTransportadora(null);
			}
		} else {
			// At or above the minimum, a non-CIF order is moved to CIF with the client's carrier.
			// An order already CIF keeps its carrier.
			if (!FreteType.CIF.equals(tipoFrete)) {
				pedido.setTipoFrete(FreteType.CIF);
				pedido.setTransportadora(cliente.getTransportadora());
			}
		}
		// Freight value is reset to zero on both paths before the head is saved.
		pedido.setValorFrete(BigDecimal.ZERO);
		atualizarHead(id, pedido);

	}

	/**
	 * Throws PedidoItemSemSaldoEstoqueException listing every item whose stock check fails, rather
	 * than stopping at the first one. Returns quietly when the order has no items or none are
	 * short. With isHTML, each line break, "\n" or "\r\n", becomes "<br />", so the same text can
	 * be shown in a page.
	 */
	public void validarItensQuantidadeVendidaComSaldoEstoque(final int id, final boolean isHTML) {
		List<Integer> idsItens = itemRepository.findAllIds(new PedidoItemFilter(new PedidoFilter(Integer.valueOf(id))));
		if (EmptyUtil.isEmpty(idsItens)) {
			// Pedido sem itens
			return;
		}
		List<PedidoItem> itensSemEstoque = new LinkedList<>();
		PedidoItemFilter filtro = new PedidoItemFilter();
		filtro.carregarProduto();
		for (Integer idItem : idsItens) {
			// Stock is checked per item id, and only failing items are reloaded with their
			// product, so the full fetch cost is paid only for items that go into the message.
			if (itemRepository.isEstoqueNotValido(idItem)) {
				filtro.setId(idItem);
				itensSemEstoque.add(itemRepository.findOneFetchAll(filtro));
			}
		}
		if (EmptyUtil.isEmpty(itensSemEstoque)) {
			// Tudo certo
			return;
		}

		// Montar mensagem de exceção
		StringBuilder sb = new StringBuilder();
		sb.append("No pedido número: ").append(id);
		sb.append("\nOs seguintes ").append(itensSemEstoque.size()).append(" itens estão sem saldo no estoque: ");
		for (PedidoItem item : itensSemEstoque) {
			// A failing item that cannot be reloaded is skipped in the text, but the count written
			// above still includes it.
			if (item == null) {
				// Objeto nulo
				continue;
			}
			sb.append("\n");
			if (item.getSequencial() != null) {
				sb.append("Sequencial: ").append(item.getSequencial().toString());
			}
			Produto prd = item.getProduto();
			if (prd != null) {
				sb.append(" - Produto: ");
				if (StringUtils.isNotBlank(prd.getDescricao())) {
					sb.append(prd.getDescricao().trim());
				}
			}
		}
		// Quebras de linhas
		String texto = sb.toString();
		if (isHTML) {
			texto = texto.replaceAll("(\r\n|\n)", "<br />");
		}
		throw new PedidoItemSemSaldoEstoqueException(texto);
	}

	public boolean isItensComBloqueioMargem(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		PedidoItemFilter filtroItem = new PedidoItemFilter();
		filtroItem.setPedido(filtro);
		filtroItem.setBloqueioMargem(true);
		return itemRepository.exists(filtroItem);
	}

	/**
	 * Standard products are allowed when the representative's regional permits mixing, when the
	 * order is empty, or when it has no PRO item. A missing representative or regional disables
	 * them.
	 */
	public boolean isNotHabilitadoProdutoPadrao(final int id) {
		return !isHabilitadoProdutoPadrao(id);
	}

	public boolean isHabilitadoProdutoPadrao(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		RepresentanteFilter filtroRep = new RepresentanteFilter();
		filtroRep.setRegionalRepresentante(new RegionalFilter());
		filtro.setRepresentante(filtroRep);
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		Representante representante = pedido.getRepresentante();
		if (representante == null) {
			return false;
		}
		Regional regionalRep = representante.getRegionalRepresentante();
		if (regionalRep == null) {
			return false;
		}
		if (Boolean.TRUE.equals(regionalRep.getMisturarProdutosProEPadrao())) {
			return true;
		}

		PedidoItemFilter filtroItem = new PedidoItemFilter();
		ProdutoFilter filtroPrd = new ProdutoFilter();
		filtroItem.setPedido(new PedidoFilter(Integer.valueOf(id)));
		// Valida se no pedido não existem itens
		if (itemRepository.notExists(filtroItem)) {
			// Tudo certo
			return true;
		}
		filtroPrd.setTipoPro(true);
		filtroItem.setProduto(filtroPrd);
		// Valida se no pedido não existe itens do tipo PRO
		return itemRepository.notExists(filtroItem);
	}

	public boolean isNotHabilitadoProdutoPro(final int id) {
		return !isHabilitadoProdutoPro(id);
	}

	/**
	 * With mixing on, an empty order allows PRO only if the order's regional equals the
	 * representative's regional, and a non-empty order allows it only without ONE items. With
	 * mixing off, an empty order allows PRO, but a non-empty one only if it already holds a PRO
	 * item.
	 */
	public boolean isHabilitadoProdutoPro(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		RepresentanteFilter filtroRep = new RepresentanteFilter();
		filtroRep.setRegionalRepresentante(new RegionalFilter());
		filtro.setRepresentante(filtroRep);
		filtro.setRegional(new RegionalFilter());
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		Regional regionalOrc = pedido.getRegional();
		if (regionalOrc == null) {
			return false;
		}
		Representante representante = pedido.getRepresentante();
		if (representante == null) {
			return false;
		}
		Regional regionalRep = representante.getRegionalRepresentante();
		if (regionalRep == null) {
			return false;
		}
		PedidoItemFilter filtroItem = new PedidoItemFilter();
		ProdutoFilter filtroPrd = new ProdutoFilter();
		filtroItem.setPedido(new PedidoFilter(Integer.valueOf(id)));
		// Valida se no pedido não existem itens
		if (itemRepository.notExists(filtroItem)) {
			// Sem itens: se misturar for true, habilita PRO apenas quando as regionais forem iguais
			if (Boolean.TRUE.equals(regionalRep.getMisturarProdutosProEPadrao())) {
				// Compares regional ids with equals, so a null id on the order's regional would
				// throw here.
				return regionalOrc.getId().equals(regionalRep.getId());
			} else {
				return true;
			}
		}
		if (Boolean.TRUE.equals(regionalRep.getMisturarProdutosProEPadrao())) {
			// se mistura habilita PRO caso não tenha ONE no pedido
			filtroPrd.setTipoOne(true);
			filtroItem.setProduto(filtroPrd);
			// Valida se no pedido não existe itens do tipo ONE
			return itemRepository.notExists(filtroItem);
		} else {
			filtroPrd.setTipoPro(true);
			filtroItem.setProduto(filtroPrd);
			// Valida se no pedido existe itens do tipo PRO
			return itemRepository.exists(filtroItem);
		}
	}

	public boolean isNotHabilitadoProdutoOne(final int id) {
		return !isHabilitadoProdutoOne(id);
	}

	/**
	 * ONE products require the client's ProdutoOne flag set to TRUE; a null flag counts as false.
	 * Then, as for standard products, an empty order or one without PRO items is allowed.
	 */
	public boolean isHabilitadoProdutoOne(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		RepresentanteFilter filtroRep = new RepresentanteFilter();
		filtroRep.setRegionalRepresentante(new RegionalFilter());
		filtro.setRepresentante(filtroRep);
		filtro.setCliente(new ClienteFilter());
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		Cliente cliente = pedido.getCliente();
		if (cliente == null) {
			return false;
		}
		if (Boolean.TRUE.equals(cliente.getProdutoOne())) {
			Representante representante = pedido.getRepresentante();
			if (representante == null) {
				return false;
			}
			Regional regional = representante.getRegionalRepresentante();
			if (regional == null) {
				return false;
			}
			PedidoItemFilter filtroItem = new PedidoItemFilter();
			filtroItem.setPedido(new PedidoFilter(Integer.valueOf(id)));
			ProdutoFilter filtroPrd = new ProdutoFilter();
			// Valida se no pedido não existem itens
			if (itemRepository.notExists(filtroItem)) {
				// Tudo certo
				return true;
			}
			filtroPrd.setTipoPro(true);
			filtroItem.setProduto(filtroPrd);
			// Valida se no pedido não existe itens do tipo PRO
			return itemRepository.notExists(filtroItem);
		}
		return false;
	}

	/**
	 * Id do pedido de marketing do pedido de venda
	 *
	 * @param idVenda int
	 * @return int
	 */
	public int getIdPedidoMarketing(final int idVenda) {
		PedidoFilter filtro = new PedidoFilter();
		filtro.carregarPedidoVendaDoMarketing(idVenda);
		return getIdPedido(filtro);
	}

	/**
	 * findOneId retornando 0 quando não encontrado
	 *
	 * @param filtro PedidoFilter
	 * @return int
	 */
	public int getIdPedido(final PedidoFilter filtro) {
		// Returns 0 for no match, so callers must treat 0 as "not found" and never as a valid id.
		Integer id = pedidoRepository.findOneId(filtro);
		return (id == null) ? 0 : id.intValue();
	}

	/**
	 * bonificacao concluida do pedido de venda
	 *
	 * @param id int
	 * @return Pedido
	 */
	public Pedido buscarBonificacaoDaVenda(final int id) {
		return pedidoRepository.filtrarBonificacaoDaVenda(id);
	}

	/**
	 * marketing concluido do pedido de venda
	 *
	 * @param id int
	 * @return Pedido
	 */
	public Pedido buscarMarketingDaVenda(final int id) {
		return pedidoRepository.filtrarMarketingDaVenda(id);
	}

	/**
	 * Busca o pedido de venda por outro pedido de venda
	 *
	 * @param id int
	 * @return Pedido
	 */
	public Pedido buscarPedidoDeVenda(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		filtro.carregarPedidoVenda();
		// Returns null when the order does not exist, instead of throwing.
		if (isNotRegistered(filtro)) {
			return null;
		}
		Pedido entity = pedidoRepository.findOneOrElseThrow(filtro);
		return carregarCompleto(entity.getPedidoVenda());
	}

	public PagedModel<PedidoFiscalListDTO> listarFiscal(PedidoFilter filtro, Pageable pageable) {
		if (filtro == null) {
			LogUtil.reportNull();
			return new PagedModel<>(Page.<PedidoFiscalListDTO>empty(pageable));
		}
		filtro.carregarCliente();
		filtro.carregarCondicaoPagamento();
		filtro.carregarOrcamento();
		filtro.setFaseCadastro(PedidoFaseCadastroType.AJUSTE_FISCAL);
		return new PagedModel<>(pedidoRepository.listarPedidoParaFiscal(filtro, pageable));
	}

	public PagedModel<PedidoRepresentanteListDTO> listarRepresentante(PedidoFilter filtro, Pageable pageable) {
		if (filtro == null) {
			LogUtil.reportNull();
			return new PagedModel<>(Page.<PedidoRepresentanteListDTO>empty(pageable));
		}
		filtro.carregarCliente();
		filtro.carregarCondicaoPagamento();
		filtro.carregarOrcamento();
		RepresentanteFilter rep = filtro.getRepresentante();
		// A representative who is the manager of a regional sees orders across that regional.
		// Members of the Diretoria, AdministradorComercial or SAC groups lose the user restriction
		// and see every representative. Everyone else stays limited to their own orders.
		if (rep != null && rep.getIdUsuario() != null) {
			RegionalFilter filtroRegional = new RegionalFilter();
			filtroRegional.setVendaParaRegionalCliente(false);
			RepresentanteFilter filtroRep = new RepresentanteFilter(rep.getIdUsuario().intValue());
			filtroRep.setRegionalRepresentante(filtroRegional);
			filtroRep.carregarGerenteRegional(rep.getIdUsuario());
			if (representanteRepository.exists(filtroRep)) {
				filtro.getRepresentante().setRegionalGerente(filtroRegional);
			} else if (authService.hasAnyGroups(rep.getIdUsuario(), "Diretoria", "AdministradorComercial", "SAC")) {
				// Não filtra o representante
				filtro.getRepresentante().setIdUsuario(null);
			}
		}
		// Without an explicit model, only sale orders are listed.
		if (filtro.getModelo() == null) {
			filtro.setModelo(PedidoModeloType.VENDA);
		}
		// Lista pedidos de venda
		return new PagedModel<>(pedidoRepository.listarPedidoVendaParaRepresentante(filtro, pageable));
	}

	/**
	 * Programa a execução da criação de pedidos baseado em um orçamento
	 *
	 * @param orcamentoId          int
	 * @param integrarAutomatico   boolean
	 */
	public void criarVariosComBaseOrcamentoSchedule(final int orcamentoId, final boolean integrarAutomatico) {
		// Order matters here: edit permission and all validations run before the phase changes, so
		// a failed validation leaves the budget out of SINCRONISMO.
		OrcamentoFilter filter = new OrcamentoFilter(Integer.valueOf(orcamentoId));
		// Valida se orçamento pode ser editado
		orcamentoRepository.validateCanEditar(filter);
		// Validações do orçamento
		validacaoOrcamento(orcamentoId);
		// Manda para sincronização
		Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
		orcamento.setFaseCadastro(OrcamentoFaseCadastroType.SINCRONISMO);
		orcamento.setIntegrarPedidoAutomatico(integrarAutomatico);
		orcamentoRepository.saveAndFlush(orcamento);
	}

	/**
	 * Parâmetro INTEGRAR_PEDIDO_TOTVS
	 * Existência dos itens
	 * Estoque
	 * Bloqueio de vendas
	 *
	 * @param id int
	 */
	private void validacaoOrcamento(int id) {
		// Valida se integração do pedido com o TOTVS está habilitada
		parametroRepository.validateIntegrarPedidoTotvs();
		// Valida se os itens ainda existem
		orcamentoItemRepository.validarHeadSemQuantidadeItem(id);
		// Idenifica os produtos dos itens do orçamento
		Set<Integer> idsProdutos = produtoRepository.findAllIdsSet(
				new ProdutoFilter(new OrcamentoItemFilter(new OrcamentoFilter(Integer.valueOf(id)))));
		// Valida todos os produtos
		clienteProdutoRepository.validarBloqueioVendaOrcamento(id, idsProdutos);
		// Validações que podem alterar o orçamento
		ajustarParaIntegracaoParcialOrcamento(id);
		// Valida o estoque
		orcamentoItemRepository.validarEstoqueItensOrcamento(id);
	}

	/**
	 * Atualiza o head
	 *
	 * @param orcamentoId int
	 */
	private void recalcularTotaisOrcamento(final int orcamentoId) {
		OrcamentoFilter filter = new OrcamentoFilter(Integer.valueOf(orcamentoId));
		// Existe o orçamento
		if (orcamentoRepository.notExists(filter)) {
			throw new OrcamentoNotFoundException();
		}
		Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
		// Filtro de pode-gerar-pedido
		OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(filter);
		itemFilter.setGerarPedido(true);
		// Processar totais do itens os que podem gerar pedido
		if (orcamentoItemRepository.notExists(itemFilter)) {
			// não tem item
			orcamento.mergeSum(new OrcamentoItemHeadSumDto());
		} else {
			// tem itens
			OrcamentoItemHeadSumDto sum = orcamentoItemRepository.headSum(itemFilter);
			orcamento.mergeSum(sum);
		}
		orcamento.fazerCalculoMargem();
		// Salvar o orçamento
		orcamentoRepository.saveAndFlush(orcamento);
	}

	/**
	 * Validação da parcela mínima
	 *
	 * @param id int
	 */
	private void validarParcelaMinima(final int id) {
		OrcamentoFilter filter = new OrcamentoFilter(Integer.valueOf(id));
		if (orcamentoRepository.notExists(filter)) {
			throw new OrcamentoNotFoundException();
		}
		CondicaoPagamentoFilter condPagFilter = new CondicaoPagamentoFilter(filter);
		// Checks that the budget has a payment condition before computing the installment value.
		if (condPagRepository.notExists(condPagFilter)) {
			throw new CondicaoPagamentoNotFoundException();
		}
		// Valor da parcela
		BigDecimal valorParcela = orcamentoRepository.valorParcela(filter);
		// Valor da parcela mínima
		BigDecimal parcelaMinima = parametroRepository.valorToBigDecimal("PARCELA_MINIMA");
		// Validação
		if (CalculadoraBD.isBaseMenorValor(valorParcela, parcelaMinima)) {
			throw new OrcamentoAbaixoParcelaMinimaException(parcelaMinima.toString(), valorParcela.toString());
		}
	}

	/**
	 * Validação para voucherTrava
	 *
	 * @param orcamentoId int
	 */
	private void validarVoucherTrava(final int orcamentoId) {
		final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(Integer.valueOf(orcamentoId));
		final VoucherFilter voucherFilter = new VoucherFilter(new EntityFilter[]{orcamentoFilter});
		// Não tem voucher no orçamento
		if (voucherRepository.notExists(voucherFilter)) {
			return;
		}
		final List<Pedido> pedidos = pedidoRepository.listarPorOrcamento(orcamentoFilter);
		// Marca a trava de voucher nos pedidos do orçamento
		if (EmptyUtil.isNotEmpty(pedidos)) {
			for (Pedido p : pedidos) {
				p.setVoucherTrava(true);
				pedidoRepository.update(p);
			}
		}
	}

}
