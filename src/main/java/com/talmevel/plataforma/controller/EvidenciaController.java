/*
 * Serves /evidencias, which deletes an evidence by id, lists voucher evidence a page at a time
 * through a filter and creates a voucher from a form. Each handler forwards to EvidenciaService
 * and only chooses the HTTP status and body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.form.EvidenciasFormDto;
import com.talmevel.plataforma.dto.list.EvidenciaVoucherListDto;
import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.filter.EvidenciaFilter;
import com.talmevel.plataforma.service.EvidenciaService;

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
@RequestMapping("/evidencias")
public class EvidenciaController {

  private final EvidenciaService service;

  public EvidenciaController(EvidenciaService service) {
    this.service = service;
  }

  @DeleteMapping("/{id}")
  public ResponseEntity<Void> deletarLaudo(@PathVariable int id) {
    this.service.delete(id);
    // 204 with no body once delete returns; any exception from the service propagates unchanged.
    return ResponseEntity.noContent().build();
  }

  @GetMapping
  public ResponseEntity<PagedModel<EvidenciaVoucherListDto>> pageVoucher(EvidenciaFilter filter, Pageable pageable) {
    return ResponseEntity.ok(this.service.pageVoucher(filter, pageable));
  }

  @PostMapping("/criar-voucher")
  public ResponseEntity<Evidencia> criarVoucher(@RequestBody EvidenciasFormDto formDto) {
    final Evidencia entity = this.service.criarVoucher(formDto);
    // Answers 201 with the created entity as body; no Location header is set.
    return ResponseEntity.status(HttpStatus.CREATED).body(entity);
  }
}
