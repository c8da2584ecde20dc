/*
 * Maps a sales representative as an Envers-audited JPA entity on the REPRESENTANTE table, keyed by
 * the id of its Usuario. It links to other representatives through three self-references
 * (gerenteNacional, gerenteRegional, paiPreposto), each with an inverse set. Two constructors
 * build it from incoming data: one from RepresentanteProtheusDTO, which adjusts strings and splits
 * the document number, and one from RepresentanteModelDto, which copies fields and converts nested
 * DTOs. It converts back through toFilter, toProtheusDTO and toModelDTO. ignorePropNullRefs
 * reports which reference properties hold no id, so a caller can skip them.
 */
package com.talmevel.plataforma.entity.usuario;

import com.talmevel.plataforma.dto.model.RepresentanteModelDto;
import com.talmevel.plataforma.dto.totvs.RepresentanteProtheusDTO;
import com.talmevel.plataforma.entity.Auditoria;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.ComissaoRepresentante;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.MetaCliente;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.entity.type.RepresentanteType;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.PrimaryKeyJoinColumn;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.br.CNPJ;
import org.hibernate.validator.constraints.br.CPF;

import static jakarta.persistence.EnumType.STRING;
import static jakarta.persistence.FetchType.LAZY;
import static java.lang.Boolean.TRUE;
import static java.util.Objects.nonNull;
import static org.apache.commons.lang3.StringUtils.isAllBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

@Entity
@Audited
@Table(name = "REPRESENTANTE")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Representante extends Auditoria implements Serializable {

    @Serial
    private static final long serialVersionUID = 5172138676005222855L;

    @Id
    @Column(name = "ID_USUARIO")
    private Integer idUsuario;

    @OneToOne(fetch = LAZY)
    @PrimaryKeyJoinColumn
    @NotAudited
    @JsonIgnoreProperties({"representante"})
    private Usuario usuario;

    /**
     * Self-reference to the national manager. The ignore list cuts the nested representative's own
     * user, manager links and child sets, so serializing a hierarchy does not recurse.
     */
    @ManyToOne(fetch = LAZY, optional = true)
    @JoinColumn(name = "ID_GERENTE_NACIONAL", nullable = true)
    @JsonIgnoreProperties({"usuario", "representantesNacional", "representantesRegional", "gerenteNacional", "gerenteRegional", "prepostos"})
    private Representante gerenteNacional;

    /**
     * Same pattern as gerenteNacional, for the regional manager; isGerente compares this link's id
     * with the representative's own.
     */
    @ManyToOne(fetch = LAZY, optional = true)
    @JoinColumn(name = "ID_GERENTE_REGIONAL", nullable = true)
    @JsonIgnoreProperties({"usuario", "representantesNacional", "representantesRegional", "gerenteNacional", "gerenteRegional", "prepostos"})
    private Representante gerenteRegional;

    /**
     * Self-reference to the representative this one is a preposto of; its inverse is the prepostos
     * set.
     */
    @ManyToOne(fetch = LAZY, optional = true)
    @JoinColumn(name = "ID_PAI_PREPOSTO", nullable = true)
    @JsonIgnoreProperties({"usuario", "representantesNacional", "representantesRegional", "gerenteNacional", "gerenteRegional", "prepostos"})
    private Representante paiPreposto;

    /**
     * Inverse side of gerenteNacional. Adding to this set alone writes nothing; the child's
     * gerenteNacional field must be set for the column to change.
     */
    @OneToMany(mappedBy = "gerenteNacional", fetch = LAZY)
    @JsonIgnoreProperties({"usuario", "gerenteNacional", "gerenteRegional"})
    private Set<Representante> representantesNacional;

    /**
     * Inverse of gerenteRegional, with the same rule: only the child's field is persisted.
     */
    @OneToMany(mappedBy = "gerenteRegional", fetch = LAZY)
    @JsonIgnoreProperties({"usuario", "gerenteNacional", "gerenteRegional"})
    private Set<Representante> representantesRegional;

    /**
     * Inverse of paiPreposto; toString prints this set, which reads the lazy association.
     */
    @OneToMany(mappedBy = "paiPreposto", fetch = LAZY)
    @JsonIgnoreProperties({"usuario", "paiPreposto"})
    private Set<Representante> prepostos;

    /**
     * Unique and required. Constructors pass it through TotvsProtheusUtil.ajustarString or
     * ModelUtil.validarString, but setCodigo_SA3010 stores the value as given.
     */
    @NotNull
    @Column(name = "CODIGO_SA3010", nullable = false, unique = true)
    private String codigo_SA3010;

    /**
     * Stored as the enum constant's name, so renaming a constant leaves existing rows unreadable
     * as that type.
     */
    @NotNull
    @Enumerated(STRING)
    @Column(name = "TIPO", nullable = false)
    private RepresentanteType tipo;

    @NotNull
    @Column(name = "NOME", nullable = false)
    private String nome;

    /**
     * Checked by the CNPJ validator when present. The RepresentanteProtheusDTO constructor fills
     * either this field or cpf from one source value, never both.
     */
    @CNPJ
    @Column(name = "CNPJ", nullable = true)
    private String cnpj;

    @CPF
    @Column(name = "CPF", nullable = true)
    private String cpf;

    @Column(name = "RG", nullable = true)
    private String rg;

    @Column(name = "CORE", nullable = false)
    private String core;

    @Column(name = "DESCRICAO", nullable = true)
    private String descricao;

    @Column(name = "OPTANTE_SIMPLES_NACIONAL", nullable = false)
    private Boolean optanteSimplesNacional;

    /**
     * The RepresentanteProtheusDTO constructor fills this from dto.msblql() through
     * TotvsProtheusUtil.toBoolean.
     */
    @NotNull
    @Column(name = "BLOQUEADO", nullable = false)
    private Boolean bloqueado;

    /**
     * Unique and required. The RepresentanteModelDto constructor does not copy it, so an entity
     * built that way has it null until set.
     */
    @NotNull
    @Column(name = "ID_SA3010", nullable = false, unique = true)
    private Integer id_SA3010;

    @Column(name = "SYNC_TOTVS", nullable = true)
    private Boolean syncTotvs;

    @Column(name = "VENDA_CORPORATIVA_OPCIONAL", nullable = true)
    private Boolean vendaCorporativaOpcional;

    @Column(name = "COMISSAO_FIXA", nullable = true)
    private Boolean comissaoFixa;

    /**
     * Up to 18 digits with 2 after the decimal point; values with more fractional digits are
     * fitted to scale 2 by the database column.
     */
    @Column(name = "COMISSAO_FIXA_PORCENTAGEM", nullable = true, precision = 18, scale = 2)
    private BigDecimal comissaoFixaPorcentagem;

    @Column(name = "META_KEY", nullable = true)
    private Boolean metaKey;

    /**
     * Many-to-one, so one Contato row may be shared. The RepresentanteProtheusDTO constructor
     * always sets this to a new object, never null.
     */
    @ManyToOne(fetch = LAZY)
    @JsonIgnoreProperties({"representantesPrincipal"})
    @JoinColumn(name = "ID_CONTATO_PRINCIPAL", nullable = true)
    private Contato contatoPrincipal;

    /**
     * Like contatoPrincipal: shared-capable link, always set by the RepresentanteProtheusDTO
     * constructor, possibly to an empty Endereco.
     */
    @ManyToOne(fetch = LAZY)
    @JsonIgnoreProperties({"representantesPrincipal"})
    @JoinColumn(name = "ID_ENDERECO_PRINCIPAL", nullable = true)
    private Endereco enderecoPrincipal;

    /**
     * As a Jackson back reference, this property is left out when serializing.
     */
    @JsonBackReference
    @ManyToOne(fetch = LAZY)
    @JoinColumn(name = "ID_REGIONAL_REPRESENTANTE", nullable = true)
    private Regional regionalRepresentante;

    /**
     * Lazy, unaudited inverse collection. Like the others below, it is populated only by JPA
     * loading; constructors never fill it.
     */
    @OneToMany(fetch = LAZY, mappedBy = "representante")
    @NotAudited
    @JsonIgnoreProperties({"representante"})
    private Set<Cliente> clientes;

    @OneToMany(mappedBy = "representante", fetch = LAZY)
    @NotAudited
    @JsonIgnoreProperties("representante")
    private Set<Orcamento> orcamentos;

    @OneToMany(mappedBy = "representante", fetch = LAZY)
    @NotAudited
    @JsonIgnoreProperties("representante")
    private Set<Pedido> pedidos;

    @OneToMany(fetch = LAZY, mappedBy = "representante")
    @NotAudited
    @JsonIgnoreProperties({"representante"})
    private Set<PreReserva> preReservas;

    @OneToMany(fetch = LAZY, mappedBy = "representante")
    @NotAudited
    @JsonIgnoreProperties({"representante"})
    private Set<Reserva> reservas;

    /**
     * Mapped by the "gerente" field of Regional, so it lists regionals this representative
     * manages, separate from regionalRepresentante.
     */
    @OneToMany(fetch = LAZY, mappedBy = "gerente")
    @NotAudited
    @JsonIgnoreProperties({"gerente", "representantes"})
    private Set<Regional> regionaisGerente;

    /**
     * Jackson managed reference: serialized normally, while the matching back reference on the
     * other side is skipped.
     */
    @OneToMany(fetch = LAZY, mappedBy = "representante")
    @NotAudited
    @JsonManagedReference
    private Set<MetaRepresentante> metas;

    @OneToMany(fetch = LAZY, mappedBy = "representante")
    @NotAudited
    @JsonIgnoreProperties("representante")
    private Set<ComissaoRepresentante> comissoes;

    @OneToMany(fetch = LAZY, mappedBy = "representante")
    @NotAudited
    @JsonIgnoreProperties("representante")
    private Set<NotaFiscalSaida> notas;

    @OneToMany(mappedBy = "representante", fetch = LAZY)
    @NotAudited
    @JsonIgnoreProperties("representante")
    private Set<ClienteTituloReceber> titulosReceber;

    @OneToMany(fetch = LAZY, mappedBy = "representante")
    @NotAudited
    @JsonIgnoreProperties({"representante"})
    private Set<ProdutoFamiliaRepresentante> produtoFamiliaRepresentantes;

    @OneToMany(mappedBy = "representante", fetch = LAZY)
    @NotAudited
    @JsonIgnoreProperties({"representante"})
    private Set<Voucher> vouchers;

    @OneToMany(mappedBy = "representante")
    @NotAudited
    @JsonManagedReference
    private Set<Lead> leads;

    @OneToMany(mappedBy = "representante")
    @NotAudited
    @JsonManagedReference
    private Set<Proposta> propostas;

    @OneToMany(mappedBy = "representante")
    @NotAudited
    @JsonManagedReference
    private Set<MetaCliente> metaClientes;

    @OneToMany(mappedBy = "representante")
    @NotAudited
    @JsonManagedReference
    private Set<TabelaPrecoB2b> tabelaPrecosB2B;

    public Set<TabelaPrecoB2b> getTabelaPrecosB2B() {
        return tabelaPrecosB2B;
    }

    public void setTabelaPrecosB2B(Set<TabelaPrecoB2b> tabelaPrecoB2bs) {
        this.tabelaPrecosB2B = tabelaPrecoB2bs;
    }

    public Representante() {
    }

    /**
     * Builds an entity carrying only its key, useful as a reference where the other fields are not
     * needed.
     */
    public Representante(final Integer id) {
        this.idUsuario = id;
    }

    /**
     * Delegates with null ids, so the code is the only value set, after adjustment.
     */
    public Representante(final String codigo_SA3010) {
        this(codigo_SA3010, null, null);
    }

    public Representante(String codigo_SA3010, Integer id_SA3010) {
        this(codigo_SA3010, id_SA3010, null);
    }

    /**
     * Only the code is adjusted. Both ids are stored as given, including null.
     */
    public Representante(String codigo_SA3010, Integer id_SA3010, Integer idUsuario) {
        this.codigo_SA3010 = TotvsProtheusUtil.ajustarString(codigo_SA3010);
        this.id_SA3010 = id_SA3010;
        this.idUsuario = idUsuario;
    }

    /**
     * Converts an incoming RepresentanteProtheusDTO, replacing several links with new objects that
     * carry only a code or sigla. Fields with no source here, such as core, rg, descricao and
     * syncTotvs, stay null.
     */
    public Representante(final RepresentanteProtheusDTO dto) {
        // A null DTO leaves a blank entity with every field null, instead of throwing.
        if (dto == null) return;

        // Ids below 1 count as absent. For example, idUsuario 0 becomes null, so the entity is
        // treated as not yet tied to a user.
        this.idUsuario = dto.idUsuario() != null && dto.idUsuario() >= 1 ? dto.idUsuario() : null;
        this.id_SA3010 = dto.id_SA3010();
        this.codigo_SA3010 = TotvsProtheusUtil.ajustarString(dto.codigo());
        // The type is looked up by its value in the source record through
        // RepresentanteType.findByValorProtheus.
        this.tipo = RepresentanteType.findByValorProtheus(dto.tipo());
        this.nome = TotvsProtheusUtil.ajustarString(dto.nome());
        this.bloqueado = TotvsProtheusUtil.toBoolean(dto.msblql());
        this.vendaCorporativaOpcional = TotvsProtheusUtil.toBoolean(dto.vendaCorporativaOpcional());
        // The Usuario here carries only the adjusted code, with null as its second argument.
        this.usuario = new Usuario(TotvsProtheusUtil.ajustarString(dto.codigoUsuario()), null);
        // These managers are built through the (String, Integer) constructor, so their idUsuario
        // is null. As a result, ignorePropNullRefs reports "gerenteNacional" and "gerenteRegional"
        // until real ids are resolved.
        this.gerenteNacional = new Representante(TotvsProtheusUtil.ajustarString(dto.codigoGerenteNacional()), null);
        this.gerenteRegional = new Representante(TotvsProtheusUtil.ajustarString(dto.codigoGerenteRegional()), null);
        // The Regional is built from its sigla alone.
        this.regionalRepresentante = new Regional(dto.regionalSigla());
        this.comissaoFixa = TotvsProtheusUtil.toBoolean(dto.comissaoFixa());
        // The percentage is passed through CalculadoraBD.setValor before storing.
        this.comissaoFixaPorcentagem = CalculadoraBD.setValor(dto.comissaoFixaPorcentagem());
        this.metaKey = TotvsProtheusUtil.toBoolean(dto.metaKey());

        // One adjusted source value fills either CNPJ or CPF, decided by length.
        final String cgc = TotvsProtheusUtil.ajustarString(dto.cadastroGeralContribuintes());
        if (isNotBlank(cgc)) {
            // More than 11 characters means CNPJ. For example, a 14-character value goes to cnpj,
            // while an 11-character value goes to cpf. A blank value sets neither.
            if (cgc.length() > 11) {
                this.cnpj = cgc;
            } else {
                this.cpf = cgc;
            }
        }

        // When both logradouro and cep are blank, an empty Endereco is used instead of null.
        // Otherwise bairro is copied too, even if it is the only value present.
        if (isAllBlank(dto.logradouro(), dto.cep())) {
            this.enderecoPrincipal = new Endereco();
        } else {
            this.enderecoPrincipal = new Endereco(
                    EnderecoType.PRINCIPAL, EnderecoOrigemType.REPRESENTANTE, null, TotvsProtheusUtil.ajustarString(dto.logradouro()),
                    null, null, TotvsProtheusUtil.ajustarString(dto.bairro()), TotvsProtheusUtil.ajustarString(dto.cep()),
                    null, null, null, null, null, false, null);
        }

        if (isAllBlank(dto.nome(), dto.email())) {
            this.contatoPrincipal = new Contato();
        } else {
            this.contatoPrincipal = new Contato(ContatoType.PRINCIPAL, ContatoOrigemType.REPRESENTANTE, null, null,
                         TotvsProtheusUtil.ajustarString(dto.telefone()), null, TotvsProtheusUtil.ajustarString(dto.email()),
                         TotvsProtheusUtil.ajustarString(this.nome), null, false);
        }

    }

    /**
     * Copies a RepresentanteModelDto. Strings pass through ModelUtil.validarString, and nested
     * DTOs are converted. bloqueado, id_SA3010 and syncTotvs are not copied and stay null.
     */
    public Representante(final RepresentanteModelDto dto) {
        // A null DTO yields a blank entity, as in the other DTO constructor.
        if (dto == null) return;

        // Unlike the RepresentanteProtheusDTO constructor, any id value is kept here, including
        // zero or negative.
        this.idUsuario = dto.idUsuario();
        this.tipo = dto.tipo();
        this.codigo_SA3010 = ModelUtil.validarString(dto.codigo_SA3010());
        this.cnpj = ModelUtil.validarString(dto.cnpj());
        this.rg = ModelUtil.validarString(dto.rg());
        this.cpf = ModelUtil.validarString(dto.cpf());
        this.core = ModelUtil.validarString(dto.core());
        this.descricao = ModelUtil.validarString(dto.descricao());
        this.nome = ModelUtil.validarString(dto.nome());
        this.optanteSimplesNacional = dto.optanteSimplesNacional();
        this.vendaCorporativaOpcional = dto.vendaCorporativaOpcional();
        this.comissaoFixa = dto.comissaoFixa();
        this.comissaoFixaPorcentagem = dto.comissaoFixaPorcentagem();
        this.metaKey = dto.metaKey();
        // The user is converted with toModel(), while the other nested DTOs use toEntity(). A null
        // nested DTO leaves its link null rather than building an empty object.
        this.usuario = dto.usuario() == null ? null : dto.usuario().toModel();
        this.gerenteNacional = dto.gerenteNacional() == null ? null : dto.gerenteNacional().toEntity();
        this.gerenteRegional = dto.gerenteRegional() == null ? null : dto.gerenteRegional().toEntity();
        this.paiPreposto = dto.paiPreposto() == null ? null : dto.paiPreposto().toEntity();
        this.contatoPrincipal = dto.contatoPrincipal() == null ? null : dto.contatoPrincipal().toEntity();
        this.enderecoPrincipal = dto.enderecoPrincipal() == null ? null : dto.enderecoPrincipal().toEntity();
        this.regionalRepresentante = dto.regionalRepresentante() == null ? null : dto.regionalRepresentante().toEntity();
    }

    public Set<MetaCliente> getMetaClientes() {
        return metaClientes;
    }

    public void setMetaClientes(Set<MetaCliente> metaClientes) {
        this.metaClientes = metaClientes;
    }

    public Set<Proposta> getPropostas() {
        return propostas;
    }

    public void setPropostas(Set<Proposta> propostas) {
        this.propostas = propostas;
    }

    /**
     * Exposes the leads field under the name "prospects" for bean accessors. The JPA mapping still
     * uses the field name leads.
     */
    public Set<Lead> getProspects() {
        return leads;
    }

    public void setProspects(Set<Lead> leads) {
        this.leads = leads;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Representante getGerenteNacional() {
        return gerenteNacional;
    }

    public void setGerenteNacional(Representante gerenteNacional) {
        this.gerenteNacional = gerenteNacional;
    }

    public Representante getGerenteRegional() {
        return gerenteRegional;
    }

    public void setGerenteRegional(Representante gerenteRegional) {
        this.gerenteRegional = gerenteRegional;
    }

    public Representante getPaiPreposto() {
        return paiPreposto;
    }

    public void setPaiPreposto(Representante paiPreposto) {
        this.paiPreposto = paiPreposto;
    }

    public Set<Representante> getRepresentantesNacional() {
        return representantesNacional;
    }

    public void setRepresentantesNacional(Set<Representante> representantesNacional) {
        this.representantesNacional = representantesNacional;
    }

    public Set<Representante> getRepresentantesRegional() {
        return representantesRegional;
    }

    public void setRepresentantesRegional(Set<Representante> representantesRegional) {
        this.representantesRegional = representantesRegional;
    }

    public Set<Representante> getPrepostos() {
        return prepostos;
    }

    public void setPrepostos(Set<Representante> prepostos) {
        this.prepostos = prepostos;
    }

    public String getCodigo_SA3010() {
        return codigo_SA3010;
    }

    /**
     * Stores the code unadjusted, unlike the constructors.
     */
    public void setCodigo_SA3010(String codigo_SA3010) {
        this.codigo_SA3010 = codigo_SA3010;
    }

    public RepresentanteType getTipo() {
        return tipo;
    }

    public void setTipo(RepresentanteType tipo) {
        this.tipo = tipo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Boolean getOptanteSimplesNacional() {
        return optanteSimplesNacional;
    }

    public void setOptanteSimplesNacional(Boolean optanteSimplesNacional) {
        this.optanteSimplesNacional = optanteSimplesNacional;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public Integer getId_SA3010() {
        return id_SA3010;
    }

    public void setId_SA3010(Integer id_SA3010) {
        this.id_SA3010 = id_SA3010;
    }

    public Boolean getSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(Boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    /**
     * Returns the raw value, which may be null; isVendaCorporativaOpcional is the null-safe test.
     */
    public Boolean getVendaCorporativaOpcional() {
        return vendaCorporativaOpcional;
    }

    public Boolean getComissaoFixa() {
        return comissaoFixa;
    }

    public void setComissaoFixa(Boolean comissaoFixa) {
        this.comissaoFixa = comissaoFixa;
    }

    public BigDecimal getComissaoFixaPorcentagem() {
        return comissaoFixaPorcentagem;
    }

    public void setComissaoFixaPorcentagem(BigDecimal comissaoFixaPorcentagem) {
        this.comissaoFixaPorcentagem = comissaoFixaPorcentagem;
    }

    public Boolean getMetaKey() {
        return metaKey;
    }

    public void setMetaKey(Boolean metaKey) {
        this.metaKey = metaKey;
    }

    public Contato getContatoPrincipal() {
        return contatoPrincipal;
    }

    public void setContatoPrincipal(Contato contatoPrincipal) {
        this.contatoPrincipal = contatoPrincipal;
    }

    public Endereco getEnderecoPrincipal() {
        return enderecoPrincipal;
    }

    public void setEnderecoPrincipal(Endereco enderecoPrincipal) {
        this.enderecoPrincipal = enderecoPrincipal;
    }

    public Regional getRegionalRepresentante() {
        return regionalRepresentante;
    }

    public void setRegionalRepresentante(Regional regionalRepresentante) {
        this.regionalRepresentante = regionalRepresentante;
    }

    public Set<Cliente> getClientes() {
        return clientes;
    }

    public void setClientes(Set<Cliente> clientes) {
        this.clientes = clientes;
    }

    public Set<Orcamento> getOrcamentos() {
        return orcamentos;
    }

    public void setOrcamentos(Set<Orcamento> orcamentos) {
        this.orcamentos = orcamentos;
    }

    public Set<Pedido> getPedidos() {
        return pedidos;
    }

    public void setPedidos(Set<Pedido> pedidos) {
        this.pedidos = pedidos;
    }

    public Set<PreReserva> getPreReservas() {
        return preReservas;
    }

    public void setPreReservas(Set<PreReserva> preReservas) {
        this.preReservas = preReservas;
    }

    public Set<Reserva> getReservas() {
        return reservas;
    }

    public void setReservas(Set<Reserva> reservas) {
        this.reservas = reservas;
    }

    public Set<Regional> getRegionaisGerente() {
        return regionaisGerente;
    }

    public void setRegionaisGerente(Set<Regional> regionaisGerente) {
        this.regionaisGerente = regionaisGerente;
    }

    public Set<NotaFiscalSaida> getNotas() {
        return notas;
    }

    public void setNotas(Set<NotaFiscalSaida> notas) {
        this.notas = notas;
    }

    public Set<ProdutoFamiliaRepresentante> getProdutoFamiliaRepresentantes() {
        return produtoFamiliaRepresentantes;
    }

    public void setProdutoFamiliaRepresentantes(Set<ProdutoFamiliaRepresentante> produtoFamiliaRepresentantes) {
        this.produtoFamiliaRepresentantes = produtoFamiliaRepresentantes;
    }

    public Set<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(Set<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public Set<ClienteTituloReceber> getTitulosReceber() {
        return titulosReceber;
    }

    public void setTitulosReceber(Set<ClienteTituloReceber> titulosReceber) {
        this.titulosReceber = titulosReceber;
    }

    public Set<ComissaoRepresentante> getComissoes() {
        return comissoes;
    }

    public void setComissoes(Set<ComissaoRepresentante> comissoes) {
        this.comissoes = comissoes;
    }

    public Set<MetaRepresentante> getMetas() {
        return metas;
    }

    public void setMetas(Set<MetaRepresentante> metas) {
        this.metas = metas;
    }

    @Transient
    public boolean isNotGerente() {
        return !isGerente();
    }

    /**
     * True only when the representative is its own regional manager. For example, idUsuario 7 with
     * a gerenteRegional of id 7 gives true. A null id, a null gerenteRegional, or a different id
     * gives false.
     */
    @Transient
    public boolean isGerente() {
        return nonNull(idUsuario) && nonNull(gerenteRegional) && idUsuario.equals(gerenteRegional.getIdUsuario());
    }

    @Transient
    public boolean isNotVendaCorporativaOpcional() {
        return !isVendaCorporativaOpcional();
    }

    /**
     * Null and false both give false; only Boolean.TRUE gives true.
     */
    public boolean isVendaCorporativaOpcional() {
        return TRUE.equals(vendaCorporativaOpcional);
    }

    public void setVendaCorporativaOpcional(Boolean vendaCorporativaOpcional) {
        this.vendaCorporativaOpcional = vendaCorporativaOpcional;
    }

    /**
     * Equal only when both are of exactly the same runtime class, the Auditoria part is equal, and
     * idUsuario matches. Two objects with null ids can compare equal if their Auditoria parts
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Representante that = (Representante) o;
        return Objects.equals(idUsuario, that.idUsuario);
    }

    /**
     * Combines the same inputs as equals, so equal objects share a hash. Changing idUsuario after
     * adding the object to a hash-based set moves it to another bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), idUsuario);
    }

    /**
     * Prints the scalar fields plus usuario and prepostos. Each entry of prepostos is printed with
     * its own toString, so the whole subtree below is included. The other associations are left
     * out.
     */
    @Override
    public String toString() {
        return "Representante{" +
                "idUsuario=" + idUsuario +
                ", usuario=" + usuario +
                ", prepostos=" + prepostos +
                ", codigo_SA3010='" + codigo_SA3010 + '\'' +
                ", tipo=" + tipo +
                ", nome='" + nome + '\'' +
                ", cnpj='" + cnpj + '\'' +
                ", cpf='" + cpf + '\'' +
                ", rg='" + rg + '\'' +
                ", core='" + core + '\'' +
                ", descricao='" + descricao + '\'' +
                ", optanteSimplesNacional=" + optanteSimplesNacional +
                ", bloqueado=" + bloqueado +
                ", id_SA3010=" + id_SA3010 +
                ", syncTotvs=" + syncTotvs +
                ", vendaCorporativaOpcional=" + vendaCorporativaOpcional +
                ", comissaoFixa=" + comissaoFixa +
                ", comissaoFixaPorcentagem=" + comissaoFixaPorcentagem +
                ", metaKey=" + metaKey +
                ", cadastradoPor='" + cadastradoPor + '\'' +
                ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
                ", dataUltimaAlteracao=" + dataUltimaAlteracao +
                '}';
    }

    /**
     * Builds a RepresentanteFilter from this entity through its constructor.
     */
    public RepresentanteFilter toFilter() {
        return new RepresentanteFilter(this);
    }

    /**
     * Sends only id_SA3010, idUsuario and the code. The other DTO components are filled by that
     * record's constructor.
     */
    public RepresentanteProtheusDTO toProtheusDTO() {
        return new RepresentanteProtheusDTO(
                this.id_SA3010,
                idUsuario,
                codigo_SA3010
        );
    }

    /**
     * Delegates to RepresentanteModelDto's constructor, the reverse of the constructor that takes
     * that DTO.
     */
    public RepresentanteModelDto toModelDTO() {
        return new RepresentanteModelDto(this);
    }

    /**
     * Collects the names of reference properties that are null or point to an object without an
     * id, in a fixed order. Users and managers are checked through their id getters, and the rest
     * through getId().
     */
    public String[] ignorePropNullRefs() {
        List<String> ignoreProp = new LinkedList<>();
        if (usuario == null || usuario.getId() == null) {
            ignoreProp.add("usuario");
        }

        if (gerenteNacional == null || gerenteNacional.getIdUsuario() == null) {
            ignoreProp.add("gerenteNacional");
        }

        if (gerenteRegional == null || gerenteRegional.getIdUsuario() == null) {
            ignoreProp.add("gerenteRegional");
        }

        if (paiPreposto == null || paiPreposto.getIdUsuario() == null) {
            ignoreProp.add("paiPreposto");
        }

        if (contatoPrincipal == null || contatoPrincipal.getId() == null) {
            ignoreProp.add("contatoPrincipal");
        }

        if (enderecoPrincipal == null || enderecoPrincipal.getId() == null) {
            ignoreProp.add("enderecoPrincipal");
        }

        if (regionalRepresentante == null || regionalRepresentante.getId() == null) {
            ignoreProp.add("regionalRepresentante");
        }

        // Returns an empty array when every reference has an id; the LinkedList only keeps the
        // names in insertion order.
        return ignoreProp.toArray(String[]::new);
    }
}
