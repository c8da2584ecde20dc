/*
 * Static JPA metamodel for Arquivo, naming its persistent attributes for type-safe Criteria
 * queries. The JPA provider fills the volatile attribute fields when the persistence unit starts,
 * so they are null before then. The String constants hold the same property names and can be used
 * at any time. Extending Auditoria_ makes the inherited audit attributes reachable through this
 * class too.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ArquivoOrigemType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.UUID;

@StaticMetamodel(Arquivo.class)
public abstract class Arquivo_ extends Auditoria_ {

	/**
	 * Each name here must match a persistent field of Arquivo, so renaming a field there needs the
	 * same change here; the transient update flag has no entry.
	 */
	public static volatile SingularAttribute<Arquivo, Boolean> deletar;
	public static volatile SingularAttribute<Arquivo, byte[]> data;
	public static volatile SingularAttribute<Arquivo, Boolean> syncTotvs;
	public static volatile SetAttribute<Arquivo, NotaFiscalSaida> danfeNotas;
	public static volatile SingularAttribute<Arquivo, String> formato;
	public static volatile SingularAttribute<Arquivo, ArquivoOrigemType> origem;
	public static volatile SetAttribute<Arquivo, Evidencia> evidencias;
	public static volatile SingularAttribute<Arquivo, String> nome;
	public static volatile SetAttribute<Arquivo, PreNota> xmlPreNotas;
	public static volatile SetAttribute<Arquivo, LaudoImagem> laudos;
	public static volatile SetAttribute<Arquivo, NotaFiscalSaida> xmlNotas;
	public static volatile SetAttribute<Arquivo, PreNota> danfePreNotas;
	public static volatile SingularAttribute<Arquivo, Long> tamanho;
	public static volatile SetAttribute<Arquivo, Produto> produtos;
	public static volatile SingularAttribute<Arquivo, UUID> id;
	public static volatile SetAttribute<Arquivo, Cliente> clientes;
	/**
	 * Gives the EntityType of Arquivo once the provider has bootstrapped.
	 */
	public static volatile EntityType<Arquivo> class_;
	public static volatile SingularAttribute<Arquivo, Integer> idProtheusReposit;

	public static final String DELETAR = "deletar";
	public static final String DATA = "data";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String DANFE_NOTAS = "danfeNotas";
	public static final String FORMATO = "formato";
	public static final String ORIGEM = "origem";
	public static final String EVIDENCIAS = "evidencias";
	public static final String NOME = "nome";
	public static final String XML_PRE_NOTAS = "xmlPreNotas";
	public static final String LAUDOS = "laudos";
	public static final String XML_NOTAS = "xmlNotas";
	public static final String DANFE_PRE_NOTAS = "danfePreNotas";
	public static final String TAMANHO = "tamanho";
	public static final String PRODUTOS = "produtos";
	public static final String ID = "id";
	public static final String CLIENTES = "clientes";
	public static final String ID_PROTHEUS_REPOSIT = "idProtheusReposit";

}
