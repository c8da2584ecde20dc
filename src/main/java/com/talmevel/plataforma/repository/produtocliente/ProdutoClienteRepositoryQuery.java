package com.talmevel.plataforma.repository.produtocliente;

import com.talmevel.plataforma.entity.ProdutoCliente;
import com.talmevel.plataforma.filter.ProdutoClienteFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

/**
 * Custom query contract for ProdutoCliente, keyed by Integer and filtered by ProdutoClienteFilter.
 */
public interface ProdutoClienteRepositoryQuery extends RepositoryCustom<ProdutoCliente, Integer, ProdutoClienteFilter> {

}
