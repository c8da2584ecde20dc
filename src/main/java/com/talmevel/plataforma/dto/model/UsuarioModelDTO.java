/*
 * Holds a user's account, layout and notification flags as an immutable record. Both the entity
 * constructor and the explicit canonical constructor end in the same assignments, so text fields
 * pass through ModelUtil.validarString on either path. toModel turns the record back into a
 * Usuario.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.LocalDate;

@JsonIgnoreProperties(ignoreUnknown = true)
public record UsuarioModelDTO(
        Integer id,
        String codigo_SZR010,
        String senha,
        String nome,
        String observacao,
        String email,

        String layout,
        String layoutMode,
        String theme,
        Boolean travado,
        Boolean layoutDark,
        Boolean layoutRTL,

        LocalDate dataUltimoAcesso,
        Boolean bloqueado,

        Boolean emailBoasVindas,

        Boolean emailCaixaDeSaidaBoasVindasCliente,
        Boolean emailEnviadoBoasVindasCliente,
        Boolean emailCaixaDeSaidaLancamentoTrocas

) implements Serializable {

    /**
     * Delegates to the canonical constructor below instead of assigning fields, so values read
     * from the entity get the same string handling as values from any other source.
     */
    public UsuarioModelDTO(@NotNull Usuario entity) {
        this(
                entity.getId(),
                entity.getCodigo_SZR010(),
                entity.getSenha(),
                entity.getNome(),
                entity.getObservacao(),
                entity.getEmail(),

                entity.getLayout(),
                entity.getLayoutMode(),
                entity.getTheme(),
                entity.getTravado(),
                entity.getLayoutDark(),
                entity.getLayoutRTL(),

                entity.getDataUltimoAcesso(),
                entity.getBloqueado(),

                entity.getEmailBoasVindas(),

                entity.getEmailCaixaDeSaidaBoasVindasCliente(),
                entity.getEmailEnviadoBoasVindasCliente(),
                entity.getEmailCaixaDeSaidaLancamentoTrocas()
        );
    }

    /**
     * An explicit canonical constructor replaces the implicit one and must assign all eighteen
     * components. Only the free-text fields go through validarString; id, senha, the date and
     * every flag are stored unchanged.
     */
    public UsuarioModelDTO(Integer id, String codigo_SZR010, String senha, String nome, String observacao, String email, String layout, String layoutMode, String theme, Boolean travado, Boolean layoutDark, Boolean layoutRTL, LocalDate dataUltimoAcesso, Boolean bloqueado, Boolean emailBoasVindas, Boolean emailCaixaDeSaidaBoasVindasCliente, Boolean emailEnviadoBoasVindasCliente, Boolean emailCaixaDeSaidaLancamentoTrocas) {
        this.id = id;
        this.codigo_SZR010 = ModelUtil.validarString(codigo_SZR010);
        // The password is deliberately left out of the string helper, so whatever reaches this
        // point is stored exactly as given.
        this.senha = senha;
        this.nome = ModelUtil.validarString(nome);
        this.observacao = ModelUtil.validarString(observacao);
        this.email = ModelUtil.validarString(email);

        // Layout, layout mode and theme strings get the same helper as the other text fields,
        // while the three layout flags below are copied unchanged.
        this.layout = ModelUtil.validarString(layout);
        this.layoutMode = ModelUtil.validarString(layoutMode);
        this.theme = ModelUtil.validarString(theme);
        this.travado = travado;
        this.layoutDark = layoutDark;
        this.layoutRTL = layoutRTL;

        this.dataUltimoAcesso = dataUltimoAcesso;
        this.bloqueado = bloqueado;

        this.emailBoasVindas = emailBoasVindas;

        this.emailCaixaDeSaidaBoasVindasCliente = emailCaixaDeSaidaBoasVindasCliente;
        this.emailEnviadoBoasVindasCliente = emailEnviadoBoasVindasCliente;
        this.emailCaixaDeSaidaLancamentoTrocas = emailCaixaDeSaidaLancamentoTrocas;
    }

    /**
     * Unlike the sibling DTOs, the method back to the entity is named toModel; each call builds a
     * new Usuario from this record.
     */
    public Usuario toModel() {
        return new Usuario(this);
    }

}
