/*
 * Serializable client row record that combines CNPJ, CPF and names with the margin adjustment
 * value and type, request status, four boolean flags and faturamento.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The four flags are primitive booleans and never null. ajusteMargem and faturamento are
 * BigDecimal and may be null.
 */
public record ClienteAjusteMargemListDTO(int id, String cnpj, String cpf, String nomeFantasia,
                                         String razaoSocial, BigDecimal ajusteMargem,
                                         AjusteMargemType tipoAjusteMargem, SolicitacaoStatusType statusSolicitacao,
                                         boolean bloqueado, boolean notaTroca, boolean margemLiberada, boolean laudoValorTotal,
                                         BigDecimal faturamento) implements Serializable {

}
