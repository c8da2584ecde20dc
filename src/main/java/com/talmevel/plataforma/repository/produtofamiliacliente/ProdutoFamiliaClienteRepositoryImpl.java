/*
 * Runs filter-based reads of ProdutoFamiliaCliente with the JPA Criteria API. Every query builds
 * its where clause through criarRestricoes, which delegates to ProdutoFamiliaClientePredicate, so
 * all methods filter the same way. The paged methods run the page query and then a separate count
 * with the same filter to fill PageImpl's total. filtrarList projects rows into
 * ProdutoFamiliaClienteListDto through a constructor expression over an inner join with the
 * client.
 */
package com.talmevel.plataforma.repository.produtofamiliacliente;

import com.talmevel.plataforma.dto.list.ProdutoFamiliaClienteListDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente_;
import com.talmevel.plataforma.entity.key.ProdutoFamiliaClienteKey_;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;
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
import jakarta.persistence.criteria.Selection;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ProdutoFamiliaClienteRepositoryImpl implements ProdutoFamiliaClienteRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    /**
     * An empty Optional is returned when no row or more than one row matches.
     */
    @Override
    public Optional<ProdutoFamiliaCliente> findOne(ProdutoFamiliaClienteFilter filter) {
        TypedQuery<ProdutoFamiliaCliente> query = criarQuery(filter);
        // A limit of two is the smallest that still tells exactly one match apart from several,
        // without loading every match.
        List<ProdutoFamiliaCliente> resultado = query.setMaxResults(2).getResultList();
        return resultado.size() == 1 ? Optional.of(resultado.get(0)) : Optional.empty();
    }

    @Override
    public Page<ProdutoFamiliaCliente> findAll(ProdutoFamiliaClienteFilter filter, Pageable pageable) {

        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoFamiliaCliente> criteria = builder.createQuery(ProdutoFamiliaCliente.class);
        Root<ProdutoFamiliaCliente> root = criteria.from(ProdutoFamiliaCliente.class);

        // An empty predicate array leaves the query unrestricted.
        criteria.where(criarRestricoes(filter, builder, root));

        TypedQuery<ProdutoFamiliaCliente> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        // The total comes from a second statement, count(filter, false), so content and total are
        // read by two separate queries.
        return new PageImpl<>(query.getResultList(), pageable, count(filter,false));
    }

    @Override
    public Page<ProdutoFamiliaClienteListDto> filtrarList(ProdutoFamiliaClienteFilter filter, Pageable pageable) {

        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoFamiliaClienteListDto> criteria = builder.createQuery(ProdutoFamiliaClienteListDto.class);

        Root<ProdutoFamiliaCliente> root = criteria.from(ProdutoFamiliaCliente.class);
        // An inner join, so rows without a client are left out of the list.
        Join<ProdutoFamiliaCliente, Cliente> cliente = root.join(ProdutoFamiliaCliente_.cliente, JoinType.INNER);

        // The selections must follow the order and types of a ProdutoFamiliaClienteListDto
        // constructor: family id, client id, trade name, company name, cnpj, blocked flag. Null
        // text becomes "" and a null bloqueado becomes false, so the DTO never receives null for
        // those values.
        criteria.select(builder.construct(ProdutoFamiliaClienteListDto.class, new Selection[]{

                root.get(ProdutoFamiliaCliente_.id).get(ProdutoFamiliaClienteKey_.idProdutoFamilia),
                root.get(ProdutoFamiliaCliente_.id).get(ProdutoFamiliaClienteKey_.idCliente),

                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),

                builder.coalesce(root.get(ProdutoFamiliaCliente_.bloqueado), false)
        }));

        criteria.where(criarRestricoes(filter, builder, root));

        TypedQuery<ProdutoFamiliaClienteListDto> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter,false));
    }


    /**
     * Unpaged; a null filter returns every row.
     */
    @Override
    public List<ProdutoFamiliaCliente> findAll(ProdutoFamiliaClienteFilter filter) {
        TypedQuery<ProdutoFamiliaCliente> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Shared by findOne and the unpaged findAll; it applies no paging or limit.
     */
    private TypedQuery<ProdutoFamiliaCliente> criarQuery(ProdutoFamiliaClienteFilter filtro) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoFamiliaCliente> criteria = builder.createQuery(ProdutoFamiliaCliente.class);
        Root<ProdutoFamiliaCliente> root = criteria.from(ProdutoFamiliaCliente.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return this.manager.createQuery(criteria);
    }

    /**
     * With distinct set, it counts distinct roots; the paged methods here pass false.
     */
    @Override
    public long count(ProdutoFamiliaClienteFilter filtro, boolean distinct) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ProdutoFamiliaCliente> root = criteria.from(ProdutoFamiliaCliente.class);

        if(distinct)
            criteria.select(builder.countDistinct(root));
        else
            criteria.select(builder.count(root));

        criteria.where(criarRestricoes(filtro, builder, root));

        return this.manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter gives an empty array, and so no restriction. Otherwise build fills the list
     * and it is copied into the array that where expects.
     */
    private Predicate[] criarRestricoes(final ProdutoFamiliaClienteFilter filtro, final CriteriaBuilder builder, final Root<ProdutoFamiliaCliente> root) {
        if (filtro == null)
            return new Predicate[0];

        List<Predicate> predicates = new LinkedList<>();

        ProdutoFamiliaClientePredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
