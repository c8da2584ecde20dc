/*
 * Holds search criteria for Solicitacao records as an EntityFilter keyed by Integer. The criteria
 * are scalar values, sets of approver types and statuses, and nested filters for related entities
 * such as pedido, orcamento or cliente. A filter is built empty, from an id, from an entity or
 * from a list of nested filters, then adjusted through the add, carregar and clear methods. The
 * no-argument carregar methods place an empty nested filter only where none is set, so criteria
 * already on that filter are kept.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@ToString
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public final class SolicitacaoFilter implements EntityFilter<Integer> {

    Integer             id;
    /**
     * Both sets start as empty LinkedHashSets. addTipo, addStatus, the Stringfly setters and
     * carregarTiposSolicitacaoVenda replace the whole object instead of adding to it.
     */
    Set<AprovadorSolicitacaoType> tipos = new LinkedHashSet<>();
    Set<SolicitacaoStatusType>    status = new LinkedHashSet<>();
    Boolean             emailCaixaDeSaida;

    PedidoFilter        pedido;
    PreReservaFilter    preReserva;
    ReservaFilter       reserva;
    OrcamentoFilter     orcamento;
    RegionalFilter      regional;
    PreNotaFilter       preNota;
    LaudoFilter         laudo;
    ClienteFilter       cliente;
    ProdutoFilter       produto;
    VoucherFilter       voucher;
    AlcadaAprovacaoFilter aprovacoes;
    TabelaPrecoB2bFilter  tabelaPrecoB2b;

    boolean             fetchAll      = false;
    /**
     * ignoreDeleted defaults to true, but the entity constructor overwrites it with the entity's
     * isNotDeletado() value.
     */
    boolean             ignoreDeleted = true;

    public SolicitacaoFilter(Integer id) {
        this.id = id;
    }

    /**
     * Copies criteria from an entity; a null entity leaves every default in place.
     */
    public SolicitacaoFilter(final Solicitacao entity) {
        if (entity == null) {
            return;
        }

        // Set before the id check so it applies on both paths: a non-deleted entity gives true, a
        // deleted one gives false.
        ignoreDeleted = entity.isNotDeletado();

        // When the entity has an id, only id and ignoreDeleted are set, and every other attribute
        // is skipped.
        if (entity.getId() != null) {
            id = entity.getId();
            return;
        }

        this.addTipo(entity.getTipo());
        this.addStatus(entity.getStatus());
        this.emailCaixaDeSaida = entity.getEmailCaixaDeSaida();
        // Each related entity becomes its own nested filter through toFilter(), and null relations
        // stay null. aprovacoes is not copied here.
        this.pedido = entity.getPedido() == null ? null : entity.getPedido().toFilter();
        this.preReserva = entity.getPreReserva() == null ? null : entity.getPreReserva().toFilter();
        this.reserva = entity.getReserva() == null ? null : entity.getReserva().toFilter();
        this.orcamento = entity.getOrcamento() == null ? null : entity.getOrcamento().toFilter();
        this.regional = entity.getRegional() == null ? null : entity.getRegional().toFilter();
        this.preNota = entity.getPreNota() == null ? null : entity.getPreNota().toFilter();
        this.laudo = entity.getLaudo() == null ? null : entity.getLaudo().toFilter();
        this.cliente = entity.getCliente() == null ? null : entity.getCliente().toFilter();
        this.produto = entity.getProduto() == null ? null : entity.getProduto().toFilter();
        this.voucher = entity.getVoucher() == null ? null : entity.getVoucher().toFilter();
        this.tabelaPrecoB2b = entity.getTabelaPrecoB2b() == null ? null : entity.getTabelaPrecoB2b().toFilter();
    }

    /**
     * Each argument goes to its field through assignFilter, and a later argument of the same type
     * overwrites an earlier one. An array that EmptyUtil reports empty gives a filter with
     * defaults only.
     */
    public SolicitacaoFilter(final EntityFilter<?>... values) {
        if (EmptyUtil.isEmpty(values)) {
            return;
        }

        for (var value : values) {
            this.assignFilter(value);
        }
    }

    /**
     * Replaces tipos with the set JsonUtil.stringifyToSet builds from the string.
     */
    public void setTiposStringfly(final String stringfly) {
        this.tipos = JsonUtil.stringifyToSet(stringfly, AprovadorSolicitacaoType.class);
    }

    /**
     * Replaces tipos with the set built from values instead of extending it, so addTipo(A)
     * followed by addTipo(B) leaves only B. Returns this for chaining.
     */
    public SolicitacaoFilter addTipo(AprovadorSolicitacaoType... values) {
        this.tipos = CollectionUtil.arrayToSet(values);
        return this;
    }

    public void setTiposStatusStringfly(final String stringfly) {
        this.status = JsonUtil.stringifyToSet(stringfly, SolicitacaoStatusType.class);
    }

    /**
     * Like addTipo, replaces status with a new set built from values, but returns nothing.
     */
    public void addStatus(SolicitacaoStatusType... values) {
        this.status = CollectionUtil.arrayToSet(values);
    }

    /**
     * Limits tipos to exactly the seven types listed, discarding any set earlier.
     */
    public void carregarTiposSolicitacaoVenda() {
        this.tipos = CollectionUtil.arrayToSet(
            AprovadorSolicitacaoType.AMOSTRA,
            AprovadorSolicitacaoType.BONIFICACAO,
            AprovadorSolicitacaoType.MARGEM,
            AprovadorSolicitacaoType.PEDIDO,
            AprovadorSolicitacaoType.ORCAMENTO,
            AprovadorSolicitacaoType.PRE_RESERVA,
            AprovadorSolicitacaoType.RESERVA
        );
    }

    /**
     * Always replaces preNota with a filter on the given id and drops any earlier preNota
     * criteria. The no-arg overload below keeps an existing one instead.
     */
    public void carregarPreNota(Integer id) {
        this.preNota = new PreNotaFilter(id);
    }

    public void carregarPreNota() {
        if (this.preNota == null) {
            this.preNota = new PreNotaFilter();
        }
    }

    public SolicitacaoFilter carregarPedido() {
        if (this.pedido == null) {
            this.pedido = new PedidoFilter();
        }
        return this;
    }

    public SolicitacaoFilter carregarPreReserva() {
        if (this.preReserva == null) {
            this.preReserva = new PreReservaFilter();
        }
        return this;
    }

    public void carregarReserva() {
        if (this.reserva == null) {
            this.reserva = new ReservaFilter();
        }
    }

    public void carregarOrcamento() {
        if (this.orcamento == null) {
            this.orcamento = new OrcamentoFilter();
        }
    }

    public void carregarAlcadaAprovacoes() {
        if (this.aprovacoes == null) {
            this.aprovacoes = new AlcadaAprovacaoFilter();
        }
    }

    public void carregarRegional() {
        if (this.regional == null) {
            this.regional = new RegionalFilter();
        }
    }

    public void carregarLaudo() {
        if (this.laudo == null) {
            this.laudo = new LaudoFilter();
        }
    }

    /**
     * Empties whichever set object the last add, setter or carregar call assigned.
     */
    public void clearTipos() {
        this.tipos.clear();
    }

    public void clearStatus() {
        this.status.clear();
    }

    /**
     * Null entries are skipped. The pattern switch assigns only AlcadaAprovacaoFilter,
     * OrcamentoFilter and PedidoFilter; any other type throws FiltroNaoSuportadoException carrying
     * this class name and the rejected filter.
     */
    private void assignFilter(final EntityFilter<?> filter) {
        if (filter == null) {
            return;
        }

        switch (filter) {
            case AlcadaAprovacaoFilter alcadaAprovacaoFilter -> this.aprovacoes = alcadaAprovacaoFilter;
            case OrcamentoFilter orcamentoFilter -> this.orcamento = orcamentoFilter;
            case PedidoFilter pedidoFilter -> this.pedido = pedidoFilter;
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
