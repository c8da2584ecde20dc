/*
 * JPA entity for one item of a TabelaPrecoTotvsEdi price table, holding a product's prices,
 * discount, operation type and validity date, plus the external DA1010 id and a sync flag. Items
 * are built from a TabelaPrecoItemProtheusDto (marked as already synced), from a
 * TabelaPrecoItemModelDto, or from explicit values, and each of these paths except a null model
 * DTO ends in defaultValues so the non-null columns get values. toProtheusDTO turns the item back
 * into the Protheus DTO, converting its parent table and product only when they already have an
 * id. ignorePropNullRefs and the isCadastradoProtheus checks help callers decide what to copy and
 * whether the item exists on the external side.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.TimeConst;
import com.talmevel.plataforma.dto.model.TabelaPrecoItemModelDto;
import com.talmevel.plataforma.dto.totvs.ProdutoProtheusDTO;
import com.talmevel.plataforma.dto.totvs.TabelaPrecoItemProtheusDto;
import com.talmevel.plataforma.dto.totvs.TabelaPrecoProtheusDTO;
import com.talmevel.plataforma.entity.type.TabelaPrecoOperacoesType;
import com.talmevel.plataforma.filter.TabelaPrecoItemTotvsEdiFilter;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;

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

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;

/**
 * Envers keeps a revision history of every change, and DynamicInsert/DynamicUpdate make Hibernate
 * write only the non-null columns on insert and only the changed columns on update.
 */
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "TABELA_PRECO_ITEM_TOTVS_EDI")
public class TabelaPrecoItemTotvsEdi extends Auditoria implements Serializable {

	@Serial
	private static final long serialVersionUID = 2596678708095310790L;

	//id pk
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	@Column(name = "NUMERO", nullable = false)
	private Integer numero;
	/**
	 * Stored as a Boolean here but exchanged with the external DTO as text through
	 * TotvsProtheusUtil.toBoolean and toBooleanString.
	 */
	@Column(name = "ATIVO", nullable = false)
	private Boolean ativo;
	/**
	 * Precision 18 with scale 2 allows at most 16 digits before the decimal point and 2 after; the
	 * same limits apply to the other money and percentage columns below.
	 */
	@Column(name = "PRECO_VENDA", scale = 2, precision = 18, nullable = false)
	private BigDecimal precoVenda;
	@Column(name = "VALOR_DESCONTO", scale = 2, precision = 18, nullable = false)
	private BigDecimal valorDesconto;
	@Column(name = "PRECO_MAXIMO", scale = 2, precision = 18, nullable = false)
	private BigDecimal precoMaximo;
	@Column(name = "PORCENTAGEM_DESCONTO", scale = 2, precision = 18, nullable = false)
	private BigDecimal porcentagemDesconto;
	/**
	 * Stored by enum constant name in a 14-character column, so a constant longer than 14
	 * characters will not fit, and renaming a constant leaves existing rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "OPERACOES", nullable = false, length = 14)
	private TabelaPrecoOperacoesType operacoes;
	@Column(name = "DATA_VIGENCIA", nullable = false)
	private LocalDate dataVigencia;
	/**
	 * Holds the record id on the external side; 0 means the item has not been registered there
	 * yet, and isCadastradoProtheus treats any value above 0 as registered.
	 */
	@Column(name = "ID_DA1010", nullable = false)
	//cadastrado no Protheus
	private Integer id_DA1010;
	/**
	 * Set to true by the constructor that takes a TabelaPrecoItemProtheusDto, since that data came
	 * from the external system; defaultValues sets it to false when nothing else provides it.
	 */
	@Column(name = "SYNC_TOTVS", nullable = false)
	private Boolean syncTotvs;

	@Column(name = "DELETED", nullable = false)
	private Boolean deleted;

	/**
	 * Loaded lazily and left out of JSON output by JsonBackReference, so the serialized item does
	 * not repeat its parent table.
	 */
	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_TABELA_PRECO_TOTVS_EDI", nullable = false)
	private TabelaPrecoTotvsEdi tabelaPrecoTotvsEdi;

	/**
	 * Same lazy, back-reference mapping as the table link above, so a serialized item carries no
	 * product body.
	 */
	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PRODUTO", nullable = false)
	private Produto produto;

	/**
	 * CONSTRUTOR
	 */
	public TabelaPrecoItemTotvsEdi() {
		// Gives a new entity non-null defaults for every column that defaultValues covers, before
		// any setter runs.
		defaultValues();
	}

	/**
	 * Converts the DTO's text fields through TotvsProtheusUtil and passes dto.id() as id_DA1010,
	 * not as the local id, so the local id stays null until insert. porcentagemDesconto is not a
	 * parameter of the delegated constructor, so defaultValues leaves it at zero, and a missing
	 * nested table or product becomes a null reference.
	 */
	public TabelaPrecoItemTotvsEdi(@org.jetbrains.annotations.NotNull TabelaPrecoItemProtheusDto dto) {
		this(
				dto.numero(),
				TotvsProtheusUtil.toBoolean(dto.ativo()),
				TotvsProtheusUtil.ajustarDecimal(dto.precoVenda()),
				TotvsProtheusUtil.ajustarDecimal(dto.valorDesconto()),
				TotvsProtheusUtil.ajustarDecimal(dto.precoMaximo()),
				TabelaPrecoOperacoesType.findByValorProtheus(dto.operacoes()),
				TotvsProtheusUtil.ajustarLocalData(dto.dataVigencia()),
				dto.id(),
				true,//no caso vem do totvs entao esta sincronizado
				dto.tabelaPreco() == null ? null : dto.tabelaPreco().toEntity(),
				dto.produto() == null ? null : dto.produto().toEntity()
		);
	}

	/**
	 * Assigns the given values, then defaultValues fills only what is still null;
	 * porcentagemDesconto and deleted are not parameters here, so they always start as zero and
	 * false.
	 */
	public TabelaPrecoItemTotvsEdi(
			Integer numero,
			Boolean ativo,
			@NotNull BigDecimal precoVenda,
			@NotNull BigDecimal valorDesconto,
			@NotNull BigDecimal precoMaximo,
			TabelaPrecoOperacoesType operacoes,
			LocalDate dataVigencia,
			Integer id_DA1010,
			Boolean syncTotvs,
			@NotNull TabelaPrecoTotvsEdi tabelaPrecoTotvsEdi,
			@NotNull Produto produto

	) {
		this.numero = numero;
		this.ativo = ativo;
		this.precoVenda = precoVenda;
		this.valorDesconto = valorDesconto;
		this.precoMaximo = precoMaximo;
		this.operacoes = operacoes;
		this.dataVigencia = dataVigencia;
		this.id_DA1010 = id_DA1010;
		this.syncTotvs = syncTotvs;
		this.tabelaPrecoTotvsEdi = tabelaPrecoTotvsEdi;
		this.produto = produto;
		defaultValues();
	}

	public TabelaPrecoItemTotvsEdi(final TabelaPrecoItemModelDto dto) {
		// With a null DTO the constructor returns before defaultValues, so every field stays null,
		// unlike the no-argument constructor.
		if(dto == null){
			return;
		}
		this.id = dto.id();
		this.numero = dto.numero();
		this.ativo = dto.ativo();
		this.precoVenda = dto.precoVenda();
		this.valorDesconto = dto.valorDesconto();
		this.precoMaximo = dto.precoMaximo();
		this.porcentagemDesconto = dto.porcentagemDesconto();
		this.operacoes = dto.operacoes();
		this.dataVigencia = dto.dataVigencia();
		this.id_DA1010 = dto.id_DA1010();
		this.syncTotvs = dto.syncTotvs();
		// The DTO's deletar value becomes the deleted column.
		this.deleted = dto.deletar();
		this.tabelaPrecoTotvsEdi = dto.tabelaPreco() == null ? null : dto.tabelaPreco().toEntity();
		this.produto = dto.produto() == null ? null : dto.produto().toEntity();
		defaultValues();
	}

	public TabelaPrecoItemProtheusDto toProtheusDTO() {
		// Casting null gives var a declared type, so each reference can be assigned later in the
		// matching branch.
		var produtoDto = (ProdutoProtheusDTO) null;
		var cabecalhoDTO = (TabelaPrecoProtheusDTO) null;
		// The parent table and product are converted only when they have a database id; otherwise
		// the DTO carries null for them.
		if(tabelaPrecoTotvsEdi != null && tabelaPrecoTotvsEdi.getId() != null) {
			cabecalhoDTO = tabelaPrecoTotvsEdi.toProtheusDTO();
		}
		if(produto != null && produto.getId() != null) {
			produtoDto = produto.toProtheusDTO();
		}
		// Relies on precoVenda, precoMaximo, valorDesconto and operacoes being non-null, as
		// defaultValues leaves them; a null set later through a setter makes this throw.
		// porcentagemDesconto, deleted, syncTotvs and the local id are not sent, and id_DA1010 is
		// what identifies the item on the external side.
		return new TabelaPrecoItemProtheusDto(
				id_DA1010,
				numero,
				precoVenda.toString(),
				precoMaximo.toString(),
				valorDesconto.toString(),
				TotvsProtheusUtil.toBooleanString(ativo),
				operacoes.getValorProtheus(),
				TotvsProtheusUtil.ajustarData(dataVigencia),
				cabecalhoDTO,
				produtoDto
		);
	}

	/**
	 * GETS AND SETS
	 */

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public BigDecimal getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(BigDecimal precoVenda) {
		this.precoVenda = precoVenda;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getPrecoMaximo() {
		return precoMaximo;
	}

	public void setPrecoMaximo(BigDecimal precoMaximo) {
		this.precoMaximo = precoMaximo;
	}

	public BigDecimal getPorcentagemDesconto() {
		return porcentagemDesconto;
	}

	public void setPorcentagemDesconto(BigDecimal porcentagemDesconto) {
		this.porcentagemDesconto = porcentagemDesconto;
	}

	public TabelaPrecoOperacoesType getOperacoes() {
		return operacoes;
	}

	public void setOperacoes(TabelaPrecoOperacoesType operacoes) {
		this.operacoes = operacoes;
	}

	public LocalDate getDataVigencia() {
		return dataVigencia;
	}

	public void setDataVigencia(LocalDate dataVigencia) {
		this.dataVigencia = dataVigencia;
	}

	public Integer getId_DA1010() {
		return id_DA1010;
	}

	public void setId_DA1010(Integer id_DA1010) {
		this.id_DA1010 = id_DA1010;
	}

	public Boolean getSyncTotvs() {
		return syncTotvs;
	}

	public void setSyncTotvs(Boolean syncTotvs) {
		this.syncTotvs = syncTotvs;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deletar) {
		this.deleted = deletar;
	}

	/**
	 * The accessor pair is named tabelaPreco while the field is tabelaPrecoTotvsEdi, so
	 * bean-property tools see the name tabelaPreco, which is the name ignorePropNullRefs uses.
	 */
	public TabelaPrecoTotvsEdi getTabelaPreco() {
		return tabelaPrecoTotvsEdi;
	}

	public void setTabelaPreco(TabelaPrecoTotvsEdi tabelaPrecoTotvsEdi) {
		this.tabelaPrecoTotvsEdi = tabelaPrecoTotvsEdi;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	/**
	 * MÉTODOS PÚBLICOS
	 */
	public void defaultValues() {
		// Only replaces nulls and never overwrites a value, so calling it again changes nothing.
		if(numero == null) numero = 0;
		if(ativo == null) ativo = false;
		if(precoVenda == null) precoVenda = BigDecimal.ZERO;
		if(valorDesconto == null) valorDesconto = BigDecimal.ZERO;
		if(precoMaximo == null) precoMaximo = BigDecimal.ZERO;
		if(porcentagemDesconto == null) porcentagemDesconto = BigDecimal.ZERO;
		if(operacoes == null) operacoes = TabelaPrecoOperacoesType.getDefault();
		if(dataVigencia == null) dataVigencia = TimeConst.DEFAULT_LOCAL_DATE_MAX;
		// Zero is the marker for an item not yet registered on the external side, matching the
		// check in isCadastradoProtheus.
		if(id_DA1010 == null) id_DA1010 = 0;//o normal é 0, caso nao esteja cadastrado no protheus
		if(syncTotvs == null) syncTotvs = false;
		if(deleted == null) deleted = false;
	}

	/**
	 * Lists the property names a caller should skip when copying this item's values: id always,
	 * plus tabelaPreco or produto when that reference is null or its id is null or 0. For example,
	 * a table with id 5 and a product with id 0 gives ["id", "produto"]. The id null check runs
	 * first, so the later comparison with 0 never unboxes a null.
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		final List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		if(tabelaPrecoTotvsEdi == null || tabelaPrecoTotvsEdi.getId() == null || tabelaPrecoTotvsEdi.getId() == 0) {
			ignoreProp.add("tabelaPreco");
		}
		if(produto == null || produto.getId() == null || produto.getId() == 0) {
			ignoreProp.add("produto");
		}
		return ignoreProp.toArray(String[]::new);
	}

	/**
	 * Kept transient so JPA does not treat this boolean accessor as a mapped property.
	 */
	@Transient
	public boolean isNotCadastradoProtheus() {
		return !isCadastradoProtheus();
	}

	/**
	 * Null, zero and negative ids all count as not registered; for example, id_DA1010 of 0 returns
	 * false and 123 returns true.
	 */
	@Transient
	public boolean isCadastradoProtheus() {
		return id_DA1010 != null && id_DA1010 > 0;
	}

	/**
	 * Builds a filter object from this item's current state; the filter reads whatever values the
	 * fields hold when this is called.
	 */
	public TabelaPrecoItemTotvsEdiFilter toFilter() {
		return new TabelaPrecoItemTotvsEdiFilter(this);
	}

	/**
	 * IMPLEMENTAÇÂO OBJECT
	 */

	@Override
	public boolean equals(Object o) {
		// Uses instanceof, so a subclass instance can compare equal. The inherited fields must
		// match first, then the ids, and two unsaved items whose ids are both null count as equal
		// when super.equals does.
		if(!(o instanceof TabelaPrecoItemTotvsEdi)) return false;
		else {
			final var comp = (TabelaPrecoItemTotvsEdi) o;
			if(!super.equals(o)) return false;
			return Objects.equals(id, comp.id);
		}
	}

	/**
	 * Combines the inherited hash with id, so items that are equal under equals get the same hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), id);
	}

	/**
	 * Appends the parent table and the product through their own toString, and the inherited
	 * Auditoria fields at the end.
	 */
	@Override
	public String toString() {
		return "TabelaPrecoTotvsEdiItem{" +
				"id=" + id +
				", numero=" + numero +
				", ativo=" + ativo +
				", precoVenda=" + precoVenda +
				", valorDesconto=" + valorDesconto +
				", precoMaximo=" + precoMaximo +
				", porcentagemDesconto=" + porcentagemDesconto +
				", operacoes=" + operacoes +
				", dataVigencia=" + dataVigencia +
				", id_DA1010=" + id_DA1010 +
				", syncTotvs=" + syncTotvs +
				", deleted=" + deleted +
				", tabelaPrecoTotvsEdi=" + tabelaPrecoTotvsEdi +
				", produto=" + produto +
				"} " + super.toString();
	}

}
