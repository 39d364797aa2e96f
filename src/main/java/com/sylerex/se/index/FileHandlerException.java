/*
 * Checked exception that keeps the failure it wraps as its cause, as when a corrupt file is read.
 */
package com.sylerex.se.index;

public class FileHandlerException extends Exception {

	public FileHandlerException(Throwable e) {
		super(e);
	}

}
