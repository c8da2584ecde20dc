/*
 * Maps the encoded_pdf and access_key JSON fields of a reply's data part and turns the Base64 text
 * into PDF bytes on request.
 */
package com.talmevel.plataforma.dto.qive;

import com.talmevel.plataforma.util.Base64Util;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public record DataDanfeQiveDto(
        @JsonProperty("encoded_pdf")
        String encodedPdf,
        @JsonProperty("access_key")
        String accessKey
) {

    /**
     * Gives null for a null, empty or whitespace-only encodedPdf; otherwise it decodes through
     * Base64Util again on every call, since nothing is cached.
     */
    public byte[] decodedPdf() {
        return StringUtils.isBlank(encodedPdf) ? null : Base64Util.decodeFromString(encodedPdf);
    }

}
