/*
 * Runs filtered Criteria API queries over ClienteTituloReceber titles: a single match, a page, a
 * full list, a count, and a paged boleto listing projected into ClienteTituloReceberBoletoListDto.
 * Every query goes through criarRestricoes, which hands the filter to
 * ClienteTituloReceberPredicate, so all methods apply the same conditions. The entity queries also
 * pass through verificarFetch, which fetch-joins only the associations the filter asks for. Paged
 * methods run the content query, then a separate count query built on its own root with no
 * fetches, and wrap both in a PageImpl.
 */
package com.talmevel.plataforma.repository.clientetituloreceber;

import com.talmevel.plataforma.dto.list.ClienteTituloReceberBoletoListDto;
import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.entity.Banco_;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.ClienteTituloReceber_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Contato_;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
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

public class ClienteTituloReceberRepositoryImpl implements ClienteTituloReceberRepositoryQuery {

    /**
     * Container-injected EntityManager; each method builds a fresh CriteriaBuilder query from it,
     * so no criteria objects are shared between calls.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Shares criarQuery with the list findAll, so the same fetches and restrictions apply; a
     * filter that names the cliente also loads the cliente tree with the title.
     */
    @Override
    public Optional<ClienteTituloReceber> findOne(ClienteTituloReceberFilter filter) {
        var query = this.criarQuery(filter);
        // getSingleResult throws when more than one row matches, so the filter must narrow to at
        // most one title; no match gives an empty Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Built inline rather than through criarQuery because SqlUtil.addPageQuery needs the created
     * query before it runs. The total comes from count(filter, false), a plain COUNT over the same
     * restrictions; a null filter means no fetches and no conditions, so every title is paged.
     */
    @Override
    public Page<ClienteTituloReceber> findAll(ClienteTituloReceberFilter filter, Pageable pageable) {

        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteTituloReceber> criteria = builder.createQuery(ClienteTituloReceber.class);
        final Root<ClienteTituloReceber> root = criteria.from(ClienteTituloReceber.class);

        // Fetches are added to this root before the query is created, so the requested
        // associations come back loaded with each title in the same SELECT.
        this.verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<ClienteTituloReceber> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * Returns DTO rows built by a constructor expression instead of entities, with the total taken
     * from a distinct count of titles.
     */
    @Override
    public Page<ClienteTituloReceberBoletoListDto> filtrarBoleto(ClienteTituloReceberFilter filtro, Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteTituloReceberBoletoListDto> criteria = builder.createQuery(ClienteTituloReceberBoletoListDto.class);
        final Root<ClienteTituloReceber> root = criteria.from(ClienteTituloReceber.class);

        // The LEFT join keeps titles with no banco; geraBoleto and geraFormulario then reach the
        // DTO as null.
        Join<ClienteTituloReceber, Banco> banco = root.join(ClienteTituloReceber_.banco, JoinType.LEFT);
        // The INNER join drops any title without a cliente, yet count below has no such join; the
        // LEFT join keeps titles without a contatoPrincipal, with a null email in the DTO.
        Join<ClienteTituloReceber, Cliente> cliente = root.join(ClienteTituloReceber_.cliente, JoinType.INNER);
        Join<Cliente, Contato> conPri = cliente.join(Cliente_.contatoPrincipal, JoinType.LEFT);

        // Seventeen values are passed in a fixed order, from the title id through boletoStatus;
        // adding, removing or reordering one needs a ClienteTituloReceberBoletoListDto constructor
        // with the matching parameter list.
        criteria.select(
                builder.construct(
                        ClienteTituloReceberBoletoListDto.class,
                        root.get(ClienteTituloReceber_.id),
                        cliente.get(Cliente_.id),
                        root.get(ClienteTituloReceber_.numero),
                        root.get(ClienteTituloReceber_.parcela),
                        root.get(ClienteTituloReceber_.dataEmissao),
                        root.get(ClienteTituloReceber_.dataVencimentoReal),
                        root.get(ClienteTituloReceber_.valor),
                        root.get(ClienteTituloReceber_.saldo),
                        cliente.get(Cliente_.cnpj),
                        cliente.get(Cliente_.razaoSocial),
                        conPri.get(Contato_.email),
                        banco.get(Banco_.geraBoleto),
                        banco.get(Banco_.geraFormulario),
                        root.get(ClienteTituloReceber_.linhaDigitavel),
                        root.get(ClienteTituloReceber_.codigoBarras),
                        root.get(ClienteTituloReceber_.status),
                        root.get(ClienteTituloReceber_.boletoStatus)
                )
        ).distinct(true);

        // Restrictions receive only the root, not the banco, cliente and contato joins declared
        // above.
        criteria.where(criarRestricoes(filtro, builder, root));
        // Newest emission date first, then higher numero, then parcela ascending: on one date,
        // numero 11 comes before numero 10, and numero 10 lists parcela 1 before parcela 2. Every
        // ordering column is also selected; keep it so, since some databases reject ORDER BY on
        // unselected columns under SELECT DISTINCT.
        criteria.orderBy(
                builder.desc(root.get(ClienteTituloReceber_.dataEmissao)),
                builder.desc(root.get(ClienteTituloReceber_.numero)),
                builder.asc(root.get(ClienteTituloReceber_.parcela))
        );

        final TypedQuery<ClienteTituloReceberBoletoListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro, true));
    }

    /**
     * Returns every matching title with no paging and no ORDER BY, so row order is left to the
     * database; a null filter returns the whole table.
     */
    @Override
    public List<ClienteTituloReceber> findAll(ClienteTituloReceberFilter filter) {

        var query = criarQuery(filter);

        return query.getResultList();

    }

    /**
     * Shared by findOne and the list findAll. It creates one root, adds the filter's fetches, then
     * its restrictions, and returns a TypedQuery ready to run.
     */
    private TypedQuery<ClienteTituloReceber> criarQuery(ClienteTituloReceberFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteTituloReceber> criteria = builder.createQuery(ClienteTituloReceber.class);
        final Root<ClienteTituloReceber> root = criteria.from(ClienteTituloReceber.class);

        this.verificarFetch(root, filtro);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Adds LEFT fetch joins only for associations the filter sets, or for all of them when
     * isFetchAll is true; LEFT keeps titles whose association is null. Example: a filter with only
     * banco set fetches banco alone and leaves cliente, representante and condicaoPagamento
     * unfetched.
     */
    private void verificarFetch(Root<ClienteTituloReceber> root, final ClienteTituloReceberFilter filtro) {
        if (filtro == null) {
            return;
        }
        // Setting cliente fetches the whole cliente tree: representante, transportadora,
        // contatoPrincipal, and the main address down through municipio, microrregiao and
        // mesorregiao to uf.
        if (filtro.getCliente() != null || filtro.isFetchAll()) {
            Fetch<ClienteTituloReceber, Cliente> cliente = root.fetch(ClienteTituloReceber_.cliente, JoinType.LEFT);
            cliente.fetch(Cliente_.representante, JoinType.LEFT);
            cliente.fetch(Cliente_.transportadora, JoinType.LEFT);

            Fetch<Cliente, Endereco> enderecoPrincipal = cliente.fetch(Cliente_.enderecoPrincipal, JoinType.LEFT);
            Fetch<Endereco, Municipio> municipio = enderecoPrincipal.fetch(Endereco_.municipio, JoinType.LEFT);
            Fetch<Municipio, Microrregiao> microrregiao = municipio.fetch(Municipio_.microrregiao, JoinType.LEFT);
            Fetch<Microrregiao, Mesorregiao> mesorregiao = microrregiao.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);

            mesorregiao.fetch(Mesorregiao_.uf, JoinType.LEFT);

            cliente.fetch(Cliente_.contatoPrincipal, JoinType.LEFT);
        }
        if (filtro.getBanco() != null || filtro.isFetchAll()) {
            root.fetch(ClienteTituloReceber_.banco, JoinType.LEFT);
        }
        if (filtro.getRepresentante() != null || filtro.isFetchAll()) {
            root.fetch(ClienteTituloReceber_.representante, JoinType.LEFT);
        }
        if (filtro.getCondicaoPagamento() != null || filtro.isFetchAll()) {
            root.fetch(ClienteTituloReceber_.condicaoPagamento, JoinType.LEFT);
        }
    }

    /**
     * Builds its own root with restrictions only; no fetches are added because the select returns
     * a Long rather than titles. distinct switches between COUNT and COUNT DISTINCT on the title.
     */
    @Override
    public long count(ClienteTituloReceberFilter filtro, boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<ClienteTituloReceber> root = criteria.from(ClienteTituloReceber.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so where() adds no condition and every title matches.
     * Otherwise ClienteTituloReceberPredicate appends to the list, and where() combines the array
     * elements with AND.
     */
    private Predicate[] criarRestricoes(final ClienteTituloReceberFilter filtro, final CriteriaBuilder builder, final Root<ClienteTituloReceber> root) {
        if (filtro == null) {
            return new Predicate[0];
        }

        List<Predicate> predicates = new LinkedList<>();

        ClienteTituloReceberPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
