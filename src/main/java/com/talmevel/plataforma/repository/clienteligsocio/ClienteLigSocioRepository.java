/*
 * Spring Data repository for ClienteLigSocio, keyed by its composite key. It combines the standard
 * JPA methods with the filter-based queries of ClienteLigSocioRepositoryQuery.
 */
package com.talmevel.plataforma.repository.clienteligsocio;

import com.talmevel.plataforma.entity.ClienteLigSocio;
import com.talmevel.plataforma.entity.key.ClienteLigSocioKey;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteLigSocioRepository extends JpaRepository<ClienteLigSocio, ClienteLigSocioKey>, ClienteLigSocioRepositoryQuery {

}
