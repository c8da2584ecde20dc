/*
 * Wraps the list read from or written to the TITULOS key of a JSON payload, with equality based on
 * the contents of the whole list.
 */
package com.talmevel.plataforma.dto.totvs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteTitulosVencidosDTOList implements Serializable {

    private static final long serialVersionUID = -4874405537399484706L;

    /**
     * Starts as an empty list, so a payload without TITULOS yields an empty list rather than null;
     * setTitulos can still store null, and equals and hashCode accept that.
     */
    @JsonProperty("TITULOS")
    private List<ClienteTitulosVencidosDTO> titulos = new ArrayList<>(1);

    /**
     * @return the titulos
     */
    public List<ClienteTitulosVencidosDTO> getTitulos() {
        return titulos;
    }

    /**
     * @param titulos the titulos to set
     */
    public void setTitulos(List<ClienteTitulosVencidosDTO> titulos) {
        this.titulos = titulos;
    }

    @Override
    public int hashCode() {
        return Objects.hash(titulos);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ClienteTitulosVencidosDTOList other = (ClienteTitulosVencidosDTOList) obj;
        // Compares with List.equals, so the same titles in a different order make two wrappers
        // unequal.
        return Objects.equals(titulos, other.titulos);
    }

}
