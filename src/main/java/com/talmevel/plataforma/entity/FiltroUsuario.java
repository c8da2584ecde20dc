/*
 * JPA entity holding one user's settings for one Filtro: the chosen value and restriction, flags
 * for falling back to the filter's defaults, auto-fill and auto-save, and a soft-delete flag. Its
 * composite key is derived from the filtro and usuario associations through @MapsId, so the key
 * and the two references must agree. The Filtro-and-Usuario constructor seeds the row from the
 * filter's defaults, the id constructors build reference stubs, and the DTO constructor copies
 * settings. The inverter methods toggle flags, reading null as false.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.FiltroUsuarioModelDto;
import com.talmevel.plataforma.entity.key.FiltroUsuarioKey;
import com.talmevel.plataforma.entity.type.FiltroRestricaoType;
import com.talmevel.plataforma.filter.FiltroUsuarioFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * The persistent class for the FILTRO_USUARIO database table.
 */
@Entity
@Audited
@Table(name = "FILTRO_USUARIO")
public class FiltroUsuario extends Auditoria implements Serializable {
  private static final long serialVersionUID = 5932444845566482904L;

  /**
   * Composite key of filter id and user id; its parts are taken from the two associations below
   * when the entity is persisted.
   */
  @EmbeddedId
  private FiltroUsuarioKey id;

  @ManyToOne(fetch = FetchType.LAZY)
  @MapsId("idFiltro")
  @JoinColumn(name = "ID_FILTRO", nullable = false)
  private Filtro filtro;

  @ManyToOne(fetch = FetchType.LAZY)
  @MapsId("idUsuario")
  @JoinColumn(name = "ID_USUARIO", nullable = false)
  private Usuario usuario;

  /**
   * Excluded from Envers auditing, so changes to the chosen value leave no history while the other
   * columns do.
   */
  @NotAudited
  @Lob
  @Column(name = "VALOR", unique = false, nullable = true, insertable = true, updatable = true, length = -1)
  private String valor;

  /**
   * Required restriction; the Filtro-and-Usuario constructor copies it from the filter's
   * restricaoDefault.
   */
  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "RESTRICAO", unique = false, nullable = false, insertable = true, updatable = true, length = 20)
  private FiltroRestricaoType resticao;

  @Column(name = "USAR_VALOR_DEFAULT", unique = false, nullable = true, insertable = true, updatable = true)
  private Boolean usarValorDefault;

  @Column(name = "USAR_RESTRICAO_DEFAULT", unique = false, nullable = true, insertable = true, updatable = true)
  private Boolean usarRestricaoDefault;

  @Column(name = "PREENCHIMENTO_AUTO", unique = false, nullable = true, insertable = true, updatable = true)
  private Boolean preenchimentoAuto;

  @Column(name = "AUTO_SAVE", unique = false, nullable = true, insertable = true, updatable = true)
  private Boolean autoSave;

  @Column(name = "DELETADO", unique = false, nullable = true, insertable = true, updatable = true)
  private Boolean deletado;


  public FiltroUsuario() {

  }

  /**
   * A null filtro or usuario yields a row with every field null. Otherwise the key takes the two
   * ids as they are now, so unsaved objects give a key with null parts. The value is copied only
   * when the filter's auto-fill default is TRUE; for example, a default of "  " sets valor to "  "
   * but usarValorDefault to false, and with auto-fill off usarValorDefault stays null.
   */
  public FiltroUsuario(final Filtro filtro, final Usuario usuario) {

    if (filtro == null || usuario == null)
      return;

    this.filtro = filtro;
    this.usuario = usuario;
    this.id = new FiltroUsuarioKey(this.filtro.getId(), this.usuario.getId());
    this.resticao = filtro.getRestricaoDefault();
    this.usarRestricaoDefault = true;
    this.preenchimentoAuto = true;
    this.autoSave = true;


    if (filtro.isPreenchimentoAutoDefault())
      atribuirValorPadrao(filtro.getValorDefault());
  }

  public FiltroUsuario(final int idFiltro, final int idUsuario) {

    this(new FiltroUsuarioKey(idFiltro, idUsuario));
  }

  /**
   * A null key leaves both references null; otherwise each non-null id becomes a stub entity
   * carrying only that id, enough for JPA to reference the existing row.
   */
  public FiltroUsuario(final FiltroUsuarioKey id) {

    this.id = id;

    if (this.id == null)
      return;

    this.filtro = this.id.getIdFiltro() == null ? null : new Filtro(this.id.getIdFiltro());
    this.usuario = this.id.getIdUsuario() == null ? null : new Usuario(this.id.getIdUsuario());
  }

  /**
   * The key is built only when both converted references carry ids; otherwise it stays null.
   * autoSave and deletado are never copied from the DTO.
   */
  public FiltroUsuario(final FiltroUsuarioModelDto dto) {

    if (dto == null) return;

    this.filtro = dto.filtro() == null ? null : dto.filtro().toModel();
    this.usuario = dto.usuario() == null ? null : dto.usuario().toModel();

    if (this.filtro != null && this.filtro.getId() != null && this.usuario != null && this.usuario.getId() != null)
      this.id = new FiltroUsuarioKey(this.filtro.getId(), this.usuario.getId());

    this.valor = dto.valor();
    this.resticao = dto.resticao();
    this.usarValorDefault = dto.usarValorDefault();
    this.usarRestricaoDefault = dto.usarRestricaoDefault();
    this.preenchimentoAuto = dto.preenchimentoAuto();
  }

  /**
   * usarValorDefault becomes true only for text containing a non-whitespace character: null, ""
   * and "   " all set it to false, while the given value is still stored.
   */
  public void atribuirValorPadrao(String valor) {
    this.valor = valor;
    this.usarValorDefault = StringUtils.isNotBlank(this.valor);
  }

  public FiltroUsuarioKey getId() {
    return id;
  }

  public void setId(FiltroUsuarioKey id) {
    this.id = id;
  }

  public Filtro getFiltro() {
    return filtro;
  }

  public void setFiltro(Filtro filtro) {
    this.filtro = filtro;
  }

  public Usuario getUsuario() {
    return usuario;
  }

  public void setUsuario(Usuario usuario) {
    this.usuario = usuario;
  }

  public String getValor() {
    return valor;
  }

  public void setValor(String valor) {
    this.valor = valor;
  }

  public FiltroRestricaoType getResticao() {
    return resticao;
  }

  public void setResticao(FiltroRestricaoType resticao) {
    this.resticao = resticao;
  }

  public Boolean getUsarValorDefault() {
    return usarValorDefault;
  }

  public void setUsarValorDefault(Boolean usarValorDefault) {
    this.usarValorDefault = usarValorDefault;
  }

  public Boolean getUsarRestricaoDefault() {
    return usarRestricaoDefault;
  }

  public void setUsarRestricaoDefault(Boolean usarRestricaoDefault) {
    this.usarRestricaoDefault = usarRestricaoDefault;
  }

  public Boolean getPreenchimentoAuto() {
    return preenchimentoAuto;
  }

  public void setPreenchimentoAuto(Boolean preenchimentoAuto) {
    this.preenchimentoAuto = preenchimentoAuto;
  }

  public Boolean getAutoSave() {
    return autoSave;
  }

  public void setAutoSave(Boolean autoSave) {
    this.autoSave = autoSave;
  }

  public Boolean getDeletado() {
    return deletado;
  }

  @Transient
  public boolean isNotDeletado() {

    return !isDeletado();
  }

  /**
   * Null counts as not deleted.
   */
  public boolean isDeletado() {
    return Boolean.TRUE.equals(deletado);
  }

  public void setDeletado(Boolean deletado) {
    this.deletado = deletado;
  }

  /**
   * Null is read as false, so the first call on a null flag sets it to true, and each later call
   * flips it.
   */
  public void inverterUsarValorDefault() {

    this.usarValorDefault = !Boolean.TRUE.equals(this.usarValorDefault);
  }

  public void inverterUsarRestricaoDefault() {

    this.usarRestricaoDefault = !Boolean.TRUE.equals(this.usarRestricaoDefault);
  }

  public void inverterPreenchimentoAuto() {

    this.preenchimentoAuto = !Boolean.TRUE.equals(preenchimentoAuto);
  }

  public void inverterAutoSave() {

    this.autoSave = !Boolean.TRUE.equals(autoSave);
  }

  /**
   * Lists the references that are null or carry no id; for example, a stub filtro with id 5 and a
   * null usuario give ["usuario"]. An empty array means both are set.
   */
  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {
    final List<String> ignoreProp = new LinkedList<>();

    if (filtro == null || filtro.getId() == null)
      ignoreProp.add("filtro");

    if (usuario == null || usuario.getId() == null)
      ignoreProp.add("usuario");

    return ignoreProp.toArray(new String[ignoreProp.size()]);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The pattern match checks the type and binds that in one step; equality also needs the
    // inherited Auditoria comparison.
    if (!(o instanceof final FiltroUsuario that)) return false;
    if (!super.equals(o)) return false;

    return Objects.equals(id, that.id);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (id != null ? id.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Embeds the full toString of filtro and usuario, so printing this also prints their fields.
    return "FiltroUsuario{" +
                   "id=" + id +
                   ", filtro=" + filtro +
                   ", usuario=" + usuario +
                   ", valor='" + valor + '\'' +
                   ", resticao=" + resticao +
                   ", usarValorDefault=" + usarValorDefault +
                   ", usarRestricaoDefault=" + usarRestricaoDefault +
                   ", preenchimentoAuto=" + preenchimentoAuto +
                   ", autoSave=" + autoSave +
                   ", deletado=" + deletado +
                   ", cadastradoPor='" + cadastradoPor + '\'' +
                   ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
                   ", dataUltimaAlteracao=" + dataUltimaAlteracao +
                   '}';
  }

  public FiltroUsuarioFilter toFilter() {

    return new FiltroUsuarioFilter(this);
  }
}
