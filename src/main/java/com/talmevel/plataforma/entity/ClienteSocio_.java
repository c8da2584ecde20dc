/*
 * JPA static metamodel for ClienteSocio, extending the Auditoria_ metamodel. The string constants
 * name each attribute. The typed attribute handles are filled in by the JPA provider when the
 * persistence unit starts, for use in type-safe Criteria queries.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

@StaticMetamodel(ClienteSocio.class)
public abstract class ClienteSocio_ extends Auditoria_ {

	/**
	 * Each constant's value is the exact field name in ClienteSocio, so renaming a field there
	 * also means changing its constant and attribute here.
	 */
	public static final String ID__Z04010 = "id_Z04010";
	public static final String CODIGO__Z04010 = "codigo_Z04010";
	public static final String CPF = "cpf";
	public static final String DATA_INCLUSAO = "dataInclusao";
	public static final String NOME = "nome";
	public static final String ID = "id";
	public static final String CLIENTE_LIG = "clienteLig";

	public static volatile SingularAttribute<ClienteSocio, Integer> id_Z04010;
	public static volatile SingularAttribute<ClienteSocio, String> codigo_Z04010;
	public static volatile SingularAttribute<ClienteSocio, String> cpf;
	public static volatile SingularAttribute<ClienteSocio, LocalDate> dataInclusao;
	public static volatile SingularAttribute<ClienteSocio, String> nome;
	public static volatile SingularAttribute<ClienteSocio, Integer> id;

	public static volatile SetAttribute<ClienteSocio, ClienteLigSocio> clienteLig;

	public static volatile EntityType<ClienteSocio> class_;

}
