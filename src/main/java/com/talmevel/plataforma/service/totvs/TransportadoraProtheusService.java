/*
 * Synchronizes carriers with the Protheus "transportadoras" resource. Incoming Protheus data is
 * marked as synced and stored through TransportadoraService.saveOrUpdate. syncProtheus lists
 * carriers by a syncTotvs filter and decides the action from the getDeletar flag and whether
 * id_SA4010 is present. All persistence goes through TransportadoraService rather than a
 * repository. A DELETE error is thrown by the status handler and is not caught inside the loop.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.TransportadoraProtheusDTO;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.service.TransportadoraService;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

@Service
public class TransportadoraProtheusService {
    private final TransportadoraService service;
    private final HttpLoggingComponent httpLoggingComponent;
    private final RestClient protheusRestClient;

    public TransportadoraProtheusService(TransportadoraService service, HttpLoggingComponent httpLoggingComponent, @Qualifier("protheusRestClientBean") RestClient protheusRestClient) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
        this.protheusRestClient = protheusRestClient;
    }

    public Transportadora salvarOuAtualizar(TransportadoraProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        // Data arriving from Protheus is flagged with syncTotvs before saveOrUpdate.
        Transportadora entity = dto.toEntity();
        entity.setSyncTotvs(true);
        return service.saveOrUpdate(entity);
    }

    public void remover(Integer id_SA4010) {
        service.removerProtheus(id_SA4010);
    }

    public void syncProtheus() {
        TransportadoraFilter filtro = new TransportadoraFilter();
        filtro.setSyncTotvs(true);
        // listarSimples loads the carriers. No related data is requested on the filter.
        for (Transportadora transportadora : service.listarSimples(filtro)) {
            // Removal is chosen by getDeletar, and registration by a non-null id_SA4010 rather
            // than an isCadastradoProtheus check.
            if (Boolean.TRUE.equals(transportadora.getDeletar())) {
                // A carrier without a Protheus id skips the DELETE and is only removed locally. A
                // RestClientException from delete is not caught here. It leaves syncProtheus
                // before service.remover runs, so the carrier stays locally and the carriers after
                // it are not processed in this run.
                if (transportadora.getId_SA4010() != null) delete(transportadora.getId_SA4010());
                service.remover(transportadora);
            } else if (transportadora.getId_SA4010() != null) {
                put(transportadora);
            } else {
                post(transportadora);
            }
        }
    }

    private void delete(Integer id_SA4010) {
        if (id_SA4010 == null) {
            LogUtil.reportNull();
            return;
        }
        // The handler logs the error response and then throws, so a status such as 404 never
        // reaches the local removal.
        protheusRestClient.delete()
                .uri("/{uri}/{id}", "transportadoras", id_SA4010)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> {
                    httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), request.getAttributes().get("org.springframework.web.client.requestBody"), response.getBody(), null);
                    throw new RestClientException("DELETE transportadoras returned status " + response.getStatusCode().value());
                })
                .toBodilessEntity();
    }

    /**
     * The URI id comes from the DTO's getId(). On 2xx the carrier is flagged with syncTotvs and
     * saved through service.salvar; otherwise nothing is saved.
     */
    private void put(Transportadora transportadora) {
        if (transportadora == null) {
            LogUtil.reportNull();
            return;
        }
        TransportadoraProtheusDTO dto = transportadora.toProtheusDTO();
        ResponseEntity<TransportadoraProtheusDTO> responseEntity = protheusRestClient.put()
                .uri("/{uri}/{id}", "transportadoras", dto.getId())
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, response.getBody(), null))
                .toEntity(TransportadoraProtheusDTO.class);
        if (responseEntity.getStatusCode().is2xxSuccessful()) {
            transportadora.setSyncTotvs(true);
            service.salvar(transportadora);
        }
    }

    /**
     * POST stores codigo and id_SA4010 from the response body. Once a non-null id is saved, later
     * runs of syncProtheus route the carrier to put instead of post.
     */
    private void post(Transportadora transportadora) {
        if (transportadora == null) {
            LogUtil.reportNull();
            return;
        }
        TransportadoraProtheusDTO dto = transportadora.toProtheusDTO();
        ResponseEntity<TransportadoraProtheusDTO> responseEntity = protheusRestClient.post()
                .uri("/{uri}", "transportadoras")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(TransportadoraProtheusDTO.class);
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            TransportadoraProtheusDTO body = responseEntity.getBody();
            transportadora.setSyncTotvs(true);
            transportadora.setCodigo_SA4010(body.getCodigo());
            transportadora.setId_SA4010(body.getId());
            service.salvar(transportadora);
        }
    }
}
