/*
 * Connects platform orders with Protheus in both directions. Inbound calls convert Protheus DTOs
 * and hand them to PedidoService, while syncProtheus pushes each order flagged for sync over the
 * shared REST client: it deletes the order remotely, updates it with PUT or creates it with POST.
 * The integration queue is served by proximoFilaIntegracao and closed by integrar, or undone by
 * integrarRoolback, cancelarRoolback and cancelar. The rollback paths revert the order head first
 * and then its items and reservations through validarItensRollback. For bonus-model orders,
 * integrar and integrarRoolback also write the new approval status onto the linked sales order.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.PedidoProtheusDto;
import com.talmevel.plataforma.dto.totvs.PedidoStatusProtheusDto;
import com.talmevel.plataforma.dto.totvs.pedido.PedidoIntegracaoDto;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.exception.pedido.PedidoCanceladoException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.service.PedidoService;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

@Service
public class PedidoProtheusService {

    private final PedidoRepository repository;
    private final PedidoItemRepository itemRepository;
    private final PedidoService service;
    private final ReservaRepository reservaRepository;

    /**
     * Client chosen by the protheusRestClientBean qualifier; the relative paths used below, such
     * as /pedidos, are resolved by this client.
     */
    private final RestClient protheusRestClient;
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public PedidoProtheusService(PedidoRepository repository, PedidoItemRepository itemRepository, PedidoService service, ReservaRepository reservaRepository, @Qualifier("protheusRestClientBean") RestClient protheusRestClient, HttpLoggingComponent httpLoggingComponent) {
        this.repository = repository;
        this.itemRepository = itemRepository;
        this.service = service;
        this.reservaRepository = reservaRepository;
        this.protheusRestClient = protheusRestClient;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    public void remover(final int id_SC5010) { service.removerProtheus(id_SC5010); }

    /**
     * Loads every order marked syncTotvs, with its associations, and handles each in turn. A
     * deleted order is removed in Protheus only when it has a Protheus id; it is then hard-deleted
     * locally and skips PUT/POST. No exception is caught here, so a failing remote delete throws
     * out of the loop and leaves that order and the rest unprocessed for this run.
     */
    public void syncProtheus(){
        final PedidoFilter filtro = new PedidoFilter();
        filtro.setSyncTotvs(true);
        filtro.setFetchAll(true);
        final List<com.talmevel.plataforma.entity.Pedido> pedidos = repository.findAll(filtro);
        for(final com.talmevel.plataforma.entity.Pedido pedido : pedidos){
            // Boolean.TRUE.equals treats a null deletado flag as not deleted.
            if(Boolean.TRUE.equals(pedido.getDeletado())){
                if(pedido.getId_SC5010() != null) delete(pedido.getId_SC5010());
                repository.deleteById(pedido.getId());
                continue;
            }
            putOrPost(pedido);
        }
    }


    /**
     * A null DTO is logged and yields null instead of an exception.
     */
    public Pedido salvar(PedidoProtheusDto dto){
        if(dto == null) { LogUtil.reportNull(); return null; }
        return service.salvarOuAtualizarProtheus(dto.toEntity());
    }

    /**
     * Copies the Protheus DTO into the fully loaded order, marks its reservations as used in
     * Totvs, and only then persists through atualizarProtheusIntegracao. A null DTO fails fast
     * with NullPointerException before any lookup.
     */
    public void integrar(final int id, final PedidoProtheusDto dto){
        Objects.requireNonNull(dto, "Dto não pode ser nulo.");
        final PedidoFilter filtro = new PedidoFilter(id);
        final Pedido pedido = repository.findOneFetchAll(filtro);
        pedido.complementarDTO(dto);

        if(PedidoModeloType.BONIFICACAO.equals(pedido.getModelo())){
            pedido.setStatusAprovacaoBonificacao(StatusAprovacaoType.INTEGRADO);
            // A bonus order is expected to carry its sales order; a null one would throw here,
            // before anything is saved.
            final Pedido pedidoVenda = pedido.getPedidoVenda();
            pedidoVenda.setStatusAprovacaoBonificacao(StatusAprovacaoType.INTEGRADO);
            service.atualizarHead(pedidoVenda.getId(), pedidoVenda);
        }

        service.marcarReservasUsadoTotvs(filtro);

        service.atualizarProtheusIntegracao(filtro, pedido);
    }

    public boolean isStatusAtualizado(final int id, final PedidoStatusProtheusDto dto){ return service.isStatusAtualizado(id, dto); }

    /**
     * Sends the order back to the fiscal adjustment phase and resets its integration attempt
     * counter to 0, so attempts are counted from zero again.
     */
    public void ajusteFiscal(final int id){
        final Pedido pedido = repository.filtrarUnicoFetchAll(id);
        pedido.setFaseCadastro(PedidoFaseCadastroType.AJUSTE_FISCAL);
        pedido.setTentativasIntegracao(0);
        repository.saveAndFlush(pedido);
    }

    /**
     * Applies integracaoRoolback to the head, sets REPROVADA on bonus orders and their sales
     * order, and flushes the head. Items and reservations are reverted only after that flush.
     */
    public void integrarRoolback(final int id){
        final PedidoFilter filtro = new PedidoFilter(id);
        final Pedido pedido = repository.findOneFetchAll(filtro);
        pedido.integracaoRoolback();

        if(PedidoModeloType.BONIFICACAO.equals(pedido.getModelo())){
            pedido.setStatusAprovacaoBonificacao(StatusAprovacaoType.REPROVADA);
            final Pedido pedidoVenda = pedido.getPedidoVenda();
            pedidoVenda.setStatusAprovacaoBonificacao(StatusAprovacaoType.REPROVADA);
            service.atualizarHead(pedidoVenda.getId(), pedidoVenda);
        }

        repository.saveAndFlush(pedido);
        validarItensRollback(id);
    }

    /**
     * Applies cancelarRoolback to the head through atualizarProtheus, then reverts items and
     * reservations the same way as an integration rollback.
     */
    public void cancelarRoolback(final int id){
        final PedidoFilter filtro = new PedidoFilter(id);
        final Pedido pedido = repository.findOneFetchAll(filtro);
        pedido.cancelarRoolback();
        service.atualizarProtheus(filtro, pedido);
        validarItensRollback(id);
    }

    /**
     * Throws PedidoNotFoundException for an unknown id and PedidoCanceladoException when the order
     * is already in phase CANCELADO. One filter serves both checks, so its phase criterion is set
     * just for the second check and cleared right after.
     */
    public void cancelar(final int pedidoId){
        PedidoFilter filter = new PedidoFilter(pedidoId);
        if(repository.notExists(filter)) throw new PedidoNotFoundException();
        filter.setFaseCadastro(PedidoFaseCadastroType.CANCELADO);
        if(repository.exists(filter)) throw new PedidoCanceladoException();
        // Without clearing the phase, the lookup below would match only cancelled orders and
        // always throw.
        filter.limparFaseCadastro();

        final Pedido pedido = repository.findOneOrElseThrow(filter);
        pedido.cancelarRoolback();
        repository.saveAndFlush(pedido);

        // Item filter scoped to this order; every item has its SC6010 id cleared and all are saved
        // in one batch.
        final PedidoItemFilter itemFilter = new PedidoItemFilter(filter);
        final Set<PedidoItem> itens = itemRepository.findAllSet(itemFilter);
        itens.forEach(PedidoItem::limparIdSC6010);
        itemRepository.saveAllAndFlush(itens);
    }

    public PedidoIntegracaoDto integracaoDto(){ return service.proximoIntegracao(); }
    /**
     * The returned order is dereferenced directly, so buscarProximoIntegracao must return a
     * non-null order.
     */
    public PedidoProtheusDto proximoFilaIntegracao(){
        final Pedido pedido = service.buscarProximoIntegracao();
        return pedido.toProtheusDTO();
    }

    /**
     * Marks the incoming entity syncTotvs and stamps the Protheus id before toFilter() is called,
     * so the filter is derived from the entity with that id set.
     */
    public com.talmevel.plataforma.entity.Pedido atualizar(final int id_SC5010, PedidoProtheusDto dto){
        if(dto == null) { LogUtil.reportNull(); return null; }
        final com.talmevel.plataforma.entity.Pedido entity = dto.toEntity();
        entity.setSyncTotvs(true);
        entity.setId_SC5010(id_SC5010);
        return service.atualizarHead(entity.toFilter(), entity);
    }

    /**
     * Reverts each item of the order. Returns early when the order has no items, which also skips
     * liberarEmpenhoFila. Item ids are read first; then the order criterion is dropped, so the
     * same filter matches one item by id per iteration.
     */
    private void validarItensRollback(final int pedidoId){
        final PedidoItemFilter filter = new PedidoItemFilter(new PedidoFilter(pedidoId));
        if(itemRepository.notExists(filter)) return;
        final List<Integer> ids = itemRepository.findAllIds(filter);
        filter.limparPedido();

        for(final Integer id : ids){
            // Each pass overwrites the filter id and builds a fresh ReservaFilter from it, so only
            // the reservation tied to this item is touched.
            filter.setId(id);
            final ReservaFilter reservaFilter = new ReservaFilter(filter);
            // An item without a reservation skips this block and only has its own integration
            // state rolled back.
            if(reservaRepository.exists(reservaFilter)){
                final Reserva reserva = reservaRepository.findOneOrElseThrow(reservaFilter);
                reserva.setUsadaTotvs(false);
                reserva.limparSaldo();
                reservaRepository.saveAndFlush(reserva);
            }
            final PedidoItem i = itemRepository.findOneFetchAll(filter);
            i.roolbackIntegracao();
            itemRepository.saveAndFlush(i);
        }

        // Runs once, after every item has been reverted.
        service.liberarEmpenhoFila(pedidoId);
    }

    /**
     * An order with a Protheus id is updated with PUT, one without is created with POST, and null
     * is ignored.
     */
    private void putOrPost(final com.talmevel.plataforma.entity.Pedido pedido){
        if(pedido != null){
            if(pedido.getId_SC5010() != null) put(pedido);
            else post(pedido);
        }
    }

    /**
     * Sends the order as a Protheus DTO to /pedidos. On an error status the handler passes the
     * sent DTO and the response body, read as text, to the HTTP logging component.
     */
    private void post(com.talmevel.plataforma.entity.Pedido pedido){
        if(pedido == null) { LogUtil.reportNull(); return; }
        final PedidoProtheusDto dto = pedido.toProtheusDTO();
        protheusRestClient
                .post()
                .uri("/{uri}", "pedidos")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError,(request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(PedidoProtheusDto.class);
    }

    private void put(com.talmevel.plataforma.entity.Pedido pedido){
        if(pedido == null) { LogUtil.reportNull(); return; }
        final PedidoProtheusDto dto = pedido.toProtheusDTO();
        // The remote id comes from the DTO; for example, id 42 targets /pedidos/42.
        final ResponseEntity<PedidoProtheusDto> responseEntity = protheusRestClient
                .put()
                .uri("/{uri}/{id}", "pedidos", dto.id())
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError,(request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, response.getBody(), null))
                .toEntity(PedidoProtheusDto.class);
        // Only a 2xx reply marks the order as synchronized and saves it. Any other status leaves
        // the order unchanged here.
        if(responseEntity.getStatusCode().is2xxSuccessful()){
            pedido.sincronizarProtheus();
            repository.save(pedido);
        }
    }

    /**
     * This error handler logs and then throws a RestClientException carrying the status code, so a
     * failed delete stops syncProtheus before the local record is removed. A DELETE sends no DTO,
     * so the logged request body is taken from the request attributes.
     */
    private void delete(final int id_SC5010){
        protheusRestClient
                .delete()
                .uri("/{uri}/{id}", "pedidos", id_SC5010)
                .retrieve()
                .onStatus(HttpStatusCode::isError,(request, response) -> {
                    httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), request.getAttributes().get("org.springframework.web.client.requestBody"), response.getBody(), null);
                    throw new RestClientException("Falha ao remover pedido no Protheus: " + response.getStatusCode().value());
                })
                .toBodilessEntity();
    }

}
