/*
 * Manages Laudo records and their hierarchy of items, sub-items, sub-item defects, catalog defects
 * and images, all through injected repositories. Deletions only flag rows through setDeletado or
 * deletar and persist them, and listings wrap repository pages in a PagedModel. Quantity changes
 * follow one chain: recalcularPeloSubItem sums defect quantities into the sub-item and calls
 * recalcularPeloItem, which sums sub-items into the item and calls recalcularPeloLaudo, which
 * overwrites the laudo's totals. Saving a laudo that has no items yet builds them from its
 * pre-nota items, and enviarLaudoParaAnalise moves a laudo to analysis or rejection after a series
 * of filter checks.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.embed.LaudoSubItemDefeitoKeyDTO;
import com.talmevel.plataforma.dto.external.GaleriaPhotoPrimeDto;
import com.talmevel.plataforma.dto.list.LaudoClienteListDto;
import com.talmevel.plataforma.dto.list.LaudoDefeitoListDTO;
import com.talmevel.plataforma.dto.list.LaudoDefeitoSharedListDTO;
import com.talmevel.plataforma.dto.list.LaudoImagemListDto;
import com.talmevel.plataforma.dto.list.LaudoItemRowExpansionListDTO;
import com.talmevel.plataforma.dto.list.LaudoListDto;
import com.talmevel.plataforma.dto.list.LaudoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.LaudoSubItemDefeitoRowExpansionListDTO;
import com.talmevel.plataforma.dto.list.LaudoSubItemRowExpansionListDTO;
import com.talmevel.plataforma.dto.model.LaudoDefeitoModelDTO;
import com.talmevel.plataforma.dto.model.LaudoModelDTO;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.LaudoDefeito;
import com.talmevel.plataforma.entity.LaudoImagem;
import com.talmevel.plataforma.entity.LaudoItem;
import com.talmevel.plataforma.entity.LaudoSubItem;
import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.key.LaudoImagemKey;
import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.exception.crud.UpdateException;
import com.talmevel.plataforma.exception.laudo.CanNotAdicionarLaudoSubItemDefeitoException;
import com.talmevel.plataforma.exception.laudo.CanNotAdicionarLaudoSubItemException;
import com.talmevel.plataforma.exception.laudo.QntTotalSubItemMenorSomaAprRepException;
import com.talmevel.plataforma.exception.laudo.QuantidadeTotalSubItemDefeitoInvalidaException;
import com.talmevel.plataforma.exception.laudo.QuantidadeTotalSubItemInvalidaException;
import com.talmevel.plataforma.exception.solicitacao.SolicitacaoNotFoundException;
import com.talmevel.plataforma.filter.LaudoDefeitoFilter;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.filter.LaudoImagemFilter;
import com.talmevel.plataforma.filter.LaudoItemFilter;
import com.talmevel.plataforma.filter.LaudoSubItemDefeitoFilter;
import com.talmevel.plataforma.filter.LaudoSubItemFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.aggregation.LaudoQuantidadesAgg;
import com.talmevel.plataforma.repository.aggregation.LaudoSomaItensAgg;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.repository.laudo.LaudoRepository;
import com.talmevel.plataforma.repository.laudodefeito.LaudoDefeitoRepository;
import com.talmevel.plataforma.repository.laudoimagem.LaudoImagemRepository;
import com.talmevel.plataforma.repository.laudoitem.LaudoItemRepository;
import com.talmevel.plataforma.repository.laudosubitem.LaudoSubItemRepository;
import com.talmevel.plataforma.repository.laudosubitemdefeito.LaudoSubItemDefeitoRepository;
import com.talmevel.plataforma.repository.prenota.PreNotaRepository;
import com.talmevel.plataforma.repository.prenotaitem.PreNotaItemRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.ModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Holds no state beyond the final collaborators set by the constructor, so every call reads and
 * writes through the repositories.
 */
@Service
public class LaudoService {

  private final LaudoRepository laudoRepository;
  private final LaudoItemRepository itemRepository;
  private final LaudoSubItemRepository subItemRepository;
  private final LaudoDefeitoRepository defeitoRepository;
  private final PreNotaRepository preNotaRepository;
  private final PreNotaItemRepository preNotaItemRepository;
  private final LaudoSubItemDefeitoRepository subItemDefeitoRepository;
  private final LaudoImagemRepository imagemRepository;
  private final ArquivoRepository arquivoRepository;
  private final SolicitacaoService solicitacaoService;
  private final AuthService authService;
  private final RegionalRepository regionalRepository;

  @Autowired
  public LaudoService(LaudoRepository laudoRepository,
      LaudoItemRepository itemRepository,
      LaudoSubItemRepository subItemRepository,
      LaudoDefeitoRepository defeitoRepository,
      PreNotaRepository preNotaRepository,
      PreNotaItemRepository preNotaItemRepository,
      LaudoSubItemDefeitoRepository subItemDefeitoRepository,
      LaudoImagemRepository imagemRepository,
      ArquivoRepository arquivoRepository,
      SolicitacaoService solicitacaoService,
      AuthService authService, RegionalRepository regionalRepository) {
    this.laudoRepository = laudoRepository;
    this.itemRepository = itemRepository;
    this.subItemRepository = subItemRepository;
    this.defeitoRepository = defeitoRepository;
    this.preNotaRepository = preNotaRepository;
    this.preNotaItemRepository = preNotaItemRepository;
    this.subItemDefeitoRepository = subItemDefeitoRepository;
    this.imagemRepository = imagemRepository;
    this.arquivoRepository = arquivoRepository;
    this.solicitacaoService = solicitacaoService;
    this.authService = authService;
    this.regionalRepository = regionalRepository;
  }

  /**
   * An unknown id is ignored silently; only the laudo row is flagged, and its items are left as
   * they are.
   */
  public void deletarLaudo(final Integer id) {
    Laudo entity = laudoRepository.findOneOrElseNull(new LaudoFilter(id));
    if (entity == null) return;
    entity.setDeletado(Boolean.TRUE);
    laudoRepository.update(entity);
  }

  /**
   * Only the item row is flagged; laudo totals are not recalculated by this method.
   */
  public void deletarItem(final Integer id) {
    LaudoItem entity = itemRepository.findOneOrElseNull(new LaudoItemFilter(id));
    if (entity == null) return;
    entity.setDeletado(Boolean.TRUE);
    itemRepository.update(entity);
  }

  /**
   * Flags the sub-item, then takes one of two paths depending on whether defect rows exist for it;
   * both paths end by recalculating from the parent item.
   */
  public void deletarSubItem(final Integer id) {
    LaudoSubItemFilter filter = new LaudoSubItemFilter(id);
    LaudoSubItem laudoSubItem = subItemRepository.findOneOrElseNull(filter);
    if (laudoSubItem == null) return;
    laudoSubItem.setDeletado(Boolean.TRUE);
    LaudoSubItem entity = subItemRepository.update(laudoSubItem);
    // Built from the same sub-item filter, so the defect lookup is scoped to this sub-item.
    LaudoSubItemDefeitoFilter subItemDefeitoFilter = new LaudoSubItemDefeitoFilter(filter);
    if (subItemDefeitoRepository.notExists(subItemDefeitoFilter)) {
      // The sub-item was just flagged as deleted, so ignoring deleted rows is switched off before
      // its filter is used to find the parent item id.
      filter.setIgnoreDeleted(false);
      Integer idItem = itemRepository.findOneId(new LaudoItemFilter(filter));
      recalcularPeloItem(idItem);
      return;
    }
    List<LaudoSubItemDefeito> defeitos =
        subItemDefeitoRepository.findAll(subItemDefeitoFilter);
    // The flags are set in memory first, then each defect is persisted one at a time by the next
    // line.
    defeitos.parallelStream().forEach(LaudoSubItemDefeito::deletar);
    defeitos.forEach(subItemDefeitoRepository::update);
    LaudoItem item = entity.getItem();
    if (item == null || item.getId() == null) return;
    LaudoItemFilter itemFilter = item.toFilter();
    LaudoItem entityItem = itemRepository.findOneOrElseThrow(itemFilter);
    // Both entities must have their values loaded before the subtraction below reads and changes
    // them.
    entityItem.carregarValores();
    entity.carregarValores();
    // Removes this sub-item's share from the item, e.g. item approved 10 and sub-item approved 4
    // leaves 6; the rejected quantity is handled the same way.
    entityItem.getValores().subtrairQuantidadeAprovada(entity.getValores().getQuantidadeAprovada());
    entityItem.getValores().subtrairQuantidadeReprovada(entity.getValores().getQuantidadeReprovada());
    itemRepository.update(itemFilter, entityItem);
    // Recomputes the item from the sub-items that remain and then carries the change up to the
    // laudo.
    recalcularPeloItem(entityItem.getId());
  }

  /**
   * Flags a catalog defect only; sub-items already linked to it are not recalculated here.
   */
  public void deletarDefeito(final Integer id) {
    LaudoDefeito entity = defeitoRepository.findOneOrElseNull(new LaudoDefeitoFilter(id));
    if (entity == null) return;
    entity.deletar();
    defeitoRepository.update(entity);
  }

  public void deletarSubItemDefeito(final int idSubItem, final int idDefeito) {
    deletarSubItemDefeito(new LaudoSubItemDefeitoKey(idSubItem, idDefeito));
  }

  /**
   * After the link is flagged and persisted, the owning sub-item's approved and rejected values
   * are recomputed so the removed quantity no longer counts.
   */
  public void deletarSubItemDefeito(final LaudoSubItemDefeitoKey id) {
    LaudoSubItemDefeito subItemDefeito =
        subItemDefeitoRepository.findOneOrElseNull(new LaudoSubItemDefeitoFilter(id));
    if (subItemDefeito == null) return;
    subItemDefeito.deletar();
    LaudoSubItemDefeito entity = subItemDefeitoRepository.update(subItemDefeito);
    LaudoSubItem subItem = entity.getSubItem();
    if (subItem == null || subItem.getId() == null) return;
    recalcularPeloSubItem(subItem.getId());
  }

  public void deletarImagem(final int idLaudo, final UUID idArquivo) {
    deletarImagem(new LaudoImagemKey(idLaudo, idArquivo));
  }

  /**
   * Checks existence first, so a missing image returns silently instead of reaching
   * findOneOrElseThrow; the stored Arquivo itself is not touched.
   */
  public void deletarImagem(final LaudoImagemKey id) {
    LaudoImagemFilter filtro = new LaudoImagemFilter(id);
    if (imagemRepository.notExists(filtro)) return;
    LaudoImagem imagem = imagemRepository.findOneOrElseThrow(filtro);
    imagem.deletar();
    imagemRepository.save(imagem);
  }

  public List<GaleriaPhotoPrimeDto> listarGaleria(final Integer idLaudo) {
    // The image filter is nested in a laudo filter, so the gallery covers the images of that one
    // laudo.
    return imagemRepository.listarGaleria(new LaudoImagemFilter(new LaudoFilter(idLaudo)));
  }

  public PagedModel<LaudoImagemListDto> filtrarImagens(LaudoImagemFilter filter, Pageable pageable) {
    return new PagedModel<>(imagemRepository.filtrarImagens(filter, pageable));
  }

  public PagedModel<LaudoListDto> filtrarList(LaudoFilter filter, Pageable pageable) {
    // Each listing method in this group hands the filter and pageable to its repository and wraps
    // the resulting page in a PagedModel.
    return new PagedModel<>(laudoRepository.filtrarList(filter, pageable));
  }

  public PagedModel<LaudoClienteListDto> filtrarClienteList(LaudoFilter filter, Pageable pageable) {
    // A null filter gives an empty page for the requested pageable without calling the repository.
    if (filter == null) return new PagedModel<>(Page.empty(pageable));
    return new PagedModel<>(laudoRepository.filtrarClienteList(filter, pageable));
  }

  public PagedModel<LaudoRepresentanteListDto> filtrarRepresentanteList(
      LaudoFilter filter,
      Pageable pageable) {

    // Walks the filter chain preNota, cliente, representante, idUsuario; any null along it gives
    // 0, which the next line turns into an empty page, so results are only returned for a known
    // user id.
    int id =
        filter != null && filter.getPreNota() != null && filter.getPreNota().getCliente() != null &&
                filter.getPreNota().getCliente().getRepresentante() != null && filter.getPreNota().getCliente().getRepresentante().getIdUsuario() != null
            ? filter.getPreNota().getCliente().getRepresentante().getIdUsuario()
            : 0;

    if (id == 0) return new PagedModel<>(Page.empty(pageable));

    // For a user in the GerenteComercial group the scope widens: the regional ids tied to that
    // user are added to the client's regional filter and the representative user id is cleared, so
    // the listing follows regions rather than one representative.
    if (authService.hasGroup(id, "GerenteComercial")) {
      List<Integer> idsRegionais = regionalRepository.loadIdsListByGerente(new RepresentanteFilter(id));
      // Called before getRegional() is used on the next line.
      filter.getPreNota().getCliente().carregarRegional();
      filter.getPreNota().getCliente().getRegional().addIds(idsRegionais);
      filter.getPreNota().getCliente().getRepresentante().limparIdUsuario();
    }

    return new PagedModel<>(laudoRepository.filtrarRepresentanteList(filter, pageable));
  }

  public PagedModel<Laudo> pesquisarLaudo(LaudoFilter filter, Pageable pageable) {
    return new PagedModel<>(laudoRepository.findAll(filter, pageable));
  }

  public PagedModel<LaudoDefeito> pesquisarDefeito(LaudoDefeitoFilter filter, Pageable pageable) {
    return new PagedModel<>(defeitoRepository.findAll(filter, pageable));
  }

  public PagedModel<LaudoDefeitoListDTO> pesquisarListagem(LaudoDefeitoFilter filter, Pageable pageable) {
    return new PagedModel<>(defeitoRepository.pesquisarListagem(filter, pageable));
  }

  /**
   * Returns null when nothing matches, unlike the findOneOrElseThrow lookups used elsewhere.
   */
  public Laudo carregarLaudo(final int id) {
    return carregarLaudo(new LaudoFilter(id));
  }

  public Laudo carregarLaudo(final LaudoFilter filtro) {
    return laudoRepository.findOneOrElseNull(filtro);
  }

  public LaudoDefeito carregarDefeito(final int id) {
    return carregarDefeito(new LaudoDefeitoFilter(id));
  }

  public LaudoDefeito carregarDefeito(LaudoDefeitoFilter filter) {
    return defeitoRepository.findOneOrElseNull(filter);
  }

  /**
   * Runs its checks on one filter that is narrowed step by step, so each exception tells which
   * condition failed: the caller lacks every listed group, the laudo does not exist, its status is
   * not EDICAO or REPROVADO, or it is not complete.
   */
  public void enviarLaudoParaAnalise(final String idKeycloak, final int id) {
    if (authService.hasNoneGroups(idKeycloak, "Administrador", "OperadorGarantia",
        "SupervisorGarantia", "GerenteGarantia")) {
      throw new UpdateException();
    }
    LaudoFilter filtro = new LaudoFilter(id);
    if (laudoRepository.notExists(filtro))
      throw new ModelNotFoundException("Laudo", Genero.M);
    filtro.addStatus(LaudoStatusType.EDICAO);
    filtro.addStatus(LaudoStatusType.REPROVADO);
    if (laudoRepository.notExists(filtro))
      throw new IllegalArgumentException("Status incompatível para enviar!");
    filtro.setValidarCompleto(true);
    if (laudoRepository.notExists(filtro))
      throw new IllegalArgumentException("Laudo não foi completado para enviar!");
    // Each validation flag is reset before the next check, so every query carries only one of them
    // on top of the id and status.
    filtro.setValidarCompleto(false);
    filtro.setValidarReprovado(true);
    // When the rejection check matches, the laudo is marked reprovado and saved, and no
    // Solicitacao is generated.
    if (laudoRepository.exists(filtro)) {
      Laudo laudo = laudoRepository.findOneOrElseThrow(filtro);
      laudo.reprovado();
      laudoRepository.save(laudo);
      return;
    }
    filtro.setValidarReprovado(false);
    // The Solicitacao of type LAUDO is generated before the status change; a null result stops the
    // method before the laudo is moved to analysis.
    Solicitacao sol = solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.LAUDO);
    if (sol == null) throw new SolicitacaoNotFoundException();
    Laudo laudo = laudoRepository.findOneOrElseThrow(filtro);
    laudo.analise();
    laudoRepository.save(laudo);
  }

  public Laudo salvarOuAtualizarLaudoCriandoItens(@NotNull LaudoModelDTO dto) {
    return salvarOuAtualizarLaudoCriandoItens(dto.toEntity());
  }

  /**
   * Items are generated only when the saved laudo has none, so later saves of the same laudo do
   * not add items again; ignoreProp is passed through to saveOrUpdate.
   */
  public Laudo salvarOuAtualizarLaudoCriandoItens(Laudo laudo, String... ignoreProp) {
    Laudo entity = salvarOuAtualizarLaudo(laudo, ignoreProp);
    if (itemRepository.notExists(new LaudoItemFilter(entity.toFilter())))
      criarItensDeLaudo(entity.getId());
    return entity;
  }

  /**
   * The pre-nota reference is replaced with the repository's loaded version before the laudo is
   * saved.
   */
  public Laudo salvarOuAtualizarLaudo(Laudo laudo, String... ignoreProp) {
    carregarVinculosLaudo(laudo);
    return laudoRepository.saveOrUpdate(laudo, ignoreProp);
  }

  /**
   * A null file or an unknown laudo returns without doing anything; IOException comes from the
   * file handling.
   */
  public void criarImagem(final int id, final MultipartFile file) throws IOException {
    LaudoFilter filtro = new LaudoFilter(id);
    if (file == null || laudoRepository.notExists(filtro)) return;
    Arquivo arquivo = new Arquivo(file);
    arquivo.redimencionarImagem();
    arquivo.comprimirEmJpg();
    arquivo.setOrigem(ArquivoOrigemType.LAUDO);
    // The Arquivo is saved first because its id is part of the LaudoImagem key built next.
    Arquivo imagem = arquivoRepository.save(arquivo);
    LaudoImagem laudoImagem = new LaudoImagem(id, imagem.getId());
    carregarVinculosImagem(laudoImagem);
    imagemRepository.save(laudoImagem);
  }

  public void inverterSubItemOutraMarca(final int id) {
    LaudoSubItemFilter filter = new LaudoSubItemFilter(id);
    if (subItemRepository.notExists(filter)) return;
    LaudoSubItem entity = subItemRepository.findOneOrElseThrow(filter);
    // The flag is inverted before validarNumeroLote runs, so the lot number is checked against the
    // new state; an unknown id is ignored.
    entity.inverterOutraMarca();
    entity.validarNumeroLote();
    subItemRepository.save(entity);
  }

  /**
   * The item's balance from saldoQuantidadeTotal must be at least 1; the new sub-item receives the
   * whole balance as an int, e.g. a balance of 7 creates a sub-item of 7.
   */
  public LaudoSubItem criarSubItemComItem(final int id) {
    long saldoTotal = itemRepository.saldoQuantidadeTotal(new LaudoItemFilter(id));
    if (saldoTotal < 1) throw new CanNotAdicionarLaudoSubItemException();
    LaudoSubItem subItem = new LaudoSubItem(new LaudoItem(id), (int) saldoTotal);
    // The item link is loaded before calcularSobreItem so the calculation works on the
    // repository's item; no upward recalculation runs here.
    carregarVinculosSubItem(subItem);
    subItem.calcularSobreItem();
    return subItemRepository.save(subItem);
  }

  /**
   * Loads the item link and saves or updates without recalculating item or laudo totals.
   */
  public LaudoSubItem salvarOuAtualizarSubItem(LaudoSubItem subItem, String... ignoreProp) {
    carregarVinculosSubItem(subItem);
    return subItemRepository.saveOrUpdate(subItem, ignoreProp);
  }

  /**
   * A null dto returns null; otherwise the sub-item's balance must be at least 1 and the new
   * defect link takes that whole balance as its quantity.
   */
  public LaudoSubItemDefeito criarSubItemDefeito(final LaudoSubItemDefeitoKeyDTO dto) {
    if (dto == null) return null;
    long saldoTotal = subItemRepository.saldoQuantidadeTotal(new LaudoSubItemFilter(dto.idLaudoSubItem()));
    if (saldoTotal < 1) throw new CanNotAdicionarLaudoSubItemDefeitoException();
    LaudoSubItemDefeito subItemDefeito = new LaudoSubItemDefeito(dto, (int) saldoTotal);
    carregarVinculosSubItemDefeito(subItemDefeito);
    LaudoSubItemDefeito entity = subItemDefeitoRepository.save(subItemDefeito);
    LaudoSubItem subItem = entity.getSubItem();
    if (subItem == null || subItem.getId() == null) return entity;
    // After saving, the owning sub-item and, through it, the item and laudo are recalculated.
    recalcularPeloSubItem(subItem.getId());
    return entity;
  }

  public LaudoDefeito salvarOuAtualizarDefeito(@NotNull LaudoDefeitoModelDTO dto) {
    return salvarOuAtualizarDefeito(dto.toEntity());
  }

  /**
   * Saves the defect as given, without loading links or recalculating anything.
   */
  public LaudoDefeito salvarOuAtualizarDefeito(LaudoDefeito defeito, String... ignoreProp) {
    return defeitoRepository.saveOrUpdate(defeito, ignoreProp);
  }

  public LaudoItem salvarOuAtualizarItem(LaudoItem item, String... ignoreProp) {
    return itemRepository.saveOrUpdate(item, ignoreProp);
  }

  /**
   * A missing image throws NoSuchElementException, unlike deletarImagem, which returns silently;
   * the title goes through ajustarTamanhoString with a limit of 100.
   */
  public void atualizarLaudoImagemTitulo(final int idLaudo, final UUID idArquivo, final String titulo) {
    LaudoImagemFilter filter = new LaudoImagemFilter(idLaudo, idArquivo);
    if (imagemRepository.notExists(filter)) throw new NoSuchElementException("Imagem não encontrada");
    LaudoImagem imagem = imagemRepository.findOneOrElseThrow(filter);
    imagem.setTitulo(ModelUtil.ajustarTamanhoString(titulo, 100));
    imagemRepository.save(imagem);
  }

  public void atualizarLaudoImagemDescricao(final int idLaudo, final UUID idArquivo, final String desc) {
    LaudoImagemFilter filter = new LaudoImagemFilter(idLaudo, idArquivo);
    if (imagemRepository.notExists(filter)) throw new NoSuchElementException("Imagem não encontrada");
    LaudoImagem imagem = imagemRepository.findOneOrElseThrow(filter);
    // Same pattern as the title, with a limit of 500 for the description.
    imagem.setDescricao(ModelUtil.ajustarTamanhoString(desc, 500));
    imagemRepository.save(imagem);
  }

  public void atualizarLaudoImagemExibicaoClienteInverter(final int idLaudo, final UUID idArquivo) {
    LaudoImagemFilter filter = new LaudoImagemFilter(idLaudo, idArquivo);
    if (imagemRepository.notExists(filter)) throw new NoSuchElementException("Imagem não encontrada");
    LaudoImagem imagem = imagemRepository.findOneOrElseThrow(filter);
    // Flips the client-visibility flag; repeated calls alternate its value.
    imagem.inverterExibirParaCliente();
    imagemRepository.save(imagem);
  }

  public PagedModel<LaudoItemRowExpansionListDTO> listarItemRowExpansion(
      LaudoItemFilter filter,
      Pageable pageable) {
    return new PagedModel<>(itemRepository.listarRowExpansion(filter, pageable));
  }

  public PagedModel<LaudoSubItemRowExpansionListDTO> listarSubItemRowExpansion(
      LaudoSubItemFilter filter,
      Pageable pageable) {
    return new PagedModel<>(subItemRepository.listarRowExpansion(filter, pageable));
  }

  public PagedModel<LaudoSubItemDefeitoRowExpansionListDTO> listarSubItemDefeitoRowExpansion(
      LaudoSubItemDefeitoFilter filter, Pageable pageable) {
    return new PagedModel<>(subItemDefeitoRepository.listarRowExpansion(filter, pageable));
  }

  /**
   * A null dto is ignored; otherwise only its id and lote are used.
   */
  public void atualizarLoteSubItem(LaudoSubItemRowExpansionListDTO dto) {
    if (dto == null) return;
    atualizarLoteSubItem(dto.id(), dto.lote());
  }

  /**
   * A blank lot is rejected before any lookup.
   */
  public void atualizarLoteSubItem(final int id, final String lote) {
    if (StringUtils.isBlank(lote))
      throw new IllegalArgumentException("Não é possível atualizar informações do lote em branco.");
    LaudoSubItemFilter filtro = new LaudoSubItemFilter(id);
    if (subItemRepository.notExists(filtro))
      throw new ModelNotFoundException("Lote", Genero.M);
    // Checked separately from existence so a missing sub-item and an other-brand sub-item give
    // different errors; the lot can only change when outraMarca is false.
    filtro.setOutraMarca(false);
    if (subItemRepository.notExists(filtro))
      throw new IllegalArgumentException("Não é possível alterar o número do lote de outra marca.");
    LaudoSubItem entity = subItemRepository.findOneOrElseThrow(filtro);
    entity.setLote(ModelUtil.validarString(lote));
    subItemRepository.update(entity);
  }

  /**
   * The allowed total is the item's balance plus this sub-item's current total, since its own
   * quantity is freed for reuse; e.g. balance 3 and current 5 allow up to 8, and 9 throws.
   */
  public void atualizarQuantidadeSubItem(
      final int idItem,
      LaudoSubItemRowExpansionListDTO dto) {
    if (dto == null) return;
    long saldo = itemRepository.saldoQuantidadeTotal(new LaudoItemFilter(idItem));
    LaudoSubItem subItem = subItemRepository.findOneOrElseThrow(new LaudoSubItemFilter(dto.id()));
    subItem.carregarValores();
    if (subItem.getValores().getQuantidadeTotal() != null && subItem.getValores().getQuantidadeTotal() > 0)
      saldo += subItem.getValores().getQuantidadeTotal();
    // A null requested total skips this check and is then stored as null.
    if (dto.quantidadeTotal() != null && saldo < dto.quantidadeTotal())
      throw new QuantidadeTotalSubItemInvalidaException(String.valueOf(saldo), dto.quantidadeTotal().toString());
    // Also rejects a total below the sum of approved and rejected quantities, as reported by the
    // dto.
    if (dto.isQuantidadeTotalMenorSomaAprovadaReprovada())
      throw new QntTotalSubItemMenorSomaAprRepException();
    subItem.getValores().setQuantidadeTotal(dto.quantidadeTotal());
    // The sub-item's own item link is reloaded before calcularSobreItem; idItem is used only for
    // the balance, and no upward recalculation runs here.
    carregarVinculosSubItem(subItem);
    subItem.calcularSobreItem();
    subItemRepository.update(subItem);
  }

  /**
   * Same balance rule as for sub-items: the sub-item's balance plus this defect's current
   * quantity, e.g. 2 plus 4 allows up to 6; afterwards the totals are recalculated upward.
   */
  public void atualizarQuantidadeSubItemDefeito(LaudoSubItemDefeitoRowExpansionListDTO dto) {
    if (dto == null) return;
    long saldo = subItemRepository.saldoQuantidadeTotal(new LaudoSubItemFilter(dto.idSubItem()));
    LaudoSubItemDefeito subItemDefeito = subItemDefeitoRepository.findOneOrElseThrow(new LaudoSubItemDefeitoFilter(dto.toKey()));
    if (subItemDefeito.getQuantidade() != null && subItemDefeito.getQuantidade() > 0)
      saldo += subItemDefeito.getQuantidade();
    if (dto.quantidade() != null && saldo < dto.quantidade())
      throw new QuantidadeTotalSubItemDefeitoInvalidaException(String.valueOf(saldo), dto.quantidade().toString());
    subItemDefeito.setQuantidade(dto.quantidade());
    carregarVinculosSubItemDefeito(subItemDefeito);
    LaudoSubItemDefeito entity = subItemDefeitoRepository.update(subItemDefeito);
    LaudoSubItem subItem = entity.getSubItem();
    if (subItem == null || subItem.getId() == null) return;
    recalcularPeloSubItem(subItem.getId());
  }

  public PagedModel<LaudoDefeitoSharedListDTO> pesquisarDefeitoSharedList(
      LaudoDefeitoFilter filter,
      Pageable pageable) {
    return new PagedModel<>(defeitoRepository.pesquisarSharedList(filter, pageable));
  }

  /**
   * Both checks ask the repository directly, so neither is derived from the other here.
   */
  public boolean canNotAdicionarSubItem(final int idItem) {
    return itemRepository.canNotAdicionarSubItem(new LaudoItemFilter(idItem));
  }

  public boolean canAdicionarSubItem(final int idItem) {
    return itemRepository.canAdicionarSubItem(new LaudoItemFilter(idItem));
  }

  /**
   * Splits the sub-item's defect quantities by the defect's reprovarQuantidade flag: false sums
   * into approved and true into rejected.
   */
  private void recalcularPeloSubItem(final int id) {
    LaudoSubItemFilter filter = new LaudoSubItemFilter(id);
    if (subItemRepository.notExists(filter)) return;
    LaudoSubItemDefeitoFilter filtroSubItemDefeito = new LaudoSubItemDefeitoFilter(filter);
    LaudoDefeitoFilter filtroDefeito = new LaudoDefeitoFilter();
    // The same filter objects serve both sums; only reprovarQuantidade changes between them, so
    // each sum must run right after its flag is set.
    filtroSubItemDefeito.setDefeito(filtroDefeito);
    filtroDefeito.setReprovarQuantidade(Boolean.FALSE);
    int qntAprovados = subItemDefeitoRepository.quantidadeSomada(filtroSubItemDefeito);
    filtroDefeito.setReprovarQuantidade(Boolean.TRUE);
    int qntReprovados = subItemDefeitoRepository.quantidadeSomada(filtroSubItemDefeito);
    LaudoSubItem subItem = subItemRepository.findOneOrElseThrow(filter);
    subItem.carregarValores();
    // The names say these set the approved and rejected values as proportions of the sub-item's
    // total for the given quantities.
    subItem.getValores().calcularProporcionalDoTotalPelaQuantidadeNaAprovada(qntAprovados);
    subItem.getValores().calcularProporcionalDoTotalPelaQuantidadeNaReprovada(qntReprovados);
    LaudoSubItem entity = subItemRepository.update(subItem);
    LaudoItem item = entity.getItem();
    if (item == null || item.getId() == null) return;
    // Carries the change up to the item, which in turn updates the laudo.
    recalcularPeloItem(item.getId());
  }

  /**
   * Sums the approved and rejected quantities of the item's sub-items and applies them to the
   * item's values, then moves on to the laudo.
   */
  private void recalcularPeloItem(final int id) {
    LaudoItemFilter filter = new LaudoItemFilter(id);
    if (itemRepository.notExists(filter)) return;
    LaudoSubItemFilter filtroSubItem = new LaudoSubItemFilter(filter);
    LaudoQuantidadesAgg agg = subItemRepository.quantidadesSomadas(filtroSubItem);
    LaudoItem item = itemRepository.findOneOrElseThrow(filter);
    item.carregarValores();
    item.getValores().calcularProporcionalDoTotalPelaQuantidadeNaAprovada(agg.aprovadaToInt());
    item.getValores().calcularProporcionalDoTotalPelaQuantidadeNaReprovada(agg.reprovadaToInt());
    LaudoItem entity = itemRepository.update(item);
    Laudo laudo = entity.getLaudo();
    if (laudo == null || laudo.getId() == null) return;
    recalcularPeloLaudo(laudo.getId());
  }

  /**
   * End of the chain: the laudo's quantities and values are overwritten with the sums over its
   * items, so earlier figures stored on the laudo are discarded.
   */
  private void recalcularPeloLaudo(final int id) {
    LaudoFilter filter = new LaudoFilter(id);
    if (laudoRepository.notExists(filter)) return;
    LaudoItemFilter itemFilter = new LaudoItemFilter(filter);
    LaudoSomaItensAgg agg = itemRepository.valoresAprRepSomados(itemFilter);
    Laudo laudo = laudoRepository.findOneOrElseThrow(filter);
    laudo.setQuantidadeTotal(agg.qntTotalToInt());
    laudo.setQuantidadeAprovada(agg.qntAprovadaToInt());
    laudo.setQuantidadeReprovada(agg.qntReprovadaToInt());
    laudo.setValorTotal(agg.valTotal());
    laudo.setValorAprovado(agg.valAprovada());
    laudo.setValorReprovado(agg.valReprovada());
    laudoRepository.update(laudo);
  }

  /**
   * Builds one LaudoItem per pre-nota item of this laudo's pre-nota; with none it returns, leaving
   * the laudo without items.
   */
  private void criarItensDeLaudo(final int id) {
    PreNotaItemFilter filtro = new PreNotaItemFilter(new PreNotaFilter(new LaudoFilter(id)));
    if (preNotaItemRepository.notExists(filtro)) return;
    Set<PreNotaItem> itensPreNota = preNotaItemRepository.findAllSet(filtro);
    // Each pre-nota item has its pre-nota, and that pre-nota's laudo, filled in when missing
    // before toLaudoItem is called on it.
    for (PreNotaItem i : itensPreNota) {
      if (i.getPreNota() == null)
        i.setPreNota(preNotaRepository.loadByLaudo(new LaudoFilter(id)));
      if (i.getPreNota().getLaudo() == null || i.getPreNota().getLaudo().getId() == null)
        i.getPreNota().setLaudo(laudoRepository.loadByPreNota(i.getPreNota().toFilter()));
    }
    ArrayList<LaudoItem> itensLaudo = itensPreNota.stream()
        .map(PreNotaItem::toLaudoItem)
        .collect(Collectors.toCollection(ArrayList::new));
    // Each new item is saved through salvarOuAtualizarItem, so no totals are recalculated here.
    itensLaudo.forEach(this::salvarOuAtualizarItem);
  }

  /**
   * Each carregarVinculos method replaces an entity's references with what the matching
   * repository's load returns for them, before the entity is saved or calculated.
   */
  private void carregarVinculosLaudo(@NotNull Laudo laudo) {
    laudo.setPreNota(preNotaRepository.load(laudo.getPreNota()));
  }

  private void carregarVinculosSubItem(LaudoSubItem subItem) {
    subItem.setItem(itemRepository.load(subItem.getItem()));
  }

  private void carregarVinculosSubItemDefeito(LaudoSubItemDefeito subItemDefeito) {
    subItemDefeito.setSubItem(subItemRepository.load(subItemDefeito.getSubItem()));
    subItemDefeito.setDefeito(defeitoRepository.load(subItemDefeito.getDefeito()));
  }

  private void carregarVinculosImagem(LaudoImagem laudoImagem) {
    laudoImagem.setLaudo(laudoRepository.load(laudoImagem.getLaudo()));
    laudoImagem.setImagem(arquivoRepository.load(laudoImagem.getImagem()));
  }

}
