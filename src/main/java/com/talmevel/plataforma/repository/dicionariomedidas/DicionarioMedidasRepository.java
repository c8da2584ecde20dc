/*
 * Spring Data repository that combines JpaRepository operations on DicionarioMedidas, keyed by
 * Integer, with the filter queries of DicionarioMedidasRepositoryQuery.
 */
package com.talmevel.plataforma.repository.dicionariomedidas;

import com.talmevel.plataforma.entity.DicionarioMedidas;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DicionarioMedidasRepository extends JpaRepository<DicionarioMedidas, Integer>, DicionarioMedidasRepositoryQuery {

}
