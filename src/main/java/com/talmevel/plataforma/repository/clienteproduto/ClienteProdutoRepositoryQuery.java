/*
 * Declares the custom ClienteProduto queries and adds default methods that turn them into business
 * checks. The sale-block checks build a ClienteProdutoFilter for the client of an Orcamento or
 * Pedido and the given product ids. They throw with the blocked products' descriptions when any
 * row is flagged. The sales checks count rows by client CNPJ and throw when there are none.
 * Generic operations such as exists come from RepositoryCustom.
 */
package com.talmevel.plataforma.repository.clienteproduto;

import com.talmevel.plataforma.dto.list.ClienteProdutoBloqueioVendaListDto;
import com.talmevel.plataforma.dto.report.ProdutoUltimoPrecoReportDto;
import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey;
import com.talmevel.plataforma.exception.clienteproduto.ClienteProdutoBloqueioVendasException;
import com.talmevel.plataforma.exception.excel.MovimentacaoDeVendaNaoLocalizadaException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;
import com.talmevel.plataforma.repository.aggregation.PrecoVendaDataEmissaoNotaUltimoPraticadoAgg;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ClienteProdutoRepositoryQuery extends RepositoryCustom<ClienteProduto, ClienteProdutoKey, ClienteProdutoFilter> {

    /**
     * Reaches the client through an OrcamentoFilter on the given id; the Pedido variant below does
     * the same through a PedidoFilter.
     */
    default void validarBloqueioVendaOrcamento(final int orcamentoId, final Set<Integer> itensProdutosId) {
        this.validarBloqueioVenda(new ClienteFilter(new OrcamentoFilter(orcamentoId)), itensProdutosId);
    }

    default void validarBloqueioVendaPedido(final int pedidoId, final Set<Integer> itensProdutosId) {
        this.validarBloqueioVenda(new ClienteFilter(new PedidoFilter(pedidoId)), itensProdutosId);
    }

    /**
     * Runs up to two queries. First, exists checks the filter narrowed to the given product ids
     * with produtoBloqueioVenda = true. Only on a match does findAllProdutoDescricao run with the
     * same filter, so the exception can name the blocked products. The method returns normally
     * when nothing matches.
     */
    default void validarBloqueioVenda(final ClienteFilter clienteFilter, final Set<Integer> itensProdutosId) {
        ClienteProdutoFilter filter = new ClienteProdutoFilter(clienteFilter);
        filter.setIdsProduto(itensProdutosId);
        filter.setProdutoBloqueioVenda(true);

        if (this.exists(filter)) {
            throw new ClienteProdutoBloqueioVendasException(this.findAllProdutoDescricao(filter));
        }
    }

    /**
     * Throws MovimentacaoDeVendaNaoLocalizadaException when no ClienteProduto row matches the
     * CNPJ, either the whole value or its root depending on isCnpjRaiz.
     */
    default void validateClienteHaveVendas(final String cnpj, final boolean isCnpjRaiz) {
        if (notExistsVendasCliente(cnpj, isCnpjRaiz)) {
            throw new MovimentacaoDeVendaNaoLocalizadaException();
        }
    }

    default boolean notExistsVendasCliente(final String cnpj, final boolean isCnpjRaiz) {
        return !this.existsVendasCliente(cnpj, isCnpjRaiz);
    }

    /**
     * Wraps the CNPJ in a ClienteFilter inside a ClienteProdutoFilter, the shape
     * countVendasCliente reads from. Any count above zero means the client has sales.
     */
    default boolean existsVendasCliente(final String cnpj, final boolean isCnpjRaiz) {
        ClienteFilter clienteFilter = new ClienteFilter();
        clienteFilter.setCnpj(cnpj);
        ClienteProdutoFilter clienteProdutoFilter = new ClienteProdutoFilter(clienteFilter);
        return this.countVendasCliente(clienteProdutoFilter, isCnpjRaiz) > 0;
    }

    long countVendasCliente(final ClienteProdutoFilter filter, final boolean isCnpjRaiz);

    List<String> findAllProdutoDescricao(final ClienteProdutoFilter filter);

    /**
     * Redeclared from RepositoryCustom. The implementation throws NoResultException when nothing
     * matches instead of returning null.
     */
    @Override
    ClienteProdutoKey findOneId(final ClienteProdutoFilter filter);

    Page<ClienteProdutoBloqueioVendaListDto> findAllBloqueioVenda(final ClienteProdutoFilter filter, final Pageable pageable);

    List<ProdutoUltimoPrecoReportDto> ultimoPrecoExport(final String clienteCnpj, final boolean isCnpjRaiz);

    PrecoVendaDataEmissaoNotaUltimoPraticadoAgg filtrarUltimoPraticado(final ClienteProdutoFilter filter);

}
