/*
 * Finds, creates and updates contacts (Contato) tied to leads, proposals and clients. The
 * per-field lead updaters go through loadFromLead, which checks the lead can be edited and, when
 * it has no contact, creates and links a principal one. The client updaters pick the client's
 * contact by ContatoType, creating an unsaved one if none exists, save it, and then link it as the
 * client's commercial contact when no client holds it yet. Other methods deduplicate on save, copy
 * incoming fields onto stored rows, and clean emails through HippoService.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.lite.ContatoLiteDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.repository.lead.LeadRepository;
import com.talmevel.plataforma.util.EmailUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ContatoService {

    private final ContatoRepository repository;
    private final HippoService hippoService;
    private final LeadRepository leadRepository;
    private final ClienteRepository clienteRepository;

    @Autowired
    public ContatoService(ContatoRepository repository, HippoService hippoService, LeadRepository leadRepository, ClienteRepository clienteRepository) {
        this.repository = repository;
        this.hippoService = hippoService;
        this.leadRepository = leadRepository;
        this.clienteRepository = clienteRepository;
    }

    /**
     * Returns the contact of the lead attached to the given proposal, or null when there is none.
     */
    public ContatoLiteDto loadLiteByProposta(final int propostaId) {
        return repository.findOneLiteOrElseNull(
            new ContatoFilter(new LeadFilter(new PropostaFilter(propostaId)))
        );
    }

    /**
     * The client must exist. The caller's filter is mutated to require that client as commercial
     * client, so the restriction stays on it after the call.
     */
    public ContatoLiteDto loadLiteByCliente(int clienteId, ContatoFilter filter) {
        ClienteFilter clienteFilter = new ClienteFilter(clienteId);
        clienteRepository.validateExists(clienteFilter);
        filter.setClienteComercial(clienteFilter);
        return repository.findOneLiteOrElseNull(filter);
    }

    /**
     * Returns null for a null contact or one whose name, mobile, phone and email are all blank.
     * Otherwise it returns the stored match for the contact's filter, or saves the contact when
     * nothing matches.
     */
    public Contato cadastrarOuBuscarOuLimpar(Contato contato) {
        if(contato == null) {
            return null;
        }
        if(StringUtils.isAllBlank(contato.getNome(), contato.getCelular(), contato.getTelefone(), contato.getEmail())) {
            return null;
        }
        final ContatoFilter filtro = new ContatoFilter(contato);
        if(repository.exists(filtro)) {
            // If findOne throws even though exists was true, the exception is only logged at debug
            // level and the contact is saved as a new row.
            try {
                return repository.findOne(filtro).orElseThrow();
            }catch (Exception e) {
                LogUtil.consoleDebug(e);
                return repository.save(contato);
            }
        }else {
            return repository.save(contato);
        }
    }

    public Contato buscar(Contato contato) {
        return repository.findOneOrElseThrow(new ContatoFilter(contato));
    }

    public void updateTelefoneLead(final int leadId, final String value) {
        // The first two characters become the DDD and the rest the number. Example: "11987654321"
        // gives "11" and "987654321", and "5" gives "5" and "". A blank value clears both.
        String ddd = StringUtils.isBlank(value) ? "" : StringUtils.substring(value, 0, 2);
        String tel = StringUtils.isBlank(value) ? "" : StringUtils.substring(value, 2, value.length());
        final Contato contato = loadFromLead(leadId);
        // The DDD field is shared by phone and mobile, so updating either one overwrites the DDD
        // the other uses.
        contato.setDdd(StringUtils.trimToEmpty(ddd));
        contato.setTelefone(StringUtils.trimToEmpty(tel));
        repository.saveAndFlush(contato);
    }

    public void updateTelefoneCliente(String tipo, int clienteId, String value) {
        // ContatoType.valueOf is case-sensitive and throws IllegalArgumentException for an unknown
        // name before any lookup.
        updateTelefoneCliente(ContatoType.valueOf(tipo), clienteId, value);
    }

    public void updateTelefoneCliente(ContatoType tipo, int clienteId, String value) {
        String ddd = StringUtils.isBlank(value) ? "" : StringUtils.substring(value, 0, 2);
        String tel = StringUtils.isBlank(value) ? "" : StringUtils.substring(value, 2, value.length());
        Contato contato = getContatoPorTipoECliente(tipo, clienteId);
        contato.setDdd(StringUtils.trimToEmpty(ddd));
        contato.setTelefone(StringUtils.trimToEmpty(tel));
        Contato entity = repository.saveAndFlush(contato);
        // Linking happens after the save, so a contact created just now has an id for the client
        // to reference.
        vincularClienteComercial(clienteId, entity);
    }

    public void updateCelularLead(final int leadId, final String value) {
        String ddd = StringUtils.isBlank(value) ? "" : StringUtils.substring(value, 0, 2);
        String cel = StringUtils.isBlank(value) ? "" : StringUtils.substring(value, 2, value.length());
        final Contato contato = loadFromLead(leadId);
        contato.setDdd(StringUtils.trimToEmpty(ddd));
        contato.setCelular(StringUtils.trimToEmpty(cel));
        repository.saveAndFlush(contato);
    }

    public void updateCelularCliente(String tipo, int clienteId, String value) {
        updateCelularCliente(ContatoType.valueOf(tipo), clienteId, value);
    }

    public void updateCelularCliente(ContatoType tipo, int clienteId, String value) {
        String ddd = StringUtils.isBlank(value) ? "" : StringUtils.substring(value, 0, 2);
        String cel = StringUtils.isBlank(value) ? "" : StringUtils.substring(value, 2, value.length());
        Contato contato = getContatoPorTipoECliente(tipo, clienteId);
        contato.setDdd(StringUtils.trimToEmpty(ddd));
        contato.setCelular(StringUtils.trimToEmpty(cel));
        Contato entity = repository.saveAndFlush(contato);
        vincularClienteComercial(clienteId, entity);
    }

    public void updateEmailLead(final int leadId, final String value) {
        // Format and length are validated before loadFromLead, so an invalid email fails before a
        // contact could be created for the lead.
        EmailUtil.validateEmail(value);
        EmailUtil.validarTamanhoEmailsBanco(value);
        final Contato contato = loadFromLead(leadId);
        contato.setEmail(StringUtils.trimToEmpty(value));
        repository.saveAndFlush(contato);
    }

    public void updateEmailCliente(String tipo, int clienteId, String value) {
        updateEmailCliente(ContatoType.valueOf(tipo), clienteId, value);
    }

    public void updateEmailCliente(ContatoType tipo, int clienteId, String value) {
        EmailUtil.validateEmail(value);
        EmailUtil.validarTamanhoEmailsBanco(value);
        final Contato contato = getContatoPorTipoECliente(tipo, clienteId);
        contato.setEmail(StringUtils.trimToEmpty(value));
        Contato entity = repository.saveAndFlush(contato);
        vincularClienteComercial(clienteId, entity);
    }

    public void updateNomeCliente(String tipo, int clienteId, String value) {
        updateNomeCliente(ContatoType.valueOf(tipo), clienteId, value);
    }

    public void updateNomeCliente(ContatoType tipo, int clienteId, String value) {
        final Contato contato = getContatoPorTipoECliente(tipo, clienteId);
        contato.setNome(StringUtils.trimToEmpty(value));
        Contato entity = repository.saveAndFlush(contato);
        vincularClienteComercial(clienteId, entity);
    }

    public void updateNomeLead(final int leadId, final String value) {
        final Contato contato = loadFromLead(leadId);
        contato.setNome(StringUtils.trimToEmpty(value));
        repository.saveAndFlush(contato);
    }

    public void updateDescricaoLead(final int leadId, final String value) {
        final Contato contato = loadFromLead(leadId);
        contato.setDescricao(StringUtils.trimToEmpty(value));
        repository.saveAndFlush(contato);
    }

    /**
     * Matches by contato.toFilter(). A stored match has its fields overwritten, otherwise the
     * contact is inserted. A null contact is reported and yields null.
     */
    public Contato salvarOuAtualizar(Contato contato) {
        if(contato == null) {
            LogUtil.reportNull();
            return null;
        }
        final ContatoFilter filtro = contato.toFilter();
        if(repository.exists(filtro)) {
            return atualizar(filtro, contato);
        }else {
            return repository.save(contato);
        }
    }

    public Contato atualizar(Contato contato) {
        return atualizar(new ContatoFilter(contato), contato);
    }

    public Contato atualizar(ContatoFilter filtro, Contato contato) {
        if(contato == null) {
            LogUtil.reportNull();
            return null;
        }
        // orElseThrow raises NoSuchElementException when the filter matches nothing.
        Contato contatoBanco = repository.findOne(filtro).orElseThrow();
        // Copies every matching property except id, null values included, so null fields in the
        // input clear the stored ones.
        BeanUtils.copyProperties(contato, contatoBanco, "id");
        return repository.save(contatoBanco);
    }

    public Contato atualizar(Integer id, Contato contato) {
        if (contato == null || id == null) {
            LogUtil.reportNull();
            return null;
        }
        Contato contatoBanco = buscarPorId(id);
        BeanUtils.copyProperties(contato, contatoBanco, "id");
        return repository.save(contatoBanco);
    }

    /**
     * Takes the same steps as atualizar(ContatoFilter, Contato).
     */
    public Contato atualizarProtheus(ContatoFilter filtro, Contato contato) {
        if(contato == null) {
            LogUtil.reportNull();
            return null;
        }
        Contato contatoBanco = repository.findOne(filtro).orElseThrow();
        BeanUtils.copyProperties(contato, contatoBanco, "id");
        return repository.save(contatoBanco);
    }

    public Contato buscarPorId(final int id) {
        return repository.findById(id).orElseThrow();
    }

    /**
     * Strips accents from the email and asks HippoService whether it is valid. An invalid address
     * is blanked rather than rejected, and defaults are applied before saveOrUpdate. A null
     * contact or blank email is reported and nothing is saved.
     */
    public Contato validacaoEmail(Contato contato) {
        if (contato == null || StringUtils.isBlank(contato.getEmail())) {
            LogUtil.reportNull();
            return null;
        }
        final String email = ReceitaFederalUtil.removerAcento(contato.getEmail());
        if(hippoService.isNotValidoEmail(email)) {
            contato.setEmail("");
        }else {
            contato.setEmail(email);
        }
        contato.defaultValues();
        return repository.saveOrUpdate(contato);
    }

    /**
     * Returns the client's stored contact of this type, or a new, unsaved contact with origin
     * CLIENTE. The caller is responsible for saving it.
     */
    private Contato getContatoPorTipoECliente(ContatoType tipo, int clienteId) {
        ContatoFilter contatoFilter = new ContatoFilter();
        contatoFilter.addClientePeloTipo(tipo, new ClienteFilter(clienteId));
        return repository.exists(contatoFilter) ?
            repository.findOneOrElseThrow(contatoFilter) :
            new Contato(tipo, ContatoOrigemType.CLIENTE);
    }

    /**
     * If any client already has this contact as its commercial contact, nothing changes. Otherwise
     * the given client is loaded and takes the contact as its commercial contact.
     */
    private void vincularClienteComercial(int clienteId, Contato contato) {
        Objects.requireNonNull(contato);
        ClienteFilter clienteFilter = new ClienteFilter();
        clienteFilter.setContatoComercial(contato.toFilter());
        if (clienteRepository.notExists(clienteFilter)) {
            Cliente cliente = clienteRepository.findOneOrElseThrow(new ClienteFilter(clienteId));
            cliente.setContatoComercial(contato);
            clienteRepository.saveAndFlush(cliente);
        }
    }

    /**
     * validateCanEdit runs first, so a lead that cannot be edited never gets a contact created.
     */
    private Contato loadFromLead(final int leadId) {
        final LeadFilter leadFilter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(leadFilter);
        final ContatoFilter contatoFilter = new ContatoFilter(leadFilter);
        if(repository.notExists(contatoFilter)) {
            int id = createForLead(leadId);
            // Switches the filter from the lead to the new contact's id, so the reload below looks
            // up the contact just created by its id.
            contatoFilter.limparLead();
            contatoFilter.setId(id);
        }
        return repository.findOneOrElseThrow(contatoFilter);
    }

    /**
     * Checks again that the lead exists and has no contact yet. It then saves a PRINCIPAL contact
     * with origin LEAD, links it to the lead, saves the lead and returns the new contact's id.
     */
    private int createForLead(final int leadId) {
        final LeadFilter leadFilter = new LeadFilter(leadId);
        leadRepository.validateExists(leadFilter);
        final ContatoFilter contatoFilter = new ContatoFilter(leadFilter);
        repository.validateNotExists(contatoFilter);

        final Contato contato = new Contato(ContatoType.PRINCIPAL, ContatoOrigemType.LEAD);
        final Contato entity = repository.saveAndFlush(contato);

        final Lead lead = leadRepository.findOneOrElseThrow(leadFilter);
        lead.setContato(entity);
        leadRepository.saveAndFlush(lead);
        return entity.getId();
    }
}
