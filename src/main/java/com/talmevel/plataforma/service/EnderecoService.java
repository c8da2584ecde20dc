/*
 * Keeps address records consistent: it finds, creates or updates them by matching a filter built
 * from the address itself, resolves their municipality against stored ones, and refreshes them
 * from a CEP lookup web service. Most save paths first call exists on that filter, then either
 * copy the incoming fields over the stored row (keeping its id) or insert a new one. The Protheus
 * paths set syncTotvs to true, while most other save paths set it to false. Per-lead edits go
 * through loadFromLead, which creates and links an empty principal address when the lead has none.
 * Web-service refreshes run consultarCep, then delayPorLimiteBuscas, then validarCepWS and
 * validarWS, which saves through salvarOuAtualizar.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.CepComponent;
import com.talmevel.plataforma.dto.lite.EnderecoModelLiteDto;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.repository.endereco.EnderecoRepository;
import com.talmevel.plataforma.repository.lead.LeadRepository;
import com.talmevel.plataforma.repository.municipio.MunicipioRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.xml.cep.CepWS;
import com.talmevel.plataforma.xml.cep.RetornoCepWS;

import jakarta.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class EnderecoService {

    private final EnderecoRepository enderecoRepository;
    private final MunicipioRepository municipioRepository;
    private final CepComponent cepService;
    private final LeadRepository leadRepository;
    private final UfRepository ufRepository;

    @Autowired
    public EnderecoService(
        EnderecoRepository enderecoRepository,
        MunicipioRepository municipioRepository,
        CepComponent cepService,
        LeadRepository leadRepository,
        UfRepository ufRepository
    ) {
        this.enderecoRepository = enderecoRepository;
        this.municipioRepository = municipioRepository;
        this.cepService = cepService;
        this.leadRepository = leadRepository;
        this.ufRepository = ufRepository;
    }

    /**
     * Daily batch: picks principal addresses flagged by syncCep and refreshes each one through the
     * CEP web service.
     */
    public void atualizarEnderecosPorWSDiario() {
        var filtro = new EnderecoFilter();
        filtro.setTipo(EnderecoType.PRINCIPAL);
        filtro.setSyncCep(true);
        atualizarEnderecosPrincipaisPorWS(filtro);
    }

    /**
     * Monthly batch: same as the daily one, but it selects by the syncCepLatLong flag instead.
     */
    public void atualizarEnderecosPorWSMensal() {
        var filtro = new EnderecoFilter();
        filtro.setTipo(EnderecoType.PRINCIPAL);
        filtro.setSyncCepLatLong(true);
        atualizarEnderecosPrincipaisPorWS(filtro);
    }

    public Endereco carregarByClientePrincipal(final int id) {
        return enderecoRepository.loadByClientePrincipal(new ClienteFilter(id));
    }

    public Endereco cadastrarOuBuscarOuLimpar(Endereco endereco, ClienteFilter filtroCliente) {
        if (endereco == null)
            return null;
        // Both fields must be blank for the early null: a blank CEP with a filled logradouro still
        // goes on to be matched or saved.
        if (StringUtils.isAllBlank(endereco.getCep(), endereco.getLogradouro()))
            return null;

        var filtro = endereco.toFilter();
        if (enderecoRepository.exists(filtro)) {
            // exists can report a match while findOne still fails. In that case the error is
            // logged and the incoming address is stored directly, with syncTotvs false and its
            // municipality re-resolved, bypassing salvarOuAtualizar.
            try {
                return enderecoRepository.findOne(filtro).orElseThrow();
            } catch (Exception e) {
                LogUtil.consoleError(e);
                endereco.setSyncTotvs(false);
                return enderecoRepository.saveAndFlush(validarMunicipio(endereco));
            }
        } else {
            return salvarOuAtualizar(endereco);
        }
    }

    /**
     * Same as the overload above, except that a failed lookup of an existing match falls back to
     * salvarOuAtualizar.
     */
    public Endereco cadastrarOuBuscarOuLimpar(Endereco endereco) {
        if (endereco == null)
            return null;
        if (StringUtils.isAllBlank(endereco.getCep(), endereco.getLogradouro()))
            return null;

        var filtro = endereco.toFilter();
        if (enderecoRepository.exists(filtro)) {
            try {
                return enderecoRepository.findOne(filtro).orElseThrow();
            } catch (Exception e) {
                LogUtil.consoleError(e);
                return salvarOuAtualizar(endereco);
            }
        } else {
            return salvarOuAtualizar(endereco);
        }
    }

    public Endereco salvarOuAtualizar(Endereco endereco) {
        if (endereco == null) {
            LogUtil.reportNull();
            return null;
        }
        endereco.setSyncTotvs(false);

        var filtro = endereco.toFilter();
        // An existing match is updated in place by atualizar, which copies the incoming fields
        // onto the stored row.
        if (enderecoRepository.exists(filtro)) {
            return atualizar(filtro, endereco);
        } else {
            // For a new address the municipality is resolved in three steps: its own filter, then
            // nomeSistema plus siglaUF, then the first municipality linked to an address with the
            // same CEP. If all three miss, the address is saved with no municipality.
            Municipio mun = endereco.getMunicipio();
            if (mun != null) {
                MunicipioFilter munFiltro = mun.toFilter();
                Municipio municipio = municipioRepository.findOneOrElseNull(munFiltro);
                if (municipio == null) {
                    municipio = municipioRepository.findByNomeSistemaAndSiglaUF(
                        endereco.getNomeSistema(),
                        endereco.getSiglaUF()
                    );
                    if (municipio == null) {
                        municipio = municipioRepository.findFirstByEnderecoCep(endereco.getCep());
                    }
                }
                endereco.setMunicipio(municipio);
            }
            return enderecoRepository.saveAndFlush(endereco);
        }
    }

    /**
     * Unlike salvarOuAtualizar, the insert branch leaves syncTotvs and the municipality untouched
     * and uses save without a flush.
     */
    public Endereco salvarOuAtualizarNovo(Endereco endereco) {
        if (endereco == null) {
            LogUtil.reportNull();
            return null;
        }
        EnderecoFilter filtro = endereco.toFilter();

        return enderecoRepository.exists(filtro)
                ? atualizar(filtro, endereco)
                : enderecoRepository.save(endereco);
    }

    /**
     * Protheus variant: the record is marked as synced, and updates go through atualizarProtheus,
     * which reloads the municipality with carregarVinculos.
     */
    public Endereco salvarOuAtualizarProtheus(Endereco endereco) {
        if (endereco == null) {
            LogUtil.reportNull();
            return null;
        }

        endereco.setSyncTotvs(true);

        var filtro = endereco.toFilter();
        if (enderecoRepository.exists(filtro))
            return atualizarProtheus(filtro, endereco);

        return enderecoRepository.save(endereco);
    }

    /**
     * Each lead field setter gets its address from loadFromLead, which enforces validateCanEdit
     * and creates the address if it is missing. The value is cut to a fixed maximum length, 150
     * characters here.
     */
    public void updateLogradouroOfLead(final int leadId, final String value) {
        var endereco = loadFromLead(leadId);
        endereco.setLogradouro(ModelUtil.ajustarTamanhoString(value, 150));
        // Runs after the new logradouro is set, so it works on the updated text.
        endereco.addTipoLogradouroByLogradouro();
        enderecoRepository.saveAndFlush(endereco);
    }

    public void alterNumeroOfLead(final int leadId, final String value) {
        var endereco = loadFromLead(leadId);
        endereco.setNumero(ModelUtil.ajustarTamanhoString(value, 20));
        enderecoRepository.saveAndFlush(endereco);
    }

    public void alterCidadeOfLead(final int leadId, final String value) {
        var endereco = loadFromLead(leadId);
        // The CEP check runs on the stored address before the new city is applied.
        enderecoRepository.validateCepValido(endereco.toFilter());

        endereco.setCidade(ModelUtil.ajustarTamanhoString(value, 100));
        enderecoRepository.saveAndFlush(endereco);
    }

    public void alterBairroOfLead(final int leadId, final String value) {
        var endereco = loadFromLead(leadId);
        enderecoRepository.validateCepValido(endereco.toFilter());

        endereco.setBairro(ModelUtil.ajustarTamanhoString(value, 100));
        enderecoRepository.saveAndFlush(endereco);
    }

    /**
     * The CEP is saved before the web-service refresh. updateByWS skips CEPs that fail
     * ReceitaFederalUtil.isValidCEP and logs any errors, so an unusable CEP is still kept.
     */
    public void alterCepOfLead(final int leadId, final String value) {
        var endereco = loadFromLead(leadId);
        endereco.setCep(ModelUtil.ajustarTamanhoString(value, 9));
        enderecoRepository.saveAndFlush(endereco);

        if (StringUtils.isNotEmpty(value))
            updateByWS(endereco);
    }

    public void alterComplementoOfLead(final int leadId, final String value) {
        var endereco = loadFromLead(leadId);
        endereco.setComplemento(ModelUtil.ajustarTamanhoString(value, 150));
        enderecoRepository.saveAndFlush(endereco);
    }

    /**
     * Both ids are validated before loading, so an unknown address or municipality fails here and
     * nothing is changed.
     */
    public void alterMunicipio(final int id, final int municipioIf) {
        var enderecoFilter = new EnderecoFilter(id);
        enderecoRepository.validateExists(enderecoFilter);
        var municipioFilter = new MunicipioFilter(municipioIf);
        municipioRepository.validateExists(municipioFilter);

        Endereco endereco = enderecoRepository.findOneOrElseThrow(enderecoFilter);
        Municipio municipio = municipioRepository.findOneOrElseThrow(municipioFilter);

        endereco.setMunicipio(municipio);
        enderecoRepository.saveAndFlush(endereco);
    }

    /**
     * Nests the filters so the lookup goes from proposta to lead to that lead's address.
     */
    public EnderecoModelLiteDto loadLiteByProposta(final int propostaId) {
        return enderecoRepository.findOneLite(
            new EnderecoFilter(
                new LeadFilter(
                    new PropostaFilter(propostaId)
                )
            )
        );
    }

    public Endereco atualizar(Endereco endereco) {
        if (endereco == null) {
            LogUtil.reportNull();
            return null;
        }

        return atualizar(endereco.toFilter(), endereco);
    }

    /**
     * Municipality resolution here uses only two steps, with no CEP fallback as in
     * salvarOuAtualizar. copyProperties copies every property except id, including nulls, so a
     * null field on the incoming address clears the stored value. The stored row must exist,
     * otherwise orElseThrow fails.
     */
    public Endereco atualizar(EnderecoFilter filtro, Endereco endereco) {
        if (endereco == null) {
            LogUtil.reportNull();
            return null;
        }
        endereco.setSyncTotvs(false);

        Municipio mun = endereco.getMunicipio();
        if (mun != null) {
            MunicipioFilter munFiltro = mun.toFilter();
            Municipio municipio = municipioRepository.findOneOrElseNull(munFiltro);
            if (municipio == null) {
                municipio = municipioRepository.findByNomeSistemaAndSiglaUF(
                    endereco.getNomeSistema(),
                    endereco.getSiglaUF()
                );
            }
            endereco.setMunicipio(municipio);
        }

        Endereco enderecoBanco = enderecoRepository.findOne(filtro).orElseThrow();
        BeanUtils.copyProperties(endereco, enderecoBanco, "id");

        return enderecoRepository.save(enderecoBanco);
    }

    /**
     * A null address or a null id returns null. The municipality is reloaded with carregarVinculos
     * rather than by filter, and the stored row is found by id.
     */
    public Endereco atualizar(Integer id, Endereco endereco) {
        if (endereco == null) {
            LogUtil.reportNull();
            return null;
        }

        if (id == null) {
            LogUtil.reportNull();
            return null;
        }
        endereco.setSyncTotvs(false);

        carregarVinculos(endereco);

        Endereco enderecoBanco = buscarPorId(id);
        BeanUtils.copyProperties(endereco, enderecoBanco, "id");

        return enderecoRepository.save(enderecoBanco);
    }

    /**
     * Mirrors atualizar, but it marks the record as synced with Protheus.
     */
    public Endereco atualizarProtheus(EnderecoFilter filtro, @Valid Endereco endereco) {
        if (endereco == null) {
            LogUtil.reportNull();
            return null;
        }
        endereco.setSyncTotvs(true);

        carregarVinculos(endereco);

        Endereco enderecoBanco = enderecoRepository.findOne(filtro).orElseThrow();
        BeanUtils.copyProperties(endereco, enderecoBanco, "id");

        return enderecoRepository.save(enderecoBanco);
    }

    /**
     * An address with an id is loaded by that id. Otherwise it is matched by tipo, origem and CEP,
     * and logradouro is used only when the CEP is blank. Any failure, including no match, returns
     * the argument unchanged.
     */
    public Endereco carregar(Endereco endereco, EnderecoType tipo, EnderecoOrigemType origem) {
        if (endereco != null) {
            try {
                if (endereco.getId() != null)
                    return buscarPorId(endereco.getId());
                EnderecoFilter filtro = new EnderecoFilter();
                filtro.setTipo(tipo);
                filtro.setOrigem(origem);
                filtro.setCep(endereco.getCep());
                if (StringUtils.isBlank(filtro.getCep()) && StringUtils.isNotBlank(endereco.getLogradouro()))
                    filtro.setLogradouro(endereco.getLogradouro());
                return enderecoRepository.findOne(filtro).orElseThrow();
            } catch (Exception e) {
                LogUtil.consoleDebug(e);
                return endereco;
            }
        } else
            return endereco;
    }

    /**
     * Throws when no stored address matches the address's own filter.
     */
    public Endereco buscar(final Endereco endereco) {
        if (endereco == null) {
            return null;
        }

        return enderecoRepository.findOne(endereco.toFilter()).orElseThrow();
    }

    public Endereco buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }

        return enderecoRepository.findById(id).orElseThrow();
    }

    /**
     * The result is discarded. validarCepWS does the saving, and its CEP equality check triggers a
     * second lookup if the returned CEP text differs.
     */
    public void atualizarUfPorCep(Endereco endereco) {
        if (endereco == null)
            return;

        CepWS cepWS = cepService.consultarCep(endereco.getCep());
        validarCepWS(endereco, cepWS);
    }

    /**
     * Atualiza, via consulta de CEP no WS, todos os enderecos que atendem ao filtro informado.
     *
     * @param filtro quando nulo, nada e feito.
     */
    public void atualizarEnderecosPrincipaisPorWS(final EnderecoFilter filtro) {
        if (filtro == null) {
            return;
        }

        // Addresses are handled one at a time. updateByWS catches its own errors, so one failing
        // CEP does not stop the loop. Each lookup that reports limiteBuscas adds a pause of 1.2
        // seconds.
        for (var endereco : enderecoRepository.findAll(filtro)) {
            updateByWS(endereco);
        }
    }

    /**
     * validarCepWS already catches its own errors. Either way, the caller gets null on failure.
     */
    public Endereco validarSalvarCepWS(final Endereco endereco, final CepWS cepWS) {
        if (endereco == null) {
            return null;
        }
        try {
            return validarCepWS(endereco, cepWS);
        } catch (Exception e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    public Endereco validarCepWS(final Endereco endereco, CepWS cepWS) {
        if (endereco == null || StringUtils.isBlank(endereco.getCep())) {
            LogUtil.reportNull();
            return null;
        }

        try {
            // A supplied response is reused only when its CEP string equals the address's CEP
            // exactly. Otherwise a fresh lookup is made and followed by the rate-limit pause.
            if (cepWS == null || cepWS.getRetorno() == null || !endereco.getCep().equals(cepWS.getRetorno().getCep())) {
                cepWS = cepService.consultarCep(endereco.getCep());
                delayPorLimiteBuscas(cepWS.getRetorno());
            }

            // Both rejections, zero results and a resultado other than 1, are caught below. They
            // are logged as warnings and turned into a null return.
            if (cepWS.getQuantidade() <= 0)
                throw new NullPointerException("Sem resultados na valida\u00e7\u00e3o do CEP WS");

            if (cepWS.getRetorno().getResultado() != 1)
                throw new ResponseStatusException(HttpStatus.NOT_ACCEPTABLE, cepWS.getRetorno().getResultadoTexto());

            return validarWS(endereco, cepWS.getRetorno());
        } catch (Exception e) {
            LogUtil.consoleWarn(e);
            return null;
        }
    }

    /**
     * validarWSCep applies the web-service data to the address. The municipality is then replaced
     * by its stored match, or null if there is none, before salvarOuAtualizar persists it.
     */
    public Endereco validarWS(Endereco endereco, RetornoCepWS retornoCepWS) {
        if (endereco == null || retornoCepWS == null) {
            LogUtil.reportNull();
            return null;
        }

        endereco.validarWSCep(retornoCepWS);
        Municipio mun = endereco.getMunicipio();
        if (mun != null) {
            endereco.setMunicipio(municipioRepository.findOneOrElseNull(mun.toFilter()));
        }
        return salvarOuAtualizar(endereco);
    }

    /**
     * Only swaps the municipality for its stored match, which may be null. Nothing is saved.
     */
    public Endereco validarMunicipio(Endereco endereco) {
        if (endereco == null) {
            return null;
        }

        Municipio mun = endereco.getMunicipio();
        if (mun != null)
            endereco.setMunicipio(municipioRepository.findOneOrElseNull(mun.toFilter()));

        return endereco;
    }

    /**
     * Invalid CEPs skip the web service entirely. Lookup and save errors are logged rather than
     * propagated.
     */
    private void updateByWS(final Endereco endereco) {
        try {
            if (ReceitaFederalUtil.isValidCEP(endereco.getCep())) {
                CepWS cepWS = cepService.consultarCep(endereco.getCep());
                delayPorLimiteBuscas(cepWS.getRetorno());
                validarCepWS(endereco, cepWS);
            }
        } catch (Exception e) {
            LogUtil.consoleError(e);
        }
    }

    private void carregarVinculos(Endereco endereco) {
        if (endereco == null)
            return;

        endereco.setMunicipio(municipioRepository.load(endereco.getMunicipio()));
    }

    /**
     * The pause is a fixed 1200 ms, applied only when the response carries limiteBuscas. The
     * limit's value does not change the delay. Without it, a warning is logged and there is no
     * pause.
     */
    private  void delayPorLimiteBuscas(final RetornoCepWS retornoCepWS) {
        int delayMS = 1200;
        if (retornoCepWS != null && retornoCepWS.getLimiteBuscas() != null) {
            try {
                Thread.sleep(delayMS);
            } catch (InterruptedException e) {
                LogUtil.consoleDebug(e);
                // Restores the interrupt flag so code further up the call stack can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        } else {
            LogUtil.consoleWarn(new NullPointerException("RetornoCepWS ou Limite Buscas com valor 'nulo ou vazio' para prosseguir."));
        }
    }

    private Endereco loadFromLead(final int leadId) {
        var leadFilter = new LeadFilter(leadId);
        leadRepository.validateCanEdit(leadFilter);

        var enderecoFilter = new EnderecoFilter(leadFilter);
        // After creating the address, the filter switches from the lead to the new id, so the
        // final lookup finds that row directly.
        if (enderecoRepository.notExists(enderecoFilter)) {
            int id = createForLead(leadId);
            enderecoFilter.limparLead();
            enderecoFilter.setId(id);
        }
        return enderecoRepository.findOneOrElseThrow(enderecoFilter);
    }

    /**
     * The address is saved and flushed before it is linked, so the lead gets an entity with an id.
     * validateNotExists blocks a second address for the same lead.
     */
    private int createForLead(final int leadId) {
        var leadFilter = new LeadFilter(leadId);
        leadRepository.validateExists(leadFilter);
        var enderecoFilter = new EnderecoFilter(leadFilter);
        enderecoRepository.validateNotExists(enderecoFilter);

        var endereco = new Endereco(EnderecoType.PRINCIPAL, EnderecoOrigemType.LEAD);
        var entity = enderecoRepository.saveAndFlush(endereco);

        var lead = leadRepository.findOneOrElseThrow(leadFilter);
        lead.setEndereco(entity);
        leadRepository.saveAndFlush(lead);

        return entity.getId();
    }

}
