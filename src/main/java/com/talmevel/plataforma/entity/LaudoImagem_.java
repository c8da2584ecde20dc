/*
 * JPA static metamodel for LaudoImagem. The persistence provider fills the volatile attribute
 * fields at startup so that criteria queries can name attributes type-safely. The string constants
 * give the same attribute names for string-based paths. Audit attributes come from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.key.LaudoImagemKey;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LaudoImagem.class)
public abstract class LaudoImagem_ extends com.talmevel.plataforma.entity.Auditoria_ {

	public static volatile SingularAttribute<LaudoImagem, Laudo> laudo;
	public static volatile SingularAttribute<LaudoImagem, Arquivo> imagem;
	public static volatile SingularAttribute<LaudoImagem, String> titulo;
	public static volatile SingularAttribute<LaudoImagem, Boolean> deletado;
	/**
	 * Typed by the embedded LaudoImagemKey, so criteria paths on id reach the composite key
	 * object.
	 */
	public static volatile SingularAttribute<LaudoImagem, LaudoImagemKey> id;
	public static volatile SingularAttribute<LaudoImagem, Boolean> exibirParaCliente;
	public static volatile EntityType<LaudoImagem> class_;
	public static volatile SingularAttribute<LaudoImagem, String> descricao;

	/**
	 * Each constant must equal the matching field name in LaudoImagem; renaming a field there
	 * requires changing its constant here.
	 */
	public static final String LAUDO = "laudo";
	public static final String IMAGEM = "imagem";
	public static final String TITULO = "titulo";
	public static final String DELETADO = "deletado";
	public static final String ID = "id";
	public static final String EXIBIR_PARA_CLIENTE = "exibirParaCliente";
	public static final String DESCRICAO = "descricao";

}
