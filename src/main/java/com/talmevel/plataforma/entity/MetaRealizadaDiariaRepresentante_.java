/*
 * JPA static metamodel for MetaRealizadaDiariaRepresentante, giving type-safe attribute handles
 * and attribute-name strings for Criteria queries; inherited audit attributes come from
 * Auditoria_.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

@StaticMetamodel(MetaRealizadaDiariaRepresentante.class)
public abstract class MetaRealizadaDiariaRepresentante_ extends Auditoria_ {

    public static final String DELETED = "deleted";
    public static final String REALIZADO = "realizado";
    public static final String META = "meta";
    public static final String ID = "id";
    public static final String DIA = "dia";

    /**
     * The JPA provider assigns these volatile fields when the persistence unit starts, so they are
     * null before then. The String constants above can be used without that initialization.
     */
    public static volatile SingularAttribute<MetaRealizadaDiariaRepresentante, Boolean> deleted;
    public static volatile SingularAttribute<MetaRealizadaDiariaRepresentante, BigDecimal> realizado;
    public static volatile SingularAttribute<MetaRealizadaDiariaRepresentante, MetaRepresentante> meta;
    public static volatile SingularAttribute<MetaRealizadaDiariaRepresentante, Integer> id;
    public static volatile EntityType<MetaRealizadaDiariaRepresentante> class_;
    public static volatile SingularAttribute<MetaRealizadaDiariaRepresentante, LocalDate> dia;

}
