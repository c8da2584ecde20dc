/*
 * Synchronizes price tables with the Protheus "tabelaspreco" resource, using the same inbound and
 * outbound pattern as the item service. syncProtheus picks DELETE, PUT or POST for each table from
 * its deleted flag and isCadastradoProtheus. A failed remote delete is signalled by a
 * RestClientException thrown from the status handler. habilitarEdicaoAposAprovacao is a separate
 * pass: approved tables that canSyncTotvs are moved back to EDICAO through
 * TabelaPrecoTotvsEdiService. PUT saves with saveAndFlush, while POST uses save.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.TabelaPrecoProtheusDTO;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiStatusType;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.repository.tabelaprecototvsedi.TabelaPrecoTotvsEdiRepository;
import com.talmevel.plataforma.service.TabelaPrecoTotvsEdiService;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

@Service
public class TabelaPrecoProtheusService {
    private final TabelaPrecoTotvsEdiRepository repository;
    private final TabelaPrecoTotvsEdiService service;
    private final HttpLoggingComponent httpLoggingComponent;
    private final RestClient protheusRestClient;

    @Autowired
    public TabelaPrecoProtheusService(TabelaPrecoTotvsEdiRepository repository, TabelaPrecoTotvsEdiService service, HttpLoggingComponent httpLoggingComponent, @Qualifier("protheusRestClientBean") RestClient protheusRestClient) {
        this.repository = repository;
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
        this.protheusRestClient = protheusRestClient;
    }

    public TabelaPrecoTotvsEdi salvar(TabelaPrecoProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.salvarProtheus(dto.toEntity());
    }

    /**
     * Here the id is a boxed Integer and may be null, unlike remover, which takes a primitive int.
     */
    public TabelaPrecoTotvsEdi atualizar(Integer id_DA0010, TabelaPrecoProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.atualizarProtheus(id_DA0010, dto.toEntity());
    }

    public void remover(int id_DA0010) {
        service.removerProtheus(id_DA0010);
    }

    public void syncProtheus() {
        // The filter loads the representative and its user, and restricts only on syncTotvs. There
        // is no status filter and no deleted-row setting here.
        TabelaPrecoTotvsEdiFilter filtro = new TabelaPrecoTotvsEdiFilter();
        filtro.carregarRepresentante();
        filtro.getRepresentante().carregarUsuario();
        filtro.setSyncTotvs(true);
        List<TabelaPrecoTotvsEdi> tabelas = repository.findAll(filtro);
        for (TabelaPrecoTotvsEdi tabelaPreco : tabelas) {
            // Remote deletion comes before the local deleteById; a table never registered in
            // Protheus skips the DELETE, and a failed DELETE keeps the local row for the next run.
            if (Boolean.TRUE.equals(tabelaPreco.getDeleted())) {
                try {
                    if (tabelaPreco.isCadastradoProtheus()) delete(tabelaPreco.getId_DA0010());
                } catch (RestClientException e) {
                    // The catch covers the exception thrown by delete's status handler as well as
                    // any other RestClientException the client raises. In every case the error is
                    // logged before the table is skipped.
                    LogUtil.consoleError(e);
                    continue;
                }
                repository.deleteById(tabelaPreco.getId());
            } else if (tabelaPreco.isCadastradoProtheus()) put(tabelaPreco);
            else post(tabelaPreco);
        }
    }

    /**
     * Reopens approved tables for editing.
     */
    public void habilitarEdicaoAposAprovacao() {
        TabelaPrecoTotvsEdiFilter filtro = new TabelaPrecoTotvsEdiFilter();
        filtro.addStatusTypes(TabelaPrecoTotvsEdiStatusType.APROVADO);
        List<TabelaPrecoTotvsEdi> tabelas = repository.findAll(filtro);
        // The parallel stream is used only for the filter. The result goes into a HashSet, so
        // entries that are equal collapse into one and iteration order is unspecified.
        HashSet<TabelaPrecoTotvsEdi> tabelasEdicao = tabelas.parallelStream().filter(TabelaPrecoTotvsEdi::canSyncTotvs).collect(Collectors.toCollection(HashSet::new));
        // With no eligible tables, nothing is updated.
        if (EmptyUtil.isEmpty(tabelasEdicao)) return;
        for (TabelaPrecoTotvsEdi t : tabelasEdicao) {
            // Each update has its own try block, so one failing table is logged and the rest still
            // move to EDICAO.
            try {
                t.setStatus(TabelaPrecoTotvsEdiStatusType.EDICAO);
                service.atualizar(t);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * A null id is logged and returns normally. syncProtheus sees no exception and deletes the
     * local row anyway.
     */
    private void delete(Integer id_DA0010) {
        if (id_DA0010 == null) {
            LogUtil.reportNull();
            return;
        }
        // The return value is not inspected, because any error status makes the handler log and
        // then throw. A 500, for example, becomes "DELETE tabelaspreco returned status 500".
        protheusRestClient.delete()
                .uri("/{uri}/{id}", "tabelaspreco", id_DA0010)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> {
                    httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), request.getAttributes().get("org.springframework.web.client.requestBody"), response.getBody(), null);
                    throw new RestClientException("DELETE tabelaspreco returned status " + response.getStatusCode().value());
                })
                .toBodilessEntity();
    }

    /**
     * On 2xx the entity is marked with syncTotvs and written with saveAndFlush, which pushes the
     * change to the database immediately. Any other status leaves the entity unsaved.
     */
    private void put(TabelaPrecoTotvsEdi tabelaPrecoTotvsEdi) {
        if (tabelaPrecoTotvsEdi == null) {
            LogUtil.reportNull();
            return;
        }
        TabelaPrecoProtheusDTO dto = tabelaPrecoTotvsEdi.toProtheusDTO();
        ResponseEntity<TabelaPrecoProtheusDTO> responseEntity = protheusRestClient.put()
                .uri("/{uri}/{id}", "tabelaspreco", dto.id())
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, response.getBody(), null))
                .toEntity(TabelaPrecoProtheusDTO.class);
        if (responseEntity.getStatusCode().is2xxSuccessful()) {
            tabelaPrecoTotvsEdi.setSyncTotvs(true);
            repository.saveAndFlush(tabelaPrecoTotvsEdi);
        }
    }

    /**
     * POST needs both a 2xx status and a body. The Protheus codigo and id_DA0010 come from the
     * body and are stored before saving.
     */
    private void post(TabelaPrecoTotvsEdi tabelaPrecoTotvsEdi) {
        if (tabelaPrecoTotvsEdi == null) {
            LogUtil.reportNull();
            return;
        }
        TabelaPrecoProtheusDTO dto = tabelaPrecoTotvsEdi.toProtheusDTO();
        ResponseEntity<TabelaPrecoProtheusDTO> responseEntity = protheusRestClient.post()
                .uri("/{uri}", "tabelaspreco")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(TabelaPrecoProtheusDTO.class);
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            var body = responseEntity.getBody();
            tabelaPrecoTotvsEdi.setSyncTotvs(true);
            tabelaPrecoTotvsEdi.setCodigo_DA0010(body.codigo());
            tabelaPrecoTotvsEdi.setId_DA0010(body.id());
            repository.save(tabelaPrecoTotvsEdi);
        }
    }
}
