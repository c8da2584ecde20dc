/*
 * Argument error raised when an orçamento would be created for its own representative.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoRepresentanteIgualCliente extends IllegalArgumentException {

    public OrcamentoRepresentanteIgualCliente() {
        super("Orçamento não pode ser criado para o próprio representante!");
    }
}
