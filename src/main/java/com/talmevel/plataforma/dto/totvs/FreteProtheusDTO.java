/*
 * Holds one freight rate read from Protheus JSON, each field bound to its column name through
 * JsonProperty, and hands it to the Frete entity through toEntity. Identity rests on the row id
 * alone.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.Frete;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Freight rate per state as sent by Protheus (table C09010). Amounts are kept as the raw strings
 * received; the entity parses them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FreteProtheusDTO implements Serializable {

    private static final long serialVersionUID = -2398870601772420930L;

    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("C09_CODIGO")
    private String codigo_C09010;

    /**
     * State code received in C09_UF, stored as sent.
     */
    @JsonProperty("C09_UF")
    private String sigalUF;

    @JsonProperty("C09_DESCRI")
    private String descricao;

    /**
     * Percentage and average are not validated here, so a blank or malformed value reaches
     * toEntity as it came.
     */
    @JsonProperty("C09_XPERC")
    private String porcentagem;

    @JsonProperty("C09_XMEDIA")
    private String media;

    public FreteProtheusDTO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCodigo_C09010() {
        return codigo_C09010;
    }

    public void setCodigo_C09010(String codigo_C09010) {
        this.codigo_C09010 = codigo_C09010;
    }

    public String getSigalUF() {
        return sigalUF;
    }

    public void setSigalUF(String sigalUF) {
        this.sigalUF = sigalUF;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getPorcentagem() {
        return porcentagem;
    }

    public void setPorcentagem(String porcentagem) {
        this.porcentagem = porcentagem;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public Frete toEntity() {
        // Returns a new Frete built from this DTO on each call.
        return new Frete(this);
    }

    @Override
    public int hashCode() {
        // Hash and equals use the row id only, so rates with the same id compare equal whatever
        // their state or amounts. Two rates without an id also compare equal.
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FreteProtheusDTO other = (FreteProtheusDTO) obj;
        return Objects.equals(id, other.id);
    }
}
