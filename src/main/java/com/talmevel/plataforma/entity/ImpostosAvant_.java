/*
 * Describes the persisted attributes of ImpostosAvant for type-checked JPA Criteria queries. Each
 * string constant holds an attribute name for string-based paths, and each static attribute field
 * is filled in by the JPA provider when the persistence unit starts, so the fields are null before
 * then. The audit attributes come from the Auditoria_ superclass and are not repeated here.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * The provider pairs each static field with the ImpostosAvant attribute of the same name and type,
 * so a field whose name no longer matches the entity is left unpopulated.
 */
@StaticMetamodel(ImpostosAvant.class)
public abstract class ImpostosAvant_ extends com.talmevel.plataforma.entity.Auditoria_ {

	/**
	 * These constants must equal the entity field names exactly, because string paths such as
	 * root.get(ICMDST) resolve by that text and fail only at query time when it is wrong.
	 */
	public static final String ICMDST = "icmdst";
	public static final String TIPO = "tipo";
	public static final String FILIAL = "filial";
	public static final String VALIPI = "valipi";
	public static final String DESCZP = "desczp";
	/**
	 * The double underscore in the constant name stands for the single underscore in the attribute
	 * name id_ZIA010; the same pattern applies to DATA_ULTIMA_ALTERACAO__ZIA010.
	 */
	public static final String ID__ZIA010 = "id_ZIA010";
	public static final String UF = "uf";
	public static final String DESCZC = "desczc";
	public static final String DESCZF = "desczf";
	public static final String PRODUTO = "produto";
	public static final String VALICM = "valicm";
	public static final String ID = "id";
	public static final String ICMCOM = "icmcom";
	public static final String VALPIS = "valpis";
	public static final String VALCOF = "valcof";
	public static final String ICMRET = "icmret";
	public static final String MARGEM = "margem";
	public static final String DIFAL = "difal";
	public static final String DATA_ULTIMA_ALTERACAO__ZIA010 = "dataUltimaAlteracao_ZIA010";

	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#icmdst
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> icmdst;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#tipo
	 **/
	public static volatile SingularAttribute<ImpostosAvant, ImpostosAvantType> tipo;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#filial
	 **/
	public static volatile SingularAttribute<ImpostosAvant, FilialType> filial;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#valipi
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> valipi;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#desczp
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> desczp;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#id_ZIA010
	 **/
	public static volatile SingularAttribute<ImpostosAvant, Integer> id_ZIA010;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#uf
	 **/
	public static volatile SingularAttribute<ImpostosAvant, Uf> uf;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#desczc
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> desczc;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#desczf
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> desczf;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#produto
	 **/
	public static volatile SingularAttribute<ImpostosAvant, Produto> produto;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#valicm
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> valicm;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#id
	 **/
	public static volatile SingularAttribute<ImpostosAvant, Integer> id;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#icmcom
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> icmcom;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#valpis
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> valpis;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#valcof
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> valcof;
	
	/**
	 * class_ holds the EntityType of ImpostosAvant itself, filled by the provider like the
	 * attribute fields, and gives runtime access to the full attribute set, inherited ones
	 * included.
	 */
	public static volatile EntityType<ImpostosAvant> class_;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#icmret
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> icmret;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#margem
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> margem;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#difal
	 **/
	public static volatile SingularAttribute<ImpostosAvant, BigDecimal> difal;
	
	/**
	 * @see com.talmevel.plataforma.entity.ImpostosAvant#dataUltimaAlteracao_ZIA010
	 **/
	public static volatile SingularAttribute<ImpostosAvant, LocalDate> dataUltimaAlteracao_ZIA010;

}
