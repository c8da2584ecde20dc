/*
 * Persists one price table in TABELA_PRECO_TOTVS_EDI, linking a required Representante to the
 * clients, price items and client groups that point back to it. Every constructor that gets past
 * its null check ends with defaultValues(), which fills each null scalar column so the non-null
 * constraints hold. Two constructors map the Protheus-side DTO and the model DTO, and
 * toProtheusDTO, toModelDTO and toFilter map back the other way. id_DA0010 and syncTotvs together
 * decide whether the row counts as registered on the Protheus side and whether it can be synced.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.TimeConst;
import com.talmevel.plataforma.dto.model.TabelaPrecoModelDTO;
import com.talmevel.plataforma.dto.totvs.TabelaPrecoProtheusDTO;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiHoraType;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "TABELA_PRECO_TOTVS_EDI")
public class TabelaPrecoTotvsEdi extends Auditoria implements Serializable {

    @Serial private static final long serialVersionUID = -2215114107591239686L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * Holds at most 3 characters, and the constructors trim or adjust the code before storing it.
     */
    @Column(name = "CODIGO_DA0010", length = 3, nullable = false)
    private String codigo_DA0010;

    @Column(name = "DESCRICAO", length = 30, nullable = false)
    private String descricao;

    @Column(name= "DATA_DE", nullable = false)
    private LocalDateTime dataDe;

    @Column(name= "DATA_ATE", nullable = false)
    private LocalDateTime dataAte;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_HORA", length = 10, nullable = false)
    private TabelaPrecoTotvsEdiHoraType tipoHora;

    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS", length = 9, nullable = false)
    private TabelaPrecoTotvsEdiStatusType status;

    @Column(name = "ATIVO", nullable = false)
    private Boolean ativo;

    @Column(name = "ECOMERCE", nullable = false)
    private Boolean ecomerce;

    /**
     * Zero, the value defaultValues() sets, means the row has no Protheus id, and
     * isCadastradoProtheus() returns false for any value that is not positive.
     */
    @Column(name = "ID_DA0010",  nullable = false)
    private Integer id_DA0010;

    /**
     * Only the Protheus DTO constructor forces this to TRUE; canSyncTotvs() also requires a
     * persisted id.
     */
    @Column(name = "SYNC_TOTVS", nullable = false)
    private Boolean syncTotvs;

    @Column(name = "DELETED", nullable = false)
    private Boolean deleted;

    /**
     * Required and loaded lazily; as a Jackson back reference it is left out when this entity is
     * serialized to JSON.
     */
    @NotNull
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
    private Representante representante;

    /**
     * This and the next two sets are the inverse side of the tabelaPrecoTotvsEdi mapping on each
     * child, so changes persist through the child's field. Envers does not audit them, and Jackson
     * serializes them as managed references.
     */
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "tabelaPrecoTotvsEdi")
    private Set<Cliente> clientes;

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "tabelaPrecoTotvsEdi")
    private Set<TabelaPrecoItemTotvsEdi> itens;

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "tabelaPrecoTotvsEdi")
    private Set<ClienteGrupo> grupos;

    /**
     * Construtor padrão.
     */
    public TabelaPrecoTotvsEdi() {
        // With no data given, every scalar column gets its default, dataDe gets the current time,
        // and representante stays null.
        defaultValues();
    }

    /**
     * Construtor básico.
     * @param codigo
     */
    public TabelaPrecoTotvsEdi(final String codigo) {
        // A null or blank code becomes "", and any other code is trimmed, so "  01 " is stored as
        // "01".
        this.codigo_DA0010 = StringUtils.isBlank(codigo) ? "" : codigo.trim();
        defaultValues();
    }

    /**
     * Construtor para copiar/mapear os dados do TabelaPrecoProtheusDTO.
     * @param dto dados do protheus.
     */
    public TabelaPrecoTotvsEdi(final TabelaPrecoProtheusDTO dto) {
        // A null DTO returns before defaultValues(), so every field of the new object stays null.
        if (dto == null) return;
        this.id_DA0010 = dto.id();
        this.codigo_DA0010 = TotvsProtheusUtil.ajustarString(dto.codigo());
        this.descricao = TotvsProtheusUtil.ajustarString(dto.descricao());
        this.dataDe = TotvsProtheusUtil.concatDateTime(dto.dataDe(), dto.horaDe());
        this.dataAte = TotvsProtheusUtil.concatDateTime(dto.dataAte(), dto.horaAte());
        this.tipoHora = TabelaPrecoTotvsEdiHoraType.findByValorProtheus(dto.tipoHora());
        this.status = TabelaPrecoTotvsEdiStatusType.findByValorProtheus(dto.status());
        this.ativo = TotvsProtheusUtil.toBoolean(dto.ativo());
        // Rows built from Protheus data are marked as synced. ecomerce and deleted are never read
        // from that DTO, so defaultValues() sets them to false, and id stays null until the entity
        // is persisted.
        this.syncTotvs = Boolean.TRUE;
        // When the DTO carries no representante object, a Representante is built from the
        // representante code alone.
        this.representante = dto.representante() == null
                ? new Representante(dto.codigoRepresentante())
                : dto.representante().toEntity();
        defaultValues();
    }

    /**
     * Construtor para copiar/mapear os dados do TabelaPrecoModelDTO.
     * @param dto dados do DTO.
     */
    public TabelaPrecoTotvsEdi(final TabelaPrecoModelDTO dto) {
        // A null DTO skips defaultValues() here too, so every field stays null.
        if (dto == null) return;
        // Copies the database id, so the result can stand for an existing row rather than a new
        // one.
        this.id = dto.id();
        this.id_DA0010 = dto.id_DA0010();
        this.codigo_DA0010 = ModelUtil.validarString(dto.codigo_DA0010());
        this.descricao = ModelUtil.validarString(dto.descricao());
        this.dataDe = dto.dataDe();
        this.dataAte = dto.dataAte();
        this.tipoHora = dto.tipoHora();
        this.status = dto.status();
        this.ativo = dto.ativo();
        this.ecomerce = dto.ecomerce();
        this.syncTotvs = dto.syncTotvs();
        // The DTO's deletar flag becomes the deleted column.
        this.deleted = dto.deletar();
        // Without a representante in the DTO, an empty Representante is set, so
        // ignorePropNullRefs() will list "representante".
        this.representante = dto.representante() == null
                ? new Representante()
                : dto.representante().toEntity();
        defaultValues();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCodigo_DA0010() {
        return codigo_DA0010;
    }

    public void setCodigo_DA0010(String codigo_DA0010) {
        this.codigo_DA0010 = codigo_DA0010;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public LocalDateTime getDataDe() {
        return dataDe;
    }

    public void setDataDe(LocalDateTime dataDe) {
        this.dataDe = dataDe;
    }

    public LocalDateTime getDataAte() {
        return dataAte;
    }

    public void setDataAte(LocalDateTime dataAte) {
        this.dataAte = dataAte;
    }

    public TabelaPrecoTotvsEdiHoraType getTipoHora() {
        return tipoHora;
    }

    public void setTipoHora(TabelaPrecoTotvsEdiHoraType tipoHora) {
        this.tipoHora = tipoHora;
    }

    public TabelaPrecoTotvsEdiStatusType getStatus() {
        return status;
    }

    public void setStatus(TabelaPrecoTotvsEdiStatusType status) {
        this.status = status;
    }

    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    public Boolean getEcomerce() {
        return ecomerce;
    }

    public void setEcomerce(Boolean ecomerce) {
        this.ecomerce = ecomerce;
    }

    public Integer getId_DA0010() {
        return id_DA0010;
    }

    public void setId_DA0010(Integer id_DA0010) {
        this.id_DA0010 = id_DA0010;
    }

    public Boolean getSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(Boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deletar) {
        this.deleted = deletar;
    }

    public Representante getRepresentante() {
        return representante;
    }

    public void setRepresentante(Representante representante) {
        this.representante = representante;
    }

    public Set<Cliente> getClientes() {
        return clientes;
    }

    public void setClientes(Set<Cliente> clientes) {
        this.clientes = clientes;
    }

    public Set<TabelaPrecoItemTotvsEdi> getItens() {
        return itens;
    }

    public void setItens(Set<TabelaPrecoItemTotvsEdi> itens) {
        this.itens = itens;
    }

    public Set<ClienteGrupo> getGrupos() {
        return grupos;
    }

    public void setGrupos(Set<ClienteGrupo> grupos) {
        this.grupos = grupos;
    }

    /**
     * Garantir valores padrões validos.
     */
    public void defaultValues(){
        // Fills only null fields, so calling it again leaves values already set unchanged.
        // representante and the three collections are never defaulted.
        if (this.codigo_DA0010 == null) this.codigo_DA0010 = "";
        if (this.descricao == null) this.descricao = "";
        // The default start time is taken each time this runs, so two objects built at different
        // moments get different dataDe values.
        if (this.dataDe == null) this.dataDe = LocalDateTime.now();
        if (this.dataAte == null) this.dataAte = TimeConst.DEFAULT_LOCAL_DATE_TIME_MAX;
        if (this.tipoHora == null) this.tipoHora = TabelaPrecoTotvsEdiHoraType.getDefault();
        if (this.status == null) this.status = TabelaPrecoTotvsEdiStatusType.getDefault();
        if (this.ativo == null) this.ativo = false;
        if (this.ecomerce == null) this.ecomerce = false;

        if (this.id_DA0010 == null) this.id_DA0010 = 0;
        if (this.syncTotvs == null) this.syncTotvs = false;
        if (this.deleted == null) this.deleted = false;
    }

    /**
     * Needs a persisted id and syncTotvs exactly TRUE, so a null syncTotvs yields false.
     */
    public boolean canSyncTotvs() {
        return this.id != null && Boolean.TRUE.equals(this.syncTotvs);
    }

    /**
     * Campos para serem ignorados.
     * @return Lista de campos para serem ignorados.
     */
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        // Always contains "id". "representante" is added when the representante is null, has a
        // null idUsuario, or has idUsuario 0; for example, a Representante with idUsuario 0 yields
        // {"id", "representante"}.
        final List<String> ignoreProp = new LinkedList<>();
        ignoreProp.add("id");
        if (representante == null || representante.getIdUsuario() == null || representante.getIdUsuario() == 0) {
            ignoreProp.add("representante");
        }
        return ignoreProp.toArray(String[]::new);
    }

    /**
     * Se o registro nao foi cadastrado no Protheus.
     *
     * @return true, false caso contrário.
     */
    @Transient
    public boolean isNotCadastradoProtheus() {
        return ! this.isCadastradoProtheus();
    }

    /**
     * Se o registro foi cadastrado no Protheus.
     *
     * @return true, false caso contrário.
     */
    @Transient
    public boolean isCadastradoProtheus() {
        // Null, 0 and negative values all count as not registered, so an entity holding only
        // defaults returns false.
        return this.id_DA0010 != null && this.id_DA0010 > 0;
    }

    /**
     * Converter para filter.
     * @return {@link TabelaPrecoTotvsEdiFilter}.
     */
    public TabelaPrecoTotvsEdiFilter toFilter() {
        return new TabelaPrecoTotvsEdiFilter(this);
    }

    /**
     * Converter para ModelDTO.
     * @return {@link TabelaPrecoModelDTO}.
     */
    public TabelaPrecoModelDTO toModelDTO() {
        return new TabelaPrecoModelDTO(this);
    }

    /**
     * Converter para ProtheusDTO.
     * @return {@link TabelaPrecoProtheusDTO}.
     */
    public TabelaPrecoProtheusDTO toProtheusDTO() {
        return new TabelaPrecoProtheusDTO(this);
    }

    @Override
    public boolean equals(Object o) {
        // The pattern match returns false for null and for other types before super.equals runs.
        if (!(o instanceof TabelaPrecoTotvsEdi that)) return false;
        if (!super.equals(o)) return false;
        // Equality needs both the inherited Auditoria check and an equal id, so two unsaved rows
        // with null ids are equal whenever their inherited state matches.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Mixes the inherited hash with id, which keeps hashCode consistent with equals.
        return Objects.hash(super.hashCode(), id);
    }

    @Override
    public String toString() {
        // The three collections are left out, while representante is included through its own
        // toString.
        return "TabelaPrecoTotvsEdi{" +
                "id=" + id +
                ", codigo_DA0010='" + codigo_DA0010 + '\'' +
                ", descricao='" + descricao + '\'' +
                ", dataDe=" + dataDe +
                ", dataAte=" + dataAte +
                ", tipoHora=" + tipoHora +
                ", status=" + status +
                ", ativo=" + ativo +
                ", ecomerce=" + ecomerce +
                ", id_DA0010=" + id_DA0010 +
                ", syncTotvs=" + syncTotvs +
                ", deleted=" + deleted +
                ", representante=" + representante +
                "} " + super.toString();
    }

}
