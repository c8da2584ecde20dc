/*
 * Gives typed handles to NotaFiscalSaida's persistent attributes for JPA Criteria queries, plus
 * string constants holding the same attribute names. Typed paths give compile-time checks on
 * comparisons. Joins through the entity links and collections reach clients, carriers, files,
 * occurrences, items and billing controls. The string constants are compile-time values usable
 * before the provider has written the volatile fields. Both sets must follow any rename of an
 * entity field.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.SituacaoCargaType;
import com.talmevel.plataforma.entity.usuario.Representante;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Static metamodel for NotaFiscalSaida, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(NotaFiscalSaida.class)
public abstract class NotaFiscalSaida_ extends Auditoria_ {

	/**
	 * Each SingularAttribute pairs the invoice with the Java type of its value. For example,
	 * root.get(id) gives a Path<Integer>.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, Integer> id;
	/**
	 * The number is a String path, so ordering is textual: "10" sorts before "9" unless the values
	 * have equal width.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, String> numero;
	public static volatile SingularAttribute<NotaFiscalSaida, String> serie;
	public static volatile SingularAttribute<NotaFiscalSaida, String> chave;
	/**
	 * These two amounts are BigDecimal paths. Sums and comparisons over them take and return
	 * BigDecimal.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, BigDecimal> valorSemImposto;
	public static volatile SingularAttribute<NotaFiscalSaida, BigDecimal> valorComImposto;
	/**
	 * The date attributes are LocalDate paths, suited to between and greaterThan in range filters.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, LocalDate> dataEmissao;
	public static volatile SingularAttribute<NotaFiscalSaida, LocalDate> dataTransmissao;
	public static volatile SingularAttribute<NotaFiscalSaida, LocalDate> dataEntrega;
	public static volatile SingularAttribute<NotaFiscalSaida, LocalDate> dataPrevisaoEntrega;
	public static volatile SingularAttribute<NotaFiscalSaida, LocalDate> dataDespacho;
	public static volatile SingularAttribute<NotaFiscalSaida, LocalDate> dataSaida;
	public static volatile SingularAttribute<NotaFiscalSaida, String> naturezaOperacao;
	/**
	 * The attribute name keeps its underscore and mixed case exactly as in the entity.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, Integer> id_SF2010;
	public static volatile SingularAttribute<NotaFiscalSaida, Boolean> enviarEmailRastreamentoExpedicao;
	public static volatile SingularAttribute<NotaFiscalSaida, Boolean> enviarEmailRastreamentoEntrega;
	/**
	 * isFalse on this Boolean path leaves out rows where the flag is null.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, Boolean> deleted;
	/**
	 * This is an enum path, so queries compare it with SituacaoCargaType constants.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, SituacaoCargaType> situacaoCarga;
	/**
	 * The entity-valued attributes from here on can be navigated with get or joined with join for
	 * filters on the related entity.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, Regional> regional;
	public static volatile SingularAttribute<NotaFiscalSaida, Representante> representante;
	public static volatile SingularAttribute<NotaFiscalSaida, Cliente> cliente;
	public static volatile SingularAttribute<NotaFiscalSaida, Uf> uf;
	public static volatile SingularAttribute<NotaFiscalSaida, Pedido> pedido;
	public static volatile SingularAttribute<NotaFiscalSaida, Transportadora> transportadora;
	/**
	 * Both carrier attributes share the Transportadora type. Filtering on each one needs its own
	 * join, or conditions on one would apply to the other.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, Transportadora> transportadoraRedespacho;
	/**
	 * The two file attributes also share a type, Arquivo, and are told apart only by name.
	 */
	public static volatile SingularAttribute<NotaFiscalSaida, Arquivo> danfe;
	public static volatile SingularAttribute<NotaFiscalSaida, Arquivo> xml;
	/**
	 * The SetAttributes join into SetJoins. Joining one collection can repeat an invoice once per
	 * linked row, so counts and lists may need distinct.
	 */
	public static volatile SetAttribute<NotaFiscalSaida, Ocorrencia> ocorrencias;
	public static volatile SetAttribute<NotaFiscalSaida, NotaFiscalSaidaItem> itens;
	public static volatile SetAttribute<NotaFiscalSaida, ControleFaturamento> controlesFaturamento;
	/**
	 * class_ holds the run-time EntityType of the whole invoice entity.
	 */
	public static volatile EntityType<NotaFiscalSaida> class_;

	/**
	 * These constants hold the Java attribute names, not column names, and must match the entity
	 * fields exactly.
	 */
	public static final String ID = "id";
	public static final String NUMERO = "numero";
	public static final String SERIE = "serie";
	public static final String CHAVE = "chave";
	public static final String VALOR_SEM_IMPOSTO = "valorSemImposto";
	public static final String VALOR_COM_IMPOSTO = "valorComImposto";
	public static final String DATA_EMISSAO = "dataEmissao";
	public static final String DATA_TRANSMISSAO = "dataTransmissao";
	public static final String DATA_ENTREGA = "dataEntrega";
	public static final String DATA_PREVISAO_ENTREGA = "dataPrevisaoEntrega";
	public static final String DATA_DESPACHO = "dataDespacho";
	public static final String DATA_SAIDA = "dataSaida";
	public static final String NATUREZA_OPERACAO = "naturezaOperacao";
	/**
	 * The underscore and mixed case are kept to match the attribute name verbatim.
	 */
	public static final String ID_SF2010 = "id_SF2010";
	public static final String ENVIAR_EMAIL_RASTREAMENTO_EXPEDICAO = "enviarEmailRastreamentoExpedicao";
	public static final String ENVIAR_EMAIL_RASTREAMENTO_ENTREGA = "enviarEmailRastreamentoEntrega";
	public static final String DELETED = "deleted";
	public static final String SITUACAO_CARGA = "situacaoCarga";
	public static final String REGIONAL = "regional";
	public static final String REPRESENTANTE = "representante";
	public static final String CLIENTE = "cliente";
	public static final String UF = "uf";
	public static final String PEDIDO = "pedido";
	public static final String TRANSPORTADORA = "transportadora";
	public static final String TRANSPORTADORA_REDESPACHO = "transportadoraRedespacho";
	public static final String DANFE = "danfe";
	public static final String XML = "xml";
	public static final String OCORRENCIAS = "ocorrencias";
	public static final String ITENS = "itens";
	public static final String CONTROLES_FATURAMENTO = "controlesFaturamento";
}
