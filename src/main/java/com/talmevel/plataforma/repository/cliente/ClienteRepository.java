package com.talmevel.plataforma.repository.cliente;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.filter.ClienteFilter;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteRepository extends JpaRepository<Cliente, Integer>, ClienteRepositoryQuery {

    /**
     * A null model yields null; otherwise the model's own filter picks the row that gets
     * overwritten.
     */
    default Cliente update(final Cliente model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id,
     * the model's null references and the caller-supplied names.
     */
    default Cliente update(final ClienteFilter filter, final Cliente model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        // The id is always skipped, so the loaded row keeps its key and save updates that row.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Cliente load(final Cliente model) {
        if (model == null) return null;

        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

    /**
     * Marks the B2B price table of every matching client as approved.
     */
    default void aprovarTabelaPrecoB2b(final ClienteFilter filter) {
        final List<Cliente> clientes = findAll(filter);
        clientes.forEach(Cliente::aprovarTabelaB2b);

        // Flushes so the approvals reach the database before the call returns; an empty match list
        // saves nothing.
        saveAllAndFlush(clientes);
    }

}
