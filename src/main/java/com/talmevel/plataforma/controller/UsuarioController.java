/*
 * Exposes user operations over HTTP under /usuarios. Each request maps to one call on the injected
 * UsuarioService, and the handler wraps the result. GET endpoints return 200 with whatever the
 * service returns, including paged listings whose filter and page settings come from query
 * parameters. PATCH, POST and PUT endpoints discard any result and answer 204 No Content. The
 * controller holds no state beyond the service reference, so requests need no call order.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.UsuarioLogisticaListDto;
import com.talmevel.plataforma.dto.lite.UsuarioLiteDto;
import com.talmevel.plataforma.dto.model.UsuarioModelDTO;
import com.talmevel.plataforma.dto.model.UsuarioThemeDto;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.service.UsuarioService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handler paths are relative to /usuarios. Literal segments such as /lite, /is-registered or
 * /filtrar-logistica take precedence over the /{id} template, so they are not read as ids.
 */
@RestController
@RequestMapping("/usuarios")
public class UsuarioController {

    /**
     * Final and set once through constructor injection; every handler delegates to it.
     */
    private final UsuarioService service;

    @Autowired
    public UsuarioController(UsuarioService service) {
        this.service = service;
    }


    /**
     * Spring binds UsuarioFilter fields from matching query parameters and builds Pageable from
     * page, size and sort. For example, ?page=2&size=20 asks for the third page of twenty rows,
     * since page numbers start at zero.
     */
    @GetMapping
    public ResponseEntity<PagedModel<Usuario>> pesquisarAsync(
            UsuarioFilter filtro, Pageable pageable) {

        return ResponseEntity.ok(service.filtrar(filtro, pageable));
    }

    /**
     * A non-numeric {id} fails int conversion, so Spring rejects the request with 400 before the
     * service is called. The same holds for every int path variable below.
     */
    @GetMapping("/by-conta/{id}")
    public ResponseEntity<UsuarioLiteDto> carregarByConta(@PathVariable int id) {
        return ResponseEntity.ok(service.loadByConta(id));
    }

    @GetMapping("/filtrar-logistica")
    public ResponseEntity<PagedModel<UsuarioLogisticaListDto>> filtrarLogistica(
            UsuarioFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarLogistica(filtro, pageable));
    }

    /**
     * Returns full Usuario entities rather than a lite DTO.
     */
    @GetMapping("/auto-complete/{query}")
    public ResponseEntity<List<Usuario>> buscarAutoComplete(@PathVariable String query) {
        return ResponseEntity.ok(service.buscarAutoComplete(query));
    }

    @GetMapping("/{id}")
    public ResponseEntity<Usuario> buscarPelaId(@PathVariable int id) {
        return ResponseEntity.ok(service.buscarPorId(id));
    }

    @GetMapping("/lite")
    public ResponseEntity<PagedModel<UsuarioLiteDto>> filtrarLite(
            UsuarioFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarLite(filtro, pageable));
    }

    @GetMapping("/lite/{id}")
    public ResponseEntity<UsuarioLiteDto> filtrarUnicoLiteDto(@PathVariable int id) {
        return ResponseEntity.ok(service.filtrarUnicoLiteDto(id));
    }

    @GetMapping("/codigo/{codigo}")
    public ResponseEntity<Usuario> buscarPeloCodigo(@PathVariable String codigo) {
        return ResponseEntity.ok(service.buscarPorCodigo_SZR010(codigo));
    }

    @GetMapping("/theme/{id}")
    public ResponseEntity<UsuarioThemeDto> theme(@PathVariable int id) {
        return ResponseEntity.ok(service.getTheme(id));
    }

    @GetMapping("/by-aprovador/{id}")
    public ResponseEntity<UsuarioLiteDto> loadByAprovador(@PathVariable int id) {
        return ResponseEntity.ok(service.loadLiteByAprovador(id));
    }

    /**
     * The request body is bound straight to a String rather than parsed as JSON, so a quoted JSON
     * string would keep its quotes.
     */
    @PatchMapping("/sp/{id}")
    public ResponseEntity<Void> savePassword(@PathVariable int id, @RequestBody String pass) {
        service.savePassword(id, pass);
        return ResponseEntity.noContent().build();
    }

    /**
     * The DTO goes to saveOrUpdate and the reply is always 204 with an empty body, so callers get
     * no saved entity or id back even though the declared type is Usuario.
     */
    @PostMapping
    public ResponseEntity<Usuario> criar(@RequestBody UsuarioModelDTO dto) {
        service.saveOrUpdate(dto);
        return ResponseEntity.noContent().build();
    }

    /**
     * As with savePassword, the raw request body becomes the password string.
     */
    @PutMapping("/{id}/reset-password")
    public ResponseEntity<Usuario> resetPassword(@PathVariable int id, @RequestBody String password) {
        service.resetSenha(id, password);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/esqueci-senha/{cnpj}")
    public ResponseEntity<String> esqueciSenhaCNPJ(@PathVariable String cnpj) {
        return ResponseEntity.ok(service.enviarEmailEsqueciSenhaCNPJ(cnpj));
    }

    @GetMapping("/{id}/esqueci-senha")
    public ResponseEntity<String> esqueciSenha(@PathVariable int id) {
        return ResponseEntity.ok(service.enviarEmailEsqueciSenhaLogin(id));
    }

    /**
     * Both id and segredo come from the path. The boolean verdict is sent with 200 whether true or
     * false, so callers must read the body, not the status.
     */
    @GetMapping("/{id}/validar-desbloqueio/{segredo}")
    public ResponseEntity<Boolean> validarDesbloqueio(@PathVariable int id, @PathVariable String segredo) {
        return ResponseEntity.ok(service.isDesbloqueioValido(id, segredo));
    }

    @PatchMapping("/{id}/layout")
    public ResponseEntity<Void> atualizarLayout(@PathVariable int id, @RequestBody String layout) {
        service.atualizarLayout(id, layout);
        return ResponseEntity.noContent().build();
    }

    /**
     * The body is read as a JSON boolean such as true into a primitive, so the value passed on is
     * never null.
     */
    @PatchMapping("/{id}/layout-dark")
    public ResponseEntity<Void> atualizarLayoutDark(@PathVariable int id, @RequestBody boolean dark) {
        service.atualizarLayoutDark(id, dark);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{id}/layout-rtl")
    public ResponseEntity<Void> atualizarLayoutRTL(@PathVariable int id, @RequestBody boolean rtl) {
        service.atualizarLayoutRTL(id, rtl);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/{id}/layout-mode")
    public ResponseEntity<Void> atualizarLayoutMode(@PathVariable int id, @RequestBody String mode) {
        service.atualizarLayoutMode(id, mode);
        return ResponseEntity.noContent().build();
    }

    /**
     * Unlike the other layout updates, the theme value arrives as a path segment rather than in
     * the request body.
     */
    @PatchMapping("/{id}/atualizar-theme/{theme}")
    public ResponseEntity<Void> atualizarLayoutTheme(@PathVariable int id, @PathVariable String theme) {
        service.atualizarTheme(id, theme);
        return ResponseEntity.noContent().build();
    }

    /**
     * Filter fields bind from query parameters as in the listings, and the boolean answer comes
     * back with 200 either way.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(UsuarioFilter filtro) {
        return ResponseEntity.ok(service.isRegistered(filtro));
    }

}
