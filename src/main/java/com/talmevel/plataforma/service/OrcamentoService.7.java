package com.talmevel.plataforma.service;
import com.talmevel.plataforma.constants.BusinessRuleConst;
import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;
import com.talmevel.plataforma.exception.NonPositiveValueException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemComReservaException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemMultiploException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemParcialException;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.frete.FreteRepository;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.math.BigDecimal;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class OrcamentoService {

    private final OrcamentoRepository orcamentoRepository;
    private final OrcamentoItemRepository itemRepository;
    private final ClienteRepository clienteRepository;
    private final ReservaRepository reservaRepository;
    private final ProdutoRepository produtoRepository;
    private final FreteRepository freteRepository;
    private final ImpostosAvantRepository impostosAvantRepository;

    private void calcularMargens(final OrcamentoFilter orcamentoFilter){
        if(this.isNotRegistered(orcamentoFilter)) return;
        orcamentoFilter.carregarCliente();
        Orcamento orcamento = this.buscarUnico(orcamentoFilter);
        Set<OrcamentoItem> itens = itemRepository.carregarItens(orcamentoFilter.getId());
        // A budget with no items has its margin cleared and its recalculation flag reset, then it
        // is saved right away.
        if(EmptyUtil.isEmpty(itens)) {
            orcamento.limparMargem();
            orcamento.setCalcularMargem(false);
            orcamentoRepository.saveAndFlush(orcamento);
            return;
        }
        // carregar parâmetros
        Cliente cliente = orcamento.getCliente();
        // Without a client or a main-address UF the taxes and freight can't be resolved. The
        // method returns and leaves the recalculation flag unchanged.
        if(cliente == null || StringUtils.isBlank(cliente.getUfSiglaEndPriId())){
            LogUtil.reportNull();
            return;
        }
        Integer idUf = cliente.getUfEndPriId();
        String sigaUf = cliente.getUfSiglaEndPriId();
        BigDecimal difalProcentagem = BigDecimal.ZERO;
        // Only final-consumer clients carry difal, at 16% for RJ and PB and 14% for the other UFs.
        // Every other client type keeps 0.
        if(ClienteType.CONSUMIDOR_FINAL.equals(cliente.getTipo())) {
            difalProcentagem = "RJ".equalsIgnoreCase(sigaUf) || "PB".equalsIgnoreCase(sigaUf) ?
                    CalculadoraBD.setValor("16") :
                    CalculadoraBD.setValor("14");
        }
        // The UF id is used when it is present, and otherwise the lookup falls back to the UF
        // abbreviation.
        UfFilter filtroUf = idUf == null ? new UfFilter(sigaUf) : new UfFilter(idUf);
        FreteFilter filtroFrete = new FreteFilter();
        filtroFrete.setUf(filtroUf);
        // carregar frete
        Frete frete = freteRepository.findOneOrElseThrow(filtroFrete);
        // A missing freight row counts as 0%, which under the non-SP rule gives a 10% freight
        // share.
        BigDecimal fretePorcentagem = frete == null ? BigDecimal.ZERO : frete.getPorcentagem();
        // variaveis cabecalho
        ImpostosAvantFilter filtroImposto = new ImpostosAvantFilter();
        filtroImposto.setUf(filtroUf);
        BigDecimal totalCabecalho = BigDecimal.ZERO;
        BigDecimal custoMedioCabecalho = BigDecimal.ZERO;
        BigDecimal freteCabecalho = BigDecimal.ZERO;
        BigDecimal comissaoCabecalho = BigDecimal.ZERO;
        BigDecimal pisCabecalho = BigDecimal.ZERO;
        BigDecimal cofCabecalho = BigDecimal.ZERO;
        BigDecimal icmCabecalho = BigDecimal.ZERO;
        BigDecimal zonaFrancaCabecalho = BigDecimal.ZERO;
        BigDecimal difalCabecalho = BigDecimal.ZERO;
        // variaveis cabecalho gerar pedido
        BigDecimal totalCabecalhoGP = BigDecimal.ZERO;
        BigDecimal custoMedioCabecalhoGP = BigDecimal.ZERO;
        BigDecimal freteCabecalhoGP = BigDecimal.ZERO;
        BigDecimal comissaoCabecalhoGP = BigDecimal.ZERO;
        BigDecimal pisCabecalhoGP = BigDecimal.ZERO;
        BigDecimal cofCabecalhoGP = BigDecimal.ZERO;
        BigDecimal icmCabecalhoGP = BigDecimal.ZERO;
        BigDecimal zonaFrancaCabecalhoGP = BigDecimal.ZERO;
        BigDecimal difalCabecalhoGP = BigDecimal.ZERO;
        // percorrer os itens para calculo das margens
        for (OrcamentoItem i : itens) {
            Produto produto = i.getProduto();
            if (produto == null) continue;
            // verifica impostos do item
            filtroImposto.setProduto(produto.toFilter());
            // Simples-type clients try the SN tax row first and fall back to NORMAL when the
            // product has none. The check at 120 then drops items with neither, clearing their
            // margin so they stay out of the header totals.
            if (cliente.isImpostoAvantSN()) {
                filtroImposto.setTipo(ImpostosAvantType.SN);
                if (impostosAvantRepository.notExists(filtroImposto)) {
                    filtroImposto.setTipo(ImpostosAvantType.NORMAL);
                }
            }else{
                filtroImposto.setTipo(ImpostosAvantType.NORMAL);
            }
            if (impostosAvantRepository.notExists(filtroImposto)) {
                i.limparMargem();
                continue;
            }
            try {
                // carregar imposto do item
                ImpostosAvant impostoAvant = impostosAvantRepository.findOneOrElseThrow(filtroImposto);
                BigDecimal total = i.getValorTotal();
                BigDecimal pis = CalculadoraBD.valorPorcentagem(total, impostoAvant.getValpis());
                BigDecimal cof = CalculadoraBD.valorPorcentagem(total, impostoAvant.getValcof());
                BigDecimal icm = CalculadoraBD.valorPorcentagem(total, impostoAvant.getValicm());
                BigDecimal valorZFC = CalculadoraBD.valorPorcentagem(total, impostoAvant.getDesczc());
                BigDecimal valorZFP = CalculadoraBD.valorPorcentagem(total, impostoAvant.getDesczp());
                BigDecimal zonaFranca = CalculadoraBD.somarBruto(valorZFC, valorZFP);
                // The base for freight, expenses and both margins is the total minus both
                // free-zone discounts. pis, cofins, icms and difal are still taken from the full
                // total.
                BigDecimal valorGeralItem  = CalculadoraBD.subtrairBruto(total, zonaFranca);
                BigDecimal difal = CalculadoraBD.valorPorcentagem(total, difalProcentagem);
                // SP always uses a flat 2.8% of the item base. Other UFs use (10 - the freight
                // percentage) percent of that base, so a freight percentage of 3 charges 7%.
                BigDecimal valorFrete = "SP".equals(sigaUf) ?
                        CalculadoraBD.multiplicarBruto(valorGeralItem, "0.028") :
                        CalculadoraBD.valorPorcentagem(valorGeralItem,
                                CalculadoraBD.subtrairBruto("10",
                                        fretePorcentagem));
                BigDecimal despesa = CalculadoraBD.multiplicarBruto(
                        valorGeralItem,
                        BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
                BigDecimal custo = CalculadoraBD.multiplicarBruto(produto.getCustoMedio(), i.getQuantidade());
                BigDecimal descGross = CalculadoraBD.somarValoresBruto(
                        custo,
                        pis,
                        cof,
                        icm,
                        i.getComissao(),
                        valorFrete,
                        zonaFranca,
                        difal);
                BigDecimal descLiq = CalculadoraBD.somarBruto(descGross, despesa);
                // The gross margin leaves out the expense share, and the net margin below adds it
                // through descLiq. Both return 0 when the base is 0, so the division is never by
                // zero. Example: base 1000 with gross costs of 700 gives (1000 - 700) / 1000 * 100
                // = 30.
                BigDecimal margemGrossItem = CalculadoraBD.isIgualAZero(valorGeralItem) ? BigDecimal.ZERO : 
                        CalculadoraBD.multiplicar(
                                CalculadoraBD.dividirBruto(
                                        CalculadoraBD.subtrairBruto(valorGeralItem, descGross),
                                        valorGeralItem),
                                CalculadoraConst.HUNDRED);
                BigDecimal margemItem = CalculadoraBD.isIgualAZero(valorGeralItem) ? BigDecimal.ZERO : 
                        CalculadoraBD.multiplicar(
                                CalculadoraBD.dividirBruto(
                                        CalculadoraBD.subtrairBruto(valorGeralItem, descLiq), 
                                        valorGeralItem),
                                CalculadoraConst.HUNDRED);
                i.setMargemGross(margemGrossItem);
                i.setMargem(margemItem);
                // preparar calculo margem cabecalho
                totalCabecalho = CalculadoraBD.somarBruto(totalCabecalho, total);
                custoMedioCabecalho = CalculadoraBD.somarBruto(custoMedioCabecalho, custo);
                freteCabecalho = CalculadoraBD.somarBruto(freteCabecalho, valorFrete);
                comissaoCabecalho = CalculadoraBD.somarBruto(comissaoCabecalho, i.getComissao());
                pisCabecalho = CalculadoraBD.somarBruto(pisCabecalho, pis);
                cofCabecalho = CalculadoraBD.somarBruto(cofCabecalho, cof);
                icmCabecalho = CalculadoraBD.somarBruto(icmCabecalho, icm);
                zonaFrancaCabecalho = CalculadoraBD.somarBruto(zonaFrancaCabecalho, zonaFranca);
                difalCabecalho = CalculadoraBD.somarBruto(difalCabecalho, difal);
                // preparar calculo margem cabecalho GP
                if(i.isSemGerarPedido()) {
                    totalCabecalhoGP = CalculadoraBD.somarBruto(totalCabecalhoGP, total);
                    custoMedioCabecalhoGP = CalculadoraBD.somarBruto(custoMedioCabecalhoGP, custo);
                    freteCabecalhoGP = CalculadoraBD.somarBruto(freteCabecalhoGP, valorFrete);
                    comissaoCabecalhoGP = CalculadoraBD.somarBruto(comissaoCabecalhoGP, i.getComissao());
                    pisCabecalhoGP = CalculadoraBD.somarBruto(pisCabecalhoGP, pis);
                    cofCabecalhoGP = CalculadoraBD.somarBruto(cofCabecalhoGP, cof);
                    icmCabecalhoGP = CalculadoraBD.somarBruto(icmCabecalhoGP, icm);
                    zonaFrancaCabecalhoGP = CalculadoraBD.somarBruto(zonaFrancaCabecalhoGP, zonaFranca);
                    difalCabecalhoGP = CalculadoraBD.somarBruto(difalCabecalhoGP, difal);
                }
            }catch (Exception e){
                LogUtil.consoleError(e);
            }
        }
        // The header margins are worked out again from the summed parts, not averaged from the
        // item margins, so larger items weigh more. Items skipped in the loop have no effect here.
        BigDecimal valorGeralCabecalho = CalculadoraBD.subtrairBruto(totalCabecalho, zonaFrancaCabecalho);
        BigDecimal valorDespesaCabecalho = CalculadoraBD.multiplicarBruto(
                valorGeralCabecalho,
                BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
        BigDecimal valorDescGrossCabecalho = CalculadoraBD.somarValoresBruto(
                custoMedioCabecalho,
                pisCabecalho,
                cofCabecalho,
                icmCabecalho,
                comissaoCabecalho,
                freteCabecalho,
                zonaFrancaCabecalho,
                difalCabecalho);
        BigDecimal valorDescLiq = CalculadoraBD.somarBruto(valorDescGrossCabecalho, valorDespesaCabecalho);
        BigDecimal valorMargemGrossCabecalho = CalculadoraBD.isIgualAZero(valorGeralCabecalho) ? BigDecimal.ZERO :
                CalculadoraBD.multiplicar(
                        CalculadoraBD.dividirBruto(
                                CalculadoraBD.subtrairBruto(valorGeralCabecalho, valorDescGrossCabecalho),
                                valorGeralCabecalho),
                        CalculadoraConst.HUNDRED);
        BigDecimal valorMargemCabecalho = CalculadoraBD.isIgualAZero(valorGeralCabecalho) ? BigDecimal.ZERO : 
        CalculadoraBD.multiplicar(
                CalculadoraBD.dividirBruto(
                        CalculadoraBD.subtrairBruto(valorGeralCabecalho, valorDescLiq),
                        valorGeralCabecalho),
                CalculadoraConst.HUNDRED);
        BigDecimal valorGeralCabecalhoGP = CalculadoraBD.subtrairBruto(totalCabecalhoGP, zonaFrancaCabecalhoGP);
        BigDecimal valorDespesaCabecalhoGP = CalculadoraBD.multiplicarBruto(
                valorGeralCabecalhoGP,
                BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);
        BigDecimal valorDescGrossCabecalhoGP = CalculadoraBD.somarValoresBruto(
                custoMedioCabecalhoGP,
                pisCabecalhoGP,
                cofCabecalhoGP,
                icmCabecalhoGP,
                comissaoCabecalhoGP,
                freteCabecalhoGP,
                zonaFrancaCabecalhoGP,
                difalCabecalhoGP);
        BigDecimal valorDescLiqGP = CalculadoraBD.somarBruto(valorDescGrossCabecalhoGP, valorDespesaCabecalhoGP);
        BigDecimal valorMargemGrossCabecalhoGP = CalculadoraBD.isIgualAZero(valorGeralCabecalhoGP) ? BigDecimal.ZERO :
                CalculadoraBD.multiplicar(
                        CalculadoraBD.dividirBruto(
                                CalculadoraBD.subtrairBruto(valorGeralCabecalhoGP, valorDescGrossCabecalhoGP),
                                valorGeralCabecalhoGP),
                        CalculadoraConst.HUNDRED);
        BigDecimal valorMargemCabecalhoGP = CalculadoraBD.isIgualAZero(valorGeralCabecalhoGP) ? BigDecimal.ZERO : 
        CalculadoraBD.multiplicar(
                CalculadoraBD.dividirBruto(
                        CalculadoraBD.subtrairBruto(valorGeralCabecalhoGP, valorDescLiqGP),
                        valorGeralCabecalhoGP),
                CalculadoraConst.HUNDRED);
        // filter para atualizar o registro
        OrcamentoFilter auxOrcamentoFilter = new OrcamentoFilter(orcamento.getId());
        // Checks that the budget still exists in the phase it was read in. If it has gone or
        // changed phase during the calculation, nothing is saved. The phase filter is then cleared
        // so the reload at 262 finds it by id alone.
        auxOrcamentoFilter.addFasesCadastro(orcamento.getFaseCadastro());
        // verifica se ainda existe o registro
        if(orcamentoRepository.notExists(auxOrcamentoFilter)) {
            return;
        }
        // buscar cabeçalho
        auxOrcamentoFilter.limparFasesCadastro();
        // Fields left out of the item update, so that only the margin fields recalculated here are
        // written back. Quantities, prices and links stay as stored.
        String[] itensIgnore = new String[]{
                "reserva", "orcamento", "produto", "valorTotal", "valorTotalFatura",
                "quantidade", "precoVenda", "acrescimoDescontoPorcento", "acrescimoDesconto",
                "promocional", "gerarPedido", "coeficiente", "valorTotalFaturaOriginal",
                "valorTotalOriginal", "precoVendaOriginal", "valorMaximoVoucher",
                "valorRateioVoucher", "valorTotalVoucher"};
        orcamento = orcamentoRepository.findOneOrElseThrow(auxOrcamentoFilter);
        orcamento.setMargemGross(valorMargemGrossCabecalho);
        orcamento.setMargem(valorMargemCabecalho);
        orcamento.setMargemGrossGerarPedido(valorMargemGrossCabecalhoGP);
        orcamento.setMargemGerarPedido(valorMargemCabecalhoGP);
        orcamento.setCalcularMargem(false);
        // atualizar cabeçalho do orcamento
        orcamentoRepository.saveAndFlush(orcamento);
        //atualizar margens itens
        itens.forEach(i -> itemRepository.update(i.toFilter(), i, itensIgnore));
    }

    /**
     * Rejects zero and negative prices before any lookup, so a bad price never reaches the item or
     * the database.
     */
    private void calcularValoresAlterarPrecoVenda(final int itemId, final BigDecimal precoVenda){
        if(CalculadoraBD.isMenorOuIgualZero(precoVenda)) {
            throw new NonPositiveValueException();
        }
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setPrecoVenda(precoVenda);
        this.calcularValoresDoItem(item, itemFilter);
    }
    
    private void calcularValoresAlterarDescPagAntePorcento(final int itemId, final BigDecimal descPorcentagem){
        // conferir item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        // A zero quantity is replaced by the product's multiple before the totals are
        // recalculated, so the item always ends up with a valid minimum quantity.
        if(item.isQuantidadeZerada()) {
            int multiplo = produtoRepository.multiplo(new ProdutoFilter(itemFilter));
            item.setQuantidade(multiplo);
        }
        item.setDescontoPagamentoAntecipadoPorcento(descPorcentagem);
        this.calcularValoresDoItem(item, itemFilter);
    }

    private void calcularValoresAlterarPorcentagemAcreDesc(final int itemId, final BigDecimal acreDescPorcentagem) {
        // Validação do item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        // The percentage is set before the quantity default is applied. Both are in place before
        // calcularValoresDoItem recalculates and saves the item.
        item.setAcrescimoDescontoPorcento(acreDescPorcentagem);
        if(item.isQuantidadeZerada()) {
            int multiplo = produtoRepository.multiplo(new ProdutoFilter(new OrcamentoItemFilter(item.getId())));
            item.setQuantidade(multiplo);
        }
        this.calcularValoresDoItem(item, itemFilter);
    }

    private void addNumeroPedidoCompra(final int itemId, final String numPedCom) {
        // validar Orcamento Item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        // carregar item orcamento
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        // The purchase order number is cut to fit 15 characters. The purchase order item in the
        // method below is cut to fit 6.
        item.setNumeroPedidoCompra(ModelUtil.ajustarTamanhoString(numPedCom, 15));
        itemRepository.saveAndFlush(item);
    }

    private void addItemPedidoCompra(final int itemId, final String itemPedCom) {
        // validar Orcamento Item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        // carregar item orcamento
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setItemPedidoCompra(ModelUtil.ajustarTamanhoString(itemPedCom, 6));
        itemRepository.saveAndFlush(item);
    }

    private void calcularValoresAlterarQuantidade(final int itemId, final int qnt, final boolean validarReserva) {
        // verificar quantidade não positiva
        if(qnt <= 0) {
            throw new NonPositiveValueException();
        }
        // conferir item
        OrcamentoItemFilter itemFilter = new OrcamentoItemFilter(itemId);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemNotFoundException();
        }
        // Callers can skip the reservation check, which is the only way to change the quantity of
        // an item that has a reservation.
        if(validarReserva) {
            // conferir reserva
            ReservaFilter reservaFilter = new ReservaFilter(itemFilter);
            if(reservaRepository.exists(reservaFilter)) {
                throw new OrcamentoItemComReservaException();
            }
        }
        // Narrows the same filter to items that are not partial or that have an ordered quantity
        // of 0. The item that exists by id but fails this check raises the partial-order
        // exception. The item is then loaded through this narrowed filter.
        itemFilter.setPedidoParcial(false);
        itemFilter.setQuantidadePedidoE(0);
        itemFilter.setPedidoParcialOrQuantidadePedidoE(true);
        if(itemRepository.notExists(itemFilter)) {
            throw new OrcamentoItemParcialException();
        }
        // conferir multiplo dos itens
        int multiplo = produtoRepository.multiplo(new ProdutoFilter(itemFilter));
        // A multiple of 0 is rejected before the modulo, so qnt % multiplo never divides by zero.
        // Example: with a multiple of 12, a quantity of 24 passes and 30 is rejected.
        if(multiplo == 0 || qnt%multiplo != 0) {
            throw new OrcamentoItemMultiploException();
        }
        OrcamentoItem item = itemRepository.findOneOrElseThrow(itemFilter);
        item.setQuantidade(qnt);
        this.calcularValoresDoItem(item, itemFilter);
    }

    /**
     * Loads the product, budget and client tied to the item from the filter, then delegates the
     * calculation.
     */
    private void calcularValoresDoItem(OrcamentoItem item, OrcamentoItemFilter itemFilter) {
        Produto produto = produtoRepository.loadByOrcamentoItem(itemFilter);
        Orcamento orcamento = orcamentoRepository.loadByItem(itemFilter);
        Cliente cliente = clienteRepository.loadByOrcamento(orcamento.toFilter());
        this.calcularValoresDoItem(item, produto, orcamento, cliente);
    }

    /**
     * The order matters: the list price and promotional price come first, then commission and
     * taxes, and the totals and cubage are computed from them before the item is saved.
     */
    private void calcularValoresDoItem(
            OrcamentoItem item,
            Produto produto,
            Orcamento orcamento,
            Cliente cliente) {
        // preco lista
        BigDecimal precoLista = clienteRepository.getPrecoLista(produto.getId(), cliente.getId());
        // The list price is stored rounded, and the unrounded value is what gets passed on to the
        // promotional-price check.
        item.setPrecoLista(CalculadoraBD.arredondar(precoLista));
        this.validarCalculoPrecoPromocional(
                item,
                produto.isPromocional(),
                produto.getPrecoPromocional(),
                precoLista,
                orcamento.getId(),
                cliente.getId());
        // comissao
        this.validarComissao(
                item,
                orcamento.getId(),
                cliente.getId());
        // impostos
        this.validarImpostoDoItem(item, cliente, produto);
        // calcular valores totais
        item.calcularValoresTotais();
        item.calcularCubagem();
        // salvar item
        itemRepository.saveAndFlush(item);
    }
}
