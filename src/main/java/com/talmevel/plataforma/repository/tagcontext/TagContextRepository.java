/*
 * Spring Data repository for TagContext with Integer ids, adding filter-based queries to the
 * standard JPA operations.
 */
package com.talmevel.plataforma.repository.tagcontext;

import com.talmevel.plataforma.entity.TagContext;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TagContextRepository extends JpaRepository<TagContext, Integer>, TagContextRepositoryQuery {
}
