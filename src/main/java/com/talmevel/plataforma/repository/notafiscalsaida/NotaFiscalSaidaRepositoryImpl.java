/*
 * Implements the custom queries with the JPA Criteria API on the injected EntityManager. Every
 * query gets its WHERE clause from criarRestricoes, which delegates to NotaFiscalSaidaPredicate,
 * so entity queries, DTO projections and counts filter the same way. Entity queries also call
 * verificarFetch to eager-load whatever associations the filter asks for. The DTO list methods
 * instead join explicitly and project into constructors with a fixed ordering. Paged methods apply
 * SqlUtil.addPageQuery and take the total from a separate count query.
 */
package com.talmevel.plataforma.repository.notafiscalsaida;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import com.talmevel.plataforma.dto.list.NotaFiscalSaidaListDTO;
import com.talmevel.plataforma.dto.list.NotaFiscalSaidaUsuarioClienteListDTO;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaida_;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class NotaFiscalSaidaRepositoryImpl implements NotaFiscalSaidaRepositoryQuery {

    /**
     * Injected by the container; every query in this class is created from it.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Uses criarQuery, so the same fetches and restrictions as the unpaged findAll apply.
     */
    @Override
    public Optional<NotaFiscalSaida> findOne(final NotaFiscalSaidaFilter filter) {
        // getSingleResult throws when more than one row matches; no row gives an empty Optional.
        final TypedQuery<NotaFiscalSaida> query = criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Paged entity query. Fetch joins must be registered on the root before the query is created,
     * and the total comes from a non-distinct count, matching this query, which has no distinct.
     */
    @Override
    public Page<NotaFiscalSaida> findAll(final NotaFiscalSaidaFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<NotaFiscalSaida> criteria = builder.createQuery(NotaFiscalSaida.class);
        final Root<NotaFiscalSaida> root = criteria.from(NotaFiscalSaida.class);

        verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<NotaFiscalSaida> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The count query reuses the filter but not the fetches, so it only has the joins the
        // predicate builders add.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * Projection for the client-facing list. Both joins are INNER, so notes with no cliente or no
     * uf never appear. Results are distinct and always ordered newest first.
     */
    @Override
    public Page<NotaFiscalSaidaUsuarioClienteListDTO> filtrarListaUsuarioCliente(NotaFiscalSaidaFilter filtro, Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<NotaFiscalSaidaUsuarioClienteListDTO> criteria = builder.createQuery(NotaFiscalSaidaUsuarioClienteListDTO.class);
        final Root<NotaFiscalSaida> root = criteria.from(NotaFiscalSaida.class);
        final Join<NotaFiscalSaida, Cliente> cliente = root.join(NotaFiscalSaida_.cliente, JoinType.INNER);
        final Join<NotaFiscalSaida, Uf> uf = root.join(NotaFiscalSaida_.uf, JoinType.INNER);
        
        // Argument order and types must match a NotaFiscalSaidaUsuarioClienteListDTO constructor
        // exactly, or the query fails when the projection is built.
        criteria.select(
                builder.construct(NotaFiscalSaidaUsuarioClienteListDTO.class,
                        root.get(NotaFiscalSaida_.id),
                        root.get(NotaFiscalSaida_.numero),
                        root.get(NotaFiscalSaida_.chave),
                        root.get(NotaFiscalSaida_.dataEmissao),
                        cliente.get(Cliente_.razaoSocial),
                        cliente.get(Cliente_.cnpj),
                        uf.get(Uf_.sigla),
                        root.get(NotaFiscalSaida_.valorSemImposto),
                        root.get(NotaFiscalSaida_.valorComImposto)
                )).distinct(true);
        
        criteria.where(criarRestricoes(filtro, builder, root));
        
        // The order is fixed here: emission date descending, then numero descending to break ties
        // between notes issued on the same date.
        criteria.orderBy(
                builder.desc(root.get(NotaFiscalSaida_.dataEmissao)),
                builder.desc(root.get(NotaFiscalSaida_.numero))
        );
        
        final TypedQuery<NotaFiscalSaidaUsuarioClienteListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // Counts distinct root rows to go with the distinct projection.
        return new PageImpl<>(query.getResultList(), pageable, count(filtro, true));
    }
    

    /**
     * Internal list projection. Representante, regional, cliente and uf are INNER joins, so notes
     * missing any of them are left out. Pedido is a LEFT join, so notes with no order still
     * appear, with null pedido id and number.
     */
    @Override
    public Page<NotaFiscalSaidaListDTO> filtrarLista(NotaFiscalSaidaFilter filtro, Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<NotaFiscalSaidaListDTO> criteria = builder.createQuery(NotaFiscalSaidaListDTO.class);
        final Root<NotaFiscalSaida> root = criteria.from(NotaFiscalSaida.class);
        final Join<NotaFiscalSaida, Representante> representante = root.join(NotaFiscalSaida_.representante, JoinType.INNER);
        final Join<NotaFiscalSaida, Regional> regional = root.join(NotaFiscalSaida_.regional, JoinType.INNER);
        final Join<NotaFiscalSaida, Cliente> cliente = root.join(NotaFiscalSaida_.cliente, JoinType.INNER);
        final Join<NotaFiscalSaida, Uf> uf = root.join(NotaFiscalSaida_.uf, JoinType.INNER);
        final Join<NotaFiscalSaida, Pedido> pedido = root.join(NotaFiscalSaida_.pedido, JoinType.LEFT);
        
        // Constructor arguments follow NotaFiscalSaidaListDTO's parameter order. The two CASE
        // expressions turn the presence of a danfe id and of an xml id into true or false, which
        // tells whether those files are attached without loading them.
        criteria.select(
                builder.construct(NotaFiscalSaidaListDTO.class,
                        root.get(NotaFiscalSaida_.id),
                        pedido.get(Pedido_.id),
                        root.get(NotaFiscalSaida_.numero),
                        root.get(NotaFiscalSaida_.chave),
                        root.get(NotaFiscalSaida_.dataEmissao),
                        root.get(NotaFiscalSaida_.dataTransmissao),
                        uf.get(Uf_.sigla),
                        regional.get(Regional_.sigla),
                        pedido.get(Pedido_.numero_SC5010),
                        representante.get(Representante_.nome),
                        cliente.get(Cliente_.razaoSocial),
                        cliente.get(Cliente_.cnpj),
                        root.get(NotaFiscalSaida_.valorSemImposto),
                        root.get(NotaFiscalSaida_.valorComImposto),
                        builder.selectCase()
                                .when(root.get(NotaFiscalSaida_.danfe).get(Arquivo_.id).isNotNull(), true)
                                .otherwise(false),
                        builder.selectCase()
                                .when(root.get(NotaFiscalSaida_.xml).get(Arquivo_.id).isNotNull(), true)
                                .otherwise(false)
                )).distinct(true);
        
        criteria.where(criarRestricoes(filtro, builder, root));
        
        criteria.orderBy(
                builder.desc(root.get(NotaFiscalSaida_.dataEmissao)),
                builder.desc(root.get(NotaFiscalSaida_.numero))
        );
        
        final TypedQuery<NotaFiscalSaidaListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro, true));
    }

    /**
     * Unpaged and unordered. Every matching row is returned, with the fetches the filter asks for.
     */
    @Override
    public List<NotaFiscalSaida> findAll(final NotaFiscalSaidaFilter filter) {
        final TypedQuery<NotaFiscalSaida> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Shared by findOne and the unpaged findAll. Fetches go first, then restrictions; no ordering
     * or paging is applied.
     */
    private TypedQuery<NotaFiscalSaida> criarQuery(final NotaFiscalSaidaFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<NotaFiscalSaida> criteria = builder.createQuery(NotaFiscalSaida.class);
        final Root<NotaFiscalSaida> root = criteria.from(NotaFiscalSaida.class);

        verificarFetch(root, filtro);
        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Each association is fetched when its sub-filter is set or fetchAll is true, and a null
     * filter fetches nothing. Regional and representante are INNER fetches, so rows lacking them
     * are dropped. Every other fetch is LEFT and keeps such rows.
     */
    private void verificarFetch(final Root<NotaFiscalSaida> root, final NotaFiscalSaidaFilter filtro) {
        if (isNull(filtro)) {
            return;
        }
        if (nonNull(filtro.getRegional()) || filtro.isFetchAll()) {
            root.fetch(NotaFiscalSaida_.regional, JoinType.INNER);
        }
        if (nonNull(filtro.getRepresentante()) || filtro.isFetchAll()) {
            root.fetch(NotaFiscalSaida_.representante, JoinType.INNER);
        }
        // Loads the client with its address chain in one query: enderecoPrincipal, municipio,
        // microrregiao, mesorregiao, uf. Its contatoPrincipal and transportadora come with it, all
        // LEFT so a missing link yields null instead of removing the note.
        if (nonNull(filtro.getCliente()) || filtro.isFetchAll()) {
            final Fetch<NotaFiscalSaida, Cliente> cliente = root.fetch(NotaFiscalSaida_.cliente, JoinType.LEFT);
            Fetch<Cliente, Endereco> enderecoPrincipal = cliente.fetch(Cliente_.enderecoPrincipal, JoinType.LEFT);
            Fetch<Endereco, Municipio> municipio = enderecoPrincipal.fetch(Endereco_.municipio, JoinType.LEFT);
            Fetch<Municipio, Microrregiao> microrregiao = municipio.fetch(Municipio_.microrregiao, JoinType.LEFT);
            Fetch<Microrregiao, Mesorregiao> mesorregiao = microrregiao.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
            mesorregiao.fetch(Mesorregiao_.uf, JoinType.LEFT);
            cliente.fetch(Cliente_.contatoPrincipal, JoinType.LEFT);
            cliente.fetch(Cliente_.transportadora, JoinType.LEFT);
        }
        if (nonNull(filtro.getPedido()) || filtro.isFetchAll()) {
            root.fetch(NotaFiscalSaida_.pedido, JoinType.LEFT);
        }
        if (nonNull(filtro.getXml()) || filtro.isFetchAll()) {
            root.fetch(NotaFiscalSaida_.xml, JoinType.LEFT);
        }
        if (nonNull(filtro.getDanfe()) || filtro.isFetchAll()) {
            root.fetch(NotaFiscalSaida_.danfe, JoinType.LEFT);
        }
        if (nonNull(filtro.getTransportadora()) || filtro.isFetchAll()) {
            root.fetch(NotaFiscalSaida_.transportadora, JoinType.LEFT);
        }
        if (nonNull(filtro.getTransportadoraRedespacho()) || filtro.isFetchAll()) {
            root.fetch(NotaFiscalSaida_.transportadoraRedespacho, JoinType.LEFT);
        }
    }

    /**
     * The distinct flag picks COUNT(DISTINCT root) or a plain COUNT. The paged DTO lists pass true
     * to match their distinct projections; the paged findAll passes false.
     */
    @Override
    public long count(final NotaFiscalSaidaFilter filter, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<NotaFiscalSaida> root = criteria.from(NotaFiscalSaida.class);
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        criteria.where(criarRestricoes(filter, builder, root));
        // An aggregate with no GROUP BY always returns exactly one row, so getSingleResult does
        // not fail here.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter gives an empty array, and where with no predicates leaves the query
     * unrestricted. So count(null, false) counts every row, deleted ones included.
     */
    private Predicate[] criarRestricoes(final NotaFiscalSaidaFilter filtro, final CriteriaBuilder builder, final Root<NotaFiscalSaida> root) {
        if (isNull(filtro)) {
            return new Predicate[0];
        }

        final List<Predicate> predicates = new LinkedList<>();

        NotaFiscalSaidaPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
