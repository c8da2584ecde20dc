/*
 * JPA entity for rows of the PROPOSTA table. It holds money totals, margins, an embedded Imposto
 * block, Excel import and export counters, and lazy links to representante, lead,
 * condicaoPagamento, regional and transportadora. Hibernate Envers audits its columns and
 * many-to-one links but not the itens and orcamentos sets. @DynamicInsert and @DynamicUpdate make
 * Hibernate write only non-null columns on insert and only changed columns on update. Totals
 * arrive together through mergeSum from a summed item DTO, the counters move through
 * addExcelExports and addExcelImports, and toOrcamento and toFilter hand this instance to other
 * constructors.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.sum.PropostaitemSumDto;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.PropostaStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "PROPOSTA")
public class Proposta extends Auditoria implements Serializable {

	private static final long serialVersionUID = 7670663129261891887L;
	/**
	 * IDENTITY leaves id null until the INSERT runs and the database supplies it; updatable =
	 * false keeps a later setId from being written back to the row.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	/**
	 * Stored as the enum constant's name, not its ordinal, in a 14-character column, so reordering
	 * PropostaStatusType leaves stored rows readable but a constant with a longer name does not
	 * fit.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS", nullable = false, length = 14)
	private PropostaStatusType status;

	/**
	 * The columns of the embedded Imposto live in the PROPOSTA row itself; mergeSum replaces the
	 * whole object instead of editing it.
	 */
	@Embedded
	private Imposto imposto;

	@Column(name = "VALOR_TOTAL", precision = 18, scale = 2)
	private BigDecimal valorTotal;


	@Column(name = "VALOR_TOTAL_FATURA", precision = 18, scale = 2)
	private BigDecimal valorTotalFatura;

	/**
	 * margem and margemGross change only through their setters; mergeSum leaves them as they were.
	 */
	@Column(name = "MARGEM", nullable = false, precision = 18, scale = 2)
	private BigDecimal margem;

	@Column(name = "MARGEM_GROSS", nullable = false, precision = 18, scale = 2)
	private BigDecimal margemGross;

	@Column(name = "COMISSAO_REPRESENTANTE", nullable = false, precision = 18, scale = 2)
	private BigDecimal comissaoRepresentante;

	@Size(max = 8000)
	@Column(name = "ANOTACOES", nullable = false, length = 8000)
	private String anotacoes;

	/**
	 * The two counters and their timestamps are updated together by addExcelExports and
	 * addExcelImports.
	 */
	@Column(name = "EXCEL_EXPORTS", nullable = false)
	private Integer excelExports;

	@Column(name = "EXCEL_EXPORT_AT", nullable = false)
	private LocalDateTime excelExportAt;

	@Column(name = "EXCEL_IMPORTS", nullable = false)
	private Integer excelImports;

	@Column(name = "EXCEL_IMPORT_AT", nullable = false)
	private LocalDateTime excelImportAt;

	@Column(name = "DELETED", nullable = false)
	private Boolean deleted;

	@JsonBackReference
	@NotNull
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
	private Representante representante;

	/**
	 * With updatable = false on ID_LEAD, a lead changed through setLead after the first insert is
	 * not written to the row, although the in-memory object shows the new value.
	 */
	@JsonBackReference
	@NotNull
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_LEAD", nullable = false, updatable = false)
	private Lead lead;

	/**
	 * optional = false marks the association as required for Hibernate, even though the join
	 * column itself is declared nullable.
	 */
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_CONDICAO_PAGAMENTO")
	private CondicaoPagamento condicaoPagamento;

	@JsonBackReference
	@NotNull
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_REGIONAL", nullable = false)
	private Regional regional;

	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_TRANSPORTADORA")
	private Transportadora transportadora;


	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "proposta")
	private Set<PropostaItem> itens;

	@NotAudited
	@JsonManagedReference("proposta")
	@OneToMany(mappedBy = "proposta")
	private Set<Orcamento> orcamentos;

	/**
	 * No-argument constructor that JPA uses to instantiate rows loaded from the database.
	 */
	public Proposta() {
	}

	/**
	 * Sets only id; every other field, including those mapped to non-null columns, stays null.
	 */
	public Proposta(final Integer id) {
		this.id = id;
	}

	public Proposta(final Representante representante, final Lead lead, final CondicaoPagamento condicaoCondicaoPagamento, final Regional regional) {
		this.representante = representante;
		this.lead = lead;
		this.condicaoPagamento = condicaoCondicaoPagamento;
		this.regional = regional;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public PropostaStatusType getStatus() {
		return status;
	}

	public void setStatus(PropostaStatusType status) {
		this.status = status;
	}

	public Imposto getImposto() {
		return imposto;
	}

	public void setImposto(final Imposto imposto) {
		this.imposto = imposto;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(final BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}
	public BigDecimal getValorTotalFatura() {
		return valorTotalFatura;
	}

	public void setValorTotalFatura(final BigDecimal valorTotalFatura) {
		this.valorTotalFatura = valorTotalFatura;
	}


	public BigDecimal getMargem() {
		return margem;
	}

	public void setMargem(BigDecimal margem) {
		this.margem = margem;
	}

	public BigDecimal getMargemGross() {
		return margemGross;
	}

	public void setMargemGross(BigDecimal margemGross) {
		this.margemGross = margemGross;
	}

	public BigDecimal getComissaoRepresentante() {
		return comissaoRepresentante;
	}

	public void setComissaoRepresentante(BigDecimal comissaoRepresentante) {
		this.comissaoRepresentante = comissaoRepresentante;
	}

	public String getAnotacoes() {
		return anotacoes;
	}

	public void setAnotacoes(String anotacoes) {
		this.anotacoes = anotacoes;
	}

	public Integer getExcelExports() {
		return excelExports;
	}

	public void setExcelExports(Integer excelExports) {
		this.excelExports = excelExports;
	}

	public LocalDateTime getExcelExportAt() {
		return excelExportAt;
	}

	public void setExcelExportAt(LocalDateTime excelExportAt) {
		this.excelExportAt = excelExportAt;
	}

	public Integer getExcelImports() {
		return excelImports;
	}

	public void setExcelImports(Integer excelImports) {
		this.excelImports = excelImports;
	}

	public LocalDateTime getExcelImportAt() {
		return excelImportAt;
	}

	public void setExcelImportAt(LocalDateTime excelImportAt) {
		this.excelImportAt = excelImportAt;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public @NotNull Representante getRepresentante() {
		return representante;
	}

	public void setRepresentante(@NotNull Representante representante) {
		this.representante = representante;
	}

	public @NotNull Lead getLead() {
		return lead;
	}

	public void setLead(@NotNull Lead lead) {
		this.lead = lead;
	}


	public CondicaoPagamento getCondicaoPagamento() {
		return condicaoPagamento;
	}

	public void setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}

	public @NotNull Regional getRegional() {
		return regional;
	}

	public void setRegional(@NotNull Regional regional) {
		this.regional = regional;
	}

	public Transportadora getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(Transportadora transportadora) {
		this.transportadora = transportadora;
	}

	public Set<PropostaItem> getItens() {
		return itens;
	}

	public void setItens(Set<PropostaItem> itens) {
		this.itens = itens;
	}

	public Set<Orcamento> getOrcamentos() {
		return orcamentos;
	}

	public void setOrcamentos(Set<Orcamento> orcamentos) {
		this.orcamentos = orcamentos;
	}

	/**
	 * Passes this instance with the given cliente, regional and transportadora to the Orcamento
	 * constructor; the regional and transportadora used are the arguments, not this entity's own
	 * fields.
	 */
	public Orcamento toOrcamento(final Cliente cliente, final Regional regional, final Transportadora transportadora) {
		return new Orcamento(this, cliente, regional, transportadora);
	}

	/**
	 * A null counter counts as zero, so the first call yields 1 and a counter at 4 becomes 5. Each
	 * call also sets excelExportAt to the JVM's current local time.
	 */
	public void addExcelExports() {
		if (this.excelExports == null) {
			this.excelExports = 0;
		}
		this.excelExports++;
		this.excelExportAt = LocalDateTime.now();
	}


	/**
	 * Same rule as addExcelExports, applied to the import counter and excelImportAt; neither
	 * method saves anything, and the change is written when a managed instance is flushed.
	 */
	public void addExcelImports() {
		if (this.excelImports == null) {
			this.excelImports = 0;
		}
		this.excelImports++;
		this.excelImportAt = LocalDateTime.now();
	}


	/**
	 * A null dto leaves every field as it was. Otherwise imposto is replaced by a new Imposto
	 * built from the whole dto, and comissaoRepresentante, valorTotal and valorTotalFatura are
	 * copied from it.
	 */
	public void mergeSum(final PropostaitemSumDto dto) {
		if (dto == null) {
			return;
		}
		this.imposto = new Imposto(dto);
		this.comissaoRepresentante = dto.comissao();
		this.valorTotal = dto.valorTotal();
		this.valorTotalFatura = dto.valorTotalFatura();
	}


	/**
	 * Equal only when the other object is a Proposta, the inherited equals agrees and the ids
	 * match. Two unsaved instances with null ids are equal whenever their inherited parts are,
	 * because Objects.equals(null, null) is true.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;

		if (o instanceof final Proposta proposta) {
			if (!super.equals(o)) return false;
			return Objects.equals(id, proposta.id);
		} else return false;
	}

	/**
	 * Combines the inherited hash with id, so the hash of a new instance changes once the database
	 * assigns its id; an instance added to a HashSet before that save stays filed under its old
	 * hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), id);
	}

	/**
	 * Lists the scalar fields and the five many-to-one links, printing lead under the label
	 * prospect and leaving out itens and orcamentos. Each link's own toString is called, which on
	 * an uninitialized lazy Hibernate proxy needs an open session.
	 */
	@Override
	public String toString() {
		return "Proposta{" + "id=" + id
		       + ", status=" + status
		       + ", imposto=" + imposto
		       + ", valorTotal=" + valorTotal
		       + ", valorTotalFatura=" + valorTotalFatura
		       + ", margem=" + margem
		       + ", margemGross=" + margemGross
		       + ", comissaoRepresentante=" + comissaoRepresentante
		       + ", anotacoes='" + anotacoes + '\'' + ", excelExports=" + excelExports
		       + ", excelExportAt=" + excelExportAt
		       + ", excelImports=" + excelImports
		       + ", excelImportAt=" + excelImportAt
		       + ", deleted=" + deleted
		       + ", representante=" + representante
		       + ", prospect=" + lead
		       + ", condicaoPagamento=" + condicaoPagamento
		       + ", regional=" + regional + '}' + " " + super.toString();
	}

	/**
	 * Hands this instance to the PropostaFilter constructor, which decides which fields the filter
	 * takes.
	 */
	public PropostaFilter toFilter() {
		return new PropostaFilter(this);
	}
}
