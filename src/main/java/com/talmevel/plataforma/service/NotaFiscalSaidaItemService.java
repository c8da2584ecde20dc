/*
 * Serves items of NotaFiscalSaida through a filter-driven repository: lookups, paged listings,
 * soft deletion, save-or-update and allocation of an exchange quantity across items. Most
 * operations turn an id or entity into a NotaFiscalSaidaItemFilter and resolve it with
 * filtrarUnico, which throws when nothing matches. Writes go through salvar or atualizar, and both
 * first call carregarVinculos to replace the nota and produto references with repository-loaded
 * ones. The listing methods change the filter they receive, adding date, situation and CFOP
 * restrictions, so a caller should not expect its filter unchanged afterwards.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.NotaItemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.NotaItemProdutoListDTO;
import com.talmevel.plataforma.dto.list.NotaItemTrocaListDTO;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.type.SituacaoCargaType;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaRepository;
import com.talmevel.plataforma.repository.notafiscalsaidaitem.NotaFiscalSaidaItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.util.DataUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

import static com.talmevel.plataforma.util.EmptyUtil.isNotEmpty;
import static com.talmevel.plataforma.util.LogUtil.consoleDebug;
import static com.talmevel.plataforma.util.LogUtil.reportNull;
import static org.apache.commons.lang3.StringUtils.isBlank;

@Service
public class NotaFiscalSaidaItemService {

  private final NotaFiscalSaidaItemRepository repository;
  private final NotaFiscalSaidaRepository notaFiscalSaidaRepository;
  private final ProdutoRepository produtoRepository;
  private final UsuarioRepository usuarioRepository;
  /**
   * Used only for group-membership checks that decide whether the issue-date limit is applied.
   */
  private final AuthService authService;

  @Autowired
  public NotaFiscalSaidaItemService(NotaFiscalSaidaItemRepository repository, NotaFiscalSaidaRepository notaFiscalSaidaRepository,
                                    ProdutoRepository produtoRepository, UsuarioRepository usuarioRepository,
                                    AuthService authService) {
    this.repository = repository;
    this.notaFiscalSaidaRepository = notaFiscalSaidaRepository;
    this.produtoRepository = produtoRepository;
    this.usuarioRepository = usuarioRepository;
    this.authService = authService;
  }

  public void deletar(final int id) {
    deletar(new NotaFiscalSaidaItemFilter(id));
  }

  public void deletar(final NotaFiscalSaidaItem item) {
    deletar(item.toFilter());
  }

  public void deletar(final NotaFiscalSaidaItemFilter filtro) {

    // Lets an already soft-deleted row still be found, so a repeated call stops at the isDeleted
    // check below instead of failing in filtrarUnico.
    filtro.setIgnoreDeleted(false);

    if (isNotRegistered(filtro)) return;

    var entity = filtrarUnico(filtro);

    if (entity.isDeleted()) return;

    // Soft delete: the row stays and is saved through atualizar, which reloads it by its own
    // filter and copies every property except id onto it.
    entity.setDeleted(true);

    atualizar(entity);
  }

  public PagedModel<NotaFiscalSaidaItem> filtrar(NotaFiscalSaidaItemFilter filtro, Pageable pageable) {
    return new PagedModel<NotaFiscalSaidaItem>(repository.findAll(filtro, pageable));
  }

  public PagedModel<NotaItemCabecalhoListDTO> filtrarCabecalho(NotaFiscalSaidaItemFilter filtro, Pageable pageable) {

    // Without a user, a client and a non-blank number no query runs, and an empty page built from
    // the caller's pageable is returned.
    if (filtro == null || filtro.getIdUsuario() == null || filtro.getNota() == null || filtro.getNota().getCliente() == null || isBlank(filtro.getNota().getNumero()))
      return new PagedModel<NotaItemCabecalhoListDTO>(Page.empty(pageable));

    filtro.getNota().convertNumeroParaNumeroExato();

    // Users in none of these three groups only see notes issued after the date returned by
    // DataUtil.removeAnos(3).
    if (authService.hasNoneGroups(filtro.getIdUsuario(), "Administrador", "Fiscal", "Financeiro"))
      filtro.getNota().setDataEmissaoMaiorQue(DataUtil.removeAnos(3));

    filtro.carregarCfopsNaoPertecentesEmVenda();

    return new PagedModel<NotaItemCabecalhoListDTO>(repository.filtrarComCabecalho(filtro, pageable));
  }

  public PagedModel<NotaItemProdutoListDTO> filtrarProdutosCliente(NotaFiscalSaidaItemFilter filtro, Pageable pageable) {

    // Only the client is required here; no group or date limit is added.
    if (filtro == null || filtro.getNota() == null || filtro.getNota().getCliente() == null)
      return new PagedModel<NotaItemProdutoListDTO>(Page.empty(pageable));

    return new PagedModel<NotaItemProdutoListDTO>(repository.filtrarProdutos(filtro, pageable));
  }

  public List<NotaItemTrocaListDTO> listarTrocas(NotaFiscalSaidaItemFilter filtro) {

    if (filtro == null || filtro.canNotListarTrocas())
      return Collections.emptyList();

    // The pre-nota's ids are read now, because limparPreNotaItem below removes the pre-nota item
    // that this lookup depends on.
    NotaFiscalSaidaItemFilter filtroItensPreNota = new NotaFiscalSaidaItemFilter();
    filtroItensPreNota.carregarPreNota(filtro.getPreNotaItem().getPreNota().getId());

    List<Integer> notasIds = repository.findAllIds(filtroItensPreNota);

    // The caller's filter is reused for the search itself, without the pre-nota item and number,
    // limited to ENTREGUE or EMBARCADO loads that have a delivery date.
    filtro.limparPreNotaItem();
    filtro.getNota().limparNumero();
    filtro.getNota().addSituacaoCarga(SituacaoCargaType.ENTREGUE, SituacaoCargaType.EMBARCADO);
    filtro.getNota().setHaveDataEntrega(true);
    filtro.getNota().setDataEntregaOuMes(true);

    if (authService.hasNoneGroups(filtro.getIdUsuario(), "Administrador", "Fiscal", "Financeiro"))
      filtro.getNota().setDataEmissaoMaiorQue(DataUtil.removeAnos(3));

    filtro.carregarCfopsNaoPertecentesEmVenda();

    // An existence check avoids building the full list when nothing matches.
    if (repository.notExists(filtro))
      return Collections.emptyList();

    List<NotaItemTrocaListDTO> itens = repository.listarTrocas(filtro);

    List<NotaItemTrocaListDTO> itensTroca = new LinkedList<>();
    // Example: quantidadeTroca 10 with saldos 4 then 8 gives 4 to the first item (6 left) and 6 to
    // the second (-2 left); the next iteration returns.
    Integer sldRestante = filtro.getQuantidadeTroca();

    for (var i : itens) {

      // Desconsidera a nota que está sendo usada e verificada
      if (isNotEmpty(notasIds) && notasIds.contains(i.id())) continue;

      // Stops once the requested quantity is covered, even if more items follow.
      if (sldRestante <= 0) return itensTroca;

      int qntTroca = i.saldo() >= sldRestante ? sldRestante : i.saldo();
      // The full saldo is subtracted, so the remainder can go negative; it is only read by the
      // check above.
      sldRestante -= i.saldo();

      itensTroca.add(new NotaItemTrocaListDTO(i, qntTroca));
    }

    return itensTroca;
  }

  public List<NotaFiscalSaidaItem> filtrarSimples(NotaFiscalSaidaItemFilter filtro) {
    return repository.findAll(filtro);
  }

  /**
   * Chooses update or insert by whether the item's own filter already matches a row.
   */
  public NotaFiscalSaidaItem salvarOuAtualizar(NotaFiscalSaidaItem item, String... ignoreProp) {
    if (item == null) {
      reportNull();
      return null;
    }

    var filtro = item.toFilter();

    if (isRegistered(filtro))
      return atualizar(filtro, item, ignoreProp);

    return salvar(item);
  }

  public NotaFiscalSaidaItem salvar(NotaFiscalSaidaItem item) {

    if (item == null) {
      reportNull();
      return null;
    }

    carregarVinculos(item);

    return repository.save(item);
  }

  public NotaFiscalSaidaItem atualizar(NotaFiscalSaidaItem item, String... ignoreProp) {

    if (item == null) {
      reportNull();
      return null;
    }
    return atualizar(item.toFilter(), item, ignoreProp);
  }

  public NotaFiscalSaidaItem atualizar(NotaFiscalSaidaItemFilter filtro, NotaFiscalSaidaItem item, String... ignoreProp) {
    if (filtro == null || item == null) {
      reportNull();
      return null;
    }

    var entity = filtrarUnico(filtro);

    carregarVinculos(item);

    // ArrayUtils.add returns a new array with "id" appended, so the stored entity keeps its key
    // whatever the caller passes; other properties are copied from item as they are, including
    // nulls.
    BeanUtils.copyProperties(item, entity, ArrayUtils.add(ignoreProp, "id"));

    return repository.save(entity);
  }

  public NotaFiscalSaidaItem carregarFetch(final int id) {
    return carregarFetch(new NotaFiscalSaidaItemFilter(id));
  }

  public NotaFiscalSaidaItem carregarFetch(final NotaFiscalSaidaItem item) {
    return carregarFetch(item.toFilter());
  }

  public NotaFiscalSaidaItem carregarFetch(final NotaFiscalSaidaItemFilter filtro) {
    // Sets fetchAll on the caller's filter before the lookup.
    filtro.setFetchAll(true);
    return filtrarUnico(filtro);
  }

  public NotaFiscalSaidaItem carregarOuLimpar(NotaFiscalSaidaItem entity) {
    if (entity == null)
      return null;

    // Any failure, including no match, is logged through consoleDebug and becomes null, unlike
    // filtrarUnico, which throws.
    try {
      if (entity.getId() != null)
        return repository.findById(entity.getId()).orElseThrow();
      else
        return repository.findOne(entity.toFilter()).orElseThrow();
    } catch (Exception e) {
      consoleDebug(e);
      return null;
    }
  }

  public NotaFiscalSaidaItem filtrarUnico(final NotaFiscalSaidaItemFilter filtro) {
    // Optional.orElseThrow without arguments throws NoSuchElementException when no row matches,
    // which is why deletar checks existence first.
    return repository.findOne(filtro).orElseThrow();
  }

  public boolean isNotRegistered(final NotaFiscalSaidaItem item) {
    return repository.notExists(item.toFilter());
  }

  public boolean isNotRegistered(final NotaFiscalSaidaItemFilter filtro) {
    return repository.notExists(filtro);
  }

  public boolean isRegistered(final NotaFiscalSaidaItem item) {
    return repository.exists(item.toFilter());
  }

  public boolean isRegistered(final NotaFiscalSaidaItemFilter item) {
    return repository.exists(item);
  }

  private void carregarVinculos(NotaFiscalSaidaItem item) {
    // The loaded references replace those on the item in place, before the item is saved or its
    // properties copied.
    item.setNota(notaFiscalSaidaRepository.load(item.getNota()));
    item.setProduto(produtoRepository.load(item.getProduto()));
  }
}
