package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.SalesComponent;
import com.talmevel.plataforma.component.pdf.PdfPedidoComponent;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.PedidoMarketingItemListDTO;
import com.talmevel.plataforma.dto.list.PedidoRastreamentoListDto;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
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
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@AllArgsConstructor(onConstructor = @__(@Autowired))
@Service
public class PedidoService {

	private final PedidoRepository                 pedidoRepository;
	private final PedidoItemRepository             itemRepository;
	private final RegionalRepository               regionalRepository;
	private final ClienteRepository                clienteRepository;
	private final RepresentanteRepository          representanteRepository;
	private final OrcamentoItemRepository          orcamentoItemRepository;
	private final ReservaRepository                reservaRepository;
	private final ProdutoRepository                produtoRepository;
	private final CondicaoPagamentoRepository      condPagRepository;
	private final OrcamentoRepository              orcamentoRepository;
	private final TransportadoraRepository         transportadoraRepository;
	private final NotaFiscalSaidaRepository        notaRepository;
	private final OcorrenciaRepository            ocorrenciaRepository;
	private final ImpostosAvantRepository          impostosAvantRepository;
	private final FreteRepository                  freteRepository;
	private final ClienteProdutoRepository         clienteProdutoRepository;
	private final ClienteTituloReceberRepository   tituloReceberRepository;
	private final ParametroRepository              parametroRepository;

	private final AuthService            authService;
	private final SolicitacaoService     solicitacaoService;
	private final AsyncMailerThread      mailerAsync;
	private final PdfPedidoComponent     pdfPedidoComponent;
	private final AmazonSESMailer        mailer;
	private final VoucherRepository      voucherRepository;
	private final ClienteGrupoRepository clienteGrupoRepository;
	
	private final SalesComponent salesComponent;

	//=====================================================================
        //== SCHEDULE                                                        ==
	//=====================================================================
	public void scheduleTimeOutProcessando() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, -2);		
		PedidoFilter filtro = new PedidoFilter();
				filtro.setDataAlteracaoMenorOuIgualQue(LocalDateTime.ofInstant(calendar.toInstant(), calendar.getTimeZone().toZoneId()));
				filtro.setFaseCadastro(PedidoFaseCadastroType.PROCESSANDO);
		if (pedidoRepository.notExists(filtro)) {
			return;
		}
		List<Pedido> pedidos = pedidoRepository.findAll(filtro);
		for (Pedido p : pedidos) {
			p.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
			atualizarHead(p.getId(), p);
		}
	}
	
	public void scheduleEnviarEmailsMensagemDeletarPedidoFiscal() {
		PedidoFilter filtro = new PedidoFilter();
					filtro.setEmailFiscalCaixaDeSaida(true);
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
			if (rep != null) {
				Usuario usu = rep.getUsuario();
				emailRep = StringUtils.isBlank(usu.getEmail()) ? "" : usu.getEmail().trim();
				try {
					mailer.enviarMensagemDeletarPedidoFiscal(p.getId(), emailRep, p.getMensagemFiscal());
					p.setEmailFiscalCaixaDeSaida(false);
					PedidoFilter pFiltro = p.toFilter();
								 pFiltro.setIgnoreDeleted(false);
					atualizarHead(pFiltro, p);
				} catch (Exception e) {
					LogUtil.consoleError(e);
				}
			}
		}
	}
	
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
					 atualizarHead(p);
				} catch (Exception e) {
					LogUtil.consoleError(e);
				}
			}
		}
	}

	public void scheduleCalcularMargem() {
		PedidoFilter filtro = new PedidoFilter();
		filtro.setCalcularMargem(true);
		filtro.addFasesCadastroNot(PedidoFaseCadastroType.SINCRONISMO, PedidoFaseCadastroType.EM_CONSTRUCAO);
		if (isNotRegistered(filtro)) {
			return;
		}
		List<Integer> ids = pedidoRepository.findAllIds(filtro);
		for (Integer id : ids) {
			try {
				calcularMargensHead(id);
				recalcularCubagem(id);
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}
		}
	}
	
	//=====================================================================
    //== DELETAR DEPENDENCIA                                        ==
	//=====================================================================
	public void deletarPedidosOrcamento(int idOrcamento) {
		PedidoFilter filtro = new PedidoFilter();
			 filtro.carregarOrcamento(idOrcamento);
		deletarLista(listar(filtro));		
	}
	
	public void deletarLista(Collection<Pedido> pedidos) {
		if (EmptyUtil.isEmpty(pedidos)) {
			return;
		}
		for (Pedido p : pedidos) {
			if (p.isDeletado()) {
				continue;
			}
			try {
				delete(p.getId());
			} catch (Exception e) {
				LogUtil.consoleError(e);
			}		
		}
	}
	
	//=====================================================================
    //== DELETAR PEDIDO COMPLETO                                         ==
	//=====================================================================
	public void delete(final int id) {
		Pedido bonificacao = pedidoRepository.filtrarBonificacaoDaVenda(id);
		if (bonificacao != null) {
			delete(bonificacao.getId());
		}

		pedidoRepository.validateExists(id);
		pedidoRepository.validateIntegradoTotvs(id);
		pedidoRepository.validateCanNotDelete(id);

		//acerto pedido de venda.
		PedidoFilter filtro = new PedidoFilter(id);
					 filtro.carregarPedidoVenda();

		Pedido pedido = pedidoRepository.findOneOrElseThrow(filtro);
		if (pedido.isPedidoDeBonificacao()) {
			Pedido pedVendaBon = buscarPedidoDeVenda(pedido.getId());
			String obsBon = pedVendaBon.getMensagemNota();
			String padraoBon = "BON PLAT: "+pedido.getId().toString();
			if (StringUtils.isNotBlank(obsBon) && obsBon.contains(padraoBon)) {
				pedVendaBon.setMensagemNota(obsBon.replace(padraoBon, ""));
				atualizarHead(pedVendaBon);
			}
		}

		if (pedido.isPedidoDeMarketing()) {
			Pedido pedVendaMkt = buscarPedidoDeVenda(pedido.getId());
			String obsMkt = pedVendaMkt.getMensagemNota();
			String padraoMkt = "MKT PLAT: "+pedido.getId().toString();
			if (StringUtils.isNotBlank(obsMkt) && obsMkt.contains(padraoMkt)) {
				pedVendaMkt.setMensagemNota(obsMkt.replace(padraoMkt, ""));
				atualizarHead(pedVendaMkt);
			}
		}

		deletarItensPedido(id);
		solicitacaoService.deletarSolicitacoesPedido(id);
		pedido.setDeletado(true);
		atualizarHead(pedido);
	}

	private void deletarItensPedido(final int idPedido) {
		deletarListaItens(itemRepository.carregarItensCompleto(idPedido));
	}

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
		PedidoItemFilter filtro = new PedidoItemFilter(id);
		PedidoItem item = itemRepository.findOneOrElseThrow(filtro);
		Integer idPedido = pedidoRepository.findOneId(new PedidoFilter(filtro));

		Reserva reserva = reservaRepository.loadByPedidoItem(filtro);
		if (reserva != null) {
			reserva.desmarcarUsada();
			reservaRepository.update(reserva);
			item.limparReserva();

			OrcamentoItemFilter orcamentoItemFilter = new OrcamentoItemFilter(new ReservaFilter(reserva.getId()), filtro);
			if (orcamentoItemRepository.exists(orcamentoItemFilter)) {
				OrcamentoItem orcamentoItem = orcamentoItemRepository.findOneOrElseThrow(orcamentoItemFilter);
				orcamentoItem.limparReserva();
				orcamentoItemRepository.saveAndFlush(orcamentoItem);
			}
		}

		item.setDeletado(true);
		itemRepository.update(item);

		Set<PedidoItem> itens = ajustarOrdenacoes(idPedido);

		itemRepository.saveAllAndFlush(itens);
		recalcularTotais( idPedido);
	}

	//=====================================================================
    //== METODOS DE FILTROS                                          ==
	//=====================================================================
	public PagedModel<Pedido> filtrar(PedidoFilter filtro, Pageable pageable){
		return new PagedModel<Pedido>(pedidoRepository.findAll(filtro, pageable));
	}

	public PagedModel<PedidoItem> filtrarItem(PedidoItemFilter filtro, Pageable pageable){
		return new PagedModel<PedidoItem>(itemRepository.findAll(filtro, pageable));
	}

	public PagedModel<PedidoRastreamentoListDto> filtrarRastreamento(PedidoFilter filtro, Pageable pageable) {
		if (filtro == null || filtro.getIdUsuario() == null) {
			return new PagedModel<PedidoRastreamentoListDto>(Page.empty(pageable));
		}
		filtro.setDataInicialEmissaoNota(DataUtil.toLocalDateBrasil("12-12-2021"));
		if (authService.hasAnyGroups(filtro.getIdUsuario(), "SAC", "Logistica", "AdministradorComercial", "Administrador", "Financeiro", "Fiscal")) {
			return new PagedModel<PedidoRastreamentoListDto>(pedidoRepository.filtrarRastreamento(filtro, pageable));
		}
		if (authService.hasGroup(filtro.getIdUsuario(), "GerenteComercial")) {
			Integer idUsuario = filtro.getIdUsuario();
			ClienteFilter cli = filtro.getCliente();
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
				usu = new UsuarioFilter(idUsuario);
			}
			else {
				usu.setId(idUsuario);
			}
				cli.setUsuario(usu);
				filtro.setCliente(cli);
			return new PagedModel<PedidoRastreamentoListDto>(pedidoRepository.filtrarRastreamento(filtro, pageable));
		}
		return new PagedModel<PedidoRastreamentoListDto>(Page.empty(pageable));
	}

	public PagedModel<PedidoMarketingItemListDTO> listarItensMarketing(final PedidoItemFilter filtro, final Pageable pageable) {
		return new PagedModel<PedidoMarketingItemListDTO>(itemRepository.listarMarketing(filtro, pageable));
	}

		public PagedModel<MargemCabecalhoListDTO> listarParaMargem(final PedidoFilter filtro, final Pageable pageable) {
		if (filtro == null) {
			return new PagedModel<MargemCabecalhoListDTO>(Page.empty(pageable));
		}
		RepresentanteFilter rep = filtro.getRepresentante();
			filtro.setCalcularMargem(false);
			filtro.setMargemComValor(true);
		if (rep != null && rep.getIdUsuario() != null) {
      RepresentanteFilter filtroRep = new RepresentanteFilter(rep.getIdUsuario());
                          filtroRep.carregarRegionalRepresentante();
      List<Regional> regionais = regionalRepository.loadListByGerente(filtroRep);
      if (EmptyUtil.isEmpty(regionais)) {
        Regional reg = regionalRepository.loadByRepresentante(filtroRep);
        if (reg != null) {
          regionais.add(reg);
        }
      }
      if (EmptyUtil.isNotEmpty(regionais) && regionais.parallelStream().anyMatch(Regional::isExibirTodosClientes)) {
        filtro.getRepresentante().setIdUsuario(null);
      }
      else {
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
		if (filtro == null || filtro.haveNotCabecalho() || itemRepository.notExists(filtro)) {
			return new PagedModel<MargemItemListDTO>(Page.empty(pageable));
		}
		return new PagedModel<MargemItemListDTO>(itemRepository.listarParaMargem(filtro, pageable));
	}

	public PagedModel<PedidoItem> listarItensCabecalho(final PedidoItemFilter filtro, final Pageable pageable) {
		if (filtro == null || filtro.getPedido() == null || filtro.getPedido().getId() == null) {
			return new PagedModel<PedidoItem>(Page.empty(pageable));
		}
		filtro.carregarProduto();
		filtro.carregarReserva();
		return new PagedModel<PedidoItem>(itemRepository.filtrarItensDoCabecalho(filtro, pageable));
	}

}
