package com.talmevel.plataforma.repository.usuario;

import com.talmevel.plataforma.dto.list.UsuarioLogisticaListDto;
import com.talmevel.plataforma.dto.lite.UsuarioLiteDto;
import com.talmevel.plataforma.dto.model.UsuarioThemeDto;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Usuario, keyed by Integer and filtered by UsuarioFilter.
 */
public interface UsuarioRepositoryQuery extends RepositoryCustom<Usuario, Integer, UsuarioFilter> {

    /**
     * Redeclared so the repository proxy runs the implementation instead of the default.
     */
    @Override
    List<Integer> findAllIds(final UsuarioFilter filter);

    /**
     * A blank code gives an empty result instead of matching every user.
     */
    Optional<Usuario> findByCodigo(final String codigo_SZR010);

    /**
     * A null id gives an empty result.
     */
    Optional<Usuario> findById_SZR010(final Integer id_SZR010);

    Page<UsuarioLiteDto> filtrarLite(final UsuarioFilter filter, final Pageable pageable);

    Page<UsuarioLogisticaListDto> filtrarLogistica(final UsuarioFilter filter, final Pageable pageable);

    /**
     * No match or several matches give null.
     */
    UsuarioLiteDto filtrarUnicoLiteDto(final UsuarioFilter filter);

    /**
     * Null when no user matches or the matches have different names.
     */
    String findOneNome(final UsuarioFilter filter);

    String getIdKeycloak(final UsuarioFilter filter);

    /**
     * Null when no user has this id.
     */
    UsuarioThemeDto getTheme(final int id);

    /**
     * Whether the user is linked to at least one client.
     */
    boolean haveCliente(final int id);

    /**
     * Whether the user is linked to a representative.
     */
    boolean haveRepresentante(final int id);

    default UsuarioLiteDto loadLiteByAprovador(final AprovadorFilter filter) {
        // A null filter returns null without running a query.
        return filter == null ? null : filtrarUnicoLiteDto(new UsuarioFilter(filter));
    }

    default UsuarioLiteDto loadByConta(final ContaFilter filter) {
        return filter == null ? null : filtrarUnicoLiteDto(new UsuarioFilter(filter));
    }

    /**
     * Unlike the approver and account loads, this returns the full entity, not the lite DTO.
     */
    default Usuario loadByCliente(final ClienteFilter filter) {
        return filter == null ? null : findOneOrElseNull(new UsuarioFilter(filter));
    }

    default Usuario loadByVoucher(final VoucherFilter filter) {
        return filter == null ? null : findOneOrElseNull(new UsuarioFilter(filter));
    }

}
