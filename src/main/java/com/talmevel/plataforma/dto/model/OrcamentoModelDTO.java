/*
 * Converts a quotation entity into an immutable record. Unlike the sibling DTOs, it normalizes
 * values while copying. All three string fields go through ModelUtil.validarString, and all ten
 * BigDecimal fields go through CalculadoraBD.validar. Enums and Booleans are copied unchanged, and
 * seven associations become nested DTOs. toEntity feeds the normalized values back to the
 * Orcamento constructor.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.dto.embed.ImpostoDto;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.OrcamentoType;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

//region RECORD
@JsonIgnoreProperties(ignoreUnknown = true)
public record OrcamentoModelDTO(Integer id, FilialType filial, OrcamentoType tipo, OrcamentoFaseCadastroType faseCadastro,
                                FreteType tipoFrete, String observacao, String mensagemNota, String emailCartaoCredito,
                                BigDecimal valorFrete, BigDecimal valorTotal, BigDecimal valorTotalFatura,
                                BigDecimal margem, BigDecimal margemGross, BigDecimal margemGerarPedido,
                                BigDecimal margemGrossGerarPedido, BigDecimal comissaoRepresentante,
                                BigDecimal comissaoRepresentante2, Boolean integrarPedidoAutomatico,
                                Boolean exportarObservacao, Boolean deletado, Boolean calcularMargem, BigDecimal cubagem,
                                ClienteModelDto cliente, RepresentanteModelDto representante, RepresentanteModelDto representante2,
                                TransportadoraModelDto transportadora, CondicaoPagamentoModelDto condicaoPagamento, RegionalModelDto regional,
                                ImpostoDto imposto) implements Serializable {

    /**
     * The model is dereferenced at once, so a null argument throws NullPointerException.
     */
    public OrcamentoModelDTO(final Orcamento model) {

        // The stored values are whatever the validarString and validar helpers return, not the raw
        // getter values. representante and representante2 share one DTO type, so keep their
        // argument order. A null association becomes null.
        this(model.getId(), model.getFilial(), model.getTipo(), model.getFaseCadastro(),
                model.getTipoFrete(), ModelUtil.validarString(model.getObservacao()),
                ModelUtil.validarString(model.getMensagemNota()), ModelUtil.validarString(model.getEmailCartaoCredito()),
                CalculadoraBD.validar(model.getValorFrete()), CalculadoraBD.validar(model.getValorTotal()), CalculadoraBD.validar(model.getValorTotalFatura()),
                CalculadoraBD.validar(model.getMargem()), CalculadoraBD.validar(model.getMargemGross()), CalculadoraBD.validar(model.getMargemGerarPedido()),
                CalculadoraBD.validar(model.getMargemGrossGerarPedido()), CalculadoraBD.validar(model.getComissaoRepresentante()),
                CalculadoraBD.validar(model.getComissaoRepresentante2()), model.getIntegrarPedidoAutomatico(),
                model.getExportarObservacao(), model.getDeletado(), model.getCalcularMargem(), CalculadoraBD.validar(model.getCubagem()),
                model.getCliente() == null ? null : model.getCliente().toModelDTO(),
                model.getRepresentante() == null ? null : model.getRepresentante().toModelDTO(),
                model.getRepresentante2() == null ? null : model.getRepresentante2().toModelDTO(),
                model.getTransportadora() == null ? null : model.getTransportadora().toModelDTO(),
                model.getCondicaoPagamento() == null ? null : model.getCondicaoPagamento().toModelDTO(),
                model.getRegional() == null ? null : model.getRegional().toModelDTO(),
                model.getImposto() == null ? null : model.getImposto().toModelDTO()
        );
    }

    /**
     * The new entity receives the helper-normalized values, so an entity-to-DTO-to-entity round
     * trip carries those normalized values.
     */
    public @Contract(" -> new") @NotNull Orcamento toEntity() { return new Orcamento(this); }
}
//endregion
