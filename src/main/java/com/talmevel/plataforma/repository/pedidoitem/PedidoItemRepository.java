/*
 * Spring Data repository for PedidoItem that joins JpaRepository CRUD with the filter queries of
 * PedidoItemRepositoryQuery. Its default methods renumber a pedido's items and merge a detached
 * model onto the stored row, flushing each save.
 */
package com.talmevel.plataforma.repository.pedidoitem;

import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.exception.pedido.PedidoItemNotFoundException;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PedidoItemRepository extends JpaRepository<PedidoItem, Integer>, PedidoItemRepositoryQuery {

    /**
     * Throws PedidoItemNotFoundException when the pedido with this id has no items.
     */
    default void existsItens(final int pedidoId) {
        var filter = new PedidoItemFilter(new PedidoFilter(pedidoId));
        if (notExists(filter)) {
            throw new PedidoItemNotFoundException();
        }
    }

    default void adjustSequencial(final int pedidoId) {
        final PedidoItemFilter filter = new PedidoItemFilter(new PedidoFilter(pedidoId));
        if (notExists(filter)) {
            // deve se ter ao menos 1 item.
            return;
        }
        // Items are numbered in the order given by sorting on id.
        filter.carregarSort("id");
        final List<PedidoItem> itens = filtrarSimplesOrderUnique(filter);
        // The counter lives in a one-element array because the lambda can capture only effectively
        // final locals. Three items receive 1, 2 and 3.
        final int[] count = {1};
        itens.forEach(i -> i.setSequencial(count[0]++));
        saveAllAndFlush(itens);
    }

    default void adjustItens(final int pedidoId) {
        final PedidoItemFilter filter = new PedidoItemFilter(new PedidoFilter(pedidoId));
        if (notExists(filter)) {
            // deve se ter ao menos 1 item.
            return;
        }
        // Same renumbering as adjustSequencial, but it writes the item field and orders by
        // produtocodigo_SB1010.
        filter.carregarSort("produtocodigo_SB1010");
        final List<PedidoItem> itens = filtrarSimplesOrderUnique(filter);
        final int[] count = {1};
        itens.forEach(i -> i.setItem(count[0]++));
        saveAllAndFlush(itens);
    }

    /**
     * Chooses between insert and update by whether the model's own filter finds a stored row.
     */
    default PedidoItem saveOrUpdate(final PedidoItem model, final String... ignoreProp) {
        if (model == null) {
            return null;
        }
        final PedidoItemFilter filter = model.toFilter();
        return exists(filter) ? update(filter, model, ignoreProp) : saveAndFlush(model);
    }

    default PedidoItem update(final PedidoItem model, final String... ignoreProp) {
        if (model == null) {
            return null;
        }
        return update(model.toFilter(), model, ignoreProp);
    }

    default PedidoItem update(final PedidoItemFilter filter, final PedidoItem model, final String... ignoreProp) {
        if (filter == null || model == null) {
            return null;
        }
        // findOneOrElseThrow throws when the filter matches nothing, so no update happens on a
        // missing row.
        final PedidoItem entity = this.findOneOrElseThrow(filter);
        // Copies every property from the model onto the loaded entity, except the names the caller
        // ignores and the names returned by model.ignorePropNullRefs(), then saves the managed
        // entity.
        BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
        return saveAndFlush(entity);
    }

    default PedidoItem load(final PedidoItem model) {
        if (model == null) {
            return null;
        }
        // With an id, the lookup is by primary key. Without one, it falls back to the model's
        // filter, and both paths return null when nothing matches.
        return model.getId() != null ? findById(model.getId()).orElse(null) : this.findOneOrElseNull(model.toFilter());
    }

}
