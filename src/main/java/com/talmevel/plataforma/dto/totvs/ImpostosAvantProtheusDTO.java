package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.ImpostosAvant;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Tax values per product and UF as read from Protheus; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImpostosAvantProtheusDTO implements Serializable {

    private static final long serialVersionUID = 8229915668230239303L;

    /**
     * The record number of this tax row is the only field used by equals and hashCode, so rows
     * with the same id are treated as the same row whatever their values.
     */
    @JsonProperty("R_E_C_N_O_")
    private Integer id;

    @JsonProperty("ZIA_FILIAL")
    private String filial;

    /**
     * The product appears twice: by code here, and by its record number in recnoProduto, which is
     * read from a column outside the ZIA prefix.
     */
    @JsonProperty("ZIA_COD")
    private String codigoProduto;

    @JsonProperty("RECPROD")
    private Integer recnoProduto;

    @JsonProperty("ZIA_UF")
    private String uf;

    @JsonProperty("ZIA_TIPO")
    private String tipo;

    /**
     * Every tax amount is kept as the raw string received; any parsing is left to the entity built
     * in toEntity.
     */
    @JsonProperty("ZIA_VALICM")
    private String valicm;

    @JsonProperty("ZIA_DIFAL")
    private String difal;

    @JsonProperty("ZIA_ICMCOM")
    private String icmcom;

    @JsonProperty("ZIA_ICMRET")
    private String icmret;

    @JsonProperty("ZIA_VALIPI")
    private String valipi;

    @JsonProperty("ZIA_VALPIS")
    private String valpis;

    @JsonProperty("ZIA_VALCOF")
    private String valcof;

    @JsonProperty("ZIA_DESCZF")
    private String desczf;

    @JsonProperty("ZIA_MARGEM")
    private String margem;

    @JsonProperty("ZIA_ICMDST")
    private String icmdst;

    @JsonProperty("ZIA_DESCZP")
    private String desczp;

    @JsonProperty("ZIA_DESCZC")
    private String desczc;

    /**
     * Last update stamp, kept as received without date conversion.
     */
    @JsonProperty("ZIA_ULTATU")
    private String dataUltimaAtualizacao;

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the filial
     */
    public String getFilial() {
        return filial;
    }

    /**
     * @param filial the filial to set
     */
    public void setFilial(String filial) {
        this.filial = filial;
    }

    /**
     * @return the codigoProduto
     */
    public String getCodigoProduto() {
        return codigoProduto;
    }

    /**
     * @param codigoProduto the codigoProduto to set
     */
    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    /**
     * @return the recnoProduto
     */
    public Integer getRecnoProduto() {
        return recnoProduto;
    }

    /**
     * @param recnoProduto the recnoProduto to set
     */
    public void setRecnoProduto(Integer recnoProduto) {
        this.recnoProduto = recnoProduto;
    }

    /**
     * @return the uf
     */
    public String getUf() {
        return uf;
    }

    /**
     * @param uf the uf to set
     */
    public void setUf(String uf) {
        this.uf = uf;
    }

    /**
     * @return the tipo
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * @param tipo the tipo to set
     */
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * @return the valicm
     */
    public String getValicm() {
        return valicm;
    }

    /**
     * @param valicm the valicm to set
     */
    public void setValicm(String valicm) {
        this.valicm = valicm;
    }

    /**
     * @return the difal
     */
    public String getDifal() {
        return difal;
    }

    /**
     * @param difal the difal to set
     */
    public void setDifal(String difal) {
        this.difal = difal;
    }

    /**
     * @return the icmcom
     */
    public String getIcmcom() {
        return icmcom;
    }

    /**
     * @param icmcom the icmcom to set
     */
    public void setIcmcom(String icmcom) {
        this.icmcom = icmcom;
    }

    /**
     * @return the icmret
     */
    public String getIcmret() {
        return icmret;
    }

    /**
     * @param icmret the icmret to set
     */
    public void setIcmret(String icmret) {
        this.icmret = icmret;
    }

    /**
     * @return the valipi
     */
    public String getValipi() {
        return valipi;
    }

    /**
     * @param valipi the valipi to set
     */
    public void setValipi(String valipi) {
        this.valipi = valipi;
    }

    /**
     * @return the valpis
     */
    public String getValpis() {
        return valpis;
    }

    /**
     * @param valpis the valpis to set
     */
    public void setValpis(String valpis) {
        this.valpis = valpis;
    }

    /**
     * @return the valcof
     */
    public String getValcof() {
        return valcof;
    }

    /**
     * @param valcof the valcof to set
     */
    public void setValcof(String valcof) {
        this.valcof = valcof;
    }

    /**
     * @return the desczf
     */
    public String getDesczf() {
        return desczf;
    }

    /**
     * @param desczf the desczf to set
     */
    public void setDesczf(String desczf) {
        this.desczf = desczf;
    }

    /**
     * @return the margem
     */
    public String getMargem() {
        return margem;
    }

    /**
     * @param margem the margem to set
     */
    public void setMargem(String margem) {
        this.margem = margem;
    }

    /**
     * @return the icmdst
     */
    public String getIcmdst() {
        return icmdst;
    }

    /**
     * @param icmdst the icmdst to set
     */
    public void setIcmdst(String icmdst) {
        this.icmdst = icmdst;
    }

    /**
     * @return the desczp
     */
    public String getDesczp() {
        return desczp;
    }

    /**
     * @param desczp the desczp to set
     */
    public void setDesczp(String desczp) {
        this.desczp = desczp;
    }

    /**
     * @return the desczc
     */
    public String getDesczc() {
        return desczc;
    }

    /**
     * @param desczc the desczc to set
     */
    public void setDesczc(String desczc) {
        this.desczc = desczc;
    }

    /**
     * @return the dataUltimaAtualizacao
     */
    public String getDataUltimaAtualizacao() {
        return dataUltimaAtualizacao;
    }

    /**
     * @param dataUltimaAtualizacao the dataUltimaAtualizacao to set
     */
    public void setDataUltimaAtualizacao(String dataUltimaAtualizacao) {
        this.dataUltimaAtualizacao = dataUltimaAtualizacao;
    }

    /**
     * Creates the entity from this DTO; how the strings become values is decided by that
     * constructor.
     */
    public ImpostosAvant toEntity() {
        return new ImpostosAvant(this);
    }

    /**
     * A DTO without an id hashes the same as any other without one, and they also compare equal.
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
        if (getClass() != obj.getClass())
            return false;
        ImpostosAvantProtheusDTO other = (ImpostosAvantProtheusDTO) obj;
        return Objects.equals(id, other.id);
    }
}
