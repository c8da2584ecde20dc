/*
 * Report row for one order item that fixes its text form at construction. The constructor replaces
 * hyphens in the description with spaces and turns each money amount into a string with a comma
 * decimal separator. Getters only return these stored values, and equality and hashing depend on
 * the id alone.
 */
package com.talmevel.plataforma.dto.report;

import com.talmevel.plataforma.util.CalculadoraBD;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

public class PedidoItemReportDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles as long as
     * the field layout stays compatible.
     */
    @Serial
    private static final long serialVersionUID = -6623226279493838799L;

    private final int id;

    private final int idProduto;

    private final int quantidade;

    private final int sequencial;

    private final String codigoProduto;

    private final String codigoNCM;

    private final String descricaoProduto;

    /**
     * The money fields hold already formatted strings, not numbers, so consumers receive text and
     * cannot do arithmetic on it.
     */
    private final String precoVenda;

    private final String valorTotal;

    private final String valorImpostoIPI;

    private final String valorImpostoSuframa;

    private final String valorTotalFatura;

    public PedidoItemReportDto(final int id, final int idProduto, final int quantidade, final int sequencial,
                               final String codigoProduto, final String codigoNCM, final String descricaoProduto,
                               final BigDecimal precoVenda, final BigDecimal valorTotal, final BigDecimal valorImpostoIPI,
                               final BigDecimal valorImpostoSuframa, final BigDecimal valorTotalFatura) {
        this.id = id;
        this.idProduto = idProduto;
        this.quantidade = quantidade;
        this.sequencial = sequencial;
        this.codigoProduto = codigoProduto;
        this.codigoNCM = codigoNCM;
        // A null descricaoProduto throws NullPointerException here because replace is called on
        // it; "Cabo-USB-2m" becomes "Cabo USB 2m".
        this.descricaoProduto = descricaoProduto.replace("-", " ");
        // Each amount first goes through CalculadoraBD.validar, and the string form of the result
        // has its dot swapped for a comma, so a validated 1234.50 is stored as 1234,50.
        this.precoVenda = CalculadoraBD.validar(precoVenda).toString().replace(".", ",");
        this.valorTotal = CalculadoraBD.validar(valorTotal).toString().replace(".", ",");
        this.valorImpostoIPI = CalculadoraBD.validar(valorImpostoIPI).toString().replace(".", ",");
        this.valorImpostoSuframa = CalculadoraBD.validar(valorImpostoSuframa).toString().replace(".", ",");
        this.valorTotalFatura = CalculadoraBD.validar(valorTotalFatura).toString().replace(".", ",");
    }

    public int getId() {
        return id;
    }

    public int getIdProduto() {
        return idProduto;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public int getSequencial() {
        return sequencial;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getCodigoNCM() {
        return codigoNCM;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public String getPrecoVenda() {
        return precoVenda;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public String getValorImpostoIPI() {
        return valorImpostoIPI;
    }

    public String getValorImpostoSuframa() {
        return valorImpostoSuframa;
    }

    public String getValorTotalFatura() {
        return valorTotalFatura;
    }

    /**
     * Hashes on id only, matching equals, so two items with the same id collapse into one entry in
     * hash sets even when their other fields differ.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Exact class comparison rather than instanceof means an instance of a subclass never
        // equals a PedidoItemReportDto, which keeps equals symmetric.
        if (getClass() != obj.getClass()) return false;
        PedidoItemReportDto other = (PedidoItemReportDto) obj;
        return id == other.id;
    }

}
