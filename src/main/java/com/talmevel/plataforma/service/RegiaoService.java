/*
 * Keeps regions (Regiao) in step with the IBGE regions API and supports manual updates by id.
 * salvarIbgeAPI fetches the array with RestTemplate and hands it to salvarIbgeDTOs, which inserts
 * unknown regions and updates known ones whose name or sigla changed. Both update paths copy every
 * property except id onto the stored row and save it.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.external.RegiaoIbgeDto;
import com.talmevel.plataforma.entity.Regiao;
import com.talmevel.plataforma.filter.RegiaoFilter;
import com.talmevel.plataforma.repository.regiao.RegiaoRepository;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import lombok.val;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RegiaoService {

    private final RestTemplate restTemplate;
    private final RegiaoRepository repository;

    @Autowired
    public RegiaoService(
            final RestTemplate restTemplate,
            final RegiaoRepository repository
    ) {
        this.restTemplate = restTemplate;
        this.repository = repository;
    }

    public Regiao atualizar(final Integer id, final Regiao regiao) {
        if (regiao == null) {
            LogUtil.reportNull();

            return null;
        }

        val regiaoSalva = buscarPorId(id);

        BeanUtils.copyProperties(regiao, regiaoSalva, "id");

        return repository.save(regiaoSalva);
    }

    public void salvarIbgeAPI() {
        val uri = Constante.getExternalUriApiIbge("regioes");

        val dtoArray = restTemplate.getForObject(uri, RegiaoIbgeDto[].class);

        salvarIbgeDTOs(Arrays.asList(dtoArray));
    }

    /**
     * For each DTO the same filter is narrowed in two steps: first by id_IBGE alone, then also by
     * exact name and sigla. A region with an unknown id_IBGE is inserted; one that is known but
     * has no row matching all three is updated; one matching all three is skipped. For example, a
     * stored region with sigla "X" and an incoming one with the same id_IBGE and sigla "Y" is
     * updated.
     */
    private void salvarIbgeDTOs(final List<RegiaoIbgeDto> lista) {
        if (lista == null) {
            LogUtil.reportNull();

            return;
        }

        for (final RegiaoIbgeDto dto : lista) {
            val regiao = dto.toRegiao();

            val filtro = new RegiaoFilter();

            filtro.setId_IBGE(regiao.getId_IBGE());

            if (repository.exists(filtro)) {
                filtro.setNomeEqual(regiao.getNome());
                filtro.setSiglaEqual(regiao.getSigla());

                if (repository.notExists(filtro)) {
                    atualizarIbgeAPI(regiao.getId_IBGE(), regiao);
                }
            } else {
                repository.save(regiao);
            }
        }
    }

    /**
     * Looks the row up by id_IBGE and keeps its own id, so the update lands on the existing row
     * instead of creating a new one.
     */
    private Regiao atualizarIbgeAPI(final Integer idIbge, final Regiao regiao) {
        val regiaoSalva = buscarPorIdIbge(idIbge);

        BeanUtils.copyProperties(regiao, regiaoSalva, "id");

        return repository.save(regiaoSalva);
    }

    public Regiao buscarPorIdIbge(final Integer idIbge) {
        if (idIbge == null) {
            LogUtil.reportNull();

            return null;
        }

        return repository.findByIdIbge(idIbge).orElseThrow();
    }

    @Override
    public String toString() {
        return "RegiaoService{" +
                "repository=" + repository +
                ", restTemplate=" + restTemplate +
                '}';
    }

    private Regiao buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();

            return null;
        }

        return repository.findById(id).orElseThrow();
    }

}
