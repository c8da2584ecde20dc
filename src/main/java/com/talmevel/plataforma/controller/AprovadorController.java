/*
 * Exposes approver records under /aprovadores and delegates every call to AprovadorService. Reads
 * come in three shapes: full entities, a list DTO from two different service filters, and a lite
 * DTO for a single id. Writes either replace a whole approver from a model or form DTO, or patch
 * one attribute (user, regional, type, level) by id, with the new value sent as the raw request
 * body. Every write except the two that return the saved entity answers 204.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.form.AprovadorFormDto;
import com.talmevel.plataforma.dto.list.AprovadorListDto;
import com.talmevel.plataforma.dto.lite.AprovadorLiteDto;
import com.talmevel.plataforma.dto.model.AprovadorModelDto;
import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.service.AprovadorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/aprovadores")
public class AprovadorController {

    /**
     * The single injected service. The controller keeps no state of its own between requests.
     */
    private final AprovadorService service;

    @Autowired
    public AprovadorController(AprovadorService service) {
        this.service = service;
    }

    @GetMapping
    public ResponseEntity<PagedModel<Aprovador>> pesquisar(AprovadorFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.filtrar(filtro,pageable));
    }

    /**
     * Returns the same DTO type as filtrarDto below but calls a different service filter, so the
     * two paths can yield different rows for identical parameters.
     */
    @GetMapping(path = "/pesquisar-cadastro")
    public ResponseEntity<PagedModel<AprovadorListDto>> pesquisarCadastro(AprovadorFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.filtrarPesquisarCadastro(filtro, pageable));
    }

    @GetMapping(path = "/filtrar-dto")
    public ResponseEntity<PagedModel<AprovadorListDto>> filtrarDto(AprovadorFilter filtro, Pageable pageable){
        return ResponseEntity.ok(service.filtrarDto(filtro, pageable));
    }

    /**
     * Returns a lite DTO, not the entity. The path must be an integer, otherwise conversion fails
     * before the service runs.
     */
    @GetMapping(path = "/{id}")
    public ResponseEntity<AprovadorLiteDto> filtrarUnico(@PathVariable int id){
        return ResponseEntity.ok(service.filtrarUnicoLiteDto(id));
    }

    /**
     * Full update from the model DTO, returning the updated entity with status 200. The id to
     * update travels inside the body, because the path carries none.
     */
    @PutMapping
    public ResponseEntity<Aprovador> atualizar(@RequestBody AprovadorModelDto dto){
        return ResponseEntity.ok(service.atualizarComRegionalUsuario(dto));
    }

    @PutMapping("/form")
    public ResponseEntity<Void> atualizarComForm(@RequestBody AprovadorFormDto formDto){
        service.atualizarComForm(formDto);
        return ResponseEntity.noContent().build();
    }

    /**
     * The id in the path selects the approver, and the body is a bare JSON integer naming the new
     * user.
     */
    @PatchMapping("/usuario/{id}")
    public ResponseEntity<Void> atualizarUsuario(@PathVariable int id, @RequestBody int idUsuario){
        service.alterarUsuario(id, idUsuario);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/regional/{id}")
    public ResponseEntity<Void> atualizarRegional(@PathVariable int id, @RequestBody int idRegional){
        service.alterarRegional(id, idRegional);
        return ResponseEntity.noContent().build();
    }

    /**
     * Clears the regional link and needs no body, which is why it has its own path instead of
     * reusing /regional/{id} with an empty value.
     */
    @PatchMapping("/regional-limpar/{id}")
    public ResponseEntity<Void> limparRegional(@PathVariable int id){
        service.limparRegional(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * The body is the JSON string form of an AprovadorSolicitacaoType constant. Text that matches
     * no constant fails deserialization before the service is called.
     */
    @PatchMapping("/tipo/{id}")
    public ResponseEntity<Void> atualizarTipo(@PathVariable int id, @RequestBody AprovadorSolicitacaoType tipo){
        service.alterarTipo(id, tipo);
        return ResponseEntity.noContent().build();
    }

    /**
     * The body is a bare JSON number read as a short. A value outside the range -32768 to 32767
     * cannot be converted to short.
     */
    @PatchMapping("/nivel/{id}")
    public ResponseEntity<Void> atualizarNivel(@PathVariable int id, @RequestBody short nivel){
        service.alterarNivel(id, nivel);
        return ResponseEntity.noContent().build();
    }

    /**
     * Calls the salvarComRegionalUsuario overload that takes AprovadorModelDto. The overload is
     * chosen by the argument's static type, and the saved entity is returned with 201.
     */
    @PostMapping
    public ResponseEntity<Aprovador> criar(@RequestBody AprovadorModelDto dto){
        Aprovador aprovadorSalvo = service.salvarComRegionalUsuario(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(aprovadorSalvo);
    }

    /**
     * Calls the overload taking AprovadorFormDto, which returns nothing to send back, so this path
     * answers 204 instead of 201 with a body.
     */
    @PostMapping(path = "/criar-com-regional-usuario")
    public ResponseEntity<Void> criarComRegionalUsuario(@RequestBody AprovadorFormDto formDto){
        service.salvarComRegionalUsuario(formDto);
        return ResponseEntity.noContent().build();
    }

    @DeleteMapping(path = "/{id}")
    public ResponseEntity<Void> remover(@PathVariable int id){
        service.remover(id);
        return ResponseEntity.noContent().build();
    }
}
