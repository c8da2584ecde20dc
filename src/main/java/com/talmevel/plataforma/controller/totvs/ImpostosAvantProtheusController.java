package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.ImpostosAvantProtheusDTO;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.service.totvs.ImpostosAvantProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Classe controller (REST) para lidar com as requisições de operações
 * relacionadas com {@link ImpostosAvant}, para integração com o TOTVS.
 */
@RestController
@RequestMapping(value = "/totvs/impostos-avant", produces = MediaType.APPLICATION_JSON_VALUE)
public class ImpostosAvantProtheusController {

    private final ImpostosAvantProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    /**
     * Construtor da classe controladora.
     * 
     * @param service              {@link ImpostosAvantProtheusService} injetado
     *                             automaticamente.
     * @param httpLoggingComponent {@link HttpLoggingComponent} injetado
     *                             automaticamente.
     */
    @Autowired
    public ImpostosAvantProtheusController(
            ImpostosAvantProtheusService service,
            HttpLoggingComponent httpLoggingComponent) {

        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Salva um novo {@link ImpostosAvant} com base no
     * parâmetro {@link ImpostosAvantProtheusDTO}. Caso a {@link ImpostosAvant}
     * já tenha sido
     * gravada, o registro será atualizado.
     * 
     * @param dto            {@link ImpostosAvantProtheusDTO}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status CREATED,
     *         com {@link ImpostosAvant} salva no corpo da resposta.
     */
    @PostMapping
    @PreAuthorize("hasRole('totvs')")
    public ResponseEntity<ImpostosAvant> salvar(@RequestBody ImpostosAvantProtheusDTO dto, HttpServletRequest servletRequest) {
        try {
            // The service either inserts or updates, yet the response is always 201, even when an
            // existing record was overwritten.
            ImpostosAvant impostosAvant = service.salvarOuAtualizar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(impostosAvant);
        } catch (Exception e) {
            // Errors are logged as 500 with the DTO and rethrown, so the caller sees whatever the
            // global handler decides.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * Valida se já existe registro para o produto com o ID informado.
     * 
     * @param id             ID do produto do registro a ser
     *                       validado.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status OK, com o valor booleano no corpo da
     *         resposta.
     */
    @GetMapping("/produto/is-registered/{id}")
    @PreAuthorize("hasRole('read')")
    public ResponseEntity<Boolean> isRegistered(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            return ResponseEntity.ok(service.isProdutoRegistered(id));
        } catch (Exception e) {
            // On failure the product id is logged in place of a body, since this GET carries none.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
