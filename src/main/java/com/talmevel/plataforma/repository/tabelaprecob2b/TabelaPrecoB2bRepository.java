/*
 * Spring Data repository for price tables. It combines the standard JPA operations with the
 * projection and filter-based custom queries, and adds an approval step that loads the filtered
 * table, approves it and flushes the change.
 */
package com.talmevel.plataforma.repository.tabelaprecob2b;

import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.repository.ProjectionRepository;

import java.util.Objects;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TabelaPrecoB2bRepository extends JpaRepository<TabelaPrecoB2b, Integer>,
                                                          ProjectionRepository<Integer>,
                                                          TabelaPrecoB2bRepositoryQuery {

    default void aprovar(TabelaPrecoB2bFilter filter) {
        Objects.requireNonNull(filter);

        validateExists(filter);
        final var tabelaPrecoB2b = this.findOneOrElseThrow(filter);

        tabelaPrecoB2b.aprovar();

        // saveAndFlush writes the change at once, so database errors surface inside aprovar.
        this.saveAndFlush(tabelaPrecoB2b);
    }

}
