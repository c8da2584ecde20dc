/*
 * Sources a stored file can be attached to, such as customer, product, receivable, outgoing
 * invoice DANFE or XML, customer return documents, reports and evidence, each with a display
 * label.
 */
package com.talmevel.plataforma.entity.type;

public enum ArquivoOrigemType {

    CLIENTE("Cliente"),
    PRODUTO("Produto"),
    C_TITULO_RECEBER("Cliente Título a Receber"),
    NOTA_DANFE("DANFE da Nota Fiscal Saída"),
    NOTA_XML("XML da Nota Fiscal Saída"),
    CLIENTE_XML("XML da NFe do cliente em trocas ou devolução"),
    CLIENTE_DANFE("DANFE da NFe do cliente em trocas ou devolução"),
    LAUDO("Laudo"),
    EVIDENCIA("Evidencia"),
    OUTROS("Outros");

    private final String nome;

    ArquivoOrigemType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
