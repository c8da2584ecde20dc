/*
 * Serves Brazilian state (UF) data from the database and synchronises it with the IBGE public API.
 * The sync fetches the state list as DTOs, converts each one to an entity, and then either inserts
 * it or updates the stored row with the same IBGE id. New rows are saved only when their region
 * and its IBGE id are present, and the region is swapped for the repository's loaded copy first.
 * The read methods wrap filters and delegate to the UF repository.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.external.UfIbgeDto;
import com.talmevel.plataforma.dto.list.UfSelectListDto;
import com.talmevel.plataforma.dto.lite.UfLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.projection.UfLiteProjection;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.MesorregiaoFilter;
import com.talmevel.plataforma.filter.MicrorregiaoFilter;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.regiao.RegiaoRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class UfService {

    private final RestTemplate restTemplate;
    private final RegiaoRepository regiaoRepository;
    private final UfRepository ufRepository;

    @Autowired
    public UfService(RestTemplate restTemplate, RegiaoRepository regiaoRepository, UfRepository ufRepository) {
        this.restTemplate = restTemplate;
        this.regiaoRepository = regiaoRepository;
        this.ufRepository = ufRepository;
    }

    public PagedModel<Uf> filtrar(UfFilter filtro, Pageable pageable) {
        // A null filter returns an empty page that keeps the requested paging instead of querying.
        return filtro == null ? new PagedModel<>( Page.empty(pageable) ) : new PagedModel<>( ufRepository.findAll(filtro, pageable) );
    }

    public PagedModel<UfSelectListDto> findAllSelectListDto(UfFilter filter, Pageable pageable) {
        return new PagedModel<>( ufRepository.findAllSelectListDto(filter, pageable) );
    }

    public UfLiteProjection lite(int id) {
        return ufRepository.findByIdAndDeletedFalseOrElseThrow(id, UfLiteProjection.class);
    }

    public UfLiteDto findOneLite(EnderecoFilter enderecoFilter) {
        // Wraps the address filter in municipality, microregion and mesoregion filters, so the
        // state is found by following the address's municipality up that chain.
        return findOneLite(new UfFilter(new MesorregiaoFilter(new MicrorregiaoFilter(new MunicipioFilter(enderecoFilter)))));
    }

    public UfLiteDto findOneLite(UfFilter filter) {
        return ufRepository.findOneLite(filter);
    }

    public List<ItemDto> listarItens(UfFilter filtro) {
        // A null filter is replaced by a default one so the repository call still runs.
        if (filtro == null) { filtro = new UfFilter(); }
        return ufRepository.listarItens(filtro);
    }

    public void salvarIbgeAPI() {
        final String uri = Constante.getExternalUriApiIbge("estados");
        // getForObject deserializes the JSON array returned by the IBGE states endpoint into the
        // DTO array.
        UfIbgeDto[] dtoArray = restTemplate.getForObject(uri, UfIbgeDto[].class);
        salvarIbgeDTOs(Arrays.asList(dtoArray));
    }

    /**
     * Inserts new states by IBGE id and updates existing ones whose name or abbreviation changed.
     */
    public void salvarIbgeDTOs(final List<UfIbgeDto> lista) {
        if (EmptyUtil.isEmpty(lista)) { LogUtil.reportNull(); return; }

        for (UfIbgeDto dto : lista) {
            Uf uf = dto.toUf();

            UfFilter filtro = new UfFilter();
            filtro.setIbgeId(uf.getIbgeId());

            // The same filter is reused: after the IBGE id is known to exist, name and
            // abbreviation equality are added. If the stored row has the same id but a changed
            // name, the narrowed filter matches nothing and an update follows. An unchanged state
            // matches and is skipped.
            if (ufRepository.exists( filtro ) ) {
                filtro.setNomeEqual(uf.getNome());
                filtro.setSiglaEqual(uf.getSigla());
                if ( ufRepository.notExists( filtro ) ) {
                    ufRepository.update(uf.toFilter(), uf);
                }
            } else {
                // Inserts go through salvar, so a DTO whose region lacks an IBGE id is skipped
                // with only a null report.
                salvar(uf);
            }
        }
    }

    /**
     * A state is stored only with a region that has an IBGE id; anything less returns null.
     */
    public Uf salvar(Uf uf) {
        if (uf == null || uf.getRegiao() == null
            || uf.getRegiao().getId_IBGE() == null
        ) { LogUtil.reportNull(); return null; }

        carregarVinculos(uf);
        return ufRepository.save(uf);

    }

    public Uf buscarPorId(final Integer id) {
        if (id == null) { LogUtil.reportNull(); return null; }
        // A null id returns null, but an id with no row throws from orElseThrow.
        return ufRepository.findById(id).orElseThrow();
    }

    public Uf buscarPorSigla(final String sigla) {
        if (StringUtils.isBlank(sigla)) { LogUtil.reportNull(); return null; }
        // A blank abbreviation returns null, while an unknown one throws.
        return ufRepository.findBySigla(sigla).orElseThrow();
    }

    private void carregarVinculos(Uf uf) {
        uf.setRegiao( regiaoRepository.load(uf.getRegiao()) );
    }

}
