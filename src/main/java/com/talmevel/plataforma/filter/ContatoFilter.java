/*
 * Holds optional search criteria for contacts: phone and e-mail parts, name, type, origin and
 * nested filters for related users, carriers, clients and leads. It is filled by setters, from a
 * Contato entity, from a list of filters placed by type, or by addClientePeloTipo, which picks the
 * client field from the contact type. Fields carry no nullness annotations; null means unset,
 * ignoreDeleted starts true and syncTotvs starts false.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.Objects;

public final class ContatoFilter implements EntityFilter<Integer> {

    private Integer id;

    private String ddi;
    private String ddd;

    private String telefone;
    private String celular;
    private String email;
    private String nome;

    private ContatoType tipo;
    private ContatoOrigemType origem;

    private UsuarioFilter usuario;
    private RepresentanteFilter representante;
    private TransportadoraFilter transportadora;

    /**
     * cliente and clienteComercial are the two fields addClientePeloTipo chooses between; only the
     * setter writes clientesPrincipal.
     */
    private ClienteFilter cliente;
    private ClienteFilter clienteComercial;
    private ClienteFilter clientesPrincipal;
    private LeadFilter leads;

    private boolean syncTotvs = false;
    /**
     * Starts true, so every new filter has it set until setIgnoreDeleted(false) is called; it
     * backs the EntityFilter accessors overridden below.
     */
    private boolean ignoreDeleted = true;

    public ContatoFilter() {
        // Default
    }


    public ContatoFilter(Integer id) {
        this.id = id;
    }

    /**
     * A non-null id is copied alone and ends the constructor. Otherwise it copies type and origin,
     * and passes each text field through ModelUtil.validarString. A null entity leaves all fields
     * at their defaults.
     */
    public ContatoFilter(final Contato entity) {
        if (entity == null) {
            return;
        }

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        this.tipo = entity.getTipo();
        this.origem = entity.getOrigem();

        this.email = ModelUtil.validarString(entity.getEmail());
        this.nome = ModelUtil.validarString(entity.getNome());

        this.ddd = ModelUtil.validarString(entity.getDdd());
        this.ddi = ModelUtil.validarString(entity.getDdi());
        this.telefone = ModelUtil.validarString(entity.getTelefone());
        this.celular = ModelUtil.validarString(entity.getCelular());

        // Keeps a single carrier, the first one the collection's iterator returns, converted with
        // toFilter; for an unordered collection, which one that is is not fixed.
        if (EmptyUtil.isNotEmpty(entity.getTransportadoras())) {
            this.transportadora = entity.getTransportadoras().iterator().next().toFilter();
        }

        // The client filter comes from getClientePrincipal() and is set only when
        // getClientesPrincipal() is not empty.
        if (EmptyUtil.isNotEmpty(entity.getClientesPrincipal())) {
            this.cliente = entity.getClientePrincipal().toFilter();
        }
    }

    /**
     * Each element goes to assignFilter, which skips nulls; a later filter of the same type
     * replaces an earlier one. An array that EmptyUtil.isEmpty reports as empty leaves the filter
     * blank.
     */
    public ContatoFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }

        for (EntityFilter<?> filter : filters) {
            assignFilter(filter);
        }
    }


    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getDdi() {
        return ddi;
    }

    public void setDdi(String ddi) {
        this.ddi = ddi;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public ContatoType getTipo() {
        return tipo;
    }

    public void setTipo(ContatoType tipo) {
        this.tipo = tipo;
    }

    public ContatoOrigemType getOrigem() {
        return origem;
    }

    public void setOrigem(ContatoOrigemType origem) {
        this.origem = origem;
    }

    public UsuarioFilter getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioFilter usuario) {
        this.usuario = usuario;
    }

    public RepresentanteFilter getRepresentante() {
        return representante;
    }

    public void setRepresentante(RepresentanteFilter representante) {
        this.representante = representante;
    }

    public ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public ClienteFilter getClienteComercial() {
        return clienteComercial;
    }

    public void setClienteComercial(ClienteFilter clienteComercial) {
        this.clienteComercial = clienteComercial;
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

    public LeadFilter getLeads() {
        return leads;
    }

    public void setLeads(LeadFilter leads) {
        this.leads = leads;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }


    /**
     * Null means no lead criterion, which is also the state after construction unless a LeadFilter
     * was passed in.
     */
    public void limparLead() {
        this.leads = null;
    }


    /**
     * Both arguments must be non-null, or Objects.requireNonNull throws NullPointerException.
     * PRINCIPAL puts the client in cliente and COMERCIAL puts it in clienteComercial. Any other
     * type throws IllegalArgumentException. Because tipo is written before the switch, this.tipo
     * already holds the rejected type when that exception is thrown.
     */
    public void addClientePeloTipo(final ContatoType tipo, final ClienteFilter cliente) {
        Objects.requireNonNull(tipo);
        Objects.requireNonNull(cliente);

        this.tipo = tipo;

        switch (tipo) {
            case PRINCIPAL -> this.cliente = cliente;
            case COMERCIAL -> this.clienteComercial = cliente;
            default -> throw new IllegalArgumentException("Tipo de contato indefinido!");
        }
    }

    /**
     * Accepts only ClienteFilter, stored in cliente, and LeadFilter, stored in leads; other types
     * throw IllegalArgumentException carrying the class name. Null returns early because the
     * pattern switch has no null case.
     */
    private void assignFilter(final EntityFilter<?> filter) {
        if (filter == null) {
            return;
        }

        switch (filter) {
            case ClienteFilter clienteFilter -> this.cliente = clienteFilter;
            case LeadFilter leadFilter -> this.leads = leadFilter;
            default -> throw new IllegalArgumentException("Tipo de filtro não suportado: " + filter.getClass().getName());
        }
    }


    @Override
    public String toString() {
        // Nested filters print through their own toString, and string fields are wrapped in single
        // quotes.
        return "ContatoFilter{" +
                "id=" + id +
                ", ddi='" + ddi + '\'' +
                ", ddd='" + ddd + '\'' +
                ", telefone='" + telefone + '\'' +
                ", celular='" + celular + '\'' +
                ", email='" + email + '\'' +
                ", nome='" + nome + '\'' +
                ", tipo=" + tipo +
                ", origem=" + origem +
                ", usuario=" + usuario +
                ", representante=" + representante +
                ", cliente=" + cliente +
                ", transportadora=" + transportadora +
                ", clientesPrincipal=" + clientesPrincipal +
                ", syncTotvs=" + syncTotvs +
                ", ignoreDelete=" + ignoreDeleted +
                '}';
    }

}
