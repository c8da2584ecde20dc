/*
 * Spring Data repository for Lead entities keyed by Integer, extended with the custom queries of
 * LeadRepositoryQuery.
 */
package com.talmevel.plataforma.repository.lead;

import com.talmevel.plataforma.entity.Lead;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LeadRepository extends JpaRepository<Lead, Integer>, LeadRepositoryQuery {

}
