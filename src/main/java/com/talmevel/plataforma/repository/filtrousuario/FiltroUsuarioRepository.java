package com.talmevel.plataforma.repository.filtrousuario;

import com.talmevel.plataforma.entity.FiltroUsuario;
import com.talmevel.plataforma.entity.key.FiltroUsuarioKey;
import com.talmevel.plataforma.filter.FiltroUsuarioFilter;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data repository for FiltroUsuario keyed by the composite FiltroUsuarioKey.
 */
@Repository
public interface FiltroUsuarioRepository extends JpaRepository<FiltroUsuario, FiltroUsuarioKey>, FiltroUsuarioRepositoryQuery {

    /**
     * Salva ou atualiza a entidade {@link com.talmevel.plataforma.entity.FiltroUsuario}.
     *
     * @param model A entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} a ser salva ou atualizada.
     * @param ignoreProp Propriedades a serem ignoradas durante a atualização.
     * @return A entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} salva ou atualizada.
     */
    default FiltroUsuario saveOrUpdate(FiltroUsuario model, String... ignoreProp) {
	// A null model is returned as null instead of being saved.
	if (Objects.isNull(model)) {
	    return null;
	}
	FiltroUsuarioFilter filter = model.toFilter();
	// Unlike the Filtro repository there is no all-fields-null guard, so an empty filter makes
	// exists true whenever any row exists and routes to update.
	return exists(filter) ? update(filter, model, ignoreProp)
		: saveAndFlush(model);
    }

    /**
     * Atualiza a entidade {@link com.talmevel.plataforma.entity.FiltroUsuario}.
     *
     * @param model A entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} a ser atualizada.
     * @param ignoreProp Propriedades a serem ignoradas durante a atualização.
     * @return A entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} atualizada.
     */
    default FiltroUsuario update(FiltroUsuario model, String... ignoreProp) {
	if (Objects.isNull(model)) {
	    return null;
	}
	// The lookup filter comes from the model, which therefore must identify exactly one row.
	return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Atualiza a entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} com base no filtro fornecido.
     *
     * @param filter O filtro {@link com.talmevel.plataforma.filter.FiltroUsuarioFilter} para encontrar a entidade a ser atualizada.
     * @param model A entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} com os novos dados.
     * @param ignoreProp Propriedades a serem ignoradas durante a atualização.
     * @return A entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} atualizada.
     */
    default FiltroUsuario update(FiltroUsuarioFilter filter, FiltroUsuario model, String... ignoreProp) {
	if (Objects.isNull(filter) || Objects.isNull(model)) {
	    return null;
	}
	// Fails when no row matches, so update never inserts.
	FiltroUsuario entity = findOneOrElseThrow(filter);

	// Caller-ignored properties and the model's null references keep their current values on the
	// managed entity.
	BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
	return save(entity);
    }

    /**
     * Carrega a entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} com base em um modelo.
     *
     * @param model A entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} a ser carregada.
     * @return A entidade {@link com.talmevel.plataforma.entity.FiltroUsuario} carregada.
     */
    default FiltroUsuario load(FiltroUsuario model) {
	if (Objects.isNull(model)) {
	    return null;
	}
	// With a key, lookup is by id; otherwise the model's fields act as a filter and no match gives
	// null.
	return Objects.nonNull(model.getId()) ? findById(model.getId()).orElse(null)
		: findOneOrElseNull(model.toFilter());
    }
    
}
