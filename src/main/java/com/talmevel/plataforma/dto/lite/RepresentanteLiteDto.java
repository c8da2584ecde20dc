/*
 * Holds an immutable, serializable representative snapshot keyed by idUsuario rather than an id of
 * its own: codes, type, name, tax and identity documents, block and sync flags, and
 * fixed-commission settings.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.RepresentanteType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * comissaoFixa and comissaoFixaPorcentagem are separate components; the record does not require a
 * percentage when the flag is true. idUsuario is primitive, so JSON without it yields 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record RepresentanteLiteDto(int idUsuario,
                                   String codigo_SA3010,
                                   RepresentanteType tipo,
                                   String nome,
                                   String cnpj,
                                   String cpf,
                                   String rg,
                                   String core,
                                   String descricao,
                                   Boolean optanteSimplesNacional,
                                   Boolean bloqueado,
                                   Integer id_SA3010,
                                   Boolean syncTotvs,
                                   Boolean vendaCorporativaOpcional,
                                   Boolean comissaoFixa,
                                   BigDecimal comissaoFixaPorcentagem,
                                   Boolean metaKey) implements Serializable { }
