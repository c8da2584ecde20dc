/*
 * Maps one client line of a yearly target: a MetaType, twelve monthly BigDecimal amounts and a
 * deleted flag, linked to its MetaCliente header and to a Cliente. Field initializers give every
 * non-null column a value on a bare instance: tipo comes from MetaType.getDefault() and each month
 * starts at zero. Lombok supplies the accessors, the no-argument constructor and a toString that
 * leaves out both relations. copyFrom applies a partial form onto an existing item.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.form.MetaClienteItemMessesFormDto;
import com.talmevel.plataforma.entity.type.MetaType;
import com.fasterxml.jackson.annotation.JsonBackReference;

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
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;
import org.springframework.beans.BeanUtils;

@NullMarked
@Audited
@Entity
@Table(name = "META_CLIENTE_ITEM")
@DynamicInsert
@DynamicUpdate
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MetaClienteItem extends Auditoria implements Serializable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private @Nullable Integer id;

	/**
	 * Stored as the enum constant name, limited to 11 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO", nullable = false, length = 11)
	private MetaType tipo = MetaType.getDefault();

	/**
	 * Precision 18 with scale 2 allows up to 16 digits before the decimal point and 2 after, e.g.
	 * 9999999999999999.99.
	 */
	@Column(name = "MES_01", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes01 = BigDecimal.ZERO;

	@Column(name = "MES_02", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes02 = BigDecimal.ZERO;

	@Column(name = "MES_03", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes03 = BigDecimal.ZERO;

	@Column(name = "MES_04", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes04 = BigDecimal.ZERO;

	@Column(name = "MES_05", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes05 = BigDecimal.ZERO;

	@Column(name = "MES_06", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes06 = BigDecimal.ZERO;

	@Column(name = "MES_07", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes07 = BigDecimal.ZERO;

	@Column(name = "MES_08", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes08 = BigDecimal.ZERO;

	@Column(name = "MES_09", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes09 = BigDecimal.ZERO;

	@Column(name = "MES_10", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes10 = BigDecimal.ZERO;

	@Column(name = "MES_11", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes11 = BigDecimal.ZERO;

	@Column(name = "MES_12", nullable = false, scale = 2, precision = 18)
	private BigDecimal mes12 = BigDecimal.ZERO;

	@Column(name = "DELETED", nullable = false)
	private Boolean deleted = false;

	/**
	 * Nullable in the type so an instance can exist before it is linked, while bean validation
	 * rejects it when null. It is lazy, and as the back side of the reference it is omitted from
	 * JSON.
	 */
	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_META_CLIENTE", nullable = false)
	@ToString.Exclude
	private @Nullable MetaCliente metaCliente;

	/**
	 * This named back reference pairs only with a managed reference called cliente.
	 */
	@NotNull
	@JsonBackReference("cliente")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CLIENTE", nullable = false)
	@ToString.Exclude
	private @Nullable Cliente cliente;

	public MetaClienteItem(MetaType tipo, MetaCliente metaCliente, Cliente cliente) {
		this.tipo = tipo;
		this.metaCliente = metaCliente;
		this.cliente = cliente;
	}

	/**
	 * Returns without change when the form reports all fields null. Otherwise it copies same-named
	 * properties from dto and skips those dto lists as null, so a form with only mes03 = 100
	 * updates mes03 and keeps the other months.
	 */
	public void copyFrom(MetaClienteItemMessesFormDto dto) {
		if (dto.isAllFieldsNull())
			return;
		BeanUtils.copyProperties(dto, this, dto.getNullPropertyNames());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MetaClienteItem that) {
			if (!super.equals(o))
				return false;
			return Objects.equals(id, that.id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), id);
	}
}
