/*
 * Static JPA metamodel for FiltroUsuario, with name constants and provider-filled attribute
 * handles for Criteria queries; audit attributes come from Auditoria_.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.key.FiltroUsuarioKey;
import com.talmevel.plataforma.entity.type.FiltroRestricaoType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FiltroUsuario.class)
public abstract class FiltroUsuario_ extends com.talmevel.plataforma.entity.Auditoria_ {

  public static final String FILTRO = "filtro";
  /**
   * Spelled to match the entity field resticao, so the constant must keep this spelling for
   * name-based path lookups to resolve.
   */
  public static final String RESTICAO = "resticao";
  public static final String USAR_VALOR_DEFAULT = "usarValorDefault";
  public static final String VALOR = "valor";
  public static final String USAR_RESTRICAO_DEFAULT = "usarRestricaoDefault";
  public static final String DELETADO = "deletado";
  public static final String USUARIO = "usuario";
  public static final String ID = "id";
  public static final String PREENCHIMENTO_AUTO = "preenchimentoAuto";
  public static final String AUTO_SAVE = "autoSave";

  /**
   * filtro and usuario are the association handles; joining through them reaches Filtro and
   * Usuario attributes such as their ids.
   */
  public static volatile SingularAttribute<FiltroUsuario, Filtro> filtro;
  public static volatile SingularAttribute<FiltroUsuario, FiltroRestricaoType> resticao;
  public static volatile SingularAttribute<FiltroUsuario, Boolean> usarValorDefault;
  public static volatile SingularAttribute<FiltroUsuario, String> valor;
  public static volatile SingularAttribute<FiltroUsuario, Boolean> usarRestricaoDefault;
  public static volatile SingularAttribute<FiltroUsuario, Boolean> deletado;
  public static volatile SingularAttribute<FiltroUsuario, Usuario> usuario;
  /**
   * Typed as the whole FiltroUsuarioKey embedded key, so a path over id yields the composite key
   * rather than one of its two ids.
   */
  public static volatile SingularAttribute<FiltroUsuario, FiltroUsuarioKey> id;
  public static volatile SingularAttribute<FiltroUsuario, Boolean> preenchimentoAuto;
  public static volatile SingularAttribute<FiltroUsuario, Boolean> autoSave;
  public static volatile EntityType<FiltroUsuario> class_;
}
