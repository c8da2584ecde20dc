/*
 * Turns an order item or a quote item into one e-mail line: both constructors take code and
 * description from the product through carregarProduto, then the quantity, then price, total and
 * invoice total as Brazilian decimal text through CalculadoraBD. A null item leaves every field
 * null. Lines sort by product code in compareTo, while equals and hashCode also weigh quantity and
 * the formatted total.
 */
package com.talmevel.plataforma.dto.mail;

import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.util.CalculadoraBD;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * One item line of an order or quote listed in a request e-mail. Amounts are the Brazilian-format
 * texts shown in the template, like the e-mail totals.
 */
public class ItemPedOrcListaMailDTO implements Serializable, Comparable<ItemPedOrcListaMailDTO> {

    @Serial
    private static final long serialVersionUID = 2878419602167371563L;

    private String codigo;
    private String descricao;
    private Integer quantidade;
    private String precoVenda;
    private String valorTotal;
    private String valorTotalImposto;

    public ItemPedOrcListaMailDTO() {
    }

    /**
     * Order item; the quantity is the quantity sold.
     */
    public ItemPedOrcListaMailDTO(final PedidoItem item) {
        if (item == null) {
            return;
        }
        this.carregarProduto(item.getProduto());
        this.quantidade = item.getQuantidadeVendida();
        this.precoVenda = CalculadoraBD.getValorTextoDecimalBR(item.getPrecoVenda());
        this.valorTotal = CalculadoraBD.getValorTextoDecimalBR(item.getValorTotal());
        // The tax-inclusive column is fed from valorTotalFatura; the order and quote constructors
        // map the same three amounts the same way.
        this.valorTotalImposto = CalculadoraBD.getValorTextoDecimalBR(item.getValorTotalFatura());
    }

    public ItemPedOrcListaMailDTO(final OrcamentoItem item) {
        if (item == null) {
            return;
        }
        this.carregarProduto(item.getProduto());
        this.quantidade = item.getQuantidade();
        this.precoVenda = CalculadoraBD.getValorTextoDecimalBR(item.getPrecoVenda());
        this.valorTotal = CalculadoraBD.getValorTextoDecimalBR(item.getValorTotal());
        this.valorTotalImposto = CalculadoraBD.getValorTextoDecimalBR(item.getValorTotalFatura());
    }

    /**
     * A null product returns early, so code and description stay null while the calling
     * constructor still fills quantity and amounts.
     */
    private void carregarProduto(final Produto produto) {
        if (produto == null) {
            return;
        }
        this.codigo = produto.getCodigo_SB1010();
        this.descricao = produto.getDescricao();
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public String getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(String precoVenda) {
        this.precoVenda = precoVenda;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getValorTotalImposto() {
        return valorTotalImposto;
    }

    public void setValorTotalImposto(String valorTotalImposto) {
        this.valorTotalImposto = valorTotalImposto;
    }

    /**
     * Orders by product code, like the order and quote items the lines come from.
     */
    @Override
    public int compareTo(final ItemPedOrcListaMailDTO other) {
        // A null other yields 0, so it counts as equal to any line instead of throwing.
        if (other == null) {
            return 0;
        }
        // StringUtils.compare puts a null code before any non-null one, so lines without a product
        // sort first; lines with the same code compare 0 even when quantities differ, unlike
        // equals.
        return StringUtils.compare(this.codigo, other.codigo);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal lines hash alike; description and prices
        // are left out, so lines with code A1, quantity 2 and total 10,00 are equal even when
        // their unit prices differ.
        return Objects.hash(codigo, quantidade, valorTotal);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so an instance of a subclass never equals one of this class.
        if (getClass() != obj.getClass())
            return false;
        ItemPedOrcListaMailDTO other = (ItemPedOrcListaMailDTO) obj;
        return Objects.equals(codigo, other.codigo) && Objects.equals(quantidade, other.quantidade)
                && Objects.equals(valorTotal, other.valorTotal);
    }
}
