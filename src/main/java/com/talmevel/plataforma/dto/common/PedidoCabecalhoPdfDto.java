package com.talmevel.plataforma.dto.common;

import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;

import java.io.Serializable;

/**
 * Header of the order PDF, built by PedidoRepositoryImpl.findCabecalhoOrcamentoPdf in this
 * component order. Missing contact, address and payment texts arrive as "N/A".
 */
public record PedidoCabecalhoPdfDto(
        Integer idPedido,
        String nomeCliente,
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
        String mensagemNota,
        FreteType tipoFrete,
        PedidoModeloType modeloPedido
) implements Serializable {
}
