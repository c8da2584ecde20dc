/*
 * Mirrors a CondicaoPagamento entity as an immutable record for JSON and Java serialization. The
 * entity constructor copies every field by getter in component order, and toEntity passes the
 * record to a CondicaoPagamento constructor for the reverse mapping. No nested objects are
 * involved, so the only null that can fail is the entity itself.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoAcrescimoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoDiasDaCondicaoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoIpiType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoSolidarioType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record CondicaoPagamentoModelDto(
        Integer id,
        String codigo_SE4010,
        Character tipo,
        String condicao,
        String descricao,
        Integer parcelas,
        CondicaoPagamentoIpiType ipi,
        CondicaoPagamentoDiasDaCondicaoType diasDaCondicao,
        CondicaoPagamentoAcrescimoType acrescimo,
        CondicaoPagamentoSolidarioType solidario,
        Integer prazoMedio,
        BigDecimal desconto,
        Boolean adiantamento,
        Boolean bloqueadoWeb,
        Boolean bloqueado,
        Integer id_SE4010,
        Boolean syncTotvs,
        Boolean deletar
) implements Serializable {

    /**
     * The last argument comes from getDeleted but lands in the deletar component, so the two names
     * differ across the mapping; keep them paired if either side is renamed. Arguments are
     * positional, and several neighbours share a type (Boolean flags, Integer counts), so a swap
     * would still compile.
     */
    public CondicaoPagamentoModelDto(@NotNull final CondicaoPagamento entity){
        this(
                entity.getId(),
                entity.getCodigo_SE4010(),
                entity.getTipo(),
                entity.getCondicao(),
                entity.getDescricao(),
                entity.getParcelas(),
                entity.getIpi(),
                entity.getDiasDaCondicao(),
                entity.getAcrescimo(),
                entity.getSolidario(),
                entity.getPrazoMedio(),
                entity.getDesconto(),
                entity.getAdiantamento(),
                entity.getBloqueadoWeb(),
                entity.getBloqueado(),
                entity.getId_SE4010(),
                entity.getSyncTotvs(),
                entity.getDeleted()
        );
    }

    /**
     * Returns a new CondicaoPagamento on every call; the reverse field mapping lives in that
     * constructor.
     */
    @Contract(" -> new")
    public @NotNull CondicaoPagamento toEntity(){
        return new CondicaoPagamento(this);
    }

}
