package com.talmevel.plataforma.repository.filtrousuario;

import com.talmevel.plataforma.entity.FiltroUsuario;
import com.talmevel.plataforma.entity.FiltroUsuario_;
import com.talmevel.plataforma.filter.FiltroUsuarioFilter;
import com.talmevel.plataforma.repository.filtro.FiltroPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

import java.util.List;
import java.util.Objects;

/**
 * Static helpers that append Criteria predicates for FiltroUsuario, delegating the related usuario
 * and filtro conditions to their own predicate classes.
 */
public final class FiltroUsuarioPredicate {

    private FiltroUsuarioPredicate() {}

    /**
     * Constrói predicados para uma query de critérios com base em um filtro {@link FiltroUsuarioFilter}.
     * Estes predicados são aplicados sobre a entidade {@link FiltroUsuario}.
     *
     * @param predicates Lista de predicados ({@link Predicate}) na qual novos predicados serão adicionados.
     * @param builder    O {@link CriteriaBuilder} utilizado para construir os predicados.
     * @param from       O caminho inicial ({@link From}) da entidade {@link FiltroUsuario} a ser aplicado nos predicados.
     *                   Se nulo, nenhum predicado é adicionado.
     * @param filter     O filtro ({@link FiltroUsuarioFilter}) contendo os critérios de busca.
     *                   Atributos nulos ou em branco serão ignorados.
     */
    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, From<?, FiltroUsuario> from,
            FiltroUsuarioFilter filter) {
	if (predicates == null || builder == null || from == null || filter == null) return;

	if (filter.isIgnoreDeleted()) {
	    // A null deletado is treated as not deleted, so such rows still appear.
	    predicates.add(builder.equal(builder.coalesce(from.get(FiltroUsuario_.deletado), false), false));
	}

	if (Objects.nonNull(filter.getResticao())) {
	    predicates.add(builder.equal(from.get(FiltroUsuario_.resticao), filter.getResticao()));
	}
	// Boolean flags are compared after coalescing null to false, so filtering by false also
	// matches rows where the column is null.
	if (Objects.nonNull(filter.getUsarValorDefault())) {
	    predicates.add(builder.equal(builder.coalesce(from.get(FiltroUsuario_.usarValorDefault), false),
		    filter.getUsarValorDefault()));
	}
	if (Objects.nonNull(filter.getUsarRestricaoDefault())) {
	    predicates.add(builder.equal(builder.coalesce(from.get(FiltroUsuario_.usarRestricaoDefault), false),
		    filter.getUsarRestricaoDefault()));
	}
	if (Objects.nonNull(filter.getPreenchimentoAuto())) {
	    predicates.add(builder.equal(builder.coalesce(from.get(FiltroUsuario_.preenchimentoAuto), false),
		    filter.getPreenchimentoAuto()));
	}
	if (Objects.nonNull(filter.getAutoSave())) {
	    predicates.add(builder.equal(builder.coalesce(from.get(FiltroUsuario_.autoSave), false),
		    filter.getAutoSave()));
	}
	
	// Mutates the caller's filter: when only idUsuario is given, a nested usuario is created and
	// given that id so the join predicate below can be built.
	if (Objects.nonNull(filter.getIdUsuario()) && (Objects.isNull(filter.getUsuario()) || Objects.isNull(filter.getUsuario().getId()))) {
	    filter.carregarUsuario(); filter.getUsuario().setId(filter.getIdUsuario());
	}
	// Same side effect for filtro: idFiltro is copied into a created nested filtro when it has no
	// id.
	if (Objects.nonNull(filter.getIdFiltro()) && (Objects.isNull(filter.getFiltro()) || Objects.isNull(filter.getFiltro().getId()))) {
	    filter.carregarFiltro(); filter.getFiltro().setId(filter.getIdFiltro());
	}
	
	// Nested filters with every field null are skipped, avoiding predicates that would constrain
	// nothing.
	if (Objects.nonNull(filter.getUsuario()) && filter.getUsuario().isNotAllFieldsNull()) {
	    UsuarioPredicate.buildOnlyId(predicates, builder, from.get(FiltroUsuario_.usuario), filter.getUsuario());
	}
	if (Objects.nonNull(filter.getFiltro()) && filter.getFiltro().isNotAllFieldsNull()) {
	    // The related filtro is matched by exact equality, unlike the partial matching of
	    // FiltroPredicate.build.
	    FiltroPredicate.buildEquals(predicates, builder, from.get(FiltroUsuario_.filtro), filter.getFiltro());
	}

    }

}
