package com.talmevel.plataforma.dto.common;

import com.talmevel.plataforma.entity.type.FreteType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Header of the quote PDF, built by OrcamentoRepositoryImpl.findCabecalhoOrcamentoPdf in this
 * component order. Missing contact, address and payment texts arrive as "N/A";
 * valorTotalVoucher is the sum of the quote's vouchers.
 */
public record OrcamentoCabecalhoPdfDto(
        Integer idOrcamento,
        String nomeCliente,
        String cnpjCliente,
        String razaoSocialCliente,
        String suframaCliente,
        String nomeContatoPrincipalCliente,
        String emailCliente,
        String dddCliente,
        String telefoneCliente,
        String celularCliente,
        String logradouroCliente,
        String cidadeCliente,
        String nomeRepresentante,
        String emailRepresentante,
        String condicaoPagamento,
        String observacao,
        FreteType tipoFrete,
        BigDecimal valorTotalVoucher
) implements Serializable {
}
