package com.sylerex.se.parser;

import java.io.InputStream;

import org.apache.lucene.document.Document;

/**
 * Always returns null, so MHT input yields no Document.
 */
public class MhtDocHandler implements DocumentHandler {

	@Override
	public Document getDocument(InputStream is) throws DocumentHandlerException {
		return null;
	}

}
