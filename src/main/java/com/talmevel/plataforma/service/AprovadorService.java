/*
 * Manages approver records: creates, updates and soft-deletes them, and changes single fields
 * (user, regional, type, level) after checking that the approver and any newly linked record
 * exist. Entity-based create and update paths run validarRegionalUsuario, which for regional
 * approver types takes the regional from the user's representative record, then carregarVinculos,
 * which reloads user and regional from their repositories before saving. Both creation paths also
 * add the linked user to the "Aprovador" group through AuthService, keyed by the user's Keycloak
 * id. Several public methods answer null input with a LogUtil report and a null or empty result
 * instead of an exception.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.form.AprovadorFormDto;
import com.talmevel.plataforma.dto.list.AprovadorListDto;
import com.talmevel.plataforma.dto.lite.AprovadorLiteDto;
import com.talmevel.plataforma.dto.model.AprovadorModelDto;
import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.aprovador.AprovadorNotFoundException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.usuario.UsuarioNotFoundException;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.repository.alcadaaprovacao.AlcadaAprovacaoRepository;
import com.talmevel.plataforma.repository.aprovador.AprovadorRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class AprovadorService {

    private final AprovadorRepository repository;
    private final RegionalRepository regionalRepository;
    private final UsuarioRepository usuarioRepository;
    private final RepresentanteRepository representanteRepository;
    private final AlcadaAprovacaoRepository alcadaAprovacaoRepository;
    private final AuthService authService;

    @Autowired
    public AprovadorService(AprovadorRepository repository, RegionalRepository regionalRepository, UsuarioRepository usuarioRepository, RepresentanteRepository representanteRepository, AlcadaAprovacaoRepository alcadaAprovacaoRepository, AuthService authService) {
        this.repository = repository;
        this.regionalRepository = regionalRepository;
        this.usuarioRepository = usuarioRepository;
        this.representanteRepository = representanteRepository;
        this.alcadaAprovacaoRepository = alcadaAprovacaoRepository;
        this.authService = authService;
    }

    /**
     * Soft delete. Existence is checked through validateExists. Removal is refused with
     * IllegalArgumentException while any approval scope filtered by this approver has status
     * ANALISE. Otherwise the deleted flag is set and the row is updated rather than removed.
     */
    public void remover(final int id) {
        AprovadorFilter filtro = new AprovadorFilter(id);
        repository.validateExists(filtro);

        // The scope filter is built from the approver filter, so only scopes tied to this approver
        // are checked.
        AlcadaAprovacaoFilter filtroAlcada = new AlcadaAprovacaoFilter(filtro);
        filtroAlcada.setStatus(AlcadaAprovacaoStatusType.ANALISE);

        if (alcadaAprovacaoRepository.exists(filtroAlcada)) {
            throw new IllegalArgumentException("Não é possível excluir pois existem solicitações em análise!");
        }

        Aprovador entity = repository.findOneOrElseThrow(filtro);
        entity.setDeleted(true);
        repository.update(entity);
    }

    public final PagedModel<Aprovador> filtrar(final AprovadorFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    /**
     * A null filter yields an empty page sized by pageable without querying. filtrarDto below has
     * no such check and passes its filter straight to the repository.
     */
    public PagedModel<AprovadorListDto> filtrarPesquisarCadastro(AprovadorFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(repository.filtrarDto(filtro, pageable));
    }

    public PagedModel<AprovadorListDto> filtrarDto(AprovadorFilter filter, Pageable pageable) {
        return new PagedModel<>(repository.filtrarDto(filter, pageable));
    }

    public AprovadorLiteDto filtrarUnicoLiteDto(final int id) {
        return filtrarUnicoLiteDto(new AprovadorFilter(id));
    }

    public AprovadorLiteDto filtrarUnicoLiteDto(AprovadorFilter filter) {
        return repository.filtrarUnicoLiteDto(filter);
    }

    /**
     * Chooses update or insert by whether a row matches the entity's own filter. A match goes to
     * atualizarComRegionalUsuario with that filter; no match inserts it and adds the user to the
     * group.
     */
    public Aprovador salvarOuAtualizar(Aprovador aprovador) {
        if (aprovador == null) {
            LogUtil.reportNull();
            return null;
        }
        AprovadorFilter filtro = aprovador.toFilter();
        return repository.exists(filtro) ? atualizarComRegionalUsuario(filtro, aprovador) : salvarComRegionalUsuario(aprovador);
    }

    public Aprovador salvarComRegionalUsuario(final AprovadorModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvarComRegionalUsuario(dto.toEntity());
    }

    /**
     * Regional and user are resolved first, so a missing user fails before anything is written.
     * saveAndFlush writes immediately, and the group assignment runs only after it returns.
     */
    public void salvarComRegionalUsuario(AprovadorFormDto formDto) {
        Objects.requireNonNull(formDto, "Formulário está em branco!");

        Regional regional = getRegionalFormDto(formDto);
        Usuario usuario = getUsuarioFormDto(formDto);

        Aprovador aprovador = new Aprovador(formDto);
        aprovador.setUsuario(usuario);
        aprovador.setRegional(regional);

        repository.saveAndFlush(aprovador);
        authService.addUserGroupName(usuario.getIdKeycloak(), "Aprovador");
    }

    /**
     * Builds a new entity from the form and hands it to update, with no group change. Fields the
     * form does not carry are whatever the Aprovador(formDto) constructor sets.
     */
    public void atualizarComForm(AprovadorFormDto formDto) {
        Objects.requireNonNull(formDto, "Formulário está em branco!");

        Regional regional = getRegionalFormDto(formDto);
        Usuario usuario = getUsuarioFormDto(formDto);

        Aprovador aprovador = new Aprovador(formDto);
        aprovador.setUsuario(usuario);
        aprovador.setRegional(regional);

        repository.update(aprovador);
    }

    /**
     * Resolution order: first the representative's regional for regional approver types. If that
     * is null and the form has a non-blank regionalSigla, that sigla must exist. Otherwise, when
     * the type is B2C, the result becomes the regional with sigla "B2C", or null if none. Example:
     * no representative regional, blank sigla and a B2C type give the "B2C" regional. The same
     * inputs with a non-B2C type give null.
     */
    @Nullable
    private Regional getRegionalFormDto(AprovadorFormDto formDto) {
        Regional regional = validarRegionalUsuario(formDto);
        if (regional == null && formDto != null && StringUtils.isNotBlank(formDto.regionalSigla())) {
            RegionalFilter regionalFilter = new RegionalFilter(formDto.regionalSigla());
            regionalRepository.validateExists(regionalFilter);
            regional = regionalRepository.findOneOrElseThrow(regionalFilter);
        } else if (formDto != null && formDto.tipo() != null && formDto.tipo().isB2c()) {
            RegionalFilter regionalFilter = new RegionalFilter("B2C");
            regional = regionalRepository.findOneOrElseNull(regionalFilter);
        }
        return regional;
    }

    /**
     * Dereferences formDto directly, so callers must pass a non-null form. Both public callers
     * check this with requireNonNull.
     */
    private Usuario getUsuarioFormDto(AprovadorFormDto formDto) {
        UsuarioFilter usuarioFilter = new UsuarioFilter(formDto.usuarioId());
        usuarioRepository.validateExists(usuarioFilter);
        return usuarioRepository.findOneOrElseThrow(usuarioFilter);
    }

    /**
     * The representative's regional is applied before carregarVinculos, so the reload includes it.
     * Group assignment reads the user that carregarVinculos has just set on the input entity,
     * while the saved copy is what gets returned.
     */
    public Aprovador salvarComRegionalUsuario(Aprovador aprovador) {
        if (aprovador == null) {
            LogUtil.reportNull();
            return null;
        }
        validarRegionalUsuario(aprovador);
        carregarVinculos(aprovador);
        Aprovador aprovadorBanco = repository.save(aprovador);
        authService.addUserGroupName(aprovador.getUsuario().getIdKeycloak(), "Aprovador");
        return aprovadorBanco;
    }

    /**
     * Uses the DTO's own id to select the stored row to update.
     */
    public Aprovador atualizarComRegionalUsuario(final AprovadorModelDto dto, String... ignoreProp) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarComRegionalUsuario(dto.id(), dto.toEntity(), ignoreProp);
    }

    public Aprovador atualizarComRegionalUsuario(final int id, Aprovador aprovador, String... ignoreProp) {
        if (aprovador == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarComRegionalUsuario(new AprovadorFilter(id), aprovador, ignoreProp);
    }

    /**
     * Loads the stored row via buscarUnico, which throws NoSuchElementException on no match. It
     * then copies every property from the incoming entity except "id" and the ignoreProp names,
     * and saves the stored row. Example: ignoreProp {"nivel"} copies everything except id and
     * nivel.
     */
    public Aprovador atualizarComRegionalUsuario(AprovadorFilter filtro, Aprovador aprovador, String... ignoreProp) {
        if (aprovador == null) {
            LogUtil.reportNull();
            return null;
        }
        validarRegionalUsuario(aprovador);
        carregarVinculos(aprovador);
        Aprovador aprovadorBanco = buscarUnico(filtro);
        BeanUtils.copyProperties(aprovador, aprovadorBanco, ArrayUtils.add(ignoreProp, "id"));
        return repository.save(aprovadorBanco);
    }

    /**
     * Both the approver and the target user must exist. If the approver already points at that
     * user id, nothing is written. Otherwise the user link is replaced and update is called with
     * "regional" as its extra argument; alterarRegional passes "usuario" in the same position.
     */
    public void alterarUsuario(final int id, final int idUsuario) {
        AprovadorFilter filtro = new AprovadorFilter(id);
        if (repository.notExists(filtro)) {
            throw new AprovadorNotFoundException();
        }
        if (usuarioRepository.notExists(new UsuarioFilter(idUsuario))) {
            throw new UsuarioNotFoundException();
        }

        Aprovador entity = repository.findOneOrElseThrow(filtro);
        if (entity.getUsuario() != null && idUsuario == entity.getUsuario().getId()) {
            return;
        }

        entity.addUsuario(idUsuario);
        // Swaps in the repository-loaded user and regional before the update.
        carregarVinculos(entity);
        repository.update(filtro, entity, "regional");
    }

    /**
     * Mirrors alterarUsuario for the regional link, but has no early return when the regional is
     * unchanged.
     */
    public void alterarRegional(final int id, final int idRegional) {
        AprovadorFilter filtro = new AprovadorFilter(id);
        if (repository.notExists(filtro)) {
            throw new AprovadorNotFoundException();
        }
        if (regionalRepository.notExists(new RegionalFilter(idRegional))) {
            throw new RegionalNotFoundException();
        }

        Aprovador entity = repository.findOneOrElseThrow(filtro);
        entity.addRegional(idRegional);
        carregarVinculos(entity);
        repository.update(filtro, entity, "usuario");
    }

    /**
     * No regional existence check is made because the link is simply set to null.
     */
    public void limparRegional(final int id) {
        AprovadorFilter filtro = new AprovadorFilter(id);
        if (repository.notExists(filtro)) {
            throw new AprovadorNotFoundException();
        }

        Aprovador entity = repository.findOneOrElseThrow(filtro);
        entity.setRegional(null);
        carregarVinculos(entity);
        repository.update(filtro, entity, "usuario");
    }

    /**
     * A null type fails before any lookup. An unchanged type returns without writing.
     */
    public void alterarTipo(final int id, final AprovadorSolicitacaoType tipo) {
        if (tipo == null) {
            throw new NullPointerException("Tipo está nulo");
        }
        AprovadorFilter filtro = new AprovadorFilter(id);
        if (repository.notExists(filtro)) {
            throw new AprovadorNotFoundException();
        }

        Aprovador entity = repository.findOneOrElseThrow(filtro);
        if (tipo.equals(entity.getTipo())) {
            return;
        }

        entity.setTipo(tipo);
        repository.update(filtro, entity, "regional", "usuario");
    }

    /**
     * The level must be at least 1. An unchanged level returns without writing, and a budget
     * approver (isAprovadorOrcamento) may only be set to level 1. Example: nivel 2 on such an
     * approver throws, nivel 1 passes. The unchanged check runs first, so a stored level equal to
     * the request is never tested against the budget rule.
     */
    public void alterarNivel(final int id, final short nivel) {
        if (nivel < 1) {
            throw new IllegalArgumentException("Nível não pode ser menor que um");
        }
        AprovadorFilter filtro = new AprovadorFilter(id);
        if (repository.notExists(filtro)) {
            throw new AprovadorNotFoundException();
        }

        Aprovador entity = repository.findOneOrElseThrow(filtro);
        if (nivel == entity.getNivel()) {
            return;
        }

        if (entity.isAprovadorOrcamento() && nivel > 1) {
            throw new IllegalArgumentException("Nível de um orçamento não pode ser maior que um");
        }

        entity.setNivel(nivel);
        repository.update(filtro, entity, "regional", "usuario");
    }

    /**
     * Looks up by id when present, otherwise by the entity's filter. Any exception, including no
     * match, is logged and turned into null, so null input and a missing record look the same to
     * callers.
     */
    public Aprovador carregarOuLimpar(Aprovador aprovador) {
        if (aprovador != null) {
            try {
                if (aprovador.getId() != null) {
                    return buscarPorId(aprovador.getId());
                } else {
                    return buscarUnico(aprovador);
                }
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
        return null;
    }

    public List<Aprovador> buscarLista(final AprovadorFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return Collections.emptyList();
        }
        return repository.findAll(filtro);
    }

    /**
     * The entity is dereferenced directly, so unlike the filter overload a null argument is not
     * reported through LogUtil.
     */
    public Aprovador buscarUnico(final Aprovador aprovador) {
        return buscarUnico(aprovador.toFilter());
    }

    /**
     * A null filter returns null. A filter with no match throws NoSuchElementException from
     * Optional.orElseThrow.
     */
    public Aprovador buscarUnico(final AprovadorFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        return repository.findOne(filtro).orElseThrow();
    }

    public Aprovador buscarPorId(final int id) {
        return repository.findById(id).orElseThrow();
    }

    public boolean isNotRegistered(final AprovadorFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final AprovadorFilter filtro) {
        return repository.exists(filtro);
    }

    /**
     * Called before each entity-based save or update so user and regional are the objects the
     * repositories' load returns for the current references.
     */
    private void carregarVinculos(Aprovador aprovador) {
        aprovador.setUsuario(usuarioRepository.load(aprovador.getUsuario()));
        aprovador.setRegional(regionalRepository.load(aprovador.getRegional()));
    }

    /**
     * Applies only when the user has an id and isNotAprovadorRegional is false for the type. It
     * finds that user's representative with a regional filter set and copies the representative's
     * regional onto the approver. findOneOrElseThrow is used here, whereas the form variant below
     * uses findOneOrElseNull.
     */
    private void validarRegionalUsuario(Aprovador aprovador) {
        if (aprovador != null && aprovador.getUsuario() != null && aprovador.getUsuario().getId() != null && aprovador.getTipo() != null && !aprovador.getTipo().isNotAprovadorRegional()) {
            RepresentanteFilter filtroRepresentante = new RepresentanteFilter(aprovador.getUsuario().getId());
            filtroRepresentante.setRegionalRepresentante(new RegionalFilter());
            Representante representante = representanteRepository.findOneOrElseThrow(filtroRepresentante);
            aprovador.setRegional(representante.getRegionalRepresentante());
        }
    }

    /**
     * Same type condition, but finds the regional through a representative filter on the form's
     * usuarioId. Returns null on no match so getRegionalFormDto can fall back to the sigla or B2C.
     */
    private Regional validarRegionalUsuario(AprovadorFormDto formDto) {
        if (formDto != null && formDto.usuarioId() != null && formDto.tipo() != null && !formDto.tipo().isNotAprovadorRegional()) {
            RegionalFilter regionalFilter = new RegionalFilter(new RepresentanteFilter(formDto.usuarioId()));
            return regionalRepository.findOneOrElseNull(regionalFilter);
        } else {
            return null;
        }
    }

}
