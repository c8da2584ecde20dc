package com.talmevel.plataforma.repository.reserva;

import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.filter.ReservaFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ReservaRepository extends JpaRepository<Reserva, Integer>, ReservaRepositoryQuery {

    default Reserva update(final Reserva model, final String... ignoreProp) {
        if (model == null) return null;

        // The row is located through the model's filter, so the model must carry enough fields to
        // match exactly one row.
        return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Loads the single matching row and copies the model's properties onto it, skipping the id,
     * the model's null references and the caller-supplied names.
     */
    default Reserva update(final ReservaFilter filter, final Reserva model, String... ignoreProp) {
        if (filter == null || model == null) return null;

        final var entity = findOneOrElseThrow(filter);

        // Null references on the model are skipped, so update cannot clear a link;
        // dissociarProduto does that directly.
        ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());

        // The id is always skipped, so the loaded row keeps its key whatever id the model carries.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "id"));

        return save(entity);
    }

    /**
     * Looks up by id when one is present, otherwise by the model's filter; null when nothing is
     * found.
     */
    default Reserva load(final Reserva model) {
        if (model == null) return null;

        return model.getId() != null ? findById(model.getId()).orElse(null) : findOneOrElseNull(model.toFilter());
    }

    /**
     * Unlinks the product from the reservation.
     */
    default void dissociarProduto(final int reservaId) {
        final Reserva reserva = findOneOrElseThrow(new ReservaFilter(reservaId));
        reserva.setProduto(null);

        // The flush writes the cleared link at once rather than waiting for the transaction to
        // end.
        saveAndFlush(reserva);
    }

}
