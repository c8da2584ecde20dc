/*
 * JPA entity for one outgoing invoice row in NOTA_FISCAL_SAIDA, audited by Envers except for its
 * child collections. Instances are built from NotaFiscalSaidaProtheusDto, from
 * NotaFiscalSaidaModelDto, or from number, series and id_SF2010, and they convert back to those
 * DTOs or to a filter. ignorePropNullRefs lists the property names whose reference or file lacks a
 * usable id or cannot be updated. verificarEnvioDeEmails compares this instance with another one
 * to set the two tracking e-mail flags.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.NotaFiscalSaidaModelDto;
import com.talmevel.plataforma.dto.totvs.NotaFiscalSaidaProtheusDto;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.entity.type.SituacaoCargaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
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
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
@Data
@ToString
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@NoArgsConstructor
@Table(name = "NOTA_FISCAL_SAIDA")
public class NotaFiscalSaida extends Auditoria implements Serializable {

	private static final long serialVersionUID = 7917024706531172742L;

	/**
	 * Null until the database assigns an identity value. equals and hashCode depend on it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private @Nullable Integer id;

	@NotNull
	@Column(name = "NUMERO", nullable = false, length = 9)
	private String numero = "";

	@NotNull
	@Column(name = "SERIE", nullable = false, length = 3)
	private String serie = "";

	@NotNull
	@Column(name = "CHAVE", nullable = false, length = 44)
	private String chave = "";

	@NotNull
	@Column(name = "VALOR_SEM_IMPOSTO", nullable = false, precision = 19, scale = 2)
	private BigDecimal valorSemImposto = BigDecimal.ZERO;

	@NotNull
	@Column(name = "VALOR_COM_IMPOSTO", nullable = false, precision = 19, scale = 2)
	private BigDecimal valorComImposto = BigDecimal.ZERO;

	@Column(name = "DATA_EMISSAO")
	private @Nullable LocalDate dataEmissao;

	@Column(name = "DATA_TRANSMISSAO")
	private @Nullable LocalDate dataTransmissao;

	@Column(name = "DATA_ENTREGA")
	private @Nullable LocalDate dataEntrega;

	@Column(name = "DATA_PREVISAO_ENTREGA")
	private @Nullable LocalDate dataPrevisaoEntrega;

	@Column(name = "DATA_DESPACHO")
	private @Nullable LocalDate dataDespacho;

	@Column(name = "DATA_SAIDA")
	private @Nullable LocalDate dataSaida;

	@NotNull
	@Column(name = "NATUREZA_OPERACAO", nullable = false, length = 2)
	private String naturezaOperacao = "";

	/**
	 * Unique across rows. The short constructors set it to 0.
	 */
	@NotNull
	@Column(name = "ID_SF2010", nullable = false, unique = true)
	private int id_SF2010 = 0;

	/**
	 * Both e-mail flags are recomputed by verificarEnvioDeEmails.
	 */
	@Column(name = "ENVIAR_EMAIL_RASTREAMENTO_EXPEDICAO", nullable = false)
	private boolean enviarEmailRastreamentoExpedicao = false;

	@Column(name = "ENVIAR_EMAIL_RASTREAMENTO_ENTREGA", nullable = false)
	private boolean enviarEmailRastreamentoEntrega = false;

	@Column(name = "DELETED", nullable = false)
	private boolean deleted = false;

	/**
	 * Starts at SituacaoCargaType.getDefault(). The Protheus DTO constructor replaces it with the
	 * value from findByValorProtheus.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "SITUACAO_CARGA", length = 20)
	private SituacaoCargaType situacaoCarga = SituacaoCargaType.getDefault();

	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_REGIONAL", nullable = false)
	@ToString.Exclude
	private @Nullable Regional regional;

	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
	@ToString.Exclude
	private @Nullable Representante representante;

	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_CLIENTE", nullable = false)
	@ToString.Exclude
	private @Nullable Cliente cliente;

	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "ID_UF", nullable = false)
	@ToString.Exclude
	private @Nullable Uf uf;

	/**
	 * Serialized with the order's notas and itens ignored, which stops the cycle back to this
	 * note. allowSetters still lets those properties be read on deserialization.
	 */
	@JsonIgnoreProperties(value = { "notas", "itens" }, allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PEDIDO")
	@ToString.Exclude
	private @Nullable Pedido pedido;

	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_TRANSPORTADORA")
	@ToString.Exclude
	private @Nullable Transportadora transportadora;

	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_TRANSPORTADORA_REDESPACHO")
	@ToString.Exclude
	private @Nullable Transportadora transportadoraRedespacho;

	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_DANFE")
	@ToString.Exclude
	private @Nullable Arquivo danfe;

	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_XML")
	@ToString.Exclude
	private @Nullable Arquivo xml;

	/**
	 * Owned by the child side through mappedBy, so adding to this set alone does not store the
	 * link. These collections are also not audited.
	 */
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "nota", fetch = FetchType.LAZY)
	@ToString.Exclude
	private Set<Ocorrencia> ocorrencias = new LinkedHashSet<>();

	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "nota", fetch = FetchType.LAZY)
	@ToString.Exclude
	private Set<NotaFiscalSaidaItem> itens = new LinkedHashSet<>();

	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "notaFiscalSaida", fetch = FetchType.LAZY)
	@ToString.Exclude
	private Set<ControleFaturamento> controlesFaturamento = new LinkedHashSet<>();

	/**
	 * Series defaults to "1".
	 */
	public NotaFiscalSaida(String numero) {
		this(numero, "1");
	}

	public NotaFiscalSaida(final String numero, final String serie) {
		this(numero, serie, 0);
	}

	/**
	 * Leaves every other field at its declared default.
	 */
	public NotaFiscalSaida(String numero, String serie, int id_SF2010) {
		this.numero = numero;
		this.serie = serie;
		this.id_SF2010 = id_SF2010;
	}

	/**
	 * A null DTO leaves every field at its default.
	 */
	public NotaFiscalSaida(@Nullable NotaFiscalSaidaProtheusDto dto) {
		if (dto == null) {
			return;
		}
		id_SF2010 = dto.id();
		// Any platform id that is null or below 1 becomes a null id, so the entity counts as not
		// yet persisted. For example, idPlataforma 0 gives id null.
		id = ((dto.idPlataforma() != null) && (dto.idPlataforma() >= 1)) ? dto.idPlataforma() : null;
		numero = TotvsProtheusUtil.ajustarString(dto.numero());
		// A blank series becomes "". Any other series is kept unchanged, without ajustarString.
		serie = StringUtils.isBlank(dto.serie()) ? "" : dto.serie();
		chave = TotvsProtheusUtil.ajustarString(dto.chave());
		valorSemImposto = TotvsProtheusUtil.ajustarDecimal(dto.valorSemImposto());
		valorComImposto = TotvsProtheusUtil.ajustarDecimal(dto.valorComImposto());
		dataEmissao = TotvsProtheusUtil.ajustarLocalData(dto.dataEmissao());
		dataTransmissao = TotvsProtheusUtil.ajustarLocalData(dto.dataTransmissao());
		dataEntrega = TotvsProtheusUtil.ajustarLocalData(dto.dataEntrega());
		dataPrevisaoEntrega = TotvsProtheusUtil.ajustarLocalData(dto.dataPrevisaoEntrega());
		dataDespacho = TotvsProtheusUtil.ajustarLocalData(dto.dataDespacho());
		dataSaida = TotvsProtheusUtil.ajustarLocalData(dto.dataSaida());
		naturezaOperacao = TotvsProtheusUtil.ajustarString(dto.naturezaOperacao());
		// References are built from codes alone (order code, regional acronym, client code plus
		// store, and so on). Blank codes leave them null.
		pedido = StringUtils.isBlank(dto.pedidoCodigo()) ? null : new Pedido(dto.pedidoCodigo());
		regional = StringUtils.isBlank(dto.regionalSigla()) ? null : new Regional(dto.regionalSigla());
		representante = StringUtils.isBlank(dto.representanteCodigo()) ? null
				: new Representante(dto.representanteCodigo());
		cliente = StringUtils.isBlank(dto.clienteCodigo()) ? null
				: new Cliente(dto.clienteCodigo(), dto.clienteLoja());
		uf = StringUtils.isBlank(dto.ufSigla()) ? null : new Uf(dto.ufSigla());
		situacaoCarga = SituacaoCargaType.findByValorProtheus(dto.situacaoCarga());
		// A carrier is created only when its CNPJ is non-blank, and only the CNPJ is filled.
		if (StringUtils.isNotBlank(dto.transpCnpj())) {
			transportadora = new Transportadora();
			transportadora.setCnpj(TotvsProtheusUtil.ajustarString(dto.transpCnpj()));
		}
		if (StringUtils.isNotBlank(dto.transpRedesCnpj())) {
			transportadoraRedespacho = new Transportadora();
			transportadoraRedespacho.setCnpj(TotvsProtheusUtil.ajustarString(dto.transpRedesCnpj()));
		}
		// Attached files are tagged with their origin type, NOTA_DANFE or NOTA_XML.
		danfe = dto.danfe() == null ? null : dto.danfe().toEntity(ArquivoOrigemType.NOTA_DANFE);
		xml = dto.xml() == null ? null : dto.xml().toEntity(ArquivoOrigemType.NOTA_XML);
	}

	/**
	 * Unlike the Protheus path, this constructor also copies the deleted flag and both e-mail
	 * flags. Each nested DTO is converted through its own toEntity.
	 */
	public NotaFiscalSaida(@Nullable NotaFiscalSaidaModelDto dto) {
		if (dto == null) {
			return;
		}
		// The id is copied as is, with no check for values below 1.
		id = dto.id();
		id_SF2010 = dto.id_SF2010();
		numero = ModelUtil.validarString(dto.numero());
		serie = ModelUtil.validarString(dto.serie());
		chave = ModelUtil.validarString(dto.chave());
		valorSemImposto = dto.valorSemImposto();
		valorComImposto = dto.valorComImposto();
		dataEmissao = dto.dataEmissao();
		dataTransmissao = dto.dataTransmissao();
		dataEntrega = dto.dataEntrega();
		dataPrevisaoEntrega = dto.dataPrevisaoEntrega();
		dataDespacho = dto.dataDespacho();
		dataSaida = dto.dataSaida();
		deleted = dto.deleted();
		enviarEmailRastreamentoExpedicao = dto.enviarEmailRastreamentoExpedicao();
		enviarEmailRastreamentoEntrega = dto.enviarEmailRastreamentoEntrega();
		naturezaOperacao = ModelUtil.validarString(dto.naturezaOperacao());
		pedido = dto.pedido() == null ? null : dto.pedido().toEntity();
		regional = dto.regional() == null ? null : dto.regional().toEntity();
		representante = dto.representante() == null ? null : dto.representante().toEntity();
		cliente = dto.cliente() == null ? null : dto.cliente().toEntity();
		uf = dto.uf() == null ? null : dto.uf().toEntity();
		transportadora = dto.transportadora() == null ? null : dto.transportadora().toEntity();
		transportadoraRedespacho = dto.transportadoraRedespacho() == null ? null : dto.transportadoraRedespacho().toEntity();
		danfe = dto.danfe() == null ? null : dto.danfe().toEntity();
		xml = dto.xml() == null ? null : dto.xml().toEntity();
	}

	/**
	 * Neither date is copied here; only the two flags change. Each flag becomes true only when the
	 * other entity has the date and this one lacks it. For example, entity.dataEntrega set and
	 * this.dataEntrega null gives enviarEmailRastreamentoEntrega true. Otherwise the flag is reset
	 * to false. A null argument leaves both flags unchanged.
	 */
	public void verificarEnvioDeEmails(@Nullable NotaFiscalSaida entity) {
		if (entity == null) {
			return;
		}
		enviarEmailRastreamentoExpedicao = ((entity.getDataEmissao() != null) && (dataEmissao == null));
		enviarEmailRastreamentoEntrega = ((entity.getDataEntrega() != null) && (dataEntrega == null));
	}

	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		// "id" is always included, so the result is never empty.
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		// A reference counts as missing when it is null, or its id is null or 0.
		if ((pedido == null) || (pedido.getId() == null) || (pedido.getId() == 0)) {
			ignoreProp.add("pedido");
		}
		if ((regional == null) || (regional.getId() == null) || (regional.getId() == 0)) {
			ignoreProp.add("regional");
		}
		// Representante is checked through getIdUsuario rather than getId.
		if ((representante == null) || (representante.getIdUsuario() == null) || (representante.getIdUsuario() == 0)) {
			ignoreProp.add("representante");
		}
		if ((cliente == null) || (cliente.getId() == null) || (cliente.getId() == 0)) {
			ignoreProp.add("cliente");
		}
		if ((uf == null) || (uf.getId() == null) || (uf.getId() == 0)) {
			ignoreProp.add("uf");
		}
		if ((transportadora == null) || (transportadora.getId() == null) || (transportadora.getId() == 0)) {
			ignoreProp.add("transportadora");
		}
		if ((transportadoraRedespacho == null) || (transportadoraRedespacho.getId() == null)
				|| (transportadoraRedespacho.getId() == 0)) {
			ignoreProp.add("transportadoraRedespacho");
		}
		// Files are skipped when absent or when canNotUpdate reports true, not by their id.
		if ((danfe == null) || danfe.canNotUpdate()) {
			ignoreProp.add("danfe");
		}
		if ((xml == null) || xml.canNotUpdate()) {
			ignoreProp.add("xml");
		}
		// Names appear in the order of the checks above.
		return ignoreProp.toArray(String[]::new);
	}

	@Transient
	public boolean isNotDeleted() {
		return !isDeleted();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NotaFiscalSaida that))
			return false;
		if (!super.equals(o)) {
			return false;
		}
		return Objects.equals(id, that.id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), id);
	}

	/**
	 * Never returns null. On first call with no client, an empty Cliente is created and stored, so
	 * later calls return that same instance.
	 */
	public Cliente loadCliente() {
		if (cliente == null) {
			cliente = new Cliente();
		}
		return cliente;
	}

	/**
	 * Passes this instance to the filter's constructor.
	 */
	public NotaFiscalSaidaFilter toFilter() {
		return new NotaFiscalSaidaFilter(this);
	}

	/**
	 * Converts to the DTO type that the matching constructor reads.
	 */
	public NotaFiscalSaidaProtheusDto toProtheusDTO() {
		return new NotaFiscalSaidaProtheusDto(this);
	}

	/**
	 * Converts to the model DTO type that the other constructor reads.
	 */
	public NotaFiscalSaidaModelDto toModelDTO() {
		return new NotaFiscalSaidaModelDto(this);
	}

}
