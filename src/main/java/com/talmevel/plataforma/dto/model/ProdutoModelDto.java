/*
 * Carries a full product record between the Produto entity and callers. It holds identifiers,
 * descriptions, prices, the tax rate and stock counters, and the unit and inner and outer box
 * dimensions, weights and barcodes. It also holds flags and the nested grupo, familia and imagem.
 * The one-argument constructor copies the entity field by field and converts each relation that is
 * present with its toModelDTO, and toEntity passes the whole record to a new Produto.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON properties are skipped, so a client sending extra product fields still
 * deserializes. The curva component is a primitive char, so unlike the boxed fields it always
 * holds a value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoModelDto(
        Integer id,
        SolicitacaoStatusType statusSolicitacao,
        String codigo_SB1010,
        String codigoConsolidador_SB1010,
        String codigoBarras,
        String codigoNCM,
        String descricaoNCM,
        String descricao,
        String descricaoEng,
        char curva,
        Boolean geraPCP,
        ProdutoStatusType status,
        BigDecimal precoVenda,
        Boolean promocional,
        BigDecimal precoPromocional,
        BigDecimal aliquotaIPI,
        Double reserva,
        Double emFila,
        Boolean bloqueado,
        Integer id_SB1010,
        Integer multiplo,
        BigDecimal compUn,
        BigDecimal largUn,
        BigDecimal altUn,
        BigDecimal cbmUn,
        BigDecimal pesoBrutoCx,
        BigDecimal pesoLiqCx,
        BigDecimal compCxInt,
        BigDecimal largCxInt,
        BigDecimal altCxInt,
        Integer qntItensCxInt,
        String codBarrasCxInt,
        BigDecimal cubagemCxInt,
        BigDecimal pesoBrutoCxInt,
        BigDecimal pesoLiqCxInt,
        BigDecimal compCxExt,
        BigDecimal largCxExt,
        BigDecimal altCxExt,
        Integer qntItensCxExt,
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
        Boolean syncTotvs,
        Boolean deleted,
        Boolean multiploLiberado,
        Boolean tipoOne,
        Boolean tipoPro,
        Boolean bloqueioMargem,
        Boolean descontoAdicionalMargem,
        String linkParaImagem,
        ProdutoGrupoModelDto grupo,
        ProdutoFamiliaModelDto familia,
        ArquivoModelDto imagem
) implements Serializable {

    // Requires a non-null entity. Boolean flags are read through the entity's is-style getters,
    // such as isGeraPCP and isDeleted. Only the last three arguments involve other objects, and
    // each is null-checked, so a product without a grupo, familia or imagem still converts.
    public ProdutoModelDto(@NotNull final Produto entity) {
        // All sixty arguments are positional and must follow the component order exactly. Many of
        // them are BigDecimal, so swapping compUn with largUn, or pesoBrutoCx with pesoLiqCx,
        // would still compile and would put a dimension or weight in the wrong component.
        this(
                entity.getId(),
                entity.getStatusSolicitacao(),
                entity.getCodigo_SB1010(),
                entity.getCodigoConsolidador_SB1010(),
                entity.getCodigoBarras(),
                entity.getCodigoNCM(),
                entity.getDescricaoNCM(),
                entity.getDescricao(),
                entity.getDescricaoEng(),
                entity.getCurva(),
                entity.isGeraPCP(),
                entity.getStatus(),
                entity.getPrecoVenda(),
                entity.isPromocional(),
                entity.getPrecoPromocional(),
                entity.getAliquotaIPI(),
                entity.getReserva(),
                entity.getEmFila(),
                entity.isBloqueado(),
                entity.getId_SB1010(),
                entity.getMultiplo(),
                entity.getCompUn(),
                entity.getLargUn(),
                entity.getAltUn(),
                entity.getCbmUn(),
                entity.getPesoBrutoCx(),
                entity.getPesoLiqCx(),
                entity.getCompCxInt(),
                entity.getLargCxInt(),
                entity.getAltCxInt(),
                entity.getQntItensCxInt(),
                entity.getCodBarrasCxInt(),
                entity.getCubagemCxInt(),
                entity.getPesoBrutoCxInt(),
                entity.getPesoLiqCxInt(),
                entity.getCompCxExt(),
                entity.getLargCxExt(),
                entity.getAltCxExt(),
                entity.getQntItensCxExt(),
                entity.getCodBarrasCxExt(),
                entity.getCubagemCxExt(),
                entity.getPesoBrutoCxExt(),
                entity.getPesoLiqCxExt(),
                entity.getCustoMedio(),
                entity.getCubagemAltura(),
                entity.getCubagemLargura(),
                entity.getCubagemComprimeto(),
                entity.getCest(),
                entity.getUnidadeMedida(),
                entity.isSyncTotvs(),
                entity.isDeleted(),
                entity.isMultiploLiberado(),
                entity.isTipoOne(),
                entity.isTipoPro(),
                entity.isBloqueioMargem(),
                entity.isDescontoAdicionalMargem(),
                entity.getLinkParaImagem(),
                entity.getGrupo() == null ? null : entity.getGrupo().toModelDTO(),
                entity.getFamilia() == null ? null : entity.getFamilia().toModelDTO(),
                entity.getImagem() == null ? null : entity.getImagem().toModelDTO()
        );
    }

    // The contract annotation tells static analysis that the method takes no arguments and returns
    // a newly created object.
    @Contract(" -> new")
    public @NotNull Produto toEntity() {
        // Produces a new Produto on each call, built by the entity's constructor from this record.
        return new Produto(this);
    }
}
