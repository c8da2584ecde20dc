/*
 * Maps a carrier between the platform entity and the SA4010 JSON shape, flattening the nested
 * address and contact into single columns. The entity constructor formats each value for sending,
 * and Jackson fills the fields through the setters when reading. toEntity passes the whole DTO to
 * the Transportadora constructor to rebuild the entity. Identity combines the Protheus row id with
 * the platform id, so both must match for two carriers to be equal.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Carrier in the Protheus table SA4010. R_E_C_N_O_ carries the Protheus row id and ID the
 * platform id. Address and contact travel as flat columns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransportadoraProtheusDTO implements Serializable {

    /**
     * Fixed serial version; Java serialization rejects a stream written with a different value.
     */
    private static final long serialVersionUID = -3690530916335742175L;

    /**
     * Both ids feed equals and hashCode, so changing either through a setter after the DTO is
     * stored in a hash-based collection leaves it in the wrong bucket.
     */
    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("ID")
    private Integer idPlataforma;

    @JsonProperty("A4_COD")
    private String codigo;

    @JsonProperty("A4_NOME")
    private String nome;

    @JsonProperty("A4_NREDUZ")
    private String nomeReduzido;

    @JsonProperty("A4_CGC")
    private String cnpj;

    @JsonProperty("A4_INSEST")
    private String inscricaoEstadual;

    @JsonProperty("A4_XDOCA")
    private String doca;

    /**
     * Holds the enum's Protheus value, not its Java name, and is empty when the carrier has no
     * type.
     */
    @JsonProperty("A4_XTIPO")
    private String tipo;

    @JsonProperty("A4_XEMAILT")
    private String emailTroca;

    /**
     * Text that toBooleanString makes from the entity's bloqueado flag.
     */
    @JsonProperty("A4_MSBLQL")
    private String msblql;

    /**
     * Only the CEP and bairro of the address are carried by this class.
     */
    @JsonProperty("A4_CEP")
    private String cep;

    @JsonProperty("A4_BAIRRO")
    private String bairro;

    @JsonProperty("A4_EMAIL")
    private String email;

    @JsonProperty("A4_DDD")
    private String ddd;

    @JsonProperty("A4_TEL")
    private String numeroTelefone;

    /**
     * Jackson uses this constructor when reading; values are stored as the JSON gives them,
     * without the formatting the entity constructor applies.
     */
    public TransportadoraProtheusDTO() {
    }

    /**
     * A null carrier leaves every field null. Address and contact columns stay null when the
     * carrier has none.
     */
    public TransportadoraProtheusDTO(final Transportadora entity) {
        if (entity == null)
            return;

        // The entity's SA4010 id becomes the Protheus row id and its own id the platform id; both
        // are copied unformatted.
        this.id = entity.getId_SA4010();
        this.idPlataforma = entity.getId();
        this.codigo = TotvsProtheusUtil.ajustarStringBranco(entity.getCodigo_SA4010());
        this.nome = TotvsProtheusUtil.ajustarStringBranco(entity.getNome());
        this.nomeReduzido = TotvsProtheusUtil.ajustarStringBranco(entity.getNomeReduzido());
        this.cnpj = TotvsProtheusUtil.ajustarStringBranco(entity.getCnpj());
        this.inscricaoEstadual = TotvsProtheusUtil.ajustarStringBranco(entity.getInscricaoEstadual());
        this.doca = TotvsProtheusUtil.ajustarStringBranco(entity.getDoca());
        // Unlike the other text columns, the type skips ajustarStringBranco: null gives an empty
        // string, and any other value gives the enum's getValorProtheus result.
        this.tipo = entity.getTipo() == null ? "" : entity.getTipo().getValorProtheus();
        this.emailTroca = TotvsProtheusUtil.ajustarStringBranco(entity.getEmailTroca());
        this.msblql = TotvsProtheusUtil.toBooleanString(entity.getBloqueado());

        // A null address skips both assignments, so cep and bairro keep their initial null instead
        // of a value passed through ajustarStringBranco.
        final Endereco endereco = entity.getEndereco();
        if (endereco != null) {
            this.cep = TotvsProtheusUtil.ajustarStringBranco(endereco.getCep());
            this.bairro = TotvsProtheusUtil.ajustarStringBranco(endereco.getBairro());
        }

        // E-mail, ddd and numeroTelefone come from one contact, while emailTroca is read from the
        // carrier itself and is set even when there is no contact.
        final Contato contato = entity.getContato();
        if (contato != null) {
            this.email = TotvsProtheusUtil.ajustarStringBranco(contato.getEmail());
            this.ddd = TotvsProtheusUtil.ajustarStringBranco(contato.getDdd());
            this.numeroTelefone = TotvsProtheusUtil.ajustarStringBranco(contato.getTelefone());
        }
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

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeReduzido() {
        return nomeReduzido;
    }

    public void setNomeReduzido(String nomeReduzido) {
        this.nomeReduzido = nomeReduzido;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getDoca() {
        return doca;
    }

    public void setDoca(String doca) {
        this.doca = doca;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getEmailTroca() {
        return emailTroca;
    }

    public void setEmailTroca(String emailTroca) {
        this.emailTroca = emailTroca;
    }

    public String getMsblql() {
        return msblql;
    }

    public void setMsblql(String msblql) {
        this.msblql = msblql;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getNumeroTelefone() {
        return numeroTelefone;
    }

    public void setNumeroTelefone(String numeroTelefone) {
        this.numeroTelefone = numeroTelefone;
    }

    /**
     * No field is read here; the Transportadora constructor receives the DTO as it stands.
     */
    public Transportadora toEntity() {
        return new Transportadora(this);
    }

    @Override
    public int hashCode() {
        // Combines both ids, matching equals; instances with both ids null are all equal and share
        // a hash.
        return Objects.hash(id, idPlataforma);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass())
            return false;
        TransportadoraProtheusDTO other = (TransportadoraProtheusDTO) obj;
        return Objects.equals(id, other.id) && Objects.equals(idPlataforma, other.idPlataforma);
    }
}
