/*
 * Maps the many-to-many link between a Cliente and a Produto as its own audited JPA entity. Its
 * key is an embedded pair of ids, and @MapsId ties each part to the matching many-to-one
 * association. Beyond the link it stores the last price, the last quantity and the invoice date
 * practised for that pair, plus a sale-block flag and a deleted flag. @DynamicInsert and
 * @DynamicUpdate make Hibernate write only non-null columns on insert and only changed columns on
 * update. The constructors set the key and the references together, ignorePropNullRefs reports
 * which properties hold no usable reference, and toFilter wraps the row in a ClienteProdutoFilter.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.TimeConst;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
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

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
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

/**
 * Classe criada para que conecte as 2 classes, que foram feitas seguindo o padrão ManytoMany.
 * Em determinada tabela, não possui id auto-Increment
 */
@NullMarked
@Getter
@Setter
@ToString
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@NoArgsConstructor
@Table(name = "CLIENTE_PRODUTO")
public class ClienteProduto extends Auditoria implements Serializable {

	@Serial
	private static final long serialVersionUID = 8899057720586701422L;

	@Nullable
	@EmbeddedId
	private ClienteProdutoKey id;

	@Nullable
	@ToString.Exclude
	@MapsId("clienteId")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CLIENTE", nullable = false)
	private Cliente cliente;

	@Nullable
	@ToString.Exclude
	@MapsId("produtoId")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PRODUTO", nullable = false)
	private Produto produto;

	/**
	 * Starts at zero so a new row fills the NOT NULL column without an explicit price; precision
	 * 18 with scale 2 leaves 16 integer digits and 2 decimals.
	 */
	@Getter
	@Column(name = "PRECO_VENDA_ULTIMO_PRATICADO", nullable = false, scale = 2, precision = 18)
	private BigDecimal precoVendaUltimoPraticado = BigDecimal.ZERO;

	@Getter
	@Column(name = "QUANTIDADE_VENDA_ULTIMO_PRATICADO", nullable = false)
	private int quantidadeVendaUltimoPraticado = 0;

	/**
	 * Starts at TimeConst.DEFAULT_LOCAL_DATE rather than null so the NOT NULL column is always
	 * filled.
	 */
	@Getter
	@Column(name = "DATA_EMISSAO_NOTA", nullable = false)
	private LocalDate dataEmissaoNota = TimeConst.DEFAULT_LOCAL_DATE;


	@Column(name = "PRODUTO_BLOQUEIO_VENDA", nullable = false)
	private boolean produtoBloqueioVenda = false;


	@Column(name = "DELETED", nullable = false)
	private boolean deleted = false;


	public ClienteProduto(int clienteId, int produtoId) {
		this.id = new ClienteProdutoKey(clienteId, produtoId);
		this.cliente = new Cliente(clienteId);
		this.produto = new Produto(produtoId);
	}


	/**
	 * Both arguments must be non-null, or the getId calls throw NullPointerException; when either
	 * entity has no id yet, the key stays null and only the references are set.
	 */
	public ClienteProduto(Cliente cliente, Produto produto) {
		this.cliente = cliente;
		this.produto = produto;
		if (cliente.getId() != null && produto.getId() != null) {
			this.id = new ClienteProdutoKey(cliente.getId(), produto.getId());
		}
	}


	/**
	 * Always returns "id", adds "cliente" or "produto" when that reference is null or its id is
	 * null or 0; e.g. cliente id 5 with produto id 0 gives ["id", "produto"].
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		if (this.cliente == null || this.cliente.getId() == null || this.cliente.getId() == 0) {
			ignoreProp.add("cliente");
		}
		if (this.produto == null || this.produto.getId() == null || this.produto.getId() == 0) {
			ignoreProp.add("produto");
		}
		return ignoreProp.toArray(String[]::new);
	}


	public ClienteProdutoFilter toFilter(){
		return new ClienteProdutoFilter(this);
	}


	public void inverterProdutoBloqueioVenda(){
		this.produtoBloqueioVenda=!produtoBloqueioVenda;
	}


	/**
	 * Two rows are equal only when Auditoria's equals agrees and the composite keys match; two
	 * rows whose keys are both null count as equal once super agrees.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ClienteProduto that) {
			if (!super.equals(o)) {
				return false;
			}
			return Objects.equals(this.id, that.id);
		}
		return false;
	}


	/**
	 * Mixes the parent hash with the key so that rows equal under equals hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), this.id);
	}
}
