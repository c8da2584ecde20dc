/*
 * Carries one sell-out amount and its date for a customer, whose id is held as a plain Integer
 * rather than a nested DTO. Only the DTO-to-entity direction is defined here.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.ClienteSellOut;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteSellOutDto(
        Integer id,

        BigDecimal venda,

        LocalDate data,

        Integer clienteId
) implements Serializable {

    @Contract(" -> new")
    public @NotNull ClienteSellOut toEntity(){
        return new ClienteSellOut(this);
    }
}
