/*
 * Reads and maintains named configuration parameters. The typed getters all go through
 * getValorString, which looks a parameter up by name and returns its trimmed value, or an empty
 * string when the name or the value is blank. Writes either save a new row or copy the incoming
 * values onto the stored one, always keeping the stored id.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.Parametro;
import com.talmevel.plataforma.filter.ParametroFilter;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ParametroService {

    private final ParametroRepository repository;

    @Autowired
    public ParametroService(ParametroRepository repository) {
        this.repository = repository;
    }

    // ===========================================================
    // PUBLICO
    // ===========================================================

    public void remover(final int id) {
        // Deletes by id directly, with no existence check here.
        repository.deleteById(id);
    }

    public Integer getValorInt(final String nome) {

        // Integer.valueOf throws NumberFormatException on an empty value, so a blank parameter
        // fails here; " 42 " is trimmed first and yields 42.
        return Integer.valueOf(this.getValorString(nome));
    }

    public BigDecimal getValorDecimal(final String nome) {

        // Turning the string into a decimal is left to CalculadoraBD.setValorBruto, which also
        // receives "" for a blank parameter.
        return CalculadoraBD.setValorBruto(this.getValorString(nome));
    }

    public String getValorString(final String nome) {
        Parametro parametro = this.buscarByNome(nome);

        // Blank values and blank names both come back as ""; a non-blank name with no match throws
        // NoSuchElementException from buscarByNome instead.
        return (parametro != null && !StringUtils.isBlank(parametro.getValor())) ? parametro.getValor().trim() : "";
    }

    public PagedModel<Parametro> filtrar(ParametroFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    public Parametro salvarOuAtualizar(Parametro parametro) {
        if (parametro == null) {
            LogUtil.reportNull();
            return null;
        }

        ParametroFilter filtro = new ParametroFilter();
        // Existence is decided by id alone.
        filtro.setId(parametro.getId());

        if (repository.exists(filtro)) {
            return this.atualizar(parametro);
        } else {
            return this.salvar(parametro);
        }
    }

    public Parametro atualizar(final int id, Parametro parametro) {
        if (parametro == null) {
            LogUtil.reportNull();
            return null;
        }

        Parametro parametroBanco = repository.findById(id).orElseThrow();

        // The target row comes from the id argument; id is excluded from the copy, so the
        // argument's own id cannot move the row.
        BeanUtils.copyProperties(parametro, parametroBanco, "id");
        return repository.save(parametroBanco);
    }

    public Parametro atualizar(Parametro parametro) {
        if (parametro == null) {
            LogUtil.reportNull();
            return null;
        }

        ParametroFilter filtro = new ParametroFilter();
        filtro.setId(parametro.getId());
        // Throws NoSuchElementException when no row has this id.
        Parametro parametroBanco = this.buscarUnico(filtro);

        // All other properties, nulls included, overwrite the stored values.
        BeanUtils.copyProperties(parametro, parametroBanco, "id");
        return repository.save(parametroBanco);
    }

    public Parametro salvar(Parametro parametro) {
        if (parametro == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.save(parametro);
    }

    public Parametro buscarUnico(ParametroFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findOne(filtro).orElseThrow();
    }

    // ===========================================================
    // USO INTERNO
    // ===========================================================

    private Parametro buscarByNome(final String nome) {
        if (StringUtils.isBlank(nome)) {
            LogUtil.reportNull();
            return null;
        }

        ParametroFilter filtro = new ParametroFilter();
        // The name is matched through setNomeLike, not as an exact value, and findOne then throws
        // NoSuchElementException when nothing matches.
        filtro.setNomeLike(nome);

        return repository.findOne(filtro).orElseThrow();
    }
}
