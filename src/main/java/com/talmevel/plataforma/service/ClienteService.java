/*
 * Manages customer (Cliente) records. It registers customers by CPF or CNPJ, using Serpro,
 * Sintegra and CEP lookups, and flips per-customer flags. It changes the representative, segment,
 * regional, payment condition and B2B price table, and updates contacts, addresses and bank data.
 * It also serves paged listings whose scope depends on the caller's access groups. Most writes go
 * through atualizar, which resolves linked entities in carregarVinculos, reloads the stored row
 * with fetchAll, copies the incoming properties onto it except id and sociosLig, and saves with
 * flush. atualizarComSync first clears the TOTVS and Movidesk sync flags. Many methods add joins
 * to the ClienteFilter they receive, so the caller's filter is changed in place.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.CepComponent;
import com.talmevel.plataforma.dto.entity.cliente.ClienteEnderecoMapsDTO;
import com.talmevel.plataforma.dto.external.SintegraFisicaDto;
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
import com.talmevel.plataforma.dto.serpro.CnpjEmpresaSerproDto;
import com.talmevel.plataforma.dto.shared.DescontosEstadoDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteLigSocio;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ClienteFaseCadastroType;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.FilterNotFoundException;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.exception.TamanhoTextoMaiorQuePermitidoException;
import com.talmevel.plataforma.exception.cliente.ClienteCadastradoPorOutroRepresentanteException;
import com.talmevel.plataforma.exception.cliente.ClienteEmailIgualContatoPrincipalException;
import com.talmevel.plataforma.exception.cliente.ClienteEmailIgualContatoRepresentanteException;
import com.talmevel.plataforma.exception.cliente.ClienteEmailIgualUsuarioRepresentanteException;
import com.talmevel.plataforma.exception.cliente.ClienteEmailInvalidoException;
import com.talmevel.plataforma.exception.cliente.ClienteFaseCadastroIncompativelException;
import com.talmevel.plataforma.exception.cliente.ClienteNaoLocalizadoException;
import com.talmevel.plataforma.exception.cliente.ClienteNaoPertenceCarteiraException;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.cliente.ClienteSemAgendamentoException;
import com.talmevel.plataforma.exception.cliente.ClienteSemObservacaoException;
import com.talmevel.plataforma.exception.cliente.ClienteTelefoneIgualContatoPrincipalException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.filter.ArquivoFilter;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.aggregation.CnpjCpfAgg;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.repository.bancobrasil.BancoBrasilRepository;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.repository.clientegrupotributario.ClienteGrupoTributarioRepository;
import com.talmevel.plataforma.repository.clientesegmento.ClienteSegmentoRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.repository.endereco.EnderecoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bRepository;
import com.talmevel.plataforma.repository.tabelaprecototvsedi.TabelaPrecoTotvsEdiRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.thread.AsyncClienteEnderecoThread;
import com.talmevel.plataforma.service.thread.AsyncSintegraFisicaThread;
import com.talmevel.plataforma.service.thread.AsyncSintegraInscricaoEstadualThread;
import com.talmevel.plataforma.service.thread.AsyncSintegraSimplesNacionalThread;
import com.talmevel.plataforma.service.thread.AsyncSintegraSuframaThread;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.EmailUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.xml.cep.CepWS;

import jakarta.servlet.UnavailableException;
import jakarta.validation.Valid;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.naming.ServiceUnavailableException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring-managed singleton whose only state is the final collaborators set in the constructor.
 * Concurrent calls share those beans and nothing else, and each method works from its arguments
 * and what the repositories and services return.
 */
@Service
public class ClienteService {

    /**
     * Constructor injection. Spring supplies every collaborator once, and the body only assigns
     * fields, so nothing is looked up or validated at construction time.
     */
    @Autowired
    public ClienteService(CondicaoPagamentoRepository condPagRepository,
                          ClienteRepository clienteRepository,
                          ClienteLigSocioService socioLigService,
                          ContatoService contatoService,
                          AsyncClienteEnderecoThread asyncClienteEndereco,
                          ContatoRepository contatoRepository,
                          EnderecoRepository enderecoRepository,
                          ClienteSegmentoRepository segmentoRepository,
                          AsyncSintegraSuframaThread asyncSintegraSuframa,
                          RegionalRepository regionalRepository,
                          RepresentanteRepository representanteRepository,
                          CepComponent cepService,
                          ClienteGrupoTributarioRepository grupoTributarioRepository,
                          HippoService hippoService,
                          SintegraService sintegraService,
                          ArquivoRepository arquivoRepository,
                          AsyncSintegraSimplesNacionalThread asyncSintegraSimplesNacional,
                          AsyncSintegraFisicaThread asyncSintegraFisica,
                          AsyncSintegraInscricaoEstadualThread asyncSintegraInscricaoEstadual,
                          TransportadoraRepository transportadoraRepository,
                          AuthService authService,
                          SerproService serproService,
                          EnderecoService enderecoService,
                          UsuarioRepository usuarioRepository,
                          BancoBrasilRepository bancoBrasilRepository,
                          TabelaPrecoTotvsEdiRepository tabelaPrecoRepository,
                          ClienteGrupoRepository grupoRepository,
                          SolicitacaoService solicitacaoService,
                          CondicaoPagamentoRepository condicaoPagamentoRepository,
                          UfRepository ufRepository,
                          TabelaPrecoB2bRepository tabelaPrecoB2bRepository) {
        this.condPagRepository = condPagRepository;
        this.clienteRepository = clienteRepository;
        this.socioLigService = socioLigService;
        this.contatoService = contatoService;
        this.asyncClienteEndereco = asyncClienteEndereco;
        this.contatoRepository = contatoRepository;
        this.enderecoRepository = enderecoRepository;
        this.segmentoRepository = segmentoRepository;
        this.asyncSintegraSuframa = asyncSintegraSuframa;
        this.regionalRepository = regionalRepository;
        this.representanteRepository = representanteRepository;
        this.cepService = cepService;
        this.grupoTributarioRepository = grupoTributarioRepository;
        this.hippoService = hippoService;
        this.sintegraService = sintegraService;
        this.arquivoRepository = arquivoRepository;
        this.asyncSintegraSimplesNacional = asyncSintegraSimplesNacional;
        this.asyncSintegraFisica = asyncSintegraFisica;
        this.asyncSintegraInscricaoEstadual = asyncSintegraInscricaoEstadual;
        this.transportadoraRepository = transportadoraRepository;
        this.authService = authService;
        this.serproService = serproService;
        this.enderecoService = enderecoService;
        this.usuarioRepository = usuarioRepository;
        this.bancoBrasilRepository = bancoBrasilRepository;
        this.tabelaPrecoRepository = tabelaPrecoRepository;
        this.grupoRepository = grupoRepository;
        this.solicitacaoService = solicitacaoService;
        this.condicaoPagamentoRepository = condicaoPagamentoRepository;
        this.ufRepository = ufRepository;
        this.tabelaPrecoB2bRepository = tabelaPrecoB2bRepository;
    }

    /**
     * Two fields hold a CondicaoPagamentoRepository. condPagRepository serves integration
     * preparation, last-sale conditions and link resolution in carregarVinculos.
     * condicaoPagamentoRepository serves the regional-driven condition changes in
     * alterarRepresentante and migrarCarteira.
     */
    private final ClienteRepository clienteRepository;
    private final ContatoRepository contatoRepository;
    private final EnderecoRepository enderecoRepository;
    private final RegionalRepository regionalRepository;
    private final RepresentanteRepository representanteRepository;
    private final ArquivoRepository arquivoRepository;
    private final CondicaoPagamentoRepository condPagRepository;
    private final UsuarioRepository usuarioRepository;
    private final BancoBrasilRepository bancoBrasilRepository;
    private final TabelaPrecoTotvsEdiRepository tabelaPrecoRepository;
    private final ClienteGrupoRepository grupoRepository;
    private final ClienteGrupoTributarioRepository grupoTributarioRepository;
    private final TransportadoraRepository transportadoraRepository;
    private final ClienteSegmentoRepository segmentoRepository;
    private final AuthService authService;
    private final ContatoService contatoService;
    private final EnderecoService enderecoService;
    private final SerproService serproService;
    private final SintegraService sintegraService;
    private final CepComponent cepService;
    private final ClienteLigSocioService socioLigService;
    private final HippoService hippoService;
    private final SolicitacaoService solicitacaoService;
    private final AsyncClienteEnderecoThread asyncClienteEndereco;
    private final AsyncSintegraInscricaoEstadualThread asyncSintegraInscricaoEstadual;
    private final AsyncSintegraSuframaThread asyncSintegraSuframa;
    private final AsyncSintegraSimplesNacionalThread asyncSintegraSimplesNacional;
    private final AsyncSintegraFisicaThread asyncSintegraFisica;
    private final CondicaoPagamentoRepository condicaoPagamentoRepository;
    private final UfRepository ufRepository;
    private final TabelaPrecoB2bRepository tabelaPrecoB2bRepository;

    /**
     * Convenience overload that wraps the id in a ClienteFilter and delegates, so an unknown id
     * ends silently instead of raising an error.
     */
    public void remover(final int id) {
        this.remover(new ClienteFilter(id));
    }

    /**
     * Soft delete: instead of removing the row, it sets the deletar flag and saves through
     * atualizar, which copies the flag onto the reloaded stored entity. A null filter or one
     * matching no customer returns quietly, so callers cannot tell a removal from a no-op.
     */
    public void remover(final ClienteFilter filtro) {
        if (filtro == null || this.isNotRegistered(filtro)) {
            return;
        }
        var cliente = buscarUnico(filtro);
        cliente.setDeletar(true);
        atualizar(cliente);
    }

    /**
     * Every validate call runs before anything is loaded or changed, so any check that rejects the
     * table or the customer leaves the stored customer untouched. After the checks both records
     * are loaded, and the link is written with saveAndFlush, so it reaches the database before the
     * method returns.
     */
    public void updateTabelaB2b(int clienteId, int tabelaId) {
        var tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(tabelaId);
        tabelaPrecoB2bRepository.validateExists(tabelaPrecoB2bFilter);
        var clienteFilter = new ClienteFilter(clienteId);
        clienteRepository.validateExists(clienteFilter);
        clienteRepository.validateHaveTabelaPrecoB2b(clienteFilter);
        tabelaPrecoB2bRepository.validateEdit(tabelaPrecoB2bFilter);
        var tabelaPrecoB2b = tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2bFilter);
        var cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
        cliente.setTabelaPrecoB2B(tabelaPrecoB2b);
        clienteRepository.saveAndFlush(cliente);
    }

    /**
     * Edit validation of the current table runs only when the customer has one, since the table id
     * comes from that link. A customer with no table still goes through removerTabelaPrecoB2b and
     * is saved.
     */
    public void deleteTabelaB2b(int clienteId) {
        var clienteFilter = new ClienteFilter(clienteId);
        clienteRepository.validateExists(clienteFilter);
        var cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
        if (cliente.getTabelaPrecoB2B() != null) {
            tabelaPrecoB2bRepository.validateEdit(new TabelaPrecoB2bFilter(cliente.getTabelaPrecoB2B().getId()));
        }
        cliente.removerTabelaPrecoB2b();
        clienteRepository.saveAndFlush(cliente);
    }

    /* 
     * Altera o representante do cliente; se o representante pertence à regional TLV,
     * a condição de pagamento 149 também é aplicada
     */
    public void alterarRepresentante(final int id, final int idRepresentante) {
        // Both records are checked up front, so a missing customer or a missing representative
        // raises the same combined ModelNotFoundException before anything is loaded.
        final var filtro = new ClienteFilter(id);
        final var filtroRep = new RepresentanteFilter(idRepresentante);
        if (clienteRepository.notExists(filtro) || representanteRepository.notExists(filtroRep)) {
            throw new ModelNotFoundException("Cliente ou Representante", Genero.M);
        }
        Cliente cliente = clienteRepository.findOneOrElseThrow(filtro);
        RegionalFilter regionalFilter = new RegionalFilter("TLV");
        regionalFilter.carregarRepresentante(idRepresentante);

        if (regionalRepository.exists(regionalFilter)) {

            // Loaded with findOneOrElseThrow, so if no condition with code "149" exists the whole
            // change stops before the representative is assigned.
            var condPagFilter = new CondicaoPagamentoFilter("149");
            cliente.setCondicaoPagamento(condicaoPagamentoRepository.findOneOrElseThrow(condPagFilter));
        }
        cliente.setRepresentante(representanteRepository.findOneOrElseThrow(filtroRep));
        // Runs after both the condition and the representative are set and before update, so
        // whatever it adjusts is written in the same update as the new representative.
        cliente.alterarSincronismoSeCadastradoProtheus();
        clienteRepository.update(filtro, cliente);
    }

    /**
     * Same pattern as alterarRepresentante but without the regional rule. Both ids are checked
     * first and one combined exception covers either missing record. Then the segment is replaced
     * and the record goes through the Protheus sync adjustment before update.
     */
    public void alterarSegmento(final int id, final int idSegmento) {
        var filtro = new ClienteFilter(id);
        var filtroSeg = new ClienteSegmentoFilter(idSegmento);
        if (clienteRepository.notExists(filtro) || segmentoRepository.notExists(filtroSeg)) {
            throw new ModelNotFoundException("Cliente ou Segmento", Genero.M);
        }
        var cliente = clienteRepository.findOneOrElseThrow(filtro);
        cliente.setSegmento(segmentoRepository.findOneOrElseThrow(filtroSeg));
        cliente.alterarSincronismoSeCadastradoProtheus();
        clienteRepository.update(filtro, cliente);
    }

    /**
     * Load, flip a flag on the entity, write back through update(filtro, cliente). The existence
     * check gives a ModelNotFoundException; without it, findOneOrElseThrow would be the first to
     * fail on an unknown id.
     */
    public void inverterShowroom(final int id) {
        var filtro = new ClienteFilter(id);
        if (clienteRepository.notExists(filtro)) {
            throw new ModelNotFoundException("Cliente", Genero.M);
        }
        var cliente = clienteRepository.findOneOrElseThrow(filtro);
        cliente.inverterShowroom();
        clienteRepository.update(filtro, cliente);
    }

    /**
     * Same load-flip-update pattern as inverterShowroom, applied to the nota troca flag.
     */
    public void inverterNotaTroca(final int id) {
        var filtro = new ClienteFilter(id);
        if (clienteRepository.notExists(filtro)) {
            throw new ModelNotFoundException("Cliente", Genero.M);
        }
        var cliente = clienteRepository.findOneOrElseThrow(filtro);
        cliente.inverterNotaTroca();
        clienteRepository.update(filtro, cliente);
    }

    /**
     * Follows the toggle pattern, with two differences: an unknown id raises
     * ClienteNotFoundException rather than ModelNotFoundException, and the result is written with
     * saveAndFlush instead of update.
     */
    public void inverterLaudoValorTotal(final int clienteId) {
        var filtro = new ClienteFilter(clienteId);
        if (clienteRepository.notExists(filtro)) {
            throw new ClienteNotFoundException();
        }
        var cliente = clienteRepository.findOneOrElseThrow(filtro);
        cliente.inverterLaudoValorTotal();
        clienteRepository.saveAndFlush(cliente);
    }

    /**
     * Libera ou bloqueia margem de desconto para o cliente. A liberação gera uma
     * solicitação de aprovação.
     *
     * @param id identificação do Cliente
     */
    @Transactional
    public void inverterMargemLiberada(final int id) {
        // While a request is under analysis, nothing changes. Otherwise the request status is
        // cleared first. If the margin is not released, the flag is left unchanged: only the
        // cleared status is saved and a CLIENTE_MARGEM approval request is generated, so release
        // depends on that approval. If it is already released, the flag flips straight to blocked
        // with no approval. Because of @Transactional, the update and the request generation
        // commit or roll back together when called through the Spring proxy.
        var filtro = new ClienteFilter(id);
        if (clienteRepository.notExists(filtro)) {
            throw new ModelNotFoundException("Cliente", Genero.M);
        }
        var cliente = clienteRepository.findOneOrElseThrow(filtro);
        if (cliente.isStatusSolicitacaoAnalise()) {
            throw new IllegalArgumentException("Favor aguardar a análise");
        }
        cliente.limparStatusSolicitacao();
        if (cliente.isNotMargemLiberada()) {
            clienteRepository.update(filtro, cliente);
            solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.CLIENTE_MARGEM);
            return;
        }
        cliente.inverterMargemLiberada();
        clienteRepository.update(filtro, cliente);
    }

    /**
     * Moves every customer whose direct representative is the origin onto the destination. It
     * rejects equal ids, an origin with no customers and an unknown destination before loading
     * anything. The "149" condition is looked up once, outside the loop, and only when the
     * destination belongs to the "TLV" regional. It is then set on each migrated customer. All
     * customers are collected into a Set and written in a single saveAllAndFlush batch.
     */
    public void migrarCarteira(final int idRepOrigem, final int idRepDest) {
        if (idRepOrigem == idRepDest) {
            throw new IllegalArgumentException(
                    "Migração de carteira de clientes apenas para representantes de origem e destino diferentes!");
        }
        var filtro = new ClienteFilter();
        filtro.carregarRepresentanteDireto(idRepOrigem);
        if (clienteRepository.notExists(filtro)) {
            throw new ModelNotFoundException("Cliente", Genero.M);
        }
        var repDestFilter = new RepresentanteFilter(idRepDest);
        if (representanteRepository.notExists(repDestFilter)) {
            throw new RepresentanteNotFoundException();
        }
        var regionalFilter = new RegionalFilter("TLV");
        regionalFilter.carregarRepresentante(idRepDest);
        CondicaoPagamento condPag = regionalRepository.notExists(regionalFilter)
                ? null
                : condicaoPagamentoRepository.findOneOrElseThrow(new CondicaoPagamentoFilter("149"));

        Representante representanteDestino = representanteRepository.findOneOrElseThrow(repDestFilter);
        final Set<Cliente> clientes = clienteRepository.findAllSet(filtro);

        if (condPag != null) { // representante de destino pertence à regional TLV
            clientes.forEach(cliente -> {
                // The origin id is passed together with the destination, so the entity decides
                // which of its representative references to replace.
                cliente.migrarCarteira(idRepOrigem, representanteDestino);
                cliente.setCondicaoPagamento(condPag);
            });
        } else {
            clientes.forEach(cliente -> cliente.migrarCarteira(idRepOrigem, representanteDestino));
        }
        clienteRepository.saveAllAndFlush(clientes);
    }

    /**
     * Contacts and segment are joined into the filter so the entity's required-field check sees
     * them. An unknown id fails in buscarUnico rather than returning false.
     */
    public boolean isNotBlankCamposObrigatorios(final int id) {
        var filtro = new ClienteFilter(id);
        filtro.carregarContatos();
        filtro.carregarSegmento();
        var cliente = buscarUnico(filtro);
        return cliente.isNotBlankCamposIntegracaoObrigatorios();
    }

    /**
     * Returns a single address. It walks the matched customers in the order the repository returns
     * them and stops at the first non-blank address, preferring the financial contact over the
     * principal one for each customer. Example: a customer whose financial email is blank and
     * whose principal email is set yields the principal email. The empty string covers a null
     * filter, no match, and customers without any usable address. The contact joins are added to
     * the caller's filter.
     */
    public String getListaEmailsDeContato(final ClienteFilter filtro) {
        if (filtro == null || isNotRegistered(filtro)) {
            return "";
        }
        filtro.carregarContatoPrincipal();
        filtro.carregarContatoFinanceiro();
        List<Cliente> clientes = clienteRepository.findAll(filtro);
        for (Cliente c : clientes) {
            Contato conFin = c.getContatoFinanceiro();
            if (conFin != null) {
                String emailFin = ModelUtil.validarString(conFin.getEmail());
                if (StringUtils.isNotBlank(emailFin)) {
                    return emailFin;
                }
            }
            Contato conPrin = c.getContatoPrincipal();
            if (conPrin != null) {
                String emailPrin = ModelUtil.validarString(conPrin.getEmail());
                if (StringUtils.isNotBlank(emailPrin)) {
                    return emailPrin;
                }
            }
        }
        return "";
    }

    /**
     * Clientes vinculados à tabela de preço B2B informada no filtro
     *
     * @param filter   filtros, incluindo a tabela de preço B2B
     * @param pageable paginação
     * @return PAGED MODEL DTO
     */
    public PagedModel<ClienteTabelaPrecoB2bListDto> findAllForTabelaPrecoB2b(ClienteFilter filter, Pageable pageable) {
        // Without a B2B table in the filter no query runs, and an empty page is built from the
        // requested Pageable so paging metadata stays consistent.
        if (filter == null || filter.getTabelaPrecoB2b() == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(clienteRepository.findAllForTabelaPrecoB2b(filter, pageable));
    }

    /**
     * Relação Cliente x Produto, restrita a usuários dos grupos permitidos
     *
     * @param filter   Id de Usuário/filtros
     * @param pageable paginação
     * @return PAGED MODEL DTO
     */
    public PagedModel<ClienteProdutoListDto> findAllClienteProduto(ClienteFilter filter, Pageable pageable) {
        // The user id in the filter is used only to check group membership (Administrador,
        // Diretoria, CliProdBlo). A missing id or a user outside those groups gets an empty page.
        // On success the id is cleared before the repository query, which then runs without it.
        if (filter == null || filter.getUsuario() == null || filter.getUsuario().getId() == null
                || !authService.hasAnyGroups(filter.getUsuario().getId(),
                "Administrador", "Diretoria", "CliProdBlo")) {
            return new PagedModel<>(Page.empty(pageable));
        }
        filter.getUsuario().limparId();
        return new PagedModel<>(clienteRepository.findAllClienteProduto(filter, pageable));
    }

    /**
     * Pass-through with no null handling; the filter and Pageable go straight to the repository.
     */
    public PagedModel<Cliente> filtrar(ClienteFilter filtro, Pageable pageable) {
        return new PagedModel<>(clienteRepository.findAll(filtro, pageable));
    }

    /**
     * The customer must exist: Optional.orElseThrow raises NoSuchElementException otherwise. An
     * unknown regional id sets the regional to null, which clears the link instead of failing. The
     * return value is reloaded with all relations.
     */
    public Cliente adicionarRegional(final int id, final int idRegional) {
        var cliente = clienteRepository.findById(id).orElseThrow();
        cliente.setRegional(regionalRepository.findById(idRegional).orElse(null));
        clienteRepository.update(cliente);
        return carregarFetch(cliente.toFilter());
    }

    /**
     * Prepares a fully loaded customer for integration. An invalid schedule rejects it first. It
     * then copies the minimum freight and minimum sale values from the UF reached through the
     * principal address. It sets payment condition "149" together with that condition's average
     * term. valoresCadastroPreSincronismo runs last, so its adjustments see those values. Saving
     * through atualizarComSync clears the sync flags.
     */
    public Cliente prepararParaIntegrarProtheus(final int id) throws ClienteSemAgendamentoException {
        var cliente = carregarFetch(id);
        if (cliente.isAgendamentoInvalido()) {
            throw new ClienteSemAgendamentoException();
        }

        Uf uf = ufRepository.loadByClientePrincipal(new ClienteFilter(cliente.getId()));
        cliente.setValorMinimoFrete(uf.getValorMinimoFrete());
        cliente.setValorMinimoVenda(uf.getValorMinimoVenda());

        CondicaoPagamento condicaoPagamento = condPagRepository.findOneOrElseThrow(new CondicaoPagamentoFilter("149"));

        cliente.setPrazoMedio(condicaoPagamento.getPrazoMedio());
        cliente.setCondicaoPagamento(condicaoPagamento);

        cliente.valoresCadastroPreSincronismo();
        return atualizarComSync(id, cliente);
    }

    /**
     * The CPF goes through ReceitaFederalUtil.removerPontuacao before the lookup, so the filter
     * uses that normalized form. Any existing match raises
     * ClienteCadastradoPorOutroRepresentanteException, whichever representative holds it. The
     * representative is resolved by user id with its regional joined; findOneOrElseNull leaves it
     * null when that user has none. The entity then fills its person-specific defaults, CEP,
     * contacts and e-commerce segment before salvarOuAtualizar.
     */
    public Cliente salvarComValidacaoCPF(Cliente cliente) {
        var cpf = ReceitaFederalUtil.removerPontuacao(cliente.getCpf());
        var filtro = new ClienteFilter();
        filtro.setCpf(cpf);
        if (isRegistered(filtro)) {
            throw new ClienteCadastradoPorOutroRepresentanteException();
        }
        if (cliente.getRepresentante() != null && cliente.getRepresentante().getIdUsuario() != null) {
            var filtroRep = new RepresentanteFilter();
            filtroRep.carregarRegionalRepresentante();
            // definir o ID do usuário
            filtroRep.setIdUsuario(cliente.getRepresentante().getIdUsuario());
            Representante representante = representanteRepository.findOneOrElseNull(filtroRep);
            cliente.setRepresentante(representante);
        }
        cliente.ajustarValoresNovoCliente();
        cliente.carregarCepPessoaFisica();
        cliente.carregarContatosPessoaFisica();
        cliente.inserirSegmentoECommercePessoaFisica();
        return salvarOuAtualizar(cliente);
    }

    /**
     * Solicita a edição de dados de um cliente.
     *
     * @param id  identificação do cliente
     * @param obs Observação por parte do Representante para solicitar edição
     * @return Cliente atualizado
     */
    public Cliente solicitarEdicaoRepresentante(final int id, String obs) {
        // A blank observation is rejected before any lookup. Customers in the RECEITA_FEDERAL,
        // SINCRONISMO or NAO_VALIDADO phases cannot request an edit. The save goes through
        // atualizar, not atualizarComSync, so this service does not clear the TOTVS or Movidesk
        // flags here.
        if (StringUtils.isBlank(obs)) {
            throw new ClienteSemObservacaoException();
        }
        final var cliente = buscarUnico(new ClienteFilter(id));
        if (ClienteFaseCadastroType.RECEITA_FEDERAL.equals(cliente.getFaseCadastro()) ||
                ClienteFaseCadastroType.SINCRONISMO.equals(cliente.getFaseCadastro()) ||
                ClienteFaseCadastroType.NAO_VALIDADO.equals(cliente.getFaseCadastro())) {
            throw new ClienteFaseCadastroIncompativelException();
        }
        cliente.ajustarValoresSolicitacaoEdicao();
        cliente.setDescricaoAjusteEdicao(obs);
        return atualizar(cliente);
    }

    /**
     * DTO overload: converts with toEntity and delegates. A null DTO is logged and yields null
     * instead of an exception.
     */
    public Cliente salvarComValidacaoCNPJ(final ClienteModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvarComValidacaoCNPJ(dto.toEntity());
    }

    /**
     * Validates the stripped CNPJ and rejects an invalid one. If the CNPJ is already registered,
     * it checks again with the caller's representative added. A match under another representative
     * raises an exception, and a match under the same one returns the existing customer fully
     * loaded without inserting. For a new CNPJ, the representative (with regional) must resolve.
     * The Serpro data then becomes the entity, which takes the representative's regional. Partners
     * are saved after the insert, which is where the new id comes from, and addresses are then
     * checked against the CEP service. Any exception in that block is logged and turned into null.
     */
    public Cliente salvarComValidacaoCNPJ(Cliente cliente) {
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        var cnpj = ReceitaFederalUtil.removerPontuacao(cliente.getCnpj());
        if (ReceitaFederalUtil.isNotValidCNPJ(cnpj)) {
            throw new IllegalArgumentException("Este CNPJ é inválido!");
        }
        var filtro = new ClienteFilter();
        filtro.setCnpj(cnpj);
        if (isRegistered(filtro)) {
            var representanteFiltro = new RepresentanteFilter();
            representanteFiltro.setIdUsuario(cliente.getRepresentante().getIdUsuario());
            filtro.setRepresentante(representanteFiltro);
            if (!isRegistered(filtro)) {
                throw new ClienteCadastradoPorOutroRepresentanteException(cnpj);
            }
            return carregarFetch(filtro);
        } else if (cliente.getRepresentante() == null || cliente.getRepresentante().getIdUsuario() == null) {
            LogUtil.reportNull();
            return null;
        }
        var filtroRep = new RepresentanteFilter();
        filtroRep.setRegionalRepresentante(new RegionalFilter());
        // definir o ID do usuário
        filtroRep.setIdUsuario(cliente.getRepresentante().getIdUsuario());
        Representante representante = representanteRepository.findOneOrElseThrow(filtroRep);
        try {
            Cliente entity = serproService.verificarEmpresa(cnpj).toEntity();
            entity.ajustarValoresNovoCliente();
            entity.setRepresentante(representante);
            entity.setRegional(representante.getRegionalRepresentante());
            Cliente clienteNovo = salvar(entity);
            socioLigService.salvarVariosComCliente(clienteNovo.getId(), entity.getSociosMemory());
            validarEnderecosNoCadastro(carregarFetch(clienteNovo.getId().intValue()));
            return clienteNovo;
        } catch (Exception e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    /**
     * Runs only when a principal address exists. The CEP is queried once and the same response is
     * applied to the principal, billing and exchange addresses in that order. The customer is
     * reloaded after each save so the next step reads the address just stored. A missing billing
     * or exchange address is created from the principal's CEP. An invalid CEP response skips
     * everything. Errors are logged and swallowed, so a registration still succeeds when address
     * validation fails.
     */
    private void validarEnderecosNoCadastro(Cliente cliente) {
        if (cliente == null || cliente.getEnderecoPrincipal() == null) {
            return;
        }
        Endereco endPri = cliente.getEnderecoPrincipal();
        try {
            String cep = endPri.getCep();
            CepWS cepWS = cepService.consultarCep(cep);
            if (cepWS != null && cepWS.isValidRetorno()) {
                enderecoService.validarSalvarCepWS(endPri, cepWS);

                cliente = carregarFetch(cliente);
                Endereco endCob = cliente.getEnderecoCobranca();
                if (endCob == null) {
                    endCob = new Endereco(EnderecoType.COBRANCA, EnderecoOrigemType.CLIENTE, cep);
                }
                enderecoService.validarSalvarCepWS(endCob, cepWS);

                cliente = carregarFetch(cliente);
                Endereco endTro = cliente.getEnderecoTroca();
                if (endTro == null) {
                    endTro = new Endereco(EnderecoType.TROCA, EnderecoOrigemType.CLIENTE, cep);
                }
                enderecoService.validarSalvarCepWS(endTro, cepWS);
            }
        } catch (Exception e) {
            LogUtil.consoleError(e);
        }
    }

    /**
     * An in-memory principal address without an id is replaced by the stored one. When that
     * address has no municipality (or one without id), the UF is resolved from the CEP and the
     * customer is reloaded so the returned object reflects the change. Otherwise the same instance
     * is returned as it came in.
     */
    public Cliente validarUfEnderecoPrincipal(Cliente cliente) {
        if (cliente == null) {
            return null;
        }
        Endereco endPri = cliente.getEnderecoPrincipal();
        if (endPri == null || endPri.getId() == null) {
            endPri = carregarEnderecoPrincipal(cliente);
        }
        if (endPri.getMunicipio() == null || endPri.getMunicipio().getId() == null) {
            enderecoService.atualizarUfPorCep(endPri);
            cliente = carregarFetch(cliente);
        }
        return cliente;
    }

    /**
     * Toggles PIX acceptance. On acceptance the PIX key becomes the CPF for a natural person and
     * the CNPJ otherwise; on refusal the key is cleared. An unknown customer or one without bank
     * data returns silently. The write uses save rather than saveAndFlush.
     */
    public void alterarPixAceite(final int id) {
        final var filtro = new ClienteFilter(id);
        if (clienteRepository.notExists(filtro)) {
            return;
        }
        final var cliente = clienteRepository.findOneOrElseThrow(filtro);
        final DadosBancarios dadosBancarios = cliente.getDadosBancarios();
        if (dadosBancarios == null) {
            return;
        }
        dadosBancarios.pixAceiteAlterar();
        if (dadosBancarios.isPixAceite()) {
            final String pixChave = cliente.isPessoaFisica() ? cliente.getCpf() : cliente.getCnpj();
            dadosBancarios.setPixChave(pixChave);
        } else {
            dadosBancarios.setPixChave(null);
        }
        clienteRepository.save(cliente);
    }

    /**
     * Advances at most one external check per call, in a fixed order. The document check comes
     * first: CPF through Sintegra or CNPJ through Serpro, until syncDocumentoReceitaFederal is
     * true. Then inscrição estadual, Simples Nacional and Suframa follow, each while its sync flag
     * is null or false and its attempt count is null or below 3. Each successful branch saves and
     * returns, so callers invoke this repeatedly to move forward. When no step applies, the final
     * line only saves with the sync flags cleared.
     */
    public void validarAPIs(Cliente cliente) throws UnavailableException, ServiceUnavailableException {
        if (cliente == null) {
            return;
        }
        if (cliente.getSyncDocumentoReceitaFederal() == null
                || Boolean.FALSE.equals(cliente.getSyncDocumentoReceitaFederal())) {
            if (PessoaType.FISICA.equals(cliente.getPessoa())) {
                String data = DataUtil.converterDateToStringBrasilSintegra(cliente.getDataNascimentoFisica());
                SintegraFisicaDto dto = new SintegraFisicaDto();
                // The attempt is counted before the cutoff test. The cutoff compares
                // getTentativasInscricaoEstadual with 3. Above it, the document step is closed
                // without any query: the trade name is copied into the company name and the
                // document is marked synced.
                cliente.adicionarTentativaSintegra();
                if (cliente.getTentativasInscricaoEstadual() > 3) {
                    cliente.razaoSocialRecebeNomeFantasia();
                    cliente.setSyncDocumentoReceitaFederal(true);
                    atualizarComSync(cliente.getId(), cliente);
                    return;
                }
                try {
                    if (cliente.canBuscarSintegraCPF()) {
                        // When the birth date is to be ignored, no Sintegra query is made. Person
                        // defaults and the trade name fill the record and the document is marked
                        // synced.
                        if (cliente.getIgnoraDataNascimentoFisica()) {
                            cliente.defaultValuesPessoaFisica();
                            cliente.razaoSocialRecebeNomeFantasia();
                            cliente.setSyncDocumentoReceitaFederal(true);
                            atualizarComSync(cliente.getId(), cliente);
                            return;
                        }
                        dto = sintegraService.verificarCPF(cliente.getCpf(), data);
                    }
                } catch (Exception e) {
                    // The customer is saved before the rethrow, so the attempt counted above is
                    // persisted even though the exception propagates to the caller.
                    atualizarComSync(cliente.getId(), cliente);
                    LogUtil.consoleError(dto.message());
                    throw e;
                }
                // The status comparison ignores case. For anything other than "OK",
                // adicionarTentativaSintegra is called a second time in this call, the state is
                // saved and the outage is reported through LogUtil instead of being thrown.
                if ("OK".equalsIgnoreCase(dto.status())) {
                    cliente.mergeSintegraFisicaDTO(dto);
                    atualizarComSync(cliente.getId(), cliente);
                } else {
                    cliente.adicionarTentativaSintegra();
                    atualizarComSync(cliente.getId(), cliente);
                    LogUtil.reportServiceUnavailable();
                }
                return;
            }
            // Faz validação do CNPJ através do serpro
            try {
                // On a ServiceUnavailableException or IOException from Serpro the error is only
                // logged, and execution falls through to the inscrição estadual step in the same
                // call instead of returning.
                final int id = cliente.getId().intValue();
                CnpjEmpresaSerproDto dto = serproService.verificarEmpresa(cliente.getCnpj());
                cliente.mergeSerproDTO(dto);
                cliente = atualizarComSync(id, cliente);
                return;
            } catch (ServiceUnavailableException | IOException e) {
                LogUtil.consoleError(e);
            }
        }
        // Attempt rule shared by this and the next two steps. For example, with 2 attempts the
        // step runs, and with 3 it is skipped for good. On UnavailableException the customer is
        // reloaded from the database, the attempt is added to that copy and saved, and the
        // exception is rethrown so the caller sees the outage.
        if ((cliente.getSyncInscricaoEstadual() == null || Boolean.FALSE.equals(cliente.getSyncInscricaoEstadual()))
                && (cliente.getTentativasInscricaoEstadual() == null
                || cliente.getTentativasInscricaoEstadual().intValue() < 3)) {
            try {
                cliente = sintegraService.validarInscricaoEstadual(cliente);
                // The IE type check runs only after a successful Sintegra answer, so its
                // adjustments are saved together with that answer.
                cliente.validarTipoIE();
                atualizarComSync(cliente.getId(), cliente);
                return;
            } catch (UnavailableException e) {
                cliente = carregarFetch(cliente);
                cliente.adicionarTentativaInscricaoEstadual();
                atualizarComSync(cliente.getId(), cliente);
                throw e;
            }
        }
        if ((cliente.getSyncSimplesNacional() == null || Boolean.FALSE.equals(cliente.getSyncSimplesNacional()))
                && (cliente.getTentativasSimplesNacional() == null
                || cliente.getTentativasSimplesNacional().intValue() < 3)) {
            try {
                cliente = sintegraService.validarSimplesNacional(cliente);
                atualizarComSync(cliente.getId(), cliente);
                return;
            } catch (UnavailableException e) {
                cliente = carregarFetch(cliente);
                cliente.adicionarTentativaSimplesNacional();
                atualizarComSync(cliente.getId(), cliente);
                throw e;
            }
        }
        if ((cliente.getSyncSuframa() == null || Boolean.FALSE.equals(cliente.getSyncSuframa()))
                && (cliente.getTentativasSuframa() == null || cliente.getTentativasSuframa().intValue() < 3)) {
            try {
                cliente = sintegraService.validarSuframa(cliente);
                atualizarComSync(cliente.getId(), cliente);
                return;
            } catch (UnavailableException e) {
                cliente = carregarFetch(cliente);
                cliente.adicionarTentativaSuframa();
                atualizarComSync(cliente.getId(), cliente);
                throw e;
            }
        }
        // Reached when every check is done or out of attempts. Saving still clears the TOTVS and
        // Movidesk flags.
        cliente = atualizarComSync(cliente.getId(), cliente);
    }

    /**
     * Starts the address and natural-person validations in parallel on the same Cliente instance.
     * allOf(...).join() blocks until both finish and throws CompletionException if either failed,
     * which skips all saves below. Results are saved address first, then person. atualizar copies
     * every property, so the second save decides any field the two results disagree on.
     */
    public void validarMultiThreadApisFisica(Cliente cliente) {
        if (cliente == null) {
            return;
        }
        CompletableFuture<Cliente> enderecos = asyncClienteEndereco.validarAsync(cliente);
        CompletableFuture<Cliente> fisica = asyncSintegraFisica.validarAsync(cliente);
        CompletableFuture.allOf(enderecos, fisica).join();
        if (enderecos.isDone()) {
            Cliente temp = enderecos.join();
            atualizarComSync(temp.getId(), temp);
        }
        if (fisica.isDone()) {
            Cliente temp = fisica.join();
            atualizarComSync(temp.getId(), temp);
        }
    }

    /**
     * Same scheme as validarMultiThreadApisFisica with four parallel tasks on the same instance.
     * One failed task makes the join throw, and nothing is saved. Saves run in the order
     * addresses, inscrição estadual, Suframa, Simples Nacional. Since each save copies all
     * properties, the later ones win wherever results differ.
     */
    public void validarMultiThreadApis(Cliente cliente) {
        if (cliente == null) {
            return;
        }
        // iniciando uma execução assíncrona
        CompletableFuture<Cliente> enderecos = asyncClienteEndereco.validarAsync(cliente);
        CompletableFuture<Cliente> inscricaoEstadual = asyncSintegraInscricaoEstadual.validarAsync(cliente);
        CompletableFuture<Cliente> suframa = asyncSintegraSuframa.validarAsync(cliente);
        CompletableFuture<Cliente> simplesNacional = asyncSintegraSimplesNacional.validarAsync(cliente);
        // bloqueando o acesso até a conclusão do processo anterior
        CompletableFuture.allOf(enderecos, inscricaoEstadual, suframa, simplesNacional).join();
        // atualizando lote de informações conforme o resultado anterior
        if (enderecos.isDone()) {
            Cliente temp = enderecos.join();
            atualizarComSync(temp.getId(), temp);
        }
        if (inscricaoEstadual.isDone()) {
            Cliente temp = inscricaoEstadual.join();
            atualizarComSync(temp.getId(), temp);
        }
        if (suframa.isDone()) {
            Cliente temp = suframa.join();
            atualizarComSync(temp.getId(), temp);
        }
        if (simplesNacional.isDone()) {
            Cliente temp = simplesNacional.join();
            atualizarComSync(temp.getId(), temp);
        }
    }

    /**
     * Lista os clientes do usuário, excluindo os da regional inativa. Usuários dos
     * grupos administrativos veem todos os clientes.
     */
    public PagedModel<ClienteListDTO> listarParaUsuario(ClienteFilter filtro, Pageable pageable) {
        // A null filter or missing user yields an empty page. Members of Administrador, SAC,
        // Fiscal or Financeiro have their user id cleared, so the query is not narrowed by user.
        // The regional join with setHaveNotSigla("INA") is added in every case, including when the
        // caller sent no regional filter.
        if (filtro == null || filtro.getUsuario() == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }
        if (authService.hasAnyGroups(filtro.getUsuario().getId(), "Administrador",
                "SAC", "Fiscal", "Financeiro")) {
            filtro.getUsuario().setId(null);
        }
        filtro.carregarRegional();
        filtro.getRegional().setHaveNotSigla("INA");
        return new PagedModel<>(clienteRepository.listarUsuario(filtro, pageable));
    }

    /**
     * Lista os clientes visíveis para o representante, gerente de regional ou
     * usuários dos grupos administrativos
     */
    public PagedModel<ClienteRepresentanteListDTO> listarParaRepresentante(ClienteFilter filtro,
                                                                           Pageable pageable) {
        // With no representative filter, only the principal-contact join and the "INA" regional
        // exclusion apply. Otherwise administrative groups see everything. In sample (amostra)
        // mode, users outside AmostraLiberacaoCliente are limited to the CNPJ/CPF list returned
        // for them: for a manager, by the regionals managed, otherwise by the user. Managers
        // outside sample mode get the ids of their regionals instead of a representative
        // restriction. Plain representatives keep their restriction unless their regional has
        // exibirTodosClientes.
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }
        filtro.carregarContatoPrincipal();
        filtro.carregarRegional();
        filtro.getRegional().setHaveNotSigla("INA");

        RepresentanteFilter representanteFiltro = filtro.getRepresentante();
        if (representanteFiltro != null) {
            if (authService.hasAnyGroups(representanteFiltro.getIdUsuario(),
                    "Administrador",
                    "AdministradorComercial",
                    "SAC",
                    "GerenteMarketing")) {
                filtro.setRepresentante(null);
                filtro.setRegionaisIds(null);
            } else if (filtro.isAmostra()) {
                if (authService.hasNoneGroups(representanteFiltro.getIdUsuario(),
                        "AmostraLiberacaoCliente")) {
                    RepresentanteFilter representanteFilter = new RepresentanteFilter();
                    if (representanteRepository.isGerente(representanteFiltro.getIdUsuario().intValue())) {
                        representanteFilter.carregarGerenteRegional(representanteFiltro.getIdUsuario());
                    } else {
                        representanteFilter.setIdUsuario(representanteFiltro.getIdUsuario());
                    }
                    List<CnpjCpfAgg> cnpjCpfList = representanteRepository.listarCnpjCpf(representanteFilter);
                    filtro.carregarCnpjCpf(cnpjCpfList);
                }
            } else {
                if (representanteRepository.isGerente(representanteFiltro.getIdUsuario().intValue())) {
                    // The gerenteRegional flag stays in effect only when the manager has no
                    // regionals. With regionals, the representative restriction is replaced below
                    // by the list of regional ids.
                    representanteFiltro.setGerenteRegional(true);
                    final var filtroGerente = new RepresentanteFilter();
                    filtroGerente.setIdUsuario(representanteFiltro.getIdUsuario());
                    filtroGerente.carregarRegionalGerente();
                    Representante gerente = representanteRepository.findOneOrElseThrow(filtroGerente);
                    if (authService.hasAnyGroups(gerente.getIdUsuario(),
                            "AdministradorComercial", "SAC")) {
                        filtro.setRepresentante(null);
                        filtro.setRegionaisIds(null);
                        return new PagedModel<>(clienteRepository.listarRepresentante(filtro, pageable));
                    }
                    if (EmptyUtil.isNotEmpty(gerente.getRegionaisGerente())) {
                        filtro.setRepresentante(null);
                        // Regionals are added one by one. The first regional with
                        // exibirTodosClientes clears both restrictions and returns at once,
                        // discarding the ids already added. Example: regionals A and B, neither
                        // flagged, give regionaisIds {A, B}.
                        for (Regional r: gerente.getRegionaisGerente()) {
                            if (r.isExibirTodosClientes()) {
                                filtro.setRepresentante(null);
                                filtro.setRegionaisIds(null);
                                return new PagedModel<>(clienteRepository.listarRepresentante(filtro, pageable));
                            }
                            filtro.addRegionalId(r.getId());
                        }
                    }
                } else {
                    // carregar representante + "Regional" + idRegional
                    representanteFiltro.carregarRegionalRepresentante();

                    // findOneOrElseNull returns null for an unknown representative, and the
                    // original representative restriction is then kept unchanged.
                    Representante representante = representanteRepository.findOneOrElseNull(representanteFiltro);

                    if (representante != null && (Boolean.TRUE.equals(representante.getRegionalRepresentante().getExibirTodosClientes()))) {
                        filtro.setRepresentante(null);
                        filtro.setRegionaisIds(null);
                    }
                }
            }
        }
        return new PagedModel<>(clienteRepository.listarRepresentante(filtro, pageable));
    }

    public PagedModel<ClienteGerencialListDTO> listarGerencial(ClienteFilter filtro, Pageable pageable) {
        // The user id carried in the representative filter decides the scope. Administrador,
        // Diretoria, Marketing or GerenteTelevendas clear it and see all rows. Other non-managers
        // get an empty page, and managers keep the id as a restriction.
        if (filtro == null || filtro.getRepresentante() == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        if (authService.hasAnyGroups(filtro.getRepresentante().getIdUsuario(), "Administrador",
                "Diretoria", "Marketing", "GerenteTelevendas")) {
            filtro.getRepresentante().limparIdUsuario();
        } else if (representanteRepository.isNotGerente(filtro.getRepresentante().getIdUsuario())) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(clienteRepository.listarGerencial(filtro, pageable));
    }

    public PagedModel<ClienteMigracaoDeCarteiraListDTO> listarMigracaoDeCarteira(ClienteFilter filtro,
                                                                                 Pageable pageable) {
        // Without a direct representative the listing would not be tied to a portfolio, so an
        // empty page is returned instead of querying.
        if (filtro == null || filtro.getRepresentanteDireto() == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(clienteRepository.listarMigracaoDeCarteira(filtro, pageable));
    }

    /**
     * Pass-through with no null handling or access check.
     */
    public PagedModel<ClienteSomaListDTO> listarSoma(ClienteFilter filtro, Pageable pageable) {
        return new PagedModel<>(clienteRepository.listarSoma(filtro, pageable));
    }

    public PagedModel<ClienteAjusteMargemListDTO> listarMargemVip(ClienteFilter filtro, Pageable pageable) {
        // Unlike the other listings, a missing user raises FilterNotFoundException instead of
        // returning an empty page. Privileged groups drop the user and see all rows. Everyone else
        // must manage at least one regional, or RegionalNotFoundException is raised; this applies
        // to GerenteTelevendas too. That group is then filtered by the manager relation on the
        // representative; the rest by regional ids. Example: a manager of regionals 4 and 7
        // outside GerenteTelevendas is filtered to ids {4, 7}.
        if (filtro == null || filtro.getUsuario() == null || filtro.getUsuario().getId() == null) {
            throw new FilterNotFoundException();
        }
        Integer idUsuario = filtro.getUsuario().getId();
        if (authService.hasAnyGroups(idUsuario, "Administrador", "Diretoria",
                "ClienteAjusteLiberarFoco")) {
            filtro.limparUsuario();
            return new PagedModel<>(clienteRepository.listarMargemVip(filtro, pageable));
        }
        List<Integer> idsRegionais = regionalRepository
                .loadIdsListByGerente(new RepresentanteFilter(idUsuario.intValue()));
        if (EmptyUtil.isEmpty(idsRegionais)) {
            throw new RegionalNotFoundException();
        }
        if (authService.hasGroup(idUsuario, "GerenteTelevendas")) {
            filtro.limparUsuario();
            filtro.carregarRepresentante();
            filtro.getRepresentante().carregarGerenteRegional(idUsuario);
        } else {
            filtro.limparUsuario();
            filtro.carregarRegional();
            filtro.getRegional().addIds(idsRegionais.toArray(new Integer[] {}));
        }
        return new PagedModel<>(clienteRepository.listarMargemVip(filtro, pageable));
    }

    /**
     * Lista os endereços principais dos clientes para exibição em mapa.
     *
     * @param filtro filtros da consulta
     * @return List de endereços para plotagem no mapa
     */
    public List<ClienteEnderecoMapsDTO> listarParaGMaps(ClienteFilter filtro) {
        // Principal address and principal contact are joined so the map DTOs carry both location
        // and contact data.
        if (filtro == null) {
            LogUtil.reportNull();
            return Collections.emptyList();
        }
        filtro.carregarEnderecoPrincipal();
        filtro.carregarContatoPrincipal();
        return clienteRepository.listarEnderecoMaps(filtro);
    }

    public Set<Cliente> listarSimples(ClienteFilter filtro) {
        // Copying into a HashSet removes duplicates by Cliente equality and drops the repository
        // order.
        if (filtro == null) {
            LogUtil.reportNull();
            return Collections.emptySet();
        }
        return new HashSet<>(clienteRepository.findAll(filtro));
    }

    /**
     * Same load-flip-update pattern as the other toggles, applied to the gerencial flag.
     */
    public void inverterGerencial(final int id) {
        var filtro = new ClienteFilter(id);
        if (clienteRepository.notExists(filtro)) {
            throw new ModelNotFoundException("Cliente", Genero.M);
        }
        var cliente = clienteRepository.findOneOrElseThrow(filtro);
        cliente.inverterGerencial();
        clienteRepository.update(filtro, cliente);
    }

    /**
     * If the current condition has code "149", the last-sale condition becomes that same condition
     * and idCondPag is ignored. Otherwise a VIP customer gets the requested condition and a
     * non-VIP always gets code "140". Example: a non-VIP requesting id 12 whose last-sale
     * condition is already "140" is returned without any write. In that case the sync flags are
     * not cleared either.
     */
    public Cliente ajustarUltimaCondPag(final int id, final int idCondPag) {
        var filtro = new ClienteFilter(id);
        filtro.carregarCondicaoPagamento();
        filtro.carregarCondicaoPagamentoUltimaVenda();

        var cliente = buscarUnico(filtro);

        CondicaoPagamento cliCondPag = cliente.getCondicaoPagamento();
        if (cliCondPag != null && "149".equalsIgnoreCase(cliCondPag.getCodigo_SE4010())) {
            cliente.setCondicaoPagamentoUltimaVenda(cliCondPag);
            return atualizarComSync(cliente.toFilter(), cliente);
        }
        CondicaoPagamento condPag;
        if (cliente.isVip()) {
            condPag = condPagRepository.findById(idCondPag).orElseThrow();
        } else {
            condPag = condPagRepository.findByCodigoSE4010("140").orElseThrow();
        }
        if (condPag.equals(cliente.getCondicaoPagamentoUltimaVenda())) {
            return cliente;
        }
        cliente.setCondicaoPagamentoUltimaVenda(condPag);
        return atualizarComSync(cliente.toFilter(), cliente);
    }

    /**
     * Id overload that builds the filter and delegates.
     */
    public Cliente carregarImagem(final int id) {
        return carregarImagem(new ClienteFilter(id));
    }

    /**
     * A null filter becomes an empty one instead of being rejected. Setting an ArquivoFilter makes
     * the lookup join the image, and no match throws from buscarUnico.
     */
    public Cliente carregarImagem(ClienteFilter filtro) {
        if (filtro == null) {
            filtro = new ClienteFilter();
        }
        filtro.setImagem(new ArquivoFilter());
        return buscarUnico(filtro);
    }

    /**
     * Any failure of the filtered lookup, including an id that does not exist at all, becomes
     * ClienteNaoPertenceCarteiraException with both ids in the message. Callers therefore cannot
     * tell a missing customer from one in another portfolio.
     */
    public Cliente carregarPorRepresentante(final int id, final int idRepresentante) {
        var filtro = new ClienteFilter(id);
        filtro.carregarRepresentante(idRepresentante);
        try {
            return carregarFetch(filtro);
        } catch (Exception e) {
            String sb = "Cliente de id: " + id + " não pertence a carteira do representante de id: "
                    + idRepresentante;
            throw new ClienteNaoPertenceCarteiraException(sb);
        }
    }

    /**
     * Lookups by a related document id (laudo, pre-nota, voucher, orçamento). The only work done
     * here is wrapping the id in the matching filter type.
     */
    public Cliente carregarByLaudo(final int id) {
        return clienteRepository.loadByLaudo(new LaudoFilter(id));
    }

    public Cliente carregarByPreNota(final int id) {
        return clienteRepository.loadByPreNota(new PreNotaFilter(id));
    }

    public ClienteLiteDto carregarLiteByVoucher(final int id) {
        return clienteRepository.loadLiteByVoucher(new VoucherFilter(id));
    }

    public ClienteLiteDto carregarLiteByOrcamento(final int orcamentoId) {
        return clienteRepository.loadLiteByOrcamento(new OrcamentoFilter(orcamentoId));
    }

    /**
     * The filter is built from the entity's own fields. A null argument returns null, and no match
     * throws from buscarUnico.
     */
    public Cliente buscar(Cliente cliente) {
        if (cliente == null) {
            return null;
        }
        return buscarUnico(new ClienteFilter(cliente));
    }

    public DescontosEstadoDto buscarDescontoEstado(final int id, final int idRep) {
        // The repository supplies the state discounts for the customer. Only the maximum value is
        // replaced for the special regional; descMin is kept as stored.
        var descEst = clienteRepository.getClienteDescontoEstado(id);

        // Representante da regional PRO recebe o acréscimo máximo corporativo
        var filtro = new RepresentanteFilter(idRep);
        // The representative filter is narrowed to the rep's regional with sigla "PRO". notExists
        // being true means the rep is elsewhere or unknown, and the repository values are returned
        // unchanged.
        filtro.carregarRegionalRepresentante();
        filtro.getRegionalRepresentante().setSigla("PRO");
        return representanteRepository.notExists(filtro)
                ? descEst
                : new DescontosEstadoDto(Constante.VALOR_MAX_ACRESCIMO_CORPORATIVO, descEst.descMin());
    }

    /**
     * The explicit existence check gives ClienteNaoLocalizadoException. The bank-data join is
     * added only afterwards. The result can be null when the customer has no bank data.
     */
    public DadosBancarios buscarDadosBancarios(final int id) {
        var filtro = new ClienteFilter(id);
        if (clienteRepository.notExists(filtro)) {
            throw new ClienteNaoLocalizadoException();
        }
        filtro.carregarDadosBancarios();
        var cliente = clienteRepository.findOneOrElseThrow(filtro);
        cliente.getDadosBancarios();
        return cliente.getDadosBancarios();
    }

    /**
     * The DTO becomes a new embedded object that replaces the stored one as a whole. Values not
     * present in the DTO are not kept from the previous bank data. The returned data is read from
     * the entity returned by update.
     */
    public DadosBancarios criarOuAtualizarDadosBancarios(final int idCliente, DadosBancariosModelDto dto) {
        var filtro = new ClienteFilter(idCliente);
        if (clienteRepository.notExists(filtro)) {
            throw new ClienteNaoLocalizadoException();
        }
        var cliente = clienteRepository.findOneOrElseThrow(filtro);
        DadosBancarios embed = dto.toEmbed();
        cliente.setDadosBancarios(embed);
        cliente = clienteRepository.update(cliente);
        return cliente.getDadosBancarios();
    }

    /**
     * Desconto de estado da UF do endereço principal, somado ao ajuste de margem
     * do cliente quando houver
     *
     * @param id identificação do cliente
     * @return Desconto mínimo de estado do cliente
     */
    public BigDecimal buscarDescontoEstadoMinimo(final int id) {
        // Starts from the UF discount of the principal address and adds the customer's margin
        // adjustment when CalculadoraBD.isDiferenteDeZero says it is not zero. Example, with somar
        // adding: a UF discount of 5.00 and an adjustment of 1.50 give 6.50, while an adjustment
        // of 0 gives 5.00. No UF, an unknown customer or any other error ends at 0.00 with scale
        // 2; errors are logged.
        var filtro = new ClienteFilter(id);
        filtro.carregarEnderecoPrincipal();

        try {
            Cliente cliente = buscarUnico(filtro);
            Uf uf = cliente.getUfEndPri();
            if (uf != null) {
                BigDecimal valDescEst = CalculadoraBD.validar(uf.getDescontoEstado());
                if (CalculadoraBD.isDiferenteDeZero(cliente.getAjusteMargem())) {
                    valDescEst = CalculadoraBD.somar(valDescEst, cliente.getAjusteMargem());
                }
                return valDescEst;
            }
        } catch (Exception e) {
            LogUtil.consoleError(e);
        }
        return BigDecimal.ZERO.setScale(2);
    }

    /**
     * Single-record lookup used throughout the service. Optional.orElseThrow raises
     * NoSuchElementException when nothing matches, which is how many methods fail on unknown ids.
     */
    public Cliente buscarUnico(ClienteFilter filtro) {
        return this.clienteRepository.findOne(filtro).orElseThrow();
    }

    /**
     * Looks up by the id_SA1010 column; no match raises NoSuchElementException.
     */
    public Cliente buscarPorId_SA1010(final Integer id_SA1010) {
        return this.clienteRepository.findByIdSA1010(id_SA1010).orElseThrow();
    }

    /**
     * Joins the special payment condition before the single lookup.
     */
    public Cliente buscarPorIdCondEspecial(final int id) {
        var filtro = new ClienteFilter(id);
        filtro.carregarCondicaoPagamentoEspecial();
        return buscarUnico(filtro);
    }

    /**
     * Plain primary-key lookup; an unknown id raises NoSuchElementException.
     */
    public Cliente buscarPorId(final Integer id) {
        return this.clienteRepository.findById(id).orElseThrow();
    }

    /**
     * Busca o cliente por id, id_SA1010, codigo_SA1010 (com ou sem loja) ou pelos
     * demais dados da referência
     *
     * @param entity referência
     * @return Cliente vinculado ou null quando não localizado
     */
    public Cliente carregarOuLimpar(Cliente entity) {
        // Keys are tried in a fixed order: id, then id_SA1010, then codigo_SA1010. With a
        // non-blank loja the code goes through buscar and a filter built from all fields; without
        // one, findByCodigoSA1010 is used. Otherwise a filter built from all the entity's fields
        // is tried. Example: null ids, codigo set and blank loja lead to findByCodigoSA1010. Every
        // failure is logged at debug level and becomes null.
        if (entity == null) {
            return null;
        }
        try {
            if (entity.getId() != null) {
                return buscarPorId(entity.getId());
            }
            if (entity.getId_SA1010() != null) {
                return buscarPorId_SA1010(entity.getId_SA1010());
            }
            if (StringUtils.isNotBlank(entity.getCodigo_SA1010())) {
                if (StringUtils.isNotBlank(entity.getLoja())) {
                    return buscar(entity);
                }
                return clienteRepository.findByCodigoSA1010(entity.getCodigo_SA1010()).orElseThrow();
            }
            return clienteRepository.findOne(entity.toFilter()).orElseThrow();
        } catch (Exception e) {
            LogUtil.consoleDebug(e);
        }
        return null;
    }

    /**
     * Quando o bairro possuir mais de 100 caracteres, uma exception será emitida
     *
     * @param id     Identificação do cliente
     * @param bairro Descrição do bairro, será inserida TODOS os endereços do
     *               cliente (PRINCIPAL, COBRANÇA, TROCA)
     * @return Cliente atualizado
     */
    public Cliente adicionarEnderecoBairro(final int id, final String bairro) {
        // An unknown customer is logged and yields null before the length check. Only a non-blank
        // value is measured: 101 characters raises the exception with (101, 100). A blank or null
        // value is still handed to inserirBairroTodosEnderecos. The three addresses are updated
        // one by one, and the result is reloaded with all relations.
        final var filtro = new ClienteFilter(id);
        if (this.clienteRepository.notExists(filtro)) {
            LogUtil.reportNull();
            return null;
        }
        if (StringUtils.isNotBlank(bairro) && bairro.length() > 100) {
            throw new TamanhoTextoMaiorQuePermitidoException(bairro.length(), 100);
        }
        filtro.carregarEnderecos();
        final var cliente = this.clienteRepository.findOneOrElseThrow(filtro);
        cliente.inserirBairroTodosEnderecos(bairro);
        this.enderecoRepository.update(cliente.getEnderecoCobranca());
        this.enderecoRepository.update(cliente.getEnderecoPrincipal());
        this.enderecoRepository.update(cliente.getEnderecoTroca());
        return carregarFetch(filtro);
    }

    /**
     * Quando o logradouro possuir mais de 150 caracteres, uma exception será emitida
     *
     * @param id         Identificação do cliente
     * @param logradouro Descrição do logradouro, será inserida TODOS os endereços
     *                   do
     *                   cliente (PRINCIPAL, COBRANÇA, TROCA)
     * @return Cliente atualizado
     */
    public Cliente adicionarEnderecoLogradouro(final int id, final String logradouro) {
        // Same flow as adicionarEnderecoBairro with a limit of 150. For example, 151 characters
        // raise the exception with (151, 150), while a blank value skips the check and is still
        // applied to the billing, principal and exchange addresses.
        final var filtro = new ClienteFilter(id);
        if (this.clienteRepository.notExists(filtro)) {
            LogUtil.reportNull();
            return null;
        }
        if (StringUtils.isNotBlank(logradouro) && logradouro.length() > 150) {
            throw new TamanhoTextoMaiorQuePermitidoException(logradouro.length(), 150);
        }
        filtro.carregarEnderecos();
        final var cliente = this.clienteRepository.findOneOrElseThrow(filtro);
        cliente.inserirLogradouroTodosEnderecos(logradouro);
        this.enderecoRepository.update(cliente.getEnderecoCobranca());
        this.enderecoRepository.update(cliente.getEnderecoPrincipal());
        this.enderecoRepository.update(cliente.getEnderecoTroca());
        return carregarFetch(filtro);
    }

    /**
     * Quando o número possuir mais de 20 caracteres, uma exception será emitida
     *
     * @param id     Identificação do cliente
     * @param numero Número do endereço, será inserida TODOS os endereços do cliente
     *               (PRINCIPAL, COBRANÇA, TROCA)
     * @return Cliente atualizado
     */
    public Cliente adicionarEnderecoNumero(final int id, final String numero) {
        // Same flow as adicionarEnderecoBairro with a limit of 20. For example, 21 characters
        // raise the exception with (21, 20). Each address is updated separately through
        // enderecoRepository, and the return value is reloaded.
        final var filtro = new ClienteFilter(id);
        if (this.clienteRepository.notExists(filtro)) {
            LogUtil.reportNull();
            return null;
        }
        if (StringUtils.isNotBlank(numero) && numero.length() > 20) {
            throw new TamanhoTextoMaiorQuePermitidoException(numero.length(), 20);
        }
        filtro.carregarEnderecos();
        final var cliente = this.clienteRepository.findOneOrElseThrow(filtro);
        cliente.inserirNumeroTodosEnderecos(numero);
        this.enderecoRepository.update(cliente.getEnderecoCobranca());
        this.enderecoRepository.update(cliente.getEnderecoPrincipal());
        this.enderecoRepository.update(cliente.getEnderecoTroca());
        return carregarFetch(filtro);
    }

    public Cliente cadastrarCepPessoaFisica(final int clienteId, final String cep) throws ServiceUnavailableException {
        var clienteFilter = new ClienteFilter(clienteId);
        // The CEP is queried before any write, so an unavailable or invalid response leaves the
        // addresses untouched.
        CepWS cepWS = cepService.consultarCep(cep);
        if (cepWS == null || cepWS.isNotValidRetorno())
            throw new ServiceUnavailableException();

        // A single address filter scoped to this customer is reused, with the type switched before
        // each lookup. Each missing address is created with origin CLIENTE_FISICA and the given
        // CEP and saved. Then the customer is reloaded, linked to it and saved, so every link is
        // written on a fresh copy. Existing addresses are kept, but all three are then validated
        // against the same CEP response.
        var enderecoFilter = new EnderecoFilter(clienteFilter);
        /* COBRANÇA */
        enderecoFilter.setTipo(EnderecoType.COBRANCA);
        Endereco enderecoCobranca = enderecoRepository.findOneOrElseNull(enderecoFilter);
        if (enderecoCobranca == null) {
            enderecoCobranca = new Endereco(EnderecoType.COBRANCA, EnderecoOrigemType.CLIENTE_FISICA, cep);
            enderecoCobranca = enderecoRepository.saveAndFlush(enderecoCobranca);
            var cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
            cliente.setEnderecoCobranca(enderecoCobranca);
            clienteRepository.saveAndFlush(cliente);
        }

        /* PRINCIPAL */
        enderecoFilter.setTipo(EnderecoType.PRINCIPAL);
        Endereco enderecoPrincipal = enderecoRepository.findOneOrElseNull(enderecoFilter);
        if (enderecoPrincipal == null) {
            enderecoPrincipal = new Endereco(EnderecoType.PRINCIPAL, EnderecoOrigemType.CLIENTE_FISICA, cep);
            enderecoPrincipal = enderecoRepository.saveAndFlush(enderecoPrincipal);
            var cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
            cliente.setEnderecoPrincipal(enderecoPrincipal);
            clienteRepository.saveAndFlush(cliente);
        }

        /* TROCA */
        enderecoFilter.setTipo(EnderecoType.TROCA);
        Endereco enderecoTroca = enderecoRepository.findOneOrElseNull(enderecoFilter);
        if (enderecoTroca == null) {
            enderecoTroca = new Endereco(EnderecoType.TROCA, EnderecoOrigemType.CLIENTE_FISICA, cep);
            enderecoTroca = enderecoRepository.saveAndFlush(enderecoTroca);
            var cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
            cliente.setEnderecoTroca(enderecoTroca);
            clienteRepository.saveAndFlush(cliente);
        }
        enderecoService.validarWS(enderecoCobranca, cepWS.getRetorno());
        enderecoService.validarWS(enderecoPrincipal, cepWS.getRetorno());
        enderecoService.validarWS(enderecoTroca, cepWS.getRetorno());

        return carregarFetch(clienteFilter);
    }

    /**
     * Atualiza o e-mail do contato principal do cliente, criando o contato quando
     * não existir. Todos os e-mails informados são validados antes.
     *
     * @param id     Identificação do cliente
     * @param emails E-mails do contato principal; vazio não altera nada
     * @return Cliente atualizado
     */
    public Cliente atualizarEmailPrincipal(final int id, final String emails) {
        // A blank input returns null with no change. The whole string is checked against the
        // database size first, then each separated address through hippoService. A blank invalid
        // piece raises the generic exception; otherwise the exception names the address. A missing
        // principal contact is created with the company name as its name. It is saved through
        // atualizarComSync, whose carregarVinculos passes it to
        // contatoRepository.saveOrUpdateOrLoad, and then reloaded to get its id. The full string
        // is stored upper-cased.
        if (StringUtils.isBlank(emails)) {
            return null;
        }
        EmailUtil.validarTamanhoEmailsBanco(emails);
        for (String e : EmailUtil.separarEmails(emails)) {
            if (hippoService.isNotValidoEmail(e)) {
                if (StringUtils.isBlank(e)) {
                    throw new ClienteEmailInvalidoException();
                }
                throw new ClienteEmailInvalidoException(e);
            }
        }
        final var filtro = new ClienteFilter(id);
        filtro.carregarContatoPrincipal();
        Cliente cliente = buscarUnico(filtro);
        Contato conPri = cliente.getContatoPrincipal();
        if (conPri == null || conPri.getId() == null) {
            conPri = new Contato(ContatoType.PRINCIPAL, ContatoOrigemType.CLIENTE);
            conPri.setNome(cliente.getRazaoSocial());
            cliente.setContatoPrincipal(conPri);
            atualizarComSync(cliente);
            cliente = buscarUnico(filtro);
            conPri = cliente.getContatoPrincipal();
        }
        conPri.setEmail(emails.toUpperCase());
        contatoRepository.update(conPri);
        return atualizarComSync(cliente);
    }

    /**
     * Atualiza o contato principal do cliente a partir do modelo informado
     *
     * @param id  Identificação do cliente
     * @param dto Informações modelos do cliente
     * @return Cliente atualizado
     */
    public Cliente atualizarEmailPrincipal(final int id, final ClienteModelDto dto) {
        // DTO overload: converts with toEntity and delegates to the Cliente version. A null DTO is
        // logged and yields null.
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarEmailPrincipal(id, dto.toEntity());
    }

    /**
     * The contact is linked back to the customer and gets defaults. The type becomes PRINCIPAL.
     * The origin becomes CLIENTE when a CNPJ is present and CLIENTE_FISICA otherwise. The contact
     * is unblocked. The object returned by contatoService.validacaoEmail replaces the contact
     * before the save, which clears the sync flags.
     */
    public Cliente atualizarEmailPrincipal(Integer id, Cliente cliente) {
        if (cliente == null || cliente.getContatoPrincipal() == null) {
            LogUtil.reportNull();
            return null;
        }
        Contato contato = cliente.getContatoPrincipal();
        contato.addClientePrincipal(cliente);
        if (contato.getTipo() == null) {
            contato.setTipo(ContatoType.PRINCIPAL);
        }
        if (contato.getOrigem() == null) {
            if (StringUtils.isNotBlank(cliente.getCnpj())) {
                contato.setOrigem(ContatoOrigemType.CLIENTE);
            } else {
                contato.setOrigem(ContatoOrigemType.CLIENTE_FISICA);
            }
        }
        contato.setBloqueado(false);
        cliente.setContatoPrincipal(contatoService.validacaoEmail(contato));
        return atualizarComSync(id, cliente);
    }

    /**
     * Atualiza o contato complementar do cliente a partir do modelo informado
     *
     * @param id  Identificação do cliente
     * @param dto Informações modelos do cliente
     * @return Cliente atualizado
     */
    public Cliente atualizarEmailComplementar(final int id, final ClienteModelDto dto) {
        // DTO overload: converts and delegates; a null DTO is logged and yields null.
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarEmailComplementar(id, dto.toEntity());
    }

    /**
     * Unlike the principal and financial variants, the customer is reloaded from the database
     * before the contact is attached. Only the complementary contact from the input is applied,
     * and every other field comes from the stored record. The type defaults to COMPLEMENTAR and
     * the origin follows the CNPJ rule.
     */
    public Cliente atualizarEmailComplementar(Integer id, Cliente cliente) {
        if (cliente.getContatoComplementar() == null) {
            LogUtil.reportNull();
            return null;
        }
        Contato contato = cliente.getContatoComplementar();
        if (contato.getTipo() == null) {
            contato.setTipo(ContatoType.COMPLEMENTAR);
        }
        if (contato.getOrigem() == null) {
            if (StringUtils.isNotBlank(cliente.getCnpj())) {
                contato.setOrigem(ContatoOrigemType.CLIENTE);
            } else {
                contato.setOrigem(ContatoOrigemType.CLIENTE_FISICA);
            }
        }
        contato.setBloqueado(false);
        cliente = carregarFetch(cliente);
        cliente.setContatoComplementar(contatoService.validacaoEmail(contato));
        return atualizarComSync(id, cliente);
    }

    /**
     * Atualiza o telefone do contato financeiro, criando o contato quando não
     * existir. Lança exceção quando o telefone for igual ao do contato principal.
     *
     * @param id  Identificação do cliente
     * @param tel Número e/ou DDD do contato financeiro
     * @return Cliente atualizado
     */
    public Cliente atualizarTelefoneFinanceiroSoma(final int id, String tel) {
        // The phone is trimmed. More than 9 characters are split into a two-character DDD and the
        // rest. Example: "11987654321" gives DDD "11" and number "987654321". Up to 9 characters
        // only the number is set and the DDD is left as stored. The comparison with the principal
        // contact uses contains, so a principal number found inside the new one counts as equal. A
        // missing financial contact is first created, saved and reloaded.
        if (StringUtils.isBlank(tel)) {
            return null;
        }
        Cliente cliente = carregarFetch(id);
        if (cliente == null) {
            return null;
        }
        boolean isTelIgualPrincipal = false;
        Contato conPri = cliente.getContatoPrincipal();
        Contato conFin = cliente.getContatoFinanceiro();
        if (conFin == null) {
            conFin = new Contato(ContatoType.FINANCEIRO, ContatoOrigemType.CLIENTE);
            conFin.setNome(cliente.getRazaoSocial());
            cliente.setContatoFinanceiro(conFin);
            cliente = atualizarComSync(cliente);
            cliente = carregarFetch(cliente);
            conFin = cliente.getContatoFinanceiro();
        }
        tel = tel.trim();
        if (tel.length() > 9) {
            conFin.setDdd(tel.substring(0, 2)); // Primeiros 2
            conFin.setTelefone(tel.substring(2)); // Restante do número
            isTelIgualPrincipal = conPri != null &&
                    conFin.getDdd().contains(conPri.getDdd()) &&
                    conFin.getTelefone().contains(conPri.getTelefone());
        } else {
            conFin.setTelefone(tel);
            isTelIgualPrincipal = conPri != null &&
                    conFin.getTelefone().contains(conPri.getTelefone());
        }
        contatoRepository.update(conFin);
        cliente = atualizarComSync(cliente);
        // The check comes after contatoRepository.update and atualizarComSync, so the new number
        // is already written when the exception reaches the caller.
        if (isTelIgualPrincipal) {
            if (StringUtils.isBlank(conPri.getTelefone())) {
                throw new ClienteTelefoneIgualContatoPrincipalException();
            }
            throw new ClienteTelefoneIgualContatoPrincipalException(conPri.getTelefone());
        }
        return cliente;
    }

    /**
     * Atualiza o e-mail do contato financeiro, criando o contato quando não
     * existir. Os e-mails não podem coincidir com os do representante nem com o
     * do contato principal.
     *
     * @param id     Identificação do cliente
     * @param emails E-mails do contato financeiro; vazio não altera nada
     * @return Cliente atualizado
     */
    public Cliente atualizarEmailFinanceiroSoma(final int id, final String emails) {
        // Loads the representative with its principal contact and collects two emails: the rep's
        // user email and the rep's contact email. Each address is validated, upper-cased and
        // checked by containment against the rep contact first, then the rep user. A match throws
        // before anything is written. A match with the customer's principal contact only sets a
        // flag, and that exception is raised after the save. The stored value is the input string
        // as given, not upper-cased.
        if (StringUtils.isBlank(emails)) {
            return null;
        }
        Cliente cliente = carregarFetch(id);
        if (cliente == null) {
            return null;
        }
        boolean isEmailIgualPrincipal = false;
        Contato conPri = cliente.getContatoPrincipal();
        Contato conFin = cliente.getContatoFinanceiro();
        var filtroRep = cliente.getRepresentante().toFilter();
        filtroRep.carregarContatoPrincipal();
        Representante rep = representanteRepository.findOneOrElseThrow(filtroRep);
        boolean isRepExistente = rep != null;
        String emailsRepUsu = "";
        String emailsRepCon = "";
        if (isRepExistente) {
            Usuario repUsu = rep.getUsuario();
            if (repUsu != null) {
                emailsRepUsu = repUsu.getEmail();
            }
            Contato conRep = rep.getContatoPrincipal();
            if (conRep != null) {
                emailsRepCon = conRep.getEmail();
            }
        }
        for (String e : EmailUtil.separarEmails(emails)) {
            if (hippoService.isNotValidoEmail(e)) {
                if (StringUtils.isBlank(e)) {
                    throw new ClienteEmailInvalidoException();
                }
                throw new ClienteEmailInvalidoException(e);
            }
            e = e.toUpperCase();
            if (isRepExistente) {
                if (StringUtils.isNotBlank(emailsRepCon) && e.contains(emailsRepCon.toUpperCase())) {
                    if (StringUtils.isBlank(e)) {
                        throw new ClienteEmailIgualContatoRepresentanteException();
                    }
                    throw new ClienteEmailIgualContatoRepresentanteException(e);
                } else if (StringUtils.isNotBlank(emailsRepUsu) && e.contains(emailsRepUsu.toUpperCase())) {
                    if (StringUtils.isBlank(e)) {
                        throw new ClienteEmailIgualUsuarioRepresentanteException();
                    }
                    throw new ClienteEmailIgualUsuarioRepresentanteException(e);
                }
            }
            if (conPri != null) {
                isEmailIgualPrincipal = StringUtils.isNotBlank(conPri.getEmail()) &&
                        e.contains(conPri.getEmail().toUpperCase());
            }
        }
        if (conFin == null) {
            conFin = new Contato(ContatoType.FINANCEIRO, ContatoOrigemType.CLIENTE);
            conFin.setNome(cliente.getRazaoSocial());
            cliente.setContatoFinanceiro(conFin);
            cliente = atualizarComSync(cliente);
            cliente = carregarFetch(cliente);
            conFin = cliente.getContatoFinanceiro();
        }
        conFin.setEmail(emails);
        contatoRepository.update(conFin);
        cliente = atualizarComSync(cliente);
        if (!isRepExistente) {
            if (StringUtils.isBlank(cliente.getCnpj())) {
                throw new ClienteCadastradoPorOutroRepresentanteException();
            }
            throw new ClienteCadastradoPorOutroRepresentanteException(cliente.getCnpj());
        } else if (isEmailIgualPrincipal) {
            if (StringUtils.isBlank(conPri.getEmail())) {
                throw new ClienteEmailIgualContatoPrincipalException();
            }
            throw new ClienteEmailIgualContatoPrincipalException(conPri.getEmail());
        }
        return cliente;
    }

    /**
     * Atualiza o contato financeiro do cliente a partir do modelo informado
     *
     * @param id Identificação do cliente
     * @return Cliente atualizado
     */
    public Cliente atualizarEmailFinanceiro(final int id, final ClienteModelDto dto) {
        // DTO overload: converts and delegates to the financial-contact update. A null DTO is
        // logged and yields null.
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarEmailFinanceiro(id, dto.toEntity());
    }

    /**
     * Atualiza o contato financeiro do cliente, validando o e-mail
     *
     * @param id Identificação do cliente
     * @return Cliente atualizado
     */
    public Cliente atualizarEmailFinanceiro(Integer id, @Valid Cliente cliente) {
        // The type defaults to FINANCEIRO, the origin follows the CNPJ rule, the contact is
        // unblocked and validacaoEmail supplies the contact that is stored. The incoming object is
        // not reloaded, so atualizar copies all of its properties except id and sociosLig onto the
        // stored record.
        if (cliente.getContatoFinanceiro() == null) {
            LogUtil.reportNull();
            return null;
        }
        Contato contato = cliente.getContatoFinanceiro();
        if (contato.getTipo() == null) {
            contato.setTipo(ContatoType.FINANCEIRO);
        }
        if (contato.getOrigem() == null) {
            if (StringUtils.isNotBlank(cliente.getCnpj())) {
                contato.setOrigem(ContatoOrigemType.CLIENTE);
            } else {
                contato.setOrigem(ContatoOrigemType.CLIENTE_FISICA);
            }
        }
        contato.setBloqueado(false);
        cliente.setContatoFinanceiro(contatoService.validacaoEmail(contato));
        return atualizarComSync(id, cliente);
    }

    /**
     * DTO overload: converts and delegates; a null DTO is logged and yields null.
     */
    public Cliente atualizarTelefoneFinanceiro(final int id, final ClienteModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarTelefoneFinanceiro(id, dto.toEntity());
    }

    /**
     * Phone and DDD are read from the incoming contact before the reload. A blank phone returns
     * the input without any write. After the reload, the stored financial contact (or a new
     * Contato) gets the defaults. A number equal to the principal's, ignoring case, clears the
     * financial phone and DDD instead of raising an error. Example: incoming "987654321" with
     * principal "987654321" stores a null phone.
     */
    public Cliente atualizarTelefoneFinanceiro(Integer id, @Valid Cliente cliente) {
        if (cliente.getContatoFinanceiro() == null) {
            LogUtil.reportNull();
            return null;
        }
        Contato contato = cliente.getContatoFinanceiro();
        String telFin = contato.getTelefone();
        String ddd = contato.getDdd();
        if (StringUtils.isBlank(telFin)) {
            return cliente;
        }
        cliente = carregarFetch(cliente);
        contato = cliente.getContatoFinanceiro() == null ? new Contato() : cliente.getContatoFinanceiro();
        if (contato.getTipo() == null) {
            contato.setTipo(ContatoType.FINANCEIRO);
        }
        if (contato.getOrigem() == null) {
            if (StringUtils.isNotBlank(cliente.getCnpj())) {
                contato.setOrigem(ContatoOrigemType.CLIENTE);
            } else {
                contato.setOrigem(ContatoOrigemType.CLIENTE_FISICA);
            }
        }
        cliente = carregarFetch(cliente);
        if (telFin.equalsIgnoreCase(cliente.getContatoPrincipal().getTelefone())) {
            contato.setTelefone(null);
            contato.setDdd(null);
        } else {
            contato.setTelefone(telFin);
            contato.setDdd(ddd);
        }
        contato.setBloqueado(false);
        cliente.setContatoFinanceiro(contato);
        return atualizarComSync(id, cliente);
    }

    /**
     * Desconto de frete configurado na Uf do endereço principal do cliente
     * ('Estado.descontoFrete')
     *
     * @param id Identificação do cliente
     * @return uf.descontoFrete
     */
    public BigDecimal descontoFrete(final int id) {
        // An unknown customer throws from buscarUnico. No UF on the principal address returns 0.00
        // with scale 2; otherwise the UF value goes through CalculadoraBD.validar.
        var filtro = new ClienteFilter(id);
        filtro.carregarEnderecoPrincipal();
        Cliente cliente = buscarUnico(filtro);
        Uf uf = cliente.getUfEndPri();
        if (uf == null) {
            return BigDecimal.ZERO.setScale(2);
        }
        return CalculadoraBD.validar(uf.getDescontoFrete());
    }

    /**
     * Define o tipo de ajuste de margem do cliente e verifica o valor do ajuste
     *
     * @param id                Identificação do cliente
     * @param ajusteMargemTypes Referência enum para especificar a ação realizada
     */
    public final void atualizarAjusteMargem(final int id, final AjusteMargemType ajusteMargemTypes) {
        // A null type or an unknown customer is logged and changes nothing. The type is set before
        // verificarValorAjusteMargem, so that check sees the new type. The save uses atualizar, so
        // the sync flags are not cleared here.
        if (ajusteMargemTypes == null) {
            LogUtil.reportNull();
            return;
        }
        var filtro = new ClienteFilter(id);
        if (isNotRegistered(filtro)) {
            LogUtil.reportNull();
            return;
        }
        Cliente cliente = carregarFetch(filtro);
        cliente.setTipoAjusteMargem(ajusteMargemTypes);
        cliente.verificarValorAjusteMargem();
        atualizar(cliente.toFilter(), cliente);
    }

    /**
     * DTO overload: converts and delegates to the entity version; a null DTO is logged and yields
     * null.
     */
    public Cliente salvarOuAtualizar(ClienteModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvarOuAtualizar(dto.toEntity());
    }

    /**
     * syncTotvs is set to false before the decision, so both the update and the insert carry it.
     * Existence is decided by a filter built from the entity's own fields. A match is updated
     * through atualizar with that filter; otherwise salvar inserts.
     */
    public Cliente salvarOuAtualizar(Cliente cliente) {
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        cliente.setSyncTotvs(false);
        var filtro = new ClienteFilter(cliente);
        if (isRegistered(filtro)) {
            return atualizar(filtro, cliente);
        }
        return salvar(cliente);
    }

    /**
     * Cadastro de cliente pessoa física validado pelo CPF
     *
     * @param dto Informações modelo para ser inserida em um cliente
     * @return criação de dados do cliente na base de dados
     */
    public Cliente salvarComValidacaoCPF(final ClienteModelDto dto) {
        // DTO overload of the CPF registration; converts with toEntity. A null DTO is logged and
        // yields null.
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvarComValidacaoCPF(dto.toEntity());
    }

    /**
     * configurarNovoTipoAjusteMargem runs before linked references are resolved. carregarVinculos
     * then replaces them with what the repositories return, and the insert is flushed at once so
     * the generated id is available to the caller.
     */
    public Cliente salvar(Cliente cliente) {
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        cliente.configurarNovoTipoAjusteMargem();
        carregarVinculos(cliente);
        return clienteRepository.saveAndFlush(cliente);
    }

    /**
     * Id overload: wraps the id in a filter and delegates to the filter version. The ignoreProp
     * names pass through unchanged.
     */
    public Cliente atualizarComSync(final int id, final Cliente cliente, String... ignoreProp) {
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarComSync(new ClienteFilter(id), cliente, ignoreProp);
    }

    /**
     * Converts the DTO and targets the record by the given id, not by the DTO's own fields.
     */
    public Cliente atualizarComSync(final int id, final ClienteModelDto dto, String... ignoreProp) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarComSync(new ClienteFilter(id), dto.toEntity(), ignoreProp);
    }

    public Cliente atualizarComSync(final ClienteModelDto dto, String... ignoreProp) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarComSync(dto.toEntity(), ignoreProp);
    }

    /**
     * Targets the stored record through the entity's own toFilter. A null entity returns null
     * without logging, unlike the other overloads.
     */
    public Cliente atualizarComSync(final Cliente cliente, String... ignoreProp) {
        if (cliente == null) {
            return null;
        }
        return atualizarComSync(cliente.toFilter(), cliente, ignoreProp);
    }

    /**
     * Both flags are set on the incoming object before the copy, so atualizar carries them onto
     * the stored entity unless a caller lists them in ignoreProp.
     */
    public Cliente atualizarComSync(ClienteFilter filtro, Cliente cliente, String... ignoreProp) {
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        cliente.setSyncTotvs(false);
        cliente.setSyncMovidesk(false);
        return atualizar(filtro, cliente, ignoreProp);
    }

    /**
     * Derives the filter from the entity and delegates; ignoreProp names pass through.
     */
    public Cliente atualizar(Cliente cliente, String... ignoreProp) {
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(cliente.toFilter(), cliente, ignoreProp);
    }

    /**
     * Resolves the incoming entity's links first, then reloads the stored record with all
     * relations. BeanUtils.copyProperties then copies every property except id, sociosLig and the
     * ignoreProp names. Null fields on the incoming object therefore overwrite stored values. For
     * example, atualizar(c, "imagem") keeps the stored image whatever c holds. No match raises
     * NoSuchElementException, and the save is flushed.
     */
    public Cliente atualizar(ClienteFilter filtro, Cliente cliente, String... ignoreProp) {
        if (filtro == null || cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(cliente);
        filtro.setFetchAll(true);
        final var entity = buscarUnico(filtro);
        BeanUtils.copyProperties(cliente, entity, ArrayUtils.addAll(ignoreProp, new String[] { "id", "sociosLig" }));
        return clienteRepository.saveAndFlush(entity);
    }

    /**
     * Faz busca com todos os relacionamentos com a entidade Cliente
     *
     * @param id Identificação do cliente
     * @return Todos os vínculos com o cliente
     */
    public Cliente carregarFetch(final int id) {
        // Id overload of the full-relations lookup.
        return carregarFetch(new ClienteFilter(id));
    }

    /**
     * Faz busca no banco de dados do cliente de acordo com <i>filter.id</i> com
     * todos os relacionamentos
     *
     * @param cliente Referência para busca
     * @return Todos os vínculos com o cliente
     */
    public Cliente carregarFetch(final Cliente cliente) {
        // The lookup uses the entity's own toFilter; the argument is dereferenced without a null
        // check.
        return carregarFetch(cliente.toFilter());
    }

    /**
     * Faz busca no banco de dados do cliente de acordo com <i>filter.id</i> com
     * todos os relacionamentos
     *
     * @param filtro Referência para busca
     * @return Todos os vínculos com o cliente
     */
    public Cliente carregarFetch(ClienteFilter filtro) {
        // A null filter becomes an empty one. setFetchAll(true) marks the caller's filter itself,
        // so later use of the same filter also loads every relation.
        if (filtro == null) {
            filtro = new ClienteFilter();
        }
        filtro.setFetchAll(true);
        return buscarUnico(filtro);
    }

    /**
     * Verifica se existe representante no cliente, se não, carrega e retorna
     *
     * @param cliente Qualquer cliente QUE POSSUA O ID
     * @return Representante
     */
    public Representante carregarIfNullRepresentante(final Cliente cliente) {
        // The representative in memory is trusted only when it carries a user id; otherwise it is
        // queried from the stored customer.
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        Representante representante = cliente.getRepresentante();
        if (representante != null && representante.getIdUsuario() != null) {
            return representante;
        }
        return carregarRepresentante(cliente.toFilter());
    }

    /**
     * Carrega representante associado ao cliente
     *
     * @param cliente Não pode ser nulo
     * @return Representante
     */
    public Representante carregarRepresentante(final Cliente cliente) {
        // Entity overload that always queries the stored customer, ignoring any representative
        // already in memory.
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        return carregarRepresentante(cliente.toFilter());
    }

    /**
     * Carrega representante do cliente localizado pelo filtro
     *
     * @param filtro Não pode ser nulo
     * @return Representante
     */
    public Representante carregarRepresentante(final ClienteFilter filtro) {
        // Adds the representative join to the caller's filter before the single lookup. An unknown
        // customer throws, and a customer with no representative returns null.
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarRepresentante();
        return buscarUnico(filtro).getRepresentante();
    }

    /**
     * Verifica se existe regional no cliente, se não, carrega e retorna
     *
     * @param cliente Qualquer cliente QUE POSSUA O ID
     * @return Regional
     */
    public Regional carregarIfNullRegional(final Cliente cliente) {
        // The regional in memory is trusted only when it has an id; otherwise it is queried from
        // the stored customer.
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        Regional regional = cliente.getRegional();
        if (regional != null && regional.getId() != null) {
            return regional;
        }
        return carregarRegional(cliente.toFilter());
    }

    /**
     * Carrega regional associado ao cliente
     *
     * @param cliente Não pode ser nulo
     * @return Regional
     */
    public Regional carregarRegional(final Cliente cliente) {
        // Entity overload that always queries the stored regional.
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        return carregarRegional(cliente.toFilter());
    }

    /**
     * Carrega regional do cliente localizado pelo filtro
     *
     * @param filtro Não pode ser nulo
     * @return Regional
     */
    public Regional carregarRegional(final ClienteFilter filtro) {
        // Adds the regional join to the caller's filter; an unknown customer throws from
        // buscarUnico.
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarRegional();
        return buscarUnico(filtro).getRegional();
    }

    /**
     * Carrega endereço principal associado ao cliente
     *
     * @param cliente Não pode ser nulo
     * @return Endereço
     */
    public Endereco carregarEnderecoPrincipal(final Cliente cliente) {
        // Entity overload that always queries the stored principal address.
        if (cliente == null) {
            LogUtil.reportNull();
            return null;
        }
        return carregarEnderecoPrincipal(cliente.toFilter());
    }

    /**
     * Carrega endereço principal do cliente localizado pelo filtro
     *
     * @param filtro Não pode ser nulo
     * @return Endereço
     */
    public Endereco carregarEnderecoPrincipal(final ClienteFilter filtro) {
        // Adds the principal-address join to the caller's filter and returns that address, or null
        // when none is linked.
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        filtro.carregarEnderecoPrincipal();
        return buscarUnico(filtro).getEnderecoPrincipal();
    }

    /**
     * Inverse existence check. Used by the methods that return quietly on unknown customers
     * instead of throwing.
     */
    public boolean isNotRegistered(ClienteFilter filtro) {
        return clienteRepository.notExists(filtro);
    }

    /**
     * Existence check by filter. Used by registration to detect duplicates by CPF, CNPJ or entity
     * fields.
     */
    public boolean isRegistered(ClienteFilter filtro) {
        return clienteRepository.exists(filtro);
    }

    /**
     * Replaces each reference on the incoming entity with what its repository returns. Image and
     * contacts go through saveOrUpdateOrLoad, so any writes those calls make happen before
     * atualizar reloads the stored record. For each address, a failure in
     * cadastrarOuBuscarOuLimpar links the address back to the customer and retries once; a second
     * failure propagates. Bank data is resolved only when present. Partner links are rebuilt into
     * a new set through socioLigService.carregarOuLimpar.
     */
    private void carregarVinculos(Cliente cliente) {
        cliente.setUsuario(this.usuarioRepository.load(cliente.getUsuario()));
        cliente.setTabelaPrecoTotvsEdi(this.tabelaPrecoRepository.load(cliente.getTabelaPrecoTotvsEdi()));
        cliente.setRepresentante(this.representanteRepository.load(cliente.getRepresentante()));
        cliente.setRepresentante2(this.representanteRepository.load(cliente.getRepresentante2()));
        cliente.setRepresentante3(this.representanteRepository.load(cliente.getRepresentante3()));
        cliente.setRepresentante4(this.representanteRepository.load(cliente.getRepresentante4()));
        cliente.setRepresentante5(this.representanteRepository.load(cliente.getRepresentante5()));
        cliente.setGrupo(this.grupoRepository.load(cliente.getGrupo()));
        cliente.setGrupoTributario(this.grupoTributarioRepository.load(cliente.getGrupoTributario()));
        cliente.setTransportadora(this.transportadoraRepository.load(cliente.getTransportadora()));
        cliente.setTransportadoraTroca(this.transportadoraRepository.load(cliente.getTransportadoraTroca()));
        cliente.setSegmento(this.segmentoRepository.load(cliente.getSegmento()));
        cliente.setRegional(this.regionalRepository.load(cliente.getRegional()));
        cliente.setCondicaoPagamento(this.condPagRepository.load(cliente.getCondicaoPagamento()));
        cliente.setCondicaoPagamentoEspecial(this.condPagRepository.load(cliente.getCondicaoPagamentoEspecial()));
        cliente.setCondicaoPagamentoUltimaVenda(this.condPagRepository.load(cliente.getCondicaoPagamentoUltimaVenda()));
        cliente.setImagem(this.arquivoRepository.saveOrUpdateOrLoad(cliente.getImagem()));
        cliente.setContatoComplementar(this.contatoRepository.saveOrUpdateOrLoad(cliente.getContatoComplementar()));
        cliente.setContatoPrincipal(this.contatoRepository.saveOrUpdateOrLoad(cliente.getContatoPrincipal()));
        cliente.setContatoTroca(this.contatoRepository.saveOrUpdateOrLoad(cliente.getContatoTroca()));
        cliente.setContatoFinanceiro(this.contatoRepository.saveOrUpdateOrLoad(cliente.getContatoFinanceiro()));

        try {
            cliente.setEnderecoCobranca(
                    this.enderecoService.cadastrarOuBuscarOuLimpar(cliente.getEnderecoCobranca()));
        } catch (Exception e) {
            Endereco endCob = cliente.getEnderecoCobranca();
            endCob.addClienteCobranca(cliente);
            cliente.setEnderecoCobranca(this.enderecoService.cadastrarOuBuscarOuLimpar(endCob));
        }

        try {
            cliente.setEnderecoEntrega(
                    this.enderecoService.cadastrarOuBuscarOuLimpar(cliente.getEnderecoEntrega()));
        } catch (Exception e) {
            Endereco endEnt = cliente.getEnderecoEntrega();
            endEnt.addClienteEntrega(cliente);
            cliente.setEnderecoEntrega(this.enderecoService.cadastrarOuBuscarOuLimpar(endEnt));
        }

        try {
            cliente.setEnderecoPrincipal(
                    this.enderecoService.cadastrarOuBuscarOuLimpar(cliente.getEnderecoPrincipal()));
        } catch (Exception e) {
            Endereco endPri = cliente.getEnderecoPrincipal();
            endPri.addClientePrincipal(cliente);
            cliente.setEnderecoPrincipal(this.enderecoService.cadastrarOuBuscarOuLimpar(endPri));
        }

        try {
            cliente.setEnderecoTroca(
                    this.enderecoService.cadastrarOuBuscarOuLimpar(cliente.getEnderecoTroca()));
        } catch (Exception e) {
            Endereco endTro = cliente.getEnderecoTroca();
            endTro.addClienteTroca(cliente);
            cliente.setEnderecoTroca(this.enderecoService.cadastrarOuBuscarOuLimpar(endTro));
        }

        if (cliente.getDadosBancarios() != null) {
            cliente.getDadosBancarios().setBancoBrasil(this.bancoBrasilRepository
                    .load(cliente.getDadosBancarios().getBancoBrasil()));
        }

        if (EmptyUtil.isNotEmpty(cliente.getSociosLig())) {
            Set<ClienteLigSocio> ligs = new HashSet<>(cliente.getSociosLig().size());
            for (ClienteLigSocio l : cliente.getSociosLig()) {
                ligs.add(socioLigService.carregarOuLimpar(l));
            }
            cliente.setSociosLig(ligs);
        }
    }

}
