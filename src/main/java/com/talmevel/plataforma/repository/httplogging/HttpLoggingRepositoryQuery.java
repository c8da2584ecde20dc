/*
 * Binds the generic filter-query contract to HttpLogging, its UUID key and HttpLoggingFilter,
 * adding no methods of its own.
 */
package com.talmevel.plataforma.repository.httplogging;

import com.talmevel.plataforma.entity.HttpLogging;
import com.talmevel.plataforma.filter.HttpLoggingFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.UUID;

public interface HttpLoggingRepositoryQuery extends RepositoryCustom<HttpLogging, UUID, HttpLoggingFilter> {
}
