package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.PreNotaPickListDto;
import com.talmevel.plataforma.dto.list.PreNotaPickListLoteDto;
import com.talmevel.plataforma.dto.list.PreNotaRomaneioListDTO;
import com.talmevel.plataforma.dto.list.RomaneioGarantiaListDto;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.RomaneioGarantia;
import com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.exception.crud.CreateException;
import com.talmevel.plataforma.exception.crud.DeleteException;
import com.talmevel.plataforma.exception.crud.UpdateException;
import com.talmevel.plataforma.exception.romaneio.RomaneioSemPreNotaException;
import com.talmevel.plataforma.exception.romaneio.RomaneioStatusException;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;
import com.talmevel.plataforma.repository.prenota.PreNotaRepository;
import com.talmevel.plataforma.repository.romaneiogarantia.RomaneioGarantiaRepository;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType.EDICAO;
import static com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType.EM_CONFERENCIA;
import static com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType.EM_TRANSPORTE;
import static com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType.ENTREGUE;
import static com.talmevel.plataforma.type.Genero.M;

/**
 * Service for romaneios de garantia and their pre notas. Status moves EDICAO, then EM_TRANSPORTE
 * (onTransporte), then EM_CONFERENCIA (onConferencia), then ENTREGUE (onEntregue). Each edit or
 * transition looks the romaneio up together with the status it requires, so a call in the wrong
 * status fails as ModelNotFoundException. Only deletar raises RomaneioStatusException instead.
 */
@Service
public class RomaneioGarantiaService {

    private final RomaneioGarantiaRepository repository;
    private final PreNotaRepository preNotaRepository;
    private final AuthService authService;

    @Autowired
    public RomaneioGarantiaService(RomaneioGarantiaRepository repository,
                                   PreNotaRepository preNotaRepository,
                                   AuthService authService) {
        this.repository = repository;
        this.preNotaRepository = preNotaRepository;
        this.authService = authService;
    }


    /**
     * Lógica:
     * <ul>
     *     <li>idKeycloak - usúario logado para verificar permissão de mudar status</li>
     *     <li>privilégio - "Administrador", "GerenteGarantia", "OperadorLogisticoGarantia"</li>
     *     <li>status - tem que estar em "EDICAO"</li>
     * <li>faz update nas pre notas relacionadas ao romaneio garantia
     *      e seta nulo romaneio garantia</li>
     *     <li>faz soft delete na entidade</li>
     * </ul>
     *
     * @param id        primary key - who is the object?
     * @param idKeycloak profile id - who is the user?
     */
    @Transactional
    public void deletar(final int id, final String idKeycloak) {
        final RomaneioGarantiaFilter filter = new RomaneioGarantiaFilter(id);

        // An unknown id returns without error, and before the privilege check.
        if (repository.notExists(filter)) {
            return;
        }

        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "GerenteGarantia",
                "OperadorLogisticoGarantia")) {
            throw new DeleteException();
        }

        // From here on the same filter also carries EDICAO. The pre nota listing and the entity
        // load below therefore only match a romaneio still in edition.
        filter.setStatus(EDICAO);

        if (repository.notExists(filter)) {
            throw new RomaneioStatusException();
        }

        // Pre notas are detached before the soft delete so none keeps pointing at a deleted
        // romaneio. Both steps run in the one transaction and roll back together on a runtime
        // failure.
        final List<PreNota> itens = preNotaRepository.listarByRomaneioGarantia(filter);

        if (EmptyUtil.isNotEmpty(itens)) {
            for (final PreNota i : itens) {
                i.removerRomaneio();
                preNotaRepository.update(i);
            }
        }

        final RomaneioGarantia entity = repository.findOneOrElseNull(filter);

        if (entity == null) {
            return;
        }

        // Soft delete: the row stays and is only flagged.
        entity.setDeletado(true);
        repository.save(entity);
    }

    public void inverterEntreguePreNota(final String idKeycloak, final int id) {
        // The id here is a pre nota id, not a romaneio id. The filter matches the romaneio in
        // EM_CONFERENCIA that holds that pre nota.
        final RomaneioGarantiaFilter filtro = new RomaneioGarantiaFilter(new PreNotaFilter(id));
        filtro.setStatus(EM_CONFERENCIA);

        if (repository.notExists(filtro)) {
            throw new ModelNotFoundException("Pre Nota", Genero.F);
        }

        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "OperadorLogisticoGarantia",
                "GerenteGarantia",
                "SupervisorGarantia")) {
            throw new UpdateException();
        }

        // The pre nota is loaded through the pre nota part of the filter. The romaneio status
        // condition is enforced only by the existence check above.
        final PreNota entity = preNotaRepository.findOneOrElseThrow(filtro.getPreNotas());

        entity.inverterRomaneioEntregue();
        preNotaRepository.update(entity);
    }


    public void marcarEntregueRomaneio(final String idKeycloak, final int id) {
        // Here the id is the romaneio id. The romaneio status itself is left unchanged; onEntregue
        // must still be called to close it.
        final RomaneioGarantiaFilter filtro = new RomaneioGarantiaFilter(id);
        filtro.setStatus(EM_CONFERENCIA);

        if (repository.notExists(filtro)) {
            throw new ModelNotFoundException("Romaneio", M);
        }

        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "OperadorLogisticoGarantia",
                "GerenteGarantia",
                "SupervisorGarantia")) {
            throw new UpdateException();
        }

        // Only pre notas of this romaneio not yet marked entregue are loaded. An empty result is a
        // normal return, not an error.
        final PreNotaFilter preNotaFilter = new PreNotaFilter(filtro);
        preNotaFilter.setRomaneioEntregue(false);
        final Set<PreNota> preNotas = preNotaRepository.findAllSet(preNotaFilter);

        if (preNotas.isEmpty()) {
            return;
        }

        for (final PreNota pN : preNotas) {
            // Repeats the filter condition, so an item already marked is never updated again.
            if (pN.isNotRomaneioEntregue()) {
                pN.setRomaneioEntregue(true);
                preNotaRepository.update(pN);
            }
        }
    }


    public void removerRomaneioDaPreNota(final String idKeycloak, final int id) {
        // Takes a pre nota id, with the same lookup as inverterEntreguePreNota.
        // OperadorLogisticoGarantia is not among the allowed groups here.
        final RomaneioGarantiaFilter filtro = new RomaneioGarantiaFilter(new PreNotaFilter(id));
        filtro.setStatus(EM_CONFERENCIA);

        if (repository.notExists(filtro)) {
            throw new ModelNotFoundException("Pre Nota", Genero.F);
        }

        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "GerenteGarantia",
                "SupervisorGarantia")) {
            throw new UpdateException();
        }

        final PreNota entity = preNotaRepository.findOneOrElseThrow(filtro.getPreNotas());

        entity.removerRomaneio();
        preNotaRepository.update(entity);
    }


    public PagedModel<RomaneioGarantia> pesquisar(final RomaneioGarantiaFilter filter,
                                                  final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filter, pageable));
    }


    public PagedModel<RomaneioGarantiaListDto> filtrarList(final RomaneioGarantiaFilter filter,
                                                           final Pageable pageable) {
        return new PagedModel<>(repository.filtrarList(filter, pageable));
    }


    public List<PreNotaPickListDto> pickListItensRomaneio(final PreNotaFilter filter) {
        // The existence check returns an empty list early, so filtrarPickList only runs when
        // something matches.
        return (preNotaRepository.notExists(filter))
                ? Collections.emptyList()
                : preNotaRepository.filtrarPickList(filter);
    }


    /**
     * Aplica o filtro padrão de pick list e retorna as pré notas encontradas.
     *
     * @param filter filtro da pre nota; se nulo, usa um filtro novo
     * @return [lista de pre nota] ou lista vazia se não existir nenhuma
     */
    public List<PreNotaPickListDto> pickListPreNotas(PreNotaFilter filter) {
        // A null filter becomes an empty one. A filter passed in is modified in place by
        // padraoPickList and keeps those defaults after the call.
        if (filter == null) {
            filter = new PreNotaFilter();
        }
        filter.padraoPickList();
        return (preNotaRepository.notExists(filter))
                ? Collections.emptyList()
                : preNotaRepository.filtrarPickList(filter);
    }

    public List<PreNotaPickListLoteDto> pickListRomaneioLote(PreNotaFilter filter, Pageable pageable) {
        // Unlike pickListPreNotasLote, the pick list defaults are not applied here; the filter is
        // used as given.
        if (filter == null) {
            filter = new PreNotaFilter();
        }
        return preNotaRepository.pickListLote(filter, pageable);
    }

    public List<PreNotaPickListLoteDto> pickListPreNotasLote(PreNotaFilter filter, Pageable pageable) {
        if (filter == null) {
            filter = new PreNotaFilter();
        }
        filter.padraoPickList();
        return preNotaRepository.pickListLote(filter, pageable);
    }

    public PagedModel<PreNotaRomaneioListDTO> filtrarPreNotaRomaneioList(PreNotaFilter filter,
                                                                         Pageable pageable) {
        // With no match the result is an empty page that still carries the requested pageable.
        return (preNotaRepository.notExists(filter))
                ? new PagedModel<>(Page.empty(pageable))
                : new PagedModel<>(preNotaRepository.filtrarPreNotaRomaneioList(filter, pageable));
    }


    public void pickListRemove(final int id, List<PreNotaPickListDto> list) {

        // An empty list or an unknown romaneio id returns without error. An unknown pre nota id
        // throws from findOneOrElseThrow and stops the loop, and items processed before it are
        // already updated.
        if (EmptyUtil.isEmpty(list)
                || repository.notExists(new RomaneioGarantiaFilter(id))) {
            return;
        }

        // One filter instance is reused. setId replaces the id on each pass, so every lookup and
        // update targets only the current item.
        final PreNotaFilter filter = new PreNotaFilter();

        for (final PreNotaPickListDto i : list) {
            filter.setId(i.id());
            final PreNota preNota = preNotaRepository.findOneOrElseThrow(filter);
            preNota.removerRomaneio();
            preNotaRepository.update(filter, preNota);
        }
    }

    public void pickListLoteRemove(final int id, List<Integer> list) {

        // Same rules as pickListRemove, with plain pre nota ids instead of pick list DTOs.
        if (EmptyUtil.isEmpty(list)
                || repository.notExists(new RomaneioGarantiaFilter(id))) {
            return;
        }

        final PreNotaFilter filter = new PreNotaFilter();

        for (final Integer i : list) {
            filter.setId(i);
            final PreNota preNota = preNotaRepository.findOneOrElseThrow(filter);
            preNota.removerRomaneio();
            preNotaRepository.update(filter, preNota);
        }
    }

    public void pickListAdd(final int id, List<PreNotaPickListDto> list) {

        // Attaches the listed pre notas to romaneio id, with the same early returns and failure
        // behaviour as pickListRemove.
        if (EmptyUtil.isEmpty(list)
                || repository.notExists(new RomaneioGarantiaFilter(id))) {
            return;
        }

        final PreNotaFilter filter = new PreNotaFilter();

        for (final PreNotaPickListDto i : list) {
            filter.setId(i.id());
            final PreNota preNota = preNotaRepository.findOneOrElseThrow(filter);

            // The pre nota is skipped when some romaneio already matches it, this one included, so
            // an item already placed is left where it is.
            if (repository.notExists(new RomaneioGarantiaFilter(filter))) {
                // The romaneio is reloaded for every item that gets attached.
                final RomaneioGarantia romaneio = repository.findById(id).orElseThrow();
                preNota.setRomaneio(romaneio);
                preNotaRepository.update(filter, preNota);
            }
        }
    }

    public void pickListLoteAdd(final int id, List<Integer> list) {

        // Same rules as pickListAdd, with plain pre nota ids.
        if (EmptyUtil.isEmpty(list)
                || repository.notExists(new RomaneioGarantiaFilter(id))) {
            return;
        }

        final PreNotaFilter filter = new PreNotaFilter();

        for (final Integer i : list) {
            filter.setId(i);
            final PreNota preNota = preNotaRepository.findOneOrElseThrow(filter);

            if (repository.notExists(new RomaneioGarantiaFilter(filter))) {
                final RomaneioGarantia romaneio = repository.findById(id).orElseThrow();
                preNota.setRomaneio(romaneio);
                preNotaRepository.update(filter, preNota);
            }
        }
    }


    /**
     * <li>inputs: pk romaneio garantia, id do usuário, privilégios usúario, string obs</li>
     * Legenda:
     *  <ul>
     *      <li>pré condições:</li>
     *  <ol>
     *      <li>monta o filtro da busca pelo romaneio garantia passando a PK -> "id"</li>
     *      <li>fixa filter.status -> "EDICAO"</li>
     *      <li>passa o filter para o método -> "notExists"</li>
     *      <li>se não existir -> lança ModelNotFoundException -> (romaneio, masculino)</li>
     *  </ol>
     *      <li>valida privilégios:</li>
     *  <ol>
     *      <li>passa SERVICE::idKeycloak e strings com os privilégios permitidos no método -> authService.hasNoneGroups</li>
     *      <li>se retornar positivo lança UpdateException</li>
     *  </ol>
     *      <li>carrega entidade na memória:</li>
     *  <ol>
     *      <li>carrega a entidade com base no filter "passado" -> repository.findOneOrElseThrow(filter)</li>
     *      <li>atualizar observação logística</li>
     *      <li>update back no banco</li>
     *  </ol>
     *  </ul>
     * @see RomaneioGarantiaStatusType#EDICAO
     * @see AuthService#hasNoneGroups(String, String...)
     * @param id pk romaneio garantia
     * @param idKeycloak id usúario
     */
    public void atualizarObservacaoLogistica(final int id, final String idKeycloak, final String obs) {

        final RomaneioGarantiaFilter filter = new RomaneioGarantiaFilter(id);
        filter.setStatus(EDICAO);

        if (repository.notExists(filter)) {
            // o objeto não existe dado os parâmetros passados
            throw new ModelNotFoundException("Romaneio", M);
        }

        // This runs after the status check. A caller without these groups therefore still gets
        // ModelNotFoundException when the romaneio is missing or not in EDICAO.
        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "OperadorLogisticoGarantia",
                "SupervisorGarantia",
                "GerenteGarantia")) {
            // o usúario (idKeycloak) logado não tem o privilégio necessário no keycloak server
            throw new UpdateException();
        }

        final RomaneioGarantia entity = repository.findOneOrElseThrow(filter);

        // obs goes through ajustarTamanhoString with a limit of 255 before being stored.
        entity.setObservacaoLogistica(ModelUtil.ajustarTamanhoString(obs, 255));
        // The update reuses the same filter, so it still only matches the romaneio in EDICAO.
        repository.update(filter, entity);
    }


    /**
     * <p>
     *     inputs: pk romaneio garantia, id do usuário, privilégios usúario, string obs
     * </p>
     * Legenda:
     * <p>
     *     pré condições:
     * </p>
     * <ol>
     *     <li>monta o filtro da busca pelo romaneio garantia passando a PK -> "id"</li>
     *     <li>fixa filter.status -> "EM_CONFERENCIA"</li>
     *     <li>passa o filter para o método -> "notExists"</li>
     *     <li>se não existir então lança ModelNotFoundException -> (romaneio, masculino)</li>
     * </ol>
     *  <p>
     *      valida privilégios:
     *  </p>
     * <ol>
     *     <li>passa SERVICE::idKeycloak e strings com os privilégios permitidos no método -> authService.hasNoneGroups</li>
     *     <li>se retornar positivo então lança UpdateException</li>
     * </ol>
     * <p>
     *     carrega entidade na memória:
     * </p>
     * <ol>
     *     <li>carrega a entidade com base no filter "passado" -> repository.findOneOrElseThrow(filter)</li>
     *     <li>atualizar observação garantia</li>
     *     <li>update back no banco</li>
     * </ol>
     *
     * @see RomaneioGarantiaStatusType#EM_CONFERENCIA
     * @see AuthService#hasNoneGroups(String, String...)
     * @param id pk romaneio garantia
     * @param idKeycloak id usúario
     */
    public void atualizarObservacaoGarantia(final int id, final String idKeycloak, final String obs) {

        final RomaneioGarantiaFilter filter = new RomaneioGarantiaFilter(id);
        filter.setStatus(EM_CONFERENCIA);

        if (repository.notExists(filter)) {
            // o objeto não existe dado os parâmetros passados
            throw new ModelNotFoundException("Romaneio", M);
        }

        // These groups differ from the logística note: OperadorGarantia is accepted instead of
        // OperadorLogisticoGarantia.
        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "OperadorGarantia",
                "SupervisorGarantia",
                "GerenteGarantia")) {
            // o usúario (idKeycloak) logado não tem o privilégio necessário no keycloak server
            throw new UpdateException();
        }

        final RomaneioGarantia entity = repository.findOneOrElseThrow(filter);
        // Same 255 limit as the logística note.
        entity.setObservacaoGarantia(ModelUtil.ajustarTamanhoString(obs, 255));
        repository.update(filter, entity);
    }


    /**
     * Legenda:
     * <p>
     *     Pré condições:
     * </p>
     * <ol>
     *     <li>monta o filtro da busca pelo romaneio garantia passando a PK -> "id"</li>
     *     <li>fixa a filter.status -> "EDICAO"</li>
     *     <li>passa o filter para o método -> "notExists"</li>
     *     <li>se não existir então lança ModelNotFoundException -> (romaneio, masculino)</li>
     * </ol>
     * <p>
     *     Valida se há item no romaneio
     * </p>
     * <ol>
     *     <li>monta um pre nota filter e passa a própria instância do filtro do romaneio no construtor</li>
     *     <li>se não houver pre nota no romaneio lança uma exceção RomaneioSemPreNotaException</li>
     * </ol>
     * <p>
     *     Valida privilégios:
     * </p>
     * <ol>
     *     <li>passa SERVICE::idKeycloak e strings com os privilégios permitidos -> authService.hasNoneGroups</li>
     *     <li>se positivo então lança UpdateException</li>
     * </ol>
     * <p>
     *     carrega entidade na memória:
     * </p>
     * <ol>
     *     <li>repository.findOneOrElseThrow(filter)</li>
     *     <li>fixa status como -> "EM_TRANSPORTE"</li>
     *     <li>marca a data transporte do romaneio</li>
     *     <li>update de volta no banco</li>
     * </ol>
     *
     * @param id pk romaneio garantia
     * @param idKeycloak id usuário
     */
    public void onTransporte(final String idKeycloak, final int id) {

        final RomaneioGarantiaFilter filter = new RomaneioGarantiaFilter(id);
        filter.setStatus(EDICAO);

        if (repository.notExists(filter)) {
            throw new ModelNotFoundException("Romaneio", M);
        }

        // Checked before privileges. A romaneio in EDICAO with no pre nota fails with
        // RomaneioSemPreNotaException whoever calls.
        if (preNotaRepository.notExists(new PreNotaFilter(filter))) {
            throw new RomaneioSemPreNotaException();
        }

        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "OperadorLogisticoGarantia",
                "SupervisorGarantia",
                "GerenteGarantia")) {
            throw new UpdateException();
        }

        final RomaneioGarantia entity = repository.findOneOrElseThrow(filter);
        // Status and transport date change together in one update.
        entity.setStatus(EM_TRANSPORTE);
        entity.marcarDataTransporte();
        repository.update(filter, entity);
    }


    /**
     * Legenda:
     * <p>
     *     Pré condições:
     * </p>
     * <ol>
     *      <li>monta o filtro da busca pelo romaneio garantia passando a PK -> "id"</li>
     *      <li>fixa a filter.status -> "EM_TRANSPORTE"</li>
     *      <li>passa o filter para o método -> "notExists"</li>
     *      <li>se não existir então lança ModelNotFoundException -> (romaneio, masculino)</li>
     * </ol>
     * <p>
     *     Valida privilégios:
     * </p>
     * <ol>
     *      <li>passa SERVICE::idKeycloak e strings com os privilégios permitidos no método -> authService.hasNoneGroups</li>
     *      <li>se positivo então lança UpdateException</li>
     * </ol>
     * <p>
     *     carrega entidade na memória:
     * </p>
     * <ol>
     *     <li>repository.findOneOrElseThrow(filter)</li>
     *     <li>fixa status como -> "EM_CONFERENCIA"</li>
     *     <li>update de volta no banco</li>
     * </ol>
     * @param id pk romaneio garantia
     * @param idKeycloak id usuário
     */
    public void onConferencia(final String idKeycloak, final int id) {

        final RomaneioGarantiaFilter filter = new RomaneioGarantiaFilter(id);
        filter.setStatus(EM_TRANSPORTE);

        if (repository.notExists(filter)) {
            throw new ModelNotFoundException("Romaneio", M);
        }

        // Conferência and delivery accept OperadorGarantia. OperadorLogisticoGarantia is accepted
        // instead for creation, edition, deletion and transport.
        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "OperadorGarantia",
                "SupervisorGarantia",
                "GerenteGarantia")) {
            throw new UpdateException();
        }

        final RomaneioGarantia entity = repository.findOneOrElseThrow(filter);
        entity.setStatus(EM_CONFERENCIA);
        repository.update(filter, entity);
    }


    /**
     * Legenda:
     * <p>
     *     Pré condições:
     * </p>
     * <ol>
     *      <li>monta o filtro da busca pelo romaneio garantia passando a PK -> "id"</li>
     *      <li>fixa a filter.status -> "EM_CONFERENCIA"</li>
     *      <li>passa o filter para o método -> "notExists"</li>
     *      <li>se não existir então lança ModelNotFoundException -> (romaneio, masculino)</li>
     * </ol>
     * <p>
     *     Valida privilégios:
     * </p>
     * <ol>
     *      <li>passa SERVICE::idKeycloak e strings com os privilégios permitidos no método -> authService.hasNoneGroups</li>
     *      <li>se positivo então lança UpdateException</li>
     * </ol>
     * <p>
     *     Valida se há pré nota no romaneio
     * </p>
     * <ol>
     *     <li>monta um pre nota filter e passa a própria instância do filtro do romaneio no construtor</li>
     *     <li>filter.setRomaneioEntregue(false)</li>
     *     <li>pega a quantidade de itens pendentes</li>
     *     <li>se maior que zero então lançar IllegalArgumentException com mensagem: "Existem x itens não entregues"</li>
     *     <li>senão continuar lógica</li>
     * </ol>
     * <p>
     *     carrega entidade na memória:
     * </p>
     * <ol>
     *      <li>repository.findOneOrElseThrow(filter)</li>
     *      <li>fixa status como -> "ENTREGUE"</li>
     *      <li>marca a data entrega do romaneio</li>
     *      <li>update</li>
     * </ol>
     *
     * @param id pk romaneio garantia
     * @param idKeycloak id usuário
     * @throws UpdateException privilégios negado
     */
    public void onEntregue(final String idKeycloak, final int id) throws UpdateException {

        final RomaneioGarantiaFilter filter = new RomaneioGarantiaFilter(id);
        filter.setStatus(EM_CONFERENCIA);

        if (repository.notExists(filter)) {
            throw new ModelNotFoundException("Romaneio", M);
        }

        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "OperadorGarantia",
                "SupervisorGarantia",
                "GerenteGarantia")) {
            throw new UpdateException();
        }

        final PreNotaFilter preNotaFilter = new PreNotaFilter(filter);
        preNotaFilter.setRomaneioEntregue(false);

        // Counts, rather than loads, this romaneio's pre notas still not marked entregue. Any
        // remaining one blocks the transition.
        final long itens = preNotaRepository.total(preNotaFilter);

        if (itens > 0) {
            // For example, 1 gives "Existe 1 item não entregue" and 3 gives "Existem 3 itens não
            // entregues!". This case raises IllegalArgumentException, not UpdateException.
            String mensagem = (itens == 1) ? "Existe 1 item não entregue" : "Existem " + itens + " itens não entregues!";
            throw new IllegalArgumentException(mensagem);
        }

        final RomaneioGarantia entity = repository.findOneOrElseThrow(filter);
        entity.setStatus(ENTREGUE);
        entity.marcarDataEntrega();
        repository.update(filter, entity);
    }


    public RomaneioGarantia criar(String idKeycloak) {
        LogUtil.consoleInfo(idKeycloak);

        if (authService.hasNoneGroups(idKeycloak,
                "Administrador",
                "OperadorLogisticoGarantia",
                "SupervisorGarantia",
                "GerenteGarantia")) {
            throw new CreateException();
        }

        // The new romaneio always starts in EDICAO. saveAndFlush writes it to the database before
        // returning.
        return repository.saveAndFlush(new RomaneioGarantia(EDICAO));
    }

    public RomaneioGarantia salvarOuAtualizar(RomaneioGarantia romaneioGarantia, String... ignoreProp) {
        // No privilege or status check here; ignoreProp is handed to saveOrUpdate unchanged.
        return repository.saveOrUpdate(romaneioGarantia, ignoreProp);
    }

    public RomaneioGarantia carregar(final int id) {
        return carregar(new RomaneioGarantiaFilter(id));
    }

    public RomaneioGarantia carregar(final RomaneioGarantiaFilter filter) {
        // Returns null, not an exception, when nothing matches.
        return repository.findOneOrElseNull(filter);
    }

}
