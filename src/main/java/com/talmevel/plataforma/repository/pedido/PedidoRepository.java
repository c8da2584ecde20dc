package com.talmevel.plataforma.repository.pedido;

import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.filter.PedidoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PedidoRepository extends JpaRepository<Pedido, Integer>, PedidoRepositoryQuery {

    default Pedido update(final Pedido model, final String... ignoreProp) {
        if (model == null) return null;

        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id,
     * the model's null references and the caller-supplied names.
     */
    default Pedido update(final PedidoFilter filter, final Pedido model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Pedido load(final Pedido model) {
        if (model == null) return null;

        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

}
