/*
 * Immutable row record that pairs an approval entry and its request status and type with product
 * code, description, group, family, status, sale price and multiplo.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Unlike most sibling list records, it does not implement Serializable. Its int and boolean
 * components cannot hold null, and precoVenda compares with BigDecimal.equals, so 10.0 and 10.00
 * are unequal.
 */
public record AlcadaAprovacaoProdutoAprovadorListDTO(
    int id,
    int idSolicitacao,
    LocalDateTime dataCadastro,
    AlcadaAprovacaoStatusType nomeStatus,
    SolicitacaoStatusType nomeSolicitacaoStatus,
    AprovadorSolicitacaoType nomeSolicitacaoTipo,
    int idProduto,
    String codigo_SB1010,
    String descricao,
    String nomeGrupo,
    String nomeFamilia,
    ProdutoStatusType status,
    BigDecimal precoVenda,
    int multiplo,
    boolean bloqueado
) {}
