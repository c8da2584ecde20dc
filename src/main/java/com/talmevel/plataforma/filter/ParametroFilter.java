package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.type.ParametroType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Query criteria for system parameters. nome is an exact match, nomeLike a partial one.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class ParametroFilter implements EntityFilter<Integer> {

    /**
     * Integer, matching the EntityFilter<Integer> key type.
     */
    private Integer id;
    private String nome;
    private String nomeLike;
    private String descricao;
    private String valor;
    private ParametroType tipo;
}
