/*
 * Carries a sales-representative record between JSON with external column keys and the
 * Representante entity, and unknown JSON keys are ignored during deserialization. Jackson fills
 * all twenty-two components through the canonical constructor, while code that only knows the
 * identifiers uses the three-argument constructor. The two conversion methods differ in how much
 * of the record reaches the entity: toEntity keeps only identifiers, and toEntityCadastro hands
 * over the whole record.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.usuario.Representante;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record RepresentanteProtheusDTO(
        @JsonProperty(value = "R_E_C_N_O_") Integer id_SA3010,
        @JsonProperty(value = "ID") Integer idUsuario,
        @JsonProperty(value = "A3_COD") String codigo,
        @JsonProperty(value = "A3_X_USZR") String codigoUsuario,
        @JsonProperty(value = "A3_NOME") String nome,
        @JsonProperty(value = "A3_TIPO") String tipo,
        @JsonProperty(value = "A3_SUPER") String codigoGerenteNacional,
        @JsonProperty(value = "A3_GEREN") String codigoGerenteRegional,
        @JsonProperty(value = "A3_REGIAO") String regionalSigla,
        @JsonProperty(value = "A3_END") String logradouro,
        @JsonProperty(value = "A3_BAIRRO") String bairro,
        @JsonProperty(value = "A3_MUN") String municipio,
        @JsonProperty(value = "A3_EST") String uf,
        @JsonProperty(value = "A3_CEP") String cep,
        @JsonProperty(value = "A3_CGC") String cadastroGeralContribuintes,
        @JsonProperty(value = "A3_MSBLQL") String msblql,
        @JsonProperty(value = "A3_TEL") String telefone,
        @JsonProperty(value = "A3_EMAIL") String email,
        @JsonProperty(value = "A3_XCORPOR") String vendaCorporativaOpcional,
        @JsonProperty(value = "A3_XCOMFIX") String comissaoFixa,
        @JsonProperty(value = "A3_COMIS") String comissaoFixaPorcentagem,
        @JsonProperty(value = "A3_XMETKEY") String metaKey
) implements Serializable {

    /**
     * Builds a reference-only record: the three identifiers are kept and the other nineteen
     * components are set to null, so later reads of fields such as nome or email return null.
     */
    public RepresentanteProtheusDTO(final Integer id_SA3010, final Integer idUsuario, final String codigo) {
        this(id_SA3010, idUsuario, codigo, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null);
    }

    @Contract(value = " -> new")
    public @NotNull Representante toEntity() {
        // Only codigo, id_SA3010 and idUsuario reach the entity, so anything else in this record
        // is dropped here and toEntityCadastro must be used when the full data is needed.
        return new Representante(codigo, id_SA3010, idUsuario);
    }

    @Contract(value = " -> new")
    public @NotNull Representante toEntityCadastro() {
        return new Representante(this);
    }
}
