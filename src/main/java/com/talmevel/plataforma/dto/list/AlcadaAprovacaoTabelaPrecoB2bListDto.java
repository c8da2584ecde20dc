/*
 * Immutable, serializable row record that flattens an approval entry, its request, and the
 * request's B2B price-table fields into one list row. Those fields cover client type, margin
 * adjustment, exceeded and approved margin totals, two tax flags, representative, UF and regional.
 * Every price-table component carries the solicitacaoTabelaPrecoB2b prefix.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * With ignoreUnknown, Jackson skips JSON properties that match no component instead of failing.
 * The two boolean components read false when absent from the JSON, while the BigDecimal totals
 * become null. The totals also compare with BigDecimal.equals, so scale matters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record AlcadaAprovacaoTabelaPrecoB2bListDto(
    int id,
    LocalDateTime dataCadastro,
    AlcadaAprovacaoStatusType status,
    int solicitacaoId,
    AprovadorSolicitacaoType solicitacaoTipo,
    SolicitacaoStatusType solicitacaoStatus,
    int solicitacaoTabelaPrecoB2bId,
    String solicitacaoTabelaPrecoB2bDescricao,
    ClienteType solicitacaoTabelaPrecoB2bClienteTipo,
    AjusteMargemType solicitacaoTabelaPrecoB2bClienteTipoAjusteMargem,
    BigDecimal solicitacaoTabelaPrecoB2bClienteAjusteMargem,
    BigDecimal solicitacaoTabelaPrecoB2bMargemUltrapassadaTotal,
    BigDecimal solicitacaoTabelaPrecoB2bMargemUltrapassadoAprovadaTotal,
    boolean solicitacaoTabelaPrecoB2bClienteContribuinte,
    boolean solicitacaoTabelaPrecoB2bClienteOptanteSimplesNacional,
    String solicitacaoTabelaPrecoB2bRepresentanteNome,
    String solicitacaoTabelaPrecoB2bUfSigla,
    String solicitacaoTabelaPrecoB2bRegionalSigla
) implements Serializable {

}
