/*
 * Holds optional search criteria for approval-level records, with Lombok generating the accessors
 * and nullness checked by the JSpecify annotations. An instance is filled from an entity, from
 * nested filters passed to the varargs constructor, or through setters. Nested approver and
 * request criteria are kept as their own filter objects. The carregar methods create those nested
 * filters on demand.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;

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
public final class AlcadaAprovacaoFilter implements EntityFilter<Integer> {

    private @Nullable Integer id;

    private @Nullable AlcadaAprovacaoStatusType status;
    private @Nullable AlcadaAprovacaoStatusType notStatus;
    /**
     * Starts as an empty EnumSet so that addTiposStatus and setTiposStatusStringfly can modify it
     * in place without a null check.
     */
    private EnumSet<AlcadaAprovacaoStatusType> tiposStatus = EnumSet.noneOf(AlcadaAprovacaoStatusType.class);

    private @Nullable AprovadorFilter aprovador;
    private @Nullable SolicitacaoFilter solicitacao;

    private boolean fetchAll = false;

    public AlcadaAprovacaoFilter(Integer id) { this.id = id; }

    public AlcadaAprovacaoFilter(@Nullable AlcadaAprovacao entity) {
        if (entity == null) {
            return;
        }

        // A known id takes precedence and stops here, so status and the nested filters stay null
        // and the filter matches by id alone.
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        this.status = entity.getStatus();
        this.aprovador = entity.getAprovador() == null ? null : entity.getAprovador().toFilter();
        this.solicitacao = entity.getSolicitacao()  == null ? null : entity.getSolicitacao().toFilter();
    }

    public AlcadaAprovacaoFilter(final EntityFilter<?>... values) {
        if (EmptyUtil.isEmpty(values)) {
            return;
        }

        // Each argument is routed by its runtime type, so a later filter of the same type replaces
        // an earlier one; e.g. two AprovadorFilter arguments leave only the second.
        for (EntityFilter<?> value : values) { assingFilter(value); }
    }

    public void setTiposStatusStringfly(final String stringfly) {
        final var values = JsonUtil.stringifyToEnumSet(stringfly, AlcadaAprovacaoStatusType.class);
        // Clears the existing set instead of assigning a new one, so any reference to the set seen
        // through the getter sees the new contents.
        this.tiposStatus.clear();

        if (EmptyUtil.isNotEmpty(values)) {
            this.tiposStatus.addAll(values);
        }
    }

    public void addTiposStatus(AlcadaAprovacaoStatusType... values) {
        Collections.addAll(tiposStatus, values);
    }

    public void carregarAprovador() {
        if (this.aprovador == null) {
            this.aprovador = new AprovadorFilter();
        }
    }

    /**
     * Always replaces any existing request criteria with one that targets the given id, unlike the
     * no-argument form, which keeps existing criteria.
     */
    public void carregarSolicitacao(Integer id) { this.solicitacao = new SolicitacaoFilter(id); }
    /**
     * Creates the request filter only when it is absent and returns this, so calls can be chained.
     */
    public AlcadaAprovacaoFilter carregarSolicitacao() {
        if (this.solicitacao == null) {
            this.solicitacao = new SolicitacaoFilter();
        }
        return this;
    }

    private void assingFilter(EntityFilter<?> filter) {
        switch (filter) {
            case AprovadorFilter aprovadorFilter -> this.aprovador = aprovadorFilter;
            case SolicitacaoFilter solicitacaoFilter -> this.solicitacao = solicitacaoFilter;
            // Any filter type without a case above, such as a UsuarioFilter, is rejected with
            // FiltroNaoSuportadoException rather than ignored.
            default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
        }
    }
}
