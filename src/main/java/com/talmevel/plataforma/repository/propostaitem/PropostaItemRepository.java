/*
 * Spring Data repository for PropostaItem that joins JpaRepository CRUD with the Criteria-based
 * queries in PropostaItemRepositoryQuery. Its two default methods renumber all items of one
 * proposal from 1 and write the new numbers straight away: sequencial follows id order and item
 * follows product code order.
 */
package com.talmevel.plataforma.repository.propostaitem;

import com.talmevel.plataforma.entity.PropostaItem;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.PropostaItemFilter;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PropostaItemRepository extends JpaRepository<PropostaItem, Integer>, PropostaItemRepositoryQuery {

    /**
     * The counter sits in a one-element array because a lambda can only capture effectively final
     * locals. For example, three items with ids 7, 9 and 12 get sequencial 1, 2 and 3.
     */
    default void adjustSequencial(final int propostaId) {
        PropostaItemFilter filter = new PropostaItemFilter(new PropostaFilter(propostaId));

        // A proposal with no items returns here, before the list query and the save.
        if (notExists(filter)) {
            return;
        }

        List<PropostaItem> itens = findAllOrderById(filter);

        int[] count = {1};
        itens.forEach(i -> i.setSequencial(count[0]++));
        saveAllAndFlush(itens);
    }

    /**
     * Same as adjustSequencial, but it sets item instead of sequencial. Items are numbered in
     * product code order, and items without a product are not fetched.
     */
    default void adjustItens(final int propostaId) {
        PropostaItemFilter filter = new PropostaItemFilter(new PropostaFilter(propostaId));

        if (notExists(filter)) {
            return;
        }

        List<PropostaItem> itens = findAllOrderByProdutoCodigo(filter);

        int[] count = {1};
        itens.forEach(i -> i.setItem(count[0]++));
        saveAllAndFlush(itens);
    }

}
