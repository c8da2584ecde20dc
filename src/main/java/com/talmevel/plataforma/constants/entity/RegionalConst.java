/*
 * Three-letter codes for the regionals, such as PRO, INA, televendas, SMA and B2C.
 */
package com.talmevel.plataforma.constants.entity;

public final class RegionalConst {

    private RegionalConst() {
    }

    public static final String SIGLA_PRO = "PRO";
    public static final String SIGLA_INA = "INA";
    public static final String SIGLA_TELEVENDAS = "TLV";
    public static final String SIGLA_SOMA = "SMA";
    public static final String SIGLA_B2C = "B2C";
}
