/*
 * Carries twelve nullable monthly goal amounts, mes01 to mes12, as plain bean properties with a
 * no-argument constructor, getters and setters, and no logic of its own; it also implements
 * NullCheck.
 */
package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.util.interfaces.NullCheck;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Monthly goal values of a client goal item. A month left null keeps its stored value: the item
 * copies only the non-null months, by property name.
 */
public class MetaClienteItemMessesFormDto implements Serializable, NullCheck {

    /**
     * A fixed serialVersionUID keeps the serialized form compatible; without it Java computes the
     * id from the class shape, so any change to the members would change it.
     */
    private static final long serialVersionUID = -8232611860443951327L;

    private BigDecimal mes01;

    private BigDecimal mes02;

    private BigDecimal mes03;

    private BigDecimal mes04;

    private BigDecimal mes05;

    private BigDecimal mes06;

    private BigDecimal mes07;

    private BigDecimal mes08;

    private BigDecimal mes09;

    private BigDecimal mes10;

    private BigDecimal mes11;

    private BigDecimal mes12;

    /**
     * Lets the form be built empty and filled through setters; any month never set stays null.
     */
    public MetaClienteItemMessesFormDto() {
    }

    /**
     * The copy by property name relies on these accessor names; renaming mes01 here would stop it
     * matching the item's mes01 property.
     */
    public BigDecimal getMes01() {
        return mes01;
    }

    public void setMes01(BigDecimal mes01) {
        this.mes01 = mes01;
    }

    public BigDecimal getMes02() {
        return mes02;
    }

    public void setMes02(BigDecimal mes02) {
        this.mes02 = mes02;
    }

    public BigDecimal getMes03() {
        return mes03;
    }

    public void setMes03(BigDecimal mes03) {
        this.mes03 = mes03;
    }

    public BigDecimal getMes04() {
        return mes04;
    }

    public void setMes04(BigDecimal mes04) {
        this.mes04 = mes04;
    }

    public BigDecimal getMes05() {
        return mes05;
    }

    public void setMes05(BigDecimal mes05) {
        this.mes05 = mes05;
    }

    public BigDecimal getMes06() {
        return mes06;
    }

    public void setMes06(BigDecimal mes06) {
        this.mes06 = mes06;
    }

    public BigDecimal getMes07() {
        return mes07;
    }

    public void setMes07(BigDecimal mes07) {
        this.mes07 = mes07;
    }

    public BigDecimal getMes08() {
        return mes08;
    }

    public void setMes08(BigDecimal mes08) {
        this.mes08 = mes08;
    }

    public BigDecimal getMes09() {
        return mes09;
    }

    public void setMes09(BigDecimal mes09) {
        this.mes09 = mes09;
    }

    public BigDecimal getMes10() {
        return mes10;
    }

    public void setMes10(BigDecimal mes10) {
        this.mes10 = mes10;
    }

    public BigDecimal getMes11() {
        return mes11;
    }

    public void setMes11(BigDecimal mes11) {
        this.mes11 = mes11;
    }

    public BigDecimal getMes12() {
        return mes12;
    }

    /**
     * Because null means unchanged, a stored month can only be replaced by a non-null value such
     * as zero, never erased to null through this form.
     */
    public void setMes12(BigDecimal mes12) {
        this.mes12 = mes12;
    }
}
