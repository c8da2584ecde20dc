/*
 * Persists one laudo in table LAUDO, audited by Envers except for the integration error text and
 * the three child collections, and tied one-to-one to a required PreNota. Its status moves through
 * analise, reprovado, enviar, integrado and salvarMensagemErro; enviar also recomputes the due
 * date, and integrado and salvarMensagemErro clear or store the error text. Deletion is a soft
 * flag read through isDeletado, where null counts as not deleted. It builds from LaudoModelDTO,
 * converts to LaudoModelDTO and LaudoFilter, and ignorePropNullRefs names the properties to skip.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.LaudoConst;
import com.talmevel.plataforma.dto.model.LaudoModelDTO;
import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.util.DataUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "LAUDO")
public class Laudo extends Auditoria implements Serializable {


	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds; changing it
	 * makes earlier serialized forms fail to deserialize.
	 */
	@Serial
	private static final long serialVersionUID = 8878887006555738283L;	
	
	/**
	 * The database assigns this value on insert, so a new instance has a null id until it is
	 * persisted unless a constructor sets it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false)
	private Integer id;
	
	/**
	 * Stored as the enum constant's name in at most 20 characters, so renaming a constant leaves
	 * existing rows unreadable.
	 */
	@NotNull
	@Enumerated(value = EnumType.STRING)
	@Column(name = "STATUS", nullable = false, length = 20)
	private LaudoStatusType status;
	
	@Column(name = "QUANTIDADE_TOTAL", nullable = true)
	private Integer quantidadeTotal;
	
	@Column(name = "QUANTIDADE_APROVADA", nullable = true)
	private Integer quantidadeAprovada;

	@Column(name = "QUANTIDADE_REPROVADA", nullable = true)
	private Integer quantidadeReprovada;
	
	/**
	 * Precision 18 with scale 2 allows up to 16 integer digits and 2 decimals; the same limits
	 * apply to the other three value columns.
	 */
	@Column(name = "VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorTotal;

	@Column(name = "VALOR_APROVADO", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorAprovado;
	
	@Column(name = "VALOR_REPROVADO", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorReprovado;
	
	@Column(name = "VALOR_PAGO", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorPago;
	
	@Size(max = 510)
	@Column(name = "OBSERVACAO", nullable = true, length = 510)
	private String observacao;
	
	/**
	 * Unlimited-length text kept out of the Envers history, so the error messages written by
	 * salvarMensagemErro are not versioned.
	 */
	@NotAudited
	@Lob
	@Column(name = "DESCRICAO_ERRO_TOTVS", nullable = true, length = -1)
	private String descricaoErroTotvs;
	
	@Column(name = "DATA_VENCIMENTO", nullable = true)
	private LocalDate dataVencimento;
	
	/**
	 * Nullable on purpose; isDeletado reads null the same as false.
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;
	
	/**
	 * Required and lazily loaded; ignoring the PreNota's own laudo property on serialization stops
	 * the JSON from recursing back here, while allowSetters still lets it be read on input.
	 */
	@NotNull
	@JsonIgnoreProperties(value = "laudo", allowSetters = true)
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PRE_NOTA", nullable = false)
	private PreNota preNota;
	
	/**
	 * Inverse side owned by LaudoImagem.laudo, so adding to or removing from this set does not
	 * write the foreign key; LaudoItem and Solicitacao below follow the same rule.
	 */
	@NotAudited
	@JsonIgnoreProperties(value = "laudo")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "laudo")
	private Set<LaudoImagem> imagens;
	
	@NotAudited
	@JsonIgnoreProperties(value = "laudo", allowSetters = true)
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "laudo")
	private Set<LaudoItem> itens;
	
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "laudo")
	private Set<Solicitacao> solicitacoes;
	
	
	/**
	 * No-argument constructor needed by JPA to instantiate rows.
	 */
	public Laudo() {}
	
	
	/**
	 * Builds a reference carrying only the id, with every other field null.
	 */
	public Laudo(final Integer id) {
		super();
		this.id = id;
	}
	
	
	/**
	 * A null dto yields an empty entity. Only id, status and preNota are copied, and a missing
	 * preNota becomes an empty PreNota whose null id makes ignorePropNullRefs list it.
	 */
	public Laudo(final LaudoModelDTO dto) {
		super();

		if (dto == null) {
			return;
		}
		
		this.id = dto.id();
		this.status = dto.status();		
		this.preNota = dto.preNota() == null ? new PreNota() : dto.preNota().toEntity();
	}

	
	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}
	
	
	public LaudoStatusType getStatus() {
		return status;
	}

	public void setStatus(final LaudoStatusType status) {
		this.status = status;
	}
	
	
	public Integer getQuantidadeTotal() {
		return quantidadeTotal;
	}

	public void setQuantidadeTotal(final Integer quantidadeTotal) {
		this.quantidadeTotal = quantidadeTotal;
	}


	public Integer getQuantidadeAprovada() {
		return quantidadeAprovada;
	}

	public void setQuantidadeAprovada(final Integer quantidadeAprovada) {
		this.quantidadeAprovada = quantidadeAprovada;
	}

	
	public Integer getQuantidadeReprovada() {
		return quantidadeReprovada;
	}

	public void setQuantidadeReprovada(final Integer quantidadeReprovada) {
		this.quantidadeReprovada = quantidadeReprovada;
	}

	
	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(final BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}
	
	
	public BigDecimal getValorAprovado() {
		return valorAprovado;
	}

	public void setValorAprovado(final BigDecimal valorAprovado) {
		this.valorAprovado = valorAprovado;
	}
	
	
	public BigDecimal getValorReprovado() {
		return valorReprovado;
	}

	public void setValorReprovado(final BigDecimal valorReprovado) {
		this.valorReprovado = valorReprovado;
	}
	
	
	public BigDecimal getValorPago() {
		return valorPago;
	}

	public void setValorPago(final BigDecimal valorPago) {
		this.valorPago = valorPago;
	}


	public String getObservacao() {
		return observacao;
	}


	public void setObservacao(final String observacao) {
		this.observacao = observacao;
	}
	
	
	public String getDescricaoErroTotvs() {
		return descricaoErroTotvs;
	}


	public void setDescricaoErroTotvs(final String descricaoErroTotvs) {
		this.descricaoErroTotvs = descricaoErroTotvs;
	}


	public LocalDate getDataVencimento() {
		return dataVencimento;
	}


	public void setDataVencimento(final LocalDate dataVencimento) {
		this.dataVencimento = dataVencimento;
	}
	
	
	public Boolean getDeletado() {
		return deletado;
	}

	
	public PreNota getPreNota() {
		return preNota;
	}
	
	public void setPreNota(final PreNota preNota) {
		this.preNota = preNota;
	}
	
	public Set<LaudoImagem> getImagens() {
		return imagens;
	}

	public void setImagens(final Set<LaudoImagem> imagens) {
		this.imagens = imagens;
	}

	public Set<LaudoItem> getItens() {
		return itens;
	}


	public void setItens(final Set<LaudoItem> itens) {
		this.itens = itens;
	}


	public Set<Solicitacao> getSolicitacoes() {
		return solicitacoes;
	}

	public void setSolicitacoes(final Set<Solicitacao> solicitacoes) {
		this.solicitacoes = solicitacoes;
	}
	
	
	public void analise() {
		this.status = LaudoStatusType.ANALISE;		
	}
	

	public void reprovado() {
		this.status = LaudoStatusType.REPROVADO;		
	}
	
	
	public void enviar() {
		this.status = LaudoStatusType.SINCRONISMO;
		// The due date is recomputed from LaudoConst.PRAZO_PAGAMENTO_DIAS on every call, so
		// sending again moves it.
		this.dataVencimento = DataUtil.plusDays(LaudoConst.PRAZO_PAGAMENTO_DIAS);
	}
	
	
	public void integrado() {
		this.status = LaudoStatusType.FINALIZADO;	
		// Clearing the error text keeps a finished laudo from carrying the message of an earlier
		// failed integration.
		this.descricaoErroTotvs = null;
	}
	

	public void salvarMensagemErro(final String mensagem) {
		// Stores the message together with the error status so the failure reason can be read back
		// later.
		this.status = LaudoStatusType.ERRO_INTEGRACAO;
		this.descricaoErroTotvs = mensagem;
	}
	
	
	public void valorPagoTotal() {
		// Copies the reference to valorTotal, so valorPago becomes null if valorTotal is null;
		// valorPagoAprovado behaves the same with valorAprovado.
		this.valorPago = this.valorTotal;
	}
	
	
	public void valorPagoAprovado() {
		this.valorPago = this.valorAprovado;
	}
	

	@Transient
	public boolean isNotDeletado() {
		return !isDeletado();
	}
	
	
	/**
	 * Boolean.TRUE.equals avoids unboxing a null flag, so null returns false instead of throwing.
	 */
	public boolean isDeletado() {
		return Boolean.TRUE.equals(this.deletado);
	}
	
	public void setDeletado(final Boolean deletado) {
		this.deletado = deletado;
	}
	

	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		// Always lists id. For example, a PreNota with id 0 gives ["id", "preNota"], and one with
		// id 7 gives ["id"].
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		
		if (this.preNota == null || this.preNota.getId() == null || this.preNota.getId().intValue() == 0) {
			ignoreProp.add("preNota");
		}		
		
		return ignoreProp.toArray(String[]::new);
	}
	

	@Override
	public boolean equals(final Object o) {
		if (this == o) 
			return true;
		
		// The pattern match also accepts subclasses; equality needs the inherited audit state from
		// super.equals and the same id, and two unsaved instances with null ids can be equal.
		if (o instanceof Laudo laudo) {
			if (!super.equals(o)) 
				return false;
			
			return Objects.equals(id, laudo.id);
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the superclass hash with the id hash, using 0 for a null id, so objects that
		// are equal under equals hash alike.
		int result = super.hashCode();
		return 31 * result + (id != null ? id.hashCode() : 0);
	}
	

	@Override
	public String toString() {
		// The three lazy collections are left out, so printing does not load them.
		return "Laudo{" +
				"id=" + id +
				", status=" + status +
				", quantidadeTotal=" + quantidadeTotal +
				", quantidadeAprovada=" + quantidadeAprovada +
				", quantidadeReprovada=" + quantidadeReprovada +
				", valorTotal=" + valorTotal +
				", valorAprovado=" + valorAprovado +
				", valorReprovado=" + valorReprovado +
				", valorPago=" + valorPago +
				", observacao='" + observacao + '\'' +
				", descricaoErroTotvs='" + descricaoErroTotvs + '\'' +
				", dataVencimento=" + dataVencimento +
				", deletado=" + deletado +
				", preNota=" + preNota +
				"} " + super.toString();
	}
	
	
	public LaudoFilter toFilter() {
		return new LaudoFilter(this);
	}
	
	
	public LaudoModelDTO toModelDTO() {
		return new LaudoModelDTO(this);
	}

}
