/*
 * Holds optional criteria for selecting vouchers: scalar values, enum sets and nested filters for
 * related entities, including parent and child vouchers as nested VoucherFilter instances. It can
 * be built from an id, a code, a Voucher entity or a list of related-entity filters. After
 * construction, the limpar methods null a criterion and the carregar methods create nested
 * filters. The carregar methods that take an id always replace the nested filter; the ones without
 * arguments create it only when it is absent.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.math.BigDecimal;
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
public final class VoucherFilter implements EntityFilter<Integer> {
	
	private Integer id;
	
	private Integer idNotEqual;

	private Boolean idNull;

	private Integer idZZ8010;
	
	private String codigo;
	
	private String observacao;

	private String numeroContrato;
	
	private String tipoPremio;

	private BigDecimal saldoDivisao;
	
	private BigDecimal saldoDivisaoGT;

	private BigDecimal valor;
	
	private Set<VoucherType> tipos;
	
	private Set<VoucherStatusType> status;
	
	private ClienteFilter cliente;
	
	private ClienteGrupoFilter clienteGrupo;
	
	private RegionalFilter regional;
	
	private RepresentanteFilter representante;
	
	private OrcamentoFilter orcamento;
	
	private PreNotaFilter preNota;
	
	private ProdutoFilter produto;
	
	private SolicitacaoFilter solicitacoes;
	
	private EvidenciaFilter evidencias;
	
	private VoucherFilter voucherPai;
	
	private VoucherFilter voucherFilho;
	
	/**
	 * Starts as true; the Voucher constructor overwrites it with the entity's isNotDeletado flag.
	 */
	private boolean ignoreDeleted = true;
	
	public VoucherFilter(int id) {
		this.id = id;
	}
	
	public VoucherFilter(final String codigo) {
		this.codigo = codigo;
	}
	
	// Filtra pela primeira chave preenchida (id, idZZ8010, codigo); sem chave, usa os demais atributos.
	public VoucherFilter(Voucher entity) {
		// A null entity leaves every criterion null and ignoreDeleted true.
		if(entity == null)
			return;
		
		// Set before the key checks so it still applies when one of them returns early.
		ignoreDeleted = entity.isNotDeletado();
		
		// Zero counts as absent: an entity with id 0 and idZZ8010 5 yields a filter on idZZ8010
		// only.
		if(entity.getId() != null && entity.getId() != 0) {
			id = entity.getId();
			return;
		}
		
		if(entity.getIdZZ8010() != null && entity.getIdZZ8010() != 0) {
			idZZ8010 = entity.getIdZZ8010();
			return;
		}
		
		if(StringUtils.isNotBlank(entity.getCodigo())) {
			codigo = entity.getCodigo();
			return;
		}
		
		// Each value is wrapped in a one-element varargs array, replacing any earlier set.
		addTipos(entity.getTipo());
		addStatus(entity.getStatus());
		
		// Related entities become nested filters through their own toFilter; a null relation stays
		// null, adding no criterion.
		valor       = entity.getValor();
		cliente     = entity.getCliente() == null ? null : entity.getCliente().toFilter();
		clienteGrupo = entity.getClienteGrupo() == null ? null : entity.getClienteGrupo().toFilter();
		regional    = entity.getRegional() == null ? null : entity.getRegional().toFilter();
		representante = entity.getRepresentante() == null ? null : entity.getRepresentante().toFilter();
		orcamento   = entity.getOrcamento() == null ? null : entity.getOrcamento().toFilter();
		preNota     = entity.getPreNota() == null ? null : entity.getPreNota().toFilter();
		produto     = entity.getProduto() == null ? null : entity.getProduto().toFilter();
	}
	
	public VoucherFilter(final EntityFilter<?>... filters) {
		// A null or empty argument list leaves all defaults untouched.
		if(EmptyUtil.isEmpty(filters))return;
		for(EntityFilter<?> filter : filters) {
			// When two filters of the same type are passed, the later one overwrites the earlier.
			assignFilter(filter);
		}
	}
	
	public void setStatusStringify(final String stringify) {
		// Replaces the whole set with the values parsed from the JSON text.
		status = JsonUtil.stringifyToSet(stringify, VoucherStatusType.class);
	}
	
	public void addStatus(final VoucherStatusType... values) {
		// Replaces the current set rather than merging into it.
		status = CollectionUtil.arrayToSet(values);
	}
	
	public void limparStatus() {
		status = null;
	}
	
	public void setTiposStringify(final String stringify) {
		tipos = JsonUtil.stringifyToSet(stringify, VoucherType.class);
	}
	
	public void addTipos(final VoucherType... values) {
		tipos = CollectionUtil.arrayToSet(values);
	}
	
	public void limparOrcamento() {
		orcamento = null;
	}
	
	public void limparRepresentante() {
		representante = null;
	}
	
	public void limparProduto() {
		produto = null;
	}
	
	public void carregarOrcamento(Integer id) {
		orcamento = new OrcamentoFilter(id);
	}
	
	public void carregarRegional(Integer id) {
		regional = new RegionalFilter(id);
	}
	
	public void carregarCliente() {
		// Keeps an existing nested filter and its criteria; only a missing one is created empty.
		if(cliente == null)cliente = new ClienteFilter();
	}
	
	public void carregarOrcamento() {
		if(orcamento == null)orcamento = new OrcamentoFilter();
	}
	
	public void carregarRegional() {
		if(regional == null)regional = new RegionalFilter();
	}
	
	public void carregarProduto() {
		if(produto == null)produto = new ProdutoFilter();
	}
	
	public void carregarVoucherPai(Integer id) {
		// The Integer is unboxed into the int constructor, so id must be non-null.
		voucherPai = new VoucherFilter(id);
	}
	
	public void carregarVoucherPai() {
		if(voucherPai == null)voucherPai = new VoucherFilter();
	}
	
	public void carregarVoucherFilho(Integer id) {
		// Same unboxing rule as carregarVoucherPai: id must be non-null.
		voucherFilho = new VoucherFilter(id);
	}
	
	public void carregarVoucherFilho() {
		if(voucherFilho == null)voucherFilho = new VoucherFilter();
	}
	
	public void carregarRepresentante(Integer id) {
		representante = new RepresentanteFilter(id);
	}
	
	public void carregarRepresentante() {
		if(representante == null)representante = new RepresentanteFilter();
	}
	
	private void assignFilter(final EntityFilter<?> filter) {
		// A switch on null would throw NullPointerException, so null entries are skipped here
		// instead.
		if(filter == null)return;
		// Each case stores the filter in the field for its type; VoucherFilter and any other type
		// reach the default and throw FiltroNaoSuportadoException with this class name.
		switch (filter) {
			case SolicitacaoFilter filtro: 	    solicitacoes = filtro; break;
			case OrcamentoFilter filtro:        orcamento = filtro; break;
			case PreNotaFilter filtro:          preNota = filtro; break;
			case ProdutoFilter filtro: 	  		produto = filtro; break;
			case ClienteFilter filtro:    	    cliente = filtro; break;
			case ClienteGrupoFilter filtro:    	clienteGrupo = filtro; break;
			case RegionalFilter filtro: 	   	regional = filtro; break;
			case RepresentanteFilter filtro:   	representante = filtro; break;
			case EvidenciaFilter filtro:        evidencias = filtro; break;
			default: throw new FiltroNaoSuportadoException(getClass().getName(), filter);
		}
	}
}
