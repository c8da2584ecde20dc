/*
 * Spring Data repository for MetaRepresentante with Integer ids, plus the filter queries that
 * MetaRepresentanteRepositoryImpl implements.
 */
package com.talmevel.plataforma.repository.metarepresentante;

import com.talmevel.plataforma.entity.MetaRepresentante;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MetaRepresentanteRepository extends JpaRepository<MetaRepresentante, Integer>, MetaRepresentanteRepositoryQuery {

}
