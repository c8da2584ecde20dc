/*
 * Spring Data repository for ClienteCanal keyed by Integer, joining JpaRepository CRUD with the
 * ClienteCanalRepositoryQuery queries.
 */
package com.talmevel.plataforma.repository.clientecanal;

import com.talmevel.plataforma.entity.ClienteCanal;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteCanalRepository extends JpaRepository<ClienteCanal, Integer>, ClienteCanalRepositoryQuery {

}
