/*
 * Static JPA metamodel for the Endereco entity, giving type-checked handles to its attributes for
 * Criteria queries and specifications. The String constants carry the attribute names for path
 * lookups by name. The persistence provider fills the volatile static fields when the persistence
 * unit starts, so they stay null if read before that. Attributes declared on the audit superclass
 * are not repeated here; they are reached through Auditoria_, which this class extends.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.EnderecoLogradouroType;
import com.talmevel.plataforma.entity.type.EnderecoOrigemType;
import com.talmevel.plataforma.entity.type.EnderecoType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Binds this metamodel to Endereco; the provider matches each static field below by name and type
 * against that entity's mapped attributes.
 */
@StaticMetamodel(Endereco.class)
public abstract class Endereco_ extends com.talmevel.plataforma.entity.Auditoria_ {

  /**
   * Each constant equals the name of the matching attribute field, so root.get(Endereco_.CEP)
   * resolves the same attribute as root.get(Endereco_.cep).
   */
  public static final String TIPO = "tipo";
  public static final String CIDADE = "cidade";
  public static final String NUMERO = "numero";
  public static final String LATITUDE = "latitude";
  public static final String ORIGEM = "origem";
  public static final String BLOQUEADO = "bloqueado";
  public static final String CEP = "cep";
  public static final String SYNC_CEP = "syncCep";
  public static final String COMPLEMENTO = "complemento";
  public static final String ID = "id";
  public static final String CLIENTES_PRINCIPAL = "clientesPrincipal";
  public static final String LONGITUDE = "longitude";
  public static final String AREA = "area";
  public static final String CLIENTES_COBRANCA = "clientesCobranca";
  public static final String BAIRRO = "bairro";
  public static final String SYNC_TOTVS = "syncTotvs";
  public static final String MUNICIPIO = "municipio";
  public static final String TRANSPORTADORAS = "transportadoras";
  public static final String CLIENTES_TROCA = "clientesTroca";
  public static final String CEP_VALIDO = "cepValido";
  public static final String CEP_GERAL = "cepGeral";
  public static final String CLIENTES_ENTREGA = "clientesEntrega";
  public static final String DELETED = "deleted";
  public static final String REPRESENTANTES_PRINCIPAL = "representantesPrincipal";
  public static final String LOGRADOURO = "logradouro";
  public static final String LEADS = "leads";
  public static final String TIPO_LOGRADOURO = "tipoLogradouro";

  /**
   * SingularAttribute handles describe single-valued attributes; the second type argument is the
   * Java type a query path over them yields, for example Double for latitude and longitude.
   */
  public static volatile SingularAttribute<Endereco, EnderecoType> tipo;
  public static volatile SingularAttribute<Endereco, String> cidade;
  public static volatile SingularAttribute<Endereco, String> numero;
  public static volatile SingularAttribute<Endereco, Double> latitude;
  public static volatile SingularAttribute<Endereco, EnderecoOrigemType> origem;
  public static volatile SingularAttribute<Endereco, Boolean> bloqueado;
  public static volatile SingularAttribute<Endereco, String> cep;
  public static volatile SingularAttribute<Endereco, Boolean> syncCep;
  public static volatile SingularAttribute<Endereco, String> complemento;
  public static volatile SingularAttribute<Endereco, Integer> id;
  /**
   * SetAttribute handles describe collection-valued associations held as a Set, used with joins
   * such as root.join(Endereco_.clientesPrincipal) rather than with get.
   */
  public static volatile SetAttribute<Endereco, Cliente> clientesPrincipal;
  /**
   * Describes the Endereco entity type itself, as opposed to one of its attributes.
   */
  public static volatile EntityType<Endereco> class_;
  public static volatile SingularAttribute<Endereco, Double> longitude;
  public static volatile SingularAttribute<Endereco, String> area;
  public static volatile SetAttribute<Endereco, Cliente> clientesCobranca;
  public static volatile SingularAttribute<Endereco, String> bairro;
  public static volatile SingularAttribute<Endereco, Boolean> syncTotvs;
  /**
   * Single-valued association to Municipio, separate from the plain String cidade attribute.
   */
  public static volatile SingularAttribute<Endereco, Municipio> municipio;
  public static volatile SetAttribute<Endereco, Transportadora> transportadoras;
  public static volatile SetAttribute<Endereco, Cliente> clientesTroca;
  public static volatile SingularAttribute<Endereco, Boolean> cepValido;
  public static volatile SingularAttribute<Endereco, String> cepGeral;
  public static volatile SetAttribute<Endereco, Cliente> clientesEntrega;
  public static volatile SingularAttribute<Endereco, Boolean> deleted;
  public static volatile SetAttribute<Endereco, Representante> representantesPrincipal;
  public static volatile SingularAttribute<Endereco, String> logradouro;
  public static volatile SetAttribute<Endereco, Lead> leads;
  public static volatile SingularAttribute<Endereco, EnderecoLogradouroType> tipoLogradouro;
}
