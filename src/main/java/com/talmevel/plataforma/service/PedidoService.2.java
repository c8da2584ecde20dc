package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.SalesComponent;
import com.talmevel.plataforma.component.pdf.PdfPedidoComponent;
import com.talmevel.plataforma.dto.common.PedidoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.PedidoItensPdfDto;
import com.talmevel.plataforma.dto.common.TimeLineDTO;
import com.talmevel.plataforma.dto.model.PedidoModelDTO;
import com.talmevel.plataforma.dto.report.PedidoItemReportDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.exception.pedido.PedidoComBonificacaoException;
import com.talmevel.plataforma.exception.pedido.PedidoComMarketingException;
import com.talmevel.plataforma.exception.pedido.PedidoFaseCadastroIncompativelParaIntegracaoException;
import com.talmevel.plataforma.exception.pedido.PedidoItemNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoNotVendaException;
import com.talmevel.plataforma.exception.pedido.PedidoRetiraSemSerAmostra;
import com.talmevel.plataforma.exception.pedido.PedidoSemTransportadoraException;
import com.talmevel.plataforma.exception.produto.ProdutoNotFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.filter.OcorrenciaFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaRepository;
import com.talmevel.plataforma.repository.ocorrencia.OcorrenciaRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.service.thread.AsyncMailerThread;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.TimeLineUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class PedidoService {

	private final PedidoRepository pedidoRepository;
	private final PedidoItemRepository itemRepository;

	private final RegionalRepository regionalRepository;
	private final ReservaRepository reservaRepository;
	private final ProdutoRepository produtoRepository;
	private final OrcamentoRepository orcamentoRepository;
	private final NotaFiscalSaidaRepository notaRepository;
	private final OcorrenciaRepository ocorrenciaRepository;
	private final ClienteProdutoRepository clienteProdutoRepository;
	private final ParametroRepository parametroRepository;

	private final SolicitacaoService solicitacaoService;

	private final AsyncMailerThread mailerAsync;
	private final PdfPedidoComponent pdfPedidoComponent;
	private final VoucherRepository voucherRepository;

	private final SalesComponent salesComponent;

	public List<PedidoItemReportDto> listarItensCabecalhoExport(PedidoItemFilter filtro) {
		// A null filter returns an empty list after logging. The filter is told to load produtos
		// before the query runs.
		if (filtro == null) {
			LogUtil.reportNull();
			return Collections.emptyList();
		}

		filtro.carregarProduto();
		return this.itemRepository.filtrarItensDoCabecalhoExport(filtro);
	}

	/**
	 * Cria um PDF do Pedido, mostrando dados detalhados de cabeçalho e itens.
	 *
	 * @param id
	 *            Id do Pedido
	 */
	public Resource criarPdf(int id) {
		// Existence, the allowed modelo and the presence of items are all validated before any PDF
		// data is loaded.
		var pedidoFilter = new PedidoFilter(id);
		pedidoRepository.validateExists(pedidoFilter);
		pedidoRepository.validateModelosPermitidosGerarPdf(pedidoFilter);
		itemRepository.existsItens(id);

		PedidoCabecalhoPdfDto cabecalhoPedidoPdf = pedidoRepository.findCabecalhoOrcamentoPdf(pedidoFilter);
		List<PedidoItensPdfDto> itensPedidoPdf = pedidoRepository.findItensPedidoPdf(pedidoFilter);

		byte[] pdfBytes = pdfPedidoComponent.createPdf(cabecalhoPedidoPdf, itensPedidoPdf);

		return new ByteArrayResource(pdfBytes) {
			@Override
			public String getFilename() {
				// The ç and ã in the modelo name are replaced so the filename is ASCII. For
				// example, a modelo named "Bonificação" with id 42 gives
				// "Acme_Pedido_Bonificacao_42".
				return String.format(
						"Acme_Pedido_%s_%s",
						StringUtils.replaceEach(
								cabecalhoPedidoPdf.modeloPedido().getNome(),
								new String[] { "ç", "ã" },
								new String[] { "c", "a" }),
						id);
			}
		};
	}

	/**
	 * Lista os pedidos de acordo com os filtros
	 * 
	 * @param filtro
	 *            Filtro de pedidos
	 * @return Lista dos pedidos filtrados (caso não tenha filtro retorna vazio)
	 */
	public Set<Pedido> listar(PedidoFilter filtro) {
		if (filtro == null) {
			LogUtil.reportNull();
			return Collections.emptySet();
		}

		// Wrapping the result in a HashSet removes duplicate rows that the query may return and
		// gives up their order.
		return new HashSet<>(this.pedidoRepository.findAll(filtro));
	}

	/**
	 * Realiza uma soma do valor total de pedidos filtrados e retorna diretamente
	 * este resultado
	 * 
	 * @param filtro
	 *            A filtragem que sera utilizada. Caso seja nula retorna zero
	 * @return A soma total do valor dos pedidos filtrados
	 */
	public BigDecimal somaValorTotal(PedidoFilter filtro) {
		// A null filter sums to zero instead of summing every pedido.
		if (filtro == null) {
			return BigDecimal.ZERO;
		}

		return this.pedidoRepository.somaValorTotal(filtro);
	}

	/**
	 * Realiza uma soma da comissão total dos pedidos filtrados e retorna
	 * diretamente este resultado
	 * 
	 * @param filtro
	 *            A filtragem que sera utilizada. Caso seja nula retorna zero
	 * @return A soma total da comissão dos pedidos filtrados
	 */
	public BigDecimal somaComissaoTotal(PedidoFilter filtro) {
		if (filtro == null) {
			return BigDecimal.ZERO;
		}

		return this.pedidoRepository.somaComissaoTotal(filtro);
	}

	/**
	 * Retorna as notificações de rastreamento para o pedido de acordo com Id,
	 * utilizadas para montar o componente de atualização dos pedidos.
	 * 
	 * @param id
	 *            Id do pedido
	 * @return Lista de notificações
	 */
	public Set<TimeLineDTO> getTimeLineRastreamento(final int id) {
		PedidoFilter filtro = new PedidoFilter(id);
		// An unregistered pedido gets the default empty timeline instead of an exception.
		if (this.isNotRegistered(filtro)) {
			return TimeLineUtil.getEmptyDefaultRastreio();
		}
		NotaFiscalSaidaFilter filtroNota = new NotaFiscalSaidaFilter();
		filtroNota.setPedido(filtro);
		filtroNota.loadTransportadora();
		filtroNota.loadTransportadoraRedespacho();

		OcorrenciaFilter filtroOcorrencia = new OcorrenciaFilter();
		filtroOcorrencia.setNota(filtroNota);

		Pedido pedido = this.pedidoRepository.findOneOrElseNull(filtro);
		NotaFiscalSaida nota = this.notaRepository.findOneOrElseNull(filtroNota);

		// A pedido without a nota fiscal still builds a timeline, with null nota and
		// transportadoras.
		Transportadora transportadora = nota == null ? null : nota.getTransportadora();
		Transportadora transportadoraRedespacho = nota == null ? null : nota.getTransportadoraRedespacho();

		List<Ocorrencia> ocorrencias = this.ocorrenciaRepository.filtrarParaRastreamento(filtroOcorrencia);

		return TimeLineUtil.getRastreioPedido(
				pedido,
				nota,
				transportadora,
				transportadoraRedespacho,
				ocorrencias);
	}

	/**
	 * Vai inverter a atribuição de um item do pedido em relação a promoção
	 * 
	 * @param id
	 *            Id do item do pedido
	 */
	public void inverterPromocional(final int id) {
		PedidoItemFilter filter = new PedidoItemFilter(id);
		if (itemRepository.notExists(filter))
			throw new PedidoItemNotFoundException();

		ProdutoFilter produtoFilter = new ProdutoFilter(filter);
		if (produtoRepository.notExists(produtoFilter))
			throw new ProdutoNotFoundException();

		Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);

		PedidoItem item = itemRepository.findOneOrElseThrow(filter);
		// A promotional produto flips the item's flag. A non-promotional produto always clears it,
		// so the flag can never be left set on a produto that is out of the promotion.
		if (produto.isPromocional()) // Se o produto está na lista de promoção. Apenas inverte a flag de promoção
			item.inverterPromocional();
		else // Se o produto está fora da lista de promoção, remove a flag
			item.setPromocional(false);

		// The update skips the stock validation, because only the promotional flag changes here.
		atualizarItemSemValidacaoEstoque(item);
	}

	/**
	 * Altera a amostra para retirada na FAB seta FOB seta transportadora para o
	 * retiraNaFabrica
	 * 
	 * @param id
	 *            Id da amostra
	 */
	public Pedido alterarAmostrarTransportadoraRetira(final int id) {
		PedidoFilter filtro = new PedidoFilter(id);
		// Setting an empty TransportadoraFilter makes the query load the transportadora together
		// with the pedido.
		filtro.setTransportadora(new TransportadoraFilter());
		var pedido = pedidoRepository.findOneOrElseThrow(filtro);
		if (!PedidoModeloType.AMOSTRA.equals(pedido.getModelo()))
			throw new PedidoRetiraSemSerAmostra();

		pedido.setTipoFrete(FreteType.FOB);
		// The FOB tipo frete is paired with the fixed transportadora code "000023".
		pedido.setTransportadora(new Transportadora("000023"));
		return atualizarHead(pedido);
	}

	/**
	 * Altera a amostra para transportadora padrão do cliente
	 * 
	 * @param id
	 *            Id da amostra
	 */
	public Pedido alterarAmostrarTransportadoraPadrao(final int id) {
		PedidoFilter filtro = new PedidoFilter(id);
		filtro.setCliente(new ClienteFilter());
		var pedido = pedidoRepository.findOneOrElseThrow(filtro);
		if (!PedidoModeloType.AMOSTRA.equals(pedido.getModelo()))
			throw new PedidoRetiraSemSerAmostra();

		Cliente cliente = pedido.getCliente();
		pedido.setTipoFrete(FreteType.CIF);
		// This takes the cliente's default transportadora. The filter loads the cliente so that
		// getCliente is populated here.
		pedido.setTransportadora(cliente.getTransportadora());
		return atualizarHead(pedido);
	}

	/**
	 * Altera a regional do pedido de acordo com a flag passada por parâmetro. Caso
	 * o pedido tenha bonificação está ira ter sua regional alterada também.
	 * 
	 * @param isCor
	 *            Para mudar o pedido para regional corporativa
	 * @param dto
	 *            Pedido que sera atualizado
	 * @return O pedido atualizado
	 */
	public Pedido alterarRegionalParaCorporativo(final boolean isCor, PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}

		return this.alterarRegionalParaCorporativo(isCor, dto.toEntity());
	}

	/**
	 * Altera a regional do pedido de acordo com a flag passada por parâmetro. Caso
	 * o pedido tenha bonificação está ira ter sua regional alterada também.
	 * 
	 * @param isCor
	 *            Para mudar o pedido para regional cor
	 * @param pedido
	 *            Pedido que sera atualizado
	 * @return O pedido atualizado
	 */
	public Pedido alterarRegionalParaCorporativo(final boolean isCor, Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		// When the venda has a bonificação, the bonificação gets the same regional change or
		// validation and is saved first, followed by the venda.
		if (pedidoRepository.haveBonificacaoPedidoVenda(pedido.getId())) {
			Pedido bonificacao = pedidoRepository.filtrarBonificacaoDaVenda(pedido.getId());
			if (isCor) {
				// The corporate regional is looked up by the sigla "PRO" in both branches.
				Regional regCOR = regionalRepository.findBySigla("PRO");
				bonificacao.setRegional(regCOR);
				pedido.setRegional(regCOR);
			} else {
				validarRepresentante(bonificacao);
				validarRepresentante(pedido);
			}

			atualizarHead(bonificacao.getId(), bonificacao);
		} else {
			if (isCor)
				pedido.setRegional(regionalRepository.findBySigla("PRO"));
			else
				validarRepresentante(pedido);
		}

		return atualizarHead(pedido.getId(), pedido);
	}

	/**
	 * Transforma um Orçamento em um Pedido
	 * 
	 * @param idOrcamento
	 *            Id do Orçamento
	 * @return Pedido criado (novo)
	 */
	public Pedido criarComBaseOrcamento(final int idOrcamento) {
		Orcamento orcamento = orcamentoRepository.findOneFetchAll(new OrcamentoFilter(idOrcamento));
		return criarComBaseOrcamento(orcamento);
	}

	/**
	 * Transforma um Orçamento em um Pedido
	 * 
	 * @param orcamento
	 *            Entidade Orçamento
	 * @return Pedido criado (novo)
	 */
	public Pedido criarComBaseOrcamento(Orcamento orcamento) {
		if (orcamento == null) {
			LogUtil.reportNull();
			return null;
		}

		// The pedido is saved first so that it has an id before its items are saved with their
		// links. The sync step then runs on that id.
		var pedido = salvar(new Pedido(orcamento));

		Set<PedidoItem> itens;
		List<PedidoItem> itensPedido = pedido.getItensList();
		// For an orçamento without items, the pedido is saved with no item set, yet it still moves
		// to sincronismo.
		if (EmptyUtil.isNotEmpty(itensPedido)) {
			itens = HashSet.newHashSet(itensPedido.size());
			for (PedidoItem i : itensPedido)
				itens.add(salvarItemComVinculos(i));

			pedido.setItens(itens);
		}
		construcaoToSincronismo(pedido.getId());
		return pedido;
	}

	public Pedido atualizarMensagemNota(final int id, final String mensagem) {
		if (StringUtils.isBlank(mensagem))
			return null;

		Pedido pedido = pedidoRepository.filtrarUnicoFetchAll(id);
		pedido.setMensagemNota(mensagem);
		return atualizarHead(pedido);
	}

	public Pedido atualizarMotivo(final int id, final MotivoType motivo) {
		if (motivo == null) {
			LogUtil.reportNull();
			return null;
		}

		Pedido bonificacao = pedidoRepository.filtrarUnicoFetchAll(id);
		bonificacao.setMotivo(motivo);
		return atualizarHead(bonificacao);

	}

	/**
	 * Cria uma bonificação a partir de um pedido de venda.
	 * 
	 * @param idPedido
	 *            Id do pedido de venda
	 * @return Pedido em bonificação
	 * @throws VoucherFoundException
	 *             O pedido tem voucher, não há como gerar bonificação
	 */
	public Pedido criarBonificacao(final int idPedido) {
		// The checks run in order from cheapest to costliest: the parameter, an existing
		// bonificação, and a voucher on the orçamento, all before the pedido is loaded.
		parametroRepository.validateGerarBonificacao();

		if (pedidoRepository.haveBonificacaoPedidoVenda(idPedido))
			throw new PedidoComBonificacaoException();

		if (voucherRepository.exists(new VoucherFilter(new OrcamentoFilter(new PedidoFilter(idPedido)))))
			throw new VoucherFoundException();

		Pedido pedido = pedidoRepository.filtrarUnicoFetchAll(idPedido);
		if (!PedidoModeloType.VENDA.equals(pedido.getModelo()))
			throw new PedidoNotVendaException();

		Pedido bonificacao = new Pedido();
		bonificacao.transformarBonificacao(pedido);
		return salvar(bonificacao);
	}

	/**
	 * Cria um pedido de marketing a partir de um pedido de venda
	 * 
	 * @param id
	 *            Pedido de venda
	 * @return Pedido de marketing criado
	 * @throws PedidoComMarketingException
	 *             O pedido possui marketing, uma venda só pode ter um marketing
	 *             atrelado
	 * @throws PedidoNotVendaException
	 *             Apenas pedidos de venda podem ter marketing, se o modelo não for
	 *             vendas este erro ira ser lançado.
	 */
	public Pedido criarMarketing(final int id) {
		// A venda may have only one marketing pedido. This is checked before loading, so a missing
		// id fails on the loader rather than here.
		if (pedidoRepository.haveMarketingPedidoVenda(id))
			throw new PedidoComMarketingException();
		Pedido pedido = pedidoRepository.filtrarUnicoFetchAll(id);
		if (pedido.isNotVenda())
			throw new PedidoNotVendaException();

		Pedido marketing = new Pedido();
		marketing.transformarMarketing(pedido);
		return salvar(marketing);
	}

	/**
	 * Vai empenhar em memória todos os saldos da reserva. Primeiro manipula todos
	 * os saldos em memória, e depois, realiza a atualização em banco de dados
	 * 
	 * @param idHead
	 *            Id do pedido
	 */
	public void empenharFila(final int idHead) {
		Set<PedidoItem> itens = itemRepository.carregarItens(idHead);
		if (EmptyUtil.isEmpty(itens))
			return;

		// Each item's empenharEstoque runs twice, once here across a parallel stream and again in
		// the loop below, so any change to its effect on saldo must account for both calls.
		itens.parallelStream().forEach(PedidoItem::empenharEstoque);

		// Every item is written back after its own empenho. Items with a reserva update the
		// reserva, and the rest update the produto. Persistence is per item, so an exception
		// partway through leaves the earlier items already saved.
		for (PedidoItem i : itens) {
			i.empenharEstoque();

			if (i.haveReserva())
				reservaRepository.update(i.getReserva());
			else
				produtoRepository.update(i.getProduto());

			itemRepository.update(i);
		}
	}

	/**
	 * Libera o empenho realizado para todos os itens do pedido
	 * 
	 * @param pedidoId
	 *            Id do pedido
	 */
	public void liberarEmpenhoFila(final int pedidoId) {
		// This mirrors empenharFila with a single call per item. Items with a reserva release into
		// the reserva, and the rest release into the produto.
		Set<PedidoItem> itens = itemRepository.carregarItens(pedidoId);
		if (EmptyUtil.isEmpty(itens))
			return;

		for (PedidoItem i : itens) {
			i.liberarEmpenhoEstoque();

			if (i.haveReserva())
				reservaRepository.update(i.getReserva());
			else
				produtoRepository.update(i.getProduto());

			itemRepository.update(i);
		}
	}

	/**
	 * Realiza o binding de um pedido para o TOTVS, atualizando todas as reservas
	 * para usadoTOTVS
	 * 
	 * @param filter
	 *            PedidoFilter do pedido que terá suas reservas zeradas
	 */
	public void marcarReservasUsadoTotvs(PedidoFilter filter) {
		// A null filter or one with every field null returns at once, so it can never load the
		// items of every pedido.
		if (filter == null || filter.isAllFieldsNull())
			return;

		Set<PedidoItem> itens = itemRepository.carregarItens(filter);
		if (EmptyUtil.isEmpty(itens))
			return;

		// Only reservas still flagged as not used by Totvs are touched. Null reservas and ones
		// already marked are skipped, so calling this twice on the same pedido changes nothing the
		// second time.
		for (PedidoItem i : itens) {
			Reserva reserva = i.getReserva();
			if (reserva == null || !reserva.isNotUsadaTotvs())
				continue;

			reserva.marcarUsadoTotvs();
			reserva.limparSaldo();
			reservaRepository.update(reserva.toFilter(), reserva);
		}
	}

	/**
	 * Seta todos os saldos de reserva para zero
	 * 
	 * @param pedido
	 *            Pedido para limpar as reservas
	 * @return O pedido utilizado
	 */
	public Pedido zerarSaldoReservas(Pedido pedido) {
		// A null pedido returns null. A pedido with no items is returned unchanged.
		if (pedido == null)
			return null;

		Set<PedidoItem> itens = itemRepository.carregarItens(pedido);
		if (EmptyUtil.isEmpty(itens))
			return pedido;

		// This loop has the same rule as marcarReservasUsadoTotvs: only unused reservas are marked
		// and have their saldo cleared.
		for (PedidoItem i : itens) {
			Reserva reserva = i.getReserva();
			if (reserva == null || !reserva.isNotUsadaTotvs())
				continue;

			reserva.marcarUsadoTotvs();
			reserva.limparSaldo();
			reservaRepository.update(reserva.toFilter(), reserva);
		}

		return pedido;
	}

	/**
	 * Deleta a venda caso tenha mensagem fiscal e grava a mensagem na venda
	 * deletada
	 * 
	 * @param idPedido
	 *            Id da Venda
	 * @param mensagem
	 *            Mensagem fiscal
	 * @return A venda atualizada
	 */
	public Pedido deletarMensagemFiscal(final int idPedido, final String mensagem) {
		PedidoFilter filtro = new PedidoFilter(idPedido);
		// A blank mensagem or an unregistered pedido returns null and deletes nothing.
		if (StringUtils.isBlank(mensagem) || this.isNotRegistered(filtro)) {
			LogUtil.reportNull();
			return null;
		}

		// The pedido is deleted first, and the filter is then switched to look only at deleted
		// rows. This order is needed because the default filter ignores deleted pedidos, so
		// without the switch the lookup below would not find the row.
		this.delete(idPedido);

		filtro.setIgnoreDeleted(false);
		filtro.setOnlyDelete(true);

		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		pedido.setMensagemFiscal(mensagem.trim());
		pedido.setEmailFiscalCaixaDeSaida(true);
		pedido.setDeletado(true);

		return pedidoRepository.save(pedido);
	}

	public Pedido integrarMensagemFiscal(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}

		return this.integrarMensagemFiscal(dto.toEntity());
	}

	/**
	 * Atualiza o pedido salvo com a mensagem fiscal do pedido recebido
	 * 
	 * @param pedido
	 *            Pedido que possui a mensagem fiscal
	 * @return Pedido com a mensagem fiscal atualizada
	 */
	public Pedido integrarMensagemFiscal(final Pedido pedido) {
		// An entity without an id cannot be matched to a stored pedido, so it is treated like a
		// null input.
		if (pedido == null || pedido.getId() == null) {
			LogUtil.reportNull();
			return null;
		}

		// Only the mensagem fiscal and the caixa de saída flag are copied from the incoming
		// pedido. Every other field keeps its stored value.
		final Pedido pedidoBanco = pedidoRepository.findOneOrElseThrow(pedido.toFilter());
		pedidoBanco.setMensagemFiscal(pedido.getMensagemFiscal());
		pedidoBanco.setEmailFiscalCaixaDeSaida(true);

		return pedidoRepository.save(pedidoBanco);
	}

	/**
	 * Atualiza o pedido para sincronismo
	 * 
	 * @param id
	 *            Id do pedido
	 * @return Pedido em sincronismo
	 */
	public Pedido integrarFiscal(final int id) {
		PedidoFilter filtro = new PedidoFilter(id);
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);

		return atualizarHead(filtro, pedido);
	}

	/**
	 * Integra/atualiza todos os ajustes do pedido com o aprovador
	 * 
	 * @param id
	 *            ID do pedido
	 * @return O pedido que teve seus ajustes integrados
	 */
	public Pedido integrarAprovador(final int id) {
		Pedido pedido = pedidoRepository.findOneOrElseThrow(new PedidoFilter(id));
		// Without pending ajustes, the pedido is returned without any validation, email or
		// empenho.
		if (pedido.haveAjustesParaIntegrarAprovador()) {
			this.validarClienteBloqueado(id);
			this.salesComponent.validarPedidoCondPagPrazo(id);
			this.validarCubagem(id);
			this.validarQuantidadeZerada(id);

			// The bonificação and marketing checks may return a different instance, so the null
			// check below is needed before reading its condição de pagamento.
			pedido = verificarBonificacaoPedidoVenda(pedido);
			pedido = verificarMarketingPedidoVenda(pedido);
			
			// Condição de pagamento "623": envia o link de pagamento por cartão
			if(Objects.nonNull(pedido) 
					&& Objects.nonNull(pedido.getCondicaoPagamento()) 
					&& "623".equalsIgnoreCase(pedido.getCondicaoPagamento().getCodigo_SE4010())) {
				this.mailerAsync.enviarEmailLinkCartao(pedido);				
			}
			
			// Stock is committed only after every validation and the card email have passed.
			empenharFila(id);
		}

		return pedido;
	}

	/**
	 * Integra todos os ajustes do pedido com Totvs. Primeiramente executa as
	 * validações no pedido, os itens do pedido e atualiza o total do pedido.
	 * 
	 * @param id
	 *            ID do pedido
	 * @return O pedido que teve seus ajustes integrados
	 */
	public Pedido integrar(final int id) {
		// The validations run before the totals are recalculated. The stock check then runs
		// against the recalculated quantities.
		parametroRepository.validateIntegrarPedidoTotvs();
		salesComponent.validarPedidoCondPagPrazo(id);

		// Validar os produtos restritos ao acesso e se são vendidos ao cliente
		Set<Integer> idsProdutos = produtoRepository
				.findAllIdsSet(new ProdutoFilter(new PedidoItemFilter(new PedidoFilter(id))));

		clienteProdutoRepository.validarBloqueioVendaPedido(id, idsProdutos);

		validarCubagem(id);
		validarQuantidadeZerada(id);
		validarClienteBloqueado(id);
		validarTitulosEmAberto(id);
		validarValorFrete(id);
		validarValorMinimo(id);

		recalcularTotais(id);
		validarItensQuantidadeVendidaComSaldoEstoque(id, false);

		PedidoFilter filtro = new PedidoFilter(id);
		filtro.carregarCliente();
		filtro.carregarTransportadora();
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		// Deleted items are dropped in memory before the transportadora and fase checks, so those
		// checks and any later save see only the active items.
		pedido.limparItensDeletados();
		if (pedido.haveNotTransportadora())
			throw new PedidoSemTransportadoraException();

		if (pedido.canNotIntegrar())
			throw new PedidoFaseCadastroIncompativelParaIntegracaoException();

		// An amostra skips the bonificação and marketing steps and the card email. It commits
		// stock, moves to ANALISE and opens an AMOSTRA approval request.
		if (pedido.isAmostra()) {
			empenharFila(id);
			pedido.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
			solicitacaoService.gerarComTipo(pedido.getId(), AprovadorSolicitacaoType.AMOSTRA);

			return atualizarHead(pedido.getId(), pedido);
		}

		pedido = verificarBonificacaoPedidoVenda(pedido);
		pedido = verificarMarketingPedidoVenda(pedido);

		// For a regular pedido, the empenho runs after the bonificação and marketing checks and
		// before the card email.
		empenharFila(id);

		// Condição de pagamento "623": envia o link de pagamento por cartão
		if(Objects.nonNull(pedido) 
				&& Objects.nonNull(pedido.getCondicaoPagamento()) 
				&& "623".equalsIgnoreCase(pedido.getCondicaoPagamento().getCodigo_SE4010())) {
			this.mailerAsync.enviarEmailLinkCartao(pedido);				
		}
		
		return pedido;
	}
}
