/*
 * JPA static metamodel for the Voucher entity. It exposes each mapped property twice: as a typed
 * attribute field for Criteria API paths, and as a String constant holding the property name. Both
 * forms must match the property names declared on Voucher, or queries built from them fail at
 * runtime. Inherited audit attributes are reached through Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.VoucherOrigemType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Static metamodel for Voucher, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(Voucher.class)
public abstract class Voucher_ extends Auditoria_ {

	/**
	 * Scalar properties. Passing these to root.get gives paths typed by the second generic
	 * parameter, such as Path<BigDecimal> for valor.
	 */
	public static volatile SingularAttribute<Voucher, Integer> id;
	public static volatile SingularAttribute<Voucher, String> codigo;
	public static volatile SingularAttribute<Voucher, VoucherType> tipo;
	public static volatile SingularAttribute<Voucher, VoucherOrigemType> origem;
	public static volatile SingularAttribute<Voucher, VoucherStatusType> status;
	public static volatile SingularAttribute<Voucher, MotivoType> motivo;
	public static volatile SingularAttribute<Voucher, BigDecimal> valor;
	public static volatile SingularAttribute<Voucher, BigDecimal> saldoDivisao;
	public static volatile SingularAttribute<Voucher, String> observacao;
	public static volatile SingularAttribute<Voucher, String> numeroContrato;
	public static volatile SingularAttribute<Voucher, String> tipoPremio;
	public static volatile SingularAttribute<Voucher, LocalDate> dataVencimento;
	public static volatile SingularAttribute<Voucher, Boolean> deletado;
	public static volatile SingularAttribute<Voucher, Integer> idZZ8010;
	/**
	 * Single-valued associations. Use them with join or get to reach the linked entity's columns
	 * in a criteria query.
	 */
	public static volatile SingularAttribute<Voucher, Cliente> cliente;
	public static volatile SingularAttribute<Voucher, ClienteGrupo> clienteGrupo;
	public static volatile SingularAttribute<Voucher, Regional> regional;
	public static volatile SingularAttribute<Voucher, Representante> representante;
	public static volatile SingularAttribute<Voucher, Orcamento> orcamento;
	public static volatile SingularAttribute<Voucher, PreNota> preNota;
	public static volatile SingularAttribute<Voucher, Usuario> usuario;
	public static volatile SingularAttribute<Voucher, Produto> produto;
	/**
	 * Self-reference to a parent voucher. vouchersFilho below is the collection in the other
	 * direction.
	 */
	public static volatile SingularAttribute<Voucher, Voucher> voucherPai;
	/**
	 * Collection-valued attributes. They are joined with root.join, and each join can return one
	 * row per element, so queries may need distinct.
	 */
	public static volatile SetAttribute<Voucher, Solicitacao> solicitacoes;
	public static volatile SetAttribute<Voucher, Evidencia> evidencias;
	public static volatile SetAttribute<Voucher, Voucher> vouchersFilho;
	/**
	 * Metamodel type for Voucher itself, for code that inspects its attributes generically.
	 */
	public static volatile EntityType<Voucher> class_;

	/**
	 * Name constants for string-based APIs such as root.get(String) or sort expressions. Each
	 * value is the exact property name, so renaming a Voucher field means changing both the field
	 * above and the constant.
	 */
	public static final String ID = "id";
	public static final String CODIGO = "codigo";
	public static final String TIPO = "tipo";
	public static final String ORIGEM = "origem";
	public static final String STATUS = "status";
	public static final String MOTIVO = "motivo";
	public static final String VALOR = "valor";
	public static final String SALDO_DIVISAO = "saldoDivisao";
	public static final String OBSERVACAO = "observacao";
	public static final String NUMERO_CONTRATO = "numeroContrato";
	public static final String TIPO_PREMIO = "tipoPremio";
	public static final String DATA_VENCIMENTO = "dataVencimento";
	public static final String DELETADO = "deletado";
	public static final String ID_ZZ8010 = "idZZ8010";
	public static final String CLIENTE = "cliente";
	public static final String CLIENTE_GRUPO = "clienteGrupo";
	public static final String REGIONAL = "regional";
	public static final String REPRESENTANTE = "representante";
	public static final String ORCAMENTO = "orcamento";
	public static final String PRE_NOTA = "preNota";
	public static final String USUARIO = "usuario";
	public static final String PRODUTO = "produto";
	public static final String VOUCHER_PAI = "voucherPai";
	public static final String SOLICITACOES = "solicitacoes";
	public static final String EVIDENCIAS = "evidencias";
	public static final String VOUCHERS_FILHO = "vouchersFilho";
}
