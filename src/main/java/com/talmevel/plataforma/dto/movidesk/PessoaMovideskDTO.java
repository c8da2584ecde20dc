/*
 * Maps a platform client onto the person payload Movidesk expects. The Cliente constructor derives
 * status, type, document and contacts in one pass, while the no-argument constructor and setters
 * let JSON fill an instance field by field. Equality and hash use only id and cpfCnpj, so two
 * payloads for the same person compare equal even when names or contacts differ.
 */
package com.talmevel.plataforma.dto.movidesk;

import com.talmevel.plataforma.entity.Cliente;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serial;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Movidesk person (company or individual client) built from a Cliente; unknown JSON properties
 * are ignored. id is the Movidesk id, empty until Movidesk returns it on creation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PessoaMovideskDTO implements Serializable {

    @Serial
    private static final long serialVersionUID = 4790432305112655417L;

    /** Movidesk person types. */
    private static final int PESSOA = 1;
    private static final int EMPRESA = 2;

    /** Movidesk profile of a client. */
    private static final int PERFIL_CLIENTE = 2;

    private String id;
    private String codeReferenceAdditional;
    private Boolean isActive;
    private Integer personType;
    private Integer profileType;
    private String businessName;
    private String corporateName;
    private String cpfCnpj;
    private List<ContatoMovideskDTO> contacts;

    /**
     * Leaves every field null so that a deserializer can fill the instance through the setters.
     */
    public PessoaMovideskDTO() {
    }

    /**
     * A null cliente leaves every field null. Only the contacts the client has are listed.
     */
    public PessoaMovideskDTO(Cliente cliente) {
        // Returning early keeps every field null, contacts included, rather than giving an empty
        // list.
        if (cliente == null) {
            return;
        }

        this.id = cliente.getIdPessoaMovidesk();
        this.codeReferenceAdditional = cliente.getCodigo_SA1010();
        // Only an explicit TRUE blocks the client: bloqueado TRUE gives isActive false, while
        // FALSE or null both give true.
        this.isActive = !Boolean.TRUE.equals(cliente.getBloqueado());
        // isPessoaFisica decides both personType and which document fills cpfCnpj, so the two
        // agree. An individual gets PESSOA with the CPF, and any other client gets EMPRESA with
        // the CNPJ.
        this.personType = cliente.isPessoaFisica() ? PESSOA : EMPRESA;
        this.profileType = PERFIL_CLIENTE;
        this.businessName = cliente.getNomeFantasia();
        this.corporateName = cliente.getRazaoSocial();
        this.cpfCnpj = cliente.isPessoaFisica() ? cliente.getCpf() : cliente.getCnpj();
        // Contacts keep the order principal, financeiro, troca, complementar, with null ones
        // dropped. A client with none of the four yields an empty mutable list, not null.
        this.contacts = Stream.of(cliente.getContatoPrincipal(),
                        cliente.getContatoFinanceiro(), cliente.getContatoTroca(), cliente.getContatoComplementar())
                .filter(Objects::nonNull)
                .map(ContatoMovideskDTO::new)
                .collect(ArrayList::new, List::add, List::addAll);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodeReferenceAdditional() {
        return codeReferenceAdditional;
    }

    public void setCodeReferenceAdditional(String codeReferenceAdditional) {
        this.codeReferenceAdditional = codeReferenceAdditional;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Integer getPersonType() {
        return personType;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public Integer getProfileType() {
        return profileType;
    }

    public void setProfileType(Integer profileType) {
        this.profileType = profileType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public List<ContatoMovideskDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContatoMovideskDTO> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps hash-based collections
        // consistent.
        return Objects.hash(id, cpfCnpj);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so a subclass instance is never equal to a plain
        // PessoaMovideskDTO.
        if (getClass() != obj.getClass())
            return false;
        PessoaMovideskDTO other = (PessoaMovideskDTO) obj;
        return Objects.equals(id, other.id) && Objects.equals(cpfCnpj, other.cpfCnpj);
    }

    @Override
    public String toString() {
        // Lists only id, reference code, business name and document. isActive, both types,
        // corporateName and contacts are left out.
        return "PessoaMovideskDTO [id=" + id + ", codeReferenceAdditional=" + codeReferenceAdditional
                + ", businessName=" + businessName + ", cpfCnpj=" + cpfCnpj + "]";
    }

}
