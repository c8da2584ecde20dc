/*
 * Maps a product group between the platform entity and the SBM010 JSON shape. The entity
 * constructor prepares the values for sending, Jackson fills the fields through the setters on the
 * way in, and toEntity passes the whole DTO to the ProdutoGrupo constructor. Only the Protheus row
 * id decides equality and hashing.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Product group in the Protheus table SBM010. R_E_C_N_O_ carries the Protheus row id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProdutoGrupoProtheusDTO implements Serializable {

    /**
     * Fixed serial version; Java serialization rejects a stream written with a different value.
     */
    private static final long serialVersionUID = -5870012367312410851L;

    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("BM_GRUPO")
    private String codigo;

    @JsonProperty("BM_DESC")
    private String descricao;

    /**
     * Text produced by toBooleanString from the entity's bloqueado flag, not a Java boolean.
     */
    @JsonProperty("BM_MSBLQL")
    private String msblql;

    public ProdutoGrupoProtheusDTO() {
    }

    /**
     * A null entity leaves every field null, the same as the no-argument constructor.
     */
    public ProdutoGrupoProtheusDTO(final ProdutoGrupo entity) {
        if (entity == null)
            return;

        // The row id is copied as is; code and description go through ajustarStringBranco.
        this.id = entity.getId_SBM010();
        this.codigo = TotvsProtheusUtil.ajustarStringBranco(entity.getCodigo_SBM010());
        this.descricao = TotvsProtheusUtil.ajustarStringBranco(entity.getDescricao());
        this.msblql = TotvsProtheusUtil.toBooleanString(entity.getBloqueado());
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

    /**
     * No field is read here; the ProdutoGrupo constructor receives the DTO as it stands.
     */
    public ProdutoGrupo toEntity() {
        return new ProdutoGrupo(this);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals; every instance with a null id is equal to every
        // other.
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
        ProdutoGrupoProtheusDTO other = (ProdutoGrupoProtheusDTO) obj;
        return Objects.equals(id, other.id);
    }
}
