/*
 * Partner record used in both directions. Jackson fills it from the registration response and
 * toEntity builds a ClienteSocio from it. A second constructor builds it back from a stored
 * ClienteSocio, putting CPF, name, qualification and inclusion date into the response's string
 * form. The nested legal representative is a mutable bean.
 */
package com.talmevel.plataforma.dto.serpro;

import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serial;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record SocioSerproDto(
        String tipoSocio,
        String cpf,
        String nome,
        String qualificacao,
        String dataInclusao,
        CodigoDescricaoSerproDto pais,
        RepresentanteLegal representanteLegal
) implements Serializable {
    /**
     * Leaves partner type, country and representative null. The socio must have at least one
     * linked cliente with a qualification, because the qualification comes from the first element
     * of getClienteLig(); an empty collection makes next() throw NoSuchElementException.
     */
    public SocioSerproDto(final ClienteSocio socio) {
        this(
                null,
                ReceitaFederalUtil.removerPontuacao(socio.getCpf()),
                ModelUtil.validarString(socio.getNome()),
                ModelUtil.validarString(socio.getClienteLig().iterator().next().getQualificacao().getValorSerpro()),
                DataUtil.converterDateToStringSerpro(socio.getDataInclusao()),
                null,
                null
        );
    }

    public ClienteSocio toEntity() {
        return new ClienteSocio(this);
    }
    /**
     * Filled by Jackson through its no-argument constructor and setters.
     */
    protected static class RepresentanteLegal implements Serializable {

        @Serial
        private static final long serialVersionUID = -8704339862823271020L;

        private String cpf;
        private String nome;
        private String qualificacao;

        public RepresentanteLegal() {

        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getQualificacao() {
            return qualificacao;
        }

        public void setQualificacao(String qualificacao) {
            this.qualificacao = qualificacao;
        }
    }
}
