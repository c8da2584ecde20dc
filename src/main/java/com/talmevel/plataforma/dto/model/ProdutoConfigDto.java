/*
 * Flat, read-only product view in which the group and family are reduced to their names, with no
 * conversion back to an entity. The int and boolean components cannot hold null, while promocional
 * is boxed and may be absent.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoConfigDto(
        int id,
        String codigo_SB1010,
        String codigoNCM,
        String descricao,
        String nomeGrupo,
        String nomeFamilia,
        ProdutoStatusType status,
        SolicitacaoStatusType statusSolicitacao,
        BigDecimal precoVenda,
        int multiplo,
        boolean bloqueado,
        boolean descontoAdicionalMargem,
        Boolean promocional,
        BigDecimal precoPromocional
) implements Serializable {
}
