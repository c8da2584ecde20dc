/*
 * Holds criteria for Mesorregiao lookups: id, IBGE code, name, exact name, parent UF and child
 * microrregioes. The entity constructor takes the strongest identifier available and stops there.
 * The single-filter constructor seeds one related filter, chosen by its runtime type. Unlike the
 * laudo and lead filters, it keeps no deleted-row flag of its own.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;

import org.apache.commons.lang3.StringUtils;

public final class MesorregiaoFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer id_IBGE;
    private String nome;
    private String nomeEqual;
    private UfFilter uf;
    private MicrorregiaoFilter microrregioes;

    public MesorregiaoFilter() { }

    /**
     * Precedence runs id, then id_IBGE, then name with UF: an entity that has both id and id_IBGE
     * gives an id-only filter. The name is trimmed and a blank name becomes null, so "  Leste " is
     * stored as "Leste" and "   " adds no name criterion.
     */
    public MesorregiaoFilter(final Mesorregiao meso) {
        if (meso == null) {
            return;
        }
        if (meso.getId() != null) {
            this.id = meso.getId();
            return;
        }
        if (meso.getId_IBGE() != null) {
            this.id_IBGE = meso.getId_IBGE();
            return;
        }
        this.nome = StringUtils.isBlank(meso.getNome()) ? null : meso.getNome().trim();
        this.uf = (meso.getUf() == null) ? null : meso.getUf().toFilter();
    }

    /**
     * A null argument gives an empty filter, and the null check keeps the pattern switch from
     * throwing NullPointerException. A UfFilter or a MicrorregiaoFilter fills the matching field.
     * Any other type throws FiltroNaoSuportadoException.
     */
    public MesorregiaoFilter(final EntityFilter<?> entityFilter) {
        if (entityFilter == null) {
            return;
        }
        switch (entityFilter) {
            case final UfFilter ufFilter -> this.uf = ufFilter;
            case final MicrorregiaoFilter microrregiaoFilter -> this.microrregioes = microrregiaoFilter;
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), entityFilter);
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

    public Integer getId_IBGE() {
        return this.id_IBGE;
    }

    public void setId_IBGE(final Integer id_IBGE) {
        this.id_IBGE = id_IBGE;
    }

    public String getNome() {
        return this.nome;
    }

    public void setNome(final String nome) {
        this.nome = nome;
    }

    public String getNomeEqual() {
        return this.nomeEqual;
    }

    public void setNomeEqual(final String nomeEqual) {
        this.nomeEqual = nomeEqual;
    }

    public UfFilter getUf() {
        return this.uf;
    }

    public void setUf(final UfFilter uf) {
        this.uf = uf;
    }

    public MicrorregiaoFilter getMicrorregioes() {
        return this.microrregioes;
    }

    public void setMicrorregioes(final MicrorregiaoFilter microrregioes) {
        this.microrregioes = microrregioes;
    }

    /**
     * Creates an empty UF filter only when none is set, keeping any existing UF criteria.
     */
    public void carregarUf() {
        if (this.uf == null) {
            this.uf = new UfFilter();
        }
    }

    @Override
    public String toString() {
        return "MesorregiaoFilter{" +
                "id=" + this.id +
                ", id_IBGE=" + this.id_IBGE +
                ", nome='" + this.nome + '\'' +
                ", nomeEqual='" + this.nomeEqual + '\'' +
                ", uf=" + this.uf +
                ", microrregioes=" + this.microrregioes +
                '}';
    }
}
