/*
 * Holds the criteria for ClienteSellOut lookups: an id, an id to exclude, a date, a nested
 * ClienteFilter and a deleted-record switch. The entity constructor uses the id alone when one is
 * present; otherwise it uses the date and the client's own filter.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteSellOut;

import java.time.LocalDate;

public final class ClienteSellOutFilter implements EntityFilter<Integer> {

    private Integer id;
    /**
     * Filled only through its setter; neither constructor sets it.
     */
    private Integer idNotEqual;
    private LocalDate data;

    private ClienteFilter cliente;

    private boolean ignoreDeleted = true;
    private boolean fetchAll = false;

    public ClienteSellOutFilter() {
    }

    public ClienteSellOutFilter(Integer id) {
        this.id = id;
    }

    public ClienteSellOutFilter(final ClienteSellOut entity) {
        if (entity == null) {
            return;
        }

        // Set before the early return so it holds on both paths. When isNotDeletado() is false,
        // ignoreDeleted becomes false.
        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        // Reached only with a null id. A null cliente leaves this filter's cliente null rather
        // than empty, and the date is copied even when null.
        this.data = entity.getData();
        this.cliente = (entity.getCliente() == null ? null : entity.getCliente().toFilter());

    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdNotEqual() {
        return idNotEqual;
    }

    public void setIdNotEqual(Integer idNotEqual) {
        this.idNotEqual = idNotEqual;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    public ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(ClienteFilter cliente) {
        this.cliente = cliente;
    }
}
