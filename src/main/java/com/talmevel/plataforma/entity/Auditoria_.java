/*
 * Static JPA metamodel for the Auditoria mapped superclass. The provider sets the volatile
 * attributes at startup, the String constants hold the matching property names, and Arquivo_
 * inherits them all.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.MappedSuperclassType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

@StaticMetamodel(Auditoria.class)
public abstract class Auditoria_ {

	public static volatile SingularAttribute<Auditoria, String> cadastradoPor;
	public static volatile SingularAttribute<Auditoria, LocalDateTime> dataUltimaAlteracao;
	public static volatile MappedSuperclassType<Auditoria> class_;
	public static volatile SingularAttribute<Auditoria, LocalDateTime> dataCadastro;
	public static volatile SingularAttribute<Auditoria, String> ultimaModificacaoPor;

	public static final String CADASTRADO_POR = "cadastradoPor";
	public static final String DATA_ULTIMA_ALTERACAO = "dataUltimaAlteracao";
	public static final String DATA_CADASTRO = "dataCadastro";
	public static final String ULTIMA_MODIFICACAO_POR = "ultimaModificacaoPor";

}
