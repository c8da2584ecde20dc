package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.FiltroUsuarioListDto;
import com.talmevel.plataforma.dto.model.FiltroModelDto;
import com.talmevel.plataforma.dto.model.FiltroUsuarioModelDto;
import com.talmevel.plataforma.dto.model.FiltroUsuarioValorDto;
import com.talmevel.plataforma.entity.Filtro;
import com.talmevel.plataforma.entity.FiltroUsuario;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.key.FiltroUsuarioKey;
import com.talmevel.plataforma.filter.FiltroFilter;
import com.talmevel.plataforma.filter.FiltroUsuarioFilter;
import com.talmevel.plataforma.repository.filtro.FiltroRepository;
import com.talmevel.plataforma.repository.filtrousuario.FiltroUsuarioRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

/**
 * The screen filters (Filtro, identified by componente, modulo and campo) and each user's own
 * setting of them (FiltroUsuario).
 */
@Service
public class FiltroService {

    private final FiltroRepository repository;
    private final FiltroUsuarioRepository filtroUsuarioRepository;

    @Autowired
    public FiltroService(FiltroRepository repository, FiltroUsuarioRepository filtroUsuarioRepository) {
        this.repository = repository;
        this.filtroUsuarioRepository = filtroUsuarioRepository;
    }

    // $REMOVER
    public void deletar(final int id) {
        // The row is kept and only flagged as deleted, then saved again.
        Filtro filtro = repository.findOneOrElseThrow(new FiltroFilter(id));
        filtro.setDeletado(true);
        repository.save(filtro);
    }

    // $FILTRAR
    public PagedModel<Filtro> filtrar(FiltroFilter filtro, Pageable pageable) {
        // The page is wrapped in a PagedModel so the JSON keeps the same shape for every page.
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    public PagedModel<FiltroModelDto> listarCadastro(FiltroFilter filtro, Pageable pageable) {
        return new PagedModel<>(repository.listarCadastro(filtro, pageable));
    }

    public PagedModel<FiltroUsuarioListDto> listarFiltrosDoUsuario(FiltroUsuarioFilter filtro, Pageable pageable) {
        return new PagedModel<>(filtroUsuarioRepository.listarFiltrosDoUsuario(filtro, pageable));
    }

    /**
     * The value the user's field starts with: nothing without auto-fill, else the filter's default
     * value when the user chose it, else the user's own value. Null when the user has no setting
     * for that field.
     */
    public String getValorFiltroUsuario(final int idUsuario, final String componente, final String modulo, final String campo) {
        // The user is matched by id and the filter by its componente, modulo and campo.
        FiltroUsuarioValorDto dto = filtroUsuarioRepository.getValor(criarFiltroUsuarioFilter(idUsuario, componente, modulo, campo));
        if (dto == null) {
            return null;
        }

        // Returns an empty string rather than null, so a caller can tell "setting without
        // auto-fill" apart from "no setting at all".
        if (!dto.preenchimentoAuto()) {
            return "";
        }

        // When usarValorDefault is set, the value comes from the filter, not from the user's row.
        return dto.usarValorDefault() ? dto.valorDefaultFiltro() : dto.valor();
    }

    // $SALVAR OU ATUALIZAR
    public Filtro salvarOuAtualizarFiltro(final FiltroModelDto dto) {
        // A null model is logged and nothing is written, so the caller gets null back.
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.saveOrUpdate(dto.toModel());
    }

    public void salvarOuAtualizarFiltroUsuario(final FiltroUsuarioModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return;
        }

        // The key's filtro and usuario stay those of the row found: the model's are copies carrying only the ids.
        filtroUsuarioRepository.saveOrUpdate(dto.toModel(), "filtro", "usuario");
    }

    /**
     * Gives the user a setting, started from the filter defaults, for each filter of the component
     * that the user does not have yet.
     */
    public void criarFiltrosUsuarioComComponente(final int idUsuario, final String componente) {
        // Built from the id alone, with no lookup; the new settings refer to the user only through
        // this id.
        Usuario usuario = new Usuario(idUsuario);

        // Runs once for each filter of the component. A filter the user already has is skipped, so
        // calling this again adds only settings for filters added since.
        for (Filtro filtro : repository.findAll(new FiltroFilter(componente))) {
            if (filtroUsuarioRepository.notExists(new FiltroUsuarioFilter(new FiltroUsuarioKey(filtro.getId(), idUsuario)))) {
                // Flushed one by one, so each new row is in the database before the next filter is
                // checked.
                filtroUsuarioRepository.saveAndFlush(new FiltroUsuario(filtro, usuario));
            }
        }
    }

    /**
     * Stores the value typed by the user, only where the user's setting has auto-save and auto-fill
     * on and does not use the filter's default value.
     */
    public void autoSave(final int idUsuario, final String componente, final String modulo, final String campo, final String valor) {
        FiltroUsuarioFilter filtro = criarFiltroUsuarioFilter(idUsuario, componente, modulo, campo);
        // Narrows the filter to the rows the method comment describes; a setting outside those
        // conditions keeps its old value.
        filtro.carregarParaAutoSave();

        filtroUsuarioRepository.updateValor(filtro, valor);
    }

    public void alterarUsuarioValorDefault(final int idFiltro, final int idUsuario) {
        // Each of these four methods changes one flag of the user's setting through
        // alterarFiltroUsuario.
        alterarFiltroUsuario(idFiltro, idUsuario, FiltroUsuario::inverterUsarValorDefault);
    }

    public void alterarUsarRestricaoDefault(final int idFiltro, final int idUsuario) {
        alterarFiltroUsuario(idFiltro, idUsuario, FiltroUsuario::inverterUsarRestricaoDefault);
    }

    public void alterarPreenchimentoAuto(final int idFiltro, final int idUsuario) {
        alterarFiltroUsuario(idFiltro, idUsuario, FiltroUsuario::inverterPreenchimentoAuto);
    }

    public void alterarAutoSave(final int idFiltro, final int idUsuario) {
        alterarFiltroUsuario(idFiltro, idUsuario, FiltroUsuario::inverterAutoSave);
    }

    /**
     * Loads the setting by its key (filter id, user id), applies the given change and saves it.
     * The change runs on the loaded row, so other fields keep their stored values.
     */
    private void alterarFiltroUsuario(final int idFiltro, final int idUsuario, final Consumer<FiltroUsuario> alteracao) {
        FiltroUsuario filtroUsuario = filtroUsuarioRepository.findOneOrElseThrow(new FiltroUsuarioFilter(new FiltroUsuarioKey(idFiltro, idUsuario)));
        alteracao.accept(filtroUsuario);
        filtroUsuarioRepository.save(filtroUsuario);
    }

    /**
     * Matches one user's setting for the filter named by componente, modulo and campo.
     */
    private static FiltroUsuarioFilter criarFiltroUsuarioFilter(final int idUsuario, final String componente, final String modulo, final String campo) {
        FiltroUsuarioFilter filtro = new FiltroUsuarioFilter();
        filtro.carregarUsuario(idUsuario);
        filtro.setFiltro(new FiltroFilter(componente, modulo, campo));
        return filtro;
    }
}
