/*
 * Maps one row of table UF as a JPA entity that Envers audits. Each column starts with a non-null
 * default (0, blank strings, ZERO, false) to fit its NOT NULL constraint. The region link and the
 * child collections load lazily. Instances come from a sigla alone, from explicit fields, or from
 * a UfModelDto, and convert back through toFilter and toModelDTO. Equality combines Auditoria's
 * equals with the id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.UfModelDto;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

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
import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Classe modelo de Estado
 */
@Audited
@DynamicInsert
@DynamicUpdate
@Entity
@Table( name = "UF" )
@Getter @Setter @ToString @NoArgsConstructor
public class Uf extends Auditoria implements Serializable {
    
    
    
    /**
     * Fixed serialVersionUID keeps serialized instances readable after the class changes.
     */
    private static final long serialVersionUID = -3598382671908544460L;
    
    
    
    // ==============================
    // =          Atributos         =
    // ==============================
    
    @Id
    @GeneratedValue( strategy = GenerationType.IDENTITY )
    @Column( name = "ID" )
    private Integer id;
    
    /**
     * Column is unique, so two new entities left at the default 0 would collide on insert.
     */
    @Column( name = "ID_IBGE", nullable = false, unique = true )
    private Integer ibgeId = 0;
    
    /**
     * Defaults to two spaces and is unique, so the same collision rule applies to unsaved entities
     * that still hold the default.
     */
    @Column( name = "SIGLA", nullable = false, unique = true )
    private String sigla = "  ";
    
    @Column( name = "NOME", nullable = false )
    private String nome = "";
    
    /**
     * Valor decimal que multiplicado pelo valor da base de cálculo do pedido determina o valor
     * do desconto que o estado terá sobre o pedido se for pago em um boleto com vencimento em d+0
     */
    @Column( name = "DESCONTO_ESTADO", nullable = false, scale = 2, precision = 18 )
    private BigDecimal descontoEstado = BigDecimal.ZERO;
    
    /**
     * Like the other BigDecimal columns, precision 18 and scale 2 allow 16 integer digits and two
     * decimal places.
     */
    @Column( name = "DESCONTO_FRETE", nullable = false, scale = 2, precision = 18 )
    private BigDecimal descontoFrete = BigDecimal.ZERO;
    
    /**
     * Taxa de frete do estado, multipicada pelo peso do pedido fornece o valor do frete deste pedido
     */
    @Column( name = "TAXA_FRETE", nullable = false, scale = 2, precision = 18 )
    private BigDecimal taxaFrete = BigDecimal.ZERO;
    
    @Column( name = "VALOR_MINIMO_TROCA", nullable = false, scale = 2, precision = 18 )
    private BigDecimal valorMinimoTroca = BigDecimal.ZERO;
    
    @Column( name = "SYNC_IBGE", nullable = false )
    private Boolean syncIbge = false;
    
    /**
     * Read through isDentroEstado, which turns a null here into false.
     */
    @Column( name = "DENTRO_ESTADO", nullable = false )
    private Boolean dentroEstado = false;
    
    @Column( name = "ALIQUOTA_DIFAL", nullable = false, scale = 2, precision = 18 )
    private BigDecimal aliquotaDifal = BigDecimal.ZERO;
    
    @Column( name = "ALIQUOTA_PROPRIO_FECP", nullable = false, scale = 2, precision = 18 )
    private BigDecimal aliquotaProprioFECP = BigDecimal.ZERO;
    
    /**
     * Neither this nor valorMinimoFrete is copied by the UfModelDto constructor, so an entity
     * built from a DTO keeps ZERO in both.
     */
    @Column( name = "VALOR_MINIMO_VENDA", nullable = false, scale = 2, precision = 18 )
    private BigDecimal valorMinimoVenda = BigDecimal.ZERO;
    
    @Column( name = "VALOR_MINIMO_FRETE", nullable = false, scale = 2, precision = 18 )
    private BigDecimal valorMinimoFrete = BigDecimal.ZERO;
    
    /**
     * No constructor sets this flag, so new instances start as false.
     */
    @Column( name = "DELETED", nullable = false )
    private Boolean deleted = false;
    
    /**
     * Região a qual este estado pertence
     */
    @ToString.Exclude
    @JsonBackReference
    @ManyToOne( fetch = FetchType.LAZY, optional = false )
    @JoinColumn( name = "ID_REGIAO", nullable = false )
    private Regiao regiao;
    
    
    
    // ==============================
    // =          Relações          =
    // ==============================
    
    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties( "uf" )
    @OneToMany( fetch = FetchType.LAZY, mappedBy = "uf" )
    private Set< Mesorregiao > mesorregioes = new LinkedHashSet<>();
    
    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties( "uf" )
    @OneToMany( fetch = FetchType.LAZY, mappedBy = "uf" )
    private Set< Frete > fretes = new LinkedHashSet<>();
    
    /**
     * Same mapping as fretes: lazy, not audited, owned by the child's uf field.
     */
    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties( "uf" )
    @OneToMany( fetch = FetchType.LAZY, mappedBy = "uf" )
    private Set< ImpostosAvant > impostos = new LinkedHashSet<>();
    
    /**
     * Lazy like the other sets, so reading it outside an open persistence context can fail to
     * load.
     */
    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties( "uf" )
    @OneToMany( fetch = FetchType.LAZY, mappedBy = "uf" )
    private Set< NotaFiscalSaida > notas = new LinkedHashSet<>();

    @ToString.Exclude
    @NotAudited
    @JsonManagedReference
    @OneToMany( mappedBy = "uf" )
    private Set< TabelaPrecoB2b > tabelasPrecoB2b = new LinkedHashSet<>();

    
    // ==============================
    // =         Construtores       =
    // ==============================
    
    /**
     * Construtor reduzido
     * @param sigla
     */
    public Uf( final String sigla ) {
        // Only sigla is set; id stays null and every other field keeps its default.
        this.sigla = ( ModelUtil.validarString( sigla ) );
        }
    
    /**
     * 
     * @param ibgeId
     * @param sigla
     * @param nome
     * @param syncIbge
     * @param regiao
     */
    public Uf( @NotNull Integer ibgeId, @NotNull String sigla, @NotNull String nome, Boolean syncIbge, @NotNull Regiao regiao ) {
        super();
        // syncIbge is not annotated @NotNull, so a null passed here reaches a NOT NULL column.
        this.ibgeId = ibgeId;
        this.sigla = sigla;
        this.nome = nome;
        this.syncIbge = syncIbge;
        this.regiao = regiao;
        }
    
    public Uf( UfModelDto dto ) {
        // A null DTO leaves an entity with all defaults and a null id.
        if ( dto == null ) {
            return;
            }
        
        // Copying the id lets the entity stand for an existing row, which matters for equals and
        // hashCode.
        this.id = ( dto.id() );
        this.ibgeId = ( dto.ibgeId() );
        this.sigla = ( ModelUtil.validarString( dto.sigla() ) );
        this.nome = ( ModelUtil.validarString( dto.nome() ) );
        this.descontoEstado = ( dto.descontoEstado() );
        this.descontoFrete = ( dto.descontoFrete() );
        this.taxaFrete = ( dto.taxaFrete() );
        this.syncIbge = ( dto.syncIbge() );
        this.aliquotaDifal = ( dto.aliquotaDifal() );
        this.aliquotaProprioFECP = ( dto.aliquotaProprioFECP() );
        this.dentroEstado = ( dto.dentroEstado() );
        this.valorMinimoTroca = ( dto.valorMinimoTroca() );
        // A null DTO region gives a null regiao, which ignorePropNullRefs then reports.
        this.regiao = ( dto.regiao() == null ? null :  dto.regiao().toEntity() );
        
        }
    
    
    
    // ==============================
    // =       Métodos Pontuais     =
    // ==============================
    
    /**
     * Transientiza o valor de dentroEstado
     * @return {@link #dentroEstado}
     */
    @Transient
    public boolean isDentroEstado() {
        // Boolean.TRUE.equals maps null to false rather than throwing on unboxing.
        return Boolean.TRUE.equals( this.dentroEstado );
        }
    
    /**
     * Lista as referências sem identificador que devem ser ignoradas
     * @return nomes das propriedades a ignorar
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        
        // Collects property names whose reference lacks a usable id, so callers can skip them.
        List< String > ignoreProp = new LinkedList<>();
        
        // A region with id null or 0 counts as missing. For example, regiao with id 0 gives
        // ["regiao"], and a region with id 5 gives an empty array.
        if ( this.regiao == null || this.regiao.getId() == null || this.regiao.getId() == 0 ) { ignoreProp.add( Uf_.REGIAO ); }
        
        return ignoreProp.toArray( String[]::new );
        }
    
    @Override
    public boolean equals( Object o ) {
        
        // instanceof also rejects null, so equals(null) returns false.
        if ( ! (o instanceof Uf) )
            return false;
        
        Uf uf = (Uf) o;
        // Auditoria's equality must hold first. Two unsaved entities with null ids then compare
        // equal, because Objects.equals(null, null) is true.
        if ( ! super.equals( o ) )
            return false;
        
        return Objects.equals( this.id, uf.id );
        }
    
    @Override
    public int hashCode() {
        // Hashes the same two parts equals compares, keeping equal objects in the same hash
        // bucket.
        return Objects.hash( super.hashCode(), id );
        }
    
    
    
    // ==============================
    // =    Métodos Transformadores =
    // ==============================
    
    public UfFilter toFilter() {
        // Builds a UfFilter from this entity's current state.
        return new UfFilter( this );
        }
    
    public UfModelDto toModelDTO() {
        return new UfModelDto( this );
        }

}
