/*
 * Lists the three persistent properties of the embeddable QueueOrigin for criteria queries, both
 * as name constants and as attribute fields that the provider assigns when the persistence unit
 * starts.
 */
package com.talmevel.plataforma.entity.embed;

import com.talmevel.plataforma.entity.type.QueueOriginStatusType;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(QueueOrigin.class)
public abstract class QueueOrigin_ {

	public static final String QUEUE_ORIGIN_ERROR_LOG = "queueOriginErrorLog";
	public static final String QUEUE_ORIGIN_STATUS = "queueOriginStatus";
	public static final String QUEUE_ORIGIN_TRIES = "queueOriginTries";

	public static volatile SingularAttribute<QueueOrigin, byte[]> queueOriginErrorLog;
	/**
	 * The status attribute is typed with the enum itself, so criteria comparisons take
	 * QueueOriginStatusType constants, not their stored text.
	 */
	public static volatile SingularAttribute<QueueOrigin, QueueOriginStatusType> queueOriginStatus;
	public static volatile EmbeddableType<QueueOrigin> class_;
	public static volatile SingularAttribute<QueueOrigin, Integer> queueOriginTries;

}
