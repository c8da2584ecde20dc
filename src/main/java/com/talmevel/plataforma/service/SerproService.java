/*
 * Looks up company data and NFe documents on the SERPRO web APIs through the shared RestTemplate,
 * returning a DTO for a CNPJ and the raw XML text for an NFe key. Each public lookup first probes
 * the matching status endpoint through isOnline, then requests a fresh token with getToken and
 * sends it as a Bearer header built by criaHttpEntitySecurity. Tokens are not kept between calls,
 * so one lookup requests a token twice: once for the status probe and once for the real request.
 * HTTP errors from the NFe call are turned into HttpRestErrorException carrying a Portuguese
 * message and the HTTP status code.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.serpro.CnpjEmpresaSerproDto;
import com.talmevel.plataforma.exception.HttpRestErrorException;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.ServiceUnavailableException;

import org.apache.commons.lang3.StringUtils;
import org.apache.hc.client5.http.utils.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.client.UnknownHttpStatusCodeException;

@Service
public class SerproService {

    /**
     * Both dependencies are injected once and shared by every call; the ObjectMapper is used only
     * to parse the token response.
     */
    private final RestTemplate restTemplate;
    private final ObjectMapper objectMapper;


    @Autowired
    public SerproService(RestTemplate restTemplate,
                         ObjectMapper objectMapper) {
        this.restTemplate = restTemplate;
        this.objectMapper = objectMapper;
    }

    /**
     * Condição inicial:
     * <ol>
     *     <li>não pode está nulo ou vazio</li>
     *     <li>precisa ser um cnpj válido</li>
     *     <li>serviço precisa está online</li>
     * </ol>
     * Lógica:
     * <ol>
     *     <li>remove a pontuação do cnpj</li>
     *     <li>monta url do cnpj serpro</li>
     *     <li>lookup no token</li>
     *     <li>roda o método do rest template para pegar o dto</li>
     * </ol>
     *
     * @param cnpj número de inscrição
     * @return um dto com informações da empresa
     * @throws ServiceUnavailableException Cnpj Empresa Online
     * @throws IOException                 Lookup Token, Get JsonNode Body Http
     */
    public CnpjEmpresaSerproDto verificarEmpresa(String cnpj) throws ServiceUnavailableException, IOException {

        if (StringUtils.isBlank(cnpj)) {
            LogUtil.reportNull();
        }

        if (ReceitaFederalUtil.isNotValidCNPJ(cnpj)) {
            LogUtil.reportIllegalArgument();
        }

        if (isNotCnpjOnline()) {
            LogUtil.reportServiceUnavailable();
        }

        // Punctuation is removed only after the checks, so they see the value as the caller sent
        // it, while the URL receives the unpunctuated form.
        cnpj = ReceitaFederalUtil.removerPontuacao(cnpj);

        final String url = Constante.getExternalUriCnpjApiSerpro("empresa/", cnpj);
        // getToken runs again here, after the status probe has already requested its own token;
        // nothing in this method catches its IOException or a RestTemplate exception, so either
        // one reaches the caller.
        final HttpEntity<String> httpEntitySecurity = criaHttpEntitySecurity("Bearer", getToken(), MediaType.APPLICATION_JSON);

        // HTTP error statuses are not caught here, so RestTemplate's exceptions propagate
        // unchanged, unlike in getNfe.
        return restTemplate.exchange(
                url, HttpMethod.GET, httpEntitySecurity, CnpjEmpresaSerproDto.class
        ).getBody();
    }

    public boolean isNotCnpjOnline() {
        return !isCnpjOnline();
    }

    public boolean isCnpjOnline() {
        return isOnline(Constante.getExternalUriCnpjApiSerpro("status"));
    }

    /**
     * Validações iniciais:
     * <ol>
     *     <li>string não pode ser vazia ou nula</li>
     *     <li>serviço de consulta tem que está online</li>
     * </ol>
     * Lógica:
     * <ol>
     *     <li>insere no cabeçalho o token</li>
     *     <li>faz a requisição http request</li>
     * </ol>
     *
     * @param chave chave da nota
     * @return String da XML
     * @throws ServiceUnavailableException Nfe Online
     * @throws IOException                 Lookup Token
     */
    public String getNfe(final String chave) throws ServiceUnavailableException, IOException, HttpRestErrorException {

        if (StringUtils.isBlank(chave)) {
            LogUtil.reportNull();
            // Blank keys and an offline service yield null rather than an exception, so callers
            // must check for null as well as catch HttpRestErrorException.
            return null;
        }

        if (isNotNfeOnline()) {
            LogUtil.reportServiceUnavailable();
            return null;
        }

        final String url = Constante.getExternalUriNfeApiSerpro("v1/nfe/", chave);
        // The token request sits outside the try block, so its failures are not mapped into
        // HttpRestErrorException.
        final HttpEntity<String> httpEntitySecurity = criaHttpEntitySecurity("Bearer", getToken(), MediaType.APPLICATION_XML);

        // Each catch passes its exception to the criarHttpRestErrorNfe overload matching that
        // type; Java picks the overload from the static type of the catch parameter.
        try {
            return restTemplate.exchange(
                    url, HttpMethod.GET, httpEntitySecurity, String.class
            ).getBody();

        } catch (final HttpClientErrorException e) {
            throw criarHttpRestErrorNfe(e);

        } catch (final HttpServerErrorException e) {
            throw criarHttpRestErrorNfe(e);

        } catch (final UnknownHttpStatusCodeException e) {
            throw criarHttpRestErrorNfe(e);
        }
    }

    public boolean isNotNfeOnline() {
        return !isNfeOnline();
    }

    public boolean isNfeOnline() {
        return isOnline(Constante.getExternalUriNfeApiSerpro("status"));
    }

    /**
     * A blank URL returns false without any network call.
     */
    private boolean isOnline(final String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }

        // Every failure inside, including the token request, is logged and treated as offline, so
        // this method never throws to isCnpjOnline or isNfeOnline.
        try {
            final HttpEntity<String> httpEntitySecurity = criaHttpEntitySecurity("Bearer", getToken(), MediaType.APPLICATION_JSON);

            final ResponseEntity<Object> body = restTemplate.exchange(
                    url, HttpMethod.GET, httpEntitySecurity, Object.class
            );

            // Only an exact 200 counts as online; a 204 from the status endpoint, for example,
            // yields false.
            return HttpStatus.OK.equals(body.getStatusCode());

        } catch (Exception e) {
            LogUtil.consoleError(e);
            return false;
        }
    }

    /**
     * @return the token in string value
     * @throws IOException error convert or objectMapper get node
     */
    private String getToken() throws IOException {

        // The key combination is Base64-encoded from the platform default charset's bytes and sent
        // as Basic credentials in a POST to the token URL.
        final byte[] bytesKey = Constante.getExternalKeyConbinationApiSerpro().getBytes();
        final String encodedKey = new String(Base64.encodeBase64(bytesKey));
        final HttpEntity<String> httpEntitySecurity = criaHttpEntitySecurity("Basic", encodedKey, MediaType.APPLICATION_JSON);
        final String url = Constante.getExternalUriApiSerpro();

        final String body = restTemplate.exchange(
                url, HttpMethod.POST, httpEntitySecurity, String.class
        ).getBody();

        // readTree throws IOException when the body is not valid JSON; the token is taken from the
        // access_token field.
        final JsonNode jsonNode = objectMapper.readTree(body);
        return jsonNode.path("access_token").asText();
    }

    private HttpEntity<String> criaHttpEntitySecurity(final String auth, final String key, final MediaType mediaType) {

        if (StringUtils.isAnyBlank(auth, key)) {
            final Map<String, Object> mapa = new ConcurrentHashMap<>(2);
            mapa.put("AUTH", auth);
            mapa.put("KEY", key);
            LogUtil.reportAnyNull(mapa);
        }

        final HttpHeaders headers = new HttpHeaders();

        if (mediaType != null) {
            // Accept is set only when a media type is given: getNfe asks for XML, every other call
            // asks for JSON.
            headers.setAccept(List.of(mediaType));
        }

        // The header value is the scheme, one space, then the credential, e.g. "Bearer " followed
        // by the token; the entity carries headers only and no body.
        headers.add(HttpHeaders.AUTHORIZATION, auth + " " + key);

        return new HttpEntity<>(headers);
    }


    private HttpRestErrorException criarHttpRestErrorNfe(final UnknownHttpStatusCodeException e) {
        if (e == null) {
            return new HttpRestErrorException();
        }

        LogUtil.consoleError(e);
        // Unrecognised status codes get a fixed message but keep their raw numeric code for the
        // caller.
        return new HttpRestErrorException(
                "SERPRO NFe Unknown xxx sem código.",
                e.getStatusCode().value());
    }

    private HttpRestErrorException criarHttpRestErrorNfe(final HttpClientErrorException e) {
        if (e == null) {
            return new HttpRestErrorException();
        }

        LogUtil.consoleError(e);
        final StringBuilder sb = new StringBuilder();
        sb.append("SERPRO NFe ");
        final int statusCode = e.getStatusCode().value();

        // Each known 4xx code picks its own text after the "SERPRO NFe " prefix; e.g. 404 gives
        // the "Não existe NFE" message with code 404, while 409 falls to the default text but
        // still carries 409.
        switch (statusCode) {

            case 400:
                sb.append("O número de NFE informado não é válido.");
                break;

            case 401:
                sb.append("Problemas durante a autenticação.");
                break;

            case 403:
                sb.append("Existe algum caminho errado na requisição.");
                break;

            case 404:
                sb.append("Não existe NFE com o número de inscrição informado.");
                break;

            case 406:
                sb.append("O formato do arquivo de saída deve ser Json/Xml.");
                break;

            default:
                sb.append("Client 4xx Erro sem código.");
                break;
        }

        return new HttpRestErrorException(sb.toString(), statusCode);
    }

    private HttpRestErrorException criarHttpRestErrorNfe(final HttpServerErrorException e) {
        if (e == null) {
            return new HttpRestErrorException();
        }

        LogUtil.consoleError(e);
        final StringBuilder sb = new StringBuilder();
        sb.append("SERPRO NFe ");
        final int statusCode = e.getStatusCode().value();

        // Only 500 and 504 have specific texts; a 502 or 503 gets the generic 5xx message together
        // with its own status code.
        switch (statusCode) {

            case 500:
                sb.append("Ocorreu algum erro interno no Servidor.");
                break;

            case 504:
                sb.append("Ocorreu algum erro de rede e o gateway não respondeu a tempo. A requisição não chegou até a API Consulta NFE.");
                break;

            default:
                sb.append("Server 5xx Erro sem código.");
                break;
        }

        return new HttpRestErrorException(sb.toString(), statusCode);
    }

}
