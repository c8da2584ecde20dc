/*
 * JPA static metamodel for ClienteSellOut, extending Auditoria_ as the entity extends Auditoria.
 * The string constants name each attribute, and the provider fills the volatile static attributes
 * at startup so typed Criteria queries can filter by cliente, venda, data, deletado or
 * investimento.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

@StaticMetamodel(ClienteSellOut.class)
public abstract class ClienteSellOut_ extends Auditoria_ {
    public static final String CLIENTE = "cliente";
    public static final String VENDA = "venda";
    public static final String DATA = "data";
    public static final String DELETADO = "deletado";
    public static final String ID = "id";
    public static final String INVESTIMENTO = "investimento";
    /**
     * Typed by Cliente, so criteria joins from sell-out rows to their client start here.
     */
    public static volatile SingularAttribute<ClienteSellOut, Cliente> cliente;
    public static volatile SingularAttribute<ClienteSellOut, BigDecimal> venda;
    public static volatile SingularAttribute<ClienteSellOut, LocalDate> data;
    public static volatile SingularAttribute<ClienteSellOut, Boolean> deletado;
    public static volatile SingularAttribute<ClienteSellOut, Integer> id;
    public static volatile EntityType<ClienteSellOut> class_;
    public static volatile SingularAttribute<ClienteSellOut, BigDecimal> investimento;
}
