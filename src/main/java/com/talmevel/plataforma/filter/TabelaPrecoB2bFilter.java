/*
 * Holds search criteria for TabelaPrecoB2b records: nullable scalar values, EnumSets of statuses,
 * client types and margin adjustments, and nested filters for related entities. It is built empty,
 * from an id, from nested filters or from an entity, then adjusted through chainable methods that
 * return this. The add and remove methods change the current EnumSets in place, while the
 * setStatusTo methods swap in the set that TabelaPrecoB2bStatusType supplies. @NullMarked makes
 * every unannotated reference non-null under JSpecify, so only the @Nullable fields may hold null.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@Getter
@Setter
@ToString
@NoArgsConstructor
@NullMarked
public final class TabelaPrecoB2bFilter implements EntityFilter<Integer> {

    private @Nullable Integer                         id;
    private @Nullable Boolean                         idNull;
    private @Nullable String                          descricao;
    private @Nullable Boolean                         clienteContribuinte;
    private @Nullable Boolean                         clienteOptanteSimplesNacional;
    /**
     * Each EnumSet starts empty via noneOf. EnumSet rejects null elements, so passing a null value
     * to an add method throws NullPointerException.
     */
    private EnumSet<TabelaPrecoB2bStatusType> status          = EnumSet.noneOf(TabelaPrecoB2bStatusType.class);
    private EnumSet<ClienteType>             tiposCliente    = EnumSet.noneOf(ClienteType.class);
    private EnumSet<AjusteMargemType>        ajustesMargem   = EnumSet.noneOf(AjusteMargemType.class);

    private @Nullable RepresentanteFilter         representante;
    private @Nullable UfFilter                    uf;
    private @Nullable RegionalFilter              regional;
    private @Nullable ClienteFilter               clientes;
    private @Nullable TabelaPrecoItemB2bFilter    itens;
    private @Nullable SolicitacaoFilter           solicitacaos;
    private @Nullable OrcamentoFilter             orcamentos;

    /**
     * Defaults to true, and no constructor here changes it, including the entity one.
     */
    private boolean                  ignoreDeleted = true;

    public TabelaPrecoB2bFilter(Integer id) {
        this.id = id;
    }

    /**
     * Routes each argument to its field through assignFilter; a later filter of the same type
     * replaces an earlier one.
     */
    public TabelaPrecoB2bFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }

        for (var filter : filters) {
            this.assignFilter(filter);
        }
    }

    /**
     * Copies criteria from an entity; a null entity leaves all defaults.
     */
    public TabelaPrecoB2bFilter(@Nullable TabelaPrecoB2b entity) {
        if (entity == null) {
            return;
        }

        // Only a positive id counts. An id of 5 sets just id and returns, while null, 0 or -1 fall
        // through to copying the client flags and enum values.
        if (entity.getId() != null && entity.getId() > 0) {
            this.id = entity.getId();
            return;
        }

        this.clienteContribuinte = entity.isClienteContribuinte();
        this.clienteOptanteSimplesNacional = entity.isClienteOptanteSimplesNacional();

        // These calls add to the sets created empty by the field initializers rather than
        // replacing them.
        this.addStatus(entity.getStatus());
        this.addTipos(entity.getClienteTipo());
        this.addAjustesMargem(entity.getClienteTipoAjusteMargem());
    }

    public TabelaPrecoB2bFilter addStatus(TabelaPrecoB2bStatusType... values) {
        Collections.addAll(this.status, values);
        return this;
    }

    /**
     * Values not in the set are ignored by remove, so the call leaves the set unchanged for them.
     */
    public TabelaPrecoB2bFilter removeStatus(TabelaPrecoB2bStatusType... values) {
        Arrays.asList(values).forEach(this.status::remove);
        return this;
    }

    public TabelaPrecoB2bFilter addTipos(ClienteType... values) {
        Collections.addAll(this.tiposCliente, values);
        return this;
    }

    public TabelaPrecoB2bFilter removeTipos(ClienteType... values) {
        Arrays.asList(values).forEach(this.tiposCliente::remove);
        return this;
    }

    public TabelaPrecoB2bFilter addAjustesMargem(AjusteMargemType... values) {
        Collections.addAll(this.ajustesMargem, values);
        return this;
    }

    public TabelaPrecoB2bFilter removeAjustesMargem(AjusteMargemType... values) {
        Arrays.asList(values).forEach(this.ajustesMargem::remove);
        return this;
    }

    /**
     * Replaces the status set object with the one getCanEdit returns, so later add or remove calls
     * act on that returned set. setStatusToCanUpdateToEdit does the same with getCanUpdateToEdit.
     */
    public TabelaPrecoB2bFilter setStatusToCanEdit() {
        this.status = TabelaPrecoB2bStatusType.getCanEdit();
        return this;
    }

    public TabelaPrecoB2bFilter setStatusToCanUpdateToEdit() {
        this.status = TabelaPrecoB2bStatusType.getCanUpdateToEdit();
        return this;
    }

    public TabelaPrecoB2bFilter clearId() {
        this.id = null;
        return this;
    }

    public TabelaPrecoB2bFilter clearIdNull() {
        this.idNull = null;
        return this;
    }

    /**
     * Empties the current status set in place, returning it to the state the no-arg constructor
     * starts with.
     */
    public TabelaPrecoB2bFilter clearStatus() {
        this.status.clear();
        return this;
    }

    /**
     * Each carregar method creates an empty nested filter only when the field is null, so criteria
     * already set on it survive repeated calls.
     */
    public TabelaPrecoB2bFilter carregarRepresentante() {
        if (this.representante == null) {
            this.representante = new RepresentanteFilter();
        }
        return this;
    }

    public TabelaPrecoB2bFilter carregarRegional() {
        if (this.regional == null) {
            this.regional = new RegionalFilter();
        }
        return this;
    }

    public TabelaPrecoB2bFilter carregarClientes() {
        if (this.clientes == null) {
            this.clientes = new ClienteFilter();
        }
        return this;
    }

    public TabelaPrecoB2bFilter carregarItens() {
        if (this.itens == null) {
            this.itens = new TabelaPrecoItemB2bFilter();
        }
        return this;
    }

    public TabelaPrecoB2bFilter carregarSolicitacoes() {
        if (this.solicitacaos == null) {
            this.solicitacaos = new SolicitacaoFilter();
        }
        return this;
    }

    /**
     * No null check precedes this pattern switch, so a null entry throws NullPointerException. The
     * five listed types are assigned, and any other type, such as a RegionalFilter or UfFilter,
     * throws FiltroNaoSuportadoException.
     */
    private void assignFilter(EntityFilter<?> filter) {
        switch (filter) {
            case RepresentanteFilter representanteFilter -> this.representante = representanteFilter;
            case ClienteFilter clientesFilter -> this.clientes = clientesFilter;
            case TabelaPrecoItemB2bFilter tabelaPrecoItemB2bFilter -> this.itens = tabelaPrecoItemB2bFilter;
            case SolicitacaoFilter solicitacaoFilter -> this.solicitacaos = solicitacaoFilter;
            case OrcamentoFilter orcamentoFilter -> this.orcamentos = orcamentoFilter;
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
