/*
 * Builds a Criteria expression for a product's available stock. The expression takes the joined
 * stock balance, subtracts the reserved and queued totals, treats each null as zero and floors the
 * result at zero. The expression is computed inside the database query, not in Java.
 */
package com.talmevel.plataforma.repository.util;

import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoEstoque;
import com.talmevel.plataforma.entity.ProdutoEstoque_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.SetJoin;

import java.util.Objects;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
public final class StockUtils {

    private StockUtils() {}

    public static Expression<Double> getStock(@Nullable CriteriaBuilder cb, @Nullable From<?, Produto> produto) {
        Objects.requireNonNull(cb, "CriteriaBuilder must not be null");

        if (produto == null) {
            return cb.literal(0.0);
        }

        // The join goes to a set, so the expression is evaluated per joined stock row, and a
        // product with several stock rows appears once per row unless the query groups.
        SetJoin<Produto, ProdutoEstoque> estoques = SqlUtil.getOrCreateJoin(produto,  Produto_.estoques);

        Expression<Double> saldoEstoque = estoques.get(ProdutoEstoque_.saldo);
        Expression<Double> totalReserva = produto.get(Produto_.reserva);
        Expression<Double> totalEmFila = produto.get(Produto_.emFila);

        Expression<Double> estoque = cb.coalesce(saldoEstoque, 0.0);
        Expression<Double> reserva = cb.coalesce(totalReserva, 0.0);
        Expression<Double> fila = cb.coalesce(totalEmFila, 0.0);

        // Example: saldo 10, reserva 3, emFila 9 gives 10 - 3 - 9 = -2, which the case below turns
        // into 0.0.
        Expression<Double> saldo = cb.diff(cb.diff(estoque, reserva), fila);

        return cb.selectCase()
                .when(cb.lessThan(saldo, 0.0), 0.0)
                .otherwise(saldo)
                .as(Double.class);
    }
}
