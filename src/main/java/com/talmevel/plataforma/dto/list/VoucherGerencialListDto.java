/*
 * Immutable serializable record for a voucher row in a management listing. It has the same
 * components, in the same order, as the general voucher list record: voucher fields, prize
 * contract data, flattened client, regional, representative and product text, and optional budget
 * and pre-invoice ids.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * The links that can be null use Integer. LocalDate holds the due date without a time, while
 * LocalDateTime keeps the exact creation moment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record VoucherGerencialListDto(
        // Auxiliar
        int id,
        String codigo,
        VoucherType tipo,
        VoucherStatusType status,
        BigDecimal valor,
        MotivoType motivo,
        String observacao,

        //Premio
        String tipoPremio,
        String numeroContrato,
        LocalDate dataVencimento,

        //Cliente
        String clienteNomeFantasia,
        String clienteRazaoSocial,
        String clienteCnpj,
        String clienteGrupoDescricao,

        //Regional
        String regionalSigla,

        String representanteNome,

        //Orçamento
        Integer orcamentoId,

        //Pre-Nota
        Integer preNotaId,
        String preNotaNumeroNfFornecedor,

        //Produto
        Integer produtoId,
        String produtoCodigo,
        String produtoDescricao,

        //Auxiliar
        LocalDateTime dataCadastro
) implements Serializable {}
