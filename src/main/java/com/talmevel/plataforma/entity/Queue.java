/*
 * Maps one row of the QUEUE table: a status, an optional process type, a lazily loaded binary
 * payload with its format, a retry counter, timestamps and a soft-delete flag, linked to an
 * optional Reserva. The helper methods only change fields in memory: addTry counts an attempt,
 * updateDate stamps updatedAt and sent switches the status to SENT. None of them saves anything,
 * so the caller must persist the entity afterwards. Field initializers give new objects their
 * defaults. When JPA loads a row, the column values replace those defaults.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.entity.GeneratorConst;
import com.talmevel.plataforma.constants.entity.QueueConst;
import com.talmevel.plataforma.entity.type.QueueProcessType;
import com.talmevel.plataforma.entity.type.QueueStatusType;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.UuidGenerator;

/**
 * Queued payload of a reserva process (division or junction), fetched by the consumer one entry
 * at a time.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@ToString
@Table(name = "QUEUE")
public class Queue implements Serializable {

    private static final long serialVersionUID = 3851163640178342711L;

    /**
     * Hibernate's UuidGenerator assigns the UUID when the entity is persisted, so it is null on a
     * new object. The column cannot be updated afterwards.
     */
    @Id
    @GeneratedValue(generator = GeneratorConst.UUID_NAME)
    @UuidGenerator
    @Column(name = "ID", columnDefinition = GeneratorConst.UUID_BINARY_DEF, nullable = false, updatable = false)
    private UUID id;

    /**
     * Stored as the enum constant's name, so renaming a QueueStatusType constant leaves existing
     * rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS", nullable = false, length = QueueConst.STATUS_LENGTH)
    private QueueStatusType status = QueueStatusType.getDefault();

    @Enumerated(EnumType.STRING)
    @Column(name = "PROCESS", length = QueueConst.PROCESS_LENGTH)
    private QueueProcessType process;

    @Column(name = "DESCRIPTION", length = QueueConst.DESCRIPTION_LENGTH)
    private String description;

    @Column(name = "DATA_FORMAT", length = QueueConst.DATA_FORMAT_LENGTH)
    private String dataFormat;

    /**
     * Excluded from toString so that logging the entity neither reads nor prints the payload
     * bytes.
     */
    @ToString.Exclude
    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "DATA", length = -1)
    private byte[] data;

    @Column(name = "TRIES", nullable = false)
    private Integer tries = 0;

    /**
     * Set when the Java object is constructed, not at insert time. updatable=false keeps later
     * saves from changing it.
     */
    @Column(name = "CREATED_AT", nullable = false, updatable = false)
    private LocalDateTime createdAt = LocalDateTime.now();

    @Column(name = "UPDATED_AT")
    private LocalDateTime updatedAt;

    /**
     * Soft-delete flag. isNotDeleted treats null the same as FALSE.
     */
    @Column(name = "DELETED")
    private Boolean deleted = Boolean.FALSE;

    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_RESERVA")
    private Reserva reserva;

    public void addTry() {
        // A null counter is treated as zero. For example, null becomes 1 and 2 becomes 3.
        this.tries = this.tries == null ? 1 : this.tries + 1;
    }

    public void updateDate() {
        this.updatedAt = LocalDateTime.now();
    }

    /**
     * Changes only the status. A caller that also wants a fresh timestamp must call updateDate
     * itself.
     */
    public void sent() {
        this.status = QueueStatusType.SENT;
    }

    @JsonIgnore
    @Transient
    public QueueStatusType getStatusOrDefault() {
        // Reads a null status as QueueStatusType.getDefault(), the same value new objects start
        // with.
        return this.status == null ? QueueStatusType.getDefault() : this.status;
    }

    @JsonIgnore
    @Transient
    public boolean isNotDeleted() {
        // Boolean.TRUE.equals is null-safe, so both null and FALSE give true.
        return !Boolean.TRUE.equals(this.deleted);
    }
}
