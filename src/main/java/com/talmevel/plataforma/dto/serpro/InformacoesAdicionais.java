/*
 * Mutable Jackson bean for the extra information block of the registration response. It holds two
 * option flags as strings and a list of periods, where each period is a nested bean with start and
 * end dates as strings; unknown properties are ignored.
 */
package com.talmevel.plataforma.dto.serpro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InformacoesAdicionais implements Serializable {

    @Serial
    private static final long serialVersionUID = -2927923392987572458L;

    private String optanteSimples;
    private String optanteMei;
    /**
     * Stays null when the response omits the list, so callers must check before iterating.
     */
    private List<PeriodoSimples> listaPeriodoSimples;

    /**
     * Jackson builds the bean through this no-argument constructor and then fills it with the
     * setters.
     */
    public InformacoesAdicionais() {

    }

    public String getOptanteSimples() {
        return optanteSimples;
    }

    public void setOptanteSimples(String optanteSimples) {
        this.optanteSimples = optanteSimples;
    }

    public String getOptanteMei() {
        return optanteMei;
    }

    public void setOptanteMei(String optanteMei) {
        this.optanteMei = optanteMei;
    }

    public List<PeriodoSimples> getListaPeriodoSimples() {
        return listaPeriodoSimples;
    }

    public void setListaPeriodoSimples(List<PeriodoSimples> listaPeriodoSimples) {
        this.listaPeriodoSimples = listaPeriodoSimples;
    }

    /**
     * Nested protected bean, also filled by Jackson through its no-argument constructor and
     * setters; its dates are kept as text and never parsed.
     */
    protected static class PeriodoSimples implements Serializable {

        @Serial
        private static final long serialVersionUID = 446458493476230702L;

        private String dataInicio;
        private String dataFim;

        public PeriodoSimples() {

        }

        public String getDataInicio() {
            return dataInicio;
        }

        public void setDataInicio(String dataInicio) {
            this.dataInicio = dataInicio;
        }

        public String getDataFim() {
            return dataFim;
        }

        public void setDataFim(String dataFim) {
            this.dataFim = dataFim;
        }
    }
}
