/*
 * Holds search criteria for proposals: an id, a set of statuses, and nested filters for the
 * representative, lead, payment condition, regional, address and items. It can be built empty,
 * from an id, from a Proposta entity, or from a list of other filters that are sorted into slots
 * by their runtime type. Every status method replaces the whole set rather than adding to it.
 * Deleted rows are ignored by default unless the entity constructor or setIgnoreDeleted changes
 * that.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.entity.type.PropostaStatusType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;

import java.util.Set;

public final class PropostaFilter implements EntityFilter<Integer> {

	private SortMeta sort;
	private Integer id;
	private Set<PropostaStatusType> status;
	private RepresentanteFilter representante;
	private LeadFilter lead;
	private CondicaoPagamentoFilter condicaoPagamento;
	private RegionalFilter regional;
	private EnderecoFilter endereco;
	private PropostaItemFilter propostaItems;
	private boolean fetchAll = false;
	/**
	 * Starts true; the entity constructor sets it to the opposite of the entity's deleted flag.
	 */
	private boolean ignoreDeleted = true;
	
	
	public PropostaFilter() {
	}

	public PropostaFilter(Integer id) {
		this.id = id;
	}
	
	/**
	 * The deleted flag is read before the id check, so it holds even when only the id is kept.
	 * Example: a deleted entity with id 5 gives id 5 and ignoreDeleted false.
	 */
	public PropostaFilter(final Proposta entity) {
		if(entity == null) {
			return;
		}
		
		ignoreDeleted = !entity.getDeleted();
		
		if(entity.getId() != null) {
			id = entity.getId();
			return;
		}
		
		// The single status is wrapped into a set through addStatus.
		if(entity.getStatus() != null) {
			addStatus(entity.getStatus());
		}
		
		// Each related entity is turned into its own filter through toFilter, and a missing
		// relation stays null; address and items are not taken from the entity.
		representante = entity.getRepresentante() == null ? null : entity.getRepresentante().toFilter();
		lead = entity.getLead() == null ? null : entity.getLead().toFilter();
		condicaoPagamento = entity.getCondicaoPagamento() == null ? null : entity.getCondicaoPagamento().toFilter();
		regional = entity.getRegional() == null ? null : entity.getRegional().toFilter();
	}
	
	/**
	 * Each non-null filter is placed in the slot matching its type, so a later filter of the same
	 * type overwrites an earlier one: new PropostaFilter(leadA, leadB) keeps leadB. A filter type
	 * with no slot throws FiltroNaoSuportadoException.
	 */
	public PropostaFilter(final EntityFilter<?>... values) {
		if(EmptyUtil.isEmpty(values)) {
			return;
		}
		
		for(var value : values) {
			assignFilter(value);
		}
	}
	
	public SortMeta getSort() {
		return sort;
	}

	public void setSort(SortMeta sort) {
		this.sort = sort;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Set<PropostaStatusType> getStatus() {
		return status;
	}

	public void setStatus(Set<PropostaStatusType> status) {
		this.status = status;
	}
	
	public RepresentanteFilter getRepresentante() {
		return representante;
	}

	public void setRepresentante(RepresentanteFilter representante) {
		this.representante = representante;
	}

	public LeadFilter getLead() {
		return lead;
	}

	public void setLead(LeadFilter lead) {
		this.lead = lead;
	}
	
	public CondicaoPagamentoFilter getCondicaoPagamento() {
		return condicaoPagamento;
	}

	public void setCondicaoPagamento(CondicaoPagamentoFilter condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}
	
	public RegionalFilter getRegional() {
		return regional;
	}

	public void setRegional(RegionalFilter regional) {
		this.regional = regional;
	}
	
	public EnderecoFilter getEndereco() {
		return endereco;
	}

	public void setEndereco(EnderecoFilter endereco) {
		this.endereco = endereco;
	}

	public PropostaItemFilter getPropostaItems() {
		return propostaItems;
	}

	public void setPropostaItems(PropostaItemFilter propostaItems) {
		this.propostaItems = propostaItems;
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
	 * Creates the regional filter only when absent, keeping any criteria already on it.
	 */
	public void carregarRegional() {
		if(regional == null) {
			regional = new RegionalFilter();
		}
	}
	
	/**
	 * Overwrites any status set with the one returned by PropostaStatusType.getEditingEnable().
	 */
	public void addStatusEdicao() {
		this.status = PropostaStatusType.getEditingEnable();
	}

	/**
	 * Replaces, does not merge: a second call discards the statuses of the first.
	 */
	public void addStatus(final PropostaStatusType... status) {
		this.status = CollectionUtil.arrayToSet(status);
	}

	public void limparStatus() {
		this.status = null;
	}
	
	/**
	 * Null is checked first because a pattern switch with no null case throws NullPointerException
	 * on null. The default branch reports this class's name together with the rejected filter.
	 */
	private void assignFilter(final EntityFilter<?> filter) {
		if(filter == null) {
			return;
		}
		
		switch (filter) {
		case RepresentanteFilter representanteFilter: representante = representanteFilter; break;
		case LeadFilter leadFilter: lead = leadFilter; break;
		case CondicaoPagamentoFilter condicaoPagamentoFilter: condicaoPagamento = condicaoPagamentoFilter; break;
		case RegionalFilter regionalFilter: regional = regionalFilter; break;
		case EnderecoFilter enderecoFilter: endereco = enderecoFilter; break;
		case PropostaItemFilter propostaItemFilter: propostaItems = propostaItemFilter; break;
		default: throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
		}
	}

	@Override
	public String toString() {
		return "PropostaFilter{" +
				"id=" + id +
				", status=" + status +
				", representante=" + representante +
				", lead=" + lead +
				", condicaoPagamento=" + condicaoPagamento +
				", regional=" + regional +
				", endereco=" + endereco +
				", fetchAll=" + fetchAll +
				", ignoreDelete=" + ignoreDeleted +
				'}';
	}
	
	
}
