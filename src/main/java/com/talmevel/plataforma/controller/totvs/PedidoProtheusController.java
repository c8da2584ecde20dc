package com.talmevel.plataforma.controller.totvs;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.totvs.PedidoProtheusDto;
import com.talmevel.plataforma.dto.totvs.PedidoStatusProtheusDto;
import com.talmevel.plataforma.dto.totvs.pedido.PedidoIntegracaoDto;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.service.totvs.PedidoProtheusService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controlador REST para operações de {@link Pedido} relacionadas ao TOTVS.
 */
@RestController
@RequestMapping(value = "/totvs/pedidos", produces = MediaType.APPLICATION_JSON_VALUE)
public class PedidoProtheusController {

    private final PedidoProtheusService service;
    private final HttpLoggingComponent httpLoggingComponent;

    /**
     * Construtor da classe controladora.
     * 
     * @param service              {@link PedidoProtheusService} injetado
     *                             automaticamente.
     * @param httpLoggingComponent {@link HttpLoggingComponent} injetado
     *                             automaticamente.
     */
    @Autowired
    public PedidoProtheusController(PedidoProtheusService service, HttpLoggingComponent httpLoggingComponent) {
        this.service = service;
        this.httpLoggingComponent = httpLoggingComponent;
    }

    /**
     * Recupera o DTO do próximo {@link Pedido} para integração.
     * 
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} não-vazio com o status OK,
     *         e o corpo da resposta com o DTO, caso um registro tenha sido
     *         encontrado para processamento. Caso contrário, retorna um status
     *         referente a vaziedade das informações ({@code no content}).
     */
    @GetMapping("/proximo-integracao")
    public ResponseEntity<PedidoIntegracaoDto> nextIntegration(HttpServletRequest servletRequest) {
        try {
            // A null from the service means nothing is pending and turns into 204; any other value
            // returns 200 with the DTO.
            PedidoIntegracaoDto dto = service.integracaoDto();
            return dto == null ? ResponseEntity.noContent().build() : ResponseEntity.ok(dto);
        } catch (Exception e) {
            // This GET has no body, so null is logged as the payload.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, null, null, e);
            throw e;
        }
    }

    /**
     * Salva o parâmetro {@link PedidoProtheusDto}, e retorna o ID de
     * {@link Pedido} persistido no corpo da resposta, com status CREATED.
     * 
     * @param dto            {@link PedidoProtheusDto}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} status CREATED, com o ID de {@link Pedido}
     *         salvo no corpo da resposta.
     */
    @PostMapping
    public ResponseEntity<Pedido> salvar(@RequestBody PedidoProtheusDto dto, HttpServletRequest servletRequest) {

        try {
            // Only the new id is sent back: the saved entity is wrapped in a fresh Pedido built
            // from its id, so other fields stay out of the response.
            Pedido pedido = service.salvar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(new Pedido(pedido.getId()));
        } catch (Exception e) {
            // Failures are logged as 500 with the DTO and rethrown.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * Atualiza o {@link Pedido} com base no parâmetro {@link PedidoProtheusDto}.
     * 
     * @param id             ID de {@link Pedido}.
     * @param dto            {@link PedidoProtheusDto}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return a entidade {@link Pedido} correspondente a atualização.
     */
    @PutMapping("/{id}")
    public ResponseEntity<Pedido> atualizar(@PathVariable int id, @RequestBody PedidoProtheusDto dto,
            HttpServletRequest servletRequest) {

        try {
            // Unlike creation, the update returns the full entity from the service in a 200 body.
            return ResponseEntity.ok(service.atualizar(id, dto));
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /**
     * Marca o {@link Pedido} com o ID informado como integrado.
     * 
     * @param id             ID do {@link Pedido}.
     * @param dto            {@link PedidoProtheusDto}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return status OK, sem conteúdo no corpo da resposta.
     */
    @PutMapping("/integrar/{id}")
    public ResponseEntity<Void> integrar(@PathVariable int id, @RequestBody PedidoProtheusDto dto,
            HttpServletRequest servletRequest) {

        try {
            // Marking as integrated also takes the order DTO, handed to the service together with
            // the id; success answers 200 with no body.
            service.integrar(id, dto);
            return ResponseEntity.ok().build();
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, dto, null, e);
            throw e;
        }
    }

    /*
     * Desfaz a integração do pedido com o ID informado.
     * 
     * @param id ID do {@link Pedido}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} sem conteúdo ({@code no content}).
     */
    @PutMapping("/integrar-roolback/{id}")
    public ResponseEntity<Void> integrarRoolback(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            // Rollback of the integration answers 204 once the service returns.
            service.integrarRoolback(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }

    /*
     * Cancela o {@link Pedido} com o ID informado.
     * 
     * @param id ID do {@link Pedido}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} sem conteúdo ({@code no content}).
     */
    @PutMapping("/cancelar-roolback/{id}")
    public ResponseEntity<Void> cancelarRoolback(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            // This cancel route calls the service's cancel method; success is 204 with no body.
            service.cancelar(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }

    /**
     * Aciona o ajuste fiscal do {@link Pedido} com o ID informado.
     * 
     * @param id             ID do {@link Pedido}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} sem conteúdo ({@code no content}).
     */
    @PutMapping("/ajuste-fiscal/{id}")
    public ResponseEntity<Void> ajusteFiscal(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            // The fiscal adjustment takes only the id and answers 204 when it completes.
            service.ajusteFiscal(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }

    /**
     * Atualiza o status do {@link Pedido} com base no parâmetro
     * {@link PedidoStatusProtheusDto}, retornando se a atualização ocorreu.
     * 
     * @param id             ID de {@link Pedido}.
     * @param dto            {@link PedidoStatusProtheusDto}.
     * @param servletRequest {@link HttpServletRequest}.
     * @return um {@link ResponseEntity} status OK com o booleano correspondente
     *         no corpo da resposta.
     */
    @PutMapping("/status/{id}")
    public ResponseEntity<Boolean> status(@PathVariable int id, @RequestBody PedidoStatusProtheusDto dto,
            HttpServletRequest servletRequest) {

        try {
            // The body reports whether the status actually changed; false still comes back as 200.
            return ResponseEntity.ok(service.isStatusAtualizado(id, dto));
        } catch (Exception e) {
            // Only the id is logged on failure here, though the request also carries a status
            // body.
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }

    /**
     * Remove um {@link Pedido} com base no identificador informado.
     * 
     * @param id             O ID do pedido a ser removido.
     * @param servletRequest {@link HttpServletRequest}.
     * @return {@link ResponseEntity} sem conteúdo ({@code no content}).
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id, HttpServletRequest servletRequest) {

        try {
            // Removal answers 204; the id is what gets logged on failure, since DELETE has no
            // body.
            service.remover(id);
            return ResponseEntity.noContent().build();
        } catch (Exception e) {
            httpLoggingComponent.restJson(HttpStatus.INTERNAL_SERVER_ERROR.value(), servletRequest, id, null, e);
            throw e;
        }
    }
}
