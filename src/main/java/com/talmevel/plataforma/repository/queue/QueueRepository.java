/*
 * Standard JPA CRUD for Queue keyed by UUID, plus the custom filter queries of
 * QueueRepositoryQuery.
 */
package com.talmevel.plataforma.repository.queue;

import com.talmevel.plataforma.entity.Queue;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueueRepository extends JpaRepository<Queue, UUID>, QueueRepositoryQuery {

}
