/*
 * Carries optional search criteria for Frete records, built empty or derived from a Frete entity.
 * The entity constructor keeps only the narrowest criterion it finds: the id if present, else
 * id_C09010, else the code together with the state criteria.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.util.ModelUtil;

public final class FreteFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer id_C09010;
    private String codigo_C09010;
    private String codigo_C09010Equals;
    private String descricao;
    private UfFilter uf;

    public FreteFilter() {
    }

    public FreteFilter(final Frete entity) {
        if (entity == null) return;

        // Each identifier branch returns early, so an entity with an id yields a filter holding
        // only that id, even when it also has id_C09010 or a code.
        if (entity.getId() != null) {
            this.id = entity.getId();

            return;
        }

        if (entity.getId_C09010() != null) {
            this.id_C09010 = entity.getId_C09010();

            return;
        }

        this.codigo_C09010 = ModelUtil.validarString(entity.getCodigo_C09010());
        // A missing state stays null rather than becoming an empty UfFilter; descricao and
        // codigo_C09010Equals are never filled from the entity.
        this.uf = entity.getUf() == null ? null : entity.getUf().toFilter();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_C09010() {
        return id_C09010;
    }

    public void setId_C09010(Integer id_C09010) {
        this.id_C09010 = id_C09010;
    }

    public String getCodigo_C09010() {
        return codigo_C09010;
    }

    public void setCodigo_C09010(String codigo_C09010) {
        this.codigo_C09010 = codigo_C09010;
    }

    public String getCodigo_C09010Equals() {
        return codigo_C09010Equals;
    }

    public void setCodigo_C09010Equals(String codigo_C09010Equals) {
        this.codigo_C09010Equals = codigo_C09010Equals;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public UfFilter getUf() {
        return uf;
    }

    public void setUf(UfFilter uf) {
        this.uf = uf;
    }

}
