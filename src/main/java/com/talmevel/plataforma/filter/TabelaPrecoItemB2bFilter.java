/*
 * Holds optional criteria for querying price-table items. Lombok generates the accessors, a
 * no-argument constructor and toString. Besides the scalar fields, it nests filters for the parent
 * table, the product and quote items, and the varargs constructor places each given filter into
 * its matching field by runtime type. Under @NullMarked every field is non-null unless it is
 * marked @Nullable, so sorts and distinct always hold a value.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@Getter
@Setter
@NullMarked
@ToString
@NoArgsConstructor
public class TabelaPrecoItemB2bFilter implements EntityFilter<Integer> {
    
    /**
     * addSort fills this in call order, and it starts empty rather than null.
     */
    private List<SortMeta> sorts = new ArrayList<>();
    
    @Nullable private Integer id;
    
    @Nullable private BigDecimal precoVendaMinimoGT;
    
    @Nullable private String numero;
    
    @Nullable private Boolean changed;
    
    @Nullable private TabelaPrecoB2bFilter tabelaPrecoB2b;
    
    @Nullable private ProdutoFilter produto;
    
    @Nullable private OrcamentoItemFilter orcamentoItems;
    
    private boolean distinct;
    
    public TabelaPrecoItemB2bFilter(Integer id) {
        this.id = id;
    }
    
    /**
     * When EmptyUtil reports the array empty, the constructor returns with every criterion unset.
     * Each filter is placed by its type, so passing two filters of the same type keeps only the
     * last one.
     */
    public TabelaPrecoItemB2bFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }
        for (EntityFilter<?> filter : filters) {
            assingFilter(filter);
        }
    }
    
    @Override
    public TabelaPrecoItemB2bFilter addSort(String field, int direction) {
        sorts.add(new SortMeta(field, direction));
        return this;
    }
    
    /**
     * The pattern switch has no case null, so a null element throws NullPointerException. Any type
     * other than the three listed raises FiltroNaoSuportadoException, naming this class and the
     * rejected filter.
     */
    private void assingFilter(final EntityFilter<?> filter) {
        switch (filter) {
            case TabelaPrecoB2bFilter tabelaPrecoB2bFilter -> tabelaPrecoB2b = tabelaPrecoB2bFilter;
            case ProdutoFilter produtoFilter -> produto = produtoFilter;
            case OrcamentoItemFilter orcamentoItemFilter -> orcamentoItems = orcamentoItemFilter;
            default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
        }
    }
    
}
