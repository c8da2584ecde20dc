/*
 * Manages sales orders (Pedido) and their items: it creates them from budgets (Orcamento) or as
 * bonificação, marketing and amostra orders, prices each item, validates an order before it enters
 * the integration queue, and applies data sent back by integration. Item changes pass through
 * calcularAcrescimoOuDesconto for price, tax and commission, then validarBloqueioMargem, then
 * atualizarItem, and most paths finish in recalcularTotais, which rebuilds header totals from
 * repository sums. Header writes go through atualizarHead, which reloads every linked entity,
 * renumbers the items and copies the incoming values onto the stored row. The phase field drives
 * the workflow: EM_CONSTRUCAO orders move to SINCRONISMO, the queue methods move them to
 * PROCESSANDO, and the schedule methods return stale ones, send fiscal emails and recompute
 * margins. The service holds no mutable state of its own; everything shared lives in the
 * repositories.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.SalesComponent;
import com.talmevel.plataforma.component.pdf.PdfPedidoComponent;
import com.talmevel.plataforma.constants.BusinessRuleConst;
import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.constants.entity.ClienteConst;
import com.talmevel.plataforma.dto.common.PedidoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.PedidoItensPdfDto;
import com.talmevel.plataforma.dto.common.TimeLineDTO;
import com.talmevel.plataforma.dto.entity.orcamentoitem.OrcamentoItensEstoqueInsuficienteDTO;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.PedidoFiscalListDTO;
import com.talmevel.plataforma.dto.list.PedidoMarketingItemListDTO;
import com.talmevel.plataforma.dto.list.PedidoRastreamentoListDto;
import com.talmevel.plataforma.dto.list.PedidoRepresentanteListDTO;
import com.talmevel.plataforma.dto.model.PedidoItemModelDto;
import com.talmevel.plataforma.dto.model.PedidoModelDTO;
import com.talmevel.plataforma.dto.report.PedidoItemReportDto;
import com.talmevel.plataforma.dto.sum.OrcamentoItemHeadSumDto;
import com.talmevel.plataforma.dto.sum.PedidoItemHeadSumDto;
import com.talmevel.plataforma.dto.totvs.PedidoStatusProtheusDto;
import com.talmevel.plataforma.dto.totvs.pedido.PedidoIntegracaoDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.comparator.PedidoItemDataCadastroComparator;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.OperacaoWebType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.ProcessoAprovacaoType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.CubagemInvalidaException;
import com.talmevel.plataforma.exception.CubagemItemAcimaMaximoException;
import com.talmevel.plataforma.exception.EndOfLineException;
import com.talmevel.plataforma.exception.PrecoAbaixoLimiteMargemException;
import com.talmevel.plataforma.exception.ProdutoInsercaoInvalidaException;
import com.talmevel.plataforma.exception.cliente.ClienteBloqueadoParaCondPagPrazoException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoInvalidaException;
import com.talmevel.plataforma.exception.condicaopagamento.CondicaoPagamentoNotFoundException;
import com.talmevel.plataforma.exception.crud.ReadException;
import com.talmevel.plataforma.exception.item.ItemJaExisteException;
import com.talmevel.plataforma.exception.item.ItemProdutoDiferenteReservaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoAbaixoParcelaMinimaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoSemItensParaGerarPedidoException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoSemTransportadoraException;
import com.talmevel.plataforma.exception.pedido.PedidoBonificacaoSemMotivoException;
import com.talmevel.plataforma.exception.pedido.PedidoComBonificacaoException;
import com.talmevel.plataforma.exception.pedido.PedidoComMarketingException;
import com.talmevel.plataforma.exception.pedido.PedidoFaseCadastroIncompativelParaEdicaoException;
import com.talmevel.plataforma.exception.pedido.PedidoFaseCadastroIncompativelParaIntegracaoException;
import com.talmevel.plataforma.exception.pedido.PedidoItemNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoItemSemSaldoEstoqueException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.exception.pedido.PedidoNotVendaException;
import com.talmevel.plataforma.exception.pedido.PedidoQuantidadeZeradaException;
import com.talmevel.plataforma.exception.pedido.PedidoRetiraSemSerAmostra;
import com.talmevel.plataforma.exception.pedido.PedidoSemTransportadoraException;
import com.talmevel.plataforma.exception.pedido.PedidoSemValorMinimoException;
import com.talmevel.plataforma.exception.pedido.PedidoVoucherTravaException;
import com.talmevel.plataforma.exception.produto.ProdutoNotFoundException;
import com.talmevel.plataforma.exception.produto.ProdutoPrecoPromocionalZeroException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaClientesDiferentesException;
import com.talmevel.plataforma.exception.reserva.ReservaJaUsadaException;
import com.talmevel.plataforma.exception.reserva.ReservaNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaRepresentantesDiferentesException;
import com.talmevel.plataforma.exception.reserva.ReservaStatusException;
import com.talmevel.plataforma.exception.voucher.VoucherFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.EntityFilter;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.filter.OcorrenciaFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.repository.clientetituloreceber.ClienteTituloReceberRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.frete.FreteRepository;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaRepository;
import com.talmevel.plataforma.repository.ocorrencia.OcorrenciaRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.service.thread.AsyncMailerThread;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.TimeLineUtil;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import lombok.AllArgsConstructor;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@AllArgsConstructor(onConstructor = @__(@Autowired))
@Service
public class PedidoService {

	private final PedidoRepository                 pedidoRepository;
	/**
	 * Repository for PedidoItem rows; nearly every method that changes an item finishes by reading
	 * its sums back through this repository to rebuild the header.
	 */
	private final PedidoItemRepository             itemRepository;
	private final RegionalRepository               regionalRepository;
	private final ClienteRepository                clienteRepository;
	private final RepresentanteRepository          representanteRepository;
	private final OrcamentoItemRepository          orcamentoItemRepository;
	private final ReservaRepository                reservaRepository;
	private final ProdutoRepository                produtoRepository;
	/**
	 * Supplies payment conditions, whose discount percentage caps the item's early-payment
	 * discount during pricing and feeds the margin limit.
	 */
	private final CondicaoPagamentoRepository      condPagRepository;
	private final OrcamentoRepository              orcamentoRepository;
	private final TransportadoraRepository         transportadoraRepository;
	/**
	 * Read for the invoice (NotaFiscalSaida) tied to an order, used for tracking and for the
	 * emission date that updates the client-product history.
	 */
	private final NotaFiscalSaidaRepository        notaRepository;
	private final OcorrenciaRepository            ocorrenciaRepository;
	private final ImpostosAvantRepository          impostosAvantRepository;
	private final FreteRepository                  freteRepository;
	private final ClienteProdutoRepository         clienteProdutoRepository;
	private final ClienteTituloReceberRepository   tituloReceberRepository;
	/**
	 * Holds the system parameters read by name in this class (CUBAGEM_MAXIMA, MARGEM_ADICIONAL,
	 * PARCELA_MINIMA) and the validate* gates that stop bonus creation or order integration.
	 */
	private final ParametroRepository              parametroRepository;

	private final AuthService            authService;
	/**
	 * Creates and deletes the approval requests (Solicitacao) that accompany amostra, bonus and
	 * marketing orders sent to ANALISE.
	 */
	private final SolicitacaoService     solicitacaoService;
	/**
	 * Asynchronous mailer used only for the card payment link; the synchronous mailer below sends
	 * the fiscal message emails from the scheduled jobs.
	 */
	private final AsyncMailerThread      mailerAsync;
	private final PdfPedidoComponent     pdfPedidoComponent;
	private final AmazonSESMailer        mailer;
	private final VoucherRepository      voucherRepository;
	private final ClienteGrupoRepository clienteGrupoRepository;
	
	/**
	 * Delegate for the payment-term validation run before approval and before integration.
	 */
	private final SalesComponent salesComponent;

	//=====================================================================
        //== SCHEDULE                                                        ==
	//=====================================================================
	public void scheduleTimeOutProcessando() {
		// Takes the current time in the default time zone and goes back two hours; for example a
		// run at 14:00 gives a cutoff of 12:00.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, -2);		
		PedidoFilter filtro = new PedidoFilter();
				// The Calendar instant is converted to LocalDateTime in the same zone, so the
				// cutoff compares consistently with the stored last-change time.
				filtro.setDataAlteracaoMenorOuIgualQue(LocalDateTime.ofInstant(calendar.toInstant(), calendar.getTimeZone().toZoneId()));
				filtro.setFaseCadastro(PedidoFaseCadastroType.PROCESSANDO);
		// The existence check skips loading a list when no PROCESSANDO order has been idle past
		// the cutoff.
		if (pedidoRepository.notExists(filtro)) {
			return;
		}
		List<Pedido> pedidos = pedidoRepository.findAll(filtro);
		for (Pedido p : pedidos) {
			// Returning a stuck order to SINCRONISMO puts it back where proximoIntegracao looks
			// for work.
			p.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
			atualizarHead(p.getId(), p);
		}
	}
	
	/**
	 * Emails the fiscal message for orders that were deleted, which deletarMensagemFiscal marks
	 * with the outbox flag.
	 */
	public void scheduleEnviarEmailsMensagemDeletarPedidoFiscal() {
		PedidoFilter filtro = new PedidoFilter();
					filtro.setEmailFiscalCaixaDeSaida(true);
					// Turning off the deleted-row exclusion and asking only for deleted rows
					// limits this job to deleted orders; the sibling job below leaves these
					// settings at their defaults.
					filtro.setIgnoreDeleted(false);
					filtro.setOnlyDelete(true);
		if (isNotRegistered(filtro)) {
			return;
		}
		filtro.carregarRepresentante();
		Set<Pedido> pedidos = listar(filtro);
		for (Pedido p : pedidos) {
			String emailRep = "";
			Representante rep = p.getRepresentante();
			// An order without a representative is skipped and keeps its outbox flag, so it is
			// picked up again on every run.
			if (rep != null) {
				Usuario usu = rep.getUsuario();
				// A blank email address becomes an empty string passed to the mailer rather than
				// null.
				emailRep = StringUtils.isBlank(usu.getEmail()) ? "" : usu.getEmail().trim();
				try {
					mailer.enviarMensagemDeletarPedidoFiscal(p.getId(), emailRep, p.getMensagemFiscal());
					// The flag is cleared only after the mail call returns; if it throws, the
					// catch below logs it and the order is retried next run.
					p.setEmailFiscalCaixaDeSaida(false);
					PedidoFilter pFiltro = p.toFilter();
								 // The order is deleted, so the lookup filter inside atualizarHead
								 // must also accept deleted rows to find it.
								 pFiltro.setIgnoreDeleted(false);
					atualizarHead(pFiltro, p);
				} catch (Exception e) {
					// One failing order does not stop the loop; the error is logged and the
					// remaining orders are still processed.
					LogUtil.consoleError(e);
				}
			}
		}
	}
	
	/**
	 * Sends the fiscal message for orders flagged by integrarMensagemFiscal, leaving the
	 * deleted-row settings of the filter at their defaults.
	 */
	public void scheduleEnviarEmailsMensagemFiscal() {
		PedidoFilter filtro = new PedidoFilter();
					filtro.setEmailFiscalCaixaDeSaida(true);
		if (isNotRegistered(filtro)) {
			return;
		}
		filtro.carregarRepresentante();
		Set<Pedido> pedidos = listar(filtro);
		for (Pedido p : pedidos) {
			String emailRep = "";
			Representante rep = p.getRepresentante();
			if (rep != null) {
				Usuario usu = rep.getUsuario();
				emailRep = StringUtils.isBlank(usu.getEmail()) ? "" : usu.getEmail().trim();
				try {
					mailer.enviarMensagemFiscal(p.getId(), emailRep, p.getMensagemFiscal());
					p.setEmailFiscalCaixaDeSaida(false);
					 // atualizarHead looks the order up by its id and writes the cleared flag
					 // along with the rest of the header.
					 atualizarHead(p);
				} catch (Exception e) {
					LogUtil.consoleError(e);
				}
			}
		}
	}

	/**
	 * Orders flagged for margin calculation are processed unless they are still in SINCRONISMO or
	 * EM_CONSTRUCAO.
	 */
	public void scheduleCalcularMargem() {
		PedidoFilter filtro = new PedidoFilter();
		filtro.setCalcularMargem(true);
		filtro.addFasesCadastroNot(PedidoFaseCadastroType.SINCRONISMO, PedidoFaseCadastroType.EM_CONSTRUCAO);
		if (isNotRegistered(filtro)) {
			return;
		}
		// Only ids are fetched, and each order is reloaded inside the helpers, so every order is
		// computed from current data.
		List<Integer> ids = pedidoRepository.findAllIds(filtro);
		for (Integer id : ids) {
			try {
				// calcularMargensHead clears the calcularMargem flag when it succeeds; an order it
				// cannot compute keeps the flag and comes back on the next run.
				calcularMargensHead(id);
				recalcularCubagem(id);
			} catch (Exception e) {
				// Each id has its own try block, so an error on one order leaves the others
				// unaffected.
				LogUtil.consoleError(e);
			}
		}
	}
	
	//=====================================================================
    //== DELETAR DEPENDENCIA                                        ==
	//=====================================================================
	public void deletarPedidosOrcamento(int idOrcamento) {
		// Collects every order of the given budget and hands them to deletarLista.
		PedidoFilter filtro = new PedidoFilter();
			 filtro.carregarOrcamento(idOrcamento);
		deletarLista(listar(filtro));		
	}
	
	/**
	 * Soft-deletes a batch of orders one at a time through delete, so each goes through the full
	 * set of delete checks.
	 */
	public void deletarLista(Collection<Pedido> pedidos) {
		if (EmptyUtil.isEmpty(pedidos)) {
			return;
		}
		for (Pedido p : pedidos) {
			// Orders already marked deleted are skipped instead of being rejected by the checks in
			// delete.
			if (p.isDeletado()) {
				continue;
			}
			try {
				delete(p.getId());
			} catch (Exception e) {
				// A failure on one order, such as a check refusing the deletion, is logged and the
				// remaining orders are still deleted.
				LogUtil.consoleError(e);
			}		
		}
	}
	
	//=====================================================================
    //== DELETAR PEDIDO COMPLETO                                         ==
	//=====================================================================
	public void delete(final int id) {
		// A sale's bonus order is deleted first through a recursive call, so its own checks run
		// before this order's; if the bonus is rejected, the exception aborts the whole call.
		Pedido bonificacao = pedidoRepository.filtrarBonificacaoDaVenda(id);
		if (bonificacao != null) {
			delete(bonificacao.getId());
		}

		// These checks throw before anything on this order is changed; the names indicate
		// existence, integration state and whether deletion is allowed.
		pedidoRepository.validateExists(id);
		pedidoRepository.validateIntegradoTotvs(id);
		pedidoRepository.validateCanNotDelete(id);

		//acerto pedido de venda.
		PedidoFilter filtro = new PedidoFilter(id);
					 // Loading the linked sale lets the bonus and marketing branches below see
					 // whether this order hangs off a sale.
					 filtro.carregarPedidoVenda();

		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		// For a bonus order, its tag is removed from the sale's note; with id 55 the tag is "BON
		// PLAT: 55", so a note of "BON PLAT: 55 Entrega" becomes " Entrega".
		if (pedido.isPedidoDeBonificacao()) {
			Pedido pedVendaBon = buscarPedidoDeVenda(pedido.getId());
			String obsBon = pedVendaBon.getMensagemNota();
			String padraoBon = "BON PLAT: "+pedido.getId().toString();
			// The sale is written only when the note actually contains the tag, which avoids an
			// extra header write otherwise.
			if (StringUtils.isNotBlank(obsBon) && obsBon.contains(padraoBon)) {
				pedVendaBon.setMensagemNota(obsBon.replace(padraoBon, ""));
				atualizarHead(pedVendaBon);
			}
		}

		// The same cleanup for a marketing order, removing its "MKT PLAT: <id>" tag from the
		// sale's note.
		if (pedido.isPedidoDeMarketing()) {
			Pedido pedVendaMkt = buscarPedidoDeVenda(pedido.getId());
			String obsMkt = pedVendaMkt.getMensagemNota();
			String padraoMkt = "MKT PLAT: "+pedido.getId().toString();
			if (StringUtils.isNotBlank(obsMkt) && obsMkt.contains(padraoMkt)) {
				pedVendaMkt.setMensagemNota(obsMkt.replace(padraoMkt, ""));
				atualizarHead(pedVendaMkt);
			}
		}

		// Items go first so their reservations are released, then the approval requests; the
		// header is soft-deleted last through the deleted flag, not removed from the table.
		deletarItensPedido(id);
		solicitacaoService.deletarSolicitacoesPedido(id);
		pedido.setDeletado(true);
		atualizarHead(pedido);
	}

	private void deletarItensPedido(final int idPedido) {
		// carregarItensCompleto loads the items with their reservations so deletarListaItens can
		// release them.
		deletarListaItens(itemRepository.carregarItensCompleto(idPedido));
	}

	/**
	 * An item whose deleted flag is TRUE is skipped; a null flag counts as not deleted.
	 */
	private void deletarListaItens(Collection<PedidoItem> itens) {
		if (EmptyUtil.isEmpty(itens)) {
			return;
		}
		for (PedidoItem i : itens) {
			if (Boolean.TRUE.equals(i.getDeletado())) {
				continue;
			}
			Reserva reserva = i.getReserva();
			if (reserva != null) {
				// The reservation is changed through its own delete() and persisted before the
				// item is marked, so a reservation is never left linked to a deleted item without
				// that change.
				reserva.delete();
				reservaRepository.update(reserva);
			}
			i.setDeletado(true);
			itemRepository.update(i);
		}		
	}
		
	//=====================================================================
    //== METODOS DE DELETAR                                         ==
	//=====================================================================
	public void deletarItem(final int id){
		// Deletes one item: its reservation is freed, the budget item holding the same reservation
		// is unlinked, the item is soft-deleted and the order is renumbered and re-totalled.
		PedidoItemFilter filtro = new PedidoItemFilter(id);
		PedidoItem item = itemRepository.findOneOrElseThrow(filtro);
		// The parent order id is taken before any change, because the renumbering and totals below
		// need it.
		Integer idPedido = pedidoRepository.findOneId(new PedidoFilter(filtro));

		Reserva reserva = reservaRepository.loadByPedidoItem(filtro);
		if (reserva != null) {
			// Unmarking the reservation as used makes it available again for alterarReservaItem or
			// criarItemComReserva.
			reserva.desmarcarUsada();
			reservaRepository.update(reserva);
			item.limparReserva();

			// Looks for the budget item that shares this reservation and belongs to the item's
			// order, so the budget side does not keep pointing at the freed reservation.
			OrcamentoItemFilter orcamentoItemFilter = new OrcamentoItemFilter(new ReservaFilter(reserva.getId()), filtro);
			if (orcamentoItemRepository.exists(orcamentoItemFilter)) {
				OrcamentoItem orcamentoItem = orcamentoItemRepository.findOneOrElseThrow(orcamentoItemFilter);
				orcamentoItem.limparReserva();
				orcamentoItemRepository.saveAndFlush(orcamentoItem);
			}
		}

		item.setDeletado(true);
		itemRepository.update(item);

		// After the soft delete, the remaining items get new sequencial and item numbers, and the
		// whole set is saved before totals are recomputed.
		Set<PedidoItem> itens = ajustarOrdenacoes(idPedido);

		itemRepository.saveAllAndFlush(itens);
		// Totals are rebuilt from repository sums only after the items are saved, so the deleted
		// item's values drop out of the header.
		recalcularTotais( idPedido);
	}

	//=====================================================================
    //== METODOS DE FILTROS                                          ==
	//=====================================================================
	public PagedModel<Pedido> filtrar(PedidoFilter filtro, Pageable pageable){
		// Paged search over orders with the caller's filter unchanged.
		return new PagedModel<Pedido>(pedidoRepository.findAll(filtro, pageable));
	}

	public PagedModel<PedidoItem> filtrarItem(PedidoItemFilter filtro, Pageable pageable){
		return new PagedModel<PedidoItem>(itemRepository.findAll(filtro, pageable));
	}

	public PagedModel<PedidoRastreamentoListDto> filtrarRastreamento(PedidoFilter filtro, Pageable pageable) {
		// Without a filter or a user id the caller gets an empty page instead of an unrestricted
		// search.
		if (filtro == null || filtro.getIdUsuario() == null) {
			return new PagedModel<PedidoRastreamentoListDto>(Page.empty(pageable));
		}
		// The emission-date lower bound is fixed here and overrides any value sent by the caller.
		filtro.setDataInicialEmissaoNota(DataUtil.toLocalDateBrasil("12-12-2021"));
		// Groups are checked in order and the first match decides: these groups see every order, a
		// GerenteComercial sees clients of regionals they manage, a Representante sees their own
		// clients, a Cliente sees their own orders, and anyone else gets an empty page.
		if (authService.hasAnyGroups(filtro.getIdUsuario(), "SAC", "Logistica", "AdministradorComercial", "Administrador", "Financeiro", "Fiscal")) {
			return new PagedModel<PedidoRastreamentoListDto>(pedidoRepository.filtrarRastreamento(filtro, pageable));
		}
		if (authService.hasGroup(filtro.getIdUsuario(), "GerenteComercial")) {
			Integer idUsuario = filtro.getIdUsuario();
			ClienteFilter cli = filtro.getCliente();
			// Each level of the nested filter is created only when missing, so criteria the caller
			// already set on cliente, regional or gerente are kept.
			if (cli == null) {
				cli = new ClienteFilter();
			}
			RegionalFilter reg = cli.getRegional();
			if (reg == null) {
				reg = new RegionalFilter();
			}
			RepresentanteFilter ger = reg.getGerente();
			if (ger == null) {
				ger = new RepresentanteFilter();
			}
				// Scopes the search to clients whose regional has this user as manager.
				ger.setIdUsuario(idUsuario);
				reg.setGerente(ger);
				cli.setRegional(reg);
				filtro.setCliente(cli);
			return new PagedModel<PedidoRastreamentoListDto>(pedidoRepository.filtrarRastreamento(filtro, pageable));
		}
		if (authService.hasAnyGroups(filtro.getIdUsuario(), "Representante")) {
			Integer idUsuario = filtro.getIdUsuario();
			ClienteFilter cli = filtro.getCliente();
			if (cli == null) {
				cli = new ClienteFilter();
			}
			RepresentanteFilter rep = cli.getRepresentante();
			if (rep == null) {
				rep = new RepresentanteFilter();
			}
				// Scopes the search to clients assigned to this user as representative.
				rep.setIdUsuario(idUsuario);
				cli.setRepresentante(rep);
				filtro.setCliente(cli);
			return new PagedModel<PedidoRastreamentoListDto>(pedidoRepository.filtrarRastreamento(filtro, pageable));
		}
		if (authService.hasGroup(filtro.getIdUsuario(), "Cliente")) {
			Integer idUsuario = filtro.getIdUsuario();
			ClienteFilter cli = filtro.getCliente();
			if (cli == null) {
				cli = new ClienteFilter();
			}
			UsuarioFilter usu = cli.getUsuario();
			if (usu == null) {
				// An existing usuario filter keeps its other criteria and only has its id
				// replaced; a missing one is created with just the id.
				usu = new UsuarioFilter(idUsuario);
			}
			else {
				usu.setId(idUsuario);
			}
				cli.setUsuario(usu);
				filtro.setCliente(cli);
			return new PagedModel<PedidoRastreamentoListDto>(pedidoRepository.filtrarRastreamento(filtro, pageable));
		}
		// Reached when the user belongs to none of the groups above.
		return new PagedModel<PedidoRastreamentoListDto>(Page.empty(pageable));
	}

	public PagedModel<PedidoMarketingItemListDTO> listarItensMarketing(final PedidoItemFilter filtro, final Pageable pageable) {
		// Paged list of marketing items projected into PedidoMarketingItemListDTO.
		return new PagedModel<PedidoMarketingItemListDTO>(itemRepository.listarMarketing(filtro, pageable));
	}

		/**
		 * Lists orders for the margin screen, always excluding orders still waiting for margin
		 * calculation and keeping only those with a margin value.
		 */
		public PagedModel<MargemCabecalhoListDTO> listarParaMargem(final PedidoFilter filtro, final Pageable pageable) {
		if (filtro == null) {
			return new PagedModel<MargemCabecalhoListDTO>(Page.empty(pageable));
		}
		// The representative filter decides scope: a null filter or null user id leaves the search
		// as given, otherwise visibility depends on the user's regionals and groups.
		RepresentanteFilter rep = filtro.getRepresentante();
			filtro.setCalcularMargem(false);
			filtro.setMargemComValor(true);
		if (rep != null && rep.getIdUsuario() != null) {
      RepresentanteFilter filtroRep = new RepresentanteFilter(rep.getIdUsuario());
                          filtroRep.carregarRegionalRepresentante();
      // First gathers the regionals this user manages; when there are none, falls back to the
      // regional the user belongs to as a representative.
      List<Regional> regionais = regionalRepository.loadListByGerente(filtroRep);
      if (EmptyUtil.isEmpty(regionais)) {
        Regional reg = regionalRepository.loadByRepresentante(filtroRep);
        if (reg != null) {
          regionais.add(reg);
        }
      }
      // If any of those regionals has exibirTodosClientes set, the user restriction is dropped and
      // every order with a margin is listed.
      if (EmptyUtil.isNotEmpty(regionais) && regionais.parallelStream().anyMatch(Regional::isExibirTodosClientes)) {
        filtro.getRepresentante().setIdUsuario(null);
      }
      else {
				// Otherwise checks whether the user manages a regional whose
				// vendaParaRegionalCliente is false; a match scopes the list to that regional
				// instead of to the user.
				filtroRep.carregarGerenteRegional(rep.getIdUsuario());
                filtroRep.getRegionalRepresentante().setVendaParaRegionalCliente(false);
							
				if (representanteRepository.exists(filtroRep)) {
					filtro.getRepresentante().setRegionalGerente(filtroRep.getRegionalRepresentante());
				}
				else if (authService.hasAnyGroups(rep.getIdUsuario(), "Administrador", "AdministradorComercial", "Diretoria", "SAC")) {
					filtro.getRepresentante().setIdUsuario(null);
				}
				else if (representanteRepository.isGerente(rep.getIdUsuario())) {
					filtro.getRepresentante().setIdUsuario(null);
					if (EmptyUtil.isNotEmpty(regionais)) {
						regionais.forEach(filtro::addIdsRegionais);
					}
				}
			}
		}
		return new PagedModel<MargemCabecalhoListDTO>(pedidoRepository.listarParaMargem(filtro, pageable));
	}

	public PagedModel<MargemItemListDTO> listarItensParaMargem(final PedidoItemFilter filtro, final Pageable pageable) {
		// Returns an empty page when the filter has no header criteria or no item matches, before
		// running the projection query.
		if (filtro == null || filtro.haveNotCabecalho() || itemRepository.notExists(filtro)) {
			return new PagedModel<MargemItemListDTO>(Page.empty(pageable));
		}
		return new PagedModel<MargemItemListDTO>(itemRepository.listarParaMargem(filtro, pageable));
	}

	public PagedModel<PedidoItem> listarItensCabecalho(final PedidoItemFilter filtro, final Pageable pageable) {
		// Items are listed only for a concrete order id; anything else gets an empty page.
		if (filtro == null || filtro.getPedido() == null || filtro.getPedido().getId() == null) {
			return new PagedModel<PedidoItem>(Page.empty(pageable));
		}
		// Product and reservation are joined so each listed item can show them.
		filtro.carregarProduto();
		filtro.carregarReserva();
		return new PagedModel<PedidoItem>(itemRepository.filtrarItensDoCabecalho(filtro, pageable));
	}

	public List<PedidoItemReportDto> listarItensCabecalhoExport(PedidoItemFilter filtro) {
		// A null filter is logged and returns an empty list instead of exporting every item.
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
		// The checks run first, including the model check that limits which kinds of order can be
		// printed.
		var pedidoFilter = new PedidoFilter(id);
		pedidoRepository.validateExists(pedidoFilter);
		pedidoRepository.validateModelosPermitidosGerarPdf(pedidoFilter);
		itemRepository.existsItens(id);

		PedidoCabecalhoPdfDto cabecalhoPedidoPdf = pedidoRepository.findCabecalhoOrcamentoPdf(pedidoFilter);
		List<PedidoItensPdfDto> itensPedidoPdf = pedidoRepository.findItensPedidoPdf(pedidoFilter);

		// The component turns the header DTO and item DTOs into PDF bytes held in memory.
		byte[] pdfBytes = pdfPedidoComponent.createPdf(cabecalhoPedidoPdf, itensPedidoPdf);

		// Subclassing ByteArrayResource only to supply a file name, which ByteArrayResource
		// otherwise returns as null.
		return new ByteArrayResource(pdfBytes) {
			@Override
			public String getFilename() {
				// Builds the name from a fixed prefix, the model name with "ç" and "ã" replaced by
				// "c" and "a", and the id; a model named "Bonificação" and id 77 end in
				// "_Pedido_Bonificacao_77", with no extension.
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
		// A null filter is logged and gives an empty set instead of every order.
		if (filtro == null) {
			LogUtil.reportNull();
			return Collections.emptySet();
		}

		// Copying into a HashSet drops rows that Pedido.equals treats as the same order, so the
		// order of results is not kept.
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
		if (filtro == null) {
			// A null filter gives zero instead of the sum over every order.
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
		// An unknown order gets the default empty tracking timeline instead of an exception.
		if (this.isNotRegistered(filtro)) {
			return TimeLineUtil.getEmptyDefaultRastreio();
		}
		// The invoice is found through the order, with its carrier and redispatch carrier fetched
		// so they can be read without further queries.
		NotaFiscalSaidaFilter filtroNota = new NotaFiscalSaidaFilter();
		filtroNota.setPedido(filtro);
		filtroNota.loadTransportadora();
		filtroNota.loadTransportadoraRedespacho();

		OcorrenciaFilter filtroOcorrencia = new OcorrenciaFilter();
		// Occurrences are filtered through the same invoice filter, so they belong to this order's
		// invoice.
		filtroOcorrencia.setNota(filtroNota);

		Pedido pedido = this.pedidoRepository.findOneOrElseNull(filtro);
		NotaFiscalSaida nota = this.notaRepository.findOneOrElseNull(filtroNota);

		// With no invoice yet, both carriers are null and the timeline shows only the order's own
		// steps.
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
		// The item and its product are checked before loading, so the caller gets the specific
		// not-found exception instead of a generic one.
		if (itemRepository.notExists(filter))
			throw new PedidoItemNotFoundException();

		ProdutoFilter produtoFilter = new ProdutoFilter(filter);
		if (produtoRepository.notExists(produtoFilter))
			throw new ProdutoNotFoundException();

		Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);

		PedidoItem item = itemRepository.findOneOrElseThrow(filter);
		if (produto.isPromocional()) // Se o produto está na lista de promoção. Apenas inverte a flag de promoção
			item.inverterPromocional();
		else // Se o produto está fora da lista de promoção, remove a flag
			item.setPromocional(false);

		// Saving through atualizarItemSemValidacaoEstoque reprices the item, so toggling the flag
		// changes its price immediately.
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
		filtro.setTransportadora(new TransportadoraFilter());
		var pedido = pedidoRepository.findOneOrElseThrow(filtro);
		// Only amostra orders may switch to pickup; any other model throws.
		if (!PedidoModeloType.AMOSTRA.equals(pedido.getModelo()))
			throw new PedidoRetiraSemSerAmostra();

		pedido.setTipoFrete(FreteType.FOB);
		// The carrier is set by a fixed code, and atualizarHead reloads it through
		// carregarVinculosHead before saving.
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
		// The same amostra-only rule applies when returning to the client's default carrier.
		if (!PedidoModeloType.AMOSTRA.equals(pedido.getModelo()))
			throw new PedidoRetiraSemSerAmostra();

		Cliente cliente = pedido.getCliente();
		// CIF freight is restored together with the carrier registered on the client.
		pedido.setTipoFrete(FreteType.CIF);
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
		// Converts the DTO to an entity and delegates; a null DTO is logged and gives null.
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

		// When the sale has a bonus, both orders get the same treatment: the regional with sigla
		// "PRO" when isCor is true, otherwise the regional chosen by validarRepresentante.
		if (pedidoRepository.haveBonificacaoPedidoVenda(pedido.getId())) {
			Pedido bonificacao = pedidoRepository.filtrarBonificacaoDaVenda(pedido.getId());
			if (isCor) {
				Regional regCOR = regionalRepository.findBySigla("PRO");
				bonificacao.setRegional(regCOR);
				pedido.setRegional(regCOR);
			} else {
				validarRepresentante(bonificacao);
				validarRepresentante(pedido);
			}

			// The bonus is written before the sale. atualizarHead excludes the regional property
			// from what it copies onto the stored row.
			atualizarHead(bonificacao.getId(), bonificacao);
		} else {
			// Without a bonus only the sale itself is adjusted.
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
		// Loads the budget with all its associations before converting it.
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

		// The header is built from the budget and saved first, so it has an id before any item is
		// linked to it.
		var pedido = salvar(new Pedido(orcamento));

		Set<PedidoItem> itens;
		// Each item built from the budget is saved with its links loaded; an order with no items
		// is still saved and moved on.
		List<PedidoItem> itensPedido = pedido.getItensList();
		if (EmptyUtil.isNotEmpty(itensPedido)) {
			itens = HashSet.newHashSet(itensPedido.size());
			for (PedidoItem i : itensPedido)
				itens.add(salvarItemComVinculos(i));

			pedido.setItens(itens);
		}
		// Moves the new order from EM_CONSTRUCAO to SINCRONISMO, which is the phase the
		// integration queue reads.
		construcaoToSincronismo(pedido.getId());
		return pedido;
	}

	public Pedido atualizarMensagemNota(final int id, final String mensagem) {
		// A blank message returns null and leaves the order as it is.
		if (StringUtils.isBlank(mensagem))
			return null;

		Pedido pedido = pedidoRepository.filtrarUnicoFetchAll(id);
		pedido.setMensagemNota(mensagem);
		return atualizarHead(pedido);
	}

	public Pedido atualizarMotivo(final int id, final MotivoType motivo) {
		// A null motivo is logged and nothing changes; a bonus order needs a motivo before items
		// can be added (see verificarBonificacaoMotivo).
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
		// The parameter gate comes first, so bonus creation can be switched off system-wide.
		parametroRepository.validateGerarBonificacao();

		// A sale may have only one bonus order.
		if (pedidoRepository.haveBonificacaoPedidoVenda(idPedido))
			throw new PedidoComBonificacaoException();

		// A sale whose budget has a voucher cannot have a bonus; the voucher is found by chaining
		// filters from sale to budget.
		if (voucherRepository.exists(new VoucherFilter(new OrcamentoFilter(new PedidoFilter(idPedido)))))
			throw new VoucherFoundException();

		Pedido pedido = pedidoRepository.filtrarUnicoFetchAll(idPedido);
		// Only VENDA orders can receive a bonus.
		if (!PedidoModeloType.VENDA.equals(pedido.getModelo()))
			throw new PedidoNotVendaException();

		Pedido bonificacao = new Pedido();
		// The new header takes its data from the sale through transformarBonificacao and is saved
		// as a separate order.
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
		// Checked before loading the sale, so an existing marketing order is reported even if the
		// sale is not a VENDA.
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
		// Commits stock for every item of the order; for each item the in-memory change happens
		// first and the reservation or product is written after it.
		Set<PedidoItem> itens = itemRepository.carregarItens(idHead);
		if (EmptyUtil.isEmpty(itens))
			return;

		for (PedidoItem i : itens) {
			i.empenharEstoque();

			// Only one source is touched per item: its reservation when it has one, otherwise the
			// product's stock.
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
		// Reverses empenharFila item by item, writing the reservation or the product the same way,
		// and is called when integration data comes back.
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
		// A filter with every field null is refused, since it would match the items of every
		// order.
		if (filter == null || filter.isAllFieldsNull())
			return;

		Set<PedidoItem> itens = itemRepository.carregarItens(filter);
		if (EmptyUtil.isEmpty(itens))
			return;

		for (PedidoItem i : itens) {
			Reserva reserva = i.getReserva();
			// Reservations that are missing or already marked are skipped, so calling this twice
			// changes nothing the second time.
			if (reserva == null || !reserva.isNotUsadaTotvs())
				continue;

			reserva.marcarUsadoTotvs();
			// The reservation's balance is cleared together with the mark, so it cannot be
			// committed again.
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
		// Same marking loop as marcarReservasUsadoTotvs, driven by the order entity; the order
		// comes back unchanged.
		if (pedido == null)
			return null;

		Set<PedidoItem> itens = itemRepository.carregarItens(pedido);
		if (EmptyUtil.isEmpty(itens))
			return pedido;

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
		// A blank message or an unknown order is logged and returns null before anything is
		// deleted.
		if (StringUtils.isBlank(mensagem) || this.isNotRegistered(filtro)) {
			LogUtil.reportNull();
			return null;
		}

		// delete runs its full checks, so an order that may not be deleted throws here before the
		// message is stored.
		this.delete(idPedido);

		// The order is now soft-deleted, so the lookup must include deleted rows and ask only for
		// them.
		filtro.setIgnoreDeleted(false);
		filtro.setOnlyDelete(true);

		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		pedido.setMensagemFiscal(mensagem.trim());
		// The outbox flag is what scheduleEnviarEmailsMensagemDeletarPedidoFiscal selects on to
		// send the email.
		pedido.setEmailFiscalCaixaDeSaida(true);
		pedido.setDeletado(true);

		// Saved directly instead of through atualizarHead, so links are not reloaded and the sync
		// flag is not reset.
		return pedidoRepository.save(pedido);
	}

	public Pedido integrarMensagemFiscal(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}

		// DTO overload; a null DTO is logged and returns null.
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
		// Both the order and its id are required, since the stored row is located by id.
		if (pedido == null || pedido.getId() == null) {
			LogUtil.reportNull();
			return null;
		}

		final Pedido pedidoBanco = pedidoRepository.findOneOrElseThrow(pedido.toFilter());
		// Only the fiscal message and the outbox flag are copied from the incoming order; every
		// other stored field stays as it was.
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
		// Putting the order back in SINCRONISMO makes the integration queue pick it up again.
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
		// Nothing happens unless the order reports adjustments waiting for the approver; the order
		// then comes back untouched.
		if (pedido.haveAjustesParaIntegrarAprovador()) {
			// Checks run before any change and throw on the first problem: blocked client, payment
			// term, cubage, zero quantities.
			this.validarClienteBloqueado(id);
			this.salesComponent.validarPedidoCondPagPrazo(id);
			this.validarCubagem(id);
			this.validarQuantidadeZerada(id);

			// Each call may move the sale, and the linked bonus or marketing order, to SINCRONISMO
			// or ANALISE, and returns the saved sale.
			pedido = verificarBonificacaoPedidoVenda(pedido);
			pedido = verificarMarketingPedidoVenda(pedido);
			
			// Condição de pagamento "623": envia o link de pagamento por cartão
			if(Objects.nonNull(pedido) 
					&& Objects.nonNull(pedido.getCondicaoPagamento()) 
					&& "623".equalsIgnoreCase(pedido.getCondicaoPagamento().getCodigo_SE4010())) {
				this.mailerAsync.enviarEmailLinkCartao(pedido);				
			}
			
			// Stock is committed only after every check has passed.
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
		// The parameter gate stops integration entirely when it is disabled.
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
		// Freight runs before the minimum value because it can switch the order to FOB, and
		// validarValorMinimo applies a different rule to FOB orders.
		validarValorFrete(id);
		validarValorMinimo(id);

		// Totals are rebuilt from the items before the stock check and before the header is
		// reloaded below.
		recalcularTotais(id);
		validarItensQuantidadeVendidaComSaldoEstoque(id, false);

		PedidoFilter filtro = new PedidoFilter(id);
		filtro.carregarCliente();
		filtro.carregarTransportadora();
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		// Deleted items are dropped from the in-memory set only, so the checks below ignore them.
		pedido.limparItensDeletados();
		if (pedido.haveNotTransportadora())
			throw new PedidoSemTransportadoraException();

		if (pedido.canNotIntegrar())
			throw new PedidoFaseCadastroIncompativelParaIntegracaoException();

		// An amostra commits stock, goes to ANALISE and gets an AMOSTRA approval request; it skips
		// the bonus and marketing handling and the card-link email.
		if (pedido.isAmostra()) {
			empenharFila(id);
			pedido.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
			solicitacaoService.gerarComTipo(pedido.getId(), AprovadorSolicitacaoType.AMOSTRA);

			return atualizarHead(pedido.getId(), pedido);
		}

		// For a sale, the bonus and marketing handling decide whether it goes straight to
		// SINCRONISMO or waits in ANALISE.
		pedido = verificarBonificacaoPedidoVenda(pedido);
		pedido = verificarMarketingPedidoVenda(pedido);

		// Stock is committed after the phase changes above have been saved.
		empenharFila(id);

		// Condição de pagamento "623": envia o link de pagamento por cartão
		if(Objects.nonNull(pedido) 
				&& Objects.nonNull(pedido.getCondicaoPagamento()) 
				&& "623".equalsIgnoreCase(pedido.getCondicaoPagamento().getCodigo_SE4010())) {
			this.mailerAsync.enviarEmailLinkCartao(pedido);				
		}
		
		return pedido;
	}

	public void validarClienteBloqueado(final int id) {
		// Delegates to the repository, which throws when the order's client is blocked.
		clienteRepository.validateBloqueado(new PedidoFilter(Integer.valueOf(id)));
	}

	public void validarTitulosEmAberto(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		filtro.setCliente(new ClienteFilter());
		filtro.setCondicaoPagamento(new CondicaoPagamentoFilter());
		// Client and payment condition are joined so both can be read; an unknown id throws
		// NoSuchElementException.
		Pedido pedido = pedidoRepository.findOne(filtro).orElseThrow();
		Cliente cliente = pedido.getCliente();
		// Open titles are counted across the client's whole group when it has one (see
		// titulosEmAberto).
		if (isTitulosEmAbertoCliente(cliente.getId())) {
			CondicaoPagamento condPag = pedido.getCondicaoPagamento();
			// Condições '149' e '628' são aceitas mesmo com títulos em aberto
			if ("149".equals(condPag.getCodigo_SE4010()) || "628".equals(condPag.getCodigo_SE4010())) {
				return;
			}
			// Any other payment condition is refused while open titles exist.
			throw new CondicaoPagamentoInvalidaException("Cliente com título(s) em aberto!");
		}
	}

	private void validarValorMinimo(final int id) {
		// Wraps the id in a filter for the overload below.
		validarValorMinimo(new PedidoFilter(Integer.valueOf(id)));
	}

	private void validarValorMinimo(PedidoFilter filtro) {
		// An unknown order returns silently instead of throwing.
		if (filtro == null || pedidoRepository.notExists(filtro)) {
			return;
		}
		// The same filter is reused: it is first narrowed to AMOSTRA to exempt samples, then the
		// model criterion is cleared before the real lookup.
		filtro.setModelo(PedidoModeloType.AMOSTRA);
		if (pedidoRepository.exists(filtro)) {
			return;
		}
		filtro.limparModelo();
		filtro.carregarCliente();
		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		Cliente cliente = pedido.getCliente();
		Orcamento orcamento = orcamentoRepository.loadByPedido(filtro);
		// Applies only when the order came from a budget that is not in the voucher phase.
		if (orcamento != null && orcamento.isNotFaseCadastroVoucher()) {
			if (FreteType.FOB.equals(pedido.getTipoFrete())) {
				// FOB orders are held to the fixed minimum in Constante, which throws when that
				// minimum is greater than the order total.
				if (CalculadoraBD.isBaseMaiorValor(Constante.VALOR_MINIMO_VENDA, pedido.getValorTotal())) {
					throw new PedidoSemValorMinimoException(Constante.VALOR_MINIMO_VENDA.toString());
				}
			} else if (pedido.isVenda()
					&& CalculadoraBD.isBaseMaiorValor(cliente.getValorMinimoVenda(), pedido.getValorTotal())) {
				// When the client's minimum is zero the exception is built without a value text.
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
		// Samples and FOB orders keep their freight as it is.
		if (PedidoModeloType.AMOSTRA.equals(pedido.getModelo()) || FreteType.FOB.equals(tipoFrete)) {
			return;
		}
		Cliente cliente = pedido.getCliente();
		// Clients with free CIF freight are never switched.
		if (cliente == null || cliente.isCifFreteFree()) {
			return;
		}
		// When the client's freight minimum is greater than the total, the order becomes FOB; with
		// a minimum of 1000 and a total of 800 it switches.
		if (CalculadoraBD.isBaseMaiorValor(cliente.getValorMinimoFrete(), pedido.getValorTotal())) {
			pedido.setTipoFrete(FreteType.FOB);
			// The client's carrier is filled in only when the order has none; when the order
			// already has a carrier, or the client has none, the carrier is cleared.
			if (pedido.getTransportadora() == null && cliente.getTransportadora() != null) {
				pedido.setTransportadora(cliente.getTransportadora());
			} else {
				pedido.setTransportadora(null);
			}
		} else {
			// At or above the minimum, a non-CIF order returns to CIF with the client's carrier; a
			// CIF order keeps its carrier.
			if (!FreteType.CIF.equals(tipoFrete)) {
				pedido.setTipoFrete(FreteType.CIF);
				pedido.setTransportadora(cliente.getTransportadora());
			}
		}
		// The freight value is zeroed in every case that reaches here, and the header is written.
		pedido.setValorFrete(BigDecimal.ZERO);
		atualizarHead(id, pedido);

	}

	public void validarItensQuantidadeVendidaComSaldoEstoque(final int id, final boolean isHTML) {
		// Only ids are fetched first; the full item is loaded only when its stock check fails.
		List<Integer> idsItens = itemRepository.findAllIds(new PedidoItemFilter(new PedidoFilter(Integer.valueOf(id))));
		if (EmptyUtil.isEmpty(idsItens)) {
			// Pedido sem itens
			return;
		}
		List<PedidoItem> itensSemEstoque = new LinkedList<>();
		PedidoItemFilter filtro = new PedidoItemFilter();
		filtro.carregarProduto();
		// The filter is reused with a new id on each failing item, keeping the product join set
		// before the loop.
		for (Integer idItem : idsItens) {
			if (itemRepository.isEstoqueNotValido(idItem)) {
				filtro.setId(idItem);
				itensSemEstoque.add(itemRepository.findOneFetchAll(filtro));
			}
		}
		// Returns normally when every item has enough stock.
		if (EmptyUtil.isEmpty(itensSemEstoque)) {
			// Tudo certo
			return;
		}

		// Montar mensagem de exceção
		StringBuilder sb = new StringBuilder();
		// The message lists each failing item, for example: "No pedido número: 10", then "Os
		// seguintes 2 itens estão sem saldo no estoque: ", then one line per item with its
		// sequencial and product description.
		sb.append("No pedido número: ").append(id);
		sb.append("\nOs seguintes ").append(itensSemEstoque.size()).append(" itens estão sem saldo no estoque: ");
		for (PedidoItem item : itensSemEstoque) {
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
			// Both CRLF and LF become "<br />" when the caller shows the message as HTML.
			texto = texto.replaceAll("(\r\n|\n)", "<br />");
		}
		// The exception carries the whole list, so the caller sees every failing item at once
		// instead of only the first.
		throw new PedidoItemSemSaldoEstoqueException(texto);
	}

	public boolean isItensComBloqueioMargem(final int id) {
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		PedidoItemFilter filtroItem = new PedidoItemFilter();
		filtroItem.setPedido(filtro);
		filtroItem.setBloqueioMargem(true);
		// True when any item of the order has its margin-lock flag set.
		return itemRepository.exists(filtroItem);
	}

	public boolean isNotHabilitadoProdutoPadrao(final int id) {
		return !isHabilitadoProdutoPadrao(id);
	}

	/**
	 * Decides whether a standard product may be added: false without a representative or their
	 * regional, true when that regional allows mixing, otherwise true only when the order has no
	 * PRO item.
	 */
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
		// A fresh order filter is used for items, so the representative criteria above do not
		// narrow the item search.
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
	 * Decides whether a PRO product may be added; the order's regional, its representative and the
	 * representative's regional are all required.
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
				// On an empty order where mixing is allowed, PRO is enabled only when the order's
				// regional is the representative's own regional.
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
			// Without mixing, an order that already has items accepts PRO only when it already
			// contains a PRO item, so standard items and PRO never share an order.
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
	 * Decides whether a ONE product may be added: the client must have produtoOne TRUE and a
	 * representative with a regional, and the order must hold no PRO item.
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
		// Builds a filter for the marketing order linked to this sale and returns its id, or 0
		// when there is none.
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
		Integer id = pedidoRepository.findOneId(filtro);
		// A missing id becomes 0, so callers test for 0 instead of null.
		return (id == null) ? 0 : id.intValue();
	}

	/**
	 * bonificacao concluida do pedido de venda
	 *
	 * @param id int
	 * @return Pedido
	 */
	public Pedido buscarBonificacaoDaVenda(final int id) {
		// Returns whatever the repository finds for the sale, possibly null.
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
		// Given a bonus or marketing order, returns its sale fully loaded, or null when the order
		// is unknown or has no sale.
		PedidoFilter filtro = new PedidoFilter(Integer.valueOf(id));
		filtro.carregarPedidoVenda();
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
		// Cliente, payment condition and budget are joined for the list columns.
		filtro.carregarCliente();
		filtro.carregarCondicaoPagamento();
		filtro.carregarOrcamento();
		// The phase is forced to AJUSTE_FISCAL and overrides any phase the caller set.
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
		// With a user id present: a regional manager is scoped to that regional, Diretoria,
		// AdministradorComercial and SAC see every representative, and any other user stays
		// restricted to their own orders.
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
		// Without a model in the filter, only VENDA orders are listed.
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
		// Does not create orders itself: after the checks pass, it marks the budget SINCRONISMO
		// and stores the automatic-integration choice, leaving creation outside this call.
		OrcamentoFilter filter = new OrcamentoFilter(Integer.valueOf(orcamentoId));
		// Valida se orçamento pode ser editado
		orcamentoRepository.validateCanEditar(filter);
		// Validações do orçamento
		validacaoOrcamento(orcamentoId);
		// Manda para sincronização
		Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
		// The budget is reloaded after validacaoOrcamento, because that step can change the
		// budget's items.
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
		// Rebuilds the budget totals from only the items flagged to generate an order.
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
		// Margin is computed from the merged totals before saving.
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
		// Both the budget and its payment condition must exist; each missing one has its own
		// exception.
		OrcamentoFilter filter = new OrcamentoFilter(Integer.valueOf(id));
		if (orcamentoRepository.notExists(filter)) {
			throw new OrcamentoNotFoundException();
		}
		CondicaoPagamentoFilter condPagFilter = new CondicaoPagamentoFilter(filter);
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
		// When the budget has any voucher, every order created from it gets voucherTrava, which
		// verificarVoucherTrava later uses to refuse item edits.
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

	private void validarParaFinalizado(final int id) {
		// Only a budget in the VOUCHER phase is moved, and it goes to FINALIZADO; any other phase
		// is left alone.
		var filter = new OrcamentoFilter(id);
		filter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
		if (orcamentoRepository.notExists(filter)) {
			return;
		}
		var orcamento = orcamentoRepository.findOneOrElseThrow(filter);
		orcamento.setFaseCadastro(OrcamentoFaseCadastroType.FINALIZADO);
		orcamentoRepository.update(orcamento);
	}

	public Orcamento desmarcarGeracaoDeItensOrcamento(final int id) {
		// The items are loaded into the budget so the entity can clear the generation flag on
		// items whose quantity is already integrated.
		var orcamento = orcamentoRepository.findOneOrElseThrow(new OrcamentoFilter(id));
		orcamento.setItens(orcamentoItemRepository.carregarItens(orcamento));
		orcamento.limparGeracaoItensComQuantidadeIntegrada();
		if (EmptyUtil.isEmpty(orcamento.getItens())) {
			return orcamento;
		}
		// Every item of the budget is written back, not only the ones that changed.
		for (var i : orcamento.getItens()) {
			orcamentoItemRepository.update(i, "reserva");
		}
		return orcamento;
	}

	private void ajustarParaIntegracaoParcialOrcamento(final int id) {
		// Items short on stock have pedidoParcial set to what the DTO allows, so partial orders
		// can still be generated for them.
		var itensEstoqueInsuficiente = listarItensComEstoqueInsuficienteOrcamento(id);
		if (EmptyUtil.isEmpty(itensEstoqueInsuficiente)) {
			return;
		}
		for (var i : itensEstoqueInsuficiente) {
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
		// Only items that will generate an order are checked; an empty result returns an empty
		// list before any stock lookup.
		filtro.setGerarPedido(true); //apenas os itens que serão gerados
		//Não adicionar filtro de 'gerarFilho' para evitar empty
		if (orcamentoItemRepository.notExists(filtro)) {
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
				// A reservation's original quantity is the stock for that item, instead of the
				// product's stock.
				estoque = reserva.getQuantidadeOriginal();
			} else {
				// Without a reservation, the product's internal stock is cast to int and used.
				estoque = (int) produtoRepository.estoqueInterno(i.getProduto().getId());
				var filtroRepresentante = new RepresentanteFilter();
				filtroRepresentante.carregarOrcamento(idOrcamento);
				var regional = regionalRepository.loadByRepresentante(filtroRepresentante);
				// When the regional does not allow selling outside the multiple and the quantity
				// exceeds stock, the quantity is adjusted in memory; a changed quantity flags the
				// item even if it now fits.
				if (regional.isNotVendaPermitidaForaMultiplo() && i.getQuantidade() > estoque) {
					var qntOriginal = i.getQuantidade();
					i.ajustarQuantidadeVendaDentroMultiplo(estoque);
					if (!i.getQuantidade().equals(qntOriginal)) {
						ajusteMultiplo = true;
					}
				}
			}

			// For example a quantity of 10 against a stock of 7 is listed with quantidadeEstoque
			// 7.
			if (i.getQuantidade() > estoque || ajusteMultiplo) {
				i.setQuantidadeEstoque(estoque);
				var itemSemEstoque = new OrcamentoItensEstoqueInsuficienteDTO(i);
				// An equal DTO already in the list is not added a second time.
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
		// An unknown budget returns silently.
		if (filtro == null || orcamentoRepository.notExists(filtro)) {
			return;
		}
		filtro.carregarCliente();
		var orcamento = orcamentoRepository.findOneOrElseThrow(filtro);
		var cliente = orcamento.getCliente();
		// FOB budgets use the fixed minimum in Constante; others use the client's minimum, with no
		// model or voucher exemptions as in the order version.
		if (FreteType.FOB.equals(orcamento.getTipoFrete())) {
			if (CalculadoraBD.isBaseMaiorValor(Constante.VALOR_MINIMO_VENDA, orcamento.getValorTotal())) {
				throw new PedidoSemValorMinimoException(Constante.VALOR_MINIMO_VENDA.toString());
			}
			return;
		}
		if (CalculadoraBD.isBaseMaiorValor(cliente.getValorMinimoVenda(), orcamento.getValorTotal())) {
			throw CalculadoraBD.isIgualAZero(cliente.getValorMinimoVenda()) ? new PedidoSemValorMinimoException()
					: new PedidoSemValorMinimoException(cliente.getValorMinimoVenda().toString());
		}
	}

	private void validarCondPagamentoPrazo(final int orcamentoId) {
		var orcamentoFilter = new OrcamentoFilter(orcamentoId);
		if (orcamentoRepository.notExists(orcamentoFilter)) {
			throw new OrcamentoNotFoundException();// Não deveria acontecer....
		}
		// Looks for a client tied to this budget under a payment-condition filter built with code
		// "149"; when none matches, the budget is not checked further.
		var clienteFilter = new ClienteFilter(orcamentoFilter, new CondicaoPagamentoFilter("149"));
		if (clienteRepository.notExists(clienteFilter)) {
			return;// sem bloqueio
		}
		var condPagFilter = new CondicaoPagamentoFilter(orcamentoFilter);
		condPagFilter.carregarListagemNovo();
		// Otherwise the budget's payment condition must match the listagem-novo criteria, or the
		// client is treated as blocked for term payment.
		if (condPagRepository.notExists(condPagFilter)) {
			throw new ClienteBloqueadoParaCondPagPrazoException();
		}
	}

	private void validarSemRegionalOrcamento(final int id) {
		// Throws when no regional can be reached from the budget.
		if (regionalRepository.notExists(new RegionalFilter(new OrcamentoFilter(id)))) {
			throw new RegionalNotFoundException();
		}
	}

	private void validarSemTransportadoraOrcamento(final int id) {
		// Throws when the budget has no carrier.
		if (transportadoraRepository.notExists(new TransportadoraFilter(new OrcamentoFilter(id)))) {
			throw new OrcamentoSemTransportadoraException();
		}
	}

	private void validarTitulosEmAbertoOrcamento(final int id) {
		var filter = new OrcamentoFilter(id);
		var cliFilter = new ClienteFilter(filter);
		var cliId = clienteRepository.findOneId(cliFilter);

		// With open titles, only payment condition code "149" is accepted for a budget.
		if (isTitulosEmAbertoCliente(cliId)) {
			var condPagFilter = new CondicaoPagamentoFilter(filter);
			condPagFilter.setCodigo_SE4010("149");
			if (condPagRepository.notExists(condPagFilter)) {
				throw new CondicaoPagamentoInvalidaException("Cliente com título(s) em aberto!");
			}
		}
	}

	private void validarClienteBloqueadoOrcamento(final int id) {
		// Delegates to the repository, which throws when the budget's client is blocked.
		clienteRepository.validateBloqueado(new OrcamentoFilter(id));
	}

	private void validarVoucherOrcamento(final int id) {
		var orcamentoFilter = new OrcamentoFilter(id);
		// Only budgets in the VOUCHER phase must have a voucher; others pass.
		orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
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
		// Computes the item total in memory, then rebuilds the header from repository sums and
		// returns the item freshly read.
		item.calcularValorTotal();
		var pedido = item.getPedido();
		recalcularTotais(pedido.getId());
		return itemRepository.findById(id).orElseThrow();// resetar os totais do pedido
	}

	/**
	 * Certifique se os dados do DTO estão consistentes antes de alterar o item. Modifique apenas os totais, impostos,
	 * bonificações, descontos e anterior. Não modifique os números absolutos porque serão sobreescritos. Se desejar fazer
	 * ajustar nos números absolutos, utilize um DTO apenas com os relevantes, algoritmo deve ser adaptado.
	 */
	public PedidoItem atualizarItemComRecalculoHead(final PedidoItemModelDto dto) {
		// Builds the filter from the DTO id and the entity from the DTO, then delegates.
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
		// Voucher-locked orders refuse edits before anything is written.
		verificarVoucherTravaPorItem(filtro.getId());
		var entity = atualizarItemSemValidacaoEstoque(filtro, item);
		// Totals are rebuilt from the saved item before the cubage check, which may throw after
		// the item has been written.
		recalcularTotais(entity.getPedido().getId());
		validarCubagemItem(entity.getId());
		return entity;
	}

	public void alterarReservaItem(final int itemId, final String reservaCodigo) {
		// A blank code fails immediately as not found.
		if (StringUtils.isBlank(reservaCodigo)) {
			throw new ReservaNotFoundException();
		}
		var reservaFilter = new ReservaFilter(reservaCodigo.trim());
		// The same reservation filter is narrowed step by step: existence, then PRONTO_PARA_USO
		// status, then not yet used; each failure has its own exception.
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
		// The used criterion is cleared so the lookup below still finds the reservation after
		// marcarUsada changes it.
		reservaFilter.setUsada(null);
		//verificar item existe
		var itemFilter = new PedidoItemFilter(itemId);
		if (itemRepository.notExists(itemFilter)) {
			throw new PedidoItemNotFoundException();
		}
		//verificar produto
		var reservaProdutoId = produtoRepository.findOneId(new ProdutoFilter(reservaFilter));
		var itemProdutoId = produtoRepository.findOneId(new ProdutoFilter(itemFilter));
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
		// The new reservation is marked used and flushed before the item points to it.
		reserva.marcarUsada();
		reservaRepository.saveAndFlush(reserva);
		//atualizar pedido atirando a reserva novamente, lembrando que agora já está USADA, se der erro vai lançar tudo para cima e desfazer a usada
		var item = itemRepository.findOneOrElseThrow(itemFilter);
		item.setReserva(reservaRepository.findOneOrElseNull(reservaFilter));
		// When the item's quantity already equals the reservation's, the item is saved as it is;
		// otherwise the quantity is aligned with the reservation, the price recomputed and the
		// header re-totalled.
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
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		// Converts the DTO and uses the entity's own filter to find the stored row.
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
		// Stock is checked only when the sold quantity changed; a null stored quantity counts as a
		// change.
		if (entity.getQuantidadeVendida() == null || !entity.getQuantidadeVendida().equals(item.getQuantidadeVendida())) {
			if (!isQuantidadeTemSaldoNoEstoque(entity.getId(), item.getQuantidadeVendida())) {
				throw new PedidoItemSemSaldoEstoqueException("O item está sem saldo no estoque!");
			}
		}
		//modificar o item
		entity = atualizarItem(filtroItem, item, ArrayUtils.add(ignoreProp, "reserva"));
		//Calcular a margem do pedido
		var pedido = pedidoRepository.load(entity.getPedido());
		if (pedido != null) {
			pedido.setCalcularMargem(true);
			atualizarHead(pedido.getId(), pedido); /// fará o recalculo
		}
		// Cubage is checked last and throws CubagemItemAcimaMaximoException when the item exceeds
		// CUBAGEM_MAXIMA.
		validarCubagemItem(entity.getId());
		return entity;
	}

	public PedidoItem atualizarItemSemValidacaoEstoque(final PedidoItem item, String... ignoreProp) {
		// Builds the filter from the item's own id.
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
		// Reprices the item, checks its margin and marks it not in sync, but does not check stock.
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
		// Locates the stored row by the given id.
		return atualizarItem(new PedidoItemFilter(id), item, ignoreProp);
	}

	public PedidoItem atualizarItem(PedidoItem item, String... ignoreProp) {
		if (item == null) {
			LogUtil.reportNull();
			return null;
		}
		// Locates the stored row through the item's own filter.
		return atualizarItem(item.toFilter(), item, ignoreProp);
	}

	public PedidoItem atualizarItem(PedidoItemFilter filtro, PedidoItem item, String... ignoreProp) {
		if (filtro == null || item == null) {
			LogUtil.reportNull();
			return null;
		}
		// The stored row must exist, or findOneOrElseThrow throws.
		var entity = itemRepository.findOneOrElseThrow(filtro);
		// necessário para não sobreescrever nulo caso não carregue para item
		carregarVinculosItem(item);
		// Every readable property except id and the ignored ones is copied, so any other null on
		// the incoming item replaces the stored value.
		BeanUtils.copyProperties(item, entity, ArrayUtils.add(ignoreProp, "id"));
		return itemRepository.save(entity);
	}

	/**
	 * Cria um item de marketing no pedido, recalcula o cabeçalho e reajusta as ordenações dos itens.
	 */
	public PedidoItem criarItemMarketing(final int idPedido, final int idProdudo) {
		var item = new PedidoItem(idPedido, idProdudo);
		// The item is turned into a marketing item before creation, so pricing sees its marketing
		// settings.
		item.transformarMarketing();
		var entity = criarItemComRecalculoHead(item);
		ajustarOrdenacoes(idPedido);
		return entity;
	}

	/**
	 * Altera a quantidade vendida do item e o salva. Retorna null se o item não existir.
	 */
	public PedidoItem alterarQuantidadeItem(final int id, final int quantidade) {
		var filtro = new PedidoItemFilter(id);
		if (itemRepository.notExists(filtro)) {
			return null;
		}
		var item = itemRepository.findOneOrElseNull(filtro);
		// Only the quantity changes; salvarOuAtualizarItem reprices the item and re-totals the
		// order but does not check stock.
		item.setQuantidadeVendida(quantidade);
		return salvarOuAtualizarItem(item);
	}

	public PedidoItem criarItemComReserva(final int idReserva, final int idPedido) {
		var reserva = reservaRepository.findOneFetchAll(new ReservaFilter(idReserva));
		var pedido = pedidoRepository.findById(idPedido).orElseThrow();

		var produto = reserva.getProduto();
		// A reservation without a product returns null and creates nothing.
		if (produto == null) {
			return null;
		}

		// The product's type decides which enablement rule applies: ONE, PRO or standard; the
		// failing case throws with the type in the message.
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

		// The web operation type is set before pricing, because pricing branches on it (bonus
		// items use the sale's payment condition).
		item.ajustarOperacaoWeb();

		this.calcularAcrescimoOuDesconto(item);

		var filtro = new PedidoItemFilter(item);
		// If the order already has a matching item, its old reservation is freed and that item
		// takes the new reservation, so no second item is created.
		if (itemRepository.exists(filtro)) {
			var idExistente = itemRepository.findOneOrElseThrow(filtro).getId();
			limparReservaItem(idExistente);
			item = itemRepository.findOneOrElseThrow(new PedidoItemFilter(idExistente));
			item.setReserva(reserva);
			this.calcularAcrescimoOuDesconto(item);
		} else {

			// A new item takes the client's freight discount percentage.
			var cliente = pedido.getCliente();
			if (cliente != null) {
				var dscFretePorcento = clienteRepository.descontoFrete(cliente.getId());
				item.setDescontoFretePorcento(dscFretePorcento);
			}
		}

		item = itemRepository.saveAndFlush(item);
		// The reservation is marked used only after the item is saved.
		reserva.marcarUsada();
		reservaRepository.saveAndFlush(reserva);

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

	public PedidoItem criarItemComRecalculoHead(PedidoItem item) {
		// The checks run in a fixed order before any write: voucher lock, link loading,
		// promotional flag, duplicate product, bonus motivo, regional adjustment.
		verificarVoucherTravaPorItem(item);
		carregarVinculosItem(item);
		verificarPromocionalCriacao(item);
		validarItemInHead(item);
		verificarBonificacaoMotivo(item);
		verificarRegionalHead(item);

		// Price is computed after the links are loaded, since it needs the order, product and
		// client.
		calcularAcrescimoOuDesconto(item);

		PedidoItem entity = salvarOuAtualizarItem(item);

		// All items of the order get new sequencial and item numbers and are saved together before
		// totals are rebuilt.
		var itens = ajustarOrdenacoes(entity.getPedido().getId());

		itemRepository.saveAllAndFlush(itens);
		recalcularTotais(entity.getPedido().getId());

		return entity;
	}

	private void verificarPromocionalCriacao(PedidoItem item) {
		if (item == null || item.getProduto() == null) {
			return;
		}
		// A new item starts promotional exactly when its product is promotional.
		item.setPromocional(item.getProduto().isPromocional());
	}

	private void verificarBonificacaoMotivo(PedidoItem item) {
		var pedido = item.getPedido();
		if (pedido == null) {
			return;
		}

		// Items can be added to a bonus order only after the order has a motivo.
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

		// Deleted items are removed from the in-memory set so the emptiness test below ignores
		// them.
		pedido.limparItensDeletados();

		Regional regionalPed = pedido.getRegional();

		// A PRO product forces the regional with sigla "PRO" when the order has no items yet, or
		// when its current regional has a non-blank sigla other than "PRO".
		if (produto.isTipoPro()) {
			// FORCA A REGIONAL PRO QUANDO O PEDIDO NAO POSSUI ITENS OU A REGIONAL ATUAL NAO E PRO
			if (EmptyUtil.isEmpty(pedido.getItens())) {
				pedido.setRegional(regionalRepository.findBySigla("PRO"));
				atualizarHead(pedido);
			} else if (regionalPed != null && StringUtils.isNotBlank(regionalPed.getSigla())
					&& !"PRO".equalsIgnoreCase(regionalPed.getSigla())) {
				pedido.setRegional(regionalRepository.findBySigla("PRO"));
				atualizarHead(pedido);
			}
		} else {
			// For any other product, an order on the "PRO" regional goes back to the client's
			// regional when the representative is not optional for corporate sales and their
			// regional cannot mix.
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

			if (representante.isNotVendaCorporativaOpcional() && regionalRep.canNotMisturarProdutosProEPadrao()
					&& regionalPed.isEqualSigla("PRO")) {
				pedido.setRegional(regionalCli);
				atualizarHead(pedido);
			}
		}

	}

	public void validarQuantidadeVendidaComSaldoEstoque(final int idItem) {
		// Throws when the item's stored quantity has no stock behind it (see
		// isQuantidadeTemSaldoNoEstoque).
		if (isNotQuantidadeVendidaItemTemSaldoNoEstoque(idItem)) {
			throw new PedidoItemSemSaldoEstoqueException("O item está sem saldo no estoque!");
		}
	}

	public Pedido calcularImposto(final int id) {
		var pedido = carregarItens(id);

		// Sums item taxes into a fresh Imposto, skipping items without tax, and returns the order
		// with its margin computed but not saved.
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
		// A missing order or id returns null instead of throwing.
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
		// Corporate sales count as disabled once the order has any item.
		return itemRepository.isRegisteredHead(idHead);
	}

	public long estimarRecalculoTotalSegundos(final int id) {
		var filtroItem = new PedidoItemFilter();
		filtroItem.carregarPedido(id);

		// Estimates ten seconds per item, with at least one item counted; three items give 30 and
		// an empty order gives 10.
		var qntItens = itemRepository.count(filtroItem);

		if (qntItens <= 0) {
			qntItens = 1;
		}

		return qntItens * 10;
	}

	public Pedido recalcularTotaisComImpostoPronto(final int id) {
		// Cubage is summed and stored from the items as they are, before they are recomputed
		// below.
		somarCubagem(id);

		var pedido = pedidoRepository.filtrarUnicoFetchAll(id);

		pedido.limparItensDeletados();

		Imposto imposto = new Imposto();
		BigDecimal valorTotal = BigDecimal.ZERO;
		BigDecimal comissaoTotal = BigDecimal.ZERO;

		// Each item's totals and commission are recomputed, its tax added to the header tax, and
		// the item saved, which reprices it again.
		for (PedidoItem item : pedido.getItens()) {

			item.calcularValorTotal();

			Imposto impostoItem = item.getImposto();

			item.setImposto(impostoItem);

			imposto.somar(impostoItem);

			item.calcularValoresTotais();

			item.calcularComissaoValor();

			item = atualizarItemSemValidacaoEstoque(item);

			// Header totals are summed from the saved items; for items of 100 and 50 with 15 in
			// tax, valorTotal is 150 and valorTotalFatura 165.
			valorTotal = CalculadoraBD.somar(valorTotal, item.getValorTotal());
			comissaoTotal = CalculadoraBD.somar(comissaoTotal, item.getComissao());
		}
		pedido.setImposto(imposto);

		// Freight is zeroed on the header before the margin is recomputed and the header written.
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
		// Rebuilds totals by id and returns the order reloaded with every association.
		this.recalcularTotais(dto.id());
		return pedidoRepository.filtrarUnicoFetchAll(dto.id());
	}

	public Pedido loadFetchAll(final int id) {
		return pedidoRepository.filtrarUnicoFetchAll(id);
	}

	public void recalcularTotaisPeloItem(final int itemId) {
		// Finds the item's order, then rebuilds its totals.
		var idPedido = pedidoRepository.findOneId(new PedidoFilter(new PedidoItemFilter(itemId)));
		this.recalcularTotais(idPedido);
	}

	public void recalcularTotais(final int idPedido) {
		this.recalcularTotais(new PedidoFilter(idPedido));
	}

	private void recalcularTotais(final PedidoFilter filter) {

		// A null filter or unknown order throws PedidoNotFoundException.
		if (filter == null || pedidoRepository.notExists(filter)) {
			throw new PedidoNotFoundException();
		}

		var pedido = pedidoRepository.findOneOrElseThrow(filter);
		var itemFilter = new PedidoItemFilter(filter);

		// An order with no items merges an empty sum, so old totals are replaced instead of kept.
		if (itemRepository.notExists(itemFilter)) {
			var sum = new PedidoItemHeadSumDto();
			pedido.mergeSum(sum);
		} else {
			var sum = itemRepository.headSum(itemFilter);
			pedido.mergeSum(sum);
		}

		pedido.fazerCalculoMargem();

		// Saves the header directly, without reloading links or renumbering items.
		pedidoRepository.saveAndFlush(pedido);
	}

	public Pedido salvarOuAtualizar(Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		PedidoFilter filtro = new PedidoFilter(pedido);

		// Updates when an order matching the filter exists, otherwise saves a new one.
		return pedidoRepository.exists(filtro) ? atualizarHead(filtro, pedido) : salvar(pedido);
	}

	public PedidoItem salvarItemComVinculos(PedidoItem item) {
		if (item == null) {
			LogUtil.reportNull();
			return null;
		}
		// Loads the links and saves as given, without pricing or margin checks.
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

		// Marks the item not in sync before it is written.
		item.setSyncTotvs(false);

		carregarVinculosItem(item);

		calcularAcrescimoOuDesconto(item);

		var filtro = new PedidoItemFilter(item);
		// An existing item goes through the update path, which prices it again; a new one takes
		// the client's freight discount before its first save.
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

		// The order is re-totalled in both cases, so the item must have an order by this point.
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

		// The client is loaded and must have a regional; the regional is taken from the client,
		// not from the representative.
		var cliente = clienteRepository.load(pedido.getCliente());
		var regionalFilter = new RegionalFilter(cliente.toFilter());
		regionalRepository.validateExists(regionalFilter);
		var regional = regionalRepository.findOneOrElseThrow(regionalFilter);

		pedido.getRepresentante().getIdUsuario();

		pedido.setCliente(cliente);
		pedido.setRegional(regional);
		// The amostra conversion and margin calculation come before the origin and representative
		// checks, which may still change the approval process, representative and regional.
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

		// Runs only when the client's regional has sigla "B2C".
		RegionalFilter regionalFilter = new RegionalFilter(new ClienteFilter(pedido.toFilter()));
		regionalFilter.addInSiglas("B2C");
		if (regionalRepository.notExists(regionalFilter)) {
			return;
		}

		// Without a representative the group lookup uses user id 0.
		var idUsuario = pedido.getRepresentante() == null ? 0 : pedido.getRepresentante().getIdUsuario();
		if (authService.hasAnyGroups(idUsuario, "GarantiaMarketPlace", "GarantiaDistribuidora")) {
			var userGroups = authService.getUserGroups(idUsuario);
			// A user in both groups gets GARANTIA_MARKET_PLACE, because that group is checked
			// first.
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

		// Every save marks the order not in sync and reloads its links, including its items from
		// the repository.
		pedido.setSyncTotvs(false);
		carregarVinculosHead(pedido);

		return pedidoRepository.saveAndFlush(pedido);
	}

	public Pedido salvarOuAtualizarProtheus(Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		// Marks the order synchronised from the incoming data before deciding between update and
		// insert.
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

			// Each incoming item is linked to its budget item, creating budget items when some do
			// not match, before atualizarProtheus merges them.
			pedido.setItens(adicionarOrcamentoItens(pedido.getItens(), orcamento.getId()));
			return atualizarProtheus(filtro, pedido);
		}

		// The items are kept aside because carregarVinculosHead replaces the set with stored
		// items, then put back for salvarProtheus.
		Set<PedidoItem> itens = pedido.getItens();
		carregarVinculosHead(pedido);
		pedido.setItens(itens);
		return salvarProtheus(pedido);
	}

	public void atualizarCalcular(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return;
		}
		var entity = dto.toEntity();
		// Clearing recalculado before the update makes the order count as not yet recalculated.
		entity.setRecalculado(false); // para forçar o recalculo
		atualizarHead(entity.toFilter(), entity);
	}

	public Pedido atualizar(final PedidoModelDTO dto) {
		if (dto == null) {
			LogUtil.reportNull();
			return null;
		}
		// Updates the order with the DTO's id.
		return atualizarHead(new PedidoFilter(dto.id()), dto.toEntity());
	}

	public Pedido atualizarHead(final Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}
		// Updates by the order's own id.
		return atualizarHead(new PedidoFilter(pedido.getId()), pedido);
	}

	public Pedido atualizarHead(final int id, Pedido pedido) {
		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}
		return atualizarHead(new PedidoFilter(id), pedido);
	}

	/**
	 * Central header update: marks the order not in sync, reloads its links, renumbers its items,
	 * then copies everything except id, orcamento and regional onto the stored row, so those three
	 * are never changed here.
	 */
	public Pedido atualizarHead(final PedidoFilter filtro, Pedido pedido) {

		if (pedido == null) {
			LogUtil.reportNull();
			return null;
		}

		pedido.setSyncTotvs(false);
		carregarVinculosHead(pedido);
		ajustarOrdenacao(pedido);
		var pedidoBanco = pedidoRepository.findOneOrElseThrow(filtro);
		// A null on the incoming order replaces the stored value for every other property.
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
				// The model comes from the first item's web operation: VENDAS gives VENDA,
				// BONIFICACAO gives BONIFICACAO, TROCA gives TROCA, a null or other value gives
				// OUTROS; an order with no items gets a null model.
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
				// The back-reference is cleared so the header save does not carry the items.
				item.setPedido(null);
				itens.add(item);
			}
		}

		pedido.setModelo(modelo);
		pedido.setItens(null);
		pedido = pedidoRepository.save(pedido);

		for (PedidoItem item : itens) {
			item.setPedido(pedido);
			item = salvarItemComVinculos(item);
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

		// An order with no remaining items is returned unchanged.
		if (EmptyUtil.isEmpty(pedido.getItens())) {
			return pedido;
		}

		Set<PedidoItem> itensEntity = itemRepository.carregarItens(filtro.getId());

		List<PedidoItem> itensSave = new LinkedList<>();

		// Each incoming item is merged into the stored item with the same id; a matched stored
		// item is removed from the candidates, and incoming items with no match are ignored.
		for (PedidoItem i : pedido.getItens()) {
			PedidoItem ei = itensEntity
					.parallelStream()
					.filter(i::isIgualId)
					.findAny()
					.orElse(null);

			if (ei != null) {
				ei.mergeIntegracao(i);
				itensSave.add(ei);
				itensEntity.remove(ei);
			}
		}

		for (PedidoItem i : itensSave) {
			atualizarItem(i.toFilter(), i);
		}

		pedido.sincronizarProtheus();
		carregarVinculosHead(pedido);
		// The header is reloaded with every association; if it is gone, the incoming order is
		// returned as it is.
		filtro.setFetchAll(true);

		var entity = pedidoRepository.findOneOrElseNull(filtro);

		if (entity == null) {
			return pedido;
		}

		// Stock commitment is released once integration data has arrived.
		liberarEmpenhoFila(entity.getId());

		// The reloaded stored header, not the incoming one, is what gets written back.
		return atualizarHead(entity.toFilter(), entity);
	}

    public Pedido atualizarProtheus(final PedidoFilter filtro, Pedido pedido) {
        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }
        // Marks the order synchronised, drops deleted items and reloads links before matching
        // items by id_SC6010.
        pedido.sincronizarProtheus();
        pedido.limparItensDeletados();
        carregarVinculosHead(pedido);
        filtro.setFetchAll(true);
        var pedidoBanco = pedidoRepository.findOneOrElseThrow(filtro);
        var itens = HashSet.<PedidoItem>newHashSet(1);
        // For each stored item, the first incoming item with the same id_SC6010 is copied into it;
        // incoming items with other ids are collected as new unless one with that id is already
        // collected.
        for (var itemBanco : pedidoBanco.getItens()) {
            for (var item : pedido.getItens()) {
                // Incoming items without id_SC6010 are skipped entirely.
                if (item.getId_SC6010() != null) {
                    if (item.getId_SC6010().equals(itemBanco.getId_SC6010())) {
                        // If an earlier pass added this incoming item as new, it is removed so the
                        // stored row takes its place.
                        if (itens.parallelStream().anyMatch(i -> i.getId_SC6010().equals(item.getId_SC6010()))) {
                            itens.remove(item);
                        }
                        BeanUtils.copyProperties(item, itemBanco, "id", "pedido");
                        itemBanco.setPedido(null);
                        itens.add(itemBanco);
                        break;
                    } else if (itens.parallelStream()
                            .filter(i -> i.getId_SC6010().equals(item.getId_SC6010()))
                            .findFirst()
                            .isEmpty()){
                        item.setPedido(null);
                        itens.add(item);
                    }
                }
            }
        }
        // Header fields are copied except id, items and budget, and the header is saved before its
        // items are relinked.
        BeanUtils.copyProperties(pedido, pedidoBanco, "id", "itens", "orcamento");
        pedidoBanco.setItens(null);
        pedidoBanco = pedidoRepository.save(pedidoBanco);
        for (var item : itens) {
            item.setPedido(pedidoBanco);
            // Each item is written through salvarOuAtualizarItem with "pedido" ignored, so it is
            // repriced and the order re-totalled.
            salvarOuAtualizarItem(item, "pedido");
        }
        pedidoBanco.setItens(itens);
        // Commitment is released and totals rebuilt after every item is saved.
        liberarEmpenhoFila(pedido.getId());
        recalcularTotais(pedidoBanco.getId());
        return pedidoBanco;
    }

    public Pedido atualizarProtheus(final int id_SC5010, Pedido pedido) {
        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }
        pedido.sincronizarProtheus();
        carregarVinculosHead(pedido);
        // Updates only the header found by id_SC5010, keeping its id and budget; items are not
        // touched.
        var pedidoBanco = buscarPorIdSC5010(id_SC5010);
        BeanUtils.copyProperties(pedido, pedidoBanco, "id", "orcamento");
        return pedidoRepository.save(pedidoBanco);
    }

    public void removerProtheus(int id_SC5010) {
        var filtro = new PedidoFilter();
        // Deleted rows are included so the order is found by id_SC5010 either way; delete then
        // applies its own checks.
        filtro.setIgnoreDeleted(false);
        filtro.setId_SC5010(id_SC5010);
        var pedido = pedidoRepository.findOneOrElseThrow(filtro);
        delete(pedido.getId());
    }

    public void limparReservaItem(final int itemId) {
        var pedidoFilter = new PedidoFilter();
        pedidoFilter.carregarItem(itemId);
        pedidoFilter.addFasesCadastroEdicao();
        // The order must be in an editable phase even when the item has no reservation.
        if (pedidoRepository.notExists(pedidoFilter)) {
            throw new PedidoFaseCadastroIncompativelParaEdicaoException();
        }
        var reservaItemFilter = new ReservaFilter();
        reservaItemFilter.carregarPedidoItem(itemId);
        if (reservaRepository.exists(reservaItemFilter)) {
            var reservaItem = reservaRepository.findOneOrElseThrow(reservaItemFilter);
            // The reservation is unmarked and flushed before the item's link is cleared.
            reservaItem.desmarcarUsada();
            reservaRepository.saveAndFlush(reservaItem);

            var item = itemRepository.findOneOrElseThrow(new PedidoItemFilter(itemId));
            item.limparReserva();
            itemRepository.saveAndFlush(item);
        }
    }

    public Cliente buscarCliente(final Pedido pedido) {
        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }
        return buscarCliente(pedido.toFilter());
    }

    public Cliente buscarCliente(final PedidoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        // Joins the client and returns it; an unknown order throws.
        filtro.carregarCliente();
        return pedidoRepository.findOneOrElseThrow(filtro).getCliente();
    }

    public Pedido buscarPorIdSC5010(final int id_SC5010) {
        // Throws NoSuchElementException when no order has this id_SC5010.
        return pedidoRepository.findByIdSC5010(id_SC5010).orElseThrow();
    }

    public Pedido buscarPorId(final int id) {
        return pedidoRepository.findById(id).orElseThrow();
    }

    public Pedido buscarPorNumero(final String numero) {
        return pedidoRepository.findByNumeroSC5010(numero).orElseThrow();
    }


    /**
     * Takes the next order waiting in SINCRONISMO, marks it as PROCESSANDO and
     * returns it with its items serialised for integration.
     */
    public PedidoIntegracaoDto proximoIntegracao() {
        var filtro = new PedidoFilter();
        filtro.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
        filtro.setOrderByDataUltimaAlteracao(true);
        var id = pedidoRepository.findFirstId(filtro);
        // An empty queue is reported with EndOfLineException instead of null.
        if(id == null) {
            throw new EndOfLineException();
        }
        var headFilter = new PedidoFilter(id);
        var entity = pedidoRepository.findOneOrElseThrow(headFilter);
        // The order is moved to PROCESSANDO and its attempt counter raised before the data is
        // returned, so another caller does not take it again.
        entity.setFaseCadastro(PedidoFaseCadastroType.PROCESSANDO);
        entity.addTentativaIntegracao();
        pedidoRepository.update(headFilter, entity);
        // Items are serialised to a JSON string and handed to the repository with the header
        // filter to build the integration DTO.
        var itens = itemRepository.integracao(new PedidoItemFilter(headFilter));
        return pedidoRepository.integracao(headFilter, JsonUtil.collectionToStringify(itens));
    }

    public Pedido buscarProximoIntegracao() {
        var pedido = pedidoRepository.proximoIntegracao().orElseThrow();
        var orcamento = pedido.getOrcamento();
        // For an order with a budget, another order of the same budget already past integration is
        // looked for.
        if(orcamento != null && orcamento.getId() != null) {
            var filtro = new PedidoFilter();
            filtro.carregarOrcamento(orcamento.getId());
            filtro.adicionarFasesCadastroPosIntegracao();
            if(isRegistered(filtro)) {
                filtro.carregarItem();
                var pedidos = new HashSet<>(pedidoRepository.findAll(filtro));
                // When one is identical, this order is soft-deleted with its items and requests,
                // and a placeholder Pedido with id 0 is returned.
                if (EmptyUtil.isNotEmpty(pedidos) && pedidos.parallelStream().anyMatch(pedido::isIdentico)) {
                    deletarItensPedido(pedido.getId());
                    solicitacaoService.deletarSolicitacoesPedido(pedido.getId());
                    pedido.setDeletado(true);
                    atualizarHead(pedido);
                    return new Pedido(0);
                }
            }
        }
        // Otherwise the order moves to PROCESSANDO with one more attempt counted.
        pedido.setFaseCadastro(PedidoFaseCadastroType.PROCESSANDO);
        pedido.addTentativaIntegracao();
        return atualizarHead(pedido.getId(), pedido);
    }

    public Pedido carregarUsuario(final int id, final int idUsuario) {
        var filtro = new PedidoFilter(id);
        // Diretoria, AdministradorComercial and SAC may read any order; the representative is only
        // joined.
        if(authService.hasAnyGroups(idUsuario, "Diretoria", "AdministradorComercial", "SAC")) {
            filtro.setRepresentante(new RepresentanteFilter());
        } else {
            // Other users are first tested against the order's regional with
            // vendaParaRegionalCliente false.
            var filtroRegional = new RegionalFilter();
            filtroRegional.setVendaParaRegionalCliente(false);
            filtro.setRegional(filtroRegional);
            if(isRegistered(filtro)) {
                var filtroGer = new RepresentanteFilter(idUsuario);
                filtroGer.setRegionalRepresentante(filtroRegional);
                filtroGer.carregarGerenteRegional(idUsuario);
                // A manager of that regional reads the order with its representative; anyone else
                // only reads orders where they are the representative.
                if(representanteRepository.exists(filtroGer)) {
                    filtro.carregarRepresentante();
                } else {
                    filtro.carregarRepresentante(idUsuario);
                    filtro.setRegional(null);
                }
            } else {
                filtro.carregarRepresentante(idUsuario);
                filtro.setRegional(null);
            }
        }
        // Client, carrier, payment condition and regional are joined; an order the user cannot see
        // throws ReadException.
        if(pedidoRepository.exists(filtro)) {
            filtro.carregarCliente();
            filtro.carregarTransportadora();
            filtro.carregarCondicaoPagamento();
            filtro.carregarRegional();
            return pedidoRepository.findOneOrElseThrow(filtro);
        } else {
            throw new ReadException();
        }
    }

    public Pedido carregarCompleto(final Integer id) {
        return pedidoRepository.filtrarUnicoFetchAll(id);
    }

    public Pedido carregarCompleto(final Pedido pedido) {
        // A missing order or id returns null.
        if(pedido == null || pedido.getId() == null) {
            return null;
        }
        return pedidoRepository.findOneFetchAll(pedido.toFilter());
    }

    public Pedido carregarOuLimpar(Pedido pedido) {
        if(pedido != null) {
            try {
                // Looks up by id when present, otherwise by the order's filter; any failure is
                // logged at debug level and returns null.
                if(pedido.getId() != null) {
                    return buscarPorId(pedido.getId());
                }
                return pedidoRepository.findOne(pedido.toFilter()).orElseThrow();
            } catch (Exception e) {
                LogUtil.consoleDebug(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public boolean isStatusAtualizado(final int id, final PedidoStatusProtheusDto dto) {
        var filter = new PedidoFilter(id);
        Pedido pedido = pedidoRepository.findOneOrElseThrow(filter);
        // The status data is merged and saved first.
        pedido.mergePedidoStatusProtheusDTO(dto);
        pedido = atualizarHead(filter, pedido);
        // While the order still has no id_SC5010 or number, the stock commitment is released.
        if(pedido.getId_SC5010() == null || StringUtils.isBlank(pedido.getNumero_SC5010())) {
            pedido = pedidoRepository.findOneFetchAll(filter);
            liberarEmpenhoFila(pedido.getId());
        }
        // Reservations are marked and cleared whatever the status, then the order is marked
        // synchronised and saved again.
        marcarReservasUsadoTotvs(filter);
        pedido.sincronizarProtheus();
        pedido = atualizarHead(pedido);
        // A billed order updates the client's last-sale record for each product.
        if(pedido.isFaturado()) {
            atualizarClienteProdutoComVenda(id);
        }
        // Always true; failures reach the caller as exceptions.
        return true;
    }

    private void atualizarClienteProdutoComVenda(final int pedidoId) {
        var pedFilter = new PedidoFilter(pedidoId);
        var cliente = clienteRepository.loadByPedido(pedFilter);
        // Returns without changes when the client, the items or the invoice emission date is
        // missing.
        if (cliente == null) {
            return;
        }
        var itens = itemRepository.carregarItens(pedidoId);
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        var nota = notaRepository.loadByPedido(pedFilter);
        var dataEmissao = nota == null ? null : nota.getDataEmissao();
        if (dataEmissao == null) {
            return;
        }
        var filter = new ClienteProdutoFilter();
        filter.setIdCliente(cliente.getId());

        for (var pedidoItem : itens) {
            var produto = produtoRepository.loadByPedidoItem(new PedidoItemFilter(pedidoItem.getId()));
            // The same filter is reused with a new product id on each item.
            filter.setIdProduto(produto.getId());
            var clienteProduto = clienteProdutoRepository.findOneOrElseNull(filter);
            if (clienteProduto == null) {
                clienteProduto = new ClienteProduto(cliente, produto);
            } else if (dataEmissao.isEqual(clienteProduto.getDataEmissaoNota())
                    || dataEmissao.isBefore(clienteProduto.getDataEmissaoNota())) {
                continue;
            }
            clienteProduto.setPrecoVendaUltimoPraticado(pedidoItem.getPrecoVenda());
            clienteProduto.setQuantidadeVendaUltimoPraticado(pedidoItem.getQuantidadeVendida());
            clienteProduto.setDataEmissaoNota(dataEmissao);
            clienteProdutoRepository.saveOrUpdate(clienteProduto);
        }
    }

    public boolean isNotRegistered(Pedido pedido) {
        // Delegates through the order's own filter.
        return isNotRegistered(pedido.toFilter());
    }

    public boolean isNotRegistered(PedidoFilter filtro) {
        return pedidoRepository.notExists(filtro);
    }

    public boolean isRegistered(Pedido pedido) {
        return isRegistered(pedido.toFilter());
    }

    public boolean isRegistered(PedidoFilter filtro) {
        return pedidoRepository.exists(filtro);
    }

    public boolean isItemRegistered(PedidoItemFilter filtro) {
        return itemRepository.exists(filtro);
    }

    private void validarItemInHead(PedidoItem item) {
        // Only checks when item, product and order are all set.
        if(item == null || item.getProduto() == null || item.getPedido()  == null) {
            return;
        }
        var filtro = new PedidoItemFilter();
        filtro.setProduto(item.getProduto().toFilter());
        filtro.setPedido(item.getPedido().toFilter());
        // An order already having an item of this product refuses another, naming the product when
        // it has a description.
        if(itemRepository.exists(filtro)) {
            throw StringUtils.isBlank(item.getProduto().getDescricao()) ? new ItemJaExisteException() :
                new ItemJaExisteException(item.getProduto().getDescricao());
        }
    }


    private void verificarVoucherTravaPorItem(final PedidoItem item) {
        // A null item, or one with neither an order id nor its own id, throws
        // PedidoNotFoundException.
        if(item == null) {
            throw new PedidoNotFoundException();
        }
        // The order id is checked when known, otherwise the order is found through the item id.
        if(item.getPedido() != null && item.getPedido().getId() != null) {
            verificarVoucherTrava(item.getPedido().getId());
        } else if (item.getId() != null){
            verificarVoucherTravaPorItem(item.getId());
        } else {
            throw new PedidoNotFoundException();
        }
    }

    private void verificarVoucherTravaPorItem(final int id) {
        var filter = new PedidoFilter();
        filter.setVoucherTrava(true);
        // Matches a voucher-locked order that contains an item with this id.
        filter.carregarItem();
        filter.getItem().setId(id);
        if(pedidoRepository.exists(filter)) {
            throw new PedidoVoucherTravaException();
        }
    }

    private void verificarVoucherTrava(final int id) {
        var filter = new PedidoFilter(id);
        filter.setVoucherTrava(true);
        if(pedidoRepository.exists(filter)) {
            throw new PedidoVoucherTravaException();
        }
    }

    private Pedido verificarBonificacaoPedidoVenda(Pedido pedido) {
        if (pedido == null || pedido.getId() == null) {
            return pedido;
        }
        // A sale with a bonus first checks the bonus items' stock, which throws before anything
        // changes.
        if (pedidoRepository.haveBonificacaoPedidoVenda(pedido.getId())) {
            var bonificacao = pedidoRepository.filtrarBonificacaoDaVenda(pedido.getId());
            validarItensQuantidadeVendidaComSaldoEstoque(bonificacao.getId(), false);
            // The sale's note gains the bonus tag in front; with bonus 55 and note "Entrega
            // urgente" it becomes "BON PLAT: 55 Entrega urgente", and a note that already has the
            // tag is only trimmed.
            var sb = new StringBuilder();
            sb.append("BON PLAT: ").append(bonificacao.getId());
            if (StringUtils.isNotBlank(pedido.getMensagemNota())) {
                if (pedido.getMensagemNota().contains("BON PLAT: ")) {
                    sb.setLength(0);
                } else {
                    sb.append(" ");
                }
                sb.append(pedido.getMensagemNota().trim());
            }
            pedido.setMensagemNota(sb.toString());

            // An already integrated bonus lets the sale go straight to SINCRONISMO.
            if (bonificacao.isBonificacaoIntegrada()) {
                pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
            } else {
                sb.setLength(0);
                // The bonus note gains "PED PLAT: <sale id>" the same way.
                sb.append("PED PLAT: ").append(pedido.getId());
                if (StringUtils.isNotBlank(bonificacao.getMensagemNota())) {
                    if (bonificacao.getMensagemNota().contains("PED PLAT: ")) {
                        sb.setLength(0);
                    } else {
                        sb.append(" ");
                    }
                    sb.append(bonificacao.getMensagemNota().trim());
                }
                bonificacao.limparItensDeletados();
                // A bonus whose quantities add up to zero is deleted with its requests, and the
                // sale goes to SINCRONISMO unless a marketing order still waits.
                if (itemRepository.isSomaQuantidadeIgualZero(bonificacao.getId())) {
                    var solicitacoes = solicitacaoService.listar(bonificacao);
                    if (EmptyUtil.isNotEmpty(solicitacoes)) {
                        solicitacoes.forEach(solicitacaoService::deletar);
                    }
                    delete(bonificacao.getId());
                    if (!pedidoRepository.haveMarketingPedidoVenda(pedido.getId())) {
                        pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    }
                    pedido.setStatusAprovacaoBonificacao(null);
                } else {
                    // Otherwise the zero-quantity bonus items are soft-deleted, the bonus takes
                    // the sale's freight and carrier, commits its stock and goes to ANALISE with a
                    // BONIFICACAO approval request, and the sale waits in ANALISE.
                    var itensZerados = bonificacao.getItensQntZerada();
                    if (EmptyUtil.isNotEmpty(itensZerados)) {
                        for (var i : itensZerados) {
                            i.deletar();
                            itemRepository.update(i);
                        }
                    }
                    bonificacao.setMensagemNota(sb.toString());
                    bonificacao.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
                    bonificacao.setTipoFrete(pedido.getTipoFrete());
                    bonificacao.setTransportadora(pedido.getTransportadora());
                    empenharFila(bonificacao.getId());
                    var entityBon = atualizarHead(bonificacao.getId(), bonificacao);
                    solicitacaoService.gerarComTipo(entityBon.getId(), AprovadorSolicitacaoType.BONIFICACAO);
                    pedido.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
                    pedido.setStatusAprovacaoBonificacao(StatusAprovacaoType.ANALISE);
                }
            }
        } else {
            // A sale without a bonus goes to SINCRONISMO only when it can be integrated.
            if (pedido.canIntegrar()) {
                pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
            }
        }
        // The sale is saved in every case and the saved entity returned.
        return atualizarHead(pedido.getId(), pedido);
    }

    private Pedido verificarMarketingPedidoVenda(Pedido pedido) {
        if (pedido == null || pedido.getId() == null) {
            return pedido;
        }
        // Same flow as the bonus, using the "MKT PLAT: " and "PED PLAT: " tags and a
        // PEDIDO_MARKETING approval request.
        if (pedidoRepository.haveMarketingPedidoVenda(pedido.getId())) {
            Pedido marketing = pedidoRepository.filtrarMarketingDaVenda(pedido.getId());
            validarItensQuantidadeVendidaComSaldoEstoque(marketing.getId(), false);

            StringBuilder sb = new StringBuilder();

            sb.append("MKT PLAT: ").append(marketing.getId());
            if (StringUtils.isNotBlank(pedido.getMensagemNota())) {
                if (pedido.getMensagemNota().contains("MKT PLAT: ")) {
                    sb.setLength(0);
                } else {
                    sb.append(" ");
                }
                sb.append(pedido.getMensagemNota().trim());
            }
            pedido.setMensagemNota(sb.toString());

            if (marketing.isMarketingIntegrado()) {
                pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
            } else {
                sb.setLength(0);
                sb.append("PED PLAT: ").append(pedido.getId());
                if (StringUtils.isNotBlank(marketing.getMensagemNota())) {
                    if (marketing.getMensagemNota().contains("PED PLAT: ")) {
                        sb.setLength(0);
                    } else {
                        sb.append(" ");
                    }
                    sb.append(marketing.getMensagemNota().trim());
                }

                marketing.limparItensDeletados();
                if (itemRepository.isSomaQuantidadeIgualZero(marketing.getId())) {
                    Set<Solicitacao> solicitacoes = solicitacaoService.listar(marketing);
                    if (EmptyUtil.isNotEmpty(solicitacoes)) {
                        solicitacoes.forEach(solicitacaoService::deletar);
                    }
                    delete(marketing.getId());
                    // A sale whose empty marketing order is deleted still waits when a bonus
                    // exists.
                    if (!pedidoRepository.haveBonificacaoPedidoVenda(pedido.getId())) {
                        pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    }
                    pedido.setStatusAprovacaoMarketing(null);
                } else {
                    Set<PedidoItem> itensZerados = marketing.getItensQntZerada();
                    if (EmptyUtil.isNotEmpty(itensZerados)) {
                        for (PedidoItem i : itensZerados) {
                            i.deletar();
                            itemRepository.update(i);
                        }
                    }
                    marketing.setMensagemNota(sb.toString());
                    marketing.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
                    marketing.setTipoFrete(pedido.getTipoFrete());
                    marketing.setTransportadora(pedido.getTransportadora());
                    Pedido entityMkt = atualizarHead(marketing.getId(), marketing);
                    solicitacaoService.gerarComTipo(entityMkt.getId(), AprovadorSolicitacaoType.PEDIDO_MARKETING);
                    pedido.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
                    pedido.setStatusAprovacaoMarketing(StatusAprovacaoType.ANALISE);
                }
            }
        } else if (pedido.canIntegrar()) {
           pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
        }

        return atualizarHead(pedido.getId(), pedido);
    }

    private void validarRepresentante(final Pedido pedido) {
        if (pedido == null || pedido.getCliente() == null) {
            return;
        }
        Cliente cliente = pedido.getCliente();
        // An amostra with no representative, or one whose user is in SAC, gets the representative
        // with the fixed code "000978" and, when missing, the client's regional.
        if (pedido.isAmostra() && ((pedido.getRepresentante() == null) || authService.hasGroup(pedido.getRepresentante().getIdUsuario(), "SAC"))) {
                RepresentanteFilter repFiltro = new RepresentanteFilter();
                repFiltro.setCodigo_SA3010("000978");
                pedido.setRepresentante(representanteRepository.findOneOrElseThrow(repFiltro));
                if (pedido.getRegional() == null) {
                    pedido.setRegional(cliente.getRegional());
                }
        } else if (pedido.getRepresentante() != null && cliente != null) {
            // The client is reloaded when its carrier is not loaded.
            if (cliente.getTransportadora() == null || cliente.getTransportadora().getId() == null) {
                cliente = clienteRepository.load(cliente);
            }
            RepresentanteFilter representanteFiltro = pedido.getRepresentante().toFilter();
            representanteFiltro.carregarRegionalRepresentante();
            Representante representante = representanteRepository.findOneOrElseThrow(representanteFiltro);
            Regional regional = representante.getRegionalRepresentante();
            if (regional != null) {
                // The representative's regional decides: with vendaParaRegionalCliente the order
                // takes the client's regional, otherwise the representative's own.
                if (regional.isVendaParaRegionalCliente() && cliente != null) {
                    pedido.setRegional(cliente.getRegional());
                } else {
                    pedido.setRegional(regional);
                }
            }
            pedido.setRepresentante(representante);
        }
    }

    private void ajustarItensOrcamentoGeracaoParcial(final int idOrcamento) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.setGerarPedido(true);
        // Only items flagged both to generate an order and as partial are adjusted.
        filtro.setPedidoParcial(true);
        if (orcamentoItemRepository.notExists(filtro)) {
            return;
        }

        RegionalFilter filtroRegional = new RegionalFilter();
        filtroRegional.carregarRepresentante();
        filtroRegional.getRepresentante().carregarOrcamento(idOrcamento);

        // The regional comes from the budget's representative.
        Regional regional = regionalRepository.findOneOrElseThrow(filtroRegional);

        Set<OrcamentoItem> itens = orcamentoItemRepository.findAllSet(filtro);
        for (OrcamentoItem item : itens) {
            Reserva reserva = item.getReserva();
            // Stock is the reservation's original quantity when there is one, otherwise the
            // product's internal stock cast to int.
            int estoque = reserva != null ? reserva.getQuantidadeOriginal().intValue() : (int) produtoRepository.estoqueInterno(item.getProduto().getId());
            // When selling outside the multiple is allowed the quantity becomes exactly the stock,
            // for example 7 for a stock of 7; otherwise it is adjusted to a multiple within stock.
            if (regional.isVendaPermitidaForaMultiplo()) {
                item.setQuantidadeVenda(estoque);
            } else {
                item.ajustarQuantidadeVendaDentroMultiplo(estoque);
            }
            item.calcularCubagem();
            orcamentoItemRepository.update(item.toFilter(), item);
        }
    }

    private boolean isBonificacaoJaIntegrada(final PedidoFaseCadastroType faseCadastro) {
        if (faseCadastro == null) {
            return false;
        }
        // True for every phase listed, false for null and any other phase.
        return switch (faseCadastro) {
            case SINCRONISMO, IMPORTADO_PROTHEUS, PROCESSANDO, AGUARDANDO_FATURAMENTO, FINANCEIRO, FISCAL, AJUSTE_FISCAL, FATURADO, LOGISTICA, FINALIZADO, CREDITO  -> true;
            default -> false;
        };
    }

    private List<Pedido> criarVariosPedidos(final int idHead) {
        OrcamentoFilter filtro = new OrcamentoFilter(idHead);
        // An unknown budget gives an empty list.
        if (orcamentoRepository.notExists(filtro)) {
            return Collections.emptyList();
        }

        Orcamento orcamento = orcamentoRepository.findOneFetchAll(filtro);
        orcamento.setItens(orcamentoItemRepository.carregarItens(orcamento));

        Cliente cliente = orcamento.getCliente();
        if (cliente == null) {
            throw new CondicaoPagamentoInvalidaException("Cliente em branco, não é possível validar os títulos!");
        }

        // With open titles, only payment condition code "149" lets the budget generate orders.
        if (isTitulosEmAbertoCliente(cliente.getId())) {
            CondicaoPagamento condPag = orcamento.getCondicaoPagamento();
            if (condPag == null || !"149".equals(condPag.getCodigo_SE4010())) {
                throw new CondicaoPagamentoInvalidaException("Cliente com título(s) em aberto1!");
            }
        }

        // Items not ready for integration are removed; none left throws.
        orcamento.limparItensParaIntegracao();
        if (EmptyUtil.isEmpty(orcamento.getItens())) {
            throw new OrcamentoSemItensParaGerarPedidoException();
        }

        BigDecimal cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        criarPedidos(orcamento, orcamento.getItens(), cubMax);

        // A budget in an edit phase becomes FINALIZADO when every item went to an order, otherwise
        // PARCIAL.
        if (orcamento.isFaseCadastroEdicao()) {
            if (orcamentoItemRepository.isTodosItensGeradosNoPedido(idHead)) {
                orcamento.setFaseCadastro(OrcamentoFaseCadastroType.FINALIZADO);
            } else {
                orcamento.setFaseCadastro(OrcamentoFaseCadastroType.PARCIAL);
            }
            orcamentoRepository.update(filtro, orcamento);
        }

        // Returns every order of the budget with duplicates removed.
        return CollectionUtil.removeDuplicates(pedidoRepository.listarPorOrcamento(filtro));
    }

    private void criarPedidos(Orcamento o, Set<OrcamentoItem> itens, final BigDecimal cubMax) {
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        // The budget's items are cleared before conversion so the new header has none, then saved.
        o.setItens(null);
        Pedido p = salvar(o.toPedido());
        Iterator<OrcamentoItem> it = itens.iterator();
        while (it.hasNext()) {
            OrcamentoItem i = it.next();
            // Zero-quantity items are skipped, as are non-partial items already in an order.
            if (i.isQuantidadeZerada()) {
                continue;
            }
            if (i.isNotParcial() && itemRepository.exists(new PedidoItemFilter(new OrcamentoItemFilter(i.getId())))) {
                continue;
            }
            PedidoItem item = i.toPedidoItem(p);
            p.addItem(salvarItemComVinculos(item));
            // The order is re-totalled after each item, so its cubage includes that item.
            Pedido pedido = recalcularTotaisComImpostoPronto(p.getId());
            // With a maximum of 10 and items of 4, 4 and 4, the third makes 12: it is removed and,
            // since the order still has items, a new order starts from the items not yet removed
            // from the set.
            if (pedido.precisaDividirPedido(cubMax)) {
                // The item does not fit: remove it and start a new order with the remaining items
                deletarItem(item.getId());
                // An item that alone exceeds the maximum leaves the order empty, so no new order
                // is started and the loop stops.
                if (itemRepository.exists(new PedidoItemFilter(pedido.toFilter()))) {
                    criarPedidos(o, itens, cubMax);
                }
                return;
            }
            // The budget item records the sold quantity when it differs from the quantity
            // requested.
            if (!item.getQuantidadeVendida().equals(i.getQuantidadePedido())) {
                i.adicionarQntPedido(item.getQuantidadeVendida());
                orcamentoItemRepository.update(i);
            }
            // Removing the item from the shared set keeps the recursive call from placing it
            // twice.
            it.remove();
        }

        // Orders of this budget still in EM_CONSTRUCAO go to SINCRONISMO.
        construcaoToSincronismoByOrcamento(o.getId());
    }

    @NotNull
    private Set<PedidoItem> adicionarOrcamentoItens(Set<PedidoItem> itens, final int idOrcamento) {
        Set<PedidoItem> retornoItens = HashSet.newHashSet(1);
        OrcamentoFilter filtro = new OrcamentoFilter(idOrcamento);
        filtro.setItem(new OrcamentoItemFilter());
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filtro);
        Set<OrcamentoItem> orcamentoItens = orcamentoItemRepository.carregarItens(idOrcamento);

        if (EmptyUtil.isNotEmpty(itens) && EmptyUtil.isNotEmpty(orcamentoItens)) {
            // Each order item is matched to budget items by item number; with order items 1, 2, 3
            // and budget items 1, 2, only two match.
            for (PedidoItem item : itens) {
                for (OrcamentoItem orcamentoItem : orcamentoItens) {
                    if (item.getItem().equals(orcamentoItem.getItem())) {
                        item.setOrcamentoItem(orcamentoItem);
                        retornoItens.add(item);
                    }
                }
            }

            // When some do not match, the budget's items are rebuilt from every order item, saved,
            // and matching runs again.
            if (retornoItens.size() != itens.size()) {
                orcamento.setItens(null);

                for (PedidoItem item : itens) {
                    OrcamentoItem orcamentoItem = new OrcamentoItem(item);
                    orcamento.addItem(orcamentoItem);
                }
                orcamentoRepository.saveOrUpdate(orcamento);
                return adicionarOrcamentoItens(itens, orcamento.getId());
            }
        }

        return retornoItens;
    }

    private void validarQuantidadeZerada(final int id) {
        PedidoItemFilter filter = new PedidoItemFilter(new PedidoFilter());
        // The filter uses setIdOrVenda, the same criterion as validarCubagem, and matches items
        // with zero sold quantity.
        filter.getPedido().setIdOrVenda(id);
        filter.zerarQuantidadeVendida();
        if (itemRepository.exists(filter)) {
            throw new PedidoQuantidadeZeradaException();
        }
    }


    private void verificarCubagemOrcamentoItem(final int id) {
        OrcamentoItemFilter filter = new OrcamentoItemFilter();
        filter.carregarOrcamento(id);
        // Throws when any budget item is flagged with invalid cubage, showing the maximum.
        filter.setCubagemInvalida(true);
        if (orcamentoItemRepository.exists(filter)) {
            BigDecimal cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
            throw new CubagemItemAcimaMaximoException(cubMax);
        }
    }

    private void validarCubagem(final int idPedido) {
        // Any item flagged with invalid cubage fails first, before the header checks.
        PedidoItemFilter itemFiltro = new PedidoItemFilter(new PedidoFilter());
        itemFiltro.getPedido().setIdOrVenda(idPedido);
        itemFiltro.setCubagemInvalida(true);
        if (itemRepository.exists(itemFiltro)) {
            throw new CubagemInvalidaException();
        }

        BigDecimal cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        Pedido pedido = pedidoRepository.findOneOrElseNull(new PedidoFilter(idPedido));
        // The header, its bonus and its marketing order are each checked against CUBAGEM_MAXIMA.
        if (pedido != null && pedido.isCubagemInvalida(cubMax)) {
            throw new CubagemInvalidaException(cubMax);
        }
        if (pedidoRepository.haveBonificacaoPedidoVenda(idPedido)) {
            Pedido bon = pedidoRepository.filtrarBonificacaoDaVenda(idPedido);
            if (bon.isCubagemInvalida(cubMax)) {
                throw new CubagemInvalidaException(cubMax);
            }
        }
        if (pedidoRepository.haveMarketingPedidoVenda(idPedido)) {
            Pedido mkt = pedidoRepository.filtrarMarketingDaVenda(idPedido);
            if (mkt.isCubagemInvalida(cubMax)) {
                throw new CubagemInvalidaException(cubMax);
            }
        }
    }

    private void validarCubagemItem(final int idItem) {
        PedidoItemFilter filtro = new PedidoItemFilter(idItem);
        filtro.carregarProduto();
        PedidoItem i = itemRepository.findOneOrElseNull(filtro);
        // Cubage is recomputed and the item flagged when it is above the maximum; the item is
        // saved before any exception.
        i.calcularCubagem();
        BigDecimal cubMax = parametroRepository.valorToBigDecimal("CUBAGEM_MAXIMA");
        i.setCubagemInvalida(CalculadoraBD.isBaseMaiorValor(i.getCubagem(), cubMax));
        PedidoItem item = itemRepository.update(i.toFilter(), i);
        // The message carries product, cubage and maximum when all are known, and less detail
        // otherwise.
        if (item.isCubagemInvalida()) {
            if (cubMax != null) {
                if (item.getCubagem() != null) {
                    Produto produto = item.getProduto();
                    if (produto != null) {
                        throw new CubagemItemAcimaMaximoException(produto.getDescricao(), item.getCubagem().toString(), cubMax.toString());
                    }
                    throw new CubagemItemAcimaMaximoException(i.getCubagem().toString(), cubMax.toString());
                }
                throw new CubagemItemAcimaMaximoException(cubMax.toString());
            }
            throw new CubagemItemAcimaMaximoException();
        }
    }

    private void validarBloqueioMargemOrcamento(final int orcamentoId) {
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));
        if (orcamentoItemRepository.notExists(itemFilter)) {
            return;
        }

        Set<Integer> itensId = orcamentoItemRepository.findAllIdsSet(itemFilter);
        Set<Integer> itensBloqueioMargem = new HashSet<>();

        // Each item is checked separately; margin failures are collected and other errors logged,
        // so one item does not stop the rest.
        for (Integer id : itensId) {
            try {
                validarBloqueioMargemOrcamentoItem(id);
            } catch (PrecoAbaixoLimiteMargemException e) {
                itensBloqueioMargem.add(id);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }

        // Throws once with the sequencials of every failing item.
        if (!itensBloqueioMargem.isEmpty()) {
            itemFilter.addIdsIn(itensBloqueioMargem.toArray(new Integer[0]));
            List<Integer> sequenciais = orcamentoItemRepository.sequencialList(itemFilter);
            throw new PrecoAbaixoLimiteMargemException(sequenciais.toArray());
        }
    }

	private void validarBloqueioMargemOrcamentoItem(final int itemId) {
		OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
		if (orcamentoItemRepository.notExists(itemFilter)) {
			throw new OrcamentoItemNotFoundException();
		}
		OrcamentoFilter orcamentoFilter = new OrcamentoFilter(itemFilter);
		orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
		// Budgets in the VOUCHER phase skip margin checks.
		if (orcamentoRepository.exists(orcamentoFilter)) {
			return;
		}
		orcamentoFilter.limparFaseCadastro();
		ProdutoFilter produtoFilter = new ProdutoFilter(itemFilter);
		produtoFilter.setBloqueioMargem(true);
		// A product with the margin lock flags the item and stops there.
		if (produtoRepository.exists(produtoFilter)) {
			OrcamentoItem item = orcamentoItemRepository.findOneOrElseThrow(itemFilter);
			item.setBloqueioMargem(true);
			orcamentoItemRepository.saveAndFlush(item);
			return;
		}
		produtoFilter.clearBloqueioMargem();
		Integer orcamentoId = orcamentoRepository.findOneId(orcamentoFilter);
		Integer produtoId   = produtoRepository.findOneId(produtoFilter);
		Integer clienteId   = clienteRepository.findOneId(new ClienteFilter(new OrcamentoFilter(orcamentoId)));
		// The limit is the list price less the payment discount, less the state margin discount;
		// with list 100, 5% and 10% that is 85.5.
		BigDecimal precoLista           = getPrecoLista(produtoId, clienteId);
		BigDecimal desconto             = condPagRepository.desconto(new CondicaoPagamentoFilter(orcamentoFilter));
		BigDecimal valorDesconto        = CalculadoraBD.valorPorcentagem(precoLista, desconto);
		BigDecimal precoListaDesconto   = CalculadoraBD.subtrair(precoLista, valorDesconto);
		BigDecimal descontoEstadoMinimo = clienteRepository.descontoEstadoComMargem(clienteId);
		BigDecimal valorMargem          = CalculadoraBD.subtrair(precoListaDesconto, CalculadoraBD.valorPorcentagem(precoListaDesconto, descontoEstadoMinimo));

		OrcamentoItem item    = orcamentoItemRepository.findOneOrElseThrow(itemFilter);
		Produto       produto = produtoRepository.loadByOrcamentoItem(itemFilter);
		// Products with an extra margin discount also compute list price less the sum of state,
		// additional and payment discounts, and the lower of the two limits is kept; with 3%
		// additional that is 82.
		if (produto.isDescontoAdicionalMargem()) {
			BigDecimal porcentagemAdicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
			BigDecimal descontoEstadoComMargem = clienteRepository.descontoEstadoComMargem(clienteId);
			BigDecimal descontoCondPag = desconto == null ? BigDecimal.ZERO : desconto;
			BigDecimal descFinal = CalculadoraBD.somarValores(descontoEstadoComMargem, porcentagemAdicional, descontoCondPag);
			BigDecimal valorDescFinal = CalculadoraBD.subtrair(precoLista, CalculadoraBD.valorPorcentagem(precoLista, descFinal));
			item.setValorLimiteMargem(valorMargem.min(valorDescFinal));
		} else {
			item.setValorLimiteMargem(valorMargem);
		}
		ClienteFilter clienteFilter = new ClienteFilter(clienteId);
		clienteFilter.setMargemLiberada(true);
		if (produto.isNotPromocional()) {
			item.setPromocional(false);
		}
		// With the client's margin released, or for promotional items, the item is only flagged
		// when its price is below the limit.
		if (clienteRepository.exists(clienteFilter) || item.isPromocional()) {
			item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
			orcamentoItemRepository.saveAndFlush(item);
		} else {
			// Otherwise a price past the limit is set to the limit, the commission recomputed, the
			// item saved, and PrecoAbaixoLimiteMargemException thrown.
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

	private void validarBloqueioMargem(PedidoItem item) {
		if (item == null) {
			return;
		}
		Produto produto = produtoRepository.load(item.getProduto());
		// A missing product, or one with the margin lock, flags the item and returns.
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
		// The price is enforced only for a budget outside the voucher phase, a client without
		// released margin, an order without voucher lock, and an item that is neither
		// remessa/doação nor promotional.
		if ((orcamento != null) && orcamento.isNotFaseCadastroVoucher() && cliente.isNotMargemLiberada() && pedido.haveNotVoucherTrava()) {
			if (item.isPrecoVendaUltrapassaLimiteMargem()) {
				if (item.isNotRemessaDoacao() && item.isNotPromocional()) {

					item.setPrecoVenda(valorMargem);
					item.setBloqueioMargem(true);
					item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
					BigDecimal descontoEstado  = clienteRepository.descontoEstado(cliente.getId().intValue());
					BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
					BigDecimal calc      = CalculadoraBD.somar(descontoEstado, adicional);
					item.calcularComissao(calc);
					itemRepository.update(item);
					if ((item.getProduto() != null) && StringUtils.isNotBlank(item.getProduto().getDescricao())) {
						throw new PrecoAbaixoLimiteMargemException(item.getSequencial());
					} else {
						throw new PrecoAbaixoLimiteMargemException();
					}
				}
			}
		}
		// Every other item is flagged when its price is below the margin value.
		item.setBloqueioMargem(CalculadoraBD.isBaseMenorValor(item.getPrecoVenda(), valorMargem));
	}

	private void calcularAcrescimoOuDesconto(PedidoItem item) {
		if ((item == null) || (item.getProduto() == null)) {
			return;
		}
		// The quantity is aligned with the reservation first; zero quantity zeroes the price and
		// stops.
		item.ajustarQuantidadeComReserva();
		if (item.isQuantidadeZerada()) {
			item.zerarPreco();
			return;
		}
		PedidoItemFilter filter = item.toFilter();
		Pedido pedido           = (filter.getPedido() != null) && (filter.getPedido().getId() != null) ? pedidoRepository.findOneOrElseThrow(filter.getPedido()) : pedidoRepository.loadByItem(filter);
		// Voucher-locked orders keep their prices untouched.
		if (pedido.haveVoucherTrava()) {
			return;
		}
		Produto produto         = (filter.getProduto() != null) && (filter.getProduto().getId() != null) ? produtoRepository.findOneOrElseThrow(filter.getProduto()) : produtoRepository.loadByPedidoItem(filter);
		Cliente cliente         = clienteRepository.findOneFetchAll(new ClienteFilter(pedido.getCliente().getId()));
		Uf      uf              = cliente.getUfEndPri();
		ImpostosAvantFilter impostosAvantFiltro = new ImpostosAvantFilter();
		impostosAvantFiltro.setUf(uf.toFilter());
		impostosAvantFiltro.setProduto(produto.toFilter());
		// The tax table row is looked up by the client's main UF and the product: SN clients try
		// SN first and fall back to NORMAL.
		if (cliente.isImpostoAvantSN()) {
			impostosAvantFiltro.setTipo(ImpostosAvantType.SN);
			if (impostosAvantRepository.notExists(impostosAvantFiltro)) {
				impostosAvantFiltro.setTipo(ImpostosAvantType.NORMAL);
			}
		} else {
			impostosAvantFiltro.setTipo(ImpostosAvantType.NORMAL);
		}
		// Without a row, the item keeps its tax or gets an empty one; with a row, the item's tax
		// is replaced.
		if (impostosAvantRepository.notExists(impostosAvantFiltro)) {
			if (item.getImposto() == null) {
				item.setImposto(new Imposto());
			}
		} else {
			ImpostosAvant impostoAvant = impostosAvantRepository.findOneOrElseThrow(impostosAvantFiltro);
			item.setImposto(impostoAvant.toImposto());
		}
		Imposto        imposto  = item.getImposto();
		// The representative is loaded; if missing or without a user, the order is reloaded with
		// its representative.
		Representante rep = pedido.getRepresentante() == null ? null : representanteRepository.findOneFetchAll(pedido.getRepresentante().toFilter());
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
			// A non-blank Suframa value zeroes IPI; otherwise a missing rate takes the product's
			// IPI rate.
			if (StringUtils.isNotBlank(cliente.getSuframa())) {
				imposto.setAliquotaIPI(BigDecimal.ZERO);
			} else if (imposto.getAliquotaIPI() == null) {
				imposto.setAliquotaIPI(produto.getAliquotaIPI());
			}
			descontoEstadoMinimo = clienteRepository.descontoEstadoComMargem(cliente.getId().intValue());
		}
		// Remessa/doação items get a fixed -59 percent of the list price and return before any
		// discount or commission.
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
		// Bonus items take their discount from the sale's payment condition; other items from
		// their own order's.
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
						// The item's early-payment percentage is capped at the condition discount;
						// a zero condition discount resets it to 0.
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
		// Promotional items sell at the promotional price; a zero promotional price throws.
		if (item.isPromocional()) {
			BigDecimal precoPromocional = produto.getPrecoPromocional();
			if (CalculadoraBD.isIgualAZero(precoPromocional)) {
				throw new ProdutoPrecoPromocionalZeroException();
			}
			// The percentage is the list-to-promotional ratio less 100, negated: list 200 and
			// promotional 150 give -25 and an adjustment of -50.
			BigDecimal acrDesPorcento = CalculadoraConst.HUNDRED.subtract(CalculadoraBD.regraDeTres(precoLista, precoPromocional, CalculadoraConst.HUNDRED)).negate();
			BigDecimal acrDes         = CalculadoraBD.valorPorcentagem(precoLista, acrDesPorcento);
			item.setAcrescimoDescontoPorcento(acrDesPorcento);
			item.setAcrescimoDesconto(acrDes);
			item.setPrecoVenda(precoPromocional);
			item.setDescontoPagamentoAntecipado(BigDecimal.ZERO);
		} else {
			// Otherwise the early-payment discount is taken from the list price, then the item's
			// adjustment percentage is applied; list 100, 5% and -10% give 85.5.
			BigDecimal valorDesconto = CalculadoraBD.valorPorcentagem(precoLista, item.getDescontoPagamentoAntecipadoPorcento());
			item.setDescontoPagamentoAntecipado(valorDesconto);
			BigDecimal precoVenda    = CalculadoraBD.subtrair(precoLista, valorDesconto);
			BigDecimal acresDesc     = CalculadoraBD.valorPorcentagem(precoVenda, item.getAcrescimoDescontoPorcento());
			item.setAcrescimoDesconto(acresDesc);
			precoVenda = CalculadoraBD.somar(precoVenda, acresDesc);
			Orcamento orcamento = orcamentoRepository.loadByPedido(new PedidoFilter(pedido.getId()));
			// A budget in the voucher phase keeps the stored price.
			if ((orcamento != null) && orcamento.isFaseCadastroVoucher()) {
				precoVenda = item.getPrecoVenda();
			}
			// The computed price replaces the stored one when the stored price is higher, the
			// adjustment is above the negative state minimum, or the early-payment rate is below
			// the condition discount.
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
		// A fixed-commission representative uses their percentage; others use the state discount
		// plus MARGEM_ADICIONAL.
		if ((rep != null) && Boolean.TRUE.equals(rep.getComissaoFixa())) {
			item.calcularComissaoFixa(rep.getComissaoFixaPorcentagem());
		} else {
			BigDecimal descontoEstado  = clienteRepository.descontoEstado(cliente.getId().intValue());
			BigDecimal adicional = parametroRepository.valorToBigDecimal("MARGEM_ADICIONAL");
			BigDecimal calc      = CalculadoraBD.somar(descontoEstado, adicional);
			item.calcularComissao(calc);
		}
		imposto.setValorIPI(CalculadoraBD.valorPorcentagem(item.getValorTotal(), imposto.getAliquotaIPI()));
		// Total tax is recalculated for every item except bonus items.
		if (!OperacaoWebType.BONIFICACAO.equals(item.getTipoOperacaoWeb())) {
			imposto.calcularTotalImposto();
		}
		item.calcularValoresTotais();
		item.calcularCubagem();
	}

	private BigDecimal getPrecoLista(final int produtoId, final int clienteId) {
		ProdutoFilter produtoFilter = new ProdutoFilter(produtoId);
		ClienteFilter clienteFilter = new ClienteFilter(clienteId);
		// The product's sale price is raised by the client's contractual percentage when it is
		// above zero.
		BigDecimal precoVenda = produtoRepository.precoVenda(produtoFilter);
		clienteFilter.setAcrescimoContratualPorcentagemGT(BigDecimal.ZERO);
		if ((clienteRepository.exists(clienteFilter))) {
			 BigDecimal porcentual = clienteRepository.acrescimoContratualPorcentagem(clienteFilter);
			 BigDecimal acrescimo  = CalculadoraBD.valorPorcentagem(precoVenda, porcentual);
			 precoVenda = CalculadoraBD.somarBruto(precoVenda, acrescimo);
		}
		clienteFilter.limparAcrescimoContratualPorcentagemGT();
		// Non-contributor final consumers get a further 24.53 percent on top of that.
		clienteFilter.setContribuinte(false);
		clienteFilter.addTipos(ClienteType.CONSUMIDOR_FINAL);
		if (clienteRepository.exists(clienteFilter)) {
			BigDecimal acrescimo = CalculadoraBD.valorPorcentagem(precoVenda, "24.53");
			precoVenda = CalculadoraBD.somarBruto(precoVenda, acrescimo);
		}
		return precoVenda;
	}

    private void somarCubagem(final int idHead) {
        final PedidoFilter filtro = new PedidoFilter(idHead);
        if (pedidoRepository.notExists(filtro)) {
            return;
        }
        final Pedido pedido = pedidoRepository.findOne(filtro).orElseThrow();
        // Stores the sum of item cubage as it stands, without recomputing items.
        final BigDecimal soma = itemRepository.somarCubagem(filtro);
        pedido.setCubagem(soma);
        pedidoRepository.update(pedido);
    }

    private void recalcularCubagem(final int idHead) {
        final PedidoFilter filtro = new PedidoFilter(idHead);
        if (pedidoRepository.notExists(filtro)) {
            return;
        }
        final PedidoItemFilter filtroItem = new PedidoItemFilter(filtro);
        if (this.itemRepository.notExists(filtroItem)) {
            return;
        }
        filtroItem.carregarProduto();
        final Set<PedidoItem> itens = this.itemRepository.carregarItens(filtroItem);
        // Each item's cubage is recomputed in parallel, then items are saved one by one before the
        // header sum.
        itens.parallelStream().forEach(PedidoItem::calcularCubagem);
        final var repositorio = this.itemRepository;
        Objects.requireNonNull(repositorio);
        itens.forEach(repositorio::update);
        final Pedido pedido = pedidoRepository.findOne(filtro).orElseThrow();
        final BigDecimal soma = this.itemRepository.somarCubagem(filtro);
        pedido.setCubagem(soma);
        pedidoRepository.update(pedido);
    }

    private void calcularMargensHead(final int id) {
        final PedidoFilter filtro = new PedidoFilter(id);
        filtro.carregarCliente();
        final Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
        final Set<PedidoItem> itens = itemRepository.carregarItens(id);
        // An order with no items has its margin cleared and flag reset.
        if (EmptyUtil.isEmpty(itens)) {
            pedido.limparMargem();
            pedido.setCalcularMargem(false);
            atualizarHead(pedido.toFilter(), pedido);
            return;
        }
        final Cliente cliente = pedido.getCliente();
        // Without a client UF sigla, nothing is computed and the flag stays, so the scheduled job
        // retries it.
        if (cliente != null && !StringUtils.isBlank(cliente.getUfSiglaEndPriId())) {
            final Integer idUf = cliente.getUfEndPriId();
            final String sigaUf = cliente.getUfSiglaEndPriId();
            BigDecimal difalProcentagem = BigDecimal.ZERO;

            if (ClienteType.CONSUMIDOR_FINAL.equals(cliente.getTipo())) {
                // For final consumers the difal percentage is 16 for RJ or PB and 14 otherwise;
                // other client types use 0.
                difalProcentagem = !("RJ".equalsIgnoreCase(sigaUf) || "PB".equalsIgnoreCase(sigaUf)) ? CalculadoraBD.setValor("14") : CalculadoraBD.setValor("16");
            }

            final UfFilter filtroUf = idUf == null ? new UfFilter(sigaUf) : new UfFilter(idUf);

            final FreteFilter filtroFrete = new FreteFilter();
            filtroFrete.setUf(filtroUf);
            final Frete frete = freteRepository.findOneOrElseNull(filtroFrete);
            // The freight percentage comes from the UF's Frete row, or 0 when there is none.
            final BigDecimal fretePorcentagem = frete == null ? BigDecimal.ZERO : frete.getPorcentagem();
            final ImpostosAvantFilter filtroImposto = new ImpostosAvantFilter();
            filtroImposto.setUf(filtroUf);

            BigDecimal valorTotalCabecalho = BigDecimal.ZERO;
            BigDecimal valorCustoMedioCabecalho = BigDecimal.ZERO;
            BigDecimal valorFreteCabecalho = BigDecimal.ZERO;
            BigDecimal valorComissaoCabecalho = BigDecimal.ZERO;
            BigDecimal valorPisCabecalho = BigDecimal.ZERO;
            BigDecimal valorCofCabecalho = BigDecimal.ZERO;
            BigDecimal valorIcmCabecalho = BigDecimal.ZERO;
            BigDecimal valorZonaFrancaCabecalho = BigDecimal.ZERO;
            BigDecimal valorDifalCabecalho = BigDecimal.ZERO;

            for (final PedidoItem i : itens) {
                final Produto produto = i.getProduto();
                if (produto == null) {
                    continue;
                }
                filtroImposto.setProduto(produto.toFilter());
                if (cliente.isImpostoAvantSN()) {
                    filtroImposto.setTipo(ImpostosAvantType.SN);
                    if (impostosAvantRepository.notExists(filtroImposto)) {
                        filtroImposto.setTipo(ImpostosAvantType.NORMAL);
                    }
                } else {
                    filtroImposto.setTipo(ImpostosAvantType.NORMAL);
                }
                // Items with no tax row have their margin cleared and are left out of the header
                // sums.
                if (impostosAvantRepository.notExists(filtroImposto)) {
                    i.limparMargem();
                    continue;
                }
                try {
                    final var impostoAvant = impostosAvantRepository.findOneOrElseThrow(filtroImposto);
                    final BigDecimal valorTotal = i.getValorTotal();
                    final BigDecimal valorPis = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getValpis());
                    final BigDecimal valorCof = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getValcof());
                    final BigDecimal valorIcm = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getValicm());
                    final BigDecimal valorZFC = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getDesczc());
                    final BigDecimal valorZFP = CalculadoraBD.valorPorcentagem(valorTotal, impostoAvant.getDesczp());
                    final BigDecimal valorZonaFranca = CalculadoraBD.somarBruto(valorZFC, valorZFP);
                    // The base is the item total less the Zona Franca amounts.
                    final BigDecimal valorGeralItem = CalculadoraBD.subtrairBruto(valorTotal, valorZonaFranca);

                    final BigDecimal valorDifal = CalculadoraBD.valorPorcentagem(valorTotal, difalProcentagem);

                    // Freight is the base times 0.028 for SP, otherwise 10 less the UF percentage,
                    // as a percentage of the base.
                    final BigDecimal valorFrete = "SP".equals(sigaUf) ?
                            CalculadoraBD.multiplicarBruto(valorGeralItem, "0.028") :
                            CalculadoraBD.valorPorcentagem(valorGeralItem, CalculadoraBD.subtrairBruto("10", fretePorcentagem));

                    final BigDecimal valorDespesa = CalculadoraBD.multiplicarBruto(valorGeralItem, BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
                    final BigDecimal valorCusto = CalculadoraBD.multiplicarBruto(produto.getCustoMedio(), i.getQuantidadeVendida());
                    final BigDecimal valorDescGross = CalculadoraBD.somarValoresBruto(new BigDecimal[]{valorCusto, valorPis, valorCof, valorIcm, i.getComissao(), valorFrete, valorZonaFranca, valorDifal});
                    final BigDecimal valorDescLiq = CalculadoraBD.somarBruto(valorDescGross, valorDespesa);
                    // Margin is (base less costs) divided by base, times 100; a base of 1000 with
                    // costs of 700 gives 30, and 50 in expenses makes the net 25. A zero base
                    // gives 0.
                    final BigDecimal valorMargemGrossItem = CalculadoraBD.isIgualAZero(valorGeralItem) ? BigDecimal.ZERO :
                            CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralItem, valorDescGross), valorGeralItem), CalculadoraConst.HUNDRED);

                    final BigDecimal valorMargemItem = CalculadoraBD.isIgualAZero(valorGeralItem) ? BigDecimal.ZERO :
                            CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralItem, valorDescLiq), valorGeralItem), CalculadoraConst.HUNDRED);

                    i.setMargemGross(valorMargemGrossItem);
                    i.setMargem(valorMargemItem);

                    valorTotalCabecalho = CalculadoraBD.somarBruto(valorTotalCabecalho, valorTotal);
                    valorCustoMedioCabecalho = CalculadoraBD.somarBruto(valorCustoMedioCabecalho, valorCusto);
                    valorFreteCabecalho = CalculadoraBD.somarBruto(valorFreteCabecalho, valorFrete);
                    valorComissaoCabecalho = CalculadoraBD.somarBruto(valorComissaoCabecalho, i.getComissao());
                    valorPisCabecalho = CalculadoraBD.somarBruto(valorPisCabecalho, valorPis);
                    valorCofCabecalho = CalculadoraBD.somarBruto(valorCofCabecalho, valorCof);
                    valorIcmCabecalho = CalculadoraBD.somarBruto(valorIcmCabecalho, valorIcm);
                    valorZonaFrancaCabecalho = CalculadoraBD.somarBruto(valorZonaFrancaCabecalho, valorZonaFranca);
                    valorDifalCabecalho = CalculadoraBD.somarBruto(valorDifalCabecalho, valorDifal);
                    itemRepository.update(i.toFilter(), i, "reserva", "orcamento", "produto");
                } catch (final Exception e) {
                    LogUtil.consoleError(e);
                }
            }

            // The header margins use the same formulas over the summed item values.
            final BigDecimal valorGeralCabecalho = CalculadoraBD.subtrairBruto(valorTotalCabecalho, valorZonaFrancaCabecalho);
            final BigDecimal valorDespesaCabecalho = CalculadoraBD.multiplicarBruto(valorGeralCabecalho, BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
            final BigDecimal valorDescGrossCabecalho = CalculadoraBD.somarValoresBruto(new BigDecimal[]{valorCustoMedioCabecalho, valorPisCabecalho, valorCofCabecalho, valorIcmCabecalho, valorComissaoCabecalho, valorFreteCabecalho, valorZonaFrancaCabecalho, valorDifalCabecalho});
            final BigDecimal valorDescLiq = CalculadoraBD.somarBruto(valorDescGrossCabecalho, valorDespesaCabecalho);
            final BigDecimal valorMargemGrossCabecalho = CalculadoraBD.isIgualAZero(valorGeralCabecalho) ? BigDecimal.ZERO :
                    CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralCabecalho, valorDescGrossCabecalho), valorGeralCabecalho), CalculadoraConst.HUNDRED);

            final BigDecimal valorMargemCabecalho = CalculadoraBD.isIgualAZero(valorGeralCabecalho) ? BigDecimal.ZERO :
                    CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralCabecalho, valorDescLiq), valorGeralCabecalho), CalculadoraConst.HUNDRED);

            pedido.setMargemGross(valorMargemGrossCabecalho);
            pedido.setMargem(valorMargemCabecalho);
            // The flag is cleared and the header written.
            pedido.setCalcularMargem(false);
            atualizarHead(pedido.toFilter(), pedido);

        }
        // sem cliente ou sem UF do endereço principal
        else {
            LogUtil.reportNull();
        }
    }

    private void construcaoToSincronismoByOrcamento(final int id) {
        PedidoFilter filter = new PedidoFilter(new OrcamentoFilter(id));
        filter.setFaseCadastro(PedidoFaseCadastroType.EM_CONSTRUCAO);

        // Moves every order of the budget still in EM_CONSTRUCAO.
        if (pedidoRepository.notExists(filter)) {
            return;
        }

        List<Integer> ids = pedidoRepository.findAllIds(filter);

        for (final var i : ids) {
            construcaoToSincronismo(i);
        }
    }

    private void construcaoToSincronismo(final int id) {
        final PedidoFilter filter = new PedidoFilter(id);
        filter.setFaseCadastro(PedidoFaseCadastroType.EM_CONSTRUCAO);
        // Only an order in EM_CONSTRUCAO is moved to SINCRONISMO; any other phase is left alone.
        if (pedidoRepository.notExists(filter)) {
            return;
        }
        final Pedido entity = pedidoRepository.findOneOrElseThrow(filter);
        entity.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
        pedidoRepository.saveAndFlush(entity);
    }

    private boolean isNotQuantidadeVendidaItemTemSaldoNoEstoque(final int idItem) {
        return !isQuantidadeVendidaItemTemSaldoNoEstoque(idItem);
    }

    private boolean isQuantidadeVendidaItemTemSaldoNoEstoque(final int idItem) {
        return isQuantidadeTemSaldoNoEstoque(idItem, null);
    }

    /**
     * The quantity sold must be positive and no greater than the available stock. A reservation's
     * original quantity takes priority. Otherwise the product's online stock is used, and only
     * when the product has stock entries; if it has none, stock stays 0 and the check fails.
     * A null quantidade checks the item's stored quantity sold.
     */
    private boolean isQuantidadeTemSaldoNoEstoque(final int idItem, final Number quantidade) {
        final PedidoItemFilter filtro = new PedidoItemFilter(idItem);
        filtro.carregarPedido();
        filtro.carregarProduto();
        filtro.carregarReserva();
        PedidoItem item = itemRepository.findOneOrElseThrow(filtro);
        // A null quantity uses the stored sold quantity; the value is truncated to int.
        final int qnt = (quantidade == null ? item.getQuantidadeVendida() : quantidade).intValue();
        double estoque = 0;
        if (item.getReserva() != null && item.getReserva().getQuantidadeOriginal() != null) {
            estoque = item.getReserva().getQuantidadeOriginal().intValue();
            return qnt > 0 && qnt <= estoque;
        } else {
            if (item.getProduto() != null && EmptyUtil.isNotEmpty(item.getProduto().getEstoques())) {
                //ESTOQUE ONLINE FORÇARÁ O CALCULO DA QUANTIDADE A PARTIR DAS QUANTIDADES DE CADA ESTOQUE
                estoque = item.getProduto().getEstoqueOnline();
            }
            return qnt > 0 && qnt <= estoque;
        }
    }

    private boolean isTitulosEmAbertoCliente(final int idCliente) {
        return EmptyUtil.isNotEmpty(titulosEmAberto(idCliente));
    }

    private Set<ClienteTituloReceber> titulosEmAberto(final int idCliente) {
        final ClienteTituloReceberFilter filtro = new ClienteTituloReceberFilter();
        // Titles with a balance due on or before the tolerance date, counted in business days back
        // from today, count as open.
        filtro.padraoTiposIguais();
        filtro.setComSaldo(true);
        filtro.setDataVencimentoRealMenorIgual(DataUtil.removeDiasUteis(ClienteConst.TITULO_DIAS_UTEIS_TOLERANCIA));
        final Integer idGrupo = clienteGrupoRepository.findOneId(new ClienteGrupoFilter(new ClienteFilter(idCliente)));
        // Without a group, only the client counts; with a group that has members, all its clients
        // count.
        if (idGrupo == null) {
            filtro.addIdCliente(idCliente);
        } else {
            final ClienteFilter filtroCliente = new ClienteFilter(new ClienteGrupoFilter(idGrupo));
            if (clienteRepository.exists(filtroCliente)) {
                filtro.setIdsClientes(clienteRepository.findAllIdsSet(filtroCliente));
            } else {
                filtro.addIdCliente(idCliente);
            }
        }
        return tituloReceberRepository.findAllSet(filtro);
    }

    private void ajustarOrdenacao(Pedido pedido) {
        // Skipped for a new order or one with no items; otherwise the renumbered items replace the
        // order's set.
        if (pedido == null || pedido.getId() == null || itemRepository.isNotRegisteredHead(pedido.getId())) {
            return;
        }
        pedido.setItens(ajustarOrdenacoes(pedido.getId()));
    }

    private Set<PedidoItem> ajustarOrdenacoes(final int idPedido) {
        final PedidoItemFilter filtro = new PedidoItemFilter();
        filtro.carregarPedido(idPedido);
        filtro.carregarProduto();

        // Loads the order's items with products, numbers them twice and returns them as a set;
        // callers decide whether to save.
        List<PedidoItem> itens = itemRepository.findAll(filtro);

        ajustarOrdenacaoSequencial(itens);
        ajustarOrdenacaoItens(itens);

        return CollectionUtil.listToSet(itens);
    }

    private void ajustarOrdenacaoSequencial(List<PedidoItem> itens) {
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        itens = CollectionUtil.removeDuplicates(itens);
        // Sequencial follows registration order: items created as A, B, C get 1, 2, 3.
        itens.sort(new PedidoItemDataCadastroComparator());
        int size = itens.size();
        for (int count = 0; count < size; count++) {
            var item = itens.get(count);
            item.setSequencial((count + 1));
        }
    }

    private void ajustarOrdenacaoItens(List<PedidoItem> itens) {
        if (EmptyUtil.isEmpty(itens)) {
            return;
        }
        itens = CollectionUtil.removeDuplicates(itens);
        // The item number follows PedidoItem's natural ordering.
        itens.sort(null);
        int size = itens.size();
        for (int count = 0; count < size; count++) {
            var item = itens.get(count);
            item.setItem((count + 1));
        }
    }

    private void carregarVinculosHead(Pedido pedido) {
        // Each link is replaced by its loaded entity, and the item set is replaced by the stored
        // items.
        pedido.setCliente(clienteRepository.load(pedido.getCliente()));
        pedido.setTransportadora(transportadoraRepository.load(pedido.getTransportadora()));
        pedido.setCondicaoPagamento(condPagRepository.load(pedido.getCondicaoPagamento()));
        pedido.setRepresentante(representanteRepository.load(pedido.getRepresentante()));
        pedido.setRepresentante2(representanteRepository.load(pedido.getRepresentante2()));
        pedido.setOrcamento(orcamentoRepository.load(pedido.getOrcamento()));
        pedido.setRegional(regionalRepository.load(pedido.getRegional()));
        pedido.setItens(itemRepository.carregarItens(pedido));
    }

    private void carregarVinculosItem(PedidoItem item) {
        // Loads the order, product, reservation and budget item onto the item before any write.
        item.setPedido(pedidoRepository.load(item.getPedido()));
        item.setProduto(produtoRepository.load(item.getProduto()));
        item.setReserva(reservaRepository.load(item.getReserva()));
        item.setOrcamentoItem(orcamentoItemRepository.load(item.getOrcamentoItem()));
    }

}
