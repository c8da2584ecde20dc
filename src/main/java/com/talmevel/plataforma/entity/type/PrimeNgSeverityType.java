/*
 * Pairs each constant with the lowercase severity string that is sent to the front end, which
 * getValue exposes.
 */
package com.talmevel.plataforma.entity.type;

// Options: success, info, warning, danger, secondary, contrast
public enum PrimeNgSeverityType {

    INFO("info"),
    SUCCESS("success"),
    WARNING("warning"),
    DANGER("danger"),
    SECONDARY("secondary"),
    CONTRAST("contrast");

    private final String value;

    PrimeNgSeverityType(String value) {

        this.value = value;

    }

    public String getValue() {

        return this.value;

    }

}
