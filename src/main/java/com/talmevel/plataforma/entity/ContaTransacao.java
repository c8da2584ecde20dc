/*
 * Builds a ledger entry for an account, either through setters or from a voucher or an order,
 * keeping code, direction, description and signed amount consistent. Both building constructors
 * call addDescricaoTipoPeloCodigo before addValor. The code decides tipo, and addValor reads tipo
 * to pick the sign, so swapping the two calls would sign the amount from an old or missing tipo.
 * Ids are UUIDs generated by Hibernate, and the account link is required.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.ContaConst;
import com.talmevel.plataforma.constants.entity.GeneratorConst;
import com.talmevel.plataforma.entity.type.ContaTransacaoType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.filter.ContaTransacaoFilter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.UuidGenerator;
import org.hibernate.envers.Audited;

/**
 * One entry of an account ledger. Codes below 500 are entries and 500 or above are exits (see
 * ContaConst); exits are stored with a negative value, so the balance is the plain sum.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "CONTA_TRANSACAO")
public class ContaTransacao extends Auditoria implements Serializable {

    private static final long serialVersionUID = 5016645120396407861L;

    @Id
    @GeneratedValue(generator = GeneratorConst.UUID_NAME)
    @UuidGenerator
    @Column(name = "ID", columnDefinition = GeneratorConst.UUID_BINARY_DEF, nullable = false, updatable = false)
    private UUID id;

    @Column(name = "AUTORIZACAO", columnDefinition = GeneratorConst.UUID_BINARY_DEF)
    private UUID autorizacao;

    /**
     * Null and 0 are treated alike by isSequencialZero.
     */
    @Column(name = "SEQUENCIAL")
    private Long sequencial;

    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", nullable = false, length = ContaConst.TRANSACAO_TIPO_LENGTH)
    private ContaTransacaoType tipo;

    @Size(max = ContaConst.TRANSACAO_CODIGO_LENGTH)
    @Column(name = "CODIGO", length = ContaConst.TRANSACAO_CODIGO_LENGTH)
    private String codigo;

    @Size(max = ContaConst.TRANSACAO_DESCRICAO_LENGTH)
    @Column(name = "DESCRICAO", length = ContaConst.TRANSACAO_DESCRICAO_LENGTH)
    private String descricao;

    @Size(max = ContaConst.TRANSACAO_OBSERVACAO_LENGTH)
    @Column(name = "OBSERVACAO", length = ContaConst.TRANSACAO_OBSERVACAO_LENGTH)
    private String observacao;

    /**
     * When set through addValor, this holds the signed amount, negative for exits.
     */
    @NotNull
    @Column(name = "VALOR", nullable = false, precision = 18, scale = 2)
    private BigDecimal valor;

    @ToString.Exclude
    @JsonIgnoreProperties("transacoes")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CONTA", nullable = false)
    private Conta conta;

    /**
     * Debit or credit of a voucher on the account.
     */
    public ContaTransacao(final Conta conta, final Voucher voucher, final ContaTransacaoType tipo) {
        this.conta = conta;
        // A null tipo counts as an entry. The code is set first so that addValor below signs the
        // voucher value from it.
        this.addDescricaoTipoPeloCodigo(tipo != null && tipo.isSaida() ? ContaConst.VOUCHER_COD_OUT : ContaConst.VOUCHER_COD_IN);
        this.addValor(voucher.getValor());
        // Only the voucher code is kept, as text in the observation; this entity has no field
        // linking to the voucher.
        this.observacao = "Voucher: " + voucher.getCodigo();
    }

    /**
     * Debit or credit of an order on the account; the code follows the order model (sample,
     * bonus or marketing).
     */
    public ContaTransacao(final Conta conta, final Pedido pedido, final ContaTransacaoType tipo) {
        this.conta = conta;
        // A null tipo means an entry here too.
        final boolean saida = tipo != null && tipo.isSaida();
        final PedidoModeloType modelo = pedido.getModelo();
        final String codigoTransacao;
        // The constant sits on the left of equals, so a null model falls through to the manual
        // codes like any unlisted model.
        if (PedidoModeloType.AMOSTRA.equals(modelo)) {
            codigoTransacao = saida ? ContaConst.AMOSTRA_COD_OUT : ContaConst.AMOSTRA_COD_IN;
        } else if (PedidoModeloType.BONIFICACAO.equals(modelo)) {
            codigoTransacao = saida ? ContaConst.BONIFICACAO_COD_OUT : ContaConst.BONIFICACAO_COD_IN;
        } else if (PedidoModeloType.MARKETING.equals(modelo)) {
            codigoTransacao = saida ? ContaConst.MARKETING_COD_OUT : ContaConst.MARKETING_COD_IN;
        } else {
            codigoTransacao = saida ? ContaConst.MANUAL_COD_OUT : ContaConst.MANUAL_COD_IN;
        }
        this.addDescricaoTipoPeloCodigo(codigoTransacao);
        // The order's invoice total is the amount; addValor replaces its sign.
        this.addValor(pedido.getValorTotalFatura());
        // An order that has not been saved has a null id and yields the text "Pedido: null".
        this.observacao = "Pedido: " + pedido.getId();
    }

    /**
     * Sets the code, and from it the direction and the description.
     */
    public void addDescricaoTipoPeloCodigo(final String codigo) {
        this.codigo = codigo;
        // The direction comes from the code alone, through ContaTransacaoType, and overwrites
        // whatever tipo held before.
        this.tipo = ContaTransacaoType.getTipoPeloCodigo(codigo);
        this.descricao = getDescricaoPeloCodigo(codigo);
    }

    /**
     * Stores the amount with the sign of the direction: negative for exits, positive otherwise.
     */
    public void addValor(final BigDecimal valor) {
        if (valor == null) {
            this.valor = null;
            return;
        }
        // abs is taken first, so the caller's sign is ignored. For an exit, 50 and -50 both become
        // -50; for an entry, both become 50. While tipo is still null, the amount is stored
        // positive.
        this.valor = this.tipo != null && this.tipo.isSaida() ? valor.abs().negate() : valor.abs();
    }

    @Transient
    public boolean isSequencialZero() {
        // The null check runs first, so unboxing for the zero comparison never throws.
        return this.sequencial == null || this.sequencial == 0L;
    }

    public ContaTransacaoFilter toFilter() {
        return new ContaTransacaoFilter(this);
    }

    private static String getDescricaoPeloCodigo(final String codigo) {
        if (codigo == null) return null;
        // The code is trimmed before matching, so padded codes still match, and any unknown code
        // gives a null description. Case labels must be compile-time constants, so every
        // ContaConst code used here is a constant String, and no two of them may be equal.
        return switch (codigo.trim()) {
            case ContaConst.MANUAL_COD_IN -> "Entrada manual";
            case ContaConst.MANUAL_COD_OUT -> "Saída manual";
            case ContaConst.VERBA_MES_COD_IN -> "Verba do mês";
            case ContaConst.ACORDO_COMERCIAL_COD_OUT -> "Acordo comercial";
            case ContaConst.ADIANTAMENTO_VERBA_COD_IN -> "Adiantamento de verba";
            case ContaConst.ADIANTAMENTO_VERBA_COD_OUT -> "Desconto de adiantamento de verba";
            case ContaConst.BONIFICACAO_COD_IN -> "Estorno de bonificação";
            case ContaConst.BONIFICACAO_COD_OUT -> "Bonificação";
            case ContaConst.AMOSTRA_COD_IN -> "Estorno de amostra";
            case ContaConst.AMOSTRA_COD_OUT -> "Amostra";
            case ContaConst.MARKETING_COD_IN -> "Estorno de marketing";
            case ContaConst.MARKETING_COD_OUT -> "Marketing";
            case ContaConst.VOUCHER_COD_IN -> "Estorno de voucher";
            case ContaConst.VOUCHER_COD_OUT -> "Voucher";
            case ContaConst.TRANSFERENCIA_COD_IN -> "Transferência recebida";
            case ContaConst.TRANSFERENCIA_COD_OUT -> "Transferência enviada";
            default -> null;
        };
    }
}
