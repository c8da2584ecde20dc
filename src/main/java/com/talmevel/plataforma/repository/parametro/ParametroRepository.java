/*
 * Spring Data repository for Parametro that joins CRUD by Integer id with the filter queries of
 * ParametroRepositoryQuery.
 */
package com.talmevel.plataforma.repository.parametro;

import com.talmevel.plataforma.entity.Parametro;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ParametroRepository extends JpaRepository<Parametro, Integer>, ParametroRepositoryQuery {

}
