/*
 * Static JPA metamodel for Aprovador. The provider populates it at startup, so Criteria queries
 * can refer to its attributes with type checking, and the string constants repeat the attribute
 * names for string-based paths.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Aprovador.class)
public abstract class Aprovador_ extends Auditoria_ {

    public static volatile SingularAttribute<Aprovador, AprovadorSolicitacaoType> tipo;
    public static volatile SingularAttribute<Aprovador, Boolean> deleted;
    public static volatile SingularAttribute<Aprovador, Regional> regional;
    public static volatile SingularAttribute<Aprovador, Usuario> usuario;
    public static volatile SingularAttribute<Aprovador, Integer> id;
    public static volatile EntityType<Aprovador> class_;
    public static volatile SingularAttribute<Aprovador, Short> nivel;
    /**
     * Typed as a set attribute, so Criteria queries join through the collection instead of reading
     * it as a single value.
     */
    public static volatile SetAttribute<Aprovador, AlcadaAprovacao> aprovacoes;

    public static final String TIPO = "tipo";
    public static final String DELETED = "deleted";
    public static final String REGIONAL = "regional";
    public static final String USUARIO = "usuario";
    public static final String ID = "id";
    public static final String NIVEL = "nivel";
    public static final String APROVACOES = "aprovacoes";
}
