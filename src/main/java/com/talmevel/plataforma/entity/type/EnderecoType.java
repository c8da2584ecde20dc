/*
 * Purposes an address can serve, each with a display nome; Lombok supplies the constructor and
 * getNome.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum EnderecoType {

    PRINCIPAL("Principal"),
    CORRESPONDENCIA("Correspondência"),
    COBRANCA("Cobrança"),
    TROCA("Troca"),
    ENTREGA("Entrega"),
    OUTROS("Outros")
    ;

    private final String nome;

}
