/*
 * Holds optional criteria for querying order items, each set only by the caller or a constructor:
 * ids, quantity and flag values, and nested filters for product, order, reservation and budget
 * item. Constructors seed it from an id, an entity or a parent filter. The carregar methods create
 * nested filters or sort settings so callers can fill them in.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.PedidoItem;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public final class PedidoItemFilter implements EntityFilter<Integer> {

 private SortMeta sort;

 private Integer id;
 private Integer id_SC6010;

 private Boolean idNull;
 private Integer quantidadeVendida;
 private Boolean bloqueioMargem;
 private Boolean cubagemInvalida;

 private ProdutoFilter produto;
 private PedidoFilter pedido;
 private ReservaFilter reserva;
 private OrcamentoItemFilter orcamentoItem;

 private boolean fetchAll = false;
 private boolean ignoreDeleted = true;

 public PedidoItemFilter(final Integer id) {
  this.id = id;
 }

 /**
  * Uses the narrowest criteria it can find: a set id is copied and the constructor stops,
  * otherwise id_SC6010, otherwise product and order filters built from the entity's references.
  */
 public PedidoItemFilter(final PedidoItem pedidoItem) {
  // A null item keeps the defaults: ignoreDeleted true and every criterion null.
  if (pedidoItem == null) return;
  // Set before the early returns, so it follows the entity's deletion state even when only the id
  // is copied.
  this.ignoreDeleted = pedidoItem.isNotDeletado();

  if (pedidoItem.getId() != null) {
   this.id = pedidoItem.getId();
   return;
  }

  if (pedidoItem.getId_SC6010() != null) {
   this.id_SC6010 = pedidoItem.getId_SC6010();
   return;
  }

  this.produto = pedidoItem.getProduto() == null ? null : new ProdutoFilter(pedidoItem.getProduto());
  this.pedido = pedidoItem.getPedido() == null ? null : new PedidoFilter(pedidoItem.getPedido());
 }

 public PedidoItemFilter(final PedidoFilter pedidoFilter) {
  this.pedido = pedidoFilter;
 }

 public PedidoItemFilter(final OrcamentoItemFilter orcamentoItemFilter) {
  this.orcamentoItem = orcamentoItemFilter;
 }

 public boolean haveNotCabecalho() {
  return !this.haveCabecalho();
 }

 /**
  * An order filter without an id, such as one from carregarPedido(), does not count as a header.
  */
 public boolean haveCabecalho() {
  return this.pedido != null && this.pedido.getId() != null;
 }

 public void zerarQuantidadeVendida() {
  this.quantidadeVendida = 0;
 }

 /**
  * Replaces any existing order filter, while the no-argument overload keeps one already set.
  */
 public void carregarPedido(final Integer pedidoId) {
  this.pedido = new PedidoFilter(pedidoId);
 }

 public void carregarPedido() {
  if (this.pedido == null) this.pedido = new PedidoFilter();
 }

 public void carregarProduto() {
  if (this.produto == null) this.produto = new ProdutoFilter();
 }

 public void carregarReserva() {
  if (this.reserva == null) this.reserva = new ReservaFilter();
 }

 public void carregarOrcamentoItem() {
  if (this.orcamentoItem == null) this.orcamentoItem = new OrcamentoItemFilter();
 }

 /**
  * Always overwrites the current sort.
  */
 public void carregarSort(final String sortField) {
  this.sort = new SortMeta(sortField);
 }

 public void carregarSort() {
  if (this.sort == null) this.sort = new SortMeta();
 }

 @Override
 public String toString() {
  // Leaves out sort and idNull.
  return "PedidoItemFilter{" +
   "id=" + this.id +
   ", id_SC6010=" + this.id_SC6010 +
   ", quantidadeVendida=" + this.quantidadeVendida +
   ", bloqueioMargem=" + this.bloqueioMargem +
   ", cubagemInvalida=" + this.cubagemInvalida +
   ", produto=" + this.produto +
   ", pedido=" + this.pedido +
   ", reserva=" + this.reserva +
   ", orcamentoItem=" + this.orcamentoItem +
   ", fetchAll=" + this.fetchAll +
   ", ignoreDelete=" + this.ignoreDeleted +
   '}';
 }

 /**
  * After this, haveCabecalho returns false.
  */
 public void limparPedido() {
  this.pedido = null;
 }

}
