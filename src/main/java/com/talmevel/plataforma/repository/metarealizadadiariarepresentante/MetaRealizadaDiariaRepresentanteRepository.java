/*
 * Spring Data serves MetaRealizadaDiariaRepresentante through the standard JpaRepository CRUD and
 * paging methods, keyed by Integer ids, plus the filter queries implemented in
 * MetaRealizadaDiariaRepresentanteRepositoryImpl.
 */
package com.talmevel.plataforma.repository.metarealizadadiariarepresentante;

import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MetaRealizadaDiariaRepresentanteRepository
        extends JpaRepository<MetaRealizadaDiariaRepresentante, Integer>,
        MetaRealizadaDiariaRepresentanteRepositoryQuery {
}
