/*
 * Holds optional search criteria for Regional records: single-value matches, id and sigla sets to
 * include or exclude, and nested filters for related records. Each constructor seeds one kind of
 * criterion: an id, a normalised sigla, the most specific key of a Regional, or a list of child
 * filters. The add methods grow the id and sigla sets lazily. Child filters given to the varargs
 * constructor are routed to fields by their runtime type.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
@NoArgsConstructor
public final class RegionalFilter implements EntityFilter<Integer>
{
  private Integer id;
  private Integer haveNotId;
  private Boolean idNull;
  private String sigla;
  private String siglaLike;
  private String haveNotSigla;
  private String descricao;
  private Boolean exibirTodosClientes;
  private Boolean vendaParaRegionalCliente;
  private Boolean gerenteListarTodosRepresentantes;
  private Boolean haveGerente;
  private Boolean desativada;
  private Boolean misturarProdutosProEPadrao;

  private RepresentanteFilter representante;
  private RepresentanteFilter gerente;

  private ClienteFilter cliente;
  private PedidoFilter pedidos;
  private OrcamentoFilter orcamentos;

  private AprovadorFilter aprovadores;
  private ContaFilter contas;
  private VoucherFilter vouchers;
  private SolicitacaoFilter solicitacoes;
  private ReservaFilter reservas;
  private PropostaFilter propostas;
  private TabelaPrecoB2bFilter tabelasPrecoB2b;


  private Set<Integer> ids;
  private Set<String> inSiglas;
  private Set<String> notInSiglas;

  public RegionalFilter(Integer id)
  {
    this.id = id;
  }

  public RegionalFilter(final String sigla)
  {
    // A blank sigla stays null, so no sigla criterion is set. Otherwise it is upper-cased, then
    // trimmed: " sp " becomes "SP".
    this.sigla = StringUtils.isBlank(sigla) ? null : sigla.toUpperCase().trim();
  }

  public RegionalFilter(final Regional regional)
  {
    if (regional == null)
    {
      return;
    }

    // Only one key is copied, in the order id, then sigla, then descricao. A Regional with both id
    // 5 and sigla "SP" yields a filter on id 5 alone.
    if (regional.getId() != null)
    {
      this.id = regional.getId();
      return;
    }

    if (StringUtils.isNotBlank(regional.getSigla()))
    {
      // The sigla is copied as stored, without the upper-casing and trimming that the String
      // constructor applies.
      this.sigla = regional.getSigla();
      return;
    }

    // A blank or null description becomes an empty string, not null.
    this.descricao = StringUtils.isBlank(regional.getDescricao()) ? "" : regional.getDescricao().trim();
  }

  /**
   * A null or empty argument list leaves every criterion unset.
   */
  public RegionalFilter(final EntityFilter<?>... values)
  {
    if (EmptyUtil.isEmpty(values))
    {
      return;
    }

    for (EntityFilter<?> filter : values)
    {
      assignFilter(filter);
    }
  }

  public void setIdsStringify(final String stringify)
  {
    // Replaces the whole id set with the parsed result instead of merging into it.
    this.ids = JsonUtil.stringifyToSet(stringify, Integer.class);
  }

  public void addIds(Collection<Integer> ids)
  {
    if (EmptyUtil.isEmpty(ids))
    {
      return;
    }

    this.addIds(ids.toArray(Integer[]::new));
  }

  public void addIds(final Integer... ids)
  {
    if (EmptyUtil.isEmpty(ids))
    {
      return;
    }

    // A set that EmptyUtil reports as empty is replaced by a new one sized for the incoming
    // values. Because it is a set, duplicates collapse: addIds(1, 1, 2) stores {1, 2}.
    if (EmptyUtil.isEmpty(this.ids))
    {
      this.ids = HashSet.newHashSet(ids.length);
    }

    this.ids.addAll(Arrays.asList(ids));
  }

  public void addInSiglas(final String... siglas)
  {
    if (EmptyUtil.isEmpty(siglas))
    {
      return;
    }

    if (EmptyUtil.isEmpty(this.inSiglas))
    {
      this.inSiglas = HashSet.newHashSet(siglas.length);
    }

    // Values are stored as given, with no trimming or case change.
    this.inSiglas.addAll(Arrays.asList(siglas));
  }

  public void addNotInSiglas(final String... siglas)
  {
    if (EmptyUtil.isEmpty(siglas))
    {
      return;
    }

    if (EmptyUtil.isEmpty(this.notInSiglas))
    {
      this.notInSiglas = HashSet.newHashSet(siglas.length);
    }

    this.notInSiglas.addAll(Arrays.asList(siglas));
  }

  public void clearSigla()
  {
    this.sigla = null;
  }

  public void limparVendaParaRegionalCliente()
  {
    this.vendaParaRegionalCliente = null;
  }

  public void carregarRepresentante(Integer id)
  {
    // Overwrites any existing representante filter. A null id throws a NullPointerException when
    // it is unboxed.
    this.representante = new RepresentanteFilter(id.intValue());
  }

  public void carregarRepresentante()
  {
    // Keeps an existing representante filter and only creates an empty one when none is set.
    if (this.representante == null)
    {
      this.representante = new RepresentanteFilter();
    }
  }

  private void assignFilter(final EntityFilter<?> filter)
  {
    if (filter == null)
    {
      return;
    }

    // If several filters of one type are passed, the later one overwrites the earlier. A
    // RepresentanteFilter always goes to representante, never to gerente.
    switch (filter)
    {
      case final RepresentanteFilter representanteFilter -> this.representante = representanteFilter;
      case final ClienteFilter clienteFilter -> this.cliente = clienteFilter;
      case final PedidoFilter pedidoFilter -> this.pedidos = pedidoFilter;
      case final OrcamentoFilter orcamentoFilter -> this.orcamentos = orcamentoFilter;
      case final AprovadorFilter aprovadorFilter -> this.aprovadores = aprovadorFilter;
      case final ContaFilter contaFilter -> this.contas = contaFilter;
      case final VoucherFilter voucherFilter -> this.vouchers = voucherFilter;
      case final SolicitacaoFilter solicitacaoFilter -> this.solicitacoes = solicitacaoFilter;
      case final ReservaFilter reservaFilter -> this.reservas = reservaFilter;
      case final PropostaFilter propostaFilter -> this.propostas = propostaFilter;
      case final TabelaPrecoB2bFilter tabelaPrecoB2bFilter -> this.tabelasPrecoB2b = tabelaPrecoB2bFilter;
      // A filter type without a matching field here is rejected with the class name of this
      // filter, so the constructor fails.
      default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
    }
  }
}
