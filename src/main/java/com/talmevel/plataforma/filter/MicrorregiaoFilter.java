/*
 * Holds search criteria for Microrregiao records: an id, an IBGE code, name matches, and nested
 * MesorregiaoFilter and MunicipioFilter criteria. It can be built from an entity, keeping only the
 * strongest key available, or from a single related filter that becomes the matching nested
 * criterion.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;

import org.apache.commons.lang3.StringUtils;

public final class MicrorregiaoFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer id_IBGE;
    private String nome;
    private String nomeEqual;
    private MesorregiaoFilter mesorregiao;
    private MunicipioFilter municipios;

    public MicrorregiaoFilter() {
    }

    /**
     * A non-null id wins, then any non-null id_IBGE; only without both are nome and mesorregiao
     * copied. A null entity yields an empty filter.
     */
    public MicrorregiaoFilter(final Microrregiao micro) {
        if (micro == null) return;

        if (micro.getId() != null) {
            id = micro.getId();
            return;
        } else if (micro.getId_IBGE() != null) {
            id_IBGE = micro.getId_IBGE();
            return;
        }

        // A blank name becomes null so it adds no criterion; otherwise surrounding whitespace is
        // trimmed, e.g. "  Sul " becomes "Sul".
        nome = StringUtils.isBlank(micro.getNome()) ? null : micro.getNome().trim();
        mesorregiao = micro.getMesorregiao() == null ? null : micro.getMesorregiao().toFilter();
    }

    /**
     * Wraps a related filter: a MesorregiaoFilter sets mesorregiao, a MunicipioFilter sets
     * municipios, and any other type throws FiltroNaoSuportadoException naming this class and the
     * filter. The null check comes first because a pattern switch without a null case throws
     * NullPointerException.
     */
    public MicrorregiaoFilter(final EntityFilter<?> filter) {
        if (filter == null) return;

        switch (filter) {
            case MesorregiaoFilter mesorregiaoFilter -> mesorregiao = mesorregiaoFilter;
            case MunicipioFilter municipioFilter -> municipios = municipioFilter;
            default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_IBGE() {
        return id_IBGE;
    }

    public void setId_IBGE(Integer id_IBGE) {
        this.id_IBGE = id_IBGE;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeEqual() {
        return nomeEqual;
    }

    public void setNomeEqual(String nomeEqual) {
        this.nomeEqual = nomeEqual;
    }

    public MesorregiaoFilter getMesorregiao() {
        return mesorregiao;
    }

    public void setMesorregiao(MesorregiaoFilter mesorregiao) {
        this.mesorregiao = mesorregiao;
    }

    public MunicipioFilter getMunicipios() {
        return municipios;
    }

    public void setMunicipios(MunicipioFilter municipios) {
        this.municipios = municipios;
    }

    /**
     * Creates an empty mesorregiao filter only when none is set, so an existing one stays intact.
     */
    public void carregarMesorregiao() {
        if (mesorregiao == null) mesorregiao = new MesorregiaoFilter();
    }

    @Override
    public String toString() {
        return "MicrorregiaoFilter{" +
                "id=" + id +
                ", id_IBGE=" + id_IBGE +
                ", nome='" + nome + '\'' +
                ", nomeEqual='" + nomeEqual + '\'' +
                ", mesorregiao=" + mesorregiao +
                ", municipios=" + municipios +
                '}';
    }
}
