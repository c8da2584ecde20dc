/*
 * Lists commercial reasons such as point-of-sale material, media, swaps, price changes and store
 * launches, each with a descriptive display label. Lombok's @Getter on the enum generates
 * getNome() for the single field.
 */
package com.talmevel.plataforma.entity.type;

import lombok.Getter;

@Getter
public enum MotivoType {
    MATERIAL_PDV("Material PDV"),
    PDV("PDV – Pagamento de espaço personalizado"),
    CAMPANHA_VENDAS("Campanha de vendas realizada"),
    CONTRATO_PAGAMENTO("Contrato Pagamento - cliente com contrato, acerto periódico"),
    TROCAS("Trocas - Acerto de trocas fora da garantia ou sem quantidade mínima"),
    MIDIA("Mídia - participação em encartes, redes sociais, placas, fachadas, TV ou quaisquer outras mídias"),
    SHOW_ROOM("Show room - Mostruário para exposição em show room"),
    ENXOVAL("Enxoval - Verba de introdução cliente novo"),
    REBAIXA_PRECO("Rebaixa de Preço"),
    ATUALIZACAO_PRECO("Atualização de preço - Verba para atualizar preços no PDV"),
    PONTO_EXTRA("Ponto extra – Aluguel de espaço por período determinado"),
    INAUGURACAO_REINAUGURACAO("Inauguração ou reinauguração de loja"),
    PATROCINIO_BRINDES("Patrocínio de brindes - uniforme, camisetas, bonés, canetas ou quaisquer outros brindes"),
    LANCAMENTO("Lançamento - Introdução de nova família de produtos");

    /**
     * Some labels put an en dash before their explanation and others a hyphen, so splitting a
     * label on one of them misses the rest.
     */
    private final String nome;

    MotivoType(String nome) {
        this.nome = nome;
    }
}
