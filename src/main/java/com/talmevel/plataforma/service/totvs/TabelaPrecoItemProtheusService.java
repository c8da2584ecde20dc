/*
 * Keeps price-table items in step between the local EDI store and the Protheus REST API, in both
 * directions. On the inbound side, salvar, atualizar and remover turn Protheus data into entity
 * calls on TabelaPrecoItemTotvsEdiService. On the outbound side, syncProtheus loads the items
 * matched by a filter and sends each one a DELETE, PUT or POST on the "tabelaprecoitens" resource
 * through the shared protheusRestClient. It writes back to the repository only when the call
 * succeeds. Each HTTP helper logs error responses through HttpLoggingComponent, and POST also
 * stores the number and id that Protheus returns.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.TabelaPrecoItemProtheusDto;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiStatusType;
import com.talmevel.plataforma.filter.TabelaPrecoItemTotvsEdiFilter;
import com.talmevel.plataforma.repository.tabelaprecoitemtotvsedi.TabelaPrecoItemTotvsEdiRepository;
import com.talmevel.plataforma.service.TabelaPrecoItemTotvsEdiService;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

@Service
public class TabelaPrecoItemProtheusService {
    private final TabelaPrecoItemTotvsEdiRepository repository;
    private final TabelaPrecoItemTotvsEdiService service;
    private final HttpLoggingComponent httpLoggingComponent;
    private final RestClient protheusRestClient;

    @Autowired
    public TabelaPrecoItemProtheusService(TabelaPrecoItemTotvsEdiRepository repository, TabelaPrecoItemTotvsEdiService service, HttpLoggingComponent httpLoggingComponent, @Qualifier("protheusRestClientBean") RestClient protheusRestClient) {
        this.repository = repository;
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
        this.protheusRestClient = protheusRestClient;
    }

    /**
     * A null DTO is reported through LogUtil and null is returned, so the service is never called
     * with a null entity.
     */
    public TabelaPrecoItemTotvsEdi salvar(TabelaPrecoItemProtheusDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.salvarProtheus(dto.toEntity());
    }

    /**
     * The Protheus id is a primitive int here, so a caller cannot pass null. It travels separately
     * from the converted entity and tells the service which record to update.
     */
    public TabelaPrecoItemTotvsEdi atualizar(int id_DA1010, TabelaPrecoItemProtheusDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.atualizarProtheus(id_DA1010, dto.toEntity());
    }

    /**
     * The id is passed through unchecked, null included. Any validation happens inside
     * removerProtheus.
     */
    public void remover(Integer id_DA1010) {
        service.removerProtheus(id_DA1010);
    }

    public void syncProtheus() {
        // Each getProduto() or getTabelaPreco() chain below dereferences a nested filter, so it
        // must come after the carregar call that loads that level.
        TabelaPrecoItemTotvsEdiFilter filtro = new TabelaPrecoItemTotvsEdiFilter();
        filtro.carregarProduto();
        filtro.getProduto().loadGrupo();
        filtro.getProduto().loadFamilia();
        filtro.getProduto().loadImagem();
        filtro.carregarTabelaPreco();
        filtro.getTabelaPreco().carregarRepresentante();
        filtro.getTabelaPreco().getRepresentante().carregarUsuario();
        // Only items whose parent price table has status APROVADO are selected.
        filtro.getTabelaPreco().addStatusTypes(TabelaPrecoTotvsEdiStatusType.APROVADO);
        filtro.setSyncTotvs(true);
        // Deleted rows are not ignored, which is what lets items whose deleted flag is true reach
        // the deletion branch of the loop.
        filtro.setIgnoreDeleted(false);
        List<TabelaPrecoItemTotvsEdi> itens = repository.findAll(filtro);
        for (TabelaPrecoItemTotvsEdi item : itens) {
            // The local row is deleted only after the remote DELETE succeeds; an item that never
            // reached Protheus skips the DELETE and is still removed locally.
            if (Boolean.TRUE.equals(item.getDeleted())) {
                try {
                    if (item.isCadastradoProtheus()) delete(item.getId_DA1010());
                } catch (IllegalStateException e) {
                    // Only IllegalStateException is caught, and skipping here keeps the local row.
                    // Any other exception from the REST client leaves syncProtheus and stops the
                    // remaining items.
                    continue;
                }
                repository.deleteById(item.getId());
            } else if (item.isCadastradoProtheus()) put(item);
            else post(item);
        }
    }

    /**
     * A null id returns silently without logging. syncProtheus then treats it as success and
     * deletes the local row.
     */
    private void delete(Integer id_DA1010) {
        if (id_DA1010 == null) return;
        // The status handler only logs and does not throw, so an error response comes back as a
        // ResponseEntity. The check below turns it into an IllegalStateException. For example, a
        // 404 becomes "Remote delete failed with status 404".
        ResponseEntity<Void> responseEntity = protheusRestClient.delete()
                .uri("/{uri}/{id}", "tabelaprecoitens", id_DA1010)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), request.getAttributes().get("org.springframework.web.client.requestBody"), response.getBody(), null))
                .toBodilessEntity();
        if (!responseEntity.getStatusCode().is2xxSuccessful()) {
            throw new IllegalStateException("Remote delete failed with status " + responseEntity.getStatusCode().value());
        }
    }

    /**
     * The id in the URI is taken from the converted DTO, not from the entity. On a non-2xx status
     * nothing is saved and syncTotvs keeps its current value.
     */
    private void put(TabelaPrecoItemTotvsEdi item) {
        if (item == null) {
            LogUtil.reportNull();
            return;
        }
        TabelaPrecoItemProtheusDto dto = item.toProtheusDTO();
        ResponseEntity<TabelaPrecoItemProtheusDto> responseEntity = protheusRestClient.put()
                .uri("/{uri}/{id}", "tabelaprecoitens", dto.id())
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, response.getBody(), null))
                .toEntity(TabelaPrecoItemProtheusDto.class);
        if (responseEntity.getStatusCode().is2xxSuccessful()) {
            item.setSyncTotvs(true);
            repository.save(item);
        }
    }

    /**
     * POST goes to the collection URI with no id, because Protheus assigns the id.
     */
    private void post(TabelaPrecoItemTotvsEdi item) {
        if (item == null) {
            LogUtil.reportNull();
            return;
        }
        TabelaPrecoItemProtheusDto dto = item.toProtheusDTO();
        ResponseEntity<TabelaPrecoItemProtheusDto> responseEntity = protheusRestClient.post()
                .uri("/{uri}", "tabelaprecoitens")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(TabelaPrecoItemProtheusDto.class);
        // A 2xx response alone is not enough, because the number and id_DA1010 are read from the
        // body. A 201 with an empty body therefore saves nothing.
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            TabelaPrecoItemProtheusDto body = responseEntity.getBody();
            item.setSyncTotvs(true);
            item.setNumero(body.numero());
            item.setId_DA1010(body.id());
            repository.save(item);
        }
    }
}
