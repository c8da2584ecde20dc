package com.talmevel.plataforma.dto.common;

import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Header of the pre-note mirror PDF, built by PreNotaRepositoryImpl.filtrarCabecalhoEspelhoPdf in
 * this component order. Missing texts arrive as "" and the amounts are the sums of the live items.
 */
public record PreNotaCabecalhoEspelhoPdfDto(
        String razaoSocialCliente,
        String logradouroCliente,
        String numeroEnderecoCliente,
        String nomeMunicipioCliente,
        String cepCliente,
        String inscricaoEstadualCliente,
        String cnpjCliente,
        String cpfCliente,
        String razaoSocialTransportadora,
        String ufTransportadora,
        String cnpjTransportadora,
        String logradouroTransportadora,
        String municipioTransportadora,
        String inscricaoEstadualTransportadora,
        String marca,
        String especie,
        PreNotaModeloType modeloPreNota,
        PessoaType tipoPessoa,
        FreteType tipoFrete,
        BigDecimal icmsBase,
        BigDecimal icmsValor,
        BigDecimal icmsStBase,
        BigDecimal icmsStValor,
        BigDecimal valorTotalProduto,
        BigDecimal valorFrete,
        BigDecimal valorSeguro,
        BigDecimal valorDesconto,
        BigDecimal valorOutrasDespesas,
        BigDecimal valorIpi,
        BigDecimal valorTotalNota,
        BigDecimal pesoBruto,
        BigDecimal pesoLiquido,
        Integer quantidade
) implements Serializable {
}
