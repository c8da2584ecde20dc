/*
 * Holds optional search criteria for customer channels. The fields cover the internal id, a set of
 * ids, the id and code from the ZSN010 source, name, description and a blocked flag, with deleted
 * rows excluded by default. Because the Integer, String and ClienteCanal constructors overload on
 * one reference argument, a bare null argument does not compile without a cast.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.Set;

public final class ClienteCanalFilter implements EntityFilter<Integer> {

    private Integer id;
    /**
     * Filled only through its setter or setIdsInStringify; the entity constructor never sets it.
     */
    private Set<Integer> idsIn;
    private Integer id_ZSN010;
    private String codigo_ZSN010;
    private String codigo_ZSN010Equals;
    private String nome;
    private String descricao;
    private Boolean bloqueado;

    private boolean ignoreDeleted = true;

    public ClienteCanalFilter() {}
    public ClienteCanalFilter(Integer id) { this.id = id; }
    /**
     * Sets codigo_ZSN010, not codigo_ZSN010Equals.
     */
    public ClienteCanalFilter(final String codigo_ZSN010) {
        this.codigo_ZSN010 = codigo_ZSN010;
    }

    public ClienteCanalFilter(final ClienteCanal entity) {
        if (entity == null) {
            return;
        }
        // Copied before the identifier checks, so deletion handling carries over in every branch.
        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;

        }

        // Precedence: internal id, then id_ZSN010. Only when both are null are code, name and
        // description copied, each passed through ModelUtil.validarString.
        if (entity.getId_ZSN010() != null) {
            this.id_ZSN010 = entity.getId_ZSN010();
            return;
        }

        this.codigo_ZSN010 = ModelUtil.validarString(entity.getCodigo_ZSN010());
        this.nome = ModelUtil.validarString(entity.getNome());
        this.descricao = ModelUtil.validarString(entity.getDescricao());
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Set<Integer> getIdsIn() {
        return idsIn;
    }

    public void setIdsIn(Set<Integer> idsIn) {
        this.idsIn = idsIn;
    }

    public Integer getId_ZSN010() {
        return id_ZSN010;
    }

    public void setId_ZSN010(Integer id_ZSN010) {
        this.id_ZSN010 = id_ZSN010;
    }

    public String getCodigo_ZSN010() {
        return codigo_ZSN010;
    }

    public void setCodigo_ZSN010(String codigo_ZSN010) {
        this.codigo_ZSN010 = codigo_ZSN010;
    }

    public String getCodigo_ZSN010Equals() {
        return codigo_ZSN010Equals;
    }

    public void setCodigo_ZSN010Equals(String codigo_ZSN010Equals) {
        this.codigo_ZSN010Equals = codigo_ZSN010Equals;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(Boolean bloqueado) {
        this.bloqueado = bloqueado;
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
     * Replaces idsIn with the parsed set instead of merging with the current one.
     */
    public void setIdsInStringify(final String stringify) {
        this.idsIn = JsonUtil.stringifyToSet(stringify, Integer.class);
    }
}
