package com.talmevel.plataforma.constants;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Year;

/**
 * Stand-in dates for non-nullable columns: the earliest for "not set yet" and the latest for
 * "no end".
 */
public final class TimeConst {

    private TimeConst() {
    }

    public static final LocalDate DEFAULT_LOCAL_DATE = LocalDate.of(1900, 1, 1);
    public static final LocalDate DEFAULT_LOCAL_DATE_MAX = LocalDate.of(9999, 12, 31);
    /**
     * Ends at 23:59:59 with no fraction of a second, so a time later within that second compares
     * after it.
     */
    public static final LocalDateTime DEFAULT_LOCAL_DATE_TIME_MAX = LocalDateTime.of(DEFAULT_LOCAL_DATE_MAX, LocalTime.of(23, 59, 59));
    /**
     * Year 1900, taken from DEFAULT_LOCAL_DATE so the two stay in step.
     */
    public static final Year DEFAULT_YEAR = Year.of(DEFAULT_LOCAL_DATE.getYear());
}
