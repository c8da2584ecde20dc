/*
 * Turns a ProdutoFamiliaClienteFilter into JPA criteria predicates and appends them to a list the
 * caller owns. Each filter field that is set adds one predicate, and fields left null add nothing.
 * The repository implementation passes the finished list to where, which ANDs the entries. A
 * nested client filter is handed to ClientePredicate on a join of the cliente association, so its
 * predicates land in the same list.
 */
package com.talmevel.plataforma.repository.produtofamiliacliente;

import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente_;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import static java.lang.Boolean.FALSE;

public final class ProdutoFamiliaClientePredicate {

    /**
     * Private so nothing outside can create an instance; build is static.
     */
    private ProdutoFamiliaClientePredicate() {
        //Nothing to do
    }

    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, From<?, ProdutoFamiliaCliente> from,
                             ProdutoFamiliaClienteFilter filter) {

        // If any argument is null the call does nothing, so the list stays unchanged and this
        // filter adds no restriction.
        if (predicates == null || builder == null || from == null || filter == null) {
            return;
        }

        // Coalescing deletado to false means a row whose column is null counts as not deleted and
        // is kept.
        if (filter.isIgnoreDeleted()) {
            predicates.add(
                    builder.equal(builder.coalesce(from.get(ProdutoFamiliaCliente_.deletado), false), FALSE)
            );
        }

        if (filter.getIdCliente() != null) {
            predicates.add(builder.equal(from.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id), filter.getIdCliente()));
        }

        // Coalescing the id to 0 keeps rows with no client id. For a filter value of 7 such a row
        // compares 0 <> 7, which is true, whereas a plain NULL <> 7 would be unknown and drop the
        // row.
        if (filter.getIdClienteNotEquals() != null) {
            predicates.add(
                    builder.notEqual(
                            builder.coalesce(from.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id) , 0),
                            filter.getIdClienteNotEquals()
                    )
            );
        }

        if (filter.getIdProdutoFamilia() != null) {
            predicates.add(builder.equal(from.get(ProdutoFamiliaCliente_.produtoFamilia).get(ProdutoFamilia_.id), filter.getIdProdutoFamilia()));
        }

        // A null bloqueado counts as false, so filtering for false also returns rows where the
        // column is null.
        if (filter.getBloqueado() != null) {
            predicates.add(builder.equal(builder.coalesce(from.get(ProdutoFamiliaCliente_.bloqueado), false), filter.getBloqueado()));
        }

        if (filter.getBloqueadoNotEquals() != null) {
            predicates.add(builder.notEqual(builder.coalesce(from.get(ProdutoFamiliaCliente_.bloqueado), false), filter.getBloqueadoNotEquals()));
        }

        // Skipped when the nested client filter is null or isNotAllFieldsNull returns false, so no
        // client join is requested then.
        if (filter.getCliente() != null && filter.getCliente().isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(from, ProdutoFamiliaCliente_.cliente), filter.getCliente());
        }


    }
    
}
