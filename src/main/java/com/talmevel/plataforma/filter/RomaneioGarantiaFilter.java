/*
 * Holds the criteria for looking up RomaneioGarantia records: an id, idLike, two observation
 * texts, one status, a set of statuses and a nested PreNotaFilter. Values come from the
 * constructors, the setters, or a string parsed into the status set. The class keeps no query
 * logic of its own.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.RomaneioGarantia;
import com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Set;

@SuppressWarnings({"NullableProblems", "rawtypes"})
public final class RomaneioGarantiaFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer idLike;
    private String observacaoLogistica;
    private String observacaoGarantia;
    // The single status and the romaneioGarantiaStatus set are separate fields. The entity
    // constructor and setStatus fill the single one, while setStatusStringify fills the set.
    private RomaneioGarantiaStatusType status;
    private Set<RomaneioGarantiaStatusType> romaneioGarantiaStatus;
    private PreNotaFilter preNotas;
    private boolean fetchAll = false;
    // Starts as true. Unlike in ReservaFilter, the entity constructor never changes it.
    private boolean ignoreDeleted = true;

    public RomaneioGarantiaFilter() {
    }

    public RomaneioGarantiaFilter(Integer id) {
        this.id = id;
    }

    public RomaneioGarantiaFilter(RomaneioGarantiaStatusType status) {
        this.status = status;
    }

    public RomaneioGarantiaFilter(PreNotaFilter preNotas) {
        this.preNotas = preNotas;
    }

    public RomaneioGarantiaFilter(RomaneioGarantia entity) {
        if(entity == null) {
            return;
        }

        // Any non-null id, zero included, wins and skips the status. An entity with a null id and
        // status X gives a filter that holds only status X.
        if(entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        this.status = entity.getStatus();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdLike() {
        return idLike;
    }

    public void setIdLike(Integer idLike) {
        this.idLike = idLike;
    }

    public void setObservacaoLogistica(String observacaoLogistica) {
        this.observacaoLogistica = observacaoLogistica;
    }

    public String getObservacaoLogistica() {
        return observacaoLogistica;
    }

    public String getObservacaoGarantia() {
        return observacaoGarantia;
    }

    public void setObservacaoGarantia(String observacaoGarantia) {
        this.observacaoGarantia = observacaoGarantia;
    }

    public RomaneioGarantiaStatusType getStatus() {
        return status;
    }

    public void setStatus(RomaneioGarantiaStatusType status) {
        this.status = status;
    }

    public PreNotaFilter getPreNotas() {
        return preNotas;
    }

    public void setPreNotas(PreNotaFilter preNotas) {
        this.preNotas = preNotas;
    }

    public Set<RomaneioGarantiaStatusType> getRomaneioGarantiaStatus() {
        return romaneioGarantiaStatus;
    }

    public void setRomaneioGarantiaStatus(Set<RomaneioGarantiaStatusType> romaneioGarantiaStatus) {
        this.romaneioGarantiaStatus = romaneioGarantiaStatus;
    }

    public void setStatusStringify(final String stringify) {
        // Replaces the whole status set with the parsed values and leaves the single status field
        // untouched.
        this.romaneioGarantiaStatus = JsonUtil.stringifyToSet(stringify, RomaneioGarantiaStatusType.class);
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    @Override
    public boolean isFetchAll() {
        return fetchAll;
    }

    @Override
    public void setFetchAll(boolean fetchAll) {
        this.fetchAll = fetchAll;
    }

    @Override
    public String toString() {
        // Only id, status, preNotas and fetchAll appear in the output.
        return "RomaneioGarantiaFilter{" +
                "id=" + id +
                ", status=" + status +
                ", preNotas=" + preNotas +
                ", fetchAll=" + fetchAll +
                '}';
    }
}
