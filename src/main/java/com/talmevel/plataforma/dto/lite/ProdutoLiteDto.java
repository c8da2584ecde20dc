/*
 * Holds an immutable, serializable product snapshot: identification codes, NCM, descriptions,
 * price, IPI rate, stock figures, unit and inner or outer box dimensions, weights and cubage,
 * average cost, flags and an image link. toEntity turns it into a new Produto. Jackson reads it
 * through the canonical constructor and drops unknown properties.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.type.CanalVendasType;
import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Many components are primitives, so a JSON payload that omits them still constructs the record.
 * curva becomes the null character, reserva and emFila become 0.0, and multiplo and both qntItens
 * counts become 0. geraPCP, bloqueado, syncTotvs, deleted and the other boolean flags become
 * false. Code reading these cannot tell an absent value from a real zero or false. The BigDecimal
 * dimensions, weights and prices stay null when missing, so arithmetic on them must handle null.
 * The cubagem components are stored values; nothing here recomputes them from the length, width
 * and height fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoLiteDto(Integer id,
                             SolicitacaoStatusType statusSolicitacao,
                             CanalVendasType canalVendasType,
                             String codigo_SB1010,
                             String codigoConsolidador_SB1010,
                             String codigoBarras,
                             String codigoNCM,
                             String descricaoNCM,
                             String descricao,
                             String descricaoEng,
                             char curva,
                             boolean geraPCP,
                             ProdutoStatusType status,
                             BigDecimal precoVenda,
                             BigDecimal aliquotaIPI,
                             double reserva,
                             double emFila,
                             boolean bloqueado,
                             int id_SB1010,
                             int multiplo,
                             BigDecimal compUn,
                             BigDecimal largUn,
                             BigDecimal altUn,
                             BigDecimal cbmUn,
                             BigDecimal pesoBrutoCx,
                             BigDecimal pesoLiqCx,
                             BigDecimal compCxInt,
                             BigDecimal largCxInt,
                             BigDecimal altCxInt,
                             int qntItensCxInt,
                             String codBarrasCxInt,
                             BigDecimal cubagemCxInt,
                             BigDecimal pesoBrutoCxInt,
                             BigDecimal pesoLiqCxInt,
                             BigDecimal compCxExt,
                             BigDecimal largCxExt,
                             BigDecimal altCxExt,
                             int qntItensCxExt,
                             String codBarrasCxExt,
                             BigDecimal cubagemCxExt,
                             BigDecimal pesoBrutoCxExt,
                             BigDecimal pesoLiqCxExt,
                             BigDecimal custoMedio,
                             BigDecimal cubagemAltura,
                             BigDecimal cubagemLargura,
                             BigDecimal cubagemComprimeto,
                             String cest,
                             String unidadeMedida,
                             boolean syncTotvs,
                             boolean deleted,
                             boolean multiploLiberado,
                             boolean tipoOne,
                             boolean tipoPro,
                             boolean bloqueioMargem,
                             boolean descontoAdicionalMargem,
                             String linkParaImagem
) implements Serializable {

  @Contract(" -> new")
  public @NotNull Produto toEntity() {
    // Passes the whole record to Produto's constructor that accepts a ProdutoLiteDto, so each call
    // yields a new entity, as the @Contract declares.
    return new Produto(this);
  }
}
