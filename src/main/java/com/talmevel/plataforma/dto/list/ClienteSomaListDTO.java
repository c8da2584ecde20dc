/*
 * Serializable client contact row record whose explicit canonical constructor passes every String
 * component through ModelUtil.validarStringBranco. It also turns a null bloqueado into false.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.util.ModelUtil;

import java.io.Serializable;

public record ClienteSomaListDTO(
        int id,
        Integer idUsuario,
        String cnpj,
        String cpf,
        String nomeFantasia,
        String razaoSocial,
        String emailPrincipal,
        String emailFinanceiro,
        String dddFinanceiro,
        String telFinanceiro,
        Boolean bloqueado
) implements Serializable {

    /**
     * As the canonical constructor, it runs for every instance, Java deserialization included. id
     * and idUsuario are copied as given, so idUsuario may stay null.
     */
    public ClienteSomaListDTO(int id, Integer idUsuario, String cnpj, String cpf, String nomeFantasia, String razaoSocial, String emailPrincipal, String emailFinanceiro, String dddFinanceiro, String telFinanceiro, Boolean bloqueado) {
        this.id = id;
        this.idUsuario = idUsuario;
        this.cnpj = ModelUtil.validarStringBranco(cnpj);
        this.cpf = ModelUtil.validarStringBranco(cpf);
        this.nomeFantasia = ModelUtil.validarStringBranco(nomeFantasia);
        this.razaoSocial = ModelUtil.validarStringBranco(razaoSocial);
        this.emailPrincipal = ModelUtil.validarStringBranco(emailPrincipal);
        this.emailFinanceiro = ModelUtil.validarStringBranco(emailFinanceiro);
        this.dddFinanceiro = ModelUtil.validarStringBranco(dddFinanceiro);
        this.telFinanceiro = ModelUtil.validarStringBranco(telFinanceiro);
        // Boolean.TRUE.equals yields true only for Boolean.TRUE, so null and false both store
        // false.
        this.bloqueado = Boolean.TRUE.equals(bloqueado);
    }
}
