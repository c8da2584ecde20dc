package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.CondicaoPagamentoProtheusDto;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.service.totvs.CondicaoPagamentoProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controlador REST para lidar com operações relacionadas a
 * {@link CondicaoPagamento}
 * no contexto do TOTVS.
 */
@RestController
@RequestMapping(value = "/totvs/condicoes-pagamentos", produces = MediaType.APPLICATION_JSON_VALUE)
public class CondicaoPagamentoProtheusController {

    private final CondicaoPagamentoProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    /**
     * Construtor da classe controladora.
     * 
     * @param service                {@link CondicaoPagamentoProtheusService}
     *                               injetado automaticamente.
     * @param httpLoggingComponent   {@link HttpLoggingComponent}
     *                               injetado automaticamente.
     */
    @Autowired
    public CondicaoPagamentoProtheusController(
            CondicaoPagamentoProtheusService service,
            HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Salva uma nova {@link CondicaoPagamento}.
     * 
     * @param dto            {@link CondicaoPagamentoProtheusDto}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} com a entidade salva.
     */
    @PostMapping
    public ResponseEntity<CondicaoPagamento> salvar(
            @RequestBody CondicaoPagamentoProtheusDto dto, HttpServletRequest servletRequest) {

        // Any exception from the service, including validation or not-found errors, is logged here
        // as status 500 before being rethrown, so the logged status need not match the status the
        // client finally receives.
        try {
            // A successful save answers 201 with the persisted entity as the body.
            final CondicaoPagamento condicaoPagamento = service.salvar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(condicaoPagamento);
        } catch (Exception e) {
            httpLoggingComponent
                    .restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            // Rethrowing lets Spring's exception handling choose the response; swallowing it here
            // would return an empty 200 to the caller.
            throw e;
        }
    }

    /**
     * Atualiza uma {@link CondicaoPagamento} existente.
     * 
     * @param id             ID da {@link CondicaoPagamento}.
     * @param dto            {@link CondicaoPagamentoProtheusDto}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} com a entidade atualizada.
     */
    @PutMapping("/{id}")
    public ResponseEntity<CondicaoPagamento> atualizar(@PathVariable int id,
        @RequestBody CondicaoPagamentoProtheusDto dto, HttpServletRequest servletRequest) {

        try {
            // The path id selects the record and the body carries the new values; the body is what
            // gets logged on failure, not the id.
            return ResponseEntity.ok(service.atualizar(id, dto));
        } catch (Exception e) {
            httpLoggingComponent
                    .restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * Remove uma {@link CondicaoPagamento} pelo seu ID.
     * 
     * @param id             ID da {@link CondicaoPagamento}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} sem conteúdo.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            // Delete answers 204 with no body, so callers must not expect the removed entity back.
            service.remover(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            // With no body on this route, the path id is passed as the logged payload.
            httpLoggingComponent
                    .restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
