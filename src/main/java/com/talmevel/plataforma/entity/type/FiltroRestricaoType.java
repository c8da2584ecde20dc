/*
 * Lists the comparison operators a filter can apply, each paired with a Portuguese label for
 * display.
 */
package com.talmevel.plataforma.entity.type;

public enum FiltroRestricaoType {

    STARTS_WITH("Começa com"),
    CONTAINS("Contém"),
    NOT_CONTAINS("Não contém"),
    ENDS_WITH("Termina com"),
    EQUALS("Igual"),
    NOT_EQUALS("Diferente"),
    IN("Contém em array"),
    NOT_IN("Não contém em array"),
    LT("Menor que"),
    LTE("Menor que ou igual a"),
    GT("Maior que"),
    GTE("Maior que ou igual a");


    private final String nome;

    FiltroRestricaoType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    @Override
    public String toString() {
        // Prints only the label, so EQUALS shows as "Igual"; use name() when the constant itself
        // is needed.
        return "FiltroRestricaoType{" +
                "nome='" + nome + '\'' +
                '}';
    }
}
