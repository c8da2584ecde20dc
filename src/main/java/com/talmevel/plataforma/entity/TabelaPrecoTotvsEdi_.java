/*
 * Static JPA metamodel of the price table entity, giving type-safe attribute handles and string
 * property names for Criteria queries on TabelaPrecoTotvsEdi. The volatile attribute fields start
 * out null, and the persistence provider fills them when the persistence unit starts, so reading
 * them before that finds null. Each constant and attribute has to match a field name of the entity
 * exactly, or queries built from it fail when they run. Inherited Auditoria attributes come
 * through Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiHoraType;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

/**
 * The annotation ties this class to TabelaPrecoTotvsEdi, and the provider uses that link to fill
 * the static attributes. The class is abstract because it only exposes static members.
 */
@StaticMetamodel(TabelaPrecoTotvsEdi.class)
public abstract class TabelaPrecoTotvsEdi_ extends Auditoria_ {

	/**
	 * These constants hold the plain property names, for APIs that take a string path in place of
	 * an attribute object.
	 */
	public static final String ATIVO = "ativo";
	public static final String ITENS = "itens";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String GRUPOS = "grupos";
	/**
	 * The property id_DA0010 becomes ID__DA0010, with the underscore doubled, and codigo_DA0010
	 * becomes CODIGO__DA0010 the same way.
	 */
	public static final String ID__DA0010 = "id_DA0010";
	public static final String DATA_ATE = "dataAte";
	public static final String DESCRICAO = "descricao";
	public static final String ECOMERCE = "ecomerce";
	public static final String DELETED = "deleted";
	public static final String CODIGO__DA0010 = "codigo_DA0010";
	public static final String REPRESENTANTE = "representante";
	public static final String DATA_DE = "dataDe";
	public static final String ID = "id";
	/**
	 * CLIENTES, ITENS and GRUPOS name the inverse one-to-many sets, which are exposed as
	 * SetAttribute and so are joined, not compared, in Criteria queries.
	 */
	public static final String CLIENTES = "clientes";
	public static final String TIPO_HORA = "tipoHora";
	public static final String STATUS = "status";

	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#ativo
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, Boolean> ativo;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#itens
	 **/
	public static volatile SetAttribute<TabelaPrecoTotvsEdi, TabelaPrecoItemTotvsEdi> itens;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#syncTotvs
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, Boolean> syncTotvs;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#grupos
	 **/
	public static volatile SetAttribute<TabelaPrecoTotvsEdi, ClienteGrupo> grupos;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#id_DA0010
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, Integer> id_DA0010;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#dataAte
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, LocalDateTime> dataAte;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#descricao
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, String> descricao;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#ecomerce
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, Boolean> ecomerce;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#deleted
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, Boolean> deleted;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#codigo_DA0010
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, String> codigo_DA0010;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#representante
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, Representante> representante;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#dataDe
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, LocalDateTime> dataDe;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#id
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, Integer> id;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#clientes
	 **/
	public static volatile SetAttribute<TabelaPrecoTotvsEdi, Cliente> clientes;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi
	 **/
	public static volatile EntityType<TabelaPrecoTotvsEdi> class_;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#tipoHora
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, TabelaPrecoTotvsEdiHoraType> tipoHora;
	
	/**
	 * @see com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi#status
	 **/
	public static volatile SingularAttribute<TabelaPrecoTotvsEdi, TabelaPrecoTotvsEdiStatusType> status;

}
