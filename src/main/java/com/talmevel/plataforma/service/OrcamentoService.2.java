package com.talmevel.plataforma.service;
import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.OrcamentoItemCabecalhoListDto;
import com.talmevel.plataforma.dto.list.OrcamentoItemPreReservaListDto;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoValorTotalZeradoException;
import com.talmevel.plataforma.exception.voucher.VoucherCanNotOrcamentoException;
import com.talmevel.plataforma.exception.voucher.VoucherFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherMaxValueException;
import com.talmevel.plataforma.exception.voucher.VoucherMaxValueItemException;
import com.talmevel.plataforma.exception.voucher.VoucherNotFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherProdutoMisturadosException;
import com.talmevel.plataforma.exception.voucher.VoucherProdutoNaoHabilitadoGerarPedidoException;
import com.talmevel.plataforma.exception.voucher.VoucherProdutosIguaisException;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import lombok.RequiredArgsConstructor;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class OrcamentoService {

    private final OrcamentoRepository orcamentoRepository;

    private final OrcamentoItemRepository itemRepository;

    private final RegionalRepository regionalRepository;

    private final ProdutoRepository produtoRepository;

    private final RepresentanteRepository representanteRepository;

    private final PedidoRepository pedidoRepository;

    private final ParametroRepository parametroRepository;

    private final AuthService authService;

    private final VoucherRepository voucherRepository;

    private final TabelaPrecoB2bRepository tabelaPrecoB2bRepository;

    @Transactional
    public void habilitarVoucher(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }
        filter.setValorTotalGT(BigDecimal.ZERO);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoValorTotalZeradoException();
        }
        filter.setValorTotalGT(null);
        final OrcamentoItemFilter itensFilter = new OrcamentoItemFilter(filter);
        itensFilter.setGerarPedido(true);
        if (itemRepository.notExists(itensFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        orcamento.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        orcamento = orcamentoRepository.saveAndFlush(orcamento);
        final BigDecimal voucherMaximoPorcentagem = this.parametroRepository.valorToBigDecimal("VOUCHER_MAXIMO");
        final BigDecimal voucherMaximoItemPorcentagem = this.parametroRepository.valorToBigDecimal("VOUCHER_MAXIMO_ITEM");
        for (Integer itemId : this.itemRepository.findAllIds(itensFilter)) {
            OrcamentoItem i = this.itemRepository.findOneOrElseThrow(new OrcamentoItemFilter(itemId));
            i.calcularCoeficiente(orcamento.getValorTotal());
            i.atribuirPrecoVendaOriginal();
            i.atribuirValorTotalOriginal();
            i.atribuirValorTotalFaturaOriginal();
            i.atribuirValorMaximoVoucherPorPorcentagem(voucherMaximoItemPorcentagem);
            this.atualizarItem(i);
        }
        orcamento.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        orcamento.atribuirValorTotalOriginal();
        orcamento.atribuirValorTotalFaturaOriginal();
        orcamento.atribuirValorMaximoVoucherPorPorcentagem(voucherMaximoPorcentagem);
        this.orcamentoRepository.update(filter, orcamento);
    }

    @Transactional
    public void desabilitarVoucher(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }
        if (this.voucherRepository.exists(new VoucherFilter(filter))) {
            throw new VoucherFoundException();
        }
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        for (Integer itemId : this.itemRepository.findAllIds(new OrcamentoItemFilter(filter))) {
            OrcamentoItem i = this.itemRepository.findOneOrElseThrow(new OrcamentoItemFilter(itemId));
            i.zerarCoeficiente();
            i.zerarPrecoVendaOriginal();
            i.zerarValorTotalOriginal();
            i.zerarValorTotalFaturaOriginal();
            i.zerarValorMaximoVoucher();
            this.atualizarItem(i);
        }
        orcamento.setFaseCadastro(OrcamentoFaseCadastroType.EDICAO);
        orcamento.zerarValorTotalOriginal();
        orcamento.zerarValorTotalFaturaOriginal();
        orcamento.zerarValorMaximoVoucher();
        orcamento.zerarValorTotalVoucher();
        this.orcamentoRepository.update(filter, orcamento);
    }

    public void adicionarVoucher(final int id, final String codigo) {
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(id);
        orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        this.orcamentoRepository.validateExists(orcamentoFilter);
        final VoucherFilter voucherFilter = new VoucherFilter(codigo);
        voucherFilter.addStatus(VoucherStatusType.APROVADO);
        this.voucherRepository.validateExists(voucherFilter);
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(orcamentoFilter);
        if (tabelaPrecoB2bRepository.exists(tabelaPrecoB2bFilter)) {
            voucherFilter.addTipos(VoucherType.TROCA);
            if (voucherRepository.notExists(voucherFilter)) {
                throw new IllegalArgumentException("Em Orçamento com tabela de preço B2B.\nSomente é permitido inserir voucher de tipo troca!\n");
            }
        }
        final boolean isVoucherProduto = this.produtoRepository.exists(new ProdutoFilter(voucherFilter));
        final VoucherFilter voucherOrcamentoFilter = new VoucherFilter(orcamentoFilter);
        if (voucherRepository.exists(voucherOrcamentoFilter)) {
            voucherOrcamentoFilter.carregarProduto();
            voucherOrcamentoFilter.getProduto().setIdNull(false);
            final boolean haveOrcamentoVoucherProduto = this.voucherRepository.exists(voucherOrcamentoFilter);
            if (isVoucherProduto != haveOrcamentoVoucherProduto) {
                throw new VoucherProdutoMisturadosException();
            } else if (isVoucherProduto) {
                final Integer produtoId = this.produtoRepository.findOneId(new ProdutoFilter(voucherFilter));
                voucherOrcamentoFilter.getProduto().setId(produtoId);
                if (voucherRepository.exists(voucherOrcamentoFilter)) {
                    throw new VoucherProdutosIguaisException();
                }
            }
        }
        Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        Voucher voucher = voucherRepository.findOneOrElseThrow(voucherFilter);
        if (orcamento.isVoucherUltrapassaValorMaximo(voucher.getValor())) {
            throw new VoucherMaxValueException(orcamento.getValorMaximoVoucher().toString());
        } else if (voucher.canNotInserirOrcamento(orcamento)) {
            throw new VoucherCanNotOrcamentoException();
        }
        if (isVoucherProduto) {
            final Integer produtoId = this.produtoRepository.findOneId(new ProdutoFilter(voucherFilter));
            final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter();
            itemFilter.carregarOrcamento(id);
            itemFilter.carregarProduto(produtoId);
            if (itemRepository.notExists(itemFilter)) {
                throw new OrcamentoItemNotFoundException();
            }
            final OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
            if (!item.getGerarPedido()) {
                throw new VoucherProdutoNaoHabilitadoGerarPedidoException(item.getProduto().getCodigo_SB1010());
            } else if (item.isVoucherUltrapassaValorMaximo(voucher.getValor())) {
                throw new VoucherMaxValueItemException(item.getValorMaximoVoucher().toString());
            }
        }
        voucher.setOrcamento(orcamento);
        voucher.setStatus(VoucherStatusType.USADO);
        this.voucherRepository.update(voucher);
        final BigDecimal soma = this.voucherRepository.somaValores(new VoucherFilter(orcamentoFilter));
        orcamento.setValorTotalVoucher(soma);
        this.orcamentoRepository.update(orcamentoFilter, orcamento);
        if (isVoucherProduto) {
            this.calcularItemVoucherProduto(id, voucher.getId(), true);
            this.recalcularTotais(id);
        } else {
            this.calcularRateioVoucher(id);
            this.verificarSePrecisaRealizarArredondamentoVoucher(id);
        }
    }

    @Transactional
    public void removerVoucher(final int id) {
        final VoucherFilter voucherFilter = new VoucherFilter(id);
        voucherFilter.addStatus(VoucherStatusType.USADO);
        if (voucherRepository.notExists(voucherFilter)) {
            throw new VoucherNotFoundException();
        }
        final boolean isVoucherProduto = this.produtoRepository.exists(new ProdutoFilter(voucherFilter));
        final Voucher voucher = this.voucherRepository.findOneOrElseThrow(voucherFilter);
        final Integer orcamentoId = voucher.getOrcamento().getId();
        final OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        orcamentoFilter.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            throw new OrcamentoNotFoundException();
        }
        voucher.setOrcamento(null);
        voucher.setStatus(VoucherStatusType.APROVADO);
        this.voucherRepository.update(voucher);
        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        final BigDecimal soma = this.voucherRepository.somaValores(new VoucherFilter(orcamentoFilter));
        orcamento.setValorTotalVoucher(soma);
        if (isVoucherProduto) {
            this.calcularItemVoucherProduto(orcamentoFilter.getId(), id, false);
        } else {
            this.calcularRateioVoucher(orcamentoFilter.getId());
            this.verificarSePrecisaRealizarArredondamentoVoucher(orcamentoFilter.getId());
        }
        this.recalcularTotais(orcamentoId);
    }

    private void calcularItemVoucherProduto(final int orcamentoId, final int voucherId, final boolean isAdd) {
        final VoucherFilter voucherFilter = new VoucherFilter(voucherId);
        if (this.voucherRepository.notExists(voucherFilter)) {
            throw new VoucherNotFoundException();
        }
        final Integer produtoId = this.produtoRepository.findOneId(new ProdutoFilter(voucherFilter));
        final OrcamentoItemFilter itemFilter = new OrcamentoItemFilter();
        itemFilter.carregarOrcamento(orcamentoId);
        itemFilter.carregarProduto(produtoId);
        if (itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        final Voucher voucher = voucherRepository.findOneOrElseThrow(voucherFilter);
        final OrcamentoItem item = this.itemRepository.findOneOrElseThrow(itemFilter);
        if (isAdd) {
            item.atribuirRateioVoucher(voucher.getValor());
        } else {
            item.zerarValorTotalVoucher();
        }
        item.subtrairPrecoVendaComRateioVoucher();
        this.calcularValoresDoItem(item, new OrcamentoItemFilter(item.getId()));
        this.recalcularTotais(orcamentoId);
    }

    private void calcularRateioVoucher(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }
        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        final OrcamentoItemFilter itensFilter = new OrcamentoItemFilter(filter);
        itensFilter.setGerarPedido(true);
        if (itemRepository.notExists(itensFilter)) {
            return;
        }
        final Set<OrcamentoItem> itens = this.itemRepository.carregarItens(itensFilter);
        for (OrcamentoItem i : itens) {
            i.calcularRateioVoucher(orcamento.getValorTotalVoucher());
            i.subtrairPrecoVendaComRateioVoucher();
            this.calcularValoresDoItem(i, new OrcamentoItemFilter(i.getId()));
        }
        this.recalcularTotais(id);
    }

    private void verificarSePrecisaRealizarArredondamentoVoucher(final int id) {
        final OrcamentoFilter filter = new OrcamentoFilter(id);
        if (orcamentoRepository.notExists(filter)) {
            throw new OrcamentoNotFoundException();
        }
        final Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(filter);
        final BigDecimal diferencaVoucer = orcamento.getDiferencaVoucher();
        if (CalculadoraBD.isIgualAZero(diferencaVoucer)) {
            return;
        }
        this.ajustarArredondamentoVoucher(id, diferencaVoucer.signum() > 0, CalculadoraBD.multiplicar(diferencaVoucer.abs(), CalculadoraConst.HUNDRED).intValue());
        this.recalcularTotais(id);
    }

    /**
     * Distribui a diferença de arredondamento (em centavos) entre os itens,
     * somando ou subtraindo um centavo no preço de venda de cada item escolhido.
     */
    private void ajustarArredondamentoVoucher(final int id, final boolean isPositive, int quantidade) {
        if (quantidade == 0) {
            return;
        }
        final OrcamentoItemFilter filter = new OrcamentoItemFilter(new OrcamentoFilter(id));
        filter.setQuantidadeLTE(quantidade);
        filter.setGerarPedido(true);
        if (itemRepository.notExists(filter)) {
            return;
        }
        List<OrcamentoItem> itens = this.itemRepository.filtrarSimplesParaOrdenacaoQuantidade(filter);
        for (OrcamentoItem i : itens) {
            if (quantidade == 0) {
                return;
            } else if ((i.getQuantidade().intValue() == 0) || (quantidade < i.getQuantidade().intValue())) {
                continue;
            }
            if (isPositive) {
                i.addCentavoPrecoVenda();
            } else {
                i.removeCentavoPrecoVenda();
            }
            quantidade -= i.getQuantidade().intValue();
            i.calcularValoresTotais();
            this.atualizarItem(i);
        }
        if (quantidade > 0) {
            this.ajustarArredondamentoVoucher(id, isPositive, quantidade);
        }
    }

    public boolean isNotOrcamentoComPedido(final int id) {
        return !isOrcamentoComPedido(id);
    }

    public boolean isOrcamentoComPedido(final int id) {
        final PedidoFilter filtroPedido = new PedidoFilter();
        filtroPedido.carregarOrcamento(id);
        return this.pedidoRepository.exists(filtroPedido);
    }

    public PagedModel<Orcamento> filtrar(OrcamentoFilter filtro, Pageable pageable) {
        return new PagedModel<>(orcamentoRepository.findAll(filtro, pageable));
    }

    public PagedModel<OrcamentoItem> filtrarItem(OrcamentoItemFilter filtro, Pageable pageable) {
        if (filtro == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(itemRepository.findAll(filtro, pageable));
    }

    /**
     * <b>ATENÇÃO:</b> carrega também produto, reserva e pedido de cada item.
     */
    public Page<OrcamentoItem> listarItensCabecalhoLegado(OrcamentoItemFilter filtro, Pageable pageable) {
        if (filtro == null || (filtro.getOrcamento() == null) || (filtro.getOrcamento().getId() == null)) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarProduto();
        filtro.carregarReserva();
        filtro.getOrcamento().carregarPedido();
        return this.itemRepository.filtrarItensDoCabecalho(filtro, pageable);
    }

    public PagedModel<OrcamentoItemCabecalhoListDto> filtrarDoCabecalho(OrcamentoItemFilter filtro, Pageable pageable) {
        if ((filtro == null) || (filtro.getOrcamento() == null) || (filtro.getOrcamento().getId() == null)) {
            throw new OrcamentoNotFoundException();
        }
        return new PagedModel<>(this.itemRepository.filtrarDoCabecalho(filtro, pageable));
    }

    public PagedModel<OrcamentoItemPreReservaListDto> listarItensPreReserva(OrcamentoItemFilter filtro, Pageable pageable) {
        if (filtro == null || filtro.haveNotCabecalho()) {
            return new PagedModel<>(Page.empty(pageable));
        }
        filtro.carregarPreReservas();
        filtro.getPreReservas().setIdCoalesce(0);
        filtro.setIgnoreEmPedidos(true);
        if (this.itemRepository.notExists(filtro)) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(this.itemRepository.filtrarItensPreReserva(filtro, pageable));
    }

    public PagedModel<MargemItemListDTO> listarItemParaMargem(OrcamentoItemFilter filtro, Pageable pageable) {
        if (filtro == null || (filtro.haveNotCabecalho() || itemRepository.notExists(filtro))) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(this.itemRepository.listarParaMargem(filtro, pageable));
    }

    /**
     * Sem filtro, retorna uma página vazia.
     */
    public PagedModel<MargemCabecalhoListDTO> listarParaMargem(OrcamentoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        filtro.setCalcularMargem(false);
        filtro.setMargemComValor(true);
        final RepresentanteFilter rep = filtro.getRepresentante();
        if (rep != null && rep.getIdUsuario() != null) {
            final RepresentanteFilter filtroRep = new RepresentanteFilter(rep.getIdUsuario());
            List<Regional> regionais = regionalRepository.loadListByGerente(filtroRep);
            if (EmptyUtil.isEmpty(regionais)) {
                final Regional reg = regionalRepository.loadByRepresentante(filtroRep);
                if (reg != null) {
                    regionais.add(reg);
                }
            }
            if (EmptyUtil.isNotEmpty(regionais) && regionais.parallelStream().anyMatch(Regional::isExibirTodosClientes)) {
                filtro.getRepresentante().limparIdUsuario();
            } else {
                filtroRep.carregarGerenteRegional(rep.getIdUsuario());
                filtroRep.carregarRegionalRepresentante();
                filtroRep.getRegionalRepresentante().setVendaParaRegionalCliente(false);
                if (this.representanteRepository.exists(filtroRep)) {
                    filtro.getRepresentante().setRegionalGerente(filtroRep.getRegionalRepresentante());
                } else if (authService.hasAnyGroups(rep.getIdUsuario(),
                        "Administrador", "AdministradorComercial", "Diretoria", "SAC")) {
                    filtro.getRepresentante().limparIdUsuario();
                } else if (this.representanteRepository.isGerente(rep.getIdUsuario())) {
                    filtro.getRepresentante().limparIdUsuario();
                    if (EmptyUtil.isNotEmpty(regionais)) {
                        regionais.forEach(filtro::addIdsRegionais);
                    }
                }
            }
        }
        return new PagedModel<>(this.orcamentoRepository.listarParaMargem(filtro, pageable));
    }

}
