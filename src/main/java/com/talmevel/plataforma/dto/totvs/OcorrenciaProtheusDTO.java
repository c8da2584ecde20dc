/*
 * Holds one transport occurrence read from Protheus JSON. Jackson builds it through the
 * no-argument constructor and the setters, matches keys by the column names in the JsonProperty
 * annotations and drops any key it does not know. Every value is kept exactly as received, and
 * toEntity hands the whole object to the Ocorrencia constructor for conversion. Equality and
 * hashing look only at the row id, so two rows with the same id but different text count as the
 * same occurrence.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.Ocorrencia;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Transport occurrence as sent by Protheus (table GWD010), tied to an outgoing invoice by its
 * number and series. R_E_C_N_O_ carries the Protheus row id; dates and times are the strings
 * Protheus sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OcorrenciaProtheusDTO implements Serializable {

    /**
     * Fixed serial version; Java serialization rejects a stream written with a different value.
     */
    private static final long serialVersionUID = 7481096215537062358L;

    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("GWD_NROCO")
    private String numero;

    @JsonProperty("GWD_CDTIPO")
    private String tipo;

    @JsonProperty("GWD_DSOCOR")
    private String descricao;

    @JsonProperty("GWD_DTOCOR")
    private String data;

    @JsonProperty("GWD_HROCOR")
    private String hora;

    @JsonProperty("F2_DOC")
    private String notaNumero;

    @JsonProperty("F2_SERIE")
    private String notaSerie;

    /**
     * Jackson needs this constructor: it creates the empty object first and fills it through the
     * setters.
     */
    public OcorrenciaProtheusDTO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getNotaNumero() {
        return notaNumero;
    }

    public void setNotaNumero(String notaNumero) {
        this.notaNumero = notaNumero;
    }

    public String getNotaSerie() {
        return notaSerie;
    }

    public void setNotaSerie(String notaSerie) {
        this.notaSerie = notaSerie;
    }

    /**
     * No field is read or checked here; the Ocorrencia constructor receives the DTO as it stands,
     * null values included.
     */
    public Ocorrencia toEntity() {
        return new Ocorrencia(this);
    }

    /**
     * Uses the id alone, matching equals, so all instances with a null id share one hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals an instance of this class,
        // even with the same id.
        if (getClass() != obj.getClass())
            return false;
        OcorrenciaProtheusDTO other = (OcorrenciaProtheusDTO) obj;
        return Objects.equals(id, other.id);
    }
}
