/*
 * Maps the BANCO table as a JPA entity audited by Hibernate Envers, holding a bank account record:
 * bank code, branch, account, linked branch and account with their check digits, slip issuer data
 * and block flags, plus audit fields inherited from Auditoria. Instances come from the no-argument
 * constructor JPA needs, from the three-field constructor, or from a BancoProtheusDTO, whose
 * values are each normalized through TotvsProtheusUtil and ModelUtil helpers or enum lookups. The
 * entity converts back out through toProtheusDTO and toFilter. Its receivable titles are reached
 * lazily from the inverse side of a one-to-many relation.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.totvs.BancoProtheusDTO;
import com.talmevel.plataforma.entity.type.BancoContaType;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.filter.BancoFilter;
import com.talmevel.plataforma.util.ModelUtil;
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
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * ignoreUnknown = true lets Jackson deserialize JSON that carries properties this class lacks,
 * instead of failing on them.
 */
@Entity
@Audited
@Table(name = "BANCO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banco extends Auditoria implements Serializable {

	private static final long serialVersionUID = -4189186869673397732L;

	/**
	 * IDENTITY generation means the database assigns the id on insert, so it is null on new
	 * instances, including those built from a DTO, until they are persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * EnumType.STRING stores the constant's name. Renaming a FilialType constant makes existing
	 * rows with the old name unreadable, while reordering constants does no harm.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "FILIAL", nullable = true)
	private FilialType filial;

	/**
	 * NotNull is checked by Bean Validation before persisting, while nullable = false only shapes
	 * the generated schema. codigo, agencia and contaCorrente are the required trio that the
	 * three-argument constructor also sets.
	 */
	@NotNull
	@Column(name = "CODIGO", nullable = false)
	private String codigo;

	@Column(name = "DIGITO", nullable = true)
	private Character digito;

	@NotNull
	@Column(name = "AGENCIA", nullable = false)
	private String agencia;

	@Column(name = "DIGITO_VERIFICADOR_AGENCIA", nullable = true)
	private Character digitoVerificadorAgencia;

	@Column(name = "NOME_AGENCIA", nullable = true)
	private String nomeAgencia;

	@NotNull
	@Column(name = "CONTA_CORRENTE", nullable = false)
	private String contaCorrente;

	@Column(name = "DIGITO_VERIFICADOR_CONTA", nullable = true)
	private Character digitoVerificadorConta;

	@Column(name = "CONTA_CORRENTE_VINCULADA", nullable = false)
	private String contaCorrenteVinculada;

	@Column(name = "DIGITO_VERIFICADOR_CONTA_VINCULADA", nullable = true)
	private Character digitoVerificadorContaVinculada;

	@Column(name = "AGENCIA_VINCULADA", nullable = false)
	private String agenciaVinculada;

	@Column(name = "DIGITO_VERIFICADOR_AGENCIA_VINCULADA", nullable = true)
	private Character digitoVerificadorAgenciaVinculada;

	@Column(name = "NUMERO", nullable = true)
	private String numero;

	@Column(name = "NOME", nullable = true)
	private String nome;

	@Column(name = "NOME_REDUZIDO", nullable = true)
	private String nomeReduzido;

	@Column(name = "CGC", nullable = true)
	private String cgc;

	@Column(name = "EMAIL", nullable = true)
	private String email;

	@Column(name = "NOME_CEDENTE_BOLETO", nullable = true)
	private String nomeCedenteBoleto;

	@Column(name = "CNPJ_CEDENTE_BOLETO", nullable = true)
	private String cnpjCedenteBoleto;

	@Column(name = "CARTEIRA", nullable = true)
	private Integer carteira;

	/**
	 * Stored by constant name, as with filial; the DTO constructor resolves it through
	 * BancoContaType.findByValorProtheus.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO_CONTA", nullable = true)
	private BancoContaType tipoConta;

	@Column(name = "DATA_BLOQUEIO_CONTA_CORRENTE", nullable = true)
	private LocalDate dataBloqueioContaCorrente;

	@Column(name = "GERA_BOLETO", nullable = true)
	private Boolean geraBoleto;

	@Column(name = "GERA_FORMULARIO", nullable = true)
	private Boolean geraFormulario;

	@Column(name = "BLOQUEADO", nullable = true)
	private Boolean bloqueado;

	/**
	 * Holds the id of the external record, taken from BancoProtheusDTO.getId(), and is kept apart
	 * from the local id. The unique constraint allows only one Banco row per external id.
	 */
	@NotNull
	@Column(name = "ID_SA6010", nullable = false, unique = true)
	private Integer id_SA6010;

	/**
	 * Inverse side of the relation owned by ClienteTituloReceber.banco, so adding to or removing
	 * from this set writes no foreign key by itself. It is loaded lazily and left out of Envers
	 * revisions. Each title's JSON omits its banco back-reference, which stops a serialization
	 * cycle.
	 */
	@NotAudited
	@JsonIgnoreProperties("banco")
	@OneToMany(mappedBy = "banco", fetch = FetchType.LAZY)
	private Set<ClienteTituloReceber> titulosReceber;

	public Banco() {
		// construtor padrão
	}

	/**
	 * Arguments come in the order agencia, codigo, contaCorrente, which differs from the field
	 * order. Each one passes through ModelUtil.validarString before it is stored.
	 */
	public Banco(final String agencia, final String codigo, final String contaCorrente) {
		this.agencia = ModelUtil.validarString(agencia);
		this.codigo = ModelUtil.validarString(codigo);
		this.contaCorrente = ModelUtil.validarString(contaCorrente);
	}

	/**
	 * A null DTO returns early and leaves every field null. The DTO's getId goes into id_SA6010,
	 * not id, so the result is a new, unsaved entity tied to the external record.
	 */
	public Banco(final BancoProtheusDTO dto) {
		if (dto == null) {
			return;
		}

		this.id_SA6010 = dto.getId();

		// Filial, and later tipoConta, are resolved from their Protheus values through the enum
		// lookups rather than copied as text.
		this.filial = FilialType.findByValorProtheus(dto.getFilial());

		this.codigo = TotvsProtheusUtil.ajustarString(dto.getCodigo());
		this.agencia = TotvsProtheusUtil.ajustarString(dto.getAgencia());
		// Check digits pass through ModelUtil.validarCharBranco to become the nullable Character
		// columns.
		this.digitoVerificadorAgencia = ModelUtil.validarCharBranco(dto.getDigitoVerificadorAgencia());
		this.nomeAgencia = TotvsProtheusUtil.ajustarString(dto.getNomeAgencia());

		this.contaCorrente = TotvsProtheusUtil.ajustarString(dto.getContaCorrente());
		this.digitoVerificadorConta = ModelUtil.validarCharBranco(dto.getDigitoVerificadorConta());

		// The linked account and linked branch go through ajustarStringBranco, whereas the other
		// text fields go through ajustarString.
		this.contaCorrenteVinculada = TotvsProtheusUtil.ajustarStringBranco(dto.getContaCorrenteVinculada());
		this.digitoVerificadorContaVinculada = ModelUtil
				.validarCharBranco(dto.getDigitoVerificadorContaVinculada());

		this.agenciaVinculada = TotvsProtheusUtil.ajustarStringBranco(dto.getAgenciaVinculada());
		this.digitoVerificadorAgenciaVinculada = ModelUtil
				.validarCharBranco(dto.getDigitoVerificadorAgenciaVinculada());

		this.numero = TotvsProtheusUtil.ajustarString(dto.getNumero());
		this.nome = TotvsProtheusUtil.ajustarString(dto.getNome());
		this.nomeReduzido = TotvsProtheusUtil.ajustarString(dto.getNomeReduzido());
		this.cgc = TotvsProtheusUtil.ajustarString(dto.getCgc());
		this.email = TotvsProtheusUtil.ajustarString(dto.getEmail());

		this.tipoConta = BancoContaType.findByValorProtheus(dto.getTipoConta());
		// The block date arrives in the DTO's own form and TotvsProtheusUtil.ajustarLocalData
		// converts it to the LocalDate column type.
		this.dataBloqueioContaCorrente = TotvsProtheusUtil
				.ajustarLocalData(dto.getDataBloqueioContaCorrente());

		this.nomeCedenteBoleto = TotvsProtheusUtil.ajustarString(dto.getNomeCedenteBoleto());
		this.cnpjCedenteBoleto = TotvsProtheusUtil.ajustarString(dto.getCnpjCedenteBoleto());

		// TotvsProtheusUtil.toBoolean turns the DTO's flag values into the Boolean columns.
		this.geraBoleto = TotvsProtheusUtil.toBoolean(dto.getGeraBoleto());
		this.bloqueado = TotvsProtheusUtil.toBoolean(dto.getBloqueado());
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

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public Character getDigito() {
		return digito;
	}

	public void setDigito(Character digito) {
		this.digito = digito;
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

	public Integer getCarteira() {
		return carteira;
	}

	public void setCarteira(Integer carteira) {
		this.carteira = carteira;
	}

	public BancoContaType getTipoConta() {
		return tipoConta;
	}

	public void setTipoConta(BancoContaType tipoConta) {
		this.tipoConta = tipoConta;
	}

	public LocalDate getDataBloqueioContaCorrente() {
		return dataBloqueioContaCorrente;
	}

	public void setDataBloqueioContaCorrente(LocalDate dataBloqueioContaCorrente) {
		this.dataBloqueioContaCorrente = dataBloqueioContaCorrente;
	}

	public Boolean getGeraBoleto() {
		return geraBoleto;
	}

	public void setGeraBoleto(Boolean geraBoleto) {
		this.geraBoleto = geraBoleto;
	}

	public Boolean getGeraFormulario() {
		return geraFormulario;
	}

	public void setGeraFormulario(Boolean geraFormulario) {
		this.geraFormulario = geraFormulario;
	}

	public Boolean getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(Boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public Integer getId_SA6010() {
		return id_SA6010;
	}

	public void setId_SA6010(Integer id_SA6010) {
		this.id_SA6010 = id_SA6010;
	}

	/**
	 * Iterating or sizing the returned set outside an open Hibernate session fails if the lazy
	 * collection was never loaded.
	 */
	public Set<ClienteTituloReceber> getTitulosReceber() {
		return titulosReceber;
	}

	public void setTitulosReceber(Set<ClienteTituloReceber> titulosReceber) {
		this.titulosReceber = titulosReceber;
	}

	/**
	 * Returns an empty array. JsonIgnore keeps it out of JSON output and Transient keeps it out of
	 * the persistence mapping.
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		return new String[]{};
	}

	@Transient
	public final boolean isCompleto() {
		return StringUtils.isAnyBlank(agencia, codigo, contaCorrente);
	}

	/**
	 * Combines the Auditoria hash with Objects.hash(id). For id 5, Objects.hash(5) is 31 + 5 = 36,
	 * giving 31 * super.hashCode() + 36. A null id contributes 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	/**
	 * Equality needs three things: Auditoria's equals must hold, both objects must have the exact
	 * same runtime class, and the ids must be equal. Objects.equals treats two null ids as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Banco other = (Banco) obj;
		return Objects.equals(id, other.id);
	}

	/**
	 * Calling toString prints only the size of titulosReceber, and only when it is already loaded.
	 */
	@Override
	public String toString() {
		// Lists every column and reads the inherited audit fields cadastradoPor,
		// ultimaModificacaoPor and dataUltimaAlteracao directly from Auditoria.
		return "Banco [id=" + id + ", filial=" + filial + ", codigo=" + codigo + ", digito=" + digito
				+ ", agencia=" + agencia + ", digitoVerificadorAgencia=" + digitoVerificadorAgencia
				+ ", nomeAgencia=" + nomeAgencia + ", contaCorrente=" + contaCorrente
				+ ", digitoVerificadorConta=" + digitoVerificadorConta + ", contaCorrenteVinculada="
				+ contaCorrenteVinculada + ", digitoVerificadorContaVinculada="
				+ digitoVerificadorContaVinculada + ", agenciaVinculada=" + agenciaVinculada
				+ ", digitoVerificadorAgenciaVinculada=" + digitoVerificadorAgenciaVinculada + ", numero="
				+ numero + ", nome=" + nome + ", nomeReduzido=" + nomeReduzido + ", cgc=" + cgc + ", email="
				+ email + ", nomeCedenteBoleto=" + nomeCedenteBoleto + ", cnpjCedenteBoleto="
				+ cnpjCedenteBoleto + ", carteira=" + carteira + ", tipoConta=" + tipoConta
				+ ", dataBloqueioContaCorrente=" + dataBloqueioContaCorrente + ", geraBoleto=" + geraBoleto
				+ ", geraFormulario=" + geraFormulario + ", bloqueado=" + bloqueado + ", id_SA6010="
				+ id_SA6010 + ", titulosReceber="
				+ (titulosReceber != null && Hibernate.isInitialized(titulosReceber) ? titulosReceber.size() : null)
				+ ", cadastradoPor=" + this.cadastradoPor
				+ ", ultimaModificacaoPor=" + this.ultimaModificacaoPor + ", dataUltimaAlteracao="
				+ this.dataUltimaAlteracao + "]";
	}

	/**
	 * Builds a BancoFilter from this entity's current state. Being final, it cannot be overridden
	 * by a subclass.
	 */
	public final BancoFilter toFilter() {
		return new BancoFilter(this);
	}

	/**
	 * Converts the entity back into the Protheus DTO form, the reverse direction of the DTO
	 * constructor.
	 */
	public final BancoProtheusDTO toProtheusDTO() {
		return new BancoProtheusDTO(this);
	}

}
