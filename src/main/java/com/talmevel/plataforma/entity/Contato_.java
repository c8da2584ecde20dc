/*
 * Describes the persistent attributes of the Contato entity for type-checked JPA Criteria queries.
 * Each field is the provider's handle for one mapped property. Each String constant holds that
 * same property's name, for APIs that take attribute names as text. The SingularAttribute fields
 * cover the scalar, enum and flag properties. The SetAttribute fields cover the collections
 * linking a contact to clients, carriers, representatives and leads.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel for Contato, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(Contato.class)
public abstract class Contato_ extends Auditoria_ {

	/**
	 * Typed as Integer, so Criteria comparisons against the key take Integer values. The first
	 * generic parameter ties every handle here to Contato roots.
	 */
	public static volatile SingularAttribute<Contato, Integer> id;
	public static volatile SingularAttribute<Contato, ContatoType> tipo;
	public static volatile SingularAttribute<Contato, ContatoOrigemType> origem;
	public static volatile SingularAttribute<Contato, String> ddi;
	public static volatile SingularAttribute<Contato, String> ddd;
	public static volatile SingularAttribute<Contato, String> telefone;
	public static volatile SingularAttribute<Contato, String> celular;
	public static volatile SingularAttribute<Contato, String> email;
	public static volatile SingularAttribute<Contato, String> nome;
	public static volatile SingularAttribute<Contato, String> descricao;
	/**
	 * The Boolean handles take Boolean operands in predicates, for example an equality test on
	 * deleted against Boolean.FALSE.
	 */
	public static volatile SingularAttribute<Contato, Boolean> bloqueado;
	public static volatile SingularAttribute<Contato, Boolean> syncEmail;
	public static volatile SingularAttribute<Contato, Boolean> syncTotvs;
	public static volatile SingularAttribute<Contato, Boolean> deleted;
	/**
	 * There are five distinct sets of Cliente, one per mapped association from Contato. A join
	 * must name the specific set it needs, because each one walks a different relation.
	 */
	public static volatile SetAttribute<Contato, Cliente> clientesPrincipal;
	public static volatile SetAttribute<Contato, Cliente> clientesTroca;
	public static volatile SetAttribute<Contato, Cliente> clientesComplementar;
	public static volatile SetAttribute<Contato, Cliente> clientesFinanceiro;
	public static volatile SetAttribute<Contato, Cliente> clientesComercial;
	public static volatile SetAttribute<Contato, Transportadora> transportadoras;
	public static volatile SetAttribute<Contato, Representante> representantesPrincipal;
	public static volatile SetAttribute<Contato, Lead> leads;
	/**
	 * Handle to the Contato entity type as a whole, for use where a query API asks for the
	 * EntityType rather than a single attribute.
	 */
	public static volatile EntityType<Contato> class_;

	/**
	 * Each constant's text matches the name of one typed field above, one for one; for example ID
	 * is "id" and SYNC_TOTVS is "syncTotvs". Renaming a property in Contato therefore means
	 * changing both its field and its constant.
	 */
	public static final String ID = "id";
	public static final String TIPO = "tipo";
	public static final String ORIGEM = "origem";
	public static final String DDI = "ddi";
	public static final String DDD = "ddd";
	public static final String TELEFONE = "telefone";
	public static final String CELULAR = "celular";
	public static final String EMAIL = "email";
	public static final String NOME = "nome";
	public static final String DESCRICAO = "descricao";
	public static final String BLOQUEADO = "bloqueado";
	public static final String SYNC_EMAIL = "syncEmail";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String DELETED = "deleted";
	public static final String CLIENTES_PRINCIPAL = "clientesPrincipal";
	public static final String CLIENTES_TROCA = "clientesTroca";
	public static final String CLIENTES_COMPLEMENTAR = "clientesComplementar";
	public static final String CLIENTES_FINANCEIRO = "clientesFinanceiro";
	public static final String CLIENTES_COMERCIAL = "clientesComercial";
	public static final String TRANSPORTADORAS = "transportadoras";
	public static final String REPRESENTANTES_PRINCIPAL = "representantesPrincipal";
	public static final String LEADS = "leads";
}
