/*
 * Serializable report row for one client with person type, CNPJ, CPF and company name, each of
 * which may be null.
 */
package com.talmevel.plataforma.dto.report;

import com.talmevel.plataforma.entity.type.PessoaType;

import java.io.Serializable;

public record ClienteNaoVendidoReportDto(PessoaType tipoPessoa, String cnpj, String cpf, String razaoSocial) implements Serializable {

}
