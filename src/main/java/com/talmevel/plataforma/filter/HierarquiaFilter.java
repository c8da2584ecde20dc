/*
 * Hierarchy filter carrying only an id, with Lombok getters, setters, toString and a no-arg
 * constructor.
 */
package com.talmevel.plataforma.filter;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Hierarchy criteria of a user.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class HierarquiaFilter implements EntityFilter<Integer> {

    private Integer id;
}
