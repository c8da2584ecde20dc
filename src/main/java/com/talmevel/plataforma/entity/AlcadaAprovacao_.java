/*
 * Static JPA metamodel for AlcadaAprovacao. The provider fills the volatile attribute fields at
 * startup, so Criteria queries can refer to the entity's attributes with type checking, and the
 * string constants give the same attribute names for string-based paths. Each attribute field
 * stays null until the persistence unit has been initialised.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AlcadaAprovacao.class)
public abstract class AlcadaAprovacao_ extends Auditoria_ {

    public static volatile SingularAttribute<AlcadaAprovacao, Solicitacao> solicitacao;
    public static volatile SingularAttribute<AlcadaAprovacao, Boolean> deleted;
    public static volatile SingularAttribute<AlcadaAprovacao, Integer> id;
    public static volatile EntityType<AlcadaAprovacao> class_;
    public static volatile SingularAttribute<AlcadaAprovacao, Short> nivel;
    public static volatile SingularAttribute<AlcadaAprovacao, Aprovador> aprovador;
    public static volatile SingularAttribute<AlcadaAprovacao, AlcadaAprovacaoStatusType> status;

    public static final String SOLICITACAO = "solicitacao";
    public static final String DELETED = "deleted";
    public static final String ID = "id";
    public static final String NIVEL = "nivel";
    public static final String APROVADOR = "aprovador";
    public static final String STATUS = "status";
}
