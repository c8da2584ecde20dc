/*
 * Static JPA metamodel for TagContext, whose string constants and attribute handles, filled by the
 * persistence provider, back Criteria queries on contexts and their categories.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Extends Auditoria_, so audit attributes are reachable from this type too.
 */
@StaticMetamodel(TagContext.class)
public abstract class TagContext_ extends Auditoria_ {

	public static final String DELETED = "deleted";
	public static final String NAME = "name";
	public static final String ID = "id";
	/**
	 * categories is the set side of the link that TagCategory_.context points to.
	 */
	public static final String CATEGORIES = "categories";


	/**
	 * @see com.talmevel.plataforma.entity.TagContext#deleted
	 **/
	public static volatile SingularAttribute<TagContext, Boolean> deleted;

	/**
	 * @see com.talmevel.plataforma.entity.TagContext#name
	 **/
	public static volatile SingularAttribute<TagContext, String> name;

	/**
	 * @see com.talmevel.plataforma.entity.TagContext#id
	 **/
	public static volatile SingularAttribute<TagContext, Integer> id;

	/**
	 * @see com.talmevel.plataforma.entity.TagContext#categories
	 **/
	public static volatile SetAttribute<TagContext, TagCategory> categories;

	/**
	 * @see com.talmevel.plataforma.entity.TagContext
	 **/
	public static volatile EntityType<TagContext> class_;

}
