/*
 * Pushes sales-rep goals to the Protheus metas endpoint. syncProtheus loads goals through a
 * syncTotvs filter that keeps deleted rows. It routes each goal to delete, put or post based on
 * isDeleted and isCadastradoProtheus. The successful paths end in atualizar, which clears
 * syncTotvs and flushes the row. Exceptions are caught per goal, so one failure is logged and the
 * others are still processed.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ClienteProtheusDTO;
import com.talmevel.plataforma.dto.totvs.MetaRepresentanteProtheusDto;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.filter.MetaRepresentanteFilter;
import com.talmevel.plataforma.repository.metarepresentante.MetaRepresentanteRepository;
import com.talmevel.plataforma.service.MetaRepresentanteService;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

@Service
public class MetaRepresentanteProtheusService {

    private final MetaRepresentanteService service;

    private final RestClient protheusRestClient;

    private final HttpLoggingComponent httpLoggingComponent;

    private final MetaRepresentanteRepository metaRepresentanteRepository;

    @Autowired
    public MetaRepresentanteProtheusService(MetaRepresentanteService service,
                                            @Qualifier("protheusRestClientBean") RestClient protheusRestClient,
                                            HttpLoggingComponent httpLoggingComponent,
                                            MetaRepresentanteRepository metaRepresentanteRepository) {
        this.service = service;
        this.protheusRestClient = protheusRestClient;
        this.httpLoggingComponent = httpLoggingComponent;
        this.metaRepresentanteRepository = metaRepresentanteRepository;
    }

    public void syncProtheus() {
        final var filtro = new MetaRepresentanteFilter();
        filtro.setSyncTotvs(true);
        filtro.setFetchAll(true);
        // ignoreDeleted(false) lets deleted goals into the result, which the delete branch below
        // depends on.
        filtro.setIgnoreDeleted(false);
        filtro.setDistinct(true);
        // isNotRegistered is evaluated with the same filter first; when it returns true, the run
        // ends before filtrarSimples is called.
        if (service.isNotRegistered(filtro)) return;
        final var metas = service.filtrarSimples(filtro);
        for (MetaRepresentante m : metas) {
            try {
                // A deleted goal is only sent a DELETE if it was registered in Protheus; unless
                // that DELETE fails, it is then saved locally with the flag cleared.
                if (m.isDeleted()) {
                    if (m.isCadastradoProtheus()) {
                        delete(m.getId_SZW010());
                    }
                    atualizar(m);
                } else {
                    putOrPost(m);
                }
            } catch (Exception e) {
                // Logging here and continuing means a goal that failed keeps its current syncTotvs
                // value.
                LogUtil.consoleError(e);
            }
        }
    }

    private void delete(final int id_SZW010) {
        // Any 4xx or 5xx is logged and turned into RestClientException. In syncProtheus this skips
        // the following atualizar and lands in the catch block.
        protheusRestClient
            .delete()
            .uri("/{uri}/{id}", "metas", id_SZW010)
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
                throw new RestClientException("DELETE metas/" + id_SZW010
                    + " returned " + response.getStatusCode().value());
            }).toBodilessEntity();
    }

    private void putOrPost(final MetaRepresentante meta) {
        if (meta == null) return;
        // isCadastradoProtheus picks the verb: true means the goal exists remotely and is PUT
        // under its id; otherwise it is POSTed.
        if (meta.isCadastradoProtheus()) {
            put(meta);
        } else post(meta);
    }

    private void put(MetaRepresentante meta) {
        if (meta == null) return;
        final var dto = meta.toProtheusDTO();
        final var responseEntity = protheusRestClient
            .put()
            .uri("/{uri}/{id}", "metas", dto.id())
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
            }).toEntity(MetaRepresentanteProtheusDto.class);
        // The error handler above does not throw, so only a 2xx reply clears syncTotvs; a failed
        // PUT leaves the flag as it was.
        if (responseEntity.getStatusCode().is2xxSuccessful()) {
            atualizar(meta);
        }
    }

    private void post(MetaRepresentante meta) {
        if (meta == null) return;
        final var dto = meta.toProtheusDTO();
        final var responseEntity = protheusRestClient
            .post()
            .uri("/{uri}", "metas")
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
            }).toEntity(ClienteProtheusDTO.class);
        // The reply is read as ClienteProtheusDTO, and only its getId() is used. That value
        // becomes id_SZW010 before atualizar saves, and delete later addresses the goal by it.
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            final var body = responseEntity.getBody();
            meta.setId_SZW010(body.getId());
            atualizar(meta);
        }
    }

    private void atualizar(MetaRepresentante entity) {
        // This is the only place in this class where syncTotvs is set; saveAndFlush writes it at
        // once.
        entity.setSyncTotvs(false);
        metaRepresentanteRepository.saveAndFlush(entity);
    }

}
