/*
 * Adds write and load helpers to the Spring Data repository for tax client groups, finding the
 * stored row through a filter built from the entity. An update copies the model onto the loaded
 * entity with BeanUtils and never overwrites its id. Writes are flushed at once with saveAndFlush.
 */
package com.talmevel.plataforma.repository.clientegrupotributario;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.filter.ClienteGrupoTributarioFilter;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteGrupoTributarioRepository extends JpaRepository<ClienteGrupoTributario, Integer>, ClienteGrupoTributarioRepositoryQuery {

	public default ClienteGrupoTributario saveOrUpdate(final ClienteGrupoTributario model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}
		final ClienteGrupoTributarioFilter filter = model.toFilter();
		// An update runs when a stored row matches the model's filter. Otherwise saveAndFlush
		// inserts the model.
		if (exists(filter)) {
			return update(filter, model, ignoreProp);
		}
		return this.saveAndFlush(model);
	}

	public default ClienteGrupoTributario update(final ClienteGrupoTributario model, final String... ignoreProp) {
		if (model == null) {
			return null;
		}
		final ClienteGrupoTributarioFilter filter = model.toFilter();
		return update(filter, model, ignoreProp);
	}

	public default ClienteGrupoTributario update(final ClienteGrupoTributarioFilter filter, final ClienteGrupoTributario model, final String... ignoreProp) {
		if (filter == null || model == null) {
			return null;
		}
		final ClienteGrupoTributario entity = this.findOneOrElseThrow(filter);
		final String[] props = ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs());
        // Appending "id" to the ignore list lets the stored entity keep its own key, even if the
        // model carries a different or null id.
        BeanUtils.copyProperties(model, entity, ArrayUtils.add(props, "id"));
		return this.saveAndFlush(entity);
	}

	public default ClienteGrupoTributario load(final ClienteGrupoTributario model) {
		if (model == null) {
			return null;
		}
		// The id lookup is used when an id is set. Otherwise the model's filter is used, and no
		// match gives null.
		return (model.getId() != null) ?
				findById(model.getId()).orElse(null) :
					findOneOrElseNull(model.toFilter());
	}

}
