/*
 * Keeps representatives in step between the local database and a remote REST API. Inbound,
 * salvarOuAtualizar stores a received representative and adds its login user to the Representante
 * group. Outbound, syncProtheus loads representatives flagged syncTotvs and sends each one by PUT
 * when it has an id_SA3010, or by POST when it does not. A successful POST stores the returned
 * codigo and id_SA3010, so that row takes the PUT path on the next run.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.RepresentanteProtheusDTO;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.service.RepresentanteService;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

@Service
public class RepresentanteProtheusService {

    private final RepresentanteRepository repository;
    private final UsuarioRepository usuarioRepository;
    private final RepresentanteService service;
    private final AuthService authService;
    private final HttpLoggingComponent httpLoggingComponent;
    private final RestClient protheusRestClient;

    @Autowired
    public RepresentanteProtheusService(RepresentanteRepository repository, RepresentanteService service, AuthService authService, UsuarioRepository usuarioRepository, HttpLoggingComponent httpLoggingComponent, @Qualifier("protheusRestClientBean") RestClient protheusRestClient) {
        this.repository = repository;
        this.service = service;
        this.authService = authService;
        this.usuarioRepository = usuarioRepository;
        this.httpLoggingComponent = httpLoggingComponent;
        this.protheusRestClient = protheusRestClient;
    }

    public RepresentanteProtheusDTO salvarOuAtualizar(RepresentanteProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        // The saved entity supplies idUsuario for the lookup below; if the save throws, no group
        // is granted.
        Representante representante = service.salvarOuAtualizarProtheus(dto.toEntityCadastro());
        // The id returned by getIdKeycloak for the representative's user is what addUserGroupName
        // needs to grant the Representante group.
        String idKeycloak = usuarioRepository.getIdKeycloak(new UsuarioFilter(representante.getIdUsuario()));
        authService.addUserGroupName(idKeycloak, "Representante");
        return representante.toProtheusDTO();
    }

    public void syncProtheus() {
        RepresentanteFilter filtro = new RepresentanteFilter();
        filtro.setSyncTotvs(true);
        // The choice between PUT and POST rests only on id_SA3010: a null value means the remote
        // side has never returned one for this row.
        for (Representante representante : repository.findAll(filtro))
            if (representante.getId_SA3010() != null)
                put(representante);
            else
                post(representante);
    }

    private void put(Representante representante) {
        if (representante == null) {
            LogUtil.reportNull();
            return;
        }
        RepresentanteProtheusDTO dto = representante.toProtheusDTO();
        ResponseEntity<RepresentanteProtheusDTO> responseEntity = protheusRestClient.put()
                .uri("/{uri}/{id}", "representantes", dto.id_SA3010())
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(RepresentanteProtheusDTO.class);
        // Only a success status writes the row; on failure it is left unchanged.
        if (responseEntity.getStatusCode().is2xxSuccessful()) {
            representante.setSyncTotvs(true);
            repository.save(representante);
        }
    }

    private void post(Representante representante) {
        if (representante == null) {
            LogUtil.reportNull();
            return;
        }
        RepresentanteProtheusDTO dto = representante.toProtheusDTO();
        ResponseEntity<RepresentanteProtheusDTO> responseEntity = protheusRestClient.post()
                .uri("/{uri}", "representantes")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(RepresentanteProtheusDTO.class);
        // Both a success status and a body are required, because the remote codigo and id_SA3010
        // are copied from the body.
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            RepresentanteProtheusDTO body = responseEntity.getBody();
            representante.setSyncTotvs(true);
            representante.setCodigo_SA3010(body.codigo());
            representante.setId_SA3010(body.id_SA3010());
            // Once id_SA3010 is stored, later syncProtheus runs send this row by PUT.
            repository.saveAndFlush(representante);
        }
    }

}
