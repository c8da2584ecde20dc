/*
 * Static JPA metamodel for MetaCliente. The String constants name its attributes for string-based
 * queries, and the volatile typed attributes, filled by the JPA provider at startup, give checked
 * paths such as ano as a Year.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.Year;

@StaticMetamodel(MetaCliente.class)
public abstract class MetaCliente_ extends Auditoria_ {

	public static final String ITENS = "itens";

	public static final String ANO = "ano";

	public static final String DELETED = "deleted";

	public static final String REPRESENTANTE = "representante";

	public static final String ID = "id";

	/**
	 * itens is a set attribute, so joins from MetaCliente to MetaClienteItem go through it.
	 */
	public static volatile SetAttribute<MetaCliente, MetaClienteItem> itens;
	public static volatile SingularAttribute<MetaCliente, Year> ano;
	public static volatile SingularAttribute<MetaCliente, Boolean> deleted;
	public static volatile SingularAttribute<MetaCliente, Representante> representante;
	public static volatile SingularAttribute<MetaCliente, Integer> id;
	public static volatile EntityType<MetaCliente> class_;

}
