/*
 * Sends a generated document back to the caller as a download, taking its file name, media type
 * and bytes from the Arquivo that the injected component returns.
 */
package com.talmevel.plataforma.controller.external;

import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.service.external.QiveComponent;
import com.fasterxml.jackson.core.JsonProcessingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/qive")
public class QiveController {

    private final QiveComponent qiveComponent;

    @Autowired
    public QiveController(QiveComponent qiveComponent) {
        this.qiveComponent = qiveComponent;
    }

    @GetMapping
    public ResponseEntity<Object> gerarDanfe() throws JsonProcessingException {

        // The key is a fixed literal and no request input is read, so every call to this endpoint
        // asks for the same document.
        Arquivo arquivo = qiveComponent.gerarDanfe("11250484631209000143550010005220771565175975");

        // The Arquivo format string must be a valid media type, since parseMediaType throws on
        // malformed values; the attachment disposition makes browsers save the bytes rather than
        // display them.
        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(arquivo.getFormato()))
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + arquivo.getNome() + "\"")
                .body(new ByteArrayResource(arquivo.getData()));
    }
}
