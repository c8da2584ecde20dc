/*
 * Manages saved filters and per-user filter values under /filtros. It supports paged searches
 * bound from query parameters, lookup of one stored user value, saving filters, auto-saving a
 * field value and changing per-user settings. Every endpoint delegates to FiltroService. The
 * controller only picks the status: 200 with data for reads and for saving a Filtro, 204 for
 * deletion and every user-side write.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.FiltroUsuarioListDto;
import com.talmevel.plataforma.dto.model.FiltroModelDto;
import com.talmevel.plataforma.dto.model.FiltroUsuarioModelDto;
import com.talmevel.plataforma.entity.Filtro;
import com.talmevel.plataforma.filter.FiltroFilter;
import com.talmevel.plataforma.filter.FiltroUsuarioFilter;
import com.talmevel.plataforma.service.FiltroService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/filtros", produces = MediaType.APPLICATION_JSON_VALUE)
public class FiltroController {

  private final FiltroService service;

  @Autowired
  public FiltroController(FiltroService service) {
    this.service = service;
  }

  @DeleteMapping("/{id}")
  public ResponseEntity<Void> remover(@PathVariable int id) {
    this.service.deletar(id);
    return ResponseEntity.noContent().build();
  }

  @GetMapping
  public ResponseEntity<PagedModel<Filtro>> pesquisar(FiltroFilter filtro, Pageable pageable) {
    // Returns Filtro entities directly, while listar-cadastro below returns FiltroModelDto for the
    // same filter type.
    return ResponseEntity.ok(this.service.filtrar(filtro, pageable));
  }

  @GetMapping("/listar-cadastro")
  public ResponseEntity<PagedModel<FiltroModelDto>> listarCadastro(FiltroFilter filtro, Pageable pageable) {
    return ResponseEntity.ok(this.service.listarCadastro(filtro, pageable));
  }

  @GetMapping("/usuarios/listar-filtros")
  public ResponseEntity<PagedModel<FiltroUsuarioListDto>> listarFiltrosDoUsuario(FiltroUsuarioFilter filtro, Pageable pageable) {
    return ResponseEntity.ok(this.service.listarFiltrosDoUsuario(filtro, pageable));
  }

  @GetMapping("/usuarios/valor")
  public ResponseEntity<String> getValorFiltroUsuario(int idUsuario, String componente, String modulo, String campo) {
    return ResponseEntity.ok(service.getValorFiltroUsuario(idUsuario, componente, modulo, campo));
  }

  @PostMapping
  public ResponseEntity<Filtro> salvarOuAtualizarFiltro(@RequestBody FiltroModelDto dto) {
    // The DTO is passed whole, and the Filtro the service returns becomes the 200 body.
    return ResponseEntity.ok(this.service.salvarOuAtualizarFiltro(dto));
  }

  @PostMapping("/usuarios")
  public ResponseEntity<Void> salvarOuAtualizarFiltro(@RequestBody FiltroUsuarioModelDto dto) {
    this.service.salvarOuAtualizarFiltroUsuario(dto);
    return ResponseEntity.noContent().build();
  }

  @PostMapping("/usuarios/criar-com-componente/{idUsuario}")
  public ResponseEntity<Void> criarFiltrosUsuarioComModulo(@PathVariable int idUsuario,
                                                               @RequestBody String modulo) {
    this.service.criarFiltrosUsuarioComComponente(idUsuario, modulo);
    return ResponseEntity.noContent().build();
  }

  /**
   * Four path segments identify the stored value, so none of them can contain a slash. With no
   * body, valor reaches the service as null.
   */
  @PatchMapping("/usuarios/auto-save/{idUsuario}/{componente}/{modulo}/{campo}")
  public ResponseEntity<Void> autoSave(@PathVariable int idUsuario,
                                       @PathVariable String componente,
                                       @PathVariable String modulo,
                                       @PathVariable String campo,
                                       @RequestBody(required = false) String valor) {
    this.service.autoSave(idUsuario, componente, modulo, campo, valor);
    return ResponseEntity.noContent().build();
  }

  /**
   * Both ids come from the path and the request has no body, so the new setting is decided
   * entirely by the service. The next three endpoints follow the same shape for their own
   * settings.
   */
  @PatchMapping("/usuarios/alterar-valor-default/{idFiltro}/{idUsuario}")
  public ResponseEntity<Void> alterarUsuarioValorDefault(@PathVariable int idFiltro, @PathVariable int idUsuario) {
    this.service.alterarUsuarioValorDefault(idFiltro, idUsuario);
    return ResponseEntity.noContent().build();
  }

  @PatchMapping("/usuarios/alterar-restricao-default/{idFiltro}/{idUsuario}")
  public ResponseEntity<Void> alterarUsarRestricaoDefault(@PathVariable int idFiltro, @PathVariable int idUsuario) {
    this.service.alterarUsarRestricaoDefault(idFiltro, idUsuario);
    return ResponseEntity.noContent().build();
  }

  @PatchMapping("/usuarios/alterar-preenchimento-auto/{idFiltro}/{idUsuario}")
  public ResponseEntity<Void> alterarPreenchimentoAuto(@PathVariable int idFiltro, @PathVariable int idUsuario) {
    this.service.alterarPreenchimentoAuto(idFiltro, idUsuario);
    return ResponseEntity.noContent().build();
  }

  @PatchMapping("/usuarios/alterar-auto-save/{idFiltro}/{idUsuario}")
  public ResponseEntity<Void> alterarAutoSave(@PathVariable int idFiltro, @PathVariable int idUsuario) {
    this.service.alterarAutoSave(idFiltro, idUsuario);
    return ResponseEntity.noContent().build();
  }
}
