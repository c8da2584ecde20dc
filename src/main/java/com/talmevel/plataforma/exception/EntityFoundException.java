/*
 * Unchecked PersistenceException subclass, left non-final so it can be extended. The no-argument
 * constructor leaves the message null.
 */
package com.talmevel.plataforma.exception;

import jakarta.persistence.PersistenceException;

public class EntityFoundException extends PersistenceException {
	private static final long serialVersionUID = -5883734844227407362L;

	public EntityFoundException() {
	}

	public EntityFoundException(String message) {
		super(message);
	}
}
