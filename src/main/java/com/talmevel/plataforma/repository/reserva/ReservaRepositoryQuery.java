package com.talmevel.plataforma.repository.reserva;

import com.talmevel.plataforma.dto.list.ReservaDivisaoFilhoListDto;
import com.talmevel.plataforma.dto.list.ReservaDivisaoPaiListDto;
import com.talmevel.plataforma.dto.list.ReservaGerencialListDto;
import com.talmevel.plataforma.dto.list.ReservaJuncaoFilhoListDto;
import com.talmevel.plataforma.dto.list.ReservaJuncaoPaiListDto;
import com.talmevel.plataforma.dto.list.ReservaListDto;
import com.talmevel.plataforma.dto.list.ReservaMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.ReservaVendaListDTO;
import com.talmevel.plataforma.dto.model.ReservaCadastroModelDto;
import com.talmevel.plataforma.dto.totvs.ReservaProtheusDTO;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.exception.reserva.ReservaQuantidadeDivisaoInsuficienteException;
import com.talmevel.plataforma.exception.reserva.ReservaSaldoDivisaoInsuficienteException;
import com.talmevel.plataforma.exception.reserva.ReservaStatusException;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Reserva, keyed by Integer and filtered by ReservaFilter. The validate
 * methods that narrow the caller's filter clear what they set before returning or throwing.
 */
public interface ReservaRepositoryQuery extends RepositoryCustom<Reserva, Integer, ReservaFilter> {

    /**
     * Redeclared so the repository proxy runs the implementation instead of the default.
     */
    @Override
    List<Integer> findAllIds(final ReservaFilter filter);

    @Override
    Integer findOneId(final ReservaFilter filter);

    /**
     * Counts the reservations matching the filter.
     */
    long contar(final ReservaFilter filter);

    Optional<Reserva> filtrarCodigoSC0010(final String codigo_SC0010);

    Optional<Reserva> filtrarIdSC0010(final Integer id_SC0010);

    Page<ReservaListDto> filtrarRepresentante(final ReservaFilter filtro, final Pageable pageable);

    Page<ReservaMigracaoRepresentanteListDto> filtrarMigracaoRepresentante(final ReservaFilter filtro, final Pageable pageable);

    Page<ReservaGerencialListDto> filtrarGerencial(final ReservaFilter filtro, final Pageable pageable);

    Page<ReservaVendaListDTO> filtrarVenda(final ReservaFilter filtro, final Pageable pageable);

    Page<ReservaDivisaoPaiListDto> pageDivisaoPaiList(final ReservaFilter filter, final Pageable pageable);

    Page<ReservaDivisaoFilhoListDto> pageDivisaoFilhoList(final ReservaFilter filter, final Pageable pageable);

    Page<ReservaJuncaoPaiListDto> pageJuncaoPaiList(final ReservaFilter filter, final Pageable pageable);

    Page<ReservaJuncaoFilhoListDto> pageJuncaoFilhoList(final ReservaFilter filter, final Pageable pageable);

    Integer somaQuantidadeOriginal(final ReservaFilter filter);

    ReservaProtheusDTO filtrarProtheusDto(final ReservaFilter filtro);

    ReservaCadastroModelDto cadastroModel(final ReservaFilter filter);

    /**
     * A null filter returns null without running a query.
     */
    default Reserva loadByOrcamentoItem(final OrcamentoItemFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ReservaFilter(filter));
    }

    /**
     * A null filter returns null without running a query.
     */
    default Reserva loadByPedidoItem(final PedidoItemFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ReservaFilter(filter));
    }

    /**
     * The split parent of the matching reservation; throws when there is none.
     */
    default Reserva filtrarPaiDivisao(final ReservaFilter filter) {
        final var paiFilter = new ReservaFilter();
        // The caller's filter becomes the child condition, so the match is the reservation that
        // has a split child matching it.
        paiFilter.setFilhoDivisao(filter);
        return findOneOrElseThrow(paiFilter);
    }

    /**
     * The quantity already given to the parent's other split children, that is every child but
     * reservaId.
     */
    default Integer saldoQuantidadeDivisao(final int reservaId, final int paiId) {
        final var filhosFilter = new ReservaFilter();
        // Excluding reservaId keeps the reservation being edited from counting its own current
        // quantity. Children of 10, 20 and 30, with reservaId holding the 20, give 40.
        filhosFilter.setPaiDivisao(new ReservaFilter(paiId));
        filhosFilter.setIdNotEqual(reservaId);
        return somaQuantidadeOriginal(filhosFilter);
    }

    /**
     * Throws ReservaStatusException when no reservation matches the filter with the status it
     * carries.
     */
    default void validateStatus(final ReservaFilter filter) {
        // Whatever status the caller put on the filter is part of this match.
        if (notExists(filter)) {
            throw new ReservaStatusException();
        }
    }

    /**
     * A reservation in a status that blocks editing (deleted, or any split or join step) throws
     * ReservaStatusException.
     */
    default void validateStatusEdit(final ReservaFilter filter) {
        filter.addStatusNotEdit();
        // Here a match means the reservation is blocked.
        final boolean bloqueada = exists(filter);
        // Cleared before the throw, so the blocked statuses do not stay on the caller's filter for
        // its later queries.
        filter.limparStatus();

        if (bloqueada) {
            throw new ReservaStatusException();
        }
    }

    /**
     * A reservation whose approval status blocks editing throws ReservaStatusException.
     */
    default void validateStatusAprovacaoEdit(final ReservaFilter filter) {
        filter.addStatusAprovacaoNotEdit();
        final boolean bloqueada = exists(filter);
        // Cleared before the throw, so the blocked approval statuses do not stay on the caller's
        // filter.
        filter.limparStatusAprovacoes();

        if (bloqueada) {
            throw new ReservaStatusException();
        }
    }

    /**
     * A reservation queued for a split or a join cannot be removed.
     */
    default void validateStatusRemocao(final ReservaFilter filter) {
        filter.addStatusNotValidarRemocao();
        // Unlike the edit checks, a match here means removal is allowed. A filter that matches no
        // reservation at all also throws.
        final boolean permitida = exists(filter);
        // Cleared before the throw, so the exclusion does not stay on the caller's filter.
        filter.limparStatusNotIn();

        if (!permitida) {
            throw new ReservaStatusException();
        }
    }

    /**
     * A split can only start from a parent that still has quantity to share.
     */
    default void validateSaldoDivisaoInsuficiente(final ReservaFilter filter) {
        final Integer saldo = findOneOrElseThrow(filter).getQuantidadeSaldoDivisao();

        // A null, zero or negative balance all count as nothing left to share.
        if (saldo == null || saldo <= 0) {
            throw new ReservaSaldoDivisaoInsuficienteException();
        }
    }

    /**
     * A split can only be finished once the parent's whole quantity went to its children.
     */
    default void validateQuantidadeDivisaoInsuficiente(final ReservaFilter filter) {
        final Integer saldo = findOneOrElseThrow(filter).getQuantidadeSaldoDivisao();

        // A null balance passes. Any other non-zero value throws: 10 left undistributed, or -5
        // over-split.
        if (saldo != null && saldo != 0) {
            throw new ReservaQuantidadeDivisaoInsuficienteException();
        }
    }

}
