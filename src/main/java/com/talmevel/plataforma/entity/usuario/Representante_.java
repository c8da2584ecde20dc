/*
 * Describes the Representante entity's persistent attributes for the JPA Criteria API, so queries
 * can refer to them with type checking instead of raw strings. The persistence provider fills each
 * static volatile attribute field when the persistence unit starts, so those fields are null
 * before then and should only be read afterwards. The String constants are compile-time values and
 * can be used anywhere, including in annotations. Extending Auditoria_ makes the attributes that
 * Auditoria_ describes reachable through this class too. The compiler does not check any of these
 * names against the entity, so a renamed entity field that is not updated here breaks queries only
 * at runtime.
 */
package com.talmevel.plataforma.entity.usuario;

import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.ComissaoRepresentante;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.MetaCliente;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.RepresentanteType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

@StaticMetamodel(Representante.class)
public abstract class Representante_ extends Auditoria_ {

	/**
	 * SetAttribute fields describe collection associations typed as java.util.Set, which are
	 * reached with join or fetch in criteria queries. SingularAttribute fields describe
	 * single-valued attributes or to-one references, which are compared or navigated with get.
	 */
	public static volatile SetAttribute<Representante, PreReserva> preReservas;
	public static volatile SetAttribute<Representante, Proposta> propostas;
	public static volatile SingularAttribute<Representante, String> cnpj;
	public static volatile SingularAttribute<Representante, Boolean> vendaCorporativaOpcional;
	public static volatile SingularAttribute<Representante, Boolean> optanteSimplesNacional;
	public static volatile SetAttribute<Representante, Orcamento> orcamentos;
	public static volatile SetAttribute<Representante, TabelaPrecoB2b> tabelaPrecosB2B;
	/**
	 * Because this attribute is typed as BigDecimal, criteria comparisons and aggregates on this
	 * path take BigDecimal operands, not double.
	 */
	public static volatile SingularAttribute<Representante, BigDecimal> comissaoFixaPorcentagem;
	public static volatile SetAttribute<Representante, Lead> leads;
	public static volatile SingularAttribute<Representante, String> cpf;
	public static volatile SetAttribute<Representante, Reserva> reservas;
	public static volatile SingularAttribute<Representante, String> rg;
	public static volatile SingularAttribute<Representante, String> descricao;
	public static volatile SetAttribute<Representante, Cliente> clientes;
	public static volatile SetAttribute<Representante, ProdutoFamiliaRepresentante> produtoFamiliaRepresentantes;
	public static volatile SingularAttribute<Representante, Boolean> bloqueado;
	public static volatile SingularAttribute<Representante, String> core;
	public static volatile SingularAttribute<Representante, Boolean> syncTotvs;
	public static volatile SingularAttribute<Representante, Contato> contatoPrincipal;
	public static volatile SingularAttribute<Representante, Boolean> metaKey;
	public static volatile SingularAttribute<Representante, String> codigo_SA3010;
	public static volatile SetAttribute<Representante, Pedido> pedidos;
	public static volatile SetAttribute<Representante, NotaFiscalSaida> notas;
	public static volatile SingularAttribute<Representante, Usuario> usuario;
	public static volatile SingularAttribute<Representante, Integer> id_SA3010;
	public static volatile SingularAttribute<Representante, Boolean> comissaoFixa;
	public static volatile SetAttribute<Representante, ClienteTituloReceber> titulosReceber;
	public static volatile SetAttribute<Representante, MetaCliente> metaClientes;
	public static volatile SingularAttribute<Representante, String> nome;
	public static volatile SingularAttribute<Representante, Integer> idUsuario;
	public static volatile SetAttribute<Representante, Voucher> vouchers;
	/**
	 * paiPreposto, gerenteNacional and gerenteRegional are typed back to Representante itself, so
	 * a query walks one level of the hierarchy per join. prepostos, representantesNacional and
	 * representantesRegional are Set-valued attributes of the same type.
	 */
	public static volatile SingularAttribute<Representante, Representante> paiPreposto;
	/**
	 * class_ is the EntityType for Representante and is filled in the same way as the other
	 * fields. It exposes the entity's whole attribute model, for example as the argument to a
	 * criteria from() or for looking up attributes by name.
	 */
	public static volatile EntityType<Representante> class_;
	public static volatile SingularAttribute<Representante, Endereco> enderecoPrincipal;
	public static volatile SetAttribute<Representante, Regional> regionaisGerente;
	public static volatile SetAttribute<Representante, Representante> prepostos;
	public static volatile SetAttribute<Representante, Representante> representantesNacional;
	/**
	 * tipo is typed with the RepresentanteType enum, so predicates on it compare against enum
	 * constants.
	 */
	public static volatile SingularAttribute<Representante, RepresentanteType> tipo;
	public static volatile SingularAttribute<Representante, Representante> gerenteNacional;
	public static volatile SingularAttribute<Representante, Representante> gerenteRegional;
	public static volatile SetAttribute<Representante, MetaRepresentante> metas;
	public static volatile SingularAttribute<Representante, Regional> regionalRepresentante;
	public static volatile SetAttribute<Representante, Representante> representantesRegional;
	public static volatile SetAttribute<Representante, ComissaoRepresentante> comissoes;

	/**
	 * Each constant holds an attribute name as a string, for APIs that take names, such as
	 * Root.get(String), join(String) or sort properties. Each value must equal the matching field
	 * name above, and nothing checks this at compile time.
	 */
	public static final String TIPO = "tipo";
	public static final String COMISSAO_FIXA_PORCENTAGEM = "comissaoFixaPorcentagem";
	public static final String PRE_RESERVAS = "preReservas";
	public static final String PROPOSTAS = "propostas";
	public static final String ID_USUARIO = "idUsuario";
	public static final String NOTAS = "notas";
	public static final String BLOQUEADO = "bloqueado";
	public static final String PAI_PREPOSTO = "paiPreposto";
	public static final String CNPJ = "cnpj";
	public static final String PEDIDOS = "pedidos";
	public static final String META_CLIENTES = "metaClientes";
	public static final String REGIONAL_REPRESENTANTE = "regionalRepresentante";
	public static final String CONTATO_PRINCIPAL = "contatoPrincipal";
	public static final String REGIONAIS_GERENTE = "regionaisGerente";
	public static final String CPF = "cpf";
	public static final String GERENTE_REGIONAL = "gerenteRegional";
	public static final String PREPOSTOS = "prepostos";
	public static final String CLIENTES = "clientes";
	public static final String PRODUTO_FAMILIA_REPRESENTANTES = "produtoFamiliaRepresentantes";
	/**
	 * The constant names CODIGO__SA3010 and ID__SA3010 have a doubled underscore, but their values
	 * keep the single underscore of the field names. Match attributes against the value, not the
	 * constant's spelling.
	 */
	public static final String CODIGO__SA3010 = "codigo_SA3010";
	public static final String OPTANTE_SIMPLES_NACIONAL = "optanteSimplesNacional";
	public static final String METAS = "metas";
	public static final String COMISSOES = "comissoes";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String ORCAMENTOS = "orcamentos";
	public static final String RESERVAS = "reservas";
	public static final String REPRESENTANTES_REGIONAL = "representantesRegional";
	public static final String COMISSAO_FIXA = "comissaoFixa";
	public static final String REPRESENTANTES_NACIONAL = "representantesNacional";
	public static final String NOME = "nome";
	public static final String VENDA_CORPORATIVA_OPCIONAL = "vendaCorporativaOpcional";
	public static final String META_KEY = "metaKey";
	public static final String ID__SA3010 = "id_SA3010";
	public static final String TITULOS_RECEBER = "titulosReceber";
	/**
	 * The constant name splits B2B into B2_B, but its value is exactly the field name
	 * tabelaPrecosB2B.
	 */
	public static final String TABELA_PRECOS_B2_B = "tabelaPrecosB2B";
	public static final String VOUCHERS = "vouchers";
	public static final String DESCRICAO = "descricao";
	public static final String CORE = "core";
	public static final String RG = "rg";
	public static final String ENDERECO_PRINCIPAL = "enderecoPrincipal";
	public static final String LEADS = "leads";
	public static final String GERENTE_NACIONAL = "gerenteNacional";
	public static final String USUARIO = "usuario";

}
