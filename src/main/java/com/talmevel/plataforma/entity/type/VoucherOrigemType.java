/*
 * Lists voucher origins, each holding a display nome exposed through a Lombok-generated getNome.
 */
package com.talmevel.plataforma.entity.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum VoucherOrigemType {
    LAUDO("Laudo"),
    DIGITAL("Digital"),
    MANUAL("Manual"),
    VOUCHER("Voucher"),
    ORCAMENTO("Orcamento");

    private final String nome;


}
