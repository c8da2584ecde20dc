/*
 * Declares the custom query side of the Voucher repository: DTO page listings and value sums, plus
 * default helpers built from VoucherFilter. The defaults cover generating a unique code, finding a
 * voucher's parent through its child relation, and summing sibling values in a division. Each
 * default only composes a filter and calls exists, findOneId, findOneOrElseThrow or somaValores
 * from this interface or RepositoryCustom.
 */
package com.talmevel.plataforma.repository.voucher;

import com.talmevel.plataforma.dto.list.VoucherClienteListDto;
import com.talmevel.plataforma.dto.list.VoucherDivisaoFilhoListDto;
import com.talmevel.plataforma.dto.list.VoucherDivisaoPaiListDto;
import com.talmevel.plataforma.dto.list.VoucherGerencialListDto;
import com.talmevel.plataforma.dto.list.VoucherListDto;
import com.talmevel.plataforma.dto.list.VoucherLosgisticaListDto;
import com.talmevel.plataforma.dto.list.VoucherMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.VoucherOrcamentoListDto;
import com.talmevel.plataforma.dto.lite.VoucherLiteDto;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface VoucherRepositoryQuery extends RepositoryCustom<Voucher, Integer, VoucherFilter> {


    /**
     * Regenerates the code until no stored voucher has it; each collision adds a recursive call
     * with no upper limit, and the code is not reserved between the check and the save.
     */
    default void gerarCodigoUnico(Voucher voucher) {
        Objects.requireNonNull(voucher, "Voucher não pode ser nulo.");

        voucher.gerarCodigo();

        if (exists(new VoucherFilter(voucher.getCodigo()))) {
            gerarCodigoUnico(voucher);
        }
    }

    /**
     * The filter selects vouchers that have the given id among their children, so the result is
     * that child's parent id.
     */
    default Integer filtrarPaiId(final int id){
        VoucherFilter filter = new VoucherFilter();
        filter.carregarVoucherFilho(id);
        return findOneId(filter);
    }

    /**
     * Same parent lookup driven by any child filter, failing instead of returning null when
     * nothing matches.
     */
    default Voucher filtrarPai(final VoucherFilter filtroFilho){
        VoucherFilter filter = new VoucherFilter();
        filter.setVoucherFilho(filtroFilho);
        return findOneOrElseThrow(filter);
    }

    @Override
    Integer findOneId(VoucherFilter filter);

    @Override
    List<Integer> findAllIds(VoucherFilter filter);

    Page<VoucherListDto> pageList(VoucherFilter filter, Pageable pageable);

    Page<VoucherMigracaoRepresentanteListDto> listarMigracaoRepresentante(VoucherFilter filter, Pageable pageable);

    Page<VoucherGerencialListDto> pageGerencial(VoucherFilter filter, Pageable pageable);

    Page<VoucherDivisaoPaiListDto> pageDivisaoPaiList(VoucherFilter filter, Pageable pageable);

    Page<VoucherDivisaoFilhoListDto> pageDivisaoFilhoList(VoucherFilter filter, Pageable pageable);

    Page<VoucherOrcamentoListDto> pageOrcamentoList(VoucherFilter filter, Pageable pageable);

    Page<VoucherClienteListDto> pageClienteList(VoucherFilter filter, Pageable pageable);

    Page<VoucherLosgisticaListDto> pageLogisticaList(VoucherFilter filter, Pageable pageable);

    /**
     * paiId is unboxed for the two-argument overload, so a null parent id fails with a
     * NullPointerException here.
     */
    default BigDecimal saldoUtilizadoDivisao(final int filhoId) {
        Integer paiId = filtrarPaiId(filhoId);
        return saldoUtilizadoDivisao(filhoId, paiId);
    }

    /**
     * Sums the siblings of a child: all children of paiId except filhoId. Example: children 1, 2
     * and 3 with filhoId 2 sum children 1 and 3.
     */
    default BigDecimal saldoUtilizadoDivisao(final int filhoId, final int paiId) {
        VoucherFilter filter = new VoucherFilter();
        filter.carregarVoucherPai(paiId);
        filter.setIdNotEqual(filhoId);
        return somaValores(filter);
    }

    BigDecimal somaValores(VoucherFilter filter);

    VoucherLiteDto lite(VoucherFilter filter);

    default Voucher loadBySolicitacao(SolicitacaoFilter filterSolicitacao){
        // A null or all-null filter returns null rather than building a filter that would match
        // any voucher.
        if(filterSolicitacao == null || filterSolicitacao.isAllFieldsNull()) return null;
        return findOneOrElseNull(new VoucherFilter(filterSolicitacao));
    }

    /**
     * Sums the vouchers linked to the budget filter, limited to type VENDA.
     */
    default BigDecimal somaValoresTotaisVouchersVenda(OrcamentoFilter filter) {
        VoucherFilter voucherFilter = new VoucherFilter(filter);
        voucherFilter.addTipos(VoucherType.VENDA);
        return somaValores(voucherFilter);
    }

    /**
     * Same sum limited to TABELA_PRECO_B2B; addTipos adds a value to an IN list, not an equality
     * test.
     */
    default BigDecimal somaValoresTotaisVouchersTabelaB2b(OrcamentoFilter filter) {
        VoucherFilter voucherFilter = new VoucherFilter(filter);
        voucherFilter.addTipos(VoucherType.TABELA_PRECO_B2B);
        return somaValores(voucherFilter);
    }
}
