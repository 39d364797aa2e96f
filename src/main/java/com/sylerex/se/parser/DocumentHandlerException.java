/*
 * Checked exception that wraps a cause, either alone or with a message of its own.
 */
package com.sylerex.se.parser;

public class DocumentHandlerException extends Exception {

	public DocumentHandlerException(String msg, Throwable e) {
		super(msg, e);
	}

	public DocumentHandlerException(Throwable e) {
		super(e);
	}

}
