/*
 * JPA static metamodel for the Banco entity, extending the metamodel of its audit superclass. Each
 * String constant holds the exact name of one Banco attribute, for criteria or queries built from
 * names. Each volatile static field is a typed attribute handle that the JPA provider assigns when
 * the persistence unit starts. Until then those handles are null, so only code running after
 * startup can use them. Queries can use either form to refer to the same attribute.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.BancoContaType;
import com.talmevel.plataforma.entity.type.FilialType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

@StaticMetamodel(Banco.class)
public abstract class Banco_ extends com.talmevel.plataforma.entity.Auditoria_ {


	/**
	 * @see com.talmevel.plataforma.entity.Banco#digitoVerificadorAgenciaVinculada
	 **/
	public static final String DIGITO_VERIFICADOR_AGENCIA_VINCULADA = "digitoVerificadorAgenciaVinculada";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#numero
	 **/
	public static final String NUMERO = "numero";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#bloqueado
	 **/
	public static final String BLOQUEADO = "bloqueado";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#id_SA6010
	 **/
	public static final String ID__SA6010 = "id_SA6010";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#agencia
	 **/
	public static final String AGENCIA = "agencia";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#cnpjCedenteBoleto
	 **/
	public static final String CNPJ_CEDENTE_BOLETO = "cnpjCedenteBoleto";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#digitoVerificadorAgencia
	 **/
	public static final String DIGITO_VERIFICADOR_AGENCIA = "digitoVerificadorAgencia";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#geraBoleto
	 **/
	public static final String GERA_BOLETO = "geraBoleto";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#agenciaVinculada
	 **/
	public static final String AGENCIA_VINCULADA = "agenciaVinculada";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#carteira
	 **/
	public static final String CARTEIRA = "carteira";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#geraFormulario
	 **/
	public static final String GERA_FORMULARIO = "geraFormulario";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#id
	 **/
	public static final String ID = "id";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#digitoVerificadorConta
	 **/
	public static final String DIGITO_VERIFICADOR_CONTA = "digitoVerificadorConta";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#contaCorrenteVinculada
	 **/
	public static final String CONTA_CORRENTE_VINCULADA = "contaCorrenteVinculada";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#email
	 **/
	public static final String EMAIL = "email";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#codigo
	 **/
	public static final String CODIGO = "codigo";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#nomeAgencia
	 **/
	public static final String NOME_AGENCIA = "nomeAgencia";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#filial
	 **/
	public static final String FILIAL = "filial";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#digitoVerificadorContaVinculada
	 **/
	public static final String DIGITO_VERIFICADOR_CONTA_VINCULADA = "digitoVerificadorContaVinculada";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#nomeCedenteBoleto
	 **/
	public static final String NOME_CEDENTE_BOLETO = "nomeCedenteBoleto";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#nome
	 **/
	public static final String NOME = "nome";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#titulosReceber
	 **/
	public static final String TITULOS_RECEBER = "titulosReceber";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#nomeReduzido
	 **/
	public static final String NOME_REDUZIDO = "nomeReduzido";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#dataBloqueioContaCorrente
	 **/
	public static final String DATA_BLOQUEIO_CONTA_CORRENTE = "dataBloqueioContaCorrente";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#contaCorrente
	 **/
	public static final String CONTA_CORRENTE = "contaCorrente";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#digito
	 **/
	public static final String DIGITO = "digito";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#cgc
	 **/
	public static final String CGC = "cgc";

	/**
	 * @see com.talmevel.plataforma.entity.Banco#tipoConta
	 **/
	public static final String TIPO_CONTA = "tipoConta";

	
	/**
	 * @see com.talmevel.plataforma.entity.Banco
	 **/
	public static volatile SingularAttribute<Banco, Character> digitoVerificadorAgenciaVinculada;
	/**
	 * Each SingularAttribute is typed by owner and value type. Passing it to a criteria path gives
	 * an expression of that Java type, String in this case, with no cast at the call site.
	 */
	public static volatile SingularAttribute<Banco, String> numero;
	public static volatile SingularAttribute<Banco, Boolean> bloqueado;
	/**
	 * Integer-valued attribute, named as it stands in Banco. Its name constant above doubles the
	 * underscore to ID__SA6010, so keep both spellings in step if it changes.
	 */
	public static volatile SingularAttribute<Banco, Integer> id_SA6010;
	public static volatile SingularAttribute<Banco, String> agencia;
	public static volatile SingularAttribute<Banco, String> cnpjCedenteBoleto;
	public static volatile SingularAttribute<Banco, Character> digitoVerificadorAgencia;
	public static volatile SingularAttribute<Banco, Boolean> geraBoleto;
	public static volatile SingularAttribute<Banco, String> agenciaVinculada;
	public static volatile SingularAttribute<Banco, Integer> carteira;
	public static volatile SingularAttribute<Banco, Boolean> geraFormulario;
	public static volatile SingularAttribute<Banco, Integer> id;
	public static volatile SingularAttribute<Banco, Character> digitoVerificadorConta;
	public static volatile SingularAttribute<Banco, String> contaCorrenteVinculada;
	/**
	 * class_ is the EntityType for Banco as a whole, assigned with the attribute handles. It
	 * describes the entity itself rather than any single field.
	 */
	public static volatile EntityType<Banco> class_;
	public static volatile SingularAttribute<Banco, String> email;
	public static volatile SingularAttribute<Banco, String> codigo;
	public static volatile SingularAttribute<Banco, String> nomeAgencia;
	/**
	 * Typed with FilialType, so criteria comparisons on this path take values of that type.
	 */
	public static volatile SingularAttribute<Banco, FilialType> filial;
	public static volatile SingularAttribute<Banco, Character> digitoVerificadorContaVinculada;
	public static volatile SingularAttribute<Banco, String> nomeCedenteBoleto;
	public static volatile SingularAttribute<Banco, String> nome;
	/**
	 * A SetAttribute, not a SingularAttribute: titulosReceber is a collection of
	 * ClienteTituloReceber. Criteria code reaches its elements through a join rather than a plain
	 * get.
	 */
	public static volatile SetAttribute<Banco, ClienteTituloReceber> titulosReceber;
	public static volatile SingularAttribute<Banco, String> nomeReduzido;
	/**
	 * A LocalDate path, which allows date comparisons such as before or after a given day in
	 * criteria queries.
	 */
	public static volatile SingularAttribute<Banco, LocalDate> dataBloqueioContaCorrente;
	public static volatile SingularAttribute<Banco, String> contaCorrente;
	public static volatile SingularAttribute<Banco, Character> digito;
	public static volatile SingularAttribute<Banco, String> cgc;
	/**
	 * Typed with BancoContaType, so comparisons take values of that type rather than raw strings.
	 */
	public static volatile SingularAttribute<Banco, BancoContaType> tipoConta;

}
