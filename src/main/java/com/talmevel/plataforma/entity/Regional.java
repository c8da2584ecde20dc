/*
 * JPA entity, audited through Envers, for a regional unit in the REGIONAL table. It holds an
 * acronym and description, Boolean business flags, a lazily loaded managing Representante, and
 * many not-audited one-to-many sets of records that reference it. Instances come from an id, from
 * an acronym, or from a RegionalModelDto, and convert back to a RegionalModelDto or a
 * RegionalFilter. Field initializers run before any constructor body, so strings default to empty,
 * flags to false and each set to an empty LinkedHashSet unless a constructor overwrites them. The
 * flag readers treat a null flag as false, and ignorePropNullRefs reports when the manager
 * reference carries no user id.
 */
package com.talmevel.plataforma.entity;

import static java.lang.Boolean.TRUE;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import com.talmevel.plataforma.dto.model.RegionalModelDto;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Representa a classe de Regional no Sistema.
 */
@Entity
@Audited
@Table(name = "REGIONAL")
public class Regional extends Auditoria implements Serializable {
    private static final long serialVersionUID = 7805349451475297552L;


    /**
     * Sets only the id; every other field keeps its initializer default.
     */
    public Regional(Integer id) {
        this.id = id;
    }

    public Regional(final String sigla) {
        // Blank or null input gives null, replacing the "" default. Otherwise the value is
        // upper-cased and trimmed, so " sp " becomes "SP".
        this.sigla = StringUtils.isBlank(sigla) ? null : sigla.toUpperCase().trim();
    }

    public Regional(final RegionalModelDto dto) {
        // A null DTO leaves the initializer defaults in place, so the result has an empty sigla,
        // false flags and empty sets, not null fields.
        if (dto == null) {
            return;
        }
        this.id = dto.id();
        this.sigla = ModelUtil.validarString(dto.sigla());
        this.descricao = ModelUtil.validarString(dto.descricao());
        this.exibirTodosClientes = dto.exibirTodosClientes();
        this.vendaParaRegionalCliente = dto.vendaParaRegionalCliente();
        this.vendaForaMultiplo = dto.vendaForaMultiplo();
        this.semMetaVendaRepresentante = dto.semMetaVendaRepresentante();
        this.misturarProdutosProEPadrao = dto.misturarProdutosProEPadrao();
        this.gerenteListarTodosRepresentantes = dto.gerenteListarTodosRepresentantes();
        // deleted and the collection sets are not read from the DTO, so they keep their defaults
        // here.
        this.desativada = dto.desativada();
        // The manager is converted with the nested DTO's toEntity, and a missing one leaves
        // gerente null.
        this.gerente = dto.gerente() == null ? null : dto.gerente().toEntity();
    }

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ID", nullable = false, updatable = false)
    @Setter
    @Getter
    private Integer id;

    @NotBlank
    @Column(name = "SIGLA", nullable = false, unique = true)
    @Setter
    @Getter
    private String sigla = "";

    @Column(name = "DESCRICAO", nullable = false, length = 55)
    @Setter
    @Getter
    private String descricao = "";

    /**
     * The setters accept null despite the false default. The is-style readers below use
     * TRUE.equals, so null reads as false.
     */
    @Column(name = "EXIBIR_TODOS_CLIENTES")
    @Setter
    @Getter
    private Boolean exibirTodosClientes = false;

    @Column(name = "VENDA_PARA_REGIONAL_CLIENTE")
    @Setter
    @Getter
    private Boolean vendaParaRegionalCliente = false;

    // () -!Permitida | (X) - Permitida
    @Column(name = "VENDA_FORA_MULTIPLO")
    @Setter
    @Getter
    private Boolean vendaForaMultiplo = false;

    @Column(name = "SEM_META_VENDA_REPRESENTANTE")
    @Setter
    @Getter
    private Boolean semMetaVendaRepresentante = false;

    @Column(name = "MISTURAR_PRODUTOS_PRO_E_PADRAO")
    @Setter
    @Getter
    private Boolean misturarProdutosProEPadrao = false;

    @Column(name = "GERENTE_LISTAR_TODOS_REPRESENTANTES")
    @Setter
    @Getter
    private Boolean gerenteListarTodosRepresentantes = false;

    // (Padrão) - () - Ativada | !Padrão - (X) - Desativada
    @Column(name = "DESATIVADA")
    @Setter
    @Getter
    private Boolean desativada = false;

    @Column(name = "DELETED")
    @Setter
    @Getter
    private Boolean deleted = false;

    // Representante Gerente
    @JsonBackReference
    @JoinColumn(name = "ID_GERENTE")
    @ManyToOne(fetch = FetchType.LAZY)
    @Setter
    @Getter
    private Representante gerente;

    /**
     * Unlike the other sets, this one is mapped by regionalRepresentante on Representante, not by
     * regional.
     */
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regionalRepresentante")
    @Setter
    @Getter
    private Set<Representante> representantes = new LinkedHashSet<>();

    /**
     * Each inverse set is skipped by Envers and only mirrors the owning side, so adding to it
     * alone writes nothing. LinkedHashSet keeps insertion order for new instances.
     */
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Cliente> clientes = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Orcamento> orcamentos = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Pedido> pedidos = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Reserva> reservas = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<PreReserva> preReservas = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Solicitacao> solicitacoes = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Aprovador> aprovadores = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<MetaRepresentante> metas = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<NotaFiscalSaida> notas = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Conta> contas = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Voucher> vouchers = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<Proposta> propostas = new LinkedHashSet<>();

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "regional")
    @Setter
    @Getter
    private Set<TabelaPrecoB2b> tabelasPrecoB2b = new LinkedHashSet<>();


    @Transient
    public boolean isAtivada() {
        // Negates isDesativada, so a null desativada counts as active.
        return !isDesativada();
    }

    @Transient
    public boolean isNotExibirTodosClientes() {
        return !isExibirTodosClientes();
    }

    /**
     * Lombok's getter for this Boolean field is getExibirTodosClientes, so this is-style method is
     * separate and never returns null.
     */
    public boolean isExibirTodosClientes() {
        return TRUE.equals(this.exibirTodosClientes);
    }

    @Transient
    public boolean isNotVendaParaRegionalCliente() {
        return !isVendaParaRegionalCliente();
    }

    public boolean isVendaParaRegionalCliente() {
        return TRUE.equals(this.vendaParaRegionalCliente);
    }

    @Transient
    public boolean isNotEqualSigla(final String sigla) {
        return !isEqualSigla(sigla);
    }

    @Transient
    public boolean isEqualSigla(final String sigla) {
        // Compares without regard to case and without trimming the argument, so a stored "SP"
        // matches "sp" but not " sp". A null stored acronym or a null argument gives false.
        return nonNull(this.sigla) && this.sigla.equalsIgnoreCase(sigla);
    }

    @Transient
    public boolean isNotVendaPermitidaForaMultiplo() {
        return !isVendaPermitidaForaMultiplo();
    }

    @Transient
    public boolean isVendaPermitidaForaMultiplo() {
        return TRUE.equals(this.vendaForaMultiplo);
    }

    @Transient
    public boolean canNotMisturarProdutosProEPadrao() {
        return !canMisturarProdutosProEPadrao();
    }

    @Transient
    public boolean canMisturarProdutosProEPadrao() {
        return TRUE.equals(this.misturarProdutosProEPadrao);
    }

    public boolean isDesativada() {
        // A null desativada reads as false, the same as the field default.
        return TRUE.equals(this.desativada);
    }

    /**
     * No-argument constructor, which JPA requires to instantiate the entity when loading rows.
     */
    public Regional() {
    }

    public RegionalFilter toFilter() {
        return new RegionalFilter(this);
    }

    public RegionalModelDto toModelDTO() {
        return new RegionalModelDto(this);
    }

    public String[] ignorePropNullRefs() {
        final List<String> ignoreProp = new LinkedList<>();
        // "gerente" is listed when there is no manager or the manager's getIdUsuario is null;
        // otherwise the returned array is empty.
        if (isNull(this.gerente) || isNull(this.gerente.getIdUsuario())) {
            ignoreProp.add("gerente");
        }
        return ignoreProp.toArray(String[]::new);
    }

    @Override
    public String toString() {
        // Built from getters only and leaves out gerente and every set, so printing does not
        // trigger lazy loading.
        return "Regional(id=" + getId() + ", sigla=" + getSigla() + ", descricao=" + getDescricao() + ", exibirTodosClientes=" + getExibirTodosClientes() + ", vendaParaRegionalCliente=" + getVendaParaRegionalCliente() + ", vendaForaMultiplo=" + getVendaForaMultiplo() + ", semMetaVendaRepresentante=" + getSemMetaVendaRepresentante() + ", misturarProdutosProEPadrao=" + getMisturarProdutosProEPadrao() + ", gerenteListarTodosRepresentantes=" + getGerenteListarTodosRepresentantes() + ", desativada=" + getDesativada() + ", deleted=" + getDeleted() + ")";
    }
}
