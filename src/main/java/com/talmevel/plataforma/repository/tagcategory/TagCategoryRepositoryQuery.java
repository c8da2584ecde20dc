/*
 * Binds the generic RepositoryCustom contract to TagCategory, Integer ids and TagCategoryFilter.
 */
package com.talmevel.plataforma.repository.tagcategory;

import com.talmevel.plataforma.entity.TagCategory;
import com.talmevel.plataforma.filter.TagCategoryFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

public interface TagCategoryRepositoryQuery extends RepositoryCustom<TagCategory, Integer, TagCategoryFilter> {
}
