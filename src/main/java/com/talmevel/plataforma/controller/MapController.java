/*
 * Supplies address lists of clientes and representantes for map display under /maps. Each GET
 * binds its filter object from query parameters and passes it to the matching service's
 * listarParaGMaps. The result comes back unpaged with status 200. The two endpoints share nothing
 * but the controller, which only holds the two service references.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.entity.cliente.ClienteEnderecoMapsDTO;
import com.talmevel.plataforma.dto.entity.representante.RepresentanteEnderecoMapsDTO;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.service.ClienteService;
import com.talmevel.plataforma.service.RepresentanteService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/maps")
public class MapController {
    private final ClienteService clienteService;
    private final RepresentanteService representanteService;

    /**
     * Both services arrive through the constructor and are final, so each handler always delegates
     * to the same instances.
     */
    @Autowired
    public MapController(ClienteService clienteService, RepresentanteService representanteService) {
        this.clienteService = clienteService;
        this.representanteService = representanteService;
    }

    @GetMapping("/listar-clientes")
    public ResponseEntity<List<ClienteEnderecoMapsDTO>> listarClientesParaGMaps(ClienteFilter filtro) {
        return ResponseEntity.ok(clienteService.listarParaGMaps(filtro));
    }

    @GetMapping("/listar-representantes")
    public ResponseEntity<List<RepresentanteEnderecoMapsDTO>> listarRepresentantesParaGMaps(RepresentanteFilter filtro) {
        return ResponseEntity.ok(representanteService.listarParaGMaps(filtro));
    }
}
