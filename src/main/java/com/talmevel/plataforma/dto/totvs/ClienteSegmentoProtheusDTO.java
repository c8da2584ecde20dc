/*
 * Holds one customer segment read from Protheus JSON, its fields bound to column names through
 * JsonProperty, and turns it into a ClienteSegmento through toEntity. The channel can be reached
 * two ways, as the plain code or as a nested ClienteCanalProtheusDTO, and nothing here keeps the
 * two in step. Identity rests on the row id alone.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.ClienteSegmento;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Customer segment as sent by Protheus (table ZSG010). The channel may come nested (ZSN010) or
 * only by its code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteSegmentoProtheusDTO implements Serializable {

    private static final long serialVersionUID = -4401979235013766406L;

    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("ZSG_COD")
    private String codigo;

    @JsonProperty("ZSG_NOME")
    private String nome;

    @JsonProperty("ZSG_DESC")
    private String descricao;

    @JsonProperty("ZSG_MSBLQL")
    private String msblql;

    /**
     * Channel code as a plain string; it can be set while canal is null.
     */
    @JsonProperty("ZSG_CANAL")
    private String canalCodigo;

    /**
     * Nested channel object, deserialized with the mappings of ClienteCanalProtheusDTO; null when
     * the payload omits it.
     */
    @JsonProperty("ZSN010")
    private ClienteCanalProtheusDTO canal;

    public ClienteSegmentoProtheusDTO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getMsblql() {
        return msblql;
    }

    public void setMsblql(String msblql) {
        this.msblql = msblql;
    }

    public String getCanalCodigo() {
        return canalCodigo;
    }

    public void setCanalCodigo(String canalCodigo) {
        this.canalCodigo = canalCodigo;
    }

    public ClienteCanalProtheusDTO getCanal() {
        return canal;
    }

    public void setCanal(ClienteCanalProtheusDTO canal) {
        this.canal = canal;
    }

    public ClienteSegmento toEntity() {
        // Returns a new ClienteSegmento built from this DTO on each call.
        return new ClienteSegmento(this);
    }

    @Override
    public int hashCode() {
        // Neither the channel code nor the nested channel takes part in equality. Only the row id
        // does, so a null id matches another null id.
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
        ClienteSegmentoProtheusDTO other = (ClienteSegmentoProtheusDTO) obj;
        return Objects.equals(id, other.id);
    }
}
