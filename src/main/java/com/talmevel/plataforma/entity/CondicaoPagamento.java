/*
 * Holds a payment condition that is filled from the platform's model DTO or from the Protheus ERP
 * DTO, and is turned back into either DTO or a search filter. The two DTO constructors fill
 * different identifiers: the model side sets the local id, while the ERP side puts its record id
 * into id_SE4010 and leaves id null for the database to generate. ERP codes for IPI, days,
 * surcharge and solidarity go through each enum's findByValorProtheus, and ERP flags go through
 * TotvsProtheusUtil.toBoolean. The six inverse collections to clients, quotes, orders and
 * proposals are not audited, not printed by toString, and cut back in JSON so serialisation does
 * not cycle.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.CondPagConst;
import com.talmevel.plataforma.dto.model.CondicaoPagamentoModelDto;
import com.talmevel.plataforma.dto.totvs.CondicaoPagamentoProtheusDto;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoAcrescimoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoDiasDaCondicaoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoIpiType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoSolidarioType;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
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
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Payment condition, mirrored from the Protheus table SE4010.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "CONDICAO_PAGAMENTO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class CondicaoPagamento extends Auditoria implements Serializable {

    private static final long serialVersionUID = -3166390447420318045L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * Code of the condition in the ERP table; the Protheus constructor fills it from dto.codigo().
     */
    @Size(max = CondPagConst.CODIGO_SE4010_LENGTH)
    @Column(name = "CODIGO_SE4010", length = CondPagConst.CODIGO_SE4010_LENGTH)
    private String codigo_SE4010;

    @Column(name = "TIPO", length = 1)
    private Character tipo;

    @Size(max = CondPagConst.CONDICAO_LENGTH)
    @Column(name = "CONDICAO", length = CondPagConst.CONDICAO_LENGTH)
    private String condicao;

    @Size(max = CondPagConst.DESCRICAO_LENGTH)
    @Column(name = "DESCRICAO", length = CondPagConst.DESCRICAO_LENGTH)
    private String descricao;

    @Column(name = "PARCELAS")
    private Integer parcelas;

    /**
     * Stored by enum constant name, so renaming a constant leaves existing rows unreadable; the
     * same holds for the three enum columns below.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "IPI", length = CondPagConst.IPI_LENGTH)
    private CondicaoPagamentoIpiType ipi;

    @Enumerated(EnumType.STRING)
    @Column(name = "DIAS_DA_CONDICAO", length = CondPagConst.DIAS_DA_CONDICAO_LENGTH)
    private CondicaoPagamentoDiasDaCondicaoType diasDaCondicao;

    @Enumerated(EnumType.STRING)
    @Column(name = "ACRESCIMO", length = CondPagConst.ACRESCIMO_LENGTH)
    private CondicaoPagamentoAcrescimoType acrescimo;

    @Enumerated(EnumType.STRING)
    @Column(name = "SOLIDARIO", length = CondPagConst.SOLIDARIO_LENGTH)
    private CondicaoPagamentoSolidarioType solidario;

    @Column(name = "PRAZO_MEDIO")
    private Integer prazoMedio;

    @Column(name = "DESCONTO", precision = 18, scale = 2)
    private BigDecimal desconto;

    @Column(name = "ADIANTAMENTO")
    private Boolean adiantamento;

    @Column(name = "BLOQUEADO_WEB")
    private Boolean bloqueadoWeb;

    @Column(name = "BLOQUEADO")
    private Boolean bloqueado;

    @Column(name = "GARANTIA_BANCO")
    private Boolean garantiaBanco;

    /**
     * Unique, so at most one row may carry a given ERP record id; the Protheus constructor sets it
     * from dto.id(), and the model constructor copies it as received.
     */
    @Column(name = "ID_SE4010", unique = true)
    private Integer id_SE4010;

    @Column(name = "SYNC_TOTVS")
    private Boolean syncTotvs;

    @Column(name = "DELETED")
    private Boolean deleted;

    /**
     * Inverse side: Cliente.condicaoPagamento owns the foreign key, so adding to this set alone
     * writes nothing. Cliente also points here through two more fields, mapped by the two sets
     * below.
     */
    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("condicaoPagamento")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "condicaoPagamento")
    private Set<Cliente> clientes;

    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("condicaoPagamentoEspecial")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "condicaoPagamentoEspecial")
    private Set<Cliente> clientesEspecial;

    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("condicaoPagamentoUltimaVenda")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "condicaoPagamentoUltimaVenda")
    private Set<Cliente> clientesUltimaVenda;

    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("condicaoPagamento")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "condicaoPagamento")
    private Set<Orcamento> orcamentos;

    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("condicaoPagamento")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "condicaoPagamento")
    private Set<Pedido> pedidos;

    @NotAudited
    @ToString.Exclude
    @JsonIgnoreProperties("condicaoPagamento")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "condicaoPagamento")
    private Set<Proposta> propostas;

    /**
     * Reference holding only the Protheus code; it must be resolved to a stored condition before
     * saving.
     */
    public CondicaoPagamento(final String codigo_SE4010) {
        // Only the code is set; every other field, id included, stays null.
        this.codigo_SE4010 = ModelUtil.validarString(codigo_SE4010);
    }

    public CondicaoPagamento(final CondicaoPagamentoModelDto dto) {
        // A null DTO yields an empty condition with every field null, not an exception.
        if (dto == null) return;
        // Keeping the DTO's id lets the result stand for an existing row when merged; a null id
        // means a new one.
        this.id = dto.id();
        this.codigo_SE4010 = ModelUtil.validarString(dto.codigo_SE4010());
        this.tipo = dto.tipo();
        this.condicao = ModelUtil.validarString(dto.condicao());
        this.descricao = ModelUtil.validarString(dto.descricao());
        this.parcelas = dto.parcelas();
        this.ipi = dto.ipi();
        this.diasDaCondicao = dto.diasDaCondicao();
        this.acrescimo = dto.acrescimo();
        this.solidario = dto.solidario();
        this.prazoMedio = dto.prazoMedio();
        this.desconto = dto.desconto();
        this.adiantamento = dto.adiantamento();
        this.bloqueadoWeb = dto.bloqueadoWeb();
        this.bloqueado = dto.bloqueado();
        this.id_SE4010 = dto.id_SE4010();
        this.syncTotvs = dto.syncTotvs();
        // The DTO's deletar value becomes the deleted flag. garantiaBanco is not copied and stays
        // null, which isGarantiaBanco reads as false.
        this.deleted = dto.deletar();
    }

    public CondicaoPagamento(final CondicaoPagamentoProtheusDto dto) {
        if (dto == null) return;
        // The ERP's own id lands in id_SE4010 and id stays null, so persisting this object as is
        // inserts a new row rather than updating one.
        this.id_SE4010 = dto.id();
        this.codigo_SE4010 = TotvsProtheusUtil.ajustarString(dto.codigo());
        this.tipo = dto.tipo();
        this.condicao = TotvsProtheusUtil.ajustarString(dto.condicao());
        this.descricao = TotvsProtheusUtil.ajustarString(dto.descricao());
        // Each ERP code is turned into its enum by that type's own lookup, and what an unmatched
        // code yields is decided there.
        this.ipi = CondicaoPagamentoIpiType.findByValorProtheus(dto.ipi());
        this.diasDaCondicao = CondicaoPagamentoDiasDaCondicaoType.findByValorProtheus(dto.diasDaCondicao());
        this.acrescimo = CondicaoPagamentoAcrescimoType.findByValorProtheus(dto.acrescimo());
        this.solidario = CondicaoPagamentoSolidarioType.findByValorProtheus(dto.solidario());
        this.prazoMedio = dto.prazoMedio();
        this.desconto = dto.desconto();
        this.adiantamento = TotvsProtheusUtil.toBoolean(dto.adiantamento());
        this.bloqueadoWeb = TotvsProtheusUtil.toBoolean(dto.bloqueadoWeb());
        // The ERP field msblql is what supplies bloqueado.
        this.bloqueado = TotvsProtheusUtil.toBoolean(dto.msblql());
        // The ERP sends no instalment count nor bank guarantee: an unknown count is read as one
        // instalment, as the quote totals do, and a term from it starts with no guarantee.
        this.parcelas = 1;
        this.garantiaBanco = false;
        // A record arriving from the ERP is always marked as not deleted.
        this.deleted = false;
    }

    /**
     * Whether the condition requires a bank guarantee; null counts as no.
     */
    @JsonIgnore
    @Transient
    public boolean isGarantiaBanco() {
        // Lombok's getGarantiaBanco still returns the raw Boolean, which may be null. This
        // primitive form maps null and FALSE to false and only TRUE to true, and it is kept out of
        // JSON.
        return Boolean.TRUE.equals(this.garantiaBanco);
    }

    /**
     * Properties to skip when copying onto a managed condition: the id and the inverse
     * collections.
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        // A fresh array is built on each call, so a caller may alter it freely. The names must
        // match the field names, so renaming any of these fields means updating the list.
        return new String[] { "id", "clientes", "clientesEspecial", "clientesUltimaVenda", "orcamentos", "pedidos", "propostas" };
    }

    /**
     * This method and the two below pass the whole entity to the target's constructor, which
     * chooses the fields it reads.
     */
    public CondicaoPagamentoModelDto toModelDTO() {
        return new CondicaoPagamentoModelDto(this);
    }

    public CondicaoPagamentoProtheusDto toProtheusDTO() {
        return new CondicaoPagamentoProtheusDto(this);
    }

    public CondicaoPagamentoFilter toFilter() {
        return new CondicaoPagamentoFilter(this);
    }
}
