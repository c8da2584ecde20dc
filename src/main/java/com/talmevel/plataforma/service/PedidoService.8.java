package com.talmevel.plataforma.service;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;
import com.talmevel.plataforma.entity.type.OperacaoWebType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.PrecoAbaixoLimiteMargemException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.exception.produto.ProdutoPrecoPromocionalZeroException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.util.CalculadoraBD;

import java.math.BigDecimal;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class PedidoService {

	private final PedidoRepository                             pedidoRepository                             ;
	private final PedidoItemRepository                         itemRepository                               ;
	private final ClienteRepository                            clienteRepository                            ;
	private final RepresentanteRepository                      representanteRepository                      ;
	private final OrcamentoItemRepository                      orcamentoItemRepository                      ;
	private final ProdutoRepository                            produtoRepository                            ;
	private final CondicaoPagamentoRepository                  condPagRepository                            ;
	private final OrcamentoRepository                          orcamentoRepository                          ;
	private final ImpostosAvantRepository                      impostosAvantRepository                      ;
	private final ParametroRepository                          parametroRepository                          ;

	/**
	 * Recomputes the margin limit of a budget item. It throws if the item does not exist.
	 * Voucher-phase budgets are left untouched, and items whose product is margin-blocked are only
	 * flagged, with no limit computed.
	 */
	private void validarBloqueioMargemOrcamentoItem(final int itemId) {
		OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
		if (orcamentoItemRepository.notExists(itemFilter)) {
			throw new OrcamentoItemNotFoundException();
		}
		OrcamentoFilter orcamentoFilter = new OrcamentoFilter(itemFilter);
		orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
		if (orcamentoRepository.exists(orcamentoFilter)) {
			return;
		}
		// The phase condition is cleared so the budget id and the payment-condition discount below
		// are looked up by item alone, not only among voucher budgets.
		orcamentoFilter.limparFaseCadastro();
		ProdutoFilter produtoFilter = new ProdutoFilter(itemFilter);
		produtoFilter.setBloqueioMargem(true);
		if (produtoRepository.exists(produtoFilter)) {
			OrcamentoItem item = orcamentoItemRepository.findOneOrElseThrow(itemFilter);
			item.setBloqueioMargem(true);
			orcamentoItemRepository.saveAndFlush(item);
			return;
		}
		// The flag is cleared so the product id lookup matches the item's product whatever its
		// block setting.
		produtoFilter.clearBloqueioMargem();
		Integer orcamentoId = orcamentoRepository.findOneId(orcamentoFilter);
		Integer produtoId   = produtoRepository.findOneId(produtoFilter);
		Integer clienteId   = clienteRepository.findOneId(new ClienteFilter(new OrcamentoFilter(orcamentoId)));
		BigDecimal precoLista           = getPrecoLista(produtoId, clienteId);
		BigDecimal desconto             = condPagRepository.desconto(new CondicaoPagamentoFilter(orcamentoFilter));
		BigDecimal valorDesconto        = CalculadoraBD.valorPorcentagem(precoLista, desconto);
		BigDecimal precoListaDesconto   = CalculadoraBD.subtrair(precoLista, valorDesconto);
		BigDecimal descontoEstadoMinimo = clienteRepository.descontoEstadoComMargem(clienteId);
		// Margin price is the list price less the payment discount, then less the client's state
		// minimum on that result. For example, list 100 with 5% gives 95, and 10% of 95 leaves
		// 85.5.
		BigDecimal valorMargem          = CalculadoraBD.subtrair(precoListaDesconto, CalculadoraBD.valorPorcentagem(precoListaDesconto, descontoEstadoMinimo));

		OrcamentoItem item    = orcamentoItemRepository.findOneOrElseThrow(itemFilter);
		Produto       produto = produtoRepository.loadByOrcamentoItem(itemFilter);
		if (produto.isDescontoAdicionalMargem()) {
			BigDecimal porcentagemAdicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
			BigDecimal descontoEstadoComMargem = clienteRepository.descontoEstadoComMargem(clienteId);
			BigDecimal descontoCondPag = desconto == null ? BigDecimal.ZERO : desconto;
			// The percentages are summed and applied once to the list price, not compounded. For
			// example, 10 + 2 + 5 = 17% on 100 gives 83, and the stored limit is min(85.5, 83) =
			// 83.
			BigDecimal descFinal = CalculadoraBD.somarValores(descontoEstadoComMargem, porcentagemAdicional, descontoCondPag);
			BigDecimal valorDescFinal = CalculadoraBD.subtrair(precoLista, CalculadoraBD.valorPorcentagem(precoLista, descFinal));
			item.setValorLimiteMargem(valorMargem.min(valorDescFinal));
		} else {
			item.setValorLimiteMargem(valorMargem);
		}
		ClienteFilter clienteFilter = new ClienteFilter(clienteId);
		clienteFilter.setMargemLiberada(true);
		// A product that is not promotional forces the item flag off, so the promotional exemption
		// below only applies while the product itself is promotional.
		if (produto.isNotPromocional()) {
			item.setPromocional(false);
		}
		// Clients with released margin and promotional items are only flagged; their price is not
		// changed and nothing is thrown.
		if (clienteRepository.exists(clienteFilter) || item.isPromocional()) {
			item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
			orcamentoItemRepository.saveAndFlush(item);
		} else {
			// Otherwise a price past the limit is raised to the margin price, not to the stored
			// limit, and commission is recalculated. The item is saved and flushed before the
			// exception is thrown.
			if (item.isPrecoVendaUltrapassaLimiteMargem()) {
				item.setPrecoVenda(valorMargem);
				item.setBloqueioMargem(true);
				item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
				BigDecimal descontoEstado  = clienteRepository.descontoEstado(clienteId);
				BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
				BigDecimal calc      = CalculadoraBD.somar(descontoEstado, adicional);
				item.calcularComissao(calc);
				orcamentoItemRepository.saveAndFlush(item);
				throw new PrecoAbaixoLimiteMargemException(item.getSequencial());
			} else {
				orcamentoItemRepository.saveAndFlush(item);
			}
		}
	}

	/**
	 * Order-item counterpart of the budget check. A null item does nothing. A missing or
	 * margin-blocked product only sets the flag. Changes stay on the passed item; only the
	 * correction path writes through the repository.
	 */
	private void validarBloqueioMargem(PedidoItem item) {
		if (item == null) {
			return;
		}
		Produto produto = produtoRepository.load(item.getProduto());
		if (produto == null || produto.isBloqueioMargem()) {
			item.setBloqueioMargem(true);
			return;
		}
		Pedido          pedido    = pedidoRepository.load(item.getPedido());
		Cliente         cliente   = clienteRepository.load(pedido.getCliente());
		CondicaoPagamento condPag = condPagRepository.load(pedido.getCondicaoPagamento());
		BigDecimal precoLista           = getPrecoLista(produto.getId(), cliente.getId());
		BigDecimal desconto             = condPag == null ? BigDecimal.ZERO : CalculadoraBD.validar(condPag.getDesconto());
		BigDecimal valorDesconto        = CalculadoraBD.valorPorcentagem(precoLista, desconto);
		BigDecimal precoListaDesconto   = CalculadoraBD.subtrair(precoLista, valorDesconto);
		BigDecimal descontoEstadoMinimo = clienteRepository.descontoEstadoComMargem(cliente.getId().intValue());
		BigDecimal valorMargem          = CalculadoraBD.subtrair(precoListaDesconto, CalculadoraBD.valorPorcentagem(precoListaDesconto, descontoEstadoMinimo));
		if (produto.isDescontoAdicionalMargem()) {
			BigDecimal porcentagemAdicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
			BigDecimal descontoEstadoComMargem = clienteRepository.descontoEstadoComMargem(cliente.getId().intValue());
			BigDecimal descontoCondPag = condPag != null && condPag.getDesconto() != null ? condPag.getDesconto() : BigDecimal.ZERO;
			BigDecimal descFinal = CalculadoraBD.somarValores(descontoEstadoComMargem, porcentagemAdicional, descontoCondPag);
			BigDecimal valorDescFinal = CalculadoraBD.subtrair(precoLista, CalculadoraBD.valorPorcentagem(precoLista, descFinal));
			item.setValorLimiteMargem(valorMargem.min(valorDescFinal));
		} else {
			item.setValorLimiteMargem(valorMargem);
		}
		Orcamento orcamento = orcamentoRepository.loadByItemPedido(new PedidoItemFilter(item.getId()));
		// Correction applies only when the order has a budget outside the voucher phase, the
		// client's margin is not released and the order has no voucher lock. In every other case
		// only the flag below is set.
		if ((orcamento != null) && orcamento.isNotFaseCadastroVoucher() && cliente.isNotMargemLiberada() && pedido.haveNotVoucherTrava()) {
			if (item.isPrecoVendaUltrapassaLimiteMargem()) {
				// Shipment/donation and promotional items are never corrected, even past the
				// limit.
				if (item.isNotRemessaDoacao() && item.isNotPromocional()) {

					item.setPrecoVenda(valorMargem);
					item.setBloqueioMargem(true);
					item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
					BigDecimal descontoEstado  = clienteRepository.descontoEstado(cliente.getId().intValue());
					BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
					BigDecimal calc      = CalculadoraBD.somar(descontoEstado, adicional);
					item.calcularComissao(calc);
					itemRepository.update(item);
					// With a product description the exception carries the item sequence number;
					// otherwise it is thrown without one.
					if ((item.getProduto() != null) && StringUtils.isNotBlank(item.getProduto().getDescricao())) {
						throw new PrecoAbaixoLimiteMargemException(item.getSequencial());
					} else {
						throw new PrecoAbaixoLimiteMargemException();
					}
				}
			}
		}
		// The flag always compares against the margin price, not the stored limit with the
		// additional percentage.
		item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
	}

	/**
	 * Recomputes an order item's price, discounts, commission, IPI, totals and cubage in place.
	 * Null items or items without a product are ignored.
	 */
	private void calcularAcrescimoOuDesconto(PedidoItem item) {
		if ((item == null) || (item.getProduto() == null)) {
			return;
		}
		// The reservation adjustment must run first, because it can bring the quantity to zero. A
		// zero quantity clears the prices and skips everything else.
		item.ajustarQuantidadeComReserva();
		if (item.isQuantidadeZerada()) {
			item.zerarPreco();
			return;
		}
		PedidoItemFilter filter = item.toFilter();
		Pedido pedido           = (filter.getPedido() != null) && (filter.getPedido().getId() != null) ? pedidoRepository.findOneOrElseThrow(filter.getPedido()) : pedidoRepository.loadByItem(filter);
		// Orders with a voucher lock keep their item values exactly as they are.
		if (pedido.haveVoucherTrava()) {
			return;
		}
		Produto produto         = (filter.getProduto() != null) && (filter.getProduto().getId() != null) ? produtoRepository.findOneOrElseThrow(filter.getProduto()) : produtoRepository.loadByPedidoItem(filter);
		Cliente cliente         = clienteRepository.findOneFetchAll(new ClienteFilter(pedido.getCliente().getId()));
		Uf      uf              = cliente.getUfEndPri();
		ImpostosAvantFilter impostosAvantFiltro = new ImpostosAvantFilter();
		impostosAvantFiltro.setUf(uf.toFilter());
		impostosAvantFiltro.setProduto(produto.toFilter());
		// SN clients use the SN tax row when one exists for the state and product, and fall back
		// to NORMAL otherwise.
		if (cliente.isImpostoAvantSN()) {
			impostosAvantFiltro.setTipo(ImpostosAvantType.SN);
			if (impostosAvantRepository.notExists(impostosAvantFiltro)) {
				impostosAvantFiltro.setTipo(ImpostosAvantType.NORMAL);
			}
		} else {
			impostosAvantFiltro.setTipo(ImpostosAvantType.NORMAL);
		}
		// Without a matching row the item's current tax is kept, or an empty one is created so the
		// IPI steps below have an object to fill.
		if (impostosAvantRepository.notExists(impostosAvantFiltro)) {
			if (item.getImposto() == null) {
				item.setImposto(new Imposto());
			}
		} else {
			ImpostosAvant impostoAvant = impostosAvantRepository.findOneOrElseThrow(impostosAvantFiltro);
			item.setImposto(impostoAvant.toImposto());
		}
		Imposto        imposto  = item.getImposto();
		Representante rep = pedido.getRepresentante() == null ? null : representanteRepository.findOneFetchAll(pedido.getRepresentante().toFilter());
		// If the representative has no user id, the order is reloaded with its representative. The
		// result is used only when that reloaded representative has a user id; otherwise rep stays
		// as it was.
		if (rep == null || rep.getIdUsuario() == null) {
			PedidoFilter filtroPed = pedido.toFilter();
			filtroPed.carregarRepresentante();
			Pedido ped = pedidoRepository.findOneOrElseThrow(filtroPed);
			if (ped.getRepresentante() != null && ped.getRepresentante().getIdUsuario() != null)
			{
				rep = ped.getRepresentante();
			}
		}
		BigDecimal descontoEstadoMinimo  = BigDecimal.ZERO;
		BigDecimal precoLista            = getPrecoLista(produto.getId(), cliente.getId());
		if ((pedido != null) && (cliente != null)) {
			// Suframa clients always get zero IPI. Otherwise the product rate is used only when
			// the tax has no rate yet.
			if (StringUtils.isNotBlank(cliente.getSuframa())) {
				imposto.setAliquotaIPI(BigDecimal.ZERO);
			} else if (imposto.getAliquotaIPI() == null) {
				imposto.setAliquotaIPI(produto.getAliquotaIPI());
			}
			descontoEstadoMinimo = clienteRepository.descontoEstadoComMargem(cliente.getId().intValue());
		}
		// Shipment/donation items get a fixed reduction on the list price and return here, before
		// payment discounts, promotion and commission.
		if (item.isRemessaDoacao()) {
			BigDecimal acresDesc = CalculadoraBD.valorPorcentagem(precoLista, -59);
			item.setAcrescimoDescontoPorcento(descontoEstadoMinimo.negate());
			item.setAcrescimoDesconto(acresDesc);
			item.setPrecoVenda(CalculadoraBD.somar(precoLista, acresDesc));
			item.setPrecoLista(precoLista);
			imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));
			imposto.calcularTotalImposto();
			item.calcularValoresTotais();
			item.calcularCubagem();
			return;
		}
		BigDecimal desconto     = BigDecimal.ZERO;
		// Bonus items take the payment discount from the linked sale order's condition, not their
		// own order's. Without a linked sale order the discount stays zero.
		if (OperacaoWebType.BONIFICACAO.equals(item.getTipoOperacaoWeb())) {
			if (item.getPedido() != null) {
				Pedido bonificacao = item.getPedido();
				if (bonificacao.getPedidoVenda() != null) {
					Pedido pedVenda = bonificacao.getPedidoVenda();
					CondicaoPagamento condPagVend = pedVenda.getCondicaoPagamento();
					if (condPagVend == null || condPagVend.getId() == null) {
						condPagVend = condPagRepository.load(pedVenda.getCondicaoPagamento());
					}

					if (condPagVend != null && !CalculadoraBD.isIgualAZero(condPagVend.getDesconto())) {
						// The item's percentage is only raised to the condition discount. A larger
						// value already on the item is kept.
						if (CalculadoraBD.isBaseMenorValor(condPagVend.getDesconto(), item.getDescontoPagamentoAntecipadoPorcento())) {
							item.setDescontoPagamentoAntecipadoPorcento(condPagVend.getDesconto());
						}
						desconto = condPagVend.getDesconto();
					} else {
						item.setDescontoPagamentoAntecipadoPorcento(BigDecimal.ZERO);
					}
				}
			}
		} else {
			CondicaoPagamento condPag = condPagRepository.load(pedido.getCondicaoPagamento());
			if (condPag != null && !CalculadoraBD.isIgualAZero(condPag.getDesconto())) {
				if (CalculadoraBD.isBaseMenorValor(condPag.getDesconto(), item.getDescontoPagamentoAntecipadoPorcento())) {
					item.setDescontoPagamentoAntecipadoPorcento(condPag.getDesconto());
				}
				desconto = condPag.getDesconto();
			} else {
				item.setDescontoPagamentoAntecipadoPorcento(BigDecimal.ZERO);
			}
		}
		item.setPrecoLista(precoLista);
		if (produto.isNotPromocional()) {
			item.setPromocional(false);
		}
		if (item.isPromocional()) {
			BigDecimal precoPromocional = produto.getPrecoPromocional();
			if (CalculadoraBD.isIgualAZero(precoPromocional)) {
				throw new ProdutoPrecoPromocionalZeroException();
			}
			// Promotional percentage is the negated gap between the promotional price and the list
			// price. For example, list 200 and promotion 150 give 75, so 100 - 75 = 25 and the
			// result is -25.
			BigDecimal acrDesPorcento = CalculadoraConst.HUNDRED.subtract(CalculadoraBD.regraDeTres(precoLista, precoPromocional, CalculadoraConst.HUNDRED)).negate();
			BigDecimal acrDes         = CalculadoraBD.valorPorcentagem(precoLista, acrDesPorcento);
			item.setAcrescimoDescontoPorcento(acrDesPorcento);
			item.setAcrescimoDesconto(acrDes);
			item.setPrecoVenda(precoPromocional);
			item.setDescontoPagamentoAntecipado(BigDecimal.ZERO);
		} else {
			BigDecimal valorDesconto = CalculadoraBD.valorPorcentagem(precoLista, item.getDescontoPagamentoAntecipadoPorcento());
			item.setDescontoPagamentoAntecipado(valorDesconto);
			BigDecimal precoVenda    = CalculadoraBD.subtrair(precoLista, valorDesconto);
			BigDecimal acresDesc     = CalculadoraBD.valorPorcentagem(precoVenda, item.getAcrescimoDescontoPorcento());
			item.setAcrescimoDesconto(acresDesc);
			precoVenda = CalculadoraBD.somar(precoVenda, acresDesc);
			Orcamento orcamento = orcamentoRepository.loadByPedido(new PedidoFilter(pedido.getId()));
			// In a voucher-phase budget the computed price is replaced by the current one, so the
			// checks below cannot change it.
			if ((orcamento != null) && orcamento.isFaseCadastroVoucher()) {
				precoVenda = item.getPrecoVenda();
			}
			// Any one of these three conditions replaces the item's current price with the
			// computed one. When none holds, a manually entered price survives.
			if (CalculadoraBD.isBaseMaiorValor(item.getPrecoVenda(), precoVenda)) {
				item.setPrecoVenda(precoVenda);
			}
			if (CalculadoraBD.isBaseMaiorValor(item.getAcrescimoDescontoPorcento(), descontoEstadoMinimo.negate())) {
				item.setPrecoVenda(precoVenda);
			}
			if (CalculadoraBD.isBaseMenorValor(item.getDescontoPagamentoAntecipadoPorcento(), desconto)) {
				item.setPrecoVenda(precoVenda);
			}
		}
		// Representatives with a fixed commission use their own percentage. All others are paid on
		// the state discount plus the additional margin parameter.
		if ((rep != null) && Boolean.TRUE.equals(rep.getComissaoFixa())) {
			item.calcularComissaoFixa(rep.getComissaoFixaPorcentagem());
		} else {
			BigDecimal descontoEstado  = clienteRepository.descontoEstado(cliente.getId().intValue());
			BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
			BigDecimal calc      = CalculadoraBD.somar(descontoEstado, adicional);
			item.calcularComissao(calc);
		}
		imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));
		// Bonus items get their IPI value set but their total tax is not recalculated.
		if (!OperacaoWebType.BONIFICACAO.equals(item.getTipoOperacaoWeb())) {
			imposto.calcularTotalImposto();
		}
		item.calcularValoresTotais();
		item.calcularCubagem();
	}

	/**
	 * Builds the list price for a client: the product's base price, plus the client's contractual
	 * surcharge when that percentage is above zero, plus a further fixed 24.53% when the client is
	 * a non-contributor final consumer. The two surcharges compound. For example, 100 with a 10%
	 * contractual surcharge gives 110, and 24.53% of 110 is 26.983, so the result is 136.983.
	 */
	private BigDecimal getPrecoLista(final int produtoId, final int clienteId) {
		ProdutoFilter produtoFilter = new ProdutoFilter(produtoId);
		ClienteFilter clienteFilter = new ClienteFilter(clienteId);
		BigDecimal precoVenda = produtoRepository.precoVenda(produtoFilter);
		clienteFilter.setAcrescimoContratualPorcentagemGT(BigDecimal.ZERO);
		if ((clienteRepository.exists(clienteFilter))) {
			 BigDecimal porcentual = clienteRepository.acrescimoContratualPorcentagem(clienteFilter);
			 BigDecimal acrescimo  = CalculadoraBD.valorPorcentagem(precoVenda, porcentual);
			 precoVenda = CalculadoraBD.somarBruto(precoVenda, acrescimo);
		}
		// The same filter is reused, so the "greater than zero" condition must be cleared.
		// Otherwise the final-consumer check would only match clients who also have a contractual
		// surcharge.
		clienteFilter.limparAcrescimoContratualPorcentagemGT();
		clienteFilter.setContribuinte(false);
		clienteFilter.addTipos(ClienteType.CONSUMIDOR_FINAL);
		if (clienteRepository.exists(clienteFilter)) {
			BigDecimal acrescimo = CalculadoraBD.valorPorcentagem(precoVenda, "24.53");
			precoVenda = CalculadoraBD.somarBruto(precoVenda, acrescimo);
		}
		return precoVenda;
	}
}
