/*
 * Stores one contact record that clients, carriers, representatives and leads point to from their
 * own side. This entity holds only the inverse sets, which are unaudited, left out of toString and
 * hidden from JSON entirely. The constructors taking type and origin, and the Serpro one, end by
 * calling defaultValues, which fills a blank DDI and null flags. The model DTO constructor copies
 * values as given and does not call it. Phone helpers merge Serpro data and split a combined area
 * code and number, and the add and clear helpers change only this side of the relations.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.ContatoConst;
import com.talmevel.plataforma.dto.model.ContatoModelDto;
import com.talmevel.plataforma.dto.serpro.TelefoneSerproDto;
import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.util.ModelUtil;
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
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Contact (phones, e-mail, name) shared by clients, carriers, representatives and leads.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "CONTATO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contato extends Auditoria implements Serializable {

    private static final long serialVersionUID = 3377802245193720133L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", length = ContatoConst.TIPO_LENGTH)
    private ContatoType tipo;

    /**
     * Stored by constant name, like tipo above.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "ORIGEM", length = ContatoConst.ORIGEM_LENGTH)
    private ContatoOrigemType origem;

    @Size(max = ContatoConst.DDI_LENGTH)
    @Column(name = "DDI", length = ContatoConst.DDI_LENGTH)
    private String ddi;

    @Size(max = ContatoConst.DDD_LENGTH)
    @Column(name = "DDD", length = ContatoConst.DDD_LENGTH)
    private String ddd;

    @Size(max = ContatoConst.TELEFONE_LENGTH)
    @Column(name = "TELEFONE", length = ContatoConst.TELEFONE_LENGTH)
    private String telefone;

    @Size(max = ContatoConst.CELULAR_LENGTH)
    @Column(name = "CELULAR", length = ContatoConst.CELULAR_LENGTH)
    private String celular;

    @Size(max = ContatoConst.EMAIL_LENGTH)
    @Column(name = "EMAIL", length = ContatoConst.EMAIL_LENGTH)
    private String email;

    @Size(max = ContatoConst.NOME_LENGTH)
    @Column(name = "NOME", length = ContatoConst.NOME_LENGTH)
    private String nome;

    @Size(max = ContatoConst.DESCRICAO_LENGTH)
    @Column(name = "DESCRICAO", length = ContatoConst.DESCRICAO_LENGTH)
    private String descricao;

    /**
     * defaultValues sets bloqueado, syncEmail and deleted to FALSE when they are null; syncTotvs
     * is not defaulted.
     */
    @Column(name = "BLOQUEADO")
    private Boolean bloqueado;

    @Column(name = "SYNC_EMAIL")
    private Boolean syncEmail;

    @Column(name = "SYNC_TOTVS")
    private Boolean syncTotvs;

    @Column(name = "DELETED")
    private Boolean deleted;

    /**
     * Unlike the inverse sets of the other entities, these are fully ignored by JSON, so a
     * serialised contact never lists who uses it.
     */
    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "contatoPrincipal")
    private Set<Cliente> clientesPrincipal;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "contatoTroca")
    private Set<Cliente> clientesTroca;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "contatoComplementar")
    private Set<Cliente> clientesComplementar;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "contatoFinanceiro")
    private Set<Cliente> clientesFinanceiro;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "contatoComercial")
    private Set<Cliente> clientesComercial;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "contato")
    private Set<Transportadora> transportadoras;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "contatoPrincipal")
    private Set<Representante> representantesPrincipal;

    @NotAudited
    @ToString.Exclude
    @JsonIgnore
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "contato")
    private Set<Lead> leads;

    /**
     * defaultValues runs after tipo and origem are set; every phone and text field stays null
     * apart from ddi.
     */
    public Contato(final ContatoType tipo, final ContatoOrigemType origem) {
        this.tipo = tipo;
        this.origem = origem;
        this.defaultValues();
    }

    public Contato(final ContatoType tipo, final ContatoOrigemType origem, final String email) {
        this(tipo, origem);
        // The email is set after the defaults, which never touch it.
        this.email = ModelUtil.validarString(email);
    }

    public Contato(final ContatoType tipo, final ContatoOrigemType origem, final String ddi, final String ddd,
                   final String telefone, final String celular, final String email, final String nome,
                   final String descricao, final Boolean bloqueado) {
        this.tipo = tipo;
        this.origem = origem;
        this.ddi = ModelUtil.validarString(ddi);
        this.ddd = ModelUtil.validarString(ddd);
        this.telefone = ModelUtil.validarString(telefone);
        this.celular = ModelUtil.validarString(celular);
        this.email = ModelUtil.validarString(email);
        this.nome = ModelUtil.validarString(nome);
        this.descricao = ModelUtil.validarString(descricao);
        // A null bloqueado is turned into FALSE by the defaults call below.
        this.bloqueado = bloqueado;
        this.defaultValues();
    }

    /**
     * Contact holding only the Serpro phone.
     */
    public Contato(final TelefoneSerproDto dto) {
        // tipo and origem stay null, and a null DTO still gives a contact with the default DDI and
        // flags.
        this.mergeTelefoneSerpro(dto);
        this.defaultValues();
    }

    public Contato(final ContatoModelDto dto) {
        if (dto == null) return;
        // There is no defaultValues call here, so null flags and a blank DDI stay as received, and
        // syncTotvs is not copied.
        this.id = dto.id();
        this.tipo = dto.tipo();
        this.origem = dto.origem();
        this.ddi = ModelUtil.validarString(dto.ddi());
        this.ddd = ModelUtil.validarString(dto.ddd());
        this.telefone = ModelUtil.validarString(dto.telefone());
        this.celular = ModelUtil.validarString(dto.celular());
        this.email = ModelUtil.validarString(dto.email());
        this.nome = ModelUtil.validarString(dto.nome());
        this.descricao = ModelUtil.validarString(dto.descricao());
        this.bloqueado = dto.bloqueado();
        this.syncEmail = dto.syncEmail();
        this.deleted = dto.deleted();
    }

    /**
     * Fills the unset flags and the DDI.
     */
    public void defaultValues() {
        // isBlank also treats an empty or all-space DDI as unset.
        if (StringUtils.isBlank(this.ddi)) this.ddi = ContatoConst.DDI_DEFAULT;
        if (this.bloqueado == null) this.bloqueado = Boolean.FALSE;
        if (this.syncEmail == null) this.syncEmail = Boolean.FALSE;
        if (this.deleted == null) this.deleted = Boolean.FALSE;
    }

    /**
     * Takes DDD and number from the Serpro phone; a null phone changes nothing.
     */
    public void mergeTelefoneSerpro(final TelefoneSerproDto dto) {
        if (dto == null) return;
        // A blank DDD or number leaves the stored value, and given values are trimmed. For
        // example, ddd " 47 " with a blank numero sets ddd to "47" and keeps the phone.
        if (StringUtils.isNotBlank(dto.ddd())) this.ddd = dto.ddd().trim();
        if (StringUtils.isNotBlank(dto.numero())) this.telefone = dto.numero().trim();
    }

    /**
     * Splits a phone given with its area code (e.g. "47 33334444" or "4733334444") into DDD and
     * number; a phone of at most nine digits is left as it is.
     */
    public void ajusteDDDeTelefone() {
        if (StringUtils.isBlank(this.telefone)) return;
        // Every non-digit is removed first, so the short case also stores digits only: "3333-4444"
        // becomes "33334444" and ddd is untouched.
        final String digitos = this.telefone.replaceAll("\\D", "");
        if (digitos.length() <= 9) {
            this.telefone = digitos;
            return;
        }
        // The first two digits become the DDD and replace any existing one. For example, "(47)
        // 3333-4444" gives digits 4733334444, ddd "47" and telefone "33334444".
        this.ddd = digitos.substring(0, 2);
        this.telefone = digitos.substring(2);
    }

    public void limparEmail() {
        // This sets an empty string, not null, so StringUtils.isBlank treats it as blank while a
        // plain null check does not.
        this.email = "";
    }

    public void addTransportadora(final Transportadora transportadora) {
        // The set is created on first use. A LinkedHashSet keeps insertion order and drops an
        // element equal to one it already holds. Only this inverse side changes:
        // Transportadora.contato owns the foreign key, so the link is saved only when that field
        // is set too.
        if (this.transportadoras == null) this.transportadoras = new LinkedHashSet<>();
        this.transportadoras.add(transportadora);
    }

    public void addClientePrincipal(final Cliente cliente) {
        // Same pattern: Cliente.contatoPrincipal owns the key. For a set built through this
        // method, the insertion order decides which client getClientePrincipal returns.
        if (this.clientesPrincipal == null) this.clientesPrincipal = new LinkedHashSet<>();
        this.clientesPrincipal.add(cliente);
    }

    public void limparClientes() {
        // Nulls four of the five client sets; clientesComercial, transportadoras,
        // representantesPrincipal and leads are left as they are.
        this.clientesPrincipal = null;
        this.clientesTroca = null;
        this.clientesComplementar = null;
        this.clientesFinanceiro = null;
    }

    public void limparTransportadoras() {
        this.transportadoras = null;
    }

    /**
     * First client that has this as principal contact, or null.
     */
    @JsonIgnore
    @Transient
    public Cliente getClientePrincipal() {
        // Which client comes first depends on the set's iteration order.
        if (this.clientesPrincipal == null || this.clientesPrincipal.isEmpty()) return null;
        return this.clientesPrincipal.iterator().next();
    }

    /**
     * Properties to skip when copying onto a managed contact: the id and the inverse collections.
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        // A new array is built on each call. The names must match the field names, so renaming any
        // of these fields means updating this list.
        return new String[] { "id", "clientesPrincipal", "clientesTroca", "clientesComplementar", "clientesFinanceiro",
                "clientesComercial", "transportadoras", "representantesPrincipal", "leads" };
    }

    /**
     * Both conversions pass the whole entity to the target's constructor.
     */
    public ContatoFilter toFilter() {
        return new ContatoFilter(this);
    }

    public ContatoModelDto toModelDTO() {
        return new ContatoModelDto(this);
    }
}
