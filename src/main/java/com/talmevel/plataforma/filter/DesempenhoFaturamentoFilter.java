package com.talmevel.plataforma.filter;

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
 * Representa os filtros para os registros de informacoes do desempenho de faturamento
 */
@Getter
@NoArgsConstructor
@Setter
@ToString
@NullMarked
public class DesempenhoFaturamentoFilter implements EntityFilter<Integer> {
    //-- Atributos
    private @Nullable Integer id;
    /**
     * Nullable Boolean, so null means no condition on the id, separate from true and false.
     */
    private @Nullable Boolean idNull;
    private @Nullable Short ano;
    private @Nullable Short mes;
    /**
     * Starts empty rather than null, so addVerbaFaturamentoTipo can add to it without a null
     * check.
     */
    private EnumSet<VerbaFaturamentoTipo> verbaFaturamentoTipos = EnumSet.noneOf(VerbaFaturamentoTipo.class);

    //-- Construtores
    public DesempenhoFaturamentoFilter(@Nullable Integer id) {
        this.id = id;
    }

    //-- Metodos Publicos
    /**
     * Adiciona os tipos de verba a lista do filtro
     *
     * @param values tipos de verba
     */
    public void addVerbaFaturamentoTipo(VerbaFaturamentoTipo... values) {
        // EnumSet keeps each type once however often it is passed; a null element throws
        // NullPointerException.
        Collections.addAll(verbaFaturamentoTipos, values);
    }
}
