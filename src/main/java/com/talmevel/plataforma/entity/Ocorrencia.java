/*
 * Maps one row of OCORRENCIA as an audited JPA entity: a transport occurrence with its source key,
 * number, type, description and date and time, linked lazily to an outgoing invoice. The DTO
 * constructor copies a record from the source system, trimming text through TotvsProtheusUtil.
 * toTimeLineDTO turns a saved occurrence into a time-line entry with text and a formatted date.
 * toFilter wraps the entity in a filter object.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.common.TimeLineDTO;
import com.talmevel.plataforma.dto.totvs.OcorrenciaProtheusDTO;
import com.talmevel.plataforma.filter.OcorrenciaFilter;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.envers.Audited;

/**
 * Transport occurrence of an outgoing invoice, mirrored from the Protheus table GWD010.
 */
@Entity
@Audited
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "OCORRENCIA")
public class Ocorrencia extends Auditoria implements Serializable {

    private static final long serialVersionUID = -6020533981404779025L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * The mapping declares this source key unique.
     */
    @Column(name = "ID_GWD010", unique = true)
    private Integer id_GWD010;

    @Column(name = "NUMERO", length = 20)
    private String numero;

    @Column(name = "TIPO", length = 20)
    private String tipo;

    @Column(name = "DESCRICAO")
    private String descricao;

    @Column(name = "DATA")
    private LocalDateTime data;

    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_NOTA_FISCAL_SAIDA")
    private NotaFiscalSaida nota;

    /**
     * The invoice is a reference by number and series, to be resolved before saving.
     */
    public Ocorrencia(final OcorrenciaProtheusDTO dto) {
        // A null DTO leaves every field null instead of throwing.
        if (dto == null) return;
        this.id_GWD010 = dto.getId();
        this.numero = TotvsProtheusUtil.ajustarString(dto.getNumero());
        this.tipo = TotvsProtheusUtil.ajustarString(dto.getTipo());
        this.descricao = TotvsProtheusUtil.ajustarString(dto.getDescricao());
        // The separate date and time values of the source record are merged into one LocalDateTime
        // by concatDateTime.
        this.data = TotvsProtheusUtil.concatDateTime(dto.getData(), dto.getHora());
        // The invoice here is a new, unsaved object carrying only the adjusted number and series,
        // with no id.
        this.nota = new NotaFiscalSaida(TotvsProtheusUtil.ajustarString(dto.getNotaNumero()),
                TotvsProtheusUtil.ajustarString(dto.getNotaSerie()));
    }

    public OcorrenciaFilter toFilter() {
        return new OcorrenciaFilter(this);
    }

    /**
     * Inner entry of the transport stage in the tracking time line: the description and the date.
     */
    public TimeLineDTO toTimeLineDTO() {
        // The date text comes from DataUtil.getDateBrasilFormatString, so the time line shows a
        // formatted string rather than a LocalDateTime.
        final TimeLineDTO dto = new TimeLineDTO();
        dto.setText(this.descricao);
        dto.setDate(DataUtil.getDateBrasilFormatString(this.data));
        return dto;
    }
}
