package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.FreteProtheusDTO;
import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.service.totvs.FreteProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Classe controller (REST) para lidar com as requisições de operações
 * relacionadas com {@link Frete}, para integração com o TOTVS.
 */
@RestController
@RequestMapping(value = "/totvs/fretes", produces = MediaType.APPLICATION_JSON_VALUE)
public class FreteProtheusController {

    private final FreteProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    /**
     * Construtor da classe controladora.
     * 
     * @param service              {@link FreteProtheusService} injetado
     *                             automaticamente.
     * @param httpLoggingComponent {@link HttpLoggingComponent} injetado
     *                             automaticamente.
     */
    @Autowired
    public FreteProtheusController(FreteProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Salva um novo {@link Frete} com base no parâmetro {@link FreteProtheusDTO}.
     * 
     * @param dto            {@link FreteProtheusDTO}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status CREATED, com o frete salvo no corpo da
     *         resposta.
     */
    @PostMapping
    public ResponseEntity<Frete> salvar(@RequestBody FreteProtheusDTO dto, HttpServletRequest servletRequest) {

        // Failures are logged with status 500 and the request body, then rethrown so the framework
        // builds the actual response.
        try {
            // Creation answers 201 even though the logging on failure always records 500.
            Frete frete = service.salvar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(frete);
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            // Rethrowing keeps the error visible to the caller; removing it would turn failures
            // into an empty 200.
            throw e;
        }
    }

    /**
     * Atualiza um {@link Frete} existente com base no parâmetro
     * {@link FreteProtheusDTO}.
     * 
     * @param dto            {@link FreteProtheusDTO}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status OK, com o frete atualizado no corpo da
     *         resposta.
     */
    @PutMapping
    public ResponseEntity<Frete> atualizar(@RequestBody FreteProtheusDTO dto, HttpServletRequest servletRequest) {

        try {
            // Success answers 200 with the updated entity in the body.
            return ResponseEntity.ok(service.atualizar(dto));
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }
}
