/*
 * Checks whether a quote or an order may use its payment condition when its client is tied to the
 * restricted condition. Each public method first confirms that the sale exists, throwing its own
 * not-found exception if it does not. It then hands its filter to the shared private check, so
 * both kinds of sale follow one rule. Passing is silent and a refusal is an exception. No state is
 * kept beyond the injected repositories.
 */
package com.talmevel.plataforma.component;

import com.talmevel.plataforma.exception.cliente.ClienteBloqueadoParaCondPagPrazoException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.EntityFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sales rules shared by quotes (orçamentos) and orders (pedidos).
 */
@Component
public class SalesComponent {
	/**
	 * Clients tied to this payment condition may only buy on the conditions of the new listing.
	 */
	private static final String CONDICAO_PAGAMENTO_RESTRITA = "149";

	private final ClienteRepository clienteRepository;
	private final CondicaoPagamentoRepository condPagRepository;
	private final OrcamentoRepository orcamentoRepository;
	private final PedidoRepository pedidoRepository;

	@Autowired
	public SalesComponent(ClienteRepository clienteRepository, CondicaoPagamentoRepository condPagRepository,
			OrcamentoRepository orcamentoRepository, PedidoRepository pedidoRepository) {
		this.clienteRepository = clienteRepository;
		this.condPagRepository = condPagRepository;
		this.orcamentoRepository = orcamentoRepository;
		this.pedidoRepository = pedidoRepository;
	}

	public void validarOrcamentoCondPagPrazo(final int orcamentoId) {
		OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
		// Existence is checked first so that a missing quote raises OrcamentoNotFoundException
		// instead of reaching the client query, which would find no match and let it pass
		// unnoticed.
		if (orcamentoRepository.notExists(orcamentoFilter)) {
			throw new OrcamentoNotFoundException();
		}

		validarCondPagPrazo(orcamentoFilter);
	}

	public void validarPedidoCondPagPrazo(final int pedidoId) {
		PedidoFilter pedidoFilter = new PedidoFilter(pedidoId);
		// Same order as for quotes: an unknown order fails here before the payment rule runs.
		if (pedidoRepository.notExists(pedidoFilter)) {
			throw new PedidoNotFoundException();
		}

		validarCondPagPrazo(pedidoFilter);
	}

	/**
	 * Clients not tied to the restricted payment condition pass; a tied client is blocked unless
	 * the sale's payment condition is in the new listing.
	 */
	private void validarCondPagPrazo(final EntityFilter<?> vendaFilter) {
		// Matches only when the sale's own client is tied to the restricted condition, so an
		// untied client returns at once with no further query.
		ClienteFilter clienteFilter = new ClienteFilter(vendaFilter, new CondicaoPagamentoFilter(CONDICAO_PAGAMENTO_RESTRITA));
		if (clienteRepository.notExists(clienteFilter)) {
			return;
		}

		CondicaoPagamentoFilter condPagFilter = new CondicaoPagamentoFilter(vendaFilter);
		// Runs before the notExists query below so that the lookup of the sale's payment condition
		// is made against the new listing.
		condPagFilter.carregarListagemNovo();
		if (condPagRepository.notExists(condPagFilter)) {
			throw new ClienteBloqueadoParaCondPagPrazoException();
		}
	}
}
