/*
 * Carries a representative's contact, address, municipality code and coordinates as an immutable,
 * Serializable record. It normalizes them the same way as the customer address record: text
 * components go through ModelUtil.validarStringBranco, and the municipality code and coordinates
 * go through validarIntZero and validarDoubleZero.
 */
package com.talmevel.plataforma.dto.entity.representante;

import com.talmevel.plataforma.util.ModelUtil;

import java.io.Serializable;

public record RepresentanteEnderecoMapsDTO(
    int id,
    String nome,
    String telefone,
    String email,
    String cidade,
    String bairro,
    String cep,
    String nomeEstado,
    String nomeMunicipio,
    Integer codigoMunicipio,
    Double latitude,
    Double longitude
) implements Serializable {
    /**
     * Parameters follow component order. Because this constructor is explicit, each of the twelve
     * components must be assigned, and only the primitive id is stored unchanged.
     */
    public RepresentanteEnderecoMapsDTO(
        int id, String nome, String telefone, String email, String cidade, String bairro, String cep, String nomeEstado,
        String nomeMunicipio, Integer codigoMunicipio, Double latitude, Double longitude) {
        this.id = id;
        this.nome = ModelUtil.validarStringBranco(nome);
        this.telefone = ModelUtil.validarStringBranco(telefone);
        this.email = ModelUtil.validarStringBranco(email);
        this.cidade = ModelUtil.validarStringBranco(cidade);
        this.bairro = ModelUtil.validarStringBranco(bairro);
        this.cep = ModelUtil.validarStringBranco(cep);
        this.nomeEstado = ModelUtil.validarStringBranco(nomeEstado);
        this.nomeMunicipio = ModelUtil.validarStringBranco(nomeMunicipio);
        this.codigoMunicipio = ModelUtil.validarIntZero(codigoMunicipio);
        this.latitude = ModelUtil.validarDoubleZero(latitude);
        this.longitude = ModelUtil.validarDoubleZero(longitude);
    }
}
