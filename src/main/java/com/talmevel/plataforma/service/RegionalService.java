/*
 * Reads regional offices (Regional) through RegionalRepository for pages, lite views, item lists
 * and yes/no checks. Several lite loaders wrap another record's filter (orcamento, proposta) in a
 * RegionalFilter, so the repository finds the regional linked to that record. The service keeps no
 * state beyond the repository.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.RegionalListDTO;
import com.talmevel.plataforma.dto.lite.RegionalLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.projection.RegionalLiteProjection;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import lombok.val;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class RegionalService {

    private final RegionalRepository repository;

    @Autowired
    public RegionalService(final RegionalRepository repository) {
        this.repository = repository;
    }

    public PagedModel<Regional> filtrar(final RegionalFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    /**
     * A null filter is replaced by a default one. The filter is then limited to regionals that
     * have a gerente, and the siglas INA, SMA and TLV are excluded. The caller's filter is changed
     * in place.
     */
    public PagedModel<RegionalListDTO> filtrarListCpf(RegionalFilter filtro, final Pageable pageable) {
        if (filtro == null) {
            filtro = new RegionalFilter();
        }

        filtro.setHaveGerente(true);

        filtro.addNotInSiglas("INA", "SMA", "TLV");

        return new PagedModel<>(repository.filtrarListDTO(filtro, pageable));
    }

    public RegionalLiteProjection lite(final int id) {
        return repository.findByIdAndDeletedFalseOrElseThrow(id, RegionalLiteProjection.class);
    }

    public RegionalLiteDto lite(final RegionalFilter filter) {
        return repository.lite(filter);
    }

    public List<ItemDto> listarItens(final RegionalFilter filtro) {
        return repository.listarItens(filtro);
    }

    public RegionalLiteDto loadLiteByAprovador(final int id) {
        return repository.loadLiteByAprovador(new AprovadorFilter(id));
    }

    /**
     * Wraps an OrcamentoFilter in a RegionalFilter, so lite resolves the regional through the
     * orcamento with this id.
     */
    public RegionalLiteDto loadLiteByOrcamento(final int orcamentoId) {
        return repository.lite(new RegionalFilter(new OrcamentoFilter(orcamentoId)));
    }

    public RegionalLiteDto loadByConta(final int id) {
        return repository.loadLiteByConta(new ContaFilter(id));
    }

    public RegionalLiteDto carregarLiteByProposta(final int propostaId) {
        return repository.lite(new RegionalFilter(new PropostaFilter(propostaId)));
    }

    /**
     * buscar throws when nothing matches, so false here comes from a null filter or from a
     * vendaForaMultiplo flag that is null or false; Boolean.TRUE.equals treats null as false.
     */
    public boolean isVendaForaMultiplo(final RegionalFilter filtro) {
        val regional = buscar(filtro);

        if (regional == null) {
            return false;
        }

        return Boolean.TRUE.equals(regional.getVendaForaMultiplo());
    }

    public Regional buscar(final RegionalFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();

            return null;
        }

        return repository.findOne(filtro).orElseThrow();
    }

    /**
     * True when some regional has this representative as gerente with
     * gerenteListarTodosRepresentantes set; only an existence check runs, and no row is loaded.
     */
    public boolean isGerenteListarTodosRepresentantes(final int idGerente) {
        val filtro = new RegionalFilter();

        filtro.setGerente(new RepresentanteFilter(idGerente));
        filtro.setGerenteListarTodosRepresentantes(true);

        return repository.exists(filtro);
    }

}
