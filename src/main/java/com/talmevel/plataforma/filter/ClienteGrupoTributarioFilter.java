/*
 * Holds optional search criteria for customer tax groups. The fields cover id, the ZZG010 id and
 * code, the customer type and a nested customer filter. Unlike the sibling filters, this one has
 * no deletion flag, and the entity constructor copies nothing about deletion. Building from an
 * entity keeps only the first identifier it finds.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.util.ModelUtil;

public final class ClienteGrupoTributarioFilter implements EntityFilter<Integer> {
    private Integer id;
    private Integer id_ZZG010;
    private String codigo_ZZG010;
    private String codigo_ZZG010Equals;
    private ClienteType tipo;
    private ClienteFilter cliente;
    /**
     * Defaults to false and is changed only through setSyncTotvs.
     */
    private boolean syncTotvs = false;
    private boolean fetchAll = false;

    public ClienteGrupoTributarioFilter() {}
    public ClienteGrupoTributarioFilter(Integer id) { this.id = id; }

    public ClienteGrupoTributarioFilter(final ClienteGrupoTributario entity) {
        if (entity == null) {
            return;
        }

        // Precedence: id, then id_ZZG010. Only without either are the validated code and the type
        // copied; codigo_ZZG010Equals and cliente are never set from an entity.
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;

        }

        if (entity.getId_ZZG010() != null) {
            this.id_ZZG010 = entity.getId_ZZG010();
            return;
        }

        this.codigo_ZZG010 = ModelUtil.validarString(entity.getCodigo_ZZG010());
        this.tipo = entity.getTipo();
    }

    /**
     * Selects the tax groups linked to the customers the given filter matches.
     */
    public ClienteGrupoTributarioFilter(ClienteFilter filter) {
        this.cliente = filter;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_ZZG010() {
        return id_ZZG010;
    }

    public void setId_ZZG010(Integer id_ZZG010) {
        this.id_ZZG010 = id_ZZG010;
    }

    public String getCodigo_ZZG010() {
        return codigo_ZZG010;
    }

    public void setCodigo_ZZG010(String codigo_ZZG010) {
        this.codigo_ZZG010 = codigo_ZZG010;
    }

    public String getCodigo_ZZG010Equals() {
        return codigo_ZZG010Equals;
    }

    public void setCodigo_ZZG010Equals(String codigo_ZZG010Equals) {
        this.codigo_ZZG010Equals = codigo_ZZG010Equals;
    }

    public ClienteType getTipo() {
        return tipo;
    }

    public void setTipo(ClienteType tipo) {
        this.tipo = tipo;
    }

    public ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

}
