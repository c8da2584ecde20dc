/*
 * Produto is a JPA entity for the PRODUTO table, audited by Envers except for the collections
 * marked NotAudited. It can be built from a ProdutoProtheusDTO, a ProdutoModelDto or a
 * ProdutoLiteDto, and converted back through the to*DTO methods; each DTO constructor returns at
 * once on null, leaving the field defaults. The counters reserva and emFila are changed only
 * through paired add/subtract methods that ignore quantities below 1 and never go below zero.
 * getEstoqueOnline subtracts both counters from the first stock balance. Equality combines the
 * superclass equals with the generated id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.lite.ProdutoLiteDto;
import com.talmevel.plataforma.dto.model.ProdutoModelDto;
import com.talmevel.plataforma.dto.totvs.ProdutoProtheusDTO;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.entity.type.CanalVendasType;
import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ParseUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.talmevel.plataforma.util.interfaces.NullCheck;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.NamedStoredProcedureQuery;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

/**
 * DynamicInsert and DynamicUpdate make Hibernate build INSERT statements with only the non-null
 * columns and UPDATE statements with only the changed columns. The named stored procedure query is
 * looked up by the name "procImportProdFamiliaVsGrupo" through
 * EntityManager.createNamedStoredProcedureQuery.
 */
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@NullMarked
@JsonIgnoreProperties(ignoreUnknown = true)
@NamedStoredProcedureQuery(name = "procImportProdFamiliaVsGrupo", procedureName = "PROC_PLAT_IMPORTAR_LIG_PRODUTO_FAMILIA_VS_GRUPO")
@Table(name = "PRODUTO")
@Getter
@Setter
@ToString
@NoArgsConstructor
public class Produto extends Auditoria implements Serializable, NullCheck {

	@Serial
	private static final long serialVersionUID = 2469272632610025816L;

	/**
	 * IDENTITY generation means the database assigns the value on insert. Until then it stays
	 * null, and updatable = false keeps it out of UPDATE statements.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private @Nullable Integer id;

	/**
	 * Stored by enum constant name, so every constant name must fit in 8 characters. resetting to
	 * the default is done by statusSolicitacaoDefaultValue.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS_SOLICITACAO", nullable = false, length = 8)
	private SolicitacaoStatusType statusSolicitacao = SolicitacaoStatusType.getDefault();

	/**
	 * Stored by constant name within 18 characters; the Protheus constructor resolves it with
	 * findByValorProtheusElseDefault.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS", nullable = false, length = 18)
	private ProdutoStatusType status = ProdutoStatusType.getDefault();

	/**
	 * Stored by constant name within 3 characters. Only the Protheus constructor assigns it; the
	 * model and lite constructors keep getDefault().
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CANAL_VENDAS", nullable = false, length = 3)
	private CanalVendasType canalVendasType = CanalVendasType.getDefault();

	/**
	 * Unique and non-null. The String constructor trims it, and equalsXml compares it without
	 * regard to case.
	 */
	@Column(name = "CODIGO_SB1010", unique = true, nullable = false, length = 30)
	private String codigo_SB1010 = "";

	@Column(name = "CODIGO_CONSOLIDADOR_SB1010", nullable = false, length = 30)
	private String codigoConsolidador_SB1010 = "";

	@Column(name = "CODIGO_BARRAS", nullable = false, length = 30)
	private String codigoBarras = "";

	@Column(name = "CODIGO_NCM", nullable = false, length = 10)
	private String codigoNCM = "";

	@Column(name = "DESCRICAO_NCM", nullable = false, length = 40)
	private String descricaoNCM = "";

	@Column(name = "DESCRICAO", nullable = false, length = 60)
	private String descricao = "";

	@Column(name = "DESCRICAO_ENG", nullable = false, length = 250)
	private String descricaoEng = "";

	/**
	 * A single character column that defaults to a space; the Protheus constructor also falls back
	 * to a space when the DTO gives null.
	 */
	@Column(name = "CURVA", nullable = false)
	private char curva = ' ';

	@Column(name = "GERA_PCP", nullable = false)
	private boolean geraPCP = false;

	@Column(name = "PRECO_VENDA", nullable = false, scale = 2, precision = 18)
	private BigDecimal precoVenda = BigDecimal.ZERO;

	@Column(name = "PROMOCIONAL", nullable = false)
	private boolean promocional = false;

	@Column(name = "PRECO_PROMOCIONAL", nullable = false, scale = 2, precision = 18)
	private BigDecimal precoPromocional = BigDecimal.ZERO;

	@Column(name = "ALIQUOTA_IPI", nullable = false, scale = 2, precision = 18)
	private BigDecimal aliquotaIPI = BigDecimal.ZERO;

	/**
	 * Plain double rather than BigDecimal. It changes only through somarReservaEmpenhada and
	 * subtrairReservaEmpenhada, which keep it at zero or above, and getEstoqueOnline subtracts it
	 * from the stock balance.
	 */
	@Column(name = "RESERVA", nullable = false)
	private double reserva = 0;

	/**
	 * Same rules as reserva, changed through somarFilaEmpenhada and reduzirFilaEmpenhada and also
	 * subtracted in getEstoqueOnline.
	 */
	@Column(name = "EM_FILA", nullable = false)
	private double emFila = 0;

	@Column(name = "BLOQUEADO", nullable = false)
	private boolean bloqueado = false;

	/**
	 * Unique column. The Protheus constructor stores 0 when the DTO id is null, and the model
	 * constructor does the same.
	 */
	@Column(name = "ID_SB1010", nullable = false, unique = true)
	private int id_SB1010 = 0;

	/**
	 * The Java name differs from the column MULTIPLO_WEB, so queries by property must use
	 * multiplo.
	 */
	@Column(name = "MULTIPLO_WEB", nullable = false)
	private int multiplo = 0;

	@Column(name = "COMP_UN", nullable = false, scale = 2, precision = 18)
	private BigDecimal compUn = BigDecimal.ZERO;

	@Column(name = "LARG_UN", nullable = false, scale = 2, precision = 18)
	private BigDecimal largUn = BigDecimal.ZERO;

	@Column(name = "ALTU_UN", nullable = false, scale = 2, precision = 18)
	private BigDecimal altUn = BigDecimal.ZERO;

	@Column(name = "CBM_UN", nullable = false, scale = 2, precision = 18)
	private BigDecimal cbmUn = BigDecimal.ZERO;

	@Column(name = "PESO_BRUTO_CX", nullable = false, scale = 2, precision = 18)
	private BigDecimal pesoBrutoCx = BigDecimal.ZERO;

	@Column(name = "PESO_LIQ_CX", nullable = false, scale = 2, precision = 18)
	private BigDecimal pesoLiqCx = BigDecimal.ZERO;

	@Column(name = "COMP_CX_INT", nullable = false, scale = 2, precision = 18)
	private BigDecimal compCxInt = BigDecimal.ZERO;

	@Column(name = "LAR_CX_INT", nullable = false, scale = 2, precision = 18)
	private BigDecimal largCxInt = BigDecimal.ZERO;

	@Column(name = "ALT_CX_INT", nullable = false, scale = 2, precision = 18)
	private BigDecimal altCxInt = BigDecimal.ZERO;

	@Column(name = "QTD_ITENS_CX_INT", nullable = false)
	private int qntItensCxInt = 0;

	@Column(name = "COD_BARRAS_CX_INT", nullable = false, length = 250)
	private String codBarrasCxInt = "";

	@Column(name = "CUBAGEM_CX_INT", nullable = false, scale = 2, precision = 18)
	private BigDecimal cubagemCxInt = BigDecimal.ZERO;

	@Column(name = "PESO_BRUTO_CX_INT", nullable = false, scale = 2, precision = 18)
	private BigDecimal pesoBrutoCxInt = BigDecimal.ZERO;

	@Column(name = "PESO_LIQ_CX_INT", nullable = false, scale = 2, precision = 18)
	private BigDecimal pesoLiqCxInt = BigDecimal.ZERO;

	@Column(name = "COMP_CX_EXT", nullable = false, scale = 2, precision = 18)
	private BigDecimal compCxExt = BigDecimal.ZERO;

	@Column(name = "LAR_CX_EXT", nullable = false, scale = 2, precision = 18)
	private BigDecimal largCxExt = BigDecimal.ZERO;

	@Column(name = "ALT_CX_EXT", nullable = false, scale = 2, precision = 18)
	private BigDecimal altCxExt = BigDecimal.ZERO;

	@Column(name = "QTD_ITENS_CX_EXT", nullable = false)
	private int qntItensCxExt = 0;

	@Column(name = "COD_BARRAS_CX_EXT", nullable = false, length = 250)
	private String codBarrasCxExt = "";

	@Column(name = "CUBAGEM_CX_EXT", nullable = false, scale = 2, precision = 18)
	private BigDecimal cubagemCxExt = BigDecimal.ZERO;

	@Column(name = "PESO_BRUTO_CX_EXT", nullable = false, scale = 2, precision = 18)
	private BigDecimal pesoBrutoCxExt = BigDecimal.ZERO;

	@Column(name = "PESO_LIQ_CX_EXT", nullable = false, scale = 2, precision = 18)
	private BigDecimal pesoLiqCxExt = BigDecimal.ZERO;

	@Column(name = "CUSTO_MEDIO", nullable = false, scale = 4, precision = 18)
	private BigDecimal custoMedio = BigDecimal.ZERO;

	/**
	 * The three cubagem columns keep 7 decimal places where the other measures keep 2. Only the
	 * Protheus constructor fills them, and only when the DTO has a complemento.
	 */
	@Column(name = "CUBAGEM_ALTURA", nullable = false, scale = 7, precision = 18)
	private BigDecimal cubagemAltura = BigDecimal.ZERO;

	@Column(name = "CUBAGEM_LARGURA", nullable = false, scale = 7, precision = 18)
	private BigDecimal cubagemLargura = BigDecimal.ZERO;

	@Column(name = "CUBAGEM_COMPRIMENTO", nullable = false, scale = 7, precision = 18)
	private BigDecimal cubagemComprimeto = BigDecimal.ZERO;

	@Column(name = "CEST", nullable = false, length = 7)
	private String cest = "";

	@Column(name = "UNIDADE_MEDIDA", nullable = false, length = 2)
	private String unidadeMedida = "";

	@Column(name = "SYNC_TOTVS", nullable = false)
	private boolean syncTotvs = false;

	@Column(name = "DELETED", nullable = false)
	private boolean deleted = false;

	@Column(name = "MULTIPLO_LIBERADO", nullable = false)
	private boolean multiploLiberado = false;

	@Column(name = "TIPO_ONE", nullable = false)
	private boolean tipoOne = false;

	@Column(name = "TIPO_PRO", nullable = false)
	private boolean tipoPro = false;

	@Column(name = "BLOQUEIO_MARGEM", nullable = false)
	private boolean bloqueioMargem = false;

	@Column(name = "DESCONTO_ADICIONAL_MARGEM", nullable = false)
	private boolean descontoAdicionalMargem = false;

	/**
	 * The Bean Validation limit matches the column length, so a value over 2048 characters fails
	 * validation before it reaches the database.
	 */
	@Size(max = 2048)
	@Column(name = "LINK_PARA_IMAGEM", nullable = false, length = 2048)
	private String linkParaImagem = "";

	/**
	 * Lazy association; ToString.Exclude keeps Lombok's toString from loading it or looping back.
	 * The ignored properties stop Jackson from serialising the group's own produtos and familias,
	 * which would otherwise lead back to this entity.
	 */
	@ToString.Exclude
	@JsonIgnoreProperties({"produtos", "familias"})
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_GRUPO")
	private @Nullable ProdutoGrupo grupo;

	/**
	 * Same pattern as grupo, cutting the family's produtos and grupos from JSON output.
	 */
	@ToString.Exclude
	@JsonIgnoreProperties({"produtos", "grupos"})
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_FAMILIA")
	private @Nullable ProdutoFamilia familia;

	/**
	 * CascadeType.REMOVE on this many-to-one means removing a Produto through the EntityManager
	 * also removes the referenced Arquivo row.
	 */
	@ToString.Exclude
	@JsonIgnoreProperties("produtos")
	@ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
	@JoinColumn(name = "ID_IMAGEM")
	private @Nullable Arquivo imagem;

	/**
	 * Inverse side of ProdutoEstoque.produto, so changes to this set are not written to the
	 * database. getEstoqueOnline reads only the first element the set yields, and reading it loads
	 * the lazy collection. allowSetters lets incoming JSON still set produto on the elements.
	 */
	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties(value = "produto", allowSetters = true)
	@OneToMany(mappedBy = "produto")
	private Set<ProdutoEstoque> estoques = new LinkedHashSet<>();

	/**
	 * JsonManagedReference marks the forward side of a Jackson pair; the matching
	 * JsonBackReference on TabelaPrecoItemTotvsEdi is left out of output and restored on input.
	 */
	@ToString.Exclude
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "produto")
	private Set<TabelaPrecoItemTotvsEdi> tabelaPrecoItens = new LinkedHashSet<>();

	/**
	 * Both produto and orcamento are suppressed on each item so that serialising a product does
	 * not walk back into it or into the whole budget.
	 */
	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties({"produto", "orcamento"})
	@OneToMany(mappedBy = "produto")
	private Set<OrcamentoItem> orcamentoItens = new LinkedHashSet<>();

	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties("produto")
	@OneToMany(mappedBy = "produto")
	private Set<PedidoItem> pedidoItens = new LinkedHashSet<>();

	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties("produto")
	@OneToMany(mappedBy = "produto")
	private Set<PreReserva> preReservas = new LinkedHashSet<>();

	/**
	 * Unnamed managed reference, so it pairs with the default-named back reference on Reserva.
	 */
	@ToString.Exclude
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "produto")
	private Set<Reserva> reservas = new LinkedHashSet<>();

	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties("produto")
	@OneToMany(mappedBy = "produto")
	private Set<ImpostosAvant> impostos = new LinkedHashSet<>();

	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties("produto")
	@OneToMany(mappedBy = "produto")
	private Set<NotaFiscalSaidaItem> notaItens = new LinkedHashSet<>();

	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties("produto")
	@OneToMany(mappedBy = "produto")
	private Set<PreNotaItem> preNotaItems = new LinkedHashSet<>();

	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties("produto")
	@OneToMany(mappedBy = "produto")
	private Set<ProdutoCliente> produtoClientes = new LinkedHashSet<>();

	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties("produto")
	@OneToMany(mappedBy = "produto")
	private Set<ClienteProduto> clientes = new LinkedHashSet<>();

	/**
	 * Unnamed managed reference that pairs with the default back reference on Solicitacao.
	 */
	@ToString.Exclude
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "produto")
	private Set<Solicitacao> solicitacoes = new LinkedHashSet<>();

	@ToString.Exclude
	@NotAudited
	@JsonIgnoreProperties("produto")
	@OneToMany(mappedBy = "produto")
	private Set<Voucher> vouchers = new LinkedHashSet<>();

	/**
	 * Named "produto", so the back reference on PropostaItem must carry the same name for Jackson
	 * to pair them.
	 */
	@ToString.Exclude
	@NotAudited
	@JsonManagedReference("produto")
	@OneToMany(mappedBy = "produto")
	private Set<PropostaItem> propostaItems = new LinkedHashSet<>();

	/**
	 * Also named "produto"; the back reference on TabelaPrecoItemB2b must use that name.
	 */
	@ToString.Exclude
	@NotAudited
	@JsonManagedReference("produto")
	@OneToMany(mappedBy = "produto")
	private Set<TabelaPrecoItemB2b> tabelaPrecoItensB2b = new LinkedHashSet<>();

	/**
	 * Owning side of the many-to-many: the join table PRODUTO_LIG_TAG, with ID_PRODUTO and ID_TAG,
	 * is written from this set.
	 */
	@ToString.Exclude
	@NotAudited
	@JsonManagedReference
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PRODUTO_LIG_TAG",
			joinColumns = @JoinColumn(name = "ID_PRODUTO"),
			inverseJoinColumns = @JoinColumn(name = "ID_TAG")
	)
	private Set<Tag> tags = new LinkedHashSet<>();

	/**
	 * Sets only the id, and every other field keeps its default. Because four constructors take a
	 * single reference argument, a call with a bare null literal does not compile without a cast.
	 */
	public Produto(final @Nullable Integer id) {
		this.id = id;
	}

	public Produto(final @Nullable String codigo_SB1010) {
		// trimToEmpty turns null into "" and strips the ends, so "  AB12 " is stored as "AB12" and
		// the non-null column always gets a value.
		this.codigo_SB1010 = StringUtils.trimToEmpty(codigo_SB1010);
	}

	public Produto(final @Nullable ProdutoProtheusDTO dto) {
		if (dto == null) return;
		// The DTO id may be null, and 0 is then stored; otherwise its intValue is taken.
		this.id_SB1010 = dto.getId() == null ? 0 : dto.getId().intValue();
		this.codigo_SB1010 = TotvsProtheusUtil.ajustarString(dto.getCodigo());
		this.codigoConsolidador_SB1010 = TotvsProtheusUtil.ajustarString(dto.getCodigoConsolidador());
		this.codigoBarras = TotvsProtheusUtil.ajustarString(dto.getCodigoBarras());
		this.codigoNCM = TotvsProtheusUtil.ajustarString(dto.getCodigoNCM());
		this.descricaoNCM = TotvsProtheusUtil.ajustarString(dto.getDescricaoNCM());
		this.descricao = TotvsProtheusUtil.ajustarString(dto.getDescricao());
		this.curva = Objects.requireNonNullElse(dto.getCurva(), ' ');
		this.precoVenda = TotvsProtheusUtil.ajustarDecimal(dto.getPrecoVenda());
		this.aliquotaIPI = TotvsProtheusUtil.ajustarDecimal(dto.getAliquotaIPI());

		// msblql is turned into the blocked flag through TotvsProtheusUtil.toBoolean.
		this.bloqueado = TotvsProtheusUtil.toBoolean(dto.getMsblql());
		this.status = ProdutoStatusType.findByValorProtheusElseDefault(dto.getStatus());

		this.multiplo = Objects.requireNonNullElse(dto.getMultiplo(), 0);
		this.compUn = TotvsProtheusUtil.ajustarDecimal(dto.getCompUn());
		this.largUn = TotvsProtheusUtil.ajustarDecimal(dto.getLargUn());
		this.altUn = TotvsProtheusUtil.ajustarDecimal(dto.getAltUn());
		this.cbmUn = TotvsProtheusUtil.ajustarDecimal(dto.getCbmUn());
		this.pesoBrutoCx = TotvsProtheusUtil.ajustarDecimal(dto.getPesoBrutoCx());
		this.pesoLiqCx = TotvsProtheusUtil.ajustarDecimal(dto.getPesoLiqCx());
		this.compCxInt = TotvsProtheusUtil.ajustarDecimal(dto.getCompCxInt());
		this.largCxInt = TotvsProtheusUtil.ajustarDecimal(dto.getLargCxInt());
		this.altCxInt = TotvsProtheusUtil.ajustarDecimal(dto.getAltCxInt());
		this.qntItensCxInt = ParseUtil.stringToInteger(dto.getQntItensCxInt());
		this.codBarrasCxInt = TotvsProtheusUtil.ajustarString(dto.getCodBarrasCxInt());
		this.cubagemCxInt = TotvsProtheusUtil.ajustarDecimal(dto.getCubagemCxInt());
		this.pesoBrutoCxInt = TotvsProtheusUtil.ajustarDecimal(dto.getPesoBrutoCxInt());
		this.pesoLiqCxInt = TotvsProtheusUtil.ajustarDecimal(dto.getPesoLiqCxInt());
		this.compCxExt = TotvsProtheusUtil.ajustarDecimal(dto.getCompCxExt());
		this.largCxExt = TotvsProtheusUtil.ajustarDecimal(dto.getLargCxExt());
		this.altCxExt = TotvsProtheusUtil.ajustarDecimal(dto.getAltCxExt());
		this.qntItensCxExt = ParseUtil.stringToInteger(dto.getQntItensCxExt());
		this.codBarrasCxExt = TotvsProtheusUtil.ajustarString(dto.getCodBarrasCxExt());
		this.cubagemCxExt = TotvsProtheusUtil.ajustarDecimal(dto.getCubagemCxExt());
		this.pesoBrutoCxExt = TotvsProtheusUtil.ajustarDecimal(dto.getPesoBrutoCxExt());
		this.pesoLiqCxExt = TotvsProtheusUtil.ajustarDecimal(dto.getPesoLiqCxExt());
		this.cest = TotvsProtheusUtil.ajustarString(dto.getCest());
		this.unidadeMedida = TotvsProtheusUtil.ajustarString(dto.getUnidadeMedida());
		this.linkParaImagem = TotvsProtheusUtil.ajustarString(dto.getLinkParaImagem());

		// Unlike status, this lookup has no ElseDefault in its name, so what it returns for an
		// unknown value depends on CanalVendasType.
		this.canalVendasType = CanalVendasType.findByValorProtheus(dto.getCanalVendas());

		// Without a complemento, only geraPCP is assigned explicitly. descricaoEng,
		// multiploLiberado, tipoOne, tipoPro and the three cubagem measures keep their field
		// defaults.
		final var complemento = dto.getComplemento();
		if (complemento == null) {
			this.geraPCP = false;
		} else {
			this.descricaoEng = TotvsProtheusUtil.ajustarString(complemento.getDescricaoEng());
			// geraPCP goes through toBooleanCuston, while the other complemento flags use
			// toBoolean.
			this.geraPCP = TotvsProtheusUtil.toBooleanCuston(complemento.getGeraPCP());
			this.multiploLiberado = TotvsProtheusUtil.toBoolean(complemento.getMultiploLiberado());
			this.tipoOne = TotvsProtheusUtil.toBoolean(complemento.getTipoOne());
			this.tipoPro = TotvsProtheusUtil.toBoolean(complemento.getTipoPro());
			this.cubagemAltura = TotvsProtheusUtil.ajustarDecimal(complemento.getCubagemAltura());
			this.cubagemLargura = TotvsProtheusUtil.ajustarDecimal(complemento.getCubagemLargura());
			this.cubagemComprimeto = TotvsProtheusUtil.ajustarDecimal(complemento.getCubagemComprimeto());
		}

		// Related rows are rebuilt through each DTO's toEntity. The image is tagged with
		// ArquivoOrigemType.PRODUTO, and missing parts leave the reference null.
		this.grupo = dto.getGrupo() == null ? null : dto.getGrupo().toEntity();
		this.familia = dto.getFamilia() == null ? null : dto.getFamilia().toEntity();
		this.imagem = dto.getImagem() == null ? null : dto.getImagem().toEntity(ArquivoOrigemType.PRODUTO);

		// Marks the instance as synchronised. id, reserva, emFila, custoMedio, deleted, the
		// promotion fields, bloqueioMargem and descontoAdicionalMargem are not touched by this
		// constructor and keep their defaults.
		this.syncTotvs = true;
	}

	/**
	 * Copies the id as well, so the result can stand for an existing row. Nullable wrapper values
	 * fall back to false, 0 or "". promocional, precoPromocional, canalVendasType,
	 * descontoAdicionalMargem and the cubagem measures are not read from the DTO.
	 */
	public Produto(final @Nullable ProdutoModelDto dto) {
		if (dto == null) return;
		this.id = dto.id();
		this.id_SB1010 = Objects.requireNonNullElse(dto.id_SB1010(), 0);
		this.codigo_SB1010 = ModelUtil.validarString(dto.codigo_SB1010());
		this.codigoConsolidador_SB1010 = ModelUtil.validarString(dto.codigoConsolidador_SB1010());
		this.codigoBarras = ModelUtil.validarString(dto.codigoBarras());
		this.codigoNCM = ModelUtil.validarString(dto.codigoNCM());
		this.descricaoNCM = ModelUtil.validarString(dto.descricaoNCM());
		this.descricao = ModelUtil.validarString(dto.descricao());
		this.descricaoEng = ModelUtil.validarString(dto.descricaoEng());
		// Assigned directly with no fallback, unlike the other scalar fields of this constructor.
		this.curva = dto.curva();
		this.geraPCP = dto.geraPCP() == null ? false : dto.geraPCP();
		this.status = Objects.requireNonNullElse(dto.status(), ProdutoStatusType.getDefault());
		this.precoVenda = CalculadoraBD.validar(dto.precoVenda());
		this.aliquotaIPI = CalculadoraBD.validar(dto.aliquotaIPI());
		this.reserva = Objects.requireNonNullElse(dto.reserva(), 0.d);
		this.emFila = Objects.requireNonNullElse(dto.emFila(), 0.d);
		this.bloqueado = dto.bloqueado() == null ? false : dto.bloqueado();
		this.multiplo = Objects.requireNonNullElse(dto.multiplo(), 0);
		this.compUn = CalculadoraBD.validar(dto.compUn());
		this.largUn = CalculadoraBD.validar(dto.largUn());
		this.altUn = CalculadoraBD.validar(dto.altUn());
		this.cbmUn = CalculadoraBD.validar(dto.cbmUn());
		this.pesoBrutoCx = CalculadoraBD.validar(dto.pesoBrutoCx());
		this.pesoLiqCx = CalculadoraBD.validar(dto.pesoLiqCx());
		this.compCxInt = CalculadoraBD.validar(dto.compCxInt());
		this.largCxInt = CalculadoraBD.validar(dto.largCxInt());
		this.altCxInt = CalculadoraBD.validar(dto.altCxInt());
		this.qntItensCxInt = Objects.requireNonNullElse(dto.qntItensCxInt(), 0);
		this.codBarrasCxInt = ModelUtil.validarString(dto.codBarrasCxInt());
		this.cubagemCxInt = CalculadoraBD.validar(dto.cubagemCxInt());
		this.pesoBrutoCxInt = CalculadoraBD.validar(dto.pesoBrutoCxInt());
		this.pesoLiqCxInt = CalculadoraBD.validar(dto.pesoLiqCxInt());
		this.compCxExt = CalculadoraBD.validar(dto.compCxExt());
		this.largCxExt = CalculadoraBD.validar(dto.largCxExt());
		this.altCxExt = CalculadoraBD.validar(dto.altCxExt());
		this.qntItensCxExt = Objects.requireNonNullElse(dto.qntItensCxExt(), 0);
		this.codBarrasCxExt = ModelUtil.validarString(dto.codBarrasCxExt());
		this.cubagemCxExt = CalculadoraBD.validar(dto.cubagemCxExt());
		this.pesoBrutoCxExt = CalculadoraBD.validar(dto.pesoBrutoCxExt());
		this.pesoLiqCxExt = CalculadoraBD.validar(dto.pesoLiqCxExt());
		this.custoMedio = CalculadoraBD.validar(dto.custoMedio());
		this.cest = ModelUtil.validarString(dto.cest());
		this.unidadeMedida = ModelUtil.validarString(dto.unidadeMedida());
		this.syncTotvs = dto.syncTotvs() == null ? false : dto.syncTotvs();
		this.deleted = dto.deleted() == null ? false : dto.deleted();
		this.multiploLiberado = dto.multiploLiberado() == null ? false : dto.multiploLiberado();
		this.tipoOne = dto.tipoOne() == null ? false : dto.tipoOne();
		this.tipoPro = dto.tipoPro() == null ? false : dto.tipoPro();
		this.bloqueioMargem = dto.bloqueioMargem() == null ? false : dto.bloqueioMargem();
		this.linkParaImagem = Objects.requireNonNullElse(dto.linkParaImagem(), "");
		this.grupo = dto.grupo() == null ? null : dto.grupo().toEntity();
		this.familia = dto.familia() == null ? null : dto.familia().toEntity();
		// The image is converted with the no-argument toEntity, unlike the Protheus constructor,
		// which passes an origin type.
		this.imagem = dto.imagem() == null ? null : dto.imagem().toEntity();
	}

	/**
	 * Copies each value as the DTO holds it, with no trimming or null fallback. It leaves grupo,
	 * familia, imagem, canalVendasType, statusSolicitacao, the promotion fields,
	 * descontoAdicionalMargem and the cubagem measures at their defaults.
	 */
	public Produto(final @Nullable ProdutoLiteDto dto) {
		if (dto == null) return;
		this.id = dto.id();
		this.id_SB1010 = dto.id_SB1010();
		this.codigo_SB1010 = dto.codigo_SB1010();
		this.codigoConsolidador_SB1010 = dto.codigoConsolidador_SB1010();
		this.codigoBarras = dto.codigoBarras();
		this.codigoNCM = dto.codigoNCM();
		this.descricaoNCM = dto.descricaoNCM();
		this.descricao = dto.descricao();
		this.descricaoEng = dto.descricaoEng();
		this.curva = dto.curva();
		this.geraPCP = dto.geraPCP();
		this.status = dto.status();
		this.precoVenda = dto.precoVenda();
		this.aliquotaIPI = dto.aliquotaIPI();
		this.reserva = dto.reserva();
		this.emFila = dto.emFila();
		this.bloqueado = dto.bloqueado();
		this.multiplo = dto.multiplo();
		this.compUn = dto.compUn();
		this.largUn = dto.largUn();
		this.altUn = dto.altUn();
		this.cbmUn = dto.cbmUn();
		this.pesoBrutoCx = dto.pesoBrutoCx();
		this.pesoLiqCx = dto.pesoLiqCx();
		this.compCxInt = dto.compCxInt();
		this.largCxInt = dto.largCxInt();
		this.altCxInt = dto.altCxInt();
		this.qntItensCxInt = dto.qntItensCxInt();
		this.codBarrasCxInt = dto.codBarrasCxInt();
		this.cubagemCxInt = dto.cubagemCxInt();
		this.pesoBrutoCxInt = dto.pesoBrutoCxInt();
		this.pesoLiqCxInt = dto.pesoLiqCxInt();
		this.compCxExt = dto.compCxExt();
		this.largCxExt = dto.largCxExt();
		this.altCxExt = dto.altCxExt();
		this.qntItensCxExt = dto.qntItensCxExt();
		this.codBarrasCxExt = dto.codBarrasCxExt();
		this.cubagemCxExt = dto.cubagemCxExt();
		this.pesoBrutoCxExt = dto.pesoBrutoCxExt();
		this.pesoLiqCxExt = dto.pesoLiqCxExt();
		this.custoMedio = dto.custoMedio();
		this.cest = dto.cest();
		this.unidadeMedida = dto.unidadeMedida();
		this.syncTotvs = dto.syncTotvs();
		this.deleted = dto.deleted();
		this.multiploLiberado = dto.multiploLiberado();
		this.tipoOne = dto.tipoOne();
		this.tipoPro = dto.tipoPro();
		this.bloqueioMargem = dto.bloqueioMargem();
		this.linkParaImagem = dto.linkParaImagem();
	}

	/**
	 * Returns statusSolicitacao to SolicitacaoStatusType.getDefault(), the same value a new
	 * instance starts with.
	 */
	public void statusSolicitacaoDefaultValue() {
		this.statusSolicitacao = SolicitacaoStatusType.getDefault();
	}

	/**
	 * Toggles the flag; isNotDescontoAdicionalMargem reads the opposite value.
	 */
	public void inverterDescontoAdicionalMargem() {
		this.descontoAdicionalMargem = !this.descontoAdicionalMargem;
	}

	/**
	 * Quantities below 1, including fractions such as 0.5, zero and negatives, are ignored. With
	 * reserva 3, adding 2 gives 5 and adding 0.5 leaves 3.
	 */
	public void somarReservaEmpenhada(final double qnt) {
		if (qnt < 1) {
			return;
		}
		this.reserva += qnt;
	}

	/**
	 * Uses the same below-1 guard, then clamps at zero. With reserva 3, subtracting 5 gives -2,
	 * which is stored as 0.
	 */
	public void subtrairReservaEmpenhada(final double qnt) {
		if (qnt < 1) {
			return;
		}
		this.reserva -= qnt;
		if (this.reserva < 0) {
			this.reserva = 0;
		}
	}

	/**
	 * Same guard as the reserve methods: with emFila 1, adding 4 gives 5, while adding 0 or 0.9
	 * changes nothing.
	 */
	public void somarFilaEmpenhada(final double qnt) {
		if (qnt < 1) {
			return;
		}
		this.emFila += qnt;
	}

	/**
	 * Clamps at zero, so with emFila 2, reducing by 3 stores 0 instead of -1.
	 */
	public void reduzirFilaEmpenhada(final double qnt) {
		if (qnt < 1) {
			return;
		}
		this.emFila -= qnt;
		if (this.emFila < 0) {
			this.emFila = 0;
		}
	}

	/**
	 * Only toggles the flag and leaves precoPromocional as it was; call zerarPromocional
	 * afterwards to clear the price when the flag ends up false.
	 */
	public void inverterPromocional() {
		this.promocional = !this.promocional;
	}

	/**
	 * Zeroes the price only when the product is not promotional. If promocional is true, the call
	 * leaves precoPromocional unchanged.
	 */
	public void zerarPromocional() {
		if (!promocional) {
			this.precoPromocional = BigDecimal.ZERO;
		}
	}

	/**
	 * Transient keeps it out of the mapping, but as a public getter without JsonIgnore Jackson
	 * still writes it out as estoqueOnline, which loads estoques. An empty set or a null saldo
	 * counts as 0. With saldo 10, reserva 3 and emFila 4 the result is 3. With saldo 5, reserva 4
	 * and emFila 2 it would be -1, so it returns 0.
	 */
	@Transient
	public double getEstoqueOnline() {
		final Double saldo = estoques
				.stream()
				.findFirst()
				.map(ProdutoEstoque::getSaldo)
				.orElse(0.d);
		final double resultado = saldo - reserva - emFila;
		return Math.max(resultado, 0.d);
	}

	/**
	 * Matches products by codigo_SB1010 alone, ignoring case, so "ab12" and "AB12" are equal here.
	 * A null argument, or a null code on the argument, gives false.
	 */
	public boolean equalsXml(final @Nullable Produto p) {
		if (p == null) {
			return false;
		}
		return this.codigo_SB1010.equalsIgnoreCase(p.getCodigo_SB1010());
	}

	/**
	 * Builds the property names a caller should skip for this instance. "id" is always first.
	 * grupo and familia are added when they are null or have a null or zero id, and imagem only
	 * when it is null or has a null id, since a zero image id is kept. Example: a grupo with id 7,
	 * no familia and an imagem without an id give ["id", "familia", "imagem"].
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		final List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		if (this.grupo == null || this.grupo.getId() == null || this.grupo.getId() == 0) {
			ignoreProp.add("grupo");
		}
		if (this.familia == null || this.familia.getId() == null || this.familia.getId() == 0) {
			ignoreProp.add("familia");
		}
		if (this.imagem == null || this.imagem.getId() == null) {
			ignoreProp.add("imagem");
		}
		return ignoreProp.toArray(String[]::new);
	}

	/**
	 * JsonIgnore keeps Jackson from writing this boolean getter out as a notPromocional property.
	 */
	@JsonIgnore
	@Transient
	public boolean isNotPromocional() {
		return !this.promocional;
	}

	/**
	 * Delegates to the enum. statusSolicitacao is non-null under NullMarked and starts at the
	 * default, so the call has a receiver.
	 */
	@JsonIgnore
	@Transient
	public boolean isStatusSolicitacaoAnalise() {
		return this.statusSolicitacao.isAnalise();
	}

	/**
	 * Reads through the Lombok getter and is hidden from JSON like the other negated flags.
	 */
	@Transient
	@JsonIgnore
	public boolean isNotDescontoAdicionalMargem() {
		return !this.isDescontoAdicionalMargem();
	}

	/**
	 * Hands this instance to the DTO constructor; the mapping of fields back to the Protheus shape
	 * lives there.
	 */
	public ProdutoProtheusDTO toProtheusDTO() {
		return new ProdutoProtheusDTO(this);
	}

	public ProdutoModelDto toModelDTO() {
		return new ProdutoModelDto(this);
	}

	/**
	 * Seeds a ProdutoFilter from the current field values of this product.
	 */
	public ProdutoFilter toFilter() {
		return new ProdutoFilter(this);
	}

	/**
	 * Both conditions must hold: the Auditoria fields through super.equals, and the same id. Two
	 * unsaved instances with null ids count as equal whenever their superclass parts match.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof final Produto produto) {
			if (!super.equals(o)) return false;
			return Objects.equals(id, produto.id);
		}
		return false;
	}

	/**
	 * Consistent with equals, because it mixes the superclass hash with the id. Since the id is
	 * assigned on insert, the hash of a new instance changes once it is saved. An instance held in
	 * a hash-based set across that save will then sit under its old hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), id);
	}

}
