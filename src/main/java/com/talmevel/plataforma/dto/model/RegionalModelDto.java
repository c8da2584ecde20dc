/*
 * Converts a Regional entity into a record and back. It embeds the manager as a
 * RepresentanteModelDto unless that manager would point back to this same regional.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Regional;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record RegionalModelDto(
        int id,
        String sigla,
        String descricao,
        Boolean exibirTodosClientes,
        Boolean vendaParaRegionalCliente,
        Boolean vendaForaMultiplo,
        Boolean semMetaVendaRepresentante,
        Boolean misturarProdutosProEPadrao,
        Boolean gerenteListarTodosRepresentantes,
        Boolean desativada,
        RepresentanteModelDto gerente
) implements Serializable {

    public RegionalModelDto(@NotNull final Regional model) {
        // getId() must be non-null because intValue() is called on it. Since && binds tighter than
        // ||, gerente becomes null when it is missing or when its regionalRepresentante has this
        // regional's id. For a regional with id 5, a gerente whose regionalRepresentante id is 5
        // is dropped, while one with id 7 or with no regionalRepresentante is converted. This
        // stops the regional from embedding a gerente that would in turn embed this same regional.
        this(
                model.getId().intValue(),
                model.getSigla(),
                model.getDescricao(),
                model.getExibirTodosClientes(),
                model.getVendaParaRegionalCliente(),
                model.getVendaForaMultiplo(),
                model.getSemMetaVendaRepresentante(),
                model.getMisturarProdutosProEPadrao(),
                model.getGerenteListarTodosRepresentantes(),
                model.getDesativada(),
                (
                        model.getGerente() == null ||
                                model.getGerente().getRegionalRepresentante() != null &&
                                        model.getId().equals(model.getGerente().getRegionalRepresentante().getId())
                ) ? null :
                        model.getGerente().toModelDTO()
        );
    }

    @Contract(" -> new")
    public @NotNull Regional toEntity() {
        return new Regional(this);
    }
}
