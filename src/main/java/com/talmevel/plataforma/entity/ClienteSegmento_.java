/*
 * JPA static metamodel for ClienteSegmento, extending Auditoria_ as the entity extends Auditoria.
 * The string constants name each attribute for name-based queries, and the provider fills the
 * volatile static attributes at startup for typed Criteria queries. The clientes collection
 * appears as a SetAttribute, while the other fields are singular attributes.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ClienteSegmento.class)
public abstract class ClienteSegmento_ extends Auditoria_ {
    public static final String BLOQUEADO = "bloqueado";
    /**
     * The constant name doubles the underscore, but the value keeps the field's exact spelling
     * id_ZSG010, which is what lookups need.
     */
    public static final String ID__ZSG010 = "id_ZSG010";
    public static final String DELETADO = "deletado";
    public static final String NOME = "nome";
    public static final String ID = "id";
    public static final String CANAL = "canal";
    public static final String CLIENTES = "clientes";
    public static final String CODIGO__ZSG010 = "codigo_ZSG010";
    public static final String DESCRICAO = "descricao";
    public static volatile SingularAttribute<ClienteSegmento, Boolean> bloqueado;
    public static volatile SingularAttribute<ClienteSegmento, Integer> id_ZSG010;
    public static volatile SingularAttribute<ClienteSegmento, Boolean> deletado;
    public static volatile SingularAttribute<ClienteSegmento, String> nome;
    public static volatile SingularAttribute<ClienteSegmento, Integer> id;
    public static volatile SingularAttribute<ClienteSegmento, ClienteCanal> canal;
    /**
     * A SetAttribute rather than a SingularAttribute because clientes maps a to-many Set; criteria
     * joins on it give Cliente rows.
     */
    public static volatile SetAttribute<ClienteSegmento, Cliente> clientes;
    public static volatile EntityType<ClienteSegmento> class_;
    public static volatile SingularAttribute<ClienteSegmento, String> codigo_ZSG010;
    public static volatile SingularAttribute<ClienteSegmento, String> descricao;
}
