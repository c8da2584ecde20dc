/*
 * Holds one receivable title in the shape exchanged as JSON: each field is bound by @JsonProperty
 * to an upper-case column key, and amounts and dates are kept as text. Data moves both ways. The
 * entity constructor flattens a ClienteTituloReceber and its linked client, bank, representative
 * and payment condition into these strings through the TotvsProtheusUtil helpers, while toEntity
 * hands the DTO to a ClienteTituloReceber constructor for the reverse mapping. Jackson fills
 * instances through the no-argument constructor and the setters. Identity for equals and hashCode
 * rests on id alone.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Unknown JSON keys are skipped during deserialization instead of raising an error, so extra
 * columns in a payload do not break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteTituloReceberProtheusDTO implements Serializable {

	/**
	 * Fixed version stamp for Java serialization; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -978238693244599353L;

	/**
	 * Bound to the R_E_C_N_O_ key and the only field compared by equals and hashCode; the entity
	 * constructor fills it from getId_SE1010.
	 */
	@JsonProperty("R_E_C_N_O_")
	private Integer id;

	/**
	 * Filled from the entity's own getId, separately from id above; toString leaves this field
	 * out.
	 */
	@JsonProperty("ID")
	private Integer idPlataforma;

	@JsonProperty("E1_NUM")
	private String numero;

	@JsonProperty("E1_NUMBCO")
	private String nossoNumero;

	/**
	 * Boxed Character so it can be absent; the entity constructor fills it through
	 * ModelUtil.validarCharBranco rather than the TotvsProtheusUtil helpers used for the text
	 * fields.
	 */
	@JsonProperty("DIGITO")
	private Character digitoNossoNumero;

	@JsonProperty("E1_PARCELA")
	private String parcela;

	@JsonProperty("E1_TIPO")
	private String tipo;

	/**
	 * Dates are held as text; the entity constructor produces them with
	 * TotvsProtheusUtil.ajustarData.
	 */
	@JsonProperty("E1_EMISSAO")
	private String dataEmissao;

	@JsonProperty("E1_VENCREA")
	private String dataVencimentoReal;

	/**
	 * Amounts are text as well, produced by TotvsProtheusUtil.ajustarDecimal; the same holds for
	 * saldo and both commission fields.
	 */
	@JsonProperty("E1_VALOR")
	private String valor;

	@JsonProperty("E1_SALDO")
	private String saldo;

	@JsonProperty("E1_CLIENTE")
	private String clienteCodigo;

	@JsonProperty("E1_LOJA")
	private String clienteLoja;

	@JsonProperty("E1_PORTADO")
	private String bancoCodigo;

	@JsonProperty("E1_AGEDEP")
	private String bancoAgencia;

	@JsonProperty("E1_CONTA")
	private String bancoContaCorrente;

	/**
	 * The typeable line and the bar code are copied from the title entity itself, not from the
	 * linked bank.
	 */
	@JsonProperty("E1_XLINDIG")
	private String linhaDigitavel;

	@JsonProperty("E1_CODBAR")
	private String codigoBarras;

	@JsonProperty("E1_BASCOM1")
	private String comissaoBase;

	@JsonProperty("E1_COMIS1")
	private String comissaoPorcentagem;

	@JsonProperty("E1_VEND1")
	private String codigoRepresentante;

	@JsonProperty("E1_X_CNDPG")
	private String codigoCondicaoPagamento;

	/**
	 * Used by Jackson, which then fills the object through the setters; every field starts null.
	 */
	public ClienteTituloReceberProtheusDTO() {
	}

	/**
	 * Maps an entity field by field; on a null entity it returns at once and leaves every field
	 * null, the same result as the no-argument constructor.
	 */
	public ClienteTituloReceberProtheusDTO(final ClienteTituloReceber entity) {
		if (entity == null) {
			return;
		}

		this.id = entity.getId_SE1010();
		this.idPlataforma = entity.getId();
		this.numero = TotvsProtheusUtil.ajustarStringBranco(entity.getNumero());
		this.nossoNumero = TotvsProtheusUtil.ajustarStringBranco(entity.getNossoNumero());
		this.digitoNossoNumero = ModelUtil.validarCharBranco(entity.getDigitoNossoNumero());
		// Unlike the neighbouring text fields, parcela goes through ajustarString, not
		// ajustarStringBranco, so a change to one helper does not reach the other fields.
		this.parcela = TotvsProtheusUtil.ajustarString(entity.getParcela());
		// A null tipo becomes an empty string; otherwise the enum's getValorProtheus supplies the
		// stored code.
		this.tipo = entity.getTipo() == null ? "" : entity.getTipo().getValorProtheus();
		this.dataEmissao = TotvsProtheusUtil.ajustarData(entity.getDataEmissao());
		this.dataVencimentoReal = TotvsProtheusUtil.ajustarData(entity.getDataVencimentoReal());
		this.valor = TotvsProtheusUtil.ajustarDecimal(entity.getValor());
		this.saldo = TotvsProtheusUtil.ajustarDecimal(entity.getSaldo());
		this.comissaoBase = TotvsProtheusUtil.ajustarDecimal(entity.getComissaoBase());
		this.comissaoPorcentagem = TotvsProtheusUtil.ajustarDecimal(entity.getComissaoPorcentagem());
		this.linhaDigitavel = TotvsProtheusUtil.ajustarStringBranco(entity.getLinhaDigitavel());
		this.codigoBarras = TotvsProtheusUtil.ajustarStringBranco(entity.getCodigoBarras());

		// Each linked object below is optional: when it is null its fields stay null instead of
		// becoming empty strings as tipo does. For example, a title without a bank yields null
		// agency, code and account.
		final Cliente cliente = entity.getCliente();
		if (cliente != null) {
			this.clienteCodigo = TotvsProtheusUtil.ajustarStringBranco(cliente.getCodigo_SA1010());
			this.clienteLoja = TotvsProtheusUtil.ajustarStringBranco(cliente.getLoja());
		}

		final Banco banco = entity.getBanco();
		if (banco != null) {
			this.bancoAgencia = TotvsProtheusUtil.ajustarStringBranco(banco.getAgencia());
			this.bancoCodigo = TotvsProtheusUtil.ajustarStringBranco(banco.getCodigo());
			this.bancoContaCorrente = TotvsProtheusUtil.ajustarStringBranco(banco.getContaCorrente());
		}

		final Representante rep = entity.getRepresentante();
		if (rep != null) {
			this.codigoRepresentante = TotvsProtheusUtil.ajustarStringBranco(rep.getCodigo_SA3010());
		}

		// The representative and the payment condition contribute only their codes, again through
		// ajustarStringBranco.
		final CondicaoPagamento condPag = entity.getCondicaoPagamento();
		if (condPag != null) {
			this.codigoCondicaoPagamento = TotvsProtheusUtil.ajustarStringBranco(condPag.getCodigo_SE4010());
		}
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the idPlataforma
	 */
	public Integer getIdPlataforma() {
		return idPlataforma;
	}

	/**
	 * @param idPlataforma the idPlataforma to set
	 */
	public void setIdPlataforma(Integer idPlataforma) {
		this.idPlataforma = idPlataforma;
	}

	/**
	 * @return the numero
	 */
	public String getNumero() {
		return numero;
	}

	/**
	 * @param numero the numero to set
	 */
	public void setNumero(String numero) {
		this.numero = numero;
	}

	/**
	 * @return the nossoNumero
	 */
	public String getNossoNumero() {
		return nossoNumero;
	}

	/**
	 * @param nossoNumero the nossoNumero to set
	 */
	public void setNossoNumero(String nossoNumero) {
		this.nossoNumero = nossoNumero;
	}

	/**
	 * @return the digitoNossoNumero
	 */
	public Character getDigitoNossoNumero() {
		return digitoNossoNumero;
	}

	/**
	 * @param digitoNossoNumero the digitoNossoNumero to set
	 */
	public void setDigitoNossoNumero(Character digitoNossoNumero) {
		this.digitoNossoNumero = digitoNossoNumero;
	}

	/**
	 * @return the parcela
	 */
	public String getParcela() {
		return parcela;
	}

	/**
	 * @param parcela the parcela to set
	 */
	public void setParcela(String parcela) {
		this.parcela = parcela;
	}

	/**
	 * @return the tipo
	 */
	public String getTipo() {
		return tipo;
	}

	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * @return the dataEmissao
	 */
	public String getDataEmissao() {
		return dataEmissao;
	}

	/**
	 * @param dataEmissao the dataEmissao to set
	 */
	public void setDataEmissao(String dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	/**
	 * @return the dataVencimentoReal
	 */
	public String getDataVencimentoReal() {
		return dataVencimentoReal;
	}

	/**
	 * @param dataVencimentoReal the dataVencimentoReal to set
	 */
	public void setDataVencimentoReal(String dataVencimentoReal) {
		this.dataVencimentoReal = dataVencimentoReal;
	}

	/**
	 * @return the valor
	 */
	public String getValor() {
		return valor;
	}

	/**
	 * @param valor the valor to set
	 */
	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * @return the saldo
	 */
	public String getSaldo() {
		return saldo;
	}

	/**
	 * @param saldo the saldo to set
	 */
	public void setSaldo(String saldo) {
		this.saldo = saldo;
	}

	/**
	 * @return the clienteCodigo
	 */
	public String getClienteCodigo() {
		return clienteCodigo;
	}

	/**
	 * @param clienteCodigo the clienteCodigo to set
	 */
	public void setClienteCodigo(String clienteCodigo) {
		this.clienteCodigo = clienteCodigo;
	}

	/**
	 * @return the clienteLoja
	 */
	public String getClienteLoja() {
		return clienteLoja;
	}

	/**
	 * @param clienteLoja the clienteLoja to set
	 */
	public void setClienteLoja(String clienteLoja) {
		this.clienteLoja = clienteLoja;
	}

	/**
	 * @return the bancoCodigo
	 */
	public String getBancoCodigo() {
		return bancoCodigo;
	}

	/**
	 * @param bancoCodigo the bancoCodigo to set
	 */
	public void setBancoCodigo(String bancoCodigo) {
		this.bancoCodigo = bancoCodigo;
	}

	/**
	 * @return the bancoAgencia
	 */
	public String getBancoAgencia() {
		return bancoAgencia;
	}

	/**
	 * @param bancoAgencia the bancoAgencia to set
	 */
	public void setBancoAgencia(String bancoAgencia) {
		this.bancoAgencia = bancoAgencia;
	}

	/**
	 * @return the bancoContaCorrente
	 */
	public String getBancoContaCorrente() {
		return bancoContaCorrente;
	}

	/**
	 * @param bancoContaCorrente the bancoContaCorrente to set
	 */
	public void setBancoContaCorrente(String bancoContaCorrente) {
		this.bancoContaCorrente = bancoContaCorrente;
	}

	/**
	 * @return the linhaDigitavel
	 */
	public String getLinhaDigitavel() {
		return linhaDigitavel;
	}

	/**
	 * @param linhaDigitavel the linhaDigitavel to set
	 */
	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}

	/**
	 * @return the codigoBarras
	 */
	public String getCodigoBarras() {
		return codigoBarras;
	}

	/**
	 * @param codigoBarras the codigoBarras to set
	 */
	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	/**
	 * @return the comissaoBase
	 */
	public String getComissaoBase() {
		return comissaoBase;
	}

	/**
	 * @param comissaoBase the comissaoBase to set
	 */
	public void setComissaoBase(String comissaoBase) {
		this.comissaoBase = comissaoBase;
	}

	/**
	 * @return the comissaoPorcentagem
	 */
	public String getComissaoPorcentagem() {
		return comissaoPorcentagem;
	}

	/**
	 * @param comissaoPorcentagem the comissaoPorcentagem to set
	 */
	public void setComissaoPorcentagem(String comissaoPorcentagem) {
		this.comissaoPorcentagem = comissaoPorcentagem;
	}

	/**
	 * @return the codigoRepresentante
	 */
	public String getCodigoRepresentante() {
		return codigoRepresentante;
	}

	/**
	 * @param codigoRepresentante the codigoRepresentante to set
	 */
	public void setCodigoRepresentante(String codigoRepresentante) {
		this.codigoRepresentante = codigoRepresentante;
	}

	/**
	 * @return the codigoCondicaoPagamento
	 */
	public String getCodigoCondicaoPagamento() {
		return codigoCondicaoPagamento;
	}

	/**
	 * @param codigoCondicaoPagamento the codigoCondicaoPagamento to set
	 */
	public void setCodigoCondicaoPagamento(String codigoCondicaoPagamento) {
		this.codigoCondicaoPagamento = codigoCondicaoPagamento;
	}

	/**
	 * Delegates the reverse mapping to the ClienteTituloReceber constructor that takes this DTO; a
	 * new entity is built on every call.
	 */
	public ClienteTituloReceber toEntity() {
		return new ClienteTituloReceber(this);
	}

	/**
	 * Hashes only id, to match equals; a DTO with a null id hashes as Objects.hash(null), which is
	 * 31, so all instances without an id share one bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		// Same-instance shortcut, taken before the null and class checks.
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// Exact class check, so an instance of a subclass never equals a
		// ClienteTituloReceberProtheusDTO, even with the same id.
		if (getClass() != obj.getClass()) {
			return false;
		}

		ClienteTituloReceberProtheusDTO other = (ClienteTituloReceberProtheusDTO) obj;
		// Two DTOs with null ids compare equal, because Objects.equals treats two nulls as equal.
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		// Lists every field except idPlataforma, in declaration order.
		final StringBuilder builder = new StringBuilder();
		builder.append("ClienteTituloReceberProtheusDTO [id=");
		builder.append(id);
		builder.append(", numero=");
		builder.append(numero);
		builder.append(", nossoNumero=");
		builder.append(nossoNumero);
		builder.append(", digitoNossoNumero=");
		builder.append(digitoNossoNumero);
		builder.append(", parcela=");
		builder.append(parcela);
		builder.append(", tipo=");
		builder.append(tipo);
		builder.append(", dataEmissao=");
		builder.append(dataEmissao);
		builder.append(", dataVencimentoReal=");
		builder.append(dataVencimentoReal);
		builder.append(", valor=");
		builder.append(valor);
		builder.append(", saldo=");
		builder.append(saldo);
		builder.append(", clienteCodigo=");
		builder.append(clienteCodigo);
		builder.append(", clienteLoja=");
		builder.append(clienteLoja);
		builder.append(", bancoCodigo=");
		builder.append(bancoCodigo);
		builder.append(", bancoAgencia=");
		builder.append(bancoAgencia);
		builder.append(", bancoContaCorrente=");
		builder.append(bancoContaCorrente);
		builder.append(", linhaDigitavel=");
		builder.append(linhaDigitavel);
		builder.append(", codigoBarras=");
		builder.append(codigoBarras);
		builder.append(", comissaoBase=");
		builder.append(comissaoBase);
		builder.append(", comissaoPorcentagem=");
		builder.append(comissaoPorcentagem);
		builder.append(", codigoRepresentante=");
		builder.append(codigoRepresentante);
		builder.append(", codigoCondicaoPagamento=");
		builder.append(codigoCondicaoPagamento);
		builder.append("]");
		return builder.toString();
	}

}
