/*
 * Product states keyed by a single-character Protheus code. A static map built from all constants
 * resolves codes, and any miss falls back to EMPTY. Fixed groups are also exposed for price-list
 * export (EM_LINHA and LANCAMENTO) and for product listing (EM_LINHA only).
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.jspecify.annotations.NullMarked;

@Getter
@ToString
@NullMarked
@AllArgsConstructor
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public enum ProdutoStatusType {

    EMPTY("Sem Registro", "Produto sem registro definido", '0'),
    EM_LINHA("Em Linha", "Produto em linha", '1'),
    OUTLET("Outlet", "Produto em Outlet", '2'),
    ANALISE_QUALIDADE("Análise Qualidade", "Produto em análise de qualidade", '3'),
    INVENTARIO("Inventário", "Produto em inventário", '4'),
    ANALISE_FISCAL("Análise Fiscal", "Produto em análise fiscal", '5'),
    NOVO("Novo", "Produto Novo", '6'),
    CONSOLIDADOR("Consolidador", "Consolidador", '7'),
    LANCAMENTO("Lançamento", "Lançamento", '8'),
    AMOSTRA("Amostra", "Produto em amostra", '9');

    private static final Map<Character, ProdutoStatusType> LOOKUP;
    private static final EnumSet<ProdutoStatusType> CAN_STATUS_EXPORT_PRECO_LISTA;
    private static final ProdutoStatusType CAN_STATUS_LIST_PRODUTO;

    static {

        // Collectors.toMap throws IllegalStateException on duplicate keys, so each valorProtheus
        // must stay unique or class initialization fails.
        LOOKUP = Arrays.stream(values())
                .collect(Collectors.toMap(ProdutoStatusType::getValorProtheus, Function.identity()));
        CAN_STATUS_EXPORT_PRECO_LISTA = EnumSet.of(EM_LINHA, LANCAMENTO);
        CAN_STATUS_LIST_PRODUTO = EM_LINHA;

    }

    /**
     * Unknown codes fall back to EMPTY instead of null, for example '5' gives ANALISE_FISCAL while
     * 'X' gives EMPTY.
     */
    public static ProdutoStatusType findByValorProtheusElseDefault(Character valor) {

        return LOOKUP.getOrDefault(valor, getDefault());

    }

    public static ProdutoStatusType getDefault() {

        return EMPTY;

    }

    /**
     * Returns a copy, so callers cannot change the shared export set.
     */
    public static EnumSet<ProdutoStatusType> getStatusCanExportPrecoLista() {

        return EnumSet.copyOf(CAN_STATUS_EXPORT_PRECO_LISTA);

    }

    public static ProdutoStatusType getStatusCanListProduto() {

        return CAN_STATUS_LIST_PRODUTO;

    }

    /**
     * The Lombok constructor takes the fields in this order, which matches the constant arguments,
     * so reordering these fields would break the constants.
     */
    String nome;
    String descricao;
    char valorProtheus;

}
