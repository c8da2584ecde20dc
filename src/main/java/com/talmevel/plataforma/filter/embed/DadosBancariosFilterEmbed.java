/*
 * Holds bank-data search criteria as a mutable bean: a type, branch and account numbers each with
 * a one-character check digit, a PIX key with an acceptance flag, a nested BancoBrasilFilter and a
 * current-account validation flag. Values move in and out only through getters and setters, and
 * carregarBancoBrasil is the only method with logic: it creates the nested filter on demand so
 * callers can then fill it.
 */
package com.talmevel.plataforma.filter.embed;

import com.talmevel.plataforma.entity.type.DadosBancarioType;
import com.talmevel.plataforma.filter.BancoBrasilFilter;

public final class DadosBancariosFilterEmbed {

    private DadosBancarioType tipo;

    private String agencia;
    private Character agenciaDV;
    private String conta;
    private Character contaDV;

    private String pixChave;
    /**
     * Boxed, so it has three states (null, true, false), unlike haveValidarContaCorrente, which is
     * primitive and starts as false.
     */
    private Boolean pixAceite;
    private BancoBrasilFilter bancoBrasil;
    private boolean haveValidarContaCorrente;

    public DadosBancariosFilterEmbed() {
    }

    /**
     * Sets only the type, so every other field starts null and the validation flag starts false.
     */
    public DadosBancariosFilterEmbed(final DadosBancarioType tipo) {
        this.tipo = tipo;
    }

    public DadosBancarioType getTipo() {
        return this.tipo;
    }

    public void setTipo(final DadosBancarioType tipo) {
        this.tipo = tipo;
    }

    public String getAgencia() {
        return this.agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public Character getAgenciaDV() {
        return this.agenciaDV;
    }

    public void setAgenciaDV(Character agenciaDV) {
        this.agenciaDV = agenciaDV;
    }

    public String getConta() {
        return this.conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public Character getContaDV() {
        return this.contaDV;
    }

    public void setContaDV(Character contaDV) {
        this.contaDV = contaDV;
    }

    public String getPixChave() {
        return this.pixChave;
    }

    public void setPixChave(String pixChave) {
        this.pixChave = pixChave;
    }

    public Boolean getPixAceite() {
        return pixAceite;
    }

    public void setPixAceite(Boolean pixAceite) {
        this.pixAceite = pixAceite;
    }

    public BancoBrasilFilter getBancoBrasil() {
        return this.bancoBrasil;
    }

    public void setBancoBrasil(BancoBrasilFilter bancoBrasil) {
        this.bancoBrasil = bancoBrasil;
    }

    public boolean isHaveValidarContaCorrente() {
        return haveValidarContaCorrente;
    }

    public void setHaveValidarContaCorrente(final boolean haveValidarContaCorrente) {
        this.haveValidarContaCorrente = haveValidarContaCorrente;
    }

    /**
     * Creates the nested filter only when none is present, so a second call keeps criteria already
     * set on the existing instance; afterwards getBancoBrasil returns non-null unless
     * setBancoBrasil(null) is called.
     */
    public void carregarBancoBrasil() {
        if (this.bancoBrasil == null) {
            this.bancoBrasil = new BancoBrasilFilter();
        }
    }

    /**
     * Includes every field and quotes the String ones; bancoBrasil is rendered by its own
     * toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "DadosBancariosFilterEmbed{" +
                "tipo=" + tipo +
                ", agencia='" + agencia + '\'' +
                ", agenciaDV=" + agenciaDV +
                ", conta='" + conta + '\'' +
                ", contaDV=" + contaDV +
                ", pixChave='" + pixChave + '\'' +
                ", pixAceite=" + pixAceite +
                ", bancoBrasil=" + bancoBrasil +
                ", haveValidarContaCorrente=" + haveValidarContaCorrente +
                '}';
    }
}
