/*
 * Builds and runs JPA Criteria queries over Representante. Each query reads a RepresentanteFilter
 * and returns entities, a single id, paged DTO projections or plain lists. Every query except the
 * manager listing and its total takes its WHERE clause from criarRestricoes. That method turns
 * each set filter field into predicates, including nested filters for regionals, managers and
 * related records such as pedidos or leads. The manager listing uses the narrower
 * criarRestricoesGerente instead. Paged methods run the content query through SqlUtil.addPageQuery
 * and a separate count query built from the same filter, so a page and its total share the same
 * restrictions.
 */
package com.talmevel.plataforma.repository.representante;

import com.talmevel.plataforma.dto.entity.representante.RepresentanteEnderecoMapsDTO;
import com.talmevel.plataforma.dto.list.RepresentanteListDTO;
import com.talmevel.plataforma.dto.list.RepresentanteMetaListDTO;
import com.talmevel.plataforma.dto.lite.RepresentanteLiteDto;
import com.talmevel.plataforma.dto.model.GerenteRegionalDto;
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
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.aggregation.CnpjCpfAgg;
import com.talmevel.plataforma.repository.cliente.ClientePredicate;
import com.talmevel.plataforma.repository.lead.LeadPredicate;
import com.talmevel.plataforma.repository.orcamento.OrcamentoPredicate;
import com.talmevel.plataforma.repository.pedido.PedidoPredicate;
import com.talmevel.plataforma.repository.prereserva.PreReservaPredicate;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.repository.usuario.UsuarioPredicate;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

import static com.talmevel.plataforma.util.SqlUtil.wrapWithPercentAndNormalizeUpperCase;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

/**
 * Custom query side of the representative repository. It holds no state besides the injected
 * EntityManager, so each method builds a fresh CriteriaQuery and nothing carries over between
 * calls.
 */
public class RepresentanteRepositoryImpl implements RepresentanteRepositoryQuery {

    /**
     * Container-injected EntityManager. Every CriteriaBuilder and TypedQuery in this class comes
     * from it, so queries run in the caller's persistence context.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Selects only idUsuario under the standard restrictions. getSingleResult is not wrapped here,
     * so unlike findOne a filter matching nothing throws NoResultException, and one matching
     * several rows throws NonUniqueResultException.
     */
    @Override
    public Integer findOneId(RepresentanteFilter filtro) {
        final TypedQuery<Integer> query = this.criarQueryId(filtro);
        return query == null ? null : query.getSingleResult();
    }

    /**
     * A blank code returns empty without querying. criarRestricoes matches codigo_SA3010 with a
     * LIKE pattern rather than equality, so the query can return codes that only partly match. The
     * stream keeps only a case-insensitive exact match, and findFirst takes the first one in
     * result order.
     */
    @Override
    public Optional<Representante> findByCodigoSA3010(final String codigo_SA3010) {
        if (isBlank(codigo_SA3010)) {
            return Optional.empty();
        }

        final RepresentanteFilter filtro = new RepresentanteFilter();
        filtro.setCodigo_SA3010(codigo_SA3010);

        return this.findAll(filtro).stream()
            .filter(r -> codigo_SA3010.equalsIgnoreCase(r.getCodigo_SA3010()))
            .findFirst();
    }

    /**
     * Exact lookup: criarRestricoes compares id_SA3010 with equal. A null id returns empty without
     * touching the database.
     */
    @Override
    public Optional<Representante> findByIdSA3010(final Integer id_SA3010) {
        if (id_SA3010 == null) {
            return Optional.empty();
        }

        final RepresentanteFilter filtro = new RepresentanteFilter();
        filtro.setId_SA3010(id_SA3010);

        return this.findOne(filtro);
    }

    /**
     * Runs the entity query from criarQuery and turns no match into an empty Optional. More than
     * one match still throws NonUniqueResultException from getSingleResult.
     */
    @Override
    public Optional<Representante> findOne(final RepresentanteFilter filter) {
        final TypedQuery<Representante> query = this.criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Same entity query as criarQuery, plus paging applied by SqlUtil.addPageQuery. The total
     * handed to PageImpl comes from a separate count over the same filter, and that count builds
     * no fetch joins.
     */
    @Override
    public Page<Representante> findAll(
        final RepresentanteFilter filter,
        final Pageable pageable
    ) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Representante> criteria = builder.createQuery(Representante.class);
        final Root<Representante> root = criteria.from(Representante.class);

        // Fetches are registered on the root before the restrictions and before createQuery, so
        // they belong to the query that gets executed.
        this.verificarFetch(root, filter);
        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<Representante> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filter));
    }

    /**
     * Projects each match into RepresentanteMetaListDTO through its constructor. The arguments are
     * idUsuario, nome and cnpj, passed positionally, so their order must match that constructor.
     */
    @Override
    public Page<RepresentanteMetaListDTO> filtrarMeta(
        final RepresentanteFilter filtro,
        final Pageable pageable
    ) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<RepresentanteMetaListDTO> criteria = builder.createQuery(RepresentanteMetaListDTO.class);
        final Root<Representante> root = criteria.from(Representante.class);

        criteria.select(
            builder.construct(
                RepresentanteMetaListDTO.class,
                root.get(Representante_.idUsuario),
                root.get(Representante_.nome),
                root.get(Representante_.cnpj)
            )
        );
        criteria.where(criarRestricoes(filtro, builder, root));

        final TypedQuery<RepresentanteMetaListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * List projection for the representative listing. Both joins are INNER, so representatives
     * lacking a usuario or a regionalRepresentante produce no row. usuario supplies the id and
     * email, and regional supplies the sigla.
     */
    @Override
    public Page<RepresentanteListDTO> filtrarGerente(
        final RepresentanteFilter filtro,
        final Pageable pageable
    ) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<RepresentanteListDTO> criteria = builder.createQuery(RepresentanteListDTO.class);
        final Root<Representante> root = criteria.from(Representante.class);

        final Join<Representante, Usuario> usuario = root.join(Representante_.usuario, JoinType.INNER);
        final Join<Representante, Regional> regional = root.join(Representante_.regionalRepresentante, JoinType.INNER);

        criteria.select(
            builder.construct(
                RepresentanteListDTO.class,
                usuario.get(Usuario_.id),
                root.get(Representante_.codigo_SA3010),
                root.get(Representante_.nome),
                root.get(Representante_.cnpj),
                root.get(Representante_.cpf),
                usuario.get(Usuario_.email),
                regional.get(Regional_.sigla)
            )
        );
        criteria.where(criarRestricoes(filtro, builder, root));
        // Ascending order by nome is fixed on the criteria itself, whatever the filter holds.
        criteria.orderBy(builder.asc(root.get(Representante_.nome)));

        final TypedQuery<RepresentanteListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Lists managers, meaning representatives who are their own gerenteRegional, through
     * criarRestricoesGerente. The LEFT join keeps a manager with no regionalRepresentante, whose
     * sigla then comes back null. The total comes from totalGerente, so it applies the same
     * restrictions as the page.
     */
    @Override
    public Page<GerenteRegionalDto> filtrarGerenteRegional(
        final RepresentanteFilter filtro,
        final Pageable pageable
    ) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<GerenteRegionalDto> criteria = builder.createQuery(GerenteRegionalDto.class);
        final Root<Representante> root = criteria.from(Representante.class);

        final Join<Representante, Regional> regional = root.join(Representante_.regionalRepresentante, JoinType.LEFT);

        criteria.select(
            builder.construct(
                GerenteRegionalDto.class,
                root.get(Representante_.idUsuario),
                root.get(Representante_.nome),
                regional.get(Regional_.sigla)
            )
        );
        criteria.where(criarRestricoesGerente(filtro, builder, root));

        final TypedQuery<GerenteRegionalDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.totalGerente(filtro));
    }

    /**
     * Unpaged list for map display. Every join is LEFT, so a representative still appears, with
     * nulls in the unreachable columns, when the main contact or main address is missing or any
     * link in the municipio, microrregiao, mesorregiao, uf chain is missing. The state name is
     * reached through that region chain, not directly from the address.
     */
    @Override
    public List<RepresentanteEnderecoMapsDTO> listarEnderecoMaps(RepresentanteFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<RepresentanteEnderecoMapsDTO> criteria = builder.createQuery(RepresentanteEnderecoMapsDTO.class);
        final Root<Representante> root = criteria.from(Representante.class);

        final Join<Representante, Contato> con = root.join(Representante_.contatoPrincipal, JoinType.LEFT);
        final Join<Representante, Endereco> end = root.join(Representante_.enderecoPrincipal, JoinType.LEFT);
        final Join<Endereco, Municipio> mun = end.join(Endereco_.municipio, JoinType.LEFT);
        final Join<Municipio, Microrregiao> mic = mun.join(Municipio_.microrregiao, JoinType.LEFT);
        final Join<Microrregiao, Mesorregiao> mes = mic.join(Microrregiao_.mesorregiao, JoinType.LEFT);
        final Join<Mesorregiao, Uf> uf = mes.join(Mesorregiao_.uf, JoinType.LEFT);

        criteria.select(
            builder.construct(
                RepresentanteEnderecoMapsDTO.class,
                root.get(Representante_.idUsuario),
                root.get(Representante_.nome),
                con.get(Contato_.telefone),
                con.get(Contato_.email),
                end.get(Endereco_.cidade),
                end.get(Endereco_.bairro),
                end.get(Endereco_.cep),
                uf.get(Uf_.nome),
                mun.get(Municipio_.nome),
                mun.get(Municipio_.id_IBGE),
                end.get(Endereco_.latitude),
                end.get(Endereco_.longitude)
            )
        );

        criteria.where(criarRestricoes(filtro, builder, root));

        final TypedQuery<RepresentanteEnderecoMapsDTO> query = manager.createQuery(criteria);

        return query.getResultList();
    }

    /**
     * Returns the cnpj and cpf pair of each matching row, unpaged and with no distinct. Repeated
     * values, and repeats caused by collection joins from nested filters, stay in the list.
     */
    @Override
    public List<CnpjCpfAgg> listarCnpjCpf(RepresentanteFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<CnpjCpfAgg> criteria = builder.createQuery(CnpjCpfAgg.class);
        final Root<Representante> root = criteria.from(Representante.class);
        criteria.select(builder.construct(CnpjCpfAgg.class, root.get(Representante_.cnpj), root.get(Representante_.cpf)));
        criteria.where(criarRestricoes(filtro, builder, root));
        return manager.createQuery(criteria).getResultList();
    }

    /**
     * Unpaged variant that goes through criarQuery, so it carries the same fetch joins that
     * verificarFetch picks for the filter.
     */
    @Override
    public List<Representante> findAll(final RepresentanteFilter filter) {
        final TypedQuery<Representante> query = this.criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Scalar projection into RepresentanteLiteDto with 17 columns passed positionally to its
     * constructor, so adding a field means changing both places in the same order. No match
     * returns null, while several matches throw NonUniqueResultException.
     */
    @Override
    public RepresentanteLiteDto lite(final RepresentanteFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<RepresentanteLiteDto> criteria = builder.createQuery(RepresentanteLiteDto.class);
        final Root<Representante> root = criteria.from(Representante.class);

        criteria.select(
            builder.construct(
                RepresentanteLiteDto.class,
                root.get(Representante_.idUsuario),
                root.get(Representante_.codigo_SA3010),
                root.get(Representante_.tipo),
                root.get(Representante_.nome),
                root.get(Representante_.cnpj),
                root.get(Representante_.cpf),
                root.get(Representante_.rg),
                root.get(Representante_.core),
                root.get(Representante_.descricao),
                root.get(Representante_.optanteSimplesNacional),
                root.get(Representante_.bloqueado),
                root.get(Representante_.id_SA3010),
                root.get(Representante_.syncTotvs),
                root.get(Representante_.vendaCorporativaOpcional),
                root.get(Representante_.comissaoFixa),
                root.get(Representante_.comissaoFixaPorcentagem),
                root.get(Representante_.metaKey)
            )
        );

        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<RepresentanteLiteDto> query = manager.createQuery(criteria);

        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    /**
     * Shared builder for entity results, used by findOne, findAll without paging and, through it,
     * findByCodigoSA3010. Fetches are added first, then the restrictions.
     */
    private TypedQuery<Representante> criarQuery(final RepresentanteFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Representante> criteria = builder.createQuery(Representante.class);
        final Root<Representante> root = criteria.from(Representante.class);

        this.verificarFetch(root, filtro);
        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Same restrictions as criarQuery but selecting only idUsuario, with no fetch joins, since
     * nothing but the id is read.
     */
    private TypedQuery<Integer> criarQueryId(final RepresentanteFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        final Root<Representante> root = criteria.from(Representante.class);

        criteria.select(root.get(Representante_.idUsuario));
        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Adds a fetch join for each association the filter either restricts or requests through
     * fetchAll, and a null filter adds none. Four of the fetches are LEFT and keep representatives
     * without that association. The usuario fetch is INNER, so when it applies, any representative
     * without a usuario drops out of the result.
     */
    private void verificarFetch(final Root<Representante> root, final RepresentanteFilter filtro) {
        if (filtro == null) {
            return;
        }

        if (filtro.getGerenteRegional() != null || filtro.isFetchAll()) {
            root.fetch(Representante_.gerenteRegional, JoinType.LEFT);
        }

        if (filtro.getRegionalGerente() != null || filtro.isFetchAll()) {
            root.fetch(Representante_.regionaisGerente, JoinType.LEFT);
        }

        if (filtro.getRegionalRepresentante() != null || filtro.isFetchAll()) {
            root.fetch(Representante_.regionalRepresentante, JoinType.LEFT);
        }

        if (filtro.getContatoPrincipal() != null || filtro.isFetchAll()) {
            root.fetch(Representante_.contatoPrincipal, JoinType.LEFT);
        }

        if (filtro.getUsuario() != null || filtro.isFetchAll()) {
            root.fetch(Representante_.usuario, JoinType.INNER);
        }
    }

    /**
     * distinct switches the select to COUNT(DISTINCT root). Nested filters join collection
     * associations such as pedidos or leads, which repeat a representative once per matching
     * child. Example: one representative with three matching pedidos counts 3 without distinct and
     * 1 with it.
     */
    @Override
    public long count(
        final RepresentanteFilter filter,
        final boolean distinct
    ) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Representante> root = criteria.from(Representante.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Total for filtrarGerenteRegional, built from criarRestricoesGerente. Calling where before
     * select is harmless, because the criteria is only turned into SQL when createQuery runs.
     */
    private long totalGerente(final RepresentanteFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Representante> root = criteria.from(Representante.class);

        criteria.where(criarRestricoesGerente(filtro, builder, root));
        criteria.select(builder.count(root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Keeps unblocked representatives whose idUsuario equals their gerenteRegional's idUsuario, so
     * each row is its own manager. A null gerenteRegional never satisfies that equality. Optional
     * id, name and regional sigla filters follow. The filter is read directly, with no null check
     * and none of the cleanup calls that criarRestricoes makes.
     */
    private Predicate[] criarRestricoesGerente(
        final RepresentanteFilter filtro,
        final CriteriaBuilder builder,
        final Root<Representante> root
    ) {
        final List<Predicate> predicates = new LinkedList<>();

        // coalesce turns a null bloqueado into false, so rows where it was never set count as
        // unblocked.
        predicates.add(builder.equal(builder.coalesce(root.get(Representante_.bloqueado), false), false));
        predicates.add(builder.equal(
            root.get(Representante_.idUsuario), root.get(Representante_.gerenteRegional).get(Representante_.idUsuario)
        ));

        if (filtro.getIdUsuario() != null) {
            predicates.add(builder.equal(root.get(Representante_.idUsuario), filtro.getIdUsuario()));
        }

        // Compares upper(nome) against the pattern from wrapWithPercentAndNormalizeUpperCase, the
        // same way criarRestricoes filters by name.
        if (isNotBlank(filtro.getNome())) {
            predicates.add(builder.like(
                builder.upper(root.get(Representante_.nome)),
                wrapWithPercentAndNormalizeUpperCase(filtro.getNome()))
            );
        }

        final RegionalFilter regional = filtro.getRegionalRepresentante();

        if (regional != null) {
            final Path<Regional> regionalPath = root.get(Representante_.regionalRepresentante);

            // Here sigla is a LIKE match on the column as stored, whereas criarRestricoes compares
            // sigla with equal.
            if (isNotBlank(regional.getSigla())) {
                predicates.add(builder.like(
                    regionalPath.get(Regional_.sigla),
                    wrapWithPercentAndNormalizeUpperCase(regional.getSigla())
                ));
            }
        }

        return predicates.toArray(Predicate[]::new);
    }

    /**
     * Central predicate builder shared by most queries; the returned array is ANDed by
     * criteria.where. A null filter yields no predicates and matches every row. Text fields become
     * LIKE predicates, ids and flags become equality, and nested filters add predicates on joins
     * from SqlUtil.getOrCreateJoin. A set metaKey then folds everything built so far into one OR
     * branch.
     */
    private Predicate[] criarRestricoes(
        final RepresentanteFilter filtro,
        final CriteriaBuilder builder,
        final Root<Representante> root
    ) {
        if (filtro == null) {
            return new Predicate[0];
        }

        final List<Predicate> predicates = new LinkedList<>();

        if (filtro.getIdUsuario() != null) {
            predicates.add(builder.equal(root.get(Representante_.idUsuario), filtro.getIdUsuario()));
        }

        if (filtro.getId_SA3010() != null) {
            predicates.add(builder.equal(root.get(Representante_.id_SA3010), filtro.getId_SA3010()));
        }

        if (filtro.getTipo() != null) {
            predicates.add(builder.equal(root.get(Representante_.tipo), filtro.getTipo()));
        }

        // cnpj, cpf, nome and codigo_SA3010 all compare upper(column) with a pattern from
        // wrapWithPercentAndNormalizeUpperCase, so the stored letter case does not matter on the
        // column side.
        if (isNotBlank(filtro.getCnpj())) {
            predicates.add(builder.like(
                builder.upper(root.get(Representante_.cnpj)),
                wrapWithPercentAndNormalizeUpperCase(filtro.getCnpj())
            ));
        }

        if (isNotBlank(filtro.getCpf())) {
            predicates.add(builder.like(
                builder.upper(root.get(Representante_.cpf)),
                wrapWithPercentAndNormalizeUpperCase(filtro.getCpf())
            ));
        }

        if (isNotBlank(filtro.getNome())) {
            predicates.add(builder.like(
                builder.upper(root.get(Representante_.nome)),
                wrapWithPercentAndNormalizeUpperCase(filtro.getNome())
            ));
        }

        // When isSyncTotvs is true, this keeps rows whose syncTotvs is false or null. When it is
        // false, no restriction is added. Example: with the flag on and rows holding true, null
        // and false, only the null and false rows remain.
        if (filtro.isSyncTotvs()) {
            predicates.add(builder.equal(builder.coalesce(root.get(Representante_.syncTotvs), false), false));
        }

        if (isNotBlank(filtro.getCodigo_SA3010())) {
            predicates.add(builder.like(
                builder.upper(root.get(Representante_.codigo_SA3010)),
                wrapWithPercentAndNormalizeUpperCase(filtro.getCodigo_SA3010())
            ));
        }

        // limparBloqueado is called before getBloqueado is read, so the bloqueado check below sees
        // the filter as it stands after that call.
        if (filtro.isIgnorarBloqueado()) {
            filtro.limparBloqueado();
        }

        // A null bloqueado is read as false, so asking for bloqueado false also returns rows where
        // it was never set.
        if (filtro.getBloqueado() != null) {
            predicates.add(builder.equal(builder.coalesce(root.get(Representante_.bloqueado), false), filtro.getBloqueado()));
        }

        // idGerenteParaGerente and limparGerente run before getGerenteRegional is read, so the
        // manager restriction below reflects them. They run again on every query built from the
        // same filter object.
        filtro.idGerenteParaGerente();

        if (filtro.isIgnorarGerente()) {
            filtro.limparGerente();
        }

        final RepresentanteFilter gerente = filtro.getGerenteRegional();

        // Only the nested filter's idUsuario is used. Comparing through gerenteRegional means a
        // representative with no gerenteRegional cannot match.
        if (gerente != null) {
            final Path<Representante> gerentePath = root.get(Representante_.gerenteRegional);

            if (gerente.getIdUsuario() != null) {
                predicates.add(builder.equal(gerentePath.get(Representante_.idUsuario), gerente.getIdUsuario()));
            }
        }

        final RegionalFilter regional = filtro.getRegionalRepresentante();

        // The regional can be narrowed by id, by exact sigla and by vendaParaRegionalCliente, each
        // added only when set.
        if (regional != null) {
            final Path<Regional> regionalPath = root.get(Representante_.regionalRepresentante);

            if (regional.getId() != null) {
                predicates.add(builder.equal(regionalPath.get(Regional_.id), regional.getId()));
            }

            if (isNotBlank(regional.getSigla())) {
                predicates.add(builder.equal(regionalPath.get(Regional_.sigla), regional.getSigla()));
            }

            if (regional.getVendaParaRegionalCliente() != null) {
                predicates.add(builder.equal(regionalPath.get(Regional_.vendaParaRegionalCliente), regional.getVendaParaRegionalCliente()));
            }

            final RepresentanteFilter regionalRepresentanteGerente = regional.getGerente();

            // The regional-manager rule applies only when that nested filter exists and carries an
            // idUsuario.
            if (regionalRepresentanteGerente != null && regionalRepresentanteGerente.getIdUsuario() != null) {

                // With semMeta TRUE, representatives who are their own gerenteRegional are
                // excluded. A row is kept if any of three holds: its regional has
                // semMetaVendaRepresentante true (null read as false), its regional's gerente is
                // the given user, or its gerenteRegional is the given user. Example: for user 7, a
                // representative in a regional managed by 9 without the flag but with
                // gerenteRegional 7 is kept.
                if (Boolean.TRUE.equals(regionalRepresentanteGerente.getSemMeta())) {
                    predicates.add(builder.notEqual(
                        root.get(Representante_.idUsuario), root.get(Representante_.gerenteRegional).get(Representante_.idUsuario)
                    ));

                    predicates.add(builder.or(
                        builder.equal(
                            builder.coalesce(root.get(Representante_.regionalRepresentante).get(Regional_.semMetaVendaRepresentante), false),
                            true
                        ),
                        builder.equal(
                            root.get(Representante_.regionalRepresentante).get(Regional_.gerente).get(Representante_.idUsuario),
                            regionalRepresentanteGerente.getIdUsuario()
                        ),
                        builder.equal(
                            root.get(Representante_.gerenteRegional).get(Representante_.idUsuario),
                            regionalRepresentanteGerente.getIdUsuario()
                        )
                    ));
                } else {
                    // Without semMeta, only representatives whose regional is managed by the given
                    // user remain.
                    predicates.add(builder.equal(
                        root.get(Representante_.regionalRepresentante).get(Regional_.gerente).get(Representante_.idUsuario),
                        regionalRepresentanteGerente.getIdUsuario())
                    );
                }
            }
        }

        // Each nested filter is applied only when it exists and isNotAllFieldsNull is true, so an
        // empty nested filter adds no join. Each build call receives the shared predicate list and
        // the join for its association.
        final PreReservaFilter preReserva = filtro.getPreReserva();

        if (preReserva != null && preReserva.isNotAllFieldsNull()) {
            PreReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.preReservas), preReserva);
        }

        final OrcamentoFilter orcamento = filtro.getOrcamento();

        if (orcamento != null && orcamento.isNotAllFieldsNull()) {
            OrcamentoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.orcamentos), orcamento);
        }

        final PedidoFilter pedidos = filtro.getPedidos();

        if (pedidos != null && pedidos.isNotAllFieldsNull()) {
            PedidoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.pedidos), pedidos);
        }

        final UsuarioFilter usuario = filtro.getUsuario();

        if (usuario != null && usuario.isNotAllFieldsNull()) {
            UsuarioPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.usuario), usuario);
        }

        final ClienteFilter cli = filtro.getCliente();

        if (cli != null && cli.isNotAllFieldsNull()) {
            ClientePredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.clientes), cli);
        }

        final VoucherFilter vouchers = filtro.getVouchers();

        if (vouchers != null && vouchers.isNotAllFieldsNull()) {
            VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.vouchers), vouchers);
        }

        final ReservaFilter reservas = filtro.getReservas();

        if (reservas != null && reservas.isNotAllFieldsNull()) {
            ReservaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.reservas), reservas);
        }

        final PropostaFilter propostas = filtro.getPropostas();

        if (propostas != null && propostas.isNotAllFieldsNull()) {
            PropostaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.propostas), propostas);
        }

        final LeadFilter leads = filtro.getLeads();

        if (leads != null && leads.isNotAllFieldsNull()) {
            LeadPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Representante_.leads), leads);
        }

        // Representantes com a metaKey informada entram mesmo sem atender aos demais filtros
        if (filtro.getMetaKey() != null) {
            // The predicates are copied into temp before the list is cleared, because the list is
            // refilled with the single OR. CriteriaBuilder.and with no arguments is true, so with
            // no other filter every row matches. Example: metaKey true with nome 'ana' returns
            // rows with metaKey true plus rows matching 'ana'. metaKey false also matches rows
            // whose metaKey is null.
            final List<Predicate> temp = new ArrayList<>(predicates);
            predicates.clear();
            predicates.add(builder.or(
                builder.equal(builder.coalesce(root.get(Representante_.metaKey), false), filtro.getMetaKey()),
                builder.and(temp.toArray(Predicate[]::new))
            ));
        }

        // The caller passes this array to criteria.where, which ANDs its elements. With metaKey
        // set, the array holds only the OR built above.
        return predicates.toArray(Predicate[]::new);
    }

}
