/*
 * Holds search criteria for queue entries: an id, status and process sets, text fields,
 * update-time bounds, a deleted flag and a nested reserva filter. A filter made from a Queue
 * entity keeps only the id when there is one; otherwise it copies the status, process,
 * description, data format and reserva. It leaves the time bounds and the deleted flag null.
 * Unlike the other filters, this class is not final.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Queue;
import com.talmevel.plataforma.entity.type.QueueProcessType;
import com.talmevel.plataforma.entity.type.QueueStatusType;
import com.talmevel.plataforma.util.CollectionUtil;

import java.time.LocalDateTime;
import java.util.Set;
import java.util.UUID;

public class QueueFilter implements EntityFilter<UUID> {
	
	private UUID id;
	private Set<QueueStatusType> status;
	private Set<QueueProcessType> process;
	private String description;
	private String dataFormat;
	private LocalDateTime updatedAtGT;
	private LocalDateTime updatedAtLT;
	/**
	 * Kept separate from ignoreDeleted and set only through its setter; the entity constructor
	 * does not touch it.
	 */
	private Boolean deleted;
	private boolean ignoreDeleted = true;
	private ReservaFilter reserva;

	public QueueFilter() {
	}
	
	public QueueFilter(Queue entity) {
		if(entity == null) {
			return;
		}
		
		// Taken from isNotDeleted, so entries that are not deleted keep the default of ignoring
		// deleted ones.
		ignoreDeleted = entity.isNotDeleted();
		
		if(entity.getId() != null) {
			id = entity.getId();
			return;
		}
		
		// The entity's single status, or its default from getStatusOrDefault, becomes a
		// one-element set; the process is wrapped the same way.
		this.addStatus(entity.getStatusOrDefault());
		this.addProcess(entity.getProcess());
		this.description = entity.getDescription();
		this.dataFormat = entity.getDataFormat();
		this.reserva = entity.getReserva() == null ? null : entity.getReserva().toFilter();
	}

	@Override
	public UUID getId() {
		return this.id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public Set<QueueStatusType> getStatus() {
		return status;
	}

	public void setStatus(Set<QueueStatusType> status) {
		this.status = status;
	}

	public Set<QueueProcessType> getProcess() {
		return process;
	}

	public void setProcess(Set<QueueProcessType> process) {
		this.process = process;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public LocalDateTime getUpdatedAtGT() {
		return updatedAtGT;
	}

	public void setUpdatedAtGT(LocalDateTime updatedAtGT) {
		this.updatedAtGT = updatedAtGT;
	}

	public LocalDateTime getUpdatedAtLT() {
		return updatedAtLT;
	}

	public void setUpdatedAtLT(LocalDateTime updatedAtLT) {
		this.updatedAtLT = updatedAtLT;
	}
	
	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean isIgnoreDeleted() {
		return ignoreDeleted;
	}
	
	@Override
	public void setIgnoreDeleted(boolean ignoreDelete) {
		this.ignoreDeleted = ignoreDelete;
	}
	
	public ReservaFilter getReserva() {
		return reserva;
	}

	public void setReserva(ReservaFilter reserva) {
		this.reserva = reserva;
	}
	
	/**
	 * Both add methods replace the existing set with the given values instead of adding to it.
	 */
	public void addStatus(final QueueStatusType... values) {
		this.status = CollectionUtil.arrayToSet(values);
	}
	
	public void addProcess(final QueueProcessType... values) {
		this.process = CollectionUtil.arrayToSet(values);
	}

	@Override
	public String toString() {
		return "QueueFilter{" +
				"id=" + id +
				", status=" + status +
				", process=" + process +
				", description='" + description + '\'' +
				", dataFormat='" + dataFormat + '\'' +
				", updatedAtGT=" + updatedAtGT +
				", updatedAtLT=" + updatedAtLT +
				", deleted=" + deleted +
				", ignoreDelete=" + ignoreDeleted +
				", reserva=" + reserva +
				'}';
	}
}
