/*
 * Carries a pre-invoice and its items between this platform and Protheus as JSON, with Jackson
 * binding each field to a fixed column key. An instance is built either from explicit values or
 * from a PreNota entity, and both paths normalise blanks, dates, decimals, characters and the bank
 * code through TotvsProtheusUtil and ModelUtil. Items to send go in itens, while a reply's items
 * arrive untyped in itensStringfly and its error text in descricaoErroTotvs. The IPI methods all
 * work on the itens list, moving item IPI values one cent at a time through ratearIpi until a
 * target difference is used up.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Unknown keys in a reply are skipped instead of failing deserialization, so extra columns
 * returned by the other side do not break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PreNotaProtheusDTO implements Serializable {

    private static final long serialVersionUID = -6814042851535472602L;

    /**
     * Record number on the Protheus side; the entity constructor takes it from getIdSF1010, and it
     * is one of the two fields that define equality.
     */
    @JsonProperty("R_E_C_N_O_")
    private Integer id;
    /**
     * Identifier of the pre-invoice on this platform, copied from the entity id; together with id
     * it drives equals and hashCode.
     */
    @JsonProperty("ID")
    private Integer idPlataforma;
    @JsonProperty("F1_TIPO")
    private Character tipo;
    /**
     * Only the entity constructor fills this, from the status's Protheus value; the value-based
     * constructor leaves it null.
     */
    @JsonProperty("STATUS")
    private String status;
    @JsonProperty("MODELO")
    private String modelo;
    @JsonProperty("F1_DOC")
    private String numeroNfFornecedor;
    @JsonProperty("F1_CHVNFE")
    private String numeroChaveNfFornecedor;
    @JsonProperty("F1_SERIE")
    private String serie;
    @JsonProperty("F1_EMISSAO")
    private String dataEmissao;
    @JsonProperty("F1_ESPECIE")
    private String especie;
    @JsonProperty("F1_DESCONT")
    private String desconto;
    @JsonProperty("F1_SEGURO")
    private String seguro;
    @JsonProperty("F1_FRETE")
    private String frete;
    @JsonProperty("F1_FORNECE")
    private String codigoCliente;
    @JsonProperty("F1_LOJA")
    private String lojaCliente;
    /**
     * Filled only by the entity constructor, from the client's main address state, so the
     * value-based constructor leaves it null.
     */
    @JsonProperty("F1_EST")
    private String estadoSiglaCliente;
    /**
     * The bank fields from here to pixAceite use client-side keys and are read from the client's
     * bank data, not from the pre-invoice itself.
     */
    @JsonProperty("A1_XBANCO")
    private String numeroCodigoBanco;
    @JsonProperty("A1_XNOMEBC")
    private String nomeReduzidoBanco;
    @JsonProperty("A1_XAGENCI")
    private String agencia;
    @JsonProperty("A1_XDVAGE")
    private Character agenciaDv;
    @JsonProperty("A1_XNUMCON")
    private String conta;
    @JsonProperty("A1_XDVCTA")
    private Character contaDV;
    @JsonProperty("A1_XACEPIX")
    private String pixAceite;
    @JsonProperty("F1_TRANSP")
    private String codigoTransportadora;
    /**
     * Null unless the entity has items or a caller sets it; ratearIpi walks it in list order, so
     * that order decides which items receive cents first.
     */
    @JsonProperty("F1_ITENS")
    private List<PreNotaItemProtheusDTO> itens; // usado para envio para Protheus
    /**
     * Typed as Object so Jackson can bind whatever shape the reply's items take, such as a map, a
     * list or text.
     */
    @JsonProperty("ITENS")
    private Object itensStringfly; // usado para recebimento de resposta da Totvs

    /**
     * Holds the error text a reply may carry; nothing in this class sets it except the setter and
     * deserialization.
     */
    @JsonProperty("ERRO")
    private String descricaoErroTotvs;

    /**
     * Construtor padrão.
     */
    public PreNotaProtheusDTO() {
    }

    /**
     * Builds an outgoing DTO from loose values; unlike the entity constructor, it leaves status,
     * estadoSiglaCliente and itens null and turns a null modelo into an empty string.
     */
    public PreNotaProtheusDTO(
            final int idPlataforma,
            final Integer id,
            final Character tipo,
            final PreNotaModeloType modelo,
            final String numeroNfFornecedor,
            final String numeroChaveNfFornecedor,
            final String serie,
            final LocalDate dataEmissao,
            final String especie,
            final BigDecimal desconto,
            final BigDecimal seguro,
            final BigDecimal frete,
            final String codigoCliente,
            final String lojaCliente,
            final String numeroCodigoBanco,
            final String nomeReduzidoBanco,
            final String agencia,
            final Character agenciaDv,
            final String conta,
            final Character contaDV,
            final Boolean pixAceite,
            final String codigoTransportadora
    ) {
        this.idPlataforma = idPlataforma;
        this.id = id;
        // A null or blank character is normalised by ModelUtil.validarCharBranco, the same way as
        // both bank check digits below.
        this.tipo = ModelUtil.validarCharBranco(tipo);
        this.modelo = (modelo == null) ? "" : modelo.getValorProtheus();
        this.numeroNfFornecedor = TotvsProtheusUtil.ajustarStringBranco(numeroNfFornecedor);
        this.numeroChaveNfFornecedor = TotvsProtheusUtil.ajustarStringBranco(numeroChaveNfFornecedor);
        // A blank serie becomes an empty string, while a non-blank one is kept exactly as given,
        // without the trimming helper used for the other texts.
        this.serie = StringUtils.isBlank(serie) ? "" : serie;
        // The LocalDate is turned into the text form TotvsProtheusUtil.ajustarData produces, since
        // the JSON field is a string.
        this.dataEmissao = TotvsProtheusUtil.ajustarData(dataEmissao);
        this.especie = TotvsProtheusUtil.ajustarStringBranco(especie);
        // Amounts are sent as strings produced by ajustarDecimal, not as numbers.
        this.desconto = TotvsProtheusUtil.ajustarDecimal(desconto);
        this.seguro = TotvsProtheusUtil.ajustarDecimal(seguro);
        this.frete = TotvsProtheusUtil.ajustarDecimal(frete);
        this.codigoCliente = TotvsProtheusUtil.ajustarStringBranco(codigoCliente);
        this.lojaCliente = TotvsProtheusUtil.ajustarStringBranco(lojaCliente);
        // The bank code is passed with width 3 to ajustarValorComZerosEsquerda, matching the width
        // the entity constructor uses.
        this.numeroCodigoBanco = ModelUtil.ajustarValorComZerosEsquerda(numeroCodigoBanco, 3);
        this.nomeReduzidoBanco = TotvsProtheusUtil.ajustarStringBranco(nomeReduzidoBanco);
        this.agencia = TotvsProtheusUtil.ajustarStringBranco(agencia);
        this.agenciaDv = ModelUtil.validarCharBranco(agenciaDv);
        this.conta = TotvsProtheusUtil.ajustarStringBranco(conta);
        this.contaDV = ModelUtil.validarCharBranco(contaDV);
        // The Boolean flag is sent as text produced by toBooleanString.
        this.pixAceite = TotvsProtheusUtil.toBooleanString(pixAceite);
        this.codigoTransportadora = TotvsProtheusUtil.ajustarStringBranco(codigoTransportadora);
    }

    /**
     * Mirrors an entity into the outgoing shape; a null entity leaves every field null, the same
     * state the no-argument constructor gives.
     */
    public PreNotaProtheusDTO(final PreNota entity) {
        if (entity == null) {
            return;
        }
        this.id = entity.getIdSF1010();
        this.idPlataforma = entity.getId();
        this.tipo = ModelUtil.validarCharBranco(entity.getTipo());
        // A null model stays null here, whereas the value-based constructor sends an empty string
        // for it.
        this.modelo = (entity.getModelo() == null) ? null : entity.getModelo().getValorProtheus();
        this.status = (entity.getStatus() == null) ? null : entity.getStatus().getValorProtheus();
        this.numeroNfFornecedor = TotvsProtheusUtil.ajustarStringBranco(entity.getNumeroNfFornecedor());
        this.numeroChaveNfFornecedor = TotvsProtheusUtil.ajustarStringBranco(entity.getNumeroChaveNfFornecedor());
        this.serie = StringUtils.isBlank(entity.getSerie()) ? "" : entity.getSerie();
        this.dataEmissao = TotvsProtheusUtil.ajustarData(entity.getDataEmissao());
        this.especie = TotvsProtheusUtil.ajustarStringBranco(entity.getEspecie());
        this.desconto = TotvsProtheusUtil.ajustarDecimal(entity.getDesconto());
        this.seguro = TotvsProtheusUtil.ajustarDecimal(entity.getSeguro());
        this.frete = TotvsProtheusUtil.ajustarDecimal(entity.getFrete());

        final Cliente cliente = entity.getCliente();
        // Without a client, the client code, store, state and all bank fields stay null.
        if (cliente != null) {
            this.codigoCliente = TotvsProtheusUtil.ajustarStringBranco(cliente.getCodigo_SA1010());
            this.lojaCliente = TotvsProtheusUtil.ajustarStringBranco(cliente.getLoja());
            this.estadoSiglaCliente = TotvsProtheusUtil.ajustarStringBranco(cliente.getUfSiglaEndPriId());

            // Os campos dos dados bancários são consultados direto do cliente.
            final DadosBancarios dadosBanc = cliente.getDadosBancarios();
            // Agency, account and PIX fields need only the bank data, but the bank code and short
            // name need the nested BancoBrasil as well.
            if (dadosBanc != null) {
                final BancoBrasil bancoBra = dadosBanc.getBancoBrasil();
                if (bancoBra != null) {
                    this.numeroCodigoBanco = ModelUtil.ajustarValorComZerosEsquerda(bancoBra.getNumeroCodigo(), 3);
                    this.nomeReduzidoBanco = TotvsProtheusUtil.ajustarStringBranco(bancoBra.getNomeReduzido());
                }
                this.agencia = TotvsProtheusUtil.ajustarStringBranco(dadosBanc.getAgencia());
                this.agenciaDv = ModelUtil.validarCharBranco(dadosBanc.getAgenciaDV());
                this.conta = TotvsProtheusUtil.ajustarStringBranco(dadosBanc.getConta());
                this.contaDV = ModelUtil.validarCharBranco(dadosBanc.getContaDV());
                this.pixAceite = TotvsProtheusUtil.toBooleanString(dadosBanc.getPixAceite());
            }
        }

        final Transportadora transportadora = entity.getTransportadora();
        if (transportadora != null) {
            this.codigoTransportadora = TotvsProtheusUtil.ajustarStringBranco(transportadora.getCodigo_SA4010());
        }

        // Each item is converted by PreNotaItem.toProtheusDTO into a new ArrayList whose order
        // follows the set's iteration; an empty or null set leaves itens null.
        final Set<PreNotaItem> entityItens = entity.getItens();
        if (EmptyUtil.isNotEmpty(entityItens)) {
            this.itens = entityItens.stream()
                                    .map(PreNotaItem::toProtheusDTO)
                                    .collect(Collectors.toCollection(ArrayList::new));
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdPlataforma() {
        return idPlataforma;
    }

    public void setIdPlataforma(Integer idPlataforma) {
        this.idPlataforma = idPlataforma;
    }

    public Character getTipo() {
        return tipo;
    }

    public void setTipo(Character tipo) {
        this.tipo = tipo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getNumeroNfFornecedor() {
        return numeroNfFornecedor;
    }

    public void setNumeroNfFornecedor(String numeroNfFornecedor) {
        this.numeroNfFornecedor = numeroNfFornecedor;
    }

    public String getNumeroChaveNfFornecedor() {
        return numeroChaveNfFornecedor;
    }

    public void setNumeroChaveNfFornecedor(String numeroChaveNfFornecedor) {
        this.numeroChaveNfFornecedor = numeroChaveNfFornecedor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(String dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getEspecie() {
        return especie;
    }

    public void setEspecie(String especie) {
        this.especie = especie;
    }

    public String getDesconto() {
        return desconto;
    }

    public void setDesconto(String desconto) {
        this.desconto = desconto;
    }

    public String getSeguro() {
        return seguro;
    }

    public void setSeguro(String seguro) {
        this.seguro = seguro;
    }

    public String getFrete() {
        return frete;
    }

    public void setFrete(String frete) {
        this.frete = frete;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getLojaCliente() {
        return lojaCliente;
    }

    public void setLojaCliente(String lojaCliente) {
        this.lojaCliente = lojaCliente;
    }

    public String getEstadoSiglaCliente() {
        return estadoSiglaCliente;
    }

    public void setEstadoSiglaCliente(String estadoSiglaCliente) {
        this.estadoSiglaCliente = estadoSiglaCliente;
    }

    public String getNumeroCodigoBanco() {
        return numeroCodigoBanco;
    }

    public void setNumeroCodigoBanco(String numeroCodigoBanco) {
        this.numeroCodigoBanco = numeroCodigoBanco;
    }

    public String getNomeReduzidoBanco() {
        return nomeReduzidoBanco;
    }

    public void setNomeReduzidoBanco(String nomeReduzidoBanco) {
        this.nomeReduzidoBanco = nomeReduzidoBanco;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public Character getAgenciaDv() {
        return agenciaDv;
    }

    public void setAgenciaDv(Character agenciaDv) {
        this.agenciaDv = agenciaDv;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public Character getContaDV() {
        return contaDV;
    }

    public void setContaDV(Character contaDV) {
        this.contaDV = contaDV;
    }

    public String getPixAceite() {
        return pixAceite;
    }

    public void setPixAceite(String pixAceite) {
        this.pixAceite = pixAceite;
    }

    public String getCodigoTransportadora() {
        return codigoTransportadora;
    }

    public void setCodigoTransportadora(String codigoTransportadora) {
        this.codigoTransportadora = codigoTransportadora;
    }

    public List<PreNotaItemProtheusDTO> getItens() {
        return itens;
    }

    public void setItens(List<PreNotaItemProtheusDTO> itens) {
        this.itens = itens;
    }

    public Object getItensStringfly() {
        return itensStringfly;
    }

    public void setItensStringfly(Object itensStringfly) {
        this.itensStringfly = itensStringfly;
    }

    public String getDescricaoErroTotvs() {
        return descricaoErroTotvs;
    }

    public void setDescricaoErroTotvs(String descricaoErroTotvs) {
        this.descricaoErroTotvs = descricaoErroTotvs;
    }

    /**
     * Rateia a {@code diferença (outras despesas-ipiItens)} entre os itens.
     */
    public void distribuirValoresIpi(PreNota entity) {
        // The gap between the entity's other expenses and the rounded item IPI total; for example,
        // 10.00 against 9.97 gives 0.03, which is then spread as three single cents. The entity
        // must not be null.
        BigDecimal dif = CalculadoraBD.subtrairBruto(entity.getOutrasDespesas(), this.getValorIpi());
        while (CalculadoraBD.isDiferenteDeZero(dif)) {
            final BigDecimal anterior = dif;
            dif = ratearIpi(dif);
            // If a pass moves nothing, because no item has a positive IPI rate or, for a negative
            // gap, every eligible item is already at zero IPI, the loop stops instead of repeating
            // forever; compareTo ignores scale, so 0.02 and 0.020 count as unchanged.
            if (anterior.compareTo(dif) == 0) {
                break;
            }
        }
    }

    /**
     * Zera as outras despesas dos itens.
     */
    public void ajustarOutrasDespesasItens() {
        if (EmptyUtil.isNotEmpty(itens)) {
            // Runs across items in parallel, so zerarOutrasDespesas must touch only its own item.
            itens.parallelStream().forEach(PreNotaItemProtheusDTO::zerarOutrasDespesas);
        }
    }

    /**
     * Rateia a soma dos {@code ipis} dos itens entre os itens e zera as outras despesas dos itens.
     */
    public void distribuirValoresOutrasDispesas(PreNota entity) {
        // The amount to spread is the rounded IPI total itself, handed to ratearIpi pass after
        // pass until it reaches zero; unlike distribuirValoresIpi, this loop has no check for a
        // pass that moves nothing.
        BigDecimal dif = this.getValorIpi();
        while (CalculadoraBD.isDiferenteDeZero(dif)) {
            dif = ratearIpi(dif);
        }

        // Other expenses are zeroed only after the IPI spreading loop has finished.
        itens.parallelStream().forEach(PreNotaItemProtheusDTO::zerarOutrasDespesas);
    }

    /**
     * Adds each item's IPI value after CalculadoraBD.setValorBruto, without the final rounding
     * that getValorIpi applies; zero is the identity and addition the combiner, so the parallel
     * reduce gives the same sum as a sequential one.
     */
    public BigDecimal somarValoresIpi() {
        return EmptyUtil.isEmpty(itens)
                ? BigDecimal.ZERO
                : itens.parallelStream()
                       .map(PreNotaItemProtheusDTO::getIpiValor)
                       .map(CalculadoraBD::setValorBruto)
                       .reduce(BigDecimal.ZERO, BigDecimal::add, BigDecimal::add);
    }

    /**
     * Same reduction as somarValoresIpi, over each item's other expenses; an empty or null list
     * yields zero.
     */
    public BigDecimal getSomaItensOutrasDispesas() {
        return EmptyUtil.isEmpty(itens)
                ? BigDecimal.ZERO
                : itens.parallelStream()
                       .map(PreNotaItemProtheusDTO::getOutrasDespesasValor)
                       .map(CalculadoraBD::setValorBruto)
                       .reduce(BigDecimal.ZERO, BigDecimal::add, BigDecimal::add);
    }

    @Override
    public int hashCode() {
        // Hashes only the two identifiers, matching equals, so the DTO can live in hash-based
        // collections while its other fields change.
        return Objects.hash(id, idPlataforma);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PreNotaProtheusDTO other = (PreNotaProtheusDTO) obj;
        // Two DTOs are equal when both identifiers match, even if every other field differs; two
        // unfilled DTOs, with both ids null, are equal.
        return Objects.equals(id, other.id) && Objects.equals(idPlataforma, other.idPlataforma);
    }

    @Override
    public String toString() {
        // Lists every field, printing items through their own toString and the reply's untyped
        // items as Jackson bound them.
        return "PreNotaProtheusDTO{"
               + "id=" + id
               + ", idPlataforma=" + idPlataforma
               + ", tipo=" + tipo
               + ", status='" + status + '\''
               + ", modelo='" + modelo + '\''
               + ", numeroNfFornecedor='" + numeroNfFornecedor + '\''
               + ", numeroChaveNfFornecedor='" + numeroChaveNfFornecedor + '\''
               + ", serie='" + serie + '\''
               + ", dataEmissao='" + dataEmissao + '\''
               + ", especie='" + especie + '\''
               + ", desconto='" + desconto + '\''
               + ", seguro='" + seguro + '\''
               + ", frete='" + frete + '\''
               + ", codigoCliente='" + codigoCliente + '\''
               + ", lojaCliente='" + lojaCliente + '\''
               + ", estadoSiglaCliente='" + estadoSiglaCliente + '\''
               + ", numeroCodigoBanco='" + numeroCodigoBanco + '\''
               + ", nomeReduzidoBanco='" + nomeReduzidoBanco + '\''
               + ", agencia='" + agencia + '\''
               + ", agenciaDv=" + agenciaDv
               + ", conta='" + conta + '\''
               + ", contaDV=" + contaDV
               + ", pixAceite='" + pixAceite + '\''
               + ", codigoTransportadora='" + codigoTransportadora + '\''
               + ", itens=" + itens
               + ", itensStringfly=" + itensStringfly
               + ", descricaoErroTotvs='" + descricaoErroTotvs + '\''
               + '}';
    }

    /**
     * Builds a PreNotaFilter from this DTO's current values.
     */
    public PreNotaFilter toFilter() {
        return new PreNotaFilter(this);
    }

    //#region Métodos Privados

    /**
     * Distribui a diferença, um centavo por vez, entre os itens que tenham alíquota de IPI.
     *
     * @param dif diferença a distribuir
     * @return a diferença restante
     */
    private BigDecimal ratearIpi(BigDecimal dif) {
        // One cent, the fixed step by which each eligible item moves per pass.
        final BigDecimal aux = CalculadoraBD.setValorBruto("0.01");
        // The direction is fixed once per pass: a positive gap adds IPI to items, while zero or
        // negative takes it away.
        boolean isPositivo = CalculadoraBD.isMaiorQueZero(dif);

        // Worked pass with gap 0.03 over items A (rate 5), B (rate 0) and C (rate 10): A gets a
        // cent (0.02 left), B is skipped, C gets a cent (0.01 left) and 0.01 is returned, so the
        // caller's next pass gives A one more cent and reaches zero.
        for (PreNotaItemProtheusDTO i : itens) {
            // Stops mid-pass once the gap is used up, so later items are left untouched.
            if (CalculadoraBD.isIgualAZero(dif))
                return dif;

            // Only items with a positive IPI rate take part; items without IPI never receive or
            // lose cents.
            if (CalculadoraBD.isMaiorQueZero(i.getIpiAliquota())) {
                if (isPositivo) {
                    i.addIpiValor();
                    dif = CalculadoraBD.subtrair(dif, aux);
                } else if (CalculadoraBD.isDiferenteDeZero(i.getIpiValor())) {
                    i.subIpiValor();
                    dif = CalculadoraBD.somar(dif, aux);
                }
            }
        }

        return dif;
    }

    /**
     * Retorna a soma dos {@code ipis} dos itens, arredondada.
     * <p>
     * Caso não haja itens, retorna {@code zero}.
     */
    private BigDecimal getValorIpi() {
        // Zero for an empty or null list keeps callers' loops from running and avoids iterating a
        // null list.
        if (EmptyUtil.isEmpty(itens)) {
            return BigDecimal.ZERO;
        }
        final BigDecimal ipiVal = itens.parallelStream()
                                       .map(PreNotaItemProtheusDTO::getIpiValor)
                                       .map(CalculadoraBD::setValorBruto)
                                       .reduce(BigDecimal.ZERO, BigDecimal::add, BigDecimal::add);
        // The sum is rounded through CalculadoraBD.arredondar, so the differences both
        // distribution methods start from are taken against a rounded total, unlike the public
        // somarValoresIpi.
        return CalculadoraBD.arredondar(ipiVal);
    }

    //#endregion
}
