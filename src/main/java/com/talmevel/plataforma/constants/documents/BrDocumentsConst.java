/*
 * Fixed sizes of the two Brazilian tax identifiers: 14 for a CNPJ and 11 for a CPF.
 */
package com.talmevel.plataforma.constants.documents;

public final class BrDocumentsConst {

    private BrDocumentsConst() {
    }

    public static final int CNPJ_SIZE = 14;
    public static final int CPF_SIZE = 11;
}
