/*
 * Pairs an item id with observation text and ignores unknown JSON properties.
 */
package com.talmevel.plataforma.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record OrcamentoItemToPreReservaDto(int id, String observacao) implements Serializable { }
