/*
 * Stores and retrieves file records (Arquivo) for clients, evidence records, invoices,
 * pre-invoices and products, and builds boleto PDFs for receivable titles. Uploaded images pass
 * through compactarImagem, which resizes and then compresses to JPG. salvarOuAtualizar sets
 * syncTotvs to false, defaults the origin to OUTROS, and inserts or updates depending on whether a
 * matching record exists. Most lookups return null when nothing matches, while buscarPorNome
 * throws. Two lookups are cached by Spring under "cache-img-prd" and "cache-files".
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.BoletoComponent;
import com.talmevel.plataforma.dto.lite.ArquivoLiteDto;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.exception.evidencia.EvidenciaNotFoundException;
import com.talmevel.plataforma.filter.ArquivoFilter;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.EvidenciaFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.repository.evidencia.EvidenciaRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.UUID;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.tomcat.util.http.fileupload.InvalidFileNameException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ArquivoService {

    private final ArquivoRepository repository;
    private final ClienteService clienteService;
    private final ClienteTituloReceberService tituloReceberService;
    private final BoletoComponent boletoComponent;
    private final VoucherRepository voucherRepository;
    private final EvidenciaRepository evidenciaRepository;

    @Autowired
    public ArquivoService(
            ArquivoRepository repository,
            ClienteService clienteService,
            ClienteTituloReceberService tituloReceberService,
            BoletoComponent boletoComponent,
            VoucherRepository voucherRepository,
            EvidenciaRepository evidenciaRepository
    ) {
        this.repository = repository;
        this.clienteService = clienteService;
        this.tituloReceberService = tituloReceberService;
        this.boletoComponent = boletoComponent;
        this.voucherRepository = voucherRepository;
        this.evidenciaRepository = evidenciaRepository;
    }

    /**
     * A client without an image gets a new compressed file with origin CLIENTE and a sanitized
     * name, which is saved, linked and followed by saving the client. A client with an image has
     * that same record merged with the new content and saved, so the client's link is left as is.
     */
    public void salvarOuAtualizarImagemCliente(final int idCliente, final MultipartFile imagem) throws InvalidFileNameException, IOException {
        Cliente cliente = clienteService.carregarImagem(idCliente);
        Arquivo arquivo = cliente.getImagem();
        if (arquivo == null) {
            arquivo = compactarImagem(imagem);
            arquivo.setOrigem(ArquivoOrigemType.CLIENTE);
            arquivo.removerCaracteresEspeciaisNome();
            arquivo = salvarOuAtualizar(arquivo);
            cliente.setImagem(arquivo);
            clienteService.salvarOuAtualizar(cliente);
        } else {
            arquivo.merge(compactarImagem(imagem));
            salvarOuAtualizar(arquivo);
        }
    }

    /**
     * Evidence existence is checked before the file is stored. saveAndFlush writes the file before
     * the evidence is reloaded and pointed at it.
     */
    public void salvarEvidencia(final int id, final MultipartFile file) throws IOException {
        EvidenciaFilter filter = new EvidenciaFilter(id);
        if (evidenciaRepository.notExists(filter)) {
            throw new EvidenciaNotFoundException();
        }

        Arquivo arquivo = new Arquivo(file);
        arquivo.setOrigem(ArquivoOrigemType.EVIDENCIA);
        arquivo.removerCaracteresEspeciaisNome();
        Arquivo entity = repository.saveAndFlush(arquivo);

        Evidencia evidencia = evidenciaRepository.findOneOrElseThrow(filter);
        evidencia.setArquivo(entity);
        evidenciaRepository.update(filter, evidencia);
    }

    /**
     * The three display methods return null when no file is linked to the given invoice or
     * pre-invoice.
     */
    public Arquivo exibirDanfeNota(final int idNota) {
        ArquivoFilter filter = new ArquivoFilter();
        filter.setDanfeNotas(new NotaFiscalSaidaFilter(idNota));
        return this.repository.findOneOrElseNull(filter);
    }

    public Arquivo exibirDanfePreNota(final int idPreNota) {
        ArquivoFilter filter = new ArquivoFilter();
        filter.setDanfePreNotas(new PreNotaFilter(idPreNota));
        return this.repository.findOneOrElseNull(filter);
    }

    public Arquivo exibirXmlNota(final int idNota) {
        ArquivoFilter filter = new ArquivoFilter();
        filter.setXmlNotas(new NotaFiscalSaidaFilter(idNota));
        return this.repository.findOneOrElseNull(filter);
    }

    /**
     * The title's boleto counter is incremented and passed to tituloReceberService.atualizar
     * before the PDF bytes are generated. The returned Arquivo is built in memory and not saved
     * here. Its name is the title number, an underscore, the current date in the Brazil format,
     * and ".pdf".
     */
    public Arquivo criarBoletoTituloReceber(final int idTitulo) throws IOException, WriterException {
        ClienteTituloReceber titulo = tituloReceberService.carregarFetch(idTitulo);
        titulo.addQuantidadeBoletoGerado();
        titulo = tituloReceberService.atualizar(titulo);
        return new Arquivo(ArquivoOrigemType.C_TITULO_RECEBER, titulo.getNumero() + "_" + DataUtil.getCurrentDateBrasilFormatString() + ".pdf", "application/pdf", null, boletoComponent.criarComTitulo(titulo));
    }

    public Arquivo buscarImagemCliente(final int idCliente) {
        Cliente clienteBanco = clienteService.carregarImagem(new ClienteFilter(idCliente));
        return clienteBanco.getImagem();
    }

    public ArquivoLiteDto carregarByPreNotaXml(final int id) {
        return repository.loadLiteDtoByPreNotaXml(new PreNotaFilter(id));
    }

    public ArquivoLiteDto carregarByPreNotaDanfe(final int id) {
        return repository.loadLiteDtoByPreNotaDanfe(new PreNotaFilter(id));
    }

    /**
     * Results are cached per product id under "cache-img-prd".
     */
    @Cacheable(value = "cache-img-prd")
    public Arquivo buscarImagemProduto(final int idProduto) {
        return repository.findOneOrElseNull(new ArquivoFilter(new ProdutoFilter(idProduto)));
    }

    public Arquivo salvarOuAtualizarImagemCompacta(final MultipartFile imagem) throws InvalidFileNameException, IOException {
        return salvarOuAtualizar(compactarImagem(imagem));
    }

    /**
     * Null input is reported and yields null. Resizing runs before JPG compression.
     */
    public Arquivo compactarImagem(final MultipartFile imagem) throws IOException, InvalidFileNameException {
        if (imagem == null) {
            LogUtil.reportNull();
            return null;
        }
        Arquivo arquivo = new Arquivo(imagem);
        arquivo.redimencionarImagem();
        arquivo.comprimirEmJpg();
        return arquivo;
    }

    public Arquivo salvarOuAtualizar(final MultipartFile arquivo) throws InvalidFileNameException, IOException {
        if (arquivo == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvarOuAtualizar(new Arquivo(arquivo));
    }

    /**
     * syncTotvs is reset to false on every pass. Any exception from the existence check or the
     * save is logged and returned as null.
     */
    public Arquivo salvarOuAtualizar(Arquivo arquivo) {
        if (arquivo == null) {
            LogUtil.reportNull();
            return null;
        }
        try {
            arquivo.setSyncTotvs(false);
            if (arquivo.getOrigem() == null) {
                arquivo.setOrigem(ArquivoOrigemType.OUTROS);
            }
            return repository.exists(arquivo.toFilter()) ? atualizar(arquivo) : repository.save(arquivo);
        } catch (Exception e) {
            LogUtil.consoleError(e);
        }
        return null;
    }

    public Arquivo atualizar(Arquivo arquivo, String... ignoreProp) {
        if (arquivo == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(arquivo.toFilter(), arquivo, ignoreProp);
    }

    /**
     * A null filter falls back to the entity's own filter. If no stored row matches, or copying or
     * saving fails, the exception is logged at debug level and the incoming entity is saved as
     * given.
     */
    public Arquivo atualizar(ArquivoFilter filtro, Arquivo arquivo, String... ignoreProp) {
        if (arquivo == null) {
            LogUtil.reportNull();
            return null;
        }
        if (filtro == null) {
            filtro = arquivo.toFilter();
        }
        try {
            Arquivo entity = repository.findOne(filtro).orElseThrow();
            BeanUtils.copyProperties(arquivo, entity, ArrayUtils.add(ignoreProp, "id"));
            return repository.save(entity);
        } catch (Exception e) {
            LogUtil.consoleDebug(e);
            return repository.save(arquivo);
        }
    }

    /**
     * A blank name returns null. A non-blank name with no match throws NoSuchElementException.
     */
    public Arquivo buscarPorNome(final String nome) {
        if (StringUtils.isBlank(nome)) {
            LogUtil.reportNull();
            return null;
        }
        ArquivoFilter filtro = new ArquivoFilter();
        filtro.setNome(nome);
        return repository.findOne(filtro).orElseThrow();
    }

    /**
     * Results are cached per string id under "cache-files".
     */
    @Cacheable(value = "cache-files")
    public Arquivo buscarPorIdCached(final String id) {
        return buscarPorId(id);
    }

    /**
     * The hex text is decoded to bytes with Commons Codec, e.g. "0a1b" becomes the two bytes 0x0a
     * and 0x1b. Odd-length or non-hex input throws DecoderException.
     */
    public Arquivo buscarPorIdHex(final String hex) throws DecoderException {
        return repository.findOneOrElseNull(new ArquivoFilter(Hex.decodeHex(hex)));
    }

    public Arquivo buscarPorId(final byte[] id) {
        return repository.findOneOrElseNull(new ArquivoFilter(id));
    }

    public Arquivo buscarPorId(final String id) {
        return repository.findOneOrElseNull(new ArquivoFilter(id));
    }

    public Arquivo buscarPorId(final UUID id) {
        return repository.findOneOrElseNull(new ArquivoFilter(id));
    }

}
