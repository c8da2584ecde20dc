package com.talmevel.plataforma.constants;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Locale and time zone the program works in.
 */
public final class SystemControlConst {

    private SystemControlConst() {
    }

    public static final Locale LOCALE_BRAZIL = Locale.of("pt", "BR");

    /**
     * An unknown zone id would quietly give GMT, so the id has to be spelled exactly.
     */
    public static final TimeZone TIME_ZONE_DEFAULT = TimeZone.getTimeZone("America/Sao_Paulo");
}
