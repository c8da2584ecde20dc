/*
 * JPA entity that stores one item line of an outbound fiscal note, audited by Envers and written
 * with dynamic insert and update. An instance comes from one of two DTOs:
 * NotaFiscalSaidaItemProtheusDto, whose raw text and decimal values are normalised through
 * TotvsProtheusUtil and ParseUtil, or NotaFiscalSaidaItemModelDto, whose values are copied mostly
 * as given. The quantity fields feed getSaldoDevolucaoTroca, and the saldo predicates and the
 * reservation methods read or change those same fields. The to-methods at the end hand this
 * instance back to the filter and DTO constructors.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.NotaFiscalSaidaItemModelDto;
import com.talmevel.plataforma.dto.totvs.NotaFiscalSaidaItemProtheusDto;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ParseUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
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

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/**
 * Under NullMarked every unannotated type here is non-null, so only the fields marked Nullable may
 * hold null. DynamicInsert and DynamicUpdate make Hibernate build SQL from the columns that are
 * set or changed rather than from every column. Equality combines the Auditoria equality with the
 * id.
 */
@NullMarked
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "NOTA_FISCAL_SAIDA_ITEM")
@Getter
@Setter
@ToString
@NoArgsConstructor
public class NotaFiscalSaidaItem extends Auditoria implements Serializable {

    @Serial
    private static final long serialVersionUID = -4532320842794661427L;

    /**
     * Generated by the database identity column, so it stays null until the row is inserted. The
     * NotaFiscalSaidaItemProtheusDto constructor leaves it null unless the DTO carries a positive
     * platform id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private @Nullable Integer id;

    /**
     * Starts at FilialType.getDefault() so a bare instance already satisfies the NOT NULL column.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "FILIAL", length = 14, nullable = false)
    private FilialType filial = FilialType.getDefault();

    @NotNull
    @Column(name = "DATA_EMISSAO", nullable = false)
    private @Nullable LocalDate dataEmissao;

    @Column(name = "ITEM", nullable = false)
    private int item = 0;

    @Column(name = "QUANTIDADE", nullable = false)
    private int quantidade = 0;

    /**
     * Quantity already returned. getSaldoDevolucaoTroca resets a negative value here to zero in
     * place.
     */
    @Column(name = "QUANTIDADE_DEVOLUCAO", nullable = false)
    private int quantidadeDevolucao = 0;

    /**
     * Quantity reserved against this item, changed through somarQuantidadeEmpenhada and
     * reduzirQuantidadeEmpenhada. The NotaFiscalSaidaItemProtheusDto constructor never sets it, so
     * an item built from that DTO starts at zero.
     */
    @Column(name = "QUANTIDADE_EMPENHADA", nullable = false)
    private int quantidadeEmpenhada = 0;

    /**
     * Every monetary and tax column below starts at BigDecimal.ZERO, so an instance built with no
     * arguments has a value for each NOT NULL column.
     */
    @NotNull
    @Column(name = "PESO_LIQUIDO", precision = 19, scale = 2, nullable = false)
    private BigDecimal pesoLiquido = BigDecimal.ZERO;

    @NotNull
    @Column(name = "PRECO_VENDA", precision = 19, scale = 2, nullable = false)
    private BigDecimal precoVenda = BigDecimal.ZERO;

    @NotNull
    @Column(name = "PRECO_TOTAL", precision = 19, scale = 2, nullable = false)
    private BigDecimal precoTotal = BigDecimal.ZERO;

    @NotNull
    @Column(name = "ICMS_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal icmsValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "ICMS_ALIQUOTA", precision = 19, scale = 2, nullable = false)
    private BigDecimal icmsAliquota = BigDecimal.ZERO;

    @NotNull
    @Column(name = "ICMS_BASE", precision = 19, scale = 2, nullable = false)
    private BigDecimal icmsBase = BigDecimal.ZERO;

    @NotNull
    @Column(name = "IPI_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal ipiValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "IPI_ALIQUOTA", precision = 19, scale = 2, nullable = false)
    private BigDecimal ipiAliquota = BigDecimal.ZERO;

    @NotNull
    @Column(name = "IPI_BASE", precision = 19, scale = 2, nullable = false)
    private BigDecimal ipiBase = BigDecimal.ZERO;

    @NotNull
    @Column(name = "DIFAL_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal difalValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "PIS_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal pisValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "PIS_ALIQUOTA", precision = 19, scale = 2, nullable = false)
    private BigDecimal pisAliquota = BigDecimal.ZERO;

    @NotNull
    @Column(name = "PIS_BASE", precision = 19, scale = 2, nullable = false)
    private BigDecimal pisBase = BigDecimal.ZERO;

    @NotNull
    @Column(name = "COFINS_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal cofinsValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "COFINS_ALIQUOTA", precision = 19, scale = 2, nullable = false)
    private BigDecimal cofinsAliquota = BigDecimal.ZERO;

    @NotNull
    @Column(name = "COFINS_BASE", precision = 19, scale = 2, nullable = false)
    private BigDecimal cofinsBase = BigDecimal.ZERO;

    @NotNull
    @Column(name = "SUFRAMA_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal suframaValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "SEGURO_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal seguroValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "DESCONTO_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal descontoValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "OUTRAS_DESPESAS_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal outrasDespesasValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "ST_VALOR", precision = 19, scale = 2, nullable = false)
    private BigDecimal stValor = BigDecimal.ZERO;

    @NotNull
    @Column(name = "ST_BASE", precision = 19, scale = 2, nullable = false)
    private BigDecimal stBase = BigDecimal.ZERO;

    @NotNull
    @Column(name = "VALOR_FRETE", precision = 19, scale = 2, nullable = false)
    private BigDecimal valorFrete = BigDecimal.ZERO;

    @NotNull
    @Column(name = "VALOR_BRUTO", precision = 19, scale = 2, nullable = false)
    private BigDecimal valorBruto = BigDecimal.ZERO;

    /**
     * rightPad of an empty string gives four spaces, filling the fixed column length of 4. The
     * same applies to the other CFOP fields and, with three spaces, to cst.
     */
    @NotNull
    @Column(name = "CFOP", length = 4, nullable = false)
    private String cfop = StringUtils.rightPad("", 4);

    @NotNull
    @Column(name = "CFOP_TROCA", length = 4, nullable = false)
    private String cfopTroca = StringUtils.rightPad("", 4);

    @NotNull
    @Column(name = "CFOP_DEVOLUCAO", length = 4, nullable = false)
    private String cfopDevolucao = StringUtils.rightPad("", 4);

    @NotNull
    @Column(name = "CST", length = 3, nullable = false)
    private String cst = StringUtils.rightPad("", 3);

    @Column(name = "GERA_DUPLICATA", nullable = false)
    private boolean geraDuplicata = false;

    /**
     * Esse campo é diferente por item da nota fiscal de saída
     */
    @Column(name = "ID_SD2010", unique = true, nullable = false)
    private int id_SD2010 = 0;

    /**
     * Soft-delete flag; isNotDeletado reads it negated.
     */
    @Column(name = "DELETED", nullable = false)
    private boolean deleted = false;

    /**
     * Loaded lazily and required on insert. JsonBackReference leaves this side out when the item
     * is serialized to JSON, and ToString.Exclude keeps toString from loading it.
     */
    @NotNull
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ID_NOTA_FISCAL_SAIDA", nullable = false)
    @ToString.Exclude
    private @Nullable NotaFiscalSaida nota;

    @NotNull
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ID_PRODUTO", nullable = false)
    @ToString.Exclude
    private @Nullable Produto produto;

    /**
     * Inverse side of PreNotaItem.itemOriginal, so adding to this set alone writes nothing to the
     * database. JsonManagedReference serializes this side normally.
     */
    @JsonManagedReference
    @OneToMany(mappedBy = "itemOriginal", fetch = FetchType.LAZY)
    @ToString.Exclude
    private Set<PreNotaItem> preNotaItens = new LinkedHashSet<>();

    /**
     * Builds an item that carries only an id.
     */
    public NotaFiscalSaidaItem(Integer id) {
        this.id = id;
    }

    /**
     * A null DTO leaves every field at its default. Decimals, texts and the boolean pass through
     * TotvsProtheusUtil, and integer texts through ParseUtil. deleted and quantidadeEmpenhada are
     * not read from the DTO and keep their defaults.
     */
    public NotaFiscalSaidaItem(final @Nullable NotaFiscalSaidaItemProtheusDto dto) {
        if (dto == null) {
            return;
        }

        this.id_SD2010 = dto.id();
        // An idPlataforma of null, 0 or any negative value becomes a null id. For example, 0
        // becomes null and 15 stays 15.
        this.id = dto.idPlataforma() != null && dto.idPlataforma() >= 1 ? dto.idPlataforma() : null;
        this.filial = FilialType.findByValorProtheus(dto.filial());
        this.dataEmissao = TotvsProtheusUtil.ajustarLocalData(dto.dataEmissao());
        this.item = ParseUtil.stringToInteger(dto.item());
        this.quantidade = ParseUtil.stringToInteger(dto.quantidade());
        this.quantidadeDevolucao = ParseUtil.stringToInteger(dto.quantidadeDevolucao());
        this.pesoLiquido = TotvsProtheusUtil.ajustarDecimal(dto.pesoLiquido());
        this.precoVenda = TotvsProtheusUtil.ajustarDecimal(dto.precoVenda());
        this.precoTotal = TotvsProtheusUtil.ajustarDecimal(dto.precoTotal());
        this.icmsValor = TotvsProtheusUtil.ajustarDecimal(dto.icmsValor());
        this.icmsAliquota = TotvsProtheusUtil.ajustarDecimal(dto.icmsAliquota());
        this.icmsBase = TotvsProtheusUtil.ajustarDecimal(dto.icmsBase());
        this.ipiValor = TotvsProtheusUtil.ajustarDecimal(dto.ipiValor());
        this.ipiAliquota = TotvsProtheusUtil.ajustarDecimal(dto.ipiAliquota());
        this.ipiBase = TotvsProtheusUtil.ajustarDecimal(dto.ipiBase());
        this.difalValor = TotvsProtheusUtil.ajustarDecimal(dto.difalValor());
        this.pisValor = TotvsProtheusUtil.ajustarDecimal(dto.pisValor());
        this.pisAliquota = TotvsProtheusUtil.ajustarDecimal(dto.pisAliquota());
        this.pisBase = TotvsProtheusUtil.ajustarDecimal(dto.pisBase());
        this.cofinsValor = TotvsProtheusUtil.ajustarDecimal(dto.cofinsValor());
        this.cofinsAliquota = TotvsProtheusUtil.ajustarDecimal(dto.cofinsAliquota());
        this.cofinsBase = TotvsProtheusUtil.ajustarDecimal(dto.cofinsBase());
        this.suframaValor = TotvsProtheusUtil.ajustarDecimal(dto.suframaValor());
        this.seguroValor = TotvsProtheusUtil.ajustarDecimal(dto.seguroValor());
        this.descontoValor = TotvsProtheusUtil.ajustarDecimal(dto.descontoValor());
        this.outrasDespesasValor = TotvsProtheusUtil.ajustarDecimal(dto.outrasDespesasValor());
        this.stValor = TotvsProtheusUtil.ajustarDecimal(dto.stValor());
        this.stBase = TotvsProtheusUtil.ajustarDecimal(dto.stBase());
        this.cfop = TotvsProtheusUtil.ajustarStringBranco(dto.cfop());
        this.cfopDevolucao = TotvsProtheusUtil.ajustarStringBranco(dto.cfopDevolucao());
        this.cfopTroca = TotvsProtheusUtil.ajustarStringBranco(dto.cfopTroca());
        this.cst = TotvsProtheusUtil.ajustarStringBranco(dto.cst());
        this.valorFrete = TotvsProtheusUtil.ajustarDecimal(dto.valorFrete());
        this.valorBruto = TotvsProtheusUtil.ajustarDecimal(dto.valorBruto());
        this.geraDuplicata = TotvsProtheusUtil.toBooleanCuston(dto.geraDuplicata());
        // A nota is attached when the number or the series has any non-blank text, or when notaId
        // is present. For example, number "123" with a blank series and no notaId gives a nota
        // with id 0. If both are blank and notaId is null, nota stays null.
        if (!StringUtils.isAllBlank(dto.notaNumero(), dto.notaSerie()) || dto.notaId() != null) {
            this.nota = new NotaFiscalSaida(dto.notaNumero(), dto.notaSerie(), dto.notaId() == null ? 0 : dto.notaId().intValue());
        }
        // A product reference holding only the code is made for a non-blank code. Otherwise
        // produto is null.
        this.produto = dto.produtoCodigo() != null && !dto.produtoCodigo().isBlank() ? new Produto(dto.produtoCodigo()) : null;
    }

    /**
     * A null DTO leaves every field at its default. cfopTroca and cfopDevolucao are not read from
     * this DTO and keep their four-space defaults, while cfop and cst pass through
     * ModelUtil.validarString. nota and produto come from the nested DTOs' toEntity.
     */
    public NotaFiscalSaidaItem(final @Nullable NotaFiscalSaidaItemModelDto dto) {
        if (dto == null) {
            return;
        }

        this.id = dto.id();
        this.id_SD2010 = dto.id_SD2010();
        this.filial = dto.filial();
        this.dataEmissao = dto.dataEmissao();
        this.item = dto.item();
        this.quantidade = dto.quantidade();
        this.quantidadeDevolucao = dto.quantidadeDevolucao();
        this.quantidadeEmpenhada = dto.quantidadeEmpenhada();
        this.pesoLiquido = dto.pesoLiquido();
        this.precoVenda = dto.precoVenda();
        this.precoTotal = dto.precoTotal();
        this.icmsValor = dto.icmsValor();
        this.icmsAliquota = dto.icmsAliquota();
        this.icmsBase = dto.icmsBase();
        this.ipiValor = dto.ipiValor();
        this.ipiAliquota = dto.ipiAliquota();
        this.ipiBase = dto.ipiBase();
        this.difalValor = dto.difalValor();
        this.pisValor = dto.pisValor();
        this.pisAliquota = dto.pisAliquota();
        this.pisBase = dto.pisBase();
        this.cofinsValor = dto.cofinsValor();
        this.cofinsAliquota = dto.cofinsAliquota();
        this.cofinsBase = dto.cofinsBase();
        this.suframaValor = dto.suframaValor();
        this.seguroValor = dto.seguroValor();
        this.descontoValor = dto.descontoValor();
        this.outrasDespesasValor = dto.outrasDespesasValor();
        this.stValor = dto.stValor();
        this.stBase = dto.stBase();
        this.valorFrete = dto.valorFrete();
        this.valorBruto = dto.valorBruto();
        this.cfop = ModelUtil.validarString(dto.cfop());
        this.cst = ModelUtil.validarString(dto.cst());
        this.deleted = dto.deletado();
        this.nota = dto.nota() == null ? null : dto.nota().toEntity();
        this.produto = dto.produto() == null ? null : dto.produto().toEntity();
    }

    @Transient
    public boolean isNotDeletado() {
        return !isDeleted();
    }

    @Transient
    public boolean isNotSaldoIgualQuantidade() {
        return !isSaldoIgualQuantidade();
    }

    /**
     * True when nothing is returned or reserved. It is also true when quantidade is 0, because the
     * saldo is then 0 too. Through getSaldoDevolucaoTroca it may reset negative quantities to
     * zero.
     */
    @Transient
    public boolean isSaldoIgualQuantidade() {
        return this.quantidade == this.getSaldoDevolucaoTroca();
    }

    @Transient
    public boolean isNotSaldoZero() {
        return !isSaldoZero();
    }

    /**
     * True both when the quantity is used up and when quantidade is 0.
     */
    @Transient
    public boolean isSaldoZero() {
        return this.getSaldoDevolucaoTroca() == 0;
    }

    /**
     * Returns the quantity still open for return or exchange: quantidade minus returned minus
     * reserved, floored at zero. Negative returned or reserved values are first set to zero in
     * place, so this getter and the predicates built on it can change the entity. When quantidade
     * is 0 it returns before that reset. For example, 10 minus 3 minus 4 gives 3, while 10 against
     * 8 plus 5, which is 13, gives 0.
     */
    @Transient
    public int getSaldoDevolucaoTroca() {
        if (this.quantidade == 0) {
            return 0;
        }

        if (this.quantidadeDevolucao < 0) {
            this.quantidadeDevolucao = 0;
        }

        if (this.quantidadeEmpenhada < 0) {
            this.quantidadeEmpenhada = 0;
        }

        final var qntAux = this.quantidadeDevolucao + this.quantidadeEmpenhada;

        return this.quantidade < qntAux
            ? 0 : this.quantidade - qntAux;
    }

    /**
     * Returns the names of the properties a caller should leave out. "id" is always included, and
     * "nota" or "produto" is added when that reference is null or has a null or zero id. For
     * example, a nota with id 5 and a null produto gives ["id", "produto"].
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        final List<String> ignoreProp = new LinkedList<>();

        ignoreProp.add("id");

        if (this.nota == null || this.nota.getId() == null || this.nota.getId() == 0) {
            ignoreProp.add("nota");
        }

        if (this.produto == null || this.produto.getId() == null || this.produto.getId() == 0) {
            ignoreProp.add("produto");
        }

        return ignoreProp.toArray(String[]::new);
    }

    /**
     * Negative amounts are ignored. No upper limit against quantidade is checked here, and
     * getSaldoDevolucaoTroca floors the saldo at zero instead.
     */
    public void somarQuantidadeEmpenhada(final int qnt) {
        if (qnt < 0) {
            return;
        }

        this.quantidadeEmpenhada += qnt;
    }

    /**
     * Negative amounts are ignored, and the result is floored at zero. For example, reducing a
     * reservation of 3 by 5 leaves 0.
     */
    public void reduzirQuantidadeEmpenhada(final int qnt) {
        if (qnt < 0) {
            return;
        }

        this.quantidadeEmpenhada -= qnt;

        if (this.quantidadeEmpenhada < 0) {
            this.quantidadeEmpenhada = 0;
        }
    }

    /**
     * The other object must be a NotaFiscalSaidaItem and equal at the Auditoria level, then the
     * ids are compared. Two items that were never saved, both with a null id, pass this last
     * check.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof final NotaFiscalSaidaItem that)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        return Objects.equals(this.id, that.id);
    }

    /**
     * Uses the same parts as equals. The value changes once the database assigns the id, so an
     * item put into a hash-based set before insert is stored under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.id);
    }

    /**
     * Each conversion method passes this instance to the target type's constructor, which decides
     * which fields it reads.
     */
    public NotaFiscalSaidaItemFilter toFilter() {
        return new NotaFiscalSaidaItemFilter(this);
    }

    public NotaFiscalSaidaItemProtheusDto toProtheusDTO() {
        return new NotaFiscalSaidaItemProtheusDto(this);
    }

    public NotaFiscalSaidaItemModelDto toModelDTO() {
        return new NotaFiscalSaidaItemModelDto(this);
    }
}
