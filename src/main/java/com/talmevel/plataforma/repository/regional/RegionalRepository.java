package com.talmevel.plataforma.repository.regional;

import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.repository.ProjectionRepository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RegionalRepository extends JpaRepository<Regional, Integer>, ProjectionRepository<Integer>, RegionalRepositoryQuery {

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Regional load(final Regional model) {
        if (model == null) return null;

        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

    /**
     * Spring Data derived query: exact, case-sensitive equality, unlike the filter's upper-cased
     * sigla; null when nothing matches.
     */
    Regional findBySigla(String sigla);

}
