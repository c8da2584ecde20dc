/*
 * Holds search criteria for saved filter definitions, identified by name, component, module and
 * field. Constructors cover an id lookup, a component alone, a component with module and field,
 * and copying from a Filtro model. When copying, a non-null id excludes every other attribute.
 * ignoreDeleted starts true and is taken from the model when one is given.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Filtro;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public final class FiltroFilter implements EntityFilter<Integer> {
    //-- Attributes
    private Integer id;
    private String nome;
    private String componente;
    private String modulo;
    private String campo;
    private boolean ignoreDeleted = true;

    //-- Constructors
    public FiltroFilter() {
    }

    public FiltroFilter(Integer id) {
        this.id = id;
    }

    public FiltroFilter(final String componente) {
        this.componente = componente;
    }

    /**
     * Nome and id stay null, so the lookup is by the three location fields together.
     */
    public FiltroFilter(final String componente, final String modulo, final String campo) {
        this.componente = componente;
        this.modulo = modulo;
        this.campo = campo;
    }

    /**
     * A null model gives an empty filter with ignoreDeleted true, while a deleted model gives
     * false. Without an id, the four text fields are copied unchanged with no blank check, so
     * empty strings from the model are kept as they are.
     */
    public FiltroFilter(final Filtro model) {
        if (model == null) {
            return;
        }

        ignoreDeleted = model.isNotDeletado();

        if (model.getId() != null) {
            this.id = model.getId();
        } else {
            this.nome = model.getNome();
            this.modulo = model.getModulo();
            this.componente = model.getComponente();
            this.campo = model.getCampo();
        }
    }

    //-- Getters e Setters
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

    public String getComponente() {
        return componente;
    }

    public void setComponente(String componente) {
        this.componente = componente;
    }

    public String getModulo() {
        return modulo;
    }

    public void setModulo(String modulo) {
        this.modulo = modulo;
    }

    public String getCampo() {
        return campo;
    }

    public void setCampo(String campo) {
        this.campo = campo;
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
     * Contract marks toString as free of side effects; the string shows every field.
     */
    @Contract(pure = true)
    @Override
    public @NotNull String toString() {
        return "FiltroFilter{" +
                "id=" + id +
                ", nome='" + nome + '\'' +
                ", componente='" + componente + '\'' +
                ", modulo='" + modulo + '\'' +
                ", campo='" + campo + '\'' +
                ", ignoreDelete=" + ignoreDeleted +
                '}';
    }
}
