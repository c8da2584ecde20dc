/*
 * Holds the criteria for ClienteProduto lookups keyed by ClienteProdutoKey, with flat client and
 * product ids and nested ClienteFilter and ProdutoFilter. Every constructor except the no-arg one
 * calls loadIds, directly or through setId. loadIds copies the key's client and product ids into
 * idCliente and idProduto, then takes ids from the nested filters. A nested filter's id fills the
 * flat field only when that field is still null, and the nested filter's limparId or clearId is
 * then called either way.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;

import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok does not generate getId or setId because they are written by hand, so any call to setId
 * re-runs loadIds.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class ClienteProdutoFilter implements EntityFilter<ClienteProdutoKey> {

    private ClienteProdutoKey id;
    private Integer idCliente;
    private Integer idProduto;
    private Set<Integer> idsProduto;
    private Boolean produtoBloqueioVenda;
    private ClienteFilter cliente;
    private ProdutoFilter produto;
    private boolean fetchAll = false;
    private boolean ignoreDeleted = true;
    private boolean onPredicates = false;

    public ClienteProdutoFilter(final int idCliente, final int idProduto) {
        this(new ClienteProdutoKey(idCliente, idProduto));
    }

    public ClienteProdutoFilter(final ClienteProdutoKey id) {
        this.setId(id);
    }

    public ClienteProdutoFilter(ClienteProduto model) {
        if (model == null) {
            return;
        }

        this.setId(model.getId());
    }

    /**
     * Accepts ClienteFilter and ProdutoFilter instances in any order. Null entries are skipped, a
     * later filter of the same type replaces an earlier one, and any other type throws
     * FiltroNaoSuportadoException. An empty argument list, as judged by EmptyUtil.isEmpty, returns
     * before loadIds.
     */
    public ClienteProdutoFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }

        for (EntityFilter<?> filter : filters) {
            this.assignFilter(filter);
        }

        this.loadIds();
    }

    @Override
    public ClienteProdutoKey getId() {
        return this.id;
    }

    @Override
    public void setId(ClienteProdutoKey id) {
        this.id = id;
        this.loadIds();
    }

    /**
     * Clears only the flat field; id still holds its client id, and a later setId copies it back.
     */
    public void limparIdCliente() {
        this.idCliente = null;
    }

    public void carregarProduto() {
        if (this.produto == null) {
            this.produto = new ProdutoFilter();
        }
    }

    private void loadIds() {
        // A set key overwrites any existing idCliente and idProduto. Example: a key with client id
        // 3 and product id 7 gives idCliente 3 and idProduto 7, and a nested ProdutoFilter with id
        // 9 is then only cleared, not copied.
        if (this.id != null) {
            this.idCliente = this.id.getClienteId();
            this.idProduto = this.id.getProdutoId();
        }

        this.loadClienteId();
        this.loadProdutoId();
    }

    private void loadProdutoId() {
        if (this.produto != null && this.produto.getId() != null) {
            if (this.idProduto == null) {
                this.idProduto = this.produto.getId();
            }

            this.produto.clearId();
        }
    }

    private void loadClienteId() {
        if (this.cliente != null && this.cliente.getId() != null) {
            if (this.idCliente == null) {
                this.idCliente = this.cliente.getId();
            }

            this.cliente.limparId();
        }
    }

    private void assignFilter(final EntityFilter<?> filter) {
        if (filter == null) {
            return;
        }

        // Pattern-matching switch: the case that matches the runtime type assigns the nested
        // filter, and default covers every other filter type.
        switch (filter) {
            case ClienteFilter clienteFilter -> this.cliente = clienteFilter;
            case ProdutoFilter produtoFilter -> this.produto = produtoFilter;
            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }

}
