/*
 * Exposes warranty romaneio operations under /romaneios-garantia as REST endpoints, each one a
 * direct pass-through to RomaneioGarantiaService, which holds the logic and persistence. Query
 * endpoints bind filter fields and paging from query parameters and return the service result with
 * 200. Creation answers 201 with the new entity, and every PATCH and the DELETE answer 204 with no
 * body. Where an endpoint records who acted, the user id comes from the authenticated JWT's
 * subject.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.PreNotaPickListDto;
import com.talmevel.plataforma.dto.list.PreNotaPickListLoteDto;
import com.talmevel.plataforma.dto.list.PreNotaRomaneioListDTO;
import com.talmevel.plataforma.dto.list.RomaneioGarantiaListDto;
import com.talmevel.plataforma.entity.RomaneioGarantia;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;
import com.talmevel.plataforma.service.RomaneioGarantiaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The only field is the injected service, so requests share no state through the controller.
 */
@RestController
@RequestMapping("/romaneios-garantia")
public class RomaneioGarantiaController {

    private final RomaneioGarantiaService service;

    /**
     * Constructor injection keeps the service final, so it is set before any request is handled.
     */
    @Autowired
    public RomaneioGarantiaController(RomaneioGarantiaService service) {
        this.service = service;
    }

    // The acting user is the token's subject; the idKeycloak the front end still sends is not used.
    @DeleteMapping("/{id}/{idKeycloak}")
    public ResponseEntity<Void> deletar(@PathVariable int id, @PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt) {
        service.deletar(id, jwt.getSubject());
        return ResponseEntity.noContent().build();
    }

    /**
     * Filter fields bind from query parameters by name, and Pageable from page, size and sort.
     * PagedModel serializes as the content list plus a page metadata block.
     */
    @GetMapping("/pre-nota-romaneio-list")
    public ResponseEntity<PagedModel<PreNotaRomaneioListDTO>> filtrarPreNotaRomaneioList(PreNotaFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarPreNotaRomaneioList(filter, pageable));
    }

    @GetMapping("/list")
    public ResponseEntity<PagedModel<RomaneioGarantiaListDto>> filtrarList(RomaneioGarantiaFilter filter, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarList(filter, pageable));
    }

    /**
     * Both plain picklists return an unpaged list, so the filter alone limits the result size.
     */
    @GetMapping("/picklist-itens")
    public ResponseEntity<List<PreNotaPickListDto>> pickListItensRomaneio(PreNotaFilter filter) {
        return ResponseEntity.ok(service.pickListItensRomaneio(filter));
    }

    @GetMapping("/picklist-pre-notas")
    public ResponseEntity<List<PreNotaPickListDto>> pickListPreNotas(PreNotaFilter filter) {
        return ResponseEntity.ok(service.pickListPreNotas(filter));
    }

    /**
     * Pageable is handed to the service, but the response is a bare list, so the client gets no
     * totals or page count.
     */
    @GetMapping("/picklist-romaneio-lote")
    public ResponseEntity<List<PreNotaPickListLoteDto>> pickListRomaneioLote(PreNotaFilter filter, Pageable page) {
        return ResponseEntity.ok(service.pickListRomaneioLote(filter, page));
    }

    @GetMapping("/picklist-pre-notas-lote")
    public ResponseEntity<List<PreNotaPickListLoteDto>> pickListPreNotasLote(PreNotaFilter filter, Pageable page) {
        return ResponseEntity.ok(service.pickListPreNotasLote(filter, page));
    }

    /**
     * The entity is serialized directly, so the response shape follows RomaneioGarantia's fields.
     */
    @GetMapping("/carregar/{id}")
    public ResponseEntity<RomaneioGarantia> carregar(@PathVariable int id) {
        return ResponseEntity.ok(service.carregar(id));
    }

    @PostMapping
    public ResponseEntity<RomaneioGarantia> salvarOuAtualizarLaudoCriandoItens(@RequestBody String idKeycloak, @AuthenticationPrincipal Jwt jwt) {
        return ResponseEntity.status(HttpStatus.CREATED).body(service.criar(jwt.getSubject()));
    }

    /**
     * The romaneio comes from the path, and the items to detach are full picklist DTOs in the
     * body.
     */
    @PatchMapping("/pick-list-remove/{id}")
    public ResponseEntity<Void> pickListRemove(@PathVariable int id, @RequestBody List<PreNotaPickListDto> list) {
        service.pickListRemove(id, list);
        return ResponseEntity.noContent().build();
    }

    /**
     * The lote variants identify entries by plain integer ids instead of DTOs, for example a body
     * of [3, 7].
     */
    @PatchMapping("/pick-list-lote-remove/{id}")
    public ResponseEntity<Void> pickListLoteRemove(@PathVariable int id, @RequestBody List<Integer> list) {
        service.pickListLoteRemove(id, list);
        return ResponseEntity.noContent().build();
    }

    /**
     * This mirrors pick-list-remove, with the same body shape, and attaches the items instead.
     */
    @PatchMapping("/pick-list-add/{id}")
    public ResponseEntity<Void> pickListAdd(@PathVariable int id, @RequestBody List<PreNotaPickListDto> list) {
        service.pickListAdd(id, list);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/pick-list-lote-add/{id}")
    public ResponseEntity<Void> pickListLoteAdd(@PathVariable int id, @RequestBody List<Integer> list) {
        service.pickListLoteAdd(id, list);
        return ResponseEntity.noContent().build();
    }

    /**
     * The whole request body is read as the new observation text; it is not parsed into an object.
     */
    @PatchMapping("/observacao-logistica/{id}/{idKeycloak}")
    public ResponseEntity<Void> atualizarObservacaoLogistica(@PathVariable int id, @PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody String obs) {
        service.atualizarObservacaoLogistica(id, jwt.getSubject(), obs);
        return ResponseEntity.noContent().build();
    }

    /**
     * This has the same contract as the logistics note but goes through a separate service method,
     * so the two notes are kept apart.
     */
    @PatchMapping("/observacao-garantia/{id}/{idKeycloak}")
    public ResponseEntity<Void> atualizarObservacaoGarantia(@PathVariable int id, @PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody String obs) {
        service.atualizarObservacaoGarantia(id, jwt.getSubject(), obs);
        return ResponseEntity.noContent().build();
    }

    /**
     * Status changes take the romaneio id as a bare numeric body, so a body of 42 targets id 42.
     */
    @PatchMapping("/on-transporte/{idKeycloak}")
    public ResponseEntity<Void> onTransporte(@PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody int id) {
        service.onTransporte(jwt.getSubject(), id);
        return ResponseEntity.noContent().build();
    }

    /**
     * The id arrives in the body and the user from the token, as in the transport step.
     */
    @PatchMapping("/on-conferencia/{idKeycloak}")
    public ResponseEntity<Void> onConferencia(@PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody int id) {
        service.onConferencia(jwt.getSubject(), id);
        return ResponseEntity.noContent().build();
    }

    /**
     * This has the same inputs as the other status steps and hands them to onEntregue.
     */
    @PatchMapping("/on-entregue/{idKeycloak}")
    public ResponseEntity<Void> onEntregue(@PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody int id) {
        service.onEntregue(jwt.getSubject(), id);
        return ResponseEntity.noContent().build();
    }

    /**
     * The numeric body is passed as the service's second argument, after the token subject.
     */
    @PatchMapping("/remover-romaneio-from-pre-nota/{idKeycloak}")
    public ResponseEntity<Void> removerRomaneioDaPreNota(@PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody int id) {
        service.removerRomaneioDaPreNota(jwt.getSubject(), id);
        return ResponseEntity.noContent().build();
    }

    /**
     * The handler name differs from both the route and the service method it calls, so search by
     * route when tracing it.
     */
    @PatchMapping("/inverter-entregue-pre-nota/{idKeycloak}")
    public ResponseEntity<Void> removerInverterEntreguePreNota(@PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody int id) {
        service.inverterEntreguePreNota(jwt.getSubject(), id);
        return ResponseEntity.noContent().build();
    }
    /**
     * The user comes from the token and the id from the numeric body, as in the other status
     * PATCHes.
     */
    @PatchMapping("/marcar-entregue/{idKeycloak}")
    public ResponseEntity<Void> marcarEntregueRomaneio(@PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody int id) {
        service.marcarEntregueRomaneio(jwt.getSubject(), id);
        return ResponseEntity.noContent().build();
    }
}
