/*
 * JPA entity for a customer group, stored in CLIENTE_GRUPO and audited by Envers except for its
 * two inverse collections. It is built from a raw code, a model DTO or a Protheus DTO, and
 * converts back through toModelDTO, toFilter and toProtheusDTO. It may point to a price table
 * through a lazy many-to-one, exposed under the property name tabelaPreco. ignorePropNullRefs
 * gives the property names to leave out when that link or the id is empty. Equality combines the
 * Auditoria superclass check with the database id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ClienteGrupoModelDto;
import com.talmevel.plataforma.dto.totvs.ClienteGrupoProtheusDto;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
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
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "CLIENTE_GRUPO")
public class ClienteGrupo extends Auditoria implements Serializable {

    private static final long serialVersionUID = -2374631232304250224L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    @JsonIgnore
    private Integer id;

	/**
	 * Required and unique, so a second group with the same code_ACY010 value is rejected by the
	 * database.
	 */
	@NotNull
	@Column(name = "CODIGO_ACY010", nullable = false, unique = true)
	private String codigo_ACY010;

    @NotNull
    @Column(name = "DESCRICAO", nullable = false)
    private String descricao;
	
    /**
     * Nullable here, unlike the unique external id in ClienteCanal, so a group may exist without
     * one.
     */
    @Column(name = "ID_ACY010", nullable = true)
    private Integer id_ACY010;

    @Column(name = "DELETADO", nullable = true)
    private Boolean deletado;
    
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TABELA_PRECO_TOTVS_EDI")
    private TabelaPrecoTotvsEdi tabelaPrecoTotvsEdi;
    
    /**
     * Inverse side mapped by Cliente.grupo and not audited. Jackson skips each client's grupo
     * property to stop a recursion loop.
     */
    @NotAudited
	@JsonIgnoreProperties(value = "grupo")
	@OneToMany(mappedBy = "grupo")
    private Set<Cliente> clientes;

    @NotAudited
    @JsonIgnoreProperties(value = "grupo")
    @OneToMany(mappedBy = "clienteGrupo")
    private Set<Voucher> vouchers;

    public ClienteGrupo() {

    }
    
    /**
     * Only the code is set, after passing through ModelUtil.validarString. Every other field stays
     * null.
     */
    public ClienteGrupo(final String codigo) {
    	this.codigo_ACY010 = ModelUtil.validarString(codigo);
    }
    
    /**
     * Copies id, so the entity keeps the DTO's identity. deletado is not copied. The price table
     * is converted with toEntity only when the DTO carries one; otherwise the link stays null.
     */
    public ClienteGrupo(final ClienteGrupoModelDto dto) {
    	
    	if (dto == null) {
    		return;
    	}
    	
    	this.id            = dto.id();
    	this.id_ACY010     = dto.id_ACY010();
    	this.codigo_ACY010 = ModelUtil.validarString(dto.codigo_ACY010());
    	this.descricao     = ModelUtil.validarString(dto.descricao());
    	this.tabelaPrecoTotvsEdi = dto.tabelaPreco() == null ? null : dto.tabelaPreco().toEntity();

     }

    /**
     * The Protheus id goes into id_ACY010, not id, so the local key stays null. A null DTO leaves
     * every field null.
     */
    public ClienteGrupo(final ClienteGrupoProtheusDto dto) {
    	
    	if (dto == null) {
    		return;
    	}
    	
    	this.id_ACY010     = dto.id();
    	this.codigo_ACY010 = TotvsProtheusUtil.ajustarString(dto.codigo());
    	this.descricao     = TotvsProtheusUtil.ajustarString(dto.descricao());
     }

    
    public Set<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(Set<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescricao() {
		return descricao;
	}

    public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
    
    public Integer getId_ACY010() {
		return id_ACY010;
	}

    public void setId_ACY010(Integer id_ACY010) {
		this.id_ACY010 = id_ACY010;
	}

    public String getCodigo_ACY010() {
		return codigo_ACY010;
	}

    public void setCodigo_ACY010(String codigo_ACY010) {
		this.codigo_ACY010 = codigo_ACY010;
	}
    
    public Boolean getDeletado() {
		return deletado;
	}
    

    /**
     * The getter and setter use the name tabelaPreco, unlike the field. That is the name
     * ignorePropNullRefs adds to its list.
     */
    public TabelaPrecoTotvsEdi getTabelaPreco() {
        return tabelaPrecoTotvsEdi;
    }

    public void setTabelaPreco(TabelaPrecoTotvsEdi tabelaPrecoTotvsEdi) {
        this.tabelaPrecoTotvsEdi = tabelaPrecoTotvsEdi;
    }

    public Set<Cliente> getClientes() {
        return clientes;
    }

    public void setClientes(Set<Cliente> clientes) {
        this.clientes = clientes;
    }
	
    @Transient
    public boolean isNotDeletado() {
        return ! isDeletado();
    }

	public boolean isDeletado() {
		return Boolean.TRUE.equals(deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}

	/**
	 * Always returns "id" first. It adds "tabelaPreco" when there is no table, or the table's id
	 * is null or 0. The null check comes first, so the comparison with 0 never unboxes a null. For
	 * example, a table with id 0 gives ["id", "tabelaPreco"], and one with id 5 gives ["id"].
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		
		if (tabelaPrecoTotvsEdi == null || tabelaPrecoTotvsEdi.getId() == null || tabelaPrecoTotvsEdi.getId() == 0) {
			ignoreProp.add("tabelaPreco");
		}
		
		return ignoreProp.toArray(String[]::new);
	}
    
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }

    /**
     * Null and class are checked before super.equals runs. Equal objects must then match in the
     * Auditoria fields and share the same id; two null ids count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (! super.equals(o)) return false;
        ClienteGrupo that = (ClienteGrupo) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public String toString() {
        return "ClienteGrupo{" +
                "id=" + id +
                ", codigo_ACY010='" + codigo_ACY010 + '\'' +
                ", descricao='" + descricao + '\'' +
                ", id_ACY010=" + id_ACY010 +
                ", deletado=" + deletado +
                ", tabelaPreco=" + tabelaPrecoTotvsEdi +
                ", cadastradoPor='" + cadastradoPor + '\'' +
                ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
                ", dataUltimaAlteracao=" + dataUltimaAlteracao +
                '}';
    }

	public ClienteGrupoModelDto toModelDTO() {
		return new ClienteGrupoModelDto(this);
	}
	
	public ClienteGrupoFilter toFilter() {
		return new ClienteGrupoFilter(this);
	}
	
	/**
	 * Builds the Protheus DTO from this entity. The constructor above takes that DTO type back in
	 * the other direction.
	 */
	public ClienteGrupoProtheusDto toProtheusDTO() {
		return new ClienteGrupoProtheusDto(this);
	}
    
}
