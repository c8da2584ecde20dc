/*
 * Turns a Representante entity into a serializable record and back. Scalar fields are copied in
 * order, while each linked user, manager, preposto parent, main contact, main address and regional
 * goes through its own toModelDTO when present. Three components are RepresentanteModelDto
 * themselves, so a representative's managers are nested inside it rather than referenced by id.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.dto.lite.EnderecoModelLiteDto;
import com.talmevel.plataforma.entity.type.RepresentanteType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown JSON properties are ignored, so a payload with extra fields still binds to this record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record RepresentanteModelDto(
        Integer idUsuario,
        String codigo_SA3010,
        RepresentanteType tipo,
        String nome,
        String cnpj,
        String cpf,
        String rg,
        String core,
        String descricao,
        Boolean optanteSimplesNacional,
        Boolean bloqueado,
        Integer id_SA3010,
        Boolean syncTotvs,
        Boolean vendaCorporativaOpcional,
        Boolean comissaoFixa,
        BigDecimal comissaoFixaPorcentagem,
        Boolean metaKey,
        UsuarioModelDTO usuario,
        RepresentanteModelDto gerenteNacional,
        RepresentanteModelDto gerenteRegional,
        RepresentanteModelDto paiPreposto,
        ContatoModelDto contatoPrincipal,
        EnderecoModelLiteDto enderecoPrincipal,
        RegionalModelDto regionalRepresentante
) implements Serializable {

    /**
     * Every relation is null-checked before conversion, so a representative with no
     * gerenteNacional, gerenteRegional or paiPreposto gets null there. Each manager link that is
     * present is converted in turn, so the nesting follows the chain of managers.
     */
    public RepresentanteModelDto(@NotNull final Representante entity) {
        // The enderecoPrincipal component uses the lite address DTO, so whatever the address
        // entity's toModelDTO returns must be assignable to EnderecoModelLiteDto.
        this(
                entity.getIdUsuario(),
                entity.getCodigo_SA3010(),
                entity.getTipo(),
                entity.getNome(),
                entity.getCnpj(),
                entity.getCpf(),
                entity.getRg(),
                entity.getCore(),
                entity.getDescricao(),
                entity.getOptanteSimplesNacional(),
                entity.getBloqueado(),
                entity.getId_SA3010(),
                entity.getSyncTotvs(),
                entity.getVendaCorporativaOpcional(),
                entity.getComissaoFixa(),
                entity.getComissaoFixaPorcentagem(),
                entity.getMetaKey(),
                entity.getUsuario() == null ? null : entity.getUsuario().toModelDTO(),
                entity.getGerenteNacional() == null ? null : entity.getGerenteNacional().toModelDTO(),
                entity.getGerenteRegional() == null ? null : entity.getGerenteRegional().toModelDTO(),
                entity.getPaiPreposto() == null ? null : entity.getPaiPreposto().toModelDTO(),
                entity.getContatoPrincipal() == null ? null : entity.getContatoPrincipal().toModelDTO(),
                entity.getEnderecoPrincipal() == null ? null : entity.getEnderecoPrincipal().toModelDTO(),
                entity.getRegionalRepresentante() == null ? null : entity.getRegionalRepresentante().toModelDTO()
        );
    }

    @Contract(" -> new")
    public @NotNull Representante toEntity() {
        // Builds a new Representante from this record on each call.
        return new Representante(this);
    }
}
