/*
 * Converts a quotation-item entity into an immutable record of pricing, discount, commission,
 * margin, freight and voucher figures, and back again. The constructor copies every scalar getter
 * in component order. It replaces the imposto, orcamento, produto and reserva associations with
 * their DTOs, and imposto becomes an ImpostoDto. The parent orcamento is embedded as a full
 * OrcamentoModelDTO, so converting an item also converts its quotation. toEntity rebuilds the
 * entity through the OrcamentoItem DTO constructor.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.dto.embed.ImpostoDto;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.type.DescontoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

//region RECORD
@JsonIgnoreProperties(ignoreUnknown = true)
public record OrcamentoItemModelDto(Integer id, Integer sequencial, Integer item,
                                    DescontoType tipoDesconto, String numeroPedidoCompra, String itemPedidoCompra,
                                    Integer quantidade, Integer quantidadePedido, Integer quantidadeEstoque,
                                    BigDecimal acrescimoDesconto, BigDecimal acrescimoDescontoPorcento, BigDecimal acrescimo,
                                    BigDecimal acrescimoPorcento, BigDecimal descontoClasse, BigDecimal descontoClassePorcento,
                                    BigDecimal descontoFrete, BigDecimal descontoFretePorcento, BigDecimal descontoPagamentoAntecipado,
                                    BigDecimal descontoPagamentoAntecipadoPorcento, BigDecimal descontoTotal, BigDecimal descontoTotalPorcento,
                                    BigDecimal descontoMaximo, BigDecimal descontoMaximoPorcento,  BigDecimal comissaoPorcento, BigDecimal comissao,
                                    BigDecimal comissaoPorcento2, BigDecimal comissao2, BigDecimal valorTotal,
                                    BigDecimal valorTotalFatura, BigDecimal precoLista, BigDecimal precoVenda,
                                    BigDecimal precoVendaUltimoPraticado, BigDecimal alicotaDespesa,
                                    BigDecimal valorDespesa, BigDecimal alicotaFrete, BigDecimal valorFrete,
                                    BigDecimal valorLimiteMargem, BigDecimal margem, BigDecimal margemGross, BigDecimal cubagem,
                                    BigDecimal coeficiente, BigDecimal valorRateioVoucher, BigDecimal valorTotalVoucher,
                                    BigDecimal valorMaximoVoucher, BigDecimal valorTotalOriginal, BigDecimal valorTotalFaturaOriginal,
                                    BigDecimal precoVendaOriginal, LocalDate dataEmissaoNotaUltimoPraticado, Boolean cubagemInvalida,
                                    Boolean bloqueioMargem, Boolean gerarPedido, Boolean pedidoParcial,
                                    Boolean estoqueEmpenhado, Boolean promocional, Boolean deletado,
                                    ImpostoDto imposto, OrcamentoModelDTO orcamento, ProdutoModelDto produto, ReservaModelDto reserva) implements Serializable {

    // The entity must be non-null. Its scalar getters may return null, because every component is
    // boxed, including the Boolean flags such as deletado.
    public OrcamentoItemModelDto(@NotNull final OrcamentoItem entity) {

        // The long runs of BigDecimal arguments bind by position only. Many values come in pairs
        // of an amount and a Porcento percentage, some with the amount first and some with the
        // percentage first. comissaoPorcento comes before comissao, and so does comissaoPorcento2
        // before comissao2. A misplaced getter still compiles but stores a value in the wrong
        // field. Only the four associations at the end are null-checked.
        this(entity.getId(), entity.getSequencial(), entity.getItem(),
                entity.getTipoDesconto(), entity.getNumeroPedidoCompra(), entity.getItemPedidoCompra(),
                entity.getQuantidade(), entity.getQuantidadePedido(), entity.getQuantidadeEstoque(),
                entity.getAcrescimoDesconto(), entity.getAcrescimoDescontoPorcento(), entity.getAcrescimo(),
                entity.getAcrescimoPorcento(), entity.getDescontoClasse(), entity.getDescontoClassePorcento(),
                entity.getDescontoFrete(), entity.getDescontoFretePorcento(), entity.getDescontoPagamentoAntecipado(),
                entity.getDescontoPagamentoAntecipadoPorcento(), entity.getDescontoTotal(), entity.getDescontoTotalPorcento(),
                entity.getDescontoMaximo(), entity.getDescontoMaximoPorcento(), entity.getComissaoPorcento(), entity.getComissao(),
                entity.getComissaoPorcento2(), entity.getComissao2(), entity.getValorTotal(),
                entity.getValorTotalFatura(), entity.getPrecoLista(), entity.getPrecoVenda(),
                entity.getPrecoVendaUltimoPraticado(), entity.getAlicotaDespesa(), entity.getValorDespesa(),
                entity.getAlicotaFrete(), entity.getValorFrete(), entity.getValorLimiteMargem(),
                entity.getMargem(), entity.getMargemGross(), entity.getCubagem(), entity.getCoeficiente(),
                entity.getValorRateioVoucher(), entity.getValorTotalVoucher(),entity.getValorMaximoVoucher(),
                entity.getValorTotalOriginal(), entity.getValorTotalFaturaOriginal(), entity.getPrecoVendaOriginal(),
                entity.getDataEmissaoNotaUltimoPraticado(), entity.getCubagemInvalida(),
                entity.getBloqueioMargem(), entity.getGerarPedido(), entity.getPedidoParcial(),
                entity.getEstoqueEmpenhado(), entity.getPromocional(), entity.getDeletado(),
                entity.getImposto() == null ? null : entity.getImposto().toModelDTO(),
                entity.getOrcamento() == null ? null : entity.getOrcamento().toModelDTO(),
                entity.getProduto() == null ? null : entity.getProduto().toModelDTO(),
                entity.getReserva() == null ? null : entity.getReserva().toModelDTO()
        );
    }

    // Each call returns a new entity built from this record's values.
    public @Contract(" -> new") @NotNull OrcamentoItem toEntity(){ return new OrcamentoItem(this); }
}
//endregion
