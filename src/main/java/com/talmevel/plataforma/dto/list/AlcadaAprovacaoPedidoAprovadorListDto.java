package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Flat row for listing order approval steps, built by
 * AlcadaAprovacaoRepositoryImpl.findAllPedidosParaAprovador in this component order. The order
 * of the approval and request fields differs from the sibling rows.
 */
public record AlcadaAprovacaoPedidoAprovadorListDto(
    int id,
    AlcadaAprovacaoStatusType nomeStatus,
    LocalDateTime dataCadastro,
    int idSolicitacao,
    AprovadorSolicitacaoType nomeSolicitacaoTipo,
    SolicitacaoStatusType nomeSolicitacaoStatus,
    int idPedido,
    String numero,
    BigDecimal valorTotalFatura,
    BigDecimal margem,
    BigDecimal margemGross,
    MotivoType motivo,
    ClienteType tipoCliente,
    AjusteMargemType tipoAjusteMargem,
    String nomeFantasiaCliente,
    String razaoSocialCliente,
    String cnpjCliente,
    Boolean optanteSimplesNacionalCliente,
    String nomeSegmento,
    String nomeCanal,
    String nomeRepresentante,
    String descricaoCondicaoPagamento,
    String siglaRegional
) implements Serializable {}
