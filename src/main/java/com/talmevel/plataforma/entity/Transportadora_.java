/*
 * Static JPA metamodel for Transportadora, used to build type-checked Criteria queries against its
 * attributes. The persistence provider fills the volatile attribute fields when the persistence
 * unit starts. The String constants give the same attribute names for string-based paths.
 * Attributes inherited from Auditoria come through Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.TransportadoraType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Abstract and never instantiated. Only its static members are used.
 */
@StaticMetamodel(Transportadora.class)
public abstract class Transportadora_ extends Auditoria_ {


	/**
	 * Each of these holds null until the provider initializes the metamodel, so reading them
	 * earlier, such as in a static initializer, yields null.
	 */
	public static volatile SetAttribute<Transportadora, PreNota> preNotas;
	public static volatile SingularAttribute<Transportadora, Boolean> deletar;
	public static volatile SingularAttribute<Transportadora, TransportadoraType> tipo;
	public static volatile SetAttribute<Transportadora, Proposta> propostas;
	public static volatile SingularAttribute<Transportadora, String> doca;
	public static volatile SetAttribute<Transportadora, NotaFiscalSaida> notas;
	public static volatile SingularAttribute<Transportadora, Boolean> bloqueado;
	public static volatile SingularAttribute<Transportadora, Integer> id_SA4010;
	public static volatile SingularAttribute<Transportadora, String> cnpj;
	public static volatile SetAttribute<Transportadora, Pedido> pedidos;
	public static volatile SingularAttribute<Transportadora, Integer> id;
	public static volatile SetAttribute<Transportadora, Cliente> clientes;
	public static volatile SetAttribute<Transportadora, NotaFiscalSaida> notasRedespacho;
	/**
	 * Describes the Transportadora entity type as a whole.
	 */
	public static volatile EntityType<Transportadora> class_;
	public static volatile SingularAttribute<Transportadora, Contato> contato;
	public static volatile SingularAttribute<Transportadora, String> codigo_SA4010;
	public static volatile SingularAttribute<Transportadora, Endereco> endereco;
	public static volatile SingularAttribute<Transportadora, Boolean> syncTotvs;
	public static volatile SetAttribute<Transportadora, Orcamento> orcamentos;
	public static volatile SingularAttribute<Transportadora, String> nome;
	public static volatile SetAttribute<Transportadora, Cliente> clientesTroca;
	public static volatile SingularAttribute<Transportadora, String> emailTroca;
	public static volatile SingularAttribute<Transportadora, String> nomeReduzido;
	public static volatile SingularAttribute<Transportadora, String> inscricaoEstadual;
	public static volatile SingularAttribute<Transportadora, Usuario> usuario;

	/**
	 * Each value must match the field name in Transportadora exactly, so renaming a field means
	 * updating its constant and attribute here.
	 */
	public static final String PRE_NOTAS = "preNotas";
	public static final String DELETAR = "deletar";
	public static final String TIPO = "tipo";
	public static final String PROPOSTAS = "propostas";
	public static final String DOCA = "doca";
	public static final String NOTAS = "notas";
	public static final String BLOQUEADO = "bloqueado";
	/**
	 * The underscore in id_SA4010 is doubled in the constant name, but the value keeps the single
	 * underscore of the real attribute.
	 */
	public static final String ID__SA4010 = "id_SA4010";
	public static final String CNPJ = "cnpj";
	public static final String PEDIDOS = "pedidos";
	public static final String ID = "id";
	public static final String CLIENTES = "clientes";
	public static final String NOTAS_REDESPACHO = "notasRedespacho";
	public static final String CONTATO = "contato";
	public static final String CODIGO__SA4010 = "codigo_SA4010";
	public static final String ENDERECO = "endereco";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String ORCAMENTOS = "orcamentos";
	public static final String NOME = "nome";
	public static final String CLIENTES_TROCA = "clientesTroca";
	public static final String EMAIL_TROCA = "emailTroca";
	public static final String NOME_REDUZIDO = "nomeReduzido";
	public static final String INSCRICAO_ESTADUAL = "inscricaoEstadual";
	public static final String USUARIO = "usuario";

}
