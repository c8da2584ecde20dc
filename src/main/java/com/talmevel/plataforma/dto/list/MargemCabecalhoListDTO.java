package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Budget margin header. It holds both the current margin values and those that apply when an order
 * is generated. nomeStatus is the quote's or the order's registration phase, as the listing of
 * quotes and the listing of orders both build it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record MargemCabecalhoListDTO(
        int id,
        BigDecimal totalFaturado,
        String nomeFantasiaCliente,
        String razaoSocialCliente,
        ClienteType tipoCliente,
        AjusteMargemType tipoAjusteMargem,
        boolean optanteSimplesNacionalCliente,
        String nomeRepresentante,
        String regional,
        String descricaoCondicaoPagamento,
        LocalDateTime dataCadastro,
        Enum<?> nomeStatus,
        BigDecimal margem,
        BigDecimal margemGross,
        BigDecimal margemGerarPedido,
        BigDecimal margemGrossGerarPedido
) implements Serializable {
}
