/*
 * Holds search criteria for evidence records, linked to a voucher and a file through nested
 * filters. An entity with a real id becomes an id-only lookup; otherwise its type, description,
 * file and voucher become the criteria. The carregar methods create the nested filters on demand
 * so callers can fill them in.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.entity.type.EvidenciaType;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unused")
public final class EvidenciaFilter implements EntityFilter<Integer> {
    //-- Atributos

    private Integer id;
    private EvidenciaType tipo;
    private Integer numero;
    private String descricao;
    private VoucherFilter voucher;
    private ArquivoFilter arquivo;
    private boolean ignoreDeleted = true;

    //-- Construtores

    public EvidenciaFilter(Integer id) {
        this.id = id;
    }

    public EvidenciaFilter() {
    }

    /**
     * A null entity keeps the defaults, with ignoreDeleted true. Otherwise ignoreDeleted mirrors
     * the entity's state, so deleted evidence gives false. An id of 0 counts as unset, just like
     * null, so an entity with id 0 is searched by its other fields. numero is never copied.
     */
    public EvidenciaFilter(Evidencia entity) {
        if (entity == null) {
            return;
        }
        this.ignoreDeleted = entity.isNotDeletado();

        if ((entity.getId() != null) && (entity.getId() != 0)) {
            this.id = entity.getId();
        } else {
            this.tipo = entity.getTipo();
            // A blank description becomes null so whitespace is not used as a criterion. A null
            // file or voucher on the entity likewise leaves its nested filter null.
            this.descricao = StringUtils.isBlank(entity.getDescricao()) ? null : entity.getDescricao();
            this.arquivo = (entity.getArquivo() == null) ? null : entity.getArquivo().toFilter();
            this.voucher = entity.getVoucher() == null ? null : entity.getVoucher().toFilter();
        }
    }

    /**
     * Sets a criterion on the voucher only; every other field stays null and ignoreDeleted stays
     * true.
     */
    public EvidenciaFilter(VoucherFilter filter) {
        this.voucher = filter;
    }

    //-- Setters e getters

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public EvidenciaType getTipo() {
        return tipo;
    }

    public void setTipo(EvidenciaType tipo) {
        this.tipo = tipo;
    }

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public VoucherFilter getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherFilter voucher) {
        this.voucher = voucher;
    }

    public ArquivoFilter getArquivo() {
        return arquivo;
    }

    public void setArquivo(ArquivoFilter arquivo) {
        this.arquivo = arquivo;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    //-- Metodos Publicos

    public void carregarVoucher(Integer id) {
        // Always replaces any existing voucher filter with one for this id. A null id throws
        // NullPointerException when it is unboxed.
        this.voucher = new VoucherFilter(id.intValue());
    }

    public void carregarVoucher() {
        // Unlike the id variant, this keeps an existing voucher filter and its criteria.
        if (this.voucher == null) {
            this.voucher = new VoucherFilter();
        }
    }

    public void carregarArquivo() {
        if (this.arquivo == null) {
            this.arquivo = new ArquivoFilter();
        }
    }

    //-- Metodos Sobrescritos

    @Override
    public String toString() {
        return "EvidenciaFilter{" +
                "id=" + id +
                ", tipo=" + tipo +
                ", numero=" + numero +
                ", descricao='" + descricao + '\'' +
                ", voucher=" + voucher +
                ", arquivo=" + arquivo +
                ", ignoreDelete=" + ignoreDeleted +
                '}';
    }
}
