/*
 * Manages accounts (Conta) owned by either a user or a regional, along with their transactions
 * (ContaTransacao), and keeps each account's stored saldo in step with the balance that
 * ContaTransacaoRepository.saldoConta computes. Account creation and manual transactions are
 * allowed only for callers in the "Administrador" group, checked through AuthService. Manual
 * transactions and transfers both end in the private cadastrarTransacaoSaldo, which validates the
 * transaction, saves it, re-reads the balance and writes it onto the Conta. Access checks and
 * listing widen or narrow a ContaFilter by group: administrators and directors drop the user
 * restriction, and commercial managers are limited to accounts of the active regionals they
 * manage.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.form.ContaFormDto;
import com.talmevel.plataforma.dto.form.ContaTransacaoFormDto;
import com.talmevel.plataforma.dto.form.ContaTransacaoTransferenciaFormDto;
import com.talmevel.plataforma.dto.list.ContaListDto;
import com.talmevel.plataforma.dto.list.ContaTransacaoListDto;
import com.talmevel.plataforma.dto.lite.ContaLiteDto;
import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.entity.ContaTransacao;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.ContaTransacaoType;
import com.talmevel.plataforma.entity.type.ContaType;
import com.talmevel.plataforma.exception.conta.ContaNotFoundException;
import com.talmevel.plataforma.exception.conta.ContaSaldoInsuficienteException;
import com.talmevel.plataforma.exception.conta.ContaSemPermissaoCriacaoException;
import com.talmevel.plataforma.exception.conta.ContaTransacaoSemPermissaoManualException;
import com.talmevel.plataforma.exception.conta.ContasIguaisException;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.ContaTransacaoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.repository.conta.ContaRepository;
import com.talmevel.plataforma.repository.contatransacao.ContaTransacaoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ContaService {

    private final ContaRepository contaRepository;
    private final ContaTransacaoRepository contaTransacaoRepository;
    private final UsuarioRepository usuarioRepository;
    private final RegionalRepository regionalRepository;
    private final AuthService authService;

    @Autowired
    public ContaService(
        ContaRepository contaRepository,
        ContaTransacaoRepository contaTransacaoRepository,
        UsuarioRepository usuarioRepository,
        RegionalRepository regionalRepository,
        AuthService authService
    ) {
        this.contaRepository = contaRepository;
        this.contaTransacaoRepository = contaTransacaoRepository;
        this.usuarioRepository = usuarioRepository;
        this.regionalRepository = regionalRepository;
        this.authService = authService;
    }

    /**
     * Builds the stored description of a transfer leg from the leg's type name, " para " for
     * outgoing types or " de " for incoming ones, the counterpart account's number and type name,
     * the optional regional abbreviation and the optional free-text note. Returns null when either
     * type is missing. Example: outgoing type T, account 42 of type C, regional R and note "ok"
     * give "T para conta nº: 42, do tipo: C, da regional: R, obs: ok".
     */
    private static String getObsTransacao(final String obs, final ContaTransacaoType transacaoType, final int contaId, final ContaType contaType, final String regionalSiglaPara) {
        if (transacaoType == null || contaType == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(transacaoType.getNome())
            .append(transacaoType.isSaida() ? " para " : " de ")
            .append("conta nº: ")
            .append(contaId)
            .append(", do tipo: ")
            .append(contaType.getNome());
        if (StringUtils.isNotBlank(regionalSiglaPara)) {
            sb.append(", da regional: ")
                .append(regionalSiglaPara);
        }
        if (obs != null && !obs.isBlank()) {
            sb.append(", obs: ")
                .append(obs);
        }
        // Truncates to at most 510 characters, and shorter text passes through unchanged, so long
        // notes are cut off rather than rejected.
        return StringUtils.left(sb.toString(), 510);
    }

    public PagedModel<ContaTransacaoListDto> list(ContaTransacaoFilter filter, Pageable pageable) {
        return new PagedModel<>(contaTransacaoRepository.list(filter, pageable));
    }

    public ContaLiteDto lite(final int id) {
        return lite(new ContaFilter(id));
    }

    public ContaLiteDto lite(final ContaFilter filter) {
        return contaRepository.lite(filter);
    }

    /**
     * Chooses the owner by haveUsuario(): a user-owned account when it is true, otherwise a
     * regional-owned one built from regionalId. A null form fails at once with a
     * NullPointerException carrying the given message.
     */
    public Conta cadastrar(@NotNull ContaFormDto formDto) {
        Objects.requireNonNull(formDto, "Formulário deve ser informado!");
        return formDto.haveUsuario() ?
            cadastrarContaPorUsuario(formDto.keycloakId(), formDto.getContaType(), formDto.usuarioId()) :
            cadastrarContaPorRegional(formDto.keycloakId(), formDto.getContaType(), formDto.regionalId());
    }

    /**
     * Rejects non-administrators before any lookup. The user must exist, and the new account
     * starts with a zeroed saldo. It is flushed, so the returned entity already has its id.
     */
    private Conta cadastrarContaPorUsuario(String keycloakId, ContaType tipo, int usuarioId) {
        if (authService.hasNotGroup(keycloakId, "Administrador")) {
            throw new ContaSemPermissaoCriacaoException();
        }
        UsuarioFilter usuarioFilter = new UsuarioFilter(usuarioId);
        usuarioRepository.validateExists(usuarioFilter);
        Usuario usuario = usuarioRepository.findOneOrElseThrow(usuarioFilter);
        Conta conta = new Conta(usuario);
        conta.setTipo(tipo);
        conta.zerarSaldo();
        return contaRepository.saveAndFlush(conta);
    }

    /**
     * Follows the same steps as cadastrarContaPorUsuario, but the owner is the regional with
     * regionalId.
     */
    private Conta cadastrarContaPorRegional(final String keycloakId, ContaType tipo, final int regionalId) {
        if (authService.hasNotGroup(keycloakId, "Administrador")) {
            throw new ContaSemPermissaoCriacaoException();
        }
        RegionalFilter regionalFilter = new RegionalFilter(regionalId);
        regionalRepository.validateExists(regionalFilter);
        final Regional regional = regionalRepository.findOneOrElseThrow(regionalFilter);
        Conta conta = new Conta(regional);
        conta.setTipo(tipo);
        conta.zerarSaldo();
        return contaRepository.saveAndFlush(conta);
    }

    /**
     * Grants access at the first check that succeeds, in this order: the user is in the
     * "Administrador" or "Diretoria" group, the account belongs to the user, or the account
     * belongs to an active regional the user manages.
     */
    public boolean isAcessoContaLiberado(final int usuarioId, final int contaId) {
        if (authService.hasAnyGroups(usuarioId, "Administrador", "Diretoria")) {
            return true;
        }
        ContaFilter filter = new ContaFilter(contaId);
        filter.setUsuario(new UsuarioFilter(usuarioId));
        if (contaRepository.exists(filter)) {
            return true;
        }
        RegionalFilter regionalFilter = new RegionalFilter();
        regionalFilter.setGerente(new RepresentanteFilter(usuarioId));
        regionalFilter.setDesativada(false);
        Set<Integer> regionalIds = CollectionUtil.listToSet(regionalRepository.findAllIds(regionalFilter));
        // When the user manages no active regional, access is denied without a second account
        // query.
        if (EmptyUtil.isEmpty(regionalIds)) {
            return false;
        }
        // Reuses the same filter. Clearing the user id turns the second exists query into "this
        // account id within these regionals" instead of "this account of this user".
        filter.getUsuario().limparId();
        filter.loadRegional().setIds(regionalIds);
        return contaRepository.exists(filter);
    }

    /**
     * Only administrators may post manual transactions. A fresh sequence number is taken, and
     * isOnlyPositive is false, so an outgoing manual transaction skips the saldo check and can
     * leave the balance negative.
     */
    @Transactional
    public ContaTransacao cadastrarTransacaoManual(final String idKeycloak, @NotNull final ContaTransacaoFormDto dto) {
        if (authService.hasNotGroup(idKeycloak, "Administrador")) {
            throw new ContaTransacaoSemPermissaoManualException();
        }
        ContaTransacao entity = dto.toEntity();
        entity.setSequencial(contaTransacaoRepository.nextSeq());
        return cadastrarTransacaoSaldo(entity, false);
    }

    /**
     * When the filter carries a user id, that user's Keycloak groups decide the scope.
     * Administrators and directors have the user id cleared. Commercial managers have it swapped
     * for the ids of their active regionals. Anyone else keeps the user id and so sees only their
     * own accounts.
     */
    public PagedModel<ContaListDto> list(ContaFilter filter, Pageable pageable) {
        if (filter != null && filter.getUsuario() != null && filter.getUsuario().getId() != null) {
            String idKeycloak = authService.getIdKeycloak(filter.getUsuario().getId());
            if (authService.hasAnyGroups(idKeycloak, "Administrador", "Diretoria")) {
                filter.getUsuario().limparId();
                return new PagedModel<>(contaRepository.list(filter, pageable));
            } else if (authService.hasGroup(idKeycloak, "GerenteComercial")) {
                RegionalFilter regionalFilter = new RegionalFilter();
                regionalFilter.setGerente(new RepresentanteFilter(filter.getUsuario().getId()));
                regionalFilter.setDesativada(false);
                Set<Integer> regionalIds = CollectionUtil.listToSet(regionalRepository.findAllIds(regionalFilter));
                filter.getUsuario().limparId();
                filter.loadRegional().setIds(regionalIds);
            }
        }
        // Also handles a null filter or a filter without a user, which go to the repository
        // unchanged.
        return new PagedModel<>(contaRepository.list(filter, pageable));
    }

    /**
     * Checks run in this order: the accounts differ, the value is positive, the source has enough
     * saldo, both accounts exist and validateTipo accepts the pair. Only then are the two legs
     * built, with code "999" on the source and "499" on the destination.
     */
    @Transactional
    public void cadastrarTransacaoTransferencia(@NotNull final ContaTransacaoTransferenciaFormDto dto) {
        if (dto.isContasIguais()) {
            throw new ContasIguaisException();
        }
        if (dto.isSaldoZero() || dto.isSaldoNegativo()) {
            throw new IllegalArgumentException("Valor não pode ser zero ou negativo");
        }
        BigDecimal saldoConta = contaTransacaoRepository.saldoConta(dto.contaDeId());
        // The source balance is checked before either account's existence is validated. Example:
        // saldo 100 and valor 150 throw ContaSaldoInsuficienteException when isBaseMenorValor
        // reports 100 as below 150.
        if (CalculadoraBD.isBaseMenorValor(saldoConta, dto.valor())) {
            throw new ContaSaldoInsuficienteException();
        }
        ContaFilter contaFilterDe = new ContaFilter(dto.contaDeId());
        ContaFilter contaFilterPara = new ContaFilter(dto.contaParaId());
        contaRepository.validateExists(contaFilterDe);
        contaRepository.validateExists(contaFilterPara);
        contaRepository.validateTipo(contaFilterDe, contaFilterPara);
        Conta contaDe = contaRepository.findOneOrElseThrow(contaFilterDe);
        Conta contaPara = contaRepository.findOneOrElseThrow(contaFilterPara);
        String regionalSiglaDe = regionalRepository.findOneSigla(new RegionalFilter(contaFilterDe));
        String regionalSiglaPara = regionalRepository.findOneSigla(new RegionalFilter(contaFilterPara));
        // Both legs share one sequence number, which ties the debit and the credit together as one
        // transfer.
        long seq = contaTransacaoRepository.nextSeq();
        ContaTransacao transacaoDe = new ContaTransacao();
        transacaoDe.setConta(new Conta(dto.contaDeId()));
        transacaoDe.addDescricaoTipoPeloCodigo("999");
        transacaoDe.addValor(dto.valor());
        // Each leg's observation names the other account: the source leg describes the destination
        // and its regional, and the destination leg below describes the source.
        transacaoDe.setObservacao(getObsTransacao(dto.observacao(), transacaoDe.getTipo(), contaPara.getId(), contaPara.getTipo(), regionalSiglaPara));
        transacaoDe.setSequencial(seq);
        ContaTransacao transacaoPara = new ContaTransacao();
        transacaoPara.setConta(new Conta(dto.contaParaId()));
        transacaoPara.addDescricaoTipoPeloCodigo("499");
        transacaoPara.addValor(dto.valor());
        transacaoPara.setObservacao(getObsTransacao(dto.observacao(), transacaoPara.getTipo(), contaDe.getId(), contaDe.getTipo(), regionalSiglaDe));
        transacaoPara.setSequencial(seq);
        // Both legs are saved inside this @Transactional method. Each goes through the saldo check
        // for outgoing types, so the source balance is checked again at save time.
        cadastrarTransacaoSaldo(transacaoDe);
        cadastrarTransacaoSaldo(transacaoPara);
    }

    @NotNull
    private ContaTransacao cadastrarTransacaoSaldo(@NotNull final ContaTransacao transacao) {
        return cadastrarTransacaoSaldo(transacao, true);
    }

    /**
     * Rejects a transaction with no account id, a zero value or a zero sequence. When
     * isOnlyPositive is true and the type is outgoing, it also requires enough saldo. It then
     * saves the transaction, recomputes the account balance and stores it on the Conta.
     */
    @NotNull
    private ContaTransacao cadastrarTransacaoSaldo(@NotNull final ContaTransacao transacao, final boolean isOnlyPositive) {
        if (transacao.getConta() == null || transacao.getConta().getId() == null) {
            throw new ContaNotFoundException();
        }
        if (CalculadoraBD.isIgualAZero(transacao.getValor())) {
            throw new IllegalArgumentException("Valor não pode ser zero");
        }
        if (transacao.isSequencialZero()) {
            throw new IllegalArgumentException("Sequencial não pode ser zero!");
        }
        Integer contaId = transacao.getConta().getId();
        if (isOnlyPositive && transacao.getTipo().isSaida()) {
            BigDecimal saldoConta = contaTransacaoRepository.saldoConta(contaId);
            // The absolute value is compared, so the check holds whether outgoing values are
            // signed or not. Example: valor -50 against saldo 30 compares 30 with 50.
            if (CalculadoraBD.isBaseMenorValor(saldoConta, transacao.getValor().abs())) {
                throw new ContaSaldoInsuficienteException();
            }
        }
        // Flushing before saldoConta lets the recomputed balance include the transaction just
        // saved.
        ContaTransacao entity = contaTransacaoRepository.saveAndFlush(transacao);
        BigDecimal saldo = contaTransacaoRepository.saldoConta(contaId);
        Conta conta = contaRepository.findOneOrElseThrow(new ContaFilter(contaId));
        conta.setSaldo(saldo);
        contaRepository.saveAndFlush(conta);
        return entity;
    }
}
