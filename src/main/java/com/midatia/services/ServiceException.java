/*
 * A checked exception with no message or cause, so callers can tell it apart only by its type.
 */
package com.midatia.services;

public class ServiceException extends Exception {
	static final long	serialVersionUID	= 0x1L;

	public ServiceException() {
		super();
	}
}
