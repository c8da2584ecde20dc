package com.talmevel.plataforma.entity.type;

public enum EnderecoOrigemType {

    TODOS("Todos"),
    CLIENTE("Cliente"),
    CLIENTE_FISICA("Cliente Pessoa Física"),
    REPRESENTANTE("Representante"),
    FORNECEDOR("Fornecedor"),
    TRANSPORTADORA("Transportadora"),
    INTERNO("Interno"),
    LEAD("Lead"),
    OUTROS("Outros")
    ;

    private final String nome;

    EnderecoOrigemType(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

}
