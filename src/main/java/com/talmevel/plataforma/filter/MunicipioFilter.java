/*
 * Holds search criteria for Municipio records: an id, an IBGE code, name matches, and nested
 * MicrorregiaoFilter and EnderecoFilter criteria. The entity constructor keeps only the strongest
 * key, and the EntityFilter constructor turns one related filter into a nested criterion.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.ModelUtil;

public final class MunicipioFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer id_IBGE;
    private String nome;
    private String nomeEqual;
    private MicrorregiaoFilter microrregiao;
    private EnderecoFilter enderecos;

    public MunicipioFilter() {
    }

    public MunicipioFilter(Integer id) {
        this.id = id;
    }

    /**
     * Uses a non-null id alone, or else a non-null id_IBGE alone. Only when both are null does it
     * copy the names and the microrregiao. A null entity yields an empty filter.
     */
    public MunicipioFilter(final Municipio entity) {
        if (entity == null) return;

        if (entity.getId() != null) {
            id = entity.getId();
            return;
        } else if (entity.getId_IBGE() != null) {
            id_IBGE = entity.getId_IBGE();
            return;
        }

        nomeEqual = ModelUtil.validarStringUpperCase(entity.getNomeSistema());
        // nome is only filled when nomeSistema produced a nomeEqual value. If
        // validarStringUpperCase returns null, nome stays null whatever getNome holds.
        nome = nomeEqual == null ? null : ModelUtil.validarString(entity.getNome());
        microrregiao = entity.getMicrorregiao() == null ? null : entity.getMicrorregiao().toFilter();
    }

    /**
     * A MicrorregiaoFilter becomes microrregiao and an EnderecoFilter becomes enderecos; any other
     * filter type throws FiltroNaoSuportadoException. Null returns early because the pattern
     * switch would otherwise throw NullPointerException.
     */
    public MunicipioFilter(final EntityFilter<?> filter) {
        if (filter == null) return;

        switch (filter) {
            case MicrorregiaoFilter microrregiaoFilter -> microrregiao = microrregiaoFilter;
            case EnderecoFilter enderecoFilter -> enderecos = enderecoFilter;
            default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_IBGE() {
        return id_IBGE;
    }

    public void setId_IBGE(Integer id_IBGE) {
        this.id_IBGE = id_IBGE;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeEqual() {
        return nomeEqual;
    }

    public void setNomeEqual(String nomeEqual) {
        this.nomeEqual = nomeEqual;
    }

    public MicrorregiaoFilter getMicrorregiao() {
        return microrregiao;
    }

    public void setMicrorregiao(MicrorregiaoFilter microrregiao) {
        this.microrregiao = microrregiao;
    }

    public EnderecoFilter getEnderecos() {
        return enderecos;
    }

    public void setEnderecos(EnderecoFilter enderecos) {
        this.enderecos = enderecos;
    }

    /**
     * Prints the nested microrregiao but not enderecos.
     */
    @Override
    public String toString() {
        return "MunicipioFilter{" +
                "id=" + id +
                ", id_IBGE=" + id_IBGE +
                ", nome='" + nome + '\'' +
                ", nomeEqual='" + nomeEqual + '\'' +
                ", microrregiao=" + microrregiao +
                '}';
    }

    /**
     * Lazily creates an empty microrregiao filter and leaves an existing one untouched.
     */
    public void carregarMicrorregiao() {
        if (microrregiao == null) microrregiao = new MicrorregiaoFilter();
    }
}
