/*
 * Holds the criteria for ClienteSegmento lookups: an id, a set of ids, id_ZSG010, two
 * codigo_ZSG010 fields, name, description, a bloqueado flag, a nested ClienteCanalFilter and a
 * deleted-record switch. The entity constructor keeps only the most specific criterion available:
 * id first, then id_ZSG010. Only when both are null does it fill the text fields and canal. idsIn
 * can also be filled from a string through setIdsInStringify.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.Set;

public final class ClienteSegmentoFilter implements EntityFilter<Integer> {

    private Integer id;
    private Set<Integer> idsIn;
    private Integer id_ZSG010;
    private String codigo_ZSG010;
    private String codigo_ZSG010Equals;
    private String nome;
    private String descricao;
    private Boolean bloqueado;

    private ClienteCanalFilter canal;

    /**
     * Defaults to true; the entity constructor overrides it from the entity.
     */
    private boolean ignoreDeleted = true;
    private boolean fetchAll = false;

    public ClienteSegmentoFilter() {
    }

    public ClienteSegmentoFilter(Integer id) {
        this.id = id;
    }

    public ClienteSegmentoFilter(ClienteSegmento entity) {
        if (entity == null) {
            return;
        }

        // Set before the early returns so it applies on every path. When isNotDeletado() is false,
        // ignoreDeleted becomes false.
        this.ignoreDeleted = entity.isNotDeletado();

        // Example: an entity with id 4 and id_ZSG010 10 gives a filter holding only id 4 and
        // ignoreDeleted; id_ZSG010, the text fields and canal stay null.
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        if (entity.getId_ZSG010() != null) {
            this.id_ZSG010 = entity.getId_ZSG010();
            return;
        }

        // Reached only when both id and id_ZSG010 are null. Each string passes through
        // ModelUtil.validarString. bloqueado, idsIn and codigo_ZSG010Equals are never copied from
        // the entity.
        this.codigo_ZSG010 = ModelUtil.validarString(entity.getCodigo_ZSG010());
        this.nome = ModelUtil.validarString(entity.getNome());
        this.descricao = ModelUtil.validarString(entity.getDescricao());

        // Built with the channel entity's own toFilter, and null when the entity has no channel.
        this.canal = (entity.getCanal() == null ? null : entity.getCanal().toFilter());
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

    public Integer getId_ZSG010() {
        return id_ZSG010;
    }

    public void setId_ZSG010(Integer id_ZSG010) {
        this.id_ZSG010 = id_ZSG010;
    }

    public String getCodigo_ZSG010() {
        return codigo_ZSG010;
    }

    public void setCodigo_ZSG010(String codigo_ZSG010) {
        this.codigo_ZSG010 = codigo_ZSG010;
    }

    public String getCodigo_ZSG010Equals() {
        return codigo_ZSG010Equals;
    }

    public void setCodigo_ZSG010Equals(String codigo_ZSG010Equals) {
        this.codigo_ZSG010Equals = codigo_ZSG010Equals;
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

    public ClienteCanalFilter getCanal() {
        return canal;
    }

    public void setCanal(ClienteCanalFilter canal) {
        this.canal = canal;
    }

    /**
     * Replaces idsIn with the set that JsonUtil.stringifyToSet parses from the string, using
     * Integer as the element type.
     */
    public void setIdsInStringify(final String stringify) {
        this.idsIn = JsonUtil.stringifyToSet(stringify, Integer.class);
    }

}
