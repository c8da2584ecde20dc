/*
 * Holds an immutable, serializable address snapshot that converts both ways with the Endereco
 * entity. The extra constructor copies an entity's getters into the record, and toEntity hands the
 * record to Endereco's constructor that takes this DTO.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.type.EnderecoLogradouroType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record EnderecoModelLiteDto(Integer id,
                                   EnderecoType tipo,
                                   EnderecoOrigemType origem,
                                   EnderecoLogradouroType tipoLogradouro,
                                   String logradouro,
                                   String numero,
                                   String cidade,
                                   String bairro,
                                   String cep,
                                   String cepGeral,
                                   String complemento,
                                   String area,
                                   Double longitude,
                                   Double latitude,
                                   Boolean bloqueado,
                                   Boolean syncCep,
                                   Boolean syncTotvs,
                                   Boolean deleted) implements Serializable {

  public EnderecoModelLiteDto(@NotNull final Endereco entity) {
    // Arguments must follow component order exactly. cidade and bairro, or longitude and latitude,
    // share a type, so swapping them still compiles but silently exchanges the values.
    this(entity.getId(),
        entity.getTipo(),
        entity.getOrigem(),
        entity.getTipoLogradouro(),
        entity.getLogradouro(),
        entity.getNumero(),
        entity.getCidade(),
        entity.getBairro(),
        entity.getCep(),
        entity.getCepGeral(),
        entity.getComplemento(),
        entity.getArea(),
        entity.getLongitude(),
        entity.getLatitude(),
        entity.getBloqueado(),
        entity.getSyncCep(),
        entity.getSyncTotvs(),
        entity.getDeleted());
  }

  @Contract(" -> new")
  public @NotNull Endereco toEntity() {
    // Each call yields a new Endereco, as the @Contract declares; the mapping back to the entity
    // lives in that constructor, not here.
    return new Endereco(this);
  }

}
