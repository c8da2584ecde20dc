/*
 * Collects search criteria for address records: plain text and enum fields, three sync flags, and
 * nested filters for the related municipality, carrier, four customer roles and lead. It can be
 * filled through setters, from an Endereco entity, or from a list of other filters that
 * assignFilter routes by their concrete type. loadAll and carregarMunicipio make sure the nested
 * municipality filter exists before callers fill it in.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.type.EnderecoLogradouroType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;

@SuppressWarnings("unused")
public final class EnderecoFilter implements EntityFilter<Integer> {
    //-- Atributos
    private Integer id;

    private String logradouro; //-- Endereco, endereco
    private String cidade;
    private String bairro;
    private String cep;
    private String cepGeral;
    private String numero;
    /**
     * A Boolean, so null can mean no criterion. limparCepValido returns it to null, and the entity
     * constructor never sets it.
     */
    private Boolean cepValido;

    private EnderecoType tipo;
    private EnderecoOrigemType origem;
    private EnderecoLogradouroType tipoLogradouro;

    /**
     * The three sync flags start false and change only through their setters; no constructor reads
     * them.
     */
    private boolean syncTotvs = false;
    private boolean syncCep = false;
    private boolean syncCepLatLong = false;

    /**
     * A nested filter stays null when there is no criterion on that relation. carregarMunicipio
     * creates an empty one on demand.
     */
    private MunicipioFilter municipio;
    private TransportadoraFilter transportadora;
    private ClienteFilter clientesPrincipal;
    private ClienteFilter clientesCobranca;
    private ClienteFilter clientesTroca;
    private ClienteFilter clientesEntrega;
    private LeadFilter lead;

    //-- Construtores
    public EnderecoFilter() {
    }

    public EnderecoFilter(Integer id) {
        this.id = id;
    }

    /**
     * A null entity gives an empty filter. A non-null id becomes the only criterion and every
     * other attribute is ignored; otherwise the text fields, the three enums and the related
     * objects are copied. Lead, cepValido, the sync flags and ignoreDeleted are never taken from
     * the entity.
     */
    public EnderecoFilter(final Endereco entity) {
        if (entity == null) {
            return;
        }

        if (entity.getId() != null) {
            this.id = entity.getId();
        } else {
            // Each text value passes through ModelUtil.validarString before it becomes a
            // criterion.
            this.logradouro = ModelUtil.validarString(entity.getLogradouro());
            this.cidade = ModelUtil.validarString(entity.getCidade());
            this.bairro = ModelUtil.validarString(entity.getBairro());
            this.cep = ModelUtil.validarString(entity.getCep());
            this.cepGeral = ModelUtil.validarString(entity.getCepGeral());
            this.numero = ModelUtil.validarString(entity.getNumero());
            this.tipo = entity.getTipo();
            this.origem = entity.getOrigem();
            this.tipoLogradouro = entity.getTipoLogradouro();

            //-- Municipio
            this.municipio = entity.getMunicipio() == null ? null : entity.getMunicipio().toFilter();

            //-- Transportadora
            if (EmptyUtil.isNotEmpty(entity.getTransportadoras())) {
                // From each related collection, only the element the iterator returns first is
                // turned into a filter. An address linked to several carriers is therefore
                // searched by one of them. A collection that EmptyUtil reports as empty leaves the
                // nested filter null.
                this.transportadora = entity.getTransportadoras().iterator().next().toFilter();
            }

            //-- Clientes
            if (EmptyUtil.isNotEmpty(entity.getClientesPrincipal())) {
                // The same first-element rule applies to each of the four customer roles, each in
                // its own field. An address can therefore carry up to four customer criteria at
                // once.
                this.clientesPrincipal = entity.getClientesPrincipal().iterator().next().toFilter();
            }

            if (EmptyUtil.isNotEmpty(entity.getClientesCobranca())) {
                this.clientesCobranca = entity.getClientesCobranca().iterator().next().toFilter();
            }

            if (EmptyUtil.isNotEmpty(entity.getClientesTroca())) {
                this.clientesTroca = entity.getClientesTroca().iterator().next().toFilter();
            }

            if (EmptyUtil.isNotEmpty(entity.getClientesEntrega())) {
                this.clientesEntrega = entity.getClientesEntrega().iterator().next().toFilter();
            }
        }
    }

    /**
     * Routes each given filter to its matching field in array order. No arguments, or an array
     * that EmptyUtil reports as empty, gives a plain filter, and null entries are skipped. When
     * two filters share a type the later one wins: passing two ClienteFilter instances keeps only
     * the second as clientesPrincipal.
     */
    public EnderecoFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }
        for (EntityFilter<?> filter : filters) {
            assignFilter(filter);
        }
    }

    //-- Getters e Setters
    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCepGeral() {
        return cepGeral;
    }

    public void setCepGeral(String cepGeral) {
        this.cepGeral = cepGeral;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Boolean getCepValido() {
        return cepValido;
    }

    public void setCepValido(Boolean cepValido) {
        this.cepValido = cepValido;
    }

    public EnderecoType getTipo() {
        return tipo;
    }

    public void setTipo(EnderecoType tipo) {
        this.tipo = tipo;
    }

    public EnderecoOrigemType getOrigem() {
        return origem;
    }

    public void setOrigem(EnderecoOrigemType origem) {
        this.origem = origem;
    }

    public EnderecoLogradouroType getTipoLogradouro() {
        return tipoLogradouro;
    }

    public void setTipoLogradouro(EnderecoLogradouroType tipoLogradouro) {
        this.tipoLogradouro = tipoLogradouro;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    public boolean isSyncCep() {
        return syncCep;
    }

    public void setSyncCep(boolean syncCep) {
        this.syncCep = syncCep;
    }

    public boolean isSyncCepLatLong() {
        return syncCepLatLong;
    }

    public void setSyncCepLatLong(boolean syncCepLatLong) {
        this.syncCepLatLong = syncCepLatLong;
    }

    public MunicipioFilter getMunicipio() {
        return municipio;
    }

    public void setMunicipio(MunicipioFilter municipio) {
        this.municipio = municipio;
    }

    public TransportadoraFilter getTransportadora() {
        return transportadora;
    }

    public void setTransportadora(TransportadoraFilter transportadora) {
        this.transportadora = transportadora;
    }

    public ClienteFilter getClientesPrincipal() {
        return clientesPrincipal;
    }

    public void setClientesPrincipal(ClienteFilter clientesPrincipal) {
        this.clientesPrincipal = clientesPrincipal;
    }

    public ClienteFilter getClientesCobranca() {
        return clientesCobranca;
    }

    public void setClientesCobranca(ClienteFilter clientesCobranca) {
        this.clientesCobranca = clientesCobranca;
    }

    public ClienteFilter getClientesTroca() {
        return clientesTroca;
    }

    public void setClientesTroca(ClienteFilter clientesTroca) {
        this.clientesTroca = clientesTroca;
    }

    public ClienteFilter getClientesEntrega() {
        return clientesEntrega;
    }

    public void setClientesEntrega(ClienteFilter clientesEntrega) {
        this.clientesEntrega = clientesEntrega;
    }

    public LeadFilter getLead() {
        return lead;
    }

    public void setLead(LeadFilter lead) {
        this.lead = lead;
    }

    //-- Metodos Publicos
    public void limparCepValido() {
        // Null drops the criterion; false would be a criterion of its own.
        this.cepValido = null;
    }
    public void limparLead() {
        this.lead = null;
    }

    /**
     * carregarMunicipio must run first. Without it, a filter with no municipality would make the
     * next call fail with a NullPointerException.
     */
    public void loadAll() {
        carregarMunicipio();
        municipio.carregarMicrorregiao();
    }

    public void carregarMunicipio() {
        // An existing municipality filter is kept with its criteria; only a missing one is
        // replaced by an empty MunicipioFilter.
        if (municipio == null) {
            municipio = new MunicipioFilter();
        }
    }
    private void assignFilter(final EntityFilter<?> filter) {
        if (filter == null) {
            return;
        }

        // A type-pattern switch decides the field. A ClienteFilter always lands in
        // clientesPrincipal, never in the other customer roles. Any other type, for example
        // another EnderecoFilter, raises FiltroNaoSuportadoException carrying this class name and
        // the rejected filter, and that exception aborts the constructor.
        switch (filter) {
            case MunicipioFilter municipioFilter -> this.municipio = municipioFilter;
            case TransportadoraFilter transportadoraFilter -> this.transportadora = transportadoraFilter;
            case ClienteFilter clienteFilter -> this.clientesPrincipal = clienteFilter;
            case LeadFilter leadFilter -> this.lead = leadFilter;
            default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
        }
    }

    //-- Metodos Sobrescritos
    @Override
    public String toString() {
        // Nested filters are printed through their own toString, so the output grows with each
        // level of nesting.
        return "EnderecoFilter{" +
                "id=" + id +
                ", logradouro='" + logradouro + '\'' +
                ", cidade='" + cidade + '\'' +
                ", bairro='" + bairro + '\'' +
                ", cep='" + cep + '\'' +
                ", cepGeral='" + cepGeral + '\'' +
                ", numero='" + numero + '\'' +
                ", tipo=" + tipo +
                ", origem=" + origem +
                ", tipoLogradouro=" + tipoLogradouro +
                ", syncTotvs=" + syncTotvs +
                ", syncCep=" + syncCep +
                ", syncCepLatLong=" + syncCepLatLong +
                ", municipio=" + municipio +
                ", transportadora=" + transportadora +
                ", clientesPrincipal=" + clientesPrincipal +
                ", clientesCobranca=" + clientesCobranca +
                ", clientesTroca=" + clientesTroca +
                ", clientesEntrega=" + clientesEntrega +
                ", lead=" + lead +
                '}';
    }
}
