/*
 * Holds optional criteria for account transactions. It is built empty, from an id, or from a
 * ContaTransacao entity, and Lombok generates the accessors and toString.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ContaTransacao;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class ContaTransacaoFilter implements EntityFilter<UUID> {

    private @Nullable UUID id;
    private @Nullable UUID autorizacao;
    private @Nullable String tipo;

    private @Nullable Long sequencial;
    private @Nullable Long sequencialLike;

    private @Nullable String codigo;
    private @Nullable String descricao;
    private @Nullable String observacao;

    private @Nullable BigDecimal valorEquals;

    private @Nullable ContaFilter conta;

    public ContaTransacaoFilter(@Nullable UUID id) {
        this.id = id;
    }

    /**
     * Copies one identifier when one is present: id first, then autorizacao. Only when both are
     * null does it copy tipo, sequencial, codigo, descricao, observacao and valor. tipo is stored
     * as its toString text and valor goes into valorEquals. sequencialLike and conta are never set
     * here.
     */
    public ContaTransacaoFilter(@Nullable ContaTransacao entity) {
        if (entity == null) {
            return;
        }

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        if (entity.getAutorizacao() != null) {
            this.autorizacao = entity.getAutorizacao();
            return;
        }

        this.tipo = entity.getTipo() == null ? null : entity.getTipo().toString();
        this.sequencial = entity.getSequencial();

        this.codigo = entity.getCodigo();
        this.descricao = entity.getDescricao();
        this.observacao = entity.getObservacao();

        this.valorEquals = entity.getValor();
    }

    /**
     * Clears the identifying fields, tipo and descricao, leaving codigo, observacao, valorEquals
     * and conta as they were.
     */
    public void limparParaDuplicado() {
        this.id = null;
        this.autorizacao = null;
        this.sequencial = null;
        this.sequencialLike = null;
        this.tipo = null;
        this.descricao = null;
    }
}
