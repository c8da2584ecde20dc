/*
 * Builds JPA Criteria queries over Lead for the custom lead repository. They cover lookups by
 * filter, paged and autocomplete DTO listings, state discount values, a list price and existence
 * counts. Most queries take their WHERE clause from buildPredicates, which turns a LeadFilter into
 * predicates through LeadPredicate, so one filter drives both a page's rows and its total from
 * count(filter). The discount queries follow the address chain Endereco, Municipio, Microrregiao,
 * Mesorregiao, Uf with inner joins, and fall back to a default value when no single row comes
 * back. findAllSelectedDto and haveCliente change the passed filter before its predicates are
 * built.
 */
package com.talmevel.plataforma.repository.lead;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.entity.lead.LeadLiteDto;
import com.talmevel.plataforma.dto.list.LeadACListDto;
import com.talmevel.plataforma.dto.list.LeadListDto;
import com.talmevel.plataforma.dto.list.LeadSelectedListDto;
import com.talmevel.plataforma.dto.shared.DescontosEstadoDto;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Contato_;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.Lead_;
import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.type.LeadType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.repository.shared.ProdutoRepositoryHelper;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class LeadRepositoryImpl implements LeadRepositoryQuery {

  /**
   * Container-managed EntityManager used by every query method; each method builds a fresh
   * CriteriaQuery from it, so no query state is kept between calls.
   */
  @PersistenceContext
  private EntityManager manager;

  /**
   * Used only by getPrecoLista to read a product's sale price.
   */
  private final ProdutoRepositoryHelper produtoRepositoryHelper;

  public LeadRepositoryImpl(final ProdutoRepositoryHelper produtoRepositoryHelper) {
    this.produtoRepositoryHelper = produtoRepositoryHelper;
  }

  /**
   * Returns the single matching lead id, or null when no lead matches, when more than one id
   * remains after grouping, or when the query times out.
   */
  @Override
  public Integer findOneId(LeadFilter filtro) {
    TypedQuery<Integer> query = criarQueryId(filtro);
    try {
      return query == null ? null : query.getSingleResult();
    } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
      return null;
    }
  }

  /**
   * Packs a literal zero and the negated total discount into the DTO constructor; for example, a
   * state discount of 5.00 and an ajusteMargem of 2.00 sum to 7.00 and are passed as 0 and -7.00.
   */
  @Override
  public DescontosEstadoDto getDescontosEstadoDto(LeadFilter filter) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<DescontosEstadoDto> criteria = builder.createQuery(DescontosEstadoDto.class);

    Root<Lead> root = criteria.from(Lead.class);

    // Inner joins: a lead with no address, or an address whose chain stops before Uf, produces no
    // row and ends in the NoResultException branch.
    Join<Lead, Endereco> end = root.join(Lead_.endereco, JoinType.INNER);
    Join<Endereco, Municipio> mun = end.join(Endereco_.municipio, JoinType.INNER);
    Join<Municipio, Microrregiao> mic = mun.join(Municipio_.microrregiao, JoinType.INNER);
    Join<Microrregiao, Mesorregiao> mes = mic.join(Microrregiao_.mesorregiao, JoinType.INNER);
    Join<Mesorregiao, Uf> uf = mes.join(Mesorregiao_.uf, JoinType.INNER);

    // Expressions
    Expression<BigDecimal> descontoEstado =
        builder.coalesce(uf.get(Uf_.descontoEstado), CalculadoraConst.ZERO_SCALE_DEFAULT);

    // A missing state discount counts as ZERO_SCALE_DEFAULT, but ajusteMargem is added as stored;
    // under SQL null rules a null ajusteMargem makes the whole sum null.
    Expression<BigDecimal> descontoFinal =
        builder.sum(descontoEstado, root.get(Lead_.ajusteMargem));

    // Selections
    criteria.select(builder.construct(DescontosEstadoDto.class,
        builder.literal(BigDecimal.ZERO),
        builder.neg(descontoFinal)));

    // If the filter matches several leads, getSingleResult throws NonUniqueResultException and the
    // empty DTO is returned instead.
    criteria.where(buildPredicates(filter, builder, root));

    try {
      return manager.createQuery(criteria).getSingleResult();
    } catch (IllegalArgumentException | NoResultException
        | NonUniqueResultException | QueryTimeoutException e) {
      // For these four exceptions the error is logged and callers get an empty DTO rather than an
      // exception.
      LogUtil.consoleError(e);
      return new DescontosEstadoDto();
    }
  }

  /**
   * Uses the same join chain and sum as getDescontosEstadoDto but returns the positive total
   * itself; a state discount of 5.00 and an ajusteMargem of 2.00 return 7.00.
   */
  @Override
  public BigDecimal getDescontoEstado(LeadFilter filter) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);

    Root<Lead> root = criteria.from(Lead.class);

    Join<Lead, Endereco> end = root.join(Lead_.endereco, JoinType.INNER);
    Join<Endereco, Municipio> mun = end.join(Endereco_.municipio, JoinType.INNER);
    Join<Municipio, Microrregiao> mic = mun.join(Municipio_.microrregiao, JoinType.INNER);
    Join<Microrregiao, Mesorregiao> mes = mic.join(Microrregiao_.mesorregiao, JoinType.INNER);
    Join<Mesorregiao, Uf> uf = mes.join(Mesorregiao_.uf, JoinType.INNER);

    // Expressions
    Expression<BigDecimal> descontoEstado =
        builder.coalesce(
            uf.get(Uf_.descontoEstado),
            CalculadoraConst.ZERO_SCALE_DEFAULT
        );

    Expression<BigDecimal> descontoFinal =
        builder.sum(descontoEstado, root.get(Lead_.ajusteMargem));

    // Selections
    criteria.select(descontoFinal);

    criteria.where(buildPredicates(filter, builder, root));

    try {
      TypedQuery<BigDecimal> query = manager.createQuery(criteria);
      return query == null ? CalculadoraConst.ZERO_SCALE_DEFAULT : query.getSingleResult();
    } catch (IllegalArgumentException | NoResultException
        | NonUniqueResultException | QueryTimeoutException e) {
      LogUtil.consoleError(e);
      // ZERO_SCALE_DEFAULT is the result for no match, several matches, a timeout or an
      // IllegalArgumentException.
      return CalculadoraConst.ZERO_SCALE_DEFAULT;
    }
  }

  /**
   * Starts from the product's sale price; only when a lead with this id matches with haveCpf set
   * does it add the value that CalculadoraBD.valorPorcentagem derives from that price with
   * "24.53". Otherwise the sale price is returned as is.
   */
  @Override
  public BigDecimal getPrecoLista(int produtoId, int leadId) {
    BigDecimal precoVenda = produtoRepositoryHelper.getPrecoVenda(produtoId);
    LeadFilter leadFilter = new LeadFilter(leadId);
    leadFilter.setHaveCpf(true);

    if (this.exists(leadFilter)) {
      BigDecimal valor = CalculadoraBD.valorPorcentagem(precoVenda, "24.53");

      return CalculadoraBD.somarBruto(precoVenda, valor);
    }

    return precoVenda;
  }

  /**
   * Returns only the state discount of one lead, without ajusteMargem; an unknown id, a deleted
   * lead or an incomplete address chain gives ZERO_SCALE_DEFAULT through NoResultException.
   */
  @Override
  public BigDecimal getDescontoEstado(int leadId) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);

    Root<Lead> root = criteria.from(Lead.class);

    Join<Lead, Endereco> end = root.join(Lead_.endereco, JoinType.INNER);
    Join<Endereco, Municipio> mun = end.join(Endereco_.municipio, JoinType.INNER);
    Join<Municipio, Microrregiao> mic = mun.join(Municipio_.microrregiao, JoinType.INNER);
    Join<Microrregiao, Mesorregiao> mes = mic.join(Microrregiao_.mesorregiao, JoinType.INNER);
    Join<Mesorregiao, Uf> uf = mes.join(Mesorregiao_.uf, JoinType.INNER);

    // Selections
    criteria.select(
        builder.coalesce(
            uf.get(Uf_.descontoEstado),
            CalculadoraConst.ZERO_SCALE_DEFAULT
        )
    );

    // Filters directly on id and deleted instead of going through LeadFilter, so none of
    // LeadPredicate's rules apply here.
    criteria.where(new Predicate[]{
        builder.equal(root.get(Lead_.deleted), false),
        builder.equal(root.get(Lead_.id), leadId)
    });

    try {
      TypedQuery<BigDecimal> query = manager.createQuery(criteria);

      return query == null ? CalculadoraConst.ZERO_SCALE_DEFAULT : query.getSingleResult();
    } catch (IllegalArgumentException | NoResultException
        | NonUniqueResultException | QueryTimeoutException e) {
      LogUtil.consoleError(e);
      return CalculadoraConst.ZERO_SCALE_DEFAULT;
    }
  }

  @Override
  public Optional<Lead> findOne(LeadFilter filter) {
    TypedQuery<Lead> query = criarQuery(filter);

    // A missing row gives an empty Optional; several matches still throw.
    try {
      return Optional.ofNullable(query.getSingleResult());
    } catch (NoResultException e) {
      return Optional.empty();
    }
  }

  /**
   * The inner join to Representante keeps only leads that have one; the page total is taken from
   * count(filter) with the same filter.
   */
  @Override
  public Page<com.talmevel.plataforma.dto.list.LeadListDto> findAllDto(LeadFilter filter, Pageable pageable) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<com.talmevel.plataforma.dto.list.LeadListDto> criteria = builder.createQuery(com.talmevel.plataforma.dto.list.LeadListDto.class);
    Root<Lead> root = criteria.from(Lead.class);
    Join<Lead, Representante> representante = root.join(Lead_.representante, JoinType.INNER);

    criteria.select(
        builder.construct(
            com.talmevel.plataforma.dto.list.LeadListDto.class,
            root.get(Lead_.id),
            root.get(Lead_.nome),
            root.get(Lead_.cnpj),
            root.get(Lead_.cpf),
            root.get(Lead_.anotacoes),
            representante.get(Representante_.nome)
        )
    );

    criteria.where(buildPredicates(filter, builder, root));

    TypedQuery<com.talmevel.plataforma.dto.list.LeadListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

    return new PageImpl<>(query.getResultList(), pageable, count(filter));
  }

  /**
   * Left joins keep leads that have no contato or address, and each nullable text column is
   * coalesced to an empty string, so those DTO constructor arguments are never null.
   */
  @Override
  public Page<LeadSelectedListDto> findAllSelectedDto(LeadFilter filter, Pageable pageable) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<LeadSelectedListDto> criteria = builder.createQuery(LeadSelectedListDto.class);
    Root<Lead> root = criteria.from(Lead.class);
    Join<Lead, Contato> contato = root.join(Lead_.contato, JoinType.LEFT);

    // Only join contatos that are not deleted
    contato.on(builder.equal(contato.get(Contato_.deleted), false));

    // Join's used by filter
    filter.carregarContato();
    // The contato sub-filter is loaded and set with ignoreDeleted false before buildPredicates
    // runs; the change stays on the caller's filter and is also seen by the later count(filter).
    filter.getContato().setIgnoreDeleted(false);

    // These left joins feed only the address and state columns of the select; a lead with no
    // address still appears, with empty strings in those columns.
    Join<Lead, Endereco> end = root.join(Lead_.endereco, JoinType.LEFT);
    Join<Endereco, Municipio> mun = end.join(Endereco_.municipio, JoinType.LEFT);
    Join<Municipio, Microrregiao> micro = mun.join(Municipio_.microrregiao, JoinType.LEFT);
    Join<Microrregiao, Mesorregiao> meso = micro.join(Microrregiao_.mesorregiao, JoinType.LEFT);
    Join<Mesorregiao, Uf> uf = meso.join(Mesorregiao_.uf, JoinType.LEFT);

    criteria.select(
        builder.construct(
            LeadSelectedListDto.class,
            root.get(Lead_.id),
            root.get(Lead_.tipo),
            builder.coalesce(root.get(Lead_.nome), ""),
            builder.coalesce(root.get(Lead_.cnpj), ""),
            builder.coalesce(root.get(Lead_.cpf), ""),
            builder.coalesce(end.get(Endereco_.logradouro), ""),
            builder.coalesce(end.get(Endereco_.numero), ""),
            builder.coalesce(end.get(Endereco_.cidade), ""),
            builder.coalesce(uf.get(Uf_.sigla), ""),
            builder.coalesce(contato.get(Contato_.telefone), ""),
            builder.coalesce(contato.get(Contato_.celular), ""),
            builder.coalesce(contato.get(Contato_.email), "")
        )
    );

    criteria.where(buildPredicates(filter, builder, root));

    TypedQuery<LeadSelectedListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

    return new PageImpl<>(query.getResultList(), pageable, count(filter));
  }


  /**
   * There is no explicit select, so the root Lead entity is returned; no joins are added here
   * beyond what the predicates create.
   */
  @Override
  public Page<Lead> findAll(LeadFilter filter, Pageable pageable) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<Lead> criteria = builder.createQuery(Lead.class);
    Root<Lead> root = criteria.from(Lead.class);

    criteria.where(buildPredicates(filter, builder, root));

    TypedQuery<Lead> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

    return new PageImpl<>(query.getResultList(), pageable, count(filter));
  }

  @Override
  public List<Lead> findAll(LeadFilter filter) {
    TypedQuery<Lead> query = criarQuery(filter);

    return query.getResultList();
  }

  /**
   * Autocomplete list of distinct id, tipo, nome, cnpj and cpf tuples, sorted by nome ascending
   * and capped at five rows.
   */
  @Override
  public List<LeadACListDto> findAllACDto(LeadFilter filter) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<LeadACListDto> criteria = builder.createQuery(LeadACListDto.class);
    Root<Lead> root = criteria.from(Lead.class);

    criteria.select(
        builder.construct(
            LeadACListDto.class,
            root.get(Lead_.id),
            root.get(Lead_.tipo),
            root.get(Lead_.nome),
            root.get(Lead_.cnpj),
            root.get(Lead_.cpf)
        )
    ).distinct(true);

    criteria.where(buildPredicates(filter, builder, root));
    criteria.orderBy(builder.asc(root.get(Lead_.nome)));

    return manager.createQuery(criteria).setMaxResults(5).getResultList();
  }

  /**
   * Returns null when nothing matches, while more than one match lets NonUniqueResultException
   * reach the caller.
   */
  @Override
  public LeadLiteDto findOneLite(LeadFilter filter) {
    CriteriaBuilder builder = this.manager.getCriteriaBuilder();
    CriteriaQuery<LeadLiteDto> criteria = builder.createQuery(LeadLiteDto.class);
    Root<Lead> root = criteria.from(Lead.class);

    criteria.select(
        builder.construct(
            LeadLiteDto.class,
            root.get(Lead_.id),
            root.get(Lead_.tipo),
            root.get(Lead_.qualidade),
            root.get(Lead_.nome),
            root.get(Lead_.cnpj),
            root.get(Lead_.cpf),
            root.get(Lead_.anotacoes),
            root.get(Lead_.pessoa),
            root.get(Lead_.tipoAjusteMargem),
            root.get(Lead_.ajusteMargem)
      )
    );

    criteria.where(buildPredicates(filter, builder, root));

    TypedQuery<LeadLiteDto> query = this.manager.createQuery(criteria);

    try {
      return query == null ? null : query.getSingleResult();
    } catch (NoResultException ex) {
      return null;
    }
  }

  /**
   * Counts leads that are not deleted, have this id, are PROSPECT and have a contato whose
   * telefone or email differs from the empty string; returns true when that count is above zero.
   */
  @Override
  public boolean isIncompleteForProposta(int leadId) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    Root<Lead> root = criteria.from(Lead.class);
    criteria.select(builder.count(root));

    criteria.where(buildPredicatesToIncompleteForProposta(leadId, builder, root));

    return manager.createQuery(criteria).getSingleResult() > 0;
  }

  /**
   * Counts the leads that match the filter after its cliente sub-filter is loaded and set with
   * setIdNull(false); one match or more returns true.
   */
  @Override
  public boolean haveCliente(LeadFilter filter) {
    Objects.requireNonNull(filter, "Lead filter cannot be null");

    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    Root<Lead> root = criteria.from(Lead.class);

    filter.carregarCliente();
    filter.getCliente().setIdNull(false);

    criteria.select(builder.count(root));
    criteria.where(buildPredicates(filter, builder, root));

    // The reset runs after buildPredicates has read the filter, and it hands the caller back a
    // filter without that setting.
    filter.getCliente().limparIdNull();

    return manager.createQuery(criteria).getSingleResult() > 0;
  }

  /**
   * countDistinct on the root counts each lead once even if joins in the predicates repeat its
   * row; plain count counts rows.
   */
  @Override
  public long count(LeadFilter filter, boolean distinct) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    Root<Lead> root = criteria.from(Lead.class);
    if (distinct) {
      criteria.select(builder.countDistinct(root));
    } else {
      criteria.select(builder.count(root));
    }
    criteria.where(buildPredicates(filter, builder, root));

    return manager.createQuery(criteria).getSingleResult();
  }

  /**
   * Shared by findOne and findAll(filter): a Lead query with the filter's predicates and no
   * ordering.
   */
  private TypedQuery<Lead> criarQuery(LeadFilter filter) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<Lead> criteria = builder.createQuery(Lead.class);
    Root<Lead> root = criteria.from(Lead.class);

    criteria.where(buildPredicates(filter, builder, root));

    return manager.createQuery(criteria);
  }

  /**
   * Grouping by id collapses repeated rows of one lead into a single id, so findOneId fails as
   * non-unique only when different leads match.
   */
  private TypedQuery<Integer> criarQueryId(LeadFilter filter) {
    CriteriaBuilder builder = manager.getCriteriaBuilder();
    CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
    Root<Lead> root = criteria.from(Lead.class);

    criteria.select(root.get(Lead_.id));
    criteria.where(buildPredicates(filter, builder, root));
    criteria.groupBy(root.get(Lead_.id));

    return manager.createQuery(criteria);
  }

  /**
   * Fixed predicates for isIncompleteForProposta, with the contato join taken from
   * SqlUtil.getOrCreateJoin. Under SQL null rules a null telefone or email does not satisfy
   * notEqual, so a contato with both fields null or both empty fails the OR.
   */
  private Predicate[] buildPredicatesToIncompleteForProposta(final int leadId, final CriteriaBuilder builder, final Root<Lead> root) {
    Join<Lead, Contato> contato = SqlUtil.getOrCreateJoin(root, Lead_.contato);
    List<Predicate> predicates = new LinkedList<>();

    predicates.add(builder.equal(root.get(Lead_.deleted), false));
    predicates.add(builder.equal(root.get(Lead_.id), leadId));
    predicates.add(builder.equal(root.get(Lead_.tipo), LeadType.PROSPECT));
    predicates.add(
        builder.or(
            builder.notEqual(contato.get(Contato_.telefone), ""),
            builder.notEqual(contato.get(Contato_.email), "")
        )
    );

    return predicates.toArray(Predicate[]::new);
  }

  private Predicate[] buildPredicates(final LeadFilter filter, final CriteriaBuilder builder, final Root<Lead> root) {
    // A null filter yields an empty array, so the query has no WHERE clause and matches every
    // lead, deleted ones included.
    if (filter == null) {
      return new Predicate[0];
    }
    List<Predicate> predicates = new LinkedList<>();

    // LeadPredicate appends its predicates to this list, and the filter's rules are applied there.
    LeadPredicate.build(predicates, builder, root, filter);

    return predicates.toArray(Predicate[]::new);
  }

}
