/*
 * Carries criteria for MetaCliente lookups: id, year, representante and an item filter. Related
 * filters arrive through the varargs constructor, which hands each one to assingFilter to be
 * stored by its runtime type.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;

import java.time.Year;

public class MetaClienteFilter implements EntityFilter<Integer> {

    private Integer id;
    private Year ano;
    private RepresentanteFilter representante;
    private MetaClienteItemFilter itens;

    public MetaClienteFilter() { }

    public MetaClienteFilter(final Integer id) {
        this.id = id;
    }

    /**
     * Null elements are skipped and a repeated type overwrites the earlier one. Any type other
     * than RepresentanteFilter or MetaClienteItemFilter throws FiltroNaoSuportadoException partway
     * through the loop, so the partly built filter is never returned.
     */
    public MetaClienteFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }
        for (final EntityFilter<?> entityFilter : filters) {
            this.assingFilter(entityFilter);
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

    public Year getAno() {
        return this.ano;
    }

    public void setAno(final Year ano) {
        this.ano = ano;
    }

    public RepresentanteFilter getRepresentante() {
        return this.representante;
    }

    public void setRepresentante(final RepresentanteFilter representante) {
        this.representante = representante;
    }

    public MetaClienteItemFilter getItens() {
        return this.itens;
    }

    public void setItens(final MetaClienteItemFilter itens) {
        this.itens = itens;
    }

    /**
     * Sets ano from Year.now(), which reads the system clock in the default time zone. Around a
     * year boundary, the result can therefore differ between machines in different zones.
     */
    public void addAnoAtual() {
        this.ano = Year.now();
    }

    private void assingFilter(final EntityFilter<?> filter) {
        if (filter == null) {
            return;
        }
        switch (filter) {
            case final RepresentanteFilter representanteFilter -> this.representante = representanteFilter;
            case final MetaClienteItemFilter metaClienteItemFilter -> this.itens = metaClienteItemFilter;
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
