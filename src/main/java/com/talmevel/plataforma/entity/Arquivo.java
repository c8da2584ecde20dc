/*
 * Represents a stored file row with its bytes, name, media type and size, and builds it from a
 * Protheus DTO carrying Base64 data, a multipart upload, a model DTO or raw values. Where a
 * constructor gets no size, it derives one from the bytes; the upload path also rejects names that
 * look like paths or URLs. After construction, redimencionarImagem, comprimirEmJpg and merge
 * replace the bytes in place and keep tamanho in step. toFile writes the bytes to a temporary file
 * whose suffix getFileFormat picks from the name or the media type. The inverse relation sets let
 * the entities that point at a file reach it back without owning the link.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ArquivoModelDto;
import com.talmevel.plataforma.dto.totvs.ArquivoProtheusDto;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.filter.ArquivoFilter;
import com.talmevel.plataforma.util.Base64Util;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ImagemUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serial;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.tomcat.util.http.fileupload.InvalidFileNameException;
import org.hibernate.annotations.UuidGenerator;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.springframework.http.MediaType;
import org.springframework.util.ResourceUtils;
import org.springframework.web.multipart.MultipartFile;

@Entity
@Audited
@Table(name = "ARQUIVO")
public class Arquivo extends Auditoria implements Serializable {
    @Serial
    private static final long serialVersionUID = 1804712836737043449L;

    /**
     * Hibernate assigns a UUID on persist, stored as 16 raw bytes; updatable=false keeps it fixed
     * after insert.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @UuidGenerator
    @Column(name = "ID", columnDefinition = "BINARY(16)", nullable = false, updatable = false)
    private UUID id;

    @Enumerated(EnumType.STRING)
    @Column(name = "ORIGEM", nullable = true)
    private ArquivoOrigemType origem;

    /**
     * Upload names are cut to 255 characters to fit this limit; the other constructors store
     * whatever their helper returns.
     */
    @Size(max = 255)
    @Column(name = "NOME", nullable = true, length = 255)
    private String nome;

    @Column(name = "FORMATO", nullable = true)
    private String formato;

    @Column(name = "TAMANHO_BYTE", nullable = true)
    private Long tamanho;

    /**
     * Marked lazy so an Arquivo can be loaded for its metadata without reading the blob.
     */
    @Lob
    @Basic(fetch = FetchType.LAZY)
    @NotAudited
    @Column(name = "DATA", length = -1)
    private byte[] data;

    @NotAudited
    @Column(name = "ID_PROTHEUS_REPOSIT", nullable = true)
    private Integer idProtheusReposit;

    @Column(name = "SYNC_TOTVS", nullable = true)
    private Boolean syncTotvs;

    @Column(name = "DELETAR", nullable = true)
    private Boolean deletar;

    @NotAudited
    @OneToMany(mappedBy = "imagem", fetch = FetchType.LAZY)
    @JsonIgnoreProperties("imagem")
    private Set<Cliente> clientes;

    @NotAudited
    @OneToMany(mappedBy = "imagem", fetch = FetchType.LAZY)
    @JsonIgnoreProperties("imagem")
    private Set<Produto> produtos;

    @NotAudited
    @OneToMany(mappedBy = "danfe", fetch = FetchType.LAZY)
    @JsonIgnoreProperties("danfe")
    private Set<NotaFiscalSaida> danfeNotas;

    @NotAudited
    @OneToMany(mappedBy = "xml", fetch = FetchType.LAZY)
    @JsonIgnoreProperties("xml")
    private Set<NotaFiscalSaida> xmlNotas;

    @NotAudited
    @OneToMany(mappedBy = "xmlCliente", fetch = FetchType.LAZY)
    @JsonIgnoreProperties("xmlCliente")
    private Set<PreNota> xmlPreNotas;

    @NotAudited
    @OneToMany(mappedBy = "danfeCliente", fetch = FetchType.LAZY)
    @JsonIgnoreProperties("danfeCliente")
    private Set<PreNota> danfePreNotas;

    @NotAudited
    @OneToMany(mappedBy = "imagem", fetch = FetchType.LAZY)
    @JsonIgnoreProperties("imagem")
    private Set<LaudoImagem> laudos;

    /**
     * Request-only flag that is never persisted; canUpdate treats null as false.
     */
    @Transient
    private Boolean update;

    @NotAudited
    @OneToMany(mappedBy = "arquivo", fetch = FetchType.LAZY)
    @JsonIgnoreProperties("arquivo")
    private Set<Evidencia> evidencias;

    @Transient
    public boolean canNotUpdate() {
        return !canUpdate();
    }

    public boolean canUpdate() {
        return Boolean.TRUE.equals(update);
    }

    public Arquivo() {
    }

    public Arquivo(UUID id) {
        this.id = id;
    }

    /**
     * A null DTO or blank Base64 payload returns early and leaves every field null, so the caller
     * gets an empty entity, not an exception. A null origem falls back to OUTROS.
     */
    public Arquivo(final ArquivoProtheusDto dto, ArquivoOrigemType origem) {
        if (dto == null || StringUtils.isBlank(dto.data())) {
            return;
        }

        this.origem = origem == null ? ArquivoOrigemType.OUTROS : origem;
        this.nome = TotvsProtheusUtil.ajustarString(dto.nome());
        this.formato = TotvsProtheusUtil.ajustarString(dto.formato());
        this.data = dto.data().isBlank() ? new byte[0] : Base64Util.decodeFromString(dto.data());
        // A null update flag in the DTO becomes false.
        this.update = Boolean.TRUE.equals(dto.update());
        // If the size cannot be computed, the IOException is only logged at debug level and
        // tamanho stays null.
        try {
            this.tamanho = ImagemUtil.converteBytesEmTamanho(this.data, formato);
        } catch (IOException e) {
            LogUtil.consoleDebug(e);
        }
    }

    /**
     * A passed tamanho wins. Only when it is null is the size taken from the bytes, and null or
     * empty data gives 0. Example: tamanho null with a 3-byte array gives 3L.
     */
    public Arquivo(ArquivoOrigemType origem, @Size(max = 260) String nome, String formato, Long tamanho, byte[] data) {
        this.origem = origem;
        this.nome = ModelUtil.validarString(nome);
        this.formato = ModelUtil.validarString(formato);
        this.data = data;
        this.tamanho = Objects.requireNonNullElseGet(tamanho, () -> EmptyUtil.isEmpty(this.data) ? 0L : this.data.length);
    }

    /**
     * Always derives tamanho from the bytes, with null or empty data giving 0.
     */
    public Arquivo(ArquivoOrigemType origem, String nome, String formato, byte[] data) {
        this.origem = origem;
        this.nome = ModelUtil.validarString(nome);
        this.formato = ModelUtil.validarString(formato);
        this.data = data;
        this.tamanho = EmptyUtil.isEmpty(this.data) ? 0L : this.data.length;
    }

    /**
     * Same as the five-argument form, but origem stays null.
     */
    public Arquivo(@Size(max = 260) String nome, String formato, Long tamanho, byte[] data) {
        this.nome = ModelUtil.validarString(nome);
        this.formato = ModelUtil.validarString(formato);
        this.data = data;
        this.tamanho = Objects.requireNonNullElseGet(tamanho, () -> EmptyUtil.isEmpty(this.data) ? 0L : this.data.length);
    }

    /**
     * A null upload leaves every field null. The whole content is read into memory, and the stream
     * is closed before the name is checked, so an invalid name still costs the full read.
     */
    public Arquivo(final MultipartFile file) throws IOException, InvalidFileNameException {
        if (file == null) {
            return;
        }

        try (InputStream input = file.getInputStream()) {
            this.data = input.readAllBytes();
        }

        if (StringUtils.isBlank(file.getOriginalFilename())) {
            this.nome = "";
        } else {
            // cleanPath turns backslashes into slashes and collapses the . and .. segments it can
            // resolve, so the check below sees the normalised form.
            String filename = org.springframework.util.StringUtils.cleanPath(file.getOriginalFilename());

            // Check if the filename is valid (not a path, not a url)
            if (isNomeCaminhoInvalido(filename)) {
                throw new InvalidFileNameException(filename, "Nome do arquivo possui um caminho invalido!");
            }
            // Truncated to the 255-character column instead of failing validation.
            this.nome = StringUtils.left(filename, 255);
        }

        // An absent content type is stored as "", not null, and getMediaType reads it as octet-stream.
        this.formato = StringUtils.defaultIfBlank(file.getContentType(), "");
        // Uses the size the upload reports, not data.length.
        this.tamanho = file.getSize();
    }

    /**
     * Copies the id as well, so the result can stand for an existing row; a null DTO leaves all
     * fields null. Only nome and formato pass through helpers.
     */
    public Arquivo(final ArquivoModelDto dto) {
        if (dto == null) {
            return;
        }

        this.id = dto.id();
        this.idProtheusReposit = dto.idProtheusReposit();
        this.origem = dto.origem();
        this.nome = ReceitaFederalUtil.removerCaracteresEspeciais(dto.nome());
        this.formato = ModelUtil.validarString(dto.formato());
        this.tamanho = dto.tamanho();
        this.data = dto.data();
        this.syncTotvs = dto.syncTotvs();
        this.deletar = dto.deletar();
    }

    public Set<Evidencia> getEvidencias() {
        return evidencias;
    }

    public void setEvidencias(Set<Evidencia> evidencias) {
        this.evidencias = evidencias;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public ArquivoOrigemType getOrigem() {
        return origem;
    }

    public void setOrigem(ArquivoOrigemType origem) {
        this.origem = origem;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public Long getTamanho() {
        return tamanho;
    }

    public void setTamanho(Long tamanho) {
        this.tamanho = tamanho;
    }

    @JsonIgnore
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Integer getIdProtheusReposit() {
        return idProtheusReposit;
    }

    public void setIdProtheusReposit(Integer idProtheusReposit) {
        this.idProtheusReposit = idProtheusReposit;
    }

    public Boolean getSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(Boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    public Boolean getDeletar() {
        return deletar;
    }

    public void setDeletar(Boolean deletar) {
        this.deletar = deletar;
    }

    public Set<Cliente> getClientes() {
        return clientes;
    }

    public void setClientes(Set<Cliente> clientes) {
        this.clientes = clientes;
    }

    public Set<Produto> getProdutos() {
        return produtos;
    }

    public void setProdutos(Set<Produto> produtos) {
        this.produtos = produtos;
    }

    public Set<NotaFiscalSaida> getDanfeNotas() {
        return danfeNotas;
    }

    public void setDanfeNotas(Set<NotaFiscalSaida> danfeNotas) {
        this.danfeNotas = danfeNotas;
    }

    public Set<NotaFiscalSaida> getXmlNotas() {
        return xmlNotas;
    }

    public void setXmlNotas(Set<NotaFiscalSaida> xmlNotas) {
        this.xmlNotas = xmlNotas;
    }

    public Set<PreNota> getXmlPreNotas() {
        return xmlPreNotas;
    }

    public void setXmlPreNotas(Set<PreNota> xmlPreNotas) {
        this.xmlPreNotas = xmlPreNotas;
    }

    public Set<PreNota> getDanfePreNotas() {
        return danfePreNotas;
    }

    public void setDanfePreNotas(Set<PreNota> danfePreNotas) {
        this.danfePreNotas = danfePreNotas;
    }

    public Set<LaudoImagem> getLaudos() {
        return laudos;
    }

    public void setLaudos(Set<LaudoImagem> laudos) {
        this.laudos = laudos;
    }

    public Boolean getUpdate() {
        return update;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    /**
     * Equal only when both objects are exactly Arquivo, Auditoria.equals matches their audit
     * fields, and their ids match. Two unsaved instances with null ids and null audit fields are
     * therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Arquivo arquivo = (Arquivo) o;
        return Objects.equals(this.id, arquivo.id);
    }

    /**
     * super.hashCode is the same for every Auditoria, so the hash depends on id alone and changes
     * once an id is assigned.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }

    /**
     * Reads the protected audit fields of Auditoria directly; dataCadastro is private there and so
     * is left out.
     */
    @Override
    public String toString() {
        return "Arquivo{id=" + id + ", origem=" + origem + ", nome='" + nome + "', formato='" + formato + "', tamanho="
                + tamanho + ", data=" + Arrays.toString(data) + ", idProtheusReposit=" + idProtheusReposit
                + ", syncTotvs=" + syncTotvs + ", deletar=" + deletar + ", update=" + update + ", cadastradoPor='"
                + cadastradoPor + "', ultimaModificacaoPor='" + ultimaModificacaoPor + "', dataUltimaAlteracao="
                + dataUltimaAlteracao + "}";
    }

    /**
     * Does nothing without bytes or a name. The extension taken from the name after
     * removerDoisPontos is passed to both conversions; data and tamanho are replaced while nome
     * and formato stay unchanged. Example: nome "foto.png" passes "png".
     */
    public void redimencionarImagem() throws IOException {
        if (data == null || StringUtils.isBlank(nome)) {
            return;
        }

        final BufferedImage img = ImagemUtil.redimensionarCompressaoMinima(data);

        final String extension = FilenameUtils.getExtension(ReceitaFederalUtil.removerDoisPontos(nome));

        this.data = ImagemUtil.converteBufferedImageToByte(img, extension);
        this.tamanho = ImagemUtil.converteBytesEmTamanho(this.data, extension);
    }

    /**
     * Uses the same guards as redimencionarImagem. Afterwards the extension text in the name
     * becomes jpg and formato becomes image/jpeg. Example: "foto.png" becomes "foto.jpg", which
     * matches none of getFileFormat's name checks, so the image/jpeg formato gives ".jpeg".
     */
    public void comprimirEmJpg() throws IOException {
        if (data == null || StringUtils.isBlank(nome)) {
            return;
        }

        final BufferedImage img = ImagemUtil.converteByteToBufferedImage(data);
        final String extension = FilenameUtils.getExtension(ReceitaFederalUtil.removerDoisPontos(nome));

        this.data = ImagemUtil.comprimirImagemEmJpg(img, extension);
        this.nome = nome.replace(extension, "jpg");
        this.tamanho = ImagemUtil.converteBytesEmTamanho(this.data, extension);
        this.formato = MediaType.IMAGE_JPEG_VALUE;
    }

    /**
     * Copies only the content fields and keeps this row's id, origem, sync flags and relations,
     * then cleans the copied name. A null argument changes nothing. The byte array reference is
     * shared, not copied.
     */
    public void merge(final Arquivo arquivo) {
        if (arquivo == null) {
            return;
        }
        this.data = arquivo.getData();
        this.nome = arquivo.getNome();
        this.formato = arquivo.getFormato();
        this.tamanho = arquivo.getTamanho();

        removerCaracteresEspeciaisNome();
    }

    public void removerCaracteresEspeciaisNome() {
        this.nome = ReceitaFederalUtil.removerCaracteresEspeciais(nome);
    }

    public ArquivoProtheusDto toProtheusDTO() {
        return new ArquivoProtheusDto(this);
    }

    public ArquivoModelDto toModelDTO() {
        return new ArquivoModelDto(this);
    }

    public ArquivoFilter toFilter() {
        return new ArquivoFilter(this);
    }

    /**
     * Example: formato "image/png" gives "png", and a blank formato gives "octet-stream".
     */
    @JsonIgnore
    @Transient
    public String getMediaSubtype() {
        return getMediaType().getSubtype();
    }

    /**
     * A blank formato falls back to application/octet-stream. Any other value goes through
     * parseMediaType, which throws InvalidMediaTypeException on a malformed string.
     */
    @JsonIgnore
    @Transient
    public MediaType getMediaType() {
        return StringUtils.isBlank(formato) ? MediaType.APPLICATION_OCTET_STREAM : MediaType.parseMediaType(formato);
    }

    /**
     * Builds a new array on each call, so callers may change it freely.
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        List<String> ignoreProp = new LinkedList<>();
        ignoreProp.add("id");
        return ignoreProp.toArray(new String[0]);
    }

    /**
     * Uses nome as the temp-file prefix and getFileFormat as the suffix. Any failure, including a
     * null name or one under the three characters createTempFile requires, is logged and returned
     * as null, so callers must check for it. The file is not deleted here; the caller owns it.
     */
    @JsonIgnore
    @Transient
    public File toFile() {
        try {
            final File file = File.createTempFile(nome, getFileFormat());
            FileUtils.writeByteArrayToFile(file, this.data);
            return file;
        } catch (final Exception e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    /**
     * When the name contains a listed extension anywhere, ignoring case, the suffix is whatever
     * follows the last dot, lower-cased: "NOTA.PDF" gives ".pdf". Otherwise formato is mapped, and
     * any type outside the list, such as image/gif, gives ".txt".
     */
    @JsonIgnore
    @Transient
    private String getFileFormat() {
        if (StringUtils.containsAnyIgnoreCase(this.nome, ".json", ".xml", ".pdf", ".jpeg", ".png", ".txt")) {
            return this.nome.substring(this.nome.lastIndexOf(".")).toLowerCase();
        }

        // Checked before the switch because a switch on a null String throws NullPointerException.
        if (StringUtils.isBlank(this.formato)) {
            return ".txt";
        }

        return switch (this.formato) {
            case MediaType.APPLICATION_JSON_VALUE -> ".json";
            case MediaType.APPLICATION_XML_VALUE -> ".xml";
            case MediaType.TEXT_XML_VALUE -> ".xml";
            case MediaType.APPLICATION_PDF_VALUE -> ".pdf";
            case MediaType.IMAGE_JPEG_VALUE -> ".jpeg";
            case MediaType.IMAGE_PNG_VALUE -> ".png";
            default -> ".txt";
        };

    }

    /**
     * Returns true for a name to reject: blank, containing WEB-INF or META-INF in any case, or
     * containing .. anywhere.
     */
    private boolean isNomeCaminhoInvalido(final String nome) {
        if (StringUtils.isBlank(nome)) {
            return true;
        }

        if (nome.toUpperCase().contains("WEB-INF")
                || nome.toUpperCase().contains("META-INF")
                || nome.contains("..")) {
            return true;
        }

        if (nome.contains(":/")) {
            final String nomeAux = nome.charAt(0) == '/' ? nome.substring(1) : nome;
            return ResourceUtils.isUrl(nomeAux) || nomeAux.toUpperCase().startsWith("URL:");
        }

        return false;
    }
}
