/*
 * Holds the status fields of one order, read from JSON by column-style keys.
 */
package com.talmevel.plataforma.dto.totvs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown keys are ignored, and absent keys leave their component null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PedidoStatusProtheusDto(
	@JsonProperty("C5_XPEDPLT") Integer id,
	@JsonProperty("R_E_C_N_O_") Integer id_SC5010,
	@JsonProperty("C5_NUM") String numero,
	@JsonProperty("C5_NOTA") String nota,
	@JsonProperty("F2_EMISSAO") String dataEmissaoNota,
	@JsonProperty("STATUS") String status
) implements Serializable {
}
