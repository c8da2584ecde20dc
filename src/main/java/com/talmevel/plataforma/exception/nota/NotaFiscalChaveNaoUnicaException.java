/*
 * Duplicate-key error from Spring's DAO exception hierarchy, raised when a nota fiscal key already
 * belongs to another operation.
 */
package com.talmevel.plataforma.exception.nota;

import org.springframework.dao.DuplicateKeyException;

public final class NotaFiscalChaveNaoUnicaException extends DuplicateKeyException {

    private static final long serialVersionUID = 100213048779995839L;

    public NotaFiscalChaveNaoUnicaException() {
        super("Chave de Nota Fiscal não é única e existe em outra operação.");
    }
}
