/*
 * Static JPA metamodel for ClienteGrupo, extending Auditoria_. It exposes the id, the ACY010 id
 * and code, a deleted flag and the description. It also exposes two set associations, clientes and
 * vouchers, and a single-valued link to TabelaPrecoTotvsEdi; the String constants mirror these
 * attribute names.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ClienteGrupo.class)
public abstract class ClienteGrupo_ extends Auditoria_ {

	public static volatile SingularAttribute<ClienteGrupo, Integer> id_ACY010;
	public static volatile SingularAttribute<ClienteGrupo, String> codigo_ACY010;
	public static volatile SingularAttribute<ClienteGrupo, Boolean> deletado;
	public static volatile SingularAttribute<ClienteGrupo, Integer> id;
	public static volatile SetAttribute<ClienteGrupo, Cliente> clientes;
	public static volatile SetAttribute<ClienteGrupo, Voucher> vouchers;
	public static volatile EntityType<ClienteGrupo> class_;
	/**
	 * A single-valued association, so Criteria queries can join or filter on the group's price
	 * table directly.
	 */
	public static volatile SingularAttribute<ClienteGrupo, TabelaPrecoTotvsEdi> tabelaPrecoTotvsEdi;
	public static volatile SingularAttribute<ClienteGrupo, String> descricao;
	
	public static final String ID__ACY010 = "id_ACY010";
	public static final String CODIGO__ACY010 = "codigo_ACY010";
	public static final String DELETADO = "deletado";
	public static final String ID = "id";
	public static final String CLIENTES = "clientes";
	public static final String VOUCHERS = "vouchers";
	public static final String TABELA_PRECO_TOTVS_EDI = "tabelaPrecoTotvsEdi";
	public static final String DESCRICAO = "descricao";
}
