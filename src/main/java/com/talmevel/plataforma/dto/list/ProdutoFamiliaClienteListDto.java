/*
 * Serializable record for one family-to-client link row with client names, CNPJ and block flag.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are ignored, and both ids are primitive ints.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoFamiliaClienteListDto(int idProdutoFamilia, int idCliente, String clienteNomeFantasia, String clienteRazaoSocial, String clienteCnpj, boolean bloqueado) implements Serializable {
}
