/*
 * Carries a customer's identifiers, address, phone, municipality code and coordinates as an
 * immutable, Serializable record. Its explicit canonical constructor does not store inputs
 * directly: each text component goes through ModelUtil.validarStringBranco, and the municipality
 * code and both coordinates go through ModelUtil.validarIntZero and validarDoubleZero.
 */
package com.talmevel.plataforma.dto.entity.cliente;

import com.talmevel.plataforma.util.ModelUtil;

import java.io.Serializable;

/**
 * Callers must pass all fifteen values in this exact order. The municipality code and coordinates
 * are boxed, so a null can reach the constructor.
 */
public record ClienteEnderecoMapsDTO(
    int id,
    String cnpj,
    String nome,
    String logradouro,
    String numero,
    String bairro,
    String cidade,
    String cep,
    String complemento,
    String nomeEstado,
    String nomeMunicipio,
    String telefone,
    Integer codigoMunicipio,
    Double latitude,
    Double longitude
) implements Serializable {

    /**
     * Because this is the full canonical form rather than a compact one, every component must be
     * assigned explicitly, and leaving one out is a compile error.
     */
    public ClienteEnderecoMapsDTO(
        int id,
        String cnpj,
        String nome,
        String logradouro,
        String numero,
        String bairro,
        String cidade,
        String cep,
        String complemento,
        String nomeEstado,
        String nomeMunicipio,
        String telefone,
        Integer codigoMunicipio,
        Double latitude,
        Double longitude
    ) {
        this.id = id;
        this.cnpj = ModelUtil.validarStringBranco(cnpj);
        this.nome = ModelUtil.validarStringBranco(nome);
        this.logradouro = ModelUtil.validarStringBranco(logradouro);
        this.numero = ModelUtil.validarStringBranco(numero);
        this.bairro = ModelUtil.validarStringBranco(bairro);
        this.cidade = ModelUtil.validarStringBranco(cidade);
        this.cep = ModelUtil.validarStringBranco(cep);
        this.complemento = ModelUtil.validarStringBranco(complemento);
        this.nomeEstado = ModelUtil.validarStringBranco(nomeEstado);
        this.nomeMunicipio = ModelUtil.validarStringBranco(nomeMunicipio);
        this.telefone = ModelUtil.validarStringBranco(telefone);

        // The record holds whatever these helpers return for a null or zero input, not the raw
        // argument.
        this.codigoMunicipio = ModelUtil.validarIntZero(codigoMunicipio);
        this.latitude = ModelUtil.validarDoubleZero(latitude);
        this.longitude = ModelUtil.validarDoubleZero(longitude);
    }
}
