/*
 * Declares the custom query fragment of PreReservaRepository: the generic filter operations
 * inherited from RepositoryCustom, typed for PreReserva, Integer ids and PreReservaFilter, plus
 * lookups by the ZZR010 code or id and three paged DTO listings. PreReservaRepositoryImpl supplies
 * the bodies. Because PreReservaRepository extends this interface, the methods can be called on
 * the repository bean.
 */
package com.talmevel.plataforma.repository.prereserva;

import com.talmevel.plataforma.dto.list.PreReservaGerencialListDto;
import com.talmevel.plataforma.dto.list.PreReservaListDTO;
import com.talmevel.plataforma.dto.list.PreReservaMigracaoRepresentanteListDto;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PreReservaRepositoryQuery extends RepositoryCustom<PreReserva, Integer, PreReservaFilter> {
	
	@Override
	public List<Integer> findAllIds(PreReservaFilter filtro);
	
	public Optional<PreReserva> filtrarCodigoZZR010(String codigo_ZZR010);
	
	public Optional<PreReserva> filtrarIdZZR010(Integer id_ZZR010);
	
	public Page<PreReservaListDTO> filtrarRepresentante(PreReservaFilter filtro, Pageable pageable);
	
	public Page<PreReservaMigracaoRepresentanteListDto> listarMigracaoRepresentante(PreReservaFilter filtro, Pageable pageable);
	
	public Page<PreReservaGerencialListDto> filtrarGerencial(PreReservaFilter filtro, Pageable pageable);
	
}
