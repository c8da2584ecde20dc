/*
 * Handles Banco records matched through the filter that Banco.toFilter builds. salvarOuAtualizar
 * chooses between insert and update by whether that filter already matches a stored row. atualizar
 * copies the incoming values onto the stored row and keeps its id. filtrarUnico is the single-row
 * lookup that both the update path and carregarOuLimpar depend on.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.filter.BancoFilter;
import com.talmevel.plataforma.repository.banco.BancoRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class BancoService {

    /*                                                                                                         *\
     *                                                Fields                                                   *
    \*                                                                                                         */

    private final BancoRepository repository;

    /*                                                                                                         *\
     *                                             Constructor/Init                                            *
    \*                                                                                                         */

    @Autowired
    public BancoService(BancoRepository repository) {
        this.repository = repository;
    }

    /*                                                                                                         *\
     *                                             Public-Methods                                              *
    \*                                                                                                         */

    public PagedModel<Banco> filtrar(BancoFilter filtro, Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    public List<Banco> filtrarSimples(BancoFilter filtro) {

        return repository.findAll(filtro);
    }

    /**
     * Null input is reported and gives null. For example, when the banco's filter matches a stored
     * row, its values are copied onto that row and saved under the stored id; when nothing
     * matches, the object is saved as a new row.
     */
    public Banco salvarOuAtualizar(Banco banco) {

        if(banco == null) {

            LogUtil.reportNull();
            return null;
        }

        final BancoFilter filtro = banco.toFilter();

        if(isRegistered(filtro)) {

            return atualizar(filtro, banco);
        }else{

            return repository.save(banco);
        }
    }

    /**
     * ignoreProp names properties whose stored values must be kept; "id" is always added to them.
     */
    public Banco atualizar(Banco banco, String... ignoreProp) {

        if(banco == null) {

            LogUtil.reportNull();
            return null;
        }

        return atualizar(banco.toFilter(), banco, ignoreProp);
    }

    public Banco atualizar(BancoFilter filtro, Banco banco, String... ignoreProp) {

        // filtrarUnico throws NoSuchElementException when nothing matches, so this method requires
        // an existing row.
        final Banco bancoSalvo = filtrarUnico(filtro);
        // ArrayUtils.add appends "id" and returns a new array, so the stored primary key is never
        // overwritten. An empty or null ignoreProp leaves just "id" ignored.
        BeanUtils.copyProperties(banco, bancoSalvo, ArrayUtils.add(ignoreProp, "id"));

        return repository.save(bancoSalvo);
    }

    /**
     * Null input, no match, or a lookup error all give null; the failure is logged at debug level
     * only.
     */
    public Banco carregarOuLimpar(Banco banco) {

        if(banco != null) {

            try {

                return filtrarUnico(banco.toFilter());

            } catch (Exception e) {

                LogUtil.consoleDebug(e);
            }
        }

        return null;
    }

    public Banco filtrarUnico(BancoFilter filtro) {

        return repository.findOne(filtro).orElseThrow();
    }

    /**
     * The banco must be non-null, since toFilter is called on it without a check.
     */
    public boolean isNotRegistered(final Banco banco) {

        final BancoFilter filter = banco.toFilter();
        return isNotRegistered(filter);
    }

    public boolean isNotRegistered(final BancoFilter filter) {

        return repository.notExists(filter);
    }

    public boolean isRegistered(final Banco banco) {

        final BancoFilter filter = banco.toFilter();
        return isRegistered(filter);
    }

    public boolean isRegistered(final BancoFilter filter) {

        return repository.exists(filter);
    }

    /*                                                                                                         *\
     *                                            Default-Methods                                              *
    \*                                                                                                         */

    @Override
    public String toString() {
        return "BancoService{" +
                "repository=" + repository +
                '}';
    }
}
