/*
 * JPA entity, audited by Envers and stored in TABELA_PRECO_B2B, for a B2B price table. It holds a
 * description, an approval status and date, a copy of client data (type, margin adjustment, tax
 * flags) and margin totals, and it links to a required representative, UF and regional. Its
 * collections of clients, items, solicitations and quotes are mapped by the other entities.
 * loadClienteData fills the client copy from the first client added with addCliente. aprovar
 * records the approval and freezes the current exceeded-margin total. Equality combines the
 * superclass equality with the id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.TimeConst;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.fasterxml.jackson.annotation.JsonBackReference;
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
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/**
 * Entidade TabelaPrecoB2b.
 */
@NullMarked
@Entity
@Audited
@ToString
@NoArgsConstructor
@DynamicInsert
@DynamicUpdate
@Table(name = "TABELA_PRECO_B2B")
@SuppressWarnings({ "EqualsAndHashcode", "serial", "PMD.AtLeastOneConstructor" })
public class TabelaPrecoB2b extends Auditoria implements Serializable {

	// Same as the 30-character length given to the DESCRICAO column below.
	public static final int DESCRICAO_MAX_LENGTH = 30;

	// Null until the database assigns it through the IDENTITY column on insert; the column is not
	// updatable, so changing it afterwards has no effect on the row.
	@Id
	@Setter
	@Getter
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	@Nullable private Integer id;

	@Setter
	@Getter
	@Column(name = "DESCRICAO", length = 30, nullable = false)
	private String descricao = "";

	// Starts with the type's default value; aprovar is the only method here that moves it to
	// APROVADO.
	@Setter
	@Getter
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS", nullable = false, length = 9)
	private TabelaPrecoB2bStatusType status = TabelaPrecoB2bStatusType.getDefault();

	// Non-null column, so an unapproved table carries the TimeConst default date until aprovar
	// replaces it with today.
	@Setter
	@Getter
	@Column(name = "DATA_APROVACAO", nullable = false)
	private LocalDate dataAprovacao = TimeConst.DEFAULT_LOCAL_DATE;

	@Setter
	@Getter
	@Enumerated(EnumType.STRING)
	@Column(name = "CLIENTE_TIPO", nullable = false, length = 16)
	private ClienteType clienteTipo = ClienteType.getDefault();

	@Setter
	@Getter
	@Enumerated(EnumType.STRING)
	@Column(name = "CLIENTE_TIPO_AJUSTE_MARGEM", nullable = false, length = 3)
	private AjusteMargemType clienteTipoAjusteMargem = AjusteMargemType.getDefault();

	// Starts with the margin value of the default adjustment type, so it matches the default of
	// clienteTipoAjusteMargem until loadClienteData or a setter changes both.
	@Setter
	@Getter
	@Column(name = "CLIENTE_AJUSTE_MARGEM", nullable = false, scale = 2, precision = 18)
	private BigDecimal clienteAjusteMargem = AjusteMargemType.getDefault().getValorMargem();

	@Setter
	@Getter
	@Column(name = "MARGEM_ULTRAPASSADA_TOTAL", nullable = false, scale = 2, precision = 18)
	private BigDecimal margemUltrapassadaTotal = BigDecimal.ZERO;

	// Copy of margemUltrapassadaTotal taken by aprovar; later changes to the running total leave
	// it untouched.
	@Setter
	@Getter
	@Column(name = "MARGEM_ULTRAPASSADA_TOTAL_APROVADO", nullable = false, scale = 2, precision = 18)
	private BigDecimal margemUltrapassadaTotalAprovado = BigDecimal.ZERO;

	@Setter
	@Getter
	@Column(name = "CLIENTE_CONTRIBUINTE", nullable = false)
	private boolean clienteContribuinte = false;

	@Setter
	@Getter
	@Column(name = "CLIENTE_OPTANTE_SIMPLES_NACIONAL", nullable = false)
	private boolean clienteOptanteSimplesNacional = false;

	@Getter
	@Setter
	@Column(name = "DELETED", nullable = false)
	private boolean deleted = false;

	// Required by @NotNull and optional=false, but typed @Nullable because the no-arg and id
	// constructors leave it unset. As a Jackson back reference it is left out of JSON, and
	// excluding it from toString keeps the lazy proxy from loading.
	@Getter
	@Setter
	@ToString.Exclude
	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
	@Nullable private Representante representante;

	@Getter
	@Setter
	@ToString.Exclude
	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_UF", nullable = false)
	@Nullable private Uf uf;

	@Getter
	@Setter
	@ToString.Exclude
	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_REGIONAL", nullable = false)
	@Nullable private Regional regional;

	// Inverse side (mappedBy), so the foreign key is owned by Cliente and changes to this set
	// alone are not written to the database.
	@Getter
	@Setter
	@ToString.Exclude
	@JsonManagedReference
	@OneToMany(mappedBy = "tabelaPrecoB2B")
	private Set<Cliente> clientes = new LinkedHashSet<>();

	@Getter
	@Setter
	@ToString.Exclude
	@JsonManagedReference
	@OneToMany(mappedBy = "tabelaPrecoB2b")
	private Set<TabelaPrecoItemB2b> itens = new LinkedHashSet<>();

	@Getter
	@Setter
	@ToString.Exclude
	@JsonManagedReference
	@OneToMany(mappedBy = "tabelaPrecoB2b")
	private Set<Solicitacao> solicitacaos = new LinkedHashSet<>();

	// The named reference must pair with a back reference of the same name on Orcamento.
	@Getter
	@Setter
	@ToString.Exclude
	@JsonManagedReference("tabelaPrecoB2b")
	@OneToMany(mappedBy = "tabelaPrecoB2b")
	private Set<Orcamento> orcamentos = new LinkedHashSet<>();

	/**
	 * Construtor simples
	 *
	 * @param id id
	 */
	public TabelaPrecoB2b(final Integer id) {
		// Builds a table that holds only an id, with every other field at its default.
		this.id = id;
	}

	/**
	 * Construtor completo.
	 *
	 * @param representante representante
	 * @param uf            uf
	 * @param regional      regional
	 */
	public TabelaPrecoB2b(final Representante representante, final Uf uf, final Regional regional) {
		// Sets the three required associations; other fields keep their defaults.
		this.representante = representante;
		this.uf = uf;
		this.regional = regional;
	}

	/**
	 * Adiciona um cliente à tabela.
	 *
	 * @param cliente cliente a entrar na tabela.
	 */
	public void addCliente(final Cliente cliente) {
		// Updates only this in-memory side; the Cliente must point to this table for the link to
		// persist.
		this.clientes.add(cliente);
	}

	/**
	 * Copia para a tabela os dados do primeiro cliente, se houver.
	 */
	public void loadClienteData() {
		// With the default LinkedHashSet, the first element is the earliest client added. An empty
		// set leaves every field unchanged.
		final var cliente = this.clientes.stream().findFirst().orElse(null);
		if (cliente != null) {
			// The trade name is copied as is, with no cut to DESCRICAO_MAX_LENGTH.
			this.descricao = cliente.getNomeFantasia();
			this.clienteOptanteSimplesNacional = cliente.getOptanteSimplesNacional();
			this.clienteContribuinte = cliente.getContribuinte();
			this.clienteTipo = cliente.getTipo();
			this.clienteTipoAjusteMargem = cliente.getTipoAjusteMargem();
			this.clienteAjusteMargem = cliente.getAjusteMargem();
		}
	}

	/**
	 * Inverte campo clienteContribuinte, do booleano para não e vice-versa.
	 */
	public void invertClienteContribuinte() {
		// Example: false becomes true, and a second call restores false.
		this.clienteContribuinte = !this.clienteContribuinte;
	}

	/**
	 * Inverte campo clienteOptanteSimplesNacional, do booleano para não e vice-versa.
	 */
	public void invertClienteOptanteSimplesNacional() {
		this.clienteOptanteSimplesNacional = !this.clienteOptanteSimplesNacional;
	}

	/**
	 * Utilizado para aprovar a tabela.
	 */
	public void aprovar() {
		// LocalDate.now uses the system default time zone.
		this.dataAprovacao = LocalDate.now();
		this.status = TabelaPrecoB2bStatusType.APROVADO;
		// Freezes the current total. Example: a total of 12.50 gives an approved value of 12.50,
		// and that value stays put even if the total later becomes 15.00, until aprovar runs
		// again.
		this.margemUltrapassadaTotalAprovado = this.margemUltrapassadaTotal;
	}

	/**
	 * Os filtros.
	 *
	 * @return devolve a classe TabelaPrecoB2bFilter com os atributos corretos
	 */
	public TabelaPrecoB2bFilter toFilter() {
		return new TabelaPrecoB2bFilter(this);
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object o) {
		// Pattern matching also accepts subclass instances; anything else, including null, is
		// unequal.
		if (o instanceof TabelaPrecoB2b that) {
			if (!super.equals(o)) {
				return false;
			}
			// Two unsaved tables with null ids count as equal here whenever the superclass check
			// passes.
			return Objects.equals(this.id, that.id);
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Uses the same inputs as equals, so equal objects share a hash. The hash changes once the
		// id is assigned.
		return Objects.hash(super.hashCode(), this.id);
	}
}
