/*
 * Holds optional search criteria for customer groups: id, the ACY010 id, code, description and a
 * nested customer filter, with deleted rows excluded by default. A filter is built from an id,
 * from a group entity or from a customer filter that selects the groups of matching customers.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteGrupo;

import org.apache.commons.lang3.StringUtils;

public final class ClienteGrupoFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer id_ACY010;
    private String codigo;
    private String descricao;

    private ClienteFilter clientes;

    private boolean ignoreDeleted = true;

    public ClienteGrupoFilter() {}
    public ClienteGrupoFilter(Integer id) { this.id = id; }

    public ClienteGrupoFilter(final ClienteGrupo entity) {
        if (entity == null) {
            return;
        }
        // Set before the id checks, so it holds even when only an id is kept.
        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;

        }

        if (entity.getId_ACY010() != null) {
            this.id_ACY010 = entity.getId_ACY010();
            return;
        }

        // Only the code is taken from the entity, and a blank code becomes null so it adds no
        // criterion; descricao is never filled here.
        this.codigo = StringUtils.isBlank(entity.getCodigo_ACY010()) ? null : entity.getCodigo_ACY010();
    }

    /**
     * Selects the groups linked to the customers that the given filter matches.
     */
    public ClienteGrupoFilter(ClienteFilter filter) {
        this.clientes = filter;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_ACY010() {
        return id_ACY010;
    }

    public void setId_ACY010(Integer id_ACY010) {
        this.id_ACY010 = id_ACY010;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public ClienteFilter getClientes() {
        return clientes;
    }

    public void setClientes(ClienteFilter clientes) {
        this.clientes = clientes;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }
}
