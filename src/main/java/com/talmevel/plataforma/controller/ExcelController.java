/*
 * Sends generated Excel workbooks as file downloads: one budget export and one template per
 * proposal. Each handler gets a Resource from its service and adds an attachment
 * Content-Disposition and the xlsx content type, so a browser saves the response as a file. The
 * two handlers differ in how they handle IOException and in whether cross-origin clients can read
 * the filename.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.service.ExcelOrcamentoService;
import com.talmevel.plataforma.service.excel.PropostaExcelService;
import com.talmevel.plataforma.util.LogUtil;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/excel")
public class ExcelController {
  private final ExcelOrcamentoService excelOrcamentoService;
  private final PropostaExcelService propostaExcelService;

  @Autowired
  public ExcelController(ExcelOrcamentoService excelOrcamentoService, PropostaExcelService propostaExcelService) {
    this.excelOrcamentoService = excelOrcamentoService;
    this.propostaExcelService = propostaExcelService;
  }

  @GetMapping("/exportar")
  public ResponseEntity<Resource> exportarOrcamento() {
    // Only IOException is caught here, logged and turned into a bodiless 400. Other exceptions
    // still propagate.
    try {
      Resource excel = excelOrcamentoService.exportarOrcamento();

      HttpHeaders headers = new HttpHeaders();
      headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=ExcelOrcamento.xlsx");
      headers.add(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

      return ResponseEntity.ok().headers(headers).body(excel);
    } catch (IOException e) {
      LogUtil.consoleError(e);
      return ResponseEntity.badRequest().build();
    }
  }

  @GetMapping("/proposta/exportar/{propostaId}")
  public ResponseEntity<Resource> exportarTemplateProposta(@PathVariable int propostaId) throws IOException {
    final Resource excel = propostaExcelService.exportTemplateProposta(propostaId);

    HttpHeaders headers = new HttpHeaders();
    // The filename carries the proposal id, so proposal 42 downloads as ExcelProposta_42.xlsx.
    headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=ExcelProposta_" + propostaId + ".xlsx");
    headers.add(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    // Lets cross-origin browser scripts read Content-Disposition, and so the per-proposal
    // filename. The budget export does not add this header.
    headers.add("Access-Control-Expose-Headers", "Content-Disposition");

    return ResponseEntity.ok().headers(headers).body(excel);
  }
}
