/*
 * Synchronizes pre-reservations with Protheus. syncProtheus walks pre-reservations in SINCRONISMO
 * in ascending order, deleted ones included. It deletes them remotely, posts them, or returns them
 * to NOVO when their original quantity is not above zero. A failure on one record is logged and
 * the loop goes on. salvarOuAtualizar works in the other direction, creating or updating the local
 * record from Protheus data.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.PreReservaProtheusDTO;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.repository.prereserva.PreReservaRepository;
import com.talmevel.plataforma.service.PreReservaService;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;
import java.util.NoSuchElementException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
public class PreReservaProtheusService {

    private final PreReservaRepository repository;
    private final PreReservaService service;
    private final HttpLoggingComponent httpLoggingComponent;

    private final RestClient protheusRestClient;

    @Autowired
    public PreReservaProtheusService(PreReservaService service, PreReservaRepository repository, RestTemplate restTemplate, HttpLoggingComponent httpLoggingComponent, @Qualifier("protheusRestClientBean") RestClient protheusRestClient) {
        this.service = service;
        this.repository = repository;
        this.httpLoggingComponent = httpLoggingComponent;
        this.protheusRestClient = protheusRestClient;
    }

    public void remover(final int id){ service.removerProtheus(id); }

    /**
     * Deleted records are included so their removal can be sent on. Ids are read first, and each
     * record is then reloaded with the same filter narrowed to that id.
     */
    public void syncProtheus(){
        final PreReservaFilter filtro = new PreReservaFilter();
        filtro.addStatusAprovacao(StatusAprovacaoType.SINCRONISMO);
        filtro.setAscOrder(true);
        filtro.setIgnoreDeleted(false);
        if(repository.notExists(filtro)) return;
        final List<Integer> ids = repository.findAllIds(filtro);

        for(final Integer id : ids){
            filtro.setId(id);
            final PreReserva pR = repository.findOneFetchAll(filtro);
            // An exception for one record is logged and the loop moves on; after a failed remote
            // delete the record is not saved as DELETADO and stays in SINCRONISMO for a later run.
            try {
                if(pR.isDeletado()){
                    // The remote delete runs only if the pre-reservation was registered in
                    // Protheus; it is marked DELETADO locally unless that delete fails.
                    if(pR.isCadastradoProtheus()) delete(pR.getId_ZZR010());
                    pR.setStatusAprovacao(StatusAprovacaoType.DELETADO);
                    repository.saveAndFlush(pR);
                    continue;
                }
                // A positive original quantity is posted; otherwise the record goes back to NOVO
                // without any remote call.
                if(pR.isQntOriginalMaiorQueZero()) post(id);
                else{
                    pR.setStatusAprovacao(StatusAprovacaoType.NOVO);
                    repository.saveAndFlush(pR);
                }
           } catch (Exception e){ LogUtil.consoleError(e); }
        }

    }

    /**
     * Existence is checked with deleted records included. A Protheus update for a locally deleted
     * pre-reservation therefore goes to atualizar, which returns null for it, rather than to
     * salvarProtheus.
     */
    public PreReservaProtheusDTO salvarOuAtualizar(final PreReservaProtheusDTO dto){
        if(dto == null) { LogUtil.reportNull(); return null; }
        final PreReserva entity = dto.toEntity();
        final PreReservaFilter filter = entity.toFilter();
        filter.setIgnoreDeleted(false);
        final PreReserva response = repository.exists(filter) ? atualizar(filter, dto) :
                service.salvarProtheus(entity);
        // A null from atualizar or salvarProtheus becomes a null result instead of a DTO.
        return response == null ? null : response.toProtheusDTO();
    }

    /**
     * Throws NoSuchElementException when the filter or DTO is null or the filter has no criteria
     * set. When isDeletado or isEliminadoResiduo holds, nothing is changed and null is returned.
     * Otherwise the DTO becomes a new entity marked syncTotvs, validarStatusAprovacaoSaldo is
     * applied, and the entity is saved through service.atualizar.
     */
    public PreReserva atualizar(final PreReservaFilter filter, final PreReservaProtheusDTO dto){
        if(filter == null || filter.isAllFieldsNull() || dto == null) throw new NoSuchElementException("Reserva não localizada para atualização!");
        final PreReserva entity = repository.findOneOrElseThrow(filter);
        if(!entity.isDeletado() && !entity.isEliminadoResiduo()){
            final PreReserva preReserva = dto.toEntity();
            preReserva.setSyncTotvs(true);
            preReserva.validarStatusAprovacaoSaldo();
            return service.atualizar(filter, preReserva);
        }
        return null;
    }

    /**
     * A null Protheus id means there is nothing to delete remotely. The error handler logs and
     * throws RestClientException with the status code, which syncProtheus catches.
     */
    private void delete(final Integer id_ZZR010){
        if(id_ZZR010 == null) return;
        protheusRestClient
                .delete()
                .uri("/{uri}/{id}", "pre_reservas", id_ZZR010)
                .retrieve()
                .onStatus(HttpStatusCode::isError,(request, response) -> {
                    httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), request.getAttributes().get("org.springframework.web.client.requestBody"), response.getBody(), null);
                    throw new RestClientException("DELETE pre_reservas returned status " + response.getStatusCode().value());
                })
                .toBodilessEntity();
    }

    /**
     * Reloads the record by id and sends it to /pre_reservas. On a 2xx reply with a body, it
     * stores the codigo and id returned by Protheus, re-runs validarStatusAprovacao and saves
     * through service.atualizar. Any other reply changes nothing here, so the record stays in
     * SINCRONISMO for the next run.
     */
    private void post(final int id){
        final PreReserva preReserva = repository.findOneFetchAll(new PreReservaFilter(id));
        final PreReservaProtheusDTO dto = preReserva.toProtheusDTO();
        final var responseEntity = protheusRestClient
                .post()
                .uri("/{uri}", "pre_reservas")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError,(request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(PreReservaProtheusDTO.class);
        if(responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null){
            final PreReservaProtheusDTO body = responseEntity.getBody();
            preReserva.setCodigo_ZZR010(body.codigo());
            preReserva.setId_ZZR010(body.id());
            preReserva.validarStatusAprovacao();
            service.atualizar(preReserva.toFilter(), preReserva);
        }
    }

}
