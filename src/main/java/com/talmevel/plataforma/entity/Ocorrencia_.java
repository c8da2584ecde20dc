package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

/**
 * Static metamodel for Ocorrencia, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(Ocorrencia.class)
public abstract class Ocorrencia_ extends Auditoria_ {

	/**
	 * These fields are assigned by the persistence provider at bootstrap and are volatile so later
	 * readers see them.
	 */
	public static volatile SingularAttribute<Ocorrencia, Integer> id;
	public static volatile SingularAttribute<Ocorrencia, Integer> id_GWD010;
	public static volatile SingularAttribute<Ocorrencia, String> numero;
	public static volatile SingularAttribute<Ocorrencia, String> tipo;
	public static volatile SingularAttribute<Ocorrencia, String> descricao;
	public static volatile SingularAttribute<Ocorrencia, LocalDateTime> data;
	public static volatile SingularAttribute<Ocorrencia, NotaFiscalSaida> nota;
	public static volatile EntityType<Ocorrencia> class_;

	/**
	 * Each constant must equal the matching field name in Ocorrencia; renaming a field means
	 * changing it here too.
	 */
	public static final String ID = "id";
	public static final String ID_GWD010 = "id_GWD010";
	public static final String NUMERO = "numero";
	public static final String TIPO = "tipo";
	public static final String DESCRICAO = "descricao";
	public static final String DATA = "data";
	public static final String NOTA = "nota";
}
