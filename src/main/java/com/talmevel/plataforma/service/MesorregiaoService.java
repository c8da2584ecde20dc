/*
 * Keeps stored mesoregions in step with the IBGE API: salvarIbgeAPI fetches the list, converts
 * each item, and matches it against stored rows by IBGE id, inserting new ones and updating those
 * whose name differs. Every write passes through salvar, which logs and returns null when the
 * entity, its UF or the UF's IBGE id is missing, and replaces the UF with the one loaded from
 * ufRepository. Updates copy every property except "id" onto the stored entity, so the database id
 * is kept.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.external.MesorregiaoIbgeDto;
import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.filter.MesorregiaoFilter;
import com.talmevel.plataforma.repository.mesorregiao.MesorregiaoRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class MesorregiaoService {

    private final RestTemplate restTemplate;
    private final UfRepository ufRepository;
    private final MesorregiaoRepository mesorregiaoRepository;

    @Autowired
    public MesorregiaoService(
            RestTemplate restTemplate,
            UfRepository ufRepository,
            MesorregiaoRepository mesorregiaoRepository
    ) {
        this.restTemplate = restTemplate;
        this.ufRepository = ufRepository;
        this.mesorregiaoRepository = mesorregiaoRepository;
    }

    /**
     * Updates by database id; a null region is logged and gives null, and an unknown id makes
     * findById(...).orElseThrow() throw NoSuchElementException.
     */
    public Mesorregiao atualizar(Integer id, Mesorregiao regiao) {
        if (regiao == null) {
            LogUtil.reportNull();
            return null;
        }
        Mesorregiao mesorregiaoSalvo = this.buscarPorId(id);
        BeanUtils.copyProperties(regiao, mesorregiaoSalvo,
                 new String[]{"id"});

        return this.salvar(mesorregiaoSalvo);
    }

    public void salvarIbgeAPI() {
        String uri = Constante.getExternalUriApiIbge("mesorregioes");

        // The response is read as an array of DTOs and passed on as a list for syncing.
        MesorregiaoIbgeDto[] dtoArray = this.restTemplate.getForObject(uri, MesorregiaoIbgeDto[].class);

        this.salvarIbgeDTOs(Arrays.asList(dtoArray));
    }

    private void salvarIbgeDTOs(final List<MesorregiaoIbgeDto> lista) {
        if (lista == null) {
            LogUtil.reportNull();
            return;
        }
        // For each item: if no row has its IBGE id it is inserted; if one does, the name is added
        // to the same filter and an update runs only when no row matches both. A stored row with
        // the same IBGE id and same name is left untouched.
        for (MesorregiaoIbgeDto dto: lista) {

            var mesorregiao = dto.toMesorregiao();

            MesorregiaoFilter filtro = new MesorregiaoFilter();
            filtro.setId_IBGE(mesorregiao.getId_IBGE());
            if (this.mesorregiaoRepository.exists(filtro)){
                filtro.setNomeEqual(mesorregiao.getNome());
                if (this.mesorregiaoRepository.notExists(filtro)){
                    this.atualizarIbgeAPI(mesorregiao.getId_IBGE(), mesorregiao);
                }
            }else {
                this.salvar(mesorregiao);
            }
        }
    }

    private Mesorregiao salvar(Mesorregiao mesorregiao) {
        if (mesorregiao == null) {
            LogUtil.reportNull();
            return null;
        }
        if (mesorregiao.getUf() == null) {
            LogUtil.reportNull();
            return null;
        }
        // Each of the three null checks logs and returns null without saving, so an entity lacking
        // a UF IBGE id never reaches the repository.
        if (mesorregiao.getUf().getIbgeId() == null) {
            LogUtil.reportNull();
            return null;
        }
        this.carregarVinculos(mesorregiao);
        return this.mesorregiaoRepository.save(mesorregiao);
    }

    /**
     * Loads the stored row by IBGE id and copies the fresh values onto it, skipping "id" so the
     * save updates that row rather than inserting a new one.
     */
    private Mesorregiao atualizarIbgeAPI(Integer idIbge, Mesorregiao mesorregiao) {
        Mesorregiao mesorregiaoSalva = this.buscarPorIdIbge(idIbge);
        BeanUtils.copyProperties(mesorregiao, mesorregiaoSalva,
                 new String[]{"id"});

        return this.salvar(mesorregiaoSalva);
    }

    /**
     * A null IBGE id is logged and gives null; an id with no stored row throws
     * NoSuchElementException.
     */
    public Mesorregiao buscarPorIdIbge(final Integer idIbge) {
        if (idIbge == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.mesorregiaoRepository.findByIdIbge(idIbge).orElseThrow();
    }

    @Override
    public String toString() {
        return "MesorregiaoService{" +
                "mesorregiaoRepository=" + mesorregiaoRepository +
                ", restTemplate=" + restTemplate +
                ", ufRepository=" + ufRepository +
                '}';
    }

    /**
     * Same contract as buscarPorIdIbge but keyed on the database id.
     */
    private Mesorregiao buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.mesorregiaoRepository.findById(id).orElseThrow();
    }
    
    /**
     * Passes the entity's current UF to ufRepository.load and stores the result back on the
     * mesoregion before it is saved.
     */
    private void carregarVinculos(Mesorregiao mesorregiao) {
        mesorregiao.setUf(this.ufRepository.load(mesorregiao.getUf()));
    }
}
