/*
 * Runs the custom ImpostosAvant queries with the JPA Criteria API through the injected
 * EntityManager. Every query builds its WHERE clause through criarRestricoes, which delegates to
 * ImpostosAvantPredicate, so findOne, both findAll variants and count all filter the same way.
 * Paged findAll takes its total from count(filter), a separate query over the same filter.
 * precoListaExport projects joined product, tax and stock columns into report DTOs.
 */
package com.talmevel.plataforma.repository.impostosavant;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.report.ImpostosPrecoListaReportDto;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.ImpostosAvant_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoEstoque;
import com.talmevel.plataforma.entity.ProdutoEstoque_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ImpostosAvantRepositoryImpl implements ImpostosAvantRepositoryQuery {

  @PersistenceContext
  private EntityManager manager;


  @Override
  public Optional<ImpostosAvant> findById_ZIA010(final Integer id_ZIA010) {
    // Without this guard the filter would carry no restriction. findOne would then return the
    // table's only row whenever the table held exactly one.
    if (id_ZIA010 == null) {
      return Optional.empty();
    }
    final ImpostosAvantFilter filtro = new ImpostosAvantFilter();
    filtro.setId_ZIA010(id_ZIA010);
    return findOne(filtro);
  }

  @Override
  public Optional<ImpostosAvant> findOne(ImpostosAvantFilter filter) {
    final TypedQuery<ImpostosAvant> query = criarQuery(filter);
    // Returns the row only when the filter matches exactly one; otherwise the result is empty.
    final List<ImpostosAvant> resultado = query.setMaxResults(2).getResultList();
    // Fetching at most two rows is enough to tell one match from several. With three matches the
    // list has size 2 and the result is empty, the same as with no match.
    return resultado.size() == 1 ? Optional.ofNullable(resultado.get(0)) : Optional.empty();
  }

  @Override
  public Page<ImpostosAvant> findAll(ImpostosAvantFilter filter, Pageable pageable) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();
    final CriteriaQuery<ImpostosAvant> criteria = builder.createQuery(ImpostosAvant.class);
    final Root<ImpostosAvant> root = criteria.from(ImpostosAvant.class);

    criteria.where(criarRestricoes(filter, builder, root));

    final TypedQuery<ImpostosAvant> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
    // The total counts every match of the filter, not just the rows on this page, because it comes
    // from a query of its own.
    return new PageImpl<>(query.getResultList(), pageable, count(filter));
  }

  @Override
  public List<ImpostosAvant> findAll(ImpostosAvantFilter filter) {
    final TypedQuery<ImpostosAvant> query = criarQuery(filter);
    return query.getResultList();
  }

  @Override
  public List<ImpostosPrecoListaReportDto> precoListaExport(final ImpostosAvantFilter filtro) {
    // A null filter returns an empty list here, whereas the other queries treat null as no
    // restriction and match every row.
    if (filtro == null) {
      return Collections.emptyList();
    }
    final CriteriaBuilder builder = manager.getCriteriaBuilder();
    final CriteriaQuery<ImpostosPrecoListaReportDto> criteria = builder.createQuery(ImpostosPrecoListaReportDto.class);
    final Root<ImpostosAvant> root = criteria.from(ImpostosAvant.class);
    // Because the blocked test sits in the ON clause of an inner join, a blocked product removes
    // the tax row from the result. A null bloqueado is coalesced to false, so it counts as not
    // blocked.
    final Join<ImpostosAvant, Produto> produto = root.join(ImpostosAvant_.produto, JoinType.INNER);
    // only products that are not blocked
    produto.on(builder.equal(builder.coalesce(produto.get(Produto_.bloqueado), false), false));
    // LEFT join: a product with no stock row still appears, and its saldo is coalesced to
    // ZERO_SCALE_DEFAULT. A product with several stock rows yields one DTO per stock row.
    final SetJoin<Produto, ProdutoEstoque> estoques = produto.join(Produto_.estoques, JoinType.LEFT);

    // The order and types of these arguments must match an ImpostosPrecoListaReportDto
    // constructor, or the query fails when it runs. The tipo and image-link columns are coalesced
    // to empty strings, so those DTO values are never null.
    criteria.select(builder.construct(ImpostosPrecoListaReportDto.class,
        produto.get(Produto_.id), // id
        builder.coalesce(root.get(ImpostosAvant_.tipo), StringUtils.EMPTY), // imposto
        produto.get(Produto_.codigo_SB1010), // codigoAvant
        produto.get(Produto_.descricao), // descricao
        produto.get(Produto_.precoVenda), // precoListaAvant
        root.get(ImpostosAvant_.valipi), // ipi
        produto.get(Produto_.codigoNCM), // ncm
        produto.get(Produto_.codigoBarras), // ean
        root.get(ImpostosAvant_.valicm), // icms
        root.get(ImpostosAvant_.icmdst), // icmsST
        produto.get(Produto_.multiplo),
        produto.get(Produto_.compUn),
        produto.get(Produto_.largUn),
        produto.get(Produto_.altUn),
        produto.get(Produto_.cbmUn),
        produto.get(Produto_.pesoBrutoCx),
        produto.get(Produto_.pesoLiqCx),
        produto.get(Produto_.codBarrasCxInt),
        produto.get(Produto_.compCxInt),
        produto.get(Produto_.largCxInt),
        produto.get(Produto_.altCxInt),
        produto.get(Produto_.qntItensCxInt),
        produto.get(Produto_.cubagemCxInt),
        produto.get(Produto_.pesoBrutoCxInt),
        produto.get(Produto_.pesoLiqCxInt),
        produto.get(Produto_.codBarrasCxExt),
        produto.get(Produto_.compCxExt),
        produto.get(Produto_.largCxExt),
        produto.get(Produto_.altCxExt),
        produto.get(Produto_.qntItensCxExt),
        produto.get(Produto_.cubagemCxExt),
        produto.get(Produto_.pesoBrutoCxExt),
        produto.get(Produto_.pesoLiqCxExt),
        builder.coalesce(estoques.get(ProdutoEstoque_.saldo), CalculadoraConst.ZERO_SCALE_DEFAULT),
        produto.get(Produto_.reserva),
        produto.get(Produto_.emFila),
        root.get(ImpostosAvant_.margem),
        produto.get(Produto_.cest),
        builder.coalesce(produto.get(Produto_.linkParaImagem), StringUtils.EMPTY)

    ));
    // The filter is non-null by this point because of the early return. Its restrictions are built
    // from root, so any UF or product conditions go through SqlUtil.getOrCreateJoin.
    criteria.where(criarRestricoes(filtro, builder, root));

    final TypedQuery<ImpostosPrecoListaReportDto> query = manager.createQuery(criteria);
    return query.getResultList();
  }

  /**
   * Shared by findOne and the unpaged findAll. It sets no ordering and no limits; findOne adds its
   * own limit.
   */
  private TypedQuery<ImpostosAvant> criarQuery(final ImpostosAvantFilter filtro) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();
    final CriteriaQuery<ImpostosAvant> criteria = builder.createQuery(ImpostosAvant.class);
    final Root<ImpostosAvant> root = criteria.from(ImpostosAvant.class);

    criteria.where(criarRestricoes(filtro, builder, root));

    return manager.createQuery(criteria);
  }

  @Override
  public long count(ImpostosAvantFilter filter, boolean distinct) {
    final CriteriaBuilder builder = manager.getCriteriaBuilder();
    final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    final Root<ImpostosAvant> root = criteria.from(ImpostosAvant.class);

    // countDistinct counts each ImpostosAvant once, even when joins added by the filter repeat a
    // root row.
    if (distinct) {
      criteria.select(builder.countDistinct(root));
    } else {
      criteria.select(builder.count(root));
    }

    criteria.where(criarRestricoes(filter, builder, root));

    // An aggregate count with no grouping returns exactly one row, so getSingleResult does not
    // fail for lack of matches.
    return manager.createQuery(criteria).getSingleResult();
  }

  /**
   * Builds a fresh array on every call. A null filter gives an empty array, which where treats as
   * no restriction.
   */
  private Predicate[] criarRestricoes(final ImpostosAvantFilter filtro, final CriteriaBuilder builder, final Root<ImpostosAvant> root) {
    if (filtro == null) {
      return new Predicate[0];
    }
    final List<Predicate> predicates = new LinkedList<>();
    ImpostosAvantPredicate.build(predicates, builder, root, filtro);

    return predicates.toArray(Predicate[]::new);
  }

}
