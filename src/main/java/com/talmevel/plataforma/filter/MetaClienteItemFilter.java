/*
 * Holds criteria for MetaClienteItem rows: id, a set of MetaType values, the parent
 * MetaClienteFilter and a ClienteFilter. It mirrors MetaClienteFilter, which can nest this class
 * as its itens. The two can be linked from either end through their varargs constructors.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.type.MetaType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;

import java.util.Set;

public class MetaClienteItemFilter implements EntityFilter<Integer> {

    private Integer id;
    private Set<MetaType> tipos;
    private MetaClienteFilter metaCliente;
    private ClienteFilter cliente;

    public MetaClienteItemFilter() { }

    public MetaClienteItemFilter(final Integer id) {
        this.id = id;
    }

    /**
     * Routes each non-null argument by type. A MetaClienteFilter or ClienteFilter is stored, and
     * anything else throws FiltroNaoSuportadoException.
     */
    public MetaClienteItemFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }
        for (EntityFilter<?> entityFilter : filters) {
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

    public Set<MetaType> getTipos() {
        return this.tipos;
    }

    public void setTipos(final Set<MetaType> tipos) {
        this.tipos = tipos;
    }

    public MetaClienteFilter getMetaCliente() {
        return this.metaCliente;
    }

    public void setMetaCliente(final MetaClienteFilter metaCliente) {
        this.metaCliente = metaCliente;
    }

    public ClienteFilter getCliente() {
        return this.cliente;
    }

    public void setCliente(final ClienteFilter cliente) {
        this.cliente = cliente;
    }

    /**
     * Replaces the whole set with the given values instead of adding to it.
     */
    public void addTipos(final MetaType... tipos) {
        this.tipos = CollectionUtil.arrayToSet(tipos);
    }

    /**
     * Resets tipos to null rather than to an empty set, which returns it to the unset state a new
     * filter starts in.
     */
    public void clearTipos() {
        this.tipos = null;
    }

    private void assingFilter(final EntityFilter<?> filter) {
        if (filter == null) {
            return;
        }
        switch (filter) {
            case final MetaClienteFilter metaClienteFilter -> this.metaCliente = metaClienteFilter;
            case final ClienteFilter clienteFilter -> this.cliente = clienteFilter;
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
