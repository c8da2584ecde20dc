/*
 * JSON reply holding a status, the DANFE data and an error text, with unknown JSON fields ignored
 * when reading.
 */
package com.talmevel.plataforma.dto.qive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public record DanfeResponseQiveDto(StatusQiveDto status, DataDanfeQiveDto data, String error) {

}
