/*
 * Maps a tax record in table IMPOSTOS_AVANT: twelve decimal amounts for one product, state, filial
 * and type, plus the source record's id and last change date. Instances are built either empty
 * with every amount zeroed, or from a DTO whose values the utility classes normalise and whose
 * product and state become unloaded references. ignorePropNullRefs lists property names to skip
 * for references without a usable id. toFilter and toImposto hand the entity to other types, and
 * Envers audits the class.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.totvs.ImpostosAvantProtheusDTO;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.hibernate.envers.Audited;

@Entity
@Audited
@Table(name = "IMPOSTOS_AVANT")
@JsonIgnoreProperties(ignoreUnknown=true)
public class ImpostosAvant extends Auditoria implements Serializable {

	private static final long serialVersionUID = -4535793860946966575L;
	/**
	 * Generated by the identity column and never changed by updates, since the column is not
	 * updatable.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;
	/**
	 * Stored as the enum constant name in a column of at most 14 characters; tipo below is stored
	 * the same way.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "FILIAL", length = 14, nullable = false)
	private FilialType filial;
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO")
	private ImpostosAvantType tipo;
	/**
	 * Each amount from here to icmdst is required by validation and by the column, with 18 digits
	 * and 2 after the point; the no-arg constructor sets them all to zero to meet this.
	 */
	@NotNull
	@Column(name = "VALICM", nullable = false, scale = 2, precision = 18)
	private BigDecimal valicm;
	@NotNull
	@Column(name = "DIFAL", nullable = false, scale = 2, precision = 18)
	private BigDecimal difal;
	@NotNull
	@Column(name = "ICMCOM", nullable = false, scale = 2, precision = 18)
	private BigDecimal icmcom;
	@NotNull
	@Column(name = "ICMRET", nullable = false, scale = 2, precision = 18)
	private BigDecimal icmret;
	@NotNull
	@Column(name = "VALIPI", nullable = false, scale = 2, precision = 18)
	private BigDecimal valipi;
	@NotNull
	@Column(name = "VALPIS", nullable = false, scale = 2, precision = 18)
	private BigDecimal valpis;
	@NotNull
	@Column(name = "VALCOF", nullable = false, scale = 2, precision = 18)
	private BigDecimal valcof;
	@NotNull
	@Column(name = "DESCZF", nullable = false, scale = 2, precision = 18)
	private BigDecimal desczf;
	@NotNull
	@Column(name = "MARGEM", nullable = false, scale = 2, precision = 18)
	private BigDecimal margem;
	@NotNull
	@Column(name = "ICMDST", nullable = false, scale = 2, precision = 18)
	private BigDecimal icmdst;
	@Column(name = "DESCZP", nullable = false, scale = 2, precision = 18)
	private BigDecimal desczp;
	@Column(name = "DESCZC", nullable = false, scale = 2, precision = 18)
	private BigDecimal desczc;
	// Integração
	@NotNull
	@Column(name = "ID_ZIA010", nullable = false, unique = true)
	private Integer id_ZIA010;
	/**
	 * Taken from the DTO's last update value in the DTO constructor. Like id_ZIA010 above it, the
	 * date must be present, and id_ZIA010 must also be unique across rows.
	 */
	@NotNull
	@Column(name = "DATA_ULTIMA_ALTERACAO_ZIA010", nullable = false)
	private LocalDate dataUltimaAlteracao_ZIA010;
	// FKs
	@NotNull
	@JsonIgnoreProperties(value = {
		"orcamentoItens",
		"impostos",
		"estoques"
	}, allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PRODUTO", nullable = false)
	private Produto produto;
	/**
	 * Serialising the state skips its impostos property, while allowSetters still lets that
	 * property be read from incoming JSON; produto above works the same way for three properties.
	 */
	@NotNull
	@JsonIgnoreProperties(value = "impostos", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_UF", nullable = false)
	private Uf uf;

	public ImpostosAvant() {
		super();
		this.zerarValores();
	}
	
	/**
	 * Does not zero the amounts: a null DTO returns early and leaves every field null.
	 */
	public ImpostosAvant(final ImpostosAvantProtheusDTO dto) {
		if(dto == null)return;
		this.id_ZIA010 = dto.getId();
		this.dataUltimaAlteracao_ZIA010 = TotvsProtheusUtil.ajustarLocalData(dto.getDataUltimaAtualizacao());
		// filial and tipo come from enum lookups on the DTO's raw values; what a value with no
		// match yields depends on those lookups.
		this.filial = FilialType.findByValorProtheus(dto.getFilial());
		this.tipo = ImpostosAvantType.findByValorProtheus(dto.getTipo());
		this.valicm = CalculadoraBD.setValor(dto.getValicm());
		this.difal = CalculadoraBD.setValor(dto.getDifal());
		this.icmcom = CalculadoraBD.setValor(dto.getIcmcom());
		this.icmret = CalculadoraBD.setValor(dto.getIcmret());
		this.valipi = CalculadoraBD.setValor(dto.getValipi());
		this.valpis = CalculadoraBD.setValor(dto.getValpis());
		this.valcof = CalculadoraBD.setValor(dto.getValcof());
		this.desczf = CalculadoraBD.setValor(dto.getDesczf());
		this.margem = CalculadoraBD.setValor(dto.getMargem());
		this.icmdst = CalculadoraBD.setValor(dto.getIcmdst());
		this.desczp = CalculadoraBD.setValor(dto.getDesczp());
		this.desczc = CalculadoraBD.setValor(dto.getDesczc());
		// Without a product record number, the product is referenced by its adjusted code; with
		// one, an empty Produto gets only id_SB1010 set. This constructor sets no Produto id
		// itself, and that id is what ignorePropNullRefs checks.
		if(dto.getRecnoProduto() == null)
			this.produto = new Produto(TotvsProtheusUtil.ajustarString(dto.getCodigoProduto()));
		else {
			this.produto = new Produto();
			this.produto.setId_SB1010(dto.getRecnoProduto());
		}
		this.uf = new Uf(TotvsProtheusUtil.ajustarString(dto.getUf()));
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public FilialType getFilial() {
		return filial;
	}
	public void setFilial(FilialType filial) {
		this.filial = filial;
	}
	public ImpostosAvantType getTipo() {
		return tipo;
	}
	public void setTipo(ImpostosAvantType tipo) {
		this.tipo = tipo;
	}
	public BigDecimal getValicm() {
		return valicm;
	}
	public void setValicm(BigDecimal valicm) {
		this.valicm = valicm;
	}
	public BigDecimal getDifal() {
		return difal;
	}
	public void setDifal(BigDecimal difal) {
		this.difal = difal;
	}
	public BigDecimal getIcmcom() {
		return icmcom;
	}
	public void setIcmcom(BigDecimal icmcom) {
		this.icmcom = icmcom;
	}
	public BigDecimal getIcmret() {
		return icmret;
	}
	public void setIcmret(BigDecimal icmret) {
		this.icmret = icmret;
	}
	public BigDecimal getValipi() {
		return valipi;
	}
	public void setValipi(BigDecimal valipi) {
		this.valipi = valipi;
	}
	public BigDecimal getValpis() {
		return valpis;
	}
	public void setValpis(BigDecimal valpis) {
		this.valpis = valpis;
	}
	public BigDecimal getValcof() {
		return valcof;
	}
	public void setValcof(BigDecimal valcof) {
		this.valcof = valcof;
	}
	public BigDecimal getDesczf() {
		return desczf;
	}
	public void setDesczf(BigDecimal desczf) {
		this.desczf = desczf;
	}
	public BigDecimal getMargem() {
		return margem;
	}
	public void setMargem(BigDecimal margem) {
		this.margem = margem;
	}
	public BigDecimal getIcmdst() {
		return icmdst;
	}
	public void setIcmdst(BigDecimal icmdst) {
		this.icmdst = icmdst;
	}
	public BigDecimal getDesczp() {
		return desczp;
	}
	public void setDesczp(BigDecimal desczp) {
		this.desczp = desczp;
	}
	public BigDecimal getDesczc() {
		return desczc;
	}
	public void setDesczc(BigDecimal desczc) {
		this.desczc = desczc;
	}
	public Integer getId_ZIA010() {
		return id_ZIA010;
	}
	public void setId_ZIA010(Integer id_ZIA010) {
		this.id_ZIA010 = id_ZIA010;
	}
	public LocalDate getDataUltimaAlteracao_ZIA010() {
		return dataUltimaAlteracao_ZIA010;
	}
	public void setDataUltimaAlteracao_ZIA010(LocalDate dataUltimaAlteracao_ZIA010) {
		this.dataUltimaAlteracao_ZIA010 = dataUltimaAlteracao_ZIA010;
	}
	public Produto getProduto() {
		return produto;
	}
	public void setProduto(Produto produto) {
		this.produto = produto;
	}
	public Uf getUf() {
		return uf;
	}
	public void setUf(Uf uf) {
		this.uf = uf;
	}
	
	/**
	 * Kept out of JSON output and out of the persistence mapping, since it only computes names.
	 * For a produto with id 7 and a null uf the result is [id, uf]; an id of 0 counts the same as
	 * a missing one.
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		final List<String> ignoreProp = new LinkedList<>();
		// id is always first, whatever the state of the references.
		ignoreProp.add("id");
		if(this.produto == null || this.produto.getId() == null || this.produto.getId() == 0)
			ignoreProp.add("produto");
		if(this.uf == null || this.uf.getId() == null || this.uf.getId() == 0)
			ignoreProp.add("uf");
		return ignoreProp.toArray(String[]::new);
	}
	
	@Override
	public int hashCode() {
		// Same scheme as Frete: with a null id, result = 31 * super.hashCode() + 31.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Equality needs the superclass to agree, the exact same runtime class and equal ids.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImpostosAvant other = (ImpostosAvant) obj;
		return Objects.equals(id, other.id);
	}
	@Override
	public String toString() {
		return "ImpostosAvant [id=" + id + ", filial=" + filial + ", tipo=" + tipo + ", valicm=" + valicm + ", difal="
				+ difal + ", icmcom=" + icmcom + ", icmret=" + icmret + ", valipi=" + valipi + ", valpis=" + valpis
				+ ", valcof=" + valcof + ", desczf=" + desczf + ", margem=" + margem + ", icmdst=" + icmdst
				+ ", desczp=" + desczp + ", desczc=" + desczc + ", id_ZIA010=" + id_ZIA010
				+ ", dataUltimaAlteracao_ZIA010=" + dataUltimaAlteracao_ZIA010 + ", produto=" + produto + ", uf=" + uf
				+ ", cadastradoPor=" + cadastradoPor + ", ultimaModificacaoPor=" + ultimaModificacaoPor
				+ ", dataUltimaAlteracao=" + dataUltimaAlteracao + "]";
	}
	
	public ImpostosAvantFilter toFilter() {
		return new ImpostosAvantFilter(this);
	}
	
	/**
	 * Passes this entity to the Imposto constructor, which decides what it copies.
	 */
	public Imposto toImposto() {
		return new Imposto(this);
	}

	/**
	 * Uses BigDecimal.ZERO, whose scale is 0, for all twelve amounts; it is called only from the
	 * no-arg constructor.
	 */
	private void zerarValores() {
		this.valicm = BigDecimal.ZERO;
		this.difal = BigDecimal.ZERO;
		this.icmcom = BigDecimal.ZERO;
		this.icmret = BigDecimal.ZERO;
		this.valipi = BigDecimal.ZERO;
		this.valpis = BigDecimal.ZERO;
		this.valcof = BigDecimal.ZERO;
		this.desczf = BigDecimal.ZERO;
		this.margem = BigDecimal.ZERO;
		this.icmdst = BigDecimal.ZERO;
		this.desczp = BigDecimal.ZERO;
		this.desczc = BigDecimal.ZERO;
	}
	
}
