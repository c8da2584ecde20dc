/*
 * Builds the five-stage tracking timeline of an order from the order's integration date and the
 * dates on the outbound invoice. getRastreioPedido sets a stage's color and date only when its
 * source date exists. getDefaultRastreio then swaps any missing stage for a blank one of the right
 * type before gathering them in a set. With no order, or through getEmptyDefaultRastreio, every
 * stage comes back blank. The result is a HashSet, so its iteration order is not the stage order.
 */
package com.talmevel.plataforma.util;

import com.talmevel.plataforma.dto.common.TimeLineDTO;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.type.PedidoStatusRastreamentoType;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class TimeLineUtil {

    private TimeLineUtil() {
    }


    public static Set<TimeLineDTO> getRastreioPedido(Pedido pedido,
                                                     NotaFiscalSaida nota,
                                                     Transportadora transportadora,
                                                     Transportadora transportadoraRedespacho,
                                                     List<Ocorrencia> ocorrencias) {
        if (pedido == null) {
            return getEmptyDefaultRastreio();
        }

        // The processing stage uses the order's integration date and does not depend on the
        // invoice.
        TimeLineDTO processamento = new TimeLineDTO(PedidoStatusRastreamentoType.PROCESSAMENTO);
        LocalDateTime dataIntegracao = pedido.getDataIntegracao();
        if (dataIntegracao != null) {
            processamento.setColor("#2196F3");
            processamento.setDate(DataUtil.getDateBrasilFormatString(dataIntegracao));
        }

        TimeLineDTO separacao = new TimeLineDTO(PedidoStatusRastreamentoType.SEPARACAO);
        TimeLineDTO expedicao = new TimeLineDTO(PedidoStatusRastreamentoType.EXPEDICAO);
        TimeLineDTO transporte = new TimeLineDTO(PedidoStatusRastreamentoType.TRANSPORTE);
        TimeLineDTO entPrev =  new TimeLineDTO(PedidoStatusRastreamentoType.PREVISAO);

        // Without an invoice, only the processing stage can be filled; the other four stay blank.
        if (nota != null) {
            if (nota.getDataEmissao() != null) {
                separacao.setColor("#FF5349");
                separacao.setDate(DataUtil.getDateBrasilFormatString(nota.getDataEmissao()));
            }
            if (nota.getDataDespacho() != null) {
                expedicao.setColor("#9C27B0");
                expedicao.setDate(DataUtil.getDateBrasilFormatString(nota.getDataDespacho()));
            }
            if (nota.getDataSaida() != null) {
                transporte.setColor("#FF9800");
                transporte.setDate(DataUtil.getDateBrasilFormatString(nota.getDataSaida()));

                // Carrier text is built only once the invoice has a departure date. If only the
                // redispatch carrier is set, the text starts with the blank-line separator.
                StringBuilder sb =  new StringBuilder();
                if (transportadora != null) {
                    sb.append("Transportadora:\n").append(transportadora.getNome());
                }
                if (transportadoraRedespacho != null) {
                    sb.append("\n\n").append("Transportadora de Redespacho:\n").append(transportadoraRedespacho.getNome());
                }

                if (!sb.isEmpty()) {
                    transporte.setText(sb.toString());
                }

                // Occurrences become nested entries of the transport stage, gathered into a
                // HashSet.
                if (EmptyUtil.isNotEmpty(ocorrencias)) {
                    transporte.setTimeLines(ocorrencias.stream().map(Ocorrencia::toTimeLineDTO).collect(Collectors.toCollection(HashSet::new)));
                }
            }
            if (nota.getDataEntrega() != null) {
                // A delivery date replaces the forecast stage with a green ENTREGUE stage.
                // Otherwise a forecast date is shown on the PREVISAO stage, with no color set
                // here.
                entPrev = new TimeLineDTO(PedidoStatusRastreamentoType.ENTREGUE);
                entPrev.setColor("#29b329");
                entPrev.setDate(DataUtil.getDateBrasilFormatString(nota.getDataEntrega()));
            } else if (nota.getDataPrevisaoEntrega() != null) {
                entPrev.setDate(DataUtil.getDateBrasilFormatString(nota.getDataPrevisaoEntrega()));
            }

        }

        return getDefaultRastreio(processamento, separacao, expedicao, transporte, entPrev);

    }

    public static Set<TimeLineDTO> getEmptyDefaultRastreio() {
        return getDefaultRastreio(null, null, null, null, null);
    }

    private static Set<TimeLineDTO> getDefaultRastreio(TimeLineDTO processamento,
                                                       TimeLineDTO separacao,
                                                       TimeLineDTO expedicao,
                                                       TimeLineDTO transporte,
                                                       TimeLineDTO entPrev) {

        // Null stages are replaced by blank ones of the matching type, so every slot is filled
        // before the set is built.
        processamento = processamento == null ? new TimeLineDTO(PedidoStatusRastreamentoType.PROCESSAMENTO) : processamento;
        separacao = separacao == null ? new TimeLineDTO(PedidoStatusRastreamentoType.SEPARACAO) : separacao;
        expedicao = expedicao == null ? new TimeLineDTO(PedidoStatusRastreamentoType.EXPEDICAO) : expedicao;
        transporte = transporte == null ? new TimeLineDTO(PedidoStatusRastreamentoType.TRANSPORTE) : transporte;
        entPrev = entPrev == null ? new TimeLineDTO(PedidoStatusRastreamentoType.PREVISAO) : entPrev;

        // The initial capacity comes from the number of enum values. Only five entries are added,
        // because the last slot holds either PREVISAO or ENTREGUE.
        Set<TimeLineDTO> timeLine = new HashSet<>(PedidoStatusRastreamentoType.values().length);
        timeLine.add(processamento);
        timeLine.add(separacao);
        timeLine.add(expedicao);
        timeLine.add(transporte);
        timeLine.add(entPrev);
        return timeLine;
    }
}
