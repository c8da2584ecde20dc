package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.LaudoPagamentoProtheusDTO;
import com.talmevel.plataforma.service.totvs.LaudoProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Classe controller (REST) para lidar com as requisições de operações
 * relacionadas com laudos, para integração com o TOTVS.
 */
@RestController
@RequestMapping(value = "/totvs/laudos", produces = MediaType.APPLICATION_JSON_VALUE)
public class LaudoProtheusController {

    private final LaudoProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    /**
     * Método construtor da classe controladora.
     * 
     * @param service              {@link LaudoProtheusService} injetado
     *                             automaticamente.
     * @param httpLoggingComponent {@link HttpLoggingComponent} injetado
     *                             automaticamente.
     */
    @Autowired
    public LaudoProtheusController(LaudoProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Recupera o próximo laudo para integração com o TOTVS.
     * 
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} {@code status} OK, juntamente com o encontrado
     *         no corpo da resposta.
     * @see LaudoProtheusService#proximoIntegracao()
     */
    @GetMapping("/proximo-integracao")
    public ResponseEntity<LaudoPagamentoProtheusDTO> next(HttpServletRequest servletRequest) {
        // The service result is returned as is with 200, so if it yields null the caller gets an
        // empty 200 rather than 204, unlike the order endpoint.
        try {
            LaudoPagamentoProtheusDTO dto = service.proximoIntegracao();
            return ResponseEntity.ok(dto);
        } catch (Exception e) {
            // No request payload exists for this GET, so null is logged as the body.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, null, null, e);
            throw e;
        }
    }

    /**
     * Marca o laudo com o ID informado como integrado.
     * 
     * @param id             ID do laudo.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status OK, sem corpo.
     */
    @PutMapping("/integrado/{id}")
    public ResponseEntity<Void> merge(@PathVariable int id, HttpServletRequest servletRequest) {

        // Marking as integrated answers 200 with no body; callers should not read a response
        // payload.
        try {
            service.integrado(id);
            return ResponseEntity.ok().build();
        } catch (Exception e) {
            // The id stands in as the logged payload because this PUT has no body.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;

        }
    }

    /**
     * Marca o laudo com o ID informado como um registro
     * que teve erros no momento da tentativa de integração.
     * 
     * @param id             ID do laudo.
     * @param mensagem       mensagem de erro enviada no corpo.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status OK, sem corpo.
     */
    @PutMapping("/erro/{id}")
    public ResponseEntity<Void> merge(@PathVariable int id, @RequestBody String mensagem,
            HttpServletRequest servletRequest) {

        // The raw request body is taken as the error message text and handed to the service
        // unchanged.
        try {
            service.erro(id, mensagem);
            return ResponseEntity.ok().build();
        } catch (Exception e) {
            // Only the id is logged on failure; the error message sent in the body is not included
            // in the log.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
