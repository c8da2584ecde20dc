package com.talmevel.plataforma.repository.evidencia;

import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.filter.EvidenciaFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data repository for Evidencia, with a filter-based update on top of the generated CRUD.
 */
@Repository
public interface EvidenciaRepository extends JpaRepository<Evidencia, Integer>, EvidenciaRepositoryQuery {

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id, the
     * model's null references and the caller-supplied names. Throws when no row matches.
     */
    default Evidencia update(final EvidenciaFilter filter, final Evidencia model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        // saveAndFlush writes at once, so constraint errors surface inside this call rather than
        // at commit.
        return saveAndFlush(entity);
    }

}
