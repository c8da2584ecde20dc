/*
 * Spring Data repository for Ocorrencia that joins the standard CRUD methods with the filter
 * queries of OcorrenciaRepositoryQuery.
 */
package com.talmevel.plataforma.repository.ocorrencia;

import com.talmevel.plataforma.entity.Ocorrencia;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OcorrenciaRepository extends JpaRepository<Ocorrencia, Integer>, OcorrenciaRepositoryQuery {

}
