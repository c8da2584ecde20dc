/*
 * Spring Data repository for NotaFiscalSaida. It joins JpaRepository CRUD with the filter-based
 * queries of NotaFiscalSaidaRepositoryQuery. The default methods build upsert, partial update and
 * load on top of a filter derived from the model through toFilter(). Every one of them returns
 * null for a null argument instead of throwing.
 */
package com.talmevel.plataforma.repository.notafiscalsaida;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NotaFiscalSaidaRepository extends JpaRepository<NotaFiscalSaida, Integer>, NotaFiscalSaidaRepositoryQuery {

    /**
     * exists(filter) chooses the path. A matching stored row is updated field by field; otherwise
     * the model is inserted and flushed at once.
     */
    default NotaFiscalSaida saveOrUpdate(final NotaFiscalSaida model, final String... ignoreProp) {
        if (isNull(model)) {
            return null;
        }
        final NotaFiscalSaidaFilter filter = model.toFilter();
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default NotaFiscalSaida update(final NotaFiscalSaida model, final String... ignoreProp) {
        if (isNull(model)) {
            return null;
        }
        final NotaFiscalSaidaFilter filter = model.toFilter();
        return update(filter, model, ignoreProp);
    }

    /**
     * Loads the stored entity with findOneOrElseThrow and copies the model's properties onto it,
     * skipping the names in ignoreProp plus those returned by model.ignorePropNullRefs(). Skipped
     * fields keep their stored values. The managed entity, not the model, is what saveAndFlush
     * writes.
     */
    default NotaFiscalSaida update(final NotaFiscalSaidaFilter filter, final NotaFiscalSaida model, final String... ignoreProp) {
        if (isNull(filter) || isNull(model)) {
            return null;
        }
        final NotaFiscalSaida entity = findOneOrElseThrow(filter);
        BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
        return saveAndFlush(entity);
    }

    /**
     * An id takes priority. With an id the lookup is by primary key, and an absent row yields
     * null. Without one, the model's own filter is used.
     */
    default NotaFiscalSaida load(final NotaFiscalSaida model) {
        if (isNull(model)) {
            return null;
        }
        return nonNull(model.getId()) ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }
}
