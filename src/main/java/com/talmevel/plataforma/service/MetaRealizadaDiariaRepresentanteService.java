/*
 * Computes and stores, for each representative goal of the current year, how much was achieved on
 * a given day. The amount is the rounded sum of invoiced sale orders issued that day. Daily runs
 * handle today, and a catch-up run handles every earlier day of the year. Each daily record is
 * inserted, or copied over the existing row that its filter matches. The class also offers
 * filtered queries and the month's achieved amounts for one goal.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.filter.MetaRealizadaDiariaRepresentanteFilter;
import com.talmevel.plataforma.filter.MetaRepresentanteFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.metarealizadadiariarepresentante.MetaRealizadaDiariaRepresentanteRepository;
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
public class MetaRealizadaDiariaRepresentanteService {

    @Autowired
    private MetaRealizadaDiariaRepresentanteRepository repository;

    @Autowired
    private MetaRepresentanteService metaRepresentanteService;

    @Autowired
    private PedidoService pedidoService;

    /**
     * Recalculates days from 1 up to, but not including, today. For example, on day 40 it computes
     * days 1 through 39. On 1 January the loop does not run.
     */
    public void calcularRealizadoAno() {
        Calendar cal = Calendar.getInstance();
        int diaHoje = cal.get(Calendar.DAY_OF_YEAR);
        cal.set(Calendar.DAY_OF_YEAR, 1);
        int dia = cal.get(Calendar.DAY_OF_YEAR);
        while (dia < diaHoje) {
            calcularRealizadoDia(dia);
            dia++;
        }
    }

    /**
     * Recalculates only the current day of the year.
     */
    public void calcularRealizado() {
        Calendar cal = Calendar.getInstance();
        calcularRealizadoDia(cal.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Collects the achieved amounts of one goal from the first day of the current month onward, in
     * the order the repository returns them. Returns an immutable empty list when there are none.
     */
    public List<BigDecimal> listarRealizadosMes(final int metaId) {
        MetaRealizadaDiariaRepresentanteFilter filtro = new MetaRealizadaDiariaRepresentanteFilter();
        filtro.setMeta(new MetaRepresentanteFilter(Integer.valueOf(metaId)));
        filtro.setDiaParaCima(DataUtil.getPrimeiroDiaDoMesAtual());

        List<MetaRealizadaDiariaRepresentante> realizadosDias = repository.findAll(filtro);
        if (EmptyUtil.isEmpty(realizadosDias)) {
            return Collections.emptyList();
        }

        List<BigDecimal> realizados = new ArrayList<>(realizadosDias.size());
        for (MetaRealizadaDiariaRepresentante rD : realizadosDias) {
            realizados.add(rD.getRealizado());
        }
        return realizados;
    }

    public PagedModel<MetaRealizadaDiariaRepresentante> filtrar(MetaRealizadaDiariaRepresentanteFilter filtro, Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    /**
     * A null filter is logged and gives an empty set. The results go into a HashSet, so records
     * that are equal under equals appear once.
     */
    public Set<MetaRealizadaDiariaRepresentante> filtrarSimples(MetaRealizadaDiariaRepresentanteFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return Collections.emptySet();
        }

        return new HashSet<>(repository.findAll(filtro));
    }

    /**
     * Decides between insert and update by whether the record's own filter, from toFilter, matches
     * a stored row.
     */
    public MetaRealizadaDiariaRepresentante salvarOuAtualizar(MetaRealizadaDiariaRepresentante metaDiaria) {
        if (metaDiaria == null) {
            return null;
        }

        if (isRegistered(metaDiaria)) {
            return atualizar(metaDiaria);
        }
        return salvar(metaDiaria);
    }

    /**
     * Replaces the linked goal through carregarVinculos before saving.
     */
    public MetaRealizadaDiariaRepresentante salvar(MetaRealizadaDiariaRepresentante metaDiaria) {
        if (metaDiaria == null) {
            LogUtil.reportNull();
            return null;
        }

        carregarVinculos(metaDiaria);
        return repository.save(metaDiaria);
    }

    public MetaRealizadaDiariaRepresentante atualizar(MetaRealizadaDiariaRepresentante metaDiaria) {
        return atualizar(new MetaRealizadaDiariaRepresentanteFilter(metaDiaria), metaDiaria);
    }

    /**
     * buscarUnico throws NoSuchElementException when no stored row matches the filter.
     */
    public MetaRealizadaDiariaRepresentante atualizar(MetaRealizadaDiariaRepresentanteFilter filtro, MetaRealizadaDiariaRepresentante metaDiaria) {
        if (metaDiaria == null) {
            LogUtil.reportNull();
            return null;
        }

        carregarVinculos(metaDiaria);
        // Carregando para gravar no banco.
        MetaRealizadaDiariaRepresentante metaDiariaBanco = buscarUnico(filtro);
        // Enquanto o criado não possua o id, portanto, foi registro não é possivel atualizar usando o ‘metaDiaria’.
        BeanUtils.copyProperties(metaDiaria, metaDiariaBanco, "id");
        // Saves the loaded row, which keeps its own id and now holds the new values.
        return repository.save(metaDiariaBanco);
    }

    public MetaRealizadaDiariaRepresentante buscarUnico(final MetaRealizadaDiariaRepresentanteFilter filtro) {
        // An empty Optional leads to NoSuchElementException.
        return repository.findOne(filtro).orElseThrow();
    }

    public boolean isNotRegistered(final MetaRealizadaDiariaRepresentante metaDiaria) {
        return isNotRegistered(metaDiaria.toFilter());
    }

    public boolean isNotRegistered(final MetaRealizadaDiariaRepresentanteFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final MetaRealizadaDiariaRepresentante metaDiaria) {
        return isRegistered(metaDiaria.toFilter());
    }

    public boolean isRegistered(final MetaRealizadaDiariaRepresentanteFilter filtro) {
        return repository.exists(filtro);
    }

    /**
     * Returns early when no goal exists for the year that begins on the current year's first day.
     * Otherwise it loads those goals with fetchAll set. withDayOfYear keeps the current year, so a
     * day number outside that year, such as 366 in a non-leap year, raises DateTimeException.
     */
    private void calcularRealizadoDia(final int diaAno) {
        MetaRepresentanteFilter filtroMeta = new MetaRepresentanteFilter();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_YEAR, 1);
        filtroMeta.setAno(DataUtil.getPrimeiroDiaDoAnoAtual());
        if (metaRepresentanteService.isNotRegistered(filtroMeta)) {
            return;
        }

        filtroMeta.setFetchAll(true);
        Set<MetaRepresentante> metas = metaRepresentanteService.filtrarSimples(filtroMeta);
        LocalDate hoje = LocalDate.now().withDayOfYear(diaAno);

        // One order filter serves every goal. Model, phase, invoice-number presence and issue date
        // are fixed. Representative and regional are overwritten on each pass, so no value from a
        // previous goal carries over.
        PedidoFilter filtroPedido = new PedidoFilter();
        filtroPedido.setModelo(PedidoModeloType.VENDA);
        filtroPedido.addFasesCadastro(PedidoFaseCadastroType.FATURADO);
        filtroPedido.setNumeroNotaExistente(true);
        filtroPedido.setDataEmissaoNota(hoje);
        // Each goal runs in its own try block. A failure is logged and the loop moves on, so one
        // bad goal does not stop the others.
        for (MetaRepresentante m : metas) {
            try {
                MetaRealizadaDiariaRepresentante realizadaDiaria = new MetaRealizadaDiariaRepresentante();
                filtroPedido.setRepresentante(new RepresentanteFilter(m.getRepresentante()));
                filtroPedido.setRegional(new RegionalFilter(m.getRegional()));
                realizadaDiaria.setMeta(m);
                realizadaDiaria.setDia(hoje);
                // The order total for this representative, regional and day is rounded by
                // CalculadoraBD before it is stored.
                realizadaDiaria.setRealizado(CalculadoraBD.arredondar(pedidoService.somaValorTotal(filtroPedido)));
                salvarOuAtualizar(realizadaDiaria);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Replaces the record's goal with the result of carregarOuLimpar. A null record is left alone.
     */
    private void carregarVinculos(MetaRealizadaDiariaRepresentante metaDiaria) {
        if (metaDiaria == null) return;
        metaDiaria.setMeta(metaRepresentanteService.carregarOuLimpar(metaDiaria.getMeta()));
    }
}
