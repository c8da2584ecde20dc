/*
 * Stores one product's line in a B2B price table as a JPA entity audited by Envers, and keeps each
 * computed price figure next to an approved copy. The calculation methods read and write only this
 * entity's fields. The product price feeds the margin, and the margin feeds the minimum price. The
 * sale price then feeds its percentage, discount and overshoot, so each step relies on the fields
 * that earlier steps filled. calcularValoresCriacao runs that chain in order, and aprovar copies
 * the current figures into the approved columns and clears the changed flag.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.util.CalculadoraBD;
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
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/**
 * Each field ending in Aprovado is written only by aprovar, so it holds the figure as last
 * approved while its partner holds the newest calculation. DynamicInsert and DynamicUpdate make
 * Hibernate build SQL with only non-null columns on insert and only modified columns on update.
 */
@Getter
@ToString
@NullMarked
@Setter
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "TABELA_PRECO_ITEM_B2B")
@NoArgsConstructor
public class TabelaPrecoItemB2b extends Auditoria implements Serializable {

    @Id
    @Column(name = "ID", nullable = false, updatable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private @Nullable Integer id;

    @Column(name = "NUMERO", nullable = false)
    private Integer numero = 0;

    @Column(name = "PRECO_VENDA_PRODUTO", nullable = false, precision = 18, scale = 2)
    private BigDecimal precoVendaProduto = BigDecimal.ZERO;

    @Column(name = "PRECO_VENDA_PRODUTO_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal precoVendaProdutoAprovado = BigDecimal.ZERO;

    @Column(name = "PRECO_VENDA", nullable = false, precision = 18, scale = 2)
    private BigDecimal precoVenda = BigDecimal.ZERO;

    @Column(name = "PRECO_VENDA_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal precoVendaAprovado = BigDecimal.ZERO;

    /**
     * This is scale 4 to match arredondar(desconto, 4) in calcularPrecoVendaPorcentagem. The other
     * percentage fields are rounded with the default arredondar and stored at scale 2.
     */
    @Column(name = "PRECO_VENDA_PORCENTAGEM", nullable = false, precision = 18, scale = 4)
    private BigDecimal precoVendaPorcentagem = BigDecimal.ZERO;

    @Column(name = "PRECO_VENDA_PORCENTAGEM_APROVADO", nullable = false, precision = 18, scale = 4)
    private BigDecimal precoVendaPorcentagemAprovado = BigDecimal.ZERO;

    @Column(name = "PRECO_VENDA_MINIMO", nullable = false, precision = 18, scale = 2)
    private BigDecimal precoVendaMinimo = BigDecimal.ZERO;

    @Column(name = "PRECO_VENDA_MINIMO_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal precoVendaMinimoAprovado = BigDecimal.ZERO;

    @Column(name = "PRECO_VENDA_MINIMO_PORCENTAGEM", nullable = false, precision = 18, scale = 2)
    private BigDecimal precoVendaMinimoPorcentagem = BigDecimal.ZERO;

    @Column(name = "PRECO_VENDA_MINIMO_PORCENTAGEM_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal precoVendaMinimoPorcentagemAprovado = BigDecimal.ZERO;

    @Column(name = "DESCONTO", nullable = false, precision = 18, scale = 2)
    private BigDecimal desconto = BigDecimal.ZERO;

    @Column(name = "DESCONTO_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal descontoAprovado = BigDecimal.ZERO;

    @Column(name = "DESCONTO_MAXIMO", nullable = false, precision = 18, scale = 2)
    private BigDecimal descontoMaximo = BigDecimal.ZERO;

    @Column(name = "DESCONTO_MAXIMO_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal descontoMaximoAprovado = BigDecimal.ZERO;

    @Column(name = "MARGEM", nullable = false, precision = 18, scale = 2)
    private BigDecimal margem = BigDecimal.ZERO;

    @Column(name = "MARGEM_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal margemAprovado = BigDecimal.ZERO;

    @Column(name = "MARGEM_PORCENTAGEM", nullable = false, precision = 18, scale = 2)
    private BigDecimal margemPorcentagem = BigDecimal.ZERO;

    @Column(name = "MARGEM_PORCENTAGEM_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal margemPorcentagemAprovado = BigDecimal.ZERO;

    /**
     * This is the amount by which precoVenda falls short of margem. It is zero when
     * isBaseMenorValor(margem, precoVenda) holds.
     */
    @Column(name = "MARGEM_ULTRAPASSADA", nullable = false, precision = 18, scale = 2)
    private BigDecimal margemUltrapassada = BigDecimal.ZERO;

    @Column(name = "MARGEM_ULTRAPASSADA_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal margemUltrapassadaAprovado = BigDecimal.ZERO;

    @Column(name = "MARGEM_ULTRAPASSADA_PORCENTAGEM", nullable = false, precision = 18, scale = 2)
    private BigDecimal margemUltrapassadaPorcentagem = BigDecimal.ZERO;

    @Column(name = "MARGEM_ULTRAPASSADA_PORCENTAGEM_APROVADO", nullable = false, precision = 18, scale = 2)
    private BigDecimal margemUltrapassadaPorcentagemAprovado = BigDecimal.ZERO;

    /**
     * This is set to true only when calcularValoresCriacao sees a product price different from the
     * stored one, and reset only by aprovar.
     */
    @Column(name = "CHANGED", nullable = false)
    private boolean changed = false;

    @Column(name = "DELETED", nullable = false)
    private boolean deleted = false;

    @NotNull
    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TABELA_PRECO_B2B", nullable = false)
    private @Nullable TabelaPrecoB2b tabelaPrecoB2b;

    /**
     * The Jackson back reference leaves the product out of serialized JSON. ToString.Exclude stops
     * toString from loading this lazy association.
     */
    @NotNull
    @ToString.Exclude
    @JsonBackReference("produto")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PRODUTO", nullable = false)
    private @Nullable Produto produto;

    /**
     * OrcamentoItem owns this relation through its tabelaPrecoItemB2b field, so adding to this set
     * alone writes nothing to the database. Envers keeps no history for it.
     */
    @NotAudited
    @ToString.Exclude
    @JsonManagedReference
    @OneToMany(mappedBy = "tabelaPrecoItemB2b")
    private Set<OrcamentoItem> orcamentoItems = new LinkedHashSet<>();

    /**
     * This builds an instance that carries only an id, and every price field keeps its zero
     * default.
     */
    public TabelaPrecoItemB2b(final Integer id) {
        this.id = id;
    }

    /**
     * This runs no calculation, so every figure stays zero and changed stays false until
     * calcularValoresCriacao is called.
     */
    public TabelaPrecoItemB2b(final TabelaPrecoB2b tabelaPrecoB2b, final Produto produto) {
        this.tabelaPrecoB2b = tabelaPrecoB2b;
        this.produto = produto;
    }

    public TabelaPrecoItemB2b(
            final TabelaPrecoB2b tabelaPrecoB2b,
            final Produto produto,
            final BigDecimal descontoEstadoMinimo,
            final BigDecimal voucherMaximoItemPorcentagem) {
        this.tabelaPrecoB2b = tabelaPrecoB2b;
        this.produto = produto;
        // This throws before the object is usable if the product price, descontoEstadoMinimo or
        // voucherMaximoItemPorcentagem is zero or negative.
        calcularValoresCriacao(descontoEstadoMinimo, voucherMaximoItemPorcentagem);
    }

    /**
     * This approves the current calculation by copying each working figure into its approved
     * field. It copies every pair the calculations produce and clears changed.
     */
    public void aprovar() {
        this.precoVendaProdutoAprovado = this.precoVendaProduto;
        this.precoVendaAprovado = this.precoVenda;
        this.precoVendaPorcentagemAprovado = this.precoVendaPorcentagem;
        this.precoVendaMinimoAprovado =  this.precoVendaMinimo;
        this.precoVendaMinimoPorcentagemAprovado = this.precoVendaMinimoPorcentagem;
        this.descontoAprovado = this.desconto;
        this.descontoMaximoAprovado = this.descontoMaximo;
        this.margemAprovado = this.margem;
        this.margemPorcentagemAprovado = this.margemPorcentagem;
        this.margemUltrapassadaAprovado = this.margemUltrapassada;
        this.margemUltrapassadaPorcentagemAprovado = this.margemUltrapassadaPorcentagem;
        this.changed = false;
    }

    public void calcularValoresCriacao(
            final BigDecimal descontoEstadoMinimo,
            final BigDecimal voucherMaximoItemPorcentagem) {
        Objects.requireNonNull(this.tabelaPrecoB2b, "Tabela de preço não pode ser nula");
        Objects.requireNonNull(this.produto, "Produto não pode ser nulo");

        // Objects.equals uses BigDecimal.equals, which also compares scale. On a new entity the
        // stored value is BigDecimal.ZERO, so any nonzero product price marks the line changed.
        if (!Objects.equals(this.precoVendaProduto, this.produto.getPrecoVenda())) {
            changed = true;
        }

        this.precoVendaProduto = this.produto.getPrecoVenda();

        // The order matters because each step validates the fields it reads. Calling
        // calcularPrecoVendaMinimo before calcularValorMargem would see margem at zero on a new
        // entity and throw. On an existing entity it would use a stale margem instead.
        calcularValorMargem(descontoEstadoMinimo);
        calcularPrecoVendaMinimo(voucherMaximoItemPorcentagem);
        // The sale price starts at the margin price, so the percentage, discount and maximum
        // discount below are all derived from it.
        this.precoVenda = this.margem;

        calcularPrecoVendaPorcentagem();
        calcularDesconto();
        calcularDescontoMaximo();
        // precoVenda was just set equal to margem, so there is no overshoot. The values are reset
        // directly instead of calling calcularMargemUltrapassada.
        this.margemUltrapassada = BigDecimal.ZERO;
        this.margemUltrapassadaPorcentagem = BigDecimal.ZERO;
    }

    public void calcularValorMargem(final BigDecimal descontoEstadoMinimo) {
        validatePrecoVendaProduto();

        if (CalculadoraBD.isMenorOuIgualZero(descontoEstadoMinimo)) {
            throw new IllegalArgumentException("descontoEstadoMinimo não pode ser zero ou ser negativo");
        }

        // The margin price is the product price minus valorPorcentagem(product price,
        // descontoEstadoMinimo).
        this.margem =
                CalculadoraBD.subtrair(this.precoVendaProduto, CalculadoraBD.valorPorcentagem(this.precoVendaProduto, descontoEstadoMinimo));

        BigDecimal desconto = CalculadoraBD.regraDeTresBruto(precoVendaProduto, margem, CalculadoraConst.HUNDRED);
        // This stores the rounded ratio result minus HUNDRED. For example, a ratio result of 92.5
        // gives 92.5 − HUNDRED, which is negative whenever the margin comes out below the product
        // price.
        this.margemPorcentagem = CalculadoraConst.HUNDRED.subtract(CalculadoraBD.arredondar(desconto)).negate();
    }

    public void calcularPrecoVendaMinimo(final BigDecimal voucherMaximoItemPorcentagem) {
        validatePrecoVendaProduto();
        validateMargem();

        if (CalculadoraBD.isMenorOuIgualZero(voucherMaximoItemPorcentagem)) {
            throw new IllegalArgumentException("voucherMaximoItemPorcentagem não pode ser zero ou ser negativo");
        }

        // The extra voucher discount is taken from the margin price, not from the product price,
        // so the two percentages compound.
        BigDecimal valorDescontoAdicional = CalculadoraBD.valorPorcentagem(this.margem, voucherMaximoItemPorcentagem);

        this.precoVendaMinimo = CalculadoraBD.subtrair(this.margem, valorDescontoAdicional);

        BigDecimal desconto =
                CalculadoraBD.regraDeTresBruto(precoVendaProduto, this.precoVendaMinimo, CalculadoraConst.HUNDRED);
        // This uses the same r − HUNDRED form as margemPorcentagem, with r the rounded ratio of
        // precoVendaMinimo against the product price.
        this.precoVendaMinimoPorcentagem = CalculadoraConst.HUNDRED.subtract(CalculadoraBD.arredondar(desconto)).negate();
    }

    /**
     * This is the inverse of calcularPrecoVendaPorcentagem: it rebuilds precoVenda from a stored
     * percentage. The percentage is only checked for null, so zero or negative values pass.
     */
    public void calcularPrecoVenda() {
        validatePrecoVendaProduto();
        validatePrecoVendaPorcentagem();

        final BigDecimal valorPorcentagem =
                CalculadoraBD.valorPorcentagem(this.precoVendaProduto, this.precoVendaPorcentagem);

        this.precoVenda = CalculadoraBD.somar(this.precoVendaProduto, valorPorcentagem);
    }

    public void calcularPrecoVendaPorcentagem() {
        validatePrecoVendaProduto();
        validatePrecoVenda();

        final BigDecimal desconto =
                CalculadoraBD.regraDeTresBruto(this.precoVendaProduto, this.precoVenda, CalculadoraConst.HUNDRED);

        // The ratio result is rounded to four places here, unlike the other percentages. A result
        // of 87.1234 is stored as 87.1234 − HUNDRED.
        this.precoVendaPorcentagem = CalculadoraConst.HUNDRED.subtract(CalculadoraBD.arredondar(desconto, 4)).negate();
    }

    public void calcularDesconto() {
        validatePrecoVenda();
        validatePrecoVendaProduto();

        // The discount is either zero, when isBaseMaiorValor(precoVenda, precoVendaProduto) holds,
        // or the product price minus precoVenda.
        this.desconto = CalculadoraBD.isBaseMaiorValor(this.precoVenda, this.precoVendaProduto) ?
                BigDecimal.ZERO :
                CalculadoraBD.subtrair(this.precoVendaProduto, this.precoVenda);
    }

    public void calcularDescontoMaximo() {
        validatePrecoVendaProduto();
        validatePrecoVendaMinimo();

        // The maximum discount is the gap between the product price and the minimum price, so it
        // depends on calcularPrecoVendaMinimo having run first.
        this.descontoMaximo = CalculadoraBD.subtrair(this.precoVendaProduto, this.precoVendaMinimo);
    }

    public void calcularMargemUltrapassada() {
        validatePrecoVendaProduto();
        validateMargem();
        validatePrecoVenda();

        // The overshoot is either zero or margem minus precoVenda.
        this.margemUltrapassada = CalculadoraBD.isBaseMenorValor(this.margem, this.precoVenda) ?
                BigDecimal.ZERO :
                CalculadoraBD.subtrair(this.margem, this.precoVenda);

        // validateMargem above keeps margem positive, so this division never has a zero divisor.
        final BigDecimal porcentagem = CalculadoraBD.dividirBruto(this.margemUltrapassada, this.margem);

        // The share of the margin lost is scaled by HUNDRED and negated, so any overshoot is
        // stored as a negative percentage.
        this.margemUltrapassadaPorcentagem = CalculadoraBD.multiplicar(CalculadoraConst.HUNDRED, porcentagem).negate();
    }

    private void validateMargem() {
        if (CalculadoraBD.isMenorOuIgualZero(this.margem)) {
            throw new IllegalArgumentException("valorMargem não pode ser zero ou ser negativo");
        }
    }

    private void validatePrecoVendaPorcentagem() {
        Objects.requireNonNull(this.precoVendaPorcentagem, "precoVendaPorcentagem não pode ser nulo");
    }

    private void validatePrecoVenda() {
        if (CalculadoraBD.isMenorOuIgualZero(this.precoVenda)) {
            throw new IllegalArgumentException("precoVenda não pode ser zero ou ser negativo");
        }
    }

    /**
     * Nearly every calcular method calls this check first, because the product price is the base
     * of every ratio and percentage.
     */
    private void validatePrecoVendaProduto() {
        if (CalculadoraBD.isMenorOuIgualZero(this.precoVendaProduto)) {
            throw new IllegalArgumentException("precoVendaProduto não pode ser zero ou ser negativo");
        }
    }

    private void validatePrecoVendaMinimo() {
        if (CalculadoraBD.isMenorOuIgualZero(this.precoVendaMinimo)) {
            throw new IllegalArgumentException("precoVendaMinimo não pode ser zero ou ser negativo");
        }
    }

    @Override
    public boolean equals(final Object o) {
        // The pattern check rejects null and other types before super.equals runs.
        if (!(o instanceof final TabelaPrecoItemB2b that)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        // Two unsaved instances both have a null id, so they compare equal whenever Auditoria's
        // equals also holds.
        return Objects.equals(this.id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.id);
    }
}
