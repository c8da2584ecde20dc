/*
 * Exposes pre-reservas under /pre-reservas as thin HTTP wrappers around PreReservaService.
 * Searches bind a PreReservaFilter from query parameters plus a Pageable and return PagedModel
 * pages, either of entities or of per-audience DTOs. Writes take a PreReservaModelDTO, an id in
 * the path with a bare value in the body, or a list of budget items. Mutations with nothing to
 * return answer 204, creation answers 201, and the rest answer 200 with the entity.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.PreReservaGerencialListDto;
import com.talmevel.plataforma.dto.list.PreReservaListDTO;
import com.talmevel.plataforma.dto.list.PreReservaMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.model.OrcamentoItemToPreReservaDto;
import com.talmevel.plataforma.dto.model.PreReservaModelDTO;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.service.PreReservaService;

import java.util.List;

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
@RequestMapping("/pre-reservas")
public class PreReservaController {

	private final PreReservaService service;

	@Autowired
	public PreReservaController(PreReservaService service) {
		this.service = service;
	}

	/**
	 * Unlike the two listings below, this returns PreReserva entities directly rather than a list
	 * DTO.
	 */
	@GetMapping
	public ResponseEntity<PagedModel<PreReserva>> pesquisar(PreReservaFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.filtrar(filtro, pageable));
	}
	
	@GetMapping("/listar-para-representante")
	public ResponseEntity<PagedModel<PreReservaListDTO>> listarParaRepresentante(PreReservaFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.listarParaRepresentante(filtro, pageable));
	}
	
	@GetMapping("/listar-gerencial")
	public ResponseEntity<PagedModel<PreReservaGerencialListDto>> listarGerencial(PreReservaFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.filtrarGerencial(filtro, pageable));
	}
	
	/**
	 * The path id is wrapped in a new PreReservaFilter so the service's filter-based fetch load
	 * can find the single record.
	 */
	@GetMapping("/carregar/{id}")
	public ResponseEntity<PreReserva> carregar(@PathVariable int id) {
		return ResponseEntity.ok(this.service.carregarFetch(new PreReservaFilter(id)));
	}
	
	/**
	 * The boolean from isNotHabilitadoProdutoOne is returned as-is, so true means that check
	 * reports not enabled.
	 */
	@GetMapping("/produto-one-desabilitado/{id}")
	public ResponseEntity<Boolean> produtoOneDesabilitadoAsync(@PathVariable int id) {
		return ResponseEntity.ok(this.service.isNotHabilitadoProdutoOne(id));
	}
	
	@GetMapping("/listar-migracao-representante")
	public ResponseEntity<PagedModel<PreReservaMigracaoRepresentanteListDto>> listarMigracaoRepresentante(PreReservaFilter filter, Pageable pageable) {
		return ResponseEntity.ok(this.service.listarMigracaoRepresentante(filter, pageable));
	}
	
	/**
	 * The source representative comes from the path and the destination from the body as a bare
	 * number; a normal return gives 204.
	 */
	@PatchMapping("/migrar-representante/{idRepOrigem}")
	public ResponseEntity<Void> migrarRepresentante(@PathVariable int idRepOrigem, @RequestBody int idRepDest) {
		this.service.migrarRepresentante(idRepOrigem, idRepDest);
		return ResponseEntity.noContent().build();
	}

	/**
	 * PUT goes through atualizarComValidacao, while POST below sends the same DTO type to
	 * salvarOuAtualizar, so the two verbs can apply different checks.
	 */
	@PutMapping
	public ResponseEntity<PreReserva> atualizar(@RequestBody PreReservaModelDTO dto) {
		return ResponseEntity.ok(this.service.atualizarComValidacao(dto));
	}
	
	/**
	 * Takes no body; the id alone selects the pre-reserva, and the entity is returned with status
	 * 200.
	 */
	@PutMapping("/concluir/{id}")
	public ResponseEntity<PreReserva> concluir(@PathVariable int id) {
		return ResponseEntity.ok(this.service.concluir(id));
	}
	
	/**
	 * The priority is the raw body text, passed to the service unchanged.
	 */
	@PatchMapping("/atualizar-prioridade/{id}")
	public ResponseEntity<Void> atualizarPrioridade(@PathVariable int id, @RequestBody String prioridade) {
		this.service.atualizarPrioridade(id, prioridade);
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * The new representative id is a bare number in the body.
	 */
	@PatchMapping("/alterar-representante/{id}")
	public ResponseEntity<Void> alterarRepresentante(@PathVariable int id, @RequestBody int idRepresentante) {
		this.service.alterarRepresentante(id, idRepresentante);
		return ResponseEntity.noContent().build();
	}
	
	@PostMapping
	public ResponseEntity<PreReserva> criar(@RequestBody PreReservaModelDTO dto) {
		PreReserva entity = this.service.salvarOuAtualizar(dto);
		return ResponseEntity.status(HttpStatus.CREATED).body(entity);
	}
	
	/**
	 * The JSON array keeps its order in the List handed to the service, and the response is 204
	 * with no body.
	 */
	@PostMapping("/criar-varios-por-orcamento-item-dto")
	public ResponseEntity<Void> criarVariosPorOrcamentoItemDTO(@RequestBody List<OrcamentoItemToPreReservaDto> itensDTO) {
		this.service.criarVariosPorOrcamentoItem(itensDTO);
		return ResponseEntity.noContent().build();
	}

	@DeleteMapping("/{id}")
	public ResponseEntity<Void> remover(@PathVariable int id) {
		this.service.remover(id);
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * The filter is bound from query parameters, and the service's true or false becomes the JSON
	 * body.
	 */
	@GetMapping("/is-registered")
	public ResponseEntity<Boolean> isRegistered(PreReservaFilter filtro) {
		return ResponseEntity.ok(this.service.isRegistered(filtro));
	}
	
}
