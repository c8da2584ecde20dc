/*
 * Holds the criteria for querying states: identifiers, partial or exact name and abbreviation
 * matches, an id set, and nested region, mesoregion and B2B price table filters. A state entity is
 * reduced to its strongest key. addCliente and addEndereco express "the state of this address" by
 * nesting an address filter under municipality, microregion and mesoregion filters.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.EmptyUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
@NoArgsConstructor
public final class UfFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer ibgeId;
    private String sigla;
    private String siglaEqual;
    private String nome;
    private String nomeEqual;

    private RegiaoFilter regiao;
    private MesorregiaoFilter mesorregioes;

    private TabelaPrecoB2bFilter tabelasPrecoB2b;
    private Set<Integer> ids;

    //<editor-fold desc="--- [ CONSTRUCTORS ] ---">
    public UfFilter(
            final Integer id
    ) {
        this.id = id;
    }

    /**
     * Treats the argument as an exact abbreviation; a blank or null value leaves siglaEqual null,
     * so no abbreviation criterion is applied.
     */
    public UfFilter(
            final String sigla
    ) {
        this.siglaEqual = StringUtils.isBlank(sigla) ? null : sigla;
    }

    /**
     * Only positive ids count, so an id of 0 falls through to the next key: an Uf with id 0 and
     * ibgeId 35 gives a filter with only ibgeId 35. The abbreviation is upper-cased and trimmed
     * for an exact match.
     */
    public UfFilter(
            final Uf uf
    ) {
        if (uf == null) {
            return;
        }

        if (uf.getId() != null && uf.getId() > 0) {
            this.id = uf.getId();
            return;
        }

        if (uf.getIbgeId() != null && uf.getIbgeId() > 0) {
            this.ibgeId = uf.getIbgeId();
            return;
        }

        if (StringUtils.isNotBlank(uf.getSigla())) {
            this.siglaEqual = uf.getSigla().toUpperCase().trim();
            return;
        }

        // Unlike the earlier keys, the name branch does not return, so the region filter below is
        // also set whenever no id, IBGE id or abbreviation was usable.
        if (StringUtils.isNotBlank(uf.getNome())) {
            this.nomeEqual = uf.getNome().toUpperCase().trim();
        }

        this.regiao = uf.getRegiao() == null ? null : uf.getRegiao().toFilter();
    }

    public UfFilter(
            final EntityFilter<?>... filters
    ) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }

        for (final var filter : filters) {
            this.assingFilter(filter);
        }
    }
    //</editor-fold>

    public void addIds(
            final Collection<Integer> ids
    ) {
        if (EmptyUtil.isEmpty(ids)) {
            return;
        }

        this.addIds(ids.toArray(new Integer[0]));
    }

    public void addIds(
            final Integer... ids
    ) {
        if (EmptyUtil.isEmpty(ids)) {
            return;
        }

        // The set is created lazily, sized to the incoming array, and ids already held are kept.
        // Adding 1 and 2 to {1} gives {1, 2}, with duplicates collapsed by the set.
        if (EmptyUtil.isEmpty(this.ids)) {
            this.ids = HashSet.newHashSet(ids.length);
        }

        this.ids.addAll(Arrays.asList(ids));
    }

    public void addCliente(
            ClienteFilter cliente
    ) {
        // Marks the address as PRINCIPAL so the state is matched through the client's main
        // address.
        final var enderecoFilter = new EnderecoFilter(cliente);
        enderecoFilter.setTipo(EnderecoType.PRINCIPAL);
        this.addEndereco(enderecoFilter);
    }

    public void addEndereco(
            final EnderecoFilter endereco
    ) {
        // Replaces any mesorregioes filter already set rather than combining with it.
        this.mesorregioes = new MesorregiaoFilter(new MicrorregiaoFilter(new MunicipioFilter(endereco)));
    }

    private void assingFilter(
            final EntityFilter<?> filter
    ) {
        if (filter == null) {
            return;
        }

        switch (filter) {
            case RegiaoFilter regiaoFilter -> this.regiao = regiaoFilter;
            case MesorregiaoFilter mesorregiaoFilter -> this.mesorregioes = mesorregiaoFilter;

            default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
        }
    }
}
