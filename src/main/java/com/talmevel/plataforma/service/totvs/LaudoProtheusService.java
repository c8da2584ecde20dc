/*
 * Hands laudos to Protheus one at a time and records the outcome. proximoIntegracao asks
 * LaudoRepository for the next candidate, marks that laudo PROCESSANDO and returns the query DTO.
 * The caller later reports back through integrado on success, or through erro with a message. Both
 * of those load the laudo by id, update it and save it.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.LaudoPagamentoProtheusDTO;
import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.talmevel.plataforma.exception.laudo.LaudoNaoLocalizadoException;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.repository.laudo.LaudoRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LaudoProtheusService {

    private final LaudoRepository repository;

    @Autowired
    public LaudoProtheusService(LaudoRepository repository) {
        this.repository = repository;
    }

    public LaudoPagamentoProtheusDTO proximoIntegracao() {
        final var result = repository.proximoIntegracao();
        // When the repository has no next laudo, null is returned and nothing is changed.
        if (result == null) return null;
        Laudo entity = repository.findOneOrElseThrow(new LaudoFilter(result.idLaudo()));
        entity.setStatus(LaudoStatusType.PROCESSANDO);
        // The status is flushed before returning, so the change is stored even though only the DTO
        // goes back to the caller.
        repository.saveAndFlush(entity);
        return result;
    }

    public void integrado(final int id) {
        final var filtro = new LaudoFilter(id);
        // Checked first so that a missing id surfaces as LaudoNaoLocalizadoException rather than
        // whatever findOneOrElseThrow raises.
        if (repository.notExists(filtro)) {
            throw new LaudoNaoLocalizadoException();
        }
        var laudo = repository.findOneOrElseThrow(filtro);
        laudo.integrado();
        repository.save(laudo);
    }

    public void erro(final int id, final String mensagem) {
        final var filtro = new LaudoFilter(id);
        // Same existence guard as integrado; the message is stored on the laudo through
        // salvarMensagemErro.
        if (repository.notExists(filtro)) {
            throw new LaudoNaoLocalizadoException();
        }
        var laudo = repository.findOneOrElseThrow(filtro);
        laudo.salvarMensagemErro(mensagem);
        repository.save(laudo);
    }

}
