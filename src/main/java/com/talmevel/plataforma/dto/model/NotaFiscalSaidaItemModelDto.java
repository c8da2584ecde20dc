/*
 * Converts an outgoing-invoice item entity into an immutable record, and back again. The
 * constructor copies quantities, prices and the tax value, rate and base columns straight from the
 * getters. It replaces the parent nota and the produto with their model DTOs. toEntity gives the
 * record to the NotaFiscalSaidaItem constructor, so both directions depend on the component order
 * shown here.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.type.FilialType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Every component is a boxed or reference type, so a null from the entity, including a null id,
 * passes through unchanged. When Jackson reads JSON, unknown properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record NotaFiscalSaidaItemModelDto(Integer id, FilialType filial, LocalDate dataEmissao, Integer item, Integer quantidade,
                                          Integer quantidadeDevolucao, Integer quantidadeEmpenhada,
                                          BigDecimal pesoLiquido, BigDecimal precoVenda, BigDecimal precoTotal,
                                          BigDecimal icmsValor, BigDecimal icmsAliquota, BigDecimal icmsBase,
                                          BigDecimal ipiValor, BigDecimal ipiAliquota, BigDecimal ipiBase,
                                          BigDecimal difalValor,
                                          BigDecimal pisValor, BigDecimal pisAliquota, BigDecimal pisBase,
                                          BigDecimal cofinsValor, BigDecimal cofinsAliquota, BigDecimal cofinsBase,
                                          BigDecimal suframaValor, BigDecimal seguroValor, BigDecimal descontoValor,
                                          BigDecimal outrasDespesasValor, BigDecimal stValor, BigDecimal stBase,
                                          BigDecimal valorFrete, BigDecimal valorBruto,
                                          String cfop, String cfopTroca, String cfopDevolucao, String cst,
                                          Boolean geraDuplicata, Integer id_SD2010, Boolean deletado,
                                          NotaFiscalSaidaModelDto nota, ProdutoModelDto produto) implements Serializable {

    // Only nota and produto are null-checked. Every other value is copied exactly as its getter
    // returns it, with no defaulting.
    public NotaFiscalSaidaItemModelDto(@NotNull final NotaFiscalSaidaItem entity) {

        // Arguments bind by position, and many BigDecimals sit next to each other, so reordering
        // the tax groups here or in the component list compiles but shifts values. isGeraDuplicata
        // fills geraDuplicata, and isDeleted fills the component named deletado.
        this(entity.getId(), entity.getFilial(), entity.getDataEmissao(), entity.getItem(), entity.getQuantidade(),
                entity.getQuantidadeDevolucao(), entity.getQuantidadeEmpenhada(),
                entity.getPesoLiquido(), entity.getPrecoVenda(), entity.getPrecoTotal(),
                entity.getIcmsValor(), entity.getIcmsAliquota(), entity.getIcmsBase(),
                entity.getIpiValor(), entity.getIpiAliquota(), entity.getIpiBase(),
                entity.getDifalValor(),
                entity.getPisValor(), entity.getPisAliquota(), entity.getPisBase(),
                entity.getCofinsValor(), entity.getCofinsAliquota(), entity.getCofinsBase(),
                entity.getSuframaValor(), entity.getSeguroValor(), entity.getDescontoValor(),
                entity.getOutrasDespesasValor(), entity.getStValor(), entity.getStBase(),
                entity.getValorFrete(), entity.getValorBruto(),
                entity.getCfop(), entity.getCfopTroca(), entity.getCfopDevolucao(), entity.getCst(),
                entity.isGeraDuplicata(), entity.getId_SD2010(), entity.isDeleted(),
                entity.getNota() == null ? null : entity.getNota().toModelDTO(),
                entity.getProduto() == null ? null : entity.getProduto().toModelDTO()
        );
    }

    // Each call returns a new entity built from this record.
    public @Contract(" -> new") @NotNull NotaFiscalSaidaItem toEntity() { return new NotaFiscalSaidaItem(this); }
}
