/*
 * Immutable record for one outgoing invoice row: ids, number, access key, issue and transmission
 * dates, uf and regional siglas, order number, representative, client and values with and without
 * tax, plus flags for whether the DANFE and XML can be fetched. Its canonical constructor passes
 * each text field through JsonUtil.ajustarStringParaJson before storing it.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.util.JsonUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public record NotaFiscalSaidaListDTO(
        int id,
        Integer pedidoId,
        String numero,
        String chave,
        LocalDate dataEmissao,
        LocalDate dataTransmissao,
        String ufSigla,
        String regionalSigla,
        String pedidoNumero,
        String representanteNome,
        String clienteRazao,
        String clienteCNPJ,
        BigDecimal valorSemImposto,
        BigDecimal valorComImposto,

        boolean canGetDanfe,
        boolean canGetXml) implements Serializable {

    /**
     * Explicit canonical constructor: Java requires every record field to be assigned here, so a
     * new component needs its own assignment or the class will not compile.
     */
    public NotaFiscalSaidaListDTO(int id, Integer pedidoId, String numero, String chave, LocalDate dataEmissao, LocalDate dataTransmissao, String ufSigla, String regionalSigla, String pedidoNumero, String representanteNome, String clienteRazao, String clienteCNPJ, BigDecimal valorSemImposto, BigDecimal valorComImposto, boolean canGetDanfe, boolean canGetXml) {
        this.id = id;
        this.pedidoId = pedidoId;
        // Every String component goes through JsonUtil.ajustarStringParaJson; ids, dates, values
        // and flags are stored unchanged.
        this.numero = JsonUtil.ajustarStringParaJson(numero);
        this.chave = JsonUtil.ajustarStringParaJson(chave);
        this.dataEmissao = dataEmissao;
        this.dataTransmissao = dataTransmissao;
        this.ufSigla = JsonUtil.ajustarStringParaJson(ufSigla);
        this.regionalSigla = JsonUtil.ajustarStringParaJson(regionalSigla);
        this.pedidoNumero = JsonUtil.ajustarStringParaJson(pedidoNumero);
        this.representanteNome = JsonUtil.ajustarStringParaJson(representanteNome);
        this.clienteRazao = JsonUtil.ajustarStringParaJson(clienteRazao);
        this.clienteCNPJ = JsonUtil.ajustarStringParaJson(clienteCNPJ);
        this.valorSemImposto = valorSemImposto;
        this.valorComImposto = valorComImposto;
        this.canGetDanfe = canGetDanfe;
        this.canGetXml = canGetXml;
    }
}
