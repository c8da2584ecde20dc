/*
 * Persists one image attached to a Laudo, keyed by the pair (laudo id, file id) and audited by
 * Envers, with an optional title, description, client-visibility flag and soft-delete flag. The
 * key-based constructor builds id-only Laudo and Arquivo references so the @MapsId associations
 * and the embedded key carry the same ids. Helper methods flip the visibility flag, mark the row
 * deleted, and build preview and thumbnail URLs from the file id. ignorePropNullRefs returns the
 * property names "id" and, when unset, "laudo" and "imagem". Equality combines the inherited
 * Auditoria state with the composite key.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.external.GaleriaPhotoPrimeDto;
import com.talmevel.plataforma.entity.key.LaudoImagemKey;
import com.talmevel.plataforma.filter.LaudoImagemFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.hibernate.envers.Audited;

@Entity
@Audited
@Table(name = "LAUDO_IMAGEM")
public class LaudoImagem extends Auditoria implements Serializable {

  private static final long serialVersionUID = 7956864022608908798L;

  @EmbeddedId
  private LaudoImagemKey id;

  /**
   * ID_LAUDO is both the foreign key and the idLaudo component of the key.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @MapsId("idLaudo")
  @JoinColumn(name = "ID_LAUDO", nullable = false)
  private Laudo laudo;

  /**
   * The file's UUID is stored as a 16-byte binary column and also supplies the key's idArquivo
   * component.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @MapsId("idArquivo")
  @JoinColumn(name = "ID_ARQUIVO", columnDefinition = "BINARY(16)", nullable = false)
  private Arquivo imagem;

  @Size(max = 100)
  @Column(name = "TITULO", nullable = true, length = 100)
  private String titulo;

  @Size(max = 500)
  @Column(name = "DESCRICAO", nullable = true, length = 500)
  private String descricao;

  /**
   * Nullable: null is read as false by inverterExibirParaCliente.
   */
  @Column(name = "EXIBIR_PARA_CLIENTE", nullable = true)
  private Boolean exibirParaCliente;

  /**
   * Nullable: isDeletado reads null as false, so a row with no value counts as not deleted.
   */
  @Column(name = "DELETADO", nullable = true)
  private Boolean deletado;

  public LaudoImagem() {
  }

  /**
   * The int laudo id is boxed into a new key, and that key is passed to the key constructor below,
   * which also builds the references.
   */
  public LaudoImagem(final int idLaudo, final UUID idArquivo) {
    this(new LaudoImagemKey(idLaudo, idArquivo));
  }

  /**
   * With a null key both associations stay null; otherwise each key part that is null leaves its
   * association null, and each present part becomes an id-only Laudo or Arquivo.
   */
  public LaudoImagem(final LaudoImagemKey id) {
    this.id = id;
    if (this.id != null) {
      this.laudo = this.id.getIdLaudo() == null ? null : new Laudo(this.id.getIdLaudo());
      this.imagem = this.id.getIdArquivo() == null ? null : new Arquivo(this.id.getIdArquivo());
    }
  }

  public LaudoImagemKey getId() {
    return id;
  }

  public void setId(LaudoImagemKey id) {
    this.id = id;
  }

  public Laudo getLaudo() {
    return laudo;
  }

  public void setLaudo(Laudo laudo) {
    this.laudo = laudo;
  }

  public Arquivo getImagem() {
    return imagem;
  }

  public void setImagem(Arquivo imagem) {
    this.imagem = imagem;
  }

  public String getTitulo() {
    return titulo;
  }

  public void setTitulo(String titulo) {
    this.titulo = titulo;
  }

  public String getDescricao() {
    return descricao;
  }

  public void setDescricao(String descricao) {
    this.descricao = descricao;
  }

  public Boolean getExibirParaCliente() {
    return exibirParaCliente;
  }

  public void setExibirParaCliente(Boolean exibirParaCliente) {
    this.exibirParaCliente = exibirParaCliente;
  }

  public Boolean getDeletado() {
    return deletado;
  }

  @Transient
  public boolean isNotDeletado() {
    return !isDeletado();
  }

  public boolean isDeletado() {
    // Boolean.TRUE.equals makes null and false both give false.
    return Boolean.TRUE.equals(deletado);
  }

  public void setDeletado(Boolean deletado) {
    this.deletado = deletado;
  }

  public void inverterExibirParaCliente() {
    // null or false becomes true and true becomes false; for example null -> true -> false on two
    // calls.
    this.exibirParaCliente = !Boolean.TRUE.equals(exibirParaCliente);
  }

  public void deletar() {
    // Soft delete: only the flag changes, and the entity itself is not removed here.
    this.deletado = true;
  }

  @JsonIgnore
  public String getUrlPreviewImage() {
    // With no image or no image id the bare base path is returned with nothing appended; otherwise
    // the UUID's string form is appended.
    return this.imagem != null && this.imagem.getId() != null
        ? "https://files.example/arquivos/" + this.imagem.getId().toString()
        : "https://files.example/arquivos/";
  }

  @JsonIgnore
  public String getUrlThumbnailImage() {
    // Unlike the preview, both the fallback and a present id use the thumbnail path.
    return this.imagem != null && this.imagem.getId() != null
        ? "https://files.example/arquivos/thumbnail/" + this.imagem.getId().toString()
        : "https://files.example/arquivos/thumbnail/";
  }

  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {
    final List<String> ignoreProp = new LinkedList<>();

    // "id" is always listed, so the returned array has at least one entry.
    ignoreProp.add("id");
    // A laudo whose id is 0 is treated the same as a missing laudo; for example a Laudo built with
    // id 0 adds "laudo".
    if (this.laudo == null || this.laudo.getId() == null || this.laudo.getId() == 0) {
      ignoreProp.add("laudo");
    }
    // The file id is a UUID, so only null is checked here, with no zero test.
    if (this.imagem == null || this.imagem.getId() == null) {
      ignoreProp.add("imagem");
    }

    // Order is fixed: "id", then "laudo" if added, then "imagem" if added.
    return ignoreProp.toArray(String[]::new);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact same runtime class, so a subclass instance never equals a LaudoImagem.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    LaudoImagem that = (LaudoImagem) o;
    // Two instances whose keys are both null compare equal here if super.equals also holds.
    return Objects.equals(id, that.id);
  }

  @Override
  public int hashCode() {
    // Uses the same inputs as equals, the superclass state and the key, so equal objects hash
    // alike.
    return Objects.hash(super.hashCode(), id);
  }

  @Override
  public String toString() {
    // cadastradoPor, dataUltimaAlteracao and ultimaModificacaoPor are inherited from Auditoria;
    // imagem and laudo are printed through their own toString.
    return "LaudoImagem{" +
        "cadastradoPor='" + cadastradoPor + '\'' +
        ", dataUltimaAlteracao=" + dataUltimaAlteracao +
        ", deletado=" + deletado +
        ", descricao='" + descricao + '\'' +
        ", exibirParaCliente=" + exibirParaCliente +
        ", id=" + id +
        ", imagem=" + imagem +
        ", laudo=" + laudo +
        ", titulo='" + titulo + '\'' +
        ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
        '}';
  }

  public LaudoImagemFilter toFilter() {
    // Passes this entity to the LaudoImagemFilter constructor and returns the result.
    return new LaudoImagemFilter(this);
  }

  public GaleriaPhotoPrimeDto toGaleriaPhotoDto() {
    // Passes this entity to the GaleriaPhotoPrimeDto constructor and returns the result.
    return new GaleriaPhotoPrimeDto(this);
  }
}
