/*
 * Spring Data repository for Representante keyed by Integer, with the filter-based queries from
 * RepresentanteRepositoryQuery. Its default methods build manager checks and save, update and load
 * flows on exists, findOneOrElseThrow and findOneOrElseNull.
 */
package com.talmevel.plataforma.repository.representante;

import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.RepresentanteFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RepresentanteRepository extends JpaRepository<Representante, Integer>, RepresentanteRepositoryQuery {

	default boolean isNotGerente(final int id) {
		return !isGerente(id);
	}

	default boolean isGerente(final int id) {
		return isGerente(new RepresentanteFilter(id));
	}

	/**
	 * The given filter becomes the gerenteRegional criterion. The result is true when some
	 * representative has a regional manager matching it, meaning the matched representative
	 * manages someone.
	 */
	default boolean isGerente(final RepresentanteFilter representanteFilter) {
		RepresentanteFilter filter = new RepresentanteFilter();
		filter.setGerenteRegional(representanteFilter);
		return exists(filter);
	}

	default Representante saveOrUpdate(Representante model, String... ignoreProp) {
		if (model == null) {
			return null;
		}
		final RepresentanteFilter filter = model.toFilter();
		// The model's own filter decides the path: an existing match is updated in place,
		// otherwise the model is inserted and flushed.
		return exists(filter) ? this.update(filter, model, ignoreProp) : saveAndFlush(model);
	}

	default Representante update(Representante model, String... ignoreProp) {
		if (model == null) {
			return null;
		}

		return this.update(model.toFilter(), model, ignoreProp);
	}

	default Representante update(RepresentanteFilter filter, Representante model, String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}

		final Representante entity = findOneOrElseThrow(filter);
		// Properties the model reports through ignorePropNullRefs are added to the caller's
		// exclusions. idUsuario is always excluded from the copy, so the key of the loaded entity
		// is never overwritten.
		ignoreProp = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
		BeanUtils.copyProperties(model, entity, ArrayUtils.add(ignoreProp, "idUsuario"));
		return save(entity);
	}

	default Representante load(Representante model) {
		if (model == null) {
			return null;
		}
		// Looks up by primary key when idUsuario is set. Otherwise it falls back to a filter
		// search, and both paths give null when nothing is found.
		return (model.getIdUsuario() != null ? findById(model.getIdUsuario()).orElse(null) : findOneOrElseNull(model.toFilter()));
	}
}
