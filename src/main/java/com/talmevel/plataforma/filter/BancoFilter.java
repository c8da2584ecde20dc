package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.entity.type.BancoContaType;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.util.ModelUtil;

import java.time.LocalDate;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Query criteria for bank accounts. Every field is optional; a null or blank one adds no
 * restriction (see BancoPredicate).
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class BancoFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer id_SA6010;
    private String codigo;
    private String agencia;
    private String nomeAgencia;
    private String contaCorrente;
    private String numero;
    private String nome;
    private String nomeReduzido;
    private String cgc;
    private String email;
    private LocalDate dataBloqueioContaCorrente;
    private Character digitoVerificadorAgencia;
    private Character digitoVerificadorConta;
    private FilialType filial;
    private BancoContaType tipoConta;
    private Boolean geraBoleto;
    private Boolean bloqueado;

    /**
     * Restricts by primary key alone; every other field stays null.
     */
    public BancoFilter(
            final Integer id
    ) {
        this.id = id;
    }

    /**
     * Only the first identifier present is kept, in the order id, a positive id_SA6010; without
     * either, the account is matched by bank code, agency and account number.
     */
    public BancoFilter(
            final Banco entity
    ) {
        // A null entity leaves every field null, so the filter matches every account.
        if (entity == null) {
            return;
        }

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        // An id_SA6010 of zero or below counts as absent, and the match falls through to the
        // account's own data.
        if (entity.getId_SA6010() != null && entity.getId_SA6010() > 0) {
            this.id_SA6010 = entity.getId_SA6010();
            return;
        }

        // Bank code, agency and checking account together identify the account. numero, nome and
        // the other fields are not used.
        this.codigo = ModelUtil.validarString(entity.getCodigo());
        this.agencia = ModelUtil.validarString(entity.getAgencia());
        this.contaCorrente = ModelUtil.validarString(entity.getContaCorrente());
    }
}
