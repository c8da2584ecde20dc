/*
 * Moves a client partner between the platform and Protheus in both directions. The entity
 * constructor prepares it for sending, JSON fills it through the setters when it is read, and
 * toEntity makes a ClienteSocio from it. Equality combines the Protheus row id and the platform
 * id.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Client partner (sócio) in the Protheus table Z04010. R_E_C_N_O_ carries the Protheus row id and
 * ID the platform id. The qualification is set per client link by ClienteProtheusDTO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteSocioProtheusDTO implements Serializable {

    private static final long serialVersionUID = 6425871940262217403L;

    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("ID")
    private Integer idPlataforma;

    @JsonProperty("Z04_COD")
    private String codigo;

    @JsonProperty("Z04_CPF")
    private String cpf;

    @JsonProperty("Z04_NOME")
    private String nome;

    /**
     * No constructor sets this field; it stays null until setQualificacao is called or JSON
     * supplies Z04_QUALIF.
     */
    @JsonProperty("Z04_QUALIF")
    private String qualificacao;

    public ClienteSocioProtheusDTO() {
    }

    /**
     * A null partner leaves every field null, the same as the no-argument constructor.
     */
    public ClienteSocioProtheusDTO(final ClienteSocio entity) {
        if (entity == null)
            return;

        // The Protheus row id comes from the entity's id_Z04010 and the platform id from its own
        // id, so the two id fields never share a source.
        this.id = entity.getId_Z04010();
        this.idPlataforma = entity.getId();
        // Each text field passes through TotvsProtheusUtil.ajustarStringBranco before it is
        // stored, while the ids are copied unchanged.
        this.codigo = TotvsProtheusUtil.ajustarStringBranco(entity.getCodigo_Z04010());
        this.cpf = TotvsProtheusUtil.ajustarStringBranco(entity.getCpf());
        this.nome = TotvsProtheusUtil.ajustarStringBranco(entity.getNome());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdPlataforma() {
        return idPlataforma;
    }

    public void setIdPlataforma(Integer idPlataforma) {
        this.idPlataforma = idPlataforma;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getQualificacao() {
        return qualificacao;
    }

    public void setQualificacao(String qualificacao) {
        this.qualificacao = qualificacao;
    }

    public ClienteSocio toEntity() {
        return new ClienteSocio(this);
    }

    @Override
    public int hashCode() {
        // Both ids must match for equality. For example, a partner with platform id 5 and no row
        // id differs from the same partner once row id 12 is filled in.
        return Objects.hash(id, idPlataforma);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ClienteSocioProtheusDTO other = (ClienteSocioProtheusDTO) obj;
        return Objects.equals(id, other.id) && Objects.equals(idPlataforma, other.idPlataforma);
    }
}
