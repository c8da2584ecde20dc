/*
 * Stores, per representative and per day, the rounded commission summed from invoiced sales
 * orders, and serves those records back through filters. calcularComissaoAno and
 * calcularComissaoHoje both lead to calcularComissaoDia. That method queries the unblocked
 * representatives, asks PedidoService for each one's commission total and passes the result to
 * salvarOuAtualizar. salvarOuAtualizar inserts or updates depending on whether a row matching the
 * filter built from the commission already exists, so recalculating a day overwrites that row
 * instead of adding another. Before each save, carregarVinculos replaces the representative with
 * the one RepresentanteService resolves.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.ComissaoRepresentante;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ComissaoRepresentanteFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.comissaorepresentante.ComissaoRepresentanteRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ComissaoRepresentanteService {

    @Autowired
    private ComissaoRepresentanteRepository repository;

    @Autowired
    private RepresentanteService representanteService;

    @Autowired
    private PedidoService pedidoService;

    /**
     * Recomputes each day of the current year from day 1 up to yesterday; the loop stops before
     * diaHoje, so today is left out. On day 34 it processes days 1 to 33, and on the first day of
     * the year it does nothing.
     */
    public void calcularComissaoAno() {
        Calendar cal = Calendar.getInstance();
        int diaHoje = cal.get(Calendar.DAY_OF_YEAR);
        cal.set(Calendar.DAY_OF_YEAR, 1);
        for (int dia = cal.get(Calendar.DAY_OF_YEAR); dia < diaHoje; dia++)
            calcularComissaoDia(dia);
    }

    public void calcularComissaoHoje() {
        Calendar cal = Calendar.getInstance();
        calcularComissaoDia(cal.get(Calendar.DAY_OF_YEAR));
    }

    public PagedModel<ComissaoRepresentante> filtrar(final ComissaoRepresentanteFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    /**
     * Collects the raw commission values of one representative from the first day of the current
     * month onward, in repository order. When nothing matches, it returns an immutable empty list
     * rather than null.
     */
    public List<BigDecimal> listarComissoesMes(final int representanteId) {
        ComissaoRepresentanteFilter filtro = new ComissaoRepresentanteFilter();
        filtro.setRepresentante(new RepresentanteFilter(representanteId));
        filtro.setDiaParaCima(DataUtil.getPrimeiroDiaDoMesAtual());
        List<ComissaoRepresentante> comissoesRepresentante = repository.findAll(filtro);
        if (EmptyUtil.isEmpty(comissoesRepresentante)) return Collections.emptyList();

        List<BigDecimal> comissoes = new ArrayList<>(comissoesRepresentante.size());
        for (ComissaoRepresentante cR : comissoesRepresentante)
            comissoes.add(cR.getComissao());
        return comissoes;
    }

    /**
     * A null filter yields an immutable empty set; otherwise duplicates collapse according to the
     * entity's equals and hashCode.
     */
    public Set<ComissaoRepresentante> filtrarSimples(final ComissaoRepresentanteFilter filtro) {
        if (filtro == null) return Collections.emptySet();
        return new HashSet<>(repository.findAll(filtro));
    }

    public ComissaoRepresentante salvarOuAtualizar(final ComissaoRepresentante comissao) {
        if (comissao == null) return null;
        if (isRegistered(comissao)) return atualizar(comissao);
        return salvar(comissao);
    }

    public ComissaoRepresentante salvar(final ComissaoRepresentante comissao) {
        if (comissao == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(comissao);
        return repository.save(comissao);
    }

    public ComissaoRepresentante atualizar(final ComissaoRepresentante comissao) {
        return atualizar(new ComissaoRepresentanteFilter(comissao), comissao);
    }

    /**
     * Copies every property of the incoming commission except id onto the stored row found by the
     * filter, so save keeps the stored id and updates instead of inserting. buscarUnico throws
     * NoSuchElementException when no row matches.
     */
    public ComissaoRepresentante atualizar(final ComissaoRepresentanteFilter filtro, final ComissaoRepresentante comissao) {
        if (comissao == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(comissao);
        ComissaoRepresentante comissaoBanco = buscarUnico(filtro);
        BeanUtils.copyProperties(comissao, comissaoBanco, "id");
        return repository.save(comissaoBanco);
    }

    public ComissaoRepresentante buscarUnico(final ComissaoRepresentanteFilter filtro) {
        return repository.findOne(filtro).orElseThrow();
    }

    public boolean isNotRegistered(final ComissaoRepresentante comissao) {
        return isNotRegistered(new ComissaoRepresentanteFilter(comissao));
    }

    public boolean isNotRegistered(final ComissaoRepresentanteFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final ComissaoRepresentante comissao) {
        return isRegistered(new ComissaoRepresentanteFilter(comissao));
    }

    public boolean isRegistered(final ComissaoRepresentanteFilter filtro) {
        return repository.exists(filtro);
    }

    private void calcularComissaoDia(final int diaAno) {
        RepresentanteFilter filtroRep = new RepresentanteFilter();
        filtroRep.setBloqueado(false);
        // With no unblocked representative the day is skipped and nothing is written.
        if (representanteService.isNotRegistered(filtroRep)) return;
        List<Representante> representantes = representanteService.listarSimples(filtroRep);

        // Applies the day-of-year to the current year, so day 34 becomes the 3rd of February.
        LocalDate hoje = LocalDate.now().withDayOfYear(diaAno);

        // One order filter is reused for every representative; only its representative changes per
        // iteration, while the sales model, invoiced phase, presence of an invoice number and the
        // issue date stay fixed.
        PedidoFilter filtroPedido = new PedidoFilter();
        filtroPedido.setModelo(PedidoModeloType.VENDA);
        filtroPedido.addFasesCadastro(PedidoFaseCadastroType.FATURADO);
        filtroPedido.setNumeroNotaExistente(true);
        filtroPedido.setDataEmissaoNota(hoje);
        // Each representative gets its own try, so a failure in the sum or the save is logged and
        // the loop moves on to the next one.
        for (Representante r : representantes) {
            try {
                ComissaoRepresentante comissao = new ComissaoRepresentante();
                filtroPedido.setRepresentante(new RepresentanteFilter(r));
                comissao.setRepresentante(r);
                comissao.setDia(hoje);
                comissao.setComissao(CalculadoraBD.arredondar(pedidoService.somaComissaoTotal(filtroPedido)));
                salvarOuAtualizar(comissao);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Runs before every save so that the stored commission carries the representative returned by
     * carregarOuLimpar.
     */
    private void carregarVinculos(final ComissaoRepresentante comissao) {
        if (comissao == null) return;
        comissao.setRepresentante(representanteService.carregarOuLimpar(comissao.getRepresentante()));
    }
}
