/*
 * Spring Data JPA repository for OrcamentoItem keyed by Integer, combining the standard CRUD
 * methods with the filter queries of OrcamentoItemRepositoryQuery. Its default methods renumber
 * the items of one orcamento and merge a partially filled model into the stored entity.
 */
package com.talmevel.plataforma.repository.orcamentoitem;

import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.exception.orcamento.OrcamentoItemNotFoundException;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;

import java.util.List;

import lombok.val;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OrcamentoItemRepository
    extends JpaRepository<OrcamentoItem, Integer>, OrcamentoItemRepositoryQuery {

  /**
   * Returns normally when the orcamento has at least one item; otherwise it throws
   * OrcamentoItemNotFoundException.
   */
  default void existsItens(final int orcamentoId) {
    val filter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));
    if (this.notExists(filter)) {
      throw new OrcamentoItemNotFoundException();
    }
  }

  /**
   * Rewrites sequencial as 1..n in id order and flushes the changes at once. An orcamento without
   * items is left untouched.
   */
  default void adjustSequencial(final int orcamentoId) {
    val filter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));
    if (this.notExists(filter)) {
      return;
    }
    List<OrcamentoItem> itens = this.findAllOrderById(filter);
    // A one-element array serves as the counter because a lambda cannot reassign a local variable.
    // Example: ids 3, 7, 9 receive sequencial 1, 2, 3.
    int[] count = {1};
    itens.forEach(i -> i.setSequencial(count[0]++));
    this.saveAllAndFlush(itens);
  }

  /**
   * Same renumbering as adjustSequencial, but on the item field and in product-code order.
   */
  default void adjustItens(final int orcamentoId) {
    val filter = new OrcamentoItemFilter(new OrcamentoFilter(orcamentoId));
    if (this.notExists(filter)) {
      return;
    }
    List<OrcamentoItem> itens = this.findAllOrderByProdutoCodigo(filter);
    int[] count = {1};
    itens.forEach(i -> i.setItem(count[0]++));
    this.saveAllAndFlush(itens);
  }

  default OrcamentoItem saveOrUpdate(OrcamentoItem model, String... ignoreProp) {
    if (model == null) {
      return null;
    }
    OrcamentoItemFilter filter = model.toFilter();
    // Whether the model already exists is decided by the filter the model builds from itself. A
    // match is merged through update; otherwise the model is inserted and flushed.
    return this.exists(filter) ? this.update(filter, model, ignoreProp)
            : this.saveAndFlush(model);
  }

  default OrcamentoItem update(OrcamentoItem model, String... ignoreProp) {
    if (model == null) {
      return null;
    }
    return this.update(model.toFilter(), model, ignoreProp);
  }

  default OrcamentoItem update(OrcamentoItemFilter filter, OrcamentoItem model,
                               String... ignoreProp) {
    if (filter == null || model == null) {
      return null;
    }
    // Loads the single match through findOneOrElseThrow. It then copies every bean property of the
    // model onto it except the ones excluded: the caller's names, the model's ignorePropNullRefs
    // and always id, so the stored id is kept. save is used here without a flush.
    OrcamentoItem entity = this.findOneOrElseThrow(filter);
    ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
    BeanUtils.copyProperties(model, entity,
            ArrayUtils.add(ignoreProp, "id"));
    return this.save(entity);
  }

  default OrcamentoItem load(OrcamentoItem model) {
    if (model == null) {
      return null;
    }
    // Looks up by id when one is set; otherwise it searches with the model's own filter. Both
    // paths return null when nothing is found.
    return model.getId() != null ? this.findById(model.getId()).orElse(null) :
      this.findOneOrElseNull(model.toFilter());
  }
}
