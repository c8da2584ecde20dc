/*
 * Serializable report row for one client's sales per month: identifying and location fields
 * followed by a current result and twelve numbered monthly results. Besides the canonical
 * constructor, a second constructor merges two rows. It keeps the first row's descriptive fields
 * and combines each result of the first row with the matching result of the second through
 * CalculadoraBD.subtrair.
 */
package com.talmevel.plataforma.dto.report;

import com.talmevel.plataforma.util.CalculadoraBD;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

/**
 * The months are thirteen separate components, resultadoAtual and resultado1 to resultado12, not
 * an array, so each value has its own accessor and both constructors must list all thirteen in the
 * same order.
 */
public record VendasMesesReportDto(String nomeRepresentante,
                                   String nomeCliente,
                                   String lojaCliente,
                                   String cnpjCliente,
                                   String nomeMunicipio,
                                   String uf,
                                   String bloqueado,
                                   String regional,
                                   BigDecimal resultadoAtual,
                                   BigDecimal resultado1,
                                   BigDecimal resultado2,
                                   BigDecimal resultado3,
                                   BigDecimal resultado4,
                                   BigDecimal resultado5,
                                   BigDecimal resultado6,
                                   BigDecimal resultado7,
                                   BigDecimal resultado8,
                                   BigDecimal resultado9,
                                   BigDecimal resultado10,
                                   BigDecimal resultado11,
                                   BigDecimal resultado12) implements Serializable {

    public VendasMesesReportDto(@NotNull VendasMesesReportDto fat, @NotNull VendasMesesReportDto dev) {
        this(
                fat.nomeRepresentante,
                fat.nomeCliente,
                fat.lojaCliente,
                fat.cnpjCliente,
                fat.nomeMunicipio,
                fat.uf,
                fat.bloqueado,
                fat.regional,
                CalculadoraBD.subtrair(fat.resultadoAtual, dev.resultadoAtual),
                CalculadoraBD.subtrair(fat.resultado1, dev.resultado1),
                CalculadoraBD.subtrair(fat.resultado2, dev.resultado2),
                CalculadoraBD.subtrair(fat.resultado3, dev.resultado3),
                CalculadoraBD.subtrair(fat.resultado4, dev.resultado4),
                CalculadoraBD.subtrair(fat.resultado5, dev.resultado5),
                CalculadoraBD.subtrair(fat.resultado6, dev.resultado6),
                CalculadoraBD.subtrair(fat.resultado7, dev.resultado7),
                CalculadoraBD.subtrair(fat.resultado8, dev.resultado8),
                CalculadoraBD.subtrair(fat.resultado9, dev.resultado9),
                CalculadoraBD.subtrair(fat.resultado10, dev.resultado10),
                CalculadoraBD.subtrair(fat.resultado11, dev.resultado11),
                CalculadoraBD.subtrair(fat.resultado12, dev.resultado12)
        );
    }

}
