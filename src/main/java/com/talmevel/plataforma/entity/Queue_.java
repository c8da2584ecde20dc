/*
 * Static JPA metamodel for the Queue entity. Each public static field is a typed handle on one
 * persistent attribute, for use in Criteria queries, and each String constant holds that
 * attribute's name.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.QueueProcessType;
import com.talmevel.plataforma.entity.type.QueueStatusType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;
import java.util.UUID;

/**
 * Modelo Metadados Fila.
 */
@StaticMetamodel(Queue.class)
public abstract class Queue_ {
    /**
     * These volatile fields stay null until the JPA provider fills them when the persistence unit
     * starts, so reading them before bootstrap yields null.
     */
    public static volatile SingularAttribute<Queue, Integer> tries;
    public static volatile SingularAttribute<Queue, LocalDateTime> createdAt;
    public static volatile SingularAttribute<Queue, QueueProcessType> process;
    public static volatile SingularAttribute<Queue, Boolean> deleted;
    public static volatile SingularAttribute<Queue, byte[]> data;
    public static volatile SingularAttribute<Queue, String> dataFormat;
    public static volatile SingularAttribute<Queue, String> description;
    public static volatile SingularAttribute<Queue, UUID> id;
    public static volatile SingularAttribute<Queue, Reserva> reserva;
    public static volatile EntityType<Queue> class_;
    public static volatile SingularAttribute<Queue, QueueStatusType> status;
    public static volatile SingularAttribute<Queue, LocalDateTime> updatedAt;

    /**
     * The name constants are compile-time values, so they work before bootstrap and inside
     * annotations. Each must match the field name in Queue exactly.
     */
    public static final String 
    	TRIES = "tries";
    public static final String CREATED_AT = "createdAt";
    public static final String PROCESS = "process";
    public static final String DELETED = "deleted";
    public static final String DATA = "data";
    public static final String DATA_FORMAT = "dataFormat";
    public static final String DESCRIPTION = "description";
    public static final String ID = "id";
    public static final String RESERVA = "reserva";
    public static final String STATUS = "status";
    public static final String UPDATED_AT = "updatedAt";
    
}
