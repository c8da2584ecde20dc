/*
 * Holds the search criteria for receivable titles: exact values, date bounds, sets of types and
 * boleto statuses to include or exclude, client ids, and nested filters for client, bank,
 * representative and payment condition. Criteria are filled through setters, the add/remove
 * helpers, the "padrao" presets, or by copying a title in the constructor, which picks the
 * narrowest key the title has. Set-valued fields and nested filters start null, so callers that
 * write into a nested filter through its getter must first call the matching carregar method. The
 * class also carries the fetchAll and ignoreDeleted flags of EntityFilter.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusBoletoType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberType;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class ClienteTituloReceberFilter implements EntityFilter<Integer> {

	private Integer id;
	private Integer id_SE1010;
	private Integer idUsuario;
	private String numero;
	private String numeroBanco;
	private String parcela;
	private ClienteTituloReceberType tipo;
	private ClienteTituloReceberStatusBoletoType statusBoleto;
	private Boolean enviarFormulario;
	private LocalDate dataEmissao;
	private LocalDate dataVencimentoReal;
	private LocalDate dataVencimentoRealMenorIgual;
	private LocalDate dataEmissaoMaiorIgual;
	private LocalDateTime dataUltimaAlteracaoMaiorIgual;
	
	/**
	 * Null until the first addIdCliente or setIdsClientes. setIdsClientes stores the caller's set
	 * itself, so later add and remove calls change that same set, unless it is empty when
	 * addIdCliente runs.
	 */
	private Set<Integer> idsClientes;
	private Set<ClienteTituloReceberType> tiposDiferentes;
	private Set<ClienteTituloReceberType> tiposIguais;
	private Set<ClienteTituloReceberStatusType> tiposStatus;
	private Set<ClienteTituloReceberStatusBoletoType> statusBoletoDiferentes;
	private Set<ClienteTituloReceberStatusBoletoType> statusBoletoIguais;
	
	private ClienteFilter cliente;
	private BancoFilter banco;
	private RepresentanteFilter representante;
	private CondicaoPagamentoFilter condicaoPagamento;
	
	/**
	 * Both flags stay false unless a setter turns them on; padraoVerificarStatusBoleto also turns
	 * on statusBoletoNull.
	 */
	private boolean comSaldo = false;
	private boolean statusBoletoNull = false;
	
	/**
	 * Defaults mean a new filter does not fetch everything and ignores deleted rows until the
	 * setters or the title constructor change them.
	 */
	private boolean fetchAll = false;
	private boolean ignoreDeleted = true;
	
	public ClienteTituloReceberFilter() {}
	
	public ClienteTituloReceberFilter(Integer id) {
		this.id = id;
	}
	
	/**
	 * Copies a title into criteria using the first key present. That key is the id alone, or else
	 * id_SE1010 alone, or else the natural key: numero, nossoNumero (stored as numeroBanco),
	 * parcela, tipo, both dates, and client and bank filters. For example, a title with a null id
	 * and id_SE1010 42 yields a filter whose only key is id_SE1010 = 42, with numero and the rest
	 * left null. A null title keeps the field defaults, so ignoreDeleted stays true.
	 */
	public ClienteTituloReceberFilter(final ClienteTituloReceber titulo) {
		if(titulo == null) { return; }
		// A deleted title therefore gives ignoreDeleted false, which lets the filter still match
		// that title.
		this.ignoreDeleted = titulo.isNotDeletado();
		if(titulo.getId() != null) {
			this.id = titulo.getId();
		} else if(titulo.getId_SE1010() != null) {
			this.id_SE1010 = titulo.getId_SE1010();
		} else {
			// Strings pass through ModelUtil.validarString before being stored. The nested filters
			// come from each entity's own toFilter and stay null when the title has no client or
			// bank.
			this.numero = ModelUtil.validarString(titulo.getNumero());
			this.numeroBanco = ModelUtil.validarString(titulo.getNossoNumero());
			this.parcela = ModelUtil.validarString(titulo.getParcela());
			this.tipo = titulo.getTipo();
			this.dataEmissao = titulo.getDataEmissao();
			this.dataVencimentoReal = titulo.getDataVencimentoReal();
			this.cliente = titulo.getCliente() == null ? null : titulo.getCliente().toFilter();
			this.banco = titulo.getBanco() == null ? null : titulo.getBanco().toFilter();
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
	
	public Integer getId_SE1010() {
		return id_SE1010;
	}

	public void setId_SE1010(Integer id_SE1010) {
		this.id_SE1010 = id_SE1010;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNumeroBanco() {
		return numeroBanco;
	}

	public void setNumeroBanco(String numeroBanco) {
		this.numeroBanco = numeroBanco;
	}

	public String getParcela() {
		return parcela;
	}

	public void setParcela(String parcela) {
		this.parcela = parcela;
	}

	public ClienteTituloReceberType getTipo() {
		return tipo;
	}

	public void setTipo(ClienteTituloReceberType tipo) {
		this.tipo = tipo;
	}

	public ClienteTituloReceberStatusBoletoType getStatusBoleto() {
		return statusBoleto;
	}

	public void setStatusBoleto(ClienteTituloReceberStatusBoletoType statusBoleto) {
		this.statusBoleto = statusBoleto;
	}

	public Boolean getEnviarFormulario() {
		return enviarFormulario;
	}

	public void setEnviarFormulario(Boolean enviarFormulario) {
		this.enviarFormulario = enviarFormulario;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataVencimentoReal() {
		return dataVencimentoReal;
	}

	public void setDataVencimentoReal(LocalDate dataVencimentoreal) {
		this.dataVencimentoReal = dataVencimentoreal;
	}

	public LocalDate getDataVencimentoRealMenorIgual() {
		return dataVencimentoRealMenorIgual;
	}

	public void setDataVencimentoRealMenorIgual(LocalDate dataVencimentoRealMenorIgual) {
		this.dataVencimentoRealMenorIgual = dataVencimentoRealMenorIgual;
	}
	
	public LocalDate getDataEmissaoMaiorIgual() {
		return dataEmissaoMaiorIgual;
	}

	public void setDataEmissaoMaiorIgual(LocalDate dataEmissaoMaiorIgual) {
		this.dataEmissaoMaiorIgual = dataEmissaoMaiorIgual;
	}

	public LocalDateTime getDataUltimaAlteracaoMaiorIgual() {
		return dataUltimaAlteracaoMaiorIgual;
	}

	public void setDataUltimaAlteracaoMaiorIgual(LocalDateTime dataUltimaAlteracaoMaiorIgual) {
		this.dataUltimaAlteracaoMaiorIgual = dataUltimaAlteracaoMaiorIgual;
	}

	public Set<Integer> getIdsClientes() {
		return idsClientes;
	}

	public void setIdsClientes(Set<Integer> idsClientes) {
		this.idsClientes = idsClientes;
	}

	public Set<ClienteTituloReceberType> getTiposDiferentes() {
		return tiposDiferentes;
	}

	public void setTiposDiferentes(Set<ClienteTituloReceberType> tiposDiferentes) {
		this.tiposDiferentes = tiposDiferentes;
	}

	public Set<ClienteTituloReceberType> getTiposIguais() {
		return tiposIguais;
	}

	public void setTiposIguais(Set<ClienteTituloReceberType> tiposIguais) {
		this.tiposIguais = tiposIguais;
	}

	public Set<ClienteTituloReceberStatusType> getTiposStatus() {
		return tiposStatus;
	}

	public void setTiposStatus(Set<ClienteTituloReceberStatusType> tiposStatus) {
		this.tiposStatus = tiposStatus;
	}

	public Set<ClienteTituloReceberStatusBoletoType> getStatusBoletoDiferentes() {
		return statusBoletoDiferentes;
	}

	public void setStatusBoletoDiferentes(Set<ClienteTituloReceberStatusBoletoType> statusBoletoDiferente) {
		this.statusBoletoDiferentes = statusBoletoDiferente;
	}

	public Set<ClienteTituloReceberStatusBoletoType> getStatusBoletoIguais() {
		return statusBoletoIguais;
	}

	public void setStatusBoletoIguais(Set<ClienteTituloReceberStatusBoletoType> statusBoletoIguais) {
		this.statusBoletoIguais = statusBoletoIguais;
	}

	public ClienteFilter getCliente() {
		return cliente;
	}

	public void setCliente(ClienteFilter cliente) {
		this.cliente = cliente;
	}

	public BancoFilter getBanco() {
		return banco;
	}

	public void setBanco(BancoFilter banco) {
		this.banco = banco;
	}

	public RepresentanteFilter getRepresentante() {
		return representante;
	}

	public void setRepresentante(RepresentanteFilter representante) {
		this.representante = representante;
	}

	public CondicaoPagamentoFilter getCondicaoPagamento() {
		return condicaoPagamento;
	}

	public void setCondicaoPagamento(CondicaoPagamentoFilter condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}

	public boolean isComSaldo() {
		return comSaldo;
	}

	public void setComSaldo(boolean comSaldo) {
		this.comSaldo = comSaldo;
	}

	public boolean isStatusBoletoNull() {
		return statusBoletoNull;
	}

	public void setStatusBoletoNull(boolean statusBoletoNull) {
		this.statusBoletoNull = statusBoletoNull;
	}

	@Override
	public boolean isIgnoreDeleted() {
		return this.ignoreDeleted;
	}
	
	@Override
	public void setIgnoreDeleted(boolean ignoreDeleted) {
		this.ignoreDeleted = ignoreDeleted;
	}
	
	@Override
	public boolean isFetchAll() {
		return fetchAll;
	}
	
	@Override
	public void setFetchAll(boolean fetchAll) {
		this.fetchAll = fetchAll;
	}
	
	/**
	 * A null or blank string clears tiposStatus instead of keeping the previous set. Any other
	 * string is parsed by JsonUtil.stringifyToSet into a set of ClienteTituloReceberStatusType.
	 */
	public void setTiposStatusStringfly(final String stringfly) {
		if(StringUtils.isBlank(stringfly)) {
			this.tiposStatus = null;
			return;
		}
		this.tiposStatus = JsonUtil.stringifyToSet(stringfly, ClienteTituloReceberStatusType.class);
	}
	
	/**
	 * Writes to statusBoletoIguais, not to statusBoleto or statusBoletoDiferentes. Blank input
	 * clears that set.
	 */
	public void setTiposStatusBoletoStringfly(final String stringfly) {
		if(StringUtils.isBlank(stringfly)) {
			this.statusBoletoIguais = null;
			return;
		}
		this.statusBoletoIguais = JsonUtil.stringifyToSet(stringfly, ClienteTituloReceberStatusBoletoType.class);
	}
	
	/**
	 * Replaces any existing tiposDiferentes with exactly these three types, discarding earlier
	 * additions.
	 */
	public void padraoTiposIgnorar() {
		this.tiposDiferentes = CollectionUtil.arrayToSet(ClienteTituloReceberType.RECEBIMENTO_ANTECIPADO, 
				ClienteTituloReceberType.NOTA_CREDITO_CLIENTE, ClienteTituloReceberType.FATURA);
	}
	
	/**
	 * Replaces tiposIguais with exactly these four types; anything added before is lost.
	 */
	public void padraoTiposIguais() {
		this.tiposIguais = CollectionUtil.arrayToSet(ClienteTituloReceberType.NOTA_FISCAL, 
				ClienteTituloReceberType.SUBSTITUICAO_TRIBUTARIA, ClienteTituloReceberType.NEGOCIACAO_ACORDO,
				ClienteTituloReceberType.AVARIA_TRANSPORTADORA);
	}
	
	/**
	 * Turns on statusBoletoNull and replaces statusBoletoDiferentes with four statuses.
	 * statusBoletoIguais is left untouched, so both status sets can be set at once.
	 */
	public void padraoVerificarStatusBoleto() {
		this.statusBoletoNull = true;
		this.statusBoletoDiferentes = CollectionUtil.arrayToSet(ClienteTituloReceberStatusBoletoType.ENVIADO_EMAIL, 
				ClienteTituloReceberStatusBoletoType.FORMULARIO_ENVIADO, ClienteTituloReceberStatusBoletoType.ANTECIPADO,
				ClienteTituloReceberStatusBoletoType.CARTAO);
	}
	
	/**
	 * When EmptyUtil reports the set empty, a new HashSet sized for one element replaces it before
	 * the add. A caller-supplied empty set is therefore not the one that receives the id.
	 */
	public void addIdCliente(Integer id) {
		if(EmptyUtil.isEmpty(this.idsClientes)) {
			this.idsClientes = HashSet.newHashSet(1);
		}
		this.idsClientes.add(id);
	}
	
	/**
	 * Returns early on an empty set, so removing never creates a set.
	 */
	public void removeIdCliente(Integer id) {
		if(EmptyUtil.isEmpty(this.idsClientes)) {
			return;
		}
		this.idsClientes.remove(id);
	}
	
	/**
	 * Null types are ignored. Otherwise the same lazy creation as in addIdCliente applies, and
	 * adding a type already present leaves the set unchanged.
	 */
	public void addTiposDiferentes(final ClienteTituloReceberType tipo) {
		if(tipo == null) {
			return;
		}
		if(EmptyUtil.isEmpty(this.tiposDiferentes)) {
			this.tiposDiferentes = HashSet.newHashSet(1);
		}
		this.tiposDiferentes.add(tipo);
	}
	
	/**
	 * A null type or an empty set makes this a no-op. Removing the last element leaves an empty
	 * set rather than null.
	 */
	public void removeTiposDiferentes(final ClienteTituloReceberType tipo) {
		if(tipo == null || EmptyUtil.isEmpty(this.tiposDiferentes)) {
			return;
		}
		this.tiposDiferentes.remove(tipo);
	}
	
	public void addTiposIguais(final ClienteTituloReceberType tipo) {
		if(tipo == null) {
			return;
		}
		if(EmptyUtil.isEmpty(this.tiposIguais)) {
			this.tiposIguais = HashSet.newHashSet(1);
		}
		this.tiposIguais.add(tipo);
	}
	
	public void removeTiposIguais(final ClienteTituloReceberType tipo) {
		if(tipo == null || EmptyUtil.isEmpty(this.tiposIguais)) {
			return;
		}
		this.tiposIguais.remove(tipo);
	}
	
	/**
	 * Follows the addTiposDiferentes pattern for the excluded boleto statuses.
	 */
	public void addStatusBoletoDiferentes(final ClienteTituloReceberStatusBoletoType tipo) {
		if(tipo == null) {
			return;
		}
		if(EmptyUtil.isEmpty(this.statusBoletoDiferentes)) {
			this.statusBoletoDiferentes = HashSet.newHashSet(1);
		}
		this.statusBoletoDiferentes.add(tipo);
	}
	
	public void removeStatusBoletoDiferentes(final ClienteTituloReceberStatusBoletoType tipo) {
		if(tipo == null || EmptyUtil.isEmpty(this.statusBoletoDiferentes)) {
			return;
		}
		this.statusBoletoDiferentes.remove(tipo);
	}
	
	/**
	 * Follows the same pattern for the included boleto statuses, the set also filled by
	 * setTiposStatusBoletoStringfly.
	 */
	public void addStatusBoletoIguais(final ClienteTituloReceberStatusBoletoType tipo) {
		if(tipo == null) {
			return;
		}
		if(EmptyUtil.isEmpty(this.statusBoletoIguais)) {
			this.statusBoletoIguais = HashSet.newHashSet(1);
		}
		this.statusBoletoIguais.add(tipo);
	}
	
	public void removeStatusBoletoIguais(final ClienteTituloReceberStatusBoletoType tipo) {
		if(tipo == null || EmptyUtil.isEmpty(this.statusBoletoIguais)) {
			return;
		}
		this.statusBoletoIguais.remove(tipo);
	}
	
	/**
	 * Creates an empty ClienteFilter only when none exists, keeping one already set by the
	 * constructor or setCliente. Callers can then write criteria into getCliente() without a null
	 * check.
	 */
	public void carregarCliente() {
		if(this.cliente == null) {
			this.cliente = new ClienteFilter();
		}
	}
	
	public void carregarBanco() {
		if(this.banco == null) {
			this.banco = new BancoFilter();
		}
	}
	
	public void carregarRepresentante() {
		if(this.representante == null) {
			this.representante = new RepresentanteFilter();
		}
	}
	
	/**
	 * Same lazy creation for the payment-condition filter; an existing one is kept.
	 */
	public void carregarCondicaoPagamento() {
		if(this.condicaoPagamento == null) {
			this.condicaoPagamento = new CondicaoPagamentoFilter();
		}
	}
}
