/*
 * Serves the customer (cliente) REST API under /clientes as a thin layer over ClienteService. Each
 * handler passes its path variables, query-bound ClienteFilter, Pageable or request body straight
 * to one service method and wraps the result in a ResponseEntity. GET handlers return paged
 * listings in several DTO shapes, or a single customer found by its own id or by another record's
 * id. POST creates customers and answers 201, PUT updates from a ClienteModelDto, and PATCH
 * applies narrower changes, answering 200 with the result or 204 with no body. The injected
 * service is the only state, so requests do not depend on each other.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.ClienteAjusteMargemListDTO;
import com.talmevel.plataforma.dto.list.ClienteGerencialListDTO;
import com.talmevel.plataforma.dto.list.ClienteListDTO;
import com.talmevel.plataforma.dto.list.ClienteMigracaoDeCarteiraListDTO;
import com.talmevel.plataforma.dto.list.ClienteProdutoListDto;
import com.talmevel.plataforma.dto.list.ClienteRepresentanteListDTO;
import com.talmevel.plataforma.dto.list.ClienteSomaListDTO;
import com.talmevel.plataforma.dto.list.ClienteTabelaPrecoB2bListDto;
import com.talmevel.plataforma.dto.lite.ClienteLiteDto;
import com.talmevel.plataforma.dto.model.ClienteModelDto;
import com.talmevel.plataforma.dto.model.DadosBancariosModelDto;
import com.talmevel.plataforma.dto.shared.DescontosEstadoDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.service.ClienteService;

import java.math.BigDecimal;

import javax.naming.ServiceUnavailableException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/clientes")
public class ClienteController {

    /**
     * Set once by the constructor and shared by every request thread; the controller keeps no
     * per-request state of its own.
     */
    private final ClienteService service;

    @Autowired
    public ClienteController(final ClienteService service) {
        this.service = service;
    }

    /**
     * Query parameters bind onto ClienteFilter by field name, and Pageable is resolved from the
     * page, size and sort parameters. The service already returns a PagedModel, so this method
     * only adds the 200 status.
     */
    @GetMapping
    public ResponseEntity<PagedModel<Cliente>> pesquisar(final ClienteFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.filtrar(filtro, pageable));
    }

    /**
     * Uses the same filter and paging binding as pesquisar, but the rows come back as
     * ClienteTabelaPrecoB2bListDto. This literal path is more specific than /{id}, so Spring never
     * routes it to buscarPorId.
     */
    @GetMapping("/tabela-preco-b2b-list")
    public ResponseEntity<PagedModel<ClienteTabelaPrecoB2bListDto>> findAllForTabelaPrecoB2b(ClienteFilter filter, Pageable pageable) {
        return ResponseEntity.ok(this.service.findAllForTabelaPrecoB2b(filter, pageable));
    }

    @GetMapping("/cliente-produtos")
    public ResponseEntity<PagedModel<ClienteProdutoListDto>> findAllClienteProduto(ClienteFilter filter, Pageable pageable) {
        return ResponseEntity.ok(this.service.findAllClienteProduto(filter, pageable));
    }

    /**
     * Takes the customer's own id like buscarPorId, but calls carregarFetch instead of
     * buscarPorId.
     */
    @GetMapping("/carregar/{id}")
    public ResponseEntity<Cliente> carregarPorId(@PathVariable final int id) {
        return ResponseEntity.ok(this.service.carregarFetch(id));
    }

    /**
     * Literal routes such as /is-registered or /listar-gerencial beat this /{id} pattern. A
     * non-numeric id fails int conversion before the service is called.
     */
    @GetMapping("/{id}")
    public ResponseEntity<Cliente> buscarPorId(@PathVariable final int id) {
        return ResponseEntity.ok(this.service.buscarPorId(id));
    }

    /**
     * The id in this path is the laudo's id, not the customer's. The by-pre-nota, by-voucher and
     * by-orcamento handlers below follow the same pattern, and the last two return the smaller
     * ClienteLiteDto.
     */
    @GetMapping("/by-laudo/{id}")
    public ResponseEntity<Cliente> carregarByLaudo(@PathVariable final int id) {
        return ResponseEntity.ok(this.service.carregarByLaudo(id));
    }

    @GetMapping("/by-pre-nota/{id}")
    public ResponseEntity<Cliente> carregarByPreNota(@PathVariable final int id) {
        return ResponseEntity.ok(this.service.carregarByPreNota(id));
    }

    @GetMapping("/by-voucher/{id}")
    public ResponseEntity<ClienteLiteDto> carregarLiteByVoucher(@PathVariable final int id) {
        return ResponseEntity.ok(this.service.carregarLiteByVoucher(id));
    }

    @GetMapping("/by-orcamento/{orcamentoId}/lite")
    public ResponseEntity<ClienteLiteDto> carregarLiteByOrcamento(@PathVariable final int orcamentoId) {
        return ResponseEntity.ok(this.service.carregarLiteByOrcamento(orcamentoId));
    }

    /**
     * Both segments are required and are passed positionally, as id and then idRep. Swapping them
     * in the URL still converts fine and silently queries the other pair.
     */
    @GetMapping("/desconto-estado/{id}/{idRep}")
    public ResponseEntity<DescontosEstadoDto> descontoEstado(@PathVariable final int id, @PathVariable final int idRep) {
        return ResponseEntity.ok(this.service.buscarDescontoEstado(id, idRep));
    }

    /**
     * The body is a bare BigDecimal serialised as a JSON number, not wrapped in a DTO.
     */
    @GetMapping("/desconto-frete/{id}")
    public ResponseEntity<BigDecimal> descontoFrete(@PathVariable final int id) {
        return ResponseEntity.ok(this.service.descontoFrete(id));
    }

    /**
     * Each listar-* endpoint uses the same ClienteFilter/Pageable binding but calls a different
     * service query, so the DTO type depends on that method. Note that listar-para-soma calls
     * listarSoma.
     */
    @GetMapping("/listar-para-usuario")
    public ResponseEntity<PagedModel<ClienteListDTO>> listarParaUsuario(final ClienteFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.listarParaUsuario(filtro, pageable));
    }

    @GetMapping("/listar-para-representante")
    public ResponseEntity<PagedModel<ClienteRepresentanteListDTO>> listarParaRepresentante(final ClienteFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.listarParaRepresentante(filtro, pageable));
    }

    @GetMapping("/listar-gerencial")
    public ResponseEntity<PagedModel<ClienteGerencialListDTO>> listarGerencial(final ClienteFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.listarGerencial(filtro, pageable));
    }

    @GetMapping("/listar-migracao-carteira")
    public ResponseEntity<PagedModel<ClienteMigracaoDeCarteiraListDTO>> listarMigracaoDeCarteira(final ClienteFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.listarMigracaoDeCarteira(filtro, pageable));
    }

    @GetMapping("/listar-para-soma")
    public ResponseEntity<PagedModel<ClienteSomaListDTO>> listarParaSoma(final ClienteFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.listarSoma(filtro, pageable));
    }

    @GetMapping("/listar-margem-vip")
    public ResponseEntity<PagedModel<ClienteAjusteMargemListDTO>> listarMargemVip(final ClienteFilter filtro, final Pageable pageable) {
        return ResponseEntity.ok(this.service.listarMargemVip(filtro, pageable));
    }

    /**
     * Returns only the DadosBancarios of customer id, not the whole Cliente.
     */
    @GetMapping("/dados-bancarios/{id}")
    public ResponseEntity<DadosBancarios> buscarDadosBancarios(@PathVariable final int id) {
        return ResponseEntity.ok(this.service.buscarDadosBancarios(id));
    }

    /**
     * Answers 201 with the saved Cliente as body and no Location header. The cadastrar-cnpj and
     * cadastrar-cpf handlers take the same DTO but call salvarComValidacaoCNPJ and
     * salvarComValidacaoCPF instead of salvarOuAtualizar.
     */
    @PostMapping
    public ResponseEntity<Cliente> criar(@RequestBody final ClienteModelDto dto) {
        final Cliente clienteSalvo = this.service.salvarOuAtualizar(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(clienteSalvo);
    }

    @PostMapping("/cadastrar-cnpj")
    public ResponseEntity<Cliente> cadastrarCnpj(@RequestBody final ClienteModelDto dto) {
        final Cliente clienteSalvo = this.service.salvarComValidacaoCNPJ(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(clienteSalvo);
    }

    @PostMapping("/cadastrar-cpf")
    public ResponseEntity<Cliente> cadastrarCpf(@RequestBody final ClienteModelDto dto) {
        final Cliente clienteSalvo = this.service.salvarComValidacaoCPF(dto);
        return ResponseEntity.status(HttpStatus.CREATED).body(clienteSalvo);
    }

    @PatchMapping("/{clienteId}/tabela-preco-b2b")
    public ResponseEntity<Void> updateTabelaB2b(@PathVariable int clienteId, @RequestBody int tabelaId) {
        this.service.updateTabelaB2b(clienteId, tabelaId);

        return ResponseEntity.noContent().build();
    }

    /**
     * Unlike the route above, the customer id travels in the body as a bare number rather than in
     * the path.
     */
    @PatchMapping("/clear-tabela-preco-b2b")
    public ResponseEntity<Void> deleteTabelaB2b(@RequestBody int clienteId) {
        this.service.deleteTabelaB2b(clienteId);

        return ResponseEntity.noContent().build();
    }

    /**
     * The origin id comes from the path and the destination id from a bare numeric body. The
     * client gets 204 with no summary of what moved.
     */
    @PatchMapping("/migrar-carteira/{idRepOrigem}")
    public ResponseEntity<Void> migrarCarteira(@PathVariable final int idRepOrigem, @RequestBody final int idRepDest) {
        this.service.migrarCarteira(idRepOrigem, idRepDest);
        return ResponseEntity.noContent().build();
    }

    /**
     * Creates or updates in one PATCH. status(HttpStatus.OK) is the same as ok(), and the body is
     * the DadosBancarios the service returns.
     */
    @PatchMapping("/dados-bancarios/{idCliente}")
    public ResponseEntity<DadosBancarios> criarOuAtualizarDadosBancarios(@PathVariable final int idCliente, @RequestBody final DadosBancariosModelDto dto) {
        final DadosBancarios entity = this.service.criarOuAtualizarDadosBancarios(idCliente, dto);
        return ResponseEntity.status(HttpStatus.OK).body(entity);
    }

    /**
     * Although the declared body type is DadosBancarios, noContent() sends 204 with no body.
     */
    @PatchMapping("/alterar-pix-aceite/{id}")
    public ResponseEntity<DadosBancarios> alterarPixAceite(@PathVariable final int id) {
        this.service.alterarPixAceite(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * The whole request body binds to observacao as a String. It is required by default, so an
     * empty body is rejected.
     */
    @PatchMapping("/solicitar-edicao-representante/{id}")
    public ResponseEntity<Cliente> solicitarEdicaoRepresentante(@PathVariable final int id, @RequestBody final String observacao) {
        return ResponseEntity.ok(this.service.solicitarEdicaoRepresentante(id, observacao));
    }

    @PatchMapping("/adicionar-regional/{id}")
    public ResponseEntity<Cliente> adicionarRegional(@PathVariable final int id, @RequestBody final int idRegional) {
        return ResponseEntity.ok(this.service.adicionarRegional(id, idRegional));
    }

    /**
     * required = false lets the client send no body, in which case bairro reaches the service as
     * null. The logradouro and numero handlers below behave the same way.
     */
    @PatchMapping("/adicionar-endereco-bairro/{id}")
    public ResponseEntity<Cliente> adicionarEnderecoBairro(@PathVariable final int id, @RequestBody(required = false) final String bairro) {
        return ResponseEntity.ok(this.service.adicionarEnderecoBairro(id, bairro));
    }

    @PatchMapping("/adicionar-endereco-logradouro/{id}")
    public ResponseEntity<Cliente> adicionarEnderecoLogradouro(@PathVariable final int id, @RequestBody(required = false) final String logradouro) {
        return ResponseEntity.ok(this.service.adicionarEnderecoLogradouro(id, logradouro));
    }

    @PatchMapping("/adicionar-endereco-numero/{id}")
    public ResponseEntity<Cliente> adicionarEnderecoNumero(@PathVariable final int id, @RequestBody(required = false) final String numero) {
        return ResponseEntity.ok(this.service.adicionarEnderecoNumero(id, numero));
    }

    /**
     * ServiceUnavailableException is a checked javax.naming exception declared by
     * cadastrarCepPessoaFisica, and it propagates out of this handler unchanged.
     */
    @PatchMapping("/validar-cep/{id}")
    public ResponseEntity<Cliente> validarCEP(@PathVariable final int id, @RequestBody final String cep) throws ServiceUnavailableException {
        return ResponseEntity.ok(this.service.cadastrarCepPessoaFisica(id, cep));
    }

    /**
     * Spring converts tipo from path text to AjusteMargemType by constant name. Text that matches
     * no constant fails conversion, so the service is never called.
     */
    @PatchMapping("/atualizar-ajuste-margem/{id}/{tipo}")
    public ResponseEntity<Void> atualizarAjusteMargem(@PathVariable final int id, @PathVariable final AjusteMargemType tipo) {
        this.service.atualizarAjusteMargem(id, tipo);
        return ResponseEntity.noContent().build();
    }

    /**
     * telefone arrives as one URL path segment, so it must be URL-encoded and cannot contain a
     * slash.
     */
    @PatchMapping("/atualizar-telefone-financeiro-soma/{id}/{telefone}")
    public ResponseEntity<Cliente> atualizarTelefoneFinanceiroSoma(@PathVariable final int id, @PathVariable final String telefone) {
        return ResponseEntity.ok(this.service.atualizarTelefoneFinanceiroSoma(id, telefone));
    }

    /**
     * emails is likewise a single path segment, so its whole content must be URL-encoded and
     * cannot contain a slash.
     */
    @PatchMapping("/atualizar-email-financeiro-soma/{id}/{emails}")
    public ResponseEntity<Cliente> atualizarEmailFinanceiroSoma(@PathVariable final int id, @PathVariable final String emails) {
        return ResponseEntity.ok(this.service.atualizarEmailFinanceiroSoma(id, emails));
    }

    /**
     * The customer id comes from a bare numeric body, unlike most single-customer routes here,
     * which read it from the path.
     */
    @PatchMapping("/integrar-protheus")
    public ResponseEntity<Cliente> integrarProtheus(@RequestBody final int id) {
        return ResponseEntity.ok(this.service.prepararParaIntegrarProtheus(id));
    }

    /**
     * Updates through atualizarComSync, which is a different service path from the
     * salvarOuAtualizar used by POST. Answers 200 with the updated Cliente.
     */
    @PutMapping("/{id}")
    public ResponseEntity<Cliente> atualizar(@PathVariable final int id, @RequestBody final ClienteModelDto dto) {
        return ResponseEntity.ok(this.service.atualizarComSync(id, dto));
    }

    /**
     * Both ids come from the path, the customer id first and then idCondPag.
     */
    @PutMapping("/ajustar-ultima-condicao-pagamento/{id}/{idCondPag}")
    public ResponseEntity<Cliente> ajustarUltimaCondPag(@PathVariable final int id, @PathVariable final int idCondPag) {
        return ResponseEntity.ok(this.service.ajustarUltimaCondPag(id, idCondPag));
    }

    /**
     * The inverter-* routes answer 204 without the new value, so a client must reload the customer
     * to see it. gerencial and showroom take the id from the path, while nota-troca,
     * laudo-valor-total and margem-liberada take it from a bare numeric body.
     */
    @PatchMapping("/inverter-gerencial/{id}")
    public ResponseEntity<Void> inverterGerencial(@PathVariable final int id) {
        this.service.inverterGerencial(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/inverter-showroom/{id}")
    public ResponseEntity<Void> inverterShowroom(@PathVariable final int id) {
        this.service.inverterShowroom(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * The handler name is alterarNotaTroca, but it calls inverterNotaTroca. Clients only see the
     * route.
     */
    @PatchMapping("/inverter-nota-troca")
    public ResponseEntity<Void> alterarNotaTroca(@RequestBody final int id) {
        this.service.inverterNotaTroca(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/inverter-laudo-valor-total")
    public ResponseEntity<Void> inverterLaudoValorTotal(@RequestBody final int id) {
        this.service.inverterLaudoValorTotal(id);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/inverter-margem-liberada")
    public ResponseEntity<Void> inverterMargemLiberada(@RequestBody final int id) {
        this.service.inverterMargemLiberada(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Takes the customer id from the path and idRepresentante as a bare numeric body.
     * alterar-segmento below has the same shape.
     */
    @PatchMapping("/alterar-representante/{id}")
    public ResponseEntity<Void> alterarRepresentante(@PathVariable final int id, @RequestBody final int idRepresentante) {
        this.service.alterarRepresentante(id, idRepresentante);
        return ResponseEntity.noContent().build();
    }

    @PatchMapping("/alterar-segmento/{id}")
    public ResponseEntity<Void> alterarSegmento(@PathVariable final int id, @RequestBody final int idSegmento) {
        this.service.alterarSegmento(id, idSegmento);
        return ResponseEntity.noContent().build();
    }

    /**
     * Shares its path with the PUT below but uses a different HTTP method. Spring routes PATCH
     * here, with emails read from the URL, and PUT to the overload that reads a ClienteModelDto
     * body.
     */
    @PatchMapping("/atualizar-email-principal/{id}/{emails}")
    public ResponseEntity<Cliente> atualizarEmailPrincipal(@PathVariable final int id, @PathVariable final String emails) {
        return ResponseEntity.ok(this.service.atualizarEmailPrincipal(id, emails));
    }

    @PutMapping("/atualizar-email-principal/{id}")
    public ResponseEntity<Cliente> atualizarEmailPrincipal(@PathVariable final int id, @RequestBody final ClienteModelDto dto) {
        return ResponseEntity.ok(this.service.atualizarEmailPrincipal(id, dto));
    }

    /**
     * The route says email-nota, but the call goes to atualizarEmailComplementar.
     */
    @PutMapping("/atualizar-email-nota/{id}")
    public ResponseEntity<Cliente> atualizarEmailNota(@PathVariable final int id, @RequestBody final ClienteModelDto dto) {
        return ResponseEntity.ok(this.service.atualizarEmailComplementar(id, dto));
    }

    @PutMapping("/atualizar-email-financeiro/{id}")
    public ResponseEntity<Cliente> atualizarEmailFinanceiro(@PathVariable final int id, @RequestBody final ClienteModelDto dto) {
        return ResponseEntity.ok(this.service.atualizarEmailFinanceiro(id, dto));
    }

    /**
     * Reads the phone from a ClienteModelDto body, unlike the PATCH soma variant, which reads it
     * from the path.
     */
    @PutMapping("/atualizar-telefone-financeiro/{id}")
    public ResponseEntity<Cliente> atualizarTelefoneFinanceiro(@PathVariable final int id, @RequestBody final ClienteModelDto dto) {
        final Cliente clienteBanco = this.service.atualizarTelefoneFinanceiro(id, dto);
        return ResponseEntity.ok(clienteBanco);
    }

    /**
     * Answers a bare JSON true or false produced by the service for customer id.
     */
    @GetMapping("/is-not-blank-campos-obrigatorios/{id}")
    public ResponseEntity<Boolean> isNotBlankCamposObrigatorios(@PathVariable final int id) {
        return ResponseEntity.ok(this.service.isNotBlankCamposObrigatorios(id));
    }

    /**
     * Query parameters bind onto the same ClienteFilter used for searching, so the filter fields
     * decide what counts as registered.
     */
    @GetMapping("/is-registered")
    public ResponseEntity<Boolean> isRegistered(ClienteFilter filtro) {
        return ResponseEntity.ok(this.service.isRegistered(filtro));
    }
}
