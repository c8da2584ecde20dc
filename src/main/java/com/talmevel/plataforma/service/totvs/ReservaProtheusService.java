/*
 * Integrates reservations with a remote REST API in both directions. Inbound, salvarOuAtualizar
 * inserts a new reservation or updates a stored one, and rejects the update while the stored row
 * is held in a processing queue; remover closes one as cancelled and deleted. Outbound,
 * syncProtheus walks reservations in SINCRONISMO status, sending a DELETE for deleted ones already
 * registered remotely and a POST for the rest, then records the returned codigo, id and validity
 * date. Saldo is either set equal to the original quantity or cleared, depending on whether the
 * reservation counts as used remotely.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ReservaProtheusDTO;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.type.QueueOriginStatusType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.prereserva.PreReservaRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.ReservaService;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

@Service
public class ReservaProtheusService {

    private final ReservaRepository repository;
    private final PreReservaRepository preReservaRepository;
    private final ProdutoRepository produtoRepository;
    private final RepresentanteRepository representanteRepository;
    private final ReservaService service;
    private final HttpLoggingComponent httpLoggingComponent;
    private final UsuarioRepository usuarioRepository;
    private final ClienteRepository clienteRepository;
    private final RegionalRepository regionalRepository;
    private final RestClient protheusRestClient;

    @Autowired
    public ReservaProtheusService(ReservaRepository repository, PreReservaRepository preReservaRepository, ProdutoRepository produtoRepository, RepresentanteRepository representanteRepository, ReservaService service, HttpLoggingComponent httpLoggingComponent, UsuarioRepository usuarioRepository, ClienteRepository clienteRepository, RegionalRepository regionalRepository, @Qualifier("protheusRestClientBean") RestClient protheusRestClient) {
        this.repository = repository;
        this.preReservaRepository = preReservaRepository;
        this.produtoRepository = produtoRepository;
        this.representanteRepository = representanteRepository;
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
        this.usuarioRepository = usuarioRepository;
        this.clienteRepository = clienteRepository;
        this.regionalRepository = regionalRepository;
        this.protheusRestClient = protheusRestClient;
    }

    public ReservaProtheusDTO salvarOuAtualizar(final ReservaProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        Reserva entity = dto.toEntity();
        ReservaFilter filter = entity.toFilter();
        if (repository.exists(filter)) {
            // The second check narrows the same filter to rows whose queue origin status is
            // neither VALIDATED nor RETRY. For example, a stored reservation whose queue origin is
            // VALIDATED passes the first exists but fails this one, so the request ends in
            // IllegalArgumentException instead of overwriting the queued row.
            filter.carregarQueueOrigin();
            filter.getQueueOrigin().addQueueOriginStatusNotIn(QueueOriginStatusType.VALIDATED, QueueOriginStatusType.RETRY);
            if (repository.exists(filter))
                return atualizar(filter, dto).toProtheusDTO();
            else
                throw new IllegalArgumentException("Reserva está em processo de fila (QUEUE)");
        }
        // No matching row exists, so the request is treated as a new reservation.
        return salvar(entity).toProtheusDTO();
    }

    public Reserva salvar(Reserva reserva) {
        if (reserva == null) {
            LogUtil.reportNull();
            return null;
        }
        // New inbound reservations are stored as INTEGRADO and flagged synced before the
        // validations run.
        reserva.setSyncTotvs(true);
        reserva.setStatusAprovacao(StatusAprovacaoType.INTEGRADO);
        reserva.validarUsadaTotvs();
        reserva.validarUsada();
        // Saldo starts equal to the original quantity; if isUsadaTotvs is true it is cleared again
        // below.
        reserva.igualarQuantidadeDeSaldoComOriginal();
        // The representative must be present and found by its filter; otherwise nothing is saved
        // and ModelNotFoundException is thrown.
        if (reserva.getRepresentante() != null && !representanteRepository.notExists(reserva.getRepresentante().toFilter())) {
            if (reserva.isUsadaTotvs())
                reserva.limparSaldo();
            reserva.liberarEmpenhoEstoque();
            // Saved and flushed first because the pre-reservation lookup below filters by this
            // reservation's generated id.
            Reserva entity = service.saveAndFlush(reserva);
            // desconta saldo em Pré-Reserva, se tiver a mesma
            PreReservaFilter preReservaFiltro = new PreReservaFilter();
            preReservaFiltro.carregarReserva(entity.getId());
            PreReserva preReserva = preReservaRepository.findOneOrElseNull(preReservaFiltro);
            if (preReserva != null) {
                // For example, a pre-reservation with saldo 10 matched to a reservation with
                // original quantity 10 reaches 0 and is marked deleted with DELETADO; with
                // original quantity 4 it keeps 6 and stays active.
                preReserva.diminuirSaldo(entity.getQuantidadeOriginal());
                if (preReserva.getQuantidadeSaldo() == 0) {
                    preReserva.setDeletado(true);
                    preReserva.setStatusAprovacao(StatusAprovacaoType.DELETADO);
                }
                PreReserva prEntity = preReservaRepository.update(preReserva);
                entity.setPreReserva(prEntity);
            }
            return entity;
        }
        throw new ModelNotFoundException("Representante", Genero.M);
    }

    public Reserva atualizar(final ReservaFilter filter, final ReservaProtheusDTO dto) {
        if (filter == null || dto == null) {
            LogUtil.reportNull();
            return null;
        }
        filter.carregarProduto();
        // The entity to write is rebuilt from the DTO, and the stored row is addressed through
        // reserva.toFilter() at the update.
        Reserva reserva = dto.toEntity();
        reserva.setSyncTotvs(true);
        reserva.validarUsadaTotvs();
        reserva.liberarEmpenhoEstoque();
        reserva.validarStatusTotvs();
        if (reserva.isUsadaTotvs())
            reserva.limparSaldo();
        carregarVinculos(reserva);
        return repository.update(reserva.toFilter(), reserva, "reservaPaiJuncao");
    }

    public void remover(final int id) {
        // Looks up the row by id_SC0010; if it is absent, orElseThrow throws
        // NoSuchElementException and nothing changes.
        Reserva reserva = repository.filtrarIdSC0010(id).orElseThrow();
        // Applied as a soft delete: the row stays, flagged deleted, CANCELADO and DELETADO. It is
        // also marked synced, so syncProtheus, which only selects SINCRONISMO rows, never sends it
        // back.
        reserva.eliminarResiduos();
        reserva.setDeleted(true);
        reserva.setSyncTotvs(true);
        reserva.setStatus(ReservaStatusType.CANCELADO);
        reserva.setStatusAprovacao(StatusAprovacaoType.DELETADO);
        repository.update(reserva);
    }

    public void syncProtheus() {
        ReservaFilter filtro = new ReservaFilter();
        filtro.setStatusAprovacao(StatusAprovacaoType.SINCRONISMO);
        // Lower ids go first, and deleted rows are included because they may still need a remote
        // DELETE.
        filtro.setAscOrder(true);
        filtro.setIgnoreDeleted(false);
        if (repository.notExists(filtro))
            return;
        // Only ids are collected up front; each row is then loaded with its associations one at a
        // time, reusing the same filter with its id replaced.
        List<Integer> ids = repository.findAllIds(filtro);
        for (Integer id : ids) {
            filtro.setId(id);
            Reserva r = repository.findOneFetchAll(filtro);
            // Each reservation has its own try block, so a failing row is logged and the loop
            // moves on; that row is not updated here and stays in SINCRONISMO for the next run.
            try {
                if (Boolean.TRUE.equals(r.getDeleted())) {
                    // Only rows already registered remotely need a DELETE; the others are just
                    // closed locally.
                    if (r.isCadastradoProtheus()) {
                        r.setStatus(ReservaStatusType.CANCELADO);
                        delete(r.getId_SC0010());
                    }
                    // Reached only if the DELETE did not throw, so a failed DELETE leaves the row
                    // for another attempt.
                    r.setStatusAprovacao(StatusAprovacaoType.DELETADO);
                    r.setSyncTotvs(true);
                    repository.update(r.toFilter(), r);
                    continue;
                }
                post(r);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    private void delete(final int id_SC0010) {
        protheusRestClient.delete()
                .uri("/{uri}/{id}", "reservas", id_SC0010)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> {
                    // Unlike the POST handlers, this one throws after logging, which stops the
                    // caller from writing DELETADO for that row.
                    httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), request.getAttributes().get("org.springframework.web.client.requestBody"), response.getBody(), null);
                    throw new RestClientException("DELETE reservas returned status " + response.getStatusCode().value());
                })
                .toBodilessEntity();
    }

    private void post(Reserva reserva) {
        if (reserva == null || reserva.getId() == null) {
            LogUtil.reportNull();
            return;
        }
        ReservaFilter filtro = new ReservaFilter(reserva.getId());
        filtro.setIgnoreDeleted(false);
        Reserva entity = repository.findOneFetchAll(filtro);
        // A reservation never registered remotely is sent with saldo equal to its original
        // quantity.
        if (entity.isNotCadastradoProtheus())
            entity.igualarQuantidadeDeSaldoComOriginal();
        ReservaProtheusDTO dto = entity.toProtheusDTO();
        ResponseEntity<ReservaProtheusDTO> responseEntity = protheusRestClient.post()
                .uri("/{uri}", "reservas")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(ReservaProtheusDTO.class);
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            ReservaProtheusDTO body = responseEntity.getBody();
            entity.liberarEmpenhoEstoque();
            // liberarEmpenhoEstoque runs first, then the product is written through
            // produtoRepository.update and the returned instance replaces the reference.
            entity.setProduto(produtoRepository.update(entity.getProduto()));
            entity.setSyncTotvs(true);
            // A blank or zero codigo in a 2xx reply counts as a failed integration. For example,
            // codigo "0" or "  " sets RETORNADO and ERRO_INTEGRACAO and stores no remote ids.
            if (StringUtils.isBlank(body.codigo()) || "0".equals(body.codigo().trim())) {
                entity.setStatus(ReservaStatusType.RETORNADO);
                entity.setStatusAprovacao(StatusAprovacaoType.ERRO_INTEGRACAO);
            } else {
                // Statuses move to PRONTO_PARA_USO and INTEGRADO only on first registration;
                // resending an already registered row only refreshes its codigo, id and validity
                // date.
                if (entity.isNotCadastradoProtheus()) {
                    entity.igualarQuantidadeDeSaldoComOriginal();
                    entity.setStatus(ReservaStatusType.PRONTO_PARA_USO);
                    entity.setStatusAprovacao(StatusAprovacaoType.INTEGRADO);
                }
                entity.setCodigo_SC0010(body.codigo());
                entity.setId_SC0010(body.id());
                entity.setDataValidade(TotvsProtheusUtil.ajustarLocalData(body.dataValidade()));
                if (entity.isUsadaTotvs())
                    entity.limparSaldo();
            }
            // Non-2xx replies have already been logged by the handler and leave the row unwritten,
            // still in SINCRONISMO.
            repository.update(entity.toFilter(), entity);
        }
    }

    /**
     * Informa que uma reserva não pode ser integrada no Protheus
     * @param reserva Reserva
     */
    private void semSaldo(Reserva reserva) {
        if (reserva == null || reserva.isQntSaldoZero())
            return;
        reserva.setSyncTotvs(true);
        reserva.setStatus(ReservaStatusType.SEM_SALDO);
        reserva.setStatusAprovacao(StatusAprovacaoType.SEM_SALDO);
        reserva.limparSaldo();
        reserva.marcarUsadoTotvs();
        repository.update(reserva.toFilter(), reserva);
    }

    /**
     * Each association built from the DTO is swapped for the instance returned by its repository's
     * load, so atualizar writes references to loaded entities.
     */
    private void carregarVinculos(Reserva reserva) {
        reserva.setUsuario(usuarioRepository.load(reserva.getUsuario()));
        reserva.setProduto(produtoRepository.load(reserva.getProduto()));
        reserva.setRepresentante(representanteRepository.load(reserva.getRepresentante()));
        reserva.setPreReserva(preReservaRepository.load(reserva.getPreReserva()));
        reserva.setCliente(clienteRepository.load(reserva.getCliente()));
        reserva.setRegional(regionalRepository.load(reserva.getRegional()));
    }

}
