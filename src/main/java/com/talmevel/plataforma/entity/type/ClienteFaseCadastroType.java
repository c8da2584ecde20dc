/*
 * Registration stages of a customer, each with a label, a description and a number. The numbers 0
 * to 3 follow the validation path from unvalidated, through basic checks and queued sync, to
 * finished.
 */
package com.talmevel.plataforma.entity.type;

/**
 * Fases estabelecida ao Cliente durante seu cadastro e ativação.
 */
public enum ClienteFaseCadastroType {

    NAO_VALIDADO("Não Validado", "Não foi validado em nenhum sistema", 0),
    RECEITA_FEDERAL("Cadastro Incompleto", "Cadastro Incompleto (apenas validação Básica da Receita e sintegra)", 1),
    SINCRONISMO("Em Fila", "Pronto para Syncronizar com o Protheus (Processo de importação)", 2),
    FINALIZADO("Finalizado", "Processo de cadastro foi finalizado com sucesso!", 3),
    /**
     * Numbered 9, outside the 0 to 3 sequence, for customers brought in from Protheus without the
     * platform validations.
     */
    IMPORTADO_PROTHEUS("Importado do Sistema", "Importado do Protheus (sistema), sem passar pelas validações da Plataforma", 9);

    private final String nome;
    private final String descricao;
    private final int numero;

    ClienteFaseCadastroType(String nome, String descricao, int numero) {
        this.nome = nome;
        this.descricao = descricao;
        this.numero = numero;
    }

    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getNumero() {
        return numero;
    }

}
