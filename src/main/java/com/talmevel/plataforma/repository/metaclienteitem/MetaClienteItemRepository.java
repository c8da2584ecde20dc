/*
 * Spring Data combines the standard JpaRepository CRUD and paging methods for MetaClienteItem,
 * keyed by Integer ids, with the filter queries from MetaClienteItemRepositoryImpl.
 */
package com.talmevel.plataforma.repository.metaclienteitem;

import com.talmevel.plataforma.entity.MetaClienteItem;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MetaClienteItemRepository
        extends JpaRepository<MetaClienteItem, Integer>, MetaClienteItemRepositoryQuery {
}
