/*
 * Spring Data repository for MetaCliente that combines the standard CRUD operations with the
 * custom filter queries of MetaClienteRepositoryQuery.
 */
package com.talmevel.plataforma.repository.metacliente;

import com.talmevel.plataforma.entity.MetaCliente;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MetaClienteRepository extends JpaRepository<MetaCliente, Integer>, MetaClienteRepositoryQuery {
}
