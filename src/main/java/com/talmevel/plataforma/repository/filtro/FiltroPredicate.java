package com.talmevel.plataforma.repository.filtro;

import com.talmevel.plataforma.entity.Filtro;
import com.talmevel.plataforma.entity.Filtro_;
import com.talmevel.plataforma.filter.FiltroFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that append Criteria predicates for Filtro to a caller-owned list; the list is
 * mutated, never returned, and an empty list means no restriction.
 */
public final class FiltroPredicate {

    private FiltroPredicate() {}

    /**
     * Constrói os predicados de igualdade estrita para uma query de critérios, baseados em um filtro {@link FiltroFilter}.
     * Esse método é útil para queries específicas onde apenas correspondências exatas são necessárias.
     *
     * @param predicates Lista de predicados ({@link Predicate}) na qual novos predicados serão adicionados.
     * @param builder    O {@link CriteriaBuilder} utilizado para construir os predicados.
     * @param path       O caminho ({@link Path}) da entidade {@link Filtro} a ser aplicado nos predicados.
     *                   Se nulo, nenhum predicado é adicionado.
     * @param filter     O filtro ({@link FiltroFilter}) contendo os critérios de igualdade.
     *                   Atributos nulos ou em branco serão ignorados.
     */
    public static void buildEquals(List<Predicate> predicates, final CriteriaBuilder builder, Path<Filtro> path,
            FiltroFilter filter) {
	// Any null argument makes this a silent no-op, so a missing path yields no predicates rather
	// than an exception.
	if (predicates == null || builder == null || path == null || filter == null) return;

	if (Objects.nonNull(filter.getId())) {
	    predicates.add(builder.equal(path.get(Filtro_.id), filter.getId()));
	}

	// Blank text such as "  " is treated as absent, so it never produces an equality against
	// whitespace.
	if (StringUtils.isNotBlank(filter.getModulo())) {
	    predicates.add(builder.equal(path.get(Filtro_.modulo), filter.getModulo()));
	}

	if (StringUtils.isNotBlank(filter.getComponente())) {
	    predicates.add(builder.equal(path.get(Filtro_.componente), filter.getComponente()));
	}

	if (StringUtils.isNotBlank(filter.getCampo())) {
	    predicates.add(builder.equal(path.get(Filtro_.campo), filter.getCampo()));
	}

    }

    /**
     * Constrói os predicados para uma query de critérios baseados em um filtro {@link FiltroFilter}.
     * Esse método pode ser usado para consultas mais flexíveis com correspondência parcial.
     *
     * @param predicates Lista de predicados ({@link Predicate}) na qual novos predicados serão adicionados.
     * @param builder    O {@link CriteriaBuilder} utilizado para construir os predicados.
     * @param from       O caminho inicial ({@link From}) da entidade {@link Filtro} a ser aplicado nos predicados.
     *                   Se nulo, nenhum predicado é adicionado.
     * @param filter     O filtro ({@link FiltroFilter}) contendo os critérios de busca.
     *                   Atributos nulos ou em branco serão ignorados.
     */
    public static void build(List<Predicate> predicates, final CriteriaBuilder builder, From<?, Filtro> from,
            FiltroFilter filter) {
	if (predicates == null || builder == null || from == null || filter == null) return;

	// Coalescing to false makes rows with a null deletado count as not deleted; without it a NULL
	// column would fail the equality and vanish from results.
	if (filter.isIgnoreDeleted()) {
	    predicates.add(builder.equal(builder.coalesce(from.get(Filtro_.deletado), false), false));
	}

	if (Objects.nonNull(filter.getId())) {
	    predicates.add(builder.equal(from.get(Filtro_.id), filter.getId()));
	}

	// Case-insensitive partial match: the column is upper-cased and the term is wrapped by
	// SqlUtil, so "abc" is expected to match any value containing "ABC".
	if (StringUtils.isNotBlank(filter.getNome())) {
	    predicates.add(builder.like(builder.upper(from.get(Filtro_.nome)),
		    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getNome())));
	}

	if (StringUtils.isNotBlank(filter.getComponente())) {
	    predicates.add(builder.like(builder.upper(from.get(Filtro_.componente)),
		    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getComponente())));
	}

	if (StringUtils.isNotBlank(filter.getModulo())) {
	    predicates.add(builder.like(builder.upper(from.get(Filtro_.modulo)),
		    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getModulo())));
	}

	// All added predicates are later combined by where(...), which ANDs them, so each non-blank
	// field narrows the result further.
	if (StringUtils.isNotBlank(filter.getCampo())) {
	    predicates.add(builder.like(builder.upper(from.get(Filtro_.campo)),
		    SqlUtil.wrapWithPercentAndNormalizeUpperCase(filter.getCampo())));
	}

    }

}
