/*
 * Spring Data repository for Conta keyed by Integer, adding the ContaRepositoryQuery Criteria
 * queries.
 */
package com.talmevel.plataforma.repository.conta;

import com.talmevel.plataforma.entity.Conta;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ContaRepository extends JpaRepository<Conta, Integer>, ContaRepositoryQuery {

}
