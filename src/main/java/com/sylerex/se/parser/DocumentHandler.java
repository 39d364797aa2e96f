/*
 * Contract for turning one file stream into a Lucene index document.
 */
package com.sylerex.se.parser;

import java.io.InputStream;

import org.apache.lucene.document.Document;

public interface DocumentHandler {
	public Document getDocument(InputStream is) throws DocumentHandlerException;
}
