/*
 * Maps one row of CLIENTE_TITULO_RECEBER, a receivable title mirrored from a Protheus record, with
 * change history kept by Hibernate Envers. The DTO constructor copies and normalizes the Protheus
 * values. From them it derives the commission value, the status (from saldo against valor) and the
 * boleto status, and it builds Cliente, Banco, Representante and CondicaoPagamento objects from
 * the Protheus codes alone. After loading, the counter methods increment the boleto and form
 * tallies. isGerarBoleto combines the bank flag, both payment codes, the due-date check and the
 * ABERTO status, and ignorePropNullRefs names the properties whose reference carries no usable id.
 * Equality and hash combine the inherited state with id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.totvs.ClienteTituloReceberProtheusDTO;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusBoletoType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;

/**
 * 
 * CLIENTE_TITULO_RECEBER
 * 
 */
@Entity
@Audited
@Table(name = "CLIENTE_TITULO_RECEBER")
public class ClienteTituloReceber extends Auditoria implements Serializable {

	/**
	 * Fixed so that serialized instances stay compatible while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -4877041191509413937L;

	/**
	 * 
	 * Primary Key
	 * 
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	/**
	 * 
	 * Número do Titulo sem a parcela, mesmo que seja apenas uma.
	 * 
	 */
	@NotNull
	@Size(max = 9)
	@Column(name = "NUMERO", nullable = false, length = 9)
	private String numero;

	/**
	 * Filled by the Protheus constructor through TotvsProtheusUtil.ajustarString; up to 20
	 * characters, and may be null.
	 */
	@Size(max = 20)
	@Column(name = "NOSSO_NUMERO", nullable = true, length = 20)
	private String nossoNumero;

	/**
	 * A single character, taken through ModelUtil.validarCharBranco in the Protheus constructor,
	 * and nullable in the column.
	 */
	@Column(name = "DIGITO_NOSSO_NUMERO", nullable = true)
	private Character digitoNossoNumero;

	/**
	 * Holds the installment part that numero leaves out, at most 2 characters.
	 */
	@Size(max = 2)
	@Column(name = "PARCELA", length = 2)
	private String parcela;

	/**
	 * Together with codigoBarras, this must be non-blank for isGerarBoleto to return true; a null,
	 * empty or whitespace-only value in either one blocks it.
	 */
	@Size(max = 50)
	@Column(name = "LINHA_DIGITAVEL", length = 50)
	private String linhaDigitavel;

	/**
	 * Same 50-character limit as linhaDigitavel; both are filled by the Protheus constructor
	 * through ajustarString.
	 */
	@Size(max = 50)
	@Column(name = "CODIGO_BARRAS", length = 50)
	private String codigoBarras;

	/**
	 * 
	 * Tipo
	 * 
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO", nullable = false, length = 50)
	private ClienteTituloReceberType tipo;

	/**
	 * 
	 * Status calculado a partir do saldo
	 * 
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS", nullable = true, length = 12)
	private ClienteTituloReceberStatusType status;

	/**
	 * 
	 * Status do boleto
	 * 
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS_BOLETO", nullable = true, length = 20)
	private ClienteTituloReceberStatusBoletoType boletoStatus;

	/**
	 * 
	 * E1_EMISSAO
	 * 
	 */
	@NotNull
	@Column(name = "DATA_EMISSAO", nullable = false)
	private LocalDate dataEmissao;

	/**
	 * 
	 * E1_VENCREA
	 * 
	 */
	@NotNull
	@Column(name = "DATA_VENCIMENTO_REAL", nullable = false)
	private LocalDate dataVencimentoReal;

	/**
	 * 
	 * E1_VALOR
	 * 
	 */
	@Column(name = "VALOR", nullable = false, scale = 2, precision = 18)
	private BigDecimal valor;

	/**
	 * 
	 * E1_SALDO
	 * 
	 */
	@Column(name = "SALDO", nullable = false, scale = 2, precision = 18)
	private BigDecimal saldo;

	/**
	 * 
	 * E1_BASCOM1 - Base da Comissão 
	 * 
	 */
	@Column(name = "BASE_COMISSAO", nullable = true)
	private BigDecimal comissaoBase;

	/**
	 * 
	 * E1_COMIS1 - Porcentagem da comissão 
	 * 
	 */
	@Column(name = "COMISSAO_PORCENTAGEM", nullable = true)
	private BigDecimal comissaoPorcentagem;

	/**
	 * 
	 * E1_BASCOM1 x E1_COMIS1 calculado dentro do construtor
	 * 
	 */
	@Column(name = "COMISSAO_VALOR", nullable = true)
	private BigDecimal comissaoValor;

	/**
	 * 
	 * Quantidade de boletos gerados
	 * 
	 */
	@Column(name = "QUANTIDADE_BOLETOS_GERADOS", nullable = true)
	private Integer quantidadeBoletosGerados;

	/**
	 * 
	 * Quantidade de formulários solicitados
	 * 
	 */
	@Column(name = "QUANTIDADE_FORMULARIOS_SOLICITADOS", nullable = true)
	private Integer quantidadeFormulariosSolicitados;

	/**
	 * Never set by the Protheus constructor, so it stays null until setBoletoEnviado is called.
	 */
	@Column(name = "BOLETO_ENVIADO", nullable = true)
	private Boolean boletoEnviado;

	/**
	 * 
	 * Indica se o formulário deve ser enviado
	 * 
	 */
	@Column(name = "ENVIAR_FORMULARIO", nullable = true)
	private Boolean enviarFormulario;

	/**
	 * 
	 * R_E_C_N_O_ do Protheus
	 * 
	 */
	@NotNull
	@Column(name = "ID_SE1010", nullable = false, unique = true)
	private Integer id_SE1010;

	/**
	 * 
	 * D_E_L_E_T_
	 * 
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;

	/**
	 * 
	 * E1_CLIENTE + E1_LOJA
	 * 
	 */
	@NotNull
	@JsonIgnoreProperties(value = "titulosReceber", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CLIENTE", nullable = false)
	private Cliente cliente;

	/**
	 * 
	 * E1_AGEDEP + E1_PORTADO + E1_CONTA
	 * 
	 */
	@JsonIgnoreProperties(value = "titulosReceber", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_BANCO", nullable = true)
	private Banco banco;

	/**
	 * 
	 * E1_VEND1
	 * 
	 */
	@JsonIgnoreProperties(value = "titulosReceber", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_REPRESENTANTE", nullable = true)
	private Representante representante;

	/**
	 * 
	 * Condição de Pagamento
	 * 
	 */
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CONDICAO_PAGAMENTO", nullable = true)
	private CondicaoPagamento condicaoPagamento;

	/**
	 * 
	 * Construtor vazio para hibernate
	 * 
	 */
	public ClienteTituloReceber() {
		// Hibernate
	}

	/**
	 * 
	 * Construtor a partir do registro do Protheus
	 * 
	 */
	public ClienteTituloReceber(final ClienteTituloReceberProtheusDTO dto) {
		// With a null DTO the object keeps the same all-null state as the no-argument constructor,
		// and nothing below runs.
		if (dto == null) {
			return;
		}

		// Only a record number of 1 or more is kept; for example 42 stays 42, while 0, a negative
		// number or null becomes null.
		this.id_SE1010 = dto.getId() != null && dto.getId() >= 1 ? dto.getId() : null;
		// Carries the platform key over, so a DTO already linked to a row targets that row; a null
		// id leaves the key to be generated by the database on insert.
		this.id = dto.getIdPlataforma();
		this.numero = TotvsProtheusUtil.ajustarString(dto.getNumero());
		this.nossoNumero = TotvsProtheusUtil.ajustarString(dto.getNossoNumero());
		this.digitoNossoNumero = ModelUtil.validarCharBranco(dto.getDigitoNossoNumero());
		this.parcela = TotvsProtheusUtil.ajustarString(dto.getParcela());
		this.tipo = ClienteTituloReceberType.findByValorProtheus(dto.getTipo());
		this.dataEmissao = TotvsProtheusUtil.ajustarLocalData(dto.getDataEmissao());
		this.dataVencimentoReal = TotvsProtheusUtil.ajustarLocalData(dto.getDataVencimentoReal());
		this.valor = CalculadoraBD.setValor(dto.getValor());
		this.saldo = CalculadoraBD.setValor(dto.getSaldo());
		this.comissaoBase = CalculadoraBD.setValor(dto.getComissaoBase());
		this.comissaoPorcentagem = CalculadoraBD.setValor(dto.getComissaoPorcentagem());
		this.linhaDigitavel = TotvsProtheusUtil.ajustarString(dto.getLinhaDigitavel());
		this.codigoBarras = TotvsProtheusUtil.ajustarString(dto.getCodigoBarras());

		// Both the base and the percentage must pass isDiferenteDeZero, so a base of 1000 with a
		// percentage of 0 skips valorPorcentagem. comissaoValor is then ZERO rather than null,
		// which means this constructor always leaves it set.
		if (CalculadoraBD.isDiferenteDeZero(this.comissaoBase) && CalculadoraBD.isDiferenteDeZero(this.comissaoPorcentagem)) {
			this.comissaoValor = CalculadoraBD.valorPorcentagem(this.comissaoBase, this.comissaoPorcentagem);
		} else {
			this.comissaoValor = BigDecimal.ZERO;
		}

		// Status must be decided before the boleto check below. A zero saldo means LIQUIDADO.
		// Otherwise the title is ABERTO when isBaseIgualValor accepts the saldo and valor pair,
		// and PARCIAL when it does not.
		if (CalculadoraBD.isIgualAZero(this.saldo)) {
			this.status = ClienteTituloReceberStatusType.LIQUIDADO;
		} else {
			this.status = CalculadoraBD.isBaseIgualValor(this.saldo, this.valor) 
				? ClienteTituloReceberStatusType.ABERTO 
				: ClienteTituloReceberStatusType.PARCIAL;
		}

		// status is always set by the branches above, so it cannot be null here; when the status
		// does not mark the boleto unavailable, boletoStatus stays null.
		if (this.status.isBoletoIndiponivel()) {
			this.boletoStatus = ClienteTituloReceberStatusBoletoType.INDISPONIVEL;
		}

		// These references are built from Protheus codes, not loaded from the database;
		// ignorePropNullRefs later lists every one whose id is null or 0.
		this.cliente = new Cliente(dto.getClienteCodigo(), dto.getClienteLoja());
		this.banco = new Banco(dto.getBancoAgencia(), dto.getBancoCodigo(), dto.getBancoContaCorrente());
		this.representante = new Representante(dto.getCodigoRepresentante());
		this.condicaoPagamento = new CondicaoPagamento(dto.getCodigoCondicaoPagamento());
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNumero() {
		return this.numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNossoNumero() {
		return this.nossoNumero;
	}

	public void setNossoNumero(String nossoNumero) {
		this.nossoNumero = nossoNumero;
	}

	public Character getDigitoNossoNumero() {
		return this.digitoNossoNumero;
	}

	public void setDigitoNossoNumero(Character digitoNossoNumero) {
		this.digitoNossoNumero = digitoNossoNumero;
	}

	public String getParcela() {
		return this.parcela;
	}

	public void setParcela(String parcela) {
		this.parcela = parcela;
	}

	public String getLinhaDigitavel() {
		return this.linhaDigitavel;
	}

	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}

	public String getCodigoBarras() {
		return this.codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public ClienteTituloReceberType getTipo() {
		return this.tipo;
	}

	public void setTipo(ClienteTituloReceberType tipo) {
		this.tipo = tipo;
	}

	public ClienteTituloReceberStatusType getStatus() {
		return this.status;
	}

	public void setStatus(ClienteTituloReceberStatusType status) {
		this.status = status;
	}

	public ClienteTituloReceberStatusBoletoType getBoletoStatus() {
		return this.boletoStatus;
	}

	public void setBoletoStatus(ClienteTituloReceberStatusBoletoType boletoStatus) {
		this.boletoStatus = boletoStatus;
	}

	public LocalDate getDataEmissao() {
		return this.dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataVencimentoReal() {
		return this.dataVencimentoReal;
	}

	public void setDataVencimentoReal(LocalDate dataVencimentoReal) {
		this.dataVencimentoReal = dataVencimentoReal;
	}

	public BigDecimal getValor() {
		return this.valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getSaldo() {
		return this.saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}

	public BigDecimal getComissaoBase() {
		return this.comissaoBase;
	}

	public void setComissaoBase(BigDecimal comissaoBase) {
		this.comissaoBase = comissaoBase;
	}

	public BigDecimal getComissaoPorcentagem() {
		return this.comissaoPorcentagem;
	}

	public void setComissaoPorcentagem(BigDecimal comissaoPorcentagem) {
		this.comissaoPorcentagem = comissaoPorcentagem;
	}

	public BigDecimal getComissaoValor() {
		return this.comissaoValor;
	}

	public void setComissaoValor(BigDecimal comissaoValor) {
		this.comissaoValor = comissaoValor;
	}

	public Integer getQuantidadeBoletosGerados() {
		return this.quantidadeBoletosGerados;
	}

	public void setQuantidadeBoletosGerados(Integer quantidadeBoletosGerados) {
		this.quantidadeBoletosGerados = quantidadeBoletosGerados;
	}

	public Integer getQuantidadeFormulariosSolicitados() {
		return this.quantidadeFormulariosSolicitados;
	}

	public void setQuantidadeFormulariosSolicitados(Integer quantidadeFormulariosSolicitados) {
		this.quantidadeFormulariosSolicitados = quantidadeFormulariosSolicitados;
	}

	public Boolean getBoletoEnviado() {
		return this.boletoEnviado;
	}

	public void setBoletoEnviado(Boolean boletoEnviado) {
		this.boletoEnviado = boletoEnviado;
	}

	public Boolean getEnviarFormulario() {
		return this.enviarFormulario;
	}

	public void setEnviarFormulario(Boolean enviarFormulario) {
		this.enviarFormulario = enviarFormulario;
	}

	public Integer getId_SE1010() {
		return this.id_SE1010;
	}

	public void setId_SE1010(Integer id_SE1010) {
		this.id_SE1010 = id_SE1010;
	}

	/**
	 * Returns the raw value, which may be null; isDeletado and isNotDeletado treat null as not
	 * deleted.
	 */
	public Boolean getDeletado() {
		return this.deletado;
	}

	public Cliente getCliente() {
		return this.cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Banco getBanco() {
		return this.banco;
	}

	public void setBanco(Banco banco) {
		this.banco = banco;
	}

	public Representante getRepresentante() {
		return this.representante;
	}

	public void setRepresentante(Representante representante) {
		this.representante = representante;
	}

	public CondicaoPagamento getCondicaoPagamento() {
		return this.condicaoPagamento;
	}

	public void setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}

	/**
	 * 
	 * Incrementa a quantidade de boletos gerados.
	 * 
	 */
	public final void addQuantidadeBoletoGerado() {
		// A null counter is treated as zero, so the first call gives 1.
		if (this.quantidadeBoletosGerados == null) {
			this.quantidadeBoletosGerados = 0;
		}

		this.quantidadeBoletosGerados++;
	}

	/**
	 * 
	 * Incrementa a quantidade de formulários solicitados.
	 * 
	 */
	public final void addQuantidadeFormularioSolicitados() {
		// A null counter is treated as zero, so the first call gives 1.
		if (this.quantidadeFormulariosSolicitados == null) {
			this.quantidadeFormulariosSolicitados = 0;
		}

		this.quantidadeFormulariosSolicitados++;
	}

	/**
	 * 
	 * Indica se este registro não foi removido no Protheus.
	 * 
	 */
	@Transient
	public boolean isNotDeletado() {
		// Because isDeletado uses Boolean.TRUE.equals, a null flag yields true here.
		return !this.isDeletado();
	}

	public boolean isDeletado() {
		return Boolean.TRUE.equals(this.deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}

	@Transient
	public boolean isGerarBoleto() {
		// Without a bank no boleto can be generated; Boolean.FALSE is unboxed into the primitive
		// result.
		if (this.banco == null) {
			return Boolean.FALSE;
		}
		
		// All four conditions must hold. The bank flag must be exactly TRUE, so null fails.
		// Neither payment code may be blank, the due-date check must pass, and the status must be
		// ABERTO, so PARCIAL, LIQUIDADO and null all fail.
		return Boolean.TRUE.equals(this.banco.getGeraBoleto()) 
				&& !StringUtils.isAnyBlank(this.linhaDigitavel, this.codigoBarras)
				&& this.isNotDataVencidoEmCartorio() 
				&& ClienteTituloReceberStatusType.ABERTO.equals(this.status);
	}

	@Transient
	public boolean isDataVencidoEmCartorio() {
		// The exact negation of isNotDataVencidoEmCartorio, so changing that method also changes
		// this one and isGerarBoleto.
		return !this.isNotDataVencidoEmCartorio();
	}

	/**
	 * 
	 * Verifica o vencimento real contra um prazo de 8 dias passados.
	 * 
	 */
	@Transient
	public boolean isNotDataVencidoEmCartorio() {
		// Passes dataVencimentoReal unchanged to DataUtil with a limit of 8 days; the result feeds
		// isGerarBoleto directly.
		return DataUtil.isDataMaiorDiasPassados(this.dataVencimentoReal, 8);
	}

	public boolean isQuantidadeFormulariosSolicitadosMaiorQueZero() {
		// A null counter counts as not greater than zero.
		return this.quantidadeFormulariosSolicitados != null && this.quantidadeFormulariosSolicitados > 0;
	}

	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		// The list keeps insertion order, so id always comes first. Each reference is then added
		// when it is null or its id is null or 0; Representante is checked through getIdUsuario
		// instead of getId. For example, a cliente with id 0 and every other reference set gives
		// ["id", "cliente"].
		final List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");

		if (this.cliente == null || this.cliente.getId() == null || this.cliente.getId() == 0) {
			ignoreProp.add("cliente");
		}

		if (this.banco == null || this.banco.getId() == null || this.banco.getId() == 0) {
			ignoreProp.add("banco");
		}

		if (this.representante == null || this.representante.getIdUsuario() == null || this.representante.getIdUsuario() == 0) {
			ignoreProp.add("representante");
		}

		if (this.condicaoPagamento == null || this.condicaoPagamento.getId() == null || this.condicaoPagamento.getId() == 0) {
			ignoreProp.add("condicaoPagamento");
		}

		return ignoreProp.toArray(String[]::new);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the inherited hash and mixes in id with multiplier 31, matching the fields
		// that equals compares.
		int result = super.hashCode();
		result = prime * result + Objects.hash(this.id);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;

		if (!super.equals(obj))
			return false;

		// The runtime classes must match exactly, so an instance of any subclass never equals a
		// plain ClienteTituloReceber.
		if (getClass() != obj.getClass())
			return false;

		final ClienteTituloReceber other = (ClienteTituloReceber) obj;

		// Objects.equals treats two null ids as equal, so two unsaved instances compare equal
		// whenever super.equals accepts them.
		return Objects.equals(this.id, other.id);
	}

	@Override
	public String toString() {
		// Also prints the audit fields inherited from Auditoria; condicaoPagamento is not
		// included.
		return "ClienteTituloReceber [id=" + this.id + ", numero=" + this.numero + ", nossoNumero=" + this.nossoNumero + ", digitoNossoNumero=" + this.digitoNossoNumero + ", parcela="
				+ this.parcela + ", linhaDigitavel=" + this.linhaDigitavel + ", codigoBarras=" + this.codigoBarras + ", tipo=" + this.tipo + ", status=" + this.status + ", boletoStatus="
				+ this.boletoStatus + ", dataEmissao=" + this.dataEmissao + ", dataVencimentoReal=" + this.dataVencimentoReal + ", valor=" + this.valor + ", saldo=" + this.saldo
				+ ", comissaoBase=" + this.comissaoBase + ", comissaoPorcentagem=" + this.comissaoPorcentagem + ", comissaoValor=" + this.comissaoValor + ", quantidadeBoletosGerados="
				+ this.quantidadeBoletosGerados + ", quantidadeFormulariosSolicitados=" + this.quantidadeFormulariosSolicitados + ", boletoEnviado=" + this.boletoEnviado + ", enviarFormulario="
				+ this.enviarFormulario + ", id_SE1010=" + this.id_SE1010 + ", deletado=" + this.deletado + ", cliente=" + this.cliente + ", banco=" + this.banco + ", representante="
				+ this.representante + ", cadastradoPor=" + this.cadastradoPor + ", ultimaModificacaoPor=" + this.ultimaModificacaoPor + ", dataUltimaAlteracao=" + this.dataUltimaAlteracao + "]";
	}

	/**
	 * 
	 * Para usar o filtro em outras classes
	 * 
	 */
	public ClienteTituloReceberFilter toFilter() {
		// Hands this instance to the filter's constructor; which fields become criteria is decided
		// there.
		return new ClienteTituloReceberFilter(this);
	}

	public ClienteTituloReceberProtheusDTO toProtheusDTO() {
		// Builds the reverse of the DTO constructor above by passing this instance to the DTO's
		// constructor.
		return new ClienteTituloReceberProtheusDTO(this);
	}
}
