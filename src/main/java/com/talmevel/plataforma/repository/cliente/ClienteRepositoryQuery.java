/*
 * Declares the client queries that are implemented elsewhere and adds default methods built on
 * them and on the lookups inherited from RepositoryCustom. Most defaults turn a filter of a
 * related record, such as a quote, order, pre-note, reservation or voucher, into a ClienteFilter
 * through its matching constructor and delegate to one lookup. Others combine lookups into checks
 * that throw domain exceptions, or into discount values with zero as the fallback. No default
 * holds state. Each one builds a new filter per call and passes it on.
 */
package com.talmevel.plataforma.repository.cliente;

import com.talmevel.plataforma.dto.entity.cliente.ClienteEnderecoMapsDTO;
import com.talmevel.plataforma.dto.list.ClienteAjusteMargemListDTO;
import com.talmevel.plataforma.dto.list.ClienteGerencialListDTO;
import com.talmevel.plataforma.dto.list.ClienteListDTO;
import com.talmevel.plataforma.dto.list.ClienteMigracaoDeCarteiraListDTO;
import com.talmevel.plataforma.dto.list.ClienteProdutoListDto;
import com.talmevel.plataforma.dto.list.ClienteRepresentanteListDTO;
import com.talmevel.plataforma.dto.list.ClienteSomaListDTO;
import com.talmevel.plataforma.dto.list.ClienteTabelaPrecoB2bListDto;
import com.talmevel.plataforma.dto.lite.ClienteLiteDto;
import com.talmevel.plataforma.dto.report.ClienteNaoVendidoReportDto;
import com.talmevel.plataforma.dto.shared.DescontosEstadoDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.type.DadosBancarioType;
import com.talmevel.plataforma.exception.EntityFoundException;
import com.talmevel.plataforma.exception.cliente.ClienteBloqueadoException;
import com.talmevel.plataforma.exception.dadosbancarios.DadosBancariosContaCorrenteSemDadosObrigatoriosException;
import com.talmevel.plataforma.exception.dadosbancarios.DadosBancariosNaoLocalizadoException;
import com.talmevel.plataforma.exception.dadosbancarios.DadosBancariosPixSemAceiteException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Cliente, keyed by Integer and filtered by ClienteFilter. The loadBy
 * methods return null for a null filter or when nothing matches.
 */
public interface ClienteRepositoryQuery extends RepositoryCustom<Cliente, Integer, ClienteFilter> {

    /**
     * Redeclared so the repository proxy runs the implementation instead of the default.
     */
    @Override
    List<Integer> findAllIds(final ClienteFilter filter);

    /**
     * Also overridden here; filtrarIdPeloItemOrcamento uses it to get a client id without loading
     * the entity.
     */
    @Override
    Integer findOneId(final ClienteFilter filter);

    /**
     * Takes primitive ints, so a caller holding an Integer must unbox it first, and a null id
     * throws before the query runs.
     */
    BigDecimal getPrecoLista(final int produtoId, final int clienteId);

    /**
     * These external-code lookups return Optional, so absence comes back as an empty value, unlike
     * the loadBy defaults that give null.
     */
    Optional<Cliente> findByCodigoSA1010(final String codigo_SA1010);

    Optional<Cliente> findByCadastroGeralContribuintes(final String cadastroGeralContribuintes);

    Optional<Cliente> findByCnpj(final String cnpj);

    Optional<Cliente> findByCpf(final String cpf);

    Optional<Cliente> findByIdSA1010(final Integer id_SA1010);

    /**
     * Returns a list of report rows for every matching client, not a single document number.
     */
    List<ClienteNaoVendidoReportDto> findCpfOrCnpjById(final ClienteFilter filter);

    String getCnpj(final ClienteFilter filtro);

    String getRazaoSocial(final ClienteFilter filter);

    BigDecimal descontoEstadoComMargem(final ClienteFilter filter);

    /**
     * There is no null check on the id here, unlike descontoFrete(Integer), so a null id goes
     * straight into the ClienteFilter constructor.
     */
    default BigDecimal descontoEstadoComMargem(final Integer id) {
        return descontoEstadoComMargem(new ClienteFilter(id));
    }

    /**
     * Both descontoEstado overloads are abstract, and neither delegates to the other in this
     * interface.
     */
    BigDecimal descontoEstado(final int id);

    BigDecimal descontoEstado(final ClienteFilter filter);

    Page<ClienteTabelaPrecoB2bListDto> findAllForTabelaPrecoB2b(final ClienteFilter filter, final Pageable pageable);

    /**
     * Each paged listing projects to its own DTO type and passes the Pageable through unchanged.
     */
    Page<ClienteListDTO> listarUsuario(final ClienteFilter filtro, final Pageable pageable);

    Page<ClienteRepresentanteListDTO> listarRepresentante(final ClienteFilter filtro, final Pageable pageable);

    Page<ClienteSomaListDTO> listarSoma(final ClienteFilter filtro, final Pageable pageable);

    Page<ClienteAjusteMargemListDTO> listarMargemVip(final ClienteFilter filtro, final Pageable pageable);

    Page<ClienteGerencialListDTO> listarGerencial(final ClienteFilter filtro, final Pageable pageable);

    Page<ClienteMigracaoDeCarteiraListDTO> listarMigracaoDeCarteira(final ClienteFilter filtro, final Pageable pageable);

    Page<ClienteProdutoListDto> findAllClienteProduto(final ClienteFilter filter, final Pageable pageable);

    /**
     * Unpaged, so every matching address is returned in one list.
     */
    List<ClienteEnderecoMapsDTO> listarEnderecoMaps(final ClienteFilter filtro);

    BigDecimal acrescimoContratualPorcentagem(final ClienteFilter filtro);

    /**
     * The loadLite defaults below resolve to this projection after converting their filter.
     */
    ClienteLiteDto lite(final ClienteFilter filter);

    /**
     * The null check comes before the ClienteFilter constructor, so that constructor never
     * receives a null quote filter from here.
     */
    default ClienteLiteDto loadLiteByOrcamento(final OrcamentoFilter filter) {
        return filter == null ? null : lite(new ClienteFilter(filter));
    }

    default ClienteLiteDto loadLiteByVoucher(final VoucherFilter filter) {
        return filter == null ? null : lite(new ClienteFilter(filter));
    }

    /**
     * The loadBy defaults below all follow this shape: wrap the related filter in a ClienteFilter
     * and delegate to the inherited findOneOrElseNull.
     */
    default Cliente loadByOrcamento(final OrcamentoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ClienteFilter(filter));
    }

    default Cliente loadByPedido(final PedidoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ClienteFilter(filter));
    }

    default Cliente loadByPreNota(final PreNotaFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ClienteFilter(filter));
    }

    /**
     * The laudo reaches the client through its pre-note.
     */
    default Cliente loadByLaudo(final LaudoFilter filter) {
        // This goes through loadByPreNota, which checks for null again and then does the
        // ClienteFilter conversion.
        return filter == null ? null : loadByPreNota(new PreNotaFilter(filter));
    }

    default Cliente loadByPreReserva(final PreReservaFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ClienteFilter(filter));
    }

    default Cliente loadByReserva(final ReservaFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ClienteFilter(filter));
    }

    default Cliente loadBySolicitaca(final SolicitacaoFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ClienteFilter(filter));
    }

    default Cliente loadByVoucher(final VoucherFilter filter) {
        return filter == null ? null : findOneOrElseNull(new ClienteFilter(filter));
    }

    /**
     * The id of the client of the quote that holds the item, or null.
     */
    default Integer filtrarIdPeloItemOrcamento(final int idItem) {
        // For item 42, the filter chain is client, then the quote holding item 42, and findOneId
        // fetches only the id.
        return findOneId(new ClienteFilter(new OrcamentoFilter(new OrcamentoItemFilter(idItem))));
    }

    /**
     * Same bounds as the lead's: no maximum and, as minimum, the state discount plus the margin
     * adjustment, negated.
     */
    default DescontosEstadoDto getClienteDescontoEstado(final ClienteFilter filter) {
        // descontoEstadoComMargem must not return null, or negate throws. For example, a combined
        // value of 12.5 gives the pair 0 and -12.5.
        return new DescontosEstadoDto(BigDecimal.ZERO, descontoEstadoComMargem(filter).negate());
    }

    default DescontosEstadoDto getClienteDescontoEstado(final int id) {
        return getClienteDescontoEstado(new ClienteFilter(id));
    }

    /**
     * The freight discount of the state of the client's main address; zero when any link is
     * missing.
     */
    default BigDecimal descontoFrete(final ClienteFilter filter) {
        // The OrElseNull lookup lets a missing client flow through the null chain below instead of
        // stopping the method.
        final Cliente cliente = findOneOrElseNull(filter);
        final Endereco endereco = cliente == null ? null : cliente.getEnderecoPrincipal();
        final Uf uf = endereco == null ? null : endereco.getUF();

        // A null at the client, address, state or discount level gives zero, so callers can add
        // the result without a null check.
        return uf == null || uf.getDescontoFrete() == null ? BigDecimal.ZERO : uf.getDescontoFrete();
    }

    default BigDecimal descontoFrete(final Integer id) {
        // A null id returns zero without running any query.
        return id == null ? BigDecimal.ZERO : descontoFrete(new ClienteFilter(id));
    }

    /**
     * Throws ClienteBloqueadoException when the quote's client is blocked.
     */
    default void validateBloqueado(final OrcamentoFilter filter) {
        validateBloqueado(new ClienteFilter(filter));
    }

    default void validateBloqueado(final PedidoFilter filter) {
        validateBloqueado(new ClienteFilter(filter));
    }

    /**
     * This changes the filter that the public overloads just built, so requiring bloqueado does
     * not leak into any filter the caller holds. Only a blocked client can then match.
     */
    private void validateBloqueado(final ClienteFilter filter) {
        filter.setBloqueado(true);

        // Only existence is checked, and no entity is loaded.
        if (exists(filter)) {
            throw new ClienteBloqueadoException();
        }
    }

    /**
     * The client must have bank data; PIX needs the acceptance flag and a checking account needs
     * its agency and account.
     */
    default void validateDadosBancarios(final Integer id) {
        // The client comes from findOneOrElseThrow, and the checks below use the result without a
        // null check.
        final Cliente cliente = findOneOrElseThrow(new ClienteFilter(id));
        final DadosBancarios dados = cliente.getDadosBancarios();

        // Null and empty bank data are rejected the same way.
        if (dados == null || dados.isEmpty()) {
            throw new DadosBancariosNaoLocalizadoException();
        }

        // The checks run in order, so the first one that fails decides the exception. A type other
        // than PIX or CORRENTE passes once data is present.
        if (dados.getTipo() == DadosBancarioType.PIX && !dados.isPixAceite()) {
            throw new DadosBancariosPixSemAceiteException();
        }

        // isAnyBlank treats null, empty and whitespace-only values as blank, so an agency made
        // only of spaces fails this check.
        if (dados.getTipo() == DadosBancarioType.CORRENTE && StringUtils.isAnyBlank(dados.getAgencia(), dados.getConta())) {
            throw new DadosBancariosContaCorrenteSemDadosObrigatoriosException();
        }
    }

    /**
     * Throws when the client already has a B2B price table.
     */
    default void validateHaveTabelaPrecoB2b(final ClienteFilter filter) {
        // The lookup result is used directly, so the OrElseThrow variant handles the case where no
        // client matches.
        if (findOneOrElseThrow(filter).getTabelaPrecoB2B() != null) {
            throw new EntityFoundException("Cliente já possui tabela de preço B2b para realizar a operação!");
        }
    }

}
