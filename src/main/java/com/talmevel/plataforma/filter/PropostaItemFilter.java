/*
 * Holds search criteria for proposal items: an id, a promotional flag, and nested proposal and
 * product filters. It can be built empty, from an id, from a PropostaItem entity, or from filters
 * sorted into slots by runtime type. The carregar methods either replace a nested filter with an
 * id-only one or create an empty one when it is missing.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.PropostaItem;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;

public final class PropostaItemFilter implements EntityFilter<Integer> {

	private Integer id;
	private Boolean promocional;
	private PropostaFilter proposta;
	private ProdutoFilter produto;
	private boolean ignoreDeleted = true;
	
	public PropostaItemFilter() {
	}

	public PropostaItemFilter(Integer id) {
		this.id = id;
	}
	
	/**
	 * Deleted state is copied before the id check, as in PropostaFilter; without an id, the
	 * promotional flag and the proposal are copied, and the product is not.
	 */
	public PropostaItemFilter(final PropostaItem entity) {
		if(entity == null) {
			return;
		}

		ignoreDeleted = !entity.getDeleted();

		if(entity.getId() != null) {
			id = entity.getId();
			return;
		}
		
		promocional = entity.getPromocional();
		proposta = entity.getProposta() == null ? null : entity.getProposta().toFilter();
	}
	
	/**
	 * A filter other than PropostaFilter or ProdutoFilter throws FiltroNaoSuportadoException, and
	 * the last filter of each type wins.
	 */
	public PropostaItemFilter(final EntityFilter<?>... values) {
		if(EmptyUtil.isEmpty(values)) {
			return;
		}
		
		for(var value : values) {
			assignFilter(value);
		}
	}

	@Override
	public Integer getId() {
		return this.id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Boolean getPromocional() {
		return promocional;
	}

	public void setPromocional(Boolean promocional) {
		this.promocional = promocional;
	}

	public PropostaFilter getProposta() {
		return proposta;
	}
	
	public void setProposta(PropostaFilter proposta) {
		this.proposta = proposta;
	}
	
	public ProdutoFilter getProduto() {
		return produto;
	}

	public void setProduto(ProdutoFilter produto) {
		this.produto = produto;
	}
	
	@Override
	public boolean isIgnoreDeleted() {
		return this.ignoreDeleted;
	}

	@Override
	public void setIgnoreDeleted(boolean ignoreDelete) {
		this.ignoreDeleted = ignoreDelete;
	}
	
	/**
	 * Always replaces the proposal filter, dropping criteria set on the previous one.
	 */
	public void carregarProposta(Integer id) {
		proposta = new PropostaFilter(id);
	}
	
	/**
	 * Unlike the id overload, this creates a filter only when none exists.
	 */
	public void carregarProposta() {
		if(proposta == null) {
			proposta = new PropostaFilter();
		}
	}
	
	/**
	 * Same replace behaviour as carregarProposta(Integer), applied to the product filter.
	 */
	public void carregarProduto(Integer id) {
		produto = new ProdutoFilter(id);
	}
	
	public void carregarProduto() {
		if(produto == null) {
			produto = new ProdutoFilter();
		}
	}
	
	private void assignFilter(final EntityFilter<?> filter) {
		if(filter == null) {
			return;
		}
		
		switch (filter) {
		case PropostaFilter propostaFilter: proposta = propostaFilter; break;
		case ProdutoFilter produtoFilter: produto = produtoFilter; break;
		default: throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
		}
	}

	@Override
	public String toString() {
		return "PropostaItemFilter{" +
				"id=" + id +
				", promocional=" + promocional +
				", proposta=" + proposta +
				", ignoreDelete=" + ignoreDeleted +
				'}';
	}
	
	
}
