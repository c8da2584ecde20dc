/*
 * Maps a representative's goal record in META_REPRESENTANTE: twelve mes amounts, twelve realizado
 * amounts, a type, a soft-delete flag and the id of a matching Protheus record. Each record
 * belongs to a Representante and a Regional and is the parent of the daily realized rows. Two
 * constructors build it from the Protheus DTO or from the model DTO, and both end in
 * defaultValues, which replaces any remaining nulls; toProtheusDTO, toModelDTO and toFilter
 * convert it back out. A positive id_SZW010 decides whether the record counts as registered in
 * Protheus and whether validateSyncTotvs marks it synchronized.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.TimeConst;
import com.talmevel.plataforma.dto.model.MetaRepresentanteModelDto;
import com.talmevel.plataforma.dto.totvs.MetaRepresentanteProtheusDto;
import com.talmevel.plataforma.entity.type.MetaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.MetaRepresentanteFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * With DynamicUpdate, changing one month's amount writes only that column instead of all
 * twenty-four amounts. Envers auditing covers every field except itens.
 */
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "META_REPRESENTANTE")
public class MetaRepresentante extends Auditoria implements Serializable {
    private static final long serialVersionUID = -2778165646189410287L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    @Getter
    @Setter
    private Integer id;

    @Column(name = "ANO", nullable = false)
    @Getter
    @Setter
    private LocalDate ano;

    /**
     * Stored as the enum constant's name in an 11-character column, so every constant name must
     * fit that length. Rows written under a renamed constant's old name no longer map to any
     * constant.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO", nullable = false, length = 11)
    @Getter
    @Setter
    private MetaType tipo;

    /**
     * The mesNN fields hold one amount per month and the realizadoNN fields a second per-month
     * amount, all non-null with two decimals; defaultValues substitutes zero for any that are
     * missing.
     */
    @Column(name = "MES_01", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes01;

    @Column(name = "MES_02", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes02;

    @Column(name = "MES_03", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes03;

    @Column(name = "MES_04", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes04;

    @Column(name = "MES_05", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes05;

    @Column(name = "MES_06", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes06;

    @Column(name = "MES_07", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes07;

    @Column(name = "MES_08", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes08;

    @Column(name = "MES_09", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes09;

    @Column(name = "MES_10", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes10;

    @Column(name = "MES_11", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes11;

    @Column(name = "MES_12", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal mes12;

    @Column(name = "REALIZADO_01", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado01;

    @Column(name = "REALIZADO_02", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado02;

    @Column(name = "REALIZADO_03", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado03;

    @Column(name = "REALIZADO_04", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado04;

    @Column(name = "REALIZADO_05", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado05;

    @Column(name = "REALIZADO_06", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado06;

    @Column(name = "REALIZADO_07", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado07;

    @Column(name = "REALIZADO_08", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado08;

    @Column(name = "REALIZADO_09", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado09;

    @Column(name = "REALIZADO_10", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado10;

    @Column(name = "REALIZADO_11", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado11;

    @Column(name = "REALIZADO_12", nullable = false, scale = 2, precision = 18)
    @Getter
    @Setter
    private BigDecimal realizado12;

    @Column(name = "DELETED", nullable = false)
    @Getter
    @Setter
    private Boolean deleted;

    /**
     * Id of the matching Protheus record. Zero (the default) or any non-positive value means the
     * goal is not registered there, which isCadastradoProtheus and haveId_SZW010 both test.
     */
    @Column(name = "ID_SZW010", nullable = false)
    @Getter
    @Setter
    private Integer id_SZW010;

    /**
     * Set to true by validateSyncTotvs once id_SZW010 is positive; nothing in this class sets it
     * back to false.
     */
    @Column(name = "SYNC_TOTVS", nullable = false)
    @Getter
    @Setter
    private Boolean syncTotvs;

    /**
     * NotNull adds a Bean Validation constraint on top of the non-null column. JsonBackReference
     * omits both parent links from JSON output.
     */
    @NotNull
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
    @Getter
    @Setter
    private Representante representante;

    @NotNull
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REGIONAL", nullable = false)
    @Getter
    @Setter
    private Regional regional;

    /**
     * Inverse side mapped by MetaRealizadaDiariaRepresentante.meta: adding a row to this set does
     * not link it; the child's meta must be set. NotAudited keeps collection changes out of Envers
     * revisions. JsonManagedReference serializes the rows while skipping their meta
     * back-reference.
     */
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "meta", fetch = FetchType.LAZY)
    @Getter
    @Setter
    private Set<MetaRealizadaDiariaRepresentante> itens;

    /**
     * JPA also uses this constructor, so every instance starts with defaults; values read from the
     * database then overwrite them.
     */
    public MetaRepresentante() {
        defaultValues();
    }

    /**
     * A null dto returns before defaultValues runs, leaving every field null. Realized amounts,
     * tipo, deleted and syncTotvs are not copied, so the final defaultValues sets them to zero,
     * MetaType.getDefault() and false.
     */
    public MetaRepresentante(final MetaRepresentanteProtheusDto dto) {
        if (dto == null) {
            return;
        }

        this.id_SZW010 = dto.id();
        // A missing or non-positive platform id becomes null, so the database assigns a new id on
        // insert. For example, idPlataforma 0 gives null and 42 is kept as 42.
        this.id = dto.idPlataforma() == null || dto.idPlataforma() < 1 ? null : dto.idPlataforma();
        this.ano = DataUtil.toLocalDate(dto.ano());
        this.mes01 = dto.mes01();
        this.mes02 = dto.mes02();
        this.mes03 = dto.mes03();
        this.mes04 = dto.mes04();
        this.mes05 = dto.mes05();
        this.mes06 = dto.mes06();
        this.mes07 = dto.mes07();
        this.mes08 = dto.mes08();
        this.mes09 = dto.mes09();
        this.mes10 = dto.mes10();
        this.mes11 = dto.mes11();
        this.mes12 = dto.mes12();
        // Regional and Representante are new instances built from the codes in the dto, not
        // entities looked up here.
        this.regional = new Regional(dto.codigoRegional());
        this.representante = new Representante(dto.codigoRepresentante());

        this.defaultValues();
    }

    /**
     * Copies both monthly series and the type from the model DTO. An id of 0 becomes null, so
     * saving inserts a new row. A null representante or regional stays null and is then left to
     * the NotNull constraints.
     */
    public MetaRepresentante(final MetaRepresentanteModelDto dto) {
        if (dto == null) {
            return;
        }

        id = dto.id() == 0 ? null : dto.id();
        ano = dto.ano();
        tipo = dto.tipo();
        mes01 = dto.mes01();
        mes02 = dto.mes02();
        mes03 = dto.mes03();
        mes04 = dto.mes04();
        mes05 = dto.mes05();
        mes06 = dto.mes06();
        mes07 = dto.mes07();
        mes08 = dto.mes08();
        mes09 = dto.mes09();
        mes10 = dto.mes10();
        mes11 = dto.mes11();
        mes12 = dto.mes12();
        realizado01 = dto.realizado01();
        realizado02 = dto.realizado02();
        realizado03 = dto.realizado03();
        realizado04 = dto.realizado04();
        realizado05 = dto.realizado05();
        realizado06 = dto.realizado06();
        realizado07 = dto.realizado07();
        realizado08 = dto.realizado08();
        realizado09 = dto.realizado09();
        realizado10 = dto.realizado10();
        realizado11 = dto.realizado11();
        realizado12 = dto.realizado12();
        representante = dto.representante() == null ? null : dto.representante().toEntity();
        regional = dto.regional() == null ? null : dto.regional().toEntity();

        defaultValues();
    }

    @Transient
    public boolean isNotDeletado() {
        return !isDeleted();
    }

    /**
     * A null deleted counts as not deleted, because Boolean.TRUE.equals returns false for null;
     * isNotDeletado is the negation of this.
     */
    public boolean isDeleted() {
        return Boolean.TRUE.equals(this.deleted);
    }

    /**
     * Replaces each of the twelve mes values with the result of CalculadoraBD.truncate; the
     * realizado values are left as they are.
     */
    public void removeFromMessesDecimalValues() {
        mes01 = CalculadoraBD.truncate(mes01);
        mes02 = CalculadoraBD.truncate(mes02);
        mes03 = CalculadoraBD.truncate(mes03);
        mes04 = CalculadoraBD.truncate(mes04);
        mes05 = CalculadoraBD.truncate(mes05);
        mes06 = CalculadoraBD.truncate(mes06);
        mes07 = CalculadoraBD.truncate(mes07);
        mes08 = CalculadoraBD.truncate(mes08);
        mes09 = CalculadoraBD.truncate(mes09);
        mes10 = CalculadoraBD.truncate(mes10);
        mes11 = CalculadoraBD.truncate(mes11);
        mes12 = CalculadoraBD.truncate(mes12);
    }

    /**
     * Replaces only fields that are null, so calling it again keeps values already set. Amounts
     * become BigDecimal.ZERO, ano becomes TimeConst.DEFAULT_LOCAL_DATE, id_SZW010 becomes 0,
     * syncTotvs and deleted become false, and tipo becomes MetaType.getDefault(). Both DTO
     * constructors rely on it to fill the non-null columns.
     */
    public void defaultValues() {
        if (ano == null) {
            this.ano = TimeConst.DEFAULT_LOCAL_DATE;
        }
        if (mes01 == null) {
            this.mes01 = BigDecimal.ZERO;
        }
        if (mes02 == null) {
            this.mes02 = BigDecimal.ZERO;
        }
        if (mes03 == null) {
            this.mes03 = BigDecimal.ZERO;
        }
        if (mes04 == null) {
            this.mes04 = BigDecimal.ZERO;
        }
        if (mes05 == null) {
            this.mes05 = BigDecimal.ZERO;
        }
        if (mes06 == null) {
            this.mes06 = BigDecimal.ZERO;
        }
        if (mes07 == null) {
            this.mes07 = BigDecimal.ZERO;
        }
        if (mes08 == null) {
            this.mes08 = BigDecimal.ZERO;
        }
        if (mes09 == null) {
            this.mes09 = BigDecimal.ZERO;
        }
        if (mes10 == null) {
            this.mes10 = BigDecimal.ZERO;
        }
        if (mes11 == null) {
            this.mes11 = BigDecimal.ZERO;
        }
        if (mes12 == null) {
            this.mes12 = BigDecimal.ZERO;
        }
        if (realizado01 == null) {
            this.realizado01 = BigDecimal.ZERO;
        }
        if (realizado02 == null) {
            this.realizado02 = BigDecimal.ZERO;
        }
        if (realizado03 == null) {
            this.realizado03 = BigDecimal.ZERO;
        }
        if (realizado04 == null) {
            this.realizado04 = BigDecimal.ZERO;
        }
        if (realizado05 == null) {
            this.realizado05 = BigDecimal.ZERO;
        }
        if (realizado06 == null) {
            this.realizado06 = BigDecimal.ZERO;
        }
        if (realizado07 == null) {
            this.realizado07 = BigDecimal.ZERO;
        }
        if (realizado08 == null) {
            this.realizado08 = BigDecimal.ZERO;
        }
        if (realizado09 == null) {
            this.realizado09 = BigDecimal.ZERO;
        }
        if (realizado10 == null) {
            this.realizado10 = BigDecimal.ZERO;
        }
        if (realizado11 == null) {
            this.realizado11 = BigDecimal.ZERO;
        }
        if (realizado12 == null) {
            this.realizado12 = BigDecimal.ZERO;
        }
        if (id_SZW010 == null) {
            this.id_SZW010 = 0;
        }
        if (syncTotvs == null) {
            this.syncTotvs = Boolean.FALSE;
        }
        if (tipo == null) {
            tipo = MetaType.getDefault();
        }
        if (deleted == null) {
            this.deleted = Boolean.FALSE;
        }
    }

    /**
     * Only sets syncTotvs to true, and only for a positive id_SZW010. With 0 or null the current
     * value stays, so a record already marked synchronized stays marked.
     */
    public void validateSyncTotvs() {
        if (haveId_SZW010()) {
            this.syncTotvs = Boolean.TRUE;
        }
    }

    @Transient
    public final boolean isNotCadastradoProtheus() {
        return !isCadastradoProtheus();
    }

    /**
     * Same test as haveId_SZW010: null and values up to 0 count as not registered, so the default
     * 0 set by defaultValues means not registered.
     */
    @Transient
    public boolean isCadastradoProtheus() {
        return id_SZW010 != null && id_SZW010 > 0;
    }

    /**
     * A null tipo gives false instead of throwing.
     */
    @Transient
    public boolean isTipoPositivacao() {
        return tipo != null && tipo.isPositivacao();
    }

    @Transient
    public boolean haveId_SZW010() {
        return id_SZW010 != null && id_SZW010 > 0;
    }

    public MetaRepresentanteProtheusDto toProtheusDTO() {
        return new MetaRepresentanteProtheusDto(this);
    }

    public MetaRepresentanteModelDto toModelDTO() {
        return new MetaRepresentanteModelDto(this);
    }

    public MetaRepresentanteFilter toFilter() {
        return new MetaRepresentanteFilter(this);
    }

    /**
     * Equality needs both the inherited Auditoria comparison and equal ids, and hashCode mixes the
     * same two parts. Because IDENTITY ids are assigned on insert, a new instance's hash changes
     * once it is saved.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof MetaRepresentante that) {
            if (!super.equals(object)) return false;
            return Objects.equals(id, that.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }
}
