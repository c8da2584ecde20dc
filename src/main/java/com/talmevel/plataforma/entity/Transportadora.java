/*
 * Maps a freight carrier to the TRANSPORTADORA table as an Envers-audited JPA entity and converts
 * it to and from two DTO shapes: one exchanged with Protheus and one used as the application
 * model. The Protheus constructor always creates an Endereco and a Contato, and when the source
 * has data it links each back to this carrier through addTransportadora. The limpar methods cut
 * those links from either side. ignorePropNullRefs lists the properties to leave out when copying,
 * and the to* methods hand this instance to the matching DTO or filter constructor.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.TransportadoraModelDto;
import com.talmevel.plataforma.dto.totvs.TransportadoraProtheusDTO;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.entity.type.TransportadoraType;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Unknown JSON properties are ignored when deserializing. toString also reads the audit fields
 * inherited from Auditoria.
 */
@Entity
@Audited
@Table(name = "TRANSPORTADORA")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transportadora extends Auditoria implements Serializable {

	private static final long serialVersionUID = 8893441147839127431L;

	/**
	 * IDENTITY means the database assigns the key on insert, so a new entity must arrive with a
	 * null id. updatable=false stops later changes from reaching the column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	@NotNull
	@Column(name = "NOME", nullable = false)
	private String nome;

	/**
	 * Bean Validation rejects a null value here even though the column itself accepts nulls.
	 */
	@NotNull
	@Column(name = "NOME_REDUZIDO", nullable = true)
	private String nomeReduzido;

	@Column(name = "CODIGO_SA4010", nullable = true)
	private String codigo_SA4010;

	@Column(name = "CNPJ", nullable = true)
	private String cnpj;

	@Column(name = "INSCRICAO_ESTADUAL", nullable = true)
	private String inscricaoEstadual;

	@Column(name = "DOCA", nullable = false)
	private String doca;

	/**
	 * The enum constant name is stored as text, so renaming a TransportadoraType constant leaves
	 * existing rows unreadable.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO", nullable = true)
	private TransportadoraType tipo;

	@Column(name = "EMAIL_TROCA", nullable = true)
	private String emailTroca;

	@NotNull
	@Column(name = "BLOQUEADO", nullable = false)
	private Boolean bloqueado;

	/**
	 * The Protheus-side identifier must be present and unique across carriers.
	 */
	@NotNull
	@Column(name = "ID_SA4010", nullable = false, unique = true)
	private Integer id_SA4010;

	@Column(name = "SYNC_TOTVS", nullable = true)
	private Boolean syncTotvs;

	@Column(name = "DELETAR", nullable = true)
	private Boolean deletar;

	/**
	 * Lazy and not versioned by Envers. The ignored properties are the Endereco back-collections,
	 * which keeps JSON serialization from looping back into carriers and clients.
	 */
	@NotAudited
	@JsonIgnoreProperties({ "transportadoras", "clientesCobranca", "clientesEntrega",
			"clientesPrincipal", "clientesTroca" })
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_ENDERECO", nullable = true)
	private Endereco endereco;

	@NotAudited
	@JsonIgnoreProperties({ "transportadoras", "clientesComplementar", "clientesFinanceiro", "clientesPrincipal",
			"clientesTroca" })
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CONTATO", nullable = true)
	private Contato contato;

	@JsonIgnoreProperties({ "transportadoras", "representante" })
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_USUARIO", nullable = true)
	private Usuario usuario;

	/**
	 * This is the inverse side (mappedBy). Only Cliente.transportadora decides the foreign key, so
	 * adding to this set alone persists nothing.
	 */
	@NotAudited
	@JsonIgnoreProperties({ "transportadora", "transportadoraTroca" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "transportadora")
	private Set<Cliente> clientes;

	/**
	 * The same clients can appear here through the separate transportadoraTroca field.
	 */
	@NotAudited
	@JsonIgnoreProperties({ "transportadora", "transportadoraTroca" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "transportadoraTroca")
	private Set<Cliente> clientesTroca;

	@NotAudited
	@JsonIgnoreProperties({ "transportadora" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "transportadora")
	private Set<Pedido> pedidos;

	@NotAudited
	@JsonIgnoreProperties({ "transportadora" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "transportadora")
	private Set<Orcamento> orcamentos;

	@NotAudited
	@JsonIgnoreProperties({ "transportadora", "transportadoraRedespacho" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "transportadora")
	private Set<NotaFiscalSaida> notas;

	/**
	 * This holds invoices where this carrier is the redispatch carrier. The notas set holds those
	 * where it is the main carrier.
	 */
	@NotAudited
	@JsonIgnoreProperties({ "transportadora", "transportadoraRedespacho" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "transportadoraRedespacho")
	private Set<NotaFiscalSaida> notasRedespacho;

	@NotAudited
	@JsonIgnoreProperties({"transportadora"})
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "transportadora")
	private Set<PreNota> preNotas;

	/**
	 * Jackson serializes this as the managed, forward side of a reference pair.
	 */
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "transportadora", fetch = FetchType.LAZY)
	private Set<Proposta> propostas;

	public Transportadora() {
		super();
	}

	/**
	 * Builds a reference holding only the code. Every other field stays null, including id.
	 */
	public Transportadora(String codigo_SA4010) {
		this.codigo_SA4010 = ModelUtil.validarString(codigo_SA4010);
	}

	/**
	 * A null DTO leaves every field null instead of throwing.
	 */
	public Transportadora(TransportadoraProtheusDTO dto) {
		if (dto == null) {
			return;
		}

		// Null or 0 from Protheus both become null so that IDENTITY treats the row as new. For
		// example, idPlataforma 0 gives id null, and idPlataforma 15 gives id 15.
		this.id = (dto.getIdPlataforma() != null && !dto.getIdPlataforma().equals(0)) ? dto.getIdPlataforma() : null;
		// The Protheus id goes into the unique id_SA4010 column, not the primary key.
		this.id_SA4010 = dto.getId();

		this.nome = TotvsProtheusUtil.ajustarString(dto.getNome());
		this.nomeReduzido = TotvsProtheusUtil.ajustarString(dto.getNomeReduzido());
		this.codigo_SA4010 = TotvsProtheusUtil.ajustarString(dto.getCodigo());
		this.cnpj = TotvsProtheusUtil.ajustarComRemocaoPontuacao(dto.getCnpj());
		this.inscricaoEstadual = TotvsProtheusUtil.ajustarString(dto.getInscricaoEstadual());
		this.doca = TotvsProtheusUtil.ajustarString(dto.getDoca());
		// The Protheus type code is translated to the enum through its lookup, not by constant
		// name.
		this.tipo = TransportadoraType.findByValorProtheus(dto.getTipo());
		this.emailTroca = TotvsProtheusUtil.ajustarString(dto.getEmailTroca());
		this.bloqueado = TotvsProtheusUtil.toBoolean(dto.getMsblql());

		// With a blank CEP an empty Endereco is attached without a back-link. Otherwise a
		// PRINCIPAL address of TRANSPORTADORA origin is built, set unblocked and linked both ways.
		// Either way endereco is never null after this constructor.
		if (StringUtils.isBlank(dto.getCep())) {
			this.endereco = new Endereco();
		} else {
			this.endereco = new Endereco(EnderecoType.PRINCIPAL, EnderecoOrigemType.TRANSPORTADORA,
					TotvsProtheusUtil.ajustarString(dto.getCep()));
			this.endereco.setBairro(TotvsProtheusUtil.ajustarString(dto.getBairro()));
			this.endereco.setBloqueado(Boolean.FALSE);
			this.endereco.addTransportadora(this);
		}

		// The contact follows the same rule keyed on the e-mail. A filled contact reuses the
		// carrier name, phone and DDD and is linked back to this carrier.
		if (StringUtils.isBlank(dto.getEmail())) {
			this.contato = new Contato();
		} else {
			this.contato = new Contato(ContatoType.PRINCIPAL, ContatoOrigemType.TRANSPORTADORA,
					TotvsProtheusUtil.ajustarString(dto.getEmail()));
			this.contato.setNome(TotvsProtheusUtil.ajustarString(dto.getNome()));
			this.contato.setTelefone(TotvsProtheusUtil.ajustarString(dto.getNumeroTelefone()));
			this.contato.setDdd(TotvsProtheusUtil.ajustarString(dto.getDdd()));
			this.contato.setBloqueado(Boolean.FALSE);
			this.contato.addTransportadora(this);
		}
	}

	/**
	 * Unlike the Protheus path, this copies id, syncTotvs and deletar. It leaves endereco and
	 * contato null when the DTO lacks them, and it sets neither usuario nor any collection.
	 */
	public Transportadora(TransportadoraModelDto dto) {
		if (dto == null) {
			return;
		}

		this.id = dto.id();
		this.id_SA4010 = dto.id_SA4010();
		this.codigo_SA4010 = ModelUtil.validarString(dto.codigo_SA4010());
		this.nome = ModelUtil.validarString(dto.nome());
		this.nomeReduzido = ModelUtil.validarString(dto.nomeReduzido());
		this.cnpj = ModelUtil.validarString(dto.cnpj());
		this.inscricaoEstadual = ModelUtil.validarString(dto.inscricaoEstadual());
		this.doca = ModelUtil.validarString(dto.doca());
		this.tipo = dto.tipo();
		this.emailTroca = ModelUtil.validarString(dto.emailTroca());
		this.bloqueado = dto.bloqueado();
		this.syncTotvs = dto.syncTotvs();
		this.deletar = dto.deletar();
		this.endereco = dto.endereco() == null ? null : dto.endereco().toEntity();
		this.contato = dto.contato() == null ? null : dto.contato().toEntity();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getCodigo_SA4010() {
		return codigo_SA4010;
	}

	public void setCodigo_SA4010(String codigo_SA4010) {
		this.codigo_SA4010 = codigo_SA4010;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getDoca() {
		return doca;
	}

	public void setDoca(String doca) {
		this.doca = doca;
	}

	public TransportadoraType getTipo() {
		return tipo;
	}

	public void setTipo(TransportadoraType tipo) {
		this.tipo = tipo;
	}

	public String getEmailTroca() {
		return emailTroca;
	}

	public void setEmailTroca(String emailTroca) {
		this.emailTroca = emailTroca;
	}

	public Boolean getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(Boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public Integer getId_SA4010() {
		return id_SA4010;
	}

	public void setId_SA4010(Integer id_SA4010) {
		this.id_SA4010 = id_SA4010;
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

	public Endereco getEndereco() {
		return endereco;
	}

	public void setEndereco(Endereco endereco) {
		this.endereco = endereco;
	}

	public Contato getContato() {
		return contato;
	}

	public void setContato(Contato contato) {
		this.contato = contato;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Set<Cliente> getClientes() {
		return clientes;
	}

	public void setClientes(Set<Cliente> clientes) {
		this.clientes = clientes;
	}

	public Set<Cliente> getClientesTroca() {
		return clientesTroca;
	}

	public void setClientesTroca(Set<Cliente> clientesTroca) {
		this.clientesTroca = clientesTroca;
	}

	public Set<Pedido> getPedidos() {
		return pedidos;
	}

	public void setPedidos(Set<Pedido> pedidos) {
		this.pedidos = pedidos;
	}

	public Set<Orcamento> getOrcamentos() {
		return orcamentos;
	}

	public void setOrcamentos(Set<Orcamento> orcamentos) {
		this.orcamentos = orcamentos;
	}

	public Set<NotaFiscalSaida> getNotas() {
		return notas;
	}

	public void setNotas(Set<NotaFiscalSaida> notas) {
		this.notas = notas;
	}

	public Set<NotaFiscalSaida> getNotasRedespacho() {
		return notasRedespacho;
	}

	public void setNotasRedespacho(Set<NotaFiscalSaida> notasRedespacho) {
		this.notasRedespacho = notasRedespacho;
	}

	public Set<PreNota> getPreNotas() {
		return preNotas;
	}

	public void setPreNotas(Set<PreNota> preNotas) {
		this.preNotas = preNotas;
	}

	public Set<Proposta> getPropostas() {
		return propostas;
	}

	public void setPropostas(Set<Proposta> propostas) {
		this.propostas = propostas;
	}

	/**
	 * Drops both links from this side only. Endereco and Contato keep any reference they hold to
	 * this carrier.
	 */
	public void limparReferencias() {
		this.contato = null;
		this.endereco = null;
	}
	
	/**
	 * Empties the client collections held by the linked address and contact, while this carrier
	 * keeps both links.
	 */
	public void limparReferenciasCliente() {
		if (this.endereco != null) {
			this.endereco.limparClientes();
		}

		if (this.contato != null) {
			this.contato.limparClientes();
		}
	}
	
	/**
	 * Removes carriers from the linked address's and contact's own collections. Null links are
	 * skipped.
	 */
	public void limparReferenciasTransportadora() {
		if (this.endereco != null) {
			this.endereco.limparTransportadoras();
		}

		if (this.contato != null) {
			this.contato.limparTransportadoras();
		}
	}

	public void limparContato() {
		this.contato = null;
	}

	public void limparEndereco() {
		this.endereco = null;
	}

	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		// List.of is immutable, so it is wrapped in an ArrayList to allow the adds below. The base
		// holds 8 names: id plus seven collections. propostas and the scalar fields are never
		// listed.
		List<String> ignoreProp = new ArrayList<String>(
				List.of("id", "clientes", "clientesTroca", "pedidos", "orcamentos", "notas", "notasRedespacho", "preNotas"));

		// A missing link or an id of null or 0 counts as absent. For example, endereco with id 5,
		// no contato and usuario with id 0 give 8 + 2 = 10 names.
		if (endereco == null || endereco.getId() == null || endereco.getId() == 0) {
			ignoreProp.add("endereco");
		}

		if (contato == null || contato.getId() == null || contato.getId() == 0) {
			ignoreProp.add("contato");
		}

		if (usuario == null || usuario.getId() == null || usuario.getId() == 0) {
			ignoreProp.add("usuario");
		}

		return ignoreProp.toArray(String[]::new);
	}

	/**
	 * Mixes the superclass hash with id. Unsaved instances differ only through the superclass
	 * part.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Transportadora other = (Transportadora) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		return "Transportadora [id=" + id + ", nome=" + nome + ", nomeReduzido=" + nomeReduzido + ", codigo_SA4010="
				+ codigo_SA4010 + ", cnpj=" + cnpj + ", inscricaoEstadual=" + inscricaoEstadual + ", doca=" + doca
				+ ", tipo=" + tipo + ", emailTroca=" + emailTroca + ", bloqueado=" + bloqueado + ", id_SA4010="
				+ id_SA4010 + ", syncTotvs=" + syncTotvs + ", deletar=" + deletar + ", endereco=" + endereco 
				+ ", contato=" + contato + ", cadastradoPor=" + cadastradoPor + ", ultimaModificacaoPor="
				+ ultimaModificacaoPor + ", dataUltimaAlteracao=" + dataUltimaAlteracao + "]";
	}

	/**
	 * Builds a filter from this instance's current values.
	 */
	public TransportadoraFilter toFilter() {
		return new TransportadoraFilter(this);
	}

	/**
	 * Converts back to the Protheus shape, the reverse of the Protheus constructor.
	 */
	public TransportadoraProtheusDTO toProtheusDTO() {
		return new TransportadoraProtheusDTO(this);
	}

	/**
	 * Converts back to the model DTO, the reverse of the model constructor.
	 */
	public TransportadoraModelDto toModelDTO() {
		return new TransportadoraModelDto(this);
	}

}
