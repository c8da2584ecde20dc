package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.NotaFiscalSaidaItemProtheusDto;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.service.totvs.NotaFiscalSaidaItemProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Classe controller (REST) para lidar com as integrações referentes a
 * {@link NotaFiscalSaidaItem} pelo TOTVS.
 */
@RestController
@RequestMapping(value = "/totvs/notas-fiscais-itens", produces = MediaType.APPLICATION_JSON_VALUE)
public class NotaFiscalSaidaItemProtheusController {

    private final NotaFiscalSaidaItemProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    /**
     * Construtor da classe controladora.
     * 
     * @param service              {@link NotaFiscalSaidaItemProtheusService}
     *                             injetado automaticamente.
     * @param httpLoggingComponent {@link HttpLoggingComponent} injetado
     *                             automaticamente.
     */
    @Autowired
    public NotaFiscalSaidaItemProtheusController(NotaFiscalSaidaItemProtheusService service,
            HttpLoggingComponent httpLoggingComponent) {

        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Salva um novo {@link NotaFiscalSaidaItem} com base no parâmetro
     * {@link NotaFiscalSaidaItemProtheusDto}. Caso o registro já
     * tenha sido gravado, ele será atualizado.
     * 
     * @param dto            {@link NotaFiscalSaidaItemProtheusDto}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status CREATED, com o
     *         {@link NotaFiscalSaidaItem} salvo no corpo da resposta.
     */
    @PostMapping
    public ResponseEntity<NotaFiscalSaidaItem> salvarOuAtualizar(
            @RequestBody NotaFiscalSaidaItemProtheusDto dto, HttpServletRequest servletRequest) {

        // The service inserts or updates the item, and the reply is 201 in both cases.
        try {
            NotaFiscalSaidaItem notaFiscalSaidaItem = service.salvarOuAtualizar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(notaFiscalSaidaItem);

        } catch (Exception e) {
            // Any failure is logged as 500 with the request body and then rethrown for the
            // framework to answer.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * Remove um {@link NotaFiscalSaidaItem} com base no ID informado.
     * 
     * @param id             ID de {@link NotaFiscalSaidaItem}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} sem conteúdo ({@code no content}).
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deletar(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            // Delete replies 204 with no body once the service returns without an exception.
            service.deletar(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            // The path id is logged as the payload because a DELETE here carries no body.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
