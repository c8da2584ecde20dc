package com.talmevel.plataforma.repository.filtro;

import com.talmevel.plataforma.entity.Filtro;
import com.talmevel.plataforma.filter.FiltroFilter;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data repository for Filtro keyed by Integer; custom queries come from
 * FiltroRepositoryQuery and its Impl.
 */
@Repository
public interface FiltroRepository extends JpaRepository<Filtro, Integer>, FiltroRepositoryQuery {

    /**
     * Salva ou atualiza a entidade {@link com.talmevel.plataforma.entity.Filtro}.
     *
     * @param model A entidade {@link com.talmevel.plataforma.entity.Filtro} a ser salva ou atualizada.
     * @param ignoreProp Propriedades a serem ignoradas durante a atualização.
     * @return A entidade {@link com.talmevel.plataforma.entity.Filtro} salva ou atualizada.
     */
    default Filtro saveOrUpdate(Filtro model, String... ignoreProp) {
	// A null model is returned as null instead of being saved or raising.
	if (Objects.isNull(model)) {
	    return null;
	}
	FiltroFilter filter = model.toFilter();
	// An all-null filter would match every row, so exists is only consulted when at least one
	// field is set; otherwise the model is always inserted.
	return filter.isNotAllFieldsNull() && exists(filter) ? update(filter, model, ignoreProp)
		: saveAndFlush(model);
    }

    /**
     * Atualiza a entidade {@link com.talmevel.plataforma.entity.Filtro}.
     *
     * @param model A entidade {@link com.talmevel.plataforma.entity.Filtro} a ser atualizada.
     * @param ignoreProp Propriedades a serem ignoradas durante a atualização.
     * @return A entidade {@link com.talmevel.plataforma.entity.Filtro} atualizada.
     */
    default Filtro update(Filtro model, String... ignoreProp) {
	if (Objects.isNull(model)) {
	    return null;
	}
	// The lookup filter is derived from the model itself, so the model must carry enough data to
	// find exactly one row.
	return update(model.toFilter(), model, ignoreProp);
    }

    /**
     * Atualiza a entidade {@link com.talmevel.plataforma.entity.Filtro} com base no filtro fornecido.
     *
     * @param filter O filtro {@link com.talmevel.plataforma.filter.FiltroFilter} para encontrar a entidade a ser atualizada.
     * @param model A entidade {@link com.talmevel.plataforma.entity.Filtro} com os novos dados.
     * @param ignoreProp Propriedades a serem ignoradas durante a atualização.
     * @return A entidade {@link com.talmevel.plataforma.entity.Filtro} atualizada.
     */
    default Filtro update(FiltroFilter filter, Filtro model, String... ignoreProp) {
	if (Objects.isNull(filter) || Objects.isNull(model)) {
	    return null;
	}
	// Throws when no row matches, so update never creates a new entity.
	Filtro entity = findOneOrElseThrow(filter);

	// Properties named by the caller plus those the model reports via ignorePropNullRefs are left
	// untouched on the managed entity.
	BeanUtils.copyProperties(model, entity, ArrayUtils.addAll(ignoreProp, model.ignorePropNullRefs()));
	return save(entity);
    }

    /**
     * Carrega a entidade {@link com.talmevel.plataforma.entity.Filtro} com base em um modelo.
     *
     * @param model A entidade {@link com.talmevel.plataforma.entity.Filtro} a ser carregada.
     * @return A entidade {@link com.talmevel.plataforma.entity.Filtro} carregada.
     */
    default Filtro load(Filtro model) {
	if (Objects.isNull(model)) {
	    return null;
	}
	// An id takes priority; without one the model's other fields are used as a filter and a
	// missing match gives null.
	return Objects.nonNull(model.getId()) ? findById(model.getId()).orElse(null)
		: findOneOrElseNull(model.toFilter());
    }

}
