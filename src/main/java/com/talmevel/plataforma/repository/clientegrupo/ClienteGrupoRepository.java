/*
 * Adds write and load helpers to the Spring Data repository for client groups. The target row is
 * found through a filter, either passed in or built by the entity's toFilter. An update loads the
 * stored entity, copies the model's properties onto it with BeanUtils and saves it. Deletion is
 * soft: it sets the deletado flag and goes through the same update path.
 */
package com.talmevel.plataforma.repository.clientegrupo;

import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteGrupoRepository extends JpaRepository<ClienteGrupo, Integer>, ClienteGrupoRepositoryQuery {

	public default void deleteSoft(final ClienteGrupoFilter filter) {
		// The method returns silently when there is nothing to match or no row matches, so only a
		// group that is found gets flagged.
		if (filter == null || filter.isAllFieldsNull() || notExists(filter)) {
			return;
		}
		final ClienteGrupo model = findOneOrElseThrow(filter);
		model.setDeletado(true);
		update(filter, model);
	}

	public default ClienteGrupo saveOrUpdate(final ClienteGrupo model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}
		final ClienteGrupoFilter filter = model.toFilter();
		// The model is inserted with saveAndFlush only when no stored row matches its filter.
		// Otherwise the stored row is overwritten.
		if (filter != null && filter.isNotAllFieldsNull() && exists(filter)) {
			return update(filter, model, ignoreProp);
		}
		return this.saveAndFlush(model);
	}

	public default ClienteGrupo update(final ClienteGrupo model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}
		final ClienteGrupoFilter filter = model.toFilter();
		return update(filter, model, ignoreProp);
	}

	public default ClienteGrupo update(final ClienteGrupoFilter filter, final ClienteGrupo model, final String... ignoreProp) {
		if (filter == null || filter.isAllFieldsNull() || model == null) {
			return null;
		}
		final ClienteGrupo entity = this.findOneOrElseThrow(filter);
		// Properties named in ignoreProp or returned by model.ignorePropNullRefs() keep the stored
		// entity's values. Every other property is copied from the model.
		BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
		return save(entity);
	}

	public default ClienteGrupo load(final ClienteGrupo model) {
		if (model == null) {
			return null;
		}
		// A set id takes priority. Without one, the model's own filter is used, and no match gives
		// null.
		return (model.getId() != null) ?
				findById(model.getId()).orElse(null) :
					findOneOrElseNull(model.toFilter());
	}

}
