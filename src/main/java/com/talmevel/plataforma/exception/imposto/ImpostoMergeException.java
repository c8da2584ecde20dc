/*
 * Unchecked exception for refusing to merge tax data when both sides carry values, optionally
 * naming the conflicting value kind.
 */
package com.talmevel.plataforma.exception.imposto;

public class ImpostoMergeException extends RuntimeException {

    public ImpostoMergeException(String imp) {
        super(String.format("Não é possível mesclar impostos com valores de %s em ambas as partes.", imp));
    }

    public ImpostoMergeException() {
        super("Não é possível mesclar impostos com valores em ambas as partes.");
    }
}
