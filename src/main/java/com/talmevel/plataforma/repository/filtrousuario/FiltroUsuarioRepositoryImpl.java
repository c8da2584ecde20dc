/*
 * Runs criteria queries and one bulk update on FiltroUsuario rows, which link a Filtro to a user
 * under an embedded key of idFiltro and idUsuario and hold a valor, a restriction and boolean
 * flags. Each query and the update take their WHERE clause from criarRestricoes, which delegates
 * to FiltroUsuarioPredicate.build; that call can also fill the filter's usuario and filtro from
 * idUsuario and idFiltro, so the filter object is changed by use. The list and value queries
 * inner-join Filtro to add its defaults, and the paged methods finish with count on the same
 * filter for the total.
 */
package com.talmevel.plataforma.repository.filtrousuario;

import com.talmevel.plataforma.dto.list.FiltroUsuarioListDto;
import com.talmevel.plataforma.dto.model.FiltroUsuarioValorDto;
import com.talmevel.plataforma.entity.Filtro;
import com.talmevel.plataforma.entity.FiltroUsuario;
import com.talmevel.plataforma.entity.FiltroUsuario_;
import com.talmevel.plataforma.entity.Filtro_;
import com.talmevel.plataforma.entity.key.FiltroUsuarioKey_;
import com.talmevel.plataforma.filter.FiltroUsuarioFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.transaction.Transactional;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class FiltroUsuarioRepositoryImpl implements FiltroUsuarioRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;
    
    /**
     * Bulk update of valor on every row matching the filter: a null or blank valor is stored as
     * "", anything else is trimmed, so "  12 " becomes "12". With a null filter there are no
     * restrictions and every row is updated. The update goes straight to the database, so
     * FiltroUsuario instances already loaded in the persistence context keep their old valor;
     * executeUpdate needs the surrounding transaction.
     */
    @Override
    @Transactional
    public void updateValor(FiltroUsuarioFilter filter, String valor) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaUpdate<FiltroUsuario> update = builder.createCriteriaUpdate(FiltroUsuario.class);
	Root<FiltroUsuario> root = update.from(FiltroUsuario.class);
	
	update.set(root.get(FiltroUsuario_.valor),
		StringUtils.isBlank(valor) ? "" : valor.trim());

	update.where(criarRestricoes(filter, builder, root));
	manager.createQuery(update).executeUpdate();
    }

    @Override
    public Optional<FiltroUsuario> findOne(FiltroUsuarioFilter filter) {
	TypedQuery<FiltroUsuario> query = criarQuery(filter);
	// getSingleResult throws on multiple rows; zero rows give an empty Optional.
	try {
	    return Optional.ofNullable(query.getSingleResult());
	} catch (NoResultException e) {
	    return Optional.empty();
	}
    }

    @Override
    public Page<FiltroUsuario> findAll(FiltroUsuarioFilter filter, Pageable pageable) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<FiltroUsuario> criteria = builder.createQuery(FiltroUsuario.class);
	Root<FiltroUsuario> root = criteria.from(FiltroUsuario.class);
	
	criteria.where(criarRestricoes(filter, builder, root));
	TypedQuery<FiltroUsuario> query = manager.createQuery(criteria);
	query = SqlUtil.addPageQuery(query, pageable);
	
	// The total comes from count with the same filter and distinct false.
	return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public Page<FiltroUsuarioListDto> listarFiltrosDoUsuario(FiltroUsuarioFilter filter, Pageable pageable) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<FiltroUsuarioListDto> criteria = builder.createQuery(FiltroUsuarioListDto.class);
	Root<FiltroUsuario> root = criteria.from(FiltroUsuario.class);
	// Inner join to Filtro supplies its defaults, nome and descricao for each listed row.
	Join<FiltroUsuario, Filtro> filtro = root.join(FiltroUsuario_.filtro, JoinType.INNER);
	
	// Arguments must follow FiltroUsuarioListDto's constructor order: idFiltro and idUsuario from
	// the embedded key, valor, resticao, the four flags, then Filtro's valorDefault,
	// restricaoDefault, nome and descricao. Text falls back to "" and flags to false, so a row
	// with null autoSave is listed as false; resticao, restricaoDefault and nome pass through as
	// stored.
	criteria.select(builder.construct(FiltroUsuarioListDto.class, root.get(FiltroUsuario_.id).get(FiltroUsuarioKey_.idFiltro), root.get(FiltroUsuario_.id).get(FiltroUsuarioKey_.idUsuario),
		builder.coalesce(root.get(FiltroUsuario_.valor), ""), root.get(FiltroUsuario_.resticao), 
		builder.coalesce(root.get(FiltroUsuario_.usarValorDefault), false), builder.coalesce(root.get(FiltroUsuario_.usarRestricaoDefault),false),
		builder.coalesce(root.get(FiltroUsuario_.preenchimentoAuto), false), builder.coalesce(root.get(FiltroUsuario_.autoSave), false), 
		builder.coalesce(filtro.get(Filtro_.valorDefault), ""), filtro.get(Filtro_.restricaoDefault), filtro.get(Filtro_.nome), builder.coalesce(filtro.get(Filtro_.descricao), "")));
	
	criteria.where(criarRestricoes(filter, builder, root));
	TypedQuery<FiltroUsuarioListDto> query = manager.createQuery(criteria);
	query = SqlUtil.addPageQuery(query, pageable);
	
	return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<FiltroUsuario> findAll(FiltroUsuarioFilter filter) {
	TypedQuery<FiltroUsuario> query = criarQuery(filter);
	return query.getResultList();
    }

    @Override
    public FiltroUsuarioValorDto getValor(FiltroUsuarioFilter filter) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<FiltroUsuarioValorDto> criteria = builder.createQuery(FiltroUsuarioValorDto.class);
	Root<FiltroUsuario> root = criteria.from(FiltroUsuario.class);
	Join<FiltroUsuario, Filtro> filtro = root.join(FiltroUsuario_.filtro, JoinType.INNER);
	
	// Reads valor with two flags and the joined Filtro's valorDefault; valor becomes "" and the
	// flags false when null, while valorDefault is passed as stored.
	criteria.select(builder.construct(FiltroUsuarioValorDto.class, 
		builder.coalesce(root.get(FiltroUsuario_.valor), ""), 
		builder.coalesce(root.get(FiltroUsuario_.usarValorDefault), false),
		builder.coalesce(root.get(FiltroUsuario_.preenchimentoAuto), false), 
		filtro.get(Filtro_.valorDefault)));
	
	criteria.where(criarRestricoes(filter, builder, root));
	TypedQuery<FiltroUsuarioValorDto> query = manager.createQuery(criteria);
	
	try {
            // Null covers no row, more than one row and a timeout alike, so callers cannot tell
            // these cases apart.
            return Objects.isNull(query) ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return null;
        }
    }

    /**
     * Shared by findOne and the unpaged findAll; each call makes a fresh root for its own
     * predicates.
     */
    private TypedQuery<FiltroUsuario> criarQuery(FiltroUsuarioFilter filtro) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<FiltroUsuario> criteria = builder.createQuery(FiltroUsuario.class);
	Root<FiltroUsuario> root = criteria.from(FiltroUsuario.class);
	
	criteria.where(criarRestricoes(filtro, builder, root));
	return manager.createQuery(criteria);
    }

    @Override
    public long count(FiltroUsuarioFilter filtro, boolean distinct) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
	Root<FiltroUsuario> root = criteria.from(FiltroUsuario.class);

	// countDistinct counts distinct FiltroUsuario roots; setting the select before the where does
	// not change the resulting query.
	if (distinct) {
	    criteria.select(builder.countDistinct(root));
	} else {
	    criteria.select(builder.count(root));
	}
	criteria.where(criarRestricoes(filtro, builder, root));
	return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Cria e retorna um array de {@link Predicate} com base no filtro e nos parâmetros fornecidos.
     *
     * @param filter O filtro {@link FiltroUsuarioFilter} contendo os critérios de busca.
     * @param builder O {@link CriteriaBuilder} usado para construir os predicados.
     * @param root A raiz {@link Root} da entidade {@link FiltroUsuario}.
     * @return Um array de {@link Predicate} para uso em uma consulta de critérios.
     */
    private Predicate[] criarRestricoes(final FiltroUsuarioFilter filter, final CriteriaBuilder builder,
	    final Root<FiltroUsuario> root) {
	// A null filter yields no predicates, leaving queries and updateValor without restriction.
	if (Objects.isNull(filter)) {
	    return new Predicate[0];
	}
	final List<Predicate> predicates = new LinkedList<>();
	// Besides appending predicates, build may create the filter's usuario or filtro and set their
	// id from idUsuario or idFiltro, so when the same filter is used again, as by a paged method
	// and then count, it already carries those objects.
	FiltroUsuarioPredicate.build(predicates, builder, root, filter);
	// The where clauses combine the returned predicates with AND.
	return predicates.toArray(Predicate[]::new);
    }

}
