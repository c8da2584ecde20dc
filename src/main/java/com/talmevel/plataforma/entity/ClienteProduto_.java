/*
 * JPA static metamodel for ClienteProduto, extending Auditoria_ the same way the entity extends
 * Auditoria. The string constants give each attribute's name for name-based queries. The volatile
 * static attributes are filled in by the persistence provider when the persistence unit starts, so
 * typed Criteria queries can refer to each mapped field. Each constant must spell its entity field
 * exactly, or name-based lookups fail.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.key.ClienteProdutoKey;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

@StaticMetamodel(ClienteProduto.class)
public abstract class ClienteProduto_ extends Auditoria_ {
    public static final String DATA_EMISSAO_NOTA = "dataEmissaoNota";
    public static final String CLIENTE = "cliente";
    public static final String PRECO_VENDA_ULTIMO_PRATICADO = "precoVendaUltimoPraticado";
    public static final String DELETED = "deleted";
    public static final String PRODUTO = "produto";
    public static final String PRODUTO_BLOQUEIO_VENDA = "produtoBloqueioVenda";
    public static final String ID = "id";
    public static final String QUANTIDADE_VENDA_ULTIMO_PRATICADO = "quantidadeVendaUltimoPraticado";
    public static volatile SingularAttribute<ClienteProduto, LocalDate> dataEmissaoNota;
    public static volatile SingularAttribute<ClienteProduto, Cliente> cliente;
    public static volatile SingularAttribute<ClienteProduto, BigDecimal> precoVendaUltimoPraticado;
    public static volatile SingularAttribute<ClienteProduto, Boolean> deleted;
    public static volatile SingularAttribute<ClienteProduto, Produto> produto;
    public static volatile SingularAttribute<ClienteProduto, Boolean> produtoBloqueioVenda;
    /**
     * Typed by the embedded key class, so criteria paths into clienteId or produtoId go through
     * this attribute.
     */
    public static volatile SingularAttribute<ClienteProduto, ClienteProdutoKey> id;
    public static volatile SingularAttribute<ClienteProduto, Integer> quantidadeVendaUltimoPraticado;
    /**
     * Holds the EntityType of the whole entity, set by the provider together with the attributes.
     */
    public static volatile EntityType<ClienteProduto> class_;
}
