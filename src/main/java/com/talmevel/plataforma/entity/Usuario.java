/*
 * JPA entity for the USUARIO table: one platform user, with revision auditing through Envers and
 * JSON exposure through Jackson. Instances are built from an external-system DTO, a model DTO or a
 * Cliente, and are converted back into a Keycloak DTO, an external-system DTO, a model DTO or a
 * filter. Each of these conversions passes the whole entity to the target's constructor. Nullable
 * Boolean flags are read through is-methods that treat null as false. The outbox and sent flags
 * for the welcome e-mail are changed together, at creation from a Cliente and by the method that
 * marks the e-mail as sent.
 */
package com.talmevel.plataforma.entity;

import static com.talmevel.plataforma.util.ModelUtil.validarString;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.talmevel.plataforma.dto.keycloak.KeycloakUserDto;
import com.talmevel.plataforma.dto.model.UsuarioModelDTO;
import com.talmevel.plataforma.dto.totvs.UsuarioProtheusDTO;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.talmevel.plataforma.util.interfaces.NullCheck;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serial;
import java.io.Serializable;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "USUARIO", uniqueConstraints = @UniqueConstraint(name = "UC_USUARIO_ID_KEYCLOAK", columnNames = "ID_KEYCLOAK"))
@JsonIgnoreProperties(ignoreUnknown = true)
public class Usuario extends Auditoria implements Serializable, NullCheck {

	@Serial
	private static final long serialVersionUID = -839274196989786193L;

//*-----------------------------------------------------------------------------------------------------------------------*//
//																														 *//
//										CAMPOS DA PLATAFORMA - TABELA: USUARIO											 *//
//																														 *//	
//*-----------------------------------------------------------------------------------------------------------------------*//	

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	/**
	 * The String constructors store null rather than a blank code, so a code of "   " is persisted
	 * as NULL.
	 */
	@Column(name = "CODIGO_SZR010", nullable = true)
	private String codigo_SZR010;

	/**
	 * The column is NOT NULL, yet only the model-DTO constructor and setSenha assign it, so every
	 * other construction path must set it before an insert.
	 */
	@Column(name = "SENHA", nullable = false)
	private String senha;

	@NotBlank
	@Column(name = "NOME", nullable = false)
	private String nome;

	@Column(name = "OBSERVACAO", nullable = true)
	private String observacao;

	@NotBlank
	@Column(name = "EMAIL", nullable = false)
	private String email;

	@Column(name = "LAYOUT", nullable = true)
	private String layout;

	@Column(name = "LAYOUT_MODE", nullable = true)
	private String layoutMode;

	@Column(name = "THEME", nullable = true)
	private String theme;

	/**
	 * Validation rejects null here, but isTravado reads a null value as false, so checks in code
	 * never throw on an unsaved instance.
	 */
	@NotNull
	@Column(name = "TRAVADO", nullable = false)
	private Boolean travado;

	@Column(name = "LAYOUT_DARK", nullable = true)
	private Boolean layoutDark;

	@Column(name = "LAYOUT_RTL", nullable = true)
	private Boolean layoutRTL;

	@Column(name = "DATA_ULTIMO_ACESSO")
	private LocalDate dataUltimoAcesso;

	/**
	 * Validation requires a non-null value. isBloqueado and isNotBloqueado still treat null as not
	 * blocked.
	 */
	@NotNull
	@Column(name = "BLOQUEADO", nullable = false)
	private Boolean bloqueado;

	/**
	 * isCadastradoProtheus treats only a value above zero as registered, so both null and 0 count
	 * as not registered.
	 */
	@Column(name = "ID_SZR010", nullable = true)
	private Integer id_SZR010;

	@Column(name = "SYNC_TOTVS", nullable = true)
	private Boolean syncTotvs;

	@Column(name = "DELETAR", nullable = true)
	private Boolean deletar;

	@Column(name = "EMAIL_BOAS_VINDAS", nullable = true)
	private Boolean emailBoasVindas;

	/**
	 * The Cliente constructor sets this outbox flag to true.
	 * ajustarValoresEmailBoasVindasClienteEnviadoComSucesso clears it and sets
	 * emailEnviadoBoasVindasCliente at the same time.
	 */
	@Column(name = "EMAIL_CAIXA_SAIDA_BOAS_VINDAS_CLIENTE", nullable = true)
	private Boolean emailCaixaDeSaidaBoasVindasCliente;

	@Column(name = "EMAIL_ENVIADO_BOAS_VINDAS_CLIENTE", nullable = true)
	private Boolean emailEnviadoBoasVindasCliente;

	@Column(name = "EMAIL_CAIXA_SAIDA_LANCAMENTO_TROCAS", nullable = true)
	private Boolean emailCaixaDeSaidaLancamentoTrocas;

	@Column(name = "SYNC_KEYCLOAK", nullable = true)
	private Boolean syncKeycloak;

	/**
	 * The 36-character limit matches the column length. A blank value counts as not registered in
	 * isCadastradoKeycloak, and the table-level constraint keeps non-null values unique.
	 */
	@Size(max = 36)
	@Column(name = "ID_KEYCLOAK", nullable = true, length = 36)
	private String idKeycloak;

	/**
	 * Kept out of Envers revisions and out of JSON, and stored as an unbounded large object,
	 * separately from senha.
	 */
	@JsonIgnore
	@NotAudited
	@Lob
	@Column(name = "PASSWORD", nullable = true, length = -1)
	private String password;

//*-----------------------------------------------------------------------------------------------------------------------*//
//																														 *//
//														 RELACIONAMENTOS													 *//
//																														 *//	
//*-----------------------------------------------------------------------------------------------------------------------*//	
	@NotAudited
	@JsonIgnoreProperties(value = { "usuario", "gerenteRegional", "gerenteNacional", "dataUltimaAlteracao" }, allowSetters = true)
	@OneToOne(mappedBy = "usuario")
	private Representante representante;

	/**
	 * Like every relationship below, this set is the inverse side (mappedBy "usuario"). Replacing
	 * or editing it does not change foreign keys; the owning side on each element must be set.
	 * Dropping "usuario" from each element's JSON breaks the back-reference cycle.
	 */
	@NotAudited
	@JsonIgnoreProperties(value = { "usuario" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "usuario")
	private Set<Cliente> clientes;

	/**
	 * Serialized as the managed (forward) side of a Jackson reference pair, so the child's link
	 * back to this user is not written out again.
	 */
	@NotAudited
	@JsonManagedReference
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "usuario")
	private Set<Reserva> reservas;

	/**
	 * allowSetters keeps "usuario" and "dataUltimaAlteracao" readable from incoming JSON while
	 * leaving them out of the output.
	 */
	@NotAudited
	@JsonIgnoreProperties(value = { "usuario", "dataUltimaAlteracao" }, allowSetters = true)
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "usuario")
	private Set<Aprovador> aprovadores;

	@NotAudited
	@JsonIgnoreProperties(value = { "usuario" }, allowSetters = true)
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "usuario")
	private Set<Transportadora> transportadoras;

	@NotAudited
	@JsonIgnoreProperties(value = { "usuario" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "usuario")
	private Set<FiltroUsuario> filtroUsuarios;

	@NotAudited
	@JsonManagedReference
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "usuario")
	private Set<Conta> contas;

	@NotAudited
	@JsonIgnoreProperties(value = { "usuario" })
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "usuario")
	private Set<Voucher> vouchers;

	@NotAudited
	@JsonManagedReference
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "usuario")
	private Set<Tag> tags;

//*-----------------------------------------------------------------------------------------------------------------------*//
//																														 *//
//																CONSTRUTORES											 *//
//																														 *//	
//*-----------------------------------------------------------------------------------------------------------------------*//	

	public Usuario() {
		super();
	}

	public Usuario(Integer id) {
		super();
		this.id = id;
	}

	/**
	 * Normalizes blank input to null, e.g. "" or "  " both give a null codigo_SZR010. All other
	 * fields stay null.
	 */
	public Usuario(final String codigo) {
		super();
		this.codigo_SZR010 = isBlank(codigo) ? null : codigo;
	}

	/**
	 * Same blank-to-null rule for the code. The numeric id_SZR010 is stored as given, including
	 * null.
	 */
	public Usuario(final String codigo_SZR010, final Integer id_SZR010) {
		super();
		this.codigo_SZR010 = isBlank(codigo_SZR010) ? null : codigo_SZR010;
		this.id_SZR010 = id_SZR010;
	}

	/**
	 * A null DTO leaves an empty entity. Ids below 1 become null, e.g. dto.id() = 0 gives id null,
	 * so the IDENTITY column generates the key on insert, while 7 is kept. travado and
	 * syncKeycloak are forced to false; senha is not set.
	 */
	public Usuario(final UsuarioProtheusDTO dto) {
		super();
		if (dto == null)
			return;

		this.id = dto.id() != null && dto.id() >= 1 ? dto.id() : null;
		this.id_SZR010 = dto.id_SZR010();
		this.codigo_SZR010 = TotvsProtheusUtil.ajustarString(dto.codigo());
		this.nome = TotvsProtheusUtil.ajustarString(dto.nome());
		this.observacao = TotvsProtheusUtil.ajustarString(dto.observacao());
		this.email = TotvsProtheusUtil.ajustarString(dto.email());
		this.bloqueado = TotvsProtheusUtil.toBoolean(dto.msblql());
		this.syncKeycloak = false;
		this.travado = false;
	}

	/**
	 * Copies the DTO field by field, passing the strings through validarString except senha, which
	 * is copied unchanged. syncTotvs, syncKeycloak, deletar, idKeycloak and password are not set
	 * here.
	 */
	public Usuario(final UsuarioModelDTO dto) {
		super();
		if (dto == null)
			return;
		this.id = dto.id();
		this.codigo_SZR010 = validarString(dto.codigo_SZR010());
		this.senha = dto.senha();
		this.nome = validarString(dto.nome());
		this.observacao = validarString(dto.observacao());
		this.email = validarString(dto.email());
		this.layout = validarString(dto.layout());
		this.layoutMode = validarString(dto.layoutMode());
		this.theme = validarString(dto.theme());
		this.travado = dto.travado();
		this.bloqueado = dto.bloqueado();
		this.layoutDark = dto.layoutDark();
		this.layoutRTL = dto.layoutRTL();
		this.emailBoasVindas = dto.emailBoasVindas();
		this.dataUltimoAcesso = dto.dataUltimoAcesso();
		this.emailCaixaDeSaidaBoasVindasCliente = dto.emailCaixaDeSaidaBoasVindasCliente();
		this.emailEnviadoBoasVindasCliente = dto.emailEnviadoBoasVindasCliente();
		this.emailCaixaDeSaidaLancamentoTrocas = dto.emailCaixaDeSaidaLancamentoTrocas();
	}

	/**
	 * Cria o usuario a partir do cliente, juntando os e-mails distintos dos contatos separados por virgula.
	 */
	public Usuario(final Cliente cliente) {
		super();

		if (cliente == null)
			return;

		// A blank razão social falls back to the fixed name "sem_nome", which satisfies the
		// @NotBlank rule on nome.
		this.nome = isBlank(cliente.getRazaoSocial()) ? "sem_nome" : validarString(cliente.getRazaoSocial());

		// A new user built from a client starts unlocked, unblocked and not yet synchronized, with
		// its welcome e-mail queued in the outbox.
		this.travado = false;
		this.bloqueado = false;
		this.syncTotvs = false;
		this.syncKeycloak = false;
		this.emailCaixaDeSaidaBoasVindasCliente = true;

		StringBuilder sb = new StringBuilder();
		Contato conPrin = cliente.getContatoPrincipal();

		if (conPrin != null && isNotBlank(conPrin.getEmail())) {
			sb.append(conPrin.getEmail().trim());
			sb.append(",");
		}

		Contato conFin = cliente.getContatoFinanceiro();

		// Duplicates are detected by searching for the trimmed address in the text built so far.
		// An address is therefore skipped whenever its text already occurs anywhere in the
		// builder.
		if (conFin != null && isNotBlank(conFin.getEmail()) && sb.indexOf(conFin.getEmail().trim()) == -1) {
			sb.append(conFin.getEmail().trim());
			sb.append(",");
		}

		Contato conComp = cliente.getContatoComplementar();

		if (conComp != null && isNotBlank(conComp.getEmail()) && sb.indexOf(conComp.getEmail().trim()) == -1) {
			sb.append(conComp.getEmail().trim());
			sb.append(",");
		}

		if (sb.length() > 0)
			sb.setLength(sb.length() - 1);

		else
			sb.append("sem@email.com");

		this.email = sb.toString();
	}

//*-----------------------------------------------------------------------------------------------------------------------*//
//																														 *//
//																 GETTERS E SETTERS										 *//
//																														 *//	
//*-----------------------------------------------------------------------------------------------------------------------*//	

	public Set<Tag> getTags() {
		return tags;
	}

	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}

	public Set<Voucher> getVouchers() {
		return vouchers;
	}

	public void setVouchers(Set<Voucher> vouchers) {
		this.vouchers = vouchers;
	}

	public Set<Conta> getContas() {
		return contas;
	}

	public void setContas(Set<Conta> contas) {
		this.contas = contas;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigo_SZR010() {
		return codigo_SZR010;
	}

	public void setCodigo_SZR010(String codigo_SZR010) {
		this.codigo_SZR010 = codigo_SZR010;
	}

	@JsonIgnore
	public String getSenha() {
		return senha;
	}

	@JsonProperty
	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(String layoutMode) {
		this.layoutMode = layoutMode;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public Boolean getTravado() {
		return travado;
	}

	public Boolean getLayoutDark() {
		return layoutDark;
	}

	public void setLayoutDark(Boolean layoutDark) {
		this.layoutDark = layoutDark;
	}

	public Boolean getLayoutRTL() {
		return layoutRTL;
	}

	public void setLayoutRTL(Boolean layoutRTL) {
		this.layoutRTL = layoutRTL;
	}

	public LocalDate getDataUltimoAcesso() {
		return dataUltimoAcesso;
	}

	public void setDataUltimoAcesso(LocalDate dataUltimoAcesso) {
		this.dataUltimoAcesso = dataUltimoAcesso;
	}

	public Boolean getBloqueado() {
		return bloqueado;
	}

	public Integer getId_SZR010() {
		return id_SZR010;
	}

	public void setId_SZR010(Integer id_SZR010) {
		this.id_SZR010 = id_SZR010;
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

	public Boolean getEmailBoasVindas() {
		return emailBoasVindas;
	}

	public void setEmailBoasVindas(Boolean emailBoasVindas) {
		this.emailBoasVindas = emailBoasVindas;
	}

	public Boolean getEmailCaixaDeSaidaBoasVindasCliente() {
		return emailCaixaDeSaidaBoasVindasCliente;
	}

	public void setEmailCaixaDeSaidaBoasVindasCliente(Boolean emailCaixaDeSaidaBoasVindasCliente) {
		this.emailCaixaDeSaidaBoasVindasCliente = emailCaixaDeSaidaBoasVindasCliente;
	}

	public Boolean getEmailEnviadoBoasVindasCliente() {
		return emailEnviadoBoasVindasCliente;
	}

	public void setEmailEnviadoBoasVindasCliente(Boolean emailEnviadoBoasVindasCliente) {
		this.emailEnviadoBoasVindasCliente = emailEnviadoBoasVindasCliente;
	}

	public Boolean getEmailCaixaDeSaidaLancamentoTrocas() {
		return emailCaixaDeSaidaLancamentoTrocas;
	}

	public void setEmailCaixaDeSaidaLancamentoTrocas(Boolean emailCaixaDeSaidaLancamentoTrocas) {
		this.emailCaixaDeSaidaLancamentoTrocas = emailCaixaDeSaidaLancamentoTrocas;
	}

	public Boolean getSyncKeycloak() {
		return syncKeycloak;
	}

	public String getIdKeycloak() {
		return idKeycloak;
	}

	public void setIdKeycloak(String idKeycloak) {
		this.idKeycloak = idKeycloak;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Set<Cliente> getClientes() {
		return clientes;
	}

	public void setClientes(Set<Cliente> clientes) {
		this.clientes = clientes;
	}

	public Set<Reserva> getReservas() {
		return reservas;
	}

	public void setReservas(Set<Reserva> reservas) {
		this.reservas = reservas;
	}

	public Set<Aprovador> getAprovadores() {
		return aprovadores;
	}

	public void setAprovadores(Set<Aprovador> aprovadores) {
		this.aprovadores = aprovadores;
	}

	public Set<Transportadora> getTransportadoras() {
		return transportadoras;
	}

	public void setTransportadoras(Set<Transportadora> transportadoras) {
		this.transportadoras = transportadoras;
	}

	public Set<FiltroUsuario> getFiltroUsuarios() {
		return filtroUsuarios;
	}

	public void setFiltroUsuarios(Set<FiltroUsuario> filtroUsuarios) {
		this.filtroUsuarios = filtroUsuarios;
	}

	public Representante getRepresentante() {
		return representante;
	}

	public void setRepresentante(Representante representante) {
		this.representante = representante;
	}

//*-----------------------------------------------------------------------------------------------------------------------*//
//																														 *//
//																OVERRIDE'S DO SISTEMA									 *//
//																														 *//	
//*-----------------------------------------------------------------------------------------------------------------------*//	

	@Override
	public boolean equals(Object o) {
		// Equality first requires the same runtime class and Auditoria's own equals, then compares
		// only id. Relationships and other fields play no part.
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;
		Usuario usuario = (Usuario) o;
		return Objects.equals(id, usuario.id);
	}

	@Override
	public int hashCode() {
		// Because id is generated on insert, the hash code of a new instance changes once it is
		// saved.
		return Objects.hash(super.hashCode(), id);
	}

	@Override
	public String toString() {
		// Leaves out senha, password and every relationship set, so printing an entity reads no
		// lazy collection and writes no credentials.
		return "Usuario{" + "id=" + id + ", codigo_SZR010='" + codigo_SZR010 + '\'' + ", nome='" + nome + '\''
				+ ", observacao='" + observacao + '\'' + ", email='" + email + '\'' + ", layout='" + layout + '\'' + ", layoutMode='" + layoutMode + '\'' + ", theme='" + theme + '\'' + ", travado=" + travado + ", layoutDark=" + layoutDark
				+ ", layoutRTL=" + layoutRTL + ", dataUltimoAcesso=" + dataUltimoAcesso + ", bloqueado=" + bloqueado + ", id_SZR010=" + id_SZR010 + ", syncTotvs=" + syncTotvs + ", deletar=" + deletar + ", emailBoasVindas="
				+ emailBoasVindas + ", emailCaixaDeSaidaBoasVindasCliente=" + emailCaixaDeSaidaBoasVindasCliente + ", emailEnviadoBoasVindasCliente=" + emailEnviadoBoasVindasCliente
				+ ", emailCaixaDeSaidaLancamentoTrocas=" + emailCaixaDeSaidaLancamentoTrocas + ", syncKeycloak=" + syncKeycloak + ", idKeycloak='" + idKeycloak + '\'' + ", cadastradoPor='"
				+ cadastradoPor + '\'' + ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' + ", dataUltimaAlteracao=" + dataUltimaAlteracao + '}';
	}

//*-----------------------------------------------------------------------------------------------------------------------*//
//																														 *//
//																		   MÉTODOS									 *//
//																														 *//	
//*-----------------------------------------------------------------------------------------------------------------------*//	

	public void ajustarValoresEmailBoasVindasClienteEnviadoComSucesso() {
		// Moves the welcome e-mail from queued to sent, as the counterpart of the true outbox flag
		// set by the Cliente constructor.
		this.emailCaixaDeSaidaBoasVindasCliente = false;
		this.emailEnviadoBoasVindasCliente = true;
	}

	@JsonIgnore
	@Transient
	public boolean isNotBloqueado() {
		return !isBloqueado();
	}

	@Transient
	public boolean isBloqueado() {
		// Boolean.TRUE.equals gives false for both null and FALSE, so only an explicit true
		// blocks.
		return Boolean.TRUE.equals(this.bloqueado);
	}

	public void setBloqueado(Boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public boolean isNotTravado() {
		return !isTravado();
	}

	@JsonIgnore
	@Transient
	public boolean isTravado() {
		return Boolean.TRUE.equals(this.travado);
	}

	public void setTravado(Boolean travado) {
		this.travado = travado;
	}

	@JsonIgnore
	@Transient
	public boolean isNotCadastradoProtheus() {
		return !isCadastradoProtheus();
	}

	@JsonIgnore
	@Transient
	public boolean isCadastradoProtheus() {
		// Examples: null gives false, 0 gives false, 12 gives true.
		return this.id_SZR010 != null && this.id_SZR010 > 0;
	}

	@JsonIgnore
	@Transient
	public boolean isNotSyncKeycloak() {
		return !isSyncKeycloak();
	}

	@JsonIgnore
	@Transient
	public boolean isSyncKeycloak() {
		return Boolean.TRUE.equals(this.syncKeycloak);
	}

	public void setSyncKeycloak(Boolean syncKeycloak) {
		this.syncKeycloak = syncKeycloak;
	}

	@JsonIgnore
	@Transient
	public boolean isNotCadastradoKeycloak() {
		// Blank counts as absent, so "" and "   " both report the user as not registered in
		// Keycloak.
		return isBlank(this.idKeycloak);
	}

	@JsonIgnore
	@Transient
	public boolean isCadastradoKeycloak() {
		return isNotBlank(this.idKeycloak);
	}

	@Override
	public boolean isIdPositive() {
		// Uses NullCheck's default implementation unchanged.
		return NullCheck.super.isIdPositive();
	}

	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		// Sempre ignora o id; o representante so e ignorado quando nao possui usuario valido vinculado.
		List<String> ignoreProp = new LinkedList<>();
		// Example: a representante whose getIdUsuario() returns 0 or null yields {"id",
		// "representante"}. One returning 5 yields only {"id"}.
		ignoreProp.add("id");
		if (this.representante == null || this.representante.getIdUsuario() == null || this.representante.getIdUsuario() == 0)
			ignoreProp.add("representante");
		return ignoreProp.toArray(String[]::new);
	}

	@Transient
	public String getEmailGerente() {
		// Walks representante, then gerenteRegional, then its usuario, returning null at the first
		// missing link. A blank e-mail also gives null, and "  g@x  " is returned as "g@x".
		return this.representante == null || this.representante.getGerenteRegional() == null || this.representante.getGerenteRegional().getUsuario() == null ? null
				: isBlank(this.representante.getGerenteRegional().getUsuario().getEmail()) ? null : this.representante.getGerenteRegional().getUsuario().getEmail().trim();
	}

//*-----------------------------------------------------------------------------------------------------------------------*//
//																														 *//
//																		   DTO'S									 *//
//																														 *//	
//*-----------------------------------------------------------------------------------------------------------------------*//	

	public KeycloakUserDto toKeycloakUserDto(final List<String> groups) {
		// The group list is handed straight to the DTO constructor along with this entity.
		return new KeycloakUserDto(this, groups);
	}

	public KeycloakUserDto toKeycloakUserDto() {
		return new KeycloakUserDto(this);
	}

	/**
	 * The whole entity is passed to the DTO, which chooses the fields to carry.
	 */
	public UsuarioProtheusDTO toProtheusDTO() {
		return new UsuarioProtheusDTO(this);
	}

	public UsuarioModelDTO toModelDTO() {
		return new UsuarioModelDTO(this);
	}

//*-----------------------------------------------------------------------------------------------------------------------*//
//																														 *//
//																		   FILTER'S									 *//
//																														 *//	
//*-----------------------------------------------------------------------------------------------------------------------*//	

	public UsuarioFilter toFilter() {
		// Builds a UsuarioFilter from this entity's current state.
		return new UsuarioFilter(this);
	}

}
