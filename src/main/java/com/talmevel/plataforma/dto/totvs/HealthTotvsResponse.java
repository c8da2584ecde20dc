package com.talmevel.plataforma.dto.totvs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * DTO que representa a resposta do endpoint de health do TOTVS.
 * 
 * Response: { "Status": "UP" }
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record HealthTotvsResponse(
        @JsonProperty("Status") 
        String status
        
) {
    /**
     * Verifica se o status é UP.
     */
    public boolean isUp() {
        // Comparison ignores case, and a null or missing status counts as not up.
        return "UP".equalsIgnoreCase(status);
    }
}
