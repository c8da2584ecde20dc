/*
 * Declares the custom Tag queries: only the generic RepositoryCustom contract for Tag, Integer ids
 * and TagFilter.
 */
package com.talmevel.plataforma.repository.tag;

import com.talmevel.plataforma.entity.Tag;
import com.talmevel.plataforma.filter.TagFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

public interface TagRepositoryQuery extends RepositoryCustom<Tag, Integer, TagFilter> {
}
