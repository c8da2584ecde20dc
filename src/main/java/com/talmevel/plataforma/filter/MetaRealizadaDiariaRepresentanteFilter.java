/*
 * Holds criteria for daily MetaRealizadaDiariaRepresentante rows: id, an exact day, a second date
 * diaParaCima and the parent MetaRepresentanteFilter. It is filled through setters or from an
 * entity.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante;

import java.time.LocalDate;

public final class MetaRealizadaDiariaRepresentanteFilter implements EntityFilter<Integer> {

    private Integer id;
    private LocalDate dia;
    /**
     * Set only through its setter; the entity constructor never fills it.
     */
    private LocalDate diaParaCima;
    private MetaRepresentanteFilter meta;

    public MetaRealizadaDiariaRepresentanteFilter() { }

    public MetaRealizadaDiariaRepresentanteFilter(final Integer id) {
        this.id = id;
    }

    /**
     * Null gives an empty filter, and an entity with an id gives an id-only filter. Otherwise dia
     * is copied. The parent meta is wrapped with the MetaRepresentanteFilter entity constructor
     * rather than a toFilter call, and stays null when the entity has none.
     */
    public MetaRealizadaDiariaRepresentanteFilter(final MetaRealizadaDiariaRepresentante metaDiaria) {
        if (metaDiaria == null) {
            return;
        }
        if (metaDiaria.getId() != null) {
            this.id = metaDiaria.getId();
            return;
        }
        this.dia = metaDiaria.getDia();
        this.meta = (metaDiaria.getMeta() == null) ? null : new MetaRepresentanteFilter(metaDiaria.getMeta());
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public LocalDate getDia() {
        return this.dia;
    }

    public void setDia(final LocalDate dia) {
        this.dia = dia;
    }

    public LocalDate getDiaParaCima() {
        return this.diaParaCima;
    }

    public void setDiaParaCima(final LocalDate diaParaCima) {
        this.diaParaCima = diaParaCima;
    }

    public MetaRepresentanteFilter getMeta() {
        return this.meta;
    }

    public void setMeta(final MetaRepresentanteFilter meta) {
        this.meta = meta;
    }
}
