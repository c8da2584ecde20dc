/*
 * Manages client sell-out records. deletar only sets the deletado flag on the record.
 * salvarOuAtualizar accepts a DTO or an entity. Before saving it rejects the record with
 * UnicoException when a different record already has the same data and cliente. It then reloads
 * the cliente link and calls saveOrUpdate. The remaining methods pass filters to repository
 * queries, and paged results are wrapped in PagedModel.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.ClienteSellOutCadastroListDTO;
import com.talmevel.plataforma.dto.list.ClienteSellOutConsultaListDTO;
import com.talmevel.plataforma.dto.model.ClienteSellOutDto;
import com.talmevel.plataforma.dto.report.ClienteSellOutReportDto;
import com.talmevel.plataforma.entity.ClienteSellOut;
import com.talmevel.plataforma.exception.UnicoException;
import com.talmevel.plataforma.filter.ClienteSellOutFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientesellout.ClienteSellOutRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ClienteSellOutService {

    // ATTRIBUTEs

    private final ClienteSellOutRepository repository;
    /**
     * Used only by carregarVinculos to reload the sell-out's cliente.
     */
    private final ClienteRepository clienteRepository;

    // CONSTRUCTORs

    @Autowired
    public ClienteSellOutService(ClienteSellOutRepository repository, ClienteRepository clienteRepository) {
        this.repository = repository;
        this.clienteRepository = clienteRepository;
    }

    // METHODs

    /**
     * Marca um ClienteSellOut como deletado pelo ID
     *
     * @param id ID do ClienteSellOut
     */
    public void deletar(final int id) {

        final var filtro = new ClienteSellOutFilter(id);
        // A nonexistent id returns quietly, so deleting twice or deleting an unknown id is not an
        // error.
        if (this.repository.notExists(filtro)) return;

        final var entity = this.repository.findOneOrElseThrow(filtro);
        // Soft delete: the row stays in place with deletado set and is written back through
        // update.
        entity.setDeletado(true);

        this.repository.update(filtro, entity);
    }

    public ClienteSellOut salvarOuAtualizar(final ClienteSellOutDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        // Converts the DTO and follows the entity path, so the same uniqueness check applies.
        return this.salvarOuAtualizar(dto.toEntity());
    }

    public ClienteSellOut salvarOuAtualizar(final ClienteSellOut model) {
        if (model == null) {
            LogUtil.reportNull();
            return null;
        }

        final var filtro = new ClienteSellOutFilter();
        // The filter looks for another record (id not equal to this one) with the same data and
        // cliente; saving id 7 for cliente X on date D throws when id 9 already holds X on D.
        filtro.setIdNotEqual(model.getId());
        filtro.setData(model.getData());
        if (model.getCliente() != null) {
            filtro.setCliente(model.getCliente().toFilter());
        }
        if (this.repository.exists(filtro)) {
            throw new UnicoException();
        }

        // Runs only after the uniqueness check passes, replacing the cliente reference with the
        // instance returned by clienteRepository.load before persisting.
        this.carregarVinculos(model);

        return this.repository.saveOrUpdate(model);
    }

    public PagedModel<ClienteSellOut> filtrar(ClienteSellOutFilter filter, Pageable pageable) {
        return new PagedModel<>(this.repository.findAll(filter, pageable));
    }

    public PagedModel<ClienteSellOutCadastroListDTO> filtrarCadastro(ClienteSellOutFilter filter, Pageable pageable) {
        return new PagedModel<>(this.repository.filtrarCadastro(filter, pageable));
    }

    public PagedModel<ClienteSellOutConsultaListDTO> filtrarConsulta(ClienteSellOutFilter filter, Pageable pageable) {
        return new PagedModel<>(this.repository.filtrarConsulta(filter, pageable));
    }

    public List<ClienteSellOutReportDto> reportConsulta(ClienteSellOutFilter filter) {
        // Returns the full unpaged result for reports, unlike the paged filters above.
        return this.repository.reportConsulta(filter);
    }

    /**
     * The NotNull annotation only documents the expectation and adds no runtime check; the
     * caller's null check on model is what guards it.
     */
    private void carregarVinculos(@NotNull ClienteSellOut clienteSellOut) {
        clienteSellOut.setCliente(this.clienteRepository.load(clienteSellOut.getCliente()));
    }

}
