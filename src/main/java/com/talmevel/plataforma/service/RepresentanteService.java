/*
 * Spring service that lists, loads, creates and updates Representante records by building filter
 * objects for the repositories, and sends welcome emails to representantes. Saves made through the
 * platform mark the record with syncTotvs false, while the Protheus variants mark it true. Before
 * any save, carregarVinculos swaps the linked gerentes, contact, address, regional and user for
 * repository-loaded references. Updates load the stored row and copy the incoming bean over it,
 * keeping key fields. Lookups log and return null on null or blank input, but throw from
 * orElseThrow when nothing matches.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.entity.representante.RepresentanteEnderecoMapsDTO;
import com.talmevel.plataforma.dto.list.RepresentanteListDTO;
import com.talmevel.plataforma.dto.list.RepresentanteMetaListDTO;
import com.talmevel.plataforma.dto.lite.RepresentanteLiteDto;
import com.talmevel.plataforma.dto.model.GerenteRegionalDto;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.EntityFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.repository.endereco.EnderecoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.util.LogUtil;

import jakarta.validation.Valid;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

/**
 * Stateless apart from the injected repositories, the auth service and the mailer, so calls need
 * no order among themselves.
 */
@Service
public class RepresentanteService {

    private final RepresentanteRepository repository;
    private final RegionalRepository regionalRepository;
    private final EnderecoRepository enderecoRepository;
    private final UsuarioRepository usuarioRepository;
    /**
     * Used only by carregarVinculos, to resolve the contact linked to a representante.
     */
    private final ContatoRepository contatoRepository;
    private final AuthService authService;
    /**
     * Used only by enviarEmailBoasVindas.
     */
    private final AmazonSESMailer mailer;

    @Autowired
    public RepresentanteService(
        final RepresentanteRepository repository,
        final RegionalRepository regionalRepository,
        final EnderecoRepository enderecoRepository,
        final UsuarioRepository usuarioRepository,
        final ContatoRepository contatoRepository,
        final AuthService authService,
        final AmazonSESMailer mailer
    ) {
        this.repository = repository;
        this.regionalRepository = regionalRepository;
        this.enderecoRepository = enderecoRepository;
        this.usuarioRepository = usuarioRepository;
        this.contatoRepository = contatoRepository;
        this.authService = authService;
        this.mailer = mailer;
    }

    public PagedModel<Representante> filtrar(final RepresentanteFilter filtro, final Pageable pageable) {
        return new PagedModel<>(this.repository.findAll(filtro, pageable));
    }

    /**
     * A null filter yields an empty page built from the requested pageable instead of querying, so
     * the caller still gets page metadata.
     */
    public PagedModel<RepresentanteMetaListDTO> filtrarMeta(final RepresentanteFilter filtro, final Pageable pageable) {
        return filtro == null
                ? new PagedModel<>(Page.empty(pageable))
                : new PagedModel<>(this.repository.filtrarMeta(filtro, pageable))
                ;
    }

    /**
     * Modifies the caller's filter in place. It always restricts the result to unblocked
     * representantes, and when an idGerente is set it narrows the result to representantes of
     * regionals managed by that gerente.
     */
    public PagedModel<RepresentanteListDTO> filtrarGerente(RepresentanteFilter filtro, final Pageable pageable) {

        if (filtro == null) {
            filtro = new RepresentanteFilter();
        }

        filtro.setBloqueado(false);

        if (filtro.getIdGerente() != null) {

            // Nested filter chain: the representante's regional must have, as gerente, the
            // representante with idGerente, with semMeta set on that inner filter.
            final var filtroGerente = new RepresentanteFilter(filtro.getIdGerente());
            filtroGerente.setSemMeta(true);

            final var filtroRegional = new RegionalFilter();
            filtroRegional.setGerente(filtroGerente);

            filtro.setRegionalRepresentante(filtroRegional);

            // Gerentes that may list all representantes, administrators and televendas managers see everyone
            if (
                    isGerenteListarTodosRepresentantes(filtro.getIdGerente())
                            ||
                            authService.hasAnyGroups(filtro.getIdGerente(), "Administrador", "GerenteTelevendas")
            ) {
                // Both the regional restriction and idGerente are removed, so only bloqueado false
                // and the other criteria remain; for example a gerente 7 in the Administrador
                // group sees every unblocked representante.
                filtro.limparRegionalRepresentante();
                filtro.setIdGerente(null);
            }

        }

        return new PagedModel<>(this.repository.filtrarGerente(filtro, pageable));

    }

    public PagedModel<GerenteRegionalDto> filtrarGerenteRegional(final RepresentanteFilter filtro, final Pageable pageable) {
        return new PagedModel<>(this.repository.filtrarGerenteRegional(filtro, pageable));
    }

    public List<Representante> listarSimples(final RepresentanteFilter filtro) {
        return repository.findAll(filtro);
    }

    public RepresentanteLiteDto carregarLiteByOrcamento(final int orcamentoId) {
        return this.repository.loadLiteByOrcamento(new OrcamentoFilter(orcamentoId));
    }

    public RepresentanteLiteDto carregarLiteByProposta(final int propostaId) {
        // The proposta is passed as an EntityFilter inside a RepresentanteFilter, so the lite
        // lookup joins through the proposta rather than matching a representante id.
        return this.repository.lite(new RepresentanteFilter(new EntityFilter[]{new PropostaFilter(propostaId)}));
    }

    public RepresentanteLiteDto filtrarUnicoLiteDto(final int id) {
        return this.repository.lite(new RepresentanteFilter(id));
    }

    public RepresentanteLiteDto filtrarUnicoLiteDto(final RepresentanteFilter filter) {
        return this.repository.lite(filter);
    }

    /**
     * Returns null after logging when given null. Otherwise it decides between insert and update
     * with an existence query on the filter built from the entity.
     */
    public Representante salvarOuAtualizar(Representante representante) {

        if (representante == null) {
            LogUtil.reportNull();
            return null;
        }

        representante.setSyncTotvs(false);

        // Links are resolved before toFilter runs, so the filter is built from the entity after
        // carregarUsuario may have replaced its nested usuario with idUsuario.
        carregarVinculos(representante);

        final RepresentanteFilter filtro = representante.toFilter();

        if (this.repository.exists(filtro)) {
            // atualizar runs carregarVinculos and sets syncTotvs false again on the same object
            // before copying it onto the stored row.
            return atualizar(filtro, representante);
        } else {

            representante = this.repository.save(representante);
            return representante;

        }

    }

    /**
     * Same insert-or-update decision as salvarOuAtualizar, but the row is marked as synced with
     * syncTotvs true, and the update path goes through repository.update with idUsuario, id and
     * idKeycloak excluded.
     */
    public Representante salvarOuAtualizarProtheus(Representante representante) {

        if (representante == null) {
            LogUtil.reportNull();
            return null;
        }

        representante.setSyncTotvs(true);

        final RepresentanteFilter filtro = representante.toFilter();

        if (this.repository.exists(filtro)) {
            carregarVinculos(representante);
            // The excluded names keep the stored user link, primary key and idKeycloak unchanged
            // when the incoming record is written over the existing one.
            representante = this.repository.update(filtro, representante,"idUsuario", "id", "idKeycloak");
        } else {

            // On insert, the primary address is saved by itself first and the saved instance is
            // set back on the entity; only then are the links resolved.
            representante.setEnderecoPrincipal(this.enderecoRepository.save(representante.getEnderecoPrincipal()));

            carregarVinculos(representante);

            // saveAndFlush writes the insert immediately instead of waiting for the end of the
            // persistence context.
            representante = this.repository.saveAndFlush(representante);

        }

        return representante;

    }

    /**
     * Returns null after logging if either argument is null. buscarPorId throws
     * NoSuchElementException when no row has this id.
     */
    public Representante atualizar(final Integer id, final Representante representante) {

        if (representante != null && id != null) {

            representante.setSyncTotvs(false);

            carregarVinculos(representante);

            final Representante entity = this.buscarPorId(id);

            // BeanUtils.copyProperties copies every matching readable property, null values
            // included, so fields missing in the incoming object clear the stored ones; only
            // idUsuario and id are kept.
            BeanUtils.copyProperties(representante, entity, "idUsuario", "id");

            return this.repository.save(entity);

        } else {
            LogUtil.reportNull();
            return null;
        }

    }

    /**
     * Same merge as the id-based atualizar, but the stored row is found with the filter; findOne
     * throws when no row matches.
     */
    public Representante atualizar(final RepresentanteFilter filtro, @Valid final Representante representante) {

        if (representante != null && filtro != null) {

            representante.setSyncTotvs(false);

            carregarVinculos(representante);

            final Representante representanteBanco = this.repository.findOne(filtro).orElseThrow();

            BeanUtils.copyProperties(representante, representanteBanco, "idUsuario", "id");

            return this.repository.save(representanteBanco);

        } else {
            LogUtil.reportNull();
            return null;
        }

    }

    /**
     * Each null argument is logged and gives null on its own. The stored row is found by
     * id_SA3010, and buscarPorId_SA3010 throws when there is none.
     */
    public Representante atualizarProtheus(final Integer id_SA3010, final Representante representante) {

        if (representante == null) {
            LogUtil.reportNull();
            return null;
        }

        if (id_SA3010 == null) {
            LogUtil.reportNull();
            return null;
        }

        representante.setSyncTotvs(true);

        carregarVinculos(representante);

        final Representante representanteBanco = this.buscarPorId_SA3010(id_SA3010);

        // Besides the keys, this keeps the three welcome-email fields and idKeycloak from the
        // database, so the incoming record cannot reset them.
        BeanUtils.copyProperties(
            representante,
            representanteBanco,
            "idUsuario",
            "id",
            "emailBoasVindas",
            "emailCaixaDeSaidaBoasVindasCliente",
            "emailEnviadoBoasVindasCliente",
            "idKeycloak"
        );

        return this.repository.save(representanteBanco);

    }

    /**
     * A null filter gives an empty list. Otherwise the caller's filter is changed so that address
     * and contact sub-filters are never null when the map query runs.
     */
    public List<RepresentanteEnderecoMapsDTO> listarParaGMaps(final RepresentanteFilter filtro) {

        if (filtro == null) {
            LogUtil.reportNull();
            return Collections.emptyList();
        }

        if (filtro.getEnderecoPrincipal() == null) {
            filtro.setEnderecoPrincipal(new EnderecoFilter());
        }

        if (filtro.getContatoPrincipal() == null) {
            filtro.setContatoPrincipal(new ContatoFilter());
        }

        return this.repository.listarEnderecoMaps(filtro);

    }

    /**
     * A blank code is logged and gives null, while a code with no matching row throws from
     * orElseThrow.
     */
    public Representante buscarPorCodigo_SA3010(final String codigo_SA3010) {

        if (StringUtils.isBlank(codigo_SA3010)) {
            LogUtil.reportNull();
            return null;
        }

        return this.repository.findByCodigoSA3010(codigo_SA3010).orElseThrow();

    }

    public Representante buscarUnico(final RepresentanteFilter filtro) {

        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        return this.repository.findOne(filtro).orElseThrow();

    }

    /**
     * Resolves the entity by the first key present, in this order: idUsuario, usuario.id,
     * id_SA3010, codigo_SA3010, then a filter built from the entity. Any exception, including no
     * match, is logged at debug level and gives null. For example, idUsuario null and usuario.id 5
     * loads representante 5, or null if it does not exist.
     */
    public Representante carregarOuLimpar(final Representante entity) {

        if (entity != null) {
            try {
                if (entity.getIdUsuario() != null) {
                    return this.buscarPorId(entity.getIdUsuario());
                } else if (entity.getUsuario() != null && entity.getUsuario().getId() != null) {
                    return this.buscarPorId(entity.getUsuario().getId());
                } else if (entity.getId_SA3010() != null) {
                    return this.buscarPorId_SA3010(entity.getId_SA3010());
                } else if (StringUtils.isNotBlank(entity.getCodigo_SA3010())) {
                    return this.buscarPorCodigo_SA3010(entity.getCodigo_SA3010());
                } else {
                    return this.repository.findOne(entity.toFilter()).orElseThrow();
                }
            } catch (Exception e) {
                LogUtil.consoleDebug(e);
            }
        }

        return null;

    }

    /**
     * Has no null guard, unlike buscarPorId; the value goes straight to the repository and a
     * missing row throws.
     */
    public Representante buscarPorId_SA3010(final Integer id_SA3010) {
        return this.repository.findByIdSA3010(id_SA3010).orElseThrow();
    }

    public Representante buscarPorId(final Integer id) {

        if (id == null) {
            LogUtil.reportNull();
            return null;
        }

        return this.repository.findById(id).orElseThrow();

    }

    /**
     * A gerente already set on the representante is used only when its idUsuario is filled;
     * otherwise the gerente is queried again through the representante's filter.
     */
    public Representante carregarIfNullGerenteRegional(final Representante representante) {

        if (representante == null) {
            LogUtil.reportNull();
            return null;
        }

        final Representante gerente = representante.getGerenteRegional();

        if (
            gerente == null
            ||
            gerente.getIdUsuario() == null
        ) {
            return carregarGerenteRegional(representante.toFilter());
        }

        return gerente;

    }

    public Representante carregarGerenteRegional(final Representante representante) {

        if (representante == null) {
            LogUtil.reportNull();
            return null;
        }

        return carregarGerenteRegional(representante.toFilter());

    }

    /**
     * The caller's filter is changed so the gerente is loaded with the result. buscarUnico throws
     * when no representante matches, so for a non-null filter this never returns null because of a
     * missing row.
     */
    public Representante carregarGerenteRegional(final RepresentanteFilter filtro) {

        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        filtro.carregarGerenteRegional();

        return buscarUnico(filtro).getGerenteRegional();

    }

    /**
     * A regional already set on the representante is used only when it has an id; otherwise it is
     * loaded through the representante's filter.
     */
    public Regional carregarIfNullRegionalRepresentante(final Representante representante) {

        if (representante == null) {
            LogUtil.reportNull();
            return null;
        }

        final Regional regional = representante.getRegionalRepresentante();

        if (
            regional == null
            ||
            regional.getId() == null
        ) {
            return carregarRegionalRepresentante(representante.toFilter());
        }

        return regional;

    }

    public Regional carregarRegionalRepresentante(final Representante representante) {

        if (representante == null) {
            LogUtil.reportNull();
            return null;
        }

        return carregarRegionalRepresentante(representante.toFilter());

    }

    /**
     * Changes the caller's filter so the regional is fetched with the representante; buscarUnico
     * throws on no match.
     */
    public Regional carregarRegionalRepresentante(final RepresentanteFilter filtro) {

        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        filtro.carregarRegionalRepresentante();

        return buscarUnico(filtro).getRegionalRepresentante();

    }

    /**
     * Outcomes: no representante with this id gives true, a representante without a regional gives
     * false, and otherwise the regional's vendaForaMultiplo flag is used, with a null flag counted
     * as false.
     */
    public boolean isVendaForaMultiplo(final int id) {

        final var filtro = new RepresentanteFilter(id);
        filtro.carregarRegionalRepresentante();


        // findOneOrElseNull is used so that a missing representante can map to true instead of
        // throwing.
        final Representante representante = this.repository.findOneOrElseNull(filtro);

        if (representante == null) {
            return true;
        }

        final Regional regional = representante.getRegionalRepresentante();

        if (regional == null) {
            return false;
        }

        return Boolean.TRUE.equals(regional.getVendaForaMultiplo());

    }

    public boolean isNotRegistered(final RepresentanteFilter filtro) {
        return this.repository.notExists(filtro);
    }

    public boolean isRegistered(final RepresentanteFilter filtro) {
        return this.repository.exists(filtro);
    }

    public boolean isNotGerente(final int id) {
        return !isGerente(id);
    }

    /**
     * True when at least one representante has this id as its gerenteRegional, so a manager with
     * no representantes counts as not a gerente.
     */
    public boolean isGerente(final int id) {
        final RepresentanteFilter filtro = new RepresentanteFilter();
        filtro.setGerenteRegional(new RepresentanteFilter(id));
        return this.repository.exists(filtro);
    }

    /**
     * Selects unblocked users linked to a representante whose emailBoasVindas is false, and mails
     * only those in the Representante group. The flag is set only after a send, so a failed send
     * leaves the user to be picked up by the next run.
     */
    public void enviarEmailBoasVindas() {

        final UsuarioFilter filtro = new UsuarioFilter();
        filtro.setEmailBoasVindas(false);
        filtro.setBloqueado(false);
        filtro.setRepresentante(new RepresentanteFilter());

        final Set<Usuario> usuarios = usuarioRepository.findAllSet(filtro);

        for (final Usuario usuario : usuarios) {

            // Each user has its own try block, so one failed lookup or send is logged and the loop
            // goes on with the other users.
            try {

                // Stays null unless the full chain representante, gerenteRegional, usuario exists
                // and the gerente's email is not blank.
                String emailGerente = null;

                if (
                    usuario.getRepresentante() != null
                     &&
                    usuario.getRepresentante().getGerenteRegional() != null
                    &&
                    usuario.getRepresentante().getGerenteRegional().getUsuario() != null
                    &&
                    StringUtils.isNotBlank(usuario.getRepresentante().getGerenteRegional().getUsuario().getEmail())
                ) {
                    emailGerente = usuario.getRepresentante().getGerenteRegional().getUsuario().getEmail();
                }

                if (authService.hasGroup(usuario.getId(), "Representante")) {

                    mailer.enviarBemVindoRepresentante(usuario, emailGerente);

                    // The user is written back only when the flag was not already true, which
                    // avoids an update that would change nothing.
                    if (!Boolean.TRUE.equals(usuario.getEmailBoasVindas())) {
                        usuario.setEmailBoasVindas(true);
                        usuarioRepository.update(usuario);
                    }

                }

            } catch (final Exception e) {
                LogUtil.consoleError(e);
            }

        }

    }

    @Override
    public String toString() {
        // authService is not listed here, unlike the other collaborators.
        return "RepresentanteService{" +
            "contatoRepository=" + contatoRepository +
            ", enderecoRepository=" + enderecoRepository +
            ", mailer=" + mailer +
            ", regionalRepository=" + regionalRepository +
            ", repository=" + repository +
            ", usuarioRepository=" + usuarioRepository +
            '}';
    }

    /**
     * True when some regional managed by this gerente has gerenteListarTodosRepresentantes set. It
     * is called only after getIdGerente was checked for null, so unboxing into int cannot fail
     * there.
     */
    private boolean isGerenteListarTodosRepresentantes(final int idGerente) {

        final RegionalFilter filtro = new RegionalFilter();
        filtro.setGerente(new RepresentanteFilter(idGerente));
        filtro.setGerenteListarTodosRepresentantes(true);

        return regionalRepository.exists(filtro);

    }

    /**
     * carregarUsuario runs first; after that each linked reference is replaced by the result of
     * its repository's load call. Every save and update path calls this before writing.
     */
    private void carregarVinculos(final Representante representante) {

        carregarUsuario(representante);

        representante.setGerenteNacional(this.repository.load(representante.getGerenteNacional()));
        representante.setGerenteRegional(this.repository.load(representante.getGerenteRegional()));
        representante.setContatoPrincipal(this.contatoRepository.load(representante.getContatoPrincipal()));
        representante.setEnderecoPrincipal(this.enderecoRepository.load(representante.getEnderecoPrincipal()));
        representante.setRegionalRepresentante(this.regionalRepository.load(representante.getRegionalRepresentante()));

    }

    /**
     * If a stored user matches the nested usuario, the nested object is dropped and only its id is
     * kept in idUsuario. If no user matches, the nested usuario is left as given.
     */
    private void carregarUsuario(final Representante representante) {
        if (representante.getUsuario() != null) {
            final Usuario usuario = this.usuarioRepository.findOneOrElseNull(representante.getUsuario().toFilter());
            if (usuario != null) {
                representante.setUsuario(null);
                representante.setIdUsuario(usuario.getId());
            }
        }
    }

}
