/*
 * Static JPA metamodel for ClienteLigSocio, extending Auditoria_. The provider fills the composite
 * key, the two associations and the qualification for type-safe Criteria paths. The String
 * constants hold the same attribute names.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.key.ClienteLigSocioKey;
import com.talmevel.plataforma.entity.type.ClienteSocioQualificacaoType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ClienteLigSocio.class)
public abstract class ClienteLigSocio_ extends Auditoria_ {
	
	public static volatile SingularAttribute<ClienteLigSocio, ClienteSocioQualificacaoType> qualificacao;
	public static volatile SingularAttribute<ClienteLigSocio, Cliente> cliente;
	public static volatile SingularAttribute<ClienteLigSocio, ClienteSocio> socio;
	public static volatile SingularAttribute<ClienteLigSocio, ClienteLigSocioKey> id;
	public static volatile EntityType<ClienteLigSocio> class_;
	
	public static final String QUALIFICACAO = "qualificacao";
	public static final String CLIENTE = "cliente";
	public static final String SOCIO = "socio";
	public static final String ID = "id";
}
