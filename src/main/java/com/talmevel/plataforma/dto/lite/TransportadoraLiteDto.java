/*
 * Holds an immutable, serializable carrier snapshot: names, codigo_SA4010, tax ids, doca, type,
 * emailTroca, and block, sync and deletion flags.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.TransportadoraType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record TransportadoraLiteDto(int id,
                                    @NotNull String nome,
                                    @NotNull String nomeReduzido,
                                    String codigo_SA4010,
                                    String cnpj,
                                    String inscricaoEstadual,
                                    String doca,
                                    @NotNull TransportadoraType tipo,
                                    String emailTroca,
                                    @NotNull Boolean bloqueado,
                                    @NotNull Integer id_SA4010,
                                    Boolean syncTotvs,
                                    Boolean deletar) implements Serializable { }
