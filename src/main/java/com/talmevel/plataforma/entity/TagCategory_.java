/*
 * Static JPA metamodel for TagCategory, listing its property names and the attribute handles the
 * persistence provider fills at startup for type-safe Criteria queries. It inherits the audit
 * attributes through Auditoria_.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Each constant below must equal a TagCategory field name exactly.
 */
@StaticMetamodel(TagCategory.class)
public abstract class TagCategory_ extends Auditoria_ {

	public static final String DELETED = "deleted";
	public static final String NAME = "name";
	/**
	 * context is a single-valued link to TagContext, so queries join through it to filter
	 * categories by context.
	 */
	public static final String CONTEXT = "context";
	public static final String ID = "id";
	public static final String SYSTEM_GENERATED = "systemGenerated";
	/**
	 * tags is a set-valued attribute, reached through a join from the category to its Tag entries.
	 */
	public static final String TAGS = "tags";


	/**
	 * @see com.talmevel.plataforma.entity.TagCategory#deleted
	 **/
	public static volatile SingularAttribute<TagCategory, Boolean> deleted;

	/**
	 * @see com.talmevel.plataforma.entity.TagCategory#name
	 **/
	public static volatile SingularAttribute<TagCategory, String> name;

	/**
	 * @see com.talmevel.plataforma.entity.TagCategory#context
	 **/
	public static volatile SingularAttribute<TagCategory, TagContext> context;

	/**
	 * @see com.talmevel.plataforma.entity.TagCategory#id
	 **/
	public static volatile SingularAttribute<TagCategory, Integer> id;

	/**
	 * @see com.talmevel.plataforma.entity.TagCategory#systemGenerated
	 **/
	public static volatile SingularAttribute<TagCategory, Boolean> systemGenerated;

	/**
	 * @see com.talmevel.plataforma.entity.TagCategory
	 **/
	public static volatile EntityType<TagCategory> class_;

	/**
	 * @see com.talmevel.plataforma.entity.TagCategory#tags
	 **/
	public static volatile SetAttribute<TagCategory, Tag> tags;

}
