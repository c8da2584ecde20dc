/*
 * Maps one address row: its own fields, a lazy Municipio link, and inverse collections back to the
 * entities that point at it. Several constructors fill an address: a bare typed one, an import
 * from an external system, a full field list and a lite DTO. Merge methods then update it from a
 * Serpro lookup or a CEP web-service reply. Derived getters build display text from street,
 * number, complement, district, city, UF and CEP. ignorePropNullRefs tells a property copier which
 * properties to leave untouched.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.EnderecoConst;
import com.talmevel.plataforma.dto.lite.EnderecoModelLiteDto;
import com.talmevel.plataforma.dto.serpro.EnderecoSerproDto;
import com.talmevel.plataforma.entity.type.EnderecoLogradouroType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.xml.cep.RetornoCepWS;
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
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Address shared by clients, carriers, representatives and leads.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "ENDERECO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Endereco extends Auditoria implements Serializable {

    private static final long serialVersionUID = -5321897402468770416L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", length = EnderecoConst.TIPO_LENGTH)
    private EnderecoType tipo;

    @Enumerated(EnumType.STRING)
    @Column(name = "ORIGEM", length = EnderecoConst.ORIGEM_LENGTH)
    private EnderecoOrigemType origem;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_LOGRADOURO", length = EnderecoConst.TIPO_LOGRADOURO_LENGTH)
    private EnderecoLogradouroType tipoLogradouro;

    @Size(max = EnderecoConst.LOGRADOURO_LENGTH)
    @Column(name = "LOGRADOURO", length = EnderecoConst.LOGRADOURO_LENGTH)
    private String logradouro;

    @Size(max = EnderecoConst.NUMERO_LENGTH)
    @Column(name = "NUMERO", length = EnderecoConst.NUMERO_LENGTH)
    private String numero;

    @Size(max = EnderecoConst.CIDADE_LENGTH)
    @Column(name = "CIDADE", length = EnderecoConst.CIDADE_LENGTH)
    private String cidade;

    @Size(max = EnderecoConst.BAIRRO_LENGTH)
    @Column(name = "BAIRRO", length = EnderecoConst.BAIRRO_LENGTH)
    private String bairro;

    @Size(max = EnderecoConst.CEP_LENGTH)
    @Column(name = "CEP", length = EnderecoConst.CEP_LENGTH)
    private String cep;

    @Size(max = EnderecoConst.CEP_GERAL_LENGTH)
    @Column(name = "CEP_GERAL", length = EnderecoConst.CEP_GERAL_LENGTH)
    private String cepGeral;

    @Size(max = EnderecoConst.COMPLEMENTO_LENGTH)
    @Column(name = "COMPLEMENTO", length = EnderecoConst.COMPLEMENTO_LENGTH)
    private String complemento;

    @Size(max = EnderecoConst.AREA_LENGTH)
    @Column(name = "AREA", length = EnderecoConst.AREA_LENGTH)
    private String area;

    @Column(name = "LONGITUDE")
    private Double longitude;

    @Column(name = "LATITUDE")
    private Double latitude;

    /**
     * These four flags are nullable. defaultValues fills any null with FALSE, but the DTO
     * constructor copies them as given, so they can stay null. cepValido is never defaulted.
     */
    @Column(name = "BLOQUEADO")
    private Boolean bloqueado;

    @Column(name = "CEP_VALIDO")
    private Boolean cepValido;

    @Column(name = "SYNC_CEP")
    private Boolean syncCep;

    @Column(name = "SYNC_TOTVS")
    private Boolean syncTotvs;

    @Column(name = "DELETED")
    private Boolean deleted;

    /**
     * JsonIgnoreProperties drops any property named enderecos from the serialized Municipio.
     * toString excludes the field so that printing an address does not initialize the lazy proxy.
     */
    @ToString.Exclude
    @JsonIgnoreProperties("enderecos")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_MUNICIPIO")
    private Municipio municipio;

    /**
     * These collections are mappedBy fields owned by Cliente, Transportadora, Representante and
     * Lead, so changing them here writes nothing to the database. They are lazy, not audited and
     * never serialized.
     */
    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "enderecoPrincipal")
    private Set<Cliente> clientesPrincipal;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "enderecoCobranca")
    private Set<Cliente> clientesCobranca;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "enderecoTroca")
    private Set<Cliente> clientesTroca;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "enderecoEntrega")
    private Set<Cliente> clientesEntrega;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "endereco")
    private Set<Transportadora> transportadoras;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "enderecoPrincipal")
    private Set<Representante> representantesPrincipal;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "endereco")
    private Set<Lead> leads;

    /**
     * Every text field stays null, while defaultValues sets the four flags to FALSE. The CEP and
     * import constructors chain through here.
     */
    public Endereco(final EnderecoType tipo, final EnderecoOrigemType origem) {
        this.tipo = tipo;
        this.origem = origem;
        this.defaultValues();
    }

    public Endereco(final EnderecoType tipo, final EnderecoOrigemType origem, final String cep) {
        this(tipo, origem);
        // The CEP goes through ModelUtil.validarString, like the text inputs of the import and DTO
        // constructors.
        this.cep = ModelUtil.validarString(cep);
    }

    /**
     * Address from Protheus. The municipality is a reference to be resolved before saving: by name
     * and UF when the UF is given, otherwise by the given name or code alone.
     */
    public Endereco(final EnderecoType tipo, final EnderecoOrigemType origem, final String logradouro,
                    final String bairro, final String cep, final String complemento, final String municipio,
                    final String siglaUf) {
        this(tipo, origem, cep);
        this.logradouro = ModelUtil.validarString(logradouro);
        // Derived from the already normalized street, so this line must follow the assignment
        // above it.
        this.tipoLogradouro = EnderecoLogradouroType.getTipoLogradouro(this.logradouro);
        this.bairro = ModelUtil.validarString(bairro);
        this.complemento = ModelUtil.validarString(complemento);
        if (StringUtils.isNotBlank(municipio)) {
            // A blank municipality argument leaves municipio null and ignores siglaUf entirely.
            this.municipio = StringUtils.isBlank(siglaUf) ? new Municipio(municipio) : new Municipio(municipio, siglaUf);
        }
    }

    public Endereco(final EnderecoType tipo, final EnderecoOrigemType origem, final EnderecoLogradouroType tipoLogradouro,
                    final String logradouro, final String numero, final String cidade, final String bairro, final String cep,
                    final String cepGeral, final String complemento, final String area, final Double longitude,
                    final Double latitude, final Boolean bloqueado, final Boolean syncCep) {
        // Unlike the other constructors, this one stores the arguments exactly as passed, without
        // validarString.
        this.tipo = tipo;
        this.origem = origem;
        this.tipoLogradouro = tipoLogradouro;
        this.logradouro = logradouro;
        this.numero = numero;
        this.cidade = cidade;
        this.bairro = bairro;
        this.cep = cep;
        this.cepGeral = cepGeral;
        this.complemento = complemento;
        this.area = area;
        this.longitude = longitude;
        this.latitude = latitude;
        this.bloqueado = bloqueado;
        this.syncCep = syncCep;
        // The street type is derived only when none was passed and a street exists. An explicit
        // tipoLogradouro is kept even if it differs from the street text.
        if (this.tipoLogradouro == null && this.logradouro != null) this.addTipoLogradouroByLogradouro();
        // Runs last, so explicit bloqueado and syncCep arguments are kept. Only the remaining
        // nulls, including syncTotvs and deleted, which this constructor never receives, become
        // FALSE.
        this.defaultValues();
    }

    public Endereco(final EnderecoModelLiteDto dto) {
        // A null DTO yields an address with every field null, flags included, because
        // defaultValues is not called on this path.
        if (dto == null) return;
        this.id = dto.id();
        this.tipo = dto.tipo();
        this.origem = dto.origem();
        this.tipoLogradouro = dto.tipoLogradouro();
        this.logradouro = ModelUtil.validarString(dto.logradouro());
        this.numero = ModelUtil.validarString(dto.numero());
        this.cidade = ModelUtil.validarString(dto.cidade());
        this.bairro = ModelUtil.validarString(dto.bairro());
        this.cep = ModelUtil.validarString(dto.cep());
        this.cepGeral = ModelUtil.validarString(dto.cepGeral());
        this.complemento = ModelUtil.validarString(dto.complemento());
        this.area = ModelUtil.validarString(dto.area());
        this.longitude = dto.longitude();
        this.latitude = dto.latitude();
        // The flags are copied as the DTO holds them, so null stays null here as well.
        this.bloqueado = dto.bloqueado();
        this.syncCep = dto.syncCep();
        this.syncTotvs = dto.syncTotvs();
        this.deleted = dto.deleted();
    }

    /**
     * Fills the unset flags.
     */
    public void defaultValues() {
        // Only null flags change, and an explicit TRUE or FALSE is kept, so calling this again
        // alters nothing.
        if (this.bloqueado == null) this.bloqueado = Boolean.FALSE;
        if (this.syncCep == null) this.syncCep = Boolean.FALSE;
        if (this.syncTotvs == null) this.syncTotvs = Boolean.FALSE;
        if (this.deleted == null) this.deleted = Boolean.FALSE;
    }

    /**
     * Copies the Serpro address; blank Serpro fields leave the current values.
     */
    public void mergeSerproDTO(final EnderecoSerproDto dto) {
        if (dto == null) return;
        // The Serpro street type is prefixed to the street name: type "RUA" with name "DAS FLORES"
        // gives "RUA DAS FLORES". tipoLogradouro is then derived from that combined text. A blank
        // type keeps just the trimmed name.
        if (StringUtils.isNotBlank(dto.logradouro())) {
            this.logradouro = StringUtils.isBlank(dto.tipoLogradouro())
                    ? dto.logradouro().trim()
                    : dto.tipoLogradouro().trim() + " " + dto.logradouro().trim();
            this.tipoLogradouro = EnderecoLogradouroType.getTipoLogradouro(this.logradouro);
        }
        // Each field is overwritten only by a non-blank, trimmed Serpro value. A blank or null
        // value leaves the current one in place.
        if (StringUtils.isNotBlank(dto.numero())) this.numero = dto.numero().trim();
        if (StringUtils.isNotBlank(dto.complemento())) this.complemento = dto.complemento().trim();
        if (StringUtils.isNotBlank(dto.cep())) this.cep = dto.cep().trim();
        if (StringUtils.isNotBlank(dto.bairro())) this.bairro = dto.bairro().trim();
        // cidade and a new Municipio built from the description and the Serpro UF are replaced
        // together, so they stay consistent. Without a description, both keep their old values.
        if (dto.municipio() != null && StringUtils.isNotBlank(dto.municipio().descricao())) {
            this.cidade = dto.municipio().descricao().trim();
            this.municipio = new Municipio(this.cidade, dto.uf());
        }
    }

    /**
     * Copies the CEP service answer when it is for this address's CEP, and marks the CEP valid.
     */
    public void validarWSCep(final RetornoCepWS retorno) {
        // Nothing changes, and both CEP flags keep their values, when the reply, this CEP or the
        // reply's CEP is blank.
        if (retorno == null || StringUtils.isBlank(this.cep) || StringUtils.isBlank(retorno.getCep())) return;
        // Compares digits only, so "01310-100" and "01310100" match. Any mismatch aborts before a
        // field is touched, so a reply for another CEP cannot overwrite this address.
        if (!StringUtils.getDigits(this.cep).equals(StringUtils.getDigits(retorno.getCep()))) return;
        if (StringUtils.isNotBlank(retorno.getLogradouro())) {
            this.logradouro = StringUtils.isBlank(retorno.getTipoLogradouro())
                    ? retorno.getLogradouro().trim()
                    : retorno.getTipoLogradouro().trim() + " " + retorno.getLogradouro().trim();
            this.tipoLogradouro = EnderecoLogradouroType.getTipoLogradouro(this.logradouro);
        }
        if (StringUtils.isNotBlank(retorno.getBairro())) this.bairro = retorno.getBairro().trim();
        if (StringUtils.isNotBlank(retorno.getCidade())) {
            this.cidade = retorno.getCidade().trim();
            // NumberUtils.toInt returns 0 for a null or non-numeric IBGE code, so the Municipio is
            // then built from 0.
            this.municipio = new Municipio(NumberUtils.toInt(retorno.getIbgeMunicipioVerificador()));
        }
        // Reached whenever the CEPs match, so both flags become TRUE even if every other field of
        // the reply was blank.
        this.cepValido = Boolean.TRUE;
        this.syncCep = Boolean.TRUE;
    }

    public void addTipoLogradouroByLogradouro() {
        this.tipoLogradouro = EnderecoLogradouroType.getTipoLogradouro(this.logradouro);
    }

    @JsonIgnore
    @Transient
    public String getNomeSistema() {
        // Prefers the municipality's system name. Otherwise it falls back to the free-text cidade,
        // upper-cased by ModelUtil.
        if (this.municipio != null && StringUtils.isNotBlank(this.municipio.getNomeSistema())) {
            return this.municipio.getNomeSistema();
        }
        return ModelUtil.validarStringUpperCase(this.cidade);
    }

    @JsonIgnore
    @Transient
    public Uf getUF() {
        // Both UF getters return null when no municipality is linked. A free-text cidade alone
        // never yields a UF.
        return this.municipio == null ? null : this.municipio.getUf();
    }

    @JsonIgnore
    @Transient
    public String getSiglaUF() {
        return this.municipio == null ? null : this.municipio.getSiglaUf();
    }

    /**
     * Street followed by the number, e.g. "RUA X, 10"; without a number only the street.
     */
    @JsonIgnore
    @Transient
    public String getLogradouroComNumero() {
        // trimToEmpty turns a null street into an empty string instead of the text "null". The
        // number is trimmed only when it is appended.
        final String rua = StringUtils.trimToEmpty(this.logradouro);
        if (StringUtils.isBlank(this.numero)) return rua;
        return rua + ", " + this.numero.trim();
    }

    /**
     * Street with number and complement, district, city and CEP.
     */
    @JsonIgnore
    @Transient
    public String getLogradouroCompleto() {
        // Each part is added with its separator only when non-blank. For example, street "RUA X",
        // number "10", district "CENTRO", city "SANTOS", UF "SP" and CEP "11000-000" give "RUA X,
        // 10 - CENTRO - SANTOS/SP - CEP 11000-000".
        final StringBuilder sb = new StringBuilder(this.getLogradouroComNumero());
        if (StringUtils.isNotBlank(this.complemento)) sb.append(" - ").append(this.complemento.trim());
        if (StringUtils.isNotBlank(this.bairro)) sb.append(" - ").append(this.bairro.trim());
        // The linked municipality's name wins over cidade. The UF comes only from the
        // municipality, so a city held only as text prints without "/UF".
        final String nomeCidade = this.municipio != null && StringUtils.isNotBlank(this.municipio.getNome())
                ? this.municipio.getNome() : this.cidade;
        if (StringUtils.isNotBlank(nomeCidade)) sb.append(" - ").append(nomeCidade.trim());
        final String uf = this.getSiglaUF();
        if (StringUtils.isNotBlank(uf)) sb.append("/").append(uf);
        if (StringUtils.isNotBlank(this.cep)) sb.append(" - CEP ").append(this.cep.trim());
        return sb.toString();
    }

    public void addTransportadora(final Transportadora transportadora) {
        // Creates an insertion-ordered set on first use. Because the collection is an inverse
        // side, adding here updates only the in-memory set. The client add methods below work the
        // same way.
        if (this.transportadoras == null) this.transportadoras = new LinkedHashSet<>();
        this.transportadoras.add(transportadora);
    }

    public void addClientePrincipal(final Cliente cliente) {
        if (this.clientesPrincipal == null) this.clientesPrincipal = new LinkedHashSet<>();
        this.clientesPrincipal.add(cliente);
    }

    public void addClienteCobranca(final Cliente cliente) {
        if (this.clientesCobranca == null) this.clientesCobranca = new LinkedHashSet<>();
        this.clientesCobranca.add(cliente);
    }

    public void addClienteTroca(final Cliente cliente) {
        if (this.clientesTroca == null) this.clientesTroca = new LinkedHashSet<>();
        this.clientesTroca.add(cliente);
    }

    public void addClienteEntrega(final Cliente cliente) {
        if (this.clientesEntrega == null) this.clientesEntrega = new LinkedHashSet<>();
        this.clientesEntrega.add(cliente);
    }

    /**
     * Nulling the inverse collections affects only this object. No client row changes, because
     * Cliente owns the relations.
     */
    public void limparClientes() {
        this.clientesPrincipal = null;
        this.clientesCobranca = null;
        this.clientesTroca = null;
        this.clientesEntrega = null;
    }

    public void limparTransportadoras() {
        this.transportadoras = null;
    }

    /**
     * Properties to skip when copying onto a managed address: the id and the inverse collections
     * always, and the municipality when it is not a stored one.
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        // Always lists the id and every inverse collection, so a copy never replaces the target's
        // key or its lazy sets.
        final List<String> ignoreProp = new ArrayList<>(List.of("id", "clientesPrincipal", "clientesCobranca",
                "clientesTroca", "clientesEntrega", "transportadoras", "representantesPrincipal", "leads"));
        // A municipality with a null or zero id counts as not stored. It is skipped so it cannot
        // replace the target's existing link; a municipality with a real id is copied.
        if (this.municipio == null || this.municipio.getId() == null || this.municipio.getId() == 0) {
            ignoreProp.add("municipio");
        }
        // Builds a new array on each call, so callers may change it freely.
        return ignoreProp.toArray(String[]::new);
    }

    public EnderecoFilter toFilter() {
        return new EnderecoFilter(this);
    }

    public EnderecoModelLiteDto toModelDTO() {
        return new EnderecoModelLiteDto(this);
    }
}
