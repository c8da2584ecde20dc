/*
 * Models one defect recorded against one report sub-item, with a quantity and a soft-delete flag.
 * The composite key pairs the sub-item id with the defect id. The constructors build that key
 * first and then create bare LaudoSubItem and LaudoDefeito references that carry only those ids.
 * That way the two @MapsId associations agree with the key without loading either entity. The
 * boolean helpers read the defect's quantity-rejection rule and the deletion flag, and treat null
 * as false.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.embed.LaudoSubItemDefeitoKeyDTO;
import com.talmevel.plataforma.dto.list.LaudoSubItemDefeitoRowExpansionListDTO;
import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey;
import com.talmevel.plataforma.filter.LaudoSubItemDefeitoFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.hibernate.envers.Audited;
import org.jetbrains.annotations.NotNull;

@Entity
@Audited
@Table(name = "LAUDO_SUB_ITEM_DEFEITO")
public class LaudoSubItemDefeito extends Auditoria implements Serializable {
    private static final long serialVersionUID = 6959416521195075437L;

    @EmbeddedId
    private LaudoSubItemDefeitoKey id;

    /**
     * Shares ID_LAUDO_SUB_ITEM between the key part idLaudoSubItem and this foreign key, so
     * changing the reference changes the row's identity.
     */
    @MapsId("idLaudoSubItem")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_LAUDO_SUB_ITEM", nullable = false)
    private LaudoSubItem subItem;

    @MapsId("idLaudoDefeito")
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_LAUDO_DEFEITO", nullable = false)
    private LaudoDefeito defeito;

    @Column(name = "QUANTIDADE", nullable = true)
    private Integer quantidade;

    /**
     * Nullable column; isDeletado treats null the same as FALSE.
     */
    @Column(name = "DELETADO", nullable = true)
    private Boolean deletado;

    public LaudoSubItemDefeito() {
    }

    /**
     * Builds the key and stub references from the DTO's two ids through the int constructor, then
     * copies the quantity.
     */
    public LaudoSubItemDefeito(@NotNull LaudoSubItemDefeitoRowExpansionListDTO dto) {
        this(dto.idSubItem(), dto.idDefeito());
        this.quantidade = dto.quantidade();
    }

    /**
     * The key comes from dto.toKey(), which this constructor does not null-check, and the
     * primitive quantity is boxed, so the result never has a null quantity.
     */
    public LaudoSubItemDefeito(final LaudoSubItemDefeitoKeyDTO dto, final int quantidade) {
        this(dto.toKey());
        this.quantidade = quantidade;
    }

    public LaudoSubItemDefeito(final int idLaudoSubItem, final int idLaudoDefeito) {
        this(new LaudoSubItemDefeitoKey(idLaudoSubItem, idLaudoDefeito));
    }

    /**
     * A null key leaves both references null, and a null key part leaves only its own reference
     * null; for example, a key (7, null) gives a subItem stub with id 7 and a null defeito.
     */
    public LaudoSubItemDefeito(final LaudoSubItemDefeitoKey id) {
        this.id = id;

        if (this.id != null) {
            this.subItem = this.id.getIdLaudoSubItem() == null ? null : new LaudoSubItem(this.id.getIdLaudoSubItem());
            this.defeito = this.id.getIdLaudoDefeito() == null ? null : new LaudoDefeito(this.id.getIdLaudoDefeito());
        }
    }

    public LaudoSubItemDefeitoKey getId() {
        return id;
    }

    public void setId(LaudoSubItemDefeitoKey id) {
        this.id = id;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public Boolean getDeletado() {
        return deletado;
    }

    public LaudoSubItem getSubItem() {
        return subItem;
    }

    public void setSubItem(LaudoSubItem subItem) {
        this.subItem = subItem;
    }

    public LaudoDefeito getDefeito() {
        return defeito;
    }

    public void setDefeito(LaudoDefeito defeito) {
        this.defeito = defeito;
    }

    /**
     * Same result as isNotReprovarQuantidadeDefeito; false whenever defeito is null.
     */
    public boolean isNotQntRprvd() {
        return this.defeito != null && this.defeito.isNotReprovarQuantidade();
    }

    public boolean isQntRprvd() {
        return this.defeito != null && this.defeito.isReprovarQuantidade();
    }

    @Transient
    public boolean isNotDeletado() {
        return !isDeletado();
    }

    /**
     * Boolean.TRUE.equals maps both null and FALSE to false, so the check never throws on an unset
     * flag.
     */
    public boolean isDeletado() {
        return Boolean.TRUE.equals(this.deletado);
    }

    public void setDeletado(Boolean deletado) {
        this.deletado = deletado;
    }

    /**
     * Soft delete: only the flag changes, and the row stays in the table.
     */
    public void deletar() {
        this.deletado = true;
    }

    @Transient
    public boolean isNotReprovarQuantidadeDefeito() {
        return this.defeito != null && this.defeito.isNotReprovarQuantidade();
    }

    @Transient
    public boolean isReprovarQuantidadeDefeito() {
        return this.defeito != null && this.defeito.isReprovarQuantidade();
    }

    /**
     * Lists property names to skip: "id" is always listed, and a reference is listed when it is
     * null or its id is null or 0; for example, subItem with id 7 and a null defeito gives ["id",
     * "defeito"].
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        final List<String> ignoreProp = new LinkedList<>();

        ignoreProp.add("id");

        if (this.subItem == null || this.subItem.getId() == null || this.subItem.getId() == 0)
            ignoreProp.add("subItem");

        if (this.defeito == null || this.defeito.getId() == null || this.defeito.getId() == 0)
            ignoreProp.add("defeito");

        return ignoreProp.toArray(String[]::new);
    }

    /**
     * Requires the same runtime class, superclass equality and equal keys; two instances with null
     * keys pass the key check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        LaudoSubItemDefeito that = (LaudoSubItemDefeito) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }

    @Override
    public String toString() {
        return "LaudoSubItemDefeito{" +
                "cadastradoPor='" + cadastradoPor + '\'' +
                ", dataUltimaAlteracao=" + dataUltimaAlteracao +
                ", defeito=" + defeito +
                ", deletado=" + deletado +
                ", id=" + id +
                ", quantidade=" + quantidade +
                ", subItem=" + subItem +
                ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
                '}';
    }

    public LaudoSubItemDefeitoFilter toFilter() {
        return new LaudoSubItemDefeitoFilter(this);
    }

    public LaudoSubItemDefeitoRowExpansionListDTO toExpansionListDTO() {
        return new LaudoSubItemDefeitoRowExpansionListDTO(this);
    }
}
