/*
 * Holds mutable search criteria for outgoing-invoice items, with Lombok generating the accessors
 * and toString. An instance starts empty, from an id, or from an entity. Callers then attach
 * nested invoice, product and pre-note-item filters through the carregar methods, which create
 * each one lazily. The two canNot predicates let callers reject a filter that lacks the criteria a
 * given lookup needs.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.util.CollectionUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
@Setter
@Getter
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor(access = AccessLevel.PUBLIC)
public final class NotaFiscalSaidaItemFilter implements EntityFilter<Integer> {

	@Nullable
	Integer id;

	@Nullable
	Integer idNotEqual;

	@Nullable
	Integer id_SD2010;

	@Nullable
	Integer idUsuario;

	@Nullable
	Integer quantidadeSaldoMaiorOuIgual;

	@Nullable
	Integer quantidadeTroca;

	@Nullable
	Integer item;

	/**
	 * Starts empty and keeps insertion order; carregarCfopsNaoPertecentesEmVenda swaps in a new
	 * set rather than adding to this one.
	 */
	Set<String> cfopsNaoPertecentes = new LinkedHashSet<>();

	@Nullable
	NotaFiscalSaidaFilter nota;

	@Nullable
	ProdutoFilter produto;

	@Nullable
	PreNotaItemFilter preNotaItem;

	/**
	 * Only ignoreDeleted defaults to true; distinct and fetchAll start false.
	 */
	boolean distinct = false;
	boolean fetchAll = false;
	boolean ignoreDeleted = true;

	public NotaFiscalSaidaItemFilter(Integer id) {
		this.id = id;
	}

	public NotaFiscalSaidaItemFilter(Integer id, Integer id_SD2010) {
		this.id = id;
		this.id_SD2010 = id_SD2010;
	}

	/**
	 * Takes the first key present: a non-null id, else a positive id_SD2010, else nested nota and
	 * produto filters. ignoreDeleted is copied before that choice, and a null entity keeps every
	 * default.
	 */
	public NotaFiscalSaidaItemFilter(@Nullable NotaFiscalSaidaItem entity) {
		if (entity == null) {
			return;
		}
		this.ignoreDeleted = entity.isNotDeletado();
		if (entity.getId() != null) {
			this.id = entity.getId();
			return;
		}
		if (entity.getId_SD2010() > 0) {
			this.id_SD2010 = entity.getId_SD2010();
			return;
		}
		this.nota = entity.getNota() == null ? null : entity.getNota().toFilter();
		this.produto = entity.getProduto() == null ? null : entity.getProduto().toFilter();
	}

	/**
	 * Moves the id into idNotEqual, so id 7 becomes idNotEqual 7 with id null; with no id, any
	 * earlier idNotEqual is left as it was.
	 */
	public void idNegate() {
		if (id == null) {
			return;
		}
		idNotEqual = id;
		id = null;
	}

	/**
	 * True only when there is no id and the product, invoice, invoice client or saldo bound is
	 * missing; a bound of -1 counts as missing, while 0 passes. Any non-null id gives false.
	 */
	public boolean canNotValidarNota() {
		return id == null &&
				(produto == null ||
						nota == null ||
						nota.getCliente() == null ||
						quantidadeSaldoMaiorOuIgual == null ||
						quantidadeSaldoMaiorOuIgual < 0);
	}

	public void carregarCfopsNaoPertecentesEmVenda() {
		this.cfopsNaoPertecentes = CollectionUtil.arrayToSet(new String[] { "6910", "5910", "6949", "5949" });
	}

	/**
	 * carregarPreNota runs first so that preNotaItem is non-null before the id is set on its
	 * pre-note.
	 */
	public void carregarPreNota(Integer id) {
		carregarPreNota();
		preNotaItem.getPreNota().setId(id);
	}

	public void carregarPreNota() {
		carregarPreNotaItem();
		if (preNotaItem.getPreNota() == null) {
			preNotaItem.carregarPreNota();
		}
	}

	public void carregarPreNotaItem() {
		if (preNotaItem == null) {
			preNotaItem = new PreNotaItemFilter();
		}
	}

	public void carregarNota() {
		if (nota == null) {
			nota = new NotaFiscalSaidaFilter();
		}
	}

	/**
	 * Always replaces any existing product filter, unlike the no-argument overload, which keeps
	 * one already present.
	 */
	public void carregarProduto(Integer id) {
		produto = new ProdutoFilter(id);
	}

	public void carregarProduto() {
		if (produto == null) {
			produto = new ProdutoFilter();
		}
	}

	public void limparPreNotaItem() {
		preNotaItem = null;
	}

	/**
	 * True if any of the nine criteria is absent; a product code that is null, empty or only
	 * whitespace counts as absent.
	 */
	public boolean canNotListarTrocas() {
		return this.idUsuario == null ||
				this.quantidadeTroca == null ||
				this.nota == null ||
				nota.getCliente() == null ||
				this.preNotaItem == null ||
				this.preNotaItem.getPreNota() == null ||
				this.preNotaItem.getPreNota().getId() == null ||
				this.produto == null ||
				StringUtils.isBlank(this.produto.getCodigo_SB1010());
	}

}
