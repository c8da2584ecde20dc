/*
 * Holds the criteria for ClienteSocio lookups, filled through setters or from a ClienteSocio. The
 * entity constructor keeps only the first identifier it finds, in the order id, id_Z04010, then a
 * non-blank codigo_Z04010. Only when none of these exists does it fill cpf and nome.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ClienteSocio;

import org.apache.commons.lang3.StringUtils;

public final class ClienteSocioFilter implements EntityFilter<Integer> {

    private Integer id;
    private String cpf;
    private String nome;
    private Integer id_Z04010;
    private String codigo_Z04010;

    public ClienteSocioFilter() {

    }

    public ClienteSocioFilter(final ClienteSocio socio) {
        if (socio == null) {
            return;
        }

        if (socio.getId() != null) {
            this.id = socio.getId();
            return;
        }

        if (socio.getId_Z04010() != null) {
            this.id_Z04010 = socio.getId_Z04010();
            return;
        }

        // Blank codes, including whitespace-only ones, fall through to the cpf and nome case.
        // Example: a codigo_Z04010 of two spaces with a cpf set gives a filter with only that cpf,
        // plus nome when it is not blank.
        if (StringUtils.isNotBlank(socio.getCodigo_Z04010())) {
            this.codigo_Z04010 = socio.getCodigo_Z04010();
            return;
        }

        // Blank values become null, so empty or whitespace-only input is never used as a
        // criterion; non-blank values are kept as given, without trimming.
        this.cpf = (StringUtils.isBlank(socio.getCpf()) ? null : socio.getCpf());
        this.nome = (StringUtils.isBlank(socio.getNome()) ? null : socio.getNome());
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public Integer getId_Z04010() {
        return id_Z04010;
    }

    public void setId_Z04010(Integer id_Z04010) {
        this.id_Z04010 = id_Z04010;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCodigo_Z04010() {
        return codigo_Z04010;
    }

    public void setCodigo_Z04010(String codigo_Z04010) {
        this.codigo_Z04010 = codigo_Z04010;
    }

}
