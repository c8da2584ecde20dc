/*
 * Describes the persisted attributes of Filtro for type-safe JPA Criteria queries. The persistence
 * provider fills each static volatile field when the persistence unit starts, and each stays null
 * before that. Because the class extends Auditoria_, queries can also reach the inherited audit
 * attributes through it. The String constants hold the same attribute names for APIs that take
 * names instead of attribute objects.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.FiltroRestricaoType;
import com.talmevel.plataforma.entity.type.FiltroType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Filtro.class)
public abstract class Filtro_ extends com.talmevel.plataforma.entity.Auditoria_ {

	public static volatile SingularAttribute<Filtro, FiltroType> tipo;
	public static volatile SingularAttribute<Filtro, FiltroRestricaoType> restricaoDefault;
	public static volatile SingularAttribute<Filtro, Boolean> preenchimentoAutoDefault;
	public static volatile SingularAttribute<Filtro, Boolean> deletado;
	public static volatile SingularAttribute<Filtro, String> nome;
	public static volatile SingularAttribute<Filtro, String> campo;
	public static volatile SingularAttribute<Filtro, String> descricao;
	public static volatile SingularAttribute<Filtro, String> valorDefault;
	public static volatile SingularAttribute<Filtro, Integer> id;
	public static volatile SingularAttribute<Filtro, String> componente;
	/**
	 * Metamodel handle for the entity type itself, assigned at startup together with the
	 * attributes.
	 */
	public static volatile EntityType<Filtro> class_;
	public static volatile SingularAttribute<Filtro, String> modulo;
	/**
	 * Plural attribute for the FiltroUsuario collection, so criteria code joins through it rather
	 * than reading it as a single value.
	 */
	public static volatile SetAttribute<Filtro, FiltroUsuario> filtroUsuarios;

	public static final String TIPO = "tipo";
	public static final String RESTRICAO_DEFAULT = "restricaoDefault";
	public static final String PREENCHIMENTO_AUTO_DEFAULT = "preenchimentoAutoDefault";
	public static final String DELETADO = "deletado";
	public static final String NOME = "nome";
	public static final String CAMPO = "campo";
	public static final String DESCRICAO = "descricao";
	public static final String VALOR_DEFAULT = "valorDefault";
	public static final String ID = "id";
	public static final String COMPONENTE = "componente";
	public static final String MODULO = "modulo";
	public static final String FILTRO_USUARIOS = "filtroUsuarios";

}
