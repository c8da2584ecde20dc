/*
 * Declares the custom Uf queries that UfRepositoryImpl implements, plus a chain of default methods
 * that resolve a Uf from a LeadFilter, ClienteFilter, EnderecoFilter, MunicipioFilter,
 * MicrorregiaoFilter or MesorregiaoFilter. Each step builds the next level's filter with a
 * constructor, from LeadFilter or ClienteFilter to EnderecoFilter and on down to
 * MesorregiaoFilter. At the end a UfFilter is built and findOneOrElseNull runs.
 */
package com.talmevel.plataforma.repository.uf;

import com.talmevel.plataforma.dto.list.UfSelectListDto;
import com.talmevel.plataforma.dto.lite.UfLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.filter.MesorregiaoFilter;
import com.talmevel.plataforma.filter.MicrorregiaoFilter;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface UfRepositoryQuery extends RepositoryCustom<Uf, Integer, UfFilter> {
	
	/**
	 * Implementations return empty for a null id instead of querying.
	 */
	Optional<Uf> findByIdIbge(Integer idIbge);
	
	Optional<Uf> findBySigla(String sigla);

	List<ItemDto> listarItens(UfFilter filtro);

	Page<UfSelectListDto> findAllSelectListDto(UfFilter filtro, Pageable pageable);

	/**
	 * Returns null, not an Optional, when no Uf matches.
	 */
	UfLiteDto findOneLite(UfFilter filtro);

	/**
	 * A null filter, or one with no set field, returns null before any conversion, so an empty
	 * filter does not turn into an unrestricted search.
	 */
	default Uf loadByLead(final LeadFilter filter){

		if(filter == null || filter.isAllFieldsNull()) {
			return null;
		}

		return loadByEndereco(new EnderecoFilter(filter));
	}

	default Uf loadByClientePrincipal(final ClienteFilter filter){

		if(filter == null || filter.isAllFieldsNull()) {
			return null;
		}

		return loadByEndereco(new EnderecoFilter(filter));
	}

	/**
	 * Each level repeats the emptiness check on the converted filter, so a conversion that carries
	 * no field over ends the chain with null instead of querying.
	 */
	default Uf loadByEndereco(final EnderecoFilter filter){

		if(filter == null || filter.isAllFieldsNull()) {
			return null;
		}

		return loadByMunicipio(new MunicipioFilter(filter));
	}

	default Uf loadByMunicipio(final MunicipioFilter filter){

		if(filter == null || filter.isAllFieldsNull()) {
			return null;
		}

		return loadByMicrorregiao(new MicrorregiaoFilter(filter));
	}

	default Uf loadByMicrorregiao(final MicrorregiaoFilter filter){

		if(filter == null || filter.isAllFieldsNull()) {
			return null;
		}

		return loadByMesorregiao(new MesorregiaoFilter(filter));
	}

	/**
	 * Last step: the UfFilter built from the mesorregiao filter drives a single-result lookup.
	 */
	default Uf loadByMesorregiao(final MesorregiaoFilter filter){

		if(filter == null || filter.isAllFieldsNull()) {
			return null;
		}

		return findOneOrElseNull(new UfFilter(filter));
	}
	
}
