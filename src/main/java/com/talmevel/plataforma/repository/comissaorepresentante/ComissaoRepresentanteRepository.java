/*
 * Spring Data repository for ComissaoRepresentante with Integer ids, combining the standard JPA
 * operations with the filter queries of ComissaoRepresentanteRepositoryQuery.
 */
package com.talmevel.plataforma.repository.comissaorepresentante;

import com.talmevel.plataforma.entity.ComissaoRepresentante;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComissaoRepresentanteRepository extends JpaRepository<ComissaoRepresentante, Integer>, ComissaoRepresentanteRepositoryQuery {
}
