/*
 * Spring Data repository for HttpLogging keyed by UUID, combining standard CRUD with the
 * filter-driven queries of HttpLoggingRepositoryQuery.
 */
package com.talmevel.plataforma.repository.httplogging;

import com.talmevel.plataforma.entity.HttpLogging;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HttpLoggingRepository extends JpaRepository<HttpLogging, UUID>, HttpLoggingRepositoryQuery {
}
