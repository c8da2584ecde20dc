/*
 * Combines Spring Data CRUD for Tag, keyed by Integer, with the filter queries declared in
 * TagRepositoryQuery.
 */
package com.talmevel.plataforma.repository.tag;

import com.talmevel.plataforma.entity.Tag;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TagRepository extends JpaRepository<Tag, Integer>, TagRepositoryQuery {
}
