/*
 * Gathers optional criteria for searching Lead records: id, document and text fields, a set of
 * LeadType values, and nested filters for representante, cliente, contato, endereco, tags and
 * propostas. A filter is built empty, from an id or a nome, from a Lead entity, or from any mix of
 * nested filters passed as varargs. assignFilter routes each of those filters to the field that
 * matches its runtime type. The tipos set is handled by addTipos, setTiposStringify and
 * removeTipos. The carregar methods lazily create empty nested filters for callers to fill.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.type.LeadType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Set;

public class LeadFilter implements EntityFilter<Integer> {

    private Integer id;
    private String nome;
    private String cnpj;
    private String cpf;
    /**
     * Set only through its setter; no constructor fills it.
     */
    private Boolean haveCpf;
    private String anotacoes;
    private String autoCompleteQuery;
    private Set<LeadType> tipos;
    private RepresentanteFilter representante;
    private ClienteFilter cliente;
    private ContatoFilter contato;
    private EnderecoFilter endereco;
    private TagFilter tags;
    private PropostaFilter propostas;
    /**
     * Defaults to true. The entity constructor replaces it with the negation of the entity's
     * deleted flag.
     */
    private boolean ignoreDeleted = true;

    public LeadFilter() { }

    public LeadFilter(final Integer id) {
        this.id = id;
    }

    public LeadFilter(final String nome) {
        this.nome = nome;
    }

    /**
     * Returns an empty filter for null, and an id-only filter for an entity with an id. Otherwise
     * the entity's tipo goes through addTipos and the text fields are copied unchanged.
     * representante and cliente become filters only when present. contato, endereco, tags and
     * propostas stay unset.
     */
    public LeadFilter(final Lead entity) {
        if (entity == null) {
            return;
        }
        this.ignoreDeleted = !entity.getDeleted();
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }
        this.addTipos(entity.getTipo());
        this.nome = entity.getNome();
        this.cnpj = entity.getCnpj();
        this.cpf = entity.getCpf();
        this.anotacoes = entity.getAnotacoes();
        this.representante = (entity.getRepresentante() == null) ? null : entity.getRepresentante().toFilter();
        this.cliente = (entity.getCliente() == null) ? null : entity.getCliente().toFilter();
    }

    /**
     * Each argument goes through assignFilter. Null arguments are skipped, a later filter of the
     * same type overwrites an earlier one, and an unsupported type aborts construction with
     * FiltroNaoSuportadoException. Example: new LeadFilter(clienteFilter, tagFilter) sets cliente
     * and tags and leaves every other field null.
     */
    public LeadFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }
        for (final EntityFilter<?> entityFilter : filters) {
            this.assignFilter(entityFilter);
        }
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public String getNome() {
        return this.nome;
    }

    public void setNome(final String nome) {
        this.nome = nome;
    }

    public String getCnpj() {
        return this.cnpj;
    }

    public void setCnpj(final String cnpj) {
        this.cnpj = cnpj;
    }

    public String getCpf() {
        return this.cpf;
    }

    public void setCpf(final String cpf) {
        this.cpf = cpf;
    }


    public Boolean getHaveCpf() {
        return this.haveCpf;
    }

    public void setHaveCpf(final Boolean haveCpf) {
        this.haveCpf = haveCpf;
    }

    public String getAnotacoes() {
        return this.anotacoes;
    }

    public void setAnotacoes(final String anotacoes) {
        this.anotacoes = anotacoes;
    }

    public String getAutoCompleteQuery() {
        return this.autoCompleteQuery;
    }

    public void setAutoCompleteQuery(final String autoCompleteQuery) {
        this.autoCompleteQuery = autoCompleteQuery;
    }

    public Set<LeadType> getTipos() {
        return this.tipos;
    }

    public void setTipos(final Set<LeadType> tipos) {
        this.tipos = tipos;
    }

    public RepresentanteFilter getRepresentante() {
        return this.representante;
    }

    public void setRepresentante(final RepresentanteFilter representante) {
        this.representante = representante;
    }

    public ClienteFilter getCliente() {
        return this.cliente;
    }

    public void setCliente(final ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public ContatoFilter getContato() {
        return this.contato;
    }

    public void setContato(final ContatoFilter contato) {
        this.contato = contato;
    }

    public EnderecoFilter getEndereco() {
        return this.endereco;
    }

    public void setEndereco(final EnderecoFilter endereco) {
        this.endereco = endereco;
    }

    public TagFilter getTags() {
        return this.tags;
    }

    public void setTags(final TagFilter tags) {
        this.tags = tags;
    }

    public PropostaFilter getPropostas() {
        return this.propostas;
    }

    public void setPropostas(final PropostaFilter propostas) {
        this.propostas = propostas;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return this.ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(final boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    /**
     * Replaces tipos with the set that JsonUtil.stringifyToSet builds from the given string.
     */
    public void setTiposStringify(final String stringify) {
        this.tipos = JsonUtil.stringifyToSet(stringify, LeadType.class);
    }

    /**
     * Replaces tipos rather than merging into it: addTipos(A) followed by addTipos(B) leaves only
     * B.
     */
    public void addTipos(final LeadType... tipos) {
        this.tipos = CollectionUtil.arrayToSet(tipos);
    }

    /**
     * Does nothing when either the current set or the argument is empty. Otherwise it removes each
     * given type from the existing set in place. Set.of rejects duplicate or null elements, so
     * removeTipos(A, A) throws IllegalArgumentException before anything is removed.
     */
    public void removeTipos(final LeadType... tipos) {
        if (EmptyUtil.isAnyEmpty(this.tipos, tipos)) {
            return;
        }
        final Set<LeadType> set = Set.of(tipos);
        this.tipos.removeAll(set);
    }

    /**
     * Each carregar method creates an empty nested filter only when its field is null, so repeated
     * calls keep criteria already set.
     */
    public void carregarRepresentante() {
        if (this.representante == null) {
            this.representante = new RepresentanteFilter();
        }
    }

    public void carregarContato() {
        if (this.contato == null) {
            this.contato = new ContatoFilter();
        }
    }

    public void carregarEndereco() {
        if (this.endereco == null) {
            this.endereco = new EnderecoFilter();
        }
    }

    public void carregarCliente() {
        if (this.cliente == null) {
            this.cliente = new ClienteFilter();
        }
    }

    @Override
    public String toString() {
        return "LeadFilter{" +
                "id=" + this.id +
                ", nome='" + this.nome + '\'' +
                ", cnpj='" + this.cnpj + '\'' +
                ", cpf='" + this.cpf + '\'' +
                ", anotacoes='" + this.anotacoes + '\'' +
                ", autoCompleteQuery='" + this.autoCompleteQuery + '\'' +
                ", representante=" + this.representante +
                ", cliente=" + this.cliente +
                ", tags=" + this.tags +
                ", ignoreDelete=" + this.ignoreDeleted +
                '}';
    }

    /**
     * Dispatches on the runtime type with a pattern switch. The null check must come first,
     * because such a switch throws NullPointerException on a null selector.
     */
    private void assignFilter(final EntityFilter<?> filter) {
        if (filter == null) {
            return;
        }
        switch (filter) {
            case final ClienteFilter clienteFilter -> this.cliente = clienteFilter;
            case final RepresentanteFilter representanteFilter -> this.representante = representanteFilter;
            case final TagFilter tagsFilter -> this.tags = tagsFilter;
            case final PropostaFilter propostaFilter -> this.propostas = propostaFilter;
            case final ContatoFilter contatoFilter -> this.contato = contatoFilter;
            case final EnderecoFilter enderecoFilter -> this.endereco = enderecoFilter;
            // Any type without a case is rejected, and the exception carries this class's name and
            // the offending filter.
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
