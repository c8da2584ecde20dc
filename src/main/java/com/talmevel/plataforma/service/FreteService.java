/*
 * Saves or updates Frete records. Before any lookup or copy, an incoming Uf without an id is
 * replaced by the stored Uf with the same sigla. salvarOuAtualizar checks whether a row matches
 * the record's own filter, then either copies onto that row or inserts. The update path loads the
 * single match, copies every property except id and the caller's names, and saves.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.repository.frete.FreteRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.LogUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service over Frete records, fed by the Protheus freight table.
 */
@Service
public class FreteService {

    private final FreteRepository repository;
    private final UfRepository ufRepository;

    @Autowired
    public FreteService(FreteRepository repository, UfRepository ufRepository) {
        this.repository = repository;
        this.ufRepository = ufRepository;
    }

    // $SALVAR OU ATUALIZAR
    public Frete salvarOuAtualizar(Frete frete) {
        if (frete == null) {
            LogUtil.reportNull();
            return null;
        }

        // Done first, so both the filter built next and the copied properties carry the stored Uf.
        resolverUf(frete);
        FreteFilter filtro = frete.toFilter();

        if (isRegistered(filtro)) {
            return atualizar(filtro, frete);
        }

        return repository.save(frete);
    }

    // $ATUALIZAR
    public Frete atualizar(Frete frete, String... ignoreProp) {
        if (frete == null) {
            LogUtil.reportNull();
            return null;
        }

        resolverUf(frete);
        // The stored row is found through new FreteFilter(frete), and ignoreProp passes through
        // unchanged to the copy.
        return atualizar(new FreteFilter(frete), frete, ignoreProp);
    }

    /** The Protheus record carries only the state's sigla; the stored Uf takes its place. */
    private void resolverUf(Frete frete) {
        // An unknown sigla leaves uf null; a Uf that already has an id is kept as given.
        if (frete.getUf() != null && frete.getUf().getId() == null) frete.setUf(ufRepository.findBySigla(frete.getUf().getSigla()).orElse(null));
    }

    // $ATUALIZAR
    public Frete atualizar(FreteFilter filtro, Frete frete, String... ignoreProp) {
        // orElseThrow throws NoSuchElementException when nothing matches.
        Frete freteBanco = repository.findOne(filtro).orElseThrow();

        // Null fields are copied too, apart from id and ignoreProp, so a Frete with a null field
        // clears that field on the stored row.
        BeanUtils.copyProperties(frete, freteBanco, ArrayUtils.add(ignoreProp, "id"));

        return repository.save(freteBanco);
    }

    // $UTIL
    public boolean isRegistered(final FreteFilter filtro) {
        return repository.exists(filtro);
    }
}
