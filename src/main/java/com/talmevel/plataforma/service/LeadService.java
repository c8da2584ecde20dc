/*
 * Creates leads, either as named prospects tied to a representative or from an existing client,
 * and edits single lead fields; each edit runs the repository edit check, loads the lead, changes
 * it and saves with flush. The listing methods narrow the lead filter by the caller's role:
 * administrators lose the user-id restriction, managers get their regional ids added, and other
 * users keep the filter as given. Contact and address edits reuse the lead's matching record or
 * create a new one, save it, and link it to the lead only when no lead already points at it.
 * Discount lookup by proposal reads the client's state discounts when the lead has a client,
 * otherwise the lead's own.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.entity.lead.LeadLiteDto;
import com.talmevel.plataforma.dto.form.LeadFormDto;
import com.talmevel.plataforma.dto.list.LeadACListDto;
import com.talmevel.plataforma.dto.list.LeadListDto;
import com.talmevel.plataforma.dto.list.LeadSelectedListDto;
import com.talmevel.plataforma.dto.shared.DescontosEstadoDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.entity.type.LeadType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.repository.endereco.EnderecoRepository;
import com.talmevel.plataforma.repository.lead.LeadRepository;
import com.talmevel.plataforma.repository.municipio.MunicipioRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.EmailUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class LeadService {

    private final LeadRepository leadRepository;
    private final ClienteRepository clienteRepository;
    private final RepresentanteRepository representanteRepository;
    private final RegionalRepository regionalRepository;
    private final AuthService authService;
    private final ContatoRepository contatoRepository;
    private final EnderecoRepository enderecoRepository;
    private final MunicipioRepository municipioRepository;

    @Autowired
    public LeadService(
            LeadRepository leadRepository,
            ClienteRepository clienteRepository,
            RepresentanteRepository representanteRepository,
            RegionalRepository regionalRepository,
            AuthService authService,
            ContatoRepository contatoRepository,
            EnderecoRepository enderecoRepository,
            MunicipioRepository municipioRepository
    ) {
        this.leadRepository = leadRepository;
        this.clienteRepository = clienteRepository;
        this.representanteRepository = representanteRepository;
        this.regionalRepository = regionalRepository;
        this.authService = authService;
        this.contatoRepository = contatoRepository;
        this.enderecoRepository = enderecoRepository;
        this.municipioRepository = municipioRepository;
    }

    /**
     * Reads the representative id and name from the form and delegates to the private criar(int,
     * String), which produces a PROSPECT lead.
     */
    public int criar(@NotNull final LeadFormDto formDto) {
        return criar(formDto.representanteId(), formDto.nome());
    }

    /**
     * Delegates to the private criar(ClienteFilter), which throws ClienteNotFoundException when no
     * client has this id.
     */
    public int criar(final int clienteId) {
        return criar(new ClienteFilter(clienteId));
    }

    /**
     * An absent filter, an absent representative filter or one whose fields are all null yields an
     * empty page, so the query never runs without a representative scope.
     */
    public PagedModel<LeadListDto> findAllDto(LeadFilter filter, Pageable pageable) {
        if (
                (filter == null) ||
                (filter.getRepresentante() == null) ||
                (filter.getRepresentante().isAllFieldsNull())
        ) {
            return new PagedModel<>(Page.empty(pageable));
        }
        // Administrators have the user id cleared, so the query is no longer limited to one user
        // and covers every representative.
        if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
            filter.getRepresentante().limparIdUsuario();
            return new PagedModel<>(leadRepository.findAllDto(filter, pageable));
        }
        // For a manager, the regional ids are loaded while the filter still holds the user id,
        // then added to the nested regional filter; the user id is cleared afterwards, so results
        // follow the managed regionals instead of the single user.
        if (representanteRepository.isGerente(filter.getRepresentante())) {
            var regionalIds = regionalRepository.loadIdsListByGerente(filter.getRepresentante());
            filter.carregarRepresentante();
            filter.getRepresentante().carregarRegionalRepresentante();
            filter.getRepresentante().getRegionalRepresentante().addIds(regionalIds);
            filter.getRepresentante().limparIdUsuario();
        }
        // Users who are neither administrator nor manager query with the filter unchanged, still
        // bound to their user id.
        return new PagedModel<>(leadRepository.findAllDto(filter, pageable));
    }

    /**
     * Unlike findAllDto, a missing or all-null representative filter is not rejected here; the
     * query simply runs without a representative restriction.
     */
    public PagedModel<LeadSelectedListDto> findAllSelectedDto(LeadFilter filter, Pageable pageable) {
        if (filter == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        if (filter.getRepresentante() != null && filter.getRepresentante().isNotAllFieldsNull()) {
            if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
                filter.getRepresentante().limparIdUsuario();
            } else {
                // Non-administrators keep their user id, passed through idUsuarioToOr before the
                // query.
                filter.getRepresentante().idUsuarioToOr();
            }
        }
        return new PagedModel<>(leadRepository.findAllSelectedDto(filter, pageable));
    }

    /**
     * Returns an empty list when the filter, its representative, the user id or the autocomplete
     * text is missing or blank, so no search runs unscoped or empty.
     */
    public List<LeadACListDto> findAllACDto(final LeadFilter filter) {
        if (
                (filter == null) ||
                (filter.getRepresentante() == null) ||
                (filter.getRepresentante().getIdUsuario() == null) ||
                (StringUtils.isBlank(filter.getAutoCompleteQuery()))
        ) {
            return List.of();
        }
        // Only administrators drop the user-id restriction; other users search among the leads
        // their user id allows.
        if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
            filter.getRepresentante().limparIdUsuario();
        }
        return leadRepository.findAllACDto(filter);
    }

    /**
     * Finds the lead attached to the given proposal through a LeadFilter wrapping a
     * PropostaFilter.
     */
    public LeadLiteDto loadLiteByProposta(final int propostaId) {
        return leadRepository.findOneLite(new LeadFilter(new PropostaFilter(propostaId)));
    }

    public LeadLiteDto findOneLite(LeadFilter filter) {
        return leadRepository.findOneLite(filter);
    }

    public DescontosEstadoDto buscarDescontosEstadoPorProposta(final int propostaId) {
        var propostaFilter = new PropostaFilter(propostaId);
        var leadFilter = new LeadFilter(propostaFilter);
        // A lead linked to a client takes the client's state discounts; a lead without a client
        // uses the discounts stored for the lead itself.
        var descontosEstadoDto = leadRepository.haveCliente(leadFilter)
                ? clienteRepository.getClienteDescontoEstado(new ClienteFilter(leadFilter))
                : leadRepository.getDescontosEstadoDto(leadFilter);
        // Looks for a representative of this proposal whose regional has the sigla "PRO"; if none
        // exists the discounts are returned as read.
        var representanteFilter = new RepresentanteFilter(propostaFilter);
        representanteFilter.carregarRegionalRepresentante();
        representanteFilter.getRegionalRepresentante().setSigla("PRO");
        // When such a representative exists, the first value is replaced by
        // Constante.VALOR_MAX_ACRESCIMO_CORPORATIVO while descMin keeps the value read above.
        return representanteRepository.notExists(representanteFilter)
                ? descontosEstadoDto
                : new DescontosEstadoDto(Constante.VALOR_MAX_ACRESCIMO_CORPORATIVO, descontosEstadoDto.descMin());
    }

    /**
     * Checks existence first so a missing representative raises RepresentanteNotFoundException;
     * the representative is then loaded and the new lead is typed PROSPECT with the given name.
     */
    private int criar(final int representanteId, final String nome) {
        var representanteFilter = new RepresentanteFilter(representanteId);
        if (representanteRepository.notExists(representanteFilter)) {
            throw new RepresentanteNotFoundException();
        }
        var representante = representanteRepository.findOneOrElseThrow(representanteFilter);
        var prospect = new Lead(representante);
        prospect.setNome(nome);
        prospect.setTipo(LeadType.PROSPECT);
        // saveAndFlush writes the row at once, so the returned entity carries the generated id
        // that this method returns.
        var entity = leadRepository.saveAndFlush(prospect);
        return entity.getId();
    }

    /**
     * Requires an existing client and runs leadRepository.validateExists for a lead of that client
     * before anything is written.
     */
    private int criar(final ClienteFilter clienteFilter) {
        if (clienteRepository.notExists(clienteFilter)) {
            throw new ClienteNotFoundException();
        }
        LeadFilter leadFilter = new LeadFilter(clienteFilter);
        leadRepository.validateExists(leadFilter);
        var cliente = clienteRepository.findOneOrElseThrow(clienteFilter);
        var lead = new Lead(cliente);
        // The lead is built from the client and mergeCliente is called, then saved first so it has
        // an id before the address and contact are attached.
        lead.mergeCliente();
        var entity = leadRepository.saveAndFlush(lead);
        // Looks up the client's PRINCIPAL address and COMERCIAL contact; either may be absent and
        // comes back as null.
        EnderecoFilter enderecoFilter = new EnderecoFilter(clienteFilter);
        enderecoFilter.setTipo(EnderecoType.PRINCIPAL);
        Endereco endereco = enderecoRepository.findOneOrElseNull(enderecoFilter);

        ContatoFilter contatoFilter = new ContatoFilter(clienteFilter);
        contatoFilter.setTipo(ContatoType.COMERCIAL);
        Contato contato = contatoRepository.findOneOrElseNull(contatoFilter);
        if (contato == null) {
            contatoFilter.setTipo(ContatoType.COMERCIAL);
            contato = contatoRepository.findOneOrElseNull(contatoFilter);
        }
        // A second save happens only if at least one of the two was found; both fields are set, so
        // a missing one is stored as null.
        if (endereco != null || contato != null) {
            entity.setEndereco(endereco);
            entity.setContato(contato);
            leadRepository.saveAndFlush(entity);
        }
        return entity.getId();
    }

    /**
     * trimToEmpty stores a null name as an empty string and strips surrounding spaces.
     */
    public void alterarNome(final int leadId, final String nome) {
        var filter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(filter);
        var lead = leadRepository.findOneOrElseThrow(filter);
        lead.setNome(StringUtils.trimToEmpty(nome));
        leadRepository.saveAndFlush(lead);
    }

    public void alterarEmail(final int leadId, final String email) {
        // The email is validated before any lookup, so an invalid value stops the call before
        // anything is saved.
        EmailUtil.validateEmail(email);
        LeadFilter leadFilter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(leadFilter);
        ContatoFilter contatoFilter = new ContatoFilter(leadFilter);
        // Reuses the lead's contact when one matches, otherwise creates a COMERCIAL contact with
        // LEAD origin.
        Contato contato = contatoRepository.exists(contatoFilter)
                ? contatoRepository.findOneOrElseThrow(contatoFilter)
                : new Contato(ContatoType.COMERCIAL, ContatoOrigemType.LEAD);
        contato.setEmail(StringUtils.trimToEmpty(email));
        Contato contatoEntity = contatoRepository.saveAndFlush(contato);
        // Links the saved contact to the lead only if no lead references it yet; an existing
        // linked contact needs no second lead save.
        if (leadRepository.notExists(new LeadFilter(contatoEntity.toFilter()))) {
            Lead lead = leadRepository.findOneOrElseThrow(leadFilter);
            lead.setContato(contatoEntity);
            leadRepository.saveAndFlush(lead);
        }
    }

    /**
     * Follows the same reuse-or-create and link steps as alterarEmail, but the phone gets no
     * format check, only trimming.
     */
    public void alterarTelefone(final int leadId, final String telefone) {
        LeadFilter leadFilter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(leadFilter);
        ContatoFilter contatoFilter = new ContatoFilter(leadFilter);
        Contato contato = contatoRepository.exists(contatoFilter)
                ? contatoRepository.findOneOrElseThrow(contatoFilter)
                : new Contato(ContatoType.COMERCIAL, ContatoOrigemType.LEAD);
        contato.setTelefone(StringUtils.trimToEmpty(telefone));
        Contato contatoEntity = contatoRepository.saveAndFlush(contato);
        if (leadRepository.notExists(new LeadFilter(contatoEntity.toFilter()))) {
            Lead lead = leadRepository.findOneOrElseThrow(leadFilter);
            lead.setContato(contatoEntity);
            leadRepository.saveAndFlush(lead);
        }
    }

    /**
     * The municipality is loaded by id and throws if absent, after the address is chosen but
     * before anything is saved; a new address is PRINCIPAL with LEAD origin.
     */
    public void alterarMunicipio(final int leadId, final int municipioId) {
        LeadFilter leadFilter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(leadFilter);
        var municipioFilter = new MunicipioFilter(municipioId);
        EnderecoFilter enderecoFilter = new EnderecoFilter(leadFilter);
        var endereco = enderecoRepository.exists(enderecoFilter)
            ? enderecoRepository.findOneOrElseThrow(enderecoFilter)
            : new Endereco(EnderecoType.PRINCIPAL, EnderecoOrigemType.LEAD);
        var municipio = municipioRepository.findOneOrElseThrow(municipioFilter);
        endereco.setMunicipio(municipio);
        var enderecoEntity = enderecoRepository.saveAndFlush(endereco);
        // The lead is updated only when no lead yet points at the saved address.
        if (leadRepository.notExists(new LeadFilter(enderecoEntity.toFilter()))) {
            Lead lead = leadRepository.findOneOrElseThrow(leadFilter);
            lead.setEndereco(enderecoEntity);
            leadRepository.saveAndFlush(lead);
        }
    }

    /**
     * A null or blank value raises NullPointerException with its own message; other text goes to
     * PessoaType.valueOf, which throws IllegalArgumentException for a name that is not a constant.
     */
    public void alterarPessoa(final int leadId, final String pessoa) {
        if (StringUtils.isBlank(pessoa)) {
            throw new NullPointerException("Pessoa não pode ser nulo!");
        }
        alterarPessoa(leadId, PessoaType.valueOf(pessoa));
    }

    /**
     * Changing the person type clears both CPF and CNPJ, so the document number has to be set
     * again afterwards.
     */
    public void alterarPessoa(final int leadId, final PessoaType pessoa) {
        LeadFilter leadFilter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(leadFilter);
        Lead lead = leadRepository.findOneOrElseThrow(leadFilter);
        lead.setPessoa(pessoa);
        lead.clearCpf();
        lead.clearCnpj();
        leadRepository.saveAndFlush(lead);
    }

    /**
     * There is no blank check here: a null value makes Enum.valueOf throw NullPointerException, an
     * unknown name IllegalArgumentException.
     */
    public void alterarAjusteMargem(final int leadId, final String value) {

        alterarAjusteMargem(leadId, AjusteMargemType.valueOf(value));
    }

    public void alterarAjusteMargem(final int leadId, final AjusteMargemType type) {
        LeadFilter leadFilter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(leadFilter);
        Lead lead = leadRepository.findOneOrElseThrow(leadFilter);
        lead.addAjusteMargem(type);
        leadRepository.saveAndFlush(lead);
    }

    /**
     * The CNPJ is validated before the edit check and the load; setting it changes neither the
     * person type nor the CPF.
     */
    public void alterarCnpj(final int leadId, final String cnpj) {
        ReceitaFederalUtil.validateCNPJ(cnpj);
        var filter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(filter);
        var lead = leadRepository.findOneOrElseThrow(filter);
        lead.setCnpj(StringUtils.trimToEmpty(cnpj));
        leadRepository.saveAndFlush(lead);
    }

    /**
     * The CPF is validated before anything is loaded and is stored trimmed; the CNPJ and person
     * type stay as they are.
     */
    public void alterarCpf(final int leadId, final String cpf) {
        ReceitaFederalUtil.validateCPF(cpf);
        var filter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(filter);
        var lead = leadRepository.findOneOrElseThrow(filter);
        lead.setCpf(StringUtils.trimToEmpty(cpf));
        leadRepository.saveAndFlush(lead);
    }
}
