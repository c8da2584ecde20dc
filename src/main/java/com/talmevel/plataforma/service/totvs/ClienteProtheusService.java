/*
 * Synchronises clients between the local database and the Protheus ERP in both directions.
 * Inbound, salvar, atualizar and remover take Protheus data and write it through ClienteService,
 * choosing insert or update by whether a matching client exists. Outbound, syncProtheus walks
 * clients flagged for TOTVS sync in phase SINCRONISMO. For each one it ensures a user exists,
 * aligns the regional and checks the contacts. It then sends the client through the REST client
 * (PUT if already in Protheus, POST otherwise) or calls ClienteService.validarAPIs. On a
 * successful response, the returned Protheus codes are written back to partners, user and client,
 * and the client moves to FINALIZADO.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ClienteProtheusDTO;
import com.talmevel.plataforma.dto.totvs.ClienteSocioProtheusDTO;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.ClienteFaseCadastroType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteSocioFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.service.ClienteService;
import com.talmevel.plataforma.service.ClienteSocioService;
import com.talmevel.plataforma.service.ContatoService;
import com.talmevel.plataforma.service.HippoService;
import com.talmevel.plataforma.service.TransportadoraService;
import com.talmevel.plataforma.service.UsuarioService;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

@Service
public class ClienteProtheusService {

    private final RepresentanteRepository representanteRepository;
    private final ClienteService service;
    private final ClienteRepository clienteRepository;
    private final ClienteSocioService clienteSocioService;
    private final TransportadoraService transportadoraService;
    private final ContatoService contatoService;
    private final UsuarioService usuarioService;
    private final AuthService authService;
    private final AmazonSESMailer mailer;
    private final HippoService hippoService;
    private final RegionalRepository regionalRepository;
    /**
     * Paths used with this client are relative: POST goes to /clientes and PUT to /clientes/{id}.
     */
    private final RestClient protheusRestClient;
    /**
     * Used only inside the onStatus handlers, to log failed Protheus calls with their request and
     * response details.
     */
    private final HttpLoggingComponent httpLoggingComponent;

    @Autowired
    public ClienteProtheusService(RepresentanteRepository representanteRepository, ClienteService service, ClienteRepository clienteRepository, ClienteSocioService clienteSocioService, TransportadoraService transportadoraService, ContatoService contatoService, UsuarioService usuarioService, AuthService authService, AmazonSESMailer mailer, HippoService hippoService, RegionalRepository regionalRepository, @Qualifier("protheusRestClientBean") RestClient protheusRestClient, HttpLoggingComponent httpLoggingComponent) {
        this.representanteRepository = representanteRepository;
        this.service = service;
        this.clienteRepository = clienteRepository;
        this.clienteSocioService = clienteSocioService;
        this.transportadoraService = transportadoraService;
        this.contatoService = contatoService;
        this.usuarioService = usuarioService;
        this.authService = authService;
        this.mailer = mailer;
        this.hippoService = hippoService;
        this.regionalRepository = regionalRepository;
        this.protheusRestClient = protheusRestClient;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Each client is handled independently: an exception for one is logged and the loop continues,
     * so a single bad record does not stop the batch. The notExists check returns early before any
     * id list is loaded when nothing is pending.
     */
    public void syncProtheus() {
        ClienteFilter filtro = new ClienteFilter();
        filtro.setSyncTotvs(true);
        filtro.setFaseCadastro(ClienteFaseCadastroType.SINCRONISMO);

        if (clienteRepository.notExists(filtro)) {
            return;
        }

        List<Integer> ids = clienteRepository.findAllIds(filtro);

        for (Integer id : ids) {
            // Each id is reloaded with findOneFetchAll so that its associations (user,
            // representative, contacts) are available to the steps below.
            Cliente c = clienteRepository.findOneFetchAll(new ClienteFilter(id));
            try {
                // criarUsuarioDeCliente may return a reloaded instance, so c is reassigned. It is
                // null only when the lookup above produced null, and that client is skipped.
                c = criarUsuarioDeCliente(c);
                if (c == null) {
                    continue;
                }

                // Both steps mutate c in place and may save it. preValidadorProtheus can set its
                // phase back to RECEITA_FEDERAL before the send decision below.
                validarRegional(c);
                preValidadorProtheus(c);

                // Individuals (FISICA) are sent only when syncDocumentoReceitaFederal is exactly
                // TRUE, so null counts as false. Companies are sent when isProntoSincronismo
                // holds. In every other case validarAPIs is called instead of contacting Protheus.
                if (PessoaType.FISICA.equals(c.getPessoa())) {
                    if (Boolean.TRUE.equals(c.getSyncDocumentoReceitaFederal())) {
                        putOrPost(c);
                    } else {
                        service.validarAPIs(c);
                    }
                } else {
                    if (c.isProntoSincronismo()) {
                        putOrPost(c);
                    } else {
                        service.validarAPIs(c);
                    }
                }
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Builds a filter from the local id and delegates to the filter overload.
     */
    public ClienteProtheusDTO buscarUnico(final int id) {
        return buscarUnico(new ClienteFilter(id));
    }

    /**
     * Returns null both for a null filter, which is logged, and for no match, so callers cannot
     * tell the two apart. The existence check keeps toProtheusDTO from being called on a missing
     * entity.
     */
    public ClienteProtheusDTO buscarUnico(final ClienteFilter filter) {
        if (filter == null) {
            LogUtil.reportNull();
            return null;
        }
        if (clienteRepository.notExists(filter)) {
            return null;
        }
        Cliente entity = clienteRepository.findOneFetchAll(filter);
        return entity.toProtheusDTO();
    }

    /**
     * Upsert from Protheus. The converted entity supplies the lookup filter. If a client matches,
     * it goes through atualizar(Cliente); otherwise the new-client defaults are applied before
     * ClienteService.salvar. Both paths return the saved entity converted back to a DTO.
     */
    public ClienteProtheusDTO salvar(ClienteProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        Cliente entity = dto.toEntity();
        ClienteFilter filtro = entity.toFilter();
        if (clienteRepository.exists(filtro)) {
            Cliente resp = atualizar(entity);
            return resp.toProtheusDTO();
        }
        entity.ajustarValoresNovoClienteProtheus();
        Cliente resp = service.salvar(entity);
        return resp.toProtheusDTO();
    }

    public Cliente atualizar(ClienteProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(dto.toEntity());
    }

    /**
     * syncMovidesk is cleared and the Protheus adjustment applied before toFilter runs, so the
     * filter is built from the adjusted entity. The property names after the entity are handed to
     * ClienteService.atualizar together with the fetch-all filter, so a new Cliente field that
     * needs the same treatment must be added to that list.
     */
    public Cliente atualizar(Cliente entity) {
        if (entity == null) {
            LogUtil.reportNull();
            return null;
        }
        entity.setSyncMovidesk(false);
        entity.ajustarValoresAposAtualizacaoProtheus();
        ClienteFilter filtro = entity.toFilter();
        filtro.setFetchAll(true);
        return service.atualizar(filtro, entity, "tipoAjusteMargem", "ajusteMargem", "usuario", "idPessoaMovidesk", "dataVerificacaoTitulosVencidos", "condicaoPagamentoUltimaVenda", "syncDocumentoReceitaFederal", "syncInscricaoEstadual", "syncMovidesk", "syncSimplesNacional", "syncSuframa", "temDicionarioMedidas", "margemLiberada", "showroom", "gerencial", "trocaPorTituloFinanceiro", "tabelaPrecoB2B", "tabelaPrecoB2bAprovada");
    }

    /**
     * Removal is keyed on the Protheus id_SA1010, not on the local id.
     */
    public void remover(final int id_SA1010) {
        ClienteFilter filtro = new ClienteFilter();
        filtro.setId_SA1010(id_SA1010);
        service.remover(filtro);
    }

    /**
     * Returns without change for clients already in Protheus or whose regional already equals the
     * representative's. Otherwise it copies the representative's regional onto the client and
     * saves it. Reaching that step requires a non-null representative, because getRepresentante()
     * is dereferenced.
     */
    private void validarRegional(Cliente cliente) {
        if (cliente == null || cliente.isCadastradoProtheus() || cliente.isRegionalIgualRepresentante()) {
            return;
        }
        cliente.setRegional(regionalRepository.load(cliente.getRepresentante().getRegionalRepresentante()));
        service.salvarOuAtualizar(cliente);
    }

    /**
     * Acts only on clients in SINCRONISMO that have no pending edit request and are not yet in
     * Protheus. Individuals get their person and margin configuration and stop there. Companies
     * also need both trade and company names, plus main and financial contacts with a non-blank,
     * valid email.
     */
    private void preValidadorProtheus(Cliente cliente) {
        if (cliente == null || !ClienteFaseCadastroType.SINCRONISMO.equals(cliente.getFaseCadastro()) || cliente.isEdicaoSolicitada() || cliente.isCadastradoProtheus()) {
            return;
        }

        cliente.configurarPessoaFisica();
        cliente.configurarNovoTipoAjusteMargem();

        if (PessoaType.FISICA.equals(cliente.getPessoa())) {
            return;
        }

        // isError gathers every failed check, so the phase change and notification happen at most
        // once per client, after all contacts have been normalised.
        boolean isError = false;

        try {
            if (StringUtils.isAnyBlank(cliente.getNomeFantasia(), cliente.getRazaoSocial())) {
                isError = true;
                LogUtil.consoleError("Cliente com nome ou razão social em branco");
            } else {
                // The checked contact replaces the original on the client, so an email blanked by
                // limparEmail is carried into any later save.
                Contato contato = verificarContatoEmailInvalido(cliente.getContatoPrincipal());
                if (contato == null) {
                    isError = true;
                } else {
                    if (StringUtils.isBlank(contato.getEmail())) {
                        isError = true;
                    }
                    cliente.setContatoPrincipal(contato);
                }
                contato = verificarContatoEmailInvalido(cliente.getContatoFinanceiro());
                if (contato == null) {
                    isError = true;
                } else {
                    if (StringUtils.isBlank(contato.getEmail())) {
                        isError = true;
                    }
                    cliente.setContatoFinanceiro(contato);
                }
                // Complementary and exchange contacts are normalised the same way but never mark
                // the client as failing; a null contact stays null.
                cliente.setContatoComplementar(verificarContatoEmailInvalido(cliente.getContatoComplementar()));
                cliente.setContatoTroca(verificarContatoEmailInvalido(cliente.getContatoTroca()));
            }
        } catch (Exception e) {
            isError = true;
            LogUtil.consoleError(e);
        }

        // On failure the client returns to RECEITA_FEDERAL, is saved, and is reloaded with
        // associations so the representative's user email can be read before mailing. A mail error
        // is only logged, so the phase change still stands.
        if (isError && cliente.isNotCadastradoProtheus()) {
            cliente.setFaseCadastro(ClienteFaseCadastroType.RECEITA_FEDERAL);
            cliente = service.salvarOuAtualizar(cliente);
            cliente = service.carregarFetch(cliente.getId());
            try {
                mailer.enviarClienteReajuste(cliente.getCnpj(), cliente.getRepresentante().getUsuario().getEmail());
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }

    }

    /**
     * Returns null for null input. Otherwise it returns the contact, reloaded through
     * ContatoService when its email is blank, with limparEmail applied if the email is still blank
     * or HippoService rejects it. Callers treat a blank email on the result as a failure.
     */
    private Contato verificarContatoEmailInvalido(Contato contato) {
        if (contato == null) {
            return null;
        }
        if (StringUtils.isBlank(contato.getEmail())) {
            contato = contatoService.buscar(contato);
            if (StringUtils.isBlank(contato.getEmail())) {
                LogUtil.consoleError("Email Contato em Branco");
                contato.limparEmail();
                return contato;
            }
        }
        if (hippoService.isNotValidoEmail(contato.getEmail())) {
            LogUtil.consoleError("Email Contato Incorreto");
            contato.limparEmail();
        }
        return contato;
    }

    /**
     * A user is created when the client has none, its user has no id, or AuthService.hasNoneGroups
     * reports the user outside "Cliente". After creation the client is reloaded so the new user
     * link is present; otherwise the same instance is returned.
     */
    private Cliente criarUsuarioDeCliente(Cliente c) {
        if (c == null) {
            return null;
        }
        if (
                c.getUsuario() == null ||
                        c.getUsuario().getId() == null ||
                        (
                                (
                                        c.getUsuario() == null ||
                                                c.getUsuario().getId() == null ||
                                                authService.hasNoneGroups(c.getUsuario().getId(), "Cliente")
                                )
                        )
        ) {


            //Cria o usuário
            usuarioService.criarUsuarioCliente(c);
            return service.carregarFetch(c);
        }
        return c;
    }

    /**
     * isCadastradoProtheus picks the verb: PUT updates an existing Protheus client, and POST
     * creates one.
     */
    private void putOrPost(Cliente cliente) {
        if (cliente.isCadastradoProtheus()) {
            put(cliente);
        } else {
            post(cliente);
        }
    }

    private void put(Cliente cliente) {
        if (cliente == null) {
            LogUtil.reportNull();
            return;
        }
        // The client is reloaded with all associations before the DTO is built, so the request
        // reflects what the validators just saved.
        cliente = service.carregarFetch(cliente.getId());
        ClienteProtheusDTO dto = cliente.toProtheusDTO();
        // The onStatus handler logs error responses instead of letting the default error handling
        // throw. This leaves the 2xx-and-body check below as the only gate on updating local data.
        ResponseEntity<ClienteProtheusDTO> responseEntity = protheusRestClient.put()
                .uri("/{uri}/{id}", "clientes", dto.getId())
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> {
                    httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, response.getBody(), null);
                })
                .toEntity(ClienteProtheusDTO.class);
        // On success, partner ids and codes from the serialized list in the response are written
        // to the matching local partners. The user gets its trimmed SZR010 code and its recno, and
        // the client is marked synced and FINALIZADO. Only the main transportadora is refreshed on
        // this path.
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            ClienteProtheusDTO body = responseEntity.getBody();
            List<ClienteSocioProtheusDTO> sociosDTO = JsonUtil.stringifyToList(body.getSociosStringify(), ClienteSocioProtheusDTO.class);
            if (EmptyUtil.isNotEmpty(sociosDTO)) {
                for (ClienteSocioProtheusDTO sdto : sociosDTO) {
                    // Each returned partner is matched locally through a filter built from its own
                    // converted entity, and only its Z04010 id and code are then changed.
                    ClienteSocioFilter filtro = new ClienteSocioFilter(sdto.toEntity());
                    ClienteSocio s = clienteSocioService.buscarUnico(filtro);
                    s.setId_Z04010(sdto.getId());
                    s.setCodigo_Z04010(sdto.getCodigo());
                    clienteSocioService.atualizarProtheus(s);
                }
            }

            Usuario usu = cliente.getUsuario();
            if (usu != null) {
                if (StringUtils.isNotBlank(body.getUsuarioCodigo())) {
                    usu.setCodigo_SZR010(body.getUsuarioCodigo().trim());
                }
                if (body.getUsuarioRecno() != null) {
                    usu.setId_SZR010(body.getUsuarioRecno());
                }
                usuarioService.atualizarSyncTotvs(usu);
            }

            cliente.setSyncTotvs(true);

            if (StringUtils.isNotBlank(body.getTransportadoraCodigo())) {
                cliente.setTransportadora(transportadoraService.buscarUnico(new Transportadora(body.getTransportadoraCodigo())));
            }
            cliente.setFaseCadastro(ClienteFaseCadastroType.FINALIZADO);

            // A single save at the end persists the sync flag, phase and transportadora together.
            service.salvarOuAtualizar(cliente);
        }
    }

    /**
     * Follows the same flow as put but creates the record. The response additionally supplies the
     * Protheus codigo, loja and SA1010 id, which are stored on the client. The exchange
     * transportadora is also refreshed on this path.
     */
    private void post(Cliente cliente) {
        if (cliente == null) {
            LogUtil.reportNull();
            return;
        }
        cliente = service.carregarFetch(cliente.getId());
        ClienteProtheusDTO dto = cliente.toProtheusDTO();
        ResponseEntity<ClienteProtheusDTO> responseEntity = protheusRestClient.post()
                .uri("/{uri}", "clientes")
                .body(dto)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> {
                    httpLoggingComponent.restJson(request.getMethod(), response.getStatusCode().value(), request.getURI().toString(), request.getHeaders(), response.getHeaders(), dto, HttpUtil.responseBodyToString(response.getBody()), null);
                })
                .toEntity(ClienteProtheusDTO.class);
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.getBody() != null) {
            ClienteProtheusDTO body = responseEntity.getBody();
            List<ClienteSocioProtheusDTO> sociosDTO = JsonUtil.stringifyToList(body.getSociosStringify(), ClienteSocioProtheusDTO.class);
            if (EmptyUtil.isNotEmpty(sociosDTO)) {
                for (ClienteSocioProtheusDTO sdto : sociosDTO) {
                    ClienteSocioFilter filtro = new ClienteSocioFilter(sdto.toEntity());
                    ClienteSocio s = clienteSocioService.buscarUnico(filtro);
                    s.setId_Z04010(sdto.getId());
                    s.setCodigo_Z04010(sdto.getCodigo());
                    clienteSocioService.atualizarProtheus(s);
                }
            }

            Usuario usu = cliente.getUsuario();
            if (usu != null) {
                if (StringUtils.isNotBlank(body.getUsuarioCodigo())) {
                    usu.setCodigo_SZR010(body.getUsuarioCodigo().trim());
                }
                if (body.getUsuarioRecno() != null) {
                    usu.setId_SZR010(body.getUsuarioRecno());
                }
                usuarioService.atualizarSyncTotvs(usu);
            }

            cliente.setSyncTotvs(true);
            cliente.setCodigo_SA1010(body.getCodigo());
            cliente.setLoja(body.getLoja());
            cliente.setId_SA1010(body.getId());
            cliente.setFaseCadastro(ClienteFaseCadastroType.FINALIZADO);

            if (StringUtils.isNotBlank(body.getTransportadoraCodigo())) {
                cliente.setTransportadora(transportadoraService.buscarUnico(new Transportadora(body.getTransportadoraCodigo())));
            }

            if (StringUtils.isNotBlank(body.getTransportadoraTrocaCodigo())) {
                cliente.setTransportadoraTroca(transportadoraService.buscarUnico(new Transportadora(body.getTransportadoraTrocaCodigo())));
            }

            // The representative from Protheus replaces the local one only for individuals or
            // clients without a representative, and only when a code was returned.
            if ((cliente.isPessoaFisica() || cliente.isRepresentanteNull()) && StringUtils.isNotBlank(body.getRepresentanteCodigo())) {
                cliente.setRepresentante(representanteRepository.findOneOrElseNull(new RepresentanteFilter(body.getRepresentanteCodigo())));
            }

            service.salvarOuAtualizar(cliente);
        }
    }

}
