/*
 * Holds optional search criteria for product groups, filled through setters or built from a
 * ProdutoGrupo entity. The entity constructor keeps only the most specific key it finds, so a
 * filter made from an entity holds either one identifier or a set of plain attributes. The id set
 * grows through the addIds overloads, which create it on first use and merge later calls into it.
 * Before criteria are placed on the nested family filter, carregarFamilias must run so that
 * getFamilias returns a filter instead of null.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class ProdutoGrupoFilter implements EntityFilter<Integer> {

	private Integer id;
	private Integer idNotEquals;
	private Integer id_SBM010;
	private String codigo_SBM010;
	private String codigo_SBM010Equals;
	private String descricao;
	private Boolean bloqueado;
	private String produtosSpringify;
	private String familiasStringify;
	private ProdutoFamiliaFilter familias;
	/**
	 * Null until setIds or addIds supplies values; being a Set, repeated ids are kept once.
	 */
	private Set<Integer> ids;
	
	public ProdutoGrupoFilter() {
	}

	public ProdutoGrupoFilter(Integer id) {
		this.id = id;
	}
	
	/**
	 * Precedence runs id, then id_SBM010, then attributes, and each branch returns early. An
	 * entity with id 7 and id_SBM010 3 gives a filter with only id 7; without either, the code,
	 * description and blocked flag are copied.
	 */
	public ProdutoGrupoFilter(final ProdutoGrupo entity) {
		if(entity == null) {
			return;
		}
		
		if(entity.getId() != null) {
			id = entity.getId();
			return;
		}
		
		if(entity.getId_SBM010() != null) {
			id_SBM010 = entity.getId_SBM010();
			return;
		}
		
		codigo_SBM010 = ModelUtil.validarString(entity.getCodigo_SBM010());
		descricao = ModelUtil.validarString(entity.getDescricao());
		bloqueado = entity.getBloqueado();
	}
	
	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getIdNotEquals() {
		return idNotEquals;
	}

	public void setIdNotEquals(Integer idNotEquals) {
		this.idNotEquals = idNotEquals;
	}

	public Integer getId_SBM010() {
		return id_SBM010;
	}

	public void setId_SBM010(Integer id_SBM010) {
		this.id_SBM010 = id_SBM010;
	}

	public String getCodigo_SBM010() {
		return codigo_SBM010;
	}

	public void setCodigo_SBM010(String codigo_SBM010) {
		this.codigo_SBM010 = codigo_SBM010;
	}

	public String getCodigo_SBM010Equals() {
		return codigo_SBM010Equals;
	}

	public void setCodigo_SBM010Equals(String codigo_SBM010Equals) {
		this.codigo_SBM010Equals = codigo_SBM010Equals;
	}
	
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public Boolean getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(Boolean bloqueado) {
		this.bloqueado = bloqueado;
	}
	
	public String getProdutosSpringify() {
		return produtosSpringify;
	}

	public void setProdutosSpringify(String produtosSpringify) {
		this.produtosSpringify = produtosSpringify;
	}

	public String getFamiliasStringify() {
		return familiasStringify;
	}

	public void setFamiliasStringify(String familiasStringify) {
		this.familiasStringify = familiasStringify;
	}
	
	public ProdutoFamiliaFilter getFamilias() {
		return familias;
	}

	public void setFamilias(ProdutoFamiliaFilter familias) {
		this.familias = familias;
	}

	public Set<Integer> getIds() {
		return ids;
	}

	public void setIds(Set<Integer> ids) {
		this.ids = ids;
	}

	/**
	 * Returns with no change when EmptyUtil reports the collection empty; otherwise it copies into
	 * an array and hands off to the varargs overload, so both share one merge path.
	 */
	public void addIds(Collection<Integer> ids) {
		if(EmptyUtil.isEmpty(ids)) {
			return;
		}
		addIds(ids.toArray(new Integer[0]));
	}

	/**
	 * A new set sized to the incoming count replaces the current one whenever EmptyUtil finds it
	 * empty, so later calls merge. Example: ids {1, 2} followed by addIds(2, 3) yields {1, 2, 3}.
	 */
	public void addIds(final Integer... ids) {
		if(EmptyUtil.isEmpty(ids)) {
			return;
		}
		if(EmptyUtil.isEmpty(this.ids)) {
			this.ids = HashSet.newHashSet(ids.length);
		}
		this.ids.addAll(Arrays.asList(ids));
	}

	/**
	 * Creates the family filter only when absent, so criteria already set on an existing one
	 * survive repeated calls.
	 */
	public void carregarFamilias() {
		if(familias == null) {
			familias = new ProdutoFamiliaFilter();
		}
	}

	@Override
	public String toString() {
		return "ProdutoGrupoFilter{" +
				"id=" + id +
				", idNotEquals=" + idNotEquals +
				", id_SBM010=" + id_SBM010 +
				", codigo_SBM010='" + codigo_SBM010 + '\'' +
				", codigo_SBM010Equals='" + codigo_SBM010Equals + '\'' +
				", descricao='" + descricao + '\'' +
				", bloqueado=" + bloqueado +
				", produtosSpringify='" + produtosSpringify + '\'' +
				", familiasStringify='" + familiasStringify + '\'' +
				", ids=" + ids +
				'}';
	}
}
