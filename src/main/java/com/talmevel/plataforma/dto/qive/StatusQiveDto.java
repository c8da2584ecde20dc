/*
 * Status part of a reply, with checks that group the numeric code by its hundreds digit in the
 * same way as HTTP status classes.
 */
package com.talmevel.plataforma.dto.qive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public record StatusQiveDto(int code, String message) {

    public boolean is1xxInformational() {
        return hundreds() == 1;
    }

    public boolean is2xxSuccessful() {
        return hundreds() == 2;
    }

    public boolean is3xxRedirection() {
        return hundreds() == 3;
    }

    public boolean is4xxClientError() {
        return hundreds() == 4;
    }

    public boolean is5xxServerError() {
        return hundreds() == 5;
    }

    /**
     * True for both the 4xx and 5xx classes, so 404 and 503 count as errors while 200 and 302 do
     * not.
     */
    public boolean isError() {
        int hundreds = hundreds();
        return hundreds == 4 || hundreds == 5;
    }

    /**
     * Integer division drops the last two digits, so 404 gives 4 and 201 gives 2; codes such as
     * 99, 600 or -404 give 0, 6 or -4 and match no class.
     */
    private int hundreds() {
        return code / 100;
    }

}
