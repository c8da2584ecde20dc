/*
 * Builds query criteria for measure dictionary records, either field by field or from an entity.
 * ignoreDeleted starts true, so deleted rows are left out unless a caller changes it. The entity
 * constructor picks exactly one search key by priority, so it never sets more than one of id, name
 * and conversion factor.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.DicionarioMedidas;

import org.apache.commons.lang3.StringUtils;

public final class DicionarioMedidasFilter implements EntityFilter<Integer> {
    //-- Attributos
    private Integer id;
    private String nome;
    private Integer fatorConversao;
    private boolean ignoreDeleted = true;

    //-- Construtures
    public DicionarioMedidasFilter(String nome) {
        this.nome = nome;
    }

    public DicionarioMedidasFilter() {
    }

    public DicionarioMedidasFilter(int id) {
        this.id = id;
    }

    /**
     * A null entity leaves every field at its default. ignoreDeleted follows the entity's own
     * state, so a deleted entity gives false. The key is the id if it is set, else nome if it is
     * not blank, else fatorConversao, which may itself be null. For example, an entity with a null
     * id and a nome of "  " is searched by its conversion factor only.
     */
    public DicionarioMedidasFilter(DicionarioMedidas entity) {
        if (entity == null) {
            return;
        }

        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
        } else if (StringUtils.isNotBlank(entity.getNome())) {
            this.nome = entity.getNome();
        } else {
            this.fatorConversao = entity.getFatorConversao();
        }
    }

    //-- Setter e Getter
    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    public Integer getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(Integer fatorConversao) {
        this.fatorConversao = fatorConversao;
    }

    //-- Metodos Publicos
    public void limparFatorConversao() {
        // Null removes the factor criterion. This is the same state the entity constructor leaves
        // when it keys on id or nome.
        this.fatorConversao = null;
    }

    //-- Metodos Sobrescritos
    @Override
    public String toString() {
        return "DicionarioMedidasFilter{" +
                "id=" + id +
                ", nome='" + nome + '\'' +
                ", fatorConversao=" + fatorConversao +
                ", ignoreDelete=" + ignoreDeleted +
                '}';
    }
}
