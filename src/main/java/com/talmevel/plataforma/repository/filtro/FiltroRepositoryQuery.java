package com.talmevel.plataforma.repository.filtro;

import com.talmevel.plataforma.dto.model.FiltroModelDto;
import com.talmevel.plataforma.entity.Filtro;
import com.talmevel.plataforma.filter.FiltroFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Filtro, adding an id lookup and a DTO listing on top of
 * RepositoryCustom.
 */
public interface FiltroRepositoryQuery extends RepositoryCustom<Filtro, Integer, FiltroFilter> {

    /**
     * Busca uma entidade {@link Filtro} com base no filtro fornecido e retorna seu ID.
     *
     * @param filter O filtro {@link FiltroFilter} contendo os critérios de busca.
     * @return O ID da entidade encontrada, ou null se não encontrada.
     */
    @Override
    Integer findOneId(FiltroFilter filter);
    
    /**
     * Lista todas as entidades {@link Filtro} correspondentes ao filtro fornecido e retorna as informações do cadastro.
     *
     * @param filter O filtro {@link FiltroFilter} contendo os critérios de busca.
     * @param pageable A página de informações {@link Pageable} para paginação.
     * @return Uma página de {@link FiltroModelDto} contendo os resultados.
     */
    public Page<FiltroModelDto> listarCadastro(final FiltroFilter filter, final Pageable pageable);

}
