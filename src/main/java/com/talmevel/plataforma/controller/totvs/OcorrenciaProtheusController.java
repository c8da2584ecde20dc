package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.OcorrenciaProtheusDTO;
import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.service.totvs.OcorrenciaProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Classe controller (REST) para lidar com as requisições de operações
 * relacionadas com {@link Ocorrencia}, para integração com o TOTVS.
 */
@RestController
@RequestMapping(value = "/totvs/ocorrencias", produces = MediaType.APPLICATION_JSON_VALUE)
public class OcorrenciaProtheusController {

    private final OcorrenciaProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    /**
     * Construtor da classe controladora.
     * 
     * @param service              {@link OcorrenciaProtheusService} injetado
     *                             automaticamente.
     * @param httpLoggingComponent {@link HttpLoggingComponent} injetado
     *                             automaticamente.
     */
    @Autowired
    public OcorrenciaProtheusController(OcorrenciaProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Salva um novo {@link Ocorrencia} com base no parâmetro
     * {@link OcorrenciaProtheusDTO}.
     * 
     * @param dto            {@link OcorrenciaProtheusDTO}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status CREATED, com a ocorrência salva no
     *         corpo da resposta.
     */
    @PostMapping
    public ResponseEntity<Ocorrencia> salvar(@RequestBody OcorrenciaProtheusDTO dto,
            HttpServletRequest servletRequest) {

        try {
            // The variable holds an Ocorrencia despite its name; it is returned with 201.
            Ocorrencia canal = service.salvar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(canal);
        } catch (Exception e) {
            // Errors are logged as 500 with the DTO and rethrown so the framework builds the
            // response.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * Atualiza uma {@link Ocorrencia} existente com base no parâmetro
     * {@link OcorrenciaProtheusDTO}.
     * 
     * @param id             ID da {@link Ocorrencia}.
     * @param dto            {@link OcorrenciaProtheusDTO}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status OK, com a ocorrência atualizada no
     *         corpo da resposta.
     */
    @PutMapping("/{id}")
    public ResponseEntity<Ocorrencia> atualizar(@PathVariable int id, @RequestBody OcorrenciaProtheusDTO dto,
            HttpServletRequest servletRequest) {

        try {
            // The path id chooses the record to update and the body supplies its values; a 200
            // returns the updated entity.
            return ResponseEntity.ok(service.atualizar(id, dto));
        } catch (Exception e) {
            // The DTO, not the path id, is what gets logged when the update fails.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }
}
