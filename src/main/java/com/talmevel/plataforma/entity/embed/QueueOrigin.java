package com.talmevel.plataforma.entity.embed;

import com.talmevel.plataforma.entity.type.QueueOriginStatusType;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Lob;

import java.io.Serial;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.NotAudited;

/**
 * Dynamic insert and update write only changed or non-null columns, so untouched queue fields keep
 * their column defaults rather than being overwritten with nulls.
 */
@DynamicInsert
@DynamicUpdate
@Embeddable
@SuppressWarnings("JpaAttributeTypeInspection")
public class QueueOrigin implements Serializable {
    /**
     * Fixed serial id keeps serialized instances readable after compatible field changes; change
     * it only when the stored form becomes incompatible.
     */
    @Serial
    private static final long serialVersionUID = 7529149113038638872L;

    /**
     * Queue origin status type
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "QUEUE_ORIGIN_STATUS", length = 15)
    private QueueOriginStatusType queueOriginStatus;

    /**
     * Queue origin tries count
     */
    @Column(name = "QUEUE_ORIGIN_TRIES")
    private Integer queueOriginTries;

    /**
     * Queue origin error log
     */
    @NotAudited
    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "QUEUE_ORIGIN_ERROR_LOG", length = -1)
    private byte[] queueOriginErrorLog;

    /**
     * Constructs a default QueueOrigin initialized with {@link QueueOriginStatusType#PENDING}.
     */
    public QueueOrigin() {
        // The provider also uses this no-arg constructor, so defaults are set before column values
        // are applied; loaded nulls still overwrite them.
        defaultValues();
    }

    /**
     * Gets the queue origin status.
     *
     * @return The queue origin status.
     */
    public QueueOriginStatusType getQueueOriginStatus() {
        return queueOriginStatus;
    }

    /**
     * Sets the queue origin status.
     *
     * @param queueOriginStatus The queue origin status.
     */
    public void setQueueOriginStatus(final QueueOriginStatusType queueOriginStatus) {
        this.queueOriginStatus = queueOriginStatus;
    }

    /**
     * Gets the queue origin tries count.
     *
     * @return The queue origin tries count.
     */
    public Integer getQueueOriginTries() {
        return queueOriginTries;
    }

    /**
     * Sets the queue origin tries count.
     *
     * @param queueOriginTries The queue origin tries count.
     */
    public void setQueueOriginTries(final Integer queueOriginTries) {
        this.queueOriginTries = queueOriginTries;
    }

    /**
     * Gets the queue origin error log.
     *
     * @return The queue origin error log.
     */
    public byte[] getQueueOriginErrorLog() {
        return queueOriginErrorLog;
    }

    /**
     * Sets the queue origin error log.
     *
     * @param queueOriginErrorLog The queue origin error log.
     */
    public void setQueueOriginErrorLog(final byte[] queueOriginErrorLog) {
        this.queueOriginErrorLog = queueOriginErrorLog;
    }

    /**
     * Adds a try to the queue origin tries count.
     */
    public void addTries() {
        // Rows loaded with a null tries column would otherwise throw NullPointerException on
        // unboxing; null counts as zero, so the first call yields 1.
        if (queueOriginTries == null) {
            queueOriginTries = 0;
        }
        queueOriginTries++;
    }

    /**
     * Sets the queue origin status to {@link QueueOriginStatusType#VALIDATED}.
     */
    public void addQueueOriginStatusValidated() {
        queueOriginStatus = QueueOriginStatusType.VALIDATED;
    }

    /**
     * Ensures default values of the class.
     */
    public void defaultValues() {
        // Call again after loading, since values read from the database can reset fields to null
        // after construction; only null fields change, so repeated calls are harmless.
        if (queueOriginStatus == null) {
            queueOriginStatus = QueueOriginStatusType.PENDING;
        }

        if (queueOriginTries == null) {
            queueOriginTries = 0;
        }

        if (queueOriginErrorLog == null) {
            // Empty array rather than null keeps equals, hashCode and toString consistent for a
            // fresh instance; it also means an empty log is written instead of SQL NULL.
            queueOriginErrorLog = new byte[0];
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof QueueOrigin that)) return false;

        // deepEquals compares the log bytes by content; plain equals on arrays would compare
        // references and make two loads of the same row unequal.
        return queueOriginStatus == that.queueOriginStatus && Objects.equals(queueOriginTries, that.queueOriginTries) && Objects.deepEquals(queueOriginErrorLog, that.queueOriginErrorLog);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode matches the content comparison in equals; hashing the array reference
        // directly would break that contract.
        return Objects.hash(queueOriginStatus, queueOriginTries, Arrays.hashCode(queueOriginErrorLog));
    }

    @Override
    public String toString() {
        // Prints every log byte, so a large error log produces a very long string.
        return "QueueOrigin{" +
                "queueOriginStatus=" + queueOriginStatus +
                ", queueOriginTries=" + queueOriginTries +
                ", queueOriginErrorLog=" + Arrays.toString(queueOriginErrorLog) +
                '}';
    }
}
