/*
 * Manages evidence items attached to vouchers, each carrying a sequence number within its voucher.
 * delete soft-deletes an item and then renumbers the voucher's remaining items as 1 to n.
 * criarVoucher creates an item with the next number from proximoNumero, and the two listing
 * methods page through the repository queries.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.form.EvidenciasFormDto;
import com.talmevel.plataforma.dto.list.EvidenciaVoucherListDto;
import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.EvidenciaType;
import com.talmevel.plataforma.exception.voucher.VoucherNotFoundException;
import com.talmevel.plataforma.filter.EvidenciaFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.evidencia.EvidenciaRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EvidenciaService {

    private final EvidenciaRepository repository;
    private final VoucherRepository voucherRepository;

    @Autowired
    public EvidenciaService(
        EvidenciaRepository repository,
        VoucherRepository voucherRepository
    ) {
        this.repository = repository;
        this.voucherRepository = voucherRepository;
    }

    /**
     * Deleting an unknown id does nothing. Otherwise the flag is set instead of removing the row,
     * and the voucher's numbering is compacted within the same transaction.
     */
    @Transactional
    public void delete(final int id) {
        var filter = new EvidenciaFilter(id);
        if (repository.notExists(filter)) {
            return;
        }
        Evidencia evidencia = repository.findOneOrElseThrow(filter);
        evidencia.setDeletado(true);
        repository.saveAndFlush(evidencia);
        // Turned off after the soft delete, because the voucher is found through this evidence,
        // which is now marked deleted.
        filter.setIgnoreDeleted(false);
        ajustarOrdenacao(voucherRepository.findOneId(new VoucherFilter(filter)));
    }

    /**
     * Walks the items in the order returned by ordenacao and assigns the numbers 1 to n, saving
     * only the ones that change. For example, items numbered 1, 3, 4 become 1, 2, 3, and only two
     * of them are saved.
     */
    private void ajustarOrdenacao(final int id) {
        EvidenciaFilter filter = new EvidenciaFilter();
        filter.carregarVoucher(id);

        if (repository.notExists(filter)) {
            return;
        }

        List<Evidencia> itens = repository.ordenacao(filter);

        int size = itens.size();
        int count = 0;

        while (count < size) {
            var i = itens.get(count);
            var numero = count + 1;
            if (i.isNumeroDiferente(numero)) {
                i.setNumero(numero);
                repository.saveAndFlush(i);
            }
            count++;
        }
    }

    public Page<Evidencia> filtrar(EvidenciaFilter filter, Pageable pageable) {
        return repository.findAll(filter, pageable);
    }

    public PagedModel<EvidenciaVoucherListDto> pageVoucher(EvidenciaFilter filter, Pageable pageable) {
        return new PagedModel<>(repository.pageVoucher(filter, pageable));
    }

    /**
     * Fails with VoucherNotFoundException when the voucher is absent. The number is taken from
     * proximoNumero before the insert, and the new item is typed VOUCHER.
     */
    @Transactional
    public Evidencia criarVoucher(@NotNull EvidenciasFormDto formDto) {
        VoucherFilter voucherFilter = formDto.toVoucherFilter();
        if (voucherRepository.notExists(voucherFilter))
            throw new VoucherNotFoundException();
        int numero = repository.proximoNumero(new EvidenciaFilter(voucherFilter));
        Voucher voucher = voucherRepository.findOneOrElseThrow(voucherFilter);

        var evidencia = new Evidencia(voucher);
        evidencia.setNumero(numero);
        evidencia.setDescricao(formDto.descricao());
        evidencia.setTipo(EvidenciaType.VOUCHER);

        return repository.saveAndFlush(evidencia);
    }
}
