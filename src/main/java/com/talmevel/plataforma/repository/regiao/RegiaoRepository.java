package com.talmevel.plataforma.repository.regiao;

import com.talmevel.plataforma.entity.Regiao;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RegiaoRepository extends JpaRepository<Regiao, Integer>, RegiaoRepositoryQuery {

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Regiao load(final Regiao model) {
        if (model == null) return null;

        // An id that matches no row gives null without the filter being tried.
        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
