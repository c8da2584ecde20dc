package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.NotaFiscalSaidaProtheusDto;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.service.NotaFiscalSaidaService;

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
 * Classe controller (REST) para lidar com as requisições para
 * integração entre a plataforma e o TOTVS.
 */
@RestController
@RequestMapping(value = "/totvs/notas-fiscais", produces = MediaType.APPLICATION_JSON_VALUE)
public class NotaFiscalSaidaProtheusController {

    /**
     * This controller uses the general nota fiscal service, calling only its Totvs-specific
     * methods.
     */
    private final NotaFiscalSaidaService service;
    private final HttpLoggingComponent httpLoggingComponent;

    /**
     * Construtor da classe controladora.
     * 
     * @param service              {@link NotaFiscalSaidaService} injetado
     *                             automaticamente.
     * @param httpLoggingComponent {@link HttpLoggingComponent} injetado
     *                             automaticamente.
     */
    @Autowired
    public NotaFiscalSaidaProtheusController(NotaFiscalSaidaService service,
            HttpLoggingComponent httpLoggingComponent) {

        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Salva uma nova {@link NotaFiscalSaida} com base no parâmetro
     * {@link NotaFiscalSaidaProtheusDto}.
     * 
     * @param dto            {@link NotaFiscalSaidaProtheusDto}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return response payload, com os dados da {@link NotaFiscalSaida} após ser
     *         persistida.
     */
    @PostMapping
    public ResponseEntity<NotaFiscalSaida> salvar(
            @RequestBody NotaFiscalSaidaProtheusDto dto, HttpServletRequest servletRequest) {

        try {
            // The Totvs-specific save is used, which may insert or update, while the answer is
            // always 201.
            NotaFiscalSaida response = service.salvarOuAtualizarTotvs(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(response);
        } catch (Exception e) {
            // Failures are logged as 500 with the DTO and rethrown unchanged.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * Remove uma {@link NotaFiscalSaida} com o ID informado.
     * 
     * @param id             ID da {@link NotaFiscalSaida} a ser removida.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} sem conteúdo ({@code no content}).
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            // The Totvs-specific delete is used; success answers 204 with no body.
            service.deletarTotvs(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            // The id is logged in place of a body on failure.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
