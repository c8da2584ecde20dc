/*
 * Turns a ClienteSellOutFilter into JPA Criteria restrictions by appending predicates to a list
 * the caller owns, which callers such as criarRestricoes then turn into a where clause. Each
 * filter field that is set adds one restriction, and these are combined as a conjunction once
 * passed to where. A nested client filter is handed to ClientePredicate over a join obtained from
 * SqlUtil.getOrCreateJoin, so client restrictions land in the same list.
 */
package com.talmevel.plataforma.repository.clientesellout;

import com.talmevel.plataforma.entity.ClienteSellOut;
import com.talmevel.plataforma.entity.ClienteSellOut_;
import com.talmevel.plataforma.filter.ClienteSellOutFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;
import java.util.Objects;

import static java.lang.Boolean.FALSE;

public final class ClienteSellOutPredicate {

    private ClienteSellOutPredicate() {
    }

    /**
     * Works only by side effect on predicates; if any argument is null it returns without adding
     * anything, so the caller's where clause is left unrestricted.
     */
    public static void build(
            final List<Predicate> predicates,
            CriteriaBuilder builder,
            From<?, ClienteSellOut> from,
            ClienteSellOutFilter filter) {
        if (Objects.isNull(predicates) || Objects.isNull(builder) || Objects.isNull(from) || Objects.isNull(filter)) {
            return;
        }

        // The coalesce maps a null deletado to false, so rows whose flag was never set still count
        // as not deleted instead of being dropped by a comparison with null.
        if (filter.isIgnoreDeleted()) {
            predicates.add(
                    builder.equal(
                            builder.coalesce(from.get(ClienteSellOut_.deletado), FALSE),
                            FALSE
                    )
            );
        }

        if (filter.getId() != null) {
            predicates.add(
                    builder.equal(
                            from.get(ClienteSellOut_.id),
                            filter.getId()
                    )
            );
        }

        if (filter.getIdNotEqual() != null) {
            predicates.add(
                    builder.notEqual(
                            from.get(ClienteSellOut_.id),
                            filter.getIdNotEqual()
                    )
            );
        }

        if (filter.getData() != null) {
            predicates.add(
                    builder.equal(
                            from.get(ClienteSellOut_.data),
                            filter.getData()
                    )
            );
        }

        // The join is requested only when the nested filter has at least one field set, so an
        // empty client filter adds neither a join nor predicates.
        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(from, ClienteSellOut_.cliente),
                    filter.getCliente()
            );
        }
    }

}
