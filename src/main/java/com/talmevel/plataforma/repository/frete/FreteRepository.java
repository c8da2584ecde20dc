/*
 * Spring Data repository for Frete keyed by Integer, combining standard CRUD with the filter
 * queries of FreteRepositoryQuery.
 */
package com.talmevel.plataforma.repository.frete;

import com.talmevel.plataforma.entity.Frete;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FreteRepository extends JpaRepository<Frete, Integer>, FreteRepositoryQuery {
}
