/*
 * Holds an immutable, serializable snapshot of a quote: branch, type, registration phase, freight
 * type, notes, totals alongside their original values, margin figures, representative commissions,
 * voucher totals and cubage. For each tax it holds both a rate (impostoAliquota*) and an amount
 * (impostoValor*). Jackson reads it through the canonical constructor and drops unknown
 * properties. Only id is primitive, so an absent id becomes 0 while every other missing component
 * stays null.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.OrcamentoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Rates and amounts are independent components. Nothing here derives impostoValorICMS from
 * impostoAliquotaICMS or checks impostoValorTotalImposto against the individual amounts, so
 * whoever fills the record sets each one. Likewise valorTotal and valorTotalOriginal, margem and
 * margemGerarPedido, and the Gross variants are separate values with no relation enforced. The
 * canonical constructor takes fifty-two positional parameters, many of them consecutive
 * BigDecimals, so a misplaced argument in a direct constructor call compiles and swaps values
 * silently; named JSON properties avoid that.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record OrcamentoLiteDto(int id,
                               FilialType filial,
                               OrcamentoType tipo,
                               OrcamentoFaseCadastroType faseCadastro,
                               FreteType tipoFrete,
                               String observacao,
                               String mensagemNota,
                               String emailCartaoCredito,
                               BigDecimal valorFrete,
                               BigDecimal valorTotal,
                               BigDecimal valorTotalOriginal,
                               BigDecimal valorTotalFatura,
                               BigDecimal valorTotalFaturaOriginal,
                               BigDecimal margem,
                               BigDecimal margemGross,
                               BigDecimal margemGerarPedido,
                               BigDecimal margemGrossGerarPedido,
                               BigDecimal comissaoRepresentante,
                               BigDecimal comissaoRepresentante2,
                               BigDecimal valorTotalVoucher,
                               Boolean integrarPedidoAutomatico,
                               Boolean exportarObservacao,
                               Boolean deletado,
                               Boolean calcularMargem,
                               BigDecimal cubagem,
                               BigDecimal valorMaximoVoucher,
                               BigDecimal impostoAliquotaST,
                               BigDecimal impostoAliquotaIPI,
                               BigDecimal impostoAliquotaICC,
                               BigDecimal impostoAliquotaDifal,
                               BigDecimal impostoAliquotaICMS,
                               BigDecimal impostoAliquotaPIS,
                               BigDecimal impostoAliquotaCOFINS,
                               BigDecimal impostoAliquotaZFC,
                               BigDecimal impostoAliquotaZFP,
                               BigDecimal impostoAliquotaComplementarFECP,
                               BigDecimal impostoAliquotaFECPdoST,
                               BigDecimal impostoAliquotaProprioFECP,
                               BigDecimal impostoValorST,
                               BigDecimal impostoValorIPI,
                               BigDecimal impostoValorICC,
                               BigDecimal impostoValorDifal,
                               BigDecimal impostoValorICMS,
                               BigDecimal impostoValorPIS,
                               BigDecimal impostoValorCOFINS,
                               BigDecimal impostoValorZFC,
                               BigDecimal impostoValorZFP,
                               BigDecimal impostoValorComplementarFECP,
                               BigDecimal impostoValorFECPdoST,
                               BigDecimal impostoValorProprioFECP,
                               BigDecimal impostoValorTotalSuframa,
                               BigDecimal impostoValorTotalImposto) implements Serializable { }
