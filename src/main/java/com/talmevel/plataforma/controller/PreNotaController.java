/*
 * Exposes the pre-nota resource over HTTP under /pre-notas, turning each request into one call on
 * PreNotaService and wrapping the result in a ResponseEntity. Search endpoints bind a
 * PreNotaFilter from query parameters and a Pageable from page, size and sort, and return
 * PagedModel pages of different list DTOs. Load, create and state-change endpoints return the
 * PreNota entity or a DTO, while file endpoints turn a service-built Arquivo or Resource into an
 * attachment download. The controller keeps no per-request state beyond its injected
 * collaborators, so any required order between calls is enforced by the service's own workflow
 * rules.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.NotaItemTrocaListDTO;
import com.talmevel.plataforma.dto.list.PreNotaControleGarantiaListDto;
import com.talmevel.plataforma.dto.list.PreNotaSharedListDTO;
import com.talmevel.plataforma.dto.list.PreNotaTransportadoraListDto;
import com.talmevel.plataforma.dto.list.PreNotaTrocasListDTO;
import com.talmevel.plataforma.dto.lite.PreNotaLiteDto;
import com.talmevel.plataforma.dto.model.PreNotaModelDTO;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.exception.HttpRestErrorException;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.service.PreNotaService;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

import javax.naming.ServiceUnavailableException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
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
@RequestMapping("/pre-notas")
public class PreNotaController {

	private final PreNotaService service;
	private final ArquivoRepository arquivoRepository;

	/**
	 * Constructor injection lets both collaborators stay final; Spring supplies them once when the
	 * controller bean is created.
	 */
	@Autowired
    public PreNotaController(PreNotaService service, ArquivoRepository arquivoRepository) {
        this.service = service;
        this.arquivoRepository = arquivoRepository;
    }

	@GetMapping
	public ResponseEntity<PagedModel<PreNotaTrocasListDTO>> pesquisar(PreNotaFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.pesquisarDTO(filtro, pageable));
	}
	
	/**
	 * Same filter as the default search but projected to the carrier view; hasRole('read') is
	 * checked by Spring Security before the method runs, so a caller without that role is refused
	 * and the service is never reached.
	 */
	@GetMapping("/pesquisar-transportadora")
	@PreAuthorize("hasRole('read')")
	public ResponseEntity<PagedModel<PreNotaTransportadoraListDto>> pesquisarParaTransportadora(PreNotaFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.pesquisarParaTransportadora(filtro, pageable));
	}
	
	@GetMapping("/shared-list")
	@PreAuthorize("hasRole('read')")
	public ResponseEntity<PagedModel<PreNotaSharedListDTO>> filtrarShared(PreNotaFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.filtrarShared(filtro, pageable));
	}
	
	@GetMapping("/controle")
	public ResponseEntity<PagedModel<PreNotaControleGarantiaListDto>> filtrarControleGarantia(PreNotaFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.filtrarControleGarantia(filtro, pageable));
	}
	
    /**
     * The Arquivo's format string becomes the Content-Type, so it must parse as a media type such
     * as application/pdf or parseMediaType throws; the name is quoted into an attachment
     * Content-Disposition so the browser saves the file instead of showing it. The path order here
     * is idUsuario then id.
     */
    @GetMapping("/exibir-danfe-cliente-para-transportadora/{idUsuario}/{id}")
    public ResponseEntity<org.springframework.core.io.Resource> exibirDanfeClienteParaTransportadora(
            @PathVariable int idUsuario, @PathVariable int id) {
        Arquivo danfe = service.exibirDanfeClienteParaTransportadora(idUsuario, id);

        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(danfe.getFormato()))
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + danfe.getNome() + "\"")
                .body(new ByteArrayResource(danfe.getData()));
    }
    
    /**
     * The outcome of the service call is not put in the response: any normal return yields 204
     * with no body, and only an exception changes that.
     */
    @GetMapping("/buscar-carta-correcao/{id}")
    public ResponseEntity<Void> buscarCartaCorrecao(@PathVariable int id){
    	this.service.buscarCartaCorrecao(id);
    	return ResponseEntity.noContent().build();
    }
	
	@GetMapping("/{id}")
	public ResponseEntity<PreNotaModelDTO> carregar(@PathVariable int id) {
		return ResponseEntity.ok(this.service.carregarDTO(id));
	}
	
	@GetMapping("/by-laudo/{id}")
	@PreAuthorize("hasRole('read')")
	public ResponseEntity<PreNota> carregarByLaudo(@PathVariable int id) {
		return ResponseEntity.ok(this.service.carregarByLaudo(id));
	}
	
	/**
	 * The path order here is id then idUsuario, the reverse of the DANFE download route, so
	 * clients must not swap them.
	 */
	@GetMapping("/cabecalho/{id}/{idUsuario}")
	@PreAuthorize("hasRole('read')")
	public ResponseEntity<PreNotaLiteDto> carregarCabecalho(@PathVariable int id, @PathVariable int idUsuario) {
		return ResponseEntity.ok(this.service.carregarCabecalho(id, idUsuario));
	}
	
	/**
	 * The file is obtained from criarCartaCorrecaoPreNota on every request, and its headers are
	 * built the same way as for the DANFE download.
	 */
	@GetMapping("/exibir-carta-correcao/{id}")
	public ResponseEntity<Resource> exibirCartaCorrecaoPreNota(@PathVariable int id) throws IOException {
	    Arquivo cc = service.criarCartaCorrecaoPreNota(id);

	    return ResponseEntity.ok()
	            .contentType(MediaType.parseMediaType(cc.getFormato()))
	            .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + cc.getNome() + "\"")
	            .body(new ByteArrayResource(cc.getData()));
	}
	
	@GetMapping("/menor-preco/{idCliente}/{idProduto}")
	public ResponseEntity<BigDecimal> menorPrecoVendaItemNota(@PathVariable int idCliente, @PathVariable int idProduto) {
		return ResponseEntity.ok(this.service.menorPrecoVendaItemNota(idCliente, idProduto));
	}
	
	/**
	 * Here Content-Disposition is unquoted and ".pdf" is appended to the Resource's filename, so
	 * "espelho-42" downloads as espelho-42.pdf and a null filename gives "null.pdf". The
	 * Access-Control-Expose-Headers entry lets browser scripts on another origin read that header,
	 * which CORS otherwise hides from them.
	 */
	@GetMapping("/exibir-espelho/{id}")
	public ResponseEntity<Resource> exibirPdf(@PathVariable int id) {
		Resource resource = this.service.criarPdf(id);
		
		HttpHeaders headers = new HttpHeaders();
	    headers.add(HttpHeaders.CONTENT_DISPOSITION, String.format("attachment; filename=%s.pdf", resource.getFilename()));
	    headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_PDF_VALUE);
	    headers.add(HttpHeaders.ACCESS_CONTROL_EXPOSE_HEADERS, HttpHeaders.CONTENT_DISPOSITION);
		
		return ResponseEntity.ok()
				.headers(headers)
				.body(resource);
	}
	
	/**
	 * The body is a bare JSON number, the client id, not an object; the created PreNota comes back
	 * with status 201.
	 */
	@PostMapping("/criar-troca-pelo-cliente")
	public ResponseEntity<PreNota> criarTrocaPeloCliente(@RequestBody int idCliente) {
		PreNota entity = this.service.criarTrocaPeloCliente(idCliente);
		return ResponseEntity.status(HttpStatus.CREATED).body(entity);
	}
	
	/**
	 * The whole body is bound as the access key string. This method and the PATCH importarXml
	 * below share a Java name but differ in mapping and parameters.
	 */
	@PostMapping("/importar-xml")
	public ResponseEntity<PreNota> importarXml(@RequestBody String chave) throws HttpRestErrorException, ServiceUnavailableException, IOException {
		PreNota entity = this.service.validarXml(chave);
		return ResponseEntity.status(HttpStatus.CREATED).body(entity);
	}
	
	/**
	 * Expects a multipart part named file. Although the declared body type is MultipartFile, the
	 * response is always an empty 204.
	 */
	@PostMapping("/{preNotaId}/importar-danfe")
	public ResponseEntity<MultipartFile> uploadDanfe(@PathVariable int preNotaId, @RequestParam MultipartFile file) {
		this.service.inserirDanfeManual(preNotaId, file);
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * Answers 201 with the updated entity even though the PATCH changes an existing pre-nota; the
	 * body is the new volume count as a bare number.
	 */
	@PatchMapping("/alterar-quantidade-volume/{id}")
	public ResponseEntity<PreNota> alterarQuantidadeVolume(@PathVariable int id, @RequestBody int qnt) {
		PreNota entity = this.service.alterarQuantidadeVolume(id, qnt);
		return ResponseEntity.status(HttpStatus.CREATED).body(entity);
	}
	
	@PatchMapping("/adicionar-xml-import-itens/{id}")
	public ResponseEntity<PreNota> importarXml(@PathVariable int id, @RequestBody String chvNfe) {
		PreNota entity = this.service.adicionarXMLcomImportItens(id, chvNfe);
		return ResponseEntity.status(HttpStatus.CREATED).body(entity);
	}
	
	/**
	 * The body is a bare true or false; despite the PreNota return type, the response is always an
	 * empty 204.
	 */
	@PatchMapping("/laudo-prioritario/{id}")
	public ResponseEntity<PreNota> atualizarLaudoPrioritario(@PathVariable int id, @RequestBody boolean laudoPrioritario) {
		this.service.atualizarLaudoPrioritario(id, laudoPrioritario);
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * Spring parses the flag from the path segment as true or false, while the description is the
	 * raw request body text.
	 */
	@PatchMapping("/adicionar-descricao-reprovacao/{id}/{solicitarCartaCorrecao}")
	public ResponseEntity<PreNota> adicionarDescricaoReprovacao(@PathVariable int id, @PathVariable boolean solicitarCartaCorrecao, @RequestBody String desc) {
		return ResponseEntity.ok(this.service.adicionarDescricaoReprovacao(id, solicitarCartaCorrecao, desc));
	}
	
	@PatchMapping("/adicionar-itens-nota/{id}")
	public ResponseEntity<PreNota> adicionarItensPelaNota(@PathVariable int id, @RequestBody int idNota) {
		return ResponseEntity.ok(this.service.adicionarItensNota(id, idNota));
	}
	
	/**
	 * Here and in enviar-para-analise, the pre-nota id comes as a bare number in the body rather
	 * than in the path.
	 */
	@PatchMapping("/habilitar-anexar-nota")
	public ResponseEntity<PreNota> habilitarAnexarNota(@RequestBody int id){
		return ResponseEntity.ok(this.service.habilitarAnexarNota(id));
	}
	
	@PatchMapping("/enviar-para-analise")
	public ResponseEntity<PreNota> enviarParaAnalise(@RequestBody int id){
		PreNota entity = this.service.enviarParaAnalise(id);
		return ResponseEntity.ok(entity);
	}
	
	@PatchMapping("/apto-analise/{id}")
	public ResponseEntity<PreNota> aptoParaAnalise(@PathVariable int id, @RequestBody int idUsuario){
		PreNota entity = this.service.marcarAptoParaAnalise(id, idUsuario);
		return ResponseEntity.ok(entity);
	}
	
	/**
	 * The checked exceptions from the service call are not caught here; they pass on to Spring's
	 * exception handling.
	 */
	@PatchMapping("/anexar-nota/{id}")
	public ResponseEntity<PreNota> anexarNota(@PathVariable int id, @RequestBody String chvNfe) throws HttpRestErrorException, ServiceUnavailableException, IOException{
		return ResponseEntity.ok(this.service.anexarNota(id, chvNfe));
	}
	
	/**
	 * Three ids travel in the path in the order id, idCliente, idUsuario, and the new modelo is
	 * the raw body text.
	 */
	@PatchMapping("/alterar-modelo/{id}/{idCliente}/{idUsuario}")
	public ResponseEntity<PreNota> alterarModelo(@PathVariable int id, @PathVariable int idCliente, @PathVariable int idUsuario, @RequestBody String modelo) {
		PreNota entity = this.service.alterarModelo(id, idCliente, idUsuario, modelo);
		return ResponseEntity.ok(entity);
	}
	
	@PatchMapping("/alterar-transportadora/{id}/{idUsuario}")
	public ResponseEntity<Void> alterarTransportadora(@PathVariable int id, @PathVariable int idUsuario, @RequestBody int idTransportadora) {
		this.service.alterarTransportadora(id, idUsuario, idTransportadora);
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * The JSON array is bound into a Set, so entries that are equal under NotaItemTrocaListDTO's
	 * equals are merged before the service sees them.
	 */
	@PatchMapping("/criar-varios-itens/{id}")
	public ResponseEntity<Void> criarItens(@PathVariable int id, @RequestBody Set<NotaItemTrocaListDTO> dtos) {
		this.service.criarVariosItens(id, dtos);
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * Generic partial update: the map of field names to values is handed over unchanged, so the
	 * service decides which keys are accepted and how values convert. Under Jackson defaults, JSON
	 * numbers arrive as Integer, Long or Double and nested objects as maps.
	 */
	@PatchMapping("/{id}")
	public ResponseEntity<PreNota> patch(@PathVariable int id, @RequestBody Map<String, Object> fields) {
		return ResponseEntity.ok(this.service.patch(id, fields));
	}

	@DeleteMapping("/{id}")
	public ResponseEntity<Void> deletar(@PathVariable int id) {
		this.service.deletar(id);
		return ResponseEntity.noContent().build();
	}

}
