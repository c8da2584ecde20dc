/*
 * Spring Data repository for price-table items. It combines the standard JpaRepository operations
 * with the custom query methods, which TabelaPrecoItemB2bRepositoryImpl implements. Its default
 * methods build a TabelaPrecoItemB2bFilter, run a custom query through it, then either change and
 * flush the matching entities or throw when a condition holds.
 */
package com.talmevel.plataforma.repository.tabelaprecoitemb2b;

import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.exception.tabelaprecob2b.TabelaPrecoItemB2bPrecoMinimoException;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.jspecify.annotations.NullMarked;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@NullMarked
@Repository
public interface TabelaPrecoItemB2bRepository extends JpaRepository<TabelaPrecoItemB2b, Integer>, TabelaPrecoItemB2bRepositoryQuery {

    /**
     * Approves every item matched by the filter and writes them in one flush. validateExists is
     * called before any row is loaded or changed.
     */
    default void aprovar(TabelaPrecoItemB2bFilter filter) {
        Objects.requireNonNull(filter);
        validateExists(filter);

        List<TabelaPrecoItemB2b> itens = findAll(filter);
        itens.forEach(TabelaPrecoItemB2b::aprovar);

        // Flushing here sends the updates to the database before the method returns.
        saveAllAndFlush(itens);
    }

    /**
     * Numbers the items of one price table 1, 2, 3… in ascending id order. For example, ids 7, 9
     * and 12 get numero 1, 2 and 3. findAllEditListDto later sorts by these numbers.
     */
    default void adjustNumber(int tabelaPrecoB2bId) {
        TabelaPrecoItemB2bFilter filter = new TabelaPrecoItemB2bFilter(new TabelaPrecoB2bFilter(tabelaPrecoB2bId));
        // A table with no items returns before any sorting or saving.
        if (notExists(filter)) return;

        // The sort is set explicitly; without it, findAllOrderUnique would fall back to descending
        // id and the numbers would be reversed.
        filter.addSortAsc("id");
        List<TabelaPrecoItemB2b> itens = findAllOrderUnique(filter);

        // A one-element array holds a counter the lambda can change, because Java only lets
        // lambdas capture variables that are effectively final.
        int[] count = {1};
        itens.forEach(item -> item.setNumero(count[0]++));
        saveAllAndFlush(itens);
    }

    /**
     * Throws TabelaPrecoItemB2bPrecoMinimoException when item id has a precoVendaMinimo strictly
     * above precoVenda. For example, a minimum of 10.00 and a sale price of 9.50 throws, while a
     * sale price of exactly 10.00 passes.
     */
    default void validatePrecoMinimo(int id, BigDecimal precoVenda) {
        Objects.requireNonNull(precoVenda, "Preço venda não pode ser nulo!");

        TabelaPrecoItemB2bFilter filter = new TabelaPrecoItemB2bFilter(id);
        filter.setPrecoVendaMinimoGT(precoVenda);
        // exists only checks whether a match is found; if no item has this id, it also passes.
        if (exists(filter)) {
            throw new TabelaPrecoItemB2bPrecoMinimoException();
        }
    }

}
