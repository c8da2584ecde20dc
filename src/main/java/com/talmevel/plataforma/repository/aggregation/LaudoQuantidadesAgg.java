/*
 * Holds total, aprovada and reprovada counts as Long; each converter maps null to 0 and otherwise
 * narrows with intValue.
 */
package com.talmevel.plataforma.repository.aggregation;

public record LaudoQuantidadesAgg(Long total, Long aprovada, Long reprovada) {

    public int totalToInt() {
        return this.total == null ? 0 : this.total.intValue();
    }

    public int aprovadaToInt() {
        return this.aprovada == null ? 0 : this.aprovada.intValue();
    }

    public int reprovadaToInt() {
        return this.reprovada == null ? 0 : this.reprovada.intValue();
    }
}
