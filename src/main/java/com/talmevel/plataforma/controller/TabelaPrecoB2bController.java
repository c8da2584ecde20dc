/*
 * Exposes the B2B price table over HTTP under /tabela-preco-b2b, and every handler hands its
 * inputs straight to the shared TabelaPrecoB2bService with no logic of its own. Reads return 200
 * with the service result. Single-field updates and actions return 204 with no body, so a failure
 * can reach the client only as an exception thrown by the service. Single-field updates carry the
 * table id in the path and the new value as the request body, while action endpoints send the id
 * itself as the body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.lite.TabelaPrecoB2bLiteDto;
import com.talmevel.plataforma.entity.dto.tabelaprecob2b.TabelaPrecoB2bFormDto;
import com.talmevel.plataforma.entity.dto.tabelaprecob2b.TabelaPrecoB2bListDto;
import com.talmevel.plataforma.entity.projection.tabelaprecob2b.TabelaPrecoB2bLiteProjection;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.service.TabelaPrecoB2bService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/tabela-preco-b2b")
public class TabelaPrecoB2bController {

    /**
     * Set once through the constructor and never reassigned; every endpoint routes through it.
     */
    private final TabelaPrecoB2bService service;

    @Autowired
    public TabelaPrecoB2bController(TabelaPrecoB2bService service) {
        this.service = service;
    }


    /**
     * Answers 204 whenever the service call returns normally; there is no boolean result, so a
     * negative outcome can only reach the client as an exception from the service.
     */
    @GetMapping(value = "/{id}/validate-user/{usuarioId}")
    public ResponseEntity<Void> validateTabelaPertenceUsuario(@PathVariable int id, @PathVariable int usuarioId) {
        this.service.validateTabelaPertenceRepresentante(id, usuarioId);
        return ResponseEntity.noContent().build();
    }

    /**
     * The filter is bound from query parameters and Pageable from page, size and sort, e.g.
     * ?page=0&size=20 asks for the first twenty rows; the service already returns a PagedModel.
     */
    @GetMapping
    public ResponseEntity<PagedModel<TabelaPrecoB2bListDto>> findAllListDto(TabelaPrecoB2bFilter filter,
                                                                            Pageable pageable) {
        return ResponseEntity.ok(service.findAllListDto(filter, pageable));
    }

    @GetMapping(value = "/{id}")
    public ResponseEntity<TabelaPrecoB2bLiteProjection> findById(@PathVariable int id) {
        return ResponseEntity.ok(service.findById(id));
    }

    @GetMapping("/lite")
    public ResponseEntity<TabelaPrecoB2bLiteDto> findLite(TabelaPrecoB2bFilter filter) {
        return ResponseEntity.ok(service.findLite(filter));
    }

    /**
     * Returns the id produced by the service as a bare JSON number in a 200 response.
     */
    @PostMapping
    public ResponseEntity<Integer> save(@RequestBody TabelaPrecoB2bFormDto dto) {
        var id = service.saveTabelaPrecoB2b(dto);
        return ResponseEntity.ok(id);
    }

    /**
     * With a String parameter the body is taken verbatim rather than parsed as JSON, so a client
     * sending "abc" with quotes passes the quotes along; the two handlers below behave the same
     * way.
     */
    @PatchMapping(value = "/{id}/descricao")
    public ResponseEntity<Void> updateTabelaDescricao(@PathVariable int id, @RequestBody String value) {
        this.service.updateTabelaDescricao(id, value);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/{id}/cliente-tipo")
    public ResponseEntity<Void> updateTabelaClienteTipo(@PathVariable int id, @RequestBody String value) {
        this.service.updateTabelaClienteTipo(id, value);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping(value = "/{id}/cliente-ajuste-margem")
    public ResponseEntity<Void> updateTabelaClienteAjusteMargem(@PathVariable int id, @RequestBody String value) {
        this.service.updateTabelaClienteAjusteMargem(id, value);
        return ResponseEntity.noContent().build();
    }

    /**
     * Here the body is parsed as a JSON number, e.g. body 27 becomes ufId 27; a non-numeric body
     * fails conversion before the service is called.
     */
    @PatchMapping(value = "/{id}/uf")
    public ResponseEntity<Void> updateTabelaUf(@PathVariable int id, @RequestBody int ufId) {
        this.service.updateTabelaUf(id, ufId);
        return ResponseEntity.noContent().build();
    }


    @PatchMapping(value = "/{id}/regional")
    public ResponseEntity<Void> updateTabelaRegional(@PathVariable int id, @RequestBody int regionalId) {
        this.service.updateTabelaRegional(id, regionalId);
        return ResponseEntity.noContent().build();
    }

    /**
     * The table id travels as the whole request body, e.g. body 15, not in the path; the remaining
     * action endpoints follow the same shape.
     */
    @PatchMapping("/enviar-analise")
    public ResponseEntity<Void> enviarParaAnalise(@RequestBody int id) {
        this.service.enviarParaAnalise(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/inverter-cliente-contribuinte")
    public ResponseEntity<Void> updateInvertTabelaClienteContribuinte(@RequestBody int id) {
        this.service.updateInvertTabelaClienteContribuinte(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/inverter-cliente-optante-simples-nacional")
    public ResponseEntity<Void> updateInvertTabelaClienteOptanteSimplesNacional(@RequestBody int id) {
        this.service.updateInvertTabelaClienteOptanteSimplesNacional(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/status-edicao")
    public ResponseEntity<Void> updateTabelaStatusEdicao(@RequestBody int id) {
        this.service.updateTabelaStatusEdicao(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Named tabelaId, but bound from the body exactly like the id of the handlers above.
     */
    @PatchMapping("/recalcular")
    public ResponseEntity<Void> recalcularItens(@RequestBody int tabelaId) {
        this.service.recalcularTabela(tabelaId);
        return ResponseEntity.noContent().build();
    }

}
