/*
 * JPA static metamodel for the DadosBancarios embeddable. It offers one typed attribute and one
 * String name constant per embedded property. Because the type is embedded, criteria paths reach
 * it through the owning entity's attribute first, then one of these fields.
 */
package com.talmevel.plataforma.entity.embed;

import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.entity.type.DadosBancarioType;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel for DadosBancarios, filled by the provider at startup; the fields stay null until
 * the persistence unit is up.
 */
@StaticMetamodel(DadosBancarios.class)
public abstract class DadosBancarios_ {

	public static volatile SingularAttribute<DadosBancarios, DadosBancarioType> tipo;
	public static volatile SingularAttribute<DadosBancarios, String> agencia;
	public static volatile SingularAttribute<DadosBancarios, Character> agenciaDV;
	public static volatile SingularAttribute<DadosBancarios, String> conta;
	public static volatile SingularAttribute<DadosBancarios, Character> contaDV;
	public static volatile SingularAttribute<DadosBancarios, String> pixChave;
	public static volatile SingularAttribute<DadosBancarios, Boolean> pixAceite;
	public static volatile SingularAttribute<DadosBancarios, BancoBrasil> bancoBrasil;
	/**
	 * Metamodel type of the embeddable itself, for generic inspection of its attributes.
	 */
	public static volatile EmbeddableType<DadosBancarios> class_;

	/**
	 * Each value is the exact property name on DadosBancarios and must change together with it.
	 */
	public static final String TIPO = "tipo";
	public static final String AGENCIA = "agencia";
	public static final String AGENCIA_DV = "agenciaDV";
	public static final String CONTA = "conta";
	public static final String CONTA_DV = "contaDV";
	public static final String PIX_CHAVE = "pixChave";
	public static final String PIX_ACEITE = "pixAceite";
	public static final String BANCO_BRASIL = "bancoBrasil";
}
