/*
 * Mutable bean that moves bank account data between the Banco entity and a JSON form keyed by
 * Protheus column names such as A6_COD. Jackson reads it through the no-argument constructor and
 * setters and ignores unknown properties. The Banco constructor fills every field from the entity,
 * turning nulls and types into the strings and characters the JSON uses, and toEntity hands the
 * bean to the Banco constructor for the reverse trip. Equality and hashing depend on the record
 * number alone.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BancoProtheusDTO implements Serializable {

    @java.io.Serial
    private static final long serialVersionUID = -1215113695747269696L;

    /**
     * Record number of the row. It is the only value used by equals and hashCode, so changing it
     * after the bean is placed in a hash-based collection leaves it unreachable there.
     */
    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    /**
     * Filled from the entity filial's getValorProtheus, or an empty string when the entity has no
     * filial.
     */
    @JsonProperty("A6_FILIAL")
    private String filial;

    @JsonProperty("A6_COD")
    private String codigo;

    @JsonProperty("A6_AGENCIA")
    private String agencia;

    /**
     * Check digits are held as single Character values, and each one passes through
     * ModelUtil.validarCharBranco when built from the entity.
     */
    @JsonProperty("A6_DVAGE")
    private Character digitoVerificadorAgencia;

    @JsonProperty("A6_NOMEAGE")
    private String nomeAgencia;

    /**
     * Account number and its check digit are stored separately, with the digit under A6_DVCTA.
     */
    @JsonProperty("A6_NUMCON")
    private String contaCorrente;

    @JsonProperty("A6_DVCTA")
    private Character digitoVerificadorConta;

    /**
     * The four linked account fields carry no JsonProperty, so Jackson names them after their
     * getters, for example contaCorrenteVinculada, rather than after a column.
     */
    private String contaCorrenteVinculada;

    private Character digitoVerificadorContaVinculada;

    private String agenciaVinculada;

    private Character digitoVerificadorAgenciaVinculada;

    @JsonProperty("A6_NUMBCO")
    private String numero;

    @JsonProperty("A6_NOME")
    private String nome;

    @JsonProperty("A6_NREDUZ")
    private String nomeReduzido;

    /**
     * Holds whatever text the entity's getCgc returns after ajustarStringBranco; no format is
     * imposed here.
     */
    @JsonProperty("A6_CGC")
    private String cgc;

    @JsonProperty("A6_EMAIL")
    private String email;

    /**
     * Set from the entity account type's getValorProtheus, or an empty string when the type is
     * null.
     */
    @JsonProperty("A6_TIPOCTA")
    private String tipoConta;

    /**
     * Kept as text and built from the entity through TotvsProtheusUtil.ajustarData.
     */
    @JsonProperty("A6_DTBLOQ")
    private String dataBloqueioContaCorrente;

    @JsonProperty("A6_XNOMCED")
    private String nomeCedenteBoleto;

    @JsonProperty("A6_CODCED")
    private String cnpjCedenteBoleto;

    /**
     * This field and bloqueado are strings produced by TotvsProtheusUtil.toBooleanString from the
     * entity's values, not Java booleans.
     */
    @JsonProperty("A6_BORD")
    private String geraBoleto;

    @JsonProperty("A6_BLOCKED")
    private String bloqueado;

    /**
     * Used by Jackson to create an empty bean before calling the setters.
     */
    public BancoProtheusDTO() {

    }

    /**
     * Copies each entity value into the Protheus form. Plain text goes through
     * TotvsProtheusUtil.ajustarStringBranco and check digits through ModelUtil.validarCharBranco.
     * Filial and account type go through getValorProtheus, with an empty string for null. The
     * block date goes through ajustarData and the two flags through toBooleanString. A null banco
     * returns early and leaves every field null, the same as the no-argument constructor.
     */
    public BancoProtheusDTO(final Banco banco) {
        if (banco == null)
            return;

        // The record number is copied unchanged, so an entity with no id yields a bean whose id is
        // null.
        id = banco.getId_SA6010();
        filial = banco.getFilial() == null ? "" : banco.getFilial().getValorProtheus();
        codigo = TotvsProtheusUtil.ajustarStringBranco(banco.getCodigo());
        agencia = TotvsProtheusUtil.ajustarStringBranco(banco.getAgencia());
        digitoVerificadorAgencia = ModelUtil.validarCharBranco(banco.getDigitoVerificadorAgencia());
        nomeAgencia = TotvsProtheusUtil.ajustarStringBranco(banco.getNomeAgencia());
        contaCorrente = TotvsProtheusUtil.ajustarStringBranco(banco.getContaCorrente());
        digitoVerificadorConta = ModelUtil.validarCharBranco(banco.getDigitoVerificadorConta());
        contaCorrenteVinculada = TotvsProtheusUtil.ajustarStringBranco(banco.getContaCorrenteVinculada());
        digitoVerificadorContaVinculada = ModelUtil.validarCharBranco(banco.getDigitoVerificadorContaVinculada());
        agenciaVinculada = TotvsProtheusUtil.ajustarStringBranco(banco.getAgenciaVinculada());
        digitoVerificadorAgenciaVinculada = ModelUtil.validarCharBranco(banco.getDigitoVerificadorAgenciaVinculada());
        numero = TotvsProtheusUtil.ajustarStringBranco(banco.getNumero());
        nome = TotvsProtheusUtil.ajustarStringBranco(banco.getNome());
        nomeReduzido = TotvsProtheusUtil.ajustarStringBranco(banco.getNomeReduzido());
        cgc = TotvsProtheusUtil.ajustarStringBranco(banco.getCgc());
        email = TotvsProtheusUtil.ajustarStringBranco(banco.getEmail());
        tipoConta = banco.getTipoConta() == null ? "" : banco.getTipoConta().getValorProtheus();
        dataBloqueioContaCorrente = TotvsProtheusUtil.ajustarData(banco.getDataBloqueioContaCorrente());
        nomeCedenteBoleto = TotvsProtheusUtil.ajustarStringBranco(banco.getNomeCedenteBoleto());
        cnpjCedenteBoleto = TotvsProtheusUtil.ajustarStringBranco(banco.getCnpjCedenteBoleto());
        geraBoleto = TotvsProtheusUtil.toBooleanString(banco.getGeraBoleto());
        bloqueado = TotvsProtheusUtil.toBooleanString(banco.getBloqueado());
    }

    /**
     * Plain getters and setters let Jackson read and write every field, including those annotated
     * only on the field.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public Character getDigitoVerificadorAgencia() {
        return digitoVerificadorAgencia;
    }

    public void setDigitoVerificadorAgencia(Character digitoVerificadorAgencia) {
        this.digitoVerificadorAgencia = digitoVerificadorAgencia;
    }

    public String getNomeAgencia() {
        return nomeAgencia;
    }

    public void setNomeAgencia(String nomeAgencia) {
        this.nomeAgencia = nomeAgencia;
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(String contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public Character getDigitoVerificadorConta() {
        return digitoVerificadorConta;
    }

    public void setDigitoVerificadorConta(Character digitoVerificadorConta) {
        this.digitoVerificadorConta = digitoVerificadorConta;
    }

    public String getContaCorrenteVinculada() {
        return contaCorrenteVinculada;
    }

    public void setContaCorrenteVinculada(String contaCorrenteVinculada) {
        this.contaCorrenteVinculada = contaCorrenteVinculada;
    }

    public Character getDigitoVerificadorContaVinculada() {
        return digitoVerificadorContaVinculada;
    }

    public void setDigitoVerificadorContaVinculada(Character digitoVerificadorContaVinculada) {
        this.digitoVerificadorContaVinculada = digitoVerificadorContaVinculada;
    }

    public String getAgenciaVinculada() {
        return agenciaVinculada;
    }

    public void setAgenciaVinculada(String agenciaVinculada) {
        this.agenciaVinculada = agenciaVinculada;
    }

    public Character getDigitoVerificadorAgenciaVinculada() {
        return digitoVerificadorAgenciaVinculada;
    }

    public void setDigitoVerificadorAgenciaVinculada(Character digitoVerificadorAgenciaVinculada) {
        this.digitoVerificadorAgenciaVinculada = digitoVerificadorAgenciaVinculada;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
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

    public String getCgc() {
        return cgc;
    }

    public void setCgc(String cgc) {
        this.cgc = cgc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTipoConta() {
        return tipoConta;
    }

    public void setTipoConta(String tipoConta) {
        this.tipoConta = tipoConta;
    }

    public String getDataBloqueioContaCorrente() {
        return dataBloqueioContaCorrente;
    }

    public void setDataBloqueioContaCorrente(String dataBloqueioContaCorrente) {
        this.dataBloqueioContaCorrente = dataBloqueioContaCorrente;
    }

    public String getNomeCedenteBoleto() {
        return nomeCedenteBoleto;
    }

    public void setNomeCedenteBoleto(String nomeCedenteBoleto) {
        this.nomeCedenteBoleto = nomeCedenteBoleto;
    }

    public String getCnpjCedenteBoleto() {
        return cnpjCedenteBoleto;
    }

    public void setCnpjCedenteBoleto(String cnpjCedenteBoleto) {
        this.cnpjCedenteBoleto = cnpjCedenteBoleto;
    }

    public String getGeraBoleto() {
        return geraBoleto;
    }

    public void setGeraBoleto(String geraBoleto) {
        this.geraBoleto = geraBoleto;
    }

    public String getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(String bloqueado) {
        this.bloqueado = bloqueado;
    }

    /**
     * Reverse conversion is handed to the Banco constructor that takes this bean.
     */
    public Banco toEntity() {
        return new Banco(this);
    }

    /**
     * Hash comes from id only, matching equals; all beans with a null id share the same hash.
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
        // Exact class comparison means an instance of a subclass is never equal to a
        // BancoProtheusDTO.
        if (getClass() != obj.getClass())
            return false;

        BancoProtheusDTO other = (BancoProtheusDTO) obj;

        // Two beans with null ids compare equal, since Objects.equals treats two nulls as equal;
        // every other field is ignored.
        return Objects.equals(id, other.id);
    }
}
