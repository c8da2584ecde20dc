/*
 * Carries a pre-reservation between the PreReserva entity and callers as an immutable record, with
 * scalar fields copied as they are and each related entity replaced by its own model DTO. Data
 * comes either from an entity through the one-argument constructor or from JSON or Java
 * deserialization. Every one of these paths ends in the explicit canonical constructor, which
 * passes the two free-text fields through ModelUtil.validarString. toEntity turns the record back
 * into a new PreReserva.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.PreReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON properties are skipped during deserialization instead of failing, so payloads with
 * extra fields still bind to this record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PreReservaModelDTO(
        Integer id,
        String codigo_ZZR010,
        FilialType filial,
        StatusAprovacaoType statusAprovacao,
        Integer quantidadeOriginal,
        Integer quantidadeSaldo,
        PreReservaStatusType status,
        String observacao,
        LocalDate dataPrevisaoReserva,
        Character prioridade,
        Integer id_ZZR010,
        Boolean syncTotvs,
        Boolean deletado,
        ProdutoModelDto produto,
        ClienteModelDto cliente,
        RepresentanteModelDto representante,
        RegionalModelDto regional,
        OrcamentoItemModelDto orcamentoItem

) implements Serializable {


    /**
     * Requires a non-null entity. Each relation is checked for null first, so a missing produto,
     * cliente, representante, regional or orcamentoItem gives a null component rather than a
     * NullPointerException.
     */
    public PreReservaModelDTO(@NotNull final PreReserva model) {
        this(
                model.getId(),
                model.getCodigo_ZZR010(),
                model.getFilial(),
                model.getStatusAprovacao(),
                model.getQuantidadeOriginal(),
                model.getQuantidadeSaldo(),
                model.getStatus(),
                model.getObservacao(),
                model.getDataPrevisaoReserva(),
                model.getPrioridade(),
                model.getId_ZZR010(),
                model.getSyncTotvs(),
                model.getDeletado(),
                model.getProduto() == null ? null : model.getProduto().toModelDTO(),
                model.getCliente() == null ? null : model.getCliente().toModelDTO(),
                model.getRepresentante() == null ? null : model.getRepresentante().toModelDTO(),
                model.getRegional() == null ? null : model.getRegional().toModelDTO(),
                model.getOrcamentoItem() == null ? null : model.getOrcamentoItem().toModelDTO()
        );
    }

    /**
     * Declared explicitly so the string handling runs on every construction path, since Jackson
     * and Java serialization both build records through the canonical constructor. Any new
     * component must also be assigned here, or the record will not compile.
     */
    public PreReservaModelDTO(
            Integer id,
            String codigo_ZZR010,
            FilialType filial,
            StatusAprovacaoType statusAprovacao,
            Integer quantidadeOriginal,
            Integer quantidadeSaldo,
            PreReservaStatusType status,
            String observacao,
            LocalDate dataPrevisaoReserva,
            Character prioridade,
            Integer id_ZZR010,
            Boolean syncTotvs,
            Boolean deletado,
            ProdutoModelDto produto,
            ClienteModelDto cliente,
            RepresentanteModelDto representante,
            RegionalModelDto regional,
            OrcamentoItemModelDto orcamentoItem
    ) {
        this.id = id;
        // The stored code is whatever ModelUtil.validarString returns for the input, which is not
        // necessarily the raw argument; observacao below is handled the same way.
        this.codigo_ZZR010 = ModelUtil.validarString(codigo_ZZR010);
        this.filial = filial;
        this.statusAprovacao = statusAprovacao;
        this.quantidadeOriginal = quantidadeOriginal;
        this.quantidadeSaldo = quantidadeSaldo;
        this.status = status;
        this.observacao = ModelUtil.validarString(observacao);
        this.dataPrevisaoReserva = dataPrevisaoReserva;
        this.prioridade = prioridade;
        this.id_ZZR010 = id_ZZR010;
        this.syncTotvs = syncTotvs;
        this.deletado = deletado;
        this.produto = produto;
        this.cliente = cliente;
        this.representante = representante;
        this.regional = regional;
        this.orcamentoItem = orcamentoItem;
    }

    @Contract(" -> new")
    public @NotNull PreReserva toEntity() {
        // Conversion back is delegated to a PreReserva constructor that takes this DTO, so each
        // call yields a fresh entity.
        return new PreReserva(this);
    }
}
