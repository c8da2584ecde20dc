package com.talmevel.plataforma.repository.aprovador;

import com.talmevel.plataforma.dto.list.AprovadorListDto;
import com.talmevel.plataforma.dto.lite.AprovadorLiteDto;
import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom queries for Aprovador, combined with the JPA repository in AprovadorRepository.
 */
public interface AprovadorRepositoryQuery extends RepositoryCustom<Aprovador, Integer, AprovadorFilter> {

    /**
     * Método para pesquisar todos de acordo com o filtro com {@link Pageable}
     *
     * @param filtro Filtro com os parâmetros para a pesquisas
     * @param pageable {@link Pageable} com os parâmetros para a paginação
     * @return Página com o {@link AprovadorListDto}
     */
    Page<AprovadorListDto> filtrarDto(final AprovadorFilter filtro, final Pageable pageable);

    /**
     * Pesquisando {@link AprovadorLiteDto} usando o filtro
     *
     * @param filtro Filtro com os parâmetros para a pesquisa
     * @return AprovadorLiteDto encontrado
     */
    AprovadorLiteDto filtrarUnicoLiteDto(final AprovadorFilter filtro);

    /**
     * Pesquisando o máximo valor do nível do aprovador de acordo com o filtro
     *
     * @param filter Filtro com as condições para a pesquisa
     *
     * @return Máximo valor do nível localizado
     */
    Short findMaxNivel(final AprovadorFilter filter);

}
