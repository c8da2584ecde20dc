package com.talmevel.plataforma.filter.external;

import com.talmevel.plataforma.constants.SystemControlConst;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * A column filter as PrimeNG tables send it (FilterMetadata): the value, the match mode (e.g.
 * "is", "before", "after") and the operator ("and"/"or") that joins it to the next one.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class PrimeNgFilter {

    private String value;
    private String matchMode;
    private String operator;

    /**
     * The value as a local date-time: an ISO instant such as "2024-01-31T03:00:00.000Z" is read
     * in SystemControlConst.TIME_ZONE_DEFAULT (giving 2024-01-31T00:00), a bare "2024-01-31" as
     * the start of that day. Blank gives null.
     */
    public LocalDateTime getValueAsLocalDateTime() {
        if (StringUtils.isBlank(this.value)) {
            return null;
        }

        // Trimmed so surrounding spaces don't break the length test or parsing.
        final String valor = this.value.trim();
        // Ten characters is exactly the ISO date form yyyy-MM-dd. Anything else must be a full
        // instant, or Instant.parse throws DateTimeParseException.
        if (valor.length() == 10) {
            return LocalDate.parse(valor).atStartOfDay();
        }

        return LocalDateTime.ofInstant(Instant.parse(valor), SystemControlConst.TIME_ZONE_DEFAULT.toZoneId());
    }

    /**
     * The value plus one day; blank gives null.
     */
    public LocalDateTime getDatePlusDay() {
        // For example, "2024-01-31" gives 2024-02-01T00:00, which can serve as the exclusive end
        // of that day.
        final LocalDateTime data = this.getValueAsLocalDateTime();
        return data == null ? null : data.plusDays(1);
    }
}
