package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.type.ControleFaturamentoProcessamentoStatus;
import com.talmevel.plataforma.entity.type.VerbaFaturamentoTipo;

import java.util.Collections;
import java.util.EnumSet;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/**
 * Representa os filtros para os registros do controle de faturamento
 */
@Getter
@NoArgsConstructor
@Setter
@ToString
@NullMarked
public class ControleFaturamentoFilter implements EntityFilter<Integer> {
    //-- Atributos
    private @Nullable Integer id;
    /**
     * Starts as an empty set rather than null, so callers can add types or test emptiness without
     * a null check.
     */
    private EnumSet<VerbaFaturamentoTipo> verbaFaturamentoTipos = EnumSet.noneOf(VerbaFaturamentoTipo.class);
    private EnumSet<ControleFaturamentoProcessamentoStatus> processamentoStatus = EnumSet.noneOf(ControleFaturamentoProcessamentoStatus.class);

    //-- Construtores
    public ControleFaturamentoFilter(@Nullable Integer id) {
        this.id = id;
    }

    //-- Metodos Publicos
    /**
     * Adiciona os tipos de verba a lista do filtro
     *
     * @param values tipos de verba
     */
    public void addVerbaFaturamentoTipo(VerbaFaturamentoTipo... values) {
        // Duplicates are absorbed by the EnumSet; an empty varargs call leaves the set unchanged,
        // and a null element throws.
        Collections.addAll(verbaFaturamentoTipos, values);
    }
}
