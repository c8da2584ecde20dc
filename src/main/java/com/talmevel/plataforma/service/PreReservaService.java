/*
 * Manages pre-reservation records: creating them from budget items, submitting them for approval,
 * updating, soft-deleting, changing their representative and listing them in pages, all through
 * PreReservaRepository queries driven by filter objects. Writes generally pass through
 * carregarVinculos, which replaces the produto, representante, cliente and regional references
 * with repository-loaded entities before saving. Updates go through atualizar, which finds the
 * stored row by a filter and copies the incoming object's properties onto it;
 * atualizarComValidacao first runs representative and regional derivation. concluir checks product
 * stock and then hands off to SolicitacaoService to open an approval request. The listing methods
 * widen or narrow the caller's filter according to AuthService groups and manager status.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.PreReservaGerencialListDto;
import com.talmevel.plataforma.dto.list.PreReservaListDTO;
import com.talmevel.plataforma.dto.list.PreReservaMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.model.OrcamentoItemToPreReservaDto;
import com.talmevel.plataforma.dto.model.PreReservaModelDTO;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.PreReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.exception.prenota.PreNotaNotFoundException;
import com.talmevel.plataforma.exception.prereserva.PreReservaBaixadoException;
import com.talmevel.plataforma.exception.prereserva.PreReservaComEstoqueException;
import com.talmevel.plataforma.exception.prereserva.PreReservaNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.prereserva.PreReservaRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class PreReservaService {

    private final PreReservaRepository repository;

    private final RegionalRepository regionalRepository;
    private final OrcamentoItemRepository orcamentoItemRepository;
    private final RepresentanteRepository representanteRepository;
    private final ClienteRepository clienteRepository;
    private final ProdutoRepository produtoRepository;
    private final AuthService authService;
    private final SolicitacaoService solicitacaoService;

    @Autowired
    public PreReservaService(
            PreReservaRepository repository,
            RegionalRepository regionalRepository,
            OrcamentoItemRepository orcamentoItemRepository,
            RepresentanteRepository representanteRepository,
            ClienteRepository clienteRepository,
            ProdutoRepository produtoRepository,
            AuthService authService,
            SolicitacaoService solicitacaoService
    ) {
        this.repository = repository;
        this.regionalRepository = regionalRepository;
        this.orcamentoItemRepository = orcamentoItemRepository;
        this.representanteRepository = representanteRepository;
        this.clienteRepository = clienteRepository;
        this.produtoRepository = produtoRepository;
        this.authService = authService;
        this.solicitacaoService = solicitacaoService;
    }

    /**
     * Soft-deletes the record matched by filtrarIdZZR010, marking it as synced and DELETADO, and
     * throws NoSuchElementException when nothing matches. It goes through atualizar, so defaults
     * and linked entities are reapplied before the stored row is overwritten.
     */
    public void removerProtheus(final int id_SC0010) {
        PreReserva preReserva = repository.filtrarIdZZR010(id_SC0010).orElseThrow();
        preReserva.setSyncTotvs(true);
        preReserva.setDeletado(true);
        preReserva.setStatusAprovacao(StatusAprovacaoType.DELETADO);
        atualizar(preReserva.toFilter(), preReserva);
    }

    /**
     * Soft-deletes by id. It throws PreNotaNotFoundException when the record is absent and
     * PreReservaBaixadoException when it is BAIXADO. In every path that does not throw, deletado
     * becomes true.
     */
    public void remover(final int id) {
        PreReservaFilter filter = new PreReservaFilter(id);

        if (repository.notExists(filter)) {
            throw new PreNotaNotFoundException();
        }

        // Reuses the same filter with a BAIXADO status constraint to detect records that are
        // already written off. limparStatus must follow so that the lookup below finds the record
        // whatever its status.
        filter.addStatus(PreReservaStatusType.BAIXADO);

        if (repository.exists(filter)) {
            throw new PreReservaBaixadoException();
        }

        filter.limparStatus();

        PreReserva preReserva = repository.findOneOrElseThrow(filter);

        // A registered record may only be removed while its balance still equals the original
        // quantity; once partly consumed it is reported as baixado. Otherwise it becomes
        // ELIMINADO_RESIDUO and waits for SINCRONISMO.
        if (preReserva.isCadastradoProtheus()) {
            if (preReserva.isNotEqualSaldoAsOriginal()) {
                throw new PreReservaBaixadoException();
            }

            preReserva.setStatus(PreReservaStatusType.ELIMINADO_RESIDUO);
            preReserva.setStatusAprovacao(StatusAprovacaoType.SINCRONISMO);
        } else if (preReserva.canEditar()) {
            preReserva.setStatusAprovacao(StatusAprovacaoType.DELETADO);
        }

        preReserva.setDeletado(true);

        repository.update(filter, preReserva);
    }

    /**
     * A missing record or a blank priority is logged and ignored rather than thrown. Only the
     * first character is stored, so "Alta" becomes 'A'. A zero balance rejects the change, and
     * registered records are flagged for SINCRONISMO.
     */
    public void atualizarPrioridade(final int id, final String prioridade) {
        PreReservaFilter filtro = new PreReservaFilter(id);

        if (repository.notExists(filtro) || StringUtils.isBlank(prioridade)) {
            LogUtil.reportNull();
            return;
        }

        PreReserva entity = repository.findOneOrElseThrow(filtro);

        if (entity.isQntSaldoZero()) {
            throw new IllegalArgumentException("Saldo zerado para executar a operação");
        }

        entity.setPrioridade(prioridade.charAt(0));

        if (entity.isCadastradoProtheus()) {
            entity.setStatusAprovacao(StatusAprovacaoType.SINCRONISMO);
        }

        repository.update(filtro, entity);
    }

    /**
     * Both ids must exist; a single ModelNotFoundException covers either one missing. The entity
     * decides through alterarSincronismoSeCadastradoProtheus whether a resync is needed, and the
     * save is flushed at once.
     */
    public void alterarRepresentante(final int id, final int idRepresentante) {
        PreReservaFilter filter = new PreReservaFilter(id);
        RepresentanteFilter representanteFilter = new RepresentanteFilter(idRepresentante);

        if (repository.notExists(filter) || representanteRepository.notExists(representanteFilter)) {
            throw new ModelNotFoundException("Pre Reserva ou Representante", Genero.M);
        }

        PreReserva preReserva = repository.findOneOrElseThrow(filter);
        preReserva.setRepresentante(representanteRepository.findOneOrElseThrow(representanteFilter));
        preReserva.alterarSincronismoSeCadastradoProtheus();
        repository.saveAndFlush(preReserva);
    }

    public PagedModel<PreReserva> filtrar(final PreReservaFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    public PagedModel<PreReservaMigracaoRepresentanteListDto> listarMigracaoRepresentante(
            PreReservaFilter filter,
            Pageable pageable
    ) {
        // A null filter yields an empty page for the given pageable instead of running a query.
        return filter == null ?
                new PagedModel<>(Page.empty(pageable)) :
                new PagedModel<>(repository.listarMigracaoRepresentante(filter, pageable));
    }

    /**
     * Reassigns every pre-reservation of the origin representative to the destination
     * representative in one batch save. Equal ids are rejected. No matching records throws
     * PreReservaNotFoundException, and a missing destination throws
     * RepresentanteNotFoundException.
     */
    public void migrarRepresentante(int idRepOrigem, int idRepDest) {
        if (idRepOrigem == idRepDest) {
            throw new IllegalArgumentException("A migração de representantes é apenas para representantes de origem e destino diferentes!");
        }

        PreReservaFilter filter = new PreReservaFilter();
        filter.carregarRepresentante(idRepOrigem);

        if (repository.notExists(filter)) {
            throw new PreReservaNotFoundException();
        }

        RepresentanteFilter repDestFilter = new RepresentanteFilter(idRepDest);

        if (representanteRepository.notExists(repDestFilter)) {
            throw new RepresentanteNotFoundException();
        }

        Representante representante = representanteRepository.findOneOrElseThrow(repDestFilter);
        var preReservas = repository.findAllSet(filter);
        preReservas.forEach(preReserva -> {
            preReserva.setRepresentante(representante);
            preReserva.alterarSincronismoSeCadastradoProtheus();
        });
        repository.saveAllAndFlush(preReservas);
    }

    /**
     * Creates every record first and only then submits each one through concluir. Failures are
     * logged per item and do not stop either loop. With three DTOs where the second item cannot be
     * loaded, the first and third are still created and concluded. Items whose stock already
     * covers the quantity fail in concluir and stay only created.
     */
    public void criarVariosPorOrcamentoItem(List<OrcamentoItemToPreReservaDto> dtos) {
        if (EmptyUtil.isEmpty(dtos)) {
            return;
        }

        List<PreReserva> preReservas = new ArrayList<>(dtos.size());

        for (OrcamentoItemToPreReservaDto i : dtos) {
            try {
                PreReserva preReserva = criarPorItemOrcamento(i.id(), i.observacao());
                preReservas.add(preReserva);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }

        for (PreReserva i : preReservas) {
            try {
                concluir(i.getId());
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    public boolean isNotHabilitadoProdutoOne(final int id) {
        return !isHabilitadoProdutoOne(id);
    }

    /**
     * Returns false for unknown ids. Otherwise it loads the record with its client, requested
     * through an empty ClienteFilter, and returns true only when getProdutoOne() is Boolean.TRUE,
     * so null counts as false.
     */
    public boolean isHabilitadoProdutoOne(final int id) {
        PreReservaFilter filtro = new PreReservaFilter(id);

        if (isNotRegistered(filtro)) {
            return false;
        }

        filtro.setCliente(new ClienteFilter());
        PreReserva preReserva = buscarUnico(filtro);
        Cliente cliente = preReserva == null ? null : preReserva.getCliente();

        return cliente != null && Boolean.TRUE.equals(cliente.getProdutoOne());
    }

    /**
     * Submits a record for approval. A zero original quantity is rejected. If the original
     * quantity fits within stock, for example 10 requested with 12 in stock,
     * PreReservaComEstoqueException is thrown, naming the product when it is loaded. An editable
     * record whose representative has an idUsuario goes to ANALISE, gets an approval request and
     * is saved with validation. An editable record without such a user returns null. A
     * non-editable record is returned unchanged.
     */
    public PreReserva concluir(final int id) {
        PreReservaFilter preReservaFilter = new PreReservaFilter(id);
        ProdutoFilter produtoFilter = new ProdutoFilter(preReservaFilter);
        // Stock is read through a ProdutoFilter built from the pre-reservation filter, before the
        // record itself is loaded.
        double estoque = produtoRepository.getEstoque(produtoFilter);
        PreReserva preReserva = carregarFetch(preReservaFilter);

        if (preReserva.isQntOriginalZerada()) {
            throw new IllegalArgumentException("Sem quantidade para executar a operação!");
        } else if (preReserva.getQuantidadeOriginal() <= estoque) {
            if (preReserva.getProduto() == null) {
                throw new PreReservaComEstoqueException();
            }

            throw new PreReservaComEstoqueException(preReserva.getProduto().getDescricao());
        } else if (preReserva.canEditar()) {
            if (preReserva.getRepresentante() != null && preReserva.getRepresentante().getIdUsuario() != null) {
                preReserva.setStatusAprovacao(StatusAprovacaoType.ANALISE);
                solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.PRE_RESERVA);
                return atualizarComValidacao(id, preReserva);
            }

            LogUtil.reportNull();
            return null;
        }

        return preReserva;
    }

    /**
     * Loads the budget item together with its budget and product, builds the entity from it plus
     * the observation, and stores it through salvar.
     */
    public PreReserva criarPorItemOrcamento(final int idItemOrcamento, final String obs) {
        OrcamentoItemFilter filtro = new OrcamentoItemFilter(idItemOrcamento);
        filtro.carregarOrcamento();
        filtro.carregarProduto();

        OrcamentoItem item = orcamentoItemRepository.findOneOrElseThrow(filtro);
        PreReserva preReserva = new PreReserva(item, obs);

        return salvar(preReserva);
    }

    /**
     * Updates when the DTO-derived filter carries an id and inserts otherwise. This update path
     * skips representative and regional validation.
     */
    public PreReserva salvarOuAtualizar(final PreReservaModelDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }

        PreReserva entity = dto.toEntity();
        PreReservaFilter filtro = entity.toFilter();

        return filtro != null && filtro.getId() != null ?
                atualizar(filtro, entity) :
                salvar(entity);
    }

    /**
     * Applies defaults and resolves linked entities before the insert. A null argument is logged
     * and returns null.
     */
    public PreReserva salvar(PreReserva preReserva) {
        if (preReserva == null) {
            LogUtil.reportNull();
            return null;
        }

        preReserva.valoresPadrao();
        carregarVinculos(preReserva);

        return repository.save(preReserva);
    }

    public PreReserva atualizarComValidacao(final PreReservaModelDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }

        PreReserva entity = dto.toEntity();

        return atualizarComValidacao(entity.toFilter(), entity);
    }

    public PreReserva atualizarComValidacao(final int id, PreReserva preReserva, String... ignoreProp) {
        if (preReserva == null) {
            LogUtil.reportNull();
            return null;
        }

        return atualizarComValidacao(new PreReservaFilter(id), preReserva, ignoreProp);
    }

    /**
     * Clears syncTotvs, resolves links, reassigns the representative when it is missing or a
     * manager, derives the regional, and then merges through atualizar. Order matters because
     * validarRegional reads the representative chosen by validarRepresentante.
     */
    public PreReserva atualizarComValidacao(PreReservaFilter filtro, PreReserva preReserva, String... ignoreProp) {
        if (preReserva == null) {
            LogUtil.reportNull();
            return null;
        }

        preReserva.setSyncTotvs(false);
        carregarVinculos(preReserva);
        validarRepresentante(preReserva);
        validarRegional(preReserva);
        return atualizar(filtro, preReserva, ignoreProp);
    }

    public PreReserva atualizarSemValidarEstoque(PreReserva preReserva, String... ignoreProp) {
        return atualizarSemValidarEstoque(preReserva.toFilter(), preReserva, ignoreProp);
    }

    public PreReserva atualizarSemValidarEstoque(final int id, PreReserva preReserva, String... ignoreProp) {
        if (preReserva == null) {
            LogUtil.reportNull();
            return null;
        }

        return atualizarSemValidarEstoque(new PreReservaFilter(id), preReserva, ignoreProp);
    }

    /**
     * Same merge as atualizarComValidacao without the representative and regional derivation; it
     * only clears syncTotvs first.
     */
    public PreReserva atualizarSemValidarEstoque(
            final PreReservaFilter filtro,
            PreReserva preReserva,
            String... ignoreProp
    ) {
        if (preReserva == null) {
            LogUtil.reportNull();
            return null;
        }

        preReserva.setSyncTotvs(false);
        return atualizar(filtro, preReserva, ignoreProp);
    }

    /**
     * Defaults and links are applied to the incoming object, and the stored row is found by
     * filtro. copyProperties then copies every property except the caller's ignoreProp names plus
     * those from ignorePropNullRefs, and the stored row is saved. The returned entity is the
     * stored instance, not the argument.
     */
    public PreReserva atualizar(final PreReservaFilter filtro, PreReserva preReserva, String... ignoreProp) {
        preReserva.valoresPadrao();
        carregarVinculos(preReserva);

        PreReserva preReservaBanco = buscarUnico(filtro);

        BeanUtils.copyProperties(
                preReserva,
                preReservaBanco,
                ArrayUtils.addAll((ignoreProp), preReserva.ignorePropNullRefs())
        );

        return repository.save(preReservaBanco);
    }

    /**
     * Saves the argument directly without merging it into a stored row. The record is marked as
     * synced, and the entity adjusts its approval status from its balance before its links are
     * resolved.
     */
    public PreReserva salvarProtheus(PreReserva preReserva) {
        if (preReserva == null) {
            LogUtil.reportNull();
            return null;
        }

        preReserva.setSyncTotvs(true);
        preReserva.validarStatusAprovacaoSaldo();
        carregarVinculos(preReserva);
        return repository.save(preReserva);
    }

    /**
     * Sets fetchAll on the caller's filter, so the flag stays set on that object after the call.
     */
    public PreReserva carregarFetch(PreReservaFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        filtro.setFetchAll(true);
        return buscarUnico(filtro);
    }

    /**
     * Results are collected into a HashSet, so repository order is not kept and duplicates
     * collapse.
     */
    public Set<PreReserva> buscarLista(PreReservaFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return Collections.emptySet();
        }

        return new HashSet<>(repository.findAll(filtro));
    }

    /**
     * Only the id of the argument takes part in the lookup; its other fields are ignored.
     */
    public PreReserva buscarUnico(final PreReserva preReserva) {
        PreReservaFilter filtro = new PreReservaFilter();

        if (preReserva.getId() != null) {
            filtro.setId(preReserva.getId());
        }

        return buscarUnico(filtro);
    }

    public PreReserva buscarUnico(final PreReservaFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findOneOrElseThrow(filtro);
    }

    public PreReserva buscarPorId(final int id) {
        return repository.findById(id).orElseThrow();
    }

    public PreReserva buscarPorId_ZZR010(final int id_ZZR010) {
        return repository.filtrarIdZZR010(id_ZZR010).orElseThrow();
    }

    /**
     * setIgnoreDeleted(false) makes deleted records candidates too, so a code can be resolved even
     * after removal.
     */
    private PreReserva buscarPorCodigoIgnoreDelete(String codigo_ZZR010) {
        PreReservaFilter filtro = new PreReservaFilter();
        filtro.setIgnoreDeleted(false);
        filtro.setCodigo_ZZR010(codigo_ZZR010);
        return repository.findOne(filtro).orElseThrow();
    }

    /**
     * Adjusts the filter in place by the caller's role before paging. Users in
     * AdministradorComercial or SAC lose the idUsuario constraint and see all records. Managers
     * have it replaced by a regional filter whose gerente is that user. Everyone else stays
     * restricted to their own idUsuario.
     */
    public PagedModel<PreReservaListDTO> listarParaRepresentante(PreReservaFilter filtro, Pageable pageable) {
        if (filtro == null) {
            // This empty page is built without the pageable, unlike the other listings.
            return new PagedModel<>(Page.empty());
        }

        filtro.setFetchAll(true);
        filtro.setDescOrder(true);

        if (filtro.getRepresentante().getIdUsuario() != null) {
            RepresentanteFilter representante = filtro.getRepresentante();

            if (authService.hasAnyGroups(
                    representante.getIdUsuario(),
                    "AdministradorComercial",
                    "SAC"
            )) {
                representante.setIdUsuario(null);
            } else if (representanteRepository.isGerente(representante.getIdUsuario())) {
                RepresentanteFilter filtroGerente = new RepresentanteFilter();
                filtroGerente.setIdUsuario(representante.getIdUsuario());
                RegionalFilter filtroRegional = new RegionalFilter();
                filtroRegional.setGerente(filtroGerente);

                filtro.setRegional(filtroRegional);
                representante.setIdUsuario(null);
            }
        }

        return new PagedModel<>(repository.filtrarRepresentante(filtro, pageable));
    }

    /**
     * Uses the same role widening as listarParaRepresentante, but the unrestricted groups are
     * AdministradorComercial and Diretoria, and the manager's regional filter is built from that
     * idUsuario. With no representante filter or no idUsuario, the query runs unchanged.
     */
    public PagedModel<PreReservaGerencialListDto> filtrarGerencial(PreReservaFilter filter, Pageable pageable) {
        if (filter == null) {
            return new PagedModel<>(Page.empty(pageable));
        }

        filter.setDescOrder(true);

        if (filter.getRepresentante() != null && filter.getRepresentante().getIdUsuario() != null) {
            RepresentanteFilter representanteFilter = filter.getRepresentante();

            if (authService.hasAnyGroups(
                    representanteFilter.getIdUsuario(),
                    "AdministradorComercial",
                    "Diretoria"
            )) {
                representanteFilter.setIdUsuario(null);
            } else if (representanteRepository.isGerente(representanteFilter.getIdUsuario())) {
                RepresentanteFilter gerenteFilter = new RepresentanteFilter(representanteFilter.getIdUsuario());
                RegionalFilter regionalFilter = new RegionalFilter();

                regionalFilter.setGerente(gerenteFilter);
                filter.setRegional(regionalFilter);
                representanteFilter.setIdUsuario(null);
            }
        }

        return new PagedModel<>(repository.filtrarGerencial(filter, pageable));
    }

    /**
     * Resolves a possibly partial reference to its stored entity by trying id, then id_ZZR010,
     * then a non-blank codigo_ZZR010 including deleted records. The first key present decides, and
     * later keys are not tried. Any lookup failure is logged at debug level and yields null, as
     * does an argument with no keys.
     */
    public PreReserva carregarOuLimpar(PreReserva preReserva) {
        if (preReserva == null) {
            return null;
        }

        try {
            if (preReserva.getId() != null) {
                return buscarPorId(preReserva.getId());
            }

            if (preReserva.getId_ZZR010() != null) {
                return buscarPorId_ZZR010(preReserva.getId_ZZR010());
            }

            return !StringUtils.isNotBlank(preReserva.getCodigo_ZZR010()) ?
                    null :
                    buscarPorCodigoIgnoreDelete(preReserva.getCodigo_ZZR010());
        } catch (Exception e) {
            LogUtil.consoleDebug(e);
        }

        return null;
    }

    /**
     * The existence checks come in negated and positive forms, and each delegates to its
     * filter-based overload.
     */
    public boolean isNotRegistered(final int id) {
        return isNotRegistered(new PreReservaFilter(id));
    }

    public boolean isNotRegistered(final PreReserva preReserva) {
        return repository.notExists(preReserva.toFilter());
    }

    public boolean isNotRegistered(final PreReservaFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final int id) {
        return isRegistered(new PreReservaFilter(id));
    }

    public boolean isRegistered(final PreReserva preReserva) {
        return isRegistered(preReserva.toFilter());
    }

    public boolean isRegistered(final PreReservaFilter filtro) {
        return repository.exists(filtro);
    }

    /**
     * Uses the attached representative and client, or loads them through the record's filter when
     * they are absent. When there is no representative, or it is a manager, and a client is known,
     * the client's own representative is assigned. Links are resolved again so that the new
     * representative becomes a loaded entity.
     */
    private void validarRepresentante(PreReserva preReserva) {
        if (preReserva == null) {
            return;
        }

        PreReservaFilter filter = preReserva.toFilter();

        Representante representante = preReserva.getRepresentante() != null ?
                preReserva.getRepresentante() :
                representanteRepository.loadByPreReserva(filter);

        Cliente cliente = preReserva.getCliente() != null ?
                preReserva.getCliente() :
                clienteRepository.loadByPreReserva(filter);

        if ((representante == null || representante.isGerente()) && cliente != null) {
            preReserva.setRepresentante(cliente.getRepresentante());
        }

        carregarVinculos(preReserva);
    }

    /**
     * Replaces each of the four references with whatever the matching repository load returns for
     * it.
     */
    private void carregarVinculos(PreReserva preReserva) {
        preReserva.setProduto(produtoRepository.load(preReserva.getProduto()));
        preReserva.setRepresentante(representanteRepository.load(preReserva.getRepresentante()));
        preReserva.setCliente(clienteRepository.load(preReserva.getCliente()));
        preReserva.setRegional(regionalRepository.load(preReserva.getRegional()));
    }

    /**
     * Derives the record's regional from its representative, reloading the representative by
     * idUsuario when its regional is not present. If that regional has vendaParaRegionalCliente
     * TRUE, the client's regional is used, and the client is reloaded with its regional when
     * needed. With no client, the regional is left as it was. Otherwise the representative's
     * regional is assigned.
     */
    private void validarRegional(PreReserva preReserva) {
        if (preReserva.getRepresentante() == null) {
            return;
        }

        Representante representante = preReserva.getRepresentante();

        if (representante.getRegionalRepresentante() == null) {
            RepresentanteFilter filtro = new RepresentanteFilter();
            filtro.setIdUsuario(representante.getIdUsuario());
            representante = representanteRepository.findOneOrElseThrow(filtro);
        }

        Regional regionalRepresentante = representante.getRegionalRepresentante();

        if (Boolean.TRUE.equals(regionalRepresentante.getVendaParaRegionalCliente())) {
            if (preReserva.getCliente() != null) {
                Cliente cliente = preReserva.getCliente();

                if (cliente.getRegional() == null) {
                    ClienteFilter filtro = new ClienteFilter(preReserva.getCliente().getId());
                    filtro.setRegional(new RegionalFilter());
                    preReserva.setCliente(clienteRepository.findOneOrElseThrow(filtro));
                }

                preReserva.setRegional(preReserva.getCliente().getRegional());
            }
        } else {
            preReserva.setRegional(regionalRepresentante);
        }
    }

}
