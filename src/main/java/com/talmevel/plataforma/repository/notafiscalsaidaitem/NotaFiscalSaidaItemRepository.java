/*
 * Spring Data repository for output invoice items that adds default write helpers on top of the
 * standard and custom query methods. saveOrUpdate chooses between insert and overwrite by looking
 * the model up through its own filter, and load finds the stored copy by id or by filter.
 */
package com.talmevel.plataforma.repository.notafiscalsaidaitem;

import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NotaFiscalSaidaItemRepository extends JpaRepository<NotaFiscalSaidaItem, Integer>,
    NotaFiscalSaidaItemRepositoryQuery {

  default NotaFiscalSaidaItem saveOrUpdate(NotaFiscalSaidaItem model, String... ignoreProp) {
    if (model == null) {
      return null;
    }

    final NotaFiscalSaidaItemFilter filter = model.toFilter();
    return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
  }

  default NotaFiscalSaidaItem update(NotaFiscalSaidaItem model, String... ignoreProp) {
    if (model == null) {
      return null;
    }

    return update(model.toFilter(), model, ignoreProp);
  }

  default NotaFiscalSaidaItem update(final NotaFiscalSaidaItemFilter filter,
      final NotaFiscalSaidaItem model, String... ignoreProp) {
    if (filter == null || model == null) {
      return null;
    }

    final NotaFiscalSaidaItem entity = findOneOrElseThrow(filter);
    // Fields are copied from the model onto the loaded entity, skipping the caller's names, those
    // from ignorePropNullRefs and id, so the stored row keeps its identity.
    ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
    BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));
    return save(entity);
  }

  default NotaFiscalSaidaItem load(NotaFiscalSaidaItem model) {
    if (model == null) {
      return null;
    }

    // When the model has an id it wins over the filter.
    return model.getId() != null ? this.findById(model.getId()).orElse(null) :
        this.findOneOrElseNull(model.toFilter());
  }
}
