/*
 * Lists the persistent attributes of the Usuario entity for type-safe JPA Criteria queries, on top
 * of the attributes inherited from Auditoria_. Each String constant holds the same name as the
 * static attribute field beside it, so code can refer to an attribute either by plain name or by
 * typed reference. The persistence provider fills the static fields when the persistence unit
 * starts. Until then they are null, so they must not be read during class initialization or
 * outside a bootstrapped context.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

/**
 * Static metamodel for {@link Usuario}.
 */
@StaticMetamodel(Usuario.class)
public abstract class Usuario_ extends Auditoria_ {

    /**
     * Attribute names as plain strings, for APIs that take a path name, such as Root.get(String).
     * Each value must match the field name on Usuario exactly, or lookups by name fail at runtime.
     */
    public static final String DELETAR = "deletar";
    public static final String APROVADORES = "aprovadores";
    public static final String OBSERVACAO = "observacao";
    public static final String ID_KEYCLOAK = "idKeycloak";
    public static final String BLOQUEADO = "bloqueado";
    public static final String DATA_ULTIMO_ACESSO = "dataUltimoAcesso";
    public static final String EMAIL_ENVIADO_BOAS_VINDAS_CLIENTE = "emailEnviadoBoasVindasCliente";
    public static final String SENHA = "senha";
    public static final String PASSWORD = "password";
    public static final String LAYOUT_DARK = "layoutDark";
    public static final String SYNC_KEYCLOAK = "syncKeycloak";
    public static final String EMAIL_CAIXA_DE_SAIDA_LANCAMENTO_TROCAS = "emailCaixaDeSaidaLancamentoTrocas";
    public static final String THEME = "theme";
    public static final String ID = "id";
    public static final String CONTAS = "contas";
    public static final String CLIENTES = "clientes";
    public static final String EMAIL = "email";
    public static final String FILTRO_USUARIOS = "filtroUsuarios";
    public static final String EMAIL_BOAS_VINDAS = "emailBoasVindas";
    public static final String SYNC_TOTVS = "syncTotvs";
    public static final String EMAIL_CAIXA_DE_SAIDA_BOAS_VINDAS_CLIENTE = "emailCaixaDeSaidaBoasVindasCliente";
    public static final String RESERVAS = "reservas";
    public static final String TRANSPORTADORAS = "transportadoras";
    public static final String NOME = "nome";
    public static final String VOUCHERS = "vouchers";
    public static final String TAGS = "tags";
    public static final String LAYOUT = "layout";
    public static final String TRAVADO = "travado";
    public static final String LAYOUT_RTL = "layoutRTL";
    /**
     * The double underscore in the constant comes from the single underscore already in the field
     * name codigo_SZR010. The value string, not the constant name, is what must match the entity.
     */
    public static final String CODIGO__SZR010 = "codigo_SZR010";
    public static final String REPRESENTANTE = "representante";
    public static final String LAYOUT_MODE = "layoutMode";
    public static final String ID__SZR010 = "id_SZR010";

    /**
     * Typed attribute references assigned by the provider at startup. Volatile makes the assigned
     * references visible to every thread that reads them afterwards. SingularAttribute marks a
     * single-valued property or reference, and SetAttribute marks a Set-valued association whose
     * element type is the second type argument.
     */
    public static volatile SingularAttribute<Usuario, Boolean> deletar;
    public static volatile SetAttribute<Usuario, Aprovador> aprovadores;
    public static volatile SingularAttribute<Usuario, String> observacao;
    public static volatile SingularAttribute<Usuario, String> idKeycloak;
    public static volatile SingularAttribute<Usuario, Boolean> bloqueado;
    public static volatile SingularAttribute<Usuario, LocalDate> dataUltimoAcesso;
    public static volatile SingularAttribute<Usuario, Boolean> emailEnviadoBoasVindasCliente;
    public static volatile SingularAttribute<Usuario, String> senha;
    public static volatile SingularAttribute<Usuario, String> password;
    public static volatile SingularAttribute<Usuario, Boolean> layoutDark;
    public static volatile SingularAttribute<Usuario, Boolean> syncKeycloak;
    public static volatile SingularAttribute<Usuario, Boolean> emailCaixaDeSaidaLancamentoTrocas;
    public static volatile SingularAttribute<Usuario, String> theme;
    public static volatile SingularAttribute<Usuario, Integer> id;
    public static volatile SetAttribute<Usuario, Conta> contas;
    public static volatile SetAttribute<Usuario, Cliente> clientes;
    /**
     * The entity type of Usuario itself, also set by the provider, which gives runtime access to
     * its whole attribute set.
     */
    public static volatile EntityType<Usuario> class_;
    public static volatile SingularAttribute<Usuario, String> email;
    public static volatile SetAttribute<Usuario, FiltroUsuario> filtroUsuarios;
    public static volatile SingularAttribute<Usuario, Boolean> emailBoasVindas;
    public static volatile SingularAttribute<Usuario, Boolean> syncTotvs;
    public static volatile SingularAttribute<Usuario, Boolean> emailCaixaDeSaidaBoasVindasCliente;
    public static volatile SetAttribute<Usuario, Reserva> reservas;
    public static volatile SetAttribute<Usuario, Transportadora> transportadoras;
    public static volatile SingularAttribute<Usuario, String> nome;
    public static volatile SetAttribute<Usuario, Voucher> vouchers;
    public static volatile SetAttribute<Usuario, Tag> tags;
    public static volatile SingularAttribute<Usuario, String> layout;
    public static volatile SingularAttribute<Usuario, Boolean> travado;
    public static volatile SingularAttribute<Usuario, Boolean> layoutRTL;
    public static volatile SingularAttribute<Usuario, String> codigo_SZR010;
    public static volatile SingularAttribute<Usuario, Representante> representante;
    public static volatile SingularAttribute<Usuario, String> layoutMode;
    public static volatile SingularAttribute<Usuario, Integer> id_SZR010;

}
