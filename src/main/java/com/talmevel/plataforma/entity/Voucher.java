/*
 * Maps one row of the VOUCHER table as a JPA entity audited by Envers. Each row carries a fixed
 * 12-character code, a type, a status and a value, plus lazy many-to-one links to a client, client
 * group, regional, representative, budget, pre-note, user, product and an optional parent voucher.
 * gerarCodigo has to run before the first insert, because the code is non-null and not updatable.
 * saldoDivisao holds the amount a parent still has available, which mergePai copies into a child's
 * valor. Jackson annotations on the links keep serialization from looping back through the related
 * objects' voucher collections.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.VoucherOrigemType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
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
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.RandomStringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * @see Auditoria
 */
@Audited
@Entity
@Table(name = "VOUCHER")
@NoArgsConstructor
@ToString
public class Voucher extends Auditoria implements Serializable {

    private static final long serialVersionUID = -6974200776829642943L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    @Setter
    @Getter
    private Integer id;

    /**
     * Exactly 12 characters, the length gerarCodigo produces. Because the column is unique and not
     * updatable, the code must be assigned before the first insert and cannot be changed later.
     */
    @NotNull
    @Size(min = 12, max = 12)
    @Column(name = "CODIGO", nullable = false, unique = true, updatable = false, length = 12)
    @Setter
    @Getter
    private String codigo;

    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", nullable = false, length = 20)
    @Setter
    @Getter
    private VoucherType tipo;

    @Enumerated(EnumType.STRING)
    @Column(name = "ORIGEM", length = 20)
    @Setter
    @Getter
    private VoucherOrigemType origem;

    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS", nullable = false, length = 20)
    @Setter
    @Getter
    private VoucherStatusType status;

    @Enumerated(EnumType.STRING)
    @Column(name = "MOTIVO", nullable = true, length = 30)
    @Setter
    @Getter
    private MotivoType motivo;

    @NotNull
    @Column(name = "VALOR", nullable = false, precision = 18, scale = 2)
    @Setter
    @Getter
    private BigDecimal valor;

    /**
     * Nullable balance, set by atribuirSaldoDivisao, ajustarSaldoDivisao, zerarSaldoDivisao or the
     * setter. When this voucher is a parent, mergePai reads it as the child's valor.
     */
    @Column(name = "SALDO_DIVISAO", nullable = true, precision = 18, scale = 2)
    @Setter
    @Getter
    private BigDecimal saldoDivisao;

    @Size(max = 510)
    @Column(name = "OBSERVACAO", length = 510)
    @Setter
    @Getter
    private String observacao;

    @Size(max = 9)
    @Column(name = "NUMERO_CONTRATO", length = 9)
    @Setter
    @Getter
    private String numeroContrato;

    @Size(max = 4)
    @Column(name = "TIPO_PREMIO", length = 4)
    @Setter
    @Getter
    private String tipoPremio;

    @Column(name = "DATA_VENCIMENTO")
    @Setter
    @Getter
    private LocalDate dataVencimento;

    /**
     * Boxed Boolean, so a row may hold null, which isDeletado treats like false.
     */
    @Column(name = "DELETADO")
    @Setter
    @Getter
    private Boolean deletado;

    @Column(name = "ID_ZZ8010")
    @Setter
    @Getter
    private Integer idZZ8010;

    /**
     * Jackson skips the vouchers property of the serialized Cliente, so the output does not
     * recurse back into this voucher. The same pattern guards the other many-to-one links below.
     */
    @JsonIgnoreProperties(value = {
            "vouchers"
    })
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CLIENTE")
    @Setter
    @Getter
    @ToString.Exclude
    private Cliente cliente;

    @JsonIgnoreProperties(value = {
            "vouchers"
    })
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CLIENTE_GRUPO")
    @Setter
    @Getter
    @ToString.Exclude
    private ClienteGrupo clienteGrupo;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REGIONAL")
    @Setter
    @Getter
    @ToString.Exclude
    private Regional regional;

    @JsonIgnoreProperties(value = {
            "vouchers"
    })
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE")
    @Setter
    @Getter
    @ToString.Exclude
    private Representante representante;

    @JsonIgnoreProperties(value = {
            "vouchers"
    })
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ORCAMENTO")
    @Setter
    @Getter
    @ToString.Exclude
    private Orcamento orcamento;

    @JsonIgnoreProperties(value = {
            "vouchers"
    })
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PRE_NOTA")
    @Setter
    @Getter
    @ToString.Exclude
    private PreNota preNota;

    @JsonIgnoreProperties(value = {
            "vouchers"
    })
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_USUARIO")
    @Setter
    @Getter
    @ToString.Exclude
    private Usuario usuario;

    @JsonIgnoreProperties(value = {
            "vouchers"
    })
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PRODUTO")
    @Setter
    @Getter
    @ToString.Exclude
    private Produto produto;

    /**
     * This column records the parent relation. vouchersFilho below is only its inverse view.
     */
    @JsonIgnoreProperties(value = {
            "vouchersFilho"
    })
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_VOUCHER_PAI")
    @Setter
    @Getter
    @ToString.Exclude
    private Voucher voucherPai;

    /**
     * Inverse side owned by Solicitacao.voucher, and Envers does not audit it. The managed
     * reference lets Jackson serialize the requests, while their back reference leaves this
     * voucher out.
     */
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "voucher")
    @Setter
    @Getter
    @ToString.Exclude
    private Set<Solicitacao> solicitacoes;

    @NotAudited
    @JsonIgnoreProperties(value = {"voucher"})
    @OneToMany(mappedBy = "voucher")
    @Setter
    @Getter
    @ToString.Exclude
    private Set<Evidencia> evidencias;

    /**
     * Children that point here through voucherPai. This side is read-only and not audited.
     */
    @NotAudited
    @JsonIgnoreProperties(value = {"voucherPai"})
    @OneToMany(mappedBy = "voucherPai")
    @Setter
    @Getter
    @ToString.Exclude
    private Set<Voucher> vouchersFilho;

    /**
     * Builds a voucher that carries only its id, for use as a reference to an existing row.
     */
    public Voucher(final Integer id) {
        this.id = id;
    }

    public Voucher(final Cliente cliente, final Regional regional) {
        this(cliente, regional, null, null, null, null, null);
    }

    public Voucher(final Cliente cliente, final Regional regional, final Representante representante) {
        this(cliente, regional, representante, null, null, null, null);
    }

    public Voucher(final Cliente cliente,
                   final Regional regional,
                   final Representante representante,
                   final Orcamento orcamento) {
        this(cliente, regional, representante, null, null, null, orcamento);
    }

    public Voucher(final Cliente cliente,
                   final Regional regional,
                   final Representante representante,
                   final Usuario usuario) {
        this(cliente, regional, representante, null, usuario, null, null);
    }

    public Voucher(final Cliente cliente,
                   final Regional regional,
                   final Representante representante,
                   final PreNota preNota) {
        this(cliente, regional, representante, preNota, null, null, null);
    }

    public Voucher(final Cliente cliente,
                   final Regional regional,
                   final Representante representante,
                   final PreNota preNota,
                   final Usuario usuario) {
        this(cliente, regional, representante, preNota, usuario, null, null);
    }

    public Voucher(final Cliente cliente,
                   final Regional regional,
                   final Representante representante,
                   final PreNota preNota,
                   final Usuario usuario,
                   final Voucher voucherPai) {
        this(cliente, regional, representante, preNota, usuario, voucherPai, null);
    }

    /**
     * Every other link-setting constructor delegates here, passing null for the links it does not
     * take. Only the seven associations are assigned, so codigo, tipo, status and valor must still
     * be set before validation can pass.
     */
    public Voucher(final Cliente cliente,
                   final Regional regional,
                   final Representante representante,
                   final PreNota preNota,
                   final Usuario usuario,
                   final Voucher voucherPai,
                   final Orcamento orcamento) {
        this.cliente = cliente;
        this.regional = regional;
        this.representante = representante;
        this.preNota = preNota;
        this.usuario = usuario;
        this.voucherPai = voucherPai;
        this.orcamento = orcamento;
    }

    /**
     * Gera um código com 12 caracteres para identificar de forma única um voucher.
     * <p>
     * O código é composto por 4 caracteres para definir o ano e mês de criação do voucher e 8 caracteres alfanuméricos
     * aleatórios para identificar a instância de forma única.
     */
    public void gerarCodigo() {
        // Uses the system clock in the default zone, so the prefix reflects when the code is
        // generated, not when the voucher is saved.
        final YearMonth yearMonth = YearMonth.now();
        // getYear() % 100 keeps the last two digits, and %02d pads both parts, so month 3 becomes
        // 03 and the prefix is always 4 characters.
        final String yearMonthCode = String.format("%02d%02d", (yearMonth.getYear() % 100), yearMonth.getMonthValue());
        // RandomStringUtils.secure() draws from a cryptographically strong source. Upper-casing
        // leaves only capitals and digits. A repeated code is rejected by the unique CODIGO column
        // at insert.
        final String randomAlphanumeric = RandomStringUtils.secure().nextAlphanumeric(8).toUpperCase();
        this.codigo = yearMonthCode + randomAlphanumeric;
    }

    /**
     * Starts the balance at the full valor. If valor is null, the balance becomes null too.
     */
    public void atribuirSaldoDivisao() {
        this.saldoDivisao = this.valor;
    }

    public void zerarSaldoDivisao() {
        this.saldoDivisao = BigDecimal.ZERO;
    }

    public void ajustarSaldoDivisao(final BigDecimal valor) {
        // The first operand is always valor, never the current saldoDivisao, so repeated calls do
        // not accumulate. Each call replaces the balance with CalculadoraBD.subtrair(valor,
        // argument).
        this.saldoDivisao = CalculadoraBD.subtrair(this.valor, valor);
    }

    public void mergePai() {
        if (this.voucherPai == null) {
            return;
        }
        this.valor = voucherPai.getSaldoDivisao();
        this.tipo = voucherPai.getTipo();
    }

    @Transient
    public boolean isNotDeletado() {
        return !isDeletado();
    }

    public boolean isDeletado() {
        // Boolean.TRUE.equals makes null count as not deleted without unboxing.
        return Boolean.TRUE.equals(this.deletado);
    }

    @JsonIgnore
    @Transient
    public boolean isGerouTransacao() {
        // Throws NullPointerException when tipo or status is still null, since both are
        // dereferenced directly.
        return tipo.isVenda() && status.haveTransacao();
    }

    public boolean isMotivoNulo() {
        return this.motivo == null;
    }

    @JsonIgnore
    @Transient
    public boolean haveNotProduto() {
        return !haveProduto();
    }

    @JsonIgnore
    @Transient
    public boolean haveProduto() {
        return this.produto != null;
    }

    public boolean canNotInserirOrcamento(final Orcamento orc) {
        return !canInserirOrcamento(orc);
    }

    /**
     * True only when this voucher and orc both have a client and the two client ids are equal. A
     * missing voucher client, budget or budget client each give false. A null id on this voucher's
     * client throws NullPointerException, while a null id on the budget's client just gives false.
     */
    public boolean canInserirOrcamento(final Orcamento orc) {
        if (cliente == null) {
            return false;
        }

        if (orc == null) {
            return false;
        }

        final Cliente cli = orc.getCliente();
        if (cli == null) {
            return false;
        }

        return cliente.getId().equals(cli.getId());
    }

    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        // Collects property names to leave out: id always, plus each of the six checked links that
        // is absent or whose key is null or 0. For representante the key is getIdUsuario. For
        // example, with only a cliente of id 5 set, the result is id, clienteGrupo, regional,
        // representante, orcamento and preNota. usuario, produto and voucherPai are never added.
        final List<String> ignoreProp = new LinkedList<>();
        ignoreProp.add("id");
        if (this.cliente == null || this.cliente.getId() == null || this.cliente.getId().intValue() == 0) {
            ignoreProp.add("cliente");
        }
        if (this.clienteGrupo == null || this.clienteGrupo.getId() == null || this.clienteGrupo.getId().intValue() == 0) {
            ignoreProp.add("clienteGrupo");
        }
        if (this.regional == null || this.regional.getId() == null || this.regional.getId().intValue() == 0) {
            ignoreProp.add("regional");
        }
        if (this.representante == null || this.representante.getIdUsuario() == null || this.representante.getIdUsuario().intValue() == 0) {
            ignoreProp.add("representante");
        }
        if (this.orcamento == null || this.orcamento.getId() == null || this.orcamento.getId().intValue() == 0) {
            ignoreProp.add("orcamento");
        }
        if (this.preNota == null || this.preNota.getId() == null || this.preNota.getId().intValue() == 0) {
            ignoreProp.add("preNota");
        }
        return ignoreProp.toArray(String[]::new);
    }

    public VoucherFilter toFilter() {
        return new VoucherFilter(this);
    }

    @Override
    public boolean equals(final Object o) {
        // The pattern match also rejects null. Equality needs the inherited Auditoria state to
        // match as well as id, so two unsaved vouchers with null ids are equal whenever their
        // inherited state is.
        if (!(o instanceof final Voucher voucher)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        return Objects.equals(this.id, voucher.id);
    }

    @Override
    public int hashCode() {
        // Combines the same two parts as equals, so equal vouchers get equal hash codes. id is
        // generated on insert, so the hash changes once the entity is persisted, which matters for
        // vouchers placed in hash-based sets before saving.
        return Objects.hash(super.hashCode(), this.id);
    }

}
