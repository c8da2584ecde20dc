/*
 * Feeds pre-notas to Protheus one at a time and applies Protheus results back. proximo picks the
 * first pre-nota in SINCRONISMO and loads its client XML and stored items. It merges matching XML
 * item data into the item DTOs and returns the enriched head. Any failure is logged and the first
 * queued pre-nota is moved to ERRO_FILA, so it does not block the queue. merge takes Protheus's
 * answer and updates each known item and then the head.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.PreNotaItemProtheusDTO;
import com.talmevel.plataforma.dto.totvs.PreNotaProtheusDTO;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.exception.prenota.PreNotaItemNotFoundException;
import com.talmevel.plataforma.exception.prenota.PreNotaStatusIncompativelException;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.repository.prenota.PreNotaRepository;
import com.talmevel.plataforma.repository.prenotaitem.PreNotaItemRepository;
import com.talmevel.plataforma.service.PreNotaService;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PreNotaProtheusService {

    private final PreNotaService service;
    private final PreNotaRepository headRepository;
    private final PreNotaItemRepository itemRepository;

    @Autowired
    public PreNotaProtheusService(PreNotaService service, PreNotaRepository headRepository, PreNotaItemRepository itemRepository){
        this.service = service;
        this.headRepository = headRepository;
        this.itemRepository = itemRepository;
    }

    /**
     * Exceptions never escape; callers get null both for an empty queue and for a failure.
     */
    public PreNotaProtheusDTO proximo(){
        try {
            return proximoFilaIntegracao();
        } catch (Exception e) {
            LogUtil.consoleError(e);
            marcarErroFila();
            return null;
        }
    }

    /**
     * Uses the same SINCRONISMO-only filter as proximoFilaIntegracao, so it targets the first
     * queued pre-nota. Moving it to ERRO_FILA takes it out of that filter, so the next call picks
     * the following one.
     */
    private void marcarErroFila(){
        final PreNotaFilter preNotaFilter = new PreNotaFilter();
        preNotaFilter.addStatus(PreNotaStatusType.SINCRONISMO);
        if(headRepository.notExists(preNotaFilter)) return;

        final PreNotaProtheusDTO dto = headRepository.filtrarPrimeiroProtheusDTO(preNotaFilter).orElseThrow();
        final PreNota entity = headRepository.findOneOrElseThrow(new PreNotaFilter(dto.getIdPlataforma()));
        entity.setStatus(PreNotaStatusType.ERRO_FILA);
        headRepository.saveAndFlush(entity);
    }

    /**
     * Returns null when nothing is queued. Throws if the pre-nota has no items. If its client XML
     * yields no items, its status is set to ERRO_XML and null is returned.
     */
    private PreNotaProtheusDTO proximoFilaIntegracao() throws IOException {
        final PreNotaFilter filtro = new PreNotaFilter();
        filtro.addStatus(PreNotaStatusType.SINCRONISMO);
        if(headRepository.notExists(filtro)) return null;

        final PreNotaProtheusDTO dto = headRepository.filtrarPrimeiroProtheusDTO(filtro).orElseThrow();
        // The filter is narrowed to this pre-nota's id and told to load the client XML and client
        // data for the entity lookup below.
        filtro.setId(dto.getIdPlataforma());
        filtro.carregarXmlCliente();
        filtro.carregarCliente();

        final PreNota entity = headRepository.findOneOrElseThrow(filtro);

        final PreNota xmlCliente = service.carregarXmlHead(entity);
        final List<PreNotaItem> xmlItens = service.carregarItensXml(entity.getXmlClienteAsString());

        final PreNotaItemFilter filtroItens = new PreNotaItemFilter();
        filtroItens.setPreNota(filtro);
        final List<PreNotaItemProtheusDTO> itensDto = itemRepository.filtrarSimplesProtheusComOrdenacao(filtroItens);
        // This throws before any status change, so the pre-nota stays in SINCRONISMO and proximo
        // then marks it ERRO_FILA.
        if(EmptyUtil.isEmpty(itensDto)) throw new PreNotaItemNotFoundException();

        if(EmptyUtil.isEmpty(xmlItens))entity.setStatus(PreNotaStatusType.ERRO_XML);
        else entity.setStatus(PreNotaStatusType.PROCESSANDO);
        // The status is saved before the check below, so an ERRO_XML status stays recorded even
        // though no DTO is returned.
        headRepository.update(filtro, entity);

        // Only PROCESSANDO continues; an ERRO_XML pre-nota ends here with null.
        if(entity.getStatus().isNotProcessando()) return null;

        // Each stored item takes any one XML item that isItemXmlIgual accepts, and the matched XML
        // item is removed so it cannot be merged into a second stored item. If two stored items
        // match one XML line, only the one handled first gets its data; items without a match keep
        // their stored values.
        for(final PreNotaItemProtheusDTO i : itensDto){
            final PreNotaItem xi = xmlItens.parallelStream().filter(i::isItemXmlIgual).findAny().orElse(null);
            if(xi != null){
                i.mergeItemXML(xi);
                xmlItens.remove(xi);
            }
        }

        // Items must be attached before IPI values from the XML head are distributed and other
        // expenses are adjusted across them.
        dto.setItens(itensDto);
        dto.distribuirValoresIpi(xmlCliente);
        dto.ajustarOutrasDespesasItens();

        return dto;
    }

    /**
     * Parses the items from their JSON string field and skips items unknown locally; each known
     * item has its stock released, is merged and is updated. The head is then merged and updated,
     * and the DTO is built from the updated entity. A missing head throws NoSuchElementException.
     */
    public PreNotaProtheusDTO merge(final PreNotaProtheusDTO dto){
        final PreNotaFilter filtro = dto.toFilter();
        final List<PreNotaItemProtheusDTO> itens = JsonUtil.stringifyToList(dto.getItensStringfly(), PreNotaItemProtheusDTO.class);
        if (EmptyUtil.isNotEmpty(itens)){
            for(final PreNotaItemProtheusDTO i : itens){
                final PreNotaItemFilter itemFiltro = i.toFilter();
                if(itemRepository.notExists(itemFiltro)) continue;
                // Stock is released before the item is reloaded and overwritten with Protheus
                // data.
                service.liberarEstoqueItem(itemFiltro);

                final PreNotaItem item = itemRepository.findOne(itemFiltro).orElseThrow();
                item.merge(i);

                service.atualizarItem(itemFiltro, item);
            }
        }
        final PreNota preNota = headRepository.findOne(filtro).orElseThrow();
        preNota.mergeProtheusDTO(dto);
        final PreNota entity = headRepository.update(filtro, preNota);

        return entity.toProtheusDTO();
    }

}
