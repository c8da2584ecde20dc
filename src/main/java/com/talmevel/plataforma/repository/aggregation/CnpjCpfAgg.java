/*
 * Pairs a CNPJ and a CPF string; each check treats null, empty and whitespace-only values as
 * blank.
 */
package com.talmevel.plataforma.repository.aggregation;

import org.apache.commons.lang3.StringUtils;

public record CnpjCpfAgg(String cnpj, String cpf) {

    public boolean isCnpjNotBlank() {
        return StringUtils.isNotBlank(this.cnpj);
    }

    public boolean isCpfNotBlank() {
        return StringUtils.isNotBlank(this.cpf);
    }

}
