/*
 * Builds a contact entry in the shape a Movidesk payload uses from a Contato entity. It chooses a
 * contact type label and a default flag, then picks one number: the landline first, otherwise the
 * mobile, each prefixed with the area code when present. A fixed fallback text is used when
 * neither number is present, and equality and hashing cover the same three fields.
 */
package com.talmevel.plataforma.dto.movidesk;

import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContatoMovideskDTO implements Serializable {

    @Serial
    private static final long serialVersionUID = -326284829281722195L;

    /**
     * Limit passed to ModelUtil.ajustarTamanhoString for the formatted number.
     */
    private static final int TAMANHO_MAXIMO = 128;
    private String contactType;
    private String contact;
    private Boolean isDefault;

    public ContatoMovideskDTO() {
    }

    /**
     * A null contact returns early and leaves every field null, the same as the no-argument
     * constructor.
     */
    public ContatoMovideskDTO(Contato contato) {
        if (contato == null) {
            return;
        }

        // A missing type becomes the label "Outros". isDefault is true only for PRINCIPAL, so a
        // null type gives false.
        this.contactType = contato.getTipo() == null ? "Outros" : contato.getTipo().getNome();
        this.isDefault = ContatoType.PRINCIPAL.equals(contato.getTipo());

        // One builder is shared by the branches below; each later branch runs only while contact
        // is still blank.
        StringBuilder sb = new StringBuilder();
        // The landline takes priority: DDD "11" and telefone "3333-4444" give "(11) 3333-4444 ",
        // trailing space included, before the length helper is applied.
        if (StringUtils.isNotBlank(contato.getTelefone())) {
            if (StringUtils.isNotBlank(contato.getDdd())) sb.append("(").append(contato.getDdd()).append(") ");
            sb.append(contato.getTelefone()).append(" ");
            this.contact = ModelUtil.ajustarTamanhoString(sb.toString(), TAMANHO_MAXIMO);
        }

        // The mobile number is used only when no landline filled contact, and it is formatted the
        // same way.
        if (StringUtils.isNotBlank(contato.getCelular()) && StringUtils.isBlank(this.contact)) {
            if (StringUtils.isNotBlank(contato.getDdd())) sb.append("(").append(contato.getDdd()).append(") ");
            sb.append(contato.getCelular()).append(" ");
            this.contact = ModelUtil.ajustarTamanhoString(sb.toString(), TAMANHO_MAXIMO);
        }

        if (StringUtils.isBlank(this.contact) && StringUtils.isNotBlank(contato.getCelular())) {
            if (StringUtils.isNotBlank(contato.getDdd())) sb.append("(").append(contato.getDdd()).append(") ");
            sb.append(contato.getCelular()).append(" ");
            this.contact = ModelUtil.ajustarTamanhoString(sb.toString(), TAMANHO_MAXIMO);
        }

        // When neither number is present, this fixed text is used, so a built contact never ends
        // with a blank number.
        if (StringUtils.isBlank(this.contact)) {
            this.contact = "SEM NÚMERO";
        }
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Hashes the same three fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(contact, contactType, isDefault);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means a subclass instance never equals a ContatoMovideskDTO.
        if (getClass() != obj.getClass())
            return false;
        ContatoMovideskDTO other = (ContatoMovideskDTO) obj;
        return Objects.equals(contact, other.contact) && Objects.equals(contactType, other.contactType) && Objects.equals(isDefault, other.isDefault);
    }

}
