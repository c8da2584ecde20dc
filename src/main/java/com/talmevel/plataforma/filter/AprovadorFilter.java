/*
 * Holds optional search criteria for approvers. The fields cover id, level, solicitation type or
 * set of types, a nested user filter and a nested regional filter, with deleted rows excluded by
 * default. Lombok generates most accessors. The id and ignoreDeleted accessors are written out
 * because they override EntityFilter, and Lombok skips any method that already exists.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public final class AprovadorFilter implements EntityFilter<Integer> {
    private Integer id;
    private Integer idLike;

    private Short nivel, nivelAte;
    private AprovadorSolicitacaoType tipo;
    private Set<AprovadorSolicitacaoType> tipos;
    private UsuarioFilter usuario;

    private RegionalFilter regional;

    private boolean ignoreDeleted = true;

    public AprovadorFilter(Integer id) {
        this.id = id;
    }

    public AprovadorFilter(final Aprovador entity) {
        if (entity == null) {
            return;
        }
        // Copied before the id check, so the deletion flag carries over even when the filter ends
        // up matching by id alone.
        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;

        }

        // These criteria are taken only when the entity has no id; nivelAte and tipos are never
        // filled from an entity.
        this.nivel = entity.getNivel();
        this.tipo = entity.getTipo();
        this.usuario = entity.getUsuario() == null ? null : entity.getUsuario().toFilter();
        this.regional = entity.getRegional() == null ? null : entity.getRegional().toFilter();
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    public void setTiposStringify(final String stringify) {
        // Replaces the whole set with the parsed values, dropping anything added earlier through
        // addTipos.
        this.tipos = JsonUtil.stringifyToSet(stringify, AprovadorSolicitacaoType.class);
    }


    /**
     * Does nothing for empty input. When the current set is absent or empty, it first allocates a
     * set sized for the input; e.g. addTipos(A, B) on a null set yields a two-element set.
     */
    public void addTipos(AprovadorSolicitacaoType... tipos) {
        if (EmptyUtil.isEmpty(tipos)) {
            return;
        }

        if (EmptyUtil.isEmpty(this.tipos)) {
            this.tipos = HashSet.newHashSet(tipos.length);
        }
        Collections.addAll(this.tipos, tipos);
    }

    public void carregarUsuario() {
        if (this.usuario == null) {
            this.usuario = new UsuarioFilter();
        }
    }

    public void carregarRegional() {
        if (this.regional == null) {
            this.regional = new RegionalFilter();
        }
    }

    /**
     * Drops the regional criteria entirely, so a later carregarRegional starts again from an empty
     * RegionalFilter.
     */
    public void limparRegional() {
        this.regional = null;
    }
}
