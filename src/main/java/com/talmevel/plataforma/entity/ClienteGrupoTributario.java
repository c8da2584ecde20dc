/*
 * Maps a client tax group to the audited table CLIENTE_GRUPO_TRIBUTARIO, holding ICMS rates and
 * Suframa/IPI flags next to the group's Protheus code and type. Instances come from three sources:
 * a Protheus DTO (strings adjusted by TotvsProtheusUtil, type resolved from a character), a model
 * DTO (strings passed through ModelUtil.validarString), or a bare code and type. They convert back
 * into the Protheus DTO, the model DTO and a filter. The nullable Boolean columns also have is*
 * helpers that read null as false. Equality and hashing combine the superclass result with the
 * generated id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ClienteGrupoTributarioModelDTO;
import com.talmevel.plataforma.dto.totvs.ClienteGrupoTributarioProtheusDTO;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.filter.ClienteGrupoTributarioFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;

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
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * The unique constraint lets the same CODIGO_ZZG010 appear once per TIPO, while ID_ZZG010 on its
 * own is unique across the table.
 */
@Entity
@Audited
@Table(
		name = "CLIENTE_GRUPO_TRIBUTARIO",
		uniqueConstraints = {
				@UniqueConstraint(
						name = "UC_CLIENTE_GRUPO_TRIBUTARIO_CODIGO_ZZG010_TIPO",
						columnNames = {"CODIGO_ZZG010","TIPO"})
		}
)
public class ClienteGrupoTributario extends Auditoria implements Serializable {
	
	private static final long serialVersionUID = -2282459023995163706L;
	
	// Identity generation leaves id null until the row is inserted, and updatable = false keeps
	// later updates from changing it.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="ID", updatable = false)
	private Integer id;
	
	@NotNull
	@Column(name="CODIGO_ZZG010", nullable = false)
	private String codigo_ZZG010;
	
	@Enumerated(EnumType.STRING)
	@Column(name="TIPO", nullable = true)
	private ClienteType tipo;
	
	@Column(name="DESCRICAO", nullable = true)
	private String descricao;
	
	@Column(name="OBSERVACAO", nullable = true)
	private String observacao;
	
	// Required and unique, yet the code-only and code/type constructors never set it, so it must
	// be assigned before such an instance is persisted.
	@NotNull
	@Column(name="ID_ZZG010", nullable = false, unique = true)
	private Integer id_ZZG010;
	
	// Precision 18 with scale 2 stores values such as 12.50, keeping two decimal places.
	@Column(name="ALIQUOTA_ICMS", nullable = true, scale = 2, precision = 18)
	private BigDecimal aliquotaIcms;
	
	@Column(name="ALIQUOTA_ICMS_DENTRO_ESTADO", nullable = true, scale = 2, precision = 18)
	private BigDecimal aliquotaIcmsDentroEstado;
	
	@Column(name="SUFRAMA", nullable = true)
	private Boolean suframa;
	
    @Column(name="SUFRAMA_DESCONTO_PIS_COFINS", nullable = true)
    private Boolean suframaDescontoPisCofins;
	
	@Column(name="VALOR_IPI_BASE_ICMS", nullable = true)
	private Boolean valorIpiBaseIcms;
	
	@Column(name="SYNC_TOTVS", nullable = true)
	private Boolean syncTotvs;
	
	@Column(name="DELETAR", nullable = true)
	private Boolean deletar;
	
	// Owned by Cliente.grupoTributario and loaded lazily; it is left out of Envers auditing and
	// JSON output, so serializing a group never walks its clients.
	@NotAudited
	@JsonIgnore
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "grupoTributario")
	private Set<Cliente> clientes;
	
	/** construtores **/
	public ClienteGrupoTributario() {}

	// Only the code is set; tipo stays null, so isConsumidorFinal returns false for this instance.
	public ClienteGrupoTributario(final String codigo) {
		this.codigo_ZZG010 = codigo;
	}
	
	// The Protheus character is resolved through ClienteType.findByValorProtheus, then handed to
	// the code/type constructor.
	public ClienteGrupoTributario(final String codigo_ZZG010,
								  final Character tipo) {

		this(codigo_ZZG010, ClienteType.findByValorProtheus(tipo));
	}
	
	public ClienteGrupoTributario(String codigo_ZZG010, 
								  ClienteType tipo) {

		this.codigo_ZZG010 = codigo_ZZG010;
		this.tipo = tipo;
	}
	
	// Copies only the Protheus id, type, code, description and observation; id, rates and flags
	// stay null, so the result has no local identity yet.
	public ClienteGrupoTributario(final ClienteGrupoTributarioProtheusDTO dto) {

		this.id_ZZG010 = dto.id_ZZG010();
		this.tipo = ClienteType.findByValorProtheus(dto.tipo());
		this.codigo_ZZG010 = TotvsProtheusUtil.ajustarString(dto.codigo_ZZG010());
		this.descricao = TotvsProtheusUtil.ajustarString(dto.descricao());
		this.observacao = TotvsProtheusUtil.ajustarString(dto.observacao());
	}
	
	// A null DTO yields an empty entity instead of an exception. The local id is copied, so the
	// result can stand for an existing row, but rates and the Suframa/IPI flags come out null.
	public ClienteGrupoTributario(final ClienteGrupoTributarioModelDTO dto) {
		if (dto == null) {
			return;
		}
		
		this.id = dto.id();
		this.id_ZZG010 = dto.id_ZZG010();
		this.codigo_ZZG010 = ModelUtil.validarString(dto.codigo_ZZG010());
		this.tipo = dto.tipo();
		this.descricao = ModelUtil.validarString(dto.descricao());
		this.observacao = ModelUtil.validarString(dto.observacao());
		this.syncTotvs = dto.syncTotvs();
		this.deletar = dto.deletar();
	}

	/** getters & setters **/
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigo_ZZG010() {
		return codigo_ZZG010;
	}

	public void setCodigo_ZZG010(String codigo_ZZG010) {
		this.codigo_ZZG010 = codigo_ZZG010;
	}

	public ClienteType getTipo() {
		return tipo;
	}

	public void setTipo(ClienteType tipo) {
		this.tipo = tipo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Integer getId_ZZG010() {
		return id_ZZG010;
	}

	public void setId_ZZG010(Integer id_ZZG010) {
		this.id_ZZG010 = id_ZZG010;
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	public BigDecimal getAliquotaIcmsDentroEstado() {
		return aliquotaIcmsDentroEstado;
	}

	public void setAliquotaIcmsDentroEstado(BigDecimal aliquotaIcmsDentroEstado) {
		this.aliquotaIcmsDentroEstado = aliquotaIcmsDentroEstado;
	}

	public Boolean getSuframa() {
		return suframa;
	}

    public Boolean getSuframaDescontoPisCofins() {
        return suframaDescontoPisCofins;
    }

    // Null and false both give false, so callers need no null check.
    @Transient
    public boolean isSuframaDescontoPisCofins() {
        return Boolean.TRUE.equals(suframaDescontoPisCofins);
    }

    public void setSuframaDescontoPisCofins(Boolean suframaDescontoPisCofins) {
        this.suframaDescontoPisCofins = suframaDescontoPisCofins;
    }

	public Boolean getValorIpiBaseIcms() {
		return valorIpiBaseIcms;
	}

	public Boolean getSyncTotvs() {
		return syncTotvs;
	}

	public void setSyncTotvs(Boolean syncTotvs) {
		this.syncTotvs = syncTotvs;
	}

	public Boolean getDeletar() {
		return deletar;
	}

	public void setDeletar(Boolean deletar) {
		this.deletar = deletar;
	}
	
	public Set<Cliente> getClientes() {
		return clientes;
	}

	public void setClientes(Set<Cliente> clientes) {
		this.clientes = clientes;
	}
	
	/** metodos auxiliares **/
	@Transient
	public boolean isSuframa() {
		return Boolean.TRUE.equals(suframa);
	}
	
	public void setSuframa(Boolean suframa) {
		this.suframa = suframa;
	}
	
	@Transient
	public boolean isConsumidorFinal() {
		// A null tipo counts as not a final consumer; otherwise ClienteType decides.
		return this.tipo != null && this.tipo.isConsumidorFinal();
	}
	
	@Transient
	public boolean isValorIpiBaseIcms() {
		return Boolean.TRUE.equals(valorIpiBaseIcms);
	}

	public void setValorIpiBaseIcms(Boolean valorIpiBaseIcms) {
		this.valorIpiBaseIcms = valorIpiBaseIcms;
	}

	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		return new String[] {};
	}

	/** hashCode & equals **/
	@Override
	public int hashCode() {
		// Seed 31 times the superclass hash plus Objects.hash(id); two unsaved groups with null
		// ids differ only through the superclass part.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Checks run in order: same reference, superclass equality, exact same runtime class, then
		// equal ids.
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;

		ClienteGrupoTributario other = (ClienteGrupoTributario) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		// clientes is left out, so printing never touches the lazy collection.
		return "ClienteGrupoTributario{" +
				"id=" + id +
				", codigo_ZZG010='" + codigo_ZZG010 + '\'' +
				", tipo=" + tipo +
				", descricao='" + descricao + '\'' +
				", observacao='" + observacao + '\'' +
				", id_ZZG010=" + id_ZZG010 +
				", aliquotaIcms=" + aliquotaIcms +
				", aliquotaIcmsDentroEstado=" + aliquotaIcmsDentroEstado +
				", suframa=" + suframa +
				", suframaDescontoPisCofins=" + suframaDescontoPisCofins +
				", valorIpiBaseIcms=" + valorIpiBaseIcms +
				", syncTotvs=" + syncTotvs +
				", deletar=" + deletar +
				", cadastradoPor='" + cadastradoPor + '\'' +
				", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
				", dataUltimaAlteracao=" + dataUltimaAlteracao +
				'}';
	}

	/** conversores **/
	public ClienteGrupoTributarioProtheusDTO toProtheusDTO() {
		// Each converter passes this entity to the target type's constructor.
		return new ClienteGrupoTributarioProtheusDTO(this);
	}
	
	public ClienteGrupoTributarioModelDTO toModelDTO() {
		return new ClienteGrupoTributarioModelDTO(this);
	}

	public ClienteGrupoTributarioFilter toFilter() {
		return new ClienteGrupoTributarioFilter(this);
	}
}
