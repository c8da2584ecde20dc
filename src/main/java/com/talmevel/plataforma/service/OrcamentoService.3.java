package com.talmevel.plataforma.service;
import com.talmevel.plataforma.dto.common.OrcamentoCloneDto;
import com.talmevel.plataforma.dto.entity.orcamentoitem.OrcamentoItensEstoqueInsuficienteDTO;
import com.talmevel.plataforma.dto.list.OrcamentoItemAprovadorListDto;
import com.talmevel.plataforma.dto.lite.OrcamentoLiteDto;
import com.talmevel.plataforma.dto.model.OrcamentoModelDTO;
import com.talmevel.plataforma.dto.report.OrcamentoItemReportDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.crud.ReadException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.produto.ProdutoNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.stereotype.Service;

@Service
public class OrcamentoService {

    private final OrcamentoRepository orcamentoRepository;
    private final OrcamentoItemRepository itemRepository;
    private final ClienteRepository clienteRepository;
    private final RegionalRepository regionalRepository;
    private final CondicaoPagamentoRepository condPagRepository;
    private final ProdutoRepository produtoRepository;
    private final TransportadoraRepository transportadoraRepository;
    private final RepresentanteRepository representanteRepository;
    private final AuthService authService;
    private final SolicitacaoRepository solicitacaoRepository;

    public List<OrcamentoItemAprovadorListDto> listarItensCabecalhoAprovador(final int idOrcamento) {
        final var filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        final var solFiltro = new SolicitacaoFilter(new OrcamentoFilter(idOrcamento));
        solFiltro.addStatus(SolicitacaoStatusType.ANALISE);
        if (solicitacaoRepository.exists(solFiltro)) {
            // ORÇAMENTO EM APROVAÇÃO, FILTRAR POR GERAR PEDIDO
            filtro.setGerarPedido(true);
        } else {
            // ORÇAMENTO JA FOI APROVADO, FILTRAR OS ITENS QUE TEM PEDIDO GERADO
            filtro.carregarPedidoItem();
            filtro.getPedidoItem().setIdNull(false);
        }
        return itemRepository.notExists(filtro) ? Collections.emptyList() : itemRepository.filtrarItensAprovador(filtro);
    }

    public List<OrcamentoItemReportDto> listarItensCabecalhoExport(final OrcamentoItemFilter filtro) {
        if (filtro == null) return Collections.emptyList();

        filtro.carregarProduto();
        return itemRepository.notExists(filtro) ? Collections.emptyList() : itemRepository.filtrarItensDoCabecalhoExport(filtro);
    }

    /**
     * Ajusta os itens que serão gerados pedido para a regra de pedido parcial
     * ou não, quando o estoque não é suficiente
     *
     * @param orcamentoId id do orcamento
     */
    public void ajustarParcialOrcamento(final int orcamentoId) {
        final var itensEstoqueInsuficienteDTO = this.listarItensComEstoqueInsuficiente(orcamentoId);

        final var itens = itemRepository.carregarItens(orcamentoId);
        final var itensMap = itens.stream().collect(Collectors.toMap(OrcamentoItem::getId, Function.identity()));

        final var itensParaAjuste = HashSet.<OrcamentoItem>newHashSet(itensEstoqueInsuficienteDTO.size());
        for (final var dto : itensEstoqueInsuficienteDTO) {
            final var i = itensMap.get(dto.id());
            if (i == null) continue;
            if (dto.pedidoParcialPermitido()) i.setPedidoParcial(true);
            else i.setGerarPedido(false);
            itensParaAjuste.add(i);
        }
        // ATUALIZANDO EM LOTE
        itemRepository.saveAllAndFlush(itensParaAjuste);
        this.recalcularTotais(orcamentoId);
    }

    public List<OrcamentoItensEstoqueInsuficienteDTO> listarItensComEstoqueInsuficiente(final int idOrcamento) {
        final OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.setGerarPedido(true);
        if (itemRepository.notExists(filtro)) return Collections.emptyList();

        final var itens = itemRepository.findAll(filtro);
        final var itensSemEstoque = new ArrayList<OrcamentoItensEstoqueInsuficienteDTO>(itens.size());
        for (final OrcamentoItem i : itens) {
            int estoque = 0;
            boolean ajusteMultiplo = false;
            final Reserva reserva = i.getReserva();
            if (reserva != null) {
                estoque = (int) reserva.getEstoque();
            } else {
                estoque = (int) produtoRepository.getEstoque(i.getProduto().getId());
                final var filtroRepresentante = new RepresentanteFilter();
                filtroRepresentante.carregarOrcamento(idOrcamento);
                final Regional regional = regionalRepository.loadByRepresentante(filtroRepresentante);
                if (regional.isNotVendaPermitidaForaMultiplo() && i.getQuantidade() > estoque) {
                    final Integer qntOriginal = i.getQuantidade();
                    i.ajustarQuantidadeVendaDentroMultiplo(estoque);
                    if (!i.getQuantidade().equals(qntOriginal)) {
                        ajusteMultiplo = true;
                    }
                }
            }

            if (i.getQuantidade() > estoque || ajusteMultiplo) {
                i.setQuantidadeEstoque(estoque);
                final var itemSemEstoque = new OrcamentoItensEstoqueInsuficienteDTO(i);
                if (!itensSemEstoque.contains(itemSemEstoque))
                    itensSemEstoque.add(itemSemEstoque);
            }
        }
        return itensSemEstoque;
    }

    public void inverterPromocional(final int id) {
        verificarPodeEditarPeloItem(id);

        OrcamentoItemFilter filter = new OrcamentoItemFilter(id);
        if (itemRepository.notExists(filter)) {
            throw new OrcamentoItemNotFoundException();
        }

        ProdutoFilter produtoFilter = new ProdutoFilter(filter);
        if (produtoRepository.notExists(produtoFilter)) {
            throw new ProdutoNotFoundException();
        }

        Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);

        OrcamentoItem item = itemRepository.findOneOrElseThrow(filter);
        if (produto.isPromocional()) {
            item.inverterPromocional();
        } else {
            item.setPromocional(false);
        }
        itemRepository.saveAndFlush(item);

        this.atualizarItemAcreDescPorcentagem(id, BigDecimal.ZERO);
    }

    public boolean isVendaCorporativaDesabilitada(final int idOrcamento) {
        final OrcamentoItemFilter filtro = new OrcamentoItemFilter();
        filtro.carregarOrcamento(idOrcamento);
        return itemRepository.exists(filtro);
    }

    public Orcamento alterarRegionalParaCorporativo(final boolean isCor, OrcamentoModelDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.alterarRegionalParaCorporativo(isCor, dto.toEntity());
    }

    public Orcamento alterarRegionalParaCorporativo(final boolean isCor, Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }
        orcamentoRepository.validateCanEditar(orcamento.toFilter());

        if (isCor) {
            // BUSCA REGIONAL CORPORATIVA
            Regional regionalCor = regionalRepository.findBySigla("PRO");
            orcamento.setRegional(regionalCor);
        } else {
            // BUSCA REGIONAL DO CLIENTE DO ORCAMENTO
            final Cliente cliente = clienteRepository.load(orcamento.getCliente());
            final Regional regionalCli = cliente == null ? null : regionalRepository.load(cliente.getRegional());
            orcamento.setRegional(regionalCli);
        }
        return this.atualizar(orcamento.getId(), orcamento);
    }

    public Orcamento criarComBasePedido(final Pedido pedido) {
        if (pedido == null) {
            LogUtil.reportNull();
            return null;
        }

        //CARREGA MESTRE DETALHE
        Orcamento orcamento = new Orcamento(pedido);

        if (EmptyUtil.isEmpty(orcamento.getItens())) return this.salvar(orcamento);

        //shallow
        final var itens = new ArrayList<OrcamentoItem>(orcamento.getItens().size());
        itens.addAll(orcamento.getItens());
        orcamento.setItens(null);

        orcamento = this.salvar(orcamento);

        for (final var i : itens) {
            i.setOrcamento(orcamento);
            //SALVA NO BANCO CADA ITEM
            orcamento.addItem(itemRepository.saveOrUpdate(i));
        }
        return orcamento;
    }

    public Orcamento criarComCliente(final OrcamentoModelDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.criarComCliente(dto.toEntity());
    }

    public int clonarComCliente(final OrcamentoCloneDto dto) {
        final var filter = new OrcamentoFilter(dto.idOrcamento());
        if (orcamentoRepository.notExists(filter)) throw new OrcamentoNotFoundException();

        final var itemFilter = new OrcamentoItemFilter(filter);
        if (itemRepository.notExists(itemFilter)) throw new OrcamentoItemNotFoundException();

        if (clienteRepository.notExists(new ClienteFilter(dto.idCliente()))) throw new ClienteNotFoundException();

        if (representanteRepository.notExists(new RepresentanteFilter(dto.idRepresentante()))) throw new RepresentanteNotFoundException();

        final var orcamento = orcamentoRepository.findOneOrElseThrow(filter);

        final var clone = this.criarComCliente(new Orcamento(orcamento, dto.idCliente(), dto.idRepresentante()));

        final var idClone = clone.getId();
        if (idClone == null) return 0;

        itemFilter.setOrderBySequencial(true);
        final var itens = itemRepository.filtrarSimplesParaOrdenacao(itemFilter);

        for (final var i : itens) {
            OrcamentoItem item = new OrcamentoItem(i, idClone);

            // Dependendo da regional do cliente, preço não existe para determinado produto
            // carregarVinculosItem deve ser ANTES de verificarRegionalOrcamento
            this.carregarVinculosItem(item);
            this.verificarRegionalOrcamento(item);

            this.calcularAcrescimoOuDesconto(item);
            item.limparUltimoPreco();
            item.initializeNullProperties();

            OrcamentoItem itemClone = itemRepository.save(item);
            this.inserirValorUltimoPraticado(itemClone.getId());
        }
        this.recalcularTotais(idClone);
        return idClone;
    }

    public Orcamento criarComCliente(Orcamento orcamento) {
        if (orcamento == null) {
            LogUtil.reportNull();
            return null;
        }

        this.validarVendaPessoaFisica(orcamento);
        this.atribuirCondicaoPagamentoUltimaVenda(orcamento);
        this.atribuirTranportadoraCliente(orcamento);
        this.validarRepresentante(orcamento);
        this.validarTabelaPrecoB2bOrcamento(orcamento);
        this.carregarVinculosHead(orcamento);
        return orcamentoRepository.saveAndFlush(orcamento);
    }

    public Orcamento carregarUsuario(final int id, final int idUsuario) {
        final OrcamentoFilter filtro = new OrcamentoFilter(id);
        if (authService.hasAnyGroups(idUsuario, "Diretoria", "AdministradorComercial", "SAC")) {
            filtro.carregarRepresentante();
        } else {
            //VERIFICA SE O ORÇAMENTO É DA REGIONAL CORPORATIVA
            final RegionalFilter filtroRegional = new RegionalFilter();
            filtroRegional.setVendaParaRegionalCliente(false);
            filtro.setRegional(filtroRegional);
            if (orcamentoRepository.exists(filtro)) {
                //VERIFICA SE O USUARIO É O GERENTE REGIONAL DO ORCAMENTO
                final RepresentanteFilter filtroGer = new RepresentanteFilter(idUsuario);
                filtroGer.setRegionalRepresentante(filtroRegional);
                filtroGer.setGerenteRegional(new RepresentanteFilter(idUsuario));
                if (representanteRepository.exists(filtroGer)) {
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
        if (orcamentoRepository.exists(filtro)) {
            filtro.carregarCliente();
            filtro.carregarTransportadora();
            filtro.carregarCondicaoPagamento();
            filtro.carregarRegional();
            return orcamentoRepository.findOneOrElseThrow(filtro);
        }
        throw new ReadException();
    }

    public void atualizarCondPag(final int orcamentoId, final int condPagId) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(orcamentoFilter);
        orcamentoRepository.validateCanEditar(orcamentoFilter);

        final CondicaoPagamentoFilter condPagFilter = new CondicaoPagamentoFilter(condPagId);
        condPagRepository.validateExists(condPagFilter);

        final var itemFilter = new OrcamentoItemFilter(orcamentoFilter);
        itemFilter.setDescontoPagamentoAntecipadoPorcentoGT(BigDecimal.ZERO);
        if (itemRepository.exists(itemFilter)) {
            // VALIDAR SE TEM ITENS NO ORÇAMENTO QUE POSSUEM DESCONTO DE PAGAMENTO ANTECIPADO
            // SE SIM, REMOVE O PAGAMENTO ANTECIPADO E RECALCULA TOTAIS
            final var ids = itemRepository.findAllIdsSet(itemFilter);
            for (final Integer id : ids) {
                this.calcularValoresAlterarDescPagAntePorcento(id, BigDecimal.ZERO);
                this.validarBloqueioMargem(id);
                inserirValorUltimoPraticado(id);
            }
            this.recalcularTotais(orcamentoId);
        }

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        final CondicaoPagamento condPag = condPagRepository.findOneOrElseThrow(condPagFilter);
        orcamento.setCondicaoPagamento(condPag);
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public void atualizarTransportadoraFob(final int orcamentoId, final int transportadoraId) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(orcamentoFilter);
        orcamentoRepository.validateCanEditar(orcamentoFilter);

        final TransportadoraFilter transportadoraFilter = new TransportadoraFilter(transportadoraId);
        transportadoraRepository.validateExists(transportadoraFilter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        final Transportadora transportadora = transportadoraRepository.findOneOrElseThrow(transportadoraFilter);
        orcamento.setTransportadora(transportadora);
        orcamento.setTipoFrete(FreteType.FOB);
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public void atualizarTransportadoraCif(final int orcamentoId) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(orcamentoFilter);
        orcamentoRepository.validateCanEditar(orcamentoFilter);

        final ClienteFilter clienteFilter = new ClienteFilter(orcamentoFilter);
        clienteRepository.validateExists(clienteFilter);

        final TransportadoraFilter transportadoraFilter = new TransportadoraFilter(clienteFilter);
        transportadoraRepository.validateExists(transportadoraFilter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        final Transportadora transportadora = transportadoraRepository.findOneOrElseThrow(transportadoraFilter);
        orcamento.setTransportadora(transportadora);
        orcamento.setTipoFrete(FreteType.CIF);
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public void atualizarObservacao(final int orcamentoId, final String observacao) {
        if (observacao == null || observacao.isBlank()) throw new NullPointerException();

        final OrcamentoFilter filter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(filter);
        orcamentoRepository.validateCanEditar(filter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        orcamento.setObservacao(ModelUtil.ajustarTamanhoString(observacao, 200));
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public void atualizarEmailCartaoCredito(final int orcamentoId, final String emailCartaoCredito) {
        if (emailCartaoCredito == null || emailCartaoCredito.isBlank()) throw new NullPointerException();

        final OrcamentoFilter filter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(filter);
        orcamentoRepository.validateCanEditar(filter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        orcamento.setEmailCartaoCredito(ModelUtil.ajustarTamanhoString(emailCartaoCredito, 100));
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public void inverterExportarObservacao(final int orcamentoId) {
        final OrcamentoFilter filter = new OrcamentoFilter(orcamentoId);
        orcamentoRepository.validateExists(filter);
        orcamentoRepository.validateCanEditar(filter);

        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        orcamento.inverterExportarObservacao();
        orcamentoRepository.saveAndFlush(orcamento);
    }

    public OrcamentoLiteDto carregarUsuarioLite(final int id, final int idUsuario) {
        final OrcamentoFilter filtro = new OrcamentoFilter(id);
        if (authService.hasAnyGroups(idUsuario, "Diretoria", "AdministradorComercial", "SAC")) {
            filtro.carregarRepresentante();
        } else {
            // VERIFICA SE O ORÇAMENTO É DA REGIONAL CORPORATIVA
            final RegionalFilter filtroRegional = new RegionalFilter();
            filtroRegional.setVendaParaRegionalCliente(false);
            filtro.setRegional(filtroRegional);
            if (orcamentoRepository.exists(filtro)) {
                // VERIFICA SE O USUARIO É O GERENTE REGIONAL DO ORCAMENTO
                final RepresentanteFilter filtroGer = new RepresentanteFilter(idUsuario);
                filtroGer.setRegionalRepresentante(filtroRegional);
                filtroGer.setGerenteRegional(new RepresentanteFilter(idUsuario));
                if (representanteRepository.exists(filtroGer)) {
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
        if (orcamentoRepository.exists(filtro)) {
            return orcamentoRepository.lite(filtro);
        }
        throw new ReadException();
    }

    public void desmarcarGeracaoDeItens(final int orcamentoId) {
        final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));
        if (itemRepository.notExists(itemFilter)) return;

        final var itens = itemRepository.findAllSet(itemFilter);
        itens.forEach(OrcamentoItem::limparGeracaoItensComQuantidadeIntegrada);
        itemRepository.saveAllAndFlush(itens);
    }

    public Orcamento carregarCompleto(final Orcamento orcamento) {
        if (orcamento == null || orcamento.getId() == null) return null;
        return this.carregarCompleto(orcamento.toFilter());
    }

    public Orcamento carregarCompleto(final int id) {
        return this.carregarCompleto(new OrcamentoFilter(id));
    }

    public Orcamento carregarCompleto(final OrcamentoFilter filtro) {
        if (filtro == null) return null;
        //informando explicitamente que deve carregar completo
        filtro.setFetchAll(true);
        final var orcamento = orcamentoRepository.findOneOrElseThrow(filtro);
        if (EmptyUtil.isEmpty(orcamento.getItens())) {
            orcamento.setItens(itemRepository.carregarItensCompleto(orcamento.getId()));
        }
        return orcamento;
    }

    public OrcamentoLiteDto carregarLite(final int id) {
        return orcamentoRepository.lite(id);
    }
}
