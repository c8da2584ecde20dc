package com.talmevel.plataforma.constants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Brazilian number patterns: comma for decimals, point for thousands, two decimal places.
 */
public final class DecimalConst {

    /**
     * Halves round to the even digit, DecimalFormat's default, so 0.125 gives "0,12" and 0.375
     * gives "0,38".
     */
    private DecimalConst() {
    }

    /**
     * Example: 1234.5 gives "1.234,50"; negatives keep the minus sign.
     */
    public static final DecimalFormat BRAZILIAN_FORMAT =
            new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(SystemControlConst.LOCALE_BRAZIL));

    /**
     * Same as BRAZILIAN_FORMAT without the thousands separator, for Excel: 1234.5 gives "1234,50".
     */
    public static final DecimalFormat BRAZILIAN_FORMAT_DISABLE_SEPARATOR =
            new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(SystemControlConst.LOCALE_BRAZIL));
}
