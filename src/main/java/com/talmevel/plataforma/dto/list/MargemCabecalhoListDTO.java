package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Budget margin header. It holds both the current margin values and those that apply when an order
 * is generated.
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
        OrcamentoFaseCadastroType nomeStatus,
        BigDecimal margem,
        BigDecimal margemGross,
        BigDecimal margemGerarPedido,
        BigDecimal margemGrossGerarPedido
) implements Serializable {
}
