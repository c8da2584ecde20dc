/*
 * Holds query criteria for ProdutoFamilia records. These include id and idNotEquals, id_ZZF010 and
 * its code, description, blocked flag, two string criteria, nested representative, client and
 * group filters, and a set of ids. The entity constructor stops at the first key it finds, first
 * id and then id_ZZF010, and copies code, description and the blocked flag only when neither
 * exists. The addIds overloads gather ids into one set across calls, and carregarGrupos creates
 * the nested group filter on demand.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * @see com.talmevel.plataforma.entity.ProdutoFamilia
 */
public final class ProdutoFamiliaFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer idNotEquals;

    private Integer id_ZZF010;
    private String codigo_ZZF010;
    private String descricao;
    private Boolean bloqueado;

    /**
     * Both strings are stored and returned as given, and are set only through setters.
     */
    private String produtosSpringify;
    private String gruposSpringify;

    private ProdutoFamiliaRepresentanteFilter familiaRepresentante;

    private ProdutoFamiliaClienteFilter familiaCliente;

    private ProdutoGrupoFilter grupos;

    /**
     * Null until addIds or setIds fills it.
     */
    private Set<Integer> ids;

    public ProdutoFamiliaFilter() {
    }

    public ProdutoFamiliaFilter(final Integer id) {
        this.id = id;
    }

    /**
     * This filter has no ignoreDeleted field, so the entity's deleted state is not copied. Nested
     * filters and ids are never filled from the entity.
     */
    public ProdutoFamiliaFilter(final ProdutoFamilia entity) {
        if (entity == null) {
            return;
        }

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        if (entity.getId_ZZF010() != null) {
            this.id_ZZF010 = entity.getId_ZZF010();
            return;
        }

        // The strings pass through ModelUtil.validarString; bloqueado is copied as a Boolean and
        // may be null.
        this.codigo_ZZF010 = ModelUtil.validarString(entity.getCodigo_ZZF010());
        this.descricao = ModelUtil.validarString(entity.getDescricao());
        this.bloqueado = entity.getBloqueado();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public Integer getIdNotEquals() {
        return idNotEquals;
    }

    public void setIdNotEquals(final Integer idNotEquals) {
        this.idNotEquals = idNotEquals;
    }

    public Integer getId_ZZF010() {
        return id_ZZF010;
    }

    public void setId_ZZF010(Integer id_ZZF010) {
        this.id_ZZF010 = id_ZZF010;
    }

    public String getCodigo_ZZF010() {
        return codigo_ZZF010;
    }

    public void setCodigo_ZZF010(String codigo_ZZF010) {
        this.codigo_ZZF010 = codigo_ZZF010;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(final Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public String getProdutosSpringify() {
        return produtosSpringify;
    }

    public void setProdutosSpringify(String produtosSpringify) {
        this.produtosSpringify = produtosSpringify;
    }

    public String getGruposSpringify() {
        return gruposSpringify;
    }

    public void setGruposSpringify(String gruposSpringify) {
        this.gruposSpringify = gruposSpringify;
    }

    public ProdutoFamiliaRepresentanteFilter getFamiliaRepresentante() {
        return familiaRepresentante;
    }

    public void setFamiliaRepresentante(ProdutoFamiliaRepresentanteFilter familiaRepresentante) {
        this.familiaRepresentante = familiaRepresentante;
    }

    public ProdutoFamiliaClienteFilter getFamiliaCliente() {
        return familiaCliente;
    }

    public void setFamiliaCliente(final ProdutoFamiliaClienteFilter familiaCliente) {
        this.familiaCliente = familiaCliente;
    }

    public ProdutoGrupoFilter getGrupos() {
        return grupos;
    }

    public void setGrupos(ProdutoGrupoFilter grupos) {
        this.grupos = grupos;
    }

    public Set<Integer> getIds() {
        return ids;
    }

    public void setIds(Set<Integer> ids) {
        this.ids = ids;
    }

    /* :: Functional  Methods  :: */

    public void addIds(final Collection<Integer> ids) {
        // Empty input, as EmptyUtil judges it, adds nothing; otherwise the elements go to the
        // varargs overload as an array.
        if (EmptyUtil.isEmpty(ids)) {
            return;
        }

        addIds(ids.toArray(new Integer[]{}));
    }

    public void addIds(final Integer... ids) {
        // Empty input, as EmptyUtil judges it, leaves ids untouched.
        if (EmptyUtil.isEmpty(ids)) {
            return;
        }

        // A new set sized for the incoming count is made whenever the current one is null or
        // empty, so an empty set passed to setIds is replaced rather than filled. Later calls add
        // to the same set: addIds(3, 5) then addIds(5, 8) gives {3, 5, 8}, with the repeated 5
        // stored once.
        if (EmptyUtil.isEmpty(this.ids)) {
            this.ids = HashSet.newHashSet(ids.length);
        }

        this.ids.addAll(Arrays.asList(ids));
    }

    /**
     * Keeps an existing group filter, and creates an empty one only when none is set.
     */
    public void carregarGrupos() {
        if (grupos == null) {
            grupos = new ProdutoGrupoFilter();
        }
    }

    /**
     * Lists most fields as text; grupos is not part of the output.
     */
    @Override
    public String toString() {
        return "ProdutoFamiliaFilter{" +
                "id=" + id +
                ", idNotEquals=" + idNotEquals +
                ", id_ZZF010=" + id_ZZF010 +
                ", codigo_ZZF010='" + codigo_ZZF010 + '\'' +
                ", descricao='" + descricao + '\'' +
                ", bloqueado=" + bloqueado +
                ", produtosSpringify='" + produtosSpringify + '\'' +
                ", gruposSpringify='" + gruposSpringify + '\'' +
                ", familiaRepresentante=" + familiaRepresentante +
                ", familiaCliente=" + familiaCliente +
                ", ids=" + ids +
                '}';
    }
}
