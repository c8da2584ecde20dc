package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Static metamodel for ComissaoRepresentante, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(ComissaoRepresentante.class)
public abstract class ComissaoRepresentante_ extends Auditoria_ {

	public static volatile SingularAttribute<ComissaoRepresentante, Integer> id;
	public static volatile SingularAttribute<ComissaoRepresentante, LocalDate> dia;
	public static volatile SingularAttribute<ComissaoRepresentante, BigDecimal> comissao;
	public static volatile SingularAttribute<ComissaoRepresentante, Boolean> deletado;
	public static volatile SingularAttribute<ComissaoRepresentante, Representante> representante;
	public static volatile EntityType<ComissaoRepresentante> class_;

	/**
	 * Attribute names as strings for criteria built by name; each must equal the field name in
	 * ComissaoRepresentante and change with it.
	 */
	public static final String ID = "id";
	public static final String DIA = "dia";
	public static final String COMISSAO = "comissao";
	public static final String DELETADO = "deletado";
	public static final String REPRESENTANTE = "representante";
}
