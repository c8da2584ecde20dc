package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * Each string constant must match the field name in Uf exactly, since it is used where the
 * property is referenced by name.
 */
@StaticMetamodel( Uf.class )
public abstract class Uf_ extends Auditoria_ {
    
    /**
     * Lista de {@link Mesorregiao} que estão atreladas à {@link Uf}
     * 
     * @see Mesorregiao
     */
    public static volatile SetAttribute< Uf, Mesorregiao > mesorregioes;
    /**
     * Refers to a collection not audited in Uf, so it carries no history.
     */
    public static final String MESORREGIOES = "mesorregioes";
    
    /**
     * Taxa de frete do estado, multipicada pelo peso do pedido fornece o valor do frete deste
     * pedido
     * 
     * <p>
     * Nome da coluna no banco de dados: {@code TAXA_FRETE}
     * </p>
     */
    public static volatile SingularAttribute< Uf, BigDecimal > taxaFrete;
    public static final String TAXA_FRETE = "taxaFrete";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code SIGLA}
     * </p>
     */
    public static volatile SingularAttribute< Uf, String > sigla;
    /**
     * Property name of a unique column holding the state abbreviation.
     */
    public static final String SIGLA = "sigla";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code VALOR_MINIMO_FRETE}
     * </p>
     */
    public static volatile SingularAttribute< Uf, BigDecimal > valorMinimoFrete;
    public static final String VALOR_MINIMO_FRETE = "valorMinimoFrete";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code DESCONTO_ESTADO}
     * </p>
     */
    public static volatile SingularAttribute< Uf, BigDecimal > descontoEstado;
    public static final String DESCONTO_ESTADO = "descontoEstado";
    
    public static volatile SetAttribute< Uf, NotaFiscalSaida > notas;
    public static final String NOTAS = "notas";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code NOME}
     * </p>
     */
    public static volatile SingularAttribute< Uf, String > nome;
    public static final String NOME = "nome";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code ID_REGIAO}
     * </p>
     */
    public static volatile SingularAttribute< Uf, Regiao > regiao;
    /**
     * Used by Uf.ignorePropNullRefs, so renaming the regiao field requires changing this constant
     * too.
     */
    public static final String REGIAO = "regiao";
    
    public static volatile SetAttribute< Uf, Frete > fretes;
    public static final String FRETES = "fretes";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code ID_IBGE}
     * </p>
     */
    public static volatile SingularAttribute< Uf, Integer > ibgeId;
    /**
     * Property name of a unique, non-null column; lookups by this name return at most one Uf.
     */
    public static final String IBGE_ID = "ibgeId";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code ALIQUOTA_PROPRIO_FECP}
     * </p>
     */
    public static volatile SingularAttribute< Uf, BigDecimal > aliquotaProprioFECP;
    public static final String ALIQUOTA_PROPRIO_FECP = "aliquotaProprioFECP";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code ALIQUOTA_DIFAL}
     * </p>
     */
    public static volatile SingularAttribute< Uf, BigDecimal > aliquotaDifal;
    public static final String ALIQUOTA_DIFAL = "aliquotaDifal";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code DELETED}
     * </p>
     */
    public static volatile SingularAttribute< Uf, Boolean > deleted;
    /**
     * Property name of the soft delete flag, which defaults to false on new instances.
     */
    public static final String DELETED = "deleted";
    
    public static volatile SetAttribute< Uf, TabelaPrecoB2b > tabelasPrecoB2b;
    public static final String TABELAS_PRECO_B2B = "tabelasPrecoB2b";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code SYNC_IBGE}
     * </p>
     */
    public static volatile SingularAttribute< Uf, Boolean > syncIbge;
    public static final String SYNC_IBGE = "syncIbge";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code DENTRO_ESTADO}
     * </p>
     */
    public static volatile SingularAttribute< Uf, Boolean > dentroEstado;
    /**
     * Property name of a flag whose getter treats null as false.
     */
    public static final String DENTRO_ESTADO = "dentroEstado";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code ID}
     * </p>
     */
    public static volatile SingularAttribute< Uf, Integer > id;
    /**
     * Property name of the generated key, which is also the basis of Uf equality.
     */
    public static final String ID = "id";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code VALOR_MINIMO_VENDA}
     * </p>
     */
    public static volatile SingularAttribute< Uf, BigDecimal > valorMinimoVenda;
    public static final String VALOR_MINIMO_VENDA = "valorMinimoVenda";
    
    public static volatile SetAttribute< Uf, ImpostosAvant > impostos;
    public static final String IMPOSTOS = "impostos";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code VALOR_MINIMO_TROCA}
     * </p>
     */
    public static volatile SingularAttribute< Uf, BigDecimal > valorMinimoTroca;
    public static final String VALOR_MINIMO_TROCA = "valorMinimoTroca";
    
    /**
     * <p>
     * Nome da coluna no banco de dados: {@code DESCONTO_FRETE}
     * </p>
     */
    public static volatile SingularAttribute< Uf, BigDecimal > descontoFrete;
    public static final String DESCONTO_FRETE = "descontoFrete";
    
    /**
     * A static metamodel class for {@link Uf}
     * 
     * @see Uf
     */
    public static volatile EntityType< Uf > class_;

}
