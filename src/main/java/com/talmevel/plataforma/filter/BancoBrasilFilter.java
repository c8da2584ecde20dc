/*
 * Holds optional search criteria for Banco do Brasil records: id, numeric code, short name and
 * full name. Deleted rows are excluded by default through ignoreDeleted.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.BancoBrasil;

public final class BancoBrasilFilter implements EntityFilter<Integer> {
    private Integer id;
    private String numeroCodigo;
    private String nomeReduzido;
    private String nomeExtenso;
    private boolean ignoreDeleted = true;

    public BancoBrasilFilter() {}

    public BancoBrasilFilter(Integer id) {
        this.id = id;
    }

    public BancoBrasilFilter(final BancoBrasil entity) {
        if (entity == null) {
            return;
        }
        // Taken from the entity before the id check, so it applies whether or not the entity has
        // an id.
        this.ignoreDeleted = entity.isNotDeletado();

        // With an id present, the code and name criteria are skipped and the filter matches by id
        // alone.
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;

        }
        this.numeroCodigo = entity.getNumeroCodigo();
        this.nomeReduzido = entity.getNomeReduzido();
        this.nomeExtenso = entity.getNomeExtenso();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumeroCodigo() {
        return numeroCodigo;
    }

    public void setNumeroCodigo(String numeroCodigo) {
        this.numeroCodigo = numeroCodigo;
    }

    public String getNomeReduzido() {
        return nomeReduzido;
    }

    public void setNomeReduzido(String nomeReduzido) {
        this.nomeReduzido = nomeReduzido;
    }

    public String getNomeExtenso() {
        return nomeExtenso;
    }

    public void setNomeExtenso(String nomeExtenso) {
        this.nomeExtenso = nomeExtenso;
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
