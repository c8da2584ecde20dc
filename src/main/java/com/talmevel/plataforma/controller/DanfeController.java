/*
 * Downloads DANFE files under /danfes, looked up either by a key string or by a numeric pre-note
 * id. Both endpoints obtain an Arquivo from DanfeService and stream its bytes back as a PDF
 * attachment under the file's stored name.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.service.DanfeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/danfes")
public class DanfeController {

    private final DanfeService service;

    @Autowired
    public DanfeController(DanfeService service) {
        this.service = service;
    }

    @GetMapping("/chave/{chave}")
    public ResponseEntity<Resource> chave(@PathVariable String chave) {
        // The service's getDanfe is overloaded: this call uses the String key from the path, and
        // the other endpoint uses the int id.
        Arquivo boleto = service.getDanfe(chave);

        // The content type is always PDF regardless of the stored bytes, and the
        // Content-Disposition value attachment; filename="…" makes browsers save the file under
        // boleto's name instead of showing it inline.
        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_PDF)
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + boleto.getNome() + "\"")
                .body(new ByteArrayResource(boleto.getData()));
    }

    @GetMapping("/pre-nota/{id}")
    public ResponseEntity<Resource> preNota(@PathVariable int id) {
        // Same response as the key lookup, only the file is found by the int id from the path.
        Arquivo boleto = service.getDanfe(id);

        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_PDF)
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + boleto.getNome() + "\"")
                .body(new ByteArrayResource(boleto.getData()));
    }
}
