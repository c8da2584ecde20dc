/*
 * Holds one customer channel read from Protheus JSON, each field bound to its column name through
 * JsonProperty. toEntity turns it into a ClienteCanal, and ClienteSegmentoProtheusDTO nests it
 * when a segment arrives with its channel. Identity rests on the row id alone.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.ClienteCanal;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Customer channel as sent by Protheus (table ZSN010). R_E_C_N_O_ carries the Protheus row id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteCanalProtheusDTO implements Serializable {

    private static final long serialVersionUID = 3018771641352781541L;

    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("ZSN_COD")
    private String codigo;

    @JsonProperty("ZSN_NOME")
    private String nome;

    @JsonProperty("ZSN_DESC")
    private String descricao;

    /**
     * Kept as the raw ZSN_MSBLQL string, with no conversion done here.
     */
    @JsonProperty("ZSN_MSBLQL")
    private String msblql;

    public ClienteCanalProtheusDTO() {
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

    public ClienteCanal toEntity() {
        // Returns a new ClienteCanal built from this DTO on each call.
        return new ClienteCanal(this);
    }

    @Override
    public int hashCode() {
        // Two channels with the same row id are equal whatever their other fields. Two instances
        // that both lack an id also compare equal, since Objects.equals treats two nulls as equal.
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
        ClienteCanalProtheusDTO other = (ClienteCanalProtheusDTO) obj;
        return Objects.equals(id, other.id);
    }
}
