/*
 * JPA static metamodel for ClienteCanal. The String constants hold attribute names, and the
 * volatile handles are typed attribute references that the provider assigns at startup. Both must
 * track the field names in ClienteCanal.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ClienteCanal.class)
public abstract class ClienteCanal_ extends com.talmevel.plataforma.entity.Auditoria_ {


	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal#bloqueado
	 **/
	public static final String BLOQUEADO = "bloqueado";

	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal#deletado
	 **/
	public static final String DELETADO = "deletado";

	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal#nome
	 **/
	public static final String NOME = "nome";

	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal#id
	 **/
	public static final String ID = "id";

	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal#codigo_ZSN010
	 **/
	public static final String CODIGO__ZSN010 = "codigo_ZSN010";

	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal#segmentos
	 **/
	public static final String SEGMENTOS = "segmentos";

	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal#descricao
	 **/
	public static final String DESCRICAO = "descricao";

	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal#id_ZSN010
	 **/
	public static final String ID__ZSN010 = "id_ZSN010";

	
	/**
	 * @see com.talmevel.plataforma.entity.ClienteCanal
	 **/
	public static volatile SingularAttribute<ClienteCanal, Boolean> bloqueado;
	public static volatile SingularAttribute<ClienteCanal, Boolean> deletado;
	public static volatile SingularAttribute<ClienteCanal, String> nome;
	public static volatile SingularAttribute<ClienteCanal, Integer> id;
	public static volatile SingularAttribute<ClienteCanal, String> codigo_ZSN010;
	/**
	 * EntityType handle for ClienteCanal as a whole, assigned when the persistence unit starts.
	 */
	public static volatile EntityType<ClienteCanal> class_;
	/**
	 * Collection handle for the segmentos set. Criteria code joins through it to reach
	 * ClienteSegmento paths.
	 */
	public static volatile SetAttribute<ClienteCanal, ClienteSegmento> segmentos;
	public static volatile SingularAttribute<ClienteCanal, String> descricao;
	public static volatile SingularAttribute<ClienteCanal, Integer> id_ZSN010;

}
