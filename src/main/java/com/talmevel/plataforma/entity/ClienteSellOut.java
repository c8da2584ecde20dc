/*
 * Stores a client's sell-out record (sold value, optional investment and date) as an audited JPA
 * entity with a generated id and a soft-delete flag. Each record points to exactly one required
 * Cliente. It can be built empty, as an id-only reference, or from a ClienteSellOutDto.
 * ignorePropNullRefs and toFilter serve the surrounding layers. Equality and hashing combine
 * Auditoria's result with the id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ClienteSellOutDto;
import com.talmevel.plataforma.filter.ClienteSellOutFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.hibernate.envers.Audited;

/**
 * Representa as vendas (sell out) do cliente e seus investimentos.
 */
@Entity
@Audited
@Table(name = "CLIENTE_SELL_OUT")
public class ClienteSellOut extends Auditoria implements Serializable {

	@Serial
	private static final long serialVersionUID = -7727269422516878305L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Valor total vendido pelo cliente.
	 */
	@NotNull
	@Column(name = "VENDA", nullable = false, scale = 2, precision = 18)
	private BigDecimal venda;

	/**
	 * Valor do investimento.
	 */
	@Column(name = "INVESTIMENTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal investimento;

	/**
	 * Data do registro de sell out.
	 */
	@NotNull
	@Column(name = "DATA", nullable = false)
	private LocalDate data;

	/**
	 * Indica se o registro foi logicamente excluído (soft delete).
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;

	/**
	 * When a record is written to JSON, the cliente's "orcamentos" property is skipped;
	 * allowSetters = true still lets that property be read from incoming JSON.
	 */
	@NotNull
	@JsonIgnoreProperties(value = {
			"orcamentos"
	}, allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CLIENTE", nullable = false)
	private Cliente cliente;


	public ClienteSellOut() {
	}

	/**
	 * Sets only the id, leaving every other field null.
	 */
	public ClienteSellOut(Integer id) {
		this.id = id;
	}


	/**
	 * A null dto leaves every field null. Otherwise it copies id, venda and data and builds a
	 * Cliente from clienteId, or leaves cliente null when that id is null; investimento and
	 * deletado are not copied, so both remain null.
	 */
	public ClienteSellOut(final ClienteSellOutDto dto) {
		if (dto == null) return;
		this.id = dto.id();
		this.venda = dto.venda();
		this.data = dto.data();
		this.cliente = dto.clienteId() == null ? null : new Cliente(dto.clienteId());

	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BigDecimal getVenda() {
		return venda;
	}

	public void setVenda(BigDecimal venda) {
		this.venda = venda;
	}

	public BigDecimal getInvestimento() {
		return investimento;
	}

	public void setInvestimento(BigDecimal investimento) {
		this.investimento = investimento;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public Boolean getDeletado() {
		return deletado;
	}

	public Cliente getCliente() {
		return cliente;
	}


	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	/**
	 * Negates isDeletado, so a null flag reads as not deleted.
	 */
	@Transient
	public boolean isNotDeletado() {
		return !isDeletado();
	}

	/**
	 * Only Boolean.TRUE counts as deleted; null and FALSE both give false.
	 */
	public boolean isDeletado() {
		return Boolean.TRUE.equals(deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}



	/**
	 * Always returns "id" and adds "cliente" when the cliente is null or its id is null or 0; e.g.
	 * cliente id 0 gives ["id", "cliente"].
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		if (this.cliente == null || this.cliente.getId() == null || this.cliente.getId() == 0) {
			ignoreProp.add("cliente");
		}
		return ignoreProp.toArray(String[]::new);
	}




	/**
	 * Same instance short-circuits to true; otherwise Auditoria's equals must agree and the ids
	 * must match, with two null ids counting as a match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o instanceof ClienteSellOut that) {
			if (!super.equals(o)) return false;
			return Objects.equals(this.id, that.id);
		}
		return false;
	}

	/**
	 * Computes 31 * super hash + id hash, using 0 for a null id, to stay consistent with equals.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (this.id != null ? this.id.hashCode() : 0);
		return result;
	}

	/**
	 * Prints the cliente through its own toString, along with the inherited audit fields.
	 */
	@Override
	public String toString() {
		return "ClienteSellOut{" +
				"id=" + id +
				", venda=" + venda +
				", investimento=" + investimento +
				", data=" + data +
				", deletado=" + deletado +
				", cliente=" + cliente +
				", cadastradoPor='" + cadastradoPor + '\'' +
				", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
				", dataUltimaAlteracao=" + dataUltimaAlteracao +
				'}';
	}

	public ClienteSellOutFilter toFilter() {
		return new ClienteSellOutFilter(this);
	}
}
