/*
 * Immutable, serializable value holding one representative row. Its constructor normalises every
 * text field and merges CNPJ and CPF into one cnpjOuCpf value. Equality and hash code use
 * idUsuario alone, so two rows with the same user id are equal even when their other fields
 * differ, and sets or maps collapse them into one entry.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class RepresentanteListDTO implements Serializable {

    /**
     * Fixed serial version, so the serialized form stays compatible while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = -4545116465931232030L;

    private final int idUsuario;
    private final String codigo;
    private final String nome;
    private final String cnpjOuCpf;
    private final String email;
    private final String siglaRegional;

    /**
     * Blank or null strings become "" and all others are trimmed, so no getter ever returns null.
     */
    public RepresentanteListDTO(final int idUsuario, final String codigo, final String nome, final String cnpj,
            final String cpf, final String email, final String siglaRegional) {
        this.idUsuario = idUsuario;
        this.codigo = StringUtils.isBlank(codigo) ? "" : codigo.trim();
        this.nome = StringUtils.isBlank(nome) ? "" : nome.trim();
        this.email = StringUtils.isBlank(email) ? "" : email.trim();
        this.siglaRegional = StringUtils.isBlank(siglaRegional) ? "" : siglaRegional.trim();

        // A non-blank CNPJ takes precedence. Otherwise CPF is used, and "" when both are blank.
        // For example, cnpj " " with cpf " 123 " gives "123".
        if (StringUtils.isBlank(cnpj)) {
            this.cnpjOuCpf = StringUtils.isBlank(cpf) ? "" : cpf.trim();
        } else {
            this.cnpjOuCpf = cnpj.trim();
        }
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getCnpjOuCpf() {
        return cnpjOuCpf;
    }

    public String getEmail() {
        return email;
    }

    public String getSiglaRegional() {
        return siglaRegional;
    }

    @Override
    public int hashCode() {
        // Hashes idUsuario only, matching equals.
        return Objects.hash(idUsuario);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RepresentanteListDTO other = (RepresentanteListDTO) obj;
        return idUsuario == other.idUsuario;
    }

}
