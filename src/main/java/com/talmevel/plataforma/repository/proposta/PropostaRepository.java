/*
 * Spring Data repository for Proposta, combining JpaRepository CRUD by Integer id with the custom
 * queries of PropostaRepositoryQuery.
 */
package com.talmevel.plataforma.repository.proposta;

import com.talmevel.plataforma.entity.Proposta;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PropostaRepository extends JpaRepository<Proposta, Integer>, PropostaRepositoryQuery {}
