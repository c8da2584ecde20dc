/*
 * Static JPA metamodel for Tag, exposing the property names and attribute handles the persistence
 * provider fills at startup. Criteria queries use it to filter tags by name, severity, category or
 * owning usuario, and to join to the products, leads and budget and proposal items that carry a
 * tag. Audit attributes are inherited from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.PrimeNgSeverityType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Every constant and attribute name here must match a Tag field, or string-based and typed queries
 * break when they run.
 */
@StaticMetamodel(Tag.class)
public abstract class Tag_ extends Auditoria_ {

	/**
	 * severity is typed by the PrimeNgSeverityType enum, so comparisons in queries take enum
	 * constants, not strings.
	 */
	public static final String SEVERITY = "severity";
	public static final String ICON = "icon";
	public static final String DESCRIPTION = "description";
	/**
	 * ORCAMENTO_ITEMS, PROPOSTA_ITEMS, LEADS and PRODUTOS name set-valued attributes, which
	 * queries reach through joins.
	 */
	public static final String ORCAMENTO_ITEMS = "orcamentoItems";
	public static final String SYSTEM_GENERATED = "systemGenerated";
	public static final String PROPOSTA_ITEMS = "propostaItems";
	public static final String DELETED = "deleted";
	public static final String LEADS = "leads";
	public static final String PRODUTOS = "produtos";
	public static final String NAME = "name";
	/**
	 * usuario and category are single-valued links, so they can be compared directly or joined for
	 * nested filters.
	 */
	public static final String USUARIO = "usuario";
	public static final String ID = "id";
	public static final String CATEGORY = "category";


	/**
	 * @see com.talmevel.plataforma.entity.Tag#severity
	 **/
	public static volatile SingularAttribute<Tag, PrimeNgSeverityType> severity;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#icon
	 **/
	public static volatile SingularAttribute<Tag, String> icon;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#description
	 **/
	public static volatile SingularAttribute<Tag, String> description;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#orcamentoItems
	 **/
	public static volatile SetAttribute<Tag, OrcamentoItem> orcamentoItems;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#systemGenerated
	 **/
	public static volatile SingularAttribute<Tag, Boolean> systemGenerated;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#propostaItems
	 **/
	public static volatile SetAttribute<Tag, PropostaItem> propostaItems;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#deleted
	 **/
	public static volatile SingularAttribute<Tag, Boolean> deleted;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#leads
	 **/
	public static volatile SetAttribute<Tag, Lead> leads;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#produtos
	 **/
	public static volatile SetAttribute<Tag, Produto> produtos;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#name
	 **/
	public static volatile SingularAttribute<Tag, String> name;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#usuario
	 **/
	public static volatile SingularAttribute<Tag, Usuario> usuario;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#id
	 **/
	public static volatile SingularAttribute<Tag, Integer> id;

	/**
	 * @see com.talmevel.plataforma.entity.Tag#category
	 **/
	public static volatile SingularAttribute<Tag, TagCategory> category;

	/**
	 * @see com.talmevel.plataforma.entity.Tag
	 **/
	public static volatile EntityType<Tag> class_;

}
