/*
 * Binds the generic RepositoryCustom contract to TagContext, Integer ids and TagContextFilter.
 */
package com.talmevel.plataforma.repository.tagcontext;

import com.talmevel.plataforma.entity.TagContext;
import com.talmevel.plataforma.filter.TagContextFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

public interface TagContextRepositoryQuery extends RepositoryCustom<TagContext, Integer, TagContextFilter> {
}
