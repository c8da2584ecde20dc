/*
 * Holds the criteria for matching a ClienteLigSocio link: a client id, a socio id and a
 * qualification. They are filled through setters or copied from a link entity. When copying, the
 * constructor prefers the ids in the composite key and falls back to the related cliente and socio
 * entities only for ids the key leaves null.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteLigSocio;
import com.talmevel.plataforma.entity.key.ClienteLigSocioKey;
import com.talmevel.plataforma.entity.type.ClienteSocioQualificacaoType;

public final class ClienteLigSocioFilter implements EntityFilter<Integer> {

    private Integer idCliente;
    private Integer idSocio;
    private ClienteSocioQualificacaoType qualificacao;

    public ClienteLigSocioFilter() {

    }

    /**
     * A null link leaves every field null. Example: a key with idCliente 5 and a null idSocio
     * gives idCliente 5, and idSocio is taken from getSocio(), or is null when there is no socio.
     */
    public ClienteLigSocioFilter(ClienteLigSocio lig) {
        if (lig == null) {
            return;
        }

        ClienteLigSocioKey id = lig.getId();
        if (id != null) {
            this.idCliente = id.getIdCliente();
            this.idSocio = id.getIdSocio();
        }

        // Runs after the key is read, so a value from the key always wins. It also covers a null
        // key, in which case both ids come from the related entities.
        if (this.idCliente == null) {
            this.idCliente = (lig.getCliente() == null ? null : lig.getCliente().getId());
        }

        if (this.idSocio == null) {
            this.idSocio = (lig.getSocio() == null ? null : lig.getSocio().getId());
        }

        this.qualificacao = lig.getQualificacao();
    }

    /**
     * The filter has no single id of its own: getId always returns null and setId discards its
     * argument.
     */
    @Override
    public Integer getId() {
        return null;
    }

    @Override
    public void setId(Integer id) {

    }

    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdSocio() {
        return idSocio;
    }

    public void setIdSocio(Integer idSocio) {
        this.idSocio = idSocio;
    }

    public ClienteSocioQualificacaoType getQualificacao() {
        return qualificacao;
    }

    public void setQualificacao(ClienteSocioQualificacaoType qualificacao) {
        this.qualificacao = qualificacao;
    }

}
