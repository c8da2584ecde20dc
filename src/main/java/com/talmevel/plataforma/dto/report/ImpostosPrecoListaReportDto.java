/*
 * Flat serializable report row that combines a product's price, IPI, NCM, barcodes, ICMS rates,
 * packaging measures for the individual package, inner box and outer box, stock figures, MVA, CEST
 * and an image link. Amounts and measures are BigDecimal, but saldo, reserva and emFila are
 * Double, so those three stock figures carry binary floating-point rounding. Every component is a
 * boxed or reference type, so any of them may be null.
 */
package com.talmevel.plataforma.dto.report;

import com.talmevel.plataforma.entity.type.ImpostosAvantType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * With 39 positional components, every call to the canonical constructor must pass arguments in
 * exactly this order; each packaging level lists length, width, height, cubic measure and weights
 * in the same sequence, so moving one field changes all callers.
 */
public record ImpostosPrecoListaReportDto(Integer idProduto,
                                          ImpostosAvantType tipo,
                                          String codigoProduto,
                                          String descricaoProduto,
                                          BigDecimal precoVenda,
                                          BigDecimal ipi,
                                          String codigoNCM,
                                          String codigoBarras,
                                          BigDecimal aliquotaICMSOrigem,
                                          BigDecimal aliquotaICMSDestino,
                                          Integer multiplo,
                                          BigDecimal compEmbIndividual,
                                          BigDecimal largEmbIndividual,
                                          BigDecimal altEmbIndividual,
                                          BigDecimal cbmEmbIndividual,
                                          BigDecimal pesoBrutoEmbIndividual,
                                          BigDecimal pesoLiqEmbIndividual,
                                          String codBarraCxInterna,
                                          BigDecimal compCxInterna,
                                          BigDecimal largCxInterna,
                                          BigDecimal altCxInterna,
                                          Integer qtdCxInterna,
                                          BigDecimal cbmCxInterna,
                                          BigDecimal pesoBrutoCxInterna,
                                          BigDecimal pesoLiquidoCxInterna,
                                          String codBarrasCxExterna,
                                          BigDecimal compCxExterna,
                                          BigDecimal largCxExterna,
                                          BigDecimal altCxExterna,
                                          Integer qtdCxExterna,
                                          BigDecimal cbmCxExterna,
                                          BigDecimal pesoBrutoCxExterna,
                                          BigDecimal pesoLiqCxExterna,
                                          Double saldo,
                                          Double reserva,
                                          Double emFila,
                                          BigDecimal mva,
                                          String cest,
                                          String linkParaImagem) implements Serializable {

}
