package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ContaType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * Static metamodel for Conta, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(Conta.class)
public abstract class Conta_ extends Auditoria_ {

	/**
	 * Typed attributes for criteria queries; usuario and regional are separate joins, one per
	 * owner kind.
	 */
	public static volatile SingularAttribute<Conta, Integer> id;
	public static volatile SingularAttribute<Conta, ContaType> tipo;
	public static volatile SingularAttribute<Conta, BigDecimal> saldo;
	public static volatile SingularAttribute<Conta, Usuario> usuario;
	public static volatile SingularAttribute<Conta, Regional> regional;
	public static volatile SetAttribute<Conta, ContaTransacao> transacoes;
	public static volatile EntityType<Conta> class_;

	/**
	 * Each name must equal the field name in Conta and change with it.
	 */
	public static final String ID = "id";
	public static final String TIPO = "tipo";
	public static final String SALDO = "saldo";
	public static final String USUARIO = "usuario";
	public static final String REGIONAL = "regional";
	public static final String TRANSACOES = "transacoes";
}
