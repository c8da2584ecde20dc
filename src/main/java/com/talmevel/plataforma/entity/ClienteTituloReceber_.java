/*
 * Declares the JPA static metamodel for ClienteTituloReceber, with one typed attribute for each
 * persistent field of the entity. The audit fields are inherited through Auditoria_. Criteria
 * queries use these attributes, or the matching name constants, to refer to fields in a
 * type-checked way instead of through bare strings. The JPA provider assigns the static volatile
 * attributes when the persistence unit starts, so they are null before that. The string constants
 * are usable at any time.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusBoletoType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * The annotation binds this class to ClienteTituloReceber; the provider matches each attribute to
 * an entity field by name.
 */
@StaticMetamodel(ClienteTituloReceber.class)
public abstract class ClienteTituloReceber_ extends Auditoria_ {

	/**
	 * Declaration order carries no meaning; only each name and its generic types must match the
	 * entity field.
	 */
	public static volatile SingularAttribute<ClienteTituloReceber, ClienteTituloReceberType> tipo;
	public static volatile SingularAttribute<ClienteTituloReceber, String> numero;
	public static volatile SingularAttribute<ClienteTituloReceber, Integer> quantidadeBoletosGerados;
	public static volatile SingularAttribute<ClienteTituloReceber, Integer> id_SE1010;
	/**
	 * A single-valued attribute, because the entity holds this association as a ManyToOne
	 * reference.
	 */
	public static volatile SingularAttribute<ClienteTituloReceber, CondicaoPagamento> condicaoPagamento;
	public static volatile SingularAttribute<ClienteTituloReceber, LocalDate> dataEmissao;
	public static volatile SingularAttribute<ClienteTituloReceber, String> parcela;
	public static volatile SingularAttribute<ClienteTituloReceber, BigDecimal> comissaoBase;
	public static volatile SingularAttribute<ClienteTituloReceber, Integer> quantidadeFormulariosSolicitados;
	public static volatile SingularAttribute<ClienteTituloReceber, Boolean> enviarFormulario;
	public static volatile SingularAttribute<ClienteTituloReceber, String> linhaDigitavel;
	public static volatile SingularAttribute<ClienteTituloReceber, Integer> id;
	/**
	 * Describes the entity type as a whole, for example as the root passed when building a query.
	 */
	public static volatile EntityType<ClienteTituloReceber> class_;
	public static volatile SingularAttribute<ClienteTituloReceber, String> codigoBarras;
	public static volatile SingularAttribute<ClienteTituloReceber, ClienteTituloReceberStatusBoletoType> boletoStatus;
	public static volatile SingularAttribute<ClienteTituloReceber, BigDecimal> valor;
	public static volatile SingularAttribute<ClienteTituloReceber, BigDecimal> comissaoValor;
	public static volatile SingularAttribute<ClienteTituloReceber, Boolean> deletado;
	/**
	 * Declared as a single-valued attribute of type Banco, in line with the entity's ManyToOne
	 * mapping.
	 */
	public static volatile SingularAttribute<ClienteTituloReceber, Banco> banco;
	public static volatile SingularAttribute<ClienteTituloReceber, BigDecimal> saldo;
	public static volatile SingularAttribute<ClienteTituloReceber, BigDecimal> comissaoPorcentagem;
	public static volatile SingularAttribute<ClienteTituloReceber, Cliente> cliente;
	public static volatile SingularAttribute<ClienteTituloReceber, Boolean> boletoEnviado;
	/**
	 * Its type comes from the usuario package, matching the entity's import for this field.
	 */
	public static volatile SingularAttribute<ClienteTituloReceber, Representante> representante;
	/**
	 * Typed as Character to match the entity field, not String.
	 */
	public static volatile SingularAttribute<ClienteTituloReceber, Character> digitoNossoNumero;
	public static volatile SingularAttribute<ClienteTituloReceber, String> nossoNumero;
	public static volatile SingularAttribute<ClienteTituloReceber, LocalDate> dataVencimentoReal;
	public static volatile SingularAttribute<ClienteTituloReceber, ClienteTituloReceberStatusType> status;

	/**
	 * Each constant's value is the exact Java field name, so renaming a field in the entity
	 * requires changing both its attribute and its constant here.
	 */
	public static final String TIPO = "tipo";
	public static final String NUMERO = "numero";
	public static final String QUANTIDADE_BOLETOS_GERADOS = "quantidadeBoletosGerados";
	/**
	 * The constant name has a doubled underscore, but its value is the literal field name
	 * id_SE1010, and that value is what queries match on.
	 */
	public static final String ID__SE1010 = "id_SE1010";
	public static final String CONDICAO_PAGAMENTO = "condicaoPagamento";
	public static final String DATA_EMISSAO = "dataEmissao";
	public static final String PARCELA = "parcela";
	public static final String COMISSAO_BASE = "comissaoBase";
	public static final String QUANTIDADE_FORMULARIOS_SOLICITADOS = "quantidadeFormulariosSolicitados";
	public static final String ENVIAR_FORMULARIO = "enviarFormulario";
	public static final String LINHA_DIGITAVEL = "linhaDigitavel";
	public static final String ID = "id";
	public static final String CODIGO_BARRAS = "codigoBarras";
	public static final String BOLETO_STATUS = "boletoStatus";
	public static final String VALOR = "valor";
	public static final String COMISSAO_VALOR = "comissaoValor";
	/**
	 * Names the nullable deletion flag; queries that filter on it see null rows as neither true
	 * nor false, unlike isDeletado in the entity.
	 */
	public static final String DELETADO = "deletado";
	public static final String BANCO = "banco";
	public static final String SALDO = "saldo";
	public static final String COMISSAO_PORCENTAGEM = "comissaoPorcentagem";
	public static final String CLIENTE = "cliente";
	public static final String BOLETO_ENVIADO = "boletoEnviado";
	public static final String REPRESENTANTE = "representante";
	public static final String DIGITO_NOSSO_NUMERO = "digitoNossoNumero";
	public static final String NOSSO_NUMERO = "nossoNumero";
	public static final String DATA_VENCIMENTO_REAL = "dataVencimentoReal";
	/**
	 * Names the status field, which the Protheus constructor derives from saldo and valor rather
	 * than copying it from the record.
	 */
	public static final String STATUS = "status";
}
