/*
 * Persistent line of a PreNota, built from one of three sources: an original NotaFiscalSaidaItem,
 * a parsed XML item (DetSchema), or a PreNotaItemModelDto. When built from an original item, it
 * copies the unit price and tax rates, then either copies or proportionally scales the money
 * amounts to its own quantidade. calcularValoresComBaseAliquota then recomputes IPI, ICMS, PIS,
 * COFINS, SUFRAMA and valorBruto in a fixed order. An XML-built item is compared against a
 * computed one by validarXml, validarItemXml or isItemXmlIgual, which set itemXmlClienteValido and
 * collect divergence text. estoqueEmpenhado records whether this line's quantidade is currently
 * counted in the original item's reserved quantity.
 */
package com.talmevel.plataforma.entity;

import static com.talmevel.plataforma.util.Constante.VALOR_MARGEM_ITEM_NOTA;

import com.talmevel.plataforma.dto.list.NotaItemTrocaListDTO;
import com.talmevel.plataforma.dto.model.PreNotaItemModelDto;
import com.talmevel.plataforma.dto.totvs.PreNotaItemProtheusDTO;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.DetSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.ImpostoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.ProdSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.impostdevol.IpiSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.cofins.CofinsAuxSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.icms.IcmsAuxSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.ipi.IpiTribSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.pis.PisAuxSchema;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Envers audits every column except those marked NotAudited; the transient XML helpers and the
 * divergence text stay out of the audit tables.
 */
@Entity
@Audited
@Table(name = "PRE_NOTA_ITEM")
public class PreNotaItem extends Auditoria implements Serializable, Comparable<PreNotaItem> {
	
	private static final long serialVersionUID = -2431041135833285162L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;
	
	/**
	 * Sequence number of the line inside its pre-note, and the key used to pair a computed line
	 * with an XML line (isItemIgual), to order lines (compareTo) and, together with id, for equals
	 * and hashCode.
	 */
	@Column(name = "ITEM", nullable = true)
	private Integer item;
	
	/**
	 * Whole units only; an XML quantity is rounded into this field, while the exact value stays in
	 * quantidadeXml.
	 */
	@Column(name = "QUANTIDADE", nullable = true)
	private Integer quantidade;
	
	@Column(name = "PESO_LIQUIDO", nullable = true, scale = 3, precision = 19)
	private BigDecimal pesoLiquido;
	
	@Column(name = "PESO_BRUTO", nullable = true, scale = 3, precision = 19)
	private BigDecimal pesoBruto;
	
	@Column(name = "PRECO_VENDA", nullable = true, scale = 2, precision = 18)
	private BigDecimal precoVenda;
	
	@Column(name = "PRECO_TOTAL", nullable = true, scale = 2, precision = 18)
	private BigDecimal precoTotal;
	
	/**
	 * The Escala4 fields are four-decimal companions of the two-decimal columns next to them;
	 * inside this class they are only reached through their accessors, and no calculation here
	 * fills them.
	 */
	@Column(name = "PRECO_TOTAL_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal precoTotalEscala4;
	
	@Column(name = "ICMS_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal icmsValor;
	
	@Column(name = "ICMS_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal icmsValorEscala4;
	
	@Column(name = "ICMS_ALIQUOTA", nullable = true, scale = 2, precision = 18)
	private BigDecimal icmsAliquota;
	
	@Column(name = "ICMS_BASE", nullable = true, scale = 2, precision = 18)
	private BigDecimal icmsBase;
	
	@Column(name = "ICMS_BASE_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal icmsBaseEscala4;
	
	@Column(name = "DIFAL_ALIQUOTA", nullable = true, scale = 2, precision = 18)
	private BigDecimal difalAliquota;
	
	@Column(name = "DIFAL_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal difalValor;
	
	@Column(name = "DIFAL_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 18)
	private BigDecimal difalValorEscala4;
	
	@Column(name = "PIS_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal pisValor;
	
	@Column(name = "PIS_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal pisValorEscala4;
	
	@Column(name = "PIS_ALIQUOTA", nullable = true, scale = 2, precision = 18)
	private BigDecimal pisAliquota;
	
	@Column(name = "PIS_BASE", nullable = true, scale = 2, precision = 18)
	private BigDecimal pisBase;
	
	@Column(name = "COFINS_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal cofinsValor;
	
	@Column(name = "COFINS_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal cofinsValorEscala4;
	
	@Column(name = "COFINS_ALIQUOTA", nullable = true, scale = 2, precision = 18)
	private BigDecimal cofinsAliquota;
	
	@Column(name = "COFINS_BASE", nullable = true, scale = 2, precision = 18)
	private BigDecimal cofinsBase;
	
	@Column(name = "IPI_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal ipiValor;
	
	@Column(name = "IPI_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal ipiValorEscala4;
	
	@Column(name = "IPI_ALIQUOTA", nullable = true, scale = 2, precision = 18)
	private BigDecimal ipiAliquota;
	
	@Column(name = "IPI_BASE", nullable = true, scale = 2, precision = 18)
	private BigDecimal ipiBase;
	
	@Column(name = "ST_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal stValor;
	
	@Column(name = "ST_BASE", nullable = true, scale = 2, precision = 18)
	private BigDecimal stBase;
	
	@Column(name = "SUFRAMA_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal suframaValor;
	
	@Column(name = "SUFRAMA_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal suframaValorEscala4;
	
	@Column(name = "SEGURO_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal seguroValor;
	
	@Column(name = "SEGURO_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal seguroValorEscala4;
	
	@Column(name = "DESCONTO_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoValor;
	
	@Column(name = "DESCONTO_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal descontoValorEscala4;
	
	@Column(name = "OUTRAS_DESPESAS_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal outrasDespesasValor;
	
	@Column(name = "OUTRAS_DESPESAS_VALOR_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal outrasDespesasValorEscala4;
	
	@Column(name = "VALOR_BRUTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorBruto;
	
	@Column(name = "VALOR_BRUTO_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal valorBrutoEscala4;
	
	@Column(name = "VALOR_TOTAL_PRODUTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorTotalProduto;
	
	@Column(name = "VALOR_TOTAL_PRODUTO_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal valorTotalProdutoEscala4;
	
	@Column(name = "VALOR_FRETE", nullable = true, scale = 2, precision = 18)
	private BigDecimal valorFrete;
	
	@Column(name = "VALOR_FRETE_ESCALA_4", nullable = true, scale = 4, precision = 19)
	private BigDecimal valorFreteEscala4;
	
	@Column(name = "PROPRIO_FECP_ALIQUOTA", nullable = true, scale = 2, precision = 18)
	private BigDecimal proprioFecpAliquota;
	
	@Column(name = "PROPRIO_FECP_VALOR", nullable = true, scale = 2, precision = 18)
	private BigDecimal proprioFecpValor;
	
	@Column(name = "CFOP", nullable = true)
	private String cfop;

	@Column(name = "UNIDADE_MEDIDA", length = 2, nullable = true)
	private String unidadeMedida;
	
	/**
	 * Accumulated, human-readable list of mismatches found by validarXml; blocks are separated by
	 * a blank line and cleared only when a whole validation passes.
	 */
	@NotAudited
	@Lob
	@Column(name = "DESCRICAO_DIVERGENCIAS_NOTA", nullable = true, length = -1)
	private String descricaoDivergenciasNota;

	/**
	 * Tri-state flag: null means not yet validated, TRUE valid, FALSE invalid;
	 * isItemXmlClienteValido and isItemXmlClienteInvalido both return false for null.
	 */
	@Column(name = "ITEM_XML_CLIENTE_VALIDO", nullable = true)
	private Boolean itemXmlClienteValido;
	
	/**
	 * True while this line's quantidade is counted in itemOriginal's reserved quantity; it stops
	 * empenharEstoque or liberarEmpenhoEstoque from applying the same quantity twice.
	 */
	@Column(name = "ESTOQUE_EMPENHADO", nullable = true)
	private Boolean estoqueEmpenhado;
	
	/**
	 * Soft-delete marker set by deletarLiberandoEmpenhoEstoque; the row itself is kept.
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;
	
	@Column(name = "ID_SD1010", nullable = true)
	private Integer idSD1010;
	
	/**
	 * Owning side of the link to the parent pre-note; the column is not nullable, so an item
	 * cannot be saved without it.
	 */
	@NotNull
	@JsonIgnoreProperties(value = "itens", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PRE_NOTA", nullable = false)
	private PreNota preNota;
	
	@JsonIgnoreProperties(value = "preNotaItems", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PRODUTO", nullable = true)
	private Produto produto;
	
	/**
	 * Original NotaFiscalSaidaItem this line returns or exchanges; it is the source of prices,
	 * rates, CFOP and reserved-stock bookkeeping.
	 */
	@JsonIgnoreProperties(value = "preNotaItens", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_NOTA_FISCAL_SAIDA_ITEM", nullable = true)
	private NotaFiscalSaidaItem itemOriginal;
	
	@JsonIgnoreProperties(value = "preNotaItems", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PRODUTO_CLIENTE", nullable = true)
	private ProdutoCliente produtoCliente;
	
	/**
	 * Inverse side of the one-to-one; the foreign key lives on LaudoItem.preNotaItem, so only
	 * setting the link on that side is persisted.
	 */
	@JsonIgnoreProperties(value = { "preNotaItem", "laudo" }, allowSetters = true)
	@OneToOne(mappedBy = "preNotaItem")
	private LaudoItem laudoItem;
	
	/**
	 * Tax unit name (uTrib) read from the XML; it is transient and only set by the DetSchema
	 * constructor or its setter.
	 */
	@NotAudited
	@JsonIgnore
	@Transient
	private String nomeDicionarioMedida;
	
	/**
	 * Exact commercial quantity from the XML, kept as a double so aplicarFatorDeConversao can
	 * scale it before rounding into quantidade.
	 */
	@NotAudited
	@JsonIgnore
	@Transient
	private Double quantidadeXml;
	
	/**
	 * No-argument constructor required by JPA; every field starts null.
	 */
	public PreNotaItem() {
	}
	
	/**
	 * Builds a line from an original item for the given pre-note; a zero-balance or null original
	 * leaves an empty object with every field null.
	 */
	public PreNotaItem(final NotaFiscalSaidaItem itemOrig, final PreNota preNota, final int qnt) {
		if (itemOrig == null || itemOrig.isSaldoZero()) {
			return;
		}
		this.itemOriginal = itemOrig;
		this.preNota = preNota;
		// A positive qnt is used as given; zero or a negative value falls back to the original's
		// remaining balance for return or exchange.
		this.quantidade = qnt > 0 ? qnt : this.itemOriginal.getSaldoDevolucaoTroca();
		// produto must be set before calcularPesoSobreProduto, which returns early without a
		// product.
		if (this.produto == null && this.itemOriginal.getProduto() != null) {
			this.produto = this.itemOriginal.getProduto();
			this.unidadeMedida = produto.getUnidadeMedida();
		}
		this.calcularPesoSobreProduto();
		this.atribuirCFOP();
		// A troca line only takes the original unit price and recomputes the totals, while other
		// lines recompute every tax through calcularSobreOrigem.
		if (this.preNota.isTroca()) {
			this.referenciarValorItemOriginal();
		} else {
			this.calcularSobreOrigem();
		}
	}
	
	/**
	 * Builds an exchange line whose quantity comes from the DTO; any null argument leaves every
	 * field null. Product and weights are filled later by calcularSobreOrigem.
	 */
	public PreNotaItem(NotaItemTrocaListDTO dto, final PreNota preNota, final NotaFiscalSaidaItem itemOrig) {
		if (dto == null || preNota == null || itemOrig == null) {
			return;
		}
		this.itemOriginal = itemOrig;
		this.preNota = preNota;
		this.quantidade = dto.quantidadeTroca();
		// CFOP is set before the values so the line has its CFOP even though calcularSobreOrigem
		// does not touch it.
		this.atribuirCFOP();
		this.calcularSobreOrigem();
	}

	/**
	 * Builds a line with no pre-note, so atribuirCFOP is not called and cfop stays null; the item
	 * number is copied from the original.
	 */
	public PreNotaItem(final NotaFiscalSaidaItem itemOrig) {
		if (itemOrig == null || itemOrig.isSaldoZero()) {
			return;
		}
		this.itemOriginal = itemOrig;
		this.item = this.itemOriginal.getItem();
		// When the balance equals the full quantity, the original quantity is taken, which sends
		// calcularSobreOrigem down the copy branch instead of the proportional one.
		this.quantidade = this.itemOriginal.isSaldoIgualQuantidade() ? this.itemOriginal.getQuantidade() : this.itemOriginal.getSaldoDevolucaoTroca();
		this.calcularSobreOrigem();
	}

	/**
	 * Maps one XML item into a line so it can be compared with the computed lines; only the
	 * sections present in the XML are copied, and the rest stay null.
	 */
	public PreNotaItem(final DetSchema xml) {
		if (xml == null) {
			return;
		}
		this.item = xml.getnItem();
		ProdSchema prod = xml.getProd();
		ImpostoSchema imposto = xml.getImposto();
		if (imposto != null) {
			IcmsAuxSchema icms = imposto.getIcmsAux();
			if (icms != null) {
				this.icmsBase = CalculadoraBD.setValor(icms.getvBC());
				this.icmsAliquota = CalculadoraBD.setValor(icms.getpICMS());
				this.icmsValor = CalculadoraBD.setValor(icms.getvICMS());
				
				// When the standard ICMS rate or value is zero, the corresponding credit fields
				// (pCredSN, vCredICMSSN) are used instead.
				if (CalculadoraBD.isIgualAZero(this.icmsAliquota)) {
					this.icmsAliquota = CalculadoraBD.setValor(icms.getpCredSN());
				}
				if (CalculadoraBD.isIgualAZero(this.icmsValor)) {
					this.icmsValor = CalculadoraBD.setValor(icms.getvCredICMSSN());
				}
			}
			
			IpiTribSchema ipi = imposto.getIpiAux();
			if (ipi != null) {
				this.ipiBase = CalculadoraBD.setValor(ipi.getvBC());
				this.ipiAliquota = CalculadoraBD.setValor(ipi.getpIPI());
				this.ipiValor = CalculadoraBD.setValor(ipi.getvIPI());
			}
			// This check runs even when the IPI section was absent; in that case the returned-IPI
			// value from getIpiDevAux may supply ipiValor.
			if (CalculadoraBD.isIgualAZero(this.ipiValor)) {
				IpiSchema ipiDev = xml.getIpiDevAux();
				if (ipiDev != null) {
					this.ipiValor = CalculadoraBD.setValor(ipiDev.getvIPIDevol());
				}
			}
			
			CofinsAuxSchema cofins = imposto.getCofinsAux();
			if (cofins != null) {
				this.cofinsBase = CalculadoraBD.setValor(cofins.getvBC());
				this.cofinsAliquota = CalculadoraBD.setValor(cofins.getpCOFINS());
				this.cofinsValor = CalculadoraBD.setValor(cofins.getvCOFINS());
			}
			
			PisAuxSchema pis = imposto.getPisAux();
			if (pis != null) {
				this.pisBase = CalculadoraBD.setValor(pis.getvBC());
				this.pisAliquota = CalculadoraBD.setValor(pis.getpPIS());
				this.pisValor = CalculadoraBD.setValor(pis.getvPIS());
			}
		}
		// A missing qCom becomes 0; otherwise, for example, 2.5 is kept in quantidadeXml and
		// rounds to 3 in quantidade, and 2.4 rounds to 2.
		this.quantidadeXml = prod.getqCom() == null ? 0D : prod.getqCom().doubleValue();
		this.quantidade = (int) Math.round(quantidadeXml);
		this.nomeDicionarioMedida = prod.getuTrib();
		this.precoVenda = CalculadoraBD.setValor(prod.getvUnCom());
		this.precoTotal = CalculadoraBD.setValor(prod.getvProd());
		this.seguroValor = CalculadoraBD.setValor(prod.getvSeg());
		this.descontoValor = CalculadoraBD.setValor(prod.getvDesc());
		this.outrasDespesasValor = CalculadoraBD.setValor(prod.getvOutro());
		this.valorBruto = CalculadoraBD.setValor(prod.getvNF());
		// Two unit fields come from different XML tags: uCom goes to unidadeMedida and uTrib goes
		// to nomeDicionarioMedida.
		this.unidadeMedida = prod.getuCom() == null ? null : prod.getuCom();
		this.cfop = ModelUtil.validarString(prod.getCfop());
		this.produtoCliente = prod.toProdutoCliente();
		// ST amounts are not read from the XML; they are forced to zero, matching what the
		// original-based calculations assign.
		this.stValor = BigDecimal.ZERO;
		this.stBase = BigDecimal.ZERO;
	}
	
	/**
	 * Rebuilds an entity from its model DTO, including id, so it can stand for an existing row.
	 * Fields the DTO does not carry (the Escala4 values, difalAliquota, FECP, valorTotalProduto,
	 * estoqueEmpenhado and the divergence text) stay null.
	 */
	public PreNotaItem(final PreNotaItemModelDto entity) {
		if (entity == null) {
			return;
		}
		this.id = entity.id();
		this.idSD1010 = entity.idSD1010();
		this.item = entity.item();
		this.quantidade = entity.quantidade();
		this.pesoLiquido = entity.pesoLiquido();
		this.pesoBruto = entity.pesoBruto();
		this.precoVenda = entity.precoVenda();
		this.precoTotal = entity.precoTotal();
		this.icmsValor = entity.icmsValor();
		this.icmsAliquota = entity.icmsAliquota();
		this.icmsBase = entity.icmsBase();
		this.difalValor = entity.difalValor();
		this.pisValor = entity.pisValor();
		this.pisAliquota = entity.pisAliquota();
		this.pisBase = entity.pisBase();
		this.cofinsValor = entity.cofinsValor();
		this.cofinsAliquota = entity.cofinsAliquota();
		this.cofinsBase = entity.cofinsBase();
		this.ipiValor = entity.ipiValor();
		this.ipiAliquota = entity.ipiAliquota();
		this.ipiBase = entity.ipiBase();
		this.stValor = entity.stValor();
		this.stBase = entity.stBase();
		this.suframaValor = entity.suframaValor();
		this.seguroValor = entity.seguroValor();
		this.descontoValor = entity.descontoValor();
		this.outrasDespesasValor = entity.outrasDespesasValor();
		this.valorFrete = entity.valorFrete();
		this.valorBruto = entity.valorBruto();
		this.cfop = ModelUtil.validarString(entity.cfop());
		this.unidadeMedida = ModelUtil.validarString(entity.unidadeMedida());
		this.itemXmlClienteValido = entity.itemXmlClienteValido();
		this.deletado = entity.deletado();
		// Each nested DTO is converted only when present, so a missing reference stays null
		// instead of becoming an empty entity.
		this.preNota = entity.preNota() == null ? null : entity.preNota().toEntity();
		this.produto = entity.produto() == null ? null : entity.produto().toEntity();
		this.itemOriginal = entity.itemOriginal() == null ? null : entity.itemOriginal().toEntity();
		this.produtoCliente = entity.produtoCliente() == null ? null : entity.produtoCliente().toEntity();
	}
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getItem() {
		return item;
	}
	
	public void setItem(Integer item) {
		this.item = item;
	}
	
	public Integer getQuantidade() {
		return quantidade;
	}
	
	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}
	
	public BigDecimal getPesoLiquido() {
		return pesoLiquido;
	}
	
	public void setPesoLiquido(BigDecimal pesoLiquido) {
		this.pesoLiquido = pesoLiquido;
	}
	
	public BigDecimal getPesoBruto() {
		return pesoBruto;
	}
	
	public void setPesoBruto(BigDecimal pesoBruto) {
		this.pesoBruto = pesoBruto;
	}
	
	public BigDecimal getPrecoVenda() {
		return precoVenda;
	}
	
	public void setPrecoVenda(BigDecimal precoVenda) {
		this.precoVenda = precoVenda;
	}
	
	public BigDecimal getPrecoTotal() {
		return precoTotal;
	}
	
	public void setPrecoTotal(BigDecimal precoTotal) {
		this.precoTotal = precoTotal;
	}
	
	public BigDecimal getPrecoTotalEscala4() {
		return precoTotalEscala4;
	}
	
	public void setPrecoTotalEscala4(BigDecimal precoTotalEscala4) {
		this.precoTotalEscala4 = precoTotalEscala4;
	}
	
	public BigDecimal getIcmsValor() {
		return icmsValor;
	}
	
	public void setIcmsValor(BigDecimal icmsValor) {
		this.icmsValor = icmsValor;
	}
	
	public BigDecimal getIcmsValorEscala4() {
		return icmsValorEscala4;
	}
	
	public void setIcmsValorEscala4(BigDecimal icmsValorEscala4) {
		this.icmsValorEscala4 = icmsValorEscala4;
	}
	
	public BigDecimal getIcmsAliquota() {
		return icmsAliquota;
	}
	
	public void setIcmsAliquota(BigDecimal icmsAliquota) {
		this.icmsAliquota = icmsAliquota;
	}
	
	public BigDecimal getIcmsBase() {
		return icmsBase;
	}
	
	public void setIcmsBase(BigDecimal icmsBase) {
		this.icmsBase = icmsBase;
	}
	
	public BigDecimal getIcmsBaseEscala4() {
		return icmsBaseEscala4;
	}
	
	public void setIcmsBaseEscala4(BigDecimal icmsBaseEscala4) {
		this.icmsBaseEscala4 = icmsBaseEscala4;
	}
	
	public BigDecimal getDifalAliquota() {
		return difalAliquota;
	}
	
	public void setDifalAliquota(BigDecimal difalAliquota) {
		this.difalAliquota = difalAliquota;
	}
	
	public BigDecimal getDifalValor() {
		return difalValor;
	}
	
	public void setDifalValor(BigDecimal difalValor) {
		this.difalValor = difalValor;
	}
	
	public BigDecimal getDifalValorEscala4() {
		return difalValorEscala4;
	}
	
	public void setDifalValorEscala4(BigDecimal difalValorEscala4) {
		this.difalValorEscala4 = difalValorEscala4;
	}
	
	public BigDecimal getPisValor() {
		return pisValor;
	}
	
	public void setPisValor(BigDecimal pisValor) {
		this.pisValor = pisValor;
	}
	
	public BigDecimal getPisValorEscala4() {
		return pisValorEscala4;
	}
	
	public void setPisValorEscala4(BigDecimal pisValorEscala4) {
		this.pisValorEscala4 = pisValorEscala4;
	}
	
	public BigDecimal getPisAliquota() {
		return pisAliquota;
	}
	
	public void setPisAliquota(BigDecimal pisAliquota) {
		this.pisAliquota = pisAliquota;
	}
	
	public BigDecimal getPisBase() {
		return pisBase;
	}
	
	public void setPisBase(BigDecimal pisBase) {
		this.pisBase = pisBase;
	}
	
	public BigDecimal getCofinsValor() {
		return cofinsValor;
	}
	
	public void setCofinsValor(BigDecimal cofinsValor) {
		this.cofinsValor = cofinsValor;
	}
	
	public BigDecimal getCofinsValorEscala4() {
		return cofinsValorEscala4;
	}
	
	public void setCofinsValorEscala4(BigDecimal cofinsValorEscala4) {
		this.cofinsValorEscala4 = cofinsValorEscala4;
	}
	
	public BigDecimal getCofinsAliquota() {
		return cofinsAliquota;
	}
	
	public void setCofinsAliquota(BigDecimal cofinsAliquota) {
		this.cofinsAliquota = cofinsAliquota;
	}
	
	public BigDecimal getCofinsBase() {
		return cofinsBase;
	}
	
	public void setCofinsBase(BigDecimal cofinsBase) {
		this.cofinsBase = cofinsBase;
	}
	
	public BigDecimal getIpiValor() {
		return ipiValor;
	}
	
	public void setIpiValor(BigDecimal ipiValor) {
		this.ipiValor = ipiValor;
	}
	
	public BigDecimal getIpiValorEscala4() {
		return ipiValorEscala4;
	}
	
	public void setIpiValorEscala4(BigDecimal ipiValorEscala4) {
		this.ipiValorEscala4 = ipiValorEscala4;
	}
	
	public BigDecimal getIpiAliquota() {
		return ipiAliquota;
	}
	
	public void setIpiAliquota(BigDecimal ipiAliquota) {
		this.ipiAliquota = ipiAliquota;
	}
	
	public BigDecimal getIpiBase() {
		return ipiBase;
	}
	
	public void setIpiBase(BigDecimal ipiBase) {
		this.ipiBase = ipiBase;
	}
	
	public BigDecimal getStValor() {
		return stValor;
	}
	
	public void setStValor(BigDecimal stValor) {
		this.stValor = stValor;
	}
	
	public BigDecimal getStBase() {
		return stBase;
	}
	
	public void setStBase(BigDecimal stBase) {
		this.stBase = stBase;
	}
	
	public BigDecimal getSuframaValor() {
		return suframaValor;
	}
	
	public void setSuframaValor(BigDecimal suframaValor) {
		this.suframaValor = suframaValor;
	}
	
	public BigDecimal getSuframaValorEscala4() {
		return suframaValorEscala4;
	}
	
	public void setSuframaValorEscala4(BigDecimal suframaValorEscala4) {
		this.suframaValorEscala4 = suframaValorEscala4;
	}
	
	public BigDecimal getSeguroValor() {
		return seguroValor;
	}
	
	public void setSeguroValor(BigDecimal seguroValor) {
		this.seguroValor = seguroValor;
	}
	
	public BigDecimal getSeguroValorEscala4() {
		return seguroValorEscala4;
	}
	
	public void setSeguroValorEscala4(BigDecimal seguroValorEscala4) {
		this.seguroValorEscala4 = seguroValorEscala4;
	}
	
	public BigDecimal getDescontoValor() {
		return descontoValor;
	}
	
	public void setDescontoValor(BigDecimal descontoValor) {
		this.descontoValor = descontoValor;
	}
	
	public BigDecimal getDescontoValorEscala4() {
		return descontoValorEscala4;
	}
	
	public void setDescontoValorEscala4(BigDecimal descontoValorEscala4) {
		this.descontoValorEscala4 = descontoValorEscala4;
	}
	
	public BigDecimal getOutrasDespesasValor() {
		return outrasDespesasValor;
	}
	
	public void setOutrasDespesasValor(BigDecimal outrasDespesasValor) {
		this.outrasDespesasValor = outrasDespesasValor;
	}
	
	public BigDecimal getOutrasDespesasValorEscala4() {
		return outrasDespesasValorEscala4;
	}
	
	public void setOutrasDespesasValorEscala4(BigDecimal outrasDespesasValorEscala4) {
		this.outrasDespesasValorEscala4 = outrasDespesasValorEscala4;
	}
	
	public BigDecimal getValorBruto() {
		return valorBruto;
	}
	
	public void setValorBruto(BigDecimal valorBruto) {
		this.valorBruto = valorBruto;
	}
	
	public BigDecimal getValorBrutoEscala4() {
		return valorBrutoEscala4;
	}
	
	public void setValorBrutoEscala4(BigDecimal valorBrutoEscala4) {
		this.valorBrutoEscala4 = valorBrutoEscala4;
	}
	
	public BigDecimal getValorTotalProduto() {
		return valorTotalProduto;
	}
	
	public void setValorTotalProduto(BigDecimal valorTotalProduto) {
		this.valorTotalProduto = valorTotalProduto;
	}
	
	public BigDecimal getValorTotalProdutoEscala4() {
		return valorTotalProdutoEscala4;
	}
	
	public void setValorTotalProdutoEscala4(BigDecimal valorTotalProdutoEscala4) {
		this.valorTotalProdutoEscala4 = valorTotalProdutoEscala4;
	}
	
	public BigDecimal getValorFrete() {
		return valorFrete;
	}
	
	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}
	
	public BigDecimal getValorFreteEscala4() {
		return valorFreteEscala4;
	}
	
	public void setValorFreteEscala4(BigDecimal valorFreteEscala4) {
		this.valorFreteEscala4 = valorFreteEscala4;
	}

	public BigDecimal getProprioFecpAliquota() {
		return proprioFecpAliquota;
	}

	public void setProprioFecpAliquota(BigDecimal proprioFecpAliquota) {
		this.proprioFecpAliquota = proprioFecpAliquota;
	}

	public BigDecimal getProprioFecpValor() {
		return proprioFecpValor;
	}

	public void setProprioFecpValor(BigDecimal proprioFecpValor) {
		this.proprioFecpValor = proprioFecpValor;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}
	
	public String getUnidadeMedida() {
		return unidadeMedida;
	}
	
	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}
	
	public String getDescricaoDivergenciasNota() {
		return descricaoDivergenciasNota;
	}
	
	public void setDescricaoDivergenciasNota(String descricaoDivergenciasNota) {
		this.descricaoDivergenciasNota = descricaoDivergenciasNota;
	}
	
	/**
	 * Returns the raw flag, which may be null, unlike isItemXmlClienteValido, which maps null to
	 * false.
	 */
	public Boolean getItemXmlClienteValido() {
		return itemXmlClienteValido;
	}
	
	public Boolean getEstoqueEmpenhado() {
		return estoqueEmpenhado;
	}

	public Boolean getDeletado() {
		return deletado;
	}
	
	public Integer getIdSD1010() {
		return idSD1010;
	}
	
	public void setIdSD1010(Integer idSD1010) {
		this.idSD1010 = idSD1010;
	}
	
	public PreNota getPreNota() {
		return preNota;
	}
	
	public void setPreNota(PreNota preNota) {
		this.preNota = preNota;
	}
	
	public Produto getProduto() {
		return produto;
	}
	
	public void setProduto(Produto produto) {
		this.produto = produto;
	}
	
	public NotaFiscalSaidaItem getItemOriginal() {
		return itemOriginal;
	}
	
	public void setItemOriginal(NotaFiscalSaidaItem itemOriginal) {
		this.itemOriginal = itemOriginal;
	}
	
	public ProdutoCliente getProdutoCliente() {
		return produtoCliente;
	}
	
	public void setProdutoCliente(ProdutoCliente produtoCliente) {
		this.produtoCliente = produtoCliente;
	}
	
	public String getNomeDicionarioMedida() {
		return nomeDicionarioMedida;
	}

	public void setNomeDicionarioMedida(String nomeDicionarioMedida) {
		this.nomeDicionarioMedida = nomeDicionarioMedida;
	}
	
	public Double getQuantidadeXml() {
		return quantidadeXml;
	}
	
	public void setQuantidadeXml(Double quantidadeXml) {
		this.quantidadeXml = quantidadeXml;
	}

	/**
	 * Compares ICMS base, rate and value with the XML line i. Base and value pass inside a band of
	 * this value plus or minus VALOR_MARGEM_ITEM_NOTA; the rate must match exactly. Each failure
	 * appends a message and marks the line invalid. A null i only sets the flag to false and
	 * leaves any earlier divergence text as it is.
	 */
	public void validarXml(final PreNotaItem i) {
		if (i == null) {
			this.itemXmlClienteValido = false;
			return;
		}
		this.itemXmlClienteValido = true;
		StringBuilder sb = new StringBuilder();
		// The margin band is only checked when the exact comparison fails, so equal values never
		// build the band. With base B and margin m, the XML value must lie within B−m and B+m.
		if (!CalculadoraBD.isBaseIgualValor(this.icmsBase, i.getIcmsBase())) {
			BigDecimal icmsBasePositivo = CalculadoraBD.somar(this.icmsBase, VALOR_MARGEM_ITEM_NOTA);
			BigDecimal icmsBaseNegativo = CalculadoraBD.subtrair(this.icmsBase, VALOR_MARGEM_ITEM_NOTA);
			// somando margem
			if (!CalculadoraBD.isBaseMaiorOuIgualValor(icmsBasePositivo, i.getIcmsBase())
					|| !CalculadoraBD.isBaseMenorOuIgualValor(icmsBaseNegativo, i.getIcmsBase())) {
				sb.append("ICMS BASE Diferente da Nota Anexada")
						.append("\nICMS BASE Espelho: ")
						.append(CalculadoraBD.getValorTextoDecimalBR(this.icmsBase))
						.append("\nICMS BASE Nota: ")
						.append(CalculadoraBD.getValorTextoDecimalBR(i.getIcmsBase()));
				this.addDescricaoDivergenciasNota(sb.toString());
				// The builder is reset after each message so every divergence is stored as its own
				// block and can be de-duplicated separately.
				sb.setLength(0);
				this.itemXmlClienteValido = false;
			}
		}
		// The rate is compared without margin; any difference at all makes the line invalid.
		if (!CalculadoraBD.isBaseIgualValor(this.icmsAliquota, i.getIcmsAliquota())) {
			sb.append("ICMS AL\u00cdQUOTA Diferente da Nota Anexada")
				.append("\nICMS AL\u00cdQUOTA Espelho: ")
				.append(CalculadoraBD.getValorTextoPorcentagem(this.icmsAliquota))
				.append("\nICMS AL\u00cdQUOTA Nota: ")
				.append(CalculadoraBD.getValorTextoPorcentagem(i.getIcmsAliquota()));
			this.addDescricaoDivergenciasNota(sb.toString());
			sb.setLength(0);
			this.itemXmlClienteValido = false;
		}
		if (!CalculadoraBD.isBaseIgualValor(this.icmsValor, i.getIcmsValor())) {
			BigDecimal icmsPositivo = CalculadoraBD.somar(this.icmsValor, VALOR_MARGEM_ITEM_NOTA);
			BigDecimal icmsNegativo = CalculadoraBD.subtrair(this.icmsValor, VALOR_MARGEM_ITEM_NOTA);
			// somando margem
			if (!CalculadoraBD.isBaseMaiorOuIgualValor(icmsPositivo, i.getIcmsValor())
					|| !CalculadoraBD.isBaseMenorOuIgualValor(icmsNegativo, i.getIcmsValor())) {
				sb.append("ICMS VALOR Diferente da Nota Anexada")
						.append("\nICMS VALOR Espelho: ")
						.append(CalculadoraBD.getValorTextoDecimalBR(this.icmsValor))
						.append("\nICMS VALOR Nota: ")
						.append(CalculadoraBD.getValorTextoDecimalBR(i.getIcmsValor()));
				this.addDescricaoDivergenciasNota(sb.toString());
				sb.setLength(0);
				this.itemXmlClienteValido = false;
			}
		}
		// Old divergence text is cleared only when all three checks pass. After a failure, earlier
		// messages remain and only new, unseen ones are added.
		if(this.isItemXmlClienteValido()) {
			this.limparDescricaoDivergenciasNota();
		}
	}

	/**
	 * Runs only when both lines share the same item number; otherwise the flag keeps whatever
	 * value it had. Every listed value must match exactly, with no margin, and cfop is compared
	 * ignoring case but not surrounding spaces.
	 */
	public void validarItemXml(final PreNotaItem i) {
		if (i == null || this.isNotItemIgual(i)) {
			return;
		}
		this.itemXmlClienteValido = produto != null
				&& produto.equalsXml(i.getProduto())
				&& quantidade != null
				&& quantidade.equals(i.getQuantidade())
				&& CalculadoraBD.isBaseIgualValor(this.precoVenda, i.getPrecoVenda())
				&& CalculadoraBD.isBaseIgualValor(this.precoTotal, i.getPrecoTotal())
				&& CalculadoraBD.isBaseIgualValor(this.icmsValor, i.getIcmsValor())
				&& CalculadoraBD.isBaseIgualValor(this.pisValor, i.getPisValor())
				&& CalculadoraBD.isBaseIgualValor(this.ipiValor, i.getIpiValor())
				&& CalculadoraBD.isBaseIgualValor(this.cofinsValor, i.getCofinsValor())
				&& CalculadoraBD.isBaseIgualValor(this.stValor, i.getStValor())
				&& CalculadoraBD.isBaseIgualValor(this.seguroValor, i.getSeguroValor())
				&& CalculadoraBD.isBaseIgualValor(this.descontoValor, i.getDescontoValor())
				&& CalculadoraBD.isBaseIgualValor(this.outrasDespesasValor, i.getOutrasDespesasValor())
				&& CalculadoraBD.isBaseIgualValor(this.valorBruto, i.getValorBruto())
				&& StringUtils.equalsIgnoreCase(this.cfop, i.getCfop())
				;
	}
	
	/**
	 * Fills the original item only when none is set; an existing reference is never replaced.
	 */
	public void carregarItemOriginal(NotaFiscalSaidaItem itemOriginal) {
		if(this.itemOriginal == null) {
			this.itemOriginal = itemOriginal;
		}
	}
	
	/**
	 * Same rule as carregarItemOriginal: an existing product is never overwritten.
	 */
	public void carregarProduto(Produto produto) {
		if(this.produto == null) {
			this.produto = produto;
		}
	}
	
	/**
	 * Factors of 1 or less change nothing. Rounding happens after multiplying, so 0.25 with factor
	 * 6 gives 1.5, which rounds to 2, instead of round(0.25) = 0 times 6. Needs quantidadeXml set,
	 * as the DetSchema constructor does.
	 */
	public void aplicarFatorDeConversao(final int fatorConversao) {
		if (fatorConversao > 1) {
			this.quantidadeXml = this.quantidadeXml * fatorConversao;
			this.quantidade = (int) Math.round(this.quantidadeXml);
		}
	}
	
	/**
	 * Lists property names to ignore: id always, plus each of preNota, produto, itemOriginal and
	 * produtoCliente that is null or has no id yet. The array fits the varargs of toFilter.
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		if(this.preNota == null || this.preNota.getId() == null) {
			ignoreProp.add("preNota");
		}
		if(this.produto == null || this.produto.getId() == null) {
			ignoreProp.add("produto");
		}
		if(this.itemOriginal == null || this.itemOriginal.getId() == null) {
			ignoreProp.add("itemOriginal");
		}
		if(this.produtoCliente == null || this.produtoCliente.getId() == null) {
			ignoreProp.add("produtoCliente");
		}
		return ignoreProp.toArray(String[]::new);
	}
	
	@Transient
	public boolean isItemXmlClienteInvalido() {
		return Boolean.FALSE.equals(this.itemXmlClienteValido);
	}
	
	@Transient
	public boolean isNotItemIgual(final PreNotaItem i) {
		return !this.isItemIgual(i);
	}
	
	/**
	 * Requires i to be non-null, since it reads i.getItem(); a null own item number never matches.
	 */
	@Transient
	public boolean isItemIgual(final PreNotaItem i) {
		return this.item != null && this.item.equals(i.getItem());
	}
	
	@Transient
	public boolean isNotItemXmlIgual(final PreNotaItem i) {
		return !this.isItemXmlIgual(i);
	}
	
	/**
	 * Tolerant match against an XML line. valorTotalProduto must lie within VALOR_MARGEM_ITEM_NOTA
	 * of the XML precoTotal. After that check, quantity must be equal, CFOP must match after
	 * trimming and ignoring case, and the unit price must be equal.
	 */
	@Transient
	public boolean isItemXmlIgual(final PreNotaItem i) {
		if(i == null) {
			return false;
		}
		BigDecimal valorTotalExternal = CalculadoraBD.setValor(i.getPrecoTotal());
		BigDecimal valorTotalPositivo = CalculadoraBD.somar(this.valorTotalProduto, VALOR_MARGEM_ITEM_NOTA);
		BigDecimal valorTotalNegativo = CalculadoraBD.subtrair(this.valorTotalProduto, VALOR_MARGEM_ITEM_NOTA);
		if(!CalculadoraBD.isBaseMaiorOuIgualValor(valorTotalPositivo, valorTotalExternal) //margem aceita
				|| !CalculadoraBD.isBaseMenorOuIgualValor(valorTotalNegativo, valorTotalExternal)) { 
			return false;
		}
		BigDecimal descontoTotalExternal = CalculadoraBD.setValor(i.getDescontoValor());
		BigDecimal descontoTotalPositivo = CalculadoraBD.somar(this.suframaValor, VALOR_MARGEM_ITEM_NOTA);
		BigDecimal descontoTotalNegativo = CalculadoraBD.subtrair(this.suframaValor, VALOR_MARGEM_ITEM_NOTA);
		if(!CalculadoraBD.isBaseMaiorOuIgualValor(descontoTotalPositivo, descontoTotalExternal) //margem aceita
				|| !CalculadoraBD.isBaseMenorOuIgualValor(descontoTotalNegativo, descontoTotalExternal)) { 
			return false;
		}
		// Both CFOPs are trimmed so stray spaces from either side do not cause a mismatch.
		String cfopInternal = this.cfop == null ? null : this.cfop.trim();
		String cfopExternal = i.getCfop() == null ? null : i.getCfop().trim();
		return this.quantidade.equals(i.getQuantidade())
				&& StringUtils.equalsIgnoreCase(cfopInternal, cfopExternal)
				&& CalculadoraBD.isBaseIgualValor(this.precoVenda, i.getPrecoVenda())
				;
	}
	
	@Transient
	public boolean isNotItemXmlClienteValido() {
		return !this.isItemXmlClienteValido();
	}
	
	public boolean isItemXmlClienteValido() {
		return Boolean.TRUE.equals(this.itemXmlClienteValido);
	}
	
	public void setItemXmlClienteValido(Boolean itemXmlClienteValido) {
		this.itemXmlClienteValido = itemXmlClienteValido;
	}
	
	@Transient
	public boolean isNotDeletado() {
		return !this.isDeletado();
	}
	
	public boolean isDeletado() {
		return Boolean.TRUE.equals(this.deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}
	
	@Transient
	public boolean isNotEstoqueEmpenhado() {
		return !this.isEstoqueEmpenhado();
	}
	
	public boolean isEstoqueEmpenhado() {
		return Boolean.TRUE.equals(this.estoqueEmpenhado);
	}
	
	public void setEstoqueEmpenhado(Boolean estoqueEmpenhado) {
		this.estoqueEmpenhado = estoqueEmpenhado;
	}
	
	/**
	 * Orders by item number; a null argument or a missing item number on either side compares as
	 * equal (0).
	 */
	@Override
	public int compareTo(PreNotaItem o) {
		if(o == null) {
			return 0;
		}else if(this.item == null || o.getItem() == null) {
			return 0;
		}
		return this.item.compareTo(o.getItem());
	}
	
	/**
	 * Combines the superclass hash with id and item, the same fields that equals checks.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id, item);
		return result;
	}

	/**
	 * Equal only when the superclass equality holds, the runtime classes are identical, and both
	 * id and item match, with null equal to null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		PreNotaItem other = (PreNotaItem) obj;
		return Objects.equals(id, other.id) && Objects.equals(item, other.item);
	}

	/**
	 * Besides this class's columns, includes the inherited audit fields cadastradoPor,
	 * ultimaModificacaoPor and dataUltimaAlteracao, and calls toString on every related entity.
	 */
	@Override
	public String toString() {
		return "PreNotaItem{" +
			       "id=" + id +
			       ", item=" + item +
			       ", quantidade=" + quantidade +
			       ", pesoLiquido=" + pesoLiquido +
			       ", pesoBruto=" + pesoBruto +
			       ", precoVenda=" + precoVenda +
			       ", precoTotal=" + precoTotal +
			       ", precoTotalEscala4=" + precoTotalEscala4 +
			       ", icmsValor=" + icmsValor +
			       ", icmsValorEscala4=" + icmsValorEscala4 +
			       ", icmsAliquota=" + icmsAliquota +
			       ", icmsBase=" + icmsBase +
			       ", icmsBaseEscala4=" + icmsBaseEscala4 +
			       ", difalValor=" + difalValor +
			       ", difalValorEscala4=" + difalValorEscala4 +
			       ", pisValor=" + pisValor +
			       ", pisValorEscala4=" + pisValorEscala4 +
			       ", pisAliquota=" + pisAliquota +
			       ", pisBase=" + pisBase +
			       ", cofinsValor=" + cofinsValor +
			       ", cofinsValorEscala4=" + cofinsValorEscala4 +
			       ", cofinsAliquota=" + cofinsAliquota +
			       ", cofinsBase=" + cofinsBase +
			       ", ipiValor=" + ipiValor +
			       ", ipiValorEscala4=" + ipiValorEscala4 +
			       ", ipiAliquota=" + ipiAliquota +
			       ", ipiBase=" + ipiBase +
			       ", stValor=" + stValor +
			       ", stBase=" + stBase +
			       ", suframaValor=" + suframaValor +
			       ", suframaValorEscala4=" + suframaValorEscala4 +
			       ", seguroValor=" + seguroValor +
			       ", seguroValorEscala4=" + seguroValorEscala4 +
			       ", descontoValor=" + descontoValor +
			       ", descontoValorEscala4=" + descontoValorEscala4 +
			       ", outrasDespesasValor=" + outrasDespesasValor +
			       ", outrasDespesasValorEscala4=" + outrasDespesasValorEscala4 +
			       ", valorBruto=" + valorBruto +
			       ", valorBrutoEscala4=" + valorBrutoEscala4 +
			       ", valorTotalProduto=" + valorTotalProduto +
			       ", valorTotalProdutoEscala4=" + valorTotalProdutoEscala4 +
			       ", valorFrete=" + valorFrete +
			       ", valorFreteEscala4=" + valorFreteEscala4 +
			       ", cfop='" + cfop + '\'' +
			       ", unidadeMedida='" + unidadeMedida + '\'' +
			       ", descricaoDivergenciasNota='" + descricaoDivergenciasNota + '\'' +
			       ", itemXmlClienteValido=" + itemXmlClienteValido +
			       ", estoqueEmpenhado=" + estoqueEmpenhado +
			       ", deletado=" + deletado +
			       ", idSD1010=" + idSD1010 +
			       ", preNota=" + preNota +
			       ", produto=" + produto +
			       ", itemOriginal=" + itemOriginal +
			       ", produtoCliente=" + produtoCliente +
			       ", laudoItem=" + laudoItem +
			       ", cadastradoPor='" + cadastradoPor + '\'' +
			       ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
			       ", dataUltimaAlteracao=" + dataUltimaAlteracao +
			       '}';
	}
	
	/**
	 * Appends a block only when it is not already contained in the current text, with a blank line
	 * between blocks. When the current text is non-blank, a blank desc is skipped because every
	 * string contains the empty string. When both are blank, the field becomes an empty string
	 * rather than null.
	 */
	public void addDescricaoDivergenciasNota(final String desc) {
		StringBuilder sb = new StringBuilder();
		if(StringUtils.isNotBlank(this.descricaoDivergenciasNota)) {
			if(this.descricaoDivergenciasNota.contains(desc)) {
				return;
			}
			sb.append(this.descricaoDivergenciasNota);
			if(StringUtils.isNotBlank(desc)) {
				sb.append(" \n\n ").append(desc);
			}
		} else if(StringUtils.isNotBlank(desc)) {
			sb.append(desc);
		}
		this.descricaoDivergenciasNota = sb.toString();
	}
	
	public void limparDescricaoDivergenciasNota() {
		this.descricaoDivergenciasNota = null;
	}
	
	/**
	 * Narrows a long to int and delegates.
	 */
	public void somarItem(final long qnt) {
		this.somarItem((int) qnt);
	}
	
	/**
	 * Sets the item number to one past the given count, so a count of 3 existing lines gives item
	 * 4.
	 */
	public void somarItem(final int qnt) {
		this.item = qnt + 1;
	}
	
	/**
	 * Releases the reservation before marking the line deleted, so the original's reserved
	 * quantity is reduced while estoqueEmpenhado is still true.
	 */
	public void deletarLiberandoEmpenhoEstoque() {
		this.liberarEmpenhoEstoque();
		this.deletado = true;
	}
	
	/**
	 * Adds quantidade to the original's reserved quantity once; a second call does nothing until
	 * liberarEmpenhoEstoque resets the flag.
	 */
	public void empenharEstoque() {
		if(this.itemOriginal == null || this.isEstoqueEmpenhado()) {
			return;
		}
		this.estoqueEmpenhado = true;
		// The flag is set before the original is updated, and the same quantidade must be released
		// later, so changing quantidade while reserved makes the two amounts differ.
		this.itemOriginal.somarQuantidadeEmpenhada(this.quantidade);
	}
	
	/**
	 * Mirror of empenharEstoque: subtracts quantidade only when currently reserved, then clears
	 * the flag.
	 */
	public void liberarEmpenhoEstoque() {
		if(this.itemOriginal == null || this.isNotEstoqueEmpenhado()) {
			return;
		}
		this.estoqueEmpenhado = false;
		this.itemOriginal.reduzirQuantidadeEmpenhada(this.quantidade);
	}

	/**
	 * Used for troca lines: takes only the original unit price and recomputes the totals, leaving
	 * the taxes untouched.
	 */
	public void referenciarValorItemOriginal() {
		this.precoVenda = itemOriginal.getPrecoVenda();
		this.calcularTotais();
	}
	
	/**
	 * Writes the same product into valorTotalProduto and precoTotal, for example 12.50 × 4 =
	 * 50.00.
	 */
	public void calcularTotais() {
		BigDecimal total = CalculadoraBD.multiplicar(this.precoVenda, this.quantidade);
		this.valorTotalProduto = total;
		this.precoTotal = total;
	}
	
	/**
	 * Copies the four tax rates and the unit price, then fills the amounts. Full quantity copies
	 * the original's values; a partial quantity scales them. Finally it fills the product if
	 * missing and recomputes the weights.
	 */
	public void calcularSobreOrigem() {
		if(this.itemOriginal == null) {
			return;
		}
		this.pisAliquota = this.itemOriginal.getPisAliquota();
		this.cofinsAliquota = this.itemOriginal.getCofinsAliquota();
		this.icmsAliquota = this.itemOriginal.getIcmsAliquota();
		this.ipiAliquota = this.itemOriginal.getIpiAliquota();
		this.precoVenda = this.itemOriginal.getPrecoVenda();
		// Integer equality with the original quantity picks the branch; for example, returning 10
		// of 10 copies the values, while returning 4 of 10 scales each amount to 4/10 of the
		// original.
		if(this.quantidade.equals(this.itemOriginal.getQuantidade())) {
			this.atibuirValoresOrigem();
		} else {
			this.calcularValoresComRegraDeTresOrigem();
		}
		if(this.produto == null && this.itemOriginal.getProduto() != null) {
			this.produto = this.itemOriginal.getProduto();
			this.unidadeMedida = this.produto.getUnidadeMedida();
		}
		this.calcularPesoSobreProduto();
	}

	/**
	 * Weights are quantidade times the product's per-box weights; for example, 3 boxes at 1.250
	 * give 3.750. Without a product the previous weights are kept.
	 */
	public void calcularPesoSobreProduto() {
		if (produto == null) {
			return;
		}
		// Note that after atibuirValoresOrigem or calcularValoresComRegraDeTresOrigem set
		// pesoLiquido, this line overwrites it whenever a product exists.
		this.pesoBruto = CalculadoraBD.multiplicar(this.quantidade, this.produto.getPesoBrutoCx());
		this.pesoLiquido = CalculadoraBD.multiplicar(this.quantidade, this.produto.getPesoLiqCx());
	}

	/**
	 * Takes the exchange CFOP when the pre-note is a troca and the return CFOP otherwise, trimmed;
	 * with no pre-note or no original, cfop is left unchanged.
	 */
	public void atribuirCFOP() {
		if (this.preNota == null || this.itemOriginal == null) {
			return;
		}
		this.cfop = this.preNota.isTroca() ? this.itemOriginal.getCfopTroca().trim() : this.itemOriginal.getCfopDevolucao().trim();
	}

	/**
	 * Loads tax results from an Imposto into the line; valor becomes the IPI base. The PIS base is
	 * zero when the PIS value is zero, otherwise valor minus IPI and ICMS values, and COFINS
	 * shares that base.
	 */
	public void addImposto(final BigDecimal valor, final Imposto imposto) {
		if (imposto == null) {
			return;
		}
		this.ipiBase = valor;
		this.ipiAliquota = imposto.getAliquotaIPI();
		this.ipiValor = imposto.getValorIPI();
		this.icmsBase = imposto.getBaseIcms();
		this.icmsAliquota = imposto.getAliquotaICMS();
		this.icmsValor = imposto.getValorICMS();
		this.pisAliquota = imposto.getAliquotaPIS();
		this.pisValor = imposto.getValorPIS();
		this.pisBase = CalculadoraBD.isIgualAZero(imposto.getValorPIS()) ? BigDecimal.ZERO : CalculadoraBD.subtrairValoresBruto(valor, this.ipiValor, this.icmsValor);
		this.cofinsBase = this.pisBase;
		this.cofinsAliquota = imposto.getAliquotaCOFINS();
		this.cofinsValor = imposto.getValorCOFINS();
		this.suframaValor = imposto.getValorTotalSuframa();
		this.difalAliquota = imposto.getAliquotaDifal();
		this.difalValor = imposto.getValorDifal();
		this.proprioFecpAliquota = imposto.getAliquotaProprioFECP();
		this.proprioFecpValor = imposto.getValorProprioFECP();
	}
	
	/**
	 * Only takes the external id; a null or zero id keeps the current idSD1010.
	 */
	public void merge(final PreNotaItemProtheusDTO dto) {
		if(dto == null) {
			return;
		}
		this.idSD1010 = dto.getId() != null && dto.getId() != 0 ? dto.getId() : this.idSD1010;
	}

	public PreNotaItemFilter toFilter(String... ignoreProp) {
		return new PreNotaItemFilter(this, ignoreProp);
	}

	public PreNotaItemProtheusDTO toProtheusDTO() {
		return new PreNotaItemProtheusDTO(this);
	}
	
	public PreNotaItemModelDto toModelDTO() {
		return new PreNotaItemModelDto(this);
	}
	
	public LaudoItem toLaudoItem() {
		return new LaudoItem(this);
	}
	
	/**
	 * An empty or null set counts as no match (true). With a non-empty set and no own original
	 * item, the result is false, not true.
	 */
	public boolean hasNotAnyItemOriginalIgual(Set<PreNotaItem> itensOrig) {
		if(EmptyUtil.isEmpty(itensOrig)) {
			return true;
		}
		if(this.itemOriginal == null) {
			return false;
		}
		return !this.hasAnyItemOriginalIgual(itensOrig);
	}
	
	/**
	 * Match is by NotaFiscalSaidaItem.equals against each element's original item; the set must
	 * not be null here.
	 */
	public boolean hasAnyItemOriginalIgual(Set<PreNotaItem> itensOrig) {
		if(this.itemOriginal == null) {
			return false;
		}
		return itensOrig.parallelStream()
				.anyMatch(e -> this.itemOriginal.equals(e.getItemOriginal()));
	}
	
	public boolean isItemOriginalIgual(PreNotaItem entity) {
		return this.itemOriginal != null 
				&& entity != null
				&& entity.getItemOriginal() != null
				&& this.itemOriginal.equals(entity.getItemOriginal());
	}
	
	/**
	 * Full-quantity branch: copies the original's amounts as they are, zeroes ST, then recomputes
	 * valorTotalProduto from quantity and price. precoTotal keeps the original's value, while the
	 * partial branch sets it from the recomputed total.
	 */
	private void atibuirValoresOrigem() {
		if(this.itemOriginal == null) {
			return;
		}
		this.precoVenda = this.itemOriginal.getPrecoVenda();
		this.precoTotal = this.itemOriginal.getPrecoTotal();
		this.difalValor = this.itemOriginal.getDifalValor();
		this.suframaValor = this.itemOriginal.getSuframaValor();
		this.seguroValor = this.itemOriginal.getSeguroValor();
		this.descontoValor = this.itemOriginal.getDescontoValor();
		this.outrasDespesasValor = this.itemOriginal.getOutrasDespesasValor();
		this.icmsBase = this.itemOriginal.getIcmsBase();
		this.ipiBase = this.itemOriginal.getIpiBase();
		this.valorFrete = this.itemOriginal.getValorFrete();
		this.pesoLiquido = this.itemOriginal.getPesoLiquido();
		
		//ST
		this.stValor = BigDecimal.ZERO;
		this.stBase = BigDecimal.ZERO;
		
		// calculando total de acordo com a regra
		this.valorTotalProduto = CalculadoraBD.multiplicarBruto(this.quantidade, this.precoVenda);
		
		// calculando valores
		this.calcularValoresComBaseAliquota();
	}
	
	/**
	 * Partial-quantity branch: each amount is scaled by regraDeTres from the original quantity to
	 * this line's quantity. For example, a discount of 20.00 over 10 units becomes 8.00 for 4
	 * units.
	 */
	private void calcularValoresComRegraDeTresOrigem() {
		if(this.itemOriginal == null) {
			return;
		}
		this.difalValor = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade(), this.itemOriginal.getDifalValor(), this.quantidade);
		this.suframaValor = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade(), this.itemOriginal.getSuframaValor(), this.quantidade);
		this.seguroValor = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade(), this.itemOriginal.getSeguroValor(), this.quantidade);
		this.descontoValor = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade(), this.itemOriginal.getDescontoValor(), this.quantidade);
		this.outrasDespesasValor = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade() ,this.itemOriginal.getOutrasDespesasValor(), this.quantidade);
		this.icmsBase = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade(), this.itemOriginal.getIcmsBase(), this.quantidade);
		this.ipiBase = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade(), this.itemOriginal.getIpiBase(), this.quantidade);
		this.valorFrete = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade(), this.itemOriginal.getValorFrete(), this.quantidade);
		this.pesoLiquido = CalculadoraBD.regraDeTres(this.itemOriginal.getQuantidade(), this.itemOriginal.getPesoLiquido(), this.quantidade);

		// ST
		this.stValor = BigDecimal.ZERO;
		this.stBase = BigDecimal.ZERO;
	
		// calculando total de acordo com a regra
		this.valorTotalProduto = CalculadoraBD.multiplicarBruto(this.quantidade, this.precoVenda);
		// Unlike the full branch, precoTotal is derived here, because the original's total would
		// belong to a different quantity.
		this.precoTotal = this.valorTotalProduto;
		
		// calculando valores
		this.calcularValoresComBaseAliquota();
	}
	
	/**
	 * Order matters: IPI and ICMS values are computed first, because the PIS/COFINS base subtracts
	 * icmsValor. SUFRAMA may then zero PIS and COFINS, and valorBruto comes last because it uses
	 * all of them. For example, ICMS base 100 at rate 12 with no IPI base gives icmsValor 12 and a
	 * PIS/COFINS base of 88.
	 */
	private void calcularValoresComBaseAliquota() {
		this.ipiValor = CalculadoraBD.valorPorcentagem(this.ipiBase, this.ipiAliquota);
		this.icmsValor = CalculadoraBD.valorPorcentagem(this.icmsBase, this.icmsAliquota);
		// The IPI base is preferred for the PIS/COFINS base; the ICMS base is used only when the
		// IPI base is zero.
		this.pisBase = CalculadoraBD.isIgualAZero(this.ipiBase) 
				? CalculadoraBD.subtrair(this.icmsBase, this.icmsValor) 
						: CalculadoraBD.subtrair(this.ipiBase, this.icmsValor);
		this.cofinsBase = this.pisBase;
		this.pisValor = CalculadoraBD.valorPorcentagem(this.pisBase, this.pisAliquota);
		this.cofinsValor = CalculadoraBD.valorPorcentagem(this.cofinsBase, this.cofinsAliquota);
		this.calcularSuframa();
		this.calcularValorBruto();
	}

	/**
	 * valorBruto is product total plus freight, other charges and IPI, minus discount and SUFRAMA.
	 * For example, 100 + 5 + 0 + 10 − (2 + 8.14) = 104.86.
	 */
	public void calcularValorBruto() {
		BigDecimal somaTotal = CalculadoraBD.somarValoresBruto(this.valorTotalProduto,
				this.valorFrete, this.outrasDespesasValor, this.ipiValor);

		BigDecimal descontoTotal = CalculadoraBD.somarBruto(this.descontoValor, this.suframaValor);
		this.valorBruto = CalculadoraBD.subtrair(somaTotal, descontoTotal);
	}
	
	/**
	 * Only when the line already has a positive SUFRAMA value, it is recomputed as (product total
	 * − ICMS) × (PIS rate + COFINS rate)%, and PIS and COFINS go to zero. For example, (100 − 12)
	 * × 9.25% = 8.14.
	 */
	private void calcularSuframa() {
		if(CalculadoraBD.isMaiorQueZero(this.suframaValor)) {
			BigDecimal pisCofinsAliq = CalculadoraBD.somar(this.pisAliquota, this.cofinsAliquota);
			BigDecimal totalSemICMS = CalculadoraBD.subtrair(this.valorTotalProduto, this.icmsValor);
	
			this.suframaValor = CalculadoraBD.valorPorcentagem(totalSemICMS, pisCofinsAliq);
	
			this.pisValor = BigDecimal.ZERO;
			this.cofinsValor = BigDecimal.ZERO;
		}
	}
	
	/**
	 * Runs every tax base, rate and value, ST, SUFRAMA, insurance, discount, other charges and
	 * freight through CalculadoraBD.validar. The Escala4 fields, weights, prices, difalAliquota,
	 * FECP, valorTotalProduto and valorBruto are not touched.
	 */
	public void zerarCalculosNulos() {
		this.icmsBase = CalculadoraBD.validar(this.icmsBase);
		this.icmsAliquota = CalculadoraBD.validar(this.icmsAliquota);
		this.icmsValor = CalculadoraBD.validar(this.icmsValor);
		this.difalValor = CalculadoraBD.validar(this.difalValor);
		this.pisBase = CalculadoraBD.validar(this.pisBase);
		this.pisAliquota = CalculadoraBD.validar(this.pisAliquota);
		this.pisValor = CalculadoraBD.validar(this.pisValor);
		this.cofinsBase = CalculadoraBD.validar(this.cofinsBase);
		this.cofinsAliquota = CalculadoraBD.validar(this.cofinsAliquota);
		this.cofinsValor = CalculadoraBD.validar(this.cofinsValor);
		this.ipiBase = CalculadoraBD.validar(this.ipiBase);
		this.ipiAliquota = CalculadoraBD.validar(this.ipiAliquota);
		this.ipiValor = CalculadoraBD.validar(this.ipiValor);
		this.stBase = CalculadoraBD.validar(this.stBase);
		this.stValor = CalculadoraBD.validar(this.stValor);
		this.suframaValor = CalculadoraBD.validar(this.suframaValor);
		this.seguroValor = CalculadoraBD.validar(this.seguroValor);
		this.descontoValor = CalculadoraBD.validar(this.descontoValor);
		this.outrasDespesasValor = CalculadoraBD.validar(this.outrasDespesasValor);
		this.valorFrete = CalculadoraBD.validar(this.valorFrete);
	}
	
}
