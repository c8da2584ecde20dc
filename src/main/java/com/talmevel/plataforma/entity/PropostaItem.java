/*
 * Persists one line item of a Proposta: its quantity, list and sale prices, discount figures, tax,
 * totals, commission and margin, linked to a Proposta, a Produto, tags and OrcamentoItem rows.
 * Callers fill fields through setters, may call defaultValues() to replace nulls with zeros and
 * falses, and may call applyProdutoValues() to copy list price and promotional flag from the
 * product. calcularValoresTotais() then derives valorTotal from precoVenda and quantidade and
 * valorTotalFatura by adding the Imposto total. calcularComissao and calcularComissaoFixa
 * recompute valorTotal before deriving comissao from it.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.DescontoType;
import com.talmevel.plataforma.util.BusinessRuleUtil;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@DynamicInsert
@DynamicUpdate
@Entity
@Table(name = "PROPOSTA_ITEM")
public class PropostaItem extends Auditoria implements Serializable {

    @Serial
    private static final long serialVersionUID = -7512719078617800941L;

    /**
     * The database assigns the id on insert (IDENTITY), so it is null until the entity is
     * persisted; updatable=false keeps it out of UPDATE statements.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", updatable = false)
    private Integer id;

    @Column(name = "SEQUENCIAL")
    private Integer sequencial;

    @Column(name = "ITEM")
    private Integer item;

    /**
     * Stored as the enum constant's name in a 10-character column, so renaming a DescontoType
     * constant breaks reading existing rows, and a constant name longer than 10 characters does
     * not fit.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_DESCONTO", length = 10)
    private DescontoType tipoDesconto;

    @NotNull
    @Column(name = "QUANTIDADE")
    private Integer quantidade;

    /**
     * Money columns here use scale 2 and the percentage columns use scale 4, except
     * comissaoPorcento, which is stored at scale 2.
     */
    @NotNull
    @Column(name = "PRECO_LISTA", scale = 2, precision = 18)
    private BigDecimal precoLista;

    @NotNull
    @Column(name = "PRECO_VENDA", scale = 2, precision = 18)
    private BigDecimal precoVenda;

    @Column(name = "ACRESCIMO_DESCONTO", scale = 2, precision = 18)
    private BigDecimal acrescimoDesconto;

    @Column(name = "ACRESCIMO_DESCONTO_PORCENTO", scale = 4, precision = 18)
    private BigDecimal acrescimoDescontoPorcento;

    @Column(name = "DESCONTO_PAGAMENTO_ANTECIPADO", scale = 2, precision = 18)
    private BigDecimal descontoPagamentoAntecipado;

    @Column(name = "DESCONTO_PAGAMENTO_ANTECIPADO_PORCENTO", scale = 4, precision = 18)
    private BigDecimal descontoPagamentoAntecipadoPorcento;

    @Column(name = "DESCONTO_MAXIMO", scale = 2, precision = 18)
    private BigDecimal descontoMaximo;

    @Column(name = "DESCONTO_MAXIMO_PORCENTO", scale = 4, precision = 18)
    private BigDecimal descontoMaximoPorcento;

    /**
     * Imposto's columns live in this same table; defaultValues() replaces a null with a new
     * Imposto, and calcularValorFatura() adds no tax when it is null.
     */
    @Embedded
    private Imposto imposto;

    @NotNull
    @Column(name = "VALOR_TOTAL", scale = 2, precision = 18)
    private BigDecimal valorTotal;

    @NotNull
    @Column(name = "VALOR_TOTAL_FATURA", scale = 2, precision = 18)
    private BigDecimal valorTotalFatura;

    @Column(name = "COMISSAO_PORCENTO", scale = 2, precision = 18)
    private BigDecimal comissaoPorcento;

    @Column(name = "COMISSAO", scale = 2, precision = 18)
    private BigDecimal comissao;

    @Column(name = "MARGEM", nullable = true, scale = 2, precision = 18)
    private BigDecimal margem;

    @Column(name = "MARGEM_GROSS", nullable = true, scale = 2, precision = 18)
    private BigDecimal margemGross;

    @Column(name = "PROMOCIONAL")
    private Boolean promocional;

    @Column(name = "DELETED")
    private Boolean deleted;

    /**
     * Jackson omits proposta when serializing the item because it is the back side of a managed
     * reference. updatable=false means Hibernate never writes ID_PROPOSTA after insert, so calling
     * setProposta on a persisted item does not move it in the database.
     */
    @JsonBackReference
    @NotNull
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ID_PROPOSTA", nullable = false, updatable = false)
    private Proposta proposta;

    /**
     * The back reference is named "produto", so Jackson pairs it only with a managed reference of
     * that name; as with proposta, the ID_PRODUTO column is written only on insert.
     */
    @JsonBackReference("produto")
    @NotNull
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ID_PRODUTO", nullable = false, updatable = false)
    private Produto produto;

    /**
     * This is the owning side of the many-to-many, so changes to this set are what get written to
     * the join table. The set is excluded from Envers revisions.
     */
    @NotAudited
    @JsonManagedReference
    @ManyToMany()
    @JoinTable(name = "PROSPECT_ITEM_LIG_TAG", joinColumns = @JoinColumn(name = "ID_PROPOSTA_ITEM"), inverseJoinColumns = @JoinColumn(name = "ID_TAG"))
    private Set<Tag> tags;

    /**
     * This is the inverse side, mapped by OrcamentoItem.propostaItem, so adding to or removing
     * from this set alone writes nothing; the owning OrcamentoItem has to change.
     */
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "propostaItem")
    private Set<OrcamentoItem> orcamentoItems;

    public PropostaItem() {}

    /**
     * Sets only the two required associations; every other field stays null until it is set or
     * defaultValues() runs.
     */
    public PropostaItem(Proposta proposta, Produto produto) {
        this.proposta = proposta;
        this.produto = produto;
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public Integer getSequencial() {
        return sequencial;
    }

    public void setSequencial(final Integer sequencial) {
        this.sequencial = sequencial;
    }

    public Integer getItem() {
        return item;
    }

    public void setItem(final Integer item) {
        this.item = item;
    }

    public DescontoType getTipoDesconto() {
        return tipoDesconto;
    }

    public void setTipoDesconto(final DescontoType tipoDesconto) {
        this.tipoDesconto = tipoDesconto;
    }

    public @NotNull Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(@NotNull final Integer quantidade) {
        this.quantidade = quantidade;
    }

    public @NotNull BigDecimal getPrecoLista() {
        return precoLista;
    }

    public void setPrecoLista(@NotNull final BigDecimal precoLista) {
        this.precoLista = precoLista;
    }

    public @NotNull BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(@NotNull final BigDecimal precoVenda) {
        this.precoVenda = precoVenda;
    }

    public BigDecimal getAcrescimoDesconto() {
        return acrescimoDesconto;
    }

    public void setAcrescimoDesconto(final BigDecimal acrescimoDesconto) {
        this.acrescimoDesconto = acrescimoDesconto;
    }

    public BigDecimal getAcrescimoDescontoPorcento() {
        return acrescimoDescontoPorcento;
    }

    public void setAcrescimoDescontoPorcento(final BigDecimal acrescimoDescontoPorcento) {
        this.acrescimoDescontoPorcento = acrescimoDescontoPorcento;
    }

    public BigDecimal getDescontoPagamentoAntecipado() {
        return descontoPagamentoAntecipado;
    }

    public void setDescontoPagamentoAntecipado(final BigDecimal descontoPagamentoAntecipado) {
        this.descontoPagamentoAntecipado = descontoPagamentoAntecipado;
    }

    public BigDecimal getDescontoPagamentoAntecipadoPorcento() {
        return descontoPagamentoAntecipadoPorcento;
    }

    public void setDescontoPagamentoAntecipadoPorcento(final BigDecimal descontoPagamentoAntecipadoPorcento) {
        this.descontoPagamentoAntecipadoPorcento = descontoPagamentoAntecipadoPorcento;
    }

    public BigDecimal getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(final BigDecimal descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public BigDecimal getDescontoMaximoPorcento() {
        return descontoMaximoPorcento;
    }

    public void setDescontoMaximoPorcento(final BigDecimal descontoMaximoPorcento) {
        this.descontoMaximoPorcento = descontoMaximoPorcento;
    }

    public Imposto getImposto() {
        return imposto;
    }

    public void setImposto(final Imposto imposto) {
        this.imposto = imposto;
    }

    public @NotNull BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(@NotNull final BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public @NotNull BigDecimal getValorTotalFatura() {
        return valorTotalFatura;
    }

    public void setValorTotalFatura(@NotNull final BigDecimal valorTotalFatura) {
        this.valorTotalFatura = valorTotalFatura;
    }

    public BigDecimal getComissaoPorcento() {
        return comissaoPorcento;
    }

    public void setComissaoPorcento(final BigDecimal comissaoPorcento) {
        this.comissaoPorcento = comissaoPorcento;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(final BigDecimal comissao) {
        this.comissao = comissao;
    }

    public BigDecimal getMargem() {
        return margem;
    }

    public void setMargem(final BigDecimal margem) {
        this.margem = margem;
    }

    public BigDecimal getMargemGross() {
        return margemGross;
    }

    public void setMargemGross(final BigDecimal margemGross) {
        this.margemGross = margemGross;
    }

    public Boolean getPromocional() {
        return promocional;
    }

    public void setPromocional(final Boolean promocional) {
        this.promocional = promocional;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(final Boolean deleted) {
        this.deleted = deleted;
    }

    public @NotNull Proposta getProposta() {
        return proposta;
    }

    public void setProposta(@NotNull final Proposta proposta) {
        this.proposta = proposta;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(final Produto produto) {
        this.produto = produto;
    }

    public Set<Tag> getTags() {
        return tags;
    }

    public void setTags(final Set<Tag> tags) {
        this.tags = tags;
    }

    public Set<OrcamentoItem> getOrcamentoItems() {
        return orcamentoItems;
    }

    public void setOrcamentoItems(final Set<OrcamentoItem> orcamentoItems) {
        this.orcamentoItems = orcamentoItems;
    }

    /**
     * valorTotal must be computed first because calcularValorFatura() adds the tax total to it.
     */
    public void calcularValoresTotais() {
        calcularValorTotal();
        calcularValorFatura();
    }

    /**
     * Recomputes valorTotal first so the commission uses the current price and quantity. A null
     * percentage becomes zero, so comissao is recomputed with a zero rate rather than left
     * unchanged.
     */
    public void calcularComissaoFixa(final BigDecimal comissaoFixaPorcentagem) {
        calcularValorTotal();
        this.comissaoPorcento = comissaoFixaPorcentagem == null ? BigDecimal.ZERO : comissaoFixaPorcentagem;
        calcularComissaoValor();
    }

    /**
     * The rate comes from BusinessRuleUtil.comissaoPorcento, given the caller's total discount and
     * this item's acrescimoDescontoPorcento; if that returns null, calcularComissaoValor() leaves
     * comissao as it was.
     */
    public void calcularComissao(final BigDecimal descontoTotal) {
        calcularValorTotal();
        this.comissaoPorcento = BusinessRuleUtil.comissaoPorcento(descontoTotal, this.acrescimoDescontoPorcento);
        calcularComissaoValor();
    }

    /**
     * Replaces only null fields and keeps any value already set; for example, tipoDesconto
     * defaults to DECRESCIMO and imposto to a fresh Imposto. isQuantidadeZerada() and
     * inverterPromocional() unbox quantidade and promocional, so on a new item they need this
     * method or explicit setters first.
     */
    public void defaultValues() {
        if (sequencial == null) sequencial = 0;
        if (item == null) item = 0;
        if (tipoDesconto == null) tipoDesconto = DescontoType.DECRESCIMO;
        if (quantidade == null) quantidade = 0;
        if (precoLista == null) precoLista = BigDecimal.ZERO;
        if (precoVenda == null) precoVenda = BigDecimal.ZERO;
        if (acrescimoDesconto == null) acrescimoDesconto = BigDecimal.ZERO;
        if (acrescimoDescontoPorcento == null) acrescimoDescontoPorcento = BigDecimal.ZERO;
        if (descontoPagamentoAntecipado == null) descontoPagamentoAntecipado = BigDecimal.ZERO;
        if (descontoPagamentoAntecipadoPorcento == null) descontoPagamentoAntecipadoPorcento = BigDecimal.ZERO;
        if (descontoMaximo == null) descontoMaximo = BigDecimal.ZERO;
        if (descontoMaximoPorcento == null) descontoMaximoPorcento = BigDecimal.ZERO;
        if (imposto == null) imposto = new Imposto();
        if (valorTotal == null) valorTotal = BigDecimal.ZERO;
        if (valorTotalFatura == null) valorTotalFatura = BigDecimal.ZERO;
        if (comissaoPorcento == null) comissaoPorcento = BigDecimal.ZERO;
        if (comissao == null) comissao = BigDecimal.ZERO;
        if (margem == null) margem = BigDecimal.ZERO;
        if (margemGross == null) margemGross = BigDecimal.ZERO;
        if (promocional == null) promocional = false;
        if (deleted == null) deleted = false;
    }

    /**
     * Does nothing when there is no product. Copies the product's sale price into precoLista (not
     * precoVenda), turning null into zero, and overwrites promocional with the product's flag.
     */
    public void applyProdutoValues() {
        if (produto == null) return;
        this.precoLista = Objects.requireNonNullElse(produto.getPrecoVenda(), BigDecimal.ZERO);
        this.promocional = produto.isPromocional();
    }

    /**
     * Unboxes promocional, so a null value throws NullPointerException.
     */
    public void inverterPromocional() {
        this.promocional = !(this.promocional);
    }

    /**
     * Unboxes quantidade, so a null value throws NullPointerException.
     */
    public boolean isQuantidadeZerada() {
        return this.quantidade.intValue() == 0;
    }

    /**
     * Builds a new OrcamentoItem from this item; it is not added to orcamentoItems here.
     */
    public OrcamentoItem toOrcamentoItem(final Orcamento orcamento) {
        return new OrcamentoItem(this, orcamento);
    }

    /**
     * The null check comes first so isIgualAZero never receives null. When precoVenda is null or
     * zero, the product price is stored into precoVenda itself. Example: precoVenda 0, product
     * price 12.50 and quantidade 4 give precoVenda 12.50 and valorTotal = multiplicar(12.50, 4).
     * Without a product price, precoVenda stays null or zero and is passed to multiplicar as is.
     */
    private void calcularValorTotal() {
        if (this.precoVenda == null || CalculadoraBD.isIgualAZero(this.precoVenda)) {
            if (this.produto != null && this.produto.getPrecoVenda() != null) {
                this.precoVenda = this.produto.getPrecoVenda();
            }
        }
        valorTotal = CalculadoraBD.multiplicar(this.precoVenda, this.quantidade);
    }

    /**
     * Derives comissao from the current valorTotal, which is why both public callers run
     * calcularValorTotal() first; a null rate leaves comissao untouched.
     */
    private void calcularComissaoValor() {
        if (this.comissaoPorcento == null) return;
        this.comissao = CalculadoraBD.valorPorcentagem(this.valorTotal, this.comissaoPorcento);
    }

    /**
     * Asks Imposto to recalculate its total before reading it; with no Imposto, the invoice total
     * equals valorTotal.
     */
    private void calcularValorFatura() {
        if (this.imposto != null) {
            this.imposto.calcularTotalImposto();
            this.valorTotalFatura = CalculadoraBD.somar(this.valorTotal, this.imposto.getValorTotalImposto());
        } else this.valorTotalFatura = this.valorTotal;
    }

    /**
     * Requires both the superclass's equality and equal ids. Two unsaved items both have a null
     * id, which Objects.equals treats as equal, so their result rests on super.equals alone.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PropostaItem that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(id, that.id);
    }

    /**
     * Hashes the same inputs that equals compares: the superclass hash and id.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }

    /**
     * Leaves out tags and orcamentoItems, but prints proposta and produto through their own
     * toString.
     */
    @Override
    public String toString() {
        return "PropostaItem{" + "id=" + id + ", sequencial=" + sequencial + ", item=" + item + ", tipoDesconto=" + tipoDesconto + ", quantidade=" + quantidade + ", precoLista=" + precoLista + ", precoVenda=" + precoVenda + ", acrescimoDesconto=" + acrescimoDesconto + ", acrescimoDescontoPorcento=" + acrescimoDescontoPorcento + ", descontoPagamentoAntecipado=" + descontoPagamentoAntecipado + ", descontoPagamentoAntecipadoPorcento=" + descontoPagamentoAntecipadoPorcento + ", descontoMaximo=" + descontoMaximo + ", descontoMaximoPorcento=" + descontoMaximoPorcento + ", imposto=" + imposto + ", valorTotal=" + valorTotal + ", valorTotalFatura=" + valorTotalFatura + ", comissaoPorcento=" + comissaoPorcento + ", comissao=" + comissao + ", margem=" + margem + ", margemGross=" + margemGross + ", promocional=" + promocional + ", deleted=" + deleted + ", proposta=" + proposta + ", produto=" + produto + "} " + super.toString();
    }
}
