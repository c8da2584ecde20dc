/*
 * Declares the custom query side of the Representante repository: lookups by SA3010 code or id,
 * paged list and manager views, and map and CNPJ/CPF listings. It also adds default helpers that
 * find a representative from a related entity's filter. Each of these helpers wraps the other
 * entity's filter in a RepresentanteFilter through a dedicated constructor. It then hands that
 * filter to a single-result method inherited from RepositoryCustom, or to lite for the reduced
 * DTO.
 */
package com.talmevel.plataforma.repository.representante;

import com.talmevel.plataforma.dto.entity.representante.RepresentanteEnderecoMapsDTO;
import com.talmevel.plataforma.dto.list.RepresentanteListDTO;
import com.talmevel.plataforma.dto.list.RepresentanteMetaListDTO;
import com.talmevel.plataforma.dto.lite.RepresentanteLiteDto;
import com.talmevel.plataforma.dto.model.GerenteRegionalDto;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;
import com.talmevel.plataforma.repository.aggregation.CnpjCpfAgg;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface RepresentanteRepositoryQuery extends RepositoryCustom<Representante, Integer, RepresentanteFilter> {

	@Override
	Integer findOneId(RepresentanteFilter filter);

	Optional<Representante> findByCodigoSA3010(String codigoSA3010);

	Optional<Representante> findByIdSA3010(Integer idSA3010);

	Page<RepresentanteMetaListDTO> filtrarMeta(RepresentanteFilter filter, Pageable pageable);

	Page<RepresentanteListDTO> filtrarGerente(RepresentanteFilter filter, Pageable pageable);

	Page<GerenteRegionalDto> filtrarGerenteRegional(RepresentanteFilter filter, Pageable pageable);

	List<RepresentanteEnderecoMapsDTO> listarEnderecoMaps(RepresentanteFilter filter);

	List<CnpjCpfAgg> listarCnpjCpf(RepresentanteFilter filter);

	/**
	 * A null filter, or one with every field null, returns null without querying. loadByReserva,
	 * loadByPreReserva, loadByOrcamento, loadByVoucher and loadByProposta follow the same rule.
	 */
	default Representante loadByCliente(final ClienteFilter filterCli) {
		if (filterCli == null || filterCli.isAllFieldsNull()) return null;
		return findOneOrElseNull(new RepresentanteFilter(filterCli));
	}

	default Representante loadByReserva(ReservaFilter filter) {
		if (filter == null || filter.isAllFieldsNull()) {
			return null;
		}
		return findOneOrElseNull(new RepresentanteFilter(filter));
	}

	default Representante loadByPreReserva(final PreReservaFilter filter) {
		if (filter == null || filter.isAllFieldsNull()) return null;
		return findOneOrElseNull(new RepresentanteFilter(filter));
	}

	default Representante loadByOrcamento(final OrcamentoFilter filter) {
		if (filter == null || filter.isAllFieldsNull()) return null;
		return findOneOrElseNull(new RepresentanteFilter(filter));
	}

	default Representante loadByVoucher(final VoucherFilter filter) {
		if (filter == null || filter.isAllFieldsNull()) return null;
		return findOneOrElseNull(new RepresentanteFilter(filter));
	}

	default Representante loadByProposta(PropostaFilter filter) {
		if (filter == null || filter.isAllFieldsNull()) {
			return null;
		}
		return findOneOrElseNull(new RepresentanteFilter(filter));
	}

	/**
	 * Returns only the matching representative's id, through the findOneId override declared
	 * above, instead of loading the entity.
	 */
	default Integer loadIdByOrcamento(final OrcamentoFilter filter) {
		if (filter == null || filter.isAllFieldsNull()) {
			return null;
		}
		return findOneId(new RepresentanteFilter(filter));
	}

	/**
	 * Unlike the other helpers, only a null filter is rejected. A filter whose fields are all null
	 * still reaches lite.
	 */
	default RepresentanteLiteDto loadLiteByOrcamento(OrcamentoFilter filter) {
		if (filter == null) {
			return null;
		}
		return lite(new RepresentanteFilter(filter));
	}

	default void validateRepresentanteExists(RepresentanteFilter filter) {
		// A null filter fails here with NullPointerException before validateExists is reached.
		Objects.requireNonNull(filter);
		validateExists(filter);
	}

	RepresentanteLiteDto lite(RepresentanteFilter filter);
}
