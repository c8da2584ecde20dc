/*
 * Holds optional search criteria for Cliente queries: plain values, nested filters for related
 * entities, id sets and boolean flags. Instances are seeded from an id, from an existing Cliente,
 * or from other entity filters that are routed by their runtime type into the matching field. The
 * carregar methods create nested filters on demand so callers can set criteria on them without
 * null checks, and the limpar methods drop single criteria. Regional ids gathered with
 * addRegionalId reach the regional filter only when addRegionaiIdsToRegional runs, so that call
 * must follow the last addition. Lombok generates the getters, setters, toString and no-arg
 * constructor.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteBloqueioFiscalType;
import com.talmevel.plataforma.entity.type.ClienteFaseCadastroType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.filter.embed.DadosBancariosFilterEmbed;
import com.talmevel.plataforma.repository.aggregation.CnpjCpfAgg;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public final class ClienteFilter implements EntityFilter<Integer> {
	private Integer id;
	private Boolean idNull;
	private Integer id_SA1010;
	private String codigo_SA1010;
	private String loja;
	private String nomeFantasia;
	private String razaoSocial;
	private String cnpj;
	private String cnpjNo;
	private String cpf;
	private String inscricaoEstadual;
	private String cnae;
	private String suframa;
	private Boolean tabelaPrecoB2bAprovada;
	private BigDecimal acrescimoContratualPorcentagemGT;
	private ClienteBloqueioFiscalType bloqueioFiscal;
	private ClienteFaseCadastroType faseCadastro;
	private UsuarioFilter usuario;
	private TabelaPrecoTotvsEdiFilter tabelaPreco;
	private RepresentanteFilter representante;
	private RepresentanteFilter representanteDireto;
	private ClienteGrupoFilter grupo;
	private ClienteGrupoTributarioFilter grupoTributario;
	private TransportadoraFilter transportadora;
	private TransportadoraFilter transportadoraTroca;
	private CondicaoPagamentoFilter condicaoPagamento;
	private CondicaoPagamentoFilter condicaoPagamentoEspecial;
	private CondicaoPagamentoFilter condicaoPagamentoUltimaVenda;
	private ContatoFilter contatoPrincipal;
	private ContatoFilter contatoTroca;
	private ContatoFilter contatoComplementar;
	private ContatoFilter contatoFinanceiro;
	private ContatoFilter contatoComercial;
	private EnderecoFilter enderecoPrincipal;
	private EnderecoFilter enderecoCobranca;
	private EnderecoFilter enderecoTroca;
	private EnderecoFilter enderecoEntrega;
	private ClienteSegmentoFilter segmento;
	private ClienteCanalFilter canal;
	private RegionalFilter regional;
	private ArquivoFilter imagem;
	private ClienteSocioFilter socio;
	private TabelaPrecoB2bFilter tabelaPrecoB2b;
	private BancoBrasilFilter bancoBrasil;
	private VoucherFilter voucher;
	private DadosBancariosFilterEmbed dadosBancarios;
	private SolicitacaoFilter solicitacoes;
	private PedidoFilter pedidos;
	private OrcamentoFilter orcamentos;
	private PreReservaFilter preReserva;
	private ReservaFilter reservas;
	private PreNotaFilter preNotas;
	private NotaFiscalSaidaFilter notasFiscaisSaida;
	private LeadFilter leads;
	private Boolean gerencial;
	private Boolean bloqueado;
	private Boolean devolucaoEspecial;
	private Boolean syncMovidesk;
	private Boolean notaTroca;
	private Boolean margemLiberada;
	private Boolean trocaPorTituloFinanceiro;
	private Boolean tituloEmAberto;
	private Boolean contribuinte;
	private Boolean laudoValorTotal;
	private Boolean optanteSimplesNacional;
	/**
	 * Filled together with cpfs by carregarCnpjCpf, which replaces both lists.
	 */
	private List<String> cnpjs;
	private List<String> cpfs;
	private Set<Integer> ids;
	/**
	 * Staging set for regional ids, copied into the regional filter by addRegionaiIdsToRegional.
	 */
	private Set<Integer> regionaisIds;
	private Set<ClienteType> tipos;
	private Set<AjusteMargemType> tiposAjusteMargem;
	/**
	 * Unlike the Boolean wrappers above, which the limpar methods can reset to null, these
	 * primitives always hold true or false and start as false.
	 */
	private boolean haveDadosBancarios = false;
	private boolean semUsuario = false;
	private boolean sincronizados = false;
	private boolean amostra = false;
	private boolean syncTotvs = false;
	private boolean fetchAll = false;

	public ClienteFilter(Integer id) {
		this.id = id;
	}

	/**
	 * Only the first identifier found is used, in this order: id, then id_SA1010, then codigo,
	 * loja, cnpj and cpf together. For example, a Cliente with id 5 and a cnpj yields a filter
	 * holding only id 5. A null Cliente leaves every field at its default.
	 */
	public ClienteFilter(final Cliente cliente) {
		if (cliente == null) {
			return;
		}

		if (cliente.getId() != null) {
			this.id = cliente.getId();
			return;
		}

		if (cliente.getId_SA1010() != null) {
			this.id_SA1010 = cliente.getId_SA1010();
			return;
		}

		this.codigo_SA1010 = ModelUtil.validarString(cliente.getCodigo_SA1010());
		this.loja = ModelUtil.validarString(cliente.getLoja());

		this.cnpj = ModelUtil.validarString(cliente.getCnpj());
		this.cpf = ModelUtil.validarString(cliente.getCpf());
	}

	/**
	 * Each argument goes through assignFilter in order, so a later filter of the same type
	 * overwrites an earlier one. Any unsupported type throws FiltroNaoSuportadoException, and the
	 * instance is never returned.
	 */
	public ClienteFilter(final EntityFilter<?>... filters) {
		if (EmptyUtil.isEmpty(filters)) {
			return;
		}

		for (var filter : filters) {
			assignFilter(filter);
		}
	}

	/**
	 * Null ids are ignored. The set is created on first use, and HashSet collapses duplicates, so
	 * adding 7 twice leaves a single 7.
	 */
	public void addRegionalId(final Integer id) {
		if (id == null) {
			return;
		}

		if (EmptyUtil.isEmpty(this.regionaisIds)) {
			this.regionaisIds = HashSet.newHashSet(1);
		}

		this.regionaisIds.add(id);
	}

	/**
	 * Parses the string with JsonUtil into a set of ClienteType, replacing whatever tipos held
	 * before.
	 */
	public void setTiposStringify(String stringify) {
		this.tipos = JsonUtil.stringifyToSet(stringify, ClienteType.class);
	}

	/**
	 * Replaces any existing set with the given values rather than merging with it.
	 */
	public void addTipos(ClienteType... values) {
		this.tipos = CollectionUtil.arrayToSet(values);
	}

	public void setTiposAjusteMargemStringify(String stringify) {
		this.tiposAjusteMargem = JsonUtil.stringifyToSet(stringify, AjusteMargemType.class);
	}

	public void addTiposAjusteMargem(AjusteMargemType... values) {
		this.tiposAjusteMargem = CollectionUtil.arrayToSet(values);
	}

	public void limparUsuario() {
		this.usuario = null;
	}

	/**
	 * Converts the collection to an array and delegates to the varargs overload. An empty
	 * collection returns early and leaves ids untouched.
	 */
	public void addIds(Collection<Integer> ids) {
		if (EmptyUtil.isEmpty(ids)) {
			return;
		}

		addIds(ids.toArray(new Integer[0]));
	}

	/**
	 * Merges into the existing set instead of replacing it. For example, ids {1, 2} plus addIds(2,
	 * 3) gives {1, 2, 3}. A new set sized for the incoming count is created only when the current
	 * one is empty.
	 */
	public void addIds(final Integer... ids) {
		if (EmptyUtil.isEmpty(ids)) {
			return;
		}

		if (EmptyUtil.isEmpty(this.ids)) {
			this.ids = HashSet.newHashSet(ids.length);
		}

		this.ids.addAll(Arrays.asList(ids));
	}

	/**
	 * Does nothing when no regional id was staged. Otherwise it ensures the regional filter exists
	 * and hands it the staged set, replacing any ids the regional filter already had.
	 */
	public void addRegionaiIdsToRegional() {
		if (EmptyUtil.isEmpty(this.regionaisIds)) {
			return;
		}

		carregarRegional();
		this.regional.setIds(this.regionaisIds);
	}

	public void limparId() {
		this.id = null;
	}

	public void limparIdNull() {
		this.idNull = null;
	}

	/**
	 * Always replaces the current usuario filter, unlike the no-arg overload, which keeps an
	 * existing one. The representante, representanteDireto and regional overloads that take an id
	 * behave the same way.
	 */
	public void carregarUsuario(Integer id) {
		this.usuario = new UsuarioFilter(id);
	}

	public void carregarGrupo() {
		if (this.grupo == null) {
			this.grupo = new ClienteGrupoFilter();
		}
	}

	public void carregarUsuario() {
		if (this.usuario == null) {
			this.usuario = new UsuarioFilter();
		}
	}

	/**
	 * Ensures the embedded bank-data filter exists and then always calls carregarBancoBrasil on
	 * it, whether the embed was just created or already present.
	 */
	public void carregarDadosBancarios() {
		if (this.dadosBancarios == null) {
			this.dadosBancarios = new DadosBancariosFilterEmbed();
		}

		this.dadosBancarios.carregarBancoBrasil();
	}

	/**
	 * Overwrites these four contact filters unconditionally, discarding criteria already set on
	 * them. contatoComercial is left as it is.
	 */
	public void carregarContatos() {
		this.contatoComplementar = new ContatoFilter();
		this.contatoFinanceiro = new ContatoFilter();
		this.contatoPrincipal = new ContatoFilter();
		this.contatoTroca = new ContatoFilter();
	}

	/**
	 * Overwrites all four address filters unconditionally, losing any criteria already set on
	 * them.
	 */
	public void carregarEnderecos() {
		this.enderecoCobranca = new EnderecoFilter();
		this.enderecoEntrega = new EnderecoFilter();
		this.enderecoPrincipal = new EnderecoFilter();
		this.enderecoTroca = new EnderecoFilter();
	}

	public void carregarContatoPrincipal() {
		if (this.contatoPrincipal == null) {
			this.contatoPrincipal = new ContatoFilter();
		}
	}

	public void carregarContatoFinanceiro() {
		if (this.contatoFinanceiro == null) {
			this.contatoFinanceiro = new ContatoFilter();
		}
	}

	public void carregarCondicaoPagamento() {
		if (this.condicaoPagamento == null) {
			this.condicaoPagamento = new CondicaoPagamentoFilter();
		}
	}

	public void carregarCondicaoPagamentoUltimaVenda() {
		if (this.condicaoPagamentoUltimaVenda == null) {
			this.condicaoPagamentoUltimaVenda = new CondicaoPagamentoFilter();
		}
	}

	public void carregarCondicaoPagamentoEspecial() {
		if (this.condicaoPagamentoEspecial == null) {
			this.condicaoPagamentoEspecial = new CondicaoPagamentoFilter();
		}
	}

	public void carregarTransportadora() {
		if (this.transportadora == null) {
			this.transportadora = new TransportadoraFilter();
		}
	}

	public void carregarRepresentante(Integer id) {
		this.representante = new RepresentanteFilter(id);
	}

	public void carregarRepresentante() {
		if (this.representante == null) {
			this.representante = new RepresentanteFilter();
		}
	}

	public void carregarRepresentanteDireto(Integer id) {
		this.representanteDireto = new RepresentanteFilter(id);
	}

	public void carregarRepresentanteDireto() {
		if (this.representanteDireto == null) {
			this.representanteDireto = new RepresentanteFilter();
		}
	}

	public void carregarRegional(Integer id) {
		this.regional = new RegionalFilter(id);
	}

	public void carregarRegional() {
		if (this.regional == null) {
			this.regional = new RegionalFilter();
		}
	}

	public void carregarEnderecoPrincipal() {
		if (this.enderecoPrincipal == null) {
			this.enderecoPrincipal = new EnderecoFilter();
		}
	}

	public void carregarSegmento() {
		if (this.segmento == null) {
			this.segmento = new ClienteSegmentoFilter();
		}
	}

	public void carregarTabelaPrecoB2b() {
		if (this.tabelaPrecoB2b == null) {
			this.tabelaPrecoB2b = new TabelaPrecoB2bFilter();
		}
	}

	/**
	 * Splits the aggregation rows into two lists, keeping only the non-blank values for each. For
	 * example, rows (cnpj A, cpf blank) and (cnpj blank, cpf B) give cnpjs [A] and cpfs [B]. An
	 * empty input returns early and keeps the previous lists.
	 */
	public void carregarCnpjCpf(List<CnpjCpfAgg> cnpjCpfList) {
		if (EmptyUtil.isEmpty(cnpjCpfList)) {
			return;
		}

		// Collects into an ArrayList so callers get a list they can modify.
		this.cnpjs = cnpjCpfList.stream()
				.filter(CnpjCpfAgg::isCnpjNotBlank)
				.map(CnpjCpfAgg::cnpj)
				.collect(Collectors.toCollection(ArrayList::new));

		this.cpfs = cnpjCpfList.stream()
				.filter(CnpjCpfAgg::isCpfNotBlank)
				.map(CnpjCpfAgg::cpf)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	public void limparAcrescimoContratualPorcentagemGT() {
		this.acrescimoContratualPorcentagemGT = null;
	}

	public void limparTipos() {
		this.tipos = null;
	}

	public void limparLaudoValorTotal() {
		this.laudoValorTotal = null;
	}

	/**
	 * Null filters are skipped, so the varargs constructor tolerates null entries.
	 */
	private void assignFilter(final EntityFilter<?> filter) {
		if (filter == null) {
			return;
		}

		// The pattern-matching switch picks a field by runtime type. Types that have several
		// fields go to the main one: ContatoFilter to contatoPrincipal, EnderecoFilter to
		// enderecoPrincipal, CondicaoPagamentoFilter to condicaoPagamento, TransportadoraFilter to
		// transportadora, and RepresentanteFilter to representante. The secondary fields can only
		// be set through setters or the carregar methods.
		switch (filter) {
			case PedidoFilter pedidoFilter -> this.pedidos = pedidoFilter;
			case OrcamentoFilter orcamentoFilter -> this.orcamentos = orcamentoFilter;
			case PreReservaFilter preReservaFilter -> this.preReserva = preReservaFilter;
			case PreNotaFilter preNotaFilter -> this.preNotas = preNotaFilter;
			case RepresentanteFilter representanteFilter -> this.representante = representanteFilter;
			case SolicitacaoFilter solicitacaoFilter -> this.solicitacoes = solicitacaoFilter;
			case VoucherFilter voucherFilter -> this.voucher = voucherFilter;
			case ClienteGrupoFilter clienteGrupoFilter -> this.grupo = clienteGrupoFilter;
			case NotaFiscalSaidaFilter notaFiscalSaidaFilter -> this.notasFiscaisSaida = notaFiscalSaidaFilter;
			case TabelaPrecoTotvsEdiFilter tabelaPrecoTotvsEdiFilter -> this.tabelaPreco = tabelaPrecoTotvsEdiFilter;
			case RegionalFilter regionalFilter -> this.regional = regionalFilter;
			case ArquivoFilter imagemFilter -> this.imagem = imagemFilter;
			case TransportadoraFilter transportadoraFilter -> this.transportadora = transportadoraFilter;
			case CondicaoPagamentoFilter condicaoPagamentoFilter -> this.condicaoPagamento = condicaoPagamentoFilter;
			case ContatoFilter contatoFilter -> this.contatoPrincipal = contatoFilter;
			case EnderecoFilter enderecoFilter -> this.enderecoPrincipal = enderecoFilter;
			case ClienteCanalFilter clienteCanalFilter -> this.canal = clienteCanalFilter;
			case BancoBrasilFilter bancoBrasilFilter -> this.bancoBrasil = bancoBrasilFilter;
			case ReservaFilter reservaFilter -> this.reservas = reservaFilter;
			case LeadFilter leadFilter -> this.leads = leadFilter;
			case TabelaPrecoB2bFilter tabelaPrecoB2bFilter -> this.tabelaPrecoB2b = tabelaPrecoB2bFilter;
			// Any filter type not listed, such as UsuarioFilter or ClienteSegmentoFilter, ends
			// here and raises FiltroNaoSuportadoException with this class's name and the offending
			// filter.
			default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
		};
	}
}
