/*
 * Holds an immutable, serializable regional entry with id, sigla, description and six Boolean
 * switches such as vendaForaMultiplo. The switches are boxed, so one missing from JSON arrives as
 * null rather than false, and readers must treat null explicitly.
 */
package com.talmevel.plataforma.dto.lite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record RegionalLiteDto(int id,
                              String sigla,
                              String descricao,
                              Boolean exibirTodosClientes,
                              Boolean vendaParaRegionalCliente,
                              Boolean vendaForaMultiplo,
                              Boolean semMetaVendaRepresentante,
                              Boolean misturarProdutosProEPadrao,
                              Boolean gerenteListarTodosRepresentantes) implements Serializable { }
