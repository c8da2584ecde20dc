package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.repository.impostosavant.ImpostosAvantRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.LogUtil;

import jakarta.validation.constraints.NotNull;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImpostosAvantService {

    private final ImpostosAvantRepository repository;
    private final UfRepository ufRepository;
    private final ProdutoRepository produtoRepository;

    @Autowired
    public ImpostosAvantService(final ImpostosAvantRepository repository,
                                final UfRepository ufRepository,
                                final ProdutoRepository produtoRepository) {
        this.repository = repository;
        this.ufRepository = ufRepository;
        this.produtoRepository = produtoRepository;
    }

    public ImpostosAvant salvarOuAtualizarProtheus(@NotNull ImpostosAvant impostosAvant) {
        return repository.exists(impostosAvant.toFilter()) ? atualizarProtheus(impostosAvant.getId_ZIA010(), impostosAvant) : salvar(impostosAvant);
    }

    public ImpostosAvant salvar(ImpostosAvant impostosAvant) {

        if (impostosAvant == null) {
            LogUtil.reportNull();
            return null;
        }

        carregarVinculos(impostosAvant);

        return repository.saveAndFlush(impostosAvant);
    }

    public ImpostosAvant atualizarProtheus(final int id_ZIA010, ImpostosAvant impostosAvant) {

        if (impostosAvant == null) {
            LogUtil.reportNull();
            return null;
        }

        carregarVinculos(impostosAvant);

        ImpostosAvantFilter filter = new ImpostosAvantFilter();
        filter.setId_ZIA010(id_ZIA010);

        // Throws when no stored record has this id_ZIA010, so the update path never creates a row.
        ImpostosAvant entity = repository.findOneOrElseThrow(filter);

        // Copies every property except id, which keeps the stored primary key; the produto and uf
        // loaded above are copied over as well.
        BeanUtils.copyProperties(impostosAvant, entity, "id");

        return repository.saveAndFlush(entity);
    }

    /**
     * A null id gives null, while an id with no match throws NoSuchElementException from
     * Optional.orElseThrow.
     */
    public ImpostosAvant buscarPorId_ZIA010(final Integer id_ZIA010) {

        if (id_ZIA010 == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findById_ZIA010(id_ZIA010).orElseThrow();
    }

    /**
     * When nothing matches, a new empty ImpostosAvant is returned instead of null; null comes back
     * only for a null filter.
     */
    public ImpostosAvant buscarUnico(final ImpostosAvantFilter filtro) {

        if (filtro == null)
            return null;

        return repository.findOne(filtro).orElse(new ImpostosAvant());
    }

    public boolean isNotRegistered(final ImpostosAvantFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final ImpostosAvantFilter filtro) {
        return repository.exists(filtro);
    }

    /**
     * The given idRecno is matched against the product's id_SB1010 field.
     */
    public boolean isProdutoRegistered(int idRecno) {
        ProdutoFilter filtroProduto = new ProdutoFilter();
        filtroProduto.setId_SB1010(idRecno);

        return produtoRepository.exists(filtroProduto);
    }

    @Override
    public String toString() {
        return "ImpostosAvantService{" +
                "produtoRepository=" + produtoRepository +
                ", repository=" + repository +
                ", ufRepository=" + ufRepository +
                '}';
    }

    /**
     * Replaces the produto and uf with the values returned by each repository's load. It has to
     * run before saveAndFlush, and on update before copyProperties, so the saved associations are
     * the loaded ones.
     */
    private void carregarVinculos(ImpostosAvant impostosAvant) {
        impostosAvant.setProduto(produtoRepository.load(impostosAvant.getProduto()));
        impostosAvant.setUf(ufRepository.load(impostosAvant.getUf()));
    }
}
