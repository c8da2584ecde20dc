/*
 * Custom query contract for LaudoImagem, implemented by LaudoImagemRepositoryImpl. On top of the
 * RepositoryCustom operations typed with LaudoImagemKey and LaudoImagemFilter, it adds an unpaged
 * gallery projection and a paged image listing, both built on the same filter rules.
 */
package com.talmevel.plataforma.repository.laudoimagem;

import com.talmevel.plataforma.dto.external.GaleriaPhotoPrimeDto;
import com.talmevel.plataforma.dto.list.LaudoImagemListDto;
import com.talmevel.plataforma.entity.LaudoImagem;
import com.talmevel.plataforma.entity.key.LaudoImagemKey;
import com.talmevel.plataforma.filter.LaudoImagemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface LaudoImagemRepositoryQuery extends RepositoryCustom<LaudoImagem, LaudoImagemKey, LaudoImagemFilter> {

	List<GaleriaPhotoPrimeDto> listarGaleria(LaudoImagemFilter filter);

	Page<LaudoImagemListDto> filtrarImagens(LaudoImagemFilter filter, Pageable pageable);
	
}
