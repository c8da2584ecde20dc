/*
 * Synchronizes users with the Protheus "usuarios" resource. salvar either creates a new user or,
 * if isRegistered matches the entity's filter, hands off to atualizar. New users get a
 * welcome-email flag, Keycloak sync disabled and a welcome email sent after saving. atualizar
 * marks incoming data with syncTotvs and passes the UsuarioService several Usuario_ attribute
 * names along with the entity. syncProtheus PUTs users that are registered in Protheus and POSTs
 * the others; there is no deletion path.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.UsuarioProtheusDTO;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.service.UsuarioService;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

@Service
public class UsuarioProtheusService {
    private final UsuarioService service;
    private final HttpLoggingComponent httpLoggingComponent;
    private final RestClient protheusRestClient;

    @Autowired
    public UsuarioProtheusService(UsuarioService service, HttpLoggingComponent httpLoggingComponent, @Qualifier("protheusRestClientBean") RestClient protheusRestClient) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
        this.protheusRestClient = protheusRestClient;
    }

    public Usuario salvar(UsuarioProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        Usuario entity = dto.toEntity();
        UsuarioFilter filtro = entity.toFilter();
        // An already registered user goes to atualizar with the DTO's own id_SZR010, so no welcome
        // email is sent for it.
        if (service.isRegistered(filtro)) return atualizar(dto.id_SZR010(), dto);
        entity.setEmailBoasVindas(true);
        entity.setSyncKeycloak(false); // DESABILITA INTEGRAÇÃO COM KEYCLOAK ANTES DO ENVIO DO E-MAIL DE BOAS VINDAS
        // The entity is replaced by the saved result, so the welcome-email filter is built from
        // the persisted user.
        entity = service.salvar(entity);
        // The email is sent only after salvar returns. If saving throws, no email goes out.
        service.enviarEmailBoasVindasRepresentante(entity.toFilter());
        return entity;
    }

    /**
     * The id passed in overrides whatever the DTO carried. Every call sets syncTotvs to true and
     * syncKeycloak to false before updating.
     */
    public Usuario atualizar(Integer id_SZR010, UsuarioProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        Usuario entity = dto.toEntity();
        entity.setId_SZR010(id_SZR010);
        entity.setSyncTotvs(true);
        entity.setSyncKeycloak(false);
        // The filter is built after setId_SZR010, so it is derived from the entity with that id
        // already in place.
        UsuarioFilter filtro = entity.toFilter();
        return service.atualizar(
            filtro,
            entity,
            Usuario_.EMAIL_BOAS_VINDAS,
            Usuario_.DATA_ULTIMO_ACESSO,
            Usuario_.EMAIL_CAIXA_DE_SAIDA_BOAS_VINDAS_CLIENTE,
            Usuario_.EMAIL_ENVIADO_BOAS_VINDAS_CLIENTE,
            Usuario_.ID_KEYCLOAK
        );
    }

    public void syncProtheus() {
        UsuarioFilter filtro = new UsuarioFilter();
        filtro.setSyncTotvs(true);
        // buscar returns a Set, so processing order follows that set.
        Set<Usuario> usuarios = service.buscar(filtro);
        for (Usuario u : usuarios) {
            if (u.isCadastradoProtheus()) put(u);
            else post(u);
        }
    }

    /**
     * The URI id is the DTO's id_SZR010. On 2xx the user is flagged with syncTotvs and passed to
     * the single-argument atualizar; on any other status nothing is written.
     */
    private void put(Usuario usuario) {
        if (usuario == null) {
            LogUtil.reportNull();
            return;
        }
        UsuarioProtheusDTO dto = usuario.toProtheusDTO();
        ResponseEntity<UsuarioProtheusDTO> responseEntity = protheusRestClient.put()
                .uri("/{uri}/{id}", "usuarios", dto.id_SZR010())
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, response.getBody(), null))
                .toEntity(UsuarioProtheusDTO.class);
        if (responseEntity.getStatusCode().is2xxSuccessful()) {
            usuario.setSyncTotvs(true);
            service.atualizar(usuario);
        }
    }

    /**
     * POST requires a 2xx status with a body. It copies the returned codigo and id_SZR010 onto the
     * user before calling atualizar.
     */
    private void post(Usuario usuario) {
        if (usuario == null) {
            LogUtil.reportNull();
            return;
        }
        UsuarioProtheusDTO dto = usuario.toProtheusDTO();
        ResponseEntity<UsuarioProtheusDTO> responseEntity = protheusRestClient.post()
                .uri("/{uri}", "usuarios")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null))
                .toEntity(UsuarioProtheusDTO.class);
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            UsuarioProtheusDTO body = responseEntity.getBody();
            usuario.setSyncTotvs(true);
            usuario.setCodigo_SZR010(body.codigo());
            usuario.setId_SZR010(body.id_SZR010());
            service.atualizar(usuario);
        }
    }
}
