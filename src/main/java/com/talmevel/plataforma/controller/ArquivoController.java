/*
 * Serves HTTP endpoints under /arquivos that store uploaded files through ArquivoService and send
 * stored files back, either as downloads (attachment) or for display in the browser (inline).
 * Uploads that return a URL point it at the download endpoint for the saved id, so the URL leads
 * straight back to this controller. Reads fetch an Arquivo by string id, or by an int id through a
 * dedicated service lookup, and wrap its bytes in a ByteArrayResource. Thumbnails are decoded with
 * ImageIO, shrunk by ImagemUtil and re-encoded on every request.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.lite.ArquivoLiteDto;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.service.ArquivoService;
import com.talmevel.plataforma.util.ImagemUtil;
import com.google.zxing.WriterException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Controller responsável por disponibilizar recursos relacionados a Resource: Arquivo
 */
@RestController
@RequestMapping("/arquivos")
public class ArquivoController {

    /**
     * Does all persistence and lookup; the controller holds no per-request state of its own.
     */
    private final ArquivoService service;
    /**
     * Used only by exibirImagemProduto, to load the placeholder image from the classpath.
     */
    private final ResourceLoader resourceLoader;

    @Autowired
    public ArquivoController(final ArquivoService service,
                             final ResourceLoader resourceLoader) {
        this.service = service;
        this.resourceLoader = resourceLoader;
    }

    /**
     * Builds a Content-Disposition value; for example tipo "attachment" and nome "nota.pdf" give
     * attachment; filename="nota.pdf". "attachment" asks the browser to save the file, "inline" to
     * show it.
     */
    private static String contentDisposition(final String tipo, final String nome) {
        return ContentDisposition.builder(tipo).filename(nome).build().toString();
    }

    @PostMapping("/upload-multiple")
    public ResponseEntity<List<String>> uploadMultiple(@RequestParam List<MultipartFile> arquivos) throws IOException {
        // Capacity 1 only sizes the first allocation; the list grows for any number of files, and
        // the URLs come back in the same order as the uploaded files.
        List<String> urls = new ArrayList<>(1);
        for (MultipartFile arquivo : arquivos) {
            // Each file is saved by its own call before its URL is built, because the URL needs
            // the id of the saved Arquivo.
            Arquivo arquivoBanco = service.salvarOuAtualizar(arquivo);
            // Built from the current request's scheme, host, port and context path, so the URL
            // matches how the client reached the server; id 42 gives .../arquivos/download/42.
            String url = ServletUriComponentsBuilder.fromCurrentContextPath()
                    .path("/arquivos/download/")
                    .path(arquivoBanco.getId().toString())
                    .toUriString();
            urls.add(url);
        }

        return ResponseEntity.ok(urls);
    }

    @PostMapping("/upload-imagem-compacta")
    public ResponseEntity<MultipartFile> uploadImagemCompacta(@RequestParam MultipartFile arquivo) throws IOException {
        // The saved Arquivo is not used; the response body is the uploaded MultipartFile rather
        // than a URL.
        service.salvarOuAtualizar(arquivo);
        return ResponseEntity.ok(arquivo);
    }

    @PostMapping("/upload-cliente/{id}")
    public ResponseEntity<HttpStatus> uploadImagemCliente(@PathVariable int id,
                                                          @RequestParam MultipartFile arquivo) throws IOException {
        // The path id and the file go to the service together; the body is the HttpStatus value
        // itself, alongside the 200 status.
        service.salvarOuAtualizarImagemCliente(id, arquivo);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/upload-evidencia/{id}")
    public ResponseEntity<HttpStatus> salvarEvidenciaVoucher(@PathVariable int id,
                                                             @RequestParam MultipartFile arquivo) throws IOException {
        // Same shape as uploadImagemCliente, delegating to salvarEvidencia.
        service.salvarEvidencia(id, arquivo);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/upload")
    public ResponseEntity<String> upload(@RequestParam MultipartFile arquivo) throws IOException {
        Arquivo arquivoBanco = service.salvarOuAtualizar(arquivo);
        // Same URL construction as in uploadMultiple, for a single file.
        String url = ServletUriComponentsBuilder.fromCurrentContextPath()
                .path("/arquivos/download/")
                .path(arquivoBanco.getId().toString())
                .toUriString();
        return ResponseEntity.ok(url);
    }

    /**
     * Unknown ids give 400, not 404. A blank stored format is sent as octet-stream; any other must
     * be a valid media type, or the request fails.
     */
    @GetMapping("/download/{id}")
    public ResponseEntity<Resource> download(@PathVariable String id) {
        Arquivo arquivo = service.buscarPorId(id);
        return arquivo == null
                ? ResponseEntity.badRequest().build()
                : ResponseEntity
                .ok()
                .contentType(arquivo.getMediaType())
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        contentDisposition("attachment", arquivo.getNome()))
                .body(new ByteArrayResource(arquivo.getData()));
    }

    @GetMapping("/redimencionar/{id}")
    public ResponseEntity<Resource> redimencionar(@PathVariable String id) {
        // Responds exactly as download does, with the stored bytes and name.
        Arquivo arquivo = service.buscarPorId(id);
        return arquivo == null
                ? ResponseEntity.badRequest().build()
                : ResponseEntity
                .ok()
                .contentType(arquivo.getMediaType())
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        contentDisposition("attachment", arquivo.getNome()))
                .body(new ByteArrayResource(arquivo.getData()));
    }

    @GetMapping("/comprimir/{id}")
    public ResponseEntity<Resource> comprimir(@PathVariable String id) {
        Arquivo arquivo = service.buscarPorId(id);
        if (arquivo != null)
            try {
                // Resizes the in-memory Arquivo first, so getData below returns the resized bytes;
                // swapping these steps would send the stored bytes.
                arquivo.redimencionarImagem();
                arquivo.ignorePropNullRefs();
                return ResponseEntity
                        .ok()
                        .contentType(arquivo.getMediaType())
                        .header(HttpHeaders.CONTENT_DISPOSITION,
                                contentDisposition("attachment", arquivo.getNome()))
                        .body(new ByteArrayResource(arquivo.getData()));
            } catch (Exception e) {
                // Any exception from resizing or from building the response becomes a 400 instead
                // of propagating.
                return ResponseEntity.badRequest().build();
            }
        // Reached only when no Arquivo exists for the id, which is also a 400.
        return ResponseEntity.badRequest().build();
    }

    /**
     * Permite exibir um arquivo específico
     *
     * @param id String
     * @return ResponseEntity
     */
    @GetMapping("/{id}")
    public ResponseEntity<Resource> exibirArquivo(@PathVariable String id) {
        // Goes through buscarPorIdCached, while the download, redimencionar and comprimir
        // endpoints call buscarPorId.
        final Arquivo arquivo = service.buscarPorIdCached(id);
        if (arquivo == null) {
            return ResponseEntity.badRequest().build();
        }
        // Sent inline for display; the Content-Security-Policy sandbox header makes the browser
        // run the document in a sandbox with scripts blocked and a unique origin, and nosniff
        // makes it keep the declared type instead of guessing one from the bytes.
        return ResponseEntity.ok()
                .contentType(arquivo.getMediaType())
                .header(HttpHeaders.CONTENT_DISPOSITION, contentDisposition("inline", arquivo.getNome()))
                .header("Content-Security-Policy", "sandbox")
                .header("X-Content-Type-Options", "nosniff")
                .body(new ByteArrayResource(arquivo.getData()));
    }

    @GetMapping("/thumbnail/{id}")
    public ResponseEntity<Resource> exibirImagemThumbnail(@PathVariable String id) throws IOException {
        // Unknown ids give 404 here, unlike the 400 of exibirArquivo.
        final Arquivo arquivo = service.buscarPorIdCached(id);
        if (arquivo == null) {
            return ResponseEntity.notFound().build();
        }
        // An IOException from decoding or re-encoding is declared and propagates out of the
        // method.
        try (ByteArrayInputStream input = new ByteArrayInputStream(arquivo.getData())) {

            // Wraps the bytes as an ImageInputStream so ImageIO picks a reader from the image
            // content, not from the file name.
            final MemoryCacheImageInputStream memory = new MemoryCacheImageInputStream(input);

            final BufferedImage img = ImageIO.read(memory);

            final BufferedImage thumbnail = ImagemUtil.redimensionarThumbnail(img);

            // The output format comes from the stored name's extension; "foto.JPG" gives "JPG",
            // and a name without a dot gives an empty string.
            final String extension = FilenameUtils.getExtension(arquivo.getNome());
            final byte[] byteThumbnail = ImagemUtil.converteBufferedImageToByte(thumbnail, extension);

            // The header keeps the original media type and name, while the body holds the
            // re-encoded thumbnail bytes.
            return ResponseEntity.ok()
                    .contentType(arquivo.getMediaType())
                    .header(HttpHeaders.CONTENT_DISPOSITION, contentDisposition("inline", arquivo.getNome()))
                    .header("Content-Security-Policy", "sandbox")
                    .header("X-Content-Type-Options", "nosniff")
                    .body(new ByteArrayResource(byteThumbnail));
        }
    }

    @GetMapping("/exibir-boleto-titulo-receber/{id}")
    public ResponseEntity<Resource> exibirBoletoTituloReceber(@PathVariable int id)
            throws IOException, WriterException {
        // A null result becomes 400; WriterException, ZXing's barcode-encoding failure, is
        // declared because this call can throw it.
        final Arquivo boleto = service.criarBoletoTituloReceber(id);
        return boleto != null
                ? ResponseEntity
                .ok()
                .contentType(MediaType.parseMediaType(boleto.getFormato()))
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        contentDisposition("attachment", boleto.getNome()))
                .body(new ByteArrayResource(boleto.getData()))
                : ResponseEntity
                .badRequest()
                .build();
    }

    @GetMapping("/exibir-danfe-nota/{id}")
    public ResponseEntity<Resource> exibirDanfeNota(@PathVariable int id) {
        // Same pattern as the boleto endpoint: null gives 400, and the format string is parsed
        // directly.
        final Arquivo xml = service.exibirDanfeNota(id);
        return xml != null
                ? ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(xml.getFormato()))
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        contentDisposition("attachment", xml.getNome()))
                .body(new ByteArrayResource(xml.getData()))
                : ResponseEntity
                .badRequest()
                .build();
    }

    @GetMapping("/exibir-danfe-pre-nota/{id}")
    public ResponseEntity<Resource> exibirDanfePreNota(@PathVariable int id) {
        // Same pattern as exibirDanfeNota, using the pre-nota lookup.
        final Arquivo xml = service.exibirDanfePreNota(id);
        return xml != null
                ? ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(xml.getFormato()))
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        contentDisposition("attachment", xml.getNome()))
                .body(new ByteArrayResource(xml.getData()))
                : ResponseEntity
                .badRequest()
                .build();
    }

    @GetMapping("/exibir-xml-nota/{id}")
    public ResponseEntity<Resource> exibirXmlNotaAsync(@PathVariable int id) {
        // Same pattern again, returning the XML document found for the id.
        final Arquivo xml = service.exibirXmlNota(id);
        return xml != null
                ? ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(xml.getFormato()))
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        contentDisposition("attachment", xml.getNome()))
                .body(new ByteArrayResource(xml.getData()))
                : ResponseEntity
                .badRequest()
                .build();
    }

    @GetMapping("/exibir-imagem-cliente/{id}")
    public ResponseEntity<Resource> exibirImagemClienteAsync(@PathVariable int id) {
        // Shown inline with the same sandbox and nosniff headers as exibirArquivo, but the type is
        // parsed from the stored format.
        final Arquivo arquivo = service.buscarImagemCliente(id);
        return arquivo != null
                ? ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(arquivo.getFormato()))
                .header(HttpHeaders.CONTENT_DISPOSITION, contentDisposition("inline", arquivo.getNome()))
                .header("Content-Security-Policy", "sandbox")
                .header("X-Content-Type-Options", "nosniff")
                .body(new ByteArrayResource(arquivo.getData()))
                : ResponseEntity
                .badRequest()
                .build();
    }

    @GetMapping("/thumbnail-produto/{id}")
    public ResponseEntity<Resource> exibirImagemThumbnail(@PathVariable int id) throws IOException {
        // Same lookup as exibir-imagem-produto, but a missing image gives 404 here instead of the
        // placeholder.
        final Arquivo arquivo = service.buscarImagemProduto(id);
        if (arquivo == null) {
            return ResponseEntity.notFound().build();
        }
        try (ByteArrayInputStream input = new ByteArrayInputStream(arquivo.getData())) {

            final MemoryCacheImageInputStream memory = new MemoryCacheImageInputStream(input);

            final BufferedImage img = ImageIO.read(memory);

            final BufferedImage thumbnail = ImagemUtil.redimensionarThumbnail(img);

            // Unlike the string-id thumbnail, the output format comes from getMediaSubtype rather
            // than from the file name.
            final String extension = arquivo.getMediaSubtype();
            final byte[] byteThumbnail = ImagemUtil.converteBufferedImageToByte(thumbnail, extension);

            return ResponseEntity.ok()
                    .contentType(arquivo.getMediaType())
                    .header(HttpHeaders.CONTENT_DISPOSITION, contentDisposition("inline", arquivo.getNome()))
                    .header("Content-Security-Policy", "sandbox")
                    .header("X-Content-Type-Options", "nosniff")
                    .body(new ByteArrayResource(byteThumbnail));
        }
    }

    @GetMapping("/exibir-imagem-produto/{id}")
    public ResponseEntity<Resource> exibirImagemProduto(@PathVariable int id) {
        final Arquivo imagem = service.buscarImagemProduto(id);
        if (imagem != null) {
            return ResponseEntity.ok()
                    .contentType(MediaType.parseMediaType(imagem.getFormato()))
                    .header(HttpHeaders.CONTENT_DISPOSITION, contentDisposition("inline", imagem.getNome()))
                    .header("Content-Security-Policy", "sandbox")
                    .header("X-Content-Type-Options", "nosniff")
                    .body(new ByteArrayResource(imagem.getData()));
        }
        // With no image the response is still 200, carrying a placeholder SVG from the classpath;
        // the filename header is written by hand, and the sandbox and nosniff headers are not
        // added.
        final Resource resource = resourceLoader
                .getResource("classpath:/static/images/global/no-camera.svg");
        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType("image/svg+xml"))
                .header(HttpHeaders.CONTENT_DISPOSITION, "inline; filename=\"no-camera.svg\"")
                .body(resource);
    }

    @GetMapping("/by-pre-nota-xml/{id}")
    public ResponseEntity<ArquivoLiteDto> carregarByPreNotaXml(@PathVariable int id) {
        // Whatever the service returns is wrapped in 200; a null result gives 200 with an empty
        // body.
        return ResponseEntity.ok(service.carregarByPreNotaXml(id));
    }

    @GetMapping("/by-pre-nota-danfe/{id}")
    public ResponseEntity<ArquivoLiteDto> carregarByPreNotaDanfe(@PathVariable int id) {
        // Same as carregarByPreNotaXml, using the danfe lookup.
        return ResponseEntity.ok(service.carregarByPreNotaDanfe(id));
    }

}
