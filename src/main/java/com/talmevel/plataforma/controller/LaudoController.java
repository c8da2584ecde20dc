/*
 * Exposes the laudo REST API under /laudos for laudos, their defects, items, sub-items,
 * sub-item/defect links and images. Every handler hands its path variables, query-bound filters,
 * paging and request bodies to the one injected LaudoService, and only turns the result into an
 * HTTP response. Deletes and updates answer 204 with no body, queries answer 200 with the
 * service's payload, and the POST handlers that return an entity answer 201 with it. The
 * controller holds no state besides the service, so handlers have no required call order among
 * themselves.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.embed.LaudoSubItemDefeitoKeyDTO;
import com.talmevel.plataforma.dto.external.GaleriaPhotoPrimeDto;
import com.talmevel.plataforma.dto.list.LaudoClienteListDto;
import com.talmevel.plataforma.dto.list.LaudoDefeitoListDTO;
import com.talmevel.plataforma.dto.list.LaudoDefeitoSharedListDTO;
import com.talmevel.plataforma.dto.list.LaudoImagemListDto;
import com.talmevel.plataforma.dto.list.LaudoItemRowExpansionListDTO;
import com.talmevel.plataforma.dto.list.LaudoListDto;
import com.talmevel.plataforma.dto.list.LaudoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.LaudoSubItemDefeitoRowExpansionListDTO;
import com.talmevel.plataforma.dto.list.LaudoSubItemRowExpansionListDTO;
import com.talmevel.plataforma.dto.model.LaudoDefeitoModelDTO;
import com.talmevel.plataforma.dto.model.LaudoModelDTO;
import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.LaudoDefeito;
import com.talmevel.plataforma.entity.LaudoSubItem;
import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.filter.LaudoDefeitoFilter;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.filter.LaudoImagemFilter;
import com.talmevel.plataforma.filter.LaudoItemFilter;
import com.talmevel.plataforma.filter.LaudoSubItemDefeitoFilter;
import com.talmevel.plataforma.filter.LaudoSubItemFilter;
import com.talmevel.plataforma.service.LaudoService;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/laudos")
public class LaudoController {

    /**
     * The only collaborator; final and set once by the constructor, so every request shares this
     * single service instance.
     */
    private final LaudoService service;

    @Autowired
    public LaudoController(LaudoService service) {
        this.service = service;
    }

    /**
     * The service's outcome is not inspected: any exception it throws leaves the handler before
     * the 204 is built, otherwise 204 is returned.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deletarLaudo(@PathVariable int id) {
        service.deletarLaudo(id);
        return ResponseEntity.noContent().build();
    }

    @DeleteMapping("/defeitos/{id}")
    public ResponseEntity<Void> deletarDefeito(@PathVariable int id) {
        service.deletarDefeito(id);
        return ResponseEntity.noContent().build();
    }

    @DeleteMapping("/sub-itens/{id}")
    public ResponseEntity<Void> deletarSubItem(@PathVariable int id) {
        service.deletarSubItem(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * The link is addressed by two ids in a fixed order, sub-item first, then defect; for example
     * /sub-item-defeito/7/3 asks to remove the pairing of sub-item 7 with defect 3, and swapping
     * the segments targets a different pair.
     */
    @DeleteMapping("/sub-item-defeito/{idSubItem}/{idDefeito}")
    public ResponseEntity<Void> deletarSubItemDefeito(@PathVariable int idSubItem, @PathVariable int idDefeito) {
        service.deletarSubItemDefeito(idSubItem, idDefeito);
        return ResponseEntity.noContent().build();
    }

    /**
     * An image is keyed by the laudo id plus the file UUID; a segment that is not a valid UUID
     * fails conversion, and Spring answers 400 without calling the service.
     */
    @DeleteMapping("/imagens/{idLaudo}/{idArquivo}")
    public ResponseEntity<Void> deletarImagem(@PathVariable int idLaudo, @PathVariable UUID idArquivo) {
        service.deletarImagem(idLaudo, idArquivo);
        return ResponseEntity.noContent().build();
    }

    /**
     * With no annotation, the filter's fields bind from query parameters, and Pageable reads page,
     * size and sort; for example ?page=2&size=20 requests the third page of 20, because page
     * numbers start at zero.
     */
    @GetMapping
    public ResponseEntity<PagedModel<Laudo>> pesquisarLaudo(LaudoFilter filtro, Pageable pageable) {
        // PagedModel carries the page content plus page metadata, giving the JSON a stable shape
        // for the front end.
        return ResponseEntity.ok(service.pesquisarLaudo(filtro, pageable));
    }

    /**
     * This endpoint and the two below take the same LaudoFilter and differ only in the projection
     * DTO the service returns.
     */
    @GetMapping("/list")
    public ResponseEntity<PagedModel<LaudoListDto>> filtrarList(LaudoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarList(filtro, pageable));
    }

    @GetMapping("/cliente-list")
    public ResponseEntity<PagedModel<LaudoClienteListDto>> filtrarClienteList(LaudoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarClienteList(filtro, pageable));
    }

    @GetMapping("/representante-list")
    public ResponseEntity<PagedModel<LaudoRepresentanteListDto>> filtrarRepresentanteList(LaudoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarRepresentanteList(filtro, pageable));
    }

    @GetMapping("/imagens/galerias/{idLaudo}")
    public ResponseEntity<List<GaleriaPhotoPrimeDto>> listarGaleria(@PathVariable int idLaudo) {
        return ResponseEntity.ok(service.listarGaleria(idLaudo));
    }

    @GetMapping("/imagens/list")
    public ResponseEntity<PagedModel<LaudoImagemListDto>> filtrarImagens(LaudoImagemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.filtrarImagens(filtro, pageable));
    }

    @GetMapping("/itens/row-expansion")
    public ResponseEntity<PagedModel<LaudoItemRowExpansionListDTO>> listarItemRowExpansion(LaudoItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarItemRowExpansion(filtro, pageable));
    }

    @GetMapping("/sub-itens/row-expansion")
    public ResponseEntity<PagedModel<LaudoSubItemRowExpansionListDTO>> listarSubItemRowExpansion(LaudoSubItemFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarSubItemRowExpansion(filtro, pageable));
    }

    /**
     * This shares its Java name with the sub-item handler above but differs by parameter type, so
     * both overloads compile; it maps to its own path and calls the sub-item/defect row-expansion
     * query.
     */
    @GetMapping("/sub-item-defeito/row-expansion")
    public ResponseEntity<PagedModel<LaudoSubItemDefeitoRowExpansionListDTO>> listarSubItemRowExpansion(LaudoSubItemDefeitoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.listarSubItemDefeitoRowExpansion(filtro, pageable));
    }

    @GetMapping("/defeitos")
    public ResponseEntity<PagedModel<LaudoDefeito>> pesquisarDefeito(LaudoDefeitoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.pesquisarDefeito(filtro, pageable));
    }

    @GetMapping("/defeitos/shared-list")
    public ResponseEntity<PagedModel<LaudoDefeitoSharedListDTO>> pesquisarDefeitoSharedList(LaudoDefeitoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.pesquisarDefeitoSharedList(filtro, pageable));
    }

    @GetMapping("/defeitos/pesquisar-listagem")
    public ResponseEntity<PagedModel<LaudoDefeitoListDTO>> pesquisarListagem(LaudoDefeitoFilter filtro, Pageable pageable) {
        return ResponseEntity.ok(service.pesquisarListagem(filtro, pageable));
    }

    /**
     * Whatever the service returns is sent as the 200 body; the handler checks nothing about the
     * id or the result.
     */
    @GetMapping("/carregar/{id}")
    public ResponseEntity<Laudo> carregar(@PathVariable int id) {
        return ResponseEntity.ok(service.carregarLaudo(id));
    }

    @GetMapping("/defeitos/carregar/{id}")
    public ResponseEntity<LaudoDefeito> carregarDefeito(@PathVariable int id) {
        return ResponseEntity.ok(service.carregarDefeito(id));
    }

    // The acting user is the token's subject; the idKeycloak the front end still sends is not used.
    @PatchMapping("/enviar-para-analise/{idKeycloak}")
    public ResponseEntity<Void> enviarLaudoParaAnalise(@PathVariable String idKeycloak, @AuthenticationPrincipal Jwt jwt, @RequestBody int id) {
        // The laudo id arrives as a bare JSON number in the body (for example 42), while the path
        // segment is bound but ignored.
        service.enviarLaudoParaAnalise(jwt.getSubject(), id);
        return ResponseEntity.noContent().build();
    }

    @PostMapping
    public ResponseEntity<Laudo> salvarOuAtualizarLaudoCriandoItens(@RequestBody LaudoModelDTO dto) {
        // One endpoint both creates and updates, as the service method name shows, and it answers
        // 201 with the saved entity in either case.
        Laudo entity = service.salvarOuAtualizarLaudoCriandoItens(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/imagens/{idLaudo}")
    public ResponseEntity<Void> salvarOuAtualizarLaudoCriandoItens(@PathVariable int idLaudo, @RequestParam MultipartFile arquivo) throws IOException {
        service.criarImagem(idLaudo, arquivo);
        return ResponseEntity.noContent().build();
    }

    @PostMapping("/sub-item-defeito")
    public ResponseEntity<LaudoSubItemDefeito> criarSubItemDefeito(@RequestBody LaudoSubItemDefeitoKeyDTO dto) {
        LaudoSubItemDefeito entity = service.criarSubItemDefeito(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/sub-itens")
    public ResponseEntity<LaudoSubItem> criarSubItemComItem(@RequestBody int id) {
        LaudoSubItem entity = service.criarSubItemComItem(id);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PostMapping("/defeitos")
    public ResponseEntity<LaudoDefeito> criarDefeito(@RequestBody LaudoDefeitoModelDTO dto) {
        // The service method saves or updates, so a POST carrying an existing defect still answers
        // 201.
        LaudoDefeito entity = service.salvarOuAtualizarDefeito(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(entity);
    }

    @PatchMapping("/sub-itens/inverter-outra-marca")
    public ResponseEntity<Void> inverterSubItemOutraMarca(@RequestBody int id) {
        service.inverterSubItemOutraMarca(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/imagens/title/{idLaudo}/{idArquivo}")
    public ResponseEntity<Void> atualizarLaudoImagemTitulo(@PathVariable int idLaudo, @PathVariable UUID idArquivo, @RequestBody String title) {
        service.atualizarLaudoImagemTitulo(idLaudo, idArquivo, title);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/imagens/alt/{idLaudo}/{idArquivo}")
    public ResponseEntity<Void> atualizarLaudoImagemDescricao(@PathVariable int idLaudo, @PathVariable UUID idArquivo, @RequestBody String alt) {
        service.atualizarLaudoImagemDescricao(idLaudo, idArquivo, alt);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/imagens/inverter-exibicao-cliente/{idLaudo}/{idArquivo}")
    public ResponseEntity<Void> atualizarLaudoImagemExibicaoClienteInverter(@PathVariable int idLaudo, @PathVariable UUID idArquivo) {
        service.atualizarLaudoImagemExibicaoClienteInverter(idLaudo, idArquivo);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/sub-itens/lote")
    public ResponseEntity<Void> atualizarLoteSubItem(@RequestBody LaudoSubItemRowExpansionListDTO dto) {
        service.atualizarLoteSubItem(dto);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/sub-itens/quantidade/{idItem}")
    public ResponseEntity<Void> atualizarQuantidadeSubItem(@PathVariable int idItem, @RequestBody LaudoSubItemRowExpansionListDTO dto) {
        service.atualizarQuantidadeSubItem(idItem, dto);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/sub-item-defeito/quantidade")
    public ResponseEntity<Void> atualizarQuantidadeSubItemDefeito(@RequestBody LaudoSubItemDefeitoRowExpansionListDTO dto) {
        // Only the DTO is sent here, so any keys the service needs must travel inside it.
        service.atualizarQuantidadeSubItemDefeito(dto);
        return ResponseEntity.noContent().build();
    }
}
