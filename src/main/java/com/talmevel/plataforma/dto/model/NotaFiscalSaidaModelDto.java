/*
 * Converts an outgoing-invoice entity into a JSpecify null-marked record. The constructor copies
 * its numbers, values, dates and flags, and turns nine associations into model DTOs. Those
 * associations are pedido, regional, representante, cliente, uf, two transportadora slots, and the
 * danfe and xml files. Under @NullMarked every component without @Nullable is declared non-null.
 * Those are numero, serie, chave, both values, id_SF2010, the boolean flags, naturezaOperacao and
 * situacaoCarga. The id, the six dates and all nested DTOs may be null. toEntity passes the record
 * to the NotaFiscalSaida constructor, and its return counts as non-null by default.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.type.SituacaoCargaType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NullMarked;

//region RECORD
@NullMarked
@JsonIgnoreProperties(ignoreUnknown = true)
public record NotaFiscalSaidaModelDto(@Nullable Integer id,
                                      String numero, String serie, String chave,
                                      BigDecimal valorSemImposto, BigDecimal valorComImposto,
                                      @Nullable LocalDate dataEmissao, @Nullable LocalDate dataTransmissao,
                                      @Nullable LocalDate dataEntrega, @Nullable LocalDate dataPrevisaoEntrega,
                                      @Nullable LocalDate dataDespacho, @Nullable LocalDate dataSaida,
                                      Integer id_SF2010, Boolean deleted,
                                      Boolean enviarEmailRastreamentoExpedicao, Boolean enviarEmailRastreamentoEntrega,
                                      String naturezaOperacao, SituacaoCargaType situacaoCarga,
                                      @Nullable PedidoModelDTO pedido, @Nullable RegionalModelDto regional, @Nullable RepresentanteModelDto representante,
                                      @Nullable ClienteModelDto cliente, @Nullable UfModelDto uf,
                                      @Nullable TransportadoraModelDto transportadora,
                                      @Nullable TransportadoraModelDto transportadoraRedespacho,
                                      @Nullable ArquivoModelDto danfe, @Nullable ArquivoModelDto xml) implements Serializable {

    //region CONSTRUTOR

    public NotaFiscalSaidaModelDto(NotaFiscalSaida entity) {

        // Only the nine associations are null-checked. Scalar values go in as the getters return
        // them, and the nullness annotations are checked by tools, not at run time. The same
        // entity type fills both TransportadoraModelDto slots, and the same file type fills both
        // ArquivoModelDto slots, so swapping those argument lines compiles without error.
        // isDeleted supplies the deleted component.
        this(entity.getId(),
                entity.getNumero(), entity.getSerie(), entity.getChave(),
                entity.getValorSemImposto(), entity.getValorComImposto(),
                entity.getDataEmissao(), entity.getDataTransmissao(),
                entity.getDataEntrega(), entity.getDataPrevisaoEntrega(),
                entity.getDataDespacho(), entity.getDataSaida(),
                entity.getId_SF2010(), entity.isDeleted(),
                entity.isEnviarEmailRastreamentoExpedicao(), entity.isEnviarEmailRastreamentoEntrega(),
                entity.getNaturezaOperacao(), entity.getSituacaoCarga(),
                entity.getPedido() == null ? null : entity.getPedido().toModelDTO(),
                entity.getRegional() == null ? null : entity.getRegional().toModelDTO(),
                entity.getRepresentante() == null ? null : entity.getRepresentante().toModelDTO(),
                entity.getCliente() == null ? null : entity.getCliente().toModelDTO(),
                entity.getUf() == null ? null : entity.getUf().toModelDTO(),
                entity.getTransportadora() == null ? null : entity.getTransportadora().toModelDTO(),
                entity.getTransportadoraRedespacho() == null ? null : entity.getTransportadoraRedespacho().toModelDTO(),
                entity.getDanfe() == null ? null : entity.getDanfe().toModelDTO(),
                entity.getXml() == null ? null : entity.getXml().toModelDTO()
        );
    }

    //endregion

    //region MÉTODOS PUBLICOS

    public @Contract(" -> new") NotaFiscalSaida toEntity() { return new NotaFiscalSaida(this); }

    //endregion
}
//endregion
