/*
 * Collects optional search criteria for MetaRepresentante goals behind the EntityFilter<Integer>
 * contract: two lookup keys (id and id_SZW010), descriptive fields, and nested RepresentanteFilter
 * and RegionalFilter criteria. Callers build it empty, from a bare id, or from an entity, then
 * adjust it through setters. The entity constructor keeps only the strongest key it finds. The
 * three query flags start with distinct off, fetchAll off and ignoreDeleted on.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.entity.type.MetaType;
import com.talmevel.plataforma.util.DataUtil;

import java.time.LocalDate;

public final class MetaRepresentanteFilter implements EntityFilter<Integer> {
    private Integer id;
    private Integer id_SZW010;
    private Integer idUsuario;
    private LocalDate ano;
    private MetaType tipo;
    private Boolean syncTotvs;
    private String cadastradoPor;
    private RepresentanteFilter representante;
    private RegionalFilter regional;
    /**
     * Defaults are no distinct results and no eager fetching, and deleted rows stay excluded
     * unless setIgnoreDeleted(false) is called.
     */
    private boolean distinct = false;
    private boolean fetchAll = false;
    private boolean ignoreDeleted = true;

    public MetaRepresentanteFilter() {
    }

    public MetaRepresentanteFilter(Integer id) {
        this.id = id;
    }

    /**
     * Picks one matching strategy. A non-null id wins and nothing else is copied; otherwise a
     * non-null, non-zero id_SZW010 is used alone. Only when both are missing does it copy ano,
     * tipo, regional and representante. A null entity leaves an empty filter.
     */
    public MetaRepresentanteFilter(final MetaRepresentante meta) {
        if (meta == null) return;
        if (meta.getId() != null) {
            id = meta.getId();
            return;
        } else if (meta.getId_SZW010() != null && meta.getId_SZW010() != 0) {
            id_SZW010 = meta.getId_SZW010();
            return;
        }
        
        ano = meta.getAno();
        tipo = meta.getTipo();
        // Nested entities are wrapped in new filters, and a null relation leaves that criterion
        // null. idUsuario, syncTotvs and cadastradoPor are never taken from the entity.
        regional = meta.getRegional() == null ? null : new RegionalFilter(meta.getRegional());
        representante = meta.getRepresentante() == null ? null : new RepresentanteFilter(meta.getRepresentante());
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_SZW010() {
        return id_SZW010;
    }

    public void setId_SZW010(Integer id_SZW010) {
        this.id_SZW010 = id_SZW010;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public LocalDate getAno() {
        return ano;
    }

    public void setAno(LocalDate ano) {
        this.ano = ano;
    }

    public MetaType getTipo() {
        return tipo;
    }

    public void setTipo(MetaType tipo) {
        this.tipo = tipo;
    }

    public Boolean getSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(Boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    public String getCadastradoPor() {
        return cadastradoPor;
    }

    public void setCadastradoPor(String cadastradoPor) {
        this.cadastradoPor = cadastradoPor;
    }

    public RepresentanteFilter getRepresentante() {
        return representante;
    }

    public void setRepresentante(RepresentanteFilter representante) {
        this.representante = representante;
    }

    public RegionalFilter getRegional() {
        return regional;
    }

    public void setRegional(RegionalFilter regional) {
        this.regional = regional;
    }

    @Override
    public boolean isDistinct() {
        return distinct;
    }

    @Override
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public boolean isFetchAll() {
        return this.fetchAll;
    }

    @Override
    public void setFetchAll(boolean fetchAll) {
        this.fetchAll = fetchAll;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    /**
     * Overwrites any earlier ano with the date returned by DataUtil.getPrimeiroDiaDoAnoAtual.
     */
    public void addAnoAtual() {
        ano = DataUtil.getPrimeiroDiaDoAnoAtual();
    }

    /**
     * Lists every criterion, embedding the nested filters' own toString output.
     */
    @Override
    public String toString() {
        return "MetaRepresentanteFilter{" +
                "id=" + id +
                ", id_SZW010=" + id_SZW010 +
                ", idUsuario=" + idUsuario +
                ", ano=" + ano +
                ", tipo=" + tipo +
                ", syncTotvs=" + syncTotvs +
                ", cadastradoPor='" + cadastradoPor + '\'' +
                ", representante=" + representante +
                ", regional=" + regional +
                ", distinct=" + distinct +
                ", fetchAll=" + fetchAll +
                ", ignoreDelete=" + ignoreDeleted +
                '}';
    }
}
