/*
 * Manages pre-notes (PreNota) and their items from creation through fiscal analysis. Batch sweeps
 * pick pre-notes by outbox flag or status and process each id in its own try/catch. Request-driven
 * methods check permissions, move the status forward and reserve or release stock on the original
 * sales-note items. The customer's NF-e XML is fetched by access key through serproService, stored
 * as an Arquivo and reconciled item by item against the mirror items; the DANFE comes from
 * qiveComponent, with meuDanfeComponent as fallback. Item writes go through salvarItem and
 * atualizarItem, and header totals are then recomputed from the full item set.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.CartaCorrecaoComponent;
import com.talmevel.plataforma.component.MeuDanfeComponent;
import com.talmevel.plataforma.component.pdf.PdfPreNotaEspelhoComponent;
import com.talmevel.plataforma.constants.entity.PreNotaConst;
import com.talmevel.plataforma.dto.common.PreNotaCabecalhoEspelhoPdfDto;
import com.talmevel.plataforma.dto.common.PreNotaItensEspelhoPdfDto;
import com.talmevel.plataforma.dto.list.NotaItemTrocaListDTO;
import com.talmevel.plataforma.dto.list.PreNotaControleGarantiaListDto;
import com.talmevel.plataforma.dto.list.PreNotaItemAprovadorListDTO;
import com.talmevel.plataforma.dto.list.PreNotaItemListDTO;
import com.talmevel.plataforma.dto.list.PreNotaSharedListDTO;
import com.talmevel.plataforma.dto.list.PreNotaTransportadoraListDto;
import com.talmevel.plataforma.dto.list.PreNotaTrocasListDTO;
import com.talmevel.plataforma.dto.lite.PreNotaLiteDto;
import com.talmevel.plataforma.dto.model.PreNotaModelDTO;
import com.talmevel.plataforma.dto.qive.DanfeResponseQiveDto;
import com.talmevel.plataforma.dto.report.PreNotaItemReportDto;
import com.talmevel.plataforma.dto.totvs.PreNotaItemProtheusDTO;
import com.talmevel.plataforma.dto.totvs.PreNotaProtheusDTO;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.entity.DicionarioMedidas;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.entity.ProdutoCliente;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.entity.type.PreNotaDanfeOrigemType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.HttpRestErrorException;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.exception.QuantidadeAbaixoException;
import com.talmevel.plataforma.exception.QuantidadeAcimaSaldoException;
import com.talmevel.plataforma.exception.UnicoException;
import com.talmevel.plataforma.exception.cliente.ClienteGrupoTributarioNotFoundException;
import com.talmevel.plataforma.exception.cliente.ClienteNaoLocalizadoException;
import com.talmevel.plataforma.exception.crud.ReadException;
import com.talmevel.plataforma.exception.crud.UpdateException;
import com.talmevel.plataforma.exception.nfe.NFeCanceladaException;
import com.talmevel.plataforma.exception.nfe.NFeNaoAutorizadaException;
import com.talmevel.plataforma.exception.nota.NotaFiscalSaidaItemNaoLocalizadoException;
import com.talmevel.plataforma.exception.nota.NotaFiscalSaidaNaoLocalizadoException;
import com.talmevel.plataforma.exception.prenota.PreNotaMenorQueValorMinimoException;
import com.talmevel.plataforma.exception.prenota.PreNotaNaoAnexaXmlException;
import com.talmevel.plataforma.exception.prenota.PreNotaNotFoundException;
import com.talmevel.plataforma.exception.prenota.PreNotaStatusIncompativelException;
import com.talmevel.plataforma.exception.solicitacao.SolicitacaoNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.DicionarioMedidasFilter;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupotributario.ClienteGrupoTributarioRepository;
import com.talmevel.plataforma.repository.dicionariomedidas.DicionarioMedidasRepository;
import com.talmevel.plataforma.repository.endereco.EnderecoRepository;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaRepository;
import com.talmevel.plataforma.repository.notafiscalsaidaitem.NotaFiscalSaidaItemRepository;
import com.talmevel.plataforma.repository.prenota.PreNotaRepository;
import com.talmevel.plataforma.repository.prenotaitem.PreNotaItemRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.produtocliente.ProdutoClienteRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.romaneiogarantia.RomaneioGarantiaRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.service.external.QiveComponent;
import com.talmevel.plataforma.service.thread.AsyncPreNotaThread;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.NFeUtil;
import com.talmevel.plataforma.util.ThreadUtil;
import com.talmevel.plataforma.xml.nfe.NFeEnvelopeXML;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.InfNFeSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.DetSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.TranspSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.transp.VolSchema;
import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.persistence.EntityNotFoundException;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Collectors;

import javax.naming.ServiceUnavailableException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class PreNotaService {

    private final PreNotaRepository preNotaRepository;
    private final PreNotaItemRepository itemRepository;
    /**
     * Both notaFiscalSaidaItemRepository and notaItemRepository hold a
     * NotaFiscalSaidaItemRepository; methods below use one or the other for the same entity.
     */
    private final NotaFiscalSaidaItemRepository notaFiscalSaidaItemRepository;
    private final ClienteRepository clienteRepository;
    private final NotaFiscalSaidaRepository notaRepository;
    private final NotaFiscalSaidaItemRepository notaItemRepository;
    private final RepresentanteRepository representanteRepository;
    private final ProdutoRepository produtoRepository;
    private final ArquivoRepository arquivoRepository;
    private final DicionarioMedidasRepository dicionarioMedidasRepository;
    private final ProdutoClienteRepository produtoClienteRepository;
    private final RomaneioGarantiaRepository romaneioGarantiaRepository;
    private final TransportadoraRepository transportadoraRepository;
    private final EnderecoRepository enderecoRepository;
    private final ClienteGrupoTributarioRepository grupoTributarioRepository;
    private final AuthService authService;
    private final SolicitacaoService solicitacaoService;
    private final AmazonSESMailer mailer;
    private final SerproService serproService;
    private final CartaCorrecaoComponent cartaCorrecaoComponent;
    private final AsyncPreNotaThread asyncPreNotaThread;
    private final ImpostoService impostoService;
    private final MeuDanfeComponent meuDanfeComponent;

    private final QiveComponent qiveComponent;
    private final PdfPreNotaEspelhoComponent pdfPreNotaEspelhoComponent;

    /**
     * Receives every collaborator by constructor injection and only stores them; the class keeps
     * no other fields, so concurrent calls share nothing but these beans.
     */
    @Autowired
    public PreNotaService(PreNotaRepository preNotaRepository,
                          PreNotaItemRepository itemRepository,
                          NotaFiscalSaidaItemRepository notaFiscalSaidaItemRepository,
                          ClienteRepository clienteRepository,
                          NotaFiscalSaidaRepository notaRepository,
                          NotaFiscalSaidaItemRepository notaItemRepository,
                          RepresentanteRepository representanteRepository,
                          ProdutoRepository produtoRepository,
                          ArquivoRepository arquivoRepository,
                          DicionarioMedidasRepository dicionarioMedidasRepository,
                          ProdutoClienteRepository produtoClienteRepository,
                          RomaneioGarantiaRepository romaneioGarantiaRepository,
                          TransportadoraRepository transportadoraRepository,
                          EnderecoRepository enderecoRepository,
                          ClienteGrupoTributarioRepository grupoTributarioRepository,
                          AuthService authService,
                          SolicitacaoService solicitacaoService,
                          AmazonSESMailer mailer,
                          SerproService serproService,
                          CartaCorrecaoComponent cartaCorrecaoComponent,
                          AsyncPreNotaThread asyncPreNotaThread,
                          ImpostoService impostoService,
                          MeuDanfeComponent meuDanfeComponent,
                          QiveComponent qiveComponent, PdfPreNotaEspelhoComponent pdfPreNotaEspelhoComponent) {
        this.preNotaRepository = preNotaRepository;
        this.itemRepository = itemRepository;
        this.notaFiscalSaidaItemRepository = notaFiscalSaidaItemRepository;
        this.clienteRepository = clienteRepository;
        this.notaRepository = notaRepository;
        this.notaItemRepository = notaItemRepository;
        this.representanteRepository = representanteRepository;
        this.produtoRepository = produtoRepository;
        this.arquivoRepository = arquivoRepository;
        this.dicionarioMedidasRepository = dicionarioMedidasRepository;
        this.produtoClienteRepository = produtoClienteRepository;
        this.romaneioGarantiaRepository = romaneioGarantiaRepository;
        this.transportadoraRepository = transportadoraRepository;
        this.enderecoRepository = enderecoRepository;
        this.grupoTributarioRepository = grupoTributarioRepository;
        this.authService = authService;
        this.solicitacaoService = solicitacaoService;
        this.mailer = mailer;
        this.serproService = serproService;
        this.cartaCorrecaoComponent = cartaCorrecaoComponent;
        this.asyncPreNotaThread = asyncPreNotaThread;
        this.impostoService = impostoService;
        this.meuDanfeComponent = meuDanfeComponent;
        this.qiveComponent = qiveComponent;
        this.pdfPreNotaEspelhoComponent = pdfPreNotaEspelhoComponent;
    }

    /**
     * Outbox sweep for rejection e-mails. It selects pre-notes whose
     * emailCaixaSaidaDescricaoReprovacao flag was set by adicionarDescricaoReprovacao, mails the
     * client's primary contact with the id, model name and rejection text, then clears the flag.
     * The notExists check returns before any client data is loaded.
     */
    public void workflowReprovacao() {
        PreNotaFilter filtro = new PreNotaFilter();
        filtro.setEmailCaixaSaidaDescricaoReprovacao(true);
        if (preNotaRepository.notExists(filtro))
            return;

        // Client data is requested only once there is work, because the e-mail address comes from
        // the client.
        filtro.carregarCliente();
        List<Integer> ids = preNotaRepository.findAllIds(filtro);
        // The same filter is reused with a new id on each pass, so the flag criterion still
        // applies; a pre-note whose flag was cleared in the meantime is not found, and the
        // exception from its lookup is logged by the catch.
        for (Integer id : ids) {
            try {
                filtro.setId(id);
                PreNota pN = preNotaRepository.findOneOrElseThrow(filtro);
                mailer.enviarEmailReprovacaoPreNota(
                        pN.getCliente().getConPriEmail(), pN.getId(), pN.getModelo().getNome(),
                        pN.getDescricaoReprovacao());
                // The flag is cleared only after the mail call returns, so a failure leaves it set
                // for the next sweep.
                pN.setEmailCaixaSaidaDescricaoReprovacao(false);
                // The names xmlCliente and danfeCliente match relations this method left
                // untouched; consultarDanfe, which does change danfeCliente, names only
                // xmlCliente.
                preNotaRepository.update(pN, "xmlCliente", "danfeCliente");
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Recomputes items and header totals for pre-notes left in ERRO_PROTHEUS status, deriving each
     * item again from its original sales-note item. The status itself is not changed here.
     */
    public void recalcularErroProtheus() {
        PreNotaFilter filtro = new PreNotaFilter();
        filtro.addStatus(PreNotaStatusType.ERRO_PROTHEUS);
        if (preNotaRepository.notExists(filtro))
            return;

        // One item filter is built once, with the original item and product fetched, and
        // re-pointed at each pre-note inside the loop, so calcularSobreOrigem works on loaded
        // originals.
        PreNotaItemFilter filtroItem = new PreNotaItemFilter();
        filtroItem.carregarItemOriginal();
        filtroItem.carregarProduto();
        List<Integer> ids = preNotaRepository.findAllIds(filtro);
        for (Integer id : ids) {
            try {
                PreNotaFilter filtroPreNota = new PreNotaFilter(id);
                filtroItem.setPreNota(filtroPreNota);
                // Pre-notes without items are skipped before any write.
                if (itemRepository.notExists(filtroItem))
                    continue;

                List<PreNotaItem> itens = itemRepository.findAll(filtroItem);
                // The per-item calculation runs on a parallel stream; the repository writes then
                // run one by one on the calling thread.
                itens.parallelStream().forEach(PreNotaItem::calcularSobreOrigem);
                itens.forEach(itemRepository::update);

                PreNota preNota = preNotaRepository.findOneOrElseThrow(filtroPreNota);
                // Totals are rebuilt from the same recalculated list, which holds every item the
                // filter returned for that pre-note.
                calcularTotaisCabecalhoItem(preNota, itens);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Outbox sweep asking each pre-note's carrier to collect the goods. It loads client, carrier
     * and the stored DANFE and attaches the DANFE. When the pre-note has a correction letter, it
     * also attaches a CC-e PDF built on the spot, then marks the request as sent.
     */
    public void workflowSolicitarColeta() {
        PreNotaFilter filtro = new PreNotaFilter();
        filtro.setEmailCaixaSaidaSolicitarColeta(true);

        if (preNotaRepository.notExists(filtro))
            return;

        filtro.carregarCliente();
        filtro.carregarTransportadora();
        filtro.carregarDanfeCliente();

        List<Integer> ids = preNotaRepository.findAllIds(filtro);
        for (Integer id : ids) {
            // Waits two seconds before every pre-note, the first included, which spaces out the
            // outgoing e-mails.
            ThreadUtil.delayInSeconds(2);
            try {
                filtro.setId(id);
                PreNota pN = preNotaRepository.findOneOrElseThrow(filtro);

                // toFile turns the stored DANFE into a File attachment; with no DANFE the
                // attachment stays null.
                File anexo = pN.getDanfeCliente() == null ? null : pN.getDanfeCliente().toFile();
                // A pre-note with no carrier or no carrier contact fails here, and the catch logs
                // it.
                String email = pN.getTransportadora().getContato().getEmail();
                // A blank carrier address or a missing DANFE is reported through
                // LogUtil.reportNull.
                if (StringUtils.isBlank(email) || anexo == null)
                    LogUtil.reportNull();

                // The CC-e is generated only when the pre-note has one. criarCartaCorrecaoPreNota
                // reloads the pre-note with its client and returns an Arquivo that is not saved;
                // it is used here only for its File.
                Arquivo arquivoCC = pN.haveNotCC() ? null : criarCartaCorrecaoPreNota(pN.toFilter());
                File cc = arquivoCC == null ? null : arquivoCC.toFile();
                mailer.enviarEmailSolicitarColeta(
                        email,
                        pN.getNumeroNfFornecedor(),
                        pN.getTransportadora().getNome(),
                        pN.getCliente().getRazaoSocial(),
                        anexo,
                        cc);
                // The pre-note is marked and saved only after the mail call returns, so an
                // exception from the mailer leaves the stored pre-note unchanged.
                pN.marcarEmailSolicitarColetaEnviado();
                preNotaRepository.update(pN, "xmlCliente", "danfeCliente");
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Moves every pre-note in PROCESSANDO back to SINCRONISMO, one update per id; a failure on one
     * id is logged and the loop goes on.
     */
    public void retornarProcessandoParaSincronismo() {
        PreNotaFilter filtro = new PreNotaFilter();
        filtro.addStatus(PreNotaStatusType.PROCESSANDO);
        if (preNotaRepository.notExists(filtro))
            return;

        List<Integer> ids = preNotaRepository.findAllIds(filtro);
        for (Integer id : ids) {
            try {
                filtro.setId(id);
                PreNota pN = preNotaRepository.findOneOrElseThrow(filtro);
                pN.setStatus(PreNotaStatusType.SINCRONISMO);
                preNotaRepository.update(pN, "xmlCliente", "danfeCliente");
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Sweep for correction-letter events, over pre-notes flagged buscarCC and under the
     * PreNotaConst.INT_TENTATIVAS_MAXIMA_CONEXAO_CARTA_CORRECAO attempt ceiling. For each, it
     * downloads the NF-e again by its access key, stores the fresh XML and merges its
     * correction-letter events. When a CC-e exists or the pre-note is a warranty, it sends the
     * pre-note back to analysis.
     */
    public void consultarCartaCorrecao() {
        PreNotaFilter filtro = new PreNotaFilter();
        filtro.setBuscarCC(true);
        filtro.setQuantidadeTentativasBuscarCCMaxima(PreNotaConst.INT_TENTATIVAS_MAXIMA_CONEXAO_CARTA_CORRECAO);
        if (preNotaRepository.notExists(filtro))
            return;


        List<Integer> ids = preNotaRepository.findAllIds(filtro);
        for (Integer id : ids) {
            try {
                filtro.setId(id);
                // The stored XML's name is the NF-e access key, as criarArquivoXmlCliente saves
                // it, so that name is the key passed to serproService. Pre-notes with no stored
                // XML are skipped.
                Arquivo xmlAntigo = arquivoRepository.loadByPreNotaXml(filtro);
                if (xmlAntigo != null) {
                    String xmlSerpro = serproService.getNfe(xmlAntigo.getNome());
                    // A new Arquivo is created from the downloaded text and replaces the
                    // pre-note's xmlCliente.
                    Arquivo xmlCliente = criarArquivoXmlCliente(xmlSerpro, xmlAntigo.getNome());
                    if (xmlCliente != null) {
                        PreNota pN = preNotaRepository.findOneOrElseThrow(filtro);
                        pN.setXmlCliente(xmlCliente);

                        // A cancelled NF-e stops further searches and adds a divergence note, but
                        // the events are still merged and saved below.
                        if (NFeUtil.isCancelada(xmlSerpro)) {
                            pN.setBuscarCC(false);
                            pN.addDescricaoDivergenciasNota("NF-e Cancelada");
                        }
                        pN.mergeEventosCartaCorrecao();
                        // saveAndFlush writes the new XML relation together with the flags, unlike
                        // the sweeps that name xmlCliente in their updates.
                        preNotaRepository.saveAndFlush(pN);

                        // Reopening analysis happens after the flush, so solicitacaoService works
                        // with the stored pre-note.
                        if (pN.haveCC() || pN.isGarantia())
                            solicitacaoService.retornarParaAnalisePreNota(id);
                    }
                }
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }
    /**
     * Stores an uploaded DANFE file as CLIENTE_DANFE and links it with origin MANUAL; clearing
     * buscarDanfe keeps consultarDanfe from replacing it. validateExists runs before the upload is
     * read or saved.
     */
    public void inserirDanfeManual(int preNotaId, MultipartFile file) {
        PreNotaFilter filter = new PreNotaFilter(preNotaId);
        preNotaRepository.validateExists(filter);
        try {
            Arquivo arquivo = new Arquivo(file);
            arquivo.setOrigem(ArquivoOrigemType.CLIENTE_DANFE);
            Arquivo danfe = arquivoRepository.saveAndFlush(arquivo);

            PreNota preNota = preNotaRepository.findOneOrElseThrow(filter);
            preNota.setDanfeCliente(danfe);
            preNota.setDanfeOrigem(PreNotaDanfeOrigemType.MANUAL);
            preNota.setBuscarDanfe(false);
            preNotaRepository.saveAndFlush(preNota);
        } catch (IOException e) {
            LogUtil.consoleError(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Sweep that obtains the DANFE PDF for pre-notes flagged buscarDanfe. Integer.MAX_VALUE as the
     * attempt ceiling makes the query ignore the count; the per-record limit is applied below
     * through isTentativasBuscaDanfeMaiorOuIgualMax.
     */
    public void consultarDanfe() {
        PreNotaFilter filtro = new PreNotaFilter();
        filtro.setBuscarDanfe(true);
        filtro.setQuantidadeTentativasBuscarDanfeMaxima(Integer.MAX_VALUE);
        if (preNotaRepository.notExists(filtro))
            return;

        filtro.carregarXmlCliente();
        List<Integer> ids = preNotaRepository.findAllIds(filtro);
        for (Integer id : ids) {
            try {
                filtro.setId(id);
                PreNota pN = preNotaRepository.findOneOrElseThrow(filtro);
                Arquivo xml = pN.getXmlCliente();
                // Without a stored XML there is no key to look up, so the pre-note is skipped and
                // no attempt is counted.
                if (xml != null) {
                    // The attempt is counted before any lookup and is persisted by the update at
                    // the end of this block.
                    pN.adicionarTentativaBuscarDanfe();
                    // A cancelled NF-e ends the search with a divergence note instead of a lookup.
                    if (NFeUtil.isCancelada(xml.getData())) {
                        pN.setBuscarDanfe(false);
                        pN.addDescricaoDivergenciasNota("NF-e Cancelada");
                    } else {
                        ResponseEntity<DanfeResponseQiveDto> response = qiveComponent.getDanfeEntity(xml.getNome());
                        // An error status from qiveComponent switches to rendering the DANFE
                        // locally from the XML bytes with meuDanfeComponent.
                        if (response.getStatusCode().isError()) {
                            try {
                                byte[] dataPdf = meuDanfeComponent.xmlToDanfeInBytes(xml.getData());

                                // If the render is stored, the origin becomes MEU_DANFE and the
                                // DANFE sem aceite note is removed, while buscarDanfe stays on so
                                // a later sweep may still replace it. If nothing is stored or the
                                // render is empty, the search stops with DANFE indisponível once
                                // the attempt limit is reached.
                                if (dataPdf != null && dataPdf.length > 0) {
                                    Arquivo danfeCliente = criarDanfeCliente(dataPdf, xml.getNome());
                                    if (danfeCliente != null) {
                                        pN.setDanfeCliente(danfeCliente);
                                        pN.setDanfeOrigem(PreNotaDanfeOrigemType.MEU_DANFE);
                                        pN.subDescricaoDivergenciasNota("DANFE sem aceite");
                                    } else if (pN.isTentativasBuscaDanfeMaiorOuIgualMax()) {
                                        pN.setBuscarDanfe(false);
                                        pN.addDescricaoDivergenciasNota("DANFE indisponível");
                                    }
                                } else if (pN.isTentativasBuscaDanfeMaiorOuIgualMax()) {
                                    pN.setBuscarDanfe(false);
                                    pN.addDescricaoDivergenciasNota("DANFE indisponível");
                                }
                            }
                            catch (Exception e){
                                // Failures of the local rendering are caught here, so the counted
                                // attempt is still saved by the update below.
                                LogUtil.consoleError(e);
                            }
                        } else {
                            // A success status with no body or no data is turned into an
                            // exception; the outer catch logs it and the counted attempt is not
                            // saved.
                            DanfeResponseQiveDto dto = response.getBody();
                            if (dto == null || dto.data() == null)
                                throw new NullPointerException("body ou body.data é nulo!");

                            // decodedPdf yields the PDF bytes; empty bytes make criarDanfeCliente
                            // return null.
                            byte[] dataPdf = dto.data().decodedPdf();
                            Arquivo danfeCliente = criarDanfeCliente(dataPdf, xml.getNome());
                            pN.setDanfeCliente(danfeCliente);
                            pN.setDanfeOrigem(PreNotaDanfeOrigemType.QIVE);
                            // buscarDanfe is cleared only when a file was actually stored, while
                            // origin QIVE is set either way.
                            if (pN.getDanfeCliente() != null) {
                                pN.setBuscarDanfe(false);
                                pN.subDescricaoDivergenciasNota("DANFE indisponível");
                            }
                        }
                    }
                    // Only xmlCliente is named in the update, because danfeCliente may have just
                    // changed.
                    preNotaRepository.update(pN, "xmlCliente");
                }
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Delegates to the filter-based soft delete.
     */
    public void deletar(final int id) {
        deletar(new PreNotaFilter(id));
    }

    public void deletar(final PreNota preNota) {
        deletar(preNota.toFilter());
    }

    /**
     * Soft-deletes a pre-note: every item goes through deletarLiberandoEmpenhoEstoque and is
     * saved, the pre-note's approval requests are removed and the header is flagged deletado. A
     * missing or already deleted pre-note returns quietly, so repeated calls are harmless.
     */
    public void deletar(final PreNotaFilter filtro) {
        // Deleted rows must be visible here so that an earlier deletion is detected below instead
        // of being treated as not found.
        filtro.setIgnoreDeleted(false);
        if (preNotaRepository.notExists(filtro))
            return;

        PreNota entity = preNotaRepository.findOneOrElseThrow(filtro);

        if (Boolean.TRUE.equals(entity.getDeletado()))
            return;

        // The status check comes before any item is touched, so a refused deletion changes
        // nothing.
        if (entity.haveNotPermissaoDeletar())
            throw new PreNotaStatusIncompativelException();

        PreNotaItemFilter itensFiltro = new PreNotaItemFilter();
        // Original sales-note items are fetched because releasing the reservation works on them.
        itensFiltro.carregarItemOriginal();
        // The item filter shares the pre-note filter object, including its ignoreDeleted setting.
        itensFiltro.setPreNota(filtro);
        if (itemRepository.exists(itensFiltro)) {
            List<PreNotaItem> itens = itemRepository.findAll(itensFiltro);
            for (PreNotaItem i : itens) {
                i.deletarLiberandoEmpenhoEstoque();
                atualizarItem(i);
            }
        }

        // Approval requests are removed before the header flag is set.
        solicitacaoService.deletarSolicitacoesPreNota(entity.getId());
        entity.setDeletado(true);
        preNotaRepository.update(entity);
    }

    /**
     * Re-enables the correction-letter search through habilitarBuscarCC; consultarCartaCorrecao
     * picks pre-notes by the buscarCC flag and the attempt ceiling.
     */
    public void buscarCartaCorrecao(final int id) {
        PreNotaFilter filtro = new PreNotaFilter(id);
        if(preNotaRepository.notExists(filtro)) throw new PreNotaNotFoundException();

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        preNota.habilitarBuscarCC();
        preNotaRepository.update(preNota, "xmlCliente", "danfeCliente");
    }

    /**
     * Sets the priority flag read by filtrarShared. It is allowed only when the pre-note has a
     * romaneio in ENTREGUE status; otherwise EntityNotFoundException is thrown before any write.
     */
    public void atualizarLaudoPrioritario(final int id, final boolean laudoPrioritario) {
        PreNotaFilter filtro = new PreNotaFilter(id);
        if(preNotaRepository.notExists(filtro)) throw new PreNotaNotFoundException();

        RomaneioGarantiaFilter filtroRomaneio = new RomaneioGarantiaFilter(filtro);
        filtroRomaneio.setStatus(RomaneioGarantiaStatusType.ENTREGUE);
        if(romaneioGarantiaRepository.notExists(filtroRomaneio)) throw new EntityNotFoundException("Sem Romaneio com status Entregue");

        PreNota entity = preNotaRepository.findOneOrElseThrow(filtro);
        entity.setLaudoPrioritario(laudoPrioritario);
        preNotaRepository.update(entity);
    }

    /**
     * Paged read of entities straight from the repository, with no role scoping.
     */
    public Page<PreNota> filtrar(PreNotaFilter filtro, Pageable pageable) {
        return preNotaRepository.findAll(filtro, pageable);
    }

    /**
     * Carrier-facing search. A filter without a carrier user id yields an empty page.
     * Administrators have the user restriction removed and see every carrier's pre-notes. For
     * non-administrators the page content is handed to asyncPreNotaThread to record the reading.
     */
    public PagedModel<PreNotaTransportadoraListDto> pesquisarParaTransportadora(PreNotaFilter filter, Pageable pageable) {
        if(filter == null || filter.getTransportadora() == null || filter.getTransportadora().getUsuario() == null || filter.getTransportadora().getUsuario().getId() == null) return new PagedModel<>(Page.empty(pageable));
        Integer usuarioId = filter.getTransportadora().getUsuario().getId();
        boolean isUsuarioInterno = authService.hasGroup(usuarioId, "Administrador");
        if(isUsuarioInterno) filter.limparUsuarioTransportadora();
        // addStatus runs after the role check, so even an administrator's query returns only
        // EM_TRANSPORTE.
        filter.addStatus(PreNotaStatusType.EM_TRANSPORTE);
        Page<PreNotaTransportadoraListDto> itens = preNotaRepository.filtrarParaTransportadora(filter, pageable);
        if(!isUsuarioInterno){
            asyncPreNotaThread.salvarLeiutra(usuarioId.toString(), itens.getContent());
        }
        return new PagedModel<>(itens);
    }

    /**
     * Returns the DANFE of a pre-note for download, or null when the pre-note or its DANFE is
     * missing. For members of the Transportadora group, the download is first recorded
     * asynchronously.
     */
    public Arquivo exibirDanfeClienteParaTransportadora(final Integer idUsuario, final int id) {
        PreNotaFilter filtroPreNota = new PreNotaFilter(id);
        filtroPreNota.carregarXmlCliente();
        PreNota preNota = preNotaRepository.findOneOrElseNull(filtroPreNota);
        if(authService.hasGroup(idUsuario, "Transportadora"))
            asyncPreNotaThread.salvarDownloadDanfe(idUsuario.toString(), preNota);

        return preNota != null && preNota.getDanfeCliente() != null
                ? preNota.getDanfeCliente()
                : null;
    }

    /**
     * Scopes the trade listing by role. Members of Administrador, Logistica, Fiscal, SAC or
     * Financeiro see everything. A representative manager sees clients of his regional, other
     * representatives see their own clients, and any other user sees the clients tied to his user.
     * In every branch idUsuario is cleared after being turned into client criteria.
     */
    public PagedModel<PreNotaTrocasListDTO> pesquisarDTO(PreNotaFilter filtro, Pageable pageable) {
        if(filtro == null || filtro.getIdUsuario() == null) return new PagedModel<>(Page.empty());

        if(authService.hasAnyGroups(filtro.getIdUsuario(), "Administrador", "Logistica", "Fiscal", "Logistica", "SAC", "Financeiro")) {
            filtro.setIdUsuario(null);
        } else if(authService.hasGroup(filtro.getIdUsuario(), "Representante")) {
            filtro.carregarCliente();

            // A manager whose regional has no id gets no regional criterion, only the loaded
            // client sub-filter.
            if(representanteRepository.isGerente(filtro.getIdUsuario())) {
                // orElseThrow raises NoSuchElementException when the manager has no Representante
                // row.
                Representante gerente = representanteRepository.findById(filtro.getIdUsuario()).orElseThrow();
                Integer idRegional = gerente.getRegionalRepresentante().getId();

                if(idRegional != null)
                    filtro.getCliente().carregarRegional(idRegional);
            } else {
                filtro.getCliente().carregarRepresentante(filtro.getIdUsuario());
            }

            filtro.setIdUsuario(null);
        } else {
            filtro.carregarCliente();
            filtro.getCliente().carregarUsuario(filtro.getIdUsuario());
            filtro.setIdUsuario(null);
        }

        return new PagedModel<>(preNotaRepository.filtrarTrocas(filtro, pageable));
    }

    /**
     * Lists delivered (ENTREGUE romaneio) pre-notes that still have no laudo. If any such pre-note
     * anywhere is marked prioritário, the caller's filter is narrowed to prioritário ones, so
     * priority work is listed alone until none is left. For example, with 2 priority and 30 other
     * pending pre-notes, the page holds just the 2.
     */
    public PagedModel<PreNotaSharedListDTO> filtrarShared(PreNotaFilter filter, Pageable pageable) {
        if(filter == null) return new PagedModel<>(Page.empty());
        // The caller's filter is changed in place.
        filter.carregarRomaneio().getRomaneio().setStatus(RomaneioGarantiaStatusType.ENTREGUE);
        filter.setHaveNotLaudo(true);

        PreNotaFilter prioritarioFilter = new PreNotaFilter();
        prioritarioFilter.carregarRomaneio().getRomaneio().setStatus(RomaneioGarantiaStatusType.ENTREGUE);
        prioritarioFilter.setHaveNotLaudo(true);
        prioritarioFilter.setLaudoPrioritario(true);

        if(preNotaRepository.exists(prioritarioFilter)) {
            filter.setLaudoPrioritario(true);
            return new PagedModel<>(preNotaRepository.filtrarTrocasShared(filter, pageable));
        }

        return new PagedModel<>(preNotaRepository.filtrarTrocasShared(filter, pageable));
    }

    /**
     * Paged warranty-control listing, passed through without added criteria.
     */
    public PagedModel<PreNotaControleGarantiaListDto> filtrarControleGarantia(PreNotaFilter filtro, Pageable pageable) {
        return new PagedModel<>(preNotaRepository.filtrarControleGarantia(filtro, pageable));
    }

    public List<PreNota> filtrarSimples(PreNotaFilter filtro) {
        return preNotaRepository.findAll(filtro);
    }

    public PreNotaProtheusDTO filtrarPrimeiroProtheusDTO(PreNotaFilter filtro) {
        // orElseThrow raises NoSuchElementException when nothing matches.
        return preNotaRepository.filtrarPrimeiroProtheusDTO(filtro).orElseThrow();
    }

    public PreNota criarTrocaPeloCliente(final int idCliente) {
        return criarTrocaPeloCliente(new ClienteFilter(idCliente));
    }

    /**
     * Opens an empty pre-note for a client: DEV_ESP when the client has special return, TROCA
     * otherwise, with the carrier chosen by getTransportadoraParaPreNota. A null filter only
     * reports and returns null; an unknown client throws ClienteNaoLocalizadoException.
     */
    public PreNota criarTrocaPeloCliente(ClienteFilter filtroCliente) {
        if (filtroCliente == null) {
            LogUtil.reportNull();
            return null;
        }

        if (clienteRepository.notExists(filtroCliente))
            throw new ClienteNaoLocalizadoException();

        // The carrier is fetched with the client because the new pre-note is linked to it.
        filtroCliente.carregarTransportadora();
        Cliente cli = clienteRepository.findOneOrElseThrow(filtroCliente);
        Transportadora transp = cli.getTransportadoraParaPreNota();

        PreNotaModeloType modelo = cli.isDevolucaoEspecial()
                ? PreNotaModeloType.DEV_ESP
                : PreNotaModeloType.TROCA;

        PreNota preNota = new PreNota(modelo);
        preNota.setCliente(cli);
        preNota.setTransportadora(transp);

        // Saved and flushed at once, so the returned pre-note is the stored one.
        return preNotaRepository.saveAndFlush(preNota);
    }

    public PreNota adicionarItensNota(final int id, int idNota) {
        return adicionarItensNota(new PreNotaFilter(id), new NotaFiscalSaidaFilter(idNota));
    }

    /**
     * Pulls a sales note's items into a pre-note, and both must exist. The note is loaded with
     * client, items and products, the pre-note's stored items are put on it, and mergeNota
     * combines the two. Every resulting item is saved through salvarItem, then the totals are
     * recalculated and saved; with no items the pre-note is returned without any write.
     */
    public PreNota adicionarItensNota(PreNotaFilter filtro, NotaFiscalSaidaFilter filtroNota) {
        if (filtro == null || filtroNota == null) {
            LogUtil.reportNull();
            return null;
        }

        if (preNotaRepository.notExists(filtro))
            throw new PreNotaNotFoundException();

        if (notaRepository.notExists(filtroNota))
            throw new NotaFiscalSaidaNaoLocalizadoException();

        filtroNota.loadCliente();
        NotaFiscalSaida nota = filtrarUnicoComItens(filtroNota);

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        PreNotaItemFilter filtroItem = new PreNotaItemFilter();
        filtroItem.setPreNota(filtro);

        // Stored items are loaded first so that mergeNota sees what the pre-note already holds.
        List<PreNotaItem> itensBanco = itemRepository.findAll(filtroItem);
        preNota.setItens(CollectionUtil.listToSet(itensBanco));
        preNota.mergeNota(nota);

        Set<PreNotaItem> itens = preNota.getItens();
        if (EmptyUtil.isEmpty(itens))
            return preNota;

        for (PreNotaItem i : itens)
            salvarItem(i);

        preNota.calcularTotaisSobreItens();
        return preNotaRepository.saveAndFlush(preNota);
    }

    public PreNota habilitarAnexarNota(final int id) {
        return habilitarAnexarNota(new PreNotaFilter(id));
    }

    /**
     * Moves a pre-note out of editing after checking, in order, edit permission, minimum trade
     * value, client and bank details. A pre-note that is neither a special-return client's nor a
     * TROCA gets a PRE_NOTA_AVARIA approval request and ANALISE_AVARIA; the rest go to
     * ANEXAR_NOTA. Bank details are copied onto the pre-note, it is saved, and then stock is
     * reserved for its items.
     */
    public PreNota habilitarAnexarNota(final PreNotaFilter filtro) {
        if (preNotaRepository.notExists(filtro))
            throw new PreNotaNotFoundException();

        filtro.carregarCliente();
        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        if (preNota.haveNotPermissaoEditarItens())
            throw new PreNotaStatusIncompativelException();

        if(preNota.isMenorValorMinimoTroca())
            throw new PreNotaMenorQueValorMinimoException(preNota.getValorMinimoTroca());

        Cliente cliente = preNota.getCliente();
        if (cliente == null)
            throw new ClienteNaoLocalizadoException();

        // Bank details are validated before the status changes, because they are copied onto the
        // pre-note below.
        clienteRepository.validateDadosBancarios(cliente.getId());

        if(preNota.isNotClienteDevEsp() && preNota.isNotTroca()) {
            solicitacaoService.gerarComTipo(preNota.getId(), AprovadorSolicitacaoType.PRE_NOTA_AVARIA);
            preNota.setStatus(PreNotaStatusType.ANALISE_AVARIA);
        } else {
            preNota.setStatus(PreNotaStatusType.ANEXAR_NOTA);
        }

        preNota.dadosBancariosCopy(cliente.getDadosBancarios());
        PreNota entity = preNotaRepository.update(preNota);

        PreNotaItemFilter filtroItem = new PreNotaItemFilter();
        filtroItem.setPreNota(filtro);
        // Reservation runs after the status update, on the items of this same pre-note filter.
        empenharEstoqueItem(filtroItem);

        return entity;
    }

    public PreNota marcarAptoParaAnalise(final int id, final int idUsuario) throws UpdateException {
        return marcarAptoParaAnalise(new PreNotaFilter(id), idUsuario);
    }

    /**
     * Forces APTO_ANALISE without status checks. Only Administrador or GerenteFiscal users may
     * call it; others get UpdateException, and the existence check comes before the group check.
     */
    public PreNota marcarAptoParaAnalise(final PreNotaFilter filtro, final int idUsuario) throws UpdateException {
        if (preNotaRepository.notExists(filtro))
            throw new PreNotaNotFoundException();

        if (authService.hasNoneGroups(idUsuario, "Administrador", "GerenteFiscal"))
            throw new UpdateException();

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        preNota.setStatus(PreNotaStatusType.APTO_ANALISE);
        return preNotaRepository.update(preNota, "xmlCliente", "danfeCliente");
    }

    public PreNota enviarParaAnalise(final int id) {
        return enviarParaAnalise(new PreNotaFilter(id));
    }

    /**
     * Submits a pre-note to fiscal analysis. After permission, client and bank-detail checks it
     * creates a TROCA_FISCAL request for trades or DEVOLUCAO_FISCAL otherwise. It then reserves
     * stock for the items, copies bank details and sets ANALISE_FISCAL.
     */
    public PreNota enviarParaAnalise(final PreNotaFilter filtro) {
        if (preNotaRepository.notExists(filtro))
            throw new PreNotaNotFoundException();

        filtro.carregarCliente();
        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        if (preNota.haveNotPermissaoEnviarParaAnalise())
            throw new PreNotaStatusIncompativelException();

        Cliente cliente = preNota.getCliente();
        if (cliente == null)
            throw new ClienteNaoLocalizadoException();

        clienteRepository.validateDadosBancarios(cliente.getId());

        AprovadorSolicitacaoType solTipo = preNota.isTroca()
                ? AprovadorSolicitacaoType.TROCA_FISCAL
                : AprovadorSolicitacaoType.DEVOLUCAO_FISCAL;

        // The request is created before stock is reserved and before the status is saved; a null
        // result throws SolicitacaoNotFoundException.
        Solicitacao sol = solicitacaoService.gerarComTipo(preNota.getId(), solTipo);
        if (sol == null)
            throw new SolicitacaoNotFoundException();

        empenharEstoqueItem(new PreNotaItemFilter(filtro));

        preNota.dadosBancariosCopy(cliente.getDadosBancarios());
        preNota.setStatus(PreNotaStatusType.ANALISE_FISCAL);
        return preNotaRepository.update(preNota);
    }

    public PreNota adicionarDescricaoReprovacao(final int id, final Boolean solicitarCartaCorrecao, final String desc) {
        return adicionarDescricaoReprovacao(new PreNotaFilter(id), solicitarCartaCorrecao, desc);
    }

    /**
     * Records a rejection; a null filter, blank text or missing pre-note only reports and returns
     * null. Setting emailCaixaSaidaDescricaoReprovacao queues the e-mail that workflowReprovacao
     * sends.
     */
    public PreNota adicionarDescricaoReprovacao(final PreNotaFilter filter, final Boolean solicitarCartaCorrecao, final String desc) {
        if (filter == null || StringUtils.isBlank(desc) || preNotaRepository.notExists(filter)) {
            LogUtil.reportNull();
            return null;
        }

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filter);

        // solicitarCartaCorrecao is stored as given, null included.
        preNota.setSolicitarCC(solicitarCartaCorrecao);
        preNota.setDescricaoReprovacao(desc);
        preNota.setEmailCaixaSaidaDescricaoReprovacao(true);

        return preNotaRepository.update(filter, preNota);
    }

    /**
     * Attaches the customer's NF-e to a pre-note by access key and reconciles it with the mirror
     * items. It ends in APTO_ANALISE when everything agrees, or in an attachment-error status
     * otherwise. The XML is reused when the stored one already has this key; otherwise it is
     * downloaded and stored. The DANFE is requested right away and left to consultarDanfe when
     * missing.
     */
    public PreNota anexarNota(final int id, final String chvNfe) throws ServiceUnavailableException, IOException, HttpRestErrorException {
        PreNotaFilter filtro = new PreNotaFilter(id);

        if (StringUtils.isBlank(chvNfe)) {
            LogUtil.reportNull();
            return null;
        }

        if (preNotaRepository.notExists(filtro))
            throw new PreNotaNotFoundException();

        // Rejects a key already attached to another pre-note, checked before any download.
        if (preNotaRepository.isNotUniqueChave(id, chvNfe))
            throw new UnicoException("Chave", Genero.F);

        filtro.carregarXmlCliente();
        filtro.carregarCliente();
        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);

        // Status permission is checked before the XML may be replaced.
        if (preNota.haveNotPermissaoAnexarNota())
            throw new PreNotaNaoAnexaXmlException();

        Arquivo xmlCliente = preNota.getXmlCliente();
        // The stored XML is named by its key, so a different key or no XML at all means
        // downloading again.
        if (xmlCliente == null || !chvNfe.equalsIgnoreCase(xmlCliente.getNome())) {

            String xmlSerpro = serproService.getNfe(chvNfe);

            // Unauthorised and cancelled NF-e are refused before anything is stored.
            if(NFeUtil.isNotAutorizada(xmlSerpro))
                throw new NFeNaoAutorizadaException(chvNfe);

            if(NFeUtil.isCancelada(xmlSerpro))
                throw new NFeCanceladaException(chvNfe);

            xmlCliente = criarArquivoXmlCliente(xmlSerpro, chvNfe);
            preNota.setXmlCliente(xmlCliente);
            preNotaRepository.saveOrUpdate(preNota);
            // The pre-note is read again after the save, so work continues on the stored state
            // with the new XML linked.
            preNota = preNotaRepository.findOneOrElseThrow(filtro);
        }

        // Bytes are decoded as UTF-8, the encoding criarArquivoXmlCliente writes.
        String xml = new String(xmlCliente.getData(), StandardCharsets.UTF_8);
        // validarTentativa receives the key before any reconciliation.
        preNota.validarTentativa(chvNfe);

        PreNotaItemFilter itemFilter = new PreNotaItemFilter();
        itemFilter.setPreNota(filtro);
        List<PreNotaItem> itens = itemRepository.findAll(itemFilter);
        // Divergence notes on the mirror items are cleared first, so each run starts from fresh
        // messages.
        itens.forEach(PreNotaItem::limparDescricaoDivergenciasNota);
        // carregarItensXml returns a mutable list, which is needed because matched XML items are
        // removed from it below.
        List<PreNotaItem> xmlItens = carregarItensXml(xml);

        preNota.carregarDadosXML();
        Cliente cliente = preNota.getCliente();
        boolean dicionarioFaltando = false;
        // When the client uses the measure dictionary, each XML item's uppercased unit name must
        // exist in DicionarioMedidas. Found names apply their conversion factor; missing ones mark
        // the XML item invalid and are listed once each. For example, missing CX, PC, CX gives: Os
        // seguintes dicionários de medida não foram cadastrados: CX, PC.
        if(cliente != null && cliente.haveDicionarioMedidas()) {
            StringBuilder sb = new StringBuilder();
            for(PreNotaItem xi : xmlItens) {
                String nomeUpperCase = ModelUtil.validarStringUpperCase(xi.getNomeDicionarioMedida());
                DicionarioMedidas dicionario = dicionarioMedidasRepository.findOneOrElseNull(new DicionarioMedidasFilter(nomeUpperCase));
                if(dicionario == null) {
                    xi.setItemXmlClienteValido(false);
                    if(sb.isEmpty())
                        sb.append("Os seguintes dicionários de medida não foram cadastrados: ").append(nomeUpperCase);
                    else if(sb.indexOf(nomeUpperCase) == -1)
                        sb.append(", ").append(nomeUpperCase);
                } else {
                    xi.aplicarFatorDeConversao(dicionario.getFatorConversao());
                }
            }

            // Any missing dictionary marks every mirror item invalid and skips the count and value
            // comparison below.
            if(!sb.isEmpty()) {
                dicionarioFaltando = true;
                preNota.addDescricaoDivergenciasNota(sb.toString());
                for(PreNotaItem i : itens) {
                    boolean isValido = i.isItemXmlClienteValido();
                    i.setItemXmlClienteValido(false);
                    i.addDescricaoDivergenciasNota("Falta o cadastro do dicionário de medidas");
                    if(!i.isItemXmlClienteValido() == isValido)
                        atualizarItem(i);
                }
            }
        }
        // Counts are compared only when no dictionary is missing. For example, 3 mirror items
        // against 4 XML items adds Existem 3 itens no espelho e 4 itens na nota em anexo. and
        // marks all mirror items invalid.
        if (!dicionarioFaltando && itens.size() != xmlItens.size()) {
            preNota.addDescricaoDivergenciasNota("Quantidade total de itens entre o espelho e a nota anexo são divergentes:"
                    + "\nExistem " + itens.size() + " itens no espelho e "
                    + xmlItens.size() + " itens na nota em anexo.");

            for(PreNotaItem i : itens) {
                boolean isValido = i.isItemXmlClienteValido();
                i.setItemXmlClienteValido(false);
                i.addDescricaoDivergenciasNota("Quantidade total de itens divergente.");
                if(!i.isItemXmlClienteValido() == isValido)
                    atualizarItem(i);
            }
        } else if (!dicionarioFaltando) {
            // With equal counts, each mirror item looks for an XML item that isItemXmlIgual
            // accepts.
            for (PreNotaItem i : itens) {
                boolean isValido = i.isItemXmlClienteValido();

                // findAny on a parallel stream may return any of several equal XML items; the
                // chosen one is removed at once, so no XML item is matched to two mirror items.
                PreNotaItem xi = xmlItens.parallelStream()
                        .filter(i::isItemXmlIgual)
                        .findAny()
                        .orElse(null);

                if(xi != null) {
                    i.limparDescricaoDivergenciasNota();
                    // A match clears the item's notes and lets validarXml compare it with the XML
                    // item in detail.
                    i.validarXml(xi);
                    xmlItens.remove(xi);
                } else {
                    // No match marks the mirror item invalid with a note on values or CFOP.
                    i.setItemXmlClienteValido(false);
                    i.addDescricaoDivergenciasNota("Valores ou CFOP não localizados na nota anexada.");
                }

                if(!i.isItemXmlClienteValido() == isValido)
                    atualizarItem(i);
            }
        }

        // An invalid item from any of the three branches sets the attachment-error status and adds
        // a header note.
        boolean itensXmlInvalido = itens.parallelStream().anyMatch(PreNotaItem::isItemXmlClienteInvalido);
        if(itensXmlInvalido) {
            preNota.adicionarStatusErroAnexo();
            preNota.addDescricaoDivergenciasNota("Existem itens divergentes da nota anexada");
        }
        // The DANFE is requested from qiveComponent by key; empty or missing bytes make
        // criarDanfeCliente return null.
        byte[] dataPdf = qiveComponent.getDanfeBytes(chvNfe);
        Arquivo danfeCliente = criarDanfeCliente(dataPdf, chvNfe);

        // Without a DANFE, buscarDanfe is set so the consultarDanfe sweep keeps trying; with one,
        // the search stops and the origin is QIVE.
        if(danfeCliente == null) {
            preNota.setBuscarDanfe(true);
            preNota.setDanfeCliente(null);
        } else {
            preNota.setDanfeOrigem(PreNotaDanfeOrigemType.QIVE);
            preNota.setBuscarDanfe(false);
            preNota.setDanfeCliente(danfeCliente);
        }

        // APTO_ANALISE is set only when isXmlClienteValido holds and no item is invalid, and only
        // then are the header divergence notes cleared.
        if(preNota.isXmlClienteValido() && !itensXmlInvalido){
            preNota.setStatus(PreNotaStatusType.APTO_ANALISE);
            preNota.limparDescricaoDivergencias();
        }

        // saveOrUpdate writes all header changes, xmlCliente and danfeCliente included.
        return preNotaRepository.saveOrUpdate(preNota);
    }

    public PreNota adicionarXMLcomImportItens(final int id, final String chvNfe) {
        return adicionarXMLcomImportItens(new PreNotaFilter(id), chvNfe);
    }

    /**
     * Checks the filter, key and existence, then returns the stored pre-note; chvNfe is only
     * tested for blankness.
     */
    public PreNota adicionarXMLcomImportItens(PreNotaFilter filtro, final String chvNfe) {
        if (filtro == null || StringUtils.isBlank(chvNfe)) {
            LogUtil.reportNull();
            return null;
        }

        if (preNotaRepository.notExists(filtro))
            throw new PreNotaNotFoundException();

        return preNotaRepository.findOneOrElseThrow(filtro);
    }

    /**
     * Validates an NF-e by key. When a pre-note already holds this supplier key, its XML is
     * downloaded and stored if missing, then rebuilt through carregarXml with ignoreXmlBd true.
     * Otherwise the key is imported as a new pre-note via importarXml.
     */
    public PreNota validarXml(final String chvNfe) throws ServiceUnavailableException, IOException, HttpRestErrorException {
        PreNotaFilter filtro = new PreNotaFilter();
        filtro.setNumeroChaveNfFornecedor(chvNfe);
        if (preNotaRepository.exists(filtro)) {
            // setFetchAll loads the relations, xmlCliente among them, in one read.
            filtro.setFetchAll(true);
            PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
            Arquivo xmlCliente = preNota.getXmlCliente();
            if (xmlCliente == null) {
                String xmlSerpro = serproService.getNfe(chvNfe);
                xmlCliente = criarArquivoXmlCliente(xmlSerpro, chvNfe);
                preNota.setXmlCliente(xmlCliente);
                preNotaRepository.saveOrUpdate(preNota);
            }

            String xml = new String(xmlCliente.getData(), StandardCharsets.UTF_8);
            return carregarXml(xml, true);
        }

        return importarXml(chvNfe);
    }

    /**
     * Downloads the XML by key and builds a TROCA pre-note from it with carregarXml, with
     * ignoreXmlBd false so the save names no property.
     */
    public PreNota importarXml(final String chvNfe) throws ServiceUnavailableException, IOException, HttpRestErrorException {
        return carregarXml(serproService.getNfe(chvNfe), false);
    }

    /**
     * Sets the volume count; a missing pre-note yields null rather than an exception.
     */
    public PreNota alterarQuantidadeVolume(final int id, final int qnt) {
        PreNotaFilter filtro = new PreNotaFilter(id);
        if (preNotaRepository.notExists(filtro))
            return null;

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        preNota.setQuantidade(qnt);
        return preNotaRepository.update(filtro, preNota);
    }

    /**
     * Parses NF-e XML into unsaved PreNotaItem objects, one per det element. Blank or unparsable
     * XML, or XML with no dets, gives an empty immutable list.
     */
    public List<PreNotaItem> carregarItensXml(final String xml) throws IOException {
        if (StringUtils.isBlank(xml))
            return Collections.emptyList();

        NFeEnvelopeXML envelope = NFeUtil.toEnvelope(xml);
        if (envelope == null)
            return Collections.emptyList();

        InfNFeSchema inf = envelope.getNfeInfXml();

        List<DetSchema> dets = inf.getDets();
        // The parallel map keeps det order, because collecting an ordered parallel stream into a
        // collection preserves encounter order.
        return EmptyUtil.isEmpty(dets)
                ? Collections.emptyList()
                : dets.parallelStream()
                    .map(DetSchema::toPreNotaItem)
                    .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Tells whether the first volume of the XML's transport section declares exactly qnt volumes.
     * For example, qVol 5 with qnt 5 is true, and an absent qVol is false. Blank or unparsable XML
     * is false.
     */
    public boolean isQuantidadeValidaXml(final String xml, final int qnt) throws JsonProcessingException {
        if (StringUtils.isBlank(xml))
            return false;

        NFeEnvelopeXML envelope = NFeUtil.toEnvelope(xml);
        if (envelope == null)
            return false;

        InfNFeSchema inf = envelope.getNfeInfXml();

        TranspSchema transp = inf.getTransp();
        VolSchema vol = transp.getFirstVol();
        return vol != null && vol.getqVol() != null && vol.getqVol().equals(qnt);
    }

    /**
     * Merges the XML's infNFe into the given pre-note in memory and saves nothing. Unparsable XML
     * passes null to mergeXML; a null string only reports.
     */
    public void mergeXML(PreNota preNota, final String xml) throws IOException {
        if (xml == null) {
            LogUtil.reportNull();
            return;
        }

        NFeEnvelopeXML envelope = NFeUtil.toEnvelope(xml);
        preNota.mergeXML(envelope == null ? null : envelope.getNfeInfXml());
    }

    /**
     * Loads the pre-note tied to the laudo with this id.
     */
    public PreNota carregarByLaudo(final int id) {
        return preNotaRepository.loadByLaudo(new LaudoFilter(id));
    }

    /**
     * Header-only reading: builds an unsaved PreNota from the XML's infNFe, or returns null when
     * the pre-note, its XML or the parse is missing.
     */
    public PreNota carregarXmlHead(final PreNota preNota) throws JsonProcessingException {
        return preNota == null ? null : carregarXmlHead(preNota.getXmlClienteAsString());
    }

    public PreNota carregarXmlHead(final String xml) throws JsonProcessingException {
        if (xml == null) {
            LogUtil.reportNull();
            return null;
        }

        NFeEnvelopeXML envelope = NFeUtil.toEnvelope(xml);
        if (envelope == null)
            return null;

        InfNFeSchema inf = envelope.getNfeInfXml();

        return inf.toPreNota();
    }

    /**
     * Same as carregarXml with the pre-note's stored XML and ignoreXmlBd false.
     */
    public PreNota carregarXml(final PreNota preNota) throws IOException {
        return preNota == null ? null : carregarXml(preNota.getXmlClienteAsString(), false);
    }

    /**
     * Builds a TROCA pre-note and its items from NF-e XML and saves them. The header is saved
     * first without items. Each item is then linked to the saved header, its ProdutoCliente is
     * saved or found, and its original sales-note item is searched. XML without items returns null
     * before any write.
     */
    public PreNota carregarXml(final String xml, final boolean ignoreXmlBd) throws IOException {
        if (xml == null) {
            LogUtil.reportNull();
            return null;
        }

        NFeEnvelopeXML envelope = NFeUtil.toEnvelope(xml);
        if (envelope == null)
            return null;

        InfNFeSchema inf = envelope.getNfeInfXml();

        PreNota preNota = inf.toPreNota();
        List<PreNotaItem> itens = EmptyUtil.isEmpty(preNota.getItens())
                ? Collections.emptyList()
                : new ArrayList<>(preNota.getItens());

        // Items are detached so that the header save does not include them; they are saved one by
        // one below.
        preNota.setItens(null);

        if (EmptyUtil.isEmpty(itens)) {
            LogUtil.reportNull();
            return null;
        }

        preNota.setModelo(PreNotaModeloType.TROCA);
        // With ignoreXmlBd the save names xmlCliente, the mode validarXml uses when the XML is
        // already stored for this pre-note.
        preNota = ignoreXmlBd
                ? preNotaRepository.saveOrUpdate(preNota, "xmlCliente")
                : preNotaRepository.saveOrUpdate(preNota);

        for (PreNotaItem i : itens) {
            ProdutoCliente pc = i.getProdutoCliente();
            if (pc != null) {
                // The client and product are swapped for repository-loaded instances before
                // saveOrFind, and the item takes its product from the resulting ProdutoCliente.
                carregarVinculosProdutoCliente(pc);
                pc = produtoClienteRepository.saveOrFind(pc);

                i.setProdutoCliente(pc);
                i.setProduto(pc.getProduto());
            }

            i.setPreNota(preNota);
            // The saved item is used for the origin lookup, while the list keeps the objects built
            // from the XML; those are the ones put back on the returned pre-note.
            i = salvarOuAtualizarItem(i);

            try {
                // When no original sales-note item with enough balance is found, the error is only
                // logged and the item stays saved without one.
                validarItemNotaOrigem(i);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }

        preNota.setItens(new HashSet<>(itens));
        return preNota;
    }

    /**
     * Changes the carrier. Only Administrador or Logistica users may do so, checked before either
     * record is looked up, and both pre-note and carrier must exist.
     */
    public void alterarTransportadora(final int id, final int idUsuario, final int idTransportadora) {
        if (authService.hasNoneGroups(idUsuario, "Administrador", "Logistica"))
            throw new UpdateException();

        PreNotaFilter filtro = new PreNotaFilter(id);
        if (preNotaRepository.notExists(filtro))
            throw new ModelNotFoundException("Pre Nota", Genero.F);

        TransportadoraFilter filtroTransportadora = new TransportadoraFilter(idTransportadora);
        if (transportadoraRepository.notExists(filtroTransportadora))
            throw new ModelNotFoundException("Transportadora", Genero.F);

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        Transportadora transportadora = transportadoraRepository.findOneOrElseThrow(filtroTransportadora);
        preNota.setTransportadora(transportadora);

        preNotaRepository.update(filtro, preNota);
    }

    /**
     * Switches the model of a pre-note that has no items yet. A blank model returns it unchanged,
     * and an unknown name makes valueOf throw IllegalArgumentException. After saving,
     * atribuirCFOPCabecalho runs on the result.
     */
    public PreNota alterarModelo(int id, int idCliente, int idUsuario, String modelo) {
        ClienteFilter clienteFiltro = new ClienteFilter(idCliente);
        clienteFiltro.setDevolucaoEspecial(true);

        PreNotaFilter filtro = new PreNotaFilter(id);
        if (preNotaRepository.notExists(filtro))
            throw new PreNotaNotFoundException();

        // Any item on the pre-note blocks the change, and this is checked before the status check.
        if (itemRepository.exists(new PreNotaItemFilter(filtro)))
            throw new IllegalArgumentException("Não é possível alterar o modelo com itens na pre nota!");

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        if (StringUtils.isBlank(modelo))
            return preNota;

        if (preNota.haveNotPermissaoAlterarModelo())
            throw new PreNotaStatusIncompativelException();

        preNota.setModelo(PreNotaModeloType.valueOf(modelo));
        PreNota entity = preNotaRepository.update(filtro, preNota);

        atribuirCFOPCabecalho(entity);
        return entity;
    }

    public PreNota patch(final int id, Map<String, Object> fields) {
        return patch(new PreNotaFilter(id), fields);
    }

    /**
     * Copies the map's fields onto the loaded pre-note with ModelUtil.patch and saves it. A null
     * filter or empty map only reports and returns null; a missing pre-note throws from
     * findOneOrElseThrow.
     */
    public PreNota patch(PreNotaFilter filtro, Map<String, Object> fields) {
        if (filtro == null || EmptyUtil.isEmpty(fields)) {
            LogUtil.reportNull();
            return null;
        }

        PreNota entity = preNotaRepository.findOneOrElseThrow(filtro);
        entity = ModelUtil.patch(entity, fields);
        return preNotaRepository.save(entity);
    }

    /**
     * Reads one pre-note header scoped by role. Users outside Administrador, Logistica, Fiscal,
     * SAC and Financeiro are limited to their regional as a manager, to their clients as a
     * representative, or to clients tied to their user. A pre-note outside that scope gets the
     * same ReadException as a missing one.
     */
    public PreNotaLiteDto carregarCabecalho(final int id, final int idUsuario) {
        PreNotaFilter filtro = new PreNotaFilter(id);

        if (authService.hasNoneGroups(idUsuario, "Administrador", "Logistica", "Fiscal", "SAC", "Financeiro")) {
            // The manager check comes before the Representante group check, unlike in
            // pesquisarDTO, so any manager is scoped by regional.
            if(representanteRepository.isGerente(idUsuario)) {
                Representante gerente = representanteRepository.findById(idUsuario).orElseThrow();
                Integer idRegional = gerente.getRegionalRepresentante().getId();

                if (idRegional != null) {
                    filtro.carregarCliente();
                    filtro.getCliente().carregarRegional(idRegional);
                }
            } else if(authService.hasGroup(idUsuario, "Representante")) {
                filtro.carregarCliente();
                filtro.getCliente().carregarRepresentante(idUsuario);
            } else {
                filtro.carregarCliente();
                filtro.getCliente().carregarUsuario(idUsuario);
            }
        }

        if (preNotaRepository.notExists(filtro))
            throw new ReadException();

        filtro.setFetchNull(true);
        return preNotaRepository.filtrarUnicoLiteDto(filtro);
    }

    /**
     * Loads the pre-note with all relations and converts it to its model DTO.
     */
    public PreNotaModelDTO carregarDTO(final int id) {
        PreNota entity = preNotaRepository.findOneFetchAll(new PreNotaFilter(id));
        return entity.toModelDTO();
    }

    public void deletarItem(final int id) {
        deletarItem(new PreNotaItemFilter(id));
    }

    public void deletarItem(final PreNotaItem item) {
        deletarItem(item.toFilter());
    }

    /**
     * Soft-deletes one item: releases its stock reservation, saves it, renumbers the pre-note's
     * items from 1 and recalculates header totals from them. A missing or already deleted item
     * returns quietly, and the pre-note must allow item edits.
     */
    public void deletarItem(final PreNotaItemFilter filtro) {
        filtro.setIgnoreDeleted(false);
        if (itemRepository.notExists(filtro))
            return;

        filtro.carregarItemOriginal();
        filtro.carregarPreNota();

        PreNotaItem entity = itemRepository.findOneOrElseThrow(filtro);
        if (Boolean.TRUE.equals(entity.getDeletado()))
            return;

        PreNota preNota = entity.getPreNota();
        if (preNota == null)
            throw new PreNotaNotFoundException();

        if (preNota.haveNotPermissaoEditarItens())
            throw new PreNotaStatusIncompativelException();

        entity.deletarLiberandoEmpenhoEstoque();
        atualizarItem(entity);

        List<PreNotaItem> itens = ajustarOrdenacaoItens(preNota.getId());
        calcularTotaisCabecalhoItem(preNota, itens);
    }

    /**
     * Replaces all but the first CFOP digit, keeping the existing first digit or using 6 when the
     * item has none. For example, stored 5102 with cfop 202 gives 5202, and a blank stored CFOP
     * with 102 gives 6102.
     */
    public PreNotaItem alterarCfopItem(final int id, final String cfop) {
        if (StringUtils.isBlank(cfop)) {
            LogUtil.reportNull();
            return null;
        }

        PreNotaItemFilter filtro = new PreNotaItemFilter(id);
        // A missing item throws NoSuchElementException, and the pre-note's status must allow item
        // edits.
        if (itemRepository.notExists(filtro))
            throw new NoSuchElementException(PreNotaItem.class + " não localizado");

        filtro.carregarItemOriginal();
        PreNotaItem item = itemRepository.findOneOrElseThrow(filtro);

        PreNotaFilter filtroPreNota = item.getPreNota().toFilter();
        filtro = new PreNotaItemFilter();
        filtro.setPreNota(filtroPreNota);

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtroPreNota);
        if (preNota.haveNotPermissaoEditarItens())
            throw new PreNotaStatusIncompativelException();

        String first = StringUtils.isBlank(item.getCfop())
                ? "6"
                : item.getCfop().substring(0, 1);


        item.setCfop(first + cfop);
        return atualizarItem(item);
    }

    /**
     * Changes an item's quantity. A value below 1 is refused, an unchanged quantity returns the
     * item without writes, and the new value may not exceed the original sales-note item's
     * saldoDevolucaoTroca. For example, saldo 10 and qnt 12 throws QuantidadeAcimaSaldoException.
     */
    public PreNotaItem alterarQuantidadeItem(final int id, final int qnt) {
        if (qnt < 1)
            throw new QuantidadeAbaixoException(1);

        PreNotaItemFilter filtro = new PreNotaItemFilter(id);
        if (itemRepository.notExists(filtro))
            throw new NoSuchElementException(PreNotaItem.class + " não localizado");

        filtro.carregarItemOriginal();
        PreNotaItem item = itemRepository.findOneOrElseThrow(filtro);
        // This early return comes before the status check, so an unchanged quantity is accepted in
        // any status.
        if (item.getQuantidade() == qnt)
            return item;

        PreNotaFilter filtroPreNota = item.getPreNota().toFilter();
        // The filter is rebuilt to cover all items of the pre-note, for the totals at the end.
        filtro = new PreNotaItemFilter();
        filtro.setPreNota(filtroPreNota);

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtroPreNota);
        if (preNota.haveNotPermissaoEditarItens())
            throw new PreNotaStatusIncompativelException();

        NotaFiscalSaidaItem itemOriginal = item.getItemOriginal();
        // An item with no original sales-note item has no balance to check against and is refused.
        if (itemOriginal == null)
            throw new QuantidadeAcimaSaldoException();

        if (qnt > itemOriginal.getSaldoDevolucaoTroca())
            throw new QuantidadeAcimaSaldoException(qnt, itemOriginal.getSaldoDevolucaoTroca());

        item.setQuantidade(qnt);

        // TROCA items are repriced with taxes from calcularValor; other models recompute from the
        // original item with calcularSobreOrigem.
        if(preNota.isTroca()) {
            Integer idCliente = preNota.getCliente().getId();
            Integer idProduto = item.getProduto().getId();

            item.calcularTotais();

            Imposto imposto = calcularValor(item.getPrecoVenda(), qnt, idCliente, idProduto);
            item.addImposto(item.getPrecoTotal(), imposto);
            item.calcularValorBruto();
            item.calcularPesoSobreProduto();
            item.zerarCalculosNulos();
        } else {
            item.calcularSobreOrigem();
        }

        item = atualizarItem(item);
        calcularTotaisCabecalhoItem(preNota, filtro);
        return item;
    }

    /**
     * Computes taxes for a trade line from the client's tax group and the state of its principal
     * address. DIFAL and FECP rates apply only when the group is final consumer, so a
     * non-final-consumer client gets BigDecimal.ZERO for both. A client with no tax group throws
     * ClienteGrupoTributarioNotFoundException. Values are rounded before return.
     */
    private Imposto calcularValor(final BigDecimal valor, final int qnt, final int idCliente, final int idProduto) {
        ClienteFilter clienteFilter = new ClienteFilter(idCliente);
        ClienteGrupoTributario grupoTributario = grupoTributarioRepository.loadByCliente(clienteFilter);

        if(grupoTributario == null || grupoTributario.getId() == null)
            throw new ClienteGrupoTributarioNotFoundException();

        Endereco endPri = enderecoRepository.loadByClientePrincipal(clienteFilter);
        Uf uf = endPri.getUF();

        BigDecimal aliqDifal = grupoTributario.isConsumidorFinal() ? uf.getAliquotaDifal() : BigDecimal.ZERO;
        BigDecimal aliqFecp = grupoTributario.isConsumidorFinal() ? uf.getAliquotaProprioFECP() : BigDecimal.ZERO;

        Imposto imposto = impostoService.calcular(valor, qnt, idProduto, grupoTributario.getId(), uf.isDentroEstado(),
                grupoTributario.isValorIpiBaseIcms(), grupoTributario.isSuframa(),
                grupoTributario.isSuframaDescontoPisCofins(), aliqDifal, aliqFecp);
        imposto.arredondarValores();

        return imposto;
    }

    /**
     * Links an item to a sales-note item of the client and product with a balance of at least qnt,
     * then saves; values are not recalculated.
     */
    public PreNotaItem validarItemNota(final int id, final int idCliente, final int idProduto, final int qnt) {
        NotaFiscalSaidaItem itemOriginal = validarParaPreNota(idCliente, idProduto, qnt);

        PreNotaItemFilter filtro = new PreNotaItemFilter(id);
        PreNotaItem item = itemRepository.findOneOrElseThrow(filtro);
        item.setItemOriginal(itemOriginal);

        return atualizarItem(filtro, item);
    }

    /**
     * Builds the lookup for an item's original: notes of the pre-note's client, same product, and
     * a balance of at least the item's quantity. An item missing product, pre-note or client
     * throws NotaFiscalSaidaItemNaoLocalizadoException.
     */
    public PreNotaItem validarItemNotaOrigem(PreNotaItem item) {
        if(item == null ||
                item.getProduto() == null ||
                item.getPreNota() == null ||
                item.getPreNota().getCliente() == null)
            throw new NotaFiscalSaidaItemNaoLocalizadoException();

        NotaFiscalSaidaItemFilter itemOriginalFiltro = new NotaFiscalSaidaItemFilter();
        itemOriginalFiltro.carregarNota();
        itemOriginalFiltro.getNota().setCliente(item.getPreNota().getCliente().toFilter());
        itemOriginalFiltro.setProduto(item.getProduto().toFilter());
        itemOriginalFiltro.setQuantidadeSaldoMaiorOuIgual(item.getQuantidade());

        PreNotaItemFilter filtro = item.toFilter();
        filtro.setItemOriginal(itemOriginalFiltro);
        return validarItemNotaOrigem(filtro);
    }

    /**
     * Finds the original sales-note item for the criteria, links it to the stored item, recomputes
     * the item from it and saves. The item's ProdutoCliente is then pointed at the original's
     * product and updated. A filter without id or original criteria only reports and returns null.
     */
    public PreNotaItem validarItemNotaOrigem(PreNotaItemFilter filtro) {
        if (filtro == null || filtro.getId() == null || filtro.getItemOriginal() == null) {
            LogUtil.reportNull();
            return null;
        }

        NotaFiscalSaidaItem itemOriginal = validarParaPreNota(filtro.getItemOriginal());

        // The item is re-read by id, so changes held only on the caller's object are not seen
        // here.
        PreNotaItem item = itemRepository.findById(filtro.getId()).orElseThrow();
        ProdutoCliente produtoCliente = item.getProdutoCliente();

        item.carregarItemOriginal(itemOriginal);
        item.calcularSobreOrigem();
        item = atualizarItem(item);

        produtoCliente.carregarProduto(itemOriginal.getProduto());
        produtoClienteRepository.update(produtoCliente.toFilter(), produtoCliente);

        return item;
    }

    /**
     * Adds many trade items at once from sales-note lines. Lines with a quantity below 1 are
     * removed from the caller's set, and lines whose original item already sits in this pre-note
     * are skipped. Each new item is priced for TROCA pre-notes and saved, and header totals are
     * recalculated once at the end.
     */
    public void criarVariosItens(final int idHead, Set<NotaItemTrocaListDTO> dtos) {
        if (EmptyUtil.isEmpty(dtos))
            return;

        dtos.removeIf(dto -> dto.quantidadeTroca() < 1);
        if (EmptyUtil.isEmpty(dtos))
            return;

        PreNotaFilter filtroPreNota = new PreNotaFilter(idHead);
        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtroPreNota);

        PreNotaItemFilter filtroItem = new PreNotaItemFilter(filtroPreNota);
        NotaFiscalSaidaItemFilter filtroItemOriginal = new NotaFiscalSaidaItemFilter();
        filtroItemOriginal.carregarProduto();
        filtroItemOriginal.carregarNota();

        for (NotaItemTrocaListDTO dto : dtos) {
            // The pre-note criterion is set again on every pass, because limparPreNotaItem clears
            // it before the original item is read.
            filtroItemOriginal.carregarPreNota(idHead);
            filtroItemOriginal.setId(dto.id());
            // A match means the original item is already in this pre-note, so the line is skipped.
            if (notaFiscalSaidaItemRepository.exists(filtroItemOriginal))
                continue;

            filtroItemOriginal.limparPreNotaItem();
            NotaFiscalSaidaItem itemOriginal = notaFiscalSaidaItemRepository.findOneOrElseThrow(filtroItemOriginal);

            PreNotaItem item = new PreNotaItem(itemOriginal, preNota, dto.quantidadeTroca());
            if(preNota.isTroca()) {
                Integer idCliente = preNota.getCliente().getId();
                Integer idProduto = item.getProduto().getId();

                Imposto imposto = calcularValor(item.getPrecoVenda(), item.getQuantidade(), idCliente, idProduto);
                item.addImposto(item.getPrecoTotal(), imposto);
                item.calcularValorBruto();
                item.calcularPesoSobreProduto();
                item.zerarCalculosNulos();
            }

            filtroItem.setItemOriginal(filtroItemOriginal);
            if (itemRepository.notExists(filtroItem)) {
                filtroItem.setItemOriginal(null);
                filtroItem.setItemOriginalNegate(filtroItemOriginal);
                // When this original item has no row in the pre-note yet, somarItem receives the
                // repository total for the pre-note's items tied to other original items.
                item.somarItem(itemRepository.total(filtroItem));
            }

            // Naming item matters only when the row already exists and goes through atualizarItem;
            // inserts ignore the names.
            salvarOuAtualizarItem(item, "item");
        }

        calcularTotaisCabecalho(preNota);
    }

    /**
     * Adds one item for a sales-note line. It requires pre-note and original criteria, an editable
     * status and an original not yet in this pre-note. quantidadeSaldoMaiorOuIgual serves both as
     * the balance threshold in the search and as the new item's quantity: 4 requires a balance of
     * at least 4 and creates an item of 4.
     */
    public PreNotaItem criarItem(PreNotaItemFilter filtro) {
        if (filtro == null || filtro.getPreNota() == null || filtro.getItemOriginal() == null) {
            LogUtil.reportNull();
            return null;
        }

        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro.getPreNota());
        if (preNota.haveNotPermissaoEditarItens())
            throw new PreNotaStatusIncompativelException();

        NotaFiscalSaidaItemFilter filtroItemOriginalPreNota = new NotaFiscalSaidaItemFilter(filtro.getItemOriginal().getId());
        filtroItemOriginalPreNota.carregarPreNota(filtro.getPreNota().getId());

        if (notaItemRepository.exists(filtroItemOriginalPreNota))
            throw new IllegalArgumentException("Não é possível adicionar esse item, Nota e Item já inseridos.");

        NotaFiscalSaidaItem itemOriginal = validarParaPreNota(filtro.getItemOriginal());

        PreNotaItem item = new PreNotaItem(itemOriginal, preNota, filtro.getItemOriginal().getQuantidadeSaldoMaiorOuIgual());
        if(preNota.isTroca()) {
            Integer idCliente = preNota.getCliente().getId();
            Integer idProduto = item.getProduto().getId();

            Imposto imposto = calcularValor(item.getPrecoVenda(), item.getQuantidade(), idCliente, idProduto);
            item.addImposto(item.getPrecoTotal(), imposto);
            item.calcularValorBruto();
            item.calcularPesoSobreProduto();
            item.zerarCalculosNulos();
        }

        NotaFiscalSaidaItemFilter filtroItemOriginal = itemOriginal.toFilter();
        PreNotaFilter filtroPreNota = preNota.toFilter();

        PreNotaItemFilter filtroItem = new PreNotaItemFilter();
        filtroItem.setItemOriginal(filtroItemOriginal);
        filtroItem.setPreNota(filtroPreNota);

        if (itemRepository.notExists(filtroItem)) {
            filtroItem.setItemOriginal(null);
            filtroItem.setItemOriginalNegate(filtroItemOriginal);
            filtroItem.setPreNota(filtroPreNota);
            item.somarItem(itemRepository.total(filtroItem));
        }

        PreNotaItem entity = salvarOuAtualizarItem(item, "item");
        // Original-item criteria are cleared so that the totals cover every item of the pre-note.
        filtroItem.setItemOriginal(null);
        filtroItem.setItemOriginalNegate(null);
        calcularTotaisCabecalhoItem(preNota, filtroItem);

        return entity;
    }

    public void atribuirCFOPCabecalho(PreNota preNota) {
        if (preNota == null)
            return;

        atribuirCFOPCabecalho(preNota.toFilter());
    }

    /**
     * Recomputes each item's CFOP with its original sales-note item loaded and saves it; a
     * pre-note with no items gets no writes.
     */
    public void atribuirCFOPCabecalho(PreNotaFilter preNotaFilter) {
        if (preNotaFilter == null)
            return;

        PreNotaItemFilter filtro = new PreNotaItemFilter();
        filtro.carregarItemOriginal();
        filtro.setPreNota(preNotaFilter);
        if (itemRepository.notExists(filtro))
            return;

        List<PreNotaItem> itens = itemRepository.findAll(filtro);
        for (PreNotaItem i : itens) {
            i.atribuirCFOP();
            atualizarItem(i.toFilter(), i);
        }
    }

    /**
     * Recalculates header totals from all items of the pre-note as read from the repository.
     */
    public void calcularTotaisCabecalho(PreNota preNota) {
        if (preNota == null)
            return;

        PreNotaItemFilter itemFiltro = new PreNotaItemFilter();
        itemFiltro.setPreNota(preNota.toFilter());
        calcularTotaisCabecalhoItem(preNota, itemRepository.findAll(itemFiltro));
    }

    public void calcularTotaisCabecalhoItem(PreNota preNota, PreNotaItemFilter filtro) {
        calcularTotaisCabecalhoItem(preNota, itemRepository.findAll(filtro));
    }

    public void calcularTotaisCabecalhoItem(PreNota preNota, Collection<PreNotaItem> itens) {
        // Duplicates in the collection collapse when copied into the set, according to PreNotaItem
        // equality.
        calcularTotaisCabecalhoItem(preNota, new HashSet<>(itens));
    }

    /**
     * Replaces the pre-note's item set with the given items, recomputes totals and saves. Totals
     * come only from what is passed, so callers must pass the complete set; a null pre-note is
     * ignored.
     */
    public void calcularTotaisCabecalhoItem(PreNota preNota, Set<PreNotaItem> itens) {
        if (preNota == null)
            return;

        preNota.setItens(itens);
        preNota.calcularTotaisSobreItens();

        preNotaRepository.update(preNota);
    }

    public Page<PreNotaItem> filtrarItem(PreNotaItemFilter filtro, Pageable pageable) {
        return itemRepository.findAll(filtro, pageable);
    }

    /**
     * Requires user and pre-note ids; a missing id or no matching items gives an empty page for
     * the requested pageable.
     */
    public PagedModel<PreNotaItemListDTO> filtrarTrocasItem(PreNotaItemFilter filtro, Pageable pageable) {
        if (filtro == null || filtro.getIdUsuario() == null || filtro.getPreNota() == null || filtro.getPreNota().getId() == null)
            return new PagedModel<>(Page.empty(pageable));

        if (itemRepository.notExists(filtro))
            return new PagedModel<>(Page.empty(pageable));

        return new PagedModel<>(itemRepository.filtrarCabecalhoTrocas(filtro, pageable));
    }

    /**
     * Requires a pre-note id; otherwise it returns an empty page.
     */
    public PagedModel<PreNotaItemAprovadorListDTO> filtrarItensCabecalhoAprovadorItem (PreNotaItemFilter filtro, Pageable pageable) {
        if (filtro == null || filtro.getPreNota() == null || filtro.getPreNota().getId() == null)
            return new PagedModel<>(Page.empty(pageable));

        return new PagedModel<>(itemRepository.filtrarItensCabecalhoAprovador(filtro, pageable));
    }

    /**
     * Reserves stock for each matching item on its original sales-note item and saves that
     * original. A null filter or no items returns an empty list.
     */
    public List<PreNotaItem> empenharEstoqueItem(PreNotaItemFilter filtro) {
        if (filtro == null || itemRepository.notExists(filtro))
            return Collections.emptyList();

        filtro.carregarItemOriginal();
        List<PreNotaItem> itens = itemRepository.findAll(filtro);
        for (PreNotaItem i : itens) {
            i.empenharEstoque();
            NotaFiscalSaidaItem itemOrig = i.getItemOriginal();
            notaItemRepository.update(itemOrig);
        }

        return itens;
    }

    /**
     * Counterpart of empenharEstoqueItem: releases each item's reservation on its original and
     * saves the original.
     */
    public List<PreNotaItem> liberarEstoqueItem(PreNotaItemFilter filtro) {
        if (filtro == null || itemRepository.notExists(filtro))
            return Collections.emptyList();

        filtro.carregarItemOriginal();
        List<PreNotaItem> itens = itemRepository.findAll(filtro);
        for (PreNotaItem i : itens) {
            i.liberarEmpenhoEstoque();
            NotaFiscalSaidaItem itemOrig = i.getItemOriginal();
            notaItemRepository.update(itemOrig);
        }

        return itens;
    }

    public List<PreNotaItemProtheusDTO> filtrarSimplesProtheusComOrdenacaoItem(PreNotaItemFilter filtro) {
        return itemRepository.filtrarSimplesProtheusComOrdenacao(filtro);
    }

    /**
     * Requires a pre-note id; otherwise it returns an empty list.
     */
    public List<PreNotaItemReportDto> exportarTrocasItem(PreNotaItemFilter filtro) {
        if(filtro == null || filtro.getPreNota() == null || filtro.getPreNota().getId() == null)
            return Collections.emptyList();

        return itemRepository.filtrarSimplesParaExportacao(filtro);
    }

    /**
     * Saves the ProdutoCliente first, logging any failure, then saves or updates the item with the
     * same ignoreProp list.
     */
    public PreNotaItem salvarOuAtualizarComProdutoCliente(PreNotaItem item, String... ignoreProp) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }

        ProdutoCliente pc = item.getProdutoCliente();
        if (pc != null) {
            try {
                produtoClienteRepository.saveOrUpdate(pc, ignoreProp);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }

        return salvarOuAtualizarItem(item, ignoreProp);
    }

    /**
     * Updates when a row matching the item's filter exists, otherwise inserts through salvarItem;
     * ignoreProp applies only on update.
     */
    public PreNotaItem salvarOuAtualizarItem(PreNotaItem item, String... ignoreProp) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }

        PreNotaItemFilter filtro = item.toFilter();
        if (itemRepository.exists(filtro))
            return atualizarItem(filtro, item, ignoreProp);

        return salvarItem(item);
    }

    public PreNotaItem salvarItem(PreNotaItem item) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }

        // Links are replaced with repository-loaded instances before the save.
        carregarVinculosItem(item);
        return itemRepository.save(item);
    }

    public PreNotaItem atualizarItem(PreNotaItem item, String... ignoreProp) {
        if (item == null) {
            LogUtil.reportNull();
            return null;
        }

        return atualizarItem(item.toFilter(), item, ignoreProp);
    }

    /**
     * Reads the stored row, copies every readable property of item onto it except ignoreProp and
     * id, then saves the stored row. BeanUtils.copyProperties copies nulls too, so a null field on
     * item clears the stored value unless it is named in ignoreProp.
     */
    public PreNotaItem atualizarItem(PreNotaItemFilter filtro, PreNotaItem item, String... ignoreProp) {
        if (filtro == null || item == null) {
            LogUtil.reportNull();
            return null;
        }

        PreNotaItem entity = itemRepository.findOneOrElseThrow(filtro);
        carregarVinculosItem(item);
        // id is appended to the exclusions on every call, so the row being updated keeps its
        // identity.
        BeanUtils.copyProperties(item, entity, ArrayUtils.add(ignoreProp, "id"));
        return itemRepository.save(entity);
    }

    public Arquivo criarCartaCorrecaoPreNota(final int idPreNota) throws IOException {
        return criarCartaCorrecaoPreNota(new PreNotaFilter(idPreNota));
    }

    /**
     * Stores PDF bytes as a CLIENTE_DANFE file named by the NF-e key. Empty bytes or a blank key
     * return null, which callers treat as no DANFE.
     */
    private Arquivo criarDanfeCliente(final byte[] dataPdf, final String chvXml) {
        if (EmptyUtil.isEmpty(dataPdf) || StringUtils.isBlank(chvXml))
            return null;

        Arquivo danfe = new Arquivo(ArquivoOrigemType.CLIENTE_DANFE, chvXml, "application/pdf", dataPdf);
        return arquivoRepository.saveOrUpdate(danfe);
    }

    /**
     * Stores NF-e XML text as CLIENTE_XML named by its key; tamanho records the string's character
     * count while data holds its UTF-8 bytes.
     */
    private Arquivo criarArquivoXmlCliente(final String xml, final String chvXml) {
        Arquivo arquivo = new Arquivo();
        arquivo.setOrigem(ArquivoOrigemType.CLIENTE_XML);
        arquivo.setFormato("text/xml");
        arquivo.setTamanho((long) xml.length());
        arquivo.setData(xml.getBytes(StandardCharsets.UTF_8));
        arquivo.setNome(chvXml);
        return arquivoRepository.saveOrUpdate(arquivo);
    }

    /**
     * Builds, without saving, a PDF Arquivo named by the supplier NF-e key plus _CC-e.pdf, with
     * bytes from cartaCorrecaoComponent. A null filter or missing pre-note gives null.
     */
    private Arquivo criarCartaCorrecaoPreNota(PreNotaFilter filtro) throws IOException {
        if (filtro == null || preNotaRepository.notExists(filtro))
            return null;

        filtro.carregarCliente();
        PreNota preNota = preNotaRepository.findOneOrElseThrow(filtro);
        return new Arquivo(
                ArquivoOrigemType.OUTROS,
                preNota.getNumeroChaveNfFornecedor() + "_CC-e.pdf",
                "application/pdf",
                null,
                cartaCorrecaoComponent.criarComPreNota(preNota));
    }

    /**
     * Reads the note and attaches its items, with products loaded, as a set.
     */
    private NotaFiscalSaida filtrarUnicoComItens(final NotaFiscalSaidaFilter filtroNota) {
        NotaFiscalSaida nota = notaRepository.findOneOrElseThrow(filtroNota);
        NotaFiscalSaidaItemFilter filtroNotaItens = new NotaFiscalSaidaItemFilter();
        filtroNotaItens.setNota(filtroNota);
        filtroNotaItens.carregarProduto();

        nota.setItens(notaItemRepository.findAllSet(filtroNotaItens));
        return nota;
    }

    /**
     * Finds a sales-note item of this client and product with a balance of at least qnt, throwing
     * NotaFiscalSaidaItemNaoLocalizadoException when none qualifies.
     */
    private NotaFiscalSaidaItem validarParaPreNota(final int idCliente, final int idProduto, final int qnt) {
        ProdutoFilter filtroProduto = new ProdutoFilter(idProduto);
        ClienteFilter filtroCliente = new ClienteFilter(idCliente);
        NotaFiscalSaidaFilter filtroNota = new NotaFiscalSaidaFilter();
        filtroNota.setCliente(filtroCliente);

        NotaFiscalSaidaItemFilter filtro = new NotaFiscalSaidaItemFilter();
        filtro.setQuantidadeSaldoMaiorOuIgual(qnt);
        filtro.setProduto(filtroProduto);
        filtro.setNota(filtroNota);

        return notaItemRepository.buscarParaPreNota(filtro).orElseThrow(NotaFiscalSaidaItemNaoLocalizadoException::new);
    }

    /**
     * Runs the same search from ready-made criteria; a null filter, or one that canNotValidarNota
     * rejects, throws before the query.
     */
    private NotaFiscalSaidaItem validarParaPreNota(NotaFiscalSaidaItemFilter filtro) {
        if (filtro == null || filtro.canNotValidarNota())
            throw new NotaFiscalSaidaItemNaoLocalizadoException();

        return notaItemRepository.buscarParaPreNota(filtro).orElseThrow(NotaFiscalSaidaItemNaoLocalizadoException::new);
    }

    /**
     * Returns the lowest sale price of the product among the client's sales-note items, as
     * computed by the repository.
     */
    public BigDecimal menorPrecoVendaItemNota(int clienteId, final int idProduto) {
        NotaFiscalSaidaItemFilter filter = new NotaFiscalSaidaItemFilter();
        filter.carregarNota();
        filter.getNota().loadCliente().setId(clienteId);
        filter.carregarProduto(idProduto);

        return notaFiscalSaidaItemRepository.menorPrecoVenda(filter);
    }

    /**
     * Renumbers the pre-note's items 1 to n in the order filtrarSimplesParaOrdenacao returns,
     * writing only items whose number changes. For example, numbers 1, 3, 4 become 1, 2, 3 with
     * two writes.
     */
    private List<PreNotaItem> ajustarOrdenacaoItens(final int idNota) {
        PreNotaItemFilter filtro = new PreNotaItemFilter();
        filtro.carregarPreNota(idNota);
        if (itemRepository.notExists(filtro))
            return Collections.emptyList();

        List<PreNotaItem> itens = itemRepository.filtrarSimplesParaOrdenacao(filtro);
        int size = itens.size();

        for (int count = 0; count < size; count++) {
            PreNotaItem i = itens.get(count);
            int item = count + 1;
            if (i.getItem() == null || i.getItem() != item) {
                i.setItem(item);
                atualizarItem(i);
            }
        }

        return itens;
    }

    /**
     * Replaces each link on the item with what the matching repository's load returns for it,
     * before the item is saved.
     */
    private void carregarVinculosItem(PreNotaItem item) {
        item.setPreNota(preNotaRepository.load(item.getPreNota()));
        item.setProduto(produtoRepository.load(item.getProduto()));
        item.setItemOriginal(notaItemRepository.load(item.getItemOriginal()));
        item.setProdutoCliente(produtoClienteRepository.load(item.getProdutoCliente()));
    }

    private void carregarVinculosProdutoCliente(ProdutoCliente pc) {
        pc.setCliente(clienteRepository.load(pc.getCliente()));
        pc.setProduto(produtoRepository.load(pc.getProduto()));
    }

    /**
     * Renders the mirror PDF. The pre-note and at least one of its items must exist; then the
     * header and item DTOs go to pdfPreNotaEspelhoComponent. The bytes are returned as an
     * in-memory resource whose filename is a fixed prefix plus the id, with no extension.
     */
    public Resource criarPdf(int id) {

        PreNotaFilter filter = new PreNotaFilter(id);
        preNotaRepository.validateExists(filter);

        PreNotaItemFilter itemFilter = new PreNotaItemFilter(new PreNotaFilter(id));
        itemRepository.validateExists(itemFilter);

        PreNotaCabecalhoEspelhoPdfDto cabecalhoEspelhoDto = preNotaRepository.filtrarCabecalhoEspelhoPdf(filter);

        List<PreNotaItensEspelhoPdfDto> itensEspelhoDto = itemRepository.filtrarItensEspelhoPdf(itemFilter);

        byte[] pdfBytes = pdfPreNotaEspelhoComponent.createPdf(cabecalhoEspelhoDto, itensEspelhoDto);

        return new ByteArrayResource(pdfBytes) {
            @Override
            public String getFilename() {
                return String.format("Avant_Nota_Espelho_%s", id);
            }
        };
    }
}
