/*
 * Client row record with id, CNPJ, names, margin adjustment type and the three EndPrin address
 * strings. Unlike most siblings, it is not Serializable.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;

public record ClienteListDTO (
        int id,
        String cnpj,
        String nomeFantasia,
        String razaoSocial,
        AjusteMargemType tipoAjusteMargemNome,
        String logradouroEndPrin,
        String estadoEndPrin,
        String municipioEndPrin
){
}
