/*
 * Holds one overdue title read from Protheus JSON, each field bound to its column name through
 * JsonProperty. It has no entity conversion and only the implicit no-argument constructor, so
 * instances are filled through the setters.
 */
package com.talmevel.plataforma.dto.totvs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * One overdue receivable title of a client, an element of the "TITULOS" array read by
 * ClienteTitulosVencidosDTOList. Dates and amounts are kept as the strings Protheus sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteTitulosVencidosDTO implements Serializable {

    private static final long serialVersionUID = 2213519660915237170L;

    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("E1_NUM")
    private String numero;

    @JsonProperty("E1_PARCELA")
    private String parcela;

    /**
     * The due date stays in the string form received, so any date parsing has to happen where it
     * is read.
     */
    @JsonProperty("E1_VENCREA")
    private String dataVencimentoReal;

    /**
     * The balance is also kept as text, so sums or comparisons need an explicit parse first.
     */
    @JsonProperty("E1_SALDO")
    private String saldo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getParcela() {
        return parcela;
    }

    public void setParcela(String parcela) {
        this.parcela = parcela;
    }

    public String getDataVencimentoReal() {
        return dataVencimentoReal;
    }

    public void setDataVencimentoReal(String dataVencimentoReal) {
        this.dataVencimentoReal = dataVencimentoReal;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    @Override
    public int hashCode() {
        // Only the row id defines equality, so two titles with the same id are equal even when
        // number, installment or balance differ.
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ClienteTitulosVencidosDTO other = (ClienteTitulosVencidosDTO) obj;
        return Objects.equals(id, other.id);
    }
}
