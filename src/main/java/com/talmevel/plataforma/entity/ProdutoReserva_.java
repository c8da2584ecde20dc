/*
 * Static JPA metamodel for ProdutoReserva, giving Criteria queries typed paths to its Integer id
 * and its Double emFila and reserva values. The constants name the same attributes, and the
 * provider fills the volatile fields at startup.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ProdutoReserva.class)
public abstract class ProdutoReserva_ extends Auditoria_ {

	public static final String EM_FILA = "emFila";
	public static final String ID = "id";
	public static final String RESERVA = "reserva";
	public static volatile SingularAttribute<ProdutoReserva, Double> emFila;
	public static volatile SingularAttribute<ProdutoReserva, Integer> id;
	public static volatile SingularAttribute<ProdutoReserva, Double> reserva;
	public static volatile EntityType<ProdutoReserva> class_;

}
