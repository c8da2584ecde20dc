package com.talmevel.plataforma.service;

import static com.talmevel.plataforma.constants.CalculadoraConst.HUNDRED;
import static com.talmevel.plataforma.entity.type.ImpostosAvantType.NORMAL;
import static com.talmevel.plataforma.entity.type.ImpostosAvantType.SN;
import static com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType.VOUCHER;
import static com.talmevel.plataforma.util.CalculadoraBD.isBaseMenorValor;
import static com.talmevel.plataforma.util.CalculadoraBD.isIgualAZero;
import static java.math.BigDecimal.ZERO;
import static java.util.Objects.requireNonNull;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.produto.ProdutoPrecoPromocionalZeroException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bRepository;
import com.talmevel.plataforma.repository.tabelaprecoitemb2b.TabelaPrecoItemB2bRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.CalculadoraBD;

import java.math.BigDecimal;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class OrcamentoService {
	private final OrcamentoRepository orcamentoRepository;
	private final OrcamentoItemRepository itemRepository;
	private final ClienteRepository clienteRepository;
	private final RegionalRepository regionalRepository;
	private final CondicaoPagamentoRepository condPagRepository;
	private final RepresentanteRepository representanteRepository;
	private final ImpostosAvantRepository impostosAvantRepository;
	private final ParametroRepository parametroRepository;
	private final UfRepository ufRepository;
	private final TabelaPrecoB2bRepository tabelaPrecoB2bRepository;
	private final TabelaPrecoItemB2bRepository tabelaPrecoItemB2bRepository;

	private void validarCalculoPrecoPromocional(final OrcamentoItem item, final boolean isProdutoPromocional, final BigDecimal precoPromocional, final BigDecimal precoLista, final int orcamentoId, final int clienteId) {
		final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
		orcamentoFilter.setFaseCadastro(VOUCHER);
		// Items of a budget in the VOUCHER registration phase are left untouched; their prices are
		// never recalculated here.
		if (orcamentoRepository.exists(orcamentoFilter)) return;
		// The phase is cleared so the same filter can load the payment condition of the budget
		// further down without that restriction.
		orcamentoFilter.limparFaseCadastro();

		final TabelaPrecoItemB2bFilter tabelaPrecoItemB2bFilter = new TabelaPrecoItemB2bFilter(item.toFilter());

		// The promotional flag is kept only when the product itself is promotional; a caller
		// cannot force it on.
		if (!isProdutoPromocional) item.setPromocional(false);
		// A missing or zero sale price falls back to the list price so the comparisons below
		// always have a base value.
		if ((item.getPrecoVenda() == null) || CalculadoraBD.isIgualAZero(item.getPrecoVenda())) {
			item.setPrecoVenda(precoLista);
		}

		if (item.isPromocional()) {
			// A zero promotional price is rejected before the percentage is derived, so an item
			// marked promotional can never be sold at zero.
			if (isIgualAZero(precoPromocional)) throw new ProdutoPrecoPromocionalZeroException();

			//calcular acrescimo/desconto
			final BigDecimal acrDesPorcento = HUNDRED.subtract(CalculadoraBD.regraDeTres(precoLista, precoPromocional, HUNDRED)).negate();
			final BigDecimal acrDes = CalculadoraBD.valorPorcentagem(precoLista, acrDesPorcento);

			item.setAcrescimoDescontoPorcento(acrDesPorcento);
			item.setAcrescimoDesconto(acrDes);
			item.setPrecoVenda(precoPromocional);
			// Promotional items never receive the early payment discount; the promotional price
			// already is the sale price.
			item.setDescontoPagamentoAntecipado(BigDecimal.ZERO);
			// Items that also have a B2B price table entry are checked against the client's state
			// discount with margin.
			if (tabelaPrecoItemB2bRepository.exists(tabelaPrecoItemB2bFilter)) { //ajustar margem
				final BigDecimal descEstMin = clienteRepository.descontoEstadoComMargem(clienteId);
				item.calcularMargemUltrapassada(descEstMin);
			}
		} else {
			// Non promotional items with a B2B table entry take all values from that entry and
			// skip the list price rules below.
			if (tabelaPrecoItemB2bRepository.exists(tabelaPrecoItemB2bFilter)) { //comportamento diferente para itens com tabela de preço B2B
				final TabelaPrecoItemB2b tabelaPrecoItemB2b = tabelaPrecoItemB2bRepository.findOneOrElseThrow(tabelaPrecoItemB2bFilter);
				item.setTabelaPrecoItemB2b(tabelaPrecoItemB2b);
				item.calcularValoresComTabelaPrecoB2b();
				return;
			}

			//calcular valor desc pagto ant
			BigDecimal valorDesconto = CalculadoraBD.valorPorcentagem(precoLista, item.getDescontoPagamentoAntecipadoPorcento());
			item.setDescontoPagamentoAntecipado(valorDesconto);

			//calcular valor acres/desc
			BigDecimal precoVenda = CalculadoraBD.subtrair(precoLista, valorDesconto);
			// The surcharge or discount percentage applies to the price after the early payment
			// discount, not to the list price. Example: list 100, early discount 10% gives 90; a
			// -5% adjustment gives -4.50 and a sale price of 85.50.
			BigDecimal acresDesc = CalculadoraBD.valorPorcentagem(precoVenda, item.getAcrescimoDescontoPorcento());
			item.setAcrescimoDesconto(acresDesc);

			precoVenda = CalculadoraBD.somar(precoVenda, acresDesc);

			//se adicionou desconto deve recalcular o preco de venda
			if (CalculadoraBD.isBaseMaiorValor(item.getPrecoVenda(), precoVenda)) {
				item.setPrecoVenda(precoVenda);
				return;
			}

			//verificar margen
			final BigDecimal descEstMin = clienteRepository.descontoEstadoComMargem(clienteId);
			// The calculated price is accepted when the item's discount stays above the negated
			// state minimum, that is, within the allowed margin.
			if (CalculadoraBD.isBaseMaiorValor(item.getAcrescimoDescontoPorcento(), descEstMin.negate())) {
				item.setPrecoVenda(precoVenda);
				return;
			}

			//verificar desconto de condicao de pagamento
			final CondicaoPagamento condPag = condPagRepository.loadByOrcamento(orcamentoFilter);
			if ((condPag != null)) {
				// Last chance: the calculated price is accepted when the item's early payment
				// percentage is below what the payment condition grants; otherwise the current
				// sale price stays.
				if (CalculadoraBD.isBaseMenorValor(item.getDescontoPagamentoAntecipadoPorcento(), condPag.getDesconto())) {
					item.setPrecoVenda(precoVenda);
				}
			}
		}
	}

	/**
	 * Builds the item's tax from the client's main state and the product; the IPI value is based
	 * on the item's current total, so totals must be up to date before this runs.
	 */
	private void validarImpostoDoItem(final OrcamentoItem item, final Cliente cliente, final Produto produto) {
		final Uf uf = ufRepository.loadByClientePrincipal(new ClienteFilter(cliente.getId()));

		final UfFilter ufFilter = new UfFilter(uf.getId());
		final ProdutoFilter produtoFilter = new ProdutoFilter(produto.getId());
		final Imposto imposto = impostosAvantRepository.getImposto(cliente.isImpostoAvantSN(), ufFilter, produtoFilter);
		// Clients with a SUFRAMA registration pay no IPI; otherwise a rate missing in the tax
		// table falls back to the product's own rate.
		if (StringUtils.isNotBlank(cliente.getSuframa())) imposto.setAliquotaIPI(ZERO);
		else if (imposto.getAliquotaIPI() == null) imposto.setAliquotaIPI(produto.getAliquotaIPI());
		imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));
		imposto.calcularTotalImposto();

		item.setImposto(imposto);
	}

	private void validarComissao(final OrcamentoItem item, final int orcamentoId, final int clienteId) {
		final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
		final Representante representante = representanteRepository.loadByOrcamento(orcamentoFilter);
		// A fixed commission from the budget's representative takes precedence; otherwise
		// commission follows the client's state discount plus the MARGEM_ADICIONAL parameter.
		if ((representante != null) && Boolean.TRUE.equals(representante.getComissaoFixa())) {
			item.calcularComissaoFixa(representante.getComissaoFixaPorcentagem());
		} else {
			BigDecimal descontoEstado = clienteRepository.descontoEstado(clienteId);
			BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
			BigDecimal calc = CalculadoraBD.somar(descontoEstado, adicional);
			item.calcularComissao(calc);
		}
	}

	/**
	 * Recalculates tax, prices, commission, totals and volume of one item. Items without product,
	 * budget or client are ignored without error.
	 */
	private void calcularAcrescimoOuDesconto(final OrcamentoItem item) {
		if ((item == null) || (item.getProduto() == null) || (item.getOrcamento() == null) || (item.getOrcamento().getCliente() == null)) return;

		// Quantity is adjusted to the reservation first; an item left with zero quantity gets zero
		// prices and nothing else is calculated.
		item.ajustarQuantidadeComReserva();
		if (item.isQuantidadeZerada()) {
			item.zerarPreco();
			return;
		}

		final Produto produto = item.getProduto();
		Orcamento orcamento = item.getOrcamento();
		final Cliente cliente = clienteRepository.findOneFetchAll(new ClienteFilter(orcamento.getCliente().getId()));

		final Uf uf = cliente.getUfEndPri();

		final ImpostosAvantFilter impostosAvantFiltro = new ImpostosAvantFilter();
		impostosAvantFiltro.setUf(uf.toFilter());
		impostosAvantFiltro.setProduto(produto.toFilter());
		// Simples Nacional clients use the SN tax entry when one exists and fall back to NORMAL;
		// other clients always use NORMAL.
		if (cliente.isImpostoAvantSN()) {
			impostosAvantFiltro.setTipo(SN);
			if (impostosAvantRepository.notExists(impostosAvantFiltro)) impostosAvantFiltro.setTipo(NORMAL);
		} else {
			impostosAvantFiltro.setTipo(NORMAL);
		}
		if (impostosAvantRepository.notExists(impostosAvantFiltro)) {
			// Without a tax table entry an existing tax of the item is kept, and only a missing
			// one is replaced by an empty tax.
			if (item.getImposto() == null) item.setImposto(new Imposto());
		} else {
			final ImpostosAvant impostoAvant = impostosAvantRepository.findOneOrElseThrow(impostosAvantFiltro);
			item.setImposto(impostoAvant.toImposto());
		}
		Imposto imposto = item.getImposto();

		// A budget without id is reloaded through the stored item so its payment condition and
		// representative can be read.
		if ((orcamento == null) || (orcamento.getId() == null)) {
			final OrcamentoItemFilter filtroItem = item.toFilter();
			filtroItem.setOrcamento(new OrcamentoFilter());
			final OrcamentoItem novoItem = itemRepository.findOneOrElseThrow(filtroItem);
			if ((novoItem.getOrcamento() != null) && (novoItem.getOrcamento().getId() != null)) {
				orcamento = novoItem.getOrcamento();
			}
		}

		final CondicaoPagamento condPag = condPagRepository.load(orcamento.getCondicaoPagamento());
		// No payment condition or one without discount clears the early payment percentage;
		// otherwise the item's percentage is capped at the condition's discount.
		if ((condPag == null) || isIgualAZero(condPag.getDesconto())) {
			item.setDescontoPagamentoAntecipadoPorcento(BigDecimal.ZERO);
		} else if (isBaseMenorValor(condPag.getDesconto(), item.getDescontoPagamentoAntecipadoPorcento())) {
			item.setDescontoPagamentoAntecipadoPorcento(condPag.getDesconto());
		}
		BigDecimal descEstMin = BigDecimal.ZERO;
		final BigDecimal precoLista = clienteRepository.getPrecoLista(produto.getId(), cliente.getId());
		if ((orcamento != null) && (cliente != null)) {
			if (StringUtils.isNotBlank(cliente.getSuframa())) imposto.setAliquotaIPI(ZERO);
			else if (imposto.getAliquotaIPI() == null) imposto.setAliquotaIPI(produto.getAliquotaIPI());
			descEstMin = clienteRepository.descontoEstadoComMargem(cliente.getId());
		}
		item.setPrecoLista(precoLista);
		if (produto.isNotPromocional()) item.setPromocional(false);
		// In the VOUCHER phase prices are kept as they are; commission, tax and totals below are
		// still recalculated.
		if (orcamento.isNotFaseCadastroVoucher()) {
			if (item.isPromocional()) {
				final BigDecimal precoPromocional = produto.getPrecoPromocional();
				if (isIgualAZero(precoPromocional)) throw new ProdutoPrecoPromocionalZeroException();

				final BigDecimal acrDesPorcento = HUNDRED.subtract(CalculadoraBD.regraDeTres(precoLista, precoPromocional, HUNDRED)).negate();
				final BigDecimal acrDes = CalculadoraBD.valorPorcentagem(precoLista, acrDesPorcento);

				item.setAcrescimoDescontoPorcento(acrDesPorcento);
				item.setAcrescimoDesconto(acrDes);
				item.setPrecoVenda(precoPromocional);
				item.setDescontoPagamentoAntecipado(BigDecimal.ZERO);
			} else {
				//calcular valor desc pagto ant
				BigDecimal valorDesconto = CalculadoraBD.valorPorcentagem(precoLista, item.getDescontoPagamentoAntecipadoPorcento());
				item.setDescontoPagamentoAntecipado(valorDesconto);

				//calcular valor acres/desc
				BigDecimal precoVenda = CalculadoraBD.subtrair(precoLista, valorDesconto);
				BigDecimal acresDesc = CalculadoraBD.valorPorcentagem(precoVenda, item.getAcrescimoDescontoPorcento());
				item.setAcrescimoDesconto(acresDesc);

				precoVenda = CalculadoraBD.somar(precoVenda, acresDesc);
				// Unlike the validation method, each rule here only may replace the sale price and
				// all three checks always run.
				if (CalculadoraBD.isBaseMaiorValor(item.getPrecoVenda(), precoVenda)) {
					item.setPrecoVenda(precoVenda);
				}

				//verificar margem
				if (CalculadoraBD.isBaseMaiorValor(item.getAcrescimoDescontoPorcento(), descEstMin.negate())) {
					item.setPrecoVenda(precoVenda);
				}

				//verificar desconto de condicao de pagamento
				if (condPag != null) {
					if (CalculadoraBD.isBaseMenorValor(item.getDescontoPagamentoAntecipadoPorcento(), condPag.getDesconto())) {
						item.setPrecoVenda(precoVenda);
					}
				}
			}
		}
		Representante rep = orcamento.getRepresentante();
		// A representative without a user id is looked up again through the stored budget before
		// commission is calculated.
		if ((rep == null) || (rep.getIdUsuario() == null)) {
			final OrcamentoFilter filtroOrc = orcamento.toFilter();
			filtroOrc.setRepresentante(new RepresentanteFilter());
			final Orcamento orc = orcamentoRepository.findOneOrElseThrow(filtroOrc);
			if ((orc.getRepresentante() != null) && (orc.getRepresentante().getIdUsuario() != null)) rep = orc.getRepresentante();
		}
		
		try {
			if ((rep != null) && Boolean.TRUE.equals(rep.getComissaoFixa())) {
				item.calcularComissaoFixa(rep.getComissaoFixaPorcentagem());
			} else {
				BigDecimal descontoEstado = clienteRepository.descontoEstado(cliente.getId());
				BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
				BigDecimal calc = CalculadoraBD.somar(descontoEstado, adicional);
				item.calcularComissao(calc);
			}
		} catch (final Exception e) {
			rep = rep == null ? null : representanteRepository.findById(rep.getIdUsuario()).orElse(null);
			if ((rep != null) && Boolean.TRUE.equals(rep.getComissaoFixa())) {
				item.calcularComissaoFixa(rep.getComissaoFixaPorcentagem());
			} else {
				BigDecimal descontoEstado = clienteRepository.descontoEstado(cliente.getId());
				BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
				BigDecimal calc = CalculadoraBD.somar(descontoEstado, adicional);
				item.calcularComissao(calc);
			}
		}

		// IPI is applied to the item total after commission, then totals and volume follow, in
		// this order.
		imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));
		imposto.calcularTotalImposto();
		item.calcularValoresTotais();
		item.calcularCubagem();
	}

	/**
	 * Requires a budget, its client and the client's representative. A manager on the budget is
	 * replaced by the client's representative.
	 */
	private void validarRepresentante(final Orcamento orcamento) {
		if (orcamento == null) throw new OrcamentoNotFoundException();

		final Cliente cliente = carregarIfNullCliente(orcamento);
		if (cliente == null) throw new ClienteNotFoundException();

		final Representante repCliente = representanteRepository.loadByCliente(cliente.toFilter());
		if (repCliente == null) throw new RepresentanteNotFoundException();
	
		final Representante repOrcamento = carregarIfNullRepresentante(orcamento);
        
        if (repOrcamento == null) throw new RepresentanteNotFoundException();
        
        if (representanteRepository.isGerente(repOrcamento.getIdUsuario())) {
            orcamento.setRepresentante(repCliente);
        }
		
		final Regional regRepOrcamento = regionalRepository.loadByRepresentante(repOrcamento.toFilter());
		// The client's regional is used when the representative has none or sells for the client's
		// regional; a missing client regional then fails.
		if ((regRepOrcamento == null) || Boolean.TRUE.equals(regRepOrcamento.getVendaParaRegionalCliente())) {
			final Regional regCliente = regionalRepository.loadByCliente(cliente.toFilter());
			if (regCliente == null) throw new RegionalNotFoundException();
			orcamento.setRegional(regCliente);
		} else {
			orcamento.setRegional(regRepOrcamento);
		}
	}

	/**
	 * Links the budget to the client's approved B2B price table; fails when the client has no
	 * approved table.
	 */
	public void updateTabelaPrecoB2b(final int orcamentoId) {
		final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
		orcamentoRepository.validateExists(orcamentoFilter);

		final ClienteFilter clienteFilter = new ClienteFilter(orcamentoFilter);
		clienteFilter.setTabelaPrecoB2bAprovada(true);
		if (clienteRepository.notExists(clienteFilter)) {
			throw new IllegalArgumentException("Cliente não possui tabela de preços B2B aprovada.");
		}

		final TabelaPrecoB2b tabelaPrecoB2b = tabelaPrecoB2bRepository.findOneOrElseThrow(new TabelaPrecoB2bFilter(clienteFilter));
		final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
		orcamento.setTabelaPrecoB2b(tabelaPrecoB2b);
		orcamentoRepository.saveAndFlush(orcamento);
	}

	private void validarTabelaPrecoB2bOrcamento(final Orcamento orcamento) {
		requireNonNull(orcamento, "Orçamento não pode ser nulo");
		requireNonNull(orcamento.getCliente(), "Cliente não pode ser nulo");
		final ClienteFilter clienteFilter = orcamento.getCliente().toFilter();
		clienteFilter.setTabelaPrecoB2bAprovada(true);
		final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(clienteFilter);
		// The B2B table is set only when the client has an approved one; otherwise the budget
		// keeps its current table.
		if (tabelaPrecoB2bRepository.exists(tabelaPrecoB2bFilter)) {
			final TabelaPrecoB2b tabelaPrecoB2b = tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2bFilter);
			orcamento.setTabelaPrecoB2b(tabelaPrecoB2b);
		}
	}

	private void validarTabelaPrecoB2bItem(final OrcamentoFilter orcamentoFilter, final ProdutoFilter produtoFilter, final OrcamentoItem item) {
		requireNonNull(orcamentoFilter, "OrçamentoFilter não pode ser nulo");
		requireNonNull(produtoFilter, "ProdutoFilter não pode ser nulo");
		requireNonNull(item, "OrçamentoItem não pode ser nulo");

		final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(orcamentoFilter);
		// With a B2B table on the budget every product must be listed in it; the item then takes
		// its values from that entry.
		if (tabelaPrecoB2bRepository.exists(tabelaPrecoB2bFilter)) {
			final TabelaPrecoItemB2bFilter tabelaPrecoItemB2bFilter = new TabelaPrecoItemB2bFilter(tabelaPrecoB2bFilter, produtoFilter);
			if (tabelaPrecoItemB2bRepository.notExists(tabelaPrecoItemB2bFilter)) {
				throw new IllegalArgumentException("Produto não cadastrado na tabela de preços B2B!");
			}

			final TabelaPrecoItemB2b tabelaPrecoItemB2b = tabelaPrecoItemB2bRepository.findOneOrElseThrow(tabelaPrecoItemB2bFilter);
			item.setTabelaPrecoItemB2b(tabelaPrecoItemB2b);
			item.initializeTabelaPrecoItemB2b();
		}
	}

	private void deletarListaItens(final int idHead) {
		deletarListaItens(itemRepository.carregarItensCompleto(idHead));
	}
}
