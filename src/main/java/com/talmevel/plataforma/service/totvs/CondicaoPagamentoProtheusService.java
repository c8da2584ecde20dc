/*
 * Moves payment terms between the local store and the Protheus REST API in both directions. The
 * public salvar, atualizar and remover methods take data arriving from Protheus and pass it to
 * CondicaoPagamentoService, flagging incoming entities with syncTotvs=true. syncProtheus goes the
 * other way: it loads rows through a syncTotvs filter and sends each one to delete, post or put
 * against the condicaoPagamentos endpoint through the qualified protheusRestClient. After a
 * successful POST, the Protheus id and codigo are written back to the row.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.CondicaoPagamentoProtheusDto;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.service.CondicaoPagamentoService;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

@Service
public class CondicaoPagamentoProtheusService {

    private final CondicaoPagamentoRepository repository;

    private final CondicaoPagamentoService service;

    /**
     * RestClient bean chosen by the protheusRestClientBean qualifier; every call here passes a
     * relative path such as /condicaoPagamentos/{id}.
     */
    private final RestClient protheusRestClient;

    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public CondicaoPagamentoProtheusService(CondicaoPagamentoRepository repository,
                                            CondicaoPagamentoService service,
                                            @Qualifier("protheusRestClientBean") RestClient protheusRestClient,
                                            HttpLoggingComponent httpLoggingComponent) {
        this.repository = repository;
        this.service = service;
        this.protheusRestClient = protheusRestClient;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Reports and returns null for a null dto; otherwise converts it, sets syncTotvs=true and
     * passes it to salvarOuAtualizar.
     */
    public CondicaoPagamento salvar(final CondicaoPagamentoProtheusDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        var entity = dto.toEntity();
        entity.setSyncTotvs(true);
        return service.salvarOuAtualizar(entity);
    }

    public CondicaoPagamento atualizar(final int id_SE4010, final CondicaoPagamentoProtheusDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        var entity = dto.toEntity();
        entity.setSyncTotvs(true);
        // The path id is set after toEntity, so it replaces any id_SE4010 taken from the DTO.
        // toFilter is therefore built from that id and passed to service.atualizar together with
        // the entity.
        entity.setId_SE4010(id_SE4010);
        return service.atualizar(entity.toFilter(), entity);
    }

    public void remover(final Integer id_SE4010) {
        // Only id_SE4010 is set on the filter, so removal is keyed on the Protheus id, not the
        // local id.
        final var filtro = new CondicaoPagamentoFilter();
        filtro.setId_SE4010(id_SE4010);
        service.remover(filtro);
    }

    /**
     * Picks every row with syncTotvs=false and decides per row: deleted rows go to DELETE, rows
     * without a Protheus id go to POST, the rest to PUT.
     */
    public void syncProtheus() {
        final var filtro = new CondicaoPagamentoFilter();
        filtro.setSyncTotvs(true);
        final var condicaoPagamentos = repository.findAll(filtro);
        // There is no try/catch in this loop: a failing DELETE throws RestClientException, which
        // ends the loop and leaves the remaining rows unprocessed in this run.
        for (CondicaoPagamento condicaoPagamento : condicaoPagamentos) {
            if (Boolean.TRUE.equals(condicaoPagamento.getDeleted())) {
                // The remote DELETE runs first, and the local row is deleted only if that call
                // returns without throwing. A row that never reached Protheus (null id_SE4010) is
                // only deleted locally.
                if (condicaoPagamento.getId_SE4010() != null) delete(condicaoPagamento.getId_SE4010());
                repository.deleteById(condicaoPagamento.getId());
            } else if (condicaoPagamento.getId_SE4010() == null) {
                post(condicaoPagamento);
            } else {
                put(condicaoPagamento);
            }
        }
    }

    private void delete(final Integer id_SE4010) {
        if (id_SE4010 == null) {
            LogUtil.reportNull();
            return;
        }
        // Sends DELETE /condicaoPagamentos/{id}. On any 4xx or 5xx the handler logs the exchange
        // and then throws, which skips the caller's deleteById.
        protheusRestClient
            .delete()
            .uri("/{uri}/{id}", "condicaoPagamentos", id_SE4010)
            .retrieve()
            .onStatus(HttpStatusCode::isError, (request, response) -> {
                httpLoggingComponent
                    .restJson(
                        request.getMethod(),
                        response.getStatusCode().value(),
                        request.getURI().toString(),
                        request.getHeaders(),
                        response.getHeaders(),
                        request.getAttributes().get("org.springframework.web.client.requestBody"),
                        response.getBody(),
                        null
                    );
                throw new RestClientException("DELETE condicaoPagamentos/" + id_SE4010
                    + " returned " + response.getStatusCode().value());
            }).toBodilessEntity();
    }

    private void put(final CondicaoPagamento condicaoPagamento) {
        if (condicaoPagamento == null) {
            LogUtil.reportNull();
            return;
        }
        final var dto = condicaoPagamento.toProtheusDTO();
        // PUT /condicaoPagamentos/{dto.id()} with the DTO as body. This error handler only logs
        // and does not throw, so the 2xx check below is what decides whether the local flag
        // changes.
        final var responseEntity = protheusRestClient
            .put()
            .uri("/{uri}/{id}", "condicaoPagamentos", dto.id())
            .body(dto)
            .retrieve()
            .onStatus(HttpStatusCode::isError, (request, response) -> {
                httpLoggingComponent
                    .restJson(
                        request.getMethod(),
                        response.getStatusCode().value(),
                        request.getURI().toString(),
                        request.getHeaders(),
                        response.getHeaders(),
                        dto,
                        response.getBody(),
                        null
                    );
            }).toEntity(CondicaoPagamentoProtheusDto.class);
        // On success the flag is set to true, so the row is no longer selected by the next
        // syncProtheus run.
        if (responseEntity.getStatusCode().is2xxSuccessful()) {
            condicaoPagamento.setSyncTotvs(true);
            repository.saveAndFlush(condicaoPagamento);
        }
    }

    private void post(final CondicaoPagamento condicaoPagamento) {
        if (condicaoPagamento == null) {
            LogUtil.reportNull();
            return;
        }
        final var dto = condicaoPagamento.toProtheusDTO();
        // POST /condicaoPagamentos with the DTO as body. Unlike put, the error body is converted
        // to a string by HttpUtil before it is logged, and the handler again does not throw.
        final var responseEntity = protheusRestClient
            .post()
            .uri("/{uri}", "condicaoPagamentos")
            .body(dto)
            .retrieve()
            .onStatus(HttpStatusCode::isError, (request, response) -> {
                httpLoggingComponent
                    .restJson(
                        request.getMethod(),
                        response.getStatusCode().value(),
                        request.getURI().toString(),
                        request.getHeaders(),
                        response.getHeaders(),
                        dto,
                        HttpUtil.responseBodyToString(response.getBody()),
                        null
                    );
            }).toEntity(CondicaoPagamentoProtheusDto.class);
        // Requires both a 2xx status and a parsed body, because the Protheus-assigned id and
        // codigo are copied from the response. Once id_SE4010 is stored, a later syncProtheus
        // sends this row down the put branch instead of post.
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            final var body = responseEntity.getBody();
            condicaoPagamento.setSyncTotvs(true);
            condicaoPagamento.setCodigo_SE4010(body.codigo());
            condicaoPagamento.setId_SE4010(body.id());
            repository.saveAndFlush(condicaoPagamento);
        }
    }

}
