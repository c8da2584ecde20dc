/*
 * Serves receivable titles under /titulos-receber by passing filters, ids and paging to
 * ClienteTituloReceberService. Two GET searches return pages, one of entities and one of a boleto
 * list view, both bound from query parameters. Two PATCH endpoints take only an id and no body,
 * and the service changes the title's state and returns the updated entity. The remaining GETs
 * return a plain string about open titles for an id and a true or false registration check.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.ClienteTituloReceberBoletoListDto;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.service.ClienteTituloReceberService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/titulos-receber")
public class ClienteTituloReceberController {

    private final ClienteTituloReceberService service;

    @Autowired
    public ClienteTituloReceberController(ClienteTituloReceberService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<ClienteTituloReceber>> pesquisar(ClienteTituloReceberFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    @GetMapping("/filtrar-boleto")
    public ResponseEntity<PagedModel<ClienteTituloReceberBoletoListDto>> filtrarBoleto(ClienteTituloReceberFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarBoleto(filtro, pageable));
    }

    @PatchMapping("/enviar-formulario/{id}")
    public ResponseEntity<ClienteTituloReceber> enviarFormulario(@PathVariable int id) {
        return ResponseEntity.ok(service.enviarFormulario(id));
    }

    @PatchMapping("/enviado-boleto-email/{id}")
    public ResponseEntity<ClienteTituloReceber> enviadoBoletoEmail(@PathVariable int id) {
        return ResponseEntity.ok(service.enviadoBoletoEmail(id));
    }

    @GetMapping("/titulos-aberto/{id}")
    public ResponseEntity<String> verificarTitulosEmAberto(@PathVariable int id) {
        // The text is produced entirely by the service and sent as the response body unchanged.
        return ResponseEntity.ok(service.exibirValidarTitulosEmAberto(id));
    }

    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(ClienteTituloReceberFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }
}
