/*
 * Immutable record filled from a company registration lookup response. It keeps dates and capital
 * as raw strings and nests the status, legal nature, activity codes, address, phones, extra
 * information and partners in their own DTOs; unknown JSON properties are ignored, so extra
 * response fields do not fail deserialization.
 */
package com.talmevel.plataforma.dto.serpro;

import com.talmevel.plataforma.entity.Cliente;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public record CnpjEmpresaSerproDto(
        String ni,
        String tipoEstabelecimento,
        String nomeEmpresarial,
        String nomeFantasia,
        SituacaoCadastralSerproDto situacaoCadastral,
        CodigoDescricaoSerproDto naturezaJuridica,
        String dataAbertura,
        CodigoDescricaoSerproDto cnaePrincipal,
        List<CodigoDescricaoSerproDto> cnaeSecundarias,
        EnderecoSerproDto endereco,
        CodigoDescricaoSerproDto municipioJurisdicao,
        List<TelefoneSerproDto> telefones,
        String correioEletronico,
        String capitalSocial,
        String porte,
        String situacaoEspecial,
        String dataSituacaoEspecial,
        InformacoesAdicionais informacoesAdicionais,
        List<SocioSerproDto> socios
) {

    /**
     * Conversion is handed entirely to the Cliente constructor that reads this record.
     */
    public Cliente toEntity() {
        return new Cliente(this);
    }
}
