/*
 * Holds optional criteria for accounts: an id, a set of ContaType values and nested user and
 * regional filters, with Lombok generating the accessors, toString and no-argument constructor.
 * Under @NullMarked, tipos is the only field without @Nullable, so it is expected to be non-null;
 * it starts as an empty EnumSet.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.type.ContaType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class ContaFilter implements EntityFilter<Integer> {

    private @Nullable Integer id;

    private EnumSet<ContaType> tipos = EnumSet.noneOf(ContaType.class);

    private @Nullable UsuarioFilter usuario;
    private @Nullable RegionalFilter regional;

    public ContaFilter(Integer id) {
        this.id = id;
    }

    public ContaFilter(final @Nullable EntityFilter<?>... values) {
        if (EmptyUtil.isEmpty(values)) {
            return;
        }

        for (EntityFilter<?> filter : values) {
            assingFilter(filter);
        }
    }

    /**
     * Adds to the current set; a type already present is ignored, as in any set.
     */
    public void addTipos(final ContaType... values) {
        Collections.addAll(this.tipos, values);
    }

    /**
     * Set.of throws IllegalArgumentException when the same type is passed twice and
     * NullPointerException on a null element, before anything is removed.
     */
    public void removeTipos(final ContaType... value) {
        this.tipos.removeAll(Set.of(value));
    }

    /**
     * Creates and stores an empty RegionalFilter on first use so callers can fill it in place;
     * later calls return that same instance.
     */
    public RegionalFilter loadRegional() {
        if (regional == null) {
            regional = new RegionalFilter();
        }

        return regional;
    }

    /**
     * UsuarioFilter goes to usuario and RegionalFilter to regional; any other type throws
     * FiltroNaoSuportadoException with this class name and the filter.
     */
    private void assingFilter(final EntityFilter<?> filter) {
        switch (filter) {
            case UsuarioFilter usuarioFilter -> usuario = usuarioFilter;
            case RegionalFilter regionalFilter -> regional = regionalFilter;
            default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
        }
    }

}
