/*
 * Exposes REST endpoints under /clientes-sell-out, each handing its input straight to
 * ClienteSellOutService and wrapping the result in an HTTP response. The three GET endpoints take
 * the same filter and paging input and differ only in the shape of the page they return: the
 * entity itself, a registration list view or a query list view. Writes are a delete by id and a
 * POST that saves a DTO. The injected service is the only state, so requests are independent.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.ClienteSellOutCadastroListDTO;
import com.talmevel.plataforma.dto.list.ClienteSellOutConsultaListDTO;
import com.talmevel.plataforma.dto.model.ClienteSellOutDto;
import com.talmevel.plataforma.entity.ClienteSellOut;
import com.talmevel.plataforma.filter.ClienteSellOutFilter;
import com.talmevel.plataforma.service.ClienteSellOutService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/clientes-sell-out")
public class ClienteSellOutController {

    private final ClienteSellOutService service;

    @Autowired
    public ClienteSellOutController(ClienteSellOutService service) {
        this.service = service;
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deletarSubItem(@PathVariable int id) {
        service.deletar(id);
        return ResponseEntity.noContent().build();
    }

    @GetMapping
    public ResponseEntity<PagedModel<ClienteSellOut>> filtrar(ClienteSellOutFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/filtrar-cadastro")
    public ResponseEntity<PagedModel<ClienteSellOutCadastroListDTO>> filtrarCadastro(ClienteSellOutFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarCadastro(filtro, pageable));
    }

    @GetMapping("/filtrar-consulta")
    public ResponseEntity<PagedModel<ClienteSellOutConsultaListDTO>> filtrarConsulta(ClienteSellOutFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarConsulta(filtro, pageable));
    }

    @PostMapping
    public ResponseEntity<ClienteSellOut> criar(@RequestBody ClienteSellOutDto dto) {
        ClienteSellOut entity = service.salvarOuAtualizar(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }
}
