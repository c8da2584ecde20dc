/*
 * Spring Data repository for TagCategory with Integer ids, adding filter-based queries to the
 * standard JPA operations.
 */
package com.talmevel.plataforma.repository.tagcategory;

import com.talmevel.plataforma.entity.TagCategory;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TagCategoryRepository extends JpaRepository<TagCategory, Integer>, TagCategoryRepositoryQuery {
}
