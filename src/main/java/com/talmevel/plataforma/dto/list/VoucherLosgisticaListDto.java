/*
 * Immutable serializable record for a voucher row in a logistics listing. It holds voucher fields,
 * flattened client, regional and representative text, an optional budget id and a count of
 * evidences.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * evidenciasQnt is a primitive long, so it is never null and always carries a numeric count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record VoucherLosgisticaListDto(
        // ✅ Auxiliar
        int id,
        String codigo,
        VoucherType tipo,
        VoucherStatusType status,
        BigDecimal valor,
        String observacao,

        // ✅ Cliente
        String clienteNomeFantasia,
        String clienteRazaoSocial,
        String clienteCnpj,
        String clienteGrupoDescricao,

        // ✅ Regional
        String regionalSigla,

        // ✅ Representante
        String representanteNome,

        // ✅ Orçamento
        Integer orcamentoId,

        long evidenciasQnt
) implements Serializable {}
